/*
 * Static helpers over one private preferences file; the overload is chosen by the type of the
 * value or default: String, boolean or long.
 */
package com.brinenex.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences存取，按值的类型取和存
 */
public class SharedPreferenceUtils {

    private static final String FILE_NAME = "brinenex_config";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static String getValue(Context context, String key, String defValue) {
        // Reading a key with a different type than it was stored with throws ClassCastException,
        // so each key must always keep one type.
        return sp(context).getString(key, defValue);
    }

    public static boolean getValue(Context context, String key, boolean defValue) {
        return sp(context).getBoolean(key, defValue);
    }

    public static Long getValue(Context context, String key, Long defValue) {
        return sp(context).getLong(key, defValue);
    }

    public static void putValue(Context context, String key, String value) {
        // apply updates the in-memory values at once and writes to disk in the background, so an
        // immediate read already sees the new value.
        sp(context).edit().putString(key, value).apply();
    }

    public static void putValue(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).apply();
    }

    public static void putValue(Context context, String key, long value) {
        sp(context).edit().putLong(key, value).apply();
    }
}
