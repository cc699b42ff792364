// Stand-in for the Qiyu Unicorn chat SDK's options (the SDK is not served here).
package com.qiyukf.unicorn.api;

public class YSFOptions {
    public StatusBarNotificationConfig statusBarNotificationConfig;
    public UICustomization uiCustomization;
}
