/*
 * Drives the Bluetooth HUD settings screen: it fills the view from stored preferences, reflects
 * live connection, device and firmware-version updates, and runs device removal. onViewCreated
 * must run first, because it takes the view from viewRef, hands itself to that view and registers
 * as the BleDeviceListener of BluetoothHudManager. Between onViewAttached and onViewDetached it
 * also receives HudDeviceEvent and BleHudVersion posts through EventBus. Removal goes
 * showRemoveDialog, then unbindDevice, then requestUserInfo, then clearDeviceData, which wipes the
 * stored HUD data and finishes the hosting Activity. The shared progress dialog is shown when
 * removal starts, and each end of that chain dismisses it.
 */
package com.norrenia.blehud.contract

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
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
import com.dorbevan.lanrovio.base.VoicePresenter
import com.dorbevan.lanrovio.event.ConnectedState
import com.dorbevan.lanrovio.ui.widget.ConfirmDialog
import com.dorbevan.lanrovio.ui.widget.LoadingProgressDialog
import com.dorbevan.device.manager.DeviceManager
import com.norrenia.blehud.BleDeviceListener
import com.norrenia.blehud.BleHudRomManager2
import com.norrenia.blehud.BluetoothHudManager
import com.norrenia.blehud.R
import com.norrenia.blehud.model.BleHudVersion
import com.norrenia.blehud.model.HudDeviceEvent
import de.greenrobot.event.EventBus
import java.lang.ref.Reference
import java.lang.ref.WeakReference

class BlueHudPresenter(context: Context) : VoicePresenter<BleSettingsContract.SettingsPresenter>(), BleSettingsContract.SettingsView, BleDeviceListener {
    /**
     * Held weakly so the presenter does not keep the screen's Context alive, which means any get()
     * may return null once that Context is collected.
     */
    private val contextReference: Reference<Context>

    /**
     * Assigned in onViewCreated; every later use forces it with !!, so onViewCreated must come
     * before any method that touches the view.
     */
    private var view: BleSettingsContract.SettingsPresenter? = null

    /**
     * Built in init with the same context; the remove confirmation shows it, and the unbind
     * failure, logout, token error and both requestUserInfo outcomes dismiss it.
     */
    private var progressDialog: LoadingProgressDialog? = null

    companion object Companion

    init {
        contextReference = WeakReference(context)
        progressDialog = LoadingProgressDialog(context, R.style.ProgressDialog, false)
    }
    private var confirmDialog: ConfirmDialog? = null
    private var openFrom = 0


    override fun onViewAttached() {
        super.onViewAttached()
        // Registering lets EventBus deliver HudDeviceEvent and BleHudVersion to the two
        // onEventMainThread overloads on the main thread; onViewDetached undoes it.
        EventBus.getDefault().register(this)
    }

    override fun onViewDetached() {
        super.onViewDetached()
        EventBus.getDefault().unregister(this)

    }

    private var level = 4

    fun setLevel(level: Int) {
        this.level = level
    }

    override fun onViewCreated() {
        super.onViewCreated()
        view = viewRef.get()
        view!!.setPresenter(this)

        // From here BluetoothHudManager calls onDeviceFound, onConnectState, onDeviceConnected and
        // the scan callbacks on this presenter until reset clears the listener.
        BluetoothHudManager.getInstance().setHudListener(this)

    }

    fun setOpenFrom(openFrom: Int) {
        this.openFrom = openFrom
    }

