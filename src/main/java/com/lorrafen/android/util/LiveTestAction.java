/*
 * Three callbacks, each handed the HomeQuizModal of the live test involved.
 */
package com.lorrafen.android.util;

import com.lorrafen.android.modal.HomeQuizModal;

public interface LiveTestAction {
    void onEnrollClicked(HomeQuizModal modal);

    void onAttemptClicked(HomeQuizModal modal);

    void canStartLivePaper(HomeQuizModal modal);
}
