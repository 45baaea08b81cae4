/*
 * Presenter that links a HUD device screen to the Bluetooth HUD manager, the device registry and
 * the account services. onViewAttached takes the view from viewRef, makes itself that view's
 * presenter and registers as the HUD listener, so the HUD callbacks flip the view's scanning flag.
 * setDeviceType chooses which bound device the later lookups use. Removing a device runs
 * showUnbindDialog, then unbindDevice, then requestUserInfo; the last step clears the stored HUD
 * settings and finishes the host Activity. The Context is held weakly and every use re-reads it.
 */
package com.norrenia.blehud.contract

import android.app.Activity
import android.content.Context
import android.graphics.Color
import com.blankj.utilcode.util.NetworkUtils
import com.dorbevan.account.token.TokenManager
import com.dorbevan.account.userinfo.UserInfoHandler
import com.dorbevan.account.userinfo.UserInfoRequest
import com.dorbevan.aibase.bean.BlueDeviceInfo
import com.dorbevan.aibase.common.Logger
import com.dorbevan.aibase.data.mmkv.MmkvAccountPreferences
import com.dorbevan.aibase.http.http.HttpRequestSender
import com.dorbevan.aibase.http.http.ResultCallback
import com.dorbevan.aibase.toast.ToastUtil
import com.dorbevan.basepref.BasePrefProvider
import com.dorbevan.btmodule.manager.impl.DeviceStateManager
import com.dorbevan.lanrovio.base.VoicePresenter
import com.dorbevan.lanrovio.ui.widget.ConfirmDialog
import com.dorbevan.lanrovio.ui.widget.LoadingProgressDialog
import com.dorbevan.device.manager.DeviceManager
import com.norrenia.blehud.BleDeviceListener
import com.norrenia.blehud.BluetoothHudManager
import com.norrenia.blehud.R
import com.norrenia.blehud.contract.BleDeviceContract.BleDevicePresenter
import com.norrenia.blehud.contract.BleDeviceContract.BleDeviceView
import com.norrenia.blehud.visibility.DeviceLookup
import java.lang.ref.Reference
import java.lang.ref.WeakReference

/**
 * 蓝牙仪表的contract.Presenter
 */
