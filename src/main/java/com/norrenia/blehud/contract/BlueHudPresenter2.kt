/*
 * Drives a Bluetooth HUD settings screen. It fills the view from stored preferences and the HUD
 * connection state, reacts to scan and connect callbacks from BluetoothHudManager and to EventBus
 * events, and runs the device unbind flow. onViewCreated takes the view from viewRef and registers
 * this object as the HUD listener, and onViewAttached subscribes to EventBus; onViewDetached
 * undoes both. Unbinding runs showUnbindDialog, then unbindDevice, then requestUserInfo, then
 * clearDevice, which wipes the stored HUD data and finishes the Activity. The shared
 * progressDialog is shown before the unbind request and dismissed on every outcome of that chain.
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
import com.dorbevan.aibase.bean.EquipModel
import com.dorbevan.aibase.common.Logger
import com.dorbevan.aibase.data.mmkv.MmkvAccountPreferences
import com.dorbevan.aibase.http.http.HttpRequestSender
import com.dorbevan.aibase.http.http.ResultCallback
import com.dorbevan.aibase.toast.ToastUtil
import com.dorbevan.basepref.BasePrefProvider
import com.dorbevan.lanrovio.event.ConnectedState
import com.dorbevan.lanrovio.base.VoicePresenter
import com.dorbevan.lanrovio.ui.widget.ConfirmDialog
import com.dorbevan.lanrovio.ui.widget.LoadingProgressDialog
import com.dorbevan.device.manager.DeviceManager
import com.norrenia.blehud.BleDeviceListener
import com.norrenia.blehud.BleHudRomManager2
import com.norrenia.blehud.BluetoothHudManager
import com.norrenia.blehud.R
import com.norrenia.blehud.model.BleHudVersion
import com.norrenia.blehud.model.HudDeviceEvent
import com.norrenia.blehud.model.ObdVersion
import de.greenrobot.event.EventBus
import java.lang.ref.Reference
import java.lang.ref.WeakReference

/**
 * It is both the presenter handed to the view and the BleDeviceListener, so scan and connect
 * callbacks from BluetoothHudManager arrive directly here.
 */
