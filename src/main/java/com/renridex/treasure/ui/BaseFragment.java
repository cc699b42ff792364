package com.renridex.treasure.ui;

import android.app.Fragment;

/**
 * Base of the app's fragments, which live in an activity's android.app.FragmentManager.
 */
public class BaseFragment extends Fragment {
}
