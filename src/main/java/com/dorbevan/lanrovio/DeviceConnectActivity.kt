/*
 * Runs the screen that connects to one Bluetooth device handed over in the starting intent, and
 * shows progress until the device connects or fails. onCreate registers with EventBus and
 * DeviceStateManager, starts a spinning status icon and asks BluetoothConnectManager to connect.
 * Later state callbacks drive the icon, the status text and a single button. A failed state
 * requests the connection again after one second, at most twice, before the failure view appears.
 * Once CONNECTED is accepted, all later callbacks are ignored, and the button then either closes
 * the screen or opens an activity in another package.
 */
package com.dorbevan.lanrovio

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.bluetooth.BluetoothDevice
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.dorbevan.aibase.bean.BlueDeviceInfo
import com.dorbevan.aibase.bean.EquipModel
import com.dorbevan.aibase.common.Logger
import com.dorbevan.btmodule.manager.impl.BluetoothConnectManager
import com.dorbevan.btmodule.manager.impl.DeviceStateManager
import com.dorbevan.lanrovio.base.AIBaseActivity
import com.dorbevan.lanrovio.base.BasePresenter
import com.dorbevan.lanrovio.contract.TrackContract
import com.dorbevan.lanrovio.page.DevicePresenter
import com.dorbevan.lanrovio.ui.MaterialImageView
import com.norrenia.blehud.model.StateChangeEvent

import de.greenrobot.event.EventBus

class DeviceConnectActivity : AIBaseActivity(), View.OnClickListener, DeviceStateManager.StateListener, TrackContract.TrackView {
    override fun createPresenter(): DevicePresenter {
        return DevicePresenter(activity)
    }

    /**
     * The argument is cast to TrackContract.TrackPresenter, so a non-null value of any other type
     * throws ClassCastException before bindPresenter receives it.
     */
    override fun setPresenter(t: Any?) {
        bindPresenter(t as TrackContract.TrackPresenter?)
    }

    fun bindPresenter(presenter: TrackContract.TrackPresenter?) {
    }

    /**
     * Builds a new DevicePresenter on every call instead of returning a stored one.
     */
    override fun getPresenter(): BasePresenter<*>
    {
        return createPresenter()
    }

    /**
     * Set in startConnectAnimation during onCreate; onStateChanged cancels and restarts it, so it
     * must be set before any state callback arrives.
     */
    private lateinit var connectStatusAnimator: ObjectAnimator

