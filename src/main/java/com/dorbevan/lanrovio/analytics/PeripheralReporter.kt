/*
 * Builds analytics events about a head-up display peripheral and its OBD data, and sends them
 * through the page analysis service. Each public method first checks that a context and the
 * service exist, then takes a map from buildBaseParams. That map holds a timestamp, model name,
 * Bluetooth name, MAC, serial and firmware version, all read from stored preferences. The method
 * then adds or overwrites its own keys and passes the map, with a two-part event id, to report.
 * modelNameFor and resolveMacAddress supply the derived fields, and the object keeps no mutable
 * state: every call builds a fresh map.
 */
package com.dorbevan.lanrovio.analytics

import android.content.Context
import android.text.TextUtils
import com.dorbevan.aibase.data.mmkv.UserInfoManager
import com.dorbevan.basepref.BasePrefProvider
import com.dorbevan.lanrovio.common.GlobalServices
import tracking.events.ReportEventIds

object PeripheralReporter {

    /**
     * These strings become the keys of the map passed to report, so editing one renames that field
     * in every event that uses it.
     */
    private const val FIELD_MODEL = "外设设备型号"
    private const val FIELD_BLUETOOTH_NAME = "外设蓝牙名称"
    private const val FIELD_MAC = "外设MAC地址"
    private const val FIELD_SN = "外设SN"
    private const val FIELD_VERSION = "外设固件版本"
    private const val FIELD_TIMESTAMP = "当前时间"
    private const val FIELD_RECONNECT_METHOD = "回连方式"
    private const val FIELD_RECONNECT_VALUE = "蓝牙名称"
    private const val FIELD_DISCONNECT_REASON = "断开原因"
    /**
     * Only reportDisconnect uses these two values, choosing between them with its normal flag.
     */
    private const val FIELD_DISCONNECT_VALUE_NORMAL = "正常"
    private const val FIELD_DISCONNECT_VALUE_BT_CLOSED = "蓝牙关闭"
    private const val FIELD_BIND_SOURCE = "访问来源"
    private const val FIELD_BIND_SOURCE_SUCCESS = "绑定成功页"
    private const val FIELD_BIND_SOURCE_DETAIL = "设备详情页"
    /**
     * This holds the same string as FIELD_VERSION, so both name one map entry. When a firmware
     * method writes it, the curVersion argument replaces the version that buildBaseParams read
     * from preferences.
     */
    private const val FIELD_FIRMWARE_CURRENT = "外设固件版本"
    private const val FIELD_FIRMWARE_NEW = "待升级固件版本"
    private const val FIELD_PHONE = "手机号"
    private const val FIELD_FAIL_REASON = "失败原因"
    private const val FIELD_BRIGHTNESS = "亮度"
    private const val FIELD_STATE = "状态"
    private const val FIELD_COMPENSATION = "补偿值"
    /**
     * The OBD methods use this key and FIELD_PHONE_NUMBER, while reportConnectFailure uses
     * FIELD_PHONE, so the phone number appears under different keys depending on the event.
     */
    private const val FIELD_USER_ID = "User ID"
    private const val FIELD_PHONE_NUMBER = "Phone Number"
    private const val FIELD_OBD_VERSION = "OBD 版本"
    private const val FIELD_OBD_ID = "OBD ID"
    private const val FIELD_OBD_TYPE = "OBD TYPE"

    /**
     * modelNameFor returns these display names, and the three OBD methods write them directly into
     * FIELD_MODEL.
     */
    private const val VALUE_MODEL_BT2 = "C2-BT2"
    private const val VALUE_MODEL_BT1S = "C2-BT1S"
    private const val VALUE_MODEL_BT1 = "C2-BT1"

