// Stand-in for the QQ open SDK's profile request (the SDK is not served here; no QQ server):
// answers with the profile a run has put in place, else with an error.
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class UserInfo {
    /** The profile QQ's server gives for the next request. */
    public static JSONObject profile;

    public UserInfo(Context context, QQToken token) {
    }

    public void getUserInfo(IUiListener listener) {
        if (profile != null) {
            listener.onComplete(profile);
        } else {
            listener.onError(new UiError(-1, "no profile"));
        }
    }
}
