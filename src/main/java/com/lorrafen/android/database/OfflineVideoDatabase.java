package com.lorrafen.android.database;

import android.content.Context;

/**
 * Local file path of each downloaded item, by its id. Saving null removes the entry.
 */
public class OfflineVideoDatabase {
    private static final String PREF = "OFFLINE_VIDEO";

    public static void saveToList(Context context, String id, String path) {
        if (path == null) {
            context.getSharedPreferences(PREF, Context.MODE_PRIVATE).edit().remove(id).apply();
        } else {
            AppData.save(PREF, context, id, path);
        }
    }

    public static String getVideoUrlById(Context context, String id) {
        return context.getSharedPreferences(PREF, Context.MODE_PRIVATE).getString(id, null);
    }
}
