/*
 * Binds, unbinds and rebinds a HUD device through DeviceManager, then refreshes the account's user
 * info over HTTP. autoBind and clickConnect are the entry points, and each first checks
 * DeviceVersionProcessor.hudModel and the shared DeviceVersionProcessor.isBinding flag. When an
 * entry point starts work, it sets isBinding to true, and the async callbacks set it back to false
 * when they finish. clickConnect follows one of two chains. With no BLUE_HUD_TWO device, it binds
 * straight from the cached "C2-BT1S" template. With one, it goes unbindDevice, then token, unbind,
 * requestUserInfoForBind and bindDevice, keeping the flag set across every step.
 */
package com.norrenia.blehud.processor

import android.content.Context
import android.text.TextUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.Utils
import com.dorbevan.account.token.TokenManager
import com.dorbevan.account.userinfo.UserInfoHandler
import com.dorbevan.account.userinfo.UserInfoRequest
import com.dorbevan.aibase.bean.BaseDeviceInfo
import com.dorbevan.aibase.bean.BlueDeviceInfo
import com.dorbevan.aibase.bean.EquipModel
import com.dorbevan.aibase.common.Logger
import com.dorbevan.aibase.data.mmkv.MmkvAccountPreferences
import com.dorbevan.aibase.http.http.HttpRequestSender
import com.dorbevan.aibase.http.http.ResultCallback
import com.dorbevan.aibase.toast.ToastUtil
import com.dorbevan.basepref.BasePrefProvider
import com.dorbevan.btmodule.manager.impl.DeviceStateManager
import com.dorbevan.device.manager.DeviceManager
import com.norrenia.blehud.R
import com.norrenia.blehud.model.StateChangeEvent
import de.greenrobot.event.EventBus

/**
 * Holds no state of its own: all coordination goes through DeviceVersionProcessor.isBinding and
 * DeviceVersionProcessor.hudModel.
 */
object DeviceBinder {

    /**
     * 绑定设备
     */
    fun bindDevice(info: BlueDeviceInfo?, context: Context) {
        // info is passed on unchanged and may be null, for example when queryFastConnectInfo finds
        // no cached template.
        DeviceManager.getInstance().bindDevice(info, false, object : DeviceManager.BindCallback {
            override fun onSuccess(newBoundDevice: BaseDeviceInfo?) {
                Logger.log("DeviceBinder", "bind Success info = $newBoundDevice")
                // Clearing this preference after a successful bind makes later clickConnect calls
                // return early at their preference check.
                BasePrefProvider.setBlehudFirstBindJunChi(Utils.getApp(),false)
                val accountId = MmkvAccountPreferences.getInstance().accountId
                // With an empty account id the user-info request is skipped, and only the
                // assignment after this block clears the flag.
                if (!TextUtils.isEmpty(accountId)) {
                    val request = UserInfoRequest(context, accountId)
                    HttpRequestSender.send(request, object :
                        ResultCallback<UserInfoHandler>() {
                        override fun onSuccess(data: UserInfoHandler, flag: Boolean) {
                            Logger.log(
                                "ResponseHandler",
                                "requestUserInfo success " + data.decodedResponse
                            )
                            // Picks the first COMMON_BLUE_HUD device. firstOrNull gives null when
                            // there is none, and that null is what DeviceState receives.
                            val bluD = DeviceManager.getInstance().getDevicesByModel(EquipModel.COMMON_BLUE_HUD)
                            val device = bluD.firstOrNull()
                            DeviceStateManager.getInstance().refreshState(
                                DeviceStateManager.DeviceState(
                                    device,
                                    DeviceStateManager.DeviceState.State.CONNECTED
                                )
                            )
                            DeviceVersionProcessor.isBinding = false
                            // Posts the current hudModel so subscribers can react to the finished
                            // bind and user-info refresh.
                            EventBus.getDefault()
                                .post(
                                    StateChangeEvent(
                                        DeviceVersionProcessor.hudModel
                                    )
                                )
                        }

                        override fun onError(code: Int) {
                            Logger.log(
                                "ResponseHandler",
                                "requestUserInfo onFailure: $code"
                            )
                            DeviceVersionProcessor.isBinding = false
                        }
                    }
                    )
                }
                // Runs as soon as the request is handed to HttpRequestSender, without waiting for
                // its callback. The flag can therefore be false while the user-info request is
                // still pending.
                DeviceVersionProcessor.isBinding = false
            }

            override fun onFailure(errorCode: Int, errorStr: String?) {
                Logger.log(
                    "DeviceBinder",
                    "bind error info : " + info + " ,errorCode:" + errorCode + " ,errorStr:" + errorStr
                )
                // The bind failure is shown to the user as a toast and logged together with the
                // error code and string.
                ToastUtils.showShort("设备绑定失败")
                DeviceVersionProcessor.isBinding = false
            }
        })
    }


