/*
 * Lists device models, each tagged with a string code. JSON uses the code, while Parcels carry the
 * ordinal, so both the codes and the constant order are part of stored formats. toEquipModel maps
 * a code back to its constant by linear scan.
 */
package com.dorbevan.aibase.bean;

import android.text.TextUtils;

/**
 * 设备机型
 */


public enum EquipModel {

    UNKNOWN("-1"),  // 未知
    MEEBOT_ONE("0"),    // MeeboOne
    MEEBOT_TWO("1"),    // MeeboTwo
    BLUE_TRUM("2"),
    BLUE_HUD("3"), // 有蓝牙的hud
    DEVICE_NEWMAN("4"), // 蓝牙设备 - 普通设备
    DEVICE_OBD("5"),    // OBD设备
    BLUE_HUD_TWO("6"),  // 蓝牙HUD
    COMMON_BLUE_HUD("7"),  // 普通蓝牙HUD
    C2_LITE_HUD("11"),  // HUD设备
    BLUE_HUD_BT2("12");  // BT2 设备



    EquipModel(String str) {
        this.val = str;
    }

    private String val;

    public String getValue() {
        return val;
    }

    /**
     * 将原始数据转为机型
     */
    public static EquipModel toEquipModel(String stub) {

        EquipModel[] types = values();
        for (EquipModel type : types) {

            // The match is exact on the string. A null, empty or unlisted code such as "8" finds
            // nothing, and the method returns null.
            if (TextUtils.equals(stub, type.getValue())) {
                return type;
            }
        }

        return null;
    }

    @Override
    public String toString() {
        return val;
    }
}
