// Stand-in for the Qiyu Unicorn chat SDK's notification settings (the SDK is not served here).
package com.qiyukf.unicorn.api;

public class StatusBarNotificationConfig {
}
