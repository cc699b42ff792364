package com.renridex.treasure;

import android.content.Intent;
import android.net.Uri;

import com.facebook.react.bridge.ReactContext;
import com.renridex.treasure.common.NativeCommon;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The start (README): Robolectric hosts MainApplication and MainActivity as the manifest declares
 * them, opened by the link in -Durl or from the launcher, and this class does the JavaScript side's
 * part: it prints the device events the app emitted and what getWakeUpPayload hands back, and with
 * no link the modules and view managers JavaScript can reach.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() {
        String url = System.getProperty("url", "");
        Intent intent = url.isEmpty()
                ? RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.renridex.treasure")
                : new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        Robolectric.buildActivity(MainActivity.class, intent).setup();

        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(ReactContext.EVENT_TAG)) {
            System.out.println("event: " + item.msg);
        }
        ReactContext context = ((MainApplication) RuntimeEnvironment.getApplication())
                .getReactNativeHost().getReactInstanceManager().getCurrentReactContext();
        ((NativeCommon) context.getNativeModule("NativeCommon"))
                .getWakeUpPayload(args -> System.out.println("getWakeUpPayload: " + args[0]));
        if (url.isEmpty()) {
            System.out.println("native modules: " + context.nativeModules.keySet());
            System.out.println("view managers: " + context.viewManagers.keySet());
        }
    }
}
