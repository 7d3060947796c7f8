/*
 * Reads and writes string values in one private preference file named "config", which every caller
 * shares.
 */
package com.syravik.one.utils;

import android.content.Context;

/**
 * 本地保存的用户信息（同一个配置文件）
 */
public class SharedPreferencesUtils {

    private static final String NAME = "config";

    public static String getString(Context context, String key, String defValue) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(key, defValue);
    }

    public static void saveString(Context context, String key, String value) {
        // commit writes synchronously on the calling thread. Its boolean success result is not
        // returned.
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }
}
