/*
 * Routes a chosen device or menu action to the screen that handles it, building an explicit Intent
 * and starting it from the held context. openDevice picks a launcher by the device's equipModel.
 * The OBD path then reads the stored VIN and history flag through HoneyHelper to choose the guide,
 * car or no-history screen. The view hooks are empty, so no state is kept between calls.
 */
package com.dorbevan.lanrovio.presenter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils

import com.dorbevan.aibase.bean.BaseDeviceInfo
import com.dorbevan.aibase.bean.EquipModel
import com.dorbevan.car.obd.activity.CarActivity
import com.dorbevan.car.obd.activity.OBDGuideActivity
import com.dorbevan.car.obd.activity.OBDNoHistoryActivity
import com.dorbevan.lanrovio.BtSetActivity
import com.dorbevan.lanrovio.StartupTaskRunner
import com.dorbevan.lanrovio.base.BasePresenter
import com.dorbevan.modules.ModuleRegistry
import com.dorbevan.car.obd.core.HoneyHelper

class DeviceLauncher(private val context: Context) : BasePresenter<Any>() {

    override fun onViewAttached() {}

    override fun onViewDetached() {}

    /**
     * A null device, or a model matching no branch, starts nothing. The HUD kinds are compared by
     * reference, while the other models are compared by their value string against the constant's
     * toString().
     */
    fun openDevice(deviceModel: BaseDeviceInfo?) {
        ModuleRegistry.hasRoutePlanModule()
        if (deviceModel != null) {
            // 蓝牙HUD类设备统一打开 BleHudActivity
            if (deviceModel.equipModel === EquipModel.COMMON_BLUE_HUD
                    || deviceModel.equipModel === EquipModel.BLUE_HUD
                    || deviceModel.equipModel === EquipModel.BLUE_HUD_TWO
                    || deviceModel.equipModel === EquipModel.BLUE_HUD_BT2) {
                // The device's deviceType is forwarded as the EXTRA_OPEN_FROM extra.
                openBleHud(deviceModel.deviceType)
            } else if (deviceModel.equipModel.value == EquipModel.MEEBOT_ONE.toString()) {
                openBtSetActivity()
            } else if (deviceModel.equipModel.value == EquipModel.DEVICE_OBD.toString()) {
                openObdEntry()
            } else if (deviceModel.equipModel.value == EquipModel.C2_LITE_HUD.toString()) {
                openMoreFunction(10)
            }
        }
    }

    private fun openBtSetActivity() {
        // The context must be an Activity here, or the cast throws ClassCastException.
        val intent = Intent(context as Activity, BtSetActivity::class.java)
        context.startActivity(intent)
    }

    private fun openObdEntry() {
        val obdHelper = HoneyHelper.getInstance()
        val vin2 = obdHelper.getCarVin(context)
        val obdName = obdHelper.getObdName(context)
        // Both of the first two branches lead to the same place, so only a non-empty VIN decides
        // the outcome; obdName never changes it.
        if (!TextUtils.isEmpty(vin2) && !TextUtils.isEmpty(obdName)) {
            openCarOrHistoryActivity()
        } else if (!TextUtils.isEmpty(vin2)) {
            openCarOrHistoryActivity()
        } else {
            // Reached when no VIN is stored, for example on first use.
            val intent = Intent(context as Activity, OBDGuideActivity::class.java)
            context.startActivity(intent)
        }
    }

    private fun openBleHud(fromCmd: Int) {
        val intent = Intent()
        // The target is named by package and class strings, so a typo fails only at runtime, when
        // no matching activity is found.
        intent.setClassName("com.dorbevan.lite", "com.norrenia.blehud.activity.BleHudActivity")
        intent.putExtra("EXTRA_OPEN_FROM", fromCmd)
        context.startActivity(intent)
    }

    fun openMoreFunction(fromCmd: Int) {
        ModuleRegistry.hasRoutePlanModule()
        val i = Intent()
        i.setClassName("com.dorbevan.lite", "com.dorbevan.lanrovio.MoreFunctionActivity")
        i.putExtra("function", fromCmd)
        // CLEAR_TOP clears any activities above an existing MoreFunctionActivity instance in the
        // task.
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        context.startActivity(i)
    }

    fun openAddDevice() {
        ModuleRegistry.hasRoutePlanModule()
        val i = Intent()
        i.setClassName("com.dorbevan.lite", "com.dorbevan.lanrovio.page.AddDeviceActivity")
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        context.startActivity(i)
    }

    private fun openCarOrHistoryActivity() {
        val intent: Intent
        // The history flag is read with the application from StartupTaskRunner, not with this
        // context.
        if (HoneyHelper.getInstance().getHistoryFlag(StartupTaskRunner.getApplication())) {
            intent = Intent(context as Activity, CarActivity::class.java)
        } else {
            intent = Intent(context as Activity, OBDNoHistoryActivity::class.java)
        }
        context.startActivity(intent)
    }
}
