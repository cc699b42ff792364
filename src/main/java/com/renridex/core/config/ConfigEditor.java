/*
 * Static string get and put on a private SharedPreferences file; calls that pass the same prefName
 * share one file.
 */
package com.renridex.core.config;

import android.content.Context;

/**
 * Reads and writes values in the SharedPreferences file named prefName.
 */
public class ConfigEditor {

    public static void writeStringPref(Context context, String prefName, String key, String value) {
        // apply() saves in the background and reports no failure.
        context.getSharedPreferences(prefName, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static String readStringPref(Context context, String prefName, String key, String defValue) {
        return context.getSharedPreferences(prefName, Context.MODE_PRIVATE).getString(key, defValue);
    }
}
