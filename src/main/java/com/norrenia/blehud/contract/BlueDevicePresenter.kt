/*
 * Drives a Bluetooth HUD settings screen. It reads stored brightness, speed thresholds, firmware
 * version and help text from preferences and pushes them to the view. It also reacts to scan and
 * connection callbacks from BluetoothHudManager and to EventBus events carrying HUD state,
 * firmware and OBD versions. onViewCreated must run before any other view update, because it fills
 * the view field that the other methods dereference with !!. Removing a device is a chain: confirm
 * dialog, token fetch, server unbind, user-info refresh, then a local preference reset and
 * finishing the host activity.
 */
package com.norrenia.blehud.contract

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.widget.Toast
import com.blankj.utilcode.util.NetworkUtils
import com.dorbevan.account.token.TokenManager
import com.dorbevan.account.userinfo.UserInfoHandler
import com.dorbevan.account.userinfo.UserInfoRequest
import com.dorbevan.aibase.bean.BlueDeviceInfo
import com.dorbevan.aibase.common.Logger
import com.dorbevan.aibase.data.mmkv.UserInfoManager
import com.dorbevan.aibase.http.http.HttpRequestSender
import com.dorbevan.aibase.http.http.ResultCallback
import com.dorbevan.aibase.toast.ToastUtil
import com.dorbevan.basepref.BasePrefProvider
import com.dorbevan.lanrovio.base.VoicePresenter
import com.dorbevan.lanrovio.event.ConnectedState
import com.dorbevan.lanrovio.ui.widget.ConfirmDialog
import com.dorbevan.lanrovio.ui.widget.LoadingProgressDialog
import com.dorbevan.device.manager.DeviceManager
import com.norrenia.blehud.BleDeviceListener
import com.norrenia.blehud.BleHudRomManager
import com.norrenia.blehud.BluetoothHudManager
import com.norrenia.blehud.R
import com.norrenia.blehud.model.BleHudVersion
import com.norrenia.blehud.model.HudDeviceEvent
import com.norrenia.blehud.model.ObdVersion
import de.greenrobot.event.EventBus
import java.lang.ref.Reference
import java.lang.ref.WeakReference

/**
 * Presents to a view typed as BleSettingsContract.SettingsPresenter, and implements
 * BleDeviceListener so BluetoothHudManager can call it directly.
 */
class BlueDevicePresenter(context: Context) : VoicePresenter<BleSettingsContract.SettingsPresenter>(), BleSettingsContract.SettingsView, BleDeviceListener {
    /**
     * Held weakly, so each get() may return null once the context is gone. showUnbindDialog and
     * clearDeviceData assume it is still alive, and clearDeviceData also requires it to be an
     * Activity.
     */
    private val containerRef: Reference<Context> = WeakReference<Context>(context)

    /**
     * Shown during unbind and dismissed on every outcome of the token, unbind and user-info steps;
     * dismissProgress lets callers close it as well.
     */
    private var progressDialog: LoadingProgressDialog? = LoadingProgressDialog(context, R.style.ProgressDialog, false)
    /**
     * Null until showUnbindDialog builds it, and each call replaces the earlier instance.
     */
    private var dialog: ConfirmDialog? = null

    private var view: BleSettingsContract.SettingsPresenter? = null


    private var deviceInfo: BlueDeviceInfo? = null

    /**
     * Only written by setBrightness; the methods below read brightness from preferences instead.
     */
    private var brightness = 126

    fun getDialog(): ConfirmDialog?{
        return dialog
    }
    fun setBrightness(brightness: Int){
        this.brightness = brightness
    }
    /**
     * Supplies the label, the title and the unbind target; when null, confirming removal does
     * nothing beyond closing the dialog.
     */
    fun setDeviceInfo(deviceInfo: BlueDeviceInfo?){
        this.deviceInfo = deviceInfo
    }

    override fun onViewAttached() {
        super.onViewAttached()
        // Registration lets the onEventMainThread overloads receive events; in greenrobot EventBus
        // that method name means delivery on the main thread.
        EventBus.getDefault().register(this)
    }

