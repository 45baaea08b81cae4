package com.dorbevan.lanrovio.contract.progress;

import com.dorbevan.lanrovio.contract.ProgressContract;

/**
 * The login page as its presenter sees it: a sent code starts the resend countdown (startCountDown) and
 * a finished login closes the page (showRetry).
 */
public interface ProgressView extends ProgressContract.View2 {

    default void onAuthCodeSent() {
        startCountDown();
    }

    default void onLoginFinished() {
        showRetry();
    }
}
