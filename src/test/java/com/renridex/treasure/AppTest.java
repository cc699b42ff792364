/*
 * Drives the app through TestApp: each test starts from a reset, launches MainActivity with some
 * intent, then calls native modules as JavaScript would and checks the emitted events, statics and
 * started intents. Module callbacks are lambdas that record their first argument in answers.
 */
package com.renridex.treasure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.qiyukf.unicorn.api.Unicorn;
import com.renridex.core.remote.HttpManager;
import com.renridex.treasure.common.CommonByAndroid;
import com.renridex.treasure.common.NativeCommon;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The start, link wake-up, chat notification, host, channel, DCIM path and dial jobs.
 */
@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /**
     * What module callbacks answered, in call order; JUnit makes a new instance for each test, so
     * every test starts with an empty list.
     */
    private final List<Object> answers = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        TestApp.reset();
    }

    @Test
    public void startsAsTheManifestSaysWithTheModulesJavaScriptReaches() {
        TestApp.start();
        // Same order as TreasurePackage.createNativeModules lists them.
        assertEquals(Arrays.asList("NativeCommon", "CommonByAndroid", "UMAnalyticsModule"),
                new ArrayList<>(TestApp.context().nativeModules.keySet()));
        assertEquals(Arrays.asList("ProductDetailView"), new ArrayList<>(TestApp.context().viewManagers.keySet()));
        ResolveInfo link = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("treasure://app/x")), 0);
        assertEquals(MainActivity.class.getName(), link.activityInfo.name);
    }

    @Test
    public void aLinkWakesTheAppAndItsPayloadIsHandedOnce() {
        // name=a%2520b ends as "a b": %25 gives a%20b, which decodes again to a space; "+" in q
        // also becomes a space, and path is the link path without its leading slash.
        ActivityController<MainActivity> app = TestApp.start(
                new Intent(Intent.ACTION_VIEW, Uri.parse("treasure://app/loan/detail?id=7&name=a%2520b&q=x+y")));
        assertEquals(Arrays.asList("wakeUpAPPAction {id=7, name=a b, q=x y, path=loan/detail}"), TestApp.events());
        NativeCommon nativeCommon = TestApp.module("NativeCommon");
        nativeCommon.getWakeUpPayload(args -> answers.add(args[0].toString()));
        // The second call answers nothing: the payload is handed out once.
        nativeCommon.getWakeUpPayload(args -> answers.add(args[0].toString()));
        assertEquals(Arrays.asList("{id=7, name=a b, q=x y, path=loan/detail}"), answers);

        app.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("treasure://app/order?id=9&off=100%25")));
        // off=100%25 gives "100%"; the start link's event stays at index 0.
        assertEquals("wakeUpAPPAction {id=9, off=100%, path=order}", TestApp.events().get(1));
        // After clearing, the order link's payload is gone, so answers stays at one entry.
        nativeCommon.clearWakeUpPayload();
        nativeCommon.getWakeUpPayload(args -> answers.add(args[0]));
        assertEquals(1, answers.size());
    }

    @Test
    public void aLinkWithoutAPathEmitsNothing() {
        // The path after app/ is empty, so neither an event nor a payload follows.
        TestApp.start(new Intent(Intent.ACTION_VIEW, Uri.parse("treasure://app/?id=1")));
        assertTrue(TestApp.events().isEmpty());
        assertNull(NativeCommon.payload);
    }

    @Test
    public void theChatNotificationOpensTheChatOnce() {
        // Cleared first so a value left by an earlier test cannot satisfy the check.
        Unicorn.openedTitle = null;
        Intent intent = new Intent().putExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT.UNICORN", "hello");
        MainActivity activity = TestApp.start(intent).get();
        assertEquals("在线客服", Unicorn.openedTitle);
        assertEquals("bjdyycswzxyxgs", Unicorn.openedSource.uri);
        // The extra is removed so the chat is not opened again for the same intent.
        assertFalse(activity.getIntent().hasExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT.UNICORN"));
        assertTrue(TestApp.events().isEmpty());
    }

    @Test
    public void initSetsBothBaseUrls() {
        TestApp.start();
        CommonByAndroid common = TestApp.module("CommonByAndroid");
        // One call sets both the product and the test base URL to the same string.
        common.init("http://127.0.0.1:8080/treasure/");
        assertEquals("http://127.0.0.1:8080/treasure/", HttpManager.BASE_PRODUCT_URL);
        assertEquals("http://127.0.0.1:8080/treasure/", HttpManager.BASE_TEST_URL);
    }

    @Test
    public void channelDcimPathAndDial() {
        MainActivity activity = TestApp.start();
        CommonByAndroid common = TestApp.module("CommonByAndroid");
        // Both callbacks answer before the call returns, so answers can be read right after.
        common.getChannel(args -> answers.add(args[0]));
        common.getDCIMPath(args -> answers.add(args[0]));
        assertEquals("official", answers.get(0));
        String dcim = (String) answers.get(1);
        // getDCIMPath also makes the directory.
        assertTrue(dcim, dcim.endsWith("/LinLang/") && new File(dcim).isDirectory());

        // ACTION_DIAL only fills the dialer with tel:10086; no call is placed.
        common.dail("10086");
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());
    }
}
