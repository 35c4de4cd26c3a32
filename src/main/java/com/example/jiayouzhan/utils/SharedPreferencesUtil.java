/*
 * Reads and writes boolean flags in the private TestXML preferences file, the same file the goods
 * tab reads its token from.
 */
package com.example.jiayouzhan.utils;

import android.content.Context;

/**
 * Flags kept in the app's preferences file, TestXML.
 */
public class SharedPreferencesUtil {
    private static final String FILE = "TestXML";

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        // commit writes synchronously before it returns.
        context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().putBoolean(key, value).commit();
    }
}
