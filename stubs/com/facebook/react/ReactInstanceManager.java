// Stand-in for React Native's ReactInstanceManager, with no JavaScript engine: the first activity's
// start makes the one ReactApplicationContext and the packages' native modules and view managers,
// which JavaScript then reaches by name; the resumed activity is the context's current one.
package com.facebook.react;

import android.app.Activity;
import android.content.Context;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.List;

public class ReactInstanceManager {
    private final Context context;
    private final List<ReactPackage> packages;
    private ReactApplicationContext reactContext;

    ReactInstanceManager(Context context, List<ReactPackage> packages) {
        this.context = context;
        this.packages = packages;
    }

    public ReactContext getCurrentReactContext() {
        return reactContext;
    }

    void createReactContext() {
        if (reactContext == null) {
            reactContext = new ReactApplicationContext(context);
            for (ReactPackage reactPackage : packages) {
                for (NativeModule module : reactPackage.createNativeModules(reactContext)) {
                    reactContext.nativeModules.put(module.getName(), module);
                }
                for (ViewManager manager : reactPackage.createViewManagers(reactContext)) {
                    reactContext.viewManagers.put(manager.getName(), manager);
                }
            }
        }
    }

    void onHostResume(Activity activity) {
        reactContext.currentActivity = activity;
    }

    void onHostPause() {
    }
}
