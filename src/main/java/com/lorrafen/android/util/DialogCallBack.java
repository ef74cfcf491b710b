/*
 * Callback with one no-argument method, onDismiss, that is run on dismissal.
 */
package com.lorrafen.android.util;

public interface DialogCallBack {
    void onDismiss();
}
