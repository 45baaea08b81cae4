/*
 * One shared instance sits between the default HUD module and the app. init makes it the module's
 * config listener, tryFastConnect connects a saved address with this object as callback, and the
 * notify callbacks keep the connecting flag and pass states to the HUD listener. The model number
 * lives in the companion's deviceModel, set by onStateChanged and put back to 0 on disconnect or
 * reset; byModel and its aliases branch on it. Speed ranges and widgets are rebuilt from stored
 * fields on each send, while the other settings go straight to the module.
 */
package com.norrenia.blehud

import android.Manifest
import android.app.Activity
import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.pm.PackageManager
import android.os.Build
import android.text.TextUtils
import com.dorbevan.aibase.AiBaseManager
import com.dorbevan.aibase.bean.BlueDeviceInfo
import com.dorbevan.aibase.common.Logger
import com.dorbevan.basepref.BasePrefProvider
import com.dorbevan.btmodule.manager.impl.BlueModuleManager
import com.dorbevan.btmodule.module.HudConnectCallback
import com.dorbevan.btmodule.module.hud.HudControl
import com.dorbevan.fastble.data.BleDevice
import com.dorbevan.hudble.HudConfig
import com.dorbevan.hudble.bean.NaviInfoBuilder
import com.dorbevan.hudble.bean.SpeedRange
import com.norrenia.blehud.model.HudStateEvent
import com.norrenia.blehud.model.HudStatusEvent
import com.norrenia.blehud.processor.DeviceBinder
import com.norrenia.blehud.processor.DeviceConfigProcessor
import com.norrenia.blehud.processor.DeviceVersionProcessor
import com.norrenia.blehud.util.toLevelIndex
import de.greenrobot.event.EventBus

/**
 * The app's link to a BLE HUD. It connects through the default HUD module, keeps the model the HUD
 * reports (4 = C2-BT1, 7 = C2-BT1S, 76/126 = C2-BT2, others = common HUD) and turns the settings
 * pages' choices into HUD commands. Device config and version reports go to the processors.
 */
class BluetoothHudManager private constructor() : HudConfigChangeAdapter(), HudConnectCallback {

    /**
     * Each listener is a single slot: setting replaces the previous one, clearing nulls it, and
     * its callbacks are skipped while it is null.
     */
    private var hudListener: BleDeviceListener? = null
    private var obdRtListener: HudDataListener? = null
    private var dumpLogListener: RomCallback? = null
    /**
     * appInForeground and btHudSwitch start true and gate tryFastConnect; connecting is true from
     * notifyConnecting until the next connect result or reset.
     */
    private var appInForeground = true
    private var btHudSwitch = true
    private var connecting = false
    private var bleDevice: BleDevice? = null
    private var showInstantOil = false
    private var showWaterTemp = false
    private var flipped = false

    /**
     * Looked up on each use, so calls go to whichever module BlueModuleManager holds as default at
     * that moment.
     */
    private val module: HudControl
        get() = BlueModuleManager.getInstance().defaultModule

    /**
     * Assigning sends the level to the HUD at once, and setLightMode, setLightLevel and
     * sendBrightnessConfig all go through this setter. The renamed JVM setter leaves the name
     * setLightMode free for the explicit function.
     */
    var lightMode = 0
        @JvmName("applyLightMode") set(value) {
            field = value
            module.setLight(value)
        }

    /**
     * Same pattern as lightMode: assigning sends the model, and the renamed setter leaves
     * setObdModel free.
     */
    var obdModel = 0
        @JvmName("applyObdModel") set(value) {
            field = value
            module.setObdModel(value)
        }

    fun setLightMode(mode: Int) {
        lightMode = mode
    }

    fun setObdModel(model: Int) {
        obdModel = model
    }

    /**
     * The property and both functions read the same module status; the getter is renamed so it
     * doesn't clash on the JVM with isHudConnected().
     */
    val isHudConnected: Boolean
        @JvmName("hudConnected") get() = module.connectStatus

    fun isHudConnected(): Boolean = module.connectStatus

    fun isConnected(): Boolean = isHudConnected()

