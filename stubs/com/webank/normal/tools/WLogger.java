// Stand-in for the Webank SDKs' logger (the SDKs come only from their maker): writes to Log.
package com.webank.normal.tools;

import android.util.Log;

public class WLogger {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
