/*
 * The pager calls instantiateItem and destroyItem during an update and then finishUpdate; all
 * those changes go into one pending transaction that finishUpdate commits and runs at once. Pages
 * are detached rather than removed, so their instances and state stay in the manager.
 */
package com.renridex.treasure.widgets.product;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.renridex.utils.ViewUtils;

/**
 * Pager adapter whose pages are fragments of an android.app.FragmentManager. Each page's fragment
 * is added under ViewUtils.makeFragmentTag(container id, position), and the one already there is
 * reused.
 */
public abstract class FragmentPagerAdapter extends PagerAdapter {
    private final FragmentManager mFragmentManager;
    /**
     * Null when nothing is pending; begun lazily by the first change of an update.
     */
    private FragmentTransaction mCurTransaction;

    public FragmentPagerAdapter(FragmentManager fm) {
        mFragmentManager = fm;
    }

    public abstract Fragment getItem(int position);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (mCurTransaction == null) {
            mCurTransaction = mFragmentManager.beginTransaction();
        }
        String name = ViewUtils.makeFragmentTag(container.getId(), position);
        // A tag hit means the fragment was detached earlier or restored after recreation; it is
        // reattached, and getItem runs only when none exists.
        Fragment fragment = mFragmentManager.findFragmentByTag(name);
        if (fragment != null) {
            mCurTransaction.attach(fragment);
        } else {
            fragment = getItem(position);
            mCurTransaction.add(container.getId(), fragment, name);
        }
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (mCurTransaction == null) {
            mCurTransaction = mFragmentManager.beginTransaction();
        }
        mCurTransaction.detach((Fragment) object);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (mCurTransaction != null) {
            // Allows a commit after state was saved; such a change can be lost if the activity is
            // restored.
            mCurTransaction.commitAllowingStateLoss();
            mCurTransaction = null;
            // Runs the transaction now so fragment views exist when the pager next matches views
            // through isViewFromObject.
            mFragmentManager.executePendingTransactions();
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }
}
