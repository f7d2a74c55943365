/*
 * Reads and writes single string, int and boolean values in a named private SharedPreferences
 * file, opening the file by name on every call. Each put builds its own editor and commits it
 * synchronously, so each value is written on its own.
 */
package com.pritarix.apparitor.apparitor.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences读写, file为文件名(如"USER")
 */
public class SharedPrefusUtil {

    public static void putValue(Context context, String file, String key, String value) {
        getEditor(context, file).putString(key, value).commit();
    }

    public static void putValue(Context context, String file, String key, int value) {
        getEditor(context, file).putInt(key, value).commit();
    }

    public static void putValue(Context context, String file, String key, boolean value) {
        getEditor(context, file).putBoolean(key, value).commit();
    }

    public static String getValue(Context context, String file, String key, String defValue) {
        return getPreferences(context, file).getString(key, defValue);
    }

    public static int getValue(Context context, String file, String key, int defValue) {
        // A missing key gives defValue. Reading a key with a type other than the one it was stored
        // with throws ClassCastException, as SharedPreferences does.
        return getPreferences(context, file).getInt(key, defValue);
    }

    public static boolean getValue(Context context, String file, String key, boolean defValue) {
        return getPreferences(context, file).getBoolean(key, defValue);
    }

    /**
     * 清除该文件的所有数据
     */
    public static void clearData(Context context, String file) {
        // Removes every key in the file with one synchronous commit.
        getEditor(context, file).clear().commit();
    }

    private static SharedPreferences getPreferences(Context context, String file) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    private static SharedPreferences.Editor getEditor(Context context, String file) {
        return getPreferences(context, file).edit();
    }
}