    /**
     * Returns an empty map when context is null. Every caller in this object returns before
     * calling it with null, so from them the map is always filled. linkedMapOf keeps insertion
     * order, and a caller that later overwrites an existing key, such as FIELD_MODEL, keeps that
     * key in its original position.
     */
    private fun buildBaseParams(context: Context?, model: Int): MutableMap<String, String> {
        val params = linkedMapOf<String, String>()
        if (context != null) {
            // Milliseconds since the epoch as a decimal string, taken when the map is built.
            params[FIELD_TIMESTAMP] = System.currentTimeMillis().toString()
            // Named from the model code. Callers that don't overwrite FIELD_MODEL afterwards
            // (brightness, state, compensation events) report this name.
            params[FIELD_MODEL] = modelNameFor(model)
            // The Bluetooth name is read from preferences on every call, so it reflects whatever
            // was stored last and not a particular connection.
            params[FIELD_BLUETOOTH_NAME] = BasePrefProvider.getBleHudName(context)
            params[FIELD_MAC] = resolveMacAddress(context)
            // The serial key is always present, with an empty value.
            params[FIELD_SN] = ""
            // Only model 76 reads the second HUD version getter; every other code, including 4 and
            // 7, reads getBleHudVersion.
            val versionValue = when (model) {
                76 -> BasePrefProvider.getBleHud2Version(context)
                else -> BasePrefProvider.getBleHudVersion(context)
            }
            params[FIELD_VERSION] = versionValue
        }
        return params
    }

    /**
     * FIELD_MODEL takes the caller's string as is, but type still drives the base fields. For
     * example, type 76 with model "X" reports "X" together with the version from
     * getBleHud2Version.
     */
    fun reportModel(context: Context?, model: String, type: Int) {
        // Every public method returns silently when either check fails; the event is dropped, not
        // queued or retried.
        if (context == null || GlobalServices.getPageAnalyseService() == null) return
        val params = buildBaseParams(context, type)
        params[FIELD_MODEL] = model
        GlobalServices.getPageAnalyseService().report(
            context,
            ReportEventIds.modelEvent[0],
            ReportEventIds.modelEvent[1],
            params,
            false
        )
    }

    fun reportDeviceModel(context: Context?, model: Int) {
        if (context == null || GlobalServices.getPageAnalyseService() == null) return
        val params = buildBaseParams(context, model)
        val modelName = modelNameFor(model)
        // This writes the same name that buildBaseParams already stored for this model, so the map
        // is unchanged by it.
        params[FIELD_MODEL] = modelName
        GlobalServices.getPageAnalyseService().report(
            context,
            ReportEventIds.deviceModelEvent[0],
            ReportEventIds.deviceModelEvent[1],
            params,
            false
        )
    }

    /**
     * Connect and reconnect build identical maps, with the same fixed reconnect method value, and
     * differ only in the event id they send.
     */
    fun reportBluetoothConnect(context: Context?, model: Int) {
        if (context == null || GlobalServices.getPageAnalyseService() == null) return
        val params = buildBaseParams(context, model)
        params[FIELD_RECONNECT_METHOD] = FIELD_RECONNECT_VALUE
        params[FIELD_MODEL] = modelNameFor(model)
        GlobalServices.getPageAnalyseService().report(
            context,
            ReportEventIds.bluetoothConnectEvent[0],
            ReportEventIds.bluetoothConnectEvent[1],
            params,
            false
        )
    }

    fun reportBluetoothReconnect(context: Context?, model: Int) {
        if (context == null || GlobalServices.getPageAnalyseService() == null) return
        val params = buildBaseParams(context, model)
        params[FIELD_RECONNECT_METHOD] = FIELD_RECONNECT_VALUE
        params[FIELD_MODEL] = modelNameFor(model)
        GlobalServices.getPageAnalyseService().report(
            context,
            ReportEventIds.bluetoothReconnectEvent[0],
            ReportEventIds.bluetoothReconnectEvent[1],
            params,
            false
        )
    }

