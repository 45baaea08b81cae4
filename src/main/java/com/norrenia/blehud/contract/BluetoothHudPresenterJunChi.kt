/*
 * Backs a Bluetooth HUD settings screen by pushing stored preferences and live connection state
 * into the attached view. It also reacts to device callbacks from BluetoothHudManager and to
 * EventBus events, and runs the device removal flow. onViewCreated captures the view and registers
 * as the HUD listener, onViewAttached subscribes to EventBus, and onViewDetached undoes both.
 * Removal runs showUnbindDialog, then on confirm unbindDevice, which gets a token and unbinds on
 * the server, then requestUserInfo, then clearDeviceData, which wipes the stored HUD preferences
 * and finishes the Activity. Most methods dereference the shared view field with !!, so they need
 * onViewCreated to have run first.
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
import com.norrenia.blehud.BleHudRomManager2
import com.norrenia.blehud.BluetoothHudManager
import com.norrenia.blehud.R
import com.norrenia.blehud.fragment.BluetoothHudSetFragmentJunChi
import com.norrenia.blehud.model.BleHudVersion
import com.norrenia.blehud.model.HudDeviceEvent
import com.norrenia.blehud.model.HudStateEvent
import com.norrenia.blehud.model.HudStatusEvent
import com.norrenia.blehud.model.ObdVersion
import de.greenrobot.event.EventBus
import java.lang.ref.Reference
import java.lang.ref.WeakReference

class BluetoothHudPresenterJunChi(context: Context) : VoicePresenter<BleSettingsContract.SettingsPresenter>(),
    BleSettingsContract.SettingsView,
    BleDeviceListener {
    /**
     * Set in onViewCreated from the base class viewRef; every later use dereferences it with !!,
     * so any callback or event arriving before onViewCreated throws a NullPointerException.
     */
    private var view: BleSettingsContract.SettingsPresenter? = null
    /**
     * Held weakly so the presenter does not keep the screen alive; get() can return null once the
     * context is collected, and most calls pass that result straight into BasePrefProvider.
     */
    private val contextRef: Reference<Context>
    private var stateCode = 4
    /**
     * Built in init with the constructor context, shown while an unbind is in flight and dismissed
     * on each terminal path of that flow: failure, logout, token error, or the end of the user
     * info request.
     */
    private var progressDialog: LoadingProgressDialog?

    private var confirmDialog: ConfirmDialog? = null

    override fun onViewAttached() {
        super.onViewAttached()
        // Registration lets the onEventMainThread overloads below receive HUD events; greenrobot
        // EventBus delivers those handlers on the main thread.
        EventBus.getDefault().register(this)
    }

    override fun onViewDetached() {
        super.onViewDetached()
        // Unregistering and clearing the HUD listener together stops both event sources from
        // reaching a view that is no longer attached.
        EventBus.getDefault().unregister(this)
        BluetoothHudManager.getInstance().clearHudListener()
    }

    /**
     * Read from the dialog listener so it acts on the dialog most recently built by
     * showUnbindDialog, since each call replaces the field.
     */
    fun getConfirmDialog(): ConfirmDialog? {
        return confirmDialog
    }


    init {
        contextRef = WeakReference(context)
        progressDialog =
            LoadingProgressDialog(context, R.style.ProgressDialog, false)
    }

    override fun onViewCreated() {
        super.onViewCreated()
        view = viewRef.get()
        view!!.setPresenter(this)
        // Registers this presenter for onDeviceFound, onDeviceConnected, onScanStop and
        // onConnectState callbacks.
        BluetoothHudManager.getInstance().setHudListener(this)
    }

    fun refreshDeviceInfo() {
        // Any running firmware upgrade is cancelled before the screen state is rebuilt.
        BluetoothHudManager.getInstance().cancelUpgrade()
        var connected = BluetoothHudManager.getInstance().isHudConnected
        // The first and third callbacks set the local flag to false; the reads below only see that
        // change if the manager runs a callback before returning from this call.
        BluetoothHudManager.setHudStateCallbacks( {
            connected = false
        }, {

        }, {
            connected = false
        })

        val blehudLight = BasePrefProvider.getBleHudLight(contextRef.get())
        // Each control group receives the same connected flag, so stored light and speed values
        // are shown but disabled while no HUD is connected.
        view!!.setEnabledWithLevel(connected, blehudLight)
        val blehudSpeed = BasePrefProvider.getBleHudSpeed(contextRef.get())
        val blehudSpeedLow = BasePrefProvider.getBleHudSpeedLow(contextRef.get())
        val blehudSpeedHigh = BasePrefProvider.getBleHudSpeedHigh(contextRef.get())
        view!!.setEnabledWithRgb(connected, blehudSpeed, blehudSpeedLow, blehudSpeedHigh)
        view!!.setEnabled(connected)
        view!!.setActive(connected)
        val bleHudName = BasePrefProvider.getBleHud1SName(contextRef.get())
        view!!.setLabel(bleHudName)
        view!!.setTitle(contextRef.get()?.resources?.getString(R.string.bluetooth_hud_title_junchi))
        //设置版本文字
        val version = BasePrefProvider.getBleHudVersion(contextRef.get())
        // TextUtils.isEmpty treats null and "" alike, so a stored version "1.2" shows "V1.2" and a
        // missing one shows nothing.
        if (!TextUtils.isEmpty(version)) {
            view!!.showText("V$version")
        } else {
            view!!.showText("")
        }
        val helpPage = BasePrefProvider.getBleHud1SHelpPage(contextRef.get())
        view!!.setSummary(helpPage)
    }


    fun unbindDevice(deviceInfo: BlueDeviceInfo) {
        // The server unbind only starts once a token arrives; a logout or token error just
        // dismisses the progress dialog and leaves local data as it is.
        TokenManager.getInstance().getToken2(object : TokenManager.TokenListener2 {
            override fun onTokenReceived(token: String) {
                DeviceManager.getInstance().unbindDevice(
                    deviceInfo,
                    object : DeviceManager.UnbindCallback {
                        override fun onSuccess() {
                            Logger.i(
                                "BlueToothHudFragmentPresenterImplJunchi",
                                "unbindDevice() onSuccess"
                            )
                            // The chain continues to the user info request, which is what finally
                            // clears local data and closes the screen.
                            requestUserInfo()
                        }

                        override fun onFailure(errorCode: Int, errorStr: String) {
                            // A server failure keeps every local preference and the screen open,
                            // so the user can retry.
                            ToastUtil.showLong(R.string.dev_remove_fail)
                            progressDialog?.dismiss()
                            Logger.i(
                                "BlueToothHudFragmentPresenterImplJunchi",
                                "unbindDevice onError, errorCode:$errorCode  + , errorStr:$errorStr"
                            )
                        }
                    })
            }


            override fun onLogout(code: Int) {
                Logger.i(
                    "BlueToothHudFragmentPresenterImplJunchi",
                    "doLogout() called with: code = [$code]"
                )
                progressDialog?.dismiss()
            }


            override fun onTokenError(code: Int) {
                Logger.i(
                    "BlueToothHudFragmentPresenterImplJunchi",
                    "onError() called with: code = [$code]"
                )
                progressDialog?.dismiss()
            }
        })
    }

    fun requestUserInfo() {
        val accountId =
            UserInfoManager.getInstance().accountId
        Logger.i(
            "BlueToothHudFragmentPresenterImpl",
            "doRequestUserinfo"
        )
        HttpRequestSender.send(
            UserInfoRequest(
                contextRef.get(),
                accountId
            ), object : ResultCallback<UserInfoHandler>() {
                override fun onSuccess(data: UserInfoHandler, flag: Boolean) {
                    Logger.i("BlueToothHudFragmentPresenterImplJunchi", "doRequestUserinfo onSuccess")
                    // Local data is cleared once the user info request ends, whether it succeeds
                    // or fails, because the server unbind has already happened.
                    clearDeviceData()
                    progressDialog?.dismiss()
                }

                override fun onError(code: Int) {
                    Logger.i("BlueToothHudFragmentPresenterImplJunchi", "doRequestUserinfo onFailure code:$code")
                    clearDeviceData()
                    progressDialog?.dismiss()
                }
            }
        )
    }

    /**
     * Clears the saved HUD active flag, MAC addresses, name and pending version, resets the
     * manager connection and sets the JunChi first-bind flag back to true. It then shows the
     * removed toast and finishes the screen; the cast requires the context to still be present and
     * to be an Activity.
     */
    fun clearDeviceData() {
        BasePrefProvider.setBleHudActive(contextRef.get(), false)
        BasePrefProvider.setPrevBleHud1SMac(contextRef.get(), "")
        BasePrefProvider.setBleHud1SName(contextRef.get(), "")
        BasePrefProvider.writeCommonBleHudMac(contextRef.get(), "")
        BluetoothHudManager.getInstance().resetHudConnection()
        BasePrefProvider.setBlehudNewVersion(contextRef.get(), "")
        BasePrefProvider.setBlehudFirstBindJunChi(contextRef.get(), true)
        Toast.makeText(contextRef.get(), R.string.dev_removed, Toast.LENGTH_LONG).show()
        BasePrefProvider.setBlehudNewVersion(contextRef.get(), "")
        BasePrefProvider.setBlehudJunDeveloperMode(contextRef.get(), false)
        (contextRef.get() as Activity).finish()

    }

    fun dismissProgress() {
        progressDialog?.dismiss()
    }

    /**
     * Unlike refreshDeviceInfo, the flag starts as true because a device was just found; the
     * callbacks can only lower it if they run synchronously.
     */
    override fun onDeviceFound(config: BlueDeviceInfo) {
        Logger.i("BlueToothHudFragmentPresenterImplJunchi", "onConnectSuccess")
        var connected = true
        BluetoothHudManager.setHudStateCallbacks( {
            connected = false
        }, {

        }, {
            connected = false
        })
        view!!.setEnabled(connected)
        view!!.setLabel(config.bleName)
        // Other subscribers learn the connection state through this EventBus post, alongside the
        // view updates.
        EventBus.getDefault().post(ConnectedState(connected))
        val blehudLight = BasePrefProvider.getBleHudLight(contextRef.get())
        view!!.setEnabledWithLevel(connected, blehudLight)
        val blehudSpeed = BasePrefProvider.getBleHudSpeed(contextRef.get())
        val blehudSpeedLow = BasePrefProvider.getBleHudSpeedLow(contextRef.get())
        val blehudSpeedHigh = BasePrefProvider.getBleHudSpeedHigh(contextRef.get())
        view!!.setEnabledWithRgb(connected, blehudSpeed, blehudSpeedLow, blehudSpeedHigh)
        view!!.setActive(connected)
    }

    override fun onDeviceConnected(info: BlueDeviceInfo?) {
        view!!.setConnectingText()
    }

    override fun onScanStop() {
        view!!.showScanning()
    }

    /**
     * The state value is ignored: every call is treated as a disconnect, disabling the controls
     * and posting ConnectedState(false).
     */
    override fun onConnectState(state: Int) {
        view!!.setEnabled(false)
        EventBus.getDefault().post(ConnectedState(false))
        val blehudLight = BasePrefProvider.getBleHudLight(contextRef.get())
        view!!.setEnabledWithLevel(false, blehudLight)
        val blehudSpeed = BasePrefProvider.getBleHudSpeed(contextRef.get())
        val blehudSpeedLow = BasePrefProvider.getBleHudSpeedLow(contextRef.get())
        val blehudSpeedHigh = BasePrefProvider.getBleHudSpeedHigh(contextRef.get())
        view!!.setEnabledWithRgb(false, blehudSpeed, blehudSpeedLow, blehudSpeedHigh)
        Logger.i("BlueToothHudFragmentPresenterImplJunchi", "onConnectError")
        view!!.setActive(false)
    }

    override fun onScanStart() {
    }


    /**
     * The live speed comes from the event, while the low and high thresholds still come from
     * stored preferences. For example, mode=2, flag=0, state=1 gives selected true, the flag
     * hidden and the switch checked.
     */
    fun onEventMainThread(event: HudDeviceEvent?) {
        if (event != null) {
            Logger.d("BlueToothHudFragmentPresenterImplJunchi", "onEventMainThread HudDevice:$event")
            val level = event.level
            val value = event.value
            val blehudSpeedLow = BasePrefProvider.getBleHudSpeedLow(contextRef.get())
            val blehudSpeedHigh = BasePrefProvider.getBleHudSpeedHigh(contextRef.get())
            view!!.setEnabledWithRgb(true, value, blehudSpeedLow, blehudSpeedHigh)
            view!!.setLevel(level)
            view!!.setSelected(event.mode == 2)
            view!!.showFlag(event.flag == 1)
            view!!.setChecked(event.state == 1)
        }
    }

    /**
     * The event content is unused; the cast requires the attached view to be
     * BluetoothHudSetFragmentJunChi, and any other view type throws ClassCastException.
     */
    fun onEventMainThread(event: HudStateEvent?) {
        (view!! as BluetoothHudSetFragmentJunChi).initBlindSwitches()
    }

    fun onEventMainThread(event: HudStatusEvent?) {
        (view!! as BluetoothHudSetFragmentJunChi).restoreBreakStrength()
    }

    /**
     * Shows the reported HUD firmware version and asks BleHudRomManager2 whether an update is
     * needed to toggle the update indicator; contextRef.get()!! throws if the context was already
     * collected.
     */
    fun onEventMainThread(bleHudVersion: BleHudVersion) {
        Logger.d("BlueToothHudFragmentPresenterImplJunchi", "onEventMainThread BleHudVersion:$bleHudVersion")
        val version = bleHudVersion.version
        view!!.showText("V$version")
        val hudRomManager: BleHudRomManager2 = BleHudRomManager2.getInstance()
        val needUpdate = hudRomManager.needsUpdate(contextRef.get()!!)
        view!!.setVisible(needUpdate)
        view!!.setHint(version)
    }


    fun onEventMainThread(obdVersion: ObdVersion) {
        Logger.d("BlueToothHudFragmentPresenterImplJunchi", "onEventMainThread ObdVersionBean:$obdVersion")
        // Passes the OBD version and type straight to the view.
        view!!.setLabelWithLevel(obdVersion.version, obdVersion.type)
    }

    /**
     * Each call builds a new ConfirmDialog and overwrites the field, so the listener always
     * dismisses the current one.
     */
    fun showUnbindDialog() {
        val context = contextRef.get()!!
        confirmDialog = ConfirmDialog(
            context,
            com.dorbevan.lanrovio.ui.R.style.TransparentDialog
        )
        confirmDialog!!.setListener(object : ConfirmDialog.ConfirmListener {
            override fun onCancel() {
                getConfirmDialog()!!.dismiss()
            }

            override fun onConfirm() {
                getConfirmDialog()!!.dismiss()
                // The network check happens before any request; offline, only the failure toast
                // appears and no token or unbind call is made.
                if (NetworkUtils.isConnected()) {
                    val hudDevices: List<BlueDeviceInfo?>? =
                        DeviceManager.getInstance().getDevicesByModel(EquipModel.COMMON_BLUE_HUD) as List<BlueDeviceInfo?>?
                    Logger.i("BlueToothHudFragmentPresenterImplJunchi", "start unbind: $hudDevices ")
                    // Only the first device of model COMMON_BLUE_HUD is unbound; a null or empty
                    // list does nothing and shows no progress dialog.
                    if (hudDevices != null && hudDevices.size > 0) {
                        progressDialog?.showWithTextColor(Color.parseColor("#ffffff"))
                        progressDialog?.showWithMessage("请稍后")
                        unbindDevice(hudDevices[0] as BlueDeviceInfo)
                    }
                } else {
                    ToastUtil.showLong(R.string.dev_remove_fail)
                }

            }
        })
        // The dialog is shown only when the context is an Activity; the title, button texts,
        // colour and content are applied after showing.
        if (contextRef.get() != null) {
            if (contextRef.get() is Activity) {
                confirmDialog!!.showForActivity(contextRef.get() as Activity)
            }
        }
        confirmDialog!!.setTitle("确定要移除此设备")
        confirmDialog!!.setConfirmText("移除")
        confirmDialog!!.setConfirmColor(contextRef.get()!!.resources.getColor(R.color.color_prompt_warn_high))
        confirmDialog!!.setCancelText("取消")
        confirmDialog!!.setContent("解除后，将丢失所有相关设置")

    }

    companion object

}
