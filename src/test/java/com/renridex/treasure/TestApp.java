package com.renridex.treasure;

import android.content.Intent;

import com.facebook.react.bridge.ReactContext;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app as Android does, and reaches its modules and device events as JavaScript does.
 */
final class TestApp {

    /** Clears what one run leaves in static state: the event bus and the per-process helpers. */
    static void reset() throws Exception {
        setStatic(EventBus.class, "defaultInstance", null);
        setStatic(com.renridex.treasure.common.GPSUtils.class, "instance", null);
        setStatic(com.renridex.treasure.utils.ForceUpgradeDialogUtils.class, "instance", null);
        com.renridex.treasure.common.NativeCommon.payload = null;
    }

    static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    static ActivityController<MainActivity> start(Intent intent) {
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    static MainActivity start() {
        return start(RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.renridex.treasure")).get();
    }

    static ReactContext context() {
        return ((MainApplication) RuntimeEnvironment.getApplication()).getReactNativeHost()
                .getReactInstanceManager().getCurrentReactContext();
    }

    @SuppressWarnings("unchecked")
    static <T> T module(String name) {
        return (T) context().getNativeModule(name);
    }

    /** The device events JavaScript received, each as "name {payload}". */
    static List<String> events() {
        List<String> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(ReactContext.EVENT_TAG)) {
            events.add(item.msg);
        }
        return events;
    }
}
