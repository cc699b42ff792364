/*
 * Checks SocialContext's share and login flows for QQ and WeChat, the share dialog reached through
 * CommonByAndroid, and SocialConfig's stored values. A flow that gets past the install check
 * starts WXEntryActivity from MainActivity. The tests build that activity from the intent, then
 * feed it QQ's answer as an activity result, or WeChat's answer as a new intent built by the
 * WeChat SDK's own message channel. An app counts as present only after install() registers its
 * package with the signature the WeChat SDK checks. Every answer passed to the shared callback is
 * recorded in order.
 */
package com.renridex.treasure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import com.renridex.social.ShareContent;
import com.renridex.social.SocialCallback;
import com.renridex.social.SocialContext;
import com.renridex.social.bean.SLoginInfo;
import com.renridex.social.config.SocialConfig;
import com.renridex.social.model.SocialComponent;
import com.renridex.treasure.common.CommonByAndroid;
import com.renridex.treasure.ui.dialog.ShareDialog;
import com.renridex.treasure.wxapi.WXEntryActivity;
import com.tencent.connect.UserInfo;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.tauth.Tencent;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

/**
 * Sharing, QQ and WeChat login through WXEntryActivity, and the social settings. The QQ app and
 * WeChat are absent until a test installs their package; their answers arrive as on a phone.
 */
