/*
 * Holds one shared BaseDeviceInfo that the static block fills with a name, the C2_LITE_HUD model
 * and an icon value. The getter returns that same instance, so any change a caller makes is seen
 * by every caller.
 */
package com.dorbevan.btmodule.util;

import com.dorbevan.aibase.bean.BaseDeviceInfo;
import com.dorbevan.aibase.bean.EquipModel;

public class HudDeviceHolder {

    private static BaseDeviceInfo hudDeviceInfo = new BaseDeviceInfo();



    static {
        hudDeviceInfo.setDeviceName("示例HUD青春版");
        hudDeviceInfo.setEquipModel(EquipModel.C2_LITE_HUD);
        hudDeviceInfo.setSmallIconUrl("ic_more_hud_youth_theme_day");
    }

    public static BaseDeviceInfo getHudDeviceInfo() {
        return hudDeviceInfo;
    }

}