    fun loadDeviceState() {
        // Any firmware upgrade in progress is cancelled before the screen state is read.
        BluetoothHudManager.getInstance().cancelUpgrade()

        // Starts from the manager's current flag; checkConnection's second and third callbacks set
        // it to false, its first leaves it as is, and the result feeds every enabled and active
        // flag below.
        var isHudActive = BluetoothHudManager.getInstance().isHudConnected()
        BluetoothHudManager.checkConnection({}, {
            isHudActive = false
        }, {
            isHudActive = false
        })

        // Light level, speed and its low and high bounds come from saved preferences, so the
        // controls show the last known values even while disabled.
        val prevBleHudLight = BasePrefProvider.getBleHudLight(contextReference.get())
        view!!.setEnabledWithLevel(isHudActive, prevBleHudLight)

        val prevBleHudSpeed = BasePrefProvider.getBleHudSpeed(contextReference.get())
        val prevBleHudSpeedLow = BasePrefProvider.getBleHudSpeedLow(contextReference.get())
        val prevBleHudSpeedHigh = BasePrefProvider.getBleHudSpeedHigh(contextReference.get())
        view!!.setEnabledWithRgb(isHudActive, prevBleHudSpeed, prevBleHudSpeedLow, prevBleHudSpeedHigh)
        view!!.setEnabled(isHudActive)
        view!!.setActive(isHudActive)
        val model = BasePrefProvider.getBleHudName(contextReference.get())
        view!!.setLabel(model)

        val brand = BasePrefProvider.getBleHudItemName(contextReference.get())

        // The title is replaced only when a brand name is stored; otherwise the view keeps the
        // title it has.
        if (!TextUtils.isEmpty(brand)) {
            view!!.setTitle(brand)
        }

        val version = BasePrefProvider.getBleHudVersion(contextReference.get())

        // A stored version of "1.2" is shown as "V1.2"; an empty one clears the text rather than
        // showing a lone "V".
        if(!TextUtils.isEmpty(version)){
            view!!.showText("V".plus(version))
        }else{
            view!!.showText("")
        }

        val  helpPage = BasePrefProvider.getBleHudHelpPage(contextReference.get())
        view!!.setSummary(helpPage)

        Logger.i("BlueToothHudFragmentPresenterImpl", "enter bleSetFrag " + "--light:" + prevBleHudLight + "--speed:" + prevBleHudSpeed)

    }


    fun unbindDevice(deviceInfo: BlueDeviceInfo) {

        // The token only gates the next step, since its value is not passed on; a successful
        // unbind continues in requestUserInfo and ends in clearDeviceData.
        TokenManager.getInstance().getToken2(object : TokenManager.TokenListener2 {
            override fun onTokenReceived(token: String) {
                DeviceManager.getInstance().unbindDevice(deviceInfo, object : DeviceManager.UnbindCallback {
                    override fun onSuccess() {
                        Logger.i("BlueToothHudFragmentPresenterImpl", "unbindDevice onSuccess")
                        requestUserInfo()

                    }

                    override fun onFailure(code: Int, errorStr: String) {
                        // On unbind failure the stored HUD data stays in place and only the toast
                        // and dialog dismissal happen.
                        ToastUtil.showLong(R.string.dev_remove_fail)
                        progressDialog?.dismiss()
                        Logger.i("BlueToothHudFragmentPresenterImpl", "unbindDevice onError, errorCode:" + code + "  + , errorStr:" + errorStr)

                    }
                })
            }

            override fun onLogout(code: Int) {
                progressDialog?.dismiss()
                Logger.i("BlueToothHudFragmentPresenterImpl", "doLogout() called with: code = [" + code + "]")

            }

            override fun onTokenError(code: Int) {
                progressDialog?.dismiss()
                Logger.i("BlueToothHudFragmentPresenterImpl", "onError() called with: code = [" + code + "]")
            }
        })

    }

    fun requestUserInfo() {

        // The account id kept in MMKV is sent as the session id of the user info request.
        val sessionId = MmkvAccountPreferences.getInstance().accountId
        Logger.i("BlueToothHudFragmentPresenterImpl", "doRequestUserinfo")
        HttpRequestSender.send(UserInfoRequest(contextReference.get(), sessionId),
                object : ResultCallback<UserInfoHandler>() {
                    override fun onSuccess(userInfo: UserInfoHandler, isCache: Boolean) {
                        Logger.i("BlueToothHudFragmentPresenterImpl", "doRequestUserinfo onSuccess")
                        // Local HUD data is cleared once the user info refresh finishes, whether
                        // it succeeds or fails, since the unbind has already happened.
                        clearDeviceData()
                        progressDialog?.dismiss()
                    }

                    override fun onError(code: Int) {
                        Logger.i("BlueToothHudFragmentPresenterImpl", "doRequestUserinfo onFailure code:" + code)
                        clearDeviceData()
                        progressDialog?.dismiss()
                    }
                })
    }

