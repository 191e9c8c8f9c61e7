/*
 * Static front for a single SharedPreferences file held in one static field.
 */
package com.jaldevik.susielibrary.utility;

import android.content.Context;
import android.content.SharedPreferences;

/**
 *
 * 说明         ：SharedPreferences 工具类. initPreferences must run first (the Application does it);
 *               every other method reads or writes that one preferences file.
 *
 */
public class PreferencesUtils {

    /**
     * Null until initPreferences runs; a later call to initPreferences switches every method to
     * the new file.
     */
    private static SharedPreferences mPreferences;

    private PreferencesUtils() {
    }

    public static void initPreferences(Context context, String name, int mode) {
        mPreferences = context.getSharedPreferences(name, mode);
    }

    public static String getString(String key, String defaultValue) {
        return mPreferences.getString(key, defaultValue);
    }

    public static boolean putString(String key, String value) {
        // commit writes synchronously and returns whether it succeeded, so this call blocks the
        // calling thread on disk.
        return mPreferences.edit().putString(key, value).commit();
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return mPreferences.getBoolean(key, defaultValue);
    }

    public static boolean putBoolean(String key, boolean value) {
        return mPreferences.edit().putBoolean(key, value).commit();
    }
}
