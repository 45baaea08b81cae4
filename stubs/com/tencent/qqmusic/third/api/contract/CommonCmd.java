// Stand-in for the QQ Music third-party API (no registry serves it): commands sent to the QQ Music app, which is not installed here.
package com.tencent.qqmusic.third.api.contract;

import android.content.Context;

public class CommonCmd {
    /** Returned when the QQ Music app is not there to answer. */
    private static final int ERROR_NO_APP = -1;

    public static void openQQMusic(Context context, String callbackUrl) {
    }

    public static void loginQQMusic(Context context, String callbackUrl) {
    }

    public static int startQQMusicProcess(Context context, String packageName) {
        return ERROR_NO_APP;
    }

    public static int verifyCallerIdentity(Context context, String appId, String packageName, String encryptedTime,
                                           String callbackUrl) {
        return ERROR_NO_APP;
    }
}
