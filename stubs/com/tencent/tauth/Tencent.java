// Stand-in for the QQ open SDK (not served here): login and share go to the QQ app for a result,
// and the share's Bundle is kept. The QQ app's answer comes back in the result Intent: the extra
// KEY_RESPONSE holds its JSON, KEY_ERROR_CODE an error, neither a cancel; each result is read once.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
    public static final String QQ_PACKAGE = "com.tencent.mobileqq";
    public static final int REQUEST_API = 10100;
    public static final String KEY_RESPONSE = "key_response";
    public static final String KEY_ERROR_CODE = "key_error_code";
    private static final String KEY_READ = "key_read";

    /** The Bundle of the last share handed to the QQ app. */
    public static Bundle shareParams;

    private final QQToken token = new QQToken();

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public void login(Activity activity, String scope, IUiListener listener) {
        activity.startActivityForResult(new Intent("login").setPackage(QQ_PACKAGE).putExtra("scope", scope), REQUEST_API);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        shareParams = params;
        activity.startActivityForResult(new Intent("share").setPackage(QQ_PACKAGE).putExtras(params), REQUEST_API);
    }

    public void setOpenId(String openId) {
        token.openId = openId;
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        token.accessToken = accessToken;
        token.expiresIn = expiresIn;
    }

    public QQToken getQQToken() {
        return token;
    }

    public static boolean handleResultData(Intent data, IUiListener listener) {
        if (data == null || data.getBooleanExtra(KEY_READ, false)) {
            return false;
        }
        data.putExtra(KEY_READ, true);
        if (data.hasExtra(KEY_ERROR_CODE)) {
            listener.onError(new UiError(data.getIntExtra(KEY_ERROR_CODE, -1), "qq error"));
        } else if (data.hasExtra(KEY_RESPONSE)) {
            try {
                listener.onComplete(new JSONObject(data.getStringExtra(KEY_RESPONSE)));
            } catch (JSONException e) {
                listener.onError(new UiError(-4, e.getMessage()));
            }
        } else {
            listener.onCancel();
        }
        return true;
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != REQUEST_API) {
            return false;
        }
        if (data == null) {
            listener.onCancel();
            return true;
        }
        return handleResultData(data, listener);
    }
}