    /**
     * Reads the companion's deviceModel, so it is false while that is 0.
     */
    val isBt2Model: Boolean
        get() = deviceModel == 76 || deviceModel == 126

    /**
     * Wires the HUD module's reports to this manager and the processors; run once at start-up.
     */
    fun init(context: Application) {
        // The processors get the context before this object becomes the config listener, whose
        // onDeviceConfig and onDeviceVersion pass reports to them.
        DeviceConfigProcessor.instance.init(context)
        DeviceVersionProcessor.instance.init(context)
        BleHudEdogManager.getInstance().init(context)
        BleHudEdogManager2.getInstance().init(context)
        module.setConfigListener(this)
    }

    fun getBleDevice(): BleDevice? = bleDevice

    fun setHudListener(listener: BleDeviceListener) {
        hudListener = listener
    }

    fun clearHudListener() {
        hudListener = null
    }

    fun setObdRtListener(listener: HudDataListener) {
        obdRtListener = listener
    }

    fun clearObdRtListener() {
        obdRtListener = null
    }

    fun setDumpLogListener(listener: RomCallback) {
        dumpLogListener = listener
    }

    fun clearDumpLogListener() {
        dumpLogListener = null
    }

    fun setAppInForeground(foreground: Boolean) {
        appInForeground = foreground
    }

    /**
     * Off stops reconnecting and drops the link.
     */
    fun setBtHudSwitch(enabled: Boolean) {
        btHudSwitch = enabled
        if (!enabled) {
            resetHudConnection()
        }
    }

    /**
     * Reconnects the last HUD (BT2, then 1S, then BT1, then common) while none is connected.
     */
    fun tryFastConnect() {
        // With no app context there are no saved addresses to read, so nothing happens.
        val context = AiBaseManager.getInstance().context ?: return
        val adapter = BluetoothAdapter.getDefaultAdapter()
        // Skips when switched off, in the background, mid-connect, already connected, or when
        // Bluetooth is missing or off.
        if (!btHudSwitch || !appInForeground || connecting || isHudConnected() || adapter == null || !adapter.isEnabled) {
            return
        }
        // The first saved address that is set and well-formed wins; e.g. an empty BT2 entry and a
        // valid 1S entry connect to the 1S. With none, it returns.
        val mac = listOf(
            BasePrefProvider.getHudBt2Mac(context), BasePrefProvider.getHud1sMac(context),
            BasePrefProvider.getHudMac(context), BasePrefProvider.getCommonHudMac(context)
        ).firstOrNull { !TextUtils.isEmpty(it) && BluetoothAdapter.checkBluetoothAddress(it) } ?: return
        Logger.i(TAG, "tryFastConnect $mac")
        // Passing this makes the module report the outcome through the notify callbacks below.
        module.connect(adapter.getRemoteDevice(mac), this)
    }

    fun refreshBluetooth() {
        if (!isHudConnected()) {
            tryFastConnect()
        }
    }

    /**
     * True when connected; otherwise starts a reconnect and returns false.
     */
    fun checkConnection(activity: Activity?): Boolean {
        // A false result does not wait for the reconnect; its outcome arrives later through
        // notifyConnected or notifyConnectFailed.
        if (isHudConnected()) {
            return true
        }
        tryFastConnect()
        return false
    }

