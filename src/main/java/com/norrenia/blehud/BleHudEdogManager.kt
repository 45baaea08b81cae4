/*
 * Turns edog traffic alerts into hint commands for a Bluetooth HUD. Once init registers the
 * singleton with EdogTrafficManager, onEDogText maps known warning phrases to numeric hint types
 * and onEDogEvent forwards speed-limit or distance events; both pass them through
 * updateAimlessInfo and both return early unless isHudActive is true. A text hint is cleared by a
 * delayed main-thread message, and a null event clears the type kept in lastEventType.
 */
package com.norrenia.blehud

import android.app.Application
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import com.dorbevan.aibase.common.Logger
import com.dorbevan.ailbs.bean.AILocation
import com.dorbevan.ailbs.bean.edog.EDogEventInfo
import com.dorbevan.ailbs.edog.EDogListener
import com.dorbevan.btmodule.manager.impl.BlueModuleManager
import com.dorbevan.lanrovio.traffic.edog.EdogTrafficManager

class BleHudEdogManager : Handler.Callback, EDogListener {

    /**
     * Replayed with show flag 0 when a null event asks to clear; it is only updated to 1 for a
     * positive limit speed or to 4 on device model 7, otherwise it keeps its previous value.
     */
    private var lastEventType = 0
    /**
     * Set by init; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var application: Application

    /**
     * Uses the main looper with this class as callback, so the delayed clear runs in handleMessage
     * on the main thread.
     */
    private val handler = Handler(Looper.getMainLooper(), this)

    override fun handleMessage(msg: Message): Boolean {
        when (msg.what) {
            // Message 1 carries the hint type sent by onEDogText; resending it with flag 0 and
            // value 0 clears that hint.
            1 -> {
                val integer = msg.obj as Int
                BlueModuleManager.getInstance().iBtHUDModule.updateAimlessInfo(
                    integer, 0, 0
                )
            }
        }
        return false
    }

    override fun onTip() {
        //Do nothing
    }

    override fun onLocation(location: AILocation?) {
    }


    override fun onEDogText(text: String) {
        if (!isHudActive())
            return
        Logger.i(TAG, "onEDogText text:$text")
        if (TextUtils.isEmpty(text))
            return
        var aimlessType = -1
        // The falling-rock check comes first, so text naming either rockfall phrase gets 13 even
        // if it also names another hazard.
        if (!(text.contains("左侧落石") || text.contains("右侧落石"))) {
            if (text.contains("事故易发地段") || text.contains("事故多发地段")) {
                aimlessType = 14
            } else if (text.contains("向左急弯路")) {
                aimlessType = 22
            } else if (text.contains("向右急弯路")) {
                aimlessType = 23
            } else if (text.contains("左侧车辆交汇处") || text.contains("左侧有车辆汇入")) {
                aimlessType = 26
            } else if (text.contains("右侧车辆交汇处") || text.contains("右侧有车辆汇入")) {
                aimlessType = 27
            } else if (text.contains("右侧变窄")) {
                aimlessType = 36
            } else if (text.contains("左侧变窄")) {
                aimlessType = 37
            } else if (text.contains("事故多发")) {
                aimlessType = 53
            }
        } else {
            aimlessType = 13
        }
        // Unmatched text sends nothing and leaves any pending clear in place.
        if (aimlessType == -1)
            return
        val isShowAimless:Int = if (aimlessType == -1) {
            0
        } else {
            1
        }
        if (BlueModuleManager.getInstance().iBtHUDModule.connectStatus) {
            BlueModuleManager.getInstance().iBtHUDModule.updateAimlessInfo(aimlessType, isShowAimless, 0)

            // 10秒后清除该提示
            handler.removeMessages(1)
            // The pending clear was removed just above, so each new hint restarts the 10000 ms
            // window and only the latest type gets cleared.
            val msg = Message.obtain()
            msg.what = 1
            msg.obj = aimlessType
            handler.sendMessageDelayed(msg, 10000)
        }
    }