    fun reportDisconnect(context: Context?, normal: Boolean, model: Int) {
        if (context == null || GlobalServices.getPageAnalyseService() == null) return
        val params = buildBaseParams(context, model)
        // true gives FIELD_DISCONNECT_VALUE_NORMAL; false gives FIELD_DISCONNECT_VALUE_BT_CLOSED.
        params[FIELD_DISCONNECT_REASON] = if (normal) {
            FIELD_DISCONNECT_VALUE_NORMAL
        } else {
            FIELD_DISCONNECT_VALUE_BT_CLOSED
        }
        params[FIELD_MODEL] = modelNameFor(model)
        GlobalServices.getPageAnalyseService().report(
            context,
            ReportEventIds.disconnectEvent[0],
            ReportEventIds.disconnectEvent[1],
            params,
            false
        )
    }

    fun reportBindSource(context: Context?, source: Int, model: Int) {
        if (context == null || GlobalServices.getPageAnalyseService() == null) return
        val params = buildBaseParams(context, model)
        // Only source 2 maps to the detail page label; any other value, such as 0, 1 or 3, falls
        // back to the bind success page label.
        val value = when (source) {
            2 -> FIELD_BIND_SOURCE_DETAIL
            else -> FIELD_BIND_SOURCE_SUCCESS
        }
        params[FIELD_BIND_SOURCE] = value
        params[FIELD_MODEL] = modelNameFor(model)
        GlobalServices.getPageAnalyseService().report(
            context,
            ReportEventIds.bindSourceEvent[0],
            ReportEventIds.bindSourceEvent[1],
            params,
            false
        )
    }

    /**
     * Five firmware methods take the same two version strings and fill the map the same way,
     * differing only in event id. The current version overwrites the stored version (see
     * FIELD_FIRMWARE_CURRENT).
     */
    fun reportFirmwareUpdate(
        context: Context?,
        curVersion: String,
        pendingVersion: String,
        model: Int
    ) {
        if (context == null || GlobalServices.getPageAnalyseService() == null) return
        val params = buildBaseParams(context, model)
        params[FIELD_FIRMWARE_CURRENT] = curVersion
        params[FIELD_FIRMWARE_NEW] = pendingVersion
        params[FIELD_MODEL] = modelNameFor(model)
        GlobalServices.getPageAnalyseService().report(
            context,
            ReportEventIds.firmwareUpdateEvent[0],
            ReportEventIds.firmwareUpdateEvent[1],
            params,
            false
        )
    }

    fun reportFirmwareStatus(
        context: Context?,
        curVersion: String,
        pendingVersion: String,
        model: Int
    ) {
        if (context == null || GlobalServices.getPageAnalyseService() == null) return
        val params = buildBaseParams(context, model)
        params[FIELD_FIRMWARE_CURRENT] = curVersion
        params[FIELD_FIRMWARE_NEW] = pendingVersion
        params[FIELD_MODEL] = modelNameFor(model)
        GlobalServices.getPageAnalyseService().report(
            context,
            ReportEventIds.firmwareStatusEvent[0],
            ReportEventIds.firmwareStatusEvent[1],
            params,
            false
        )
    }

    fun reportFirmwarePreUpdate(
        context: Context?,
        curVersion: String,
        verBeforeUpdate: String,
        model: Int
    ) {
        if (context == null || GlobalServices.getPageAnalyseService() == null) return
        val params = buildBaseParams(context, model)
        params[FIELD_FIRMWARE_CURRENT] = curVersion
        // Here the pre-update version fills the pending-version slot, so this event reports it
        // under FIELD_FIRMWARE_NEW.
        params[FIELD_FIRMWARE_NEW] = verBeforeUpdate
        params[FIELD_MODEL] = modelNameFor(model)
        GlobalServices.getPageAnalyseService().report(
            context,
            ReportEventIds.firmwarePreUpdateEvent[0],
            ReportEventIds.firmwarePreUpdateEvent[1],
            params,
            false
        )
    }

