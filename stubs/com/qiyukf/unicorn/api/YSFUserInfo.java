// Stand-in for the Qiyu Unicorn chat SDK's user info (the SDK is not served here).
package com.qiyukf.unicorn.api;

public class YSFUserInfo {
    public String userId;
    public String authToken;
    public String data;
}