    /**
     * 解绑后,清除相关配置
     */
    fun clearDeviceData() {
        Logger.i("BlueToothHudFragmentPresenterImpl", "doClear")
        // Clears the active flag, last MAC, name and both version strings, and resets the
        // manager's connection, so no HUD remains stored after removal.
        BasePrefProvider.setBleHudActive(contextReference.get(), false)
        BasePrefProvider.setPrevBleHudMac(contextReference.get(), "")

        BasePrefProvider.writeBleHudName(contextReference.get(), "")

        BluetoothHudManager.getInstance().resetHudConnection()
        BasePrefProvider.setBleHudVersion(contextReference.get(), "")
        BasePrefProvider.setBlehudNewVersion(contextReference.get(), "")

        Toast.makeText(contextReference.get(), R.string.dev_removed, Toast.LENGTH_LONG).show()
        BasePrefProvider.setBlehudNewVersion(contextReference.get(), "")


        // Requires the Context to be alive and to be an Activity, because the cast is unchecked;
        // the screen closes once the data is gone.
        var activity = (contextReference.get() as Activity)
        activity.finish()


    }


    fun reset() {
        // Counterpart of the setHudListener call in onViewCreated; after it, the BleDeviceListener
        // callbacks here stop arriving.
        BluetoothHudManager.getInstance().clearHudListener()
    }


    override fun onDeviceFound(config: BlueDeviceInfo) {
        // Unlike loadDeviceState this starts at true, since a device was just found;
        // checkConnection can still clear it, and the result is also posted as ConnectedState.
        var isHudActive = true
        BluetoothHudManager.checkConnection({}, {
            isHudActive = false
        }, {
            isHudActive = false
        })
        Logger.i("BlueToothHudFragmentPresenterImpl", "onConnectSuccess")
        view!!.setEnabled(isHudActive)

        // The label takes the found device's BLE name rather than the name stored in preferences.
        var model = config.bleName
        view!!.setLabel(model)

        EventBus.getDefault().post(ConnectedState(isHudActive))
        var prevBleHudLight = BasePrefProvider.getBleHudLight(contextReference.get())
        view!!.setEnabledWithLevel(isHudActive, prevBleHudLight)


        var prevBleHudSpeed = BasePrefProvider.getBleHudSpeed(contextReference.get())
        var prevBleHudSpeedLow = BasePrefProvider.getBleHudSpeedLow(contextReference.get())
        var prevBleHudSpeedHigh = BasePrefProvider.getBleHudSpeedHigh(contextReference.get())
        view!!.setEnabledWithRgb(isHudActive, prevBleHudSpeed, prevBleHudSpeedLow, prevBleHudSpeedHigh)


        view!!.setActive(isHudActive)
    }

    override fun onConnectState(code: Int) {
        // The code argument is not inspected: any connect-state report disables all controls,
        // posts ConnectedState(false) and keeps the stored values on display.
        view!!.setEnabled(false)
        EventBus.getDefault().post(ConnectedState(false))
        val prevBleHudLight = BasePrefProvider.getBleHudLight(contextReference.get())
        view!!.setEnabledWithLevel(false, prevBleHudLight)
        var prevBleHudSpeed = BasePrefProvider.getBleHudSpeed(contextReference.get())
        var prevBleHudSpeedLow = BasePrefProvider.getBleHudSpeedLow(contextReference.get())
        var prevBleHudSpeedHigh = BasePrefProvider.getBleHudSpeedHigh(contextReference.get())
        view!!.setEnabledWithRgb(false, prevBleHudSpeed, prevBleHudSpeedLow, prevBleHudSpeedHigh)
        Logger.i("BlueToothHudFragmentPresenterImpl", "onConnectError")
        view!!.setActive(false)
    }

    override fun onDeviceConnected(info: BlueDeviceInfo?) {
        // Only the connecting text is set here; the full enabled state waits for onDeviceFound.
        view!!.setConnectingText()
    }


    override fun onScanStart() {
    }

    override fun onScanStop() {
        view!!.showScanning()
    }


