/*
 * Holds the WeChat app id as a constant for the wechatpay package.
 */
package com.renridex.treasure.wechatpay;

public class WechatConstants {
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";

}
