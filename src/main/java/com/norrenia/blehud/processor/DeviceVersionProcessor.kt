/*
 * Handles version and OBD reports from the HUD and tracks binding state through
 * DeviceStateManager. init must be called first: it stores the Application used by processVersion
 * and registers this object as a state listener. processVersion normalises the model number, saves
 * it, and notifies BluetoothHudManager and DeviceBinder. It then passes a call through a throttle,
 * letting BluetoothHudManager.connectWithFallback choose which variant callback runs a ROM update
 * check with its product key. The listener side clears isBinding once a HUD-type device reports
 * CONNECTED.
 */
package com.norrenia.blehud.processor

import android.app.Application
import com.blankj.utilcode.util.Utils
import com.dorbevan.aibase.bean.EquipModel
import com.dorbevan.aibase.common.Logger
import com.dorbevan.basepref.BasePrefProvider
import com.dorbevan.btmodule.manager.impl.DeviceStateManager
import com.norrenia.blehud.BleHudRomManager
import com.norrenia.blehud.BleHudRomManager2
import com.norrenia.blehud.Bt2ObdRomManager
import com.norrenia.blehud.BluetoothHudManager
import com.norrenia.blehud.HudRomManager

class DeviceVersionProcessor : DeviceStateManager.StateListener {

    private lateinit var context: Application
    /**
     * Built once, so every processVersion call shares the same throttle state.
     */
    private val debouncer: ((() -> Unit) -> Unit) = com.norrenia.blehud.util.throttle(2000)

    companion object {
        val instance: DeviceVersionProcessor = DeviceVersionProcessor()

        // Here it is only logged in processVersion and cleared in onStateChanged.
        var isBinding = false
            @JvmName("updateBinding") set

        fun setIsBinding(binding: Boolean) {
            isBinding = binding
        }

        // Written only by processVersion; it holds 0 until the first version report.
        var hudModel : Int = 0
            private set
    }

    fun init(context: Application) {
        this.context = context
        DeviceStateManager.getInstance().registerListener(this)
    }

    fun processVersion(version: Int, deviceVersion: String, model: Int) {
        Logger.d("DeviceVersionProcessor", "version :${version}--deviceVersion:${deviceVersion} --model：${model} binding:$isBinding")
        // Models 136 and 127 are stored and reported as 126; every other model passes through
        // unchanged.
        hudModel = if (model == 136 || model==127) {
            126
        } else {
            model
        }
        BasePrefProvider.setBleHudModel(context, hudModel)
        BluetoothHudManager.onStateChanged(hudModel)
        DeviceBinder.clickConnect(context)
        DeviceBinder.autoBind(context)
        // 打开瞬时油耗和水温
        if (!BleHudRomManager2.getInstance().isOldVersionNewer("1.30") && hudModel==4) {
            // Runs only for hudModel 4 when isOldVersionNewer("1.30") is false;
            // DeviceConfigProcessor later sends these two flags as the mirror and display modes.
            BasePrefProvider.setBlehudInstantOil(context, true)
            BasePrefProvider.setBlehudWaterTemp(context, true)
        }
        // 限流2秒
        debouncer {
            // Every callback except asmonew saves deviceVersion under a version preference and
            // asks a ROM manager to check for an update using a fixed product key.
            BluetoothHudManager.connectWithFallback(
                snd34 = {
                    BasePrefProvider.setBleHudVersion(context, deviceVersion)
                    HudRomManager.getInstance().checkUpdate(deviceVersion, context, "BTHUD0001")
                },
                snd15 = {
                    BasePrefProvider.setBleHudVersion(context, deviceVersion)
                    BleHudRomManager2.getInstance().checkRomUpdate(deviceVersion, context, "BTHUD0001S")
                },
                asmonew = {
                    // do nothing.
                },
                tc07 = {
                    BasePrefProvider.setBleHud2Version(context, deviceVersion)
                    val ver = when (model) {
                        // The key uses the raw model, not hudModel: a report with model 136 is
                        // stored as 126 but still checks WHBT2HUD0001.
                        136 -> "WHBT2HUD0001"
                        127 -> "BT2HUD0002"
                        else -> "BT2HUD0001"
                    }
                    BleHudRomManager.getInstance().checkRomUpdate(deviceVersion, context, ver)
                }
            )
        }
    }

    override fun onStateChanged(state: DeviceStateManager.DeviceState?) {
        // Each null check returns early, so states without device info or an equip model are
        // ignored.
        if(state==null) return
        if(state.deviceInfo==null) return
        if(state.deviceInfo!!.equipModel==null) return
        if (isHudDevice(state!!)){
            if (state.state == DeviceStateManager.DeviceState.State.CONNECTED){
                // Other states and non-HUD equip models leave isBinding unchanged.
                isBinding = false
            }
        }
    }
    private fun isHudDevice(state: DeviceStateManager.DeviceState): Boolean {
        return (state.deviceInfo!!.equipModel == EquipModel.BLUE_HUD
                || state.deviceInfo!!.equipModel == EquipModel.BLUE_HUD_TWO
               || state.deviceInfo!!.equipModel == EquipModel.BLUE_HUD_BT2
               || state.deviceInfo!!.equipModel == EquipModel.COMMON_BLUE_HUD)
    }
    override fun onStateRefreshed() {

    }

    fun processObd(obdId: String?, obdVersion: String?, obdType: Int, hudType: Int) {
        Logger.d("DeviceVersionProcessor", "processOBD, obdId :${obdId}--obdVersion:${obdVersion} --obdType：${obdType} --hudType：${hudType}")
        // hudType 127 maps to L3 and any other value to L2. obdId, obdVersion and obdType are only
        // logged; the request uses the saved OBD version and type, read through Utils.getApp()
        // rather than the context set by init.
        val hudVer = when (hudType) {
            127 -> "L3"
            else -> "L2"
        }
        val oldVer = BasePrefProvider.getBt2ObdVersion(Utils.getApp())
        val obdTp = BasePrefProvider.getObdType(Utils.getApp()).toString()
        Bt2ObdRomManager.requestObdVersion(oldVer,obdTp,hudVer)
    }
}
