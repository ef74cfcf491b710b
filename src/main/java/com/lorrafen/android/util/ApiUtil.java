/*
 * Declares a static call method that takes an activity; its body does nothing.
 */
package com.lorrafen.android.util;

import com.lorrafen.android.activity.BaseActivity;

public class ApiUtil {
    public static void call(BaseActivity baseActivity) {
    }
}
