/*
 * Saves and reads one string per social platform key in the "pref_social" preference file through
 * ConfigEditor, so each platform's entry is stored under its own key.
 */
package com.renridex.social.config;

import android.content.Context;

import com.renridex.core.config.ConfigEditor;

public abstract class SocialConfig {

    private static final String PREF_NAME   = "pref_social";
    public static final String KEY_USER_WB = "userWB";
    public static final String KEY_USER_WX = "userWX";
    public static final String KEY_USER_QQ = "userQQ";

    private SocialConfig() {
    }

    public static void setSocialInfo(Context context, String key, String info) {
        ConfigEditor.writeStringPref(context, PREF_NAME, key, info);
    }

    public static String getSocialInfo(Context context, String key) {
        // Passes null as the default, so a key that was never written reads back as null.
        return ConfigEditor.readStringPref(context, PREF_NAME, key, null);
    }

}
