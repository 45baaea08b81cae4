/*
 * Holds one process-wide static flag that picks between two frame formats. The head and tail byte
 * getters read the flag on every call, so the flag must be set before frames are built. Changes
 * are logged.
 */
package com.dorbevan.hudble;

import com.dorbevan.hudble.crossbitmap.HudLog;

public class Bt2ProtocolConfig {
    private static boolean bt2Protocol;

    public static void setBt2Protocol(boolean val) {
        bt2Protocol = val;
        HudLog.log("BtHUDConfig", "bt2Protocol: " + val);
    }

    public static boolean isBt2Protocol() {
        return bt2Protocol;
    }

    /**
     * With the flag true this returns the first constant; with it false (the default for a static
     * boolean) it returns the second. getTailByte follows the same choice.
     */
    public static byte getHeadByte() {
        return bt2Protocol ? (byte) 0x4C : (byte) 0x52;
    }

    public static byte getTailByte() {
        return bt2Protocol ? (byte) 0x4A : (byte) 0x64;
    }
}
