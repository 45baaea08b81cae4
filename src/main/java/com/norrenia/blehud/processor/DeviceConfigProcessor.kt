/*
 * Turns a configuration report from the HUD into a HudDeviceEvent, reconciles it with the settings
 * saved through BasePrefProvider, and posts the result on the default EventBus. init must run
 * first to supply the Application used for every preference read. onDeviceConfig copies the
 * HudConfig fields, then applyConfig replaces the light mode and speed correction with saved
 * values where they differ, sending each change to BluetoothHudManager, and then pushes the
 * model-specific alarm or percent settings. The event is posted only after that, so subscribers
 * see the saved values rather than the raw report.
 */
package com.norrenia.blehud.processor

import android.app.Application
import com.dorbevan.aibase.common.Logger
import com.dorbevan.basepref.BasePrefProvider
import com.dorbevan.hudble.HudConfig
import com.norrenia.blehud.BluetoothHudManager
import com.norrenia.blehud.model.HudDeviceEvent
import com.norrenia.blehud.util.fromLevelIndex
import com.norrenia.blehud.util.toLevelIndex
import de.greenrobot.event.EventBus

class DeviceConfigProcessor private constructor() {

    private var context: Application? = null

    companion object {
        private val TAG = "DeviceConfigProcessor"

        val instance: DeviceConfigProcessor = DeviceConfigProcessor()
    }

    fun init(context: Application) {
        this.context = context
    }

    fun onDeviceConfig(hudConfig: HudConfig) {
        Logger.e(TAG, "onDeviceConfig hudConfig:$hudConfig")
        val lightMode = hudConfig.theme
        // The device's autoBrightness field is used as the speed-correction level index, and
        // brightness is derived from it with fromLevelIndex.
        val speedCorrection = hudConfig.autoBrightness
        val angle = hudConfig.angle
        val light = hudConfig.light
        val volume = hudConfig.volume
        val event = HudDeviceEvent().apply {
            this.lightMode = lightMode
            this.speedCorrection = speedCorrection
            this.brightness = speedCorrection.fromLevelIndex()
            this.angle = angle
            this.light = light
            this.volume = volume
        }
        applyConfig(event)
        EventBus.getDefault().post(event)
    }

    private fun applyConfig(event: HudDeviceEvent) {
        // Starts from the first-generation preference keys; BT2 models switch to the separate
        // BleHud2 keys below.
        var lightMode = BasePrefProvider.getBleHudLight(context)
        var speedCorrection = BasePrefProvider.getBleHudSpeed(context)
        BasePrefProvider.isBlehudMinimalistStyle(context)
        var obdDelay = BasePrefProvider.isObdDelay(context)

        val isBt2 = BluetoothHudManager.instance.isBt2Model
        if (isBt2) {
            lightMode = BasePrefProvider.getBleHud2Light(context)
            speedCorrection = BasePrefProvider.getBleHud2Speed(context)
            BasePrefProvider.isBlehud2MinimalistStyle(context)
            obdDelay = BasePrefProvider.isObdDelay(context)
        }

        // The instant-oil and water-temp preferences are sent to the device as the mirror mode and
        // the display mode.
        val mirrorMode = BasePrefProvider.isBlehudInstantOil(context)
        val is12Percent = BasePrefProvider.isBlehudWaterTemp(context)

        if (event.lightMode != lightMode) {
            event.lightMode = lightMode
            BluetoothHudManager.instance.setLightMode(event.lightMode)
        }
        // The saved value is kept raw and compared as a level index; on a mismatch the device gets
        // the index while brightness keeps the raw saved value.
        if (event.speedCorrection != speedCorrection.toLevelIndex()) {
            event.speedCorrection = speedCorrection.toLevelIndex()
            BluetoothHudManager.instance.setSpeedCorrection(event.speedCorrection)
            event.brightness = speedCorrection
        }

        if (BluetoothHudManager.instance.isBt2Model) {
            BluetoothHudManager.instance.sendAlarmPercent()
            BluetoothHudManager.instance.setObdDelay(obdDelay, BasePrefProvider.getObdDelayTime(context))
        } else {
            BluetoothHudManager.instance.sendPercentRange()
        }
        // These three commands go out on every config report, whether or not anything changed.
        BluetoothHudManager.instance.setHudMirrorMode(mirrorMode)
        BluetoothHudManager.instance.setHudDisplayMode(is12Percent)
        BluetoothHudManager.instance.setHudFlip()
    }
}
