/*
 * Keeps the Context passed to its constructor and offers nothing else.
 */
package com.lorrafen.android.util;

import android.content.Context;

public class NotificationUtils {
    private Context context;

    public NotificationUtils(Context context) {
        this.context = context;
    }
}
