// Stand-in for the yitong BhSdk, the bank's web page (the SDK comes only from its maker): records
// what it was handed.
package com.yitong.util;

import android.app.Activity;

import com.yitong.entity.SdkParams;

public class BhSdk {
    public static String actionId;
    public static SdkParams params;

    public static void gotoBHWebviewPage(Activity activity, String action, SdkParams sdkParams) {
        actionId = action;
        params = sdkParams;
    }
}