    /**
     * Builds a BlueDeviceInfo named "C2-BT1S" and fills it from the template cached under that
     * name. It returns null when nothing is cached, so callers can receive null here.
     */
    fun queryFastConnectInfo(context: Context): BlueDeviceInfo? {
        val blueDeviceInfo = BlueDeviceInfo()
        blueDeviceInfo.bleName = "C2-BT1S"
        var deviceInfo: BlueDeviceInfo? = null
        var cacheTemplate = BasePrefProvider.loadBlueDeviceTemplate(
            context,
            blueDeviceInfo.bleName
        )
        if (cacheTemplate != null) {
            deviceInfo = blueDeviceInfo
            deviceInfo.copyFrom(cacheTemplate)
        }
        return deviceInfo
    }

    /**
     * 创建hud2信息
     */
    private fun createHudTwoInfo(context: Context): BlueDeviceInfo {
        // Unlike queryFastConnectInfo, this looks the template up by the BLUE_HUD_TWO model rather
        // than by name, and copies it without a null check.
        val info = BlueDeviceInfo()
        info.bleName = "C2-BT1S"
        val template = BasePrefProvider.loadDeviceTemplate(
            context,
            EquipModel.BLUE_HUD_TWO
        )
        info.copyFrom(template)
        return info
    }

    /**
     * 请求用户信息
     */
    fun requestUserInfo(context: Context) {
        // Used after autoBind's bind. Both callbacks clear the flag. With an empty account id
        // nothing is sent and nothing here clears it.
        val accountId = MmkvAccountPreferences.getInstance().accountId
        if (!TextUtils.isEmpty(accountId)) {
            val request = UserInfoRequest(context, accountId)
            HttpRequestSender.send(request, object :
                ResultCallback<UserInfoHandler>() {
                override fun onSuccess(data: UserInfoHandler, flag: Boolean) {
                    Logger.log("ResponseHandler", "requestUserInfo2 onSuccess: data$data")
                    DeviceVersionProcessor.isBinding =false
                }

                override fun onError(code: Int) {
                    Logger.log("ResponseHandler", "requestUserInfo2 onFailure: $code")
                    DeviceVersionProcessor.isBinding =false
                }
            })
        }
    }

    /**
     * 自动绑定
     */
    fun autoBind(context: Context) {
        // Returns before touching the flag, so a flow already in progress for another model keeps
        // its flag.
        if (DeviceVersionProcessor.hudModel != 7) {
            return
        }
        if (DeviceVersionProcessor.isBinding) {
            return
        }
        // The event is posted before the guard flag is set. It fires even when the device turns
        // out to be bound already and no bind happens.
        EventBus.getDefault().post(
            StateChangeEvent(
                DeviceVersionProcessor.hudModel
            )
        )
        DeviceVersionProcessor.isBinding = true
        val deviceList: List<BaseDeviceInfo> =
            DeviceManager.getInstance().boundDevices
        var hasFastInfo = false
        // Any BLUE_HUD_TWO entry among the bound devices counts as already bound. A single match
        // stops the scan and skips binding.
        if (deviceList != null && !deviceList.isEmpty()) {
            for (info in deviceList) {
                if (info.equipModel == EquipModel.BLUE_HUD_TWO) {
                    hasFastInfo = true
                    break
                }
            }
        }
        if (!hasFastInfo) {
            //获取Hud2信息
            val blueDeviceInfo = createHudTwoInfo(context)
            Logger.log("DeviceBinder", "start bind 1s$blueDeviceInfo")
            //调用绑定方法
            DeviceManager.getInstance().bindDevice(blueDeviceInfo, false, object : DeviceManager.BindCallback {
                override fun onSuccess(newBoundDevice: BaseDeviceInfo?) {
                    Logger.log("DeviceBinder", "bind Success info = $newBoundDevice")
                    requestUserInfo(context)
                    // Cleared as soon as requestUserInfo has sent its request, as in bindDevice.
                    DeviceVersionProcessor.isBinding = false
                }

                override fun onFailure(errorCode: Int, errorStr: String?) {
                    Logger.log(
                        "DeviceBinder", "bind error info : "
                                + blueDeviceInfo + " ,errorCode:" + errorCode + " ,errorStr:" + errorStr
                    )
                    DeviceVersionProcessor.isBinding = false
                }
            })
        } else {
            // Nothing to bind, so the flag set above is released at once.
            DeviceVersionProcessor.isBinding = false
        }
    }