    override fun onViewDetached() {
        super.onViewDetached()
        EventBus.getDefault().unregister(this)
       // Drops this presenter as HUD listener so manager callbacks stop reaching a detached view.
       BluetoothHudManager.instance.clearHudListener()
    }
    override fun onViewCreated() {
        super.onViewCreated()
        // Every later view!! depends on this assignment.
        view = viewRef.get()
        view!!.setPresenter(this)
        // Registered after view is set, so manager callbacks find a view to update.
        BluetoothHudManager.instance.setHudListener(this)
    }

    fun updateView(){
        BluetoothHudManager.instance.cancelUpgrade()
        var connected = BluetoothHudManager.instance.isConnected()
        // connected starts from isConnected and can only be lowered here: the idle and connecting
        // handlers force false, while the connected handler keeps it. For example, isConnected
        // true with a connecting state gives false, so the controls are disabled.
        BluetoothHudManager.observeConnection(
            onIdle = { connected = false },
            onConnecting = { connected = false },
            onConnected = { }
        )
        val brightness = BasePrefProvider.getBleHud2Light(containerRef.get())
        view!!.setEnabledWithLevel(connected, brightness)
        val speed = BasePrefProvider.getBleHud2Speed(containerRef.get())
        val lowSpeed = BasePrefProvider.getBleHud2SpeedLow(containerRef.get())
        val highSpeed = BasePrefProvider.getBleHud2SpeedHigh(containerRef.get())
        view!!.setEnabledWithRgb(connected, speed,  lowSpeed, highSpeed)
        view!!.setEnabled(connected)
        view!!.setActive(connected)

        // The label and title change only for non-empty names, so a null deviceInfo leaves
        // whatever the view already shows.
        if (!TextUtils.isEmpty( deviceInfo?.bleName)) {
            view!!.setLabel(deviceInfo?.bleName!!)
        }
        if (!TextUtils.isEmpty(deviceInfo?.deviceName)) {
            view!!.setTitle(deviceInfo?.deviceName.toString())
        }
        // A stored "1.2" shows as "V1.2"; a missing or empty version clears the text.
        val version: String?  = BasePrefProvider.getBleHud2Version(containerRef.get())
        if (!TextUtils.isEmpty(version)) {
            view!!.showText("V$version")
        }else{
            view!!.showText("")
        }
        val summar = BasePrefProvider.getBleHudBt2HelpPage(containerRef.get())
        view!!.setSummary(summar)

        // Logs the local preference brightness, which shadows the field of the same name.
        Logger.d(TAG, "enter bleSetFrag --light:${brightness}--speed:${speed}")
    }

    /**
     * Only a successful unbind continues to requestUserInfo. An unbind failure shows a toast and
     * closes the progress dialog, while logout or a token error only closes the dialog, leaving
     * local data untouched.
     */
    fun unbindDevice(deviceInfo: BlueDeviceInfo) {
        TokenManager.getInstance().getToken2(object : TokenManager.TokenListener2 {
            override fun onTokenReceived(token: String) {
                DeviceManager.getInstance()
                    .unbindDevice(deviceInfo, object : DeviceManager.UnbindCallback {
                        override fun onSuccess() {
                            Logger.d(TAG, "unbindDevice() onSuccess")
                            requestUserInfo()
                        }

                        override fun onFailure(errorCode: Int, errorStr: String) {
                            ToastUtil.showLong(R.string.dev_remove_fail)
                            progressDialog?.dismiss()
                            Logger.d(TAG, "unbindDevice onError, errorCode:$errorCode  + , errorStr:$errorStr")
                        }
                    })
            }

            override fun onLogout(code: Int) {
                Logger.d(TAG, "doLogout() called with: code = [$code]")
                progressDialog?.dismiss()
            }

            override fun onTokenError(code: Int) {
                Logger.d(TAG, "onError() called with: code = [$code]")
                progressDialog?.dismiss()
            }
        })
    }

