/*
 * Connects an activity to WeChat for either login or sharing, and init picks which one by whether
 * sData carries share content. Login sends an auth request. The SDK's reply comes back through
 * handleIntent into onResp, which trades the code for a token over HTTP, and fetchUserInfo then
 * adds the nickname and avatar before onComplete. Sharing shows a wait dialog, then either hands a
 * bitmap file straight to WeChat's share screen or builds a WXMediaMessage in sendShareMessage.
 * mRequestCode ties the steps together: onResp clears it, and onResume uses it to notice a share
 * screen that was left without a reply.
 */
package com.renridex.social.model;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.support.v4.content.FileProvider;

import com.renridex.core.remote.HttpCallback;
import com.renridex.core.remote.HttpClient;
import com.renridex.social.ShareContent;
import com.renridex.social.SocialContext;
import com.renridex.social.bean.SLoginInfo;
import com.renridex.utils.JsonUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXEmojiObject;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.util.Map;

import retrofit2.Call;

/**
 * 微信实现。
 */
public final class WXComponent extends SocialComponent implements IWXAPIEventHandler {

    /**
     * Both caps are pixel counts, width times height, because that is what scaleBitmap compares
     * them against.
     */
    private static final int BITMAP_MAX_SIZE = 512000;
    /**
     * Thumbnail cap works out to 32768 pixels.
     */
    private static final int THUMB_BITMAP_MAX_SIZE = 512 * 64;
    /**
     * Character limits: a longer title or summary is cut to its first 512 or 1024 chars in
     * sendShareMessage.
     */
    private static final int TITLE_MAX_LENGTH = 512;
    private static final int SUMMARY_MAX_LENGTH = 1024;
    /**
     * Null whenever no wait dialog is showing, and each dismiss path also clears it, so a later
     * cancel or send does not dismiss twice.
     */
    private Dialog mWaitDialog;
    /**
     * Created in init and set to null by reset, so code that may run after reset must check it, as
     * sendShareMessage does.
     */
    private IWXAPI iWXAPI;
    /**
     * Filled by the token exchange in onResp; fetchUserInfo reads its token and openid and then
     * adds the nickname and avatar.
     */
    private SLoginInfo mLoginInfo;
    /**
     * Pending HTTP call that cancelMessage cancels; it is cleared once the token response arrives.
     */
    private Call mMessage;

    public WXComponent(Activity activity) {
        super(activity);
    }

    @Override
    protected void init() {
        // The API has to exist before login or initShare runs below, since both send through it.
        iWXAPI = WXAPIFactory.createWXAPI(mActivity.getApplicationContext(), SocialContext.WX_APPID);
        iWXAPI.registerApp(SocialContext.WX_APPID);
        // With no share content, the component was opened for login.
        if (sData.content == null) {
            login();
        } else {
            initShare();
        }
    }

    @Override
    public void handleIntent(Intent intent) {
        // The SDK parses the returned intent and calls back onReq or onResp on this object.
        iWXAPI.handleIntent(intent, this);
    }

    public void login() {
        // onResume ignores REQUEST_LOGIN, so coming back from a login never reports an abort.
        mRequestCode = REQUEST_LOGIN;
        SendAuth.Req req = new SendAuth.Req();
        // Asks for the user-info scope that the later userinfo request relies on; the state value
        // is sent as is.
        req.scope = "snsapi_userinfo";
        req.state = "treasure";
        iWXAPI.sendReq(req);
    }