class BlueHudPresenter2(context: Context) : VoicePresenter<BleSettingsContract.SettingsPresenter>(),
    BleSettingsContract.SettingsView, BleDeviceListener {

    /**
     * The context is held weakly. Every preference read passes containerReference.get(), which
     * returns null once the context has been collected.
     */
    private val containerReference: Reference<Context>
    /**
     * Assigned only in onViewCreated. Every callback and event handler dereferences it with !!, so
     * a callback that arrives before onViewCreated throws.
     */
    private var view: BleSettingsContract.SettingsPresenter? = null
    private var dialog: ConfirmDialog? = null
    private var mode: Int = 4

    companion object {
        private const val TAG = "BlueToothHudFragmentPresenterImpl1S"
    }

    /**
     * Created in init and shared by the unbind flow. Each success, failure, logout and token-error
     * path dismisses it.
     */
    private var progressDialog: LoadingProgressDialog?
    fun getDialog(): ConfirmDialog? {
        return dialog
    }

    override fun onViewAttached() {
        super.onViewAttached()
        // Subscribes the onEventMainThread handlers below. This must stay paired with the
        // unregister in onViewDetached, or the presenter keeps receiving events after its view is
        // gone.
        EventBus.getDefault().register(this)
    }

    override fun onViewDetached() {
        super.onViewDetached()
        EventBus.getDefault().unregister(this)
        // Undoes the setHudListener call made in onViewCreated so device callbacks stop reaching a
        // detached view.
        BluetoothHudManager.getInstance().clearHudListener()
    }

    fun setMode(mode: Int) {
        this.mode = mode
    }

    override fun onViewCreated() {
        super.onViewCreated()
        view = viewRef.get()
        // Gives the view this presenter so the view can call back into it.
        view!!.setPresenter(this)
        BluetoothHudManager.getInstance().setHudListener(this)
    }

    fun refreshState() {
        //如果有未完成的升级下，取消升级
        BluetoothHudManager.getInstance().cancelUpgrade()
        // The value starts from the manager's connected flag. It becomes false if
        // withHudConnection runs its first or third callback; the second callback leaves it
        // unchanged.
        var isConnected = BluetoothHudManager.getInstance().isHudConnected
        BluetoothHudManager.withHudConnection(
            { isConnected = false }, {
            }, { isConnected = false }
        )
        // Brightness and the three speed values come from stored preferences, not from the device,
        // so the controls show the last saved settings even when the HUD is disconnected.
        val light = BasePrefProvider.getBleHudLight(containerReference.get())
        view!!.setEnabledWithLevel(isConnected, light)
        val speed = BasePrefProvider.getBleHudSpeed(containerReference.get())
        val lowSpeed = BasePrefProvider.getBleHudSpeedLow(containerReference.get())
        val highSpeed = BasePrefProvider.getBleHudSpeedHigh(containerReference.get())
        view!!.setEnabledWithRgb(isConnected, speed, lowSpeed, highSpeed)
        view!!.setEnabled(isConnected)
        view!!.setActive(isConnected)
        val label = BasePrefProvider.getBleHud1SName(containerReference.get())
        view!!.setLabel(label)

        val title = BasePrefProvider.getBleHudItemName(containerReference.get())
        // An empty title leaves the current one unchanged. A stored name "X" is shown as "X 1S".
        if (!TextUtils.isEmpty(title)) {
            view!!.setTitle("$title 1S")
        }
        val version = BasePrefProvider.getBleHudVersion(containerReference.get())
        // A stored version "2.3" is shown as "V2.3". An empty one blanks the text so a stale
        // version from a removed device is not shown.
        if (!TextUtils.isEmpty(version)) {
            view!!.showText("V$version")
        } else {
            view!!.showText("")
        }
        val summary = BasePrefProvider.getBleHud1SHelpPage(containerReference.get())
        view!!.setSummary(summary)
        Logger.d(TAG, "enter bleSetFrag --light:$light--speed:$speed")
    }

    /**
     * Fetches a token first, then asks DeviceManager to unbind. On success, requestUserInfo takes
     * over and dismisses the progress dialog. On failure or token problems, the dialog is
     * dismissed here and the stored HUD data is left as it is.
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
                            Logger.d(
                                TAG,
                                "unbindDevice onError, errorCode:" + errorCode + "  + , errorStr:" + errorStr
                            )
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


    /**
     * Local HUD data is cleared once this request ends, whether it succeeds or fails, since the
     * unbind has already happened.
     */
    fun requestUserInfo() {
        val userId = MmkvAccountPreferences.getInstance().accountId
        Logger.d(
            "BlueToothHudFragmentPresenterImpl",
            "doRequestUserinfo"
        )
        // Uses the locally stored account id.
        HttpRequestSender.send(UserInfoRequest(containerReference.get(), userId), object : ResultCallback<UserInfoHandler>() {
            override fun onSuccess(data: UserInfoHandler, cached: Boolean) {
                Logger.d(TAG, "doRequestUserinfo onSuccess")
                clearDevice()
                progressDialog?.dismiss()
            }

            override fun onError(code: Int) {
                Logger.d(TAG, "doRequestUserinfo onFailure code:$code")
                clearDevice()
                progressDialog?.dismiss()
            }

        })
    }

    /**
     * Resets every stored HUD field and the connection, marks the next bind as a first bind, shows
     * a toast, and closes the screen. It casts the held context to Activity to call finish.
     */
    fun clearDevice() {
        Logger.d(TAG, "doClear")
        BasePrefProvider.setBleHudActive(containerReference.get(), false)
        BasePrefProvider.setPrevBleHud1SMac(containerReference.get(), "")
        BasePrefProvider.setBleHud1SName(containerReference.get(), "")
        BluetoothHudManager.getInstance().resetHudConnection()
        BasePrefProvider.setBleHud2Version(containerReference.get(), "")
        BasePrefProvider.setBlehudNewVersion(containerReference.get(), "")
        BasePrefProvider.setBlehudFirstBind(containerReference.get(), true)
        Toast.makeText(containerReference.get(), R.string.dev_removed, Toast.LENGTH_LONG).show()
        BasePrefProvider.setBlehudNewVersion(containerReference.get(), "")
        (containerReference.get() as Activity).finish()
    }

    fun dismissProgress() {
        progressDialog?.dismiss()
    }

    /**
     * progressDialog has no initializer, so it gets its value here. Kotlin runs this block in
     * declaration order with the property initializers.
     */
    init {
        containerReference = WeakReference(context)
        progressDialog = LoadingProgressDialog(context, R.style.ProgressDialog, false)
    }

    override fun onScanStart() {
    }

    override fun onScanStop() {
        // A finished scan switches the view to its scanning display. Starting a scan changes
        // nothing.
        view!!.showScanning()
    }

    override fun onDeviceFound(bleDeviceInfo: BlueDeviceInfo) {
        Logger.d(TAG, "onConnectSuccess")
        // Unlike refreshState, this starts as true because a device was just found. It is cleared
        // only if withHudConnection runs its first or third callback.
        var isConnected = true
        BluetoothHudManager.withHudConnection(
            { isConnected = false }, {
            }, { isConnected = false }
        )
        view!!.setEnabled(isConnected)
        view!!.setLabel(bleDeviceInfo.bleName)
        // Broadcasts the resulting state so other EventBus subscribers follow the HUD connection.
        EventBus.getDefault().post(ConnectedState(isConnected))
        val light = BasePrefProvider.getBleHudLight(containerReference.get())
        view!!.setEnabledWithLevel(isConnected, light)
        val speed = BasePrefProvider.getBleHudSpeed(containerReference.get())
        val lowSpeed = BasePrefProvider.getBleHudSpeedLow(containerReference.get())
        val highSpeed = BasePrefProvider.getBleHudSpeedHigh(containerReference.get())
        view!!.setEnabledWithRgb(isConnected, speed, lowSpeed, highSpeed)
        view!!.setActive(isConnected)
    }

    /**
     * Any connectState value is treated as a disconnect. Every control is disabled and a false
     * ConnectedState is posted, while the stored brightness and speed values stay visible.
     */
    override fun onConnectState(connectState: Int) {
        view!!.setEnabled(false)
        EventBus.getDefault().post(ConnectedState(false))
        val light = BasePrefProvider.getBleHudLight(containerReference.get())
        view!!.setEnabledWithLevel(false, light)
        val speed = BasePrefProvider.getBleHudSpeed(containerReference.get())
        val lowSpeed = BasePrefProvider.getBleHudSpeedLow(containerReference.get())
        val highSpeed = BasePrefProvider.getBleHudSpeedHigh(containerReference.get())
        view!!.setEnabledWithRgb(false, speed, lowSpeed, highSpeed)
        Logger.d(TAG, "onConnectError")
        view!!.setActive(false)
    }

    override fun onDeviceConnected(bleDeviceInfo: BlueDeviceInfo?) {
        // Only the connecting text changes here. The controls are enabled later, in onDeviceFound.
        view!!.setConnectingText()
    }

    /**
     * EventBus delivers onEventMainThread handlers on the main thread. A null event is ignored.
     */
    fun onEventMainThread(event: HudDeviceEvent?) {
        if (event != null) {
            Logger.i(TAG, "onEventMainThread HudDevice:$event")
            val level = event.level
            val speed = event.speed
            // Level and speed come from the event, but the low and high speed thresholds still
            // come from preferences. The speed controls are always enabled here.
            val lowSpeed = BasePrefProvider.getBleHudSpeedLow(containerReference.get())
            val highSpeed = BasePrefProvider.getBleHudSpeedHigh(containerReference.get())
            view!!.setEnabledWithRgb(true, speed, lowSpeed, highSpeed)
            view!!.setLevel(level)
            val state = event.state
            // state 2 means the HUD is connecting
            val connecteing = state == 2
            view!!.setSelected(connecteing)
            val flag = event.flag
            // The flag is shown only when it equals 1, and the check mark is set only when checked
            // equals 1. Any other value clears each of them.
            view!!.showFlag(flag == 1)
            view!!.setChecked(event.checked == 1)
        }
    }

    /**
     * Shows the reported firmware as "V" plus the version. It then asks BleHudRomManager2 whether
     * an update is needed and shows or hides the update element to match.
     */
    fun onEventMainThread(version: BleHudVersion) {
        Logger.i(TAG, "onEventMainThread BleHudVersion:$version")
        val bleHudVersion = version.version
        val text = "V$bleHudVersion"
        view!!.showText(text)

        //更新相关检测
        val manager = BleHudRomManager2.getInstance()
        val needsUpdate = manager.needsUpdate(containerReference.get()!!)
        view!!.setVisible(needsUpdate)
        view!!.setHint(bleHudVersion)
    }

    fun onEventMainThread(version: ObdVersion) {
        Logger.i(TAG, "onEventMainThread ObdVersionBean:$version")
        // Passes the OBD version and its type straight to the view.
        view!!.setLabelWithLevel(version.version, version.type)
    }

    /**
     * The built dialog is stored in the dialog field so both listener callbacks can reach it
     * through getDialog.
     */
    fun showUnbindDialog() {
        val context = containerReference.get()!!
        dialog = ConfirmDialog(context, com.dorbevan.lanrovio.ui.R.style.TransparentDialog)
            .apply {
                setListener(object : ConfirmDialog.ConfirmListener {
                    override fun onConfirm() {
                        // The dialog closes before any network check, so it disappears even when
                        // nothing else happens.
                        getDialog()!!.dismiss()
                        //判断网络的可用性
                        if (NetworkUtils.isConnected()) {
                            //判断设备是否已经绑定
                            val devices =
                                DeviceManager.getInstance()
                                    .getDevicesByModel(EquipModel.BLUE_HUD_TWO)
                            Logger.d(TAG, "start unbind: $devices ")
                            // Only the first bound device of model BLUE_HUD_TWO is unbound. With a
                            // null or empty list, nothing happens and no progress dialog appears.
                            if (devices != null && devices.size > 0) {
                                // The progress dialog is shown before the request starts, so that
                                // every callback in unbindDevice has a dialog to dismiss.
                                progressDialog?.showWithTextColor(Color.parseColor("#ffffff"))
                                progressDialog?.showWithMessage("请稍后")
                                unbindDevice(devices[0] as BlueDeviceInfo)
                            }
                        } else {
                            // With no network, no request is made. The user sees the same
                            // removal-failure toast that an unbind error produces.
                            ToastUtil.showLong(R.string.dev_remove_fail)
                        }
                    }

                    override fun onCancel() {
                        getDialog()!!.dismiss()
                    }

                })


                // The dialog is shown only when the context is still alive and is an Activity. The
                // title, button texts and content are set after this call.
                if (containerReference.get() != null && containerReference.get() is Activity) {
                    showForActivity(containerReference.get() as Activity)
                }
                setOnDismissListener { Logger.d(TAG, "DISMISS") }
                setTitle("确定要移除此设备")
                setConfirmText("移除")
                setConfirmColor(containerReference.get()!!.resources.getColor(R.color.color_prompt_warn_high))
                setCancelText("取消")
                setContent("解除后，将丢失所有相关设置")
            }

    }
}
