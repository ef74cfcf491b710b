/*
 * Callback with one no-argument method, enabledClicked, that is run on a click.
 */
package com.lorrafen.android.util;

public interface DialogConfirm {
    void enabledClicked();
}