@RunWith(RobolectricTestRunner.class)
public class SocialTest {
    /**
     * Each entry is a pair {data, error} in the order the callback was called; tests read entries
     * by position.
     */
    private final List<Object[]> answers = new ArrayList<>();
    private final SocialCallback callback = (data, error) -> answers.add(new Object[]{data, error});
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        // The static fields set below are cleared after the reset, so share parameters, a profile
        // or SocialComponent.sData from an earlier test are not seen.
        TestApp.reset();
        activity = TestApp.start();
        Tencent.shareParams = null;
        UserInfo.profile = null;
        SocialComponent.sData = null;
    }

    /** Installs the app of the package, signed as WeChat's SDK expects WeChat to be. */
    private static void install(String packageName) throws Exception {
        // The signature string is read from the SDK's private field by reflection and used as is,
        // so the package passes the SDK's signature check.
        Field certificate = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm")
                .getDeclaredField("WX_APP_SIGNATURE");
        certificate.setAccessible(true);
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.signatures = new Signature[]{new Signature((String) certificate.get(null))};
        // After this the package manager reports the package, and the flows below treat that app
        // as present.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** The WXEntryActivity that SocialContext started, running. */
    private ActivityController<WXEntryActivity> entry() {
        // Fails unless the activity's next started activity is WXEntryActivity; setup() then runs
        // it through create, start and resume.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(WXEntryActivity.class, intent).setup();
    }

    /** QQ's answer to the request the entry activity made, as a result for that request. */
    private static void qqAnswers(Activity entry, int resultCode, Intent data) {
        // The entry activity must have asked the QQ package for a result; that same request intent
        // is then answered with the given code and data.
        ShadowActivity.IntentForResult request = shadowOf(entry).getNextStartedActivityForResult();
        assertEquals(Tencent.QQ_PACKAGE, request.intent.getPackage());
        shadowOf(entry).receiveResult(request.intent, resultCode, data);
    }

    /** The request the app handed to WeChat through the WeChat SDK. */
    private static Bundle wechatRequest() {
        // The request is read from the application's started activities, not the activity's, and
        // must target the com.tencent.mm package.
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.tencent.mm", sent.getComponent().getPackageName());
        return sent.getExtras();
    }

    /** WeChat's answer, sent through the WeChat SDK's own channel as WeChat sends it. */
    private static Intent wechatAnswer(BaseResp resp) {
        Bundle bundle = new Bundle();
        // The response is serialized into a bundle and wrapped with the target package and token.
        // It is then sent from a context that reports com.tencent.mm as its package.
        resp.toBundle(bundle);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = "com.renridex.treasure";
        args.token = "com.tencent.mm.openapi.token";
        args.bundle = bundle;
        Context wechat = new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }
        };
        MMessageActV2.send(wechat, args);
        // The intent the channel started is taken back and given the token under wx_token_key
        // before the entry activity receives it.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()
                .putExtra("wx_token_key", args.token);
    }

    @Test
    public void withoutTheAppsEachFlowSaysSoAndAborts() {
        // The image is null, and neither app is installed in this test.
        ShareContent content = new ShareContent("http://127.0.0.1:9/p", "t", "s", (String) null);
        SocialContext.share(activity, SocialContext.SHARE_TO_QQ, content, callback);
        assertEquals("分享失败,未安装QQ客户端", ShadowToast.getTextOfLatestToast());
        SocialContext.share(activity, SocialContext.SHARE_TO_WXLINE, content, callback);
        assertEquals("分享失败,未安装微信客户端", ShadowToast.getTextOfLatestToast());
        SocialContext.login(activity, SocialContext.PLATFORM_QQ, callback);
        assertEquals("登录失败,未安装QQ客户端", ShadowToast.getTextOfLatestToast());
        SocialContext.login(activity, SocialContext.PLATFORM_WX, callback);
        assertEquals("登录失败,未安装微信客户端", ShadowToast.getTextOfLatestToast());
        // Each of the four calls answers once with ERROR_ABORTED, and no activity is started.
        assertEquals(4, answers.size());
        for (Object[] answer : answers) {
            assertEquals(SocialContext.ERROR_ABORTED, answer[1]);
        }
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void theShareDialogHandsQQThePageAndQQsAnswerCompletesIt() throws Exception {
        install(Tencent.QQ_PACKAGE);
        CommonByAndroid common = TestApp.module("CommonByAndroid");
        // The title is empty, and the QQ parameters then carry a title that begins with the
        // summary text.
        common.showShareDialog("http://127.0.0.1:9/p/1", "", "好物", "http://127.0.0.1:9/i.png");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ShareDialog);
        dialog.findViewById(R.id.dialog_share_qq).performClick();
        // Choosing a target dismisses the dialog before WXEntryActivity is checked.
        assertFalse(dialog.isShowing());

        ActivityController<WXEntryActivity> entry = entry();
        Bundle params = Tencent.shareParams;
        assertEquals("http://127.0.0.1:9/p/1", params.getString("targetUrl"));
        assertEquals("好物尽在Treasure", params.getString("title"));
        assertEquals("好物", params.getString("summary"));
        assertEquals("http://127.0.0.1:9/i.png", params.getString("imageUrl"));
        // A plain QQ share asserts req_type 1 and cflag 2; the QZone share below asserts cflag 1.
        assertEquals(1, params.getInt("req_type"));
        assertEquals(2, params.getInt("cflag"));
        assertEquals("Treasure", params.getString("appName"));
        // A RESULT_OK with ret 0 finishes the entry activity.
        qqAnswers(entry.get(), Activity.RESULT_OK, new Intent().putExtra(Tencent.KEY_RESPONSE, "{\"ret\":0}"));
        assertTrue(entry.get().isFinishing());

        SocialContext.share(activity, SocialContext.SHARE_TO_QZONE,
                new ShareContent("http://127.0.0.1:9/p/2", "标题", "", (String) null), callback);
        entry = entry();
        assertEquals(1, Tencent.shareParams.getInt("cflag"));
        qqAnswers(entry.get(), Activity.RESULT_OK, new Intent().putExtra(Tencent.KEY_RESPONSE, "{\"ret\":0}"));
        // Only the QZone share was given this callback, so there is exactly one answer, and it is
        // a success.
        assertEquals(1, answers.size());
        assertEquals(SocialContext.ERROR_SUCCESS, answers.get(0)[1]);
    }

    @Test
    public void theShareDialogSendsWeChatThePage() throws Exception {
        install("com.tencent.mm");
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "share.png");
        // A real 40x40 PNG is written so the dialog gets a local image file path.
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        CommonByAndroid common = TestApp.module("CommonByAndroid");
        common.showShareDialog("http://127.0.0.1:9/p/1", "标题", "摘要", image.getPath());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_share_weixin).performClick();
        entry();

        // The request is rebuilt from the sent bundle to check its scene, title and page URL.
        SendMessageToWX.Req req = new SendMessageToWX.Req(wechatRequest());
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertEquals("标题", req.message.title);
        assertEquals("http://127.0.0.1:9/p/1", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
    }

    @Test
    public void aCommunityShareHandsWeChatTheImageAndAFailedImageEndsTheShare() throws Exception {
        install("com.tencent.mm");
        // The community share carries a bitmap, which goes to WeChat's image share screen as a
        // FileProvider cache URI. Decoding that URI back to width 40 shows the file holds the
        // bitmap.
        ShareContent community = new ShareContent(true);
        community.bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        SocialContext.share(activity, SocialContext.SHARE_TO_WEIXIN, community, callback);
        ActivityController<WXEntryActivity> entry = entry();
        Intent sent = shadowOf(entry.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.tencent.mm.ui.tools.ShareImgUI", sent.getComponent().getClassName());
        Uri image = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(image.toString().startsWith("content://com.renridex.treasure.fileProvider/cache/"));
        assertEquals(40, BitmapFactory.decodeStream(RuntimeEnvironment.getApplication()
                .getContentResolver().openInputStream(image)).getWidth());
        // No dialog is left showing once the image has been handed over.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // This image URL is on port 9, and the loop waits up to 100 steps of 50 ms for the answer,
        // which must be ERROR_FAILURE.
        SocialContext.share(activity, SocialContext.SHARE_TO_WEIXIN,
                new ShareContent(null, "t", "s", "http://127.0.0.1:9/i.png"), callback);
        entry();
        for (int wait = 0; wait < 100 && answers.isEmpty(); wait++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(SocialContext.ERROR_FAILURE, answers.get(0)[1]);
    }

    private ActivityController<WXEntryActivity> qqLogin() {
        SocialContext.login(activity, SocialContext.PLATFORM_QQ, callback);
        return entry();
    }

    @Test
    public void qqLoginGivesTheTokenAndProfile() throws Exception {
        install(Tencent.QQ_PACKAGE);
        UserInfo.profile = new JSONObject("{\"nickname\":\"小明\",\"figureurl_qq_2\":\"http://127.0.0.1:9/a.png\"}");
        // The time just before login, used by the expiry check below.
        long now = System.currentTimeMillis();
        qqAnswers(qqLogin().get(), 11101, new Intent().putExtra(Tencent.KEY_RESPONSE,
                "{\"access_token\":\"tok\",\"expires_in\":\"7200\",\"openid\":\"oid\"}"));
        assertEquals(1, answers.size());
        SLoginInfo info = (SLoginInfo) answers.get(0)[0];
        assertEquals(0, answers.get(0)[1]);
        assertEquals("tok", info.access_token);
        assertEquals("oid", info.openid);
        assertEquals("小明", info.nickname);
        assertEquals("http://127.0.0.1:9/a.png", info.avatar);
        // expires_in comes back as an absolute time in milliseconds. 7200 seconds is 7,200,000 ms,
        // and the asserted value is now plus 7,140,000, which is 60 seconds less, with 5 seconds
        // of slack.
        assertTrue(Math.abs(info.expires_in - (now + 7140000)) < 5000);
    }

    @Test
    public void qqLoginCancelledOrFailed() throws Exception {
        install(Tencent.QQ_PACKAGE);
        // Three logins give three answers: a cancelled result gives ERROR_CANCEL, an OK result
        // with error code -6 passes -6 through, and a response with no access_token gives
        // ERROR_FAILURE.
        qqAnswers(qqLogin().get(), Activity.RESULT_CANCELED, new Intent());
        qqAnswers(qqLogin().get(), Activity.RESULT_OK, new Intent().putExtra(Tencent.KEY_ERROR_CODE, -6));
        qqAnswers(qqLogin().get(), 11101, new Intent().putExtra(Tencent.KEY_RESPONSE, "{\"openid\":\"oid\"}"));
        assertEquals(3, answers.size());
        assertEquals(SocialContext.ERROR_CANCEL, answers.get(0)[1]);
        assertEquals(-6, answers.get(1)[1]);
        assertEquals(SocialContext.ERROR_FAILURE, answers.get(2)[1]);
    }

    @Test
    public void weChatLoginSendsAuthAndAsksForTheToken() throws Exception {
        install("com.tencent.mm");
        SocialContext.login(activity, SocialContext.PLATFORM_WX, callback);
        ActivityController<WXEntryActivity> entry = entry();
        SendAuth.Req auth = new SendAuth.Req(wechatRequest());
        // The auth request must ask for the snsapi_userinfo scope.
        assertEquals("snsapi_userinfo", auth.scope);

        // The token request goes to WeChat's server, which the tests' proxy (pom.xml) keeps out of
        // reach, as no network is.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = "code1";
        // newIntent delivers WeChat's answer to the entry activity that is already running.
        entry.newIntent(wechatAnswer(resp));
        // Waits up to 100 steps of 100 ms, about ten seconds, for the token request to fail; the
        // answer's error is then -1.
        for (int wait = 0; wait < 100 && answers.isEmpty(); wait++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, answers.size());
        assertEquals(-1, answers.get(0)[1]);

        SocialContext.login(activity, SocialContext.PLATFORM_WX, callback);
        entry = entry();
        // The same response object with ERR_USER_CANCEL ends in ERROR_CANCEL, with no wait needed.
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        entry.newIntent(wechatAnswer(resp));
        assertEquals(SocialContext.ERROR_CANCEL, answers.get(1)[1]);
    }

    @Test
    public void backCancelAndNothingToDoInTheEntryActivity() throws Exception {
        install("com.tencent.mm");
        SocialContext.login(activity, SocialContext.PLATFORM_WX, callback);
        ActivityController<WXEntryActivity> entry = entry();
        // Back finishes the entry activity and answers the pending login with ERROR_ABORTED.
        entry.get().onBackPressed();
        assertTrue(entry.get().isFinishing());
        assertEquals(SocialContext.ERROR_ABORTED, answers.get(0)[1]);

        // the image's server takes the request and never answers
        try (ServerSocket slow = new ServerSocket(0, 0, InetAddress.getByName("127.0.0.1"))) {
            SocialContext.share(activity, SocialContext.SHARE_TO_WEIXIN, new ShareContent(null, "t", "s",
                    "http://127.0.0.1:" + slow.getLocalPort() + "/slow.png"), callback);
            entry();
            // Cancelling the dialog while the image request hangs ends the share with
            // ERROR_CANCEL.
            ShadowDialog.getLatestDialog().cancel();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(SocialContext.ERROR_CANCEL, answers.get(1)[1]);
        }

        // With SocialComponent.sData null, an entry activity started without an intent from a flow
        // finishes right after setup.
        SocialComponent.sData = null;
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class).setup().get().isFinishing());
    }

    @Test
    public void socialSettingsKeepAValueUnderItsKey() {
        // Values are kept per key: the QQ key reads back what was set, and the WeChat key stays
        // null.
        assertNull(SocialConfig.getSocialInfo(activity, SocialConfig.KEY_USER_QQ));
        SocialConfig.setSocialInfo(activity, SocialConfig.KEY_USER_QQ, "{\"openid\":\"oid\"}");
        assertEquals("{\"openid\":\"oid\"}", SocialConfig.getSocialInfo(activity, SocialConfig.KEY_USER_QQ));
        assertNull(SocialConfig.getSocialInfo(activity, SocialConfig.KEY_USER_WX));
    }
}
