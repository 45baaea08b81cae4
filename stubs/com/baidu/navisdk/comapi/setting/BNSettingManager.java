// Stand-in for the Baidu navigation SDK (no registry serves it): navigation settings (inert).
package com.baidu.navisdk.comapi.setting;

import android.content.Context;

public class BNSettingManager {
    private static BNSettingManager instance;

    public static synchronized BNSettingManager getInstance(Context context) {
        if (instance == null) {
            instance = new BNSettingManager();
        }
        return instance;
    }

    /**
     * Each setter here drops its value; the SDK stores these settings.
     */
    public void setNaviDayAndNightMode(int mode) {
    }

    public void setITSOnOff(boolean on) {
    }

    public void setNaviAlwaysBright(boolean bright) {
    }

    public void setOtherCameraSpeakEnable(boolean enable) {
    }

    public void setOverSpeedSpeakEnable(boolean enable) {
    }
}