class BlueToothHudPresenter(context: Context) : VoicePresenter<BleDeviceView>(),
    BleDevicePresenter, BleDeviceListener {

    /**
     * Weak so the presenter does not keep the screen alive; get() may return null once the Context
     * is collected.
     */
    private val containerReference: Reference<Context>

    /**
     * Shown during unbinding; every terminal branch of unbindDevice and requestUserInfo dismisses
     * it.
     */
    private var progressDialog: LoadingProgressDialog?

    var confirmDialog: ConfirmDialog? = null
        /**
         * Replaced with a new dialog on each showUnbindDialog call.
         */
        private set

    // 仪表类型
    private var deviceType = 0

    /**
     * Assigned in onViewAttached; any HUD callback or showCurrentDevice that runs earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var iView: BleDeviceView


    init {
        this.containerReference = WeakReference<Context>(context)
        this.progressDialog = LoadingProgressDialog(context, R.style.ProgressDialog, false)
    }

    override fun onViewAttached() {
        super.onViewAttached()
        // Throws if the view reference is already cleared.
        this.iView = viewRef.get()!!
        this.iView.setPresenter(this)
        // Routes HUD events to the callbacks below until clearBindings removes the listener.
        BluetoothHudManager.getInstance().setHudListener(this)
    }

    override fun onDeviceConnected(bleDeviceInfo: BlueDeviceInfo?) {
        iView.onDeviceConnected()
    }

    /**
     * A found device turns the scanning flag on, and any connect-state change turns it off.
     */
    override fun onDeviceFound(blueDeviceInfo: BlueDeviceInfo?) {
        iView.setScanning(true)
    }

    override fun onScanStart() {

    }

    override fun onScanStop() {
    }

    /**
     * The state value is ignored; every state change clears the flag.
     */
    override fun onConnectState(i: Int) {
        iView.setScanning(false)
    }

    /**
     * Stays 0 until set, and all three device lookups filter on it.
     */
    override fun setDeviceType(type: Int) {
        Logger.log(TAG, "setDeviceType : $type")
        deviceType = type
    }

    /**
     * 解绑仪表监听器
     */
    override fun clearBindings() {
        BluetoothHudManager.getInstance().clearHudListener()
    }

    /**
     * 显示仪表
     */
    fun showCurrentDevice() {
        val deviceManager = DeviceManager.getInstance()
        // first throws NoSuchElementException if no bound device has this type, and the cast fails
        // if the match is not a BlueDeviceInfo.
        val deviceInfo = deviceManager.boundDevices
            .first { it.deviceType == deviceType } as BlueDeviceInfo
        val isConnected = isConnected(deviceInfo)

        // The connection result drives the view's scanning flag.
        iView.setScanning(isConnected)
        iView.showDeviceInfo(deviceInfo)
    }

    private fun isConnected(deviceInfo: BlueDeviceInfo): Boolean {
        val state = DeviceStateManager.getInstance().getState(deviceInfo)
        val isHudConnected = BluetoothHudManager.getInstance().isHudConnected

        // Both sources must agree: if the manager reports no HUD, or the state manager reports
        // anything but CONNECTED, the result is false.
        return isHudConnected && state === DeviceStateManager.DeviceState.State.CONNECTED
    }

    /**
     * 更新用户信息
     */
    fun requestUserInfo() {
        // The account id from preferences is sent as the request token.
        val token = MmkvAccountPreferences.getInstance().accountId
        Logger.log("BlueToothHudFragmentPresenterImpl", "doRequestUserInfo phoneNum:" + MmkvAccountPreferences.getInstance().phone)
        // Both callbacks run the same cleanup; only success also tells the HUD manager that user
        // info changed.
        HttpRequestSender.send(
            UserInfoRequest(containerReference.get(), token),
            object : ResultCallback<UserInfoHandler>() {
                override fun onSuccess(data: UserInfoHandler, local: Boolean) {
                    Logger.log("BlueToothHudFragmentPresenterImpl", "doRequestUserinfo onSuccess")
                    BluetoothHudManager.getInstance().onUserInfoUpdated()
                    // Resets the stored HUD MAC and marks the HUD inactive, so it is no longer
                    // treated as the active device.
                    BasePrefProvider.setCommonBleHudMac(containerReference.get(), "")
                    BasePrefProvider.setCommonHudActive(containerReference.get(), false)
                    // The dialog is dismissed before the host is finished, and the cast assumes
                    // the Context is an Activity.
                    progressDialog?.dismiss()
                    (containerReference.get() as Activity).finish()
                }

                override fun onError(i: Int) {
                    Logger.log("BlueToothHudFragmentPresenterImpl", "doRequestUserinfo onFailure code:$i")
                    BasePrefProvider.setCommonBleHudMac(containerReference.get(), "")
                    BasePrefProvider.setCommonHudActive(containerReference.get(), false)
                    progressDialog?.dismiss()
                    (containerReference.get() as Activity).finish()
                }
            }
        )
    }

    /**
     * Selects the same device as showCurrentDevice and throws the same way when nothing matches.
     */
    override fun getLocalBlueDevice(): BlueDeviceInfo =
        DeviceManager.getInstance().boundDevices
            .filter { it.deviceType == deviceType }
            .first() as BlueDeviceInfo

    /**
     * 解绑仪表
     */
    fun unbindDevice(deviceInfo: BlueDeviceInfo) {
        // The unbind starts only after a token arrives; logout and token errors just close the
        // progress dialog.
        TokenManager.getInstance().getToken2(object : TokenManager.TokenListener2 {
            override fun onTokenReceived(token: String) {
                DeviceManager.getInstance().unbindDevice(deviceInfo, object : DeviceManager.UnbindCallback {
                    override fun onSuccess() {
                        Logger.log("BlueToothHudFragmentPresenterImpl", "unbindDevice onSuccess")
                        // Chains to requestUserInfo, which closes the screen.
                        requestUserInfo()
                    }

                    // On failure the screen stays open, with a toast and the progress dialog
                    // closed.
                    override fun onFailure(code: Int, errorStr: String) {
                        ToastUtil.showLong(R.string.dev_remove_fail)
                        progressDialog?.dismiss()
                        Logger.log("BleHudCommonFragmentPresenter", "unbindDevice onError, errorCode:" + code + "  + , errorStr:" + errorStr)
                    }
                })
            }

            override fun onLogout(i: Int) {
                progressDialog?.dismiss()
                Logger.log("BleHudCommonFragmentPresenter", "doLogout() called with: code = [$i]")
            }

            override fun onTokenError(i: Int) {
                progressDialog?.dismiss()
                Logger.log("BleHudCommonFragmentPresenter", "onError() called with: code = [$i]")
            }
        })
    }

    /**
     * 显示解绑dialog
     */
    fun showUnbindDialog() {
        // Throws if the Context has already been collected.
        this@BlueToothHudPresenter.confirmDialog = ConfirmDialog(
            containerReference.get()!!,
            com.dorbevan.lanrovio.ui.R.style.TransparentDialog
        )

        this@BlueToothHudPresenter.confirmDialog!!.setListener(object : ConfirmDialog.ConfirmListener {
            override fun onCancel() {
                this@BlueToothHudPresenter.confirmDialog!!.dismiss()
            }

            override fun onConfirm() {
                this@BlueToothHudPresenter.confirmDialog!!.dismiss()
                // Offline, nothing is looked up and the same failure toast as a server error is
                // shown.
                if (NetworkUtils.isConnected()) {
                    val deviceManager = DeviceManager.getInstance()
                    // A null result only logs, so no progress dialog appears and nothing is
                    // unbound.
                    val deviceInfo = DeviceLookup.findDeviceById(deviceManager, deviceType)
                    Logger.log("BlueToothHudFragmentPresenterImpl", "start unbind: $deviceInfo ")

                    if (deviceInfo != null) {
                        // The text colour is set before the dialog is shown with its message.
                        progressDialog?.showWithTextColor(Color.parseColor("#ffffff"))
                        progressDialog?.showWithMessage("请稍后")
                        unbindDevice(deviceInfo as BlueDeviceInfo)
                    }
                } else {
                    ToastUtil.showLong(R.string.dev_remove_fail)
                }
            }
        })

        // The dialog is shown only when the Context is an Activity.
        if (containerReference.get() != null && containerReference.get() is Activity) {
            this@BlueToothHudPresenter.confirmDialog!!.showForActivity(containerReference.get() as Activity)
        }

        // These setters run after showForActivity, so they update a dialog that is already built.
        confirmDialog!!.setOnDismissListener(DismissLogger)
        confirmDialog!!.setTitle("确定要移除此设备")
        confirmDialog!!.setConfirmText("移除")
        confirmDialog!!.setConfirmColor(containerReference.get()!!.resources.getColor(R.color.color_prompt_warn_high))
        confirmDialog!!.setCancelText("取消")
        confirmDialog!!.setContent("解除后，将丢失所有相关设置")
    }

    companion object {
        /**
         * Used only by the setDeviceType log.
         */
        private val TAG = "BleHudCommonFragmentPresenter"
    }

}
