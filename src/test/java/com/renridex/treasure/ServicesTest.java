/*
 * Drives the app's bridge modules under Robolectric and checks what they do to the
 * customer-service SDK, push tags, the embedded web page, the upgrade services, Glide's disk cache
 * and the BH page. Each test begins with TestApp.reset() and a fresh MainActivity. Each test also
 * gets a local HttpServer on a free port, which answers paths ending in .apk with a fixed 50 KiB
 * body and every other path with a small HTML page. Upgrade tests create the started service by
 * hand, then poll the main looper until the service launches an installer or stops itself, because
 * the download finishes off the main thread.
 */
package com.renridex.treasure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.qiyukf.unicorn.api.Unicorn;
import com.renridex.treasure.common.CommonByAndroid;
import com.renridex.treasure.common.NativeCommon;
import com.renridex.treasure.service.ForceUpgradeService;
import com.renridex.treasure.service.UpgradeService;
import com.renridex.treasure.ui.webview.WebembedActivity;
import com.renridex.utils.JsonUtils;
import com.sun.net.httpserver.HttpServer;
import com.yitong.util.BhSdk;

import cn.jpush.android.api.JPushInterface;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.List;
import java.util.Map;

/**
 * Customer service, push tags, the web page, the upgrade download, the image cache and the BH page.
 * Pages and the APK come from a server on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
    /**
     * Body of every .apk response, 51,200 bytes. A downloaded file must match this length, and the
     * cut-off download below sends only half of it, 25,600 bytes.
     */
    private static final byte[] APK = new byte[50 * 1024];
    private MainActivity activity;
    private CommonByAndroid common;
    /**
     * Bound to port 0 so the system picks a free port; url() reads that port back.
     */
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        // Comes first so each test starts from the state TestApp.reset() leaves, not from what an
        // earlier test left behind.
        TestApp.reset();
        // FileProvider keeps the paths of the first storage it saw; each test has its own
        java.lang.reflect.Field paths = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        paths.setAccessible(true);
        ((Map<?, ?>) paths.get(null)).clear();
        activity = TestApp.start();
        // The bridge module under test, fetched by name from TestApp and then called directly.
        common = TestApp.module("CommonByAndroid");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // One handler for every path, which declares the exact body length so a client can tell a
        // complete body from a cut one.
        server.createContext("/", exchange -> {
            byte[] body = exchange.getRequestURI().getPath().endsWith(".apk") ? APK : "<html>ok</html>".getBytes();
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        // start() serves from its own thread, so requests from download threads are answered while
        // the test thread sleeps or idles.
        server.start();
    }

    @After
    public void tearDown() {
        // A delay of 0 closes the server at once; the next test binds a new port.
        server.stop(0);
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /**
     * Runs the tasks queued on the main looper up to now. Anything a background thread posts later
     * waits for the next call.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theChatGetsTheUserAndOptions() {
        // The nickname is empty, and the asserts show the mobile number filling the real_name
        // entry in that case.
        common.gotoServiceLine("{\"id\":8,\"nickname\":\"\",\"mobile\":\"13800001111\",\"icon\":\"http://127.0.0.1:9/me.png\"}", "tok");
        assertEquals("8", Unicorn.userInfo.userId);
        assertEquals("tok", Unicorn.userInfo.authToken);
        // The data field holds a JSON array of key/value maps, read back in order: name, phone,
        // avatar.
        List<?> data = JsonUtils.fromJson(Unicorn.userInfo.data, List.class);
        assertEquals(Map.of("key", "real_name", "value", "13800001111"), data.get(0));
        assertEquals(Map.of("key", "mobile_phone", "value", "13800001111"), data.get(1));
        assertEquals(Map.of("key", "avatar", "value", "http://127.0.0.1:9/me.png"), data.get(2));
        assertEquals("http://127.0.0.1:9/me.png", Unicorn.options.uiCustomization.rightAvatar);
        assertEquals(R.color.service_button_color_state_list, Unicorn.options.uiCustomization.buttonBackgroundColorList);
        assertEquals("在线客服", Unicorn.openedTitle);

        // After logout the user is null, and a later call with an empty user string sets no user
        // and falls back to the default avatar URL.
        common.serviceLogout();
        assertNull(Unicorn.userInfo);
        common.gotoServiceLine("", "tok");
        assertNull(Unicorn.userInfo);
        assertEquals("https://assets.example/static/ic_customer_avatar.png", Unicorn.options.uiCustomization.rightAvatar);
    }

    @Test
    public void pushTagsAreAddedAndCleared() {
        common.addPushDevTags();
        // Whatever the call posted to the main thread runs before the tag set and the toast are
        // checked.
        idle();
        assertEquals(java.util.Set.of("DEV"), JPushInterface.tags);
        assertEquals("添加到测试组成功！", ShadowToast.getTextOfLatestToast());
        // Clearing empties the tag set with no idle needed.
        common.cleanPushTags();
        assertTrue(JPushInterface.tags.isEmpty());
    }

    @Test
    public void theWebPageLoadsFailsWithARetryAndGoesBack() throws Exception {
        String page = url("/help.html");
        common.gotoWebViewPage("帮助", page);
        // gotoWebViewPage only starts an intent; the WebembedActivity is built from that intent,
        // so its extras supply the title and the URL.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        ActivityController<WebembedActivity> controller = Robolectric.buildActivity(WebembedActivity.class, intent).setup();
        WebembedActivity web = controller.get();
        assertEquals("帮助", ((TextView) web.findViewById(R.id.layout_titlebar_white_title)).getText().toString());
        WebView webView = (WebView) web.findViewById(R.id.wb_embed_details);
        ShadowWebView shadow = shadowOf(webView);
        // Only the requested URL can be checked here, since the shadow WebView records the load
        // without fetching.
        assertEquals(page, shadow.getLastLoadedUrl());

        // Robolectric's WebView does not fetch: the page is fetched here and the WebView's
        // callbacks are made as a browser makes them.
        assertEquals("<html>ok</html>", new String(new java.net.URL(page).openStream().readAllBytes()));
        // The overlay that both the progress state and the error state show through.
        View loading = web.findViewById(R.id.loading_layout);
        // Callbacks come in a browser's order: started, progress 100, finished. idleFor then moves
        // the looper clock ahead 200 ms, so posts delayed up to then also run.
        shadow.getWebViewClient().onPageStarted(webView, page, null);
        shadow.getWebChromeClient().onProgressChanged(webView, 100);
        shadow.getWebViewClient().onPageFinished(webView, page);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(View.GONE, loading.getVisibility());
        assertEquals(View.GONE, web.findViewById(R.id.loading_progress).getVisibility());

        // An error followed by onPageFinished must leave the overlay and the error view showing,
        // with the error description as its text; finishing does not hide an error.
        shadow.getWebViewClient().onReceivedError(webView, -6, "net::ERR_CONNECTION_REFUSED", page);
        shadow.getWebViewClient().onPageFinished(webView, page);
        idle();
        assertEquals(View.VISIBLE, loading.getVisibility());
        assertEquals(View.VISIBLE, web.findViewById(R.id.layout_loading_view_error).getVisibility());
        assertEquals("net::ERR_CONNECTION_REFUSED",
                ((TextView) web.findViewById(R.id.layout_loading_view_text)).getText().toString());
        // Refresh reloads the WebView once and puts the loading view in place of the error view.
        web.findViewById(R.id.layout_loading_view_refresh).performClick();
        assertEquals(1, shadow.getReloadInvocations());
        assertEquals(View.VISIBLE, web.findViewById(R.id.layout_loading_view_loading).getVisibility());

        // Back steps through history while canGoBack is true, and finishes the activity only once
        // it is false.
        shadow.setCanGoBack(true);
        web.findViewById(R.id.layout_titlebar_white_back).performClick();
        idle();
        assertEquals(1, shadow.getGoBackInvocations());
        assertFalse(web.isFinishing());
        shadow.setCanGoBack(false);
        web.findViewById(R.id.layout_titlebar_white_back).performClick();
        assertTrue(web.isFinishing());
    }

    /** Runs the upgrade service that JavaScript's call started. */
    private android.app.Service startUpgrade(Class<? extends android.app.Service> service, String json) {
        // Checks that the bridge call started the expected service class, then creates that
        // service and delivers the intent with flags 0 and start id 1.
        common.startDownloadUpgrade(json);
        Intent started = shadowOf(activity).getNextStartedService();
        assertEquals(service.getName(), started.getComponent().getClassName());
        return Robolectric.buildService(service, started).create().startCommand(0, 1).get();
    }

    /** The installer the running service starts, or null once it has stopped after a failure. */
    private static Intent awaitInstaller(android.app.Service running, boolean installs) throws Exception {
        // Polls up to 100 times at 50 ms each, about five seconds, idling the main looper each
        // round so results posted by the download thread are delivered.
        Intent installer = null;
        for (int wait = 0; wait < 100 && installer == null; wait++) {
            Thread.sleep(50);
            idle();
            installer = shadowOf(running).getNextStartedActivity();
            // If no installer is expected and the service has stopped itself, one more sleep and
            // idle catch any installer launched late; a non-null return then fails the caller's
            // assertNull.
            if (!installs && installer == null && shadowOf(running).isStoppedBySelf()) {
                // the task still finishes after its failure, and must hand nothing on
                Thread.sleep(100);
                idle();
                return shadowOf(running).getNextStartedActivity();
            }
        }
        return installer;
    }

    private Intent runUpgrade(Class<? extends android.app.Service> service, String json, boolean installs) throws Exception {
        // Start and wait in a single step, for tests that need nothing in between.
        return awaitInstaller(startUpgrade(service, json), installs);
    }

    @Test
    public void anOldVersionStartsNoUpgrade() {
        // Version code 57 starts no service at all, while the tests below use 58 and do start one.
        common.startDownloadUpgrade("{\"versionCode\":57,\"isforce\":1,\"downloadUrl\":\"" + url("/a.apk") + "\"}");
        assertNull(shadowOf(activity).getNextStartedService());
    }

    @Test
    public void aForcedUpgradeShowsItsDialogDownloadsAndInstalls() throws Exception {
        // The forced path runs ForceUpgradeService with its progress dialog. After the wait, the
        // dialog shows the version with a V prefix and reads 100%.
        Intent installer = runUpgrade(ForceUpgradeService.class,
                "{\"versionCode\":58,\"isforce\":1,\"version\":\"2.0.0\",\"downloadUrl\":\"" + url("/t.apk") + "\"}", true);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("V2.0.0", ((TextView) dialog.findViewById(R.id.dialog_upgrade_version)).getText().toString());
        assertEquals("100%", ((TextView) dialog.findViewById(R.id.dialog_upgrade_progress_text)).getText().toString());
        // The file name is built from the version, so 2.0.0 gives Linlang_2.0.0.apk; it is reached
        // through the FileProvider's upgrade root, which maps to .dyyc/upgrade on external
        // storage.
        assertEquals("content://com.renridex.treasure.fileProvider/upgrade/Linlang_2.0.0.apk", installer.getDataString());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        File apk = new File(Environment.getExternalStorageDirectory(), ".dyyc/upgrade/Linlang_2.0.0.apk");
        // A length of 51,200 bytes shows that the whole body was written to disk.
        assertEquals(APK.length, apk.length());

        // a later screen, once the first has finished, gets a dialog of its own
        activity.finish();
        // A new MainActivity replaces the finished one, and the second dialog must belong to the
        // new activity, not the old one.
        activity = TestApp.start();
        runUpgrade(ForceUpgradeService.class,
                "{\"versionCode\":58,\"isforce\":1,\"version\":\"2.0.2\",\"downloadUrl\":\"" + url("/t2.apk") + "\"}", true);
        dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity, dialog.getOwnerActivity());
        assertEquals("V2.0.2", ((TextView) dialog.findViewById(R.id.dialog_upgrade_version)).getText().toString());
    }

    @Test
    public void aFailedForcedDownloadSaysSo() throws Exception {
        // The URL points at port 9 rather than the test server, and the download is expected to
        // fail. A null result means no installer started; the same failure text shows as a toast
        // and in the dialog's tips line.
        assertNull(runUpgrade(ForceUpgradeService.class,
                "{\"versionCode\":58,\"isforce\":1,\"version\":\"2.0.1\",\"downloadUrl\":\"http://127.0.0.1:9/t.apk\"}", false));
        assertEquals("下载失败，请重启应用重新下载", ShadowToast.getTextOfLatestToast());
        assertEquals("下载失败，请重启应用重新下载", ((TextView) ShadowDialog.getLatestDialog()
                .findViewById(R.id.dialog_upgrade_progress_tips)).getText().toString());
    }

    @Test
    public void anOptionalUpgradeDownloadsUnderANotification() throws Exception {
        // Notification id 1 is the one the optional upgrade posts its download view under.
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        android.app.Service running = startUpgrade(UpgradeService.class,
                "{\"versionCode\":58,\"isforce\":0,\"version\":\"2.1.0\",\"downloadUrl\":\"" + url("/u.apk") + "\"}");
        // While the download runs, the notification uses the custom download layout. It is gone
        // once the installer starts, and also after a failed download.
        assertEquals(R.layout.notification_download, shadowOf(notifications).getNotification(1).contentView.getLayoutId());
        Intent installer = awaitInstaller(running, true);
        assertEquals("content://com.renridex.treasure.fileProvider/upgrade/Linlang_2.1.0.apk", installer.getDataString());
        assertNull(shadowOf(notifications).getNotification(1));

        assertNull(runUpgrade(UpgradeService.class,
                "{\"versionCode\":58,\"isforce\":0,\"version\":\"2.1.1\",\"downloadUrl\":\"http://127.0.0.1:9/u.apk\"}", false));
        assertNull(shadowOf(notifications).getNotification(1));

        // the connection drops halfway through the APK: the part is not installed
        try (ServerSocket cut = new ServerSocket(0, 0, InetAddress.getByName("127.0.0.1"))) {
            new Thread(() -> {
                try (Socket peer = cut.accept()) {
                    // Reads up to 4 KiB of the request before answering.
                    peer.getInputStream().read(new byte[4096]);
                    peer.getOutputStream().write(("HTTP/1.1 200 OK\r\nContent-Length: " + APK.length + "\r\n\r\n").getBytes());
                    peer.getOutputStream().write(APK, 0, APK.length / 2);
                    Thread.sleep(200);
                    peer.setSoLinger(true, 0);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }).start();
            // A null result means the half-written file never reached an installer.
            assertNull(runUpgrade(UpgradeService.class, "{\"versionCode\":58,\"isforce\":0,\"version\":\"2.1.2\","
                    + "\"downloadUrl\":\"http://127.0.0.1:" + cut.getLocalPort() + "/u.apk\"}", false));
        }
    }

    @Test
    public void clearingTheImageCacheEmptiesGlidesDiskCache() throws Exception {
        // Glide.get runs first so Glide is set up before a file is placed in its disk cache
        // directory under the cache dir.
        File cache = new File(RuntimeEnvironment.getApplication().getCacheDir(), "image_manager_disk_cache");
        Glide.get(RuntimeEnvironment.getApplication());
        assertTrue(cache.mkdirs() || cache.isDirectory());
        File cached = new File(cache, "image.0");
        assertTrue(cached.createNewFile());
        // clearCacheImage runs on its own thread and is joined, because Glide's clearDiskCache
        // must not run on the main thread.
        Thread bridge = new Thread(common::clearCacheImage);
        bridge.start();
        bridge.join();
        assertFalse(cached.exists());
    }

    @Test
    public void theBhPageIsOpenedWithItsParametersAndItsResultRead() {
        NativeCommon nativeCommon = TestApp.module("NativeCommon");
        nativeCommon.startBHActivity();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        BHActivity bh = Robolectric.buildActivity(BHActivity.class, intent).setup().get();
        // The button click sets BhSdk's action id to 01 and its id type to P00.
        bh.findViewById(R.id.activity_bh_btn).performClick();
        assertEquals("01", BhSdk.actionId);
        assertEquals("01", BhSdk.params.actionId);
        assertEquals("P00", BhSdk.params.idType);

        Intent page = shadowOf(bh).getNextStartedActivityForResult().intent;
        // The page started for a result answers with mParams 1, and the activity logs that as the
        // second entry under the BHActivity tag.
        shadowOf(bh).receiveResult(page, Activity.RESULT_OK, new Intent().putExtra("mParams", "1"));
        assertEquals("1代表业务做完返回", ShadowLog.getLogsForTag("BHActivity").get(1).msg);
    }
}
