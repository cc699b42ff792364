// Stand-in for React Native's ReactApplicationContext: the one context of the app's bridge.
package com.facebook.react.bridge;

import android.content.Context;

public class ReactApplicationContext extends ReactContext {
    public ReactApplicationContext(Context context) {
        super(context);
    }
}