    fun requestUserInfo() {
        val userId = UserInfoManager.getInstance().accountId
        Logger.d(TAG, "doRequestUserinfo")
        // Refreshes the account's user info after unbind; both outcomes lead to clearDeviceData.
        HttpRequestSender.send<UserInfoHandler>(UserInfoRequest(containerRef.get(), userId), object : ResultCallback<UserInfoHandler>() {
            override fun onSuccess(data: UserInfoHandler, cached: Boolean) {
                Logger.d(TAG, "doRequestUserinfo onSuccess")
                // Local device data is cleared once the user info refresh ends, whether it
                // succeeds or fails, since the unbind has already happened.
                clearDeviceData()
                progressDialog?.dismiss()
            }

            override fun onError( statusCode: Int) {
                Logger.d(TAG, "doRequestUserinfo onFailure code:$statusCode")
                clearDeviceData()
                progressDialog?.dismiss()
            }
        })
    }


    /**
     * Clears the stored HUD state: the active flag, MAC, name, firmware and OBD versions, and sets
     * the OBD type to -1. It also resets the connection, shows a toast and finishes the context
     * cast to an Activity, ending the screen.
     */
    fun clearDeviceData() {
        Logger.d(TAG, "doClear")
        BasePrefProvider.setBleHudActive(containerRef.get(), false)
        BasePrefProvider.setBt2HudMac(containerRef.get(), "")
        BasePrefProvider.writeBleHud2Name(containerRef.get(), "")
        BluetoothHudManager.instance.resetHudConnection()
        BasePrefProvider.setBleHud2Version(containerRef.get(), "")
        BasePrefProvider.setBlehudNewVersion(containerRef.get(), "")
        BasePrefProvider.setObdType(containerRef.get(), -1)
        BasePrefProvider.setBt2ObdVersion(containerRef.get(), "")
        Toast.makeText(containerRef.get(), R.string.dev_removed, Toast.LENGTH_LONG).show()
        BasePrefProvider.setBlehudNewVersion(containerRef.get(), "")
        (containerRef.get() as Activity).finish()
    }


    fun dismissProgress(){
        progressDialog?.dismiss()
    }
    /**
     * 蓝牙连接成功
     */
    override fun onDeviceFound(config: BlueDeviceInfo) {
        Logger.d(TAG, "onConnectSuccess:$config")
        // Starts from true because a device was just reported, but the observer can still lower it
        // while the connection is idle or connecting.
        var connected = true
        BluetoothHudManager.observeConnection(
            onIdle = { connected = false },
            onConnecting = { connected = false },
            onConnected = { }
        )
        view!!.setEnabled(connected)
        view!!.setLabel(config.bleName)
        // Broadcasts the computed state so other subscribers follow the same connection status as
        // this screen.
        EventBus.getDefault().post(ConnectedState(connected))

        val brightness = BasePrefProvider.getBleHud2Light(containerRef.get())
        view!!.setEnabledWithLevel(connected, brightness)
        val speed = BasePrefProvider.getBleHud2Speed(containerRef.get())
        val lowSpeed = BasePrefProvider.getBleHud2SpeedLow(containerRef.get())
        val highSpeed = BasePrefProvider.getBleHud2SpeedHigh(containerRef.get())
        view!!.setEnabledWithRgb(connected, speed,  lowSpeed, highSpeed)
        view!!.setActive(connected)
    }


    override fun onScanStart() {
    }

    /**
     * The scanning state is shown when the scan stops, since onScanStart does nothing.
     */
    override fun onScanStop() {
        view!!.showScanning()
    }


    override fun onDeviceConnected(info: BlueDeviceInfo?) {
        view!!.setConnectingText()
    }

    /**
     * The code argument is not read: every call disables all controls and broadcasts
     * ConnectedState(false), while still showing the stored brightness and speeds.
     */
    override fun onConnectState(code: Int) {
        view!!.setEnabled(false)
        EventBus.getDefault().post(ConnectedState(false))

        val brightness = BasePrefProvider.getBleHud2Light(containerRef.get())
        view!!.setEnabledWithLevel(false, brightness)
        val speed = BasePrefProvider.getBleHud2Speed(containerRef.get())
        val lowSpeed = BasePrefProvider.getBleHud2SpeedLow(containerRef.get())
        val highSpeed = BasePrefProvider.getBleHud2SpeedHigh(containerRef.get())
        view!!.setEnabledWithRgb(false, speed,  lowSpeed, highSpeed)
        Logger.d(TAG, "onConnectError")
        view!!.setActive(false)
    }

