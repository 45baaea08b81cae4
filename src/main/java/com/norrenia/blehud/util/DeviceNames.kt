/*
 * Maps a device's model to a display name; a null info or an unlisted model gives the text "null",
 * not a Kotlin null.
 */
package com.norrenia.blehud.util

import com.dorbevan.aibase.bean.BaseDeviceInfo
import com.dorbevan.aibase.bean.EquipModel

/**
 * 将设备信息映射为便于界面展示的设备名（HUD 系列归类，其余返回“null”）。
 */
object DeviceNames {
    fun getDeviceName(info: BaseDeviceInfo?): String = info?.let {
        when (it.equipModel) {
            EquipModel.MEEBOT_ONE -> "小蜜机器人"
            EquipModel.DEVICE_OBD -> "预测仪"
            EquipModel.C2_LITE_HUD -> "HUD青春版"
            EquipModel.BLUE_HUD -> "HUD"
            EquipModel.COMMON_BLUE_HUD -> when {
                // Tested before DM2, so a name holding both substrings is shown as HUD2C.
                it.deviceName.contains("2C") -> "HUD2C"
                it.deviceName.contains("DM2") -> "HUD DM2"
                else -> "HUD"
            }
            EquipModel.BLUE_HUD_TWO -> "HUD1S"
            EquipModel.BLUE_HUD_BT2 -> "HUD2"
            else -> "null"
        }
    } ?: "null"
}