    fun reportFirmwareUpgradeResult(
        context: Context?,
        curVersion: String,
        pendingVersion: String,
        model: Int
    ) {
        if (context == null || GlobalServices.getPageAnalyseService() == null) return
        val params = buildBaseParams(context, model)
        params[FIELD_FIRMWARE_CURRENT] = curVersion
        params[FIELD_FIRMWARE_NEW] = pendingVersion
        params[FIELD_MODEL] = modelNameFor(model)
        GlobalServices.getPageAnalyseService().report(
            context,
            ReportEventIds.firmwareUpgradeResultEvent[0],
            ReportEventIds.firmwareUpgradeResultEvent[1],
            params,
            false
        )
    }

    fun reportFirmwareCheck(
        context: Context?,
        curVersion: String,
        pendingVersion: String,
        model: Int
    ) {
        if (context == null || GlobalServices.getPageAnalyseService() == null) return
        val params = buildBaseParams(context, model)
        params[FIELD_FIRMWARE_CURRENT] = curVersion
        params[FIELD_FIRMWARE_NEW] = pendingVersion
        params[FIELD_MODEL] = modelNameFor(model)
        GlobalServices.getPageAnalyseService().report(
            context,
            ReportEventIds.firmwareCheckEvent[0],
            ReportEventIds.firmwareCheckEvent[1],
            params,
            false
        )
    }

    /**
     * C2-BT1S 上报
     */
    fun reportObdInfo(context: Context?, curVersion: String, curId: String) {
        if (context == null || GlobalServices.getPageAnalyseService() == null) return
        // Code 7 is fixed here, so the base map reads getBleHudVersion, and FIELD_MODEL is then
        // set to the BT1S name explicitly.
        val params = buildBaseParams(context, 7)
        params[FIELD_OBD_VERSION] = curVersion
        params[FIELD_OBD_ID] = curId
        // User id and phone number are read from UserInfoManager when the call is made, so an
        // event sent before login carries whatever that manager holds then.
        params[FIELD_USER_ID] = UserInfoManager.getInstance().uid
        params[FIELD_PHONE_NUMBER] = UserInfoManager.getInstance().phoneNumber
        params[FIELD_MODEL] = VALUE_MODEL_BT1S
        // The three OBD methods are the only ones in this object that pass true as the last
        // argument to report.
        GlobalServices.getPageAnalyseService().report(
            context,
            ReportEventIds.obdInfoEvent[0],
            ReportEventIds.obdInfoEvent[1],
            params,
            true
        )
    }

    /**C2-BT2 上报 */
    fun reportObdType(context: Context?, obdVersion: String?, curId: String, obdType: Int) {
        if (context==null || GlobalServices.getPageAnalyseService() == null) return
        // TextUtils.isEmpty is true for both null and "", so no OBD type event is sent without a
        // version. The other two OBD methods have no such check.
        if (TextUtils.isEmpty(obdVersion)) return
        val params = buildBaseParams(context, 76)
        // After the check above, obdVersion is non-null, so the empty fallback only satisfies the
        // nullable type.
        params[FIELD_OBD_VERSION] = obdVersion ?: ""
        params[FIELD_OBD_ID] = curId
        // The type goes out as a decimal string, for example 3 becomes "3".
        params[FIELD_OBD_TYPE] = Integer.toString(obdType)
        params[FIELD_USER_ID] = UserInfoManager.getInstance().uid
        params[FIELD_PHONE_NUMBER] = UserInfoManager.getInstance().phoneNumber
        params[FIELD_MODEL] = VALUE_MODEL_BT2
        GlobalServices.getPageAnalyseService().report(
            context,
            ReportEventIds.obdTypeEvent[0],
            ReportEventIds.obdTypeEvent[1],
            params,
            true
        )
    }

