/*
 * Wraps one private SharedPreferences file in static getters and setters. init must be called
 * before any other method, because every accessor uses the static field it sets;
 * getSharedPreferences returns null until then.
 */
package com.sytador.jxn.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用的偏好设置, 由 Application 初始化
 */
public class PreferenceUtils {
    private static final String PREF_NAME = "jxn_preferences";
    private static SharedPreferences preferences;

    public static void init(Context context) {
        // Using the application context means the static field keeps no activity alive.
        preferences = context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static SharedPreferences getSharedPreferences() {
        return preferences;
    }

    public static int getPrefInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public static void setPrefInt(String key, int value) {
        // apply writes to disk in the background, while the new value is readable from memory
        // right away; the other setters behave the same.
        preferences.edit().putInt(key, value).apply();
    }

    public static boolean getPrefBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public static void setPrefBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public static String getPrefString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public static void setPrefString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