    /**
     * Whether the app may talk to Bluetooth devices, which the Bluetooth firmware update needs.
     */
    fun checkPermission(activity: Activity): Boolean {
        // BLUETOOTH_CONNECT is the runtime permission from Android 12 (API 31) on; older versions
        // check the install-time BLUETOOTH permission.
        val permission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) Manifest.permission.BLUETOOTH_CONNECT else Manifest.permission.BLUETOOTH
        return activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED
    }

    fun resetHudConnection() {
        // Clears connecting so an attempt in progress no longer blocks tryFastConnect.
        connecting = false
        module.disconnectDevice()
    }

    fun reset() {
        resetHudConnection()
        // deviceModel is companion state shared by all callers, so byModel runs nothing until a
        // model is set again.
        deviceModel = 0
        bleDevice = null
    }

    /**
     * Stops a firmware transfer.
     */
    fun cancelUpgrade() {
        module.stopUpdate()
    }

    fun clearSettingsTimer() {
        connecting = false
    }

    fun onUserInfoUpdated() {
        DeviceBinder.requestUserInfo(AiBaseManager.getInstance().context)
    }

    fun setSpeedCorrection(index: Int) {
        module.setSpeedCorrection(index)
    }

    fun setLowSpeedCorrection(level: Int, percent: Int) {
        Logger.d(TAG, "setLowSpeedCorrection $level $percent%")
        // percent is only logged. Both levels are sent each time because one SpeedRange carries
        // low and high together.
        lowLevel = level
        sendSpeedRange()
    }

    fun setHighSpeedCorrection(level: Int, percent: Int) {
        Logger.d(TAG, "setHighSpeedCorrection $level $percent%")
        highLevel = level
        sendSpeedRange()
    }

    /**
     * Aliases that set the same low and high levels as the speed corrections.
     */
    fun setLowAlarmRange(level: Int, percent: Int) = setLowSpeedCorrection(level, percent)

    fun setAlarmRange(level: Int, percent: Int) = setHighSpeedCorrection(level, percent)

    /**
     * Last low and high levels sent, kept so changing one side resends the other unchanged.
     */
    private var lowLevel = 0
    private var highLevel = 0

    private fun sendSpeedRange() {
        // Only lowLevel and highLevel vary; the other SpeedRange arguments are the same on every
        // send.
        module.setSpeedCorrectionRange(SpeedRange(2, 0, 60, lowLevel, 0, 0, 0, 60, 255, highLevel))
    }

    /**
     * Sends the stored low and high speed corrections (C2-BT1 and 1S preferences).
     */
    fun sendPercentRange() {
        val context = AiBaseManager.getInstance().context
        // Both levels are replaced from preferences before sending, overwriting any set through
        // the correction setters.
        lowLevel = BasePrefProvider.getBleHudSpeedLow(context).toLevelIndex()
        highLevel = BasePrefProvider.getBleHudSpeedHigh(context).toLevelIndex()
        sendSpeedRange()
    }

    /**
     * Sends the stored low and high speed corrections (C2-BT2 preferences).
     */
    fun sendAlarmPercent() {
        val context = AiBaseManager.getInstance().context
        lowLevel = BasePrefProvider.getBleHud2SpeedLow(context).toLevelIndex()
        highLevel = BasePrefProvider.getBleHud2SpeedHigh(context).toLevelIndex()
        sendSpeedRange()
    }

    fun setLightLevel(level: Int) {
        lightMode = level
    }

    /**
     * Shows or hides the instant fuel use widget.
     */
    fun setHudMirrorMode(show: Boolean) {
        showInstantOil = show
        sendWidgets()
    }

    /**
     * Shows or hides the water temperature widget.
     */
    fun setHudDisplayMode(show: Boolean) {
        showWaterTemp = show
        sendWidgets()
    }

    private fun sendWidgets() {
        // Both flags go in every command, so toggling one resends the other's last value; true
        // sends 1, false 0, and the third argument is always 0.
        module.setWaterAndInstantOil(if (showWaterTemp) 1 else 0, if (showInstantOil) 1 else 0, 0)
    }

    fun setHudOrientation(flip: Boolean) {
        flipped = flip
        // setHudFlip can be called alone to resend the stored orientation, 1 for flipped and 0
        // otherwise.
        setHudFlip()
    }

    fun setHudFlip() {
        module.setScreenRotate(if (flipped) 1 else 0)
    }

    fun setDisplayMode(mode: Int) {
        module.setShowModelToDevice(mode, 0, 0)
    }

    fun setObdDelay(enabled: Boolean, delay: Int) {
        module.setObdDelay(enabled, delay)
    }

    fun sendBrightnessConfig(value: Int) {
        lightMode = value
    }

    fun sendContrastConfig(value: Int) {
        module.setStrength(value)
    }

    fun sendOffsetConfig(value: Int) {
        // Sends the raw value to the same rotate command that setHudFlip feeds with 0 or 1.
        module.setScreenRotate(value)
    }

    fun sendHudConfig(value: Int) {
        module.setShowModelToDevice(value, 0, 0)
    }

    fun displayText(text: String) {
        module.showMessage(text)
    }

    fun sendRawData(hex: String) {
        // The hex text goes to the module unchanged; send is an alias.
        module.sendHexString(hex)
    }

    fun send(hex: String) {
        sendRawData(hex)
    }

    override fun notifyConnecting(bluetoothDevice: BluetoothDevice?) {
        // State 1 is reported for connecting and 0 for failed or lost links; connecting set here
        // blocks tryFastConnect until a later callback clears it.
        connecting = true
        hudListener?.onConnectState(1)
    }

    override fun notifyConnected(bluetoothDevice: BluetoothDevice?) {
        connecting = false
        // Kept for getBleDevice; a null device leaves it null.
        bleDevice = bluetoothDevice?.let { BleDevice(it) }
        // Asks the HUD for its version and config as soon as the link is up.
        module.getDeviceVersion()
        module.getHudConfig()
        hudListener?.onDeviceConnected(BlueDeviceInfo().apply {
            macAddr = bluetoothDevice?.address
            bleName = bluetoothDevice?.name
        })
    }

    override fun notifyConnectFailed(bluetoothDevice: BluetoothDevice?, errorCode: Int) {
        connecting = false
        hudListener?.onConnectState(0)
    }

    override fun notifyDisconnected(bluetoothDevice: BluetoothDevice?, status: Int) {
        connecting = false
        // The model returns to 0, so byModel runs nothing and isBt2Model is false until
        // onStateChanged sets a model again.
        deviceModel = 0
        hudListener?.onConnectState(0)
    }

    override fun onResetConnecting() {
        connecting = false
    }

    override fun setConnectingState(isConnecting: Boolean) {
        connecting = isConnecting
    }

    override fun onDeviceVersion(version: Int, deviceVersion: String?, model: Int) {
        // The base handler runs first; the processor then gets the version, with a null text
        // passed as empty.
        super.onDeviceVersion(version, deviceVersion, model)
        DeviceVersionProcessor.instance.processVersion(version, deviceVersion ?: "", model)
    }

    override fun onDeviceConfig(hudConfig: HudConfig) {
        DeviceConfigProcessor.instance.onDeviceConfig(hudConfig)
    }

    override fun onOBDRTInfo(naviInfoBuilder: NaviInfoBuilder?) {
        obdRtListener?.onEvent(naviInfoBuilder)
    }

    override fun onDumpLogStart() {
        dumpLogListener?.onComplete()
    }

    override fun onDumpLogFailed() {
        dumpLogListener?.onFailure()
    }

    override fun onDumpLogFinish(path: String) {
        dumpLogListener?.onSuccess(path)
    }

    override fun onAdasBrakeMode(value: Int) {
        // Brake mode and strength both post a HudStatusEvent with the bare value; blind point
        // posts a HudStateEvent.
        EventBus.getDefault().post(HudStatusEvent(value))
    }

    override fun onAdasBrakeStrength(value: Int) {
        EventBus.getDefault().post(HudStatusEvent(value))
    }

    override fun onAdasBlindPoint(value: Int) {
        EventBus.getDefault().post(HudStateEvent(value))
    }

    override fun onOBDInfo(widgetId: String?, funId: Int) {
        Logger.d(TAG, "onOBDInfo $widgetId $funId")
    }

    override fun onOBDInfo(widgetId: String?, data: String?, funId: Int) {
        Logger.d(TAG, "onOBDInfo $widgetId $data $funId")
    }

    /**
     * Holder, BleHudCommandSender and the companion all return the same instance.
     */
    object Holder {
        @JvmStatic
        fun getInstance(): BluetoothHudManager = instance
    }

    object BleHudCommandSender {
        @JvmStatic
        fun getInstance(): BluetoothHudManager = instance
    }

    companion object {
        private const val TAG = "BluetoothHudManager"

        /**
         * Built once when the companion loads; the private constructor keeps every getter on this
         * one object.
         */
        @JvmField
        val instance = BluetoothHudManager()

        /**
         * The model number the connected HUD reported; 0 while none is connected.
         */
        @JvmField
        var deviceModel = 0

        @JvmStatic
        fun getInstance(): BluetoothHudManager = instance

        /**
         * Sets the model for every reader; e.g. onStateChanged(7) makes byModel run its C2-BT1S
         * action.
         */
        @JvmStatic
        fun onStateChanged(model: Int) {
            deviceModel = model
        }

        /**
         * These getters all return the same deviceModel.
         */
        @JvmStatic
        fun getDeviceType(): Int = deviceModel

        @JvmStatic
        fun getHudDeviceType(): Int = deviceModel

        @JvmStatic
        fun getDeviceModel(): Int = deviceModel

        @JvmStatic
        fun getDeviceInfo(): Int = deviceModel

        @JvmStatic
        fun getHudModel(): Int = deviceModel

        @JvmStatic
        fun getBleHud1SHelpPageId(): Int = deviceModel

        /**
         * Runs the action for the connected model: C2-BT1, C2-BT1S, common HUD or C2-BT2.
         */
        private fun byModel(bt1: () -> Unit, bt1s: () -> Unit, common: () -> Unit, bt2: () -> Unit) {
            // 0 means no HUD and runs nothing; e.g. 126 runs bt2, and any other nonzero value such
            // as 9 runs common.
            when (deviceModel) {
                0 -> Unit
                4 -> bt1()
                7 -> bt1s()
                76, 126 -> bt2()
                else -> common()
            }
        }

        /**
         * The wrappers below pass their actions to byModel in its order; those with three actions
         * pass an empty common action, so a common HUD runs nothing.
         */
        fun updateStates(bt1: () -> Unit, bt1s: () -> Unit, common: () -> Unit, bt2: () -> Unit) = byModel(bt1, bt1s, common, bt2)

        fun connectWithFallback(snd34: () -> Unit, snd15: () -> Unit, asmonew: () -> Unit, tc07: () -> Unit) =
            byModel(snd34, snd15, asmonew, tc07)

        fun runWhenReady(bt1: () -> Unit, bt1s: () -> Unit, bt2: () -> Unit) = byModel(bt1, bt1s, {}, bt2)

        fun runWithCallbacks(bt1: () -> Unit, bt1s: () -> Unit, bt2: () -> Unit) = byModel(bt1, bt1s, {}, bt2)

        fun runByDeviceType(bt1: () -> Unit, bt1s: () -> Unit, bt2: () -> Unit) = byModel(bt1, bt1s, {}, bt2)

        /**
         * Runs onIdle for model 4, onConnecting for 7 and onConnected for 76 or 126; the
         * connection state itself is not read.
         */
        fun observeConnection(onIdle: () -> Unit, onConnecting: () -> Unit, onConnected: () -> Unit) =
            byModel(onIdle, onConnecting, {}, onConnected)

        fun checkConnection(bt1: () -> Unit, bt1s: () -> Unit, bt2: () -> Unit) = byModel(bt1, bt1s, {}, bt2)

        fun withHudConnection(bt1: () -> Unit, bt1s: () -> Unit, bt2: () -> Unit) = byModel(bt1, bt1s, {}, bt2)

        fun setHudStateCallbacks(bt1: () -> Unit, bt1s: () -> Unit, bt2: () -> Unit) = byModel(bt1, bt1s, {}, bt2)

        fun registerCallbacks(bt1: () -> Unit, bt1s: () -> Unit, bt2: () -> Unit) = byModel(bt1, bt1s, {}, bt2)

        fun setStateCallbacks(bt1: () -> Unit, bt1s: () -> Unit, bt2: () -> Unit) = byModel(bt1, bt1s, {}, bt2)

        fun observeCallState(bt1: () -> Unit, bt1s: () -> Unit, bt2: () -> Unit) = byModel(bt1, bt1s, {}, bt2)
    }
}