    /**
     * A null event is ignored. Level drives the brightness slider and the red channel drives
     * speed, while the low and high thresholds still come from preferences. Flags compare exact
     * values: mode 0x02 selects and 0x01 sets flag and checked, so mode 0x01 gives
     * setSelected(false).
     */
    fun onEventMainThread(hudDevice: HudDeviceEvent?) {
        if (hudDevice != null) {
            Logger.i(TAG, "onEventMainThread HudDevice:$hudDevice")
            val brightness = hudDevice.level
            val speed = hudDevice.red
            val lowSpeed = BasePrefProvider.getBleHud2SpeedLow(containerRef.get())
            val highSpeed = BasePrefProvider.getBleHud2SpeedHigh(containerRef.get())
            view!!.setEnabledWithRgb(true, speed,  lowSpeed, highSpeed)
            view!!.setLevel(brightness)
            view!!.setSelected(hudDevice.mode == 0x02)
            view!!.showFlag(hudDevice.flag == 0x01)
            view!!.setChecked(hudDevice.checked == 0x01)
        }
    }


    fun onEventMainThread(bleHudVersion: BleHudVersion) {
        Logger.i(TAG, "onEventMainThread BleHudVersion:$bleHudVersion")
        val version = bleHudVersion.version
        view!!.showText("V$version")
        // Requires a live context because of !!. The needsUpdate result controls visibility, and
        // the raw version, without the "V" prefix, becomes the hint.
        val hasUpgrade = BleHudRomManager.getInstance().needsUpdate(containerRef.get()!!)
        view!!.setVisible(hasUpgrade)
        view!!.setHint(version)
    }

    fun onEventMainThread(obdVersion: ObdVersion) {
        Logger.i(TAG, "onEventMainThread ObdVersionBean:$obdVersion")
        // A version "3" with type 1 gives setLabelWithLevel("V3", 1); an empty version gives an
        // empty label with the same type.
        val version: String =
            if (!TextUtils.isEmpty(obdVersion.version)) "V" + obdVersion.version else ""
        view!!.setLabelWithLevel(version, obdVersion.type)
    }


    /**
     * Builds and configures the removal confirmation; nothing here calls show, so the caller
     * displays it through getDialog.
     */
    fun showUnbindDialog() {
        dialog = ConfirmDialog(containerRef.get()!!, com.dorbevan.lanrovio.ui.R.style.TransparentDialog)
        dialog!!.setListener(object : ConfirmDialog.ConfirmListener {
            override fun onCancel() {
                getDialog()!!.dismiss()
            }

            override fun onConfirm() {
                getDialog()!!.dismiss()
                // Offline confirmation shows the failure toast at once, without fetching a token
                // or showing progress.
                if (NetworkUtils.isConnected()) {
                    Logger.d(TAG, "start unbind: " + deviceInfo + " ")
                    if (deviceInfo != null) {
                        progressDialog?.showWithTextColor(Color.parseColor("#ffffff"))
                        progressDialog?.showWithMessage("请稍后")
                        unbindDevice(deviceInfo!!)
                    }
                } else {
                    ToastUtil.showLong(R.string.dev_remove_fail)
                }
            }
        })
        // The dialog is bound only when the context is an Activity; the remaining setup runs
        // either way.
        if (containerRef.get() != null && containerRef.get() is Activity) {
            dialog!!.bindActivity((containerRef.get()) as Activity)
        }
        dialog!!.setOnDismissListener { Logger.d(TAG, "DISMISS") }
        dialog!!.setTitle("确定要移除此设备")
        dialog!!.setConfirmText("移除")
        dialog!!.setConfirmColor(containerRef.get()!!.resources.getColor(R.color.color_prompt_warn_high))
        dialog!!.setCancelText("取消")
        dialog!!.setContent("解除后，将丢失所有相关设置")
    }

    companion object {
        /**
         * Shared tag for every log line in this presenter.
         */
        private const val TAG = "BlueFragmentImpl2"
    }

}
