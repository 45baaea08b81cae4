package com.dorbevan.lanrovio.storage;

import com.dorbevan.aibase.common.AILog;

/**
 * Holds two process-wide boolean flags in static fields, which all callers share, and logs every
 * read and write. The values are not persisted, so they start false whenever the process starts.
 */
public class GlobalFlags {
    private static final String TAG = "GlobalFlags";

    /**
     * Starts false; it becomes true only through setUnbindClick.
     */
    private static boolean mUnbindClick = false;
    private static boolean mFotaUpgrading = false;

    public static boolean isUnbindClick() {
        AILog.d(TAG, "isUnbindClick(), mUnbindClick:" + mUnbindClick);
        return mUnbindClick;
    }

    public static void setUnbindClick(boolean click) {
        AILog.d(TAG, "setUnbindClick(), click:" + click);
        mUnbindClick = click;
    }

    public static boolean isFotaUpgrading() {
        AILog.d(TAG, "isFotaUpgrading(), mFotaUpgrading:" + mFotaUpgrading);
        return mFotaUpgrading;
    }

    public static void setFotaUpgrading(boolean upgrading) {
        AILog.d(TAG, "setFotaUpgrading(), upgrading:" + upgrading);
        mFotaUpgrading = upgrading;
    }
}