    //C2-BT1 上报
    fun reportObdInfoBt1(context: Context?, curVersion: String, curId: String) {
        if (context == null || GlobalServices.getPageAnalyseService() == null) return
        // Code 4 selects getBleHudVersion and, through modelNameFor, the BT1 name, which is then
        // written again explicitly.
        val params = buildBaseParams(context, 4)
        params[FIELD_OBD_VERSION] = curVersion
        params[FIELD_OBD_ID] = curId
        params[FIELD_USER_ID] = UserInfoManager.getInstance().uid
        params[FIELD_PHONE_NUMBER] = UserInfoManager.getInstance().phoneNumber
        params[FIELD_MODEL] = VALUE_MODEL_BT1
        GlobalServices.getPageAnalyseService().report(
            context,
            ReportEventIds.obdInfoBt1Event[0],
            ReportEventIds.obdInfoBt1Event[1],
            params,
            true
        )
    }

    fun reportConnectFailure(
        context: Context?,
        phoneNumber: String,
        reason: String,
        model: Int
    ) {
        if (context == null || GlobalServices.getPageAnalyseService() == null) return
        val params = buildBaseParams(context, model)
        // The caller supplies the phone number here, unlike the OBD events, which read it from
        // UserInfoManager.
        params[FIELD_PHONE] = phoneNumber
        params[FIELD_FAIL_REASON] = reason
        params[FIELD_MODEL] = modelNameFor(model)
        GlobalServices.getPageAnalyseService().report(
            context,
            ReportEventIds.connectFailureEvent[0],
            ReportEventIds.connectFailureEvent[1],
            params,
            false
        )
    }

    fun reportBrightness(context: Context?, value: String, model: Int) {
        if (context == null || GlobalServices.getPageAnalyseService() == null) return
        // This and the state and compensation methods below never overwrite FIELD_MODEL, so the
        // name comes from modelNameFor. An unknown code such as 0 is therefore reported as the BT1
        // name.
        val params = buildBaseParams(context, model)
        params[FIELD_BRIGHTNESS] = value
        GlobalServices.getPageAnalyseService().report(
            context,
            ReportEventIds.brightnessEvent[0],
            ReportEventIds.brightnessEvent[1],
            params,
            false
        )
    }

    fun reportSwitchState(context: Context?, isOpen: Boolean, model: Int) {
        if (context == null || GlobalServices.getPageAnalyseService() == null) return
        val params = buildBaseParams(context, model)
        // Four methods map a boolean to these same two literal labels; only the event id differs
        // among them.
        params[FIELD_STATE] = if (isOpen) "\u5f00" else "\u5173"
        GlobalServices.getPageAnalyseService().report(
            context,
            ReportEventIds.switchStateEvent[0],
            ReportEventIds.switchStateEvent[1],
            params,
            false
        )
    }

    fun reportStateChange(context: Context?, isOpen: Boolean, model: Int) {
        if (context == null || GlobalServices.getPageAnalyseService() == null) return
        val params = buildBaseParams(context, model)
        params[FIELD_STATE] = if (isOpen) "\u5f00" else "\u5173"
        GlobalServices.getPageAnalyseService().report(
            context,
            ReportEventIds.stateChangeEvent[0],
            ReportEventIds.stateChangeEvent[1],
            params,
            false
        )
    }

    fun reportToggle(context: Context?, isOpen: Boolean, model: Int) {
        if (context == null || GlobalServices.getPageAnalyseService() == null) return
        val params = buildBaseParams(context, model)
        params[FIELD_STATE] = if (isOpen) "\u5f00" else "\u5173"
        GlobalServices.getPageAnalyseService().report(
            context,
            ReportEventIds.toggleEvent[0],
            ReportEventIds.toggleEvent[1],
            params,
            false
        )
    }

    fun reportSwitchOn(context: Context?, switchValue: Int, model: Int) {
        if (context == null || GlobalServices.getPageAnalyseService() == null) return
        val params = buildBaseParams(context, model)
        // Only switchValue 2 gives the first label; any other value, including 0, 1 or 3, gives
        // the second.
        params[FIELD_STATE] = if (switchValue == 2) "\u5f00" else "\u5173"
        GlobalServices.getPageAnalyseService().report(
            context,
            ReportEventIds.switchOnEvent[0],
            ReportEventIds.switchOnEvent[1],
            params,
            false
        )
    }

