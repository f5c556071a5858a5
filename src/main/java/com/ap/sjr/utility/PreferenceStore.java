/*
 * Static helpers that read and write single values in the GateHouse preferences file, opened with
 * mode 0 (private) on each call. Writes use apply, so later reads see the new value at once while
 * the disk write happens in the background. Readers return the given default when a key is absent.
 */
package com.ap.sjr.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class PreferenceStore {


    public static void putLong(Context context, String key, long value) {
        SharedPreferences settings = context.getSharedPreferences("GateHouse", 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putLong(key, value);
        editor.apply();
    }

    public static void putString(Context context, String key, String value) {
        SharedPreferences settings = context.getSharedPreferences("GateHouse", 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public static void putInt(Context context, String key, int value) {
        SharedPreferences settings = context.getSharedPreferences("GateHouse", 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(key, value);
        editor.apply();
    }


    /**
     * Backs the SUBSCRIPTION lookup in checkPaywall.
     */
    public static String getString2(Context context, String key, String defValue) {
        SharedPreferences settings = context.getSharedPreferences("GateHouse", 0);
        return settings.getString(key, defValue);
    }


    public static void putBoolean(Context context, String key, boolean value) {
        Log.e("log.et", "key " + key + "--" + value);
        SharedPreferences settings = context.getSharedPreferences("GateHouse", 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }


    public static int getInt2(Context context, String key, int defValue) {
        SharedPreferences settings = context.getSharedPreferences("GateHouse", 0);
        return settings.getInt(key, defValue);
    }

    /**
     * Backs checkPaywall's isAuthorized, skip_piano, IsAuthorized and TOKEN_KEY checks.
     */
    public static boolean getBoolean2(Context context, String key, boolean defValue) {
        SharedPreferences settings = context.getSharedPreferences("GateHouse", 0);
        return settings.getBoolean(key, defValue);
    }

    /**
     * The default is an int widened to long; a key stored as another type makes SharedPreferences
     * throw ClassCastException.
     */
    public static long getLong2(Context context, String key, int defValue) {
        SharedPreferences settings = context.getSharedPreferences("GateHouse", 0);
        return settings.getLong(key, defValue);
    }

}
