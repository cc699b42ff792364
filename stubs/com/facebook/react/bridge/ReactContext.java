// Stand-in for React Native's ReactContext: the modules and view managers JavaScript reaches by
// name, the current activity, and the device event emitter, which logs each event under one tag.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.Log;

import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.uimanager.ViewManager;

import java.util.LinkedHashMap;
import java.util.Map;

public class ReactContext extends ContextWrapper {
    public static final String EVENT_TAG = "ReactNativeJS";

    public final Map<String, NativeModule> nativeModules = new LinkedHashMap<>();
    public final Map<String, ViewManager> viewManagers = new LinkedHashMap<>();
    public Activity currentActivity;

    public ReactContext(Context base) {
        super(base);
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public NativeModule getNativeModule(String name) {
        return nativeModules.get(name);
    }

    @SuppressWarnings("unchecked")
    public <T> T getJSModule(Class<T> jsInterface) {
        DeviceEventManagerModule.RCTDeviceEventEmitter emitter =
                (eventName, data) -> Log.i(EVENT_TAG, eventName + " " + data);
        return (T) emitter;
    }
}
