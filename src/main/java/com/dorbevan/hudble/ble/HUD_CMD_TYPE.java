/*
 * Maps each Bluetooth command type to its one-byte code and finds the type for a received byte.
 */
package com.dorbevan.hudble.ble;

/**
 * 蓝牙命令类型
 */
public enum HUD_CMD_TYPE {
    CMD_READ((byte) 0x01),  //读数据，查询
    CMD_WRITE((byte) 0x02),  //写数据，消息，指令等
    CMD_STRING_ICON((byte) 0x03),  //文字广播命令，含有图标的ID
    CMD_STRING_NO_ICON((byte) 0x04),  //文字广播命令，不含有图标的ID
    CMD_BINARY((byte) 0x05),  //二进制数据传输
    CMD_BINARY_SERIES((byte) 0x06),  //连续二进制控制命令
    CMD_NAVI((byte) 0x07),  //导航信息
    CMD_CONFIG((byte) 0x08),  //控制设备命令配置
    CMD_PHONE_CALL((byte) 0x09), //通话
    CMD_CONFIG_QUERY((byte) 0x0A),//查询设备配置
    CMD_UPGRADE((byte) 0x0B), //升级命令。
    CMD_DEVICE_ID((byte) 0x0C), //设备ID。
    CMD_DISCONN((byte) 0x0D), //断开连接
    CMD_CRUISE((byte) 0x0E),
    CMD_MESSAGE((byte) 0x0F), //消息命令和导航消息命令
    CMD_OBD((byte) 0x10), //OBD命令
    CMD_APP_INFO((byte) 0x11), //APP信息命令
    CMD_IMAGE((byte) 0x12),//显示图片命令
    CMD_REBOOT((byte) 0x13),//重启蓝牙设备
    CMD_ADAS((byte) 0x16);//ADAS

    private byte value;

    HUD_CMD_TYPE(byte type) {
        this.value = type;
    }

    public byte getValue() {
        return value;
    }

    /**
     * Checks every constant in turn. A byte that no constant carries, such as 0x14 or 0x15, gives
     * null, so callers must check the result.
     */
    public static HUD_CMD_TYPE getEventByValue(byte value) {
        for (HUD_CMD_TYPE type : HUD_CMD_TYPE.values()) {
            if (value == type.getValue()) return type;
        }
        return null;
    }

}
