/*
 * Holds string keys shared with DuiCommandObserver: one topic name plus the command identifiers
 * that onCall matches exactly with TextUtils.equals, so each value must match the sender's string
 * character for character.
 */
package com.dorbevan.lanrovio.dui;

/**
 * Dui接口相关的常量
 */
public class DuiConstants {
    public static final String TOPIC_UPLOAD_LOCATION = "upload.location";


    /**
     * Command names checked by DuiCommandObserver.onCall; a command that matches none of these is
     * only logged there.
     */
    public static final String COMMON_COMMAND_EXIT = "com.dorbevan.common.exit";
    public static final String COMMON_COMMAND_CANCLE = "com.dorbevan.common.cancel";
    public static final String COMMON_COMMAND_MODE_DAY = "com.dorbevan.common.mode.day";
    public static final String COMMON_COMMAND_MODE_NIGHT = "com.dorbevan.common.mode.night";
    public static final String COMMON_COMMAND_MAP_ZOOMIN = "com.dorbevan.common.map.zoomin";
    public static final String COMMON_COMMAND_MAP_ZOOMOUT = "com.dorbevan.common.map.zoomout";
    public static final String COMMON_COMMAND_BRIGHTNESS_SET = "com.dorbevan.common.brightness.set";
    public static final String COMMON_COMMAND_VOLUME_SET = "com.dorbevan.common.volume.set";
    public static final String COMMON_COMMAND_VOLUME_UP = "com.dorbevan.common.volume.up";
    public static final String COMMON_COMMAND_VOLUME_DOWN = "com.dorbevan.common.volume.down";
}
