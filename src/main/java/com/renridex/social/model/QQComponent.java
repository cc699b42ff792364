/*
 * Runs QQ login and QQ sharing through the Tencent SDK for a host activity that sets up the shared
 * pending request first. The superclass constructor calls init, which starts login when the
 * pending request has no content and a share otherwise. The SDK then reports back through this
 * object's onComplete, onError and onCancel. mRequestCode tells onComplete how to read each JSON
 * reply: a login reply leads to a user-info request, and that reply completes the login. Every
 * outcome ends in the inherited onComplete(Object, int), which fires the callback once and
 * finishes the activity. onActivityResult must forward results for the SDK to deliver them.
 */
package com.renridex.social.model;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.renridex.social.ShareContent;
import com.renridex.social.SocialContext;
import com.renridex.social.bean.SLoginInfo;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public final class QQComponent extends SocialComponent implements IUiListener {

    /**
     * Assigned in init, which runs from the superclass constructor, so it is null if no pending
     * request existed.
     */
    private Tencent mTencent;
    /**
     * Temporary JPEG written for a share. sendShareMessage sets it, and reset deletes the file.
     */
    private String  mFilePath;
    /**
     * Nulled after each dismiss, so the cancel listener and sendShareMessage dismiss it at most
     * once between them.
     */
    private Dialog  mWaitDialog;

    public QQComponent(Activity activity) {
        super(activity);
    }

    @Override
    protected void init() {
        mTencent = Tencent.createInstance(SocialContext.QQ_APPID, mActivity.getApplicationContext());
        // Only initLogin creates SocialData without content, so a null content marks a login
        // request.
        if (sData.content == null) {
            login();
        } else {
            initShare();
        }
    }

    public void login() {
        // Set before the SDK call so that the first JSON reply is parsed as login data.
        mRequestCode = REQUEST_LOGIN;
        mTencent.login(mActivity, "all", this);
    }

    public void initShare() {
        mRequestCode = REQUEST_SHARE;
        mWaitDialog = showWaitingDialog("正在加载，请稍候...", new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (mWaitDialog != null) {
                    mWaitDialog.dismiss();
                    mWaitDialog = null;
                }
                // Cancelling the loading dialog reports ERROR_CANCEL, which also finishes the
                // activity.
                onComplete(null, SocialContext.ERROR_CANCEL);
            }
        });
        if (sData != null && sData.content != null) {
            final ShareContent content = sData.content;
            // A link share goes out at once with the remote imageUrl. A share with no link, no
            // bitmap and an http or https imageUrl downloads the image first, and getImageBitmap
            // then calls sendShareMessage on the main thread. Anything else is sent with whatever
            // bitmap is present.
            if (!TextUtils.isEmpty(content.shareUrl)) {
                sendShareMessage(content);
            } else if (content.bitmap == null
                    && content.imageUrl != null && content.imageUrl.startsWith("http")) {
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
            Bundle params = new Bundle();
            // req_type stays 1 when a target URL exists and becomes 5 for the local-image share
            // below.
            int shareType = 1;
            if (!TextUtils.isEmpty(content.shareUrl)) {
                params.putString("targetUrl", content.shareUrl);
                params.putString("title", TextUtils.isEmpty(content.title) ? "唔哩，就是我的" : content.title);
                params.putString("summary", TextUtils.isEmpty(content.summary) ? "" : content.summary);
                // A bitmap in memory is saved to a file and passed as imageLocalUrl. Otherwise the
                // remote imageUrl is passed instead.
                if (content.bitmap != null) {
                    mFilePath = writeBitmapToFile(sData.content.bitmap);
                    params.putString("imageLocalUrl", mFilePath);
                } else {
                    params.putString("imageUrl", content.imageUrl);
                }
            } else {
                params.putInt("cflag", 1);
                shareType = 5;
                mFilePath = writeBitmapToFile(content.bitmap);
                params.putString("imageLocalUrl", mFilePath);
                if (!TextUtils.isEmpty(content.imageUrl)) {
                    params.putString("targetUrl", content.imageUrl);
                }
            }
            // This runs after both branches, so the final cflag depends only on the target: 1 for
            // QZone and 2 for anything else.
            if (sData.shareTo == SocialContext.SHARE_TO_QZONE) {
                params.putInt("cflag", 1);
            } else {
                params.putInt("cflag", 2);
            }
            params.putString("appName", mActivity.getString(com.renridex.social.R.string.app_name));
            params.putInt("req_type", shareType);
            // The outcome arrives later through this object's IUiListener methods, where
            // mRequestCode is REQUEST_SHARE.
            mTencent.shareToQQ(mActivity, params, this);
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception while building params or calling the SDK ends the flow as
            // ERROR_FAILURE.
            onComplete(null, SocialContext.ERROR_FAILURE);
        } finally {
            // Clears the content after every attempt. mFilePath is kept, so reset can still delete
            // the file.
            content.reset();
        }
    }

    @Override
    public void onComplete(Object obj) {
        if (obj instanceof JSONObject) {
            try {
                JSONObject response = (JSONObject) obj;
                switch (mRequestCode) {
                    case REQUEST_LOGIN:
                        // The code is switched before the user-info request, so its reply reaches
                        // notifySUserInfo rather than parseLoginInfo again.
                        mRequestCode = REQUEST_UINFO;
                        parseLoginInfo(response);
                        new UserInfo(mActivity, mTencent.getQQToken()).getUserInfo(this);
                        break;
                    case REQUEST_UINFO:
                        notifySUserInfo(response);
                        break;
                    case REQUEST_SHARE:
                        // Hands the raw response to the two-argument overload as the result data.
                        onComplete(obj, SocialContext.ERROR_SUCCESS);
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                onComplete(null, SocialContext.ERROR_FAILURE);
            }
        } else {
            // A null or non-JSON reply is treated as a failure, whatever request is pending.
            onComplete(null, SocialContext.ERROR_FAILURE);
        }
    }

    @Override
    public void onError(UiError uiError) {
        // The SDK's own error code is passed through unchanged as the error value.
        onComplete(null, uiError.errorCode);
    }

    @Override
    public void onCancel() {
        onComplete(null, SocialContext.ERROR_CANCEL);
    }

    /**
     * A missing key throws JSONException, which onComplete turns into ERROR_FAILURE. For example,
     * expires_in "7200" is stored as now + 7,200,000 ms − 60,000 ms. The SDK still gets the raw
     * string.
     */
    public void parseLoginInfo(JSONObject response) throws JSONException {
        mLoginInfo = new SLoginInfo();

        mLoginInfo.access_token = response.getString(PARAM_ACCESS_TOKEN);
        String expires = response.getString(PARAM_EXPIRES_IN);
        mLoginInfo.expires_in = toTimestamp(expires);
        mLoginInfo.openid = response.getString("openid");

        mTencent.setOpenId(mLoginInfo.openid);
        mTencent.setAccessToken(mLoginInfo.access_token, expires);
    }

    public void notifySUserInfo(JSONObject response) throws JSONException {
        if (mLoginInfo != null) {
            mLoginInfo.nickname = response.getString("nickname");
            mLoginInfo.avatar = response.getString("figureurl_qq_2");
        }
        // If no login data exists, the nickname and avatar are not read, and the result is
        // reported as ERROR_ABORTED.
        onComplete(mLoginInfo, mLoginInfo != null ? SocialContext.ERROR_SUCCESS : SocialContext.ERROR_ABORTED);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For this one request and result code pair, the data also goes to handleResultData before
        // the general forwarding below.
        if (requestCode == 10100 && resultCode == 11101) {
            Tencent.handleResultData(data, this);
        }
        Tencent.onActivityResultData(requestCode, resultCode, data, this);
    }

    @Override
    public void reset() {
        // Deletes the temporary share image before the superclass clears the shared request.
        if (mFilePath != null) {
            new File(mFilePath).delete();
        }
        super.reset();
    }

    /**
     * Checks the QQ client by its package name through isAppInstalled.
     */
    public static boolean isQQInstalled(Context context) {
        return isAppInstalled(context, "com.tencent.mobileqq");
    }

}