    /**
     * A null event is ignored. Otherwise the device's speed goes into setEnabledWithRgb with the
     * stored low and high bounds, and the values compare exactly: lightMode 2 selects while 1 does
     * not, flag 1 shows the flag, and checked 1 ticks the box.
     */
    fun onEventMainThread(device: HudDeviceEvent?) {
        if (device != null) {
            Logger.e("BlueToothHudFragmentPresenterImpl", "onEventMainThread HudDevice:" + device)


            var level = device.level
            var bright = device.speed
            var speedLow = BasePrefProvider.getBleHudSpeedLow(contextReference.get())
            var speedHigh = BasePrefProvider.getBleHudSpeedHigh(contextReference.get())
            view!!.setEnabledWithRgb(true, bright, speedLow, speedHigh)
            view!!.setLevel(level)
            var wave = device.lightMode
            view!!.setSelected(wave == 2)

            var down = device.flag
            view!!.showFlag(down == 1)

            var brake = device.checked
            view!!.setChecked(brake == 1)
        }


    }


    /**
     * A version "2.0" is shown as "V2.0" and set as the hint as is; setVisible takes
     * BleHudRomManager2's needsUpdate result, which needs a live Context because of the !!.
     */
    fun onEventMainThread(bleHudVersion: BleHudVersion) {
        Logger.e("BlueToothHudFragmentPresenterImpl", "onEventMainThread BleHudVersion:" + bleHudVersion)

        var version = bleHudVersion.version
        view!!.showText("V".plus(version))
        val isNeedUpgrade = BleHudRomManager2.getInstance().needsUpdate(contextReference.get()!!)
        view!!.setVisible(isNeedUpgrade)
        var versionHint = version

        view!!.setHint(versionHint)

    }

    /**
     * The listener callbacks reach the dialog through this getter, so each of them acts on
     * whichever dialog showRemoveDialog built last.
     */
    fun getConfirmDialog(): ConfirmDialog? {
        return confirmDialog
    }

    fun showRemoveDialog() {
        // Each call builds a new dialog and replaces the stored reference.
        confirmDialog = ConfirmDialog(contextReference.get()!!, com.dorbevan.lanrovio.ui.R.style.TransparentDialog)

        confirmDialog!!.setListener(object : ConfirmDialog.ConfirmListener {
            override fun onCancel() {
                getConfirmDialog()!!.dismiss()
            }

            override fun onConfirm() {
                getConfirmDialog()!!.dismiss()
                // Without a network only the failure toast appears. With one, only the first
                // BLUE_HUD device is unbound, and a null or empty list ends after the dismissal.
                if (NetworkUtils.isConnected()) {
                    val deviceInfoList = DeviceManager.getInstance().getDevicesByModel(EquipModel.BLUE_HUD)
                    Logger.i("BlueToothHudFragmentPresenterImpl", "start unbind: " + deviceInfoList + " ")
                    if (deviceInfoList != null && deviceInfoList!!.size > 0) {
                        progressDialog?.showWithTextColor(Color.parseColor("#ffffff"))
                        progressDialog?.showWithMessage("请稍后")
                        unbindDevice(deviceInfoList!![0] as BlueDeviceInfo)
                    }
                } else {
                    ToastUtil.showLong(R.string.dev_remove_fail)
                }
            }
        })
        // The dialog is shown only when the Context is an Activity; the title, button texts,
        // colour and content are set on it after showForActivity.
        if (contextReference.get() is Activity) {
            confirmDialog!!.showForActivity((contextReference.get() as Activity))
        }
        confirmDialog!!.setOnDismissListener(DialogInterface.OnDismissListener { _ ->
            Logger.i("BlueToothHudFragmentPresenterImpl", "DISMISS")
        })
        confirmDialog!!.setTitle("确定要移除此设备")
        confirmDialog!!.setConfirmText("移除")
        confirmDialog!!.setConfirmColor(contextReference.get()!!.resources.getColor(R.color.color_prompt_warn_high))
        confirmDialog!!.setCancelText("取消")
        confirmDialog!!.setContent("解除后，将丢失所有相关设置")
    }
}
