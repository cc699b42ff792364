// Stand-in for the QQ open SDK's token (the SDK is not served here).
package com.tencent.connect.auth;

public class QQToken {
    public String openId, accessToken, expiresIn;
}
