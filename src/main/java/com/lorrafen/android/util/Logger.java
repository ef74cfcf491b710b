/*
 * Debug log helper; String.valueOf makes a null message log as "null".
 */
package com.lorrafen.android.util;

import android.util.Log;

public class Logger {
    public static void d(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }
}
