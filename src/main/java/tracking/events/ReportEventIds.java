/*
 * Gives this module's analytics events fixed names, each bound to a {key, name} pair from the
 * EventNames SystemEvents or DeviceEvents groups. Callers report through these fields. The source
 * entry decides which event is recorded, and the field name does not: for example,
 * switchStateEvent reports instantOil and firmwareCheckEvent reports deviceUpgradeFailed. Each
 * field holds the same array reference as its source entry.
 */
package tracking.events;

import com.dorbevan.lanrovio.analytics.EventNames.EventGroups.DeviceEvents;
import com.dorbevan.lanrovio.analytics.EventNames.EventGroups.SystemEvents;

/**
 * 外设埋点事件: {事件key, 事件名}, 与EventNames中外设、HUD设置的事件一致
 */
public class ReportEventIds {
    /**
     * Both modelEvent and bluetoothConnectEvent point to SystemEvents.hudConnected, so reporting
     * either one records the same event.
     */
    public static final String[] modelEvent = SystemEvents.hudConnected;
    public static final String[] deviceModelEvent = DeviceEvents.deviceGuide;
    public static final String[] bluetoothConnectEvent = SystemEvents.hudConnected;
    public static final String[] bluetoothReconnectEvent = DeviceEvents.deviceReconnect;
    public static final String[] disconnectEvent = DeviceEvents.deviceDisconnect;
    public static final String[] bindSourceEvent = DeviceEvents.deviceBind;
    public static final String[] firmwareUpdateEvent = DeviceEvents.deviceUpgradeStart;
    public static final String[] firmwareStatusEvent = DeviceEvents.deviceUpgradeFinish;
    public static final String[] firmwarePreUpdateEvent = DeviceEvents.deviceUpgradeDetail;
    /**
     * The five firmware fields map to the deviceUpgrade start, finish, detail, success and failed
     * entries in that order, whatever their field names say.
     */
    public static final String[] firmwareUpgradeResultEvent = DeviceEvents.deviceUpgradeSuccess;
    public static final String[] firmwareCheckEvent = DeviceEvents.deviceUpgradeFailed;
    public static final String[] obdInfoEvent = DeviceEvents.bt1sObdVersion;
    public static final String[] obdTypeEvent = DeviceEvents.bt2ObdVersion;
    public static final String[] obdInfoBt1Event = DeviceEvents.bt1ObdVersion;
    public static final String[] connectFailureEvent = DeviceEvents.deviceReconnectFailed;
    public static final String[] brightnessEvent = DeviceEvents.brightness;
    /**
     * Brightness and the fields from here on are the HUD setting events, and each one maps to a
     * DeviceEvents setting entry.
     */
    public static final String[] switchStateEvent = DeviceEvents.instantOil;
    public static final String[] stateChangeEvent = DeviceEvents.waterTemp;
    public static final String[] toggleEvent = DeviceEvents.musicName;
    public static final String[] switchOnEvent = DeviceEvents.obdDelay;
    public static final String[] featureStateEvent = DeviceEvents.minimal;
    public static final String[] statusFlagEvent = DeviceEvents.incomingCall;
    public static final String[] compensationEvent = DeviceEvents.speedCorrection;
    public static final String[] compensationRawEvent = DeviceEvents.lowSpeedCorrection;
    public static final String[] compensationLevelEvent = DeviceEvents.highSpeedCorrection;
}