    public void initShare() {
        // On the first resume, onResume turns this into REQUEST_CLOSE, so a second resume with no
        // reply in between counts as an abort.
        mRequestCode = REQUEST_SHARE;
        mWaitDialog = showWaitingDialog("正在加载，请稍候...", new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Cancelling the dialog abandons the share: any pending call is cancelled and the
                // caller gets ERROR_CANCEL.
                if (mWaitDialog != null) {
                    mWaitDialog.dismiss();
                    mWaitDialog = null;
                }
                cancelMessage();
                onComplete(null, SocialContext.ERROR_CANCEL);
            }
        });
        if (sData != null && sData.content != null) {
            ShareContent content = sData.content;
            if (content.communityShare) {
                // The bitmap goes to WeChat's own share screen as a file that the app's provider
                // lends it.
                if (mWaitDialog != null) {
                    mWaitDialog.dismiss();
                    mWaitDialog = null;
                }
                try {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    ComponentName comp;
                    // A chat share goes to ShareImgUI; any other target goes to the timeline
                    // screen with a caption extra.
                    if (sData.shareTo == SocialContext.SHARE_TO_WEIXIN) {
                        comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
                    } else {
                        comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
                        intent.putExtra("Kdescription", "分享到朋友圈");
                    }
                    intent.setComponent(comp);
                    intent.setType("image/*");
                    // The authority is the package name plus .fileProvider, so it must match the
                    // provider the app declares; the read-grant flag lets WeChat open the content
                    // URI.
                    intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(mActivity,
                            mActivity.getPackageName() + ".fileProvider", new File(writeBitmapToFile(content.bitmap))));
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    mActivity.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    onComplete(null, SocialContext.ERROR_FAILURE);
                }
            } else if (content.bitmap == null && content.imageUrl != null && content.imageUrl.startsWith("http")) {
                getImageBitmap(content);
            } else {
                sendShareMessage(content);
            }
        } else {
            onComplete(null, SocialContext.ERROR_FAILURE);
        }
    }

    @Override
    protected void sendShareMessage(ShareContent content) {
        if (mWaitDialog != null) {
            mWaitDialog.dismiss();
            mWaitDialog = null;
        }
        try {
            WXMediaMessage message = new WXMediaMessage();
            // Example: a 600-char title keeps its first 512 chars, and a null title stays null.
            message.title = content.title != null && content.title.length() > TITLE_MAX_LENGTH ? content.title.substring(0, TITLE_MAX_LENGTH) : content.title;
            message.description = content.summary != null && content.summary.length() > SUMMARY_MAX_LENGTH ? content.summary.substring(0, SUMMARY_MAX_LENGTH) : content.summary;
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // Only SHARE_TO_WEIXIN goes to a chat; every other target posts to the timeline.
            req.scene = sData.shareTo != SocialContext.SHARE_TO_WEIXIN ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
            req.message = message;
            // The media type is taken from the first match: a link, then a GIF emoji (chat only,
            // and it needs both a bitmap and imageUrl), then an image, then plain text from the
            // summary.
            if (content.shareUrl != null) {
                setThumbData(message, content.bitmap);
                message.mediaObject = new WXWebpageObject(content.shareUrl);
            } else if (sData.shareTo == SocialContext.SHARE_TO_WEIXIN && content.isGif && content.bitmap != null && content.imageUrl != null) {
                WXEmojiObject emojiObject = new WXEmojiObject();
                emojiObject.emojiPath = content.imageUrl;
                setThumbData(message, content.bitmap);
                req.transaction = buildTransaction("emoji");
                message.mediaObject = emojiObject;
            } else if (content.bitmap != null) {
                // The scaled copy replaces content.bitmap, so the thumbnail below is made from the
                // already reduced image.
                content.bitmap = scaleBitmap(content.bitmap, BITMAP_MAX_SIZE);
                message.mediaObject = new WXImageObject(content.bitmap);
                setThumbData(message, content.bitmap);
                req.transaction = buildTransaction("img");
            } else if (content.summary != null) {
                message.mediaObject = new WXTextObject(content.summary);
            }
            if (iWXAPI != null) {
                iWXAPI.sendReq(req);
            }
        } catch (Exception e) {
            e.printStackTrace();
            onComplete(null, SocialContext.ERROR_FAILURE);
        } finally {
            // Runs after every attempt, success or failure, so the same content object is reset
            // even when sending threw.
            content.reset();
        }
    }

    private void setThumbData(WXMediaMessage message, Bitmap bitmap) {
        // For a 1000x1000 bitmap the scale is sqrt(32768/1000000), about 0.18, which gives a
        // thumbnail of roughly 181x181.
        message.setThumbImage(scaleBitmap(bitmap, THUMB_BITMAP_MAX_SIZE));
    }

    /**
     * Shrinks both sides by the same factor so that width times height lands near maxSize, and a
     * bitmap already within the cap comes back as the same object. Example: 1000x1000 with maxSize
     * 512000 gives a scale of sqrt(0.512), about 0.716, so roughly 716x716; the true flag asks for
     * filtered scaling.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int maxSize) {
        Bitmap result = bitmap;
        int width = result.getWidth();
        int height = result.getHeight();
        if (width * height > maxSize) {
            float scale = (float) Math.sqrt((float) maxSize / (width * height));
            Matrix matrix = new Matrix();
            matrix.setScale(scale, scale);
            result = Bitmap.createBitmap(result, 0, 0, width, height, matrix, true);
        }
        return result;
    }

    public static boolean isWXInstalled(Context context) {
        return isAppInstalled(context, "com.tencent.mm");
    }

    private String buildTransaction(String type) {
        // The suffix is the current time in millis, so ids look like img followed by that number;
        // a null type gives just the millis.
        return type == null ? String.valueOf(System.currentTimeMillis()) : (type + System.currentTimeMillis());
    }

    public void fetchUserInfo() {
        // Precondition: mLoginInfo must already hold access_token and openid from the token
        // exchange, or building the URL throws.
        cancelMessage();
        String url = "https://api.weixin.qq.com/sns/userinfo?access_token=" + mLoginInfo.access_token + "&openid=" + mLoginInfo.openid;
        HttpClient.getInstance().get(url, new HttpCallback<String>() {
            @Override
            public void onSuccess(String response) {
                try {
                    Map map = JsonUtils.fromJson(response, Map.class);
                    // Only nickname and headimgurl are taken from the response map.
                    mLoginInfo.nickname = (String) map.get("nickname");
                    mLoginInfo.avatar = (String) map.get("headimgurl");
                    onComplete(mLoginInfo, SocialContext.ERROR_SUCCESS);
                } catch (Exception e) {
                    e.printStackTrace();
                    onComplete(mLoginInfo, 1);
                }
            }

            @Override
            public void onFailure(int errorCode) {
                onComplete(mLoginInfo, 1);
            }

            @Override
            public void onLoginInvalid(String msg) {

            }
        });
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Only success takes this branch; a user cancel maps to ERROR_CANCEL and any other error
        // to ERROR_FAILURE, and the mapped code is written back into errCode.
        if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
            if (baseResp instanceof SendAuth.Resp) {
                SendAuth.Resp resp = (SendAuth.Resp) baseResp;
                // The auth code from the reply is exchanged at the OAuth endpoint for an access
                // token and openid.
                String url = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=" + SocialContext.WX_APPID
                        + "&secret=" + SocialContext.WX_SECRET + "&code=" + resp.code + "&grant_type=authorization_code";
                cancelMessage();
                HttpClient.getInstance().get(url, new HttpCallback<String>() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            SLoginInfo loginInfo = JsonUtils.fromJson(response, SLoginInfo.class);
                            mMessage = null;
                            if (loginInfo != null && loginInfo.openid != null) {
                                // expires_in is converted by toTimestamp before the info is kept.
                                loginInfo.expires_in = toTimestamp(loginInfo.expires_in);
                                mLoginInfo = loginInfo;
                                fetchUserInfo();
                            } else {
                                // A reply without openid passes the raw response text to
                                // onComplete with code 1.
                                onComplete(response, 1);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            onComplete(response, 1);
                        }
                    }

                    @Override
                    public void onFailure(int errorCode) {
                        onComplete(null, errorCode);
                    }

                    @Override
                    public void onLoginInvalid(String msg) {
                    }
                });
            } else {
                // A successful reply that is not an auth reply is a share result, and the
                // component detaches right after reporting it.
                onComplete(baseResp, SocialContext.ERROR_SUCCESS);
                reset();
            }
        } else {
            baseResp.errCode = baseResp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL ? SocialContext.ERROR_CANCEL : SocialContext.ERROR_FAILURE;
            onComplete(null, baseResp.errCode);
        }
        // Runs before any HTTP callback above, and tells onResume that WeChat answered, so no
        // abort is reported.
        mRequestCode = 0;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A second resume after a share, with no reply in between, means the user came back
        // without finishing, which is reported as ERROR_ABORTED.
        if (mRequestCode == REQUEST_CLOSE) {
            onComplete(null, SocialContext.ERROR_ABORTED);
        } else if (mRequestCode == REQUEST_SHARE) {
            mRequestCode = REQUEST_CLOSE;
        }
    }

    @Override
    public void reset() {
        // The pending call is cancelled and the SDK detached before the base class reset runs.
        cancelMessage();
        if (iWXAPI != null) {
            iWXAPI.detach();
            iWXAPI = null;
        }
        super.reset();
    }

    private void cancelMessage() {
        if (mMessage != null) {
            mMessage.cancel();
            mMessage = null;
        }
    }
}