    /**
     * 重新绑定第一步
     */
    fun clickConnect(context: Context) {
        // Proceeds only for hudModel 13, with no bind in progress and the first-bind preference
        // still set. bindDevice's success clears that preference, so this path runs until the
        // first successful bind.
        if (DeviceVersionProcessor.hudModel != 13) {
            return
        }
        if (DeviceVersionProcessor.isBinding) {
            return
        }
        if (!BasePrefProvider.isBlehudFirstBindJunChi(Utils.getApp())) {
            return
        }
        DeviceVersionProcessor.isBinding = true

        val deviceList: List<BaseDeviceInfo> = DeviceManager.getInstance()
            .getDevicesByModel(EquipModel.BLUE_HUD_TWO)
        // Assumes BLUE_HUD_TWO entries are BlueDeviceInfo instances. The as cast throws for any
        // other BaseDeviceInfo subtype, while an empty list yields null.
        var blueDevice: BlueDeviceInfo? =  deviceList.firstOrNull() as BlueDeviceInfo?
        if (blueDevice == null) {
            // With no bound device, this binds directly from the cache. Otherwise the existing
            // device is unbound first, and the rebind happens later in requestUserInfoForBind.
            bindDevice(queryFastConnectInfo(context), context)
            Logger.log("DeviceBinder", "No bt1s from fast connect")
        } else {
            Logger.log("DeviceBinder", "Has bt1s from click connect")
            unbindDevice(context, blueDevice)
        }
    }

    /**
     * 解绑设备
     */
    private fun unbindDevice(context: Context, blueDeviceInfo: BlueDeviceInfo) {
        Logger.log("DeviceBinder", "Start unbind: $blueDeviceInfo ")
        // The unbind starts only after a token is obtained. Token errors and logout are logged
        // and clear the binding flag.
        TokenManager.getInstance()
            .getToken2(object : TokenManager.TokenListener2 {
                // A token failure ends the chain before any unbind is attempted. The device stays
                // bound and the flag is released.
                override fun onTokenError(code: Int) {
                    Logger.log("DeviceBinder", "onError() called with: code = [$code]")
                    DeviceVersionProcessor.isBinding = false
                }

                override fun onLogout(code: Int) {
                    Logger.log("DeviceBinder", "doLogout() called with: code = [$code]")
                    DeviceVersionProcessor.isBinding = false
                }

                override fun onTokenReceived(token: String) {
                    DeviceManager.getInstance().unbindDevice(blueDeviceInfo, object : DeviceManager.UnbindCallback {
                        override fun onSuccess() {
                            Logger.log("DeviceBinder", "unbindDevice() onSuccess")
                            // The flag is deliberately left true here, because the chain continues
                            // into the user-info request and the rebind.
                            requestUserInfoForBind(context)
                        }

                        override fun onFailure(errorCode: Int, errorStr: String) {
                            ToastUtil.showLong(R.string.dev_remove_fail)
                            Logger.log(
                                "DeviceBinder", ("unbindDevice onError, errorCode:"
                                        + errorCode) + "  + , errorStr:" + errorStr
                            )
                            // A failed unbind stops the chain: no rebind is attempted and the user
                            // sees a long toast.
                            DeviceVersionProcessor.isBinding = false
                        }
                    })
                }
            })
    }

    /**
     * 请求用户信息以便绑定
     */
    fun requestUserInfoForBind(context: Context) {
        val accountId = MmkvAccountPreferences.getInstance().accountId
        // The request is built with the application context. The caller's context is used only for
        // the cached template lookup and for bindDevice.
        val userInfoHandler: UserInfoRequest =
            UserInfoRequest(Utils.getApp(), accountId)
        Logger.log(
            "DeviceBinder", ("doRequestUserinfo phoneNum:"
                    + MmkvAccountPreferences.getInstance().phone)
        )
        HttpRequestSender.send(userInfoHandler, object :
            ResultCallback<UserInfoHandler>() {
            override fun onSuccess(data: UserInfoHandler, flag: Boolean) {
                // The cache is read again at this point and may return null. bindDevice then
                // receives null.
                val blueDeviceInfo: BlueDeviceInfo? = queryFastConnectInfo(context)
                //重新执行绑定，绑定1s
                bindDevice(blueDeviceInfo, context)
                Logger.log(
                    "ResponseHandler",
                    "JunChiInfoToBind info$blueDeviceInfo"
                )
            }

            override fun onError(code: Int) {
                Logger.log(
                    "ResponseHandler",
                    "doRequestUserinfo onFailure code:$code"
                )
                // If user info cannot be fetched, the device stays unbound after the earlier
                // unbind, because no rebind is attempted.
                DeviceVersionProcessor.isBinding = false
            }
        })
    }
}