    /**
     * Latches true on the first accepted CONNECTED state; from then on onStateChanged returns at
     * once, so deviceState stays CONNECTED.
     */
    private var everConnected = false
    var bluetoothDevice: BluetoothDevice? = null
    private set
    var deviceInfo: BlueDeviceInfo? = null
    private set
    /**
     * Counts states other than CONNECTED and CONNECTING; once it reaches 3, CONNECTED and
     * CONNECTING callbacks are ignored and no further reconnects are scheduled.
     */
    private var retryCount = 0
    /**
     * The last StateChangeEvent from EventBus, which launchBleHud reads to pick the open-from
     * extra.
     */
    private var deviceModel: StateChangeEvent? = null
    /**
     * Holds the latest accepted state, which decides what the connect button does.
     */
    private var deviceState: DeviceStateManager.DeviceState.State = DeviceStateManager.DeviceState.State.IDLE
    /**
     * Bound to the main looper, so delayed reconnects run on the UI thread and can all be dropped
     * together in onDestroy.
     */
    private val handler = Handler(Looper.getMainLooper())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_force_connect)
        EventBus.getDefault().register(this)
        DeviceStateManager.getInstance().registerListener(this)
        startConnectAnimation()
        initViews()
        deviceInfo = intent?.getParcelableExtra<BlueDeviceInfo>("bleInfo")
        bluetoothDevice = intent?.getParcelableExtra("bleDevice")

        // Both values may be null when the extras are missing; they are passed on unchanged, and
        // the same pair is reused for each reconnect.
        BluetoothConnectManager.getInstance().connect(deviceInfo, bluetoothDevice)

    }

    private fun startConnectAnimation() {
        val iv = findViewById<ImageView>(R.id.iv_connect_status)
        // With a single target value, the icon turns from its current angle to 360 degrees every
        // 1000 ms at constant speed; repeatCount -1 is ValueAnimator.INFINITE, so it spins until
        // cancelled.
        connectStatusAnimator = ObjectAnimator.ofPropertyValuesHolder(iv, PropertyValuesHolder.ofFloat("rotation", 360F))
        connectStatusAnimator.interpolator = LinearInterpolator()
        connectStatusAnimator.duration = 1000L
        connectStatusAnimator.repeatCount = -1
        connectStatusAnimator.repeatMode = ValueAnimator.RESTART
        connectStatusAnimator.start()
    }

    private fun initViews() {
        findViewById<MaterialImageView>(R.id.iv_back)!!.setOnClickListener(this)
        findViewById<Button>(R.id.connectBtn)!!.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_back -> finish()
            R.id.connectBtn -> {
                // Only CONNECTED leads anywhere other than closing: a COMMON_BLUE_HUD device
                // closes the screen, any other opens the external activity with its device type,
                // and nothing happens if deviceInfo is null.
                if (deviceState == DeviceStateManager.DeviceState.State.CONNECTED) {
                    if (deviceInfo?.equipModel == EquipModel.COMMON_BLUE_HUD) {
                        finish()
                    }else {
                        deviceInfo?.let{
                            launchBleHud(it.deviceType)
                        }
                    }
                }else{
                    finish()
                }
            }

        }
    }

    override fun onStateRefreshed() {
    }

    override fun onStateChanged(state: DeviceStateManager.DeviceState?) {
        // Returns when either the state or its deviceInfo is null, so a callback without a device
        // never changes the screen.
        state?.deviceInfo ?: return
        Logger.i("DeviceConnectActivity", " states is:${state?.state} everConnected:${everConnected}")

        if (everConnected) return

        // Recorded before the switch, so even a callback that is ignored below because retryCount
        // >= 3 still changes what the button does.
        deviceState = state.state
        when (state?.state) {
            DeviceStateManager.DeviceState.State.CONNECTED -> {
                if (retryCount >= 3) {
                    return
                }
                everConnected = true
                connectStatusAnimator.cancel()
                findViewById<ImageView>(R.id.iv_connect_status)!!.rotation = 0F
                // On connect the button stays hidden for device type 309, although a later
                // StateChangeEvent can still show it.
                if (state.deviceInfo.deviceType != 309){
                    findViewById<Button>(R.id.connectBtn)!!.visibility = View.VISIBLE
                }
                findViewById<ImageView>(R.id.iv_connect_status)!!.setImageResource(R.drawable.ic_more_success)
                findViewById<TextView>(R.id.tvConnectStatus)!!.text = resources.getString(R.string.connect_status_success)
                if (deviceInfo?.equipModel == EquipModel.COMMON_BLUE_HUD){
                    findViewById<Button>(R.id.connectBtn)!!.text = resources.getString(R.string.connect_btn_go_back)
                }else {
                    findViewById<Button>(R.id.connectBtn)!!.text =
                        resources.getString(R.string.connect_btn_go_settings)
                }
            }
            DeviceStateManager.DeviceState.State.CONNECTING -> {
                if (retryCount >= 3){
                    return
                }
                findViewById<Button>(R.id.connectBtn)!!.visibility = View.GONE
                findViewById<TextView>(R.id.tvConnectStatus)!!.text =  resources.getString(R.string.connect_status_connecting)
                findViewById<ImageView>(R.id.iv_connect_status)!!.setImageResource(R.drawable.ic_more_contecting)
                if (!connectStatusAnimator.isRunning) {
                    //防止onStateChanged回调多次导致动画不流畅
                    connectStatusAnimator.start()
                }
            }
            else-> {
                // Example: the first failure makes retryCount 1 and reconnects after 1000 ms, the
                // second makes it 2 and reconnects again, and the third makes it 3 and shows the
                // failure view with the retry label.
                retryCount++
                if (retryCount < 3) {
                    handler.postDelayed({
                        BluetoothConnectManager.getInstance().connect(deviceInfo, bluetoothDevice)
                    }, 1000)
                    return
                }
                connectStatusAnimator.cancel()
                findViewById<ImageView>(R.id.iv_connect_status)!!.rotation = 0F

                findViewById<ImageView>(R.id.iv_connect_status)!!.setImageResource(R.drawable.ic_more_meebot_failed)
                findViewById<TextView>(R.id.tvConnectStatus)!!.text =  resources.getString(R.string.connect_status_failed)
                findViewById<Button>(R.id.connectBtn)!!.text =  resources.getString(R.string.connect_btn_retry)
                findViewById<Button>(R.id.connectBtn)!!.visibility = View.VISIBLE
            }
        }
    }

    /**
     * EventBus delivers events on the main thread to a method named onEventMainThread; any
     * StateChangeEvent reveals the button and is kept for launchBleHud.
     */
    fun onEventMainThread(model: StateChangeEvent) {
        findViewById<Button>(R.id.connectBtn)!!.visibility = View.VISIBLE
        deviceModel = model
    }


    /**
     * Opens an explicit component in the com.dorbevan.lite package, then closes this screen.
     */
    private fun launchBleHud(openFrom: Int){
        val intent = Intent()
        intent.setClassName("com.dorbevan.lite","com.norrenia.blehud.activity.BleHudActivity")

        // A stored event in state 13 replaces the device type with 309; otherwise openFrom is
        // passed through.
        if (deviceModel!=null && deviceModel!!.state == 13) {
            intent.putExtra("EXTRA_OPEN_FROM", 309)
        }else {
            intent.putExtra("EXTRA_OPEN_FROM", openFrom)
        }
        startActivity(intent)
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        // Drops a reconnect that is still waiting out its 1000 ms delay, so it cannot fire after
        // the screen is gone.
        handler.removeCallbacksAndMessages(null)
        DeviceStateManager.getInstance().unregisterListener(this)
    }

}
