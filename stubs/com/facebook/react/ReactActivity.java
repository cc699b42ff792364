// Stand-in for React Native's ReactActivity (the host's JavaScript bridge can't run on a JVM):
// an Activity that passes its resume and pause to the app's ReactInstanceManager.
package com.facebook.react;

import android.app.Activity;

public abstract class ReactActivity extends Activity {

    protected abstract String getMainComponentName();

    protected ReactInstanceManager getReactInstanceManager() {
        return ((ReactApplication) getApplication()).getReactNativeHost().getReactInstanceManager();
    }

    @Override
    protected void onResume() {
        super.onResume();
        getReactInstanceManager().onHostResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        getReactInstanceManager().onHostPause();
    }
}
