/*
 * Callback with one no-argument method for each answer to a yes/no choice.
 */
package com.lorrafen.android.util;

public interface YesNoCallback {
    void onYesClicked();

    void onNoClicked();
}
