/*
 * Holds four process-wide boolean flags in static fields that live only in memory, so each process
 * start sees them at their initial values: three false and newConnectProc true. Callers read and
 * write them through static accessors, and all but the newConnectProc pair log each access at
 * debug level. clearCacheFlags puts all four back to those start values by calling the setters.
 */
package com.dorbevan.lanrovio.alias;

import com.dorbevan.aibase.common.Logger;

/**
 * App private flags that only used in current process memory.
 */
public class GlobalFlags {
    private static boolean unbindClick;
    private static boolean switchingMode;
    private static boolean fotaUpgrading;
    /**
     * Starts true, unlike the other flags; disableNewConnectProc is the only method that sets it
     * false.
     */
    private static boolean newConnectProc = true;

    public static boolean isUnbindClick() {
        Logger.d("GlobalFlags",
                "isUnbindClick(), mUnbindClick:" + unbindClick);
        return unbindClick;
    }

    public static void setUnbindClick(boolean click) {
        Logger.d("GlobalFlags",
                "setUnbindClick(), click:" + click);
        unbindClick = click;
    }

    public static boolean isFotaUpgrading() {
        Logger.d("GlobalFlags",
                "isFotaUpgrading(), mFotaUpgrading:" + fotaUpgrading);
        return fotaUpgrading;
    }

    public static void setFotaUpgrading(boolean upgrading) {
        Logger.d("GlobalFlags",
                "setFotaUpgrading(), upgrading:" + upgrading);
        fotaUpgrading = upgrading;
    }

    public static boolean isSwitchingMode() {
        Logger.d("GlobalFlags", "isSwitchingMode(), mSwitching:" + switchingMode);
        return switchingMode;
    }

    public static void setSwitchingMode(boolean switching) {
        Logger.d("GlobalFlags", "setSwitchingMode:q(), switching:" + switching);
        switchingMode = switching;
    }

    /**
     * Disabling lasts only until enableNewConnectProc or clearCacheFlags sets the flag back to
     * true.
     */
    public static void disableNewConnectProc() {
        newConnectProc = false;
    }

    public static void enableNewConnectProc() {
        newConnectProc = true;
    }

    /**
     * Reads the flag without logging; isNewConnectProc wraps it and logs at info level, not debug.
     */
    public static boolean getNewConnectProc() {
        return newConnectProc;
    }

    public static boolean isNewConnectProc() {
        boolean ret = getNewConnectProc();
        Logger.i("GlobalFlags",
                "isNewConnectProc(), ret:" + ret);
        return ret;
    }

    /**
     * Each reset goes through a setter, so clearing logs one line per flag besides its own; the
     * four flags are independent, so the order of the calls does not change the result.
     */
    public static void clearCacheFlags() {
        Logger.d("GlobalFlags", "clearCacheFlags()");
        enableNewConnectProc();
        setSwitchingMode(false);
        setFotaUpgrading(false);
        setUnbindClick(false);
    }
}
