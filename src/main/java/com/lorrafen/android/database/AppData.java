/*
 * Static helpers that write and read string and boolean settings in SharedPreferences. Every
 * method goes through prefs; the overloads without a name pass null and so use the app's default
 * preference file.
 */
package com.lorrafen.android.database;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Key-value settings: the default preference file, or a named one such as "GLOBAL_PREF".
 */
public class AppData {

    /**
     * A null name gives the default file and any other name a private file of that name:
     * prefs(null, ctx) is the default file, prefs("GLOBAL_PREF", ctx) is the "GLOBAL_PREF" file.
     */
    private static SharedPreferences prefs(String name, Context context) {
        return name == null ? PreferenceManager.getDefaultSharedPreferences(context)
                : context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static void save(Context context, String key, String value) {
        save(null, context, key, value);
    }

    public static void save(Context context, String key, boolean value) {
        save(null, context, key, value);
    }

    public static void save(String name, Context context, String key, String value) {
        // apply updates memory at once and writes to disk in the background, so a read right after
        // sees the new value.
        prefs(name, context).edit().putString(key, value).apply();
    }

    public static void save(String name, Context context, String key, boolean value) {
        prefs(name, context).edit().putBoolean(key, value).apply();
    }

    public static String getString(Context context, String key) {
        // Reads only the default file; an absent key gives null.
        return prefs(null, context).getString(key, null);
    }

    public static boolean getBoolean(Context context, String key) {
        return getBoolean(null, context, key);
    }

    public static boolean getBoolean(String name, Context context, String key) {
        // An absent key reads as false, the same as a stored false.
        return prefs(name, context).getBoolean(key, false);
    }
}
