/*
 * Relays EDog alerts from EdogTrafficManager to a Bluetooth HUD, with every HUD update sent as a
 * four-number updateAimlessInfoBt2 call. init registers the singleton as a listener. onEDogText
 * turns alert phrases into event codes, and onEDogEvent turns speed-limit and distance data into a
 * code, a display flag, a speed level and a distance. Both callbacks return early unless the HUD
 * is connected and isBt2Model is set. A text alert schedules a main-thread message that resends
 * its code with flag 0 ten seconds later, and a null event resends the last stored eventType with
 * flag 0.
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

class BleHudEdogManager2 : EDogListener, Handler.Callback {

    /**
     * Bound to the main looper with this class as its callback, so delayed messages are handled in
     * handleMessage on the main thread.
     */
    private val handler = Handler(Looper.getMainLooper(), this)
    override fun handleMessage(msg: Message): Boolean {

        msg.apply {
            // Message 1 is the only kind sent, and obj carries the Int code from onEDogText. The
            // code is resent with flag 0 and zeroed speed level and distance.
            if (what == 1) {
                BlueModuleManager.getInstance().iBtHUDModule.updateAimlessInfoBt2(obj as Int, 0, 0, 0)
            }
        }
        return false
    }

    fun resetHud() {
        BlueModuleManager.getInstance().iBtHUDModule.updateAimlessInfoBt2(0, 0, 0, 0)
    }

    override fun onTip() {
    }

    override fun onEDogText(text: String) {
        if (!isConnectedBt2()) {
            return
        }
        Logger.d("BleHudEdogManagerBt2", "onEDogText text:$text")
        if (TextUtils.isEmpty(text)) {
            return
        }
        var eventType = -1
        // Branches are tested in order and the first match wins. For example, text containing
        // 事故多发地段 gets code 14, so code 53 is only reached for 事故多发 text that matches none of the
        // earlier phrases. Text matching nothing stays at -1 and is dropped.
        if (text.contains("左侧落石") || text.contains("右侧落石")) {
            eventType = 13 // 落石路段
        } else if (text.contains("事故易发地段") || text.contains("事故多发地段")) {
            eventType = 14 // 事故易发地段
        } else if (text.contains("向左急弯路")) {
            eventType = 22 // 向左急弯路
        } else if (text.contains("向右急弯路")) {
            eventType = 23 // 向右急弯路
        } else if (text.contains("左侧车辆交汇处") || text.contains("左侧有车辆汇入")) {
            eventType = 26 // 左侧车辆汇入
        } else if (text.contains("右侧车辆交汇处") || text.contains("右侧有车辆汇入")) {
            eventType = 27 // 右侧车辆汇入
        } else if (text.contains("右侧变窄") || text.contains("右侧车道变窄")) {
            eventType = 36 // 右侧车道变窄
        } else if (text.contains("左侧变窄") || text.contains("左侧车道变窄")) {
            eventType = 37 // 左侧车道变窄
        } else if (text.contains("事故多发")) {
            eventType = 53 // 事故多发
        }
        if (eventType == -1) {
            return
        }
        var flang = if (eventType == -1) {
            0
        } else {
            1
        }

        BlueModuleManager.getInstance().iBtHUDModule.apply {
            if (connectStatus) {
                BlueModuleManager.getInstance().iBtHUDModule.updateAimlessInfoBt2(eventType, flang, 0, 0)//第二个字段传1表示有显示内容否则传0
                // Dropping any pending message 1 keeps only one timer per alert. An alert at 0 s
                // followed by another at 4 s gives a single flag-0 update at 14 s, carrying the
                // second code.
                handler.removeMessages(1)
                val msg = Message.obtain()
                msg.what = 1
                msg.obj = eventType
                handler.sendMessageDelayed(msg, 10000)
            }
        }
    }

    /**
     * Holds the code, 1 or 4, last chosen by onEDogEvent, so that a later null event can resend it
     * with flag 0.
     */
    private var eventType: Int = 0
    override fun onEDogEvent(info: EDogEventInfo?) {

        if (!isConnectedBt2()) {
            return
        }
        Logger.d("BleHudEdogManagerBt2", "onEDogEvent  >>>> onEvent:$info")
        info?.apply {
            // The chosen code is also written back into the passed info object, not only into this
            // manager's field.
            if (mLimitSpeed > 0) {
                mEventType = 1
                this@BleHudEdogManager2.eventType = 1
            } else {
                mEventType = 4
                this@BleHudEdogManager2.eventType = 4
            }
            val speedIcon = if (mLimitSpeed > 0) {
                speedToLevel(mLimitSpeed)
            } else {
                0
            }
            // Flag 1 needs a distance over 20 when there is a speed level, or over 10 without one.
            // For example, a limit of 60 at distance 15 gives level 4 and sends (1, 0, 4, 15).
            if (speedIcon > 0) {
                if (mDistance > 20) {
                    BlueModuleManager.getInstance().iBtHUDModule.updateAimlessInfoBt2(mEventType, 1, speedIcon, mDistance)
                } else {
                    BlueModuleManager.getInstance().iBtHUDModule.updateAimlessInfoBt2(mEventType, 0, speedIcon, mDistance)
                }
                Logger.d("BleHudEdogManagerBt2", "speedIcon: $speedIcon ,distance:$mDistance,type:$mEventType")
            } else {
                if (mDistance > 10) {
                    BlueModuleManager.getInstance().iBtHUDModule.updateAimlessInfoBt2(mEventType, 1, 0, mDistance)
                } else {
                    BlueModuleManager.getInstance().iBtHUDModule.updateAimlessInfoBt2(mEventType, 0, 0, mDistance)
                }
                Logger.d("BleHudEdogManagerBt2", "distance:$mDistance")
            }
        } ?: run {
            // event ended: clear the last shown event type on the HUD
            BlueModuleManager.getInstance().iBtHUDModule.updateAimlessInfoBt2(eventType, 0, 0, 0)
            Logger.d("BleHudEdogManagerBt2", "clean :$eventType")
        }
    }

    override fun onLocation(location: AILocation?) {
    }

    /**
     * Both conditions must hold. Otherwise the two values are logged and false is returned.
     */
    private fun isConnectedBt2(): Boolean {
        val connected = BlueModuleManager.getInstance().iBtHUDModule.connectStatus
        val isBt2 = BluetoothHudManager.getInstance().isBt2Model
        if (connected && isBt2) {
            return true
        }
        Logger.d("BleHudEdogManagerBt2", "return  >>>>  connected:$connected isBt2$isBt2")
        return false
    }

    lateinit var application: Application

    /**
     * Has to be called before any callbacks can arrive, because it is what adds the listener.
     */
    fun init(application: Application) {
        this.application = application
        EdogTrafficManager.getInstance().addListener(this);
    }

    /**
     * Maps the limit to levels 1 to 10 in steps of 10, with upper bounds included. For example, 55
     * gives 4 and 120 gives 10. Anything above 120 gives 0, which onEDogEvent treats as having no
     * speed level.
     */
    private fun speedToLevel(speed: Int): Int {
        var icon = 0
        if (speed <= 30) {
            icon = 1
        } else if (speed <= 40) {
            icon = 2
        } else if (speed <= 50) {
            icon = 3
        } else if (speed <= 60) {
            icon = 4
        } else if (speed <= 70) {
            icon = 5
        } else if (speed <= 80) {
            icon = 6
        } else if (speed <= 90) {
            icon = 7
        } else if (speed <= 100) {
            icon = 8
        } else if (speed <= 110) {
            icon = 9
        } else if (speed <= 120) {
            icon = 10
        }
        return icon
    }

    companion object {
        private var instance: BleHudEdogManager2? = null
            private set

        /**
         * 获取唯一实例
         */
        fun getInstance(): BleHudEdogManager2 {
            // The second null check runs inside the lock, so concurrent first calls create only
            // one manager.
            if (instance == null) {
                synchronized(BleHudEdogManager2::class.java) { if (instance == null) instance = BleHudEdogManager2() }
            }
            return instance!!
        }
    }
}
