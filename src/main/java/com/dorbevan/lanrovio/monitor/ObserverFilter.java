/*
 * Holds the action strings an observer accepts, and Observable asks hasAction whether a
 * notification with a given action should reach that observer. The constructors and addAction
 * build the list, and the class also defines the action name constants to match against. Matching
 * is exact string equality, with no patterns or prefixes.
 */
package com.dorbevan.lanrovio.monitor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ObserverFilter {
    /**
     * List.contains compares with String.equals, so each lookup is linear in the number of actions
     * held.
     */
    private List<String> mActions;

    public ObserverFilter() {
        mActions = new ArrayList<>();
    }

    /**
     * Does not check for null, so a null action is stored; hasAction still rejects a null query,
     * so such an entry never matches.
     */
    public ObserverFilter(String action) {
        this();
        mActions.add(action);
    }

    /**
     * Adding an action already present leaves the list unchanged, so each action appears at most
     * once.
     */
    public void addAction(String action) {
        if (!mActions.contains(action)) {
            mActions.add(action);
        }
    }

    /**
     * Rejects null before searching, so a filtered observer is never notified for a null action; a
     * filter built with ACTION_WEATHER_DATA_CHANGE matches that exact string only.
     */
    public final boolean hasAction(String action) {
        return action != null && mActions.contains(action);
    }

    /**
     * Gives the same result as hasAction; both are final, so subclasses cannot change the matching
     * rule.
     */
    public final boolean matchAction(String action) {
        return hasAction(action);
    }

    /**
     * Returns the ArrayList's own iterator, so calling remove on it removes that action from this
     * filter.
     */
    public final Iterator<String> actionsIterator() {
        return mActions != null ? mActions.iterator() : null;
    }

    /**
     * Only the string value counts in matching, so the value a sender passes must equal the value
     * a filter holds character for character.
     */
    public static final String ACTION_DEFAULT_CHANGED = "com.observer.action.DEFAULT_CHANGED";

    // OBD相关监听事件
    public static final String ACTION_OBD_SPEED_CHANGED = "com.observer.action_OBD_SPEED_CHANGED";
    public static final String ACTION_CURRENT_SPEED_CHANGED = "com.observer.action.CURRENT_SPEED_CHANGED";
    public static final String ACTION_MAX_SPEED_CHANGED = "com.observer.action.MAX_SPEED_CHANGED";
    public static final String ACTION_OBD_CONNECTED = "com.observer.action_OBD_CONNECTED";
    public static final String ACTION_OBD_DISCONNECTED = "com.observer.action_OBD_DISCONNECED";
    public static final String ACTION_OBD_OIL_WEAR_CHANGED = "com.observer.action.OIL_WEAR_CHANGED";
    public static final String ACTION_OBD_ROTATE_SPEED_CHANGED = "com.observer.action.ROTATE_SPEED_CHANGED";
    public static final String ACTION_OBD_WATER_TTEMPERATURE_CHANGED = "com.observer.action.WATER_TTEMPERATURE_CHANGED";
    public static final String ACTION_OBD_ERROR_CHANGE = "com.observer.action_OBD_ERROR_CHANGED";
    public static final String ACTION_OBD_HISTORY_DATA_CHANGE = "com.observer.action.OBD_HISTORY_CHANGE";
    public static final String ACTION_OBD_STATISTICS_DATA_CHANGE = "com.observer.action.OBD_STATISTICS_CHANGE";
    // 指南针监听
    public static final String ACTION_COMPASS_DIRECTION_CHANGED = "com.observer.action.COMPASS_DIRECTION_CHANGED";


    // GPS卫星数监听事件
    public static final String ACTION_GPS_SATELLITESCOUNT_CHANGED = "com.observer.action.GPS_SATELLITESCOUNT_CHANGED";
    // FMTX发射状态监听
    public static final String ACTION_FMTX_STATE_CHANGE = "com.observer.action.FMTX_STATE_CHANGE";

    // 网络監聽
    public static final String ACTION_NETWORK_STATE_CHANGED = "com.observer.action.ACTION_NETWORK_STATE_CHANGED";
    public static final String ACTION_WIFI_SIGNAL_STRENGTH_STATE_CHANGED = "com.observer.action.WIFI_SIGNAL_STRENGTH_STATE_CHANGED";
    public static final String ACTION_WAP_SIGNAL_STRENGTH_STATE_CHANGED = "com.observer.action.ACTION_WAP_SIGNAL_STRENGTH_STATE_CHANGED";
    public static final String ACTION_BT_SPEAKER_CONNECT = "com.observer.action.BT_SPEAKER_CONNECT";
    public static final String ACTION_HOTPOT_STATE_CHANGED = "com.observer.action.HOTPOT_STATE_CHANGED";

    //监听唤醒方式
    public static final  String ACTION_WAKEUP_MODE_CHANGE = "com.observer.action.WAKEUP_MODE_CHANGE";
    // 限行数据更改
    public static final String ACTION_LIMIT_PLATE_DATA_CHANGE = "com.observer.action.LIMIT_PLATE_DATA_CHANGE";
    // 设备连接器更改
    public static final String ACTION_DEVICE_CONNECTOR_CHANGED = "com.observer.action.DEVICE_CONNECTOR_CHANGED";

    //  用于监听蓝牙受控设备电量变化
    public static final String ACTION_BLUETOOTH_INPUTDEV_BATTERY_CHANGE = "com.observer.action.BLUETOOTH_INPUTDEV_BATTERY_CHANGE";
    public static final String ACTION_WEATHER_DATA_CHANGE = "com.observer.action.WEATHER_DATA_CHANGE";

    //限速变化
    public static final String ACTION_LIMIT_SPEED_CHANGED = "com.observer.action.LIMIT_SPEED_CHANGED";

    //相机状态改变
    public static final String ACTION_CAMERA_MONITOR_CHANGED = "com.observer.action.CAMERA_MONITOR_CHANGED";

    //升级下载中
    public static final String ACTION_UPGRADE_DOWNLOAD_PROCESS = "com.observer.action.UPGRADE_DOWNLOAD_PROCESS";
    //升级下载错误
    public static final String ACTION_UPGRADE_DOWNLOAD_ERROR = "com.observer.action.UPGRADE_DOWNLOAD_ERROR";

}