    override fun onEDogEvent(info: EDogEventInfo?) {
        if (!isHudActive())
            return

        Logger.i(TAG, "onEDogEvent  >>>> onEvent:$info")
        if (null != info) {
            if (info.mLimitSpeed > 0) {
                info.mEventType = 1 //超速的类型
                lastEventType = 1
            } else if (BluetoothHudManager.deviceModel == 7) {
                info.mEventType = 4
                lastEventType = 4
            }
            // Limits above 120 map to level 0 and fall through to the distance branch. E.g. limit
            // 65 at distance 30 gives level 5 and sends (1, 1, 5); at distance 15 it sends (1, 0,
            // 5).
            val speedIcon = if (info.mLimitSpeed > 0) speedToLevel(info.mLimitSpeed) else 0
            if (speedIcon > 0) {
                if (info.mDistance > 20) {
                    BlueModuleManager.getInstance().iBtHUDModule
                        .updateAimlessInfo(
                            info.mEventType, 1, speedIcon
                        )
                } else {
                    BlueModuleManager.getInstance().iBtHUDModule
                        .updateAimlessInfo(
                            info.mEventType, 0, speedIcon
                        )
                }
                Logger.i(TAG, "speedIcon: " + speedIcon + " ,distance:" + info.mDistance + ",type:" + info.mEventType)
            } else {
                // Without a speed level the distance itself is sent, with flag 1 above 10 and flag
                // 0 at 10 or less.
                if (info.mDistance > 10) {
                    BlueModuleManager.getInstance().iBtHUDModule
                        .updateAimlessInfo(
                            info.mEventType, 1, info.mDistance
                        )
                } else {
                    BlueModuleManager.getInstance().iBtHUDModule
                        .updateAimlessInfo(
                            info.mEventType, 0, info.mDistance
                        )
                }

                Logger.i(TAG, "distance:" + info.mDistance)
            }
        } else {
            // A null info ends the event, so the last type sent is cleared.
            BlueModuleManager.getInstance().iBtHUDModule
                    .updateAimlessInfo(
                         lastEventType, 0, 0
                    )
            Logger.i(TAG, "clean :" + lastEventType)
        }
    }

    /**
     * Requires a connected HUD module that is not in Bt2 mode; device model 4 additionally needs
     * isOldVersionNewer("1.46") to return true, while other models pass on connection alone.
     */
    private fun isHudActive(): Boolean {
        val isConnect = BlueModuleManager.getInstance().iBtHUDModule.connectStatus
        val isBt2Model = BluetoothHudManager.getInstance().isBt2Model
        if (isConnect && !isBt2Model) {
            val currentModel_V4 = BluetoothHudManager.deviceModel == 4
            val isNewRom146 =
                BleHudRomManager2.getInstance().isOldVersionNewer("1.46")
            return !currentModel_V4 || isNewRom146
        }
        return false
    }

    /**
     * Buckets a limit into levels of 10 between 30 and 120: 35 gives 2, 120 gives 10, 121 gives 0,
     * and anything up to 30 gives 1.
     */
    private fun speedToLevel(speed: Int): Int {
        return when {
            speed <= 30 -> 1
            speed <= 40 -> 2
            speed <= 50 -> 3
            speed <= 60 -> 4
            speed <= 70 -> 5
            speed <= 80 -> 6
            speed <= 90 -> 7
            speed <= 100 -> 8
            speed <= 110 -> 9
            speed <= 120 -> 10
            else -> 0
        }
    }

    /**
     * Must run before alerts arrive, since this is the only place the instance registers as a
     * listener.
     */
    fun init(context: Application) {
        this.application = context
        EdogTrafficManager.getInstance().addListener(this)
    }



    companion object {
        private const val TAG = "BleHudEdogManager"

        private var instance: BleHudEdogManager? = null

        /**
         * The first call builds the instance under a class lock, rechecking null so racing callers
         * do not both construct it; later calls return the same object.
         */
        fun getInstance(): BleHudEdogManager {
            if (instance == null) {
                synchronized(BleHudEdogManager::class.java) {
                    if (instance == null) {
                        instance = BleHudEdogManager()
                    }
                }
            }
            return instance!!
        }
    }
}