    fun reportFeatureState(context: Context?, isOpen: Boolean, model: Int) {
        if (context == null || GlobalServices.getPageAnalyseService() == null) return
        val params = buildBaseParams(context, model)
        params[FIELD_STATE] = if (isOpen) "\u5f00" else "\u5173"
        GlobalServices.getPageAnalyseService().report(
            context,
            ReportEventIds.featureStateEvent[0],
            ReportEventIds.featureStateEvent[1],
            params,
            false
        )
    }

    fun reportStatusFlag(context: Context?, status: Boolean, model: Int) {
        if (context == null || GlobalServices.getPageAnalyseService() == null) return
        val params = buildBaseParams(context, model)
        // Unlike the other state events, this one sends "true" or "false" under FIELD_STATE
        // instead of the two labels.
        params[FIELD_STATE] = status.toString()
        GlobalServices.getPageAnalyseService().report(
            context,
            ReportEventIds.statusFlagEvent[0],
            ReportEventIds.statusFlagEvent[1],
            params,
            false
        )
    }

    fun reportCompensation(context: Context?, value: Int, model: Int) {
        if (context == null || GlobalServices.getPageAnalyseService() == null) return
        val params = buildBaseParams(context, model)
        // The compensation value is sent as a signed decimal string, for example -5 becomes "-5".
        // The three compensation methods differ only in event id.
        params[FIELD_COMPENSATION] = value.toString()
        GlobalServices.getPageAnalyseService().report(
            context,
            ReportEventIds.compensationEvent[0],
            ReportEventIds.compensationEvent[1],
            params,
            false
        )
    }

    fun reportCompensationRaw(context: Context?, value: Int, model: Int) {
        if (context == null || GlobalServices.getPageAnalyseService() == null) return
        val params = buildBaseParams(context, model)
        params[FIELD_COMPENSATION] = value.toString()
        GlobalServices.getPageAnalyseService().report(
            context,
            ReportEventIds.compensationRawEvent[0],
            ReportEventIds.compensationRawEvent[1],
            params,
            false
        )
    }

    fun reportCompensationLevel(context: Context?, value: Int, model: Int) {
        if (context == null || GlobalServices.getPageAnalyseService() == null) return
        val params = buildBaseParams(context, model)
        params[FIELD_COMPENSATION] = value.toString()
        GlobalServices.getPageAnalyseService().report(
            context,
            ReportEventIds.compensationLevelEvent[0],
            ReportEventIds.compensationLevelEvent[1],
            params,
            false
        )
    }

    // First non-empty stored MAC address, the BT2 one taking precedence.
    private fun resolveMacAddress(context: Context): String {
        // All four stored addresses are read on every call, even when the first check already
        // succeeds.
        val hud1 = BasePrefProvider.getPrevBleHudMac(context)
        val hud1s = BasePrefProvider.getPrevBleHud1SMac(context)
        val hud = BasePrefProvider.getCommonBleHudMac(context)
        val hud2 = BasePrefProvider.getBt2HudMac(context)
        // After BT2, the order is previous HUD, then the 1S address, then the common address. If
        // all four are empty, the result is "".
        return if (hud2 != "") {
            hud2
        } else if (hud1 != "") {
            hud1
        } else if (hud1s != "") {
            hud1s
        } else if (hud != "") {
            hud
        } else {
            ""
        }
    }

    /**
     * Codes 4, 7 and 76 each have a name. Any other code, for example 0 or 5, falls through to the
     * BT1 name, so it cannot be told apart from code 4 in reports.
     */
    private fun modelNameFor(model: Int): String {
        return when (model) {
            76 -> VALUE_MODEL_BT2
            7 -> VALUE_MODEL_BT1S
            4 -> VALUE_MODEL_BT1
            else -> VALUE_MODEL_BT1
        }
    }
}
