/*
 * Static checks for activation, one for whether it may happen and one for whether it already has.
 * Both read preferences through the application held by StartupTaskRunner.
 */
package com.dorbevan.lanrovio.active;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.common2.FeatureSwitch;
import com.dorbevan.basepref.BasePrefProvider;
import com.dorbevan.lanrovio.StartupTaskRunner;
import com.dorbevan.device.manager.DeviceManager;

public class AppStateChecker {

    /**
     * 判断是否可激活，满足任一条件即可：
     * 1. 未受限
     * 2. 连接车机
     * 3. 连接过HUD
     *
     * @return 是否可激活
     */
    public static boolean isEnableActive() {
        // The HUD value comes straight from FeatureSwitch.enabled, and on its own it makes the
        // method return true.
        boolean hudConnected = FeatureSwitch.enabled;
        boolean isNotLimit = BasePrefProvider.isNotLimit(StartupTaskRunner.getApplication());
        boolean hasDevice = DeviceManager.getInstance().hasDevices();
        Logger.d("ActiveDetect", "isEnableActive, hudConnected = " + hudConnected + ",isNotLimit = " + isNotLimit + ",hasDevice = " + hasDevice);

        // Any one true flag is enough; for example, with no devices and a limit set, an enabled
        // switch still gives true.
        return hasDevice || isNotLimit || hudConnected;
    }

    /**
     * 是否已激活: 本机或所连设备已授权(key_authed)
     */
    public static boolean isActive() {
        // Authorization of a connected device or of this device both count, and the second check
        // is skipped once the first is true.
        return BasePrefProvider.isAuthed(StartupTaskRunner.getApplication())
                || BasePrefProvider.isAuthedThis(StartupTaskRunner.getApplication());
    }
}
