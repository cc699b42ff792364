// Stand-in for the Qiyu Unicorn customer-service chat (the SDK is not served here; no chat
// screen): keeps the user info and options it is handed, and records which chat was opened.
package com.qiyukf.unicorn.api;

import android.content.Context;

public class Unicorn {
    public static YSFUserInfo userInfo;
    public static YSFOptions options;
    public static String openedTitle;
    public static ConsultSource openedSource;

    public static boolean setUserInfo(YSFUserInfo info) {
        userInfo = info;
        return true;
    }

    public static void updateOptions(YSFOptions ysfOptions) {
        options = ysfOptions;
    }

    public static void logout() {
        userInfo = null;
    }

    public static void openServiceActivity(Context context, String title, ConsultSource source) {
        openedTitle = title;
        openedSource = source;
    }
}
