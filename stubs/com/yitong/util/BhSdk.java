// Stand-in for the yitong BhSdk, the bank's web page (the SDK comes only from its maker): records
// what it was handed and opens the page for a result to request 121, as BHActivity reads it.
package com.yitong.util;

import android.app.Activity;
import android.content.Intent;

import com.yitong.entity.SdkParams;

public class BhSdk {
    public static String actionId;
    public static SdkParams params;

    public static void gotoBHWebviewPage(Activity activity, String action, SdkParams sdkParams) {
        actionId = action;
        params = sdkParams;
        activity.startActivityForResult(new Intent("com.yitong.action.BH_WEBVIEW"), 121);
    }
}
