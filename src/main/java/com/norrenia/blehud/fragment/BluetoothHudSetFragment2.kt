/*
 * Builds the settings screen for a Bluetooth HUD: preference-backed switches, brightness and
 * speed-correction controls, a screen-angle slider, OBD version rows, and a popup that edits a
 * screen time-out and a car VD string. Each control writes its new value to BasePrefProvider and
 * sends it to the device through BluetoothHudManager or BlueModuleManager's iBtHUDModule, so the
 * stored value and the device are updated by the same handler. A BlueDevicePresenter, made by
 * createPresenter, drives the view by calling override methods such as setEnabledWithLevel,
 * setEnabledWithRgb and setHint. onViewCreated binds clicks and switches. onBundleReceived must
 * deliver the device before onResume dereferences it, and onResume rebuilds the popup every time.
 */
package com.norrenia.blehud.fragment

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.support.v7.widget.SwitchCompat
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.blankj.utilcode.util.NetworkUtils
import com.dorbevan.aibase.bean.BlueDeviceInfo
import com.dorbevan.aibase.common.Logger
import com.dorbevan.aibase.toast.ToastUtil
import com.dorbevan.basepref.BasePrefProvider
import com.dorbevan.btmodule.manager.impl.BlueModuleManager
import com.dorbevan.carrbot.zxing.R as ZxingR
import com.dorbevan.lanrovio.analytics.PeripheralReporter
import com.dorbevan.lanrovio.base.BasePresenter
import com.dorbevan.lanrovio.stack.NodeFragmentBundle
import com.dorbevan.lanrovio.ui.MaterialImageView
import com.dorbevan.lanrovio.ui.widget.ActionSheetDialog
import com.norrenia.blehud.Bt2ObdRomManager
import com.norrenia.blehud.BleHudRomManager
import com.norrenia.blehud.BluetoothHudManager
import com.norrenia.blehud.R
import com.norrenia.blehud.activity.BleHudActivity
import com.norrenia.blehud.activity.BleHudUpdateActivity
import com.norrenia.blehud.contract.BleSettingsContract
import com.norrenia.blehud.contract.BlueDevicePresenter
import com.norrenia.blehud.util.clampLevel
import com.norrenia.blehud.view.ObservableScrollView
import com.norrenia.blehud.visibility.ViewVisibility
import com.xw.repo.BubbleSeekBar
import java.math.BigDecimal

/**
 * HUD settings screen. Every view is looked up through requireView, so most members may only run
 * while the view exists. setEnabled, setConnectingText, showScanning and setLabel are the exceptions.
 */
class BluetoothHudSetFragment2 : BaseBluetoothHudFragment(), View.OnClickListener,
    BleSettingsContract.SettingsPresenter {

    /**
     * Device passed in through the bundle under EXTRA_DEVICE. onBundleReceived sets it and
     * onResume reads it with !!, so onResume throws if it runs before a bundle has arrived. Device
     * type 4 gets a different device image and the screen-angle row.
     */
    private var device: BlueDeviceInfo? = null
    /**
     * OBD type codes matched by setObdVersion. Its when checks obdTypeOne before obdTypeZero. With
     * the values shown, the branches 1, 0, 2, 3 and -1 do not overlap, and any other code matches
     * no branch.
     */
    private var obdTypeZero = 0
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Value read from EXTRA_OPEN_FROM and handed to the presenter's setBrightness; it stays -1
     * until onBundleReceived runs.
     */
    private var openFrom = -1
    private val obdTypeOne = 1
    private val obdTypeTwo = 2
    private val obdTypeLanrovio = 3
    /**
     * Watcher on false_window_edit, kept so the next initFalseWindow call, made on every onResume,
     * can remove it before attaching a new one. Without this, each resume would stack another
     * watcher on the same field.
     */
    private var carVDWatcher: TextWatcher? = null

    /**
     * Called by the base class to build the presenter. The cast requires newPresenter to return a
     * BasePresenter, and presenterOf later casts the same object back to BlueDevicePresenter.
     */
    override fun createPresenter(): BasePresenter<*> {
        return newPresenter() as BasePresenter<*>
    }

    /**
     * The argument must also implement SettingsPresenter or the cast throws. attachPresenter then
     * does nothing with it, so the presenter this screen uses stays the one from createPresenter.
     */
    override fun setPresenter(presenter: BleSettingsContract.SettingsView?) {
        attachPresenter(presenter as BleSettingsContract.SettingsPresenter)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_bluetooth_hud2, null)
        // A clickable root consumes taps on its empty areas, so they do not fall through to views
        // beneath the fragment.
        view.isClickable = true
        return view
    }

    /**
     * Reads the open source and the device from the bundle, hands both to the presenter, then sets
     * up the screen-angle slider. The bundle must be non-null and hold a BlueDeviceInfo under
     * EXTRA_DEVICE. A null bundle fails on the !!, and a missing or different object fails the
     * cast.
     */
    override fun onBundleReceived(bundle: NodeFragmentBundle?) {
        super.onBundleReceived(bundle)
        openFrom = bundle?.getInt("EXTRA_OPEN_FROM")!!
        device = bundle?.getObject("EXTRA_DEVICE") as BlueDeviceInfo
        Logger.i("BluetoothHudSetFragment2", "openFrom: $openFrom, device:$device")
        // Device type 4 gets its own device image here; onResume shows the screen-angle row for
        // the same type.
        if (device!!.deviceType == 4) {
            requireView().findViewById<ImageView>(R.id.connect_device_img).setImageDrawable(resources.getDrawable(R.drawable.ic_more_equipment_w1))
        }
        // Both presenter calls run after device and openFrom are assigned, so the presenter
        // receives the bundle's values rather than the defaults.
        presenterOf(this).setBrightness(openFrom)
        presenterOf(this).setDeviceInfo(device)
        // BubbleSeekBar places its bubble from the bar's position on screen. Recomputing the
        // offset on every scroll keeps the bubble over the thumb while the scroll view moves.
        requireView().findViewById<ObservableScrollView>(R.id.observableScrollView).setOnScrollChangedListener(object : ObservableScrollView.OnScrollChangedListener {
            override fun onScrollChanged(scrollView: ObservableScrollView, l: Int, t: Int, oldLeft: Int, oldTop: Int) {
                requireView().findViewById<BubbleSeekBar>(R.id.sbScreenAngle).correctOffsetWhenContainerOnScrolling()
            }
        })

        // Configures the slider to run from 0 to 100 in 20 sections, so the section marks fall 5
        // units apart (0, 5, 10 … 100), with section marks and text shown. Every colour lookup
        // uses hostActivity with !!, so it must be non-null when the bundle arrives.
        requireView().findViewById<BubbleSeekBar>(R.id.sbScreenAngle).getConfigBuilder()
            .min(0f)
            .max(100f)
            .progress(1f)
            .sectionCount(20)
            .trackColor(ContextCompat.getColor(hostActivity!!, R.color.gray_lite))
            .secondTrackColor(ContextCompat.getColor(hostActivity!!, R.color.color_standard))
            .thumbColor(ContextCompat.getColor(hostActivity!!, R.color.color_standard))
            .bubbleColor(ContextCompat.getColor(hostActivity!!, R.color.color_104_red))
            .bubbleTextSize(18)
            .sectionTextColor(ContextCompat.getColor(hostActivity!!, R.color.color_standard))
            .sectionTextSize(18)
            .showSectionText()
            .showSectionMark()
            .sectionTextPosition(1)
            .build()

        // Only the finger-up callback is overridden. The angle is sent to the HUD module and saved
        // once per drag, as the integer progress, and positions passed during the drag are not
        // sent.
        requireView().findViewById<BubbleSeekBar>(R.id.sbScreenAngle).setOnProgressChangedListener(object : BubbleSeekBar.OnProgressChangedListenerAdapter() {
            override fun getProgressOnActionUp(bubbleSeekBar: BubbleSeekBar, progress: Int, progressFloat: Float) {
                super.getProgressOnActionUp(bubbleSeekBar, progress, progressFloat)
                Log.d("getProgressOnActionUp", "progress:$progress")
                Logger.i("BluetoothHudSetFragment2", "onStopTrackingTouch: $progress")
                // The same integer goes to the module and to the preference that initSwitches
                // reads back into the slider's progress.
                BlueModuleManager.getInstance().iBtHUDModule.setScreenRotate(progress)
                BasePrefProvider.setWhudScreenAngle(context, progress)
            }
        })
    }

    @SuppressLint("SetTextI18n")
    override fun onResume() {
        super.onResume()
        // Runs on every return to the screen: the presenter refreshes its views and
        // BluetoothHudManager refreshes the Bluetooth state before the local views are adjusted.
        presenterOf(this).updateView()
        BluetoothHudManager.getInstance().refreshBluetooth()
        val connectDeviceImg = requireView().findViewById<ImageView>(R.id.connect_device_img)
        // The stored Bluetooth version is written only while the device image is visible, which
        // setEnabled(true) arranges. setEnabled(false) writes the same text when it hides the
        // image.
        if (connectDeviceImg.visibility == View.VISIBLE) {
            requireView().findViewById<TextView>(R.id.tv_bluetooth_version)
                .setText(BasePrefProvider.getDevBluetoothVersion(context))
        }
        // device is dereferenced with !!, so onBundleReceived must already have run. This row is
        // only ever made visible, never hidden again, in the code here.
        if (device!!.deviceType == 4) {
            requireView().findViewById<LinearLayout>(R.id.sbScreenAngle_layout).visibility =
                View.VISIBLE
        }
        // Rebuilt on each resume so the popup's labels, pending values and listeners start again
        // from the stored preferences.
        initFalseWindow()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Clicks are bound before initSwitches runs, because initCallSwitch, registered inside
        // initSwitches, clears several of these same click listeners when it runs.
        bindClickListeners()
        initSwitches()
    }

    /**
     * Loads every switch's checked state from preferences, then installs touch handlers that flip
     * the switch, save the new state and push it to the device. Each handler returns true for
     * every event and acts only on ACTION_DOWN, so SwitchCompat never runs its own toggle or drag;
     * the handler sets isChecked itself and the flip happens on press. Android calls an
     * OnTouchListener only while the view is enabled, so a switch disabled by the minimalist style
     * ignores taps.
     */
    @SuppressLint("ClickableViewAccessibility")
    fun initSwitches() {
        var is_switch_water_temp_on = BasePrefProvider.isBlehudWaterTemp(context)
        var is_switch_oil_on = BasePrefProvider.isBlehudInstantOil(context)
        var is_switch_minimalist_on = BasePrefProvider.isBlehud2MinimalistStyle(context)
        val isShowMusicContent = BasePrefProvider.isBlehudShowMusicContent(context)
        val isDeviceLightOn = BasePrefProvider.isBlehudDeviceLight(context)
        var is_switch_obd_delay = BasePrefProvider.isObdDelay(context)
        requireView().findViewById<SwitchCompat>(R.id.switch_oil).isChecked =
            is_switch_oil_on
        requireView().findViewById<SwitchCompat>(R.id.switch_water_temp).isChecked = is_switch_water_temp_on
        requireView().findViewById<SwitchCompat>(R.id.switch_minimalist).isChecked = is_switch_minimalist_on
        requireView().findViewById<SwitchCompat>(R.id.switch_music_content).isChecked = isShowMusicContent
        requireView().findViewById<SwitchCompat>(R.id.switch_dev_light).isChecked = isDeviceLightOn
        requireView().findViewById<SwitchCompat>(R.id.switch_delay).isChecked = is_switch_obd_delay

        // Only the minimalist switch is tinted here. updateSwitchTints, called just below, tints
        // the others according to the saved style.
        val thumbColor = ContextCompat.getColorStateList(context, R.color.switch_thumb)
        val trackColor = ContextCompat.getColorStateList(context, R.color.switch_tracker)
        requireView().findViewById<SwitchCompat>(R.id.switch_minimalist).trackTintList = trackColor
        requireView().findViewById<SwitchCompat>(R.id.switch_minimalist).thumbTintList = thumbColor

        // With the minimalist style saved as on, the oil, water-temperature and music switches
        // start disabled. The device-light switch stays enabled at this point, although
        // applyMinimalistStyle(true) disables it as well.
        if (is_switch_minimalist_on) {
            requireView().findViewById<SwitchCompat>(R.id.switch_oil).isEnabled = false
            requireView().findViewById<SwitchCompat>(R.id.switch_water_temp).isEnabled = false
            requireView().findViewById<SwitchCompat>(R.id.switch_music_content).isEnabled = false
        }
        updateSwitchTints()

        // Turning the delay on or off always sends the saved delay time along with it, read from
        // preferences at the moment of the tap, so the time itself is not edited here.
        requireView().findViewById<SwitchCompat>(R.id.switch_delay).setOnTouchListener { v, event ->
            if (event.action != MotionEvent.ACTION_DOWN) {
                return@setOnTouchListener true
            }
            val switch = (v as SwitchCompat)
            val is_opened = switch.isChecked
            val obdtime = BasePrefProvider.getObdDelayTime(context)
            if (!is_opened) {
                BasePrefProvider.setObdDelay(context, true)
                BluetoothHudManager.getInstance().setObdDelay(true, obdtime)
            } else {
                BasePrefProvider.setObdDelay(context, false)
                BluetoothHudManager.getInstance().setObdDelay(false, obdtime)
            }
            switch.isChecked = !is_opened
            // The confirmation toast follows the device call directly; nothing here checks whether
            // the device accepted the change.
            ToastUtil.showLong("设置成功", *arrayOfNulls<Any>(0))
            true
        }
        // Turning minimalist on sends OBD model 2 and turning it off sends 0. applyMinimalistStyle
        // then enables or disables the four dependent switches to match, and only after that is
        // this switch's own check flipped.
        requireView().findViewById<SwitchCompat>(R.id.switch_minimalist).setOnTouchListener { v, event ->
            if (event.action != MotionEvent.ACTION_DOWN) {
                return@setOnTouchListener true
            }
            val switch = (v as SwitchCompat)
            val is_opened = switch.isChecked
            if (!is_opened) {
                BasePrefProvider.setBlehud2MinimalistStyle(context, true)
                BluetoothHudManager.getInstance().setObdModel(2)
            } else {
                BasePrefProvider.setBlehud2MinimalistStyle(context, false)
                BluetoothHudManager.getInstance().setObdModel(0)
            }
            applyMinimalistStyle(!is_opened)
            switch.isChecked = !is_opened
            ToastUtil.showLong("设置成功", *arrayOfNulls<Any>(0))
            true
        }
        // The oil switch saves its flag and forwards the new state through setHudMirrorMode.
        requireView().findViewById<SwitchCompat>(R.id.switch_oil).setOnTouchListener { v, event ->
            if (event.action != MotionEvent.ACTION_DOWN) {
                return@setOnTouchListener true
            }
            val switch = (v as SwitchCompat)
            val is_opened = switch.isChecked
            BasePrefProvider.setBlehudInstantOil(context, !is_opened)
            BluetoothHudManager.getInstance().setHudMirrorMode(!is_opened)
            switch.isChecked = !is_opened
            ToastUtil.showLong("设置成功", *arrayOfNulls<Any>(0))
            true
        }
        // The water-temperature switch saves its flag and forwards the new state through
        // setHudDisplayMode.
        requireView().findViewById<SwitchCompat>(R.id.switch_water_temp).setOnTouchListener { v, event ->
            if (event.action != MotionEvent.ACTION_DOWN) {
                return@setOnTouchListener true
            }
            val switch = (v as SwitchCompat)
            val is_opened = switch.isChecked
            BasePrefProvider.setBlehudWaterTemp(context, !is_opened)
            BluetoothHudManager.getInstance().setHudDisplayMode(!is_opened)
            switch.isChecked = !is_opened
            ToastUtil.showLong("设置成功", *arrayOfNulls<Any>(0))
            true
        }
        // When music content is switched off (is_opened true), an empty string is sent through
        // setMusicMessage; switching it on sends nothing to the module. The report passes
        // is_opened, the state before this tap, with code 126. This handler and the device-light
        // one use the short toast.
        requireView().findViewById<SwitchCompat>(R.id.switch_music_content).setOnTouchListener { v, event ->
            if (event.action != MotionEvent.ACTION_DOWN) {
                return@setOnTouchListener true
            }
            val switch = (v as SwitchCompat)
            val is_opened = switch.isChecked
            BasePrefProvider.setBlehudShowMusicContent(context, !is_opened)
            if (is_opened) {
                BlueModuleManager.getInstance().iBtHUDModule.setMusicMessage("")
            }
            PeripheralReporter.reportToggle(context, is_opened, 126)
            switch.isChecked = !is_opened
            ToastUtil.show("设置成功", *arrayOfNulls<Any>(0))
            true
        }

        // The device-light switch saves its flag and forwards the new state through
        // setHudOrientation.
        requireView().findViewById<SwitchCompat>(R.id.switch_dev_light).setOnTouchListener { v, event ->
            if (event.action != MotionEvent.ACTION_DOWN) {
                return@setOnTouchListener true
            }
            val switch = (v as SwitchCompat)
            val is_opened = switch.isChecked
            BasePrefProvider.setBlehudDeviceLight(context, !is_opened)
            BluetoothHudManager.getInstance().setHudOrientation(!is_opened)
            switch.isChecked = !is_opened
            ToastUtil.show("设置成功", *arrayOfNulls<Any>(0))
            true
        }

        // initCallSwitch runs from two of the three callbacks given to observeCallState; the third
        // callback does nothing.
        BluetoothHudManager.observeCallState({ initCallSwitch() }, { initCallSwitch() }, {})
        // 显示车速校正
        showSpeedCorrection()

        // The OBD red dot follows Bt2ObdRomManager.isNewerVersion. setObdVersion repeats the same
        // check whenever new OBD data is shown.
        if (Bt2ObdRomManager.isNewerVersion(context)) {
            ViewVisibility.makeVisible(requireView().findViewById<TextView>(R.id.tv_obd_reddot))
        } else {
            ViewVisibility.makeGone(requireView().findViewById<TextView>(R.id.tv_obd_reddot))
        }

        // 显示屏幕角度
        val oScreenAngle = BasePrefProvider.getWhudScreenAngle(context)
        // Restores the saved angle as the slider's progress. This is the preference that the
        // finger-up listener in onBundleReceived writes.
        requireView().findViewById<BubbleSeekBar>(R.id.sbScreenAngle).setProgress(oScreenAngle.toFloat())
    }

    /**
     * Makes both speed-correction rows, their subtitle and their hint visible. Nothing in this
     * class hides them again, and setHint calls this too.
     */
    private fun showSpeedCorrection() {
        requireView().findViewById<RelativeLayout>(R.id.rlHighSpeedCorrection).visibility = View.VISIBLE
        requireView().findViewById<RelativeLayout>(R.id.rlLowSpeedCorrection).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.tvSpeedCorrectionSubTitle).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.tv_speed_correction_hint).visibility = View.VISIBLE
    }

    /**
     * Loads the call switch from preferences and installs the same press-to-toggle handling as
     * initSwitches, reporting the new state with code 126. It then passes null to
     * setOnClickListener for the four speed buttons, the three brightness buttons and the two
     * version rows. That removes the listeners bindClickListeners attached, so those views no
     * longer reach onClick after this runs.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun initCallSwitch() {
        var is_switch_call_on = BasePrefProvider.isBleHudPhoneCall(context)
        requireView().findViewById<SwitchCompat>(R.id.switch_call).isChecked =
            is_switch_call_on
        requireView().findViewById<SwitchCompat>(R.id.switch_call).setOnTouchListener { v, event ->
            if (event.action != MotionEvent.ACTION_DOWN) {
                return@setOnTouchListener true
            }
            val switch = (v as SwitchCompat)
            val is_opened = switch.isChecked
            BasePrefProvider.setBleHudPhoneCall(context, !is_opened)
            PeripheralReporter.reportStatusFlag(
                context,
                !is_opened,
                126
            )
            switch.isChecked = !is_opened
            ToastUtil.showLong("设置成功", *arrayOfNulls<Any>(0))
            true
        }
        requireView().findViewById<MaterialImageView>(R.id.high_speed_reduce).setOnClickListener(null)
        requireView().findViewById<MaterialImageView>(R.id.high_speed_add).setOnClickListener(null)
        requireView().findViewById<MaterialImageView>(R.id.low_speed_reduce).setOnClickListener(null)
        requireView().findViewById<MaterialImageView>(R.id.low_speed_add).setOnClickListener(null)
        requireView().findViewById<Button>(R.id.rb_light_soft).setOnClickListener(null)
        requireView().findViewById<Button>(R.id.rb_light_normal).setOnClickListener(null)
        requireView().findViewById<Button>(R.id.rb_light_bright).setOnClickListener(null)
        requireView().findViewById<ConstraintLayout>(R.id.item_dev_ver).setOnClickListener(null)
        requireView().findViewById<ConstraintLayout>(R.id.item_bluetooth_ver).setOnClickListener(null)
    }

    /**
     * Routes every tappable row and button to onClick. Listeners cleared by initCallSwitch come
     * back only when this runs again, which in the code shown happens only from onViewCreated.
     */
    private fun bindClickListeners() {
        requireView().findViewById<ImageView>(R.id.connect_device_img).setOnClickListener(this)
        requireView().findViewById<ConstraintLayout>(R.id.item_dev_ver).setOnClickListener(this)
        requireView().findViewById<ConstraintLayout>(R.id.item_bluetooth_ver).setOnClickListener(this)
        requireView().findViewById<MaterialImageView>(R.id.iv_bluetooth_hud_action).setOnClickListener(this)
        requireView().findViewById<MaterialImageView>(R.id.high_speed_reduce).setOnClickListener(this)
        requireView().findViewById<MaterialImageView>(R.id.high_speed_add).setOnClickListener(this)
        requireView().findViewById<MaterialImageView>(R.id.low_speed_reduce).setOnClickListener(this)
        requireView().findViewById<MaterialImageView>(R.id.low_speed_add).setOnClickListener(this)
        requireView().findViewById<MaterialImageView>(R.id.iv_back).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.rb_light_soft).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.rb_light_normal).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.rb_light_bright).setOnClickListener(this)
        requireView().findViewById<ConstraintLayout>(R.id.item_using_guidance).setOnClickListener(this)
        requireView().findViewById<ConstraintLayout>(R.id.item_obd_ver).setOnClickListener(this)
    }

    /**
     * Each time the fragment becomes visible to the user, the HUD module is asked to sync its
     * state. Becoming hidden triggers nothing.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            BlueModuleManager.getInstance().iBtHUDModule.syncState()
        }
    }

    /**
     * Shows the OBD name, version and delay row for a type code. The car VD and screen time-out
     * rows are hidden first, and only the obdTypeLanrovio branch shows them again. For example,
     * version "V1.3" with type 2 shows the LJ6030 name and the version and hides the delay row.
     * Type -1 blanks both texts and hides the name row and the red dot, but leaves item_obd_ver as
     * it was. An unmatched code changes only the red dot and the two pre-hidden rows.
     */
    fun setObdVersion(version: String?, obdType: Int) {
        Logger.i("BluetoothHudSetFragment2", "setObdVersion version = $version ,obdType = $obdType")
        Bt2ObdRomManager.hasObdVersion()
        if (Bt2ObdRomManager.isNewerVersion(context)) {
            ViewVisibility.makeVisible(requireView().findViewById<TextView>(R.id.tv_obd_reddot))
        } else {
            ViewVisibility.makeGone(requireView().findViewById<TextView>(R.id.tv_obd_reddot))
        }
        requireView().findViewById<ConstraintLayout>(R.id.item_dev_obd_car_vd).visibility = View.GONE
        requireView().findViewById<ConstraintLayout>(R.id.item_dev_obd_screen_time_out).visibility = View.GONE
        when (obdType) {
            obdTypeOne -> {
                requireView().findViewById<LinearLayout>(R.id.ll_delay).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tv_obd_name).text = "LJ6093"
                requireView().findViewById<ConstraintLayout>(R.id.item_obd_name).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tv_obd_version).text = version
                requireView().findViewById<ConstraintLayout>(R.id.item_obd_ver).visibility = View.VISIBLE
            }
            obdTypeZero -> {
                requireView().findViewById<LinearLayout>(R.id.ll_delay).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tv_obd_name).text = "LJ6092"
                requireView().findViewById<ConstraintLayout>(R.id.item_obd_name).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tv_obd_version).text = version
                requireView().findViewById<ConstraintLayout>(R.id.item_obd_ver).visibility = View.VISIBLE
            }
            obdTypeTwo -> {
                requireView().findViewById<LinearLayout>(R.id.ll_delay).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.tv_obd_name).text = "LJ6030"
                requireView().findViewById<ConstraintLayout>(R.id.item_obd_name).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tv_obd_version).text = version
                requireView().findViewById<ConstraintLayout>(R.id.item_obd_ver).visibility = View.VISIBLE
            }
            obdTypeLanrovio -> {
                requireView().findViewById<LinearLayout>(R.id.ll_delay).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.tv_obd_name).text = "LANROVIO_OBD"
                requireView().findViewById<ConstraintLayout>(R.id.item_obd_name).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tv_obd_version).text = version
                requireView().findViewById<ConstraintLayout>(R.id.item_obd_ver).visibility = View.VISIBLE
                requireView().findViewById<ConstraintLayout>(R.id.item_dev_obd_car_vd).visibility = View.VISIBLE
                requireView().findViewById<ConstraintLayout>(R.id.item_dev_obd_screen_time_out).visibility = View.VISIBLE
            }
            -1 -> {
                requireView().findViewById<TextView>(R.id.tv_obd_name).text = ""
                requireView().findViewById<ConstraintLayout>(R.id.item_obd_name).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.tv_obd_version).text = ""
                requireView().findViewById<LinearLayout>(R.id.ll_delay).visibility = View.GONE
                ViewVisibility.makeGone(requireView().findViewById<TextView>(R.id.tv_obd_reddot))
            }
        }
    }

    /**
     * When minimalist is true, disables the oil, water-temperature, music and device-light
     * switches and greys them with the disable tints and 999999 text. Otherwise it enables them
     * and restores the normal tints and 333333 text. The call switch is left alone here, although
     * updateSwitchTints does tint it.
     */
    private fun applyMinimalistStyle(minimalist: Boolean) {
        requireView().findViewById<SwitchCompat>(R.id.switch_oil).isEnabled = !minimalist
        requireView().findViewById<SwitchCompat>(R.id.switch_water_temp).isEnabled = !minimalist
        requireView().findViewById<SwitchCompat>(R.id.switch_music_content).isEnabled = !minimalist
        requireView().findViewById<SwitchCompat>(R.id.switch_dev_light).isEnabled = !minimalist
        if (minimalist) {
            val thumbColor = ContextCompat.getColorStateList(context, R.color.switch_thumb_disable)
            val trackColor = ContextCompat.getColorStateList(context, R.color.switch_tracker_disable)
            requireView().findViewById<SwitchCompat>(R.id.switch_oil).thumbTintList = thumbColor
            requireView().findViewById<SwitchCompat>(R.id.switch_oil).trackTintList = trackColor
            requireView().findViewById<SwitchCompat>(R.id.switch_water_temp).thumbTintList = thumbColor
            requireView().findViewById<SwitchCompat>(R.id.switch_water_temp).trackTintList = trackColor
            requireView().findViewById<SwitchCompat>(R.id.switch_music_content).thumbTintList = thumbColor
            requireView().findViewById<SwitchCompat>(R.id.switch_music_content).trackTintList = trackColor
            requireView().findViewById<SwitchCompat>(R.id.switch_dev_light).thumbTintList = thumbColor
            requireView().findViewById<SwitchCompat>(R.id.switch_dev_light).trackTintList = trackColor
            requireView().findViewById<TextView>(R.id.tv_oil)
                .setTextColor(ContextCompat.getColor(context, R.color.color_999999))
            requireView().findViewById<TextView>(R.id.tv_water_temp)
                .setTextColor(ContextCompat.getColor(context, R.color.color_999999))
            requireView().findViewById<TextView>(R.id.tv_music_content)
                .setTextColor(ContextCompat.getColor(context, R.color.color_999999))
            requireView().findViewById<TextView>(R.id.tv_dev_light)
                .setTextColor(ContextCompat.getColor(context, R.color.color_999999))
        } else {
            val thumbColor = ContextCompat.getColorStateList(context, R.color.switch_thumb)
            val trackColor = ContextCompat.getColorStateList(context, R.color.switch_tracker)
            requireView().findViewById<SwitchCompat>(R.id.switch_water_temp).trackTintList = trackColor
            requireView().findViewById<SwitchCompat>(R.id.switch_water_temp).thumbTintList = thumbColor
            requireView().findViewById<SwitchCompat>(R.id.switch_oil).thumbTintList = thumbColor
            requireView().findViewById<SwitchCompat>(R.id.switch_oil).trackTintList = trackColor
            requireView().findViewById<SwitchCompat>(R.id.switch_music_content).thumbTintList = thumbColor
            requireView().findViewById<SwitchCompat>(R.id.switch_music_content).trackTintList = trackColor
            requireView().findViewById<SwitchCompat>(R.id.switch_dev_light).thumbTintList = thumbColor
            requireView().findViewById<SwitchCompat>(R.id.switch_dev_light).trackTintList = trackColor
            requireView().findViewById<TextView>(R.id.tv_oil)
                .setTextColor(ContextCompat.getColor(context, R.color.color_333333))
            requireView().findViewById<TextView>(R.id.tv_water_temp)
                .setTextColor(ContextCompat.getColor(context, R.color.color_333333))
            requireView().findViewById<TextView>(R.id.tv_music_content)
                .setTextColor(ContextCompat.getColor(context, R.color.color_333333))
            requireView().findViewById<TextView>(R.id.tv_dev_light)
                .setTextColor(ContextCompat.getColor(context, R.color.color_333333))
        }
    }

    /**
     * Picks the tints from the saved minimalist preference rather than from a parameter, and also
     * covers the call switch. It changes only tints, not enabled state or label colours.
     */
    private fun updateSwitchTints() {
        if (BasePrefProvider.isBlehud2MinimalistStyle(context)) {
            val thumbColor = ContextCompat.getColorStateList(context, R.color.switch_thumb_disable)
            val trackColor = ContextCompat.getColorStateList(context, R.color.switch_tracker_disable)
            requireView().findViewById<SwitchCompat>(R.id.switch_oil).thumbTintList = thumbColor
            requireView().findViewById<SwitchCompat>(R.id.switch_oil).trackTintList = trackColor
            requireView().findViewById<SwitchCompat>(R.id.switch_water_temp).thumbTintList = thumbColor
            requireView().findViewById<SwitchCompat>(R.id.switch_water_temp).trackTintList = trackColor
            requireView().findViewById<SwitchCompat>(R.id.switch_call).thumbTintList = thumbColor
            requireView().findViewById<SwitchCompat>(R.id.switch_call).trackTintList = trackColor
            requireView().findViewById<SwitchCompat>(R.id.switch_music_content).thumbTintList = thumbColor
            requireView().findViewById<SwitchCompat>(R.id.switch_music_content).trackTintList = trackColor
            requireView().findViewById<SwitchCompat>(R.id.switch_dev_light).thumbTintList = thumbColor
            requireView().findViewById<SwitchCompat>(R.id.switch_dev_light).trackTintList = trackColor
        } else {
            val thumbColor = ContextCompat.getColorStateList(context, R.color.switch_thumb)
            val trackColor = ContextCompat.getColorStateList(context, R.color.switch_tracker)
            requireView().findViewById<SwitchCompat>(R.id.switch_water_temp).trackTintList = trackColor
            requireView().findViewById<SwitchCompat>(R.id.switch_water_temp).thumbTintList = thumbColor
            requireView().findViewById<SwitchCompat>(R.id.switch_oil).thumbTintList = thumbColor
            requireView().findViewById<SwitchCompat>(R.id.switch_oil).trackTintList = trackColor
            requireView().findViewById<SwitchCompat>(R.id.switch_call).thumbTintList = thumbColor
            requireView().findViewById<SwitchCompat>(R.id.switch_call).trackTintList = trackColor
            requireView().findViewById<SwitchCompat>(R.id.switch_music_content).thumbTintList = thumbColor
            requireView().findViewById<SwitchCompat>(R.id.switch_music_content).trackTintList = trackColor
            requireView().findViewById<SwitchCompat>(R.id.switch_dev_light).thumbTintList = thumbColor
            requireView().findViewById<SwitchCompat>(R.id.switch_dev_light).trackTintList = trackColor
        }
    }

    /**
     * Handles the clicks bound in bindClickListeners. Most branches first return silently when the
     * HUD module is not connected, so a tap while disconnected shows nothing.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.item_obd_ver -> {
                // The OBD row does nothing unless the module is connected and either an OBD
                // version or an OBD device is known.
                if (!BlueModuleManager.getInstance().iBtHUDModule.isConnected()) {
                    return
                }
                if (!Bt2ObdRomManager.hasObdVersion() && !Bt2ObdRomManager.hasObdDevice()) {
                    return
                }
                val message: String
                // If the installed host ROM is older than 1.2, the OBD update is blocked with a
                // toast asking for a host firmware upgrade first. Otherwise a newer OBD version
                // opens BleHudUpdateActivity with OPEN_FROM 6 and no toast, and anything else
                // gives the already-latest toast.
                if (BleHudRomManager.getInstance().isInstalledOlder("1.2")) {
                    message = "版本不匹配，请先升级主机固件"
                } else {
                    if (Bt2ObdRomManager.isNewerVersion(context)) {
                        val intent = Intent(hostActivity, BleHudUpdateActivity::class.java)
                        intent.putExtra("OPEN_FROM", 6)
                        startActivity(intent)
                        return
                    }
                    message = "已是最新版本"
                }
                ToastUtil.show(message, *arrayOfNulls<Any>(0))
            }
            R.id.item_dev_ver -> {
                if (!BlueModuleManager.getInstance().iBtHUDModule.isConnected()) {
                    return
                }
                // The device update screen opens, with OPEN_FROM 3, only when an update is needed
                // and the network is connected. No network gives the no-network toast, and no
                // update needed gives the newest-version toast. context must be non-null for the
                // !!.
                if (BleHudRomManager.getInstance().needsUpdate(context!!)) {
                    if (NetworkUtils.isConnected()) {
                        val intent = Intent(hostActivity, BleHudUpdateActivity::class.java)
                        intent.putExtra("OPEN_FROM", 3)
                        startActivity(intent)
                        return
                    }
                    ToastUtil.show(ZxingR.string.no_network)
                    return
                }
                ToastUtil.showLong(R.string.ble_hud_newest)
            }
            // The host activity must be a BleHudActivity or the cast throws. The guidance shown
            // comes from preferences, and the bind source is reported with code 2 and the device
            // model.
            R.id.item_using_guidance -> {
                (hostActivity as BleHudActivity).showUsingGuidance(BasePrefProvider.getUsingGuidance(context))
                PeripheralReporter.reportBindSource(context, 2, BluetoothHudManager.getDeviceModel())
            }
            R.id.iv_bluetooth_hud_action -> showUnbindDialog()
            // The low-speed value is read back from its label, which holds an integer followed by
            // one character, such as "3%". The last character is cut and the rest parsed, so a
            // label in any other form throws NumberFormatException. The value stays within
            // -10..10: at 10, a tap only sets the add icon to its limit image. For "9%", the new
            // value 10 is shown as "10%", sent with its clampLevel level, saved, and the add icon
            // switches to the limit image.
            R.id.low_speed_add -> {
                if (!BlueModuleManager.getInstance().iBtHUDModule.isConnected()) {
                    return
                }
                val speedText = requireView().findViewById<TextView>(R.id.tv_low_speed).text.toString().trim { it <= ' ' }
                val speed = speedText.substring(0, speedText.length - 1).toInt()
                if (speed >= 10) {
                    requireView().findViewById<MaterialImageView>(R.id.low_speed_add)
                        .setImageResource(R.drawable.ic_more_add_theme_day_square)
                } else {
                    requireView().findViewById<MaterialImageView>(R.id.low_speed_add)
                        .setImageResource(R.drawable.ic_more_add_click_theme_day)
                    requireView().findViewById<MaterialImageView>(R.id.low_speed_reduce)
                        .setImageResource(R.drawable.ic_more_subtract_click_theme_day)
                    val newSpeed = speed + 1
                    requireView().findViewById<TextView>(R.id.tv_low_speed).text = "$newSpeed%"
                    Logger.d("BluetoothHudSetFragment2", "speed_add:$newSpeed")
                    val level = newSpeed.clampLevel()
                    BluetoothHudManager.getInstance().setLowSpeedCorrection(level, newSpeed)
                    BasePrefProvider.setLowSpeedCorrection(context, newSpeed)
                    ToastUtil.showLong("设置成功", *arrayOfNulls<Any>(0))
                    if (newSpeed >= 10) {
                        requireView().findViewById<MaterialImageView>(R.id.low_speed_add)
                            .setImageResource(R.drawable.ic_more_add_theme_day_square)
                    }
                }
            }
            // Mirrors the add branch. At -10, only the reduce icon changes. Otherwise the value
            // drops by one: "-9%" becomes "-10%" and the reduce icon takes its limit image. Both
            // icons are first set to their clickable images, so moving off a limit restores the
            // other button's clickable look.
            R.id.low_speed_reduce -> {
                if (!BlueModuleManager.getInstance().iBtHUDModule.isConnected()) {
                    return
                }
                val speedText = requireView().findViewById<TextView>(R.id.tv_low_speed).text.toString().trim { it <= ' ' }
                val speed = speedText.substring(0, speedText.length - 1).toInt()
                if (speed <= -10) {
                    requireView().findViewById<MaterialImageView>(R.id.low_speed_reduce)
                        .setImageResource(R.drawable.ic_more_subtract_theme_day)
                } else {
                    requireView().findViewById<MaterialImageView>(R.id.low_speed_add)
                        .setImageResource(R.drawable.ic_more_add_click_theme_day)
                    requireView().findViewById<MaterialImageView>(R.id.low_speed_reduce)
                        .setImageResource(R.drawable.ic_more_subtract_click_theme_day)
                    val newSpeed = speed - 1
                    requireView().findViewById<TextView>(R.id.tv_low_speed).text = "$newSpeed%"
                    Logger.d("BluetoothHudSetFragment2", "speed_add:$newSpeed")
                    val level = newSpeed.clampLevel()
                    BluetoothHudManager.getInstance().setLowSpeedCorrection(level, newSpeed)
                    BasePrefProvider.setLowSpeedCorrection(context, newSpeed)
                    ToastUtil.showLong("设置成功", *arrayOfNulls<Any>(0))
                    if (newSpeed <= -10) {
                        requireView().findViewById<MaterialImageView>(R.id.low_speed_reduce)
                            .setImageResource(R.drawable.ic_more_subtract_theme_day)
                    }
                }
            }
            // High-speed counterpart of low_speed_add: it uses tv_high_speed and
            // setHighSpeedCorrection with the same -10..10 range and the same icon changes at 10.
            R.id.high_speed_add -> {
                if (!BlueModuleManager.getInstance().iBtHUDModule.isConnected()) {
                    return
                }
                val speedText = requireView().findViewById<TextView>(R.id.tv_high_speed).text.toString().trim { it <= ' ' }
                val speed = speedText.substring(0, speedText.length - 1).toInt()
                if (speed >= 10) {
                    requireView().findViewById<MaterialImageView>(R.id.high_speed_add)
                        .setImageResource(R.drawable.ic_more_add_theme_day_square)
                } else {
                    requireView().findViewById<MaterialImageView>(R.id.high_speed_add)
                        .setImageResource(R.drawable.ic_more_add_click_theme_day)
                    requireView().findViewById<MaterialImageView>(R.id.high_speed_reduce)
                        .setImageResource(R.drawable.ic_more_subtract_click_theme_day)
                    val newSpeed = speed + 1
                    requireView().findViewById<TextView>(R.id.tv_high_speed).text = "$newSpeed%"
                    Logger.d("BluetoothHudSetFragment2", "speed_add:$newSpeed")
                    val level = newSpeed.clampLevel()
                    BluetoothHudManager.getInstance().setHighSpeedCorrection(level, newSpeed)
                    BasePrefProvider.setHighSpeedCorrection(context, newSpeed)
                    ToastUtil.showLong("设置成功", *arrayOfNulls<Any>(0))
                    if (newSpeed >= 10) {
                        requireView().findViewById<MaterialImageView>(R.id.high_speed_add)
                            .setImageResource(R.drawable.ic_more_add_theme_day_square)
                    }
                }
            }
            // High-speed counterpart of low_speed_reduce: the value stops at -10, and reaching it
            // switches the reduce icon to its limit image.
            R.id.high_speed_reduce -> {
                if (!BlueModuleManager.getInstance().iBtHUDModule.isConnected()) {
                    return
                }
                val speedText = requireView().findViewById<TextView>(R.id.tv_high_speed).text.toString().trim { it <= ' ' }
                val speed = speedText.substring(0, speedText.length - 1).toInt()
                if (speed <= -10) {
                    requireView().findViewById<MaterialImageView>(R.id.high_speed_reduce)
                        .setImageResource(R.drawable.ic_more_subtract_theme_day)
                } else {
                    requireView().findViewById<MaterialImageView>(R.id.high_speed_add)
                        .setImageResource(R.drawable.ic_more_add_click_theme_day)
                    requireView().findViewById<MaterialImageView>(R.id.high_speed_reduce)
                        .setImageResource(R.drawable.ic_more_subtract_click_theme_day)
                    val newSpeed = speed - 1
                    requireView().findViewById<TextView>(R.id.tv_high_speed).text = "$newSpeed%"
                    Logger.d("BluetoothHudSetFragment2", "speed_add:$newSpeed")
                    val level = newSpeed.clampLevel()
                    BluetoothHudManager.getInstance().setHighSpeedCorrection(level, newSpeed)
                    BasePrefProvider.setHighSpeedCorrection(context, newSpeed)
                    ToastUtil.showLong("设置成功", *arrayOfNulls<Any>(0))
                    if (newSpeed <= -10) {
                        requireView().findViewById<MaterialImageView>(R.id.high_speed_reduce)
                            .setImageResource(R.drawable.ic_more_subtract_theme_day)
                    }
                }
            }
            // Finishes the host activity if one is attached; when attachActivity is null, the tap
            // does nothing.
            R.id.iv_back -> {
                attachActivity?.finish()
            }
            // Brightness levels 0, 1 and 2 belong to the soft, normal and bright buttons. Each is
            // sent to the device, saved with the activity as context, and highlighted through
            // setEnabledWithLevel with enable true.
            R.id.rb_light_soft -> {
                if (!BlueModuleManager.getInstance().iBtHUDModule.isConnected()) {
                    return
                }
                BluetoothHudManager.getInstance().setLightLevel(0)
                BasePrefProvider.setBlehudLight(activity, 0)
                setEnabledWithLevel(true, 0)
                ToastUtil.showLong("设置成功", *arrayOfNulls<Any>(0))
            }
            R.id.rb_light_normal -> {
                if (!BlueModuleManager.getInstance().iBtHUDModule.isConnected()) {
                    return
                }
                BluetoothHudManager.getInstance().setLightLevel(1)
                BasePrefProvider.setBlehudLight(activity, 1)
                setEnabledWithLevel(true, 1)
                ToastUtil.showLong("设置成功", *arrayOfNulls<Any>(0))
            }
            R.id.rb_light_bright -> {
                if (!BlueModuleManager.getInstance().iBtHUDModule.isConnected()) {
                    return
                }
                BluetoothHudManager.getInstance().setLightLevel(2)
                BasePrefProvider.setBlehudLight(activity, 2)
                setEnabledWithLevel(true, 2)
                ToastUtil.showLong("设置成功", *arrayOfNulls<Any>(0))
            }
        }
    }

    /**
     * Presenter callback that highlights a brightness level as enabled. Values other than 0, 1 and
     * 2 only recolour the brightness title.
     */
    override fun setLevel(level: Int) {
        Logger.i("BluetoothHudSetFragment2", "checkLightButton light:$level")
        setEnabledWithLevel(true, level)
    }

    /**
     * Writes the device version text as given; the view must exist.
     */
    fun setDevVersion(version: String) {
        requireView().findViewById<TextView>(R.id.tv_dev_version).text = version
    }

    /**
     * An empty hint greys the ROM version title, and any other hint darkens it. The method then
     * re-applies switch tints from the saved style, reloads the oil and water-temperature checks
     * from preferences and shows the speed-correction rows, so every hint update also resyncs
     * those controls.
     */
    override fun setHint(hint: String) {
        if (TextUtils.isEmpty(hint)) {
            requireView().findViewById<TextView>(R.id.title_rom_ver)
                .setTextColor(ContextCompat.getColor(context!!, R.color.color_999999))
        } else {
            requireView().findViewById<TextView>(R.id.title_rom_ver)
                .setTextColor(ContextCompat.getColor(context!!, R.color.color_333333))
        }

        updateSwitchTints()

        var is_switch_oil_on = BasePrefProvider.isBlehudInstantOil(context)
        var is_switch_water_temp_on = BasePrefProvider.isBlehudWaterTemp(context)
        requireView().findViewById<SwitchCompat>(R.id.switch_oil).isChecked =
            is_switch_oil_on
        requireView().findViewById<SwitchCompat>(R.id.switch_water_temp).isChecked =
            is_switch_water_temp_on

        showSpeedCorrection()
    }

    /**
     * An empty address hides the using-guidance row, and a non-empty one leaves its visibility
     * unchanged, so once hidden the row stays hidden for this view.
     */
    override fun setSummary(addr: String) {
        if (TextUtils.isEmpty(addr)) {
            requireView().findViewById<ConstraintLayout>(R.id.item_using_guidance).visibility =
                View.GONE
        }
    }

    /**
     * Shows or hides tv_reddot, which is separate from the OBD red dot handled in setObdVersion.
     */
    override fun setVisible(isVisible: Boolean) {
        if (isVisible) {
            requireView().findViewById<TextView>(R.id.tv_reddot).visibility = View.VISIBLE
        } else {
            requireView().findViewById<TextView>(R.id.tv_reddot).visibility = View.GONE
        }
    }

    /**
     * Builds an action sheet with two red items. It can be closed with the cancel text or back,
     * but not by touching outside. When attachActivity is null, it logs and returns without
     * showing anything.
     */
    private fun showUnbindDialog() {
        if (attachActivity == null) {
            Logger.d("BluetoothHudSetFragment2", "unbindDevDialog failed")
            return
        }
        Logger.i("BluetoothHudSetFragment2", "unbindDevDialog()")
        ActionSheetDialog(attachActivity)
            .builder()
            .setCancelText(R.string.bt_fota_newver_dialog_cacel, true)
            .setCancelable(true)
            .setCanceledOnTouchOutside(false)
            .addSheetItem(
                context!!.resources.getString(R.string.dev_change),
                ActionSheetDialog.SheetItemColor.Red,
                false,
                object : ActionSheetDialog.OnSheetItemClickListener {
                    // Stores empty strings as the HUD MAC and name, then shows a long toast saying
                    // the current device was cleared. It calls neither the presenter nor the
                    // module.
                    override fun onClick(which: Int) {
                        BasePrefProvider.setBt2HudMac(activity, "")
                        BasePrefProvider.setBleHud2Name(activity, "")
                        Toast.makeText(activity, "已清空当前设备", Toast.LENGTH_LONG).show()
                    }
                })
            .addSheetItem(
                context!!.resources.getString(R.string.remove_dev),
                ActionSheetDialog.SheetItemColor.Red,
                false,
                object : ActionSheetDialog.OnSheetItemClickListener {
                    // Removing the device is left to the presenter's own showUnbindDialog.
                    override fun onClick(which: Int) {
                        presenterOf(this@BluetoothHudSetFragment2).showUnbindDialog()
                    }
                })
            .show()
    }

    /**
     * Builds the presenter with attachActivity; createPresenter casts the result to BasePresenter.
     */
    protected fun newPresenter(): BlueDevicePresenter? {
        return BlueDevicePresenter(attachActivity)
    }

    /**
     * Dismisses any progress the presenter shows before the base class tears down, and only when a
     * presenter exists.
     */
    override fun onDestroy() {
        if (presenter != null) {
            presenterOf(this).dismissProgress()
        }
        super.onDestroy()
    }

    /**
     * Switches between the connected layout, with the device image shown and the status row
     * hidden, and the disconnected one. Views are looked up through view?, so nothing happens to
     * them while the view does not exist, and requireView is reached only after both views were
     * found. Enabling also sets tv_connecting_1s to the scanning text, and disabling refreshes the
     * Bluetooth version text from preferences.
     */
    @SuppressLint("SetTextI18n")
    override fun setEnabled(enable: Boolean) {
        if (enable) {
            if (view?.findViewById<LinearLayout>(R.id.connect_status_show) != null && view?.findViewById<ImageView>(R.id.connect_device_img) != null) {
                requireView().findViewById<ImageView>(R.id.connect_device_img).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.connect_status_show).visibility = View.GONE
            }
            view?.findViewById<TextView>(R.id.tv_connecting_1s)?.let {
                it.text = "扫描中..."
            }
        } else {
            if (view?.findViewById<LinearLayout>(R.id.connect_status_show) != null && view?.findViewById<ImageView>(R.id.connect_device_img) != null) {
                requireView().findViewById<ImageView>(R.id.connect_device_img).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.connect_status_show).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tv_bluetooth_version).setText(
                    ("" + BasePrefProvider.getDevBluetoothVersion(
                        context
                    ))
                )
            }
        }
    }

    /**
     * Like showScanning, this writes the status text only when the view and the text view exist,
     * so the presenter may call it at any time.
     */
    override fun setConnectingText() {
        view?.findViewById<TextView>(R.id.tv_connecting_1s)?.let {
            it.text = "连接中..."
        }
    }

    override fun showScanning() {
        view?.findViewById<TextView>(R.id.tv_connecting_1s)?.let {
            it.text = "扫描中..."
        }
    }

    /**
     * The name is written only when the view exists, so calls before or after the view's lifetime
     * are ignored.
     */
    override fun setLabel(label: String) {
        if (view?.findViewById<TextView>(R.id.tv_device_name) != null) {
            requireView().findViewById<TextView>(R.id.tv_device_name).text = label
        }
    }

    /**
     * Unlike setLabel, this requires the view and throws if it is absent.
     */
    override fun setTitle(label: String) {
        requireView().findViewById<TextView>(R.id.iv_bluetooth_hud_title).text = label
    }

    /**
     * Highlights one of the three brightness buttons. The chosen button gets white text, with the
     * selection background when enable is true or the selected background when false. The other
     * two get the default background with 333333 text when enabled or 999999 when not. For
     * example, level 1 disabled gives normal the selected background and white text, and soft and
     * bright default backgrounds with grey text.
     */
    override fun setEnabledWithLevel(enable: Boolean, level: Int) {
        requireView().findViewById<TextView>(R.id.tvBrightness).setTextColor(
            ContextCompat.getColor(
                context!!,
                if (enable) R.color.color_333333 else R.color.color_999999
            )
        )
        when (level) {
            0 -> {
                if (enable) {
                    requireView().findViewById<Button>(R.id.rb_light_soft)
                        .setBackgroundResource(R.drawable.bluetooth_hud_button_selection_bg_shape)
                    requireView().findViewById<Button>(R.id.rb_light_soft)
                        .setTextColor(ContextCompat.getColor(context!!, R.color.white))
                    requireView().findViewById<Button>(R.id.rb_light_normal)
                        .setTextColor(ContextCompat.getColor(context!!, R.color.color_333333))
                    requireView().findViewById<Button>(R.id.rb_light_bright)
                        .setTextColor(ContextCompat.getColor(context!!, R.color.color_333333))
                } else {
                    requireView().findViewById<Button>(R.id.rb_light_soft)
                        .setBackgroundResource(R.drawable.bluetooth_hud_button_selected_bg_shape)
                    requireView().findViewById<Button>(R.id.rb_light_soft)
                        .setTextColor(ContextCompat.getColor(context!!, R.color.white))
                    requireView().findViewById<Button>(R.id.rb_light_normal)
                        .setTextColor(ContextCompat.getColor(context!!, R.color.color_999999))
                    requireView().findViewById<Button>(R.id.rb_light_bright)
                        .setTextColor(ContextCompat.getColor(context!!, R.color.color_999999))
                }
                requireView().findViewById<Button>(R.id.rb_light_normal)
                    .setBackgroundResource(R.drawable.bluetooth_hud_button_default_bg_shape)
                requireView().findViewById<Button>(R.id.rb_light_bright)
                    .setBackgroundResource(R.drawable.bluetooth_hud_button_default_bg_shape)
            }
            1 -> {
                if (enable) {
                    requireView().findViewById<Button>(R.id.rb_light_normal)
                        .setBackgroundResource(R.drawable.bluetooth_hud_button_selection_bg_shape)
                    requireView().findViewById<Button>(R.id.rb_light_normal)
                        .setTextColor(ContextCompat.getColor(context!!, R.color.white))
                    requireView().findViewById<Button>(R.id.rb_light_soft)
                        .setTextColor(ContextCompat.getColor(context!!, R.color.color_333333))
                    requireView().findViewById<Button>(R.id.rb_light_bright)
                        .setTextColor(ContextCompat.getColor(context!!, R.color.color_333333))
                } else {
                    requireView().findViewById<Button>(R.id.rb_light_normal)
                        .setBackgroundResource(R.drawable.bluetooth_hud_button_selected_bg_shape)
                    requireView().findViewById<Button>(R.id.rb_light_normal)
                        .setTextColor(ContextCompat.getColor(context!!, R.color.white))
                    requireView().findViewById<Button>(R.id.rb_light_soft)
                        .setTextColor(ContextCompat.getColor(context!!, R.color.color_999999))
                    requireView().findViewById<Button>(R.id.rb_light_bright)
                        .setTextColor(ContextCompat.getColor(context!!, R.color.color_999999))
                }
                requireView().findViewById<Button>(R.id.rb_light_soft)
                    .setBackgroundResource(R.drawable.bluetooth_hud_button_default_bg_shape)
                requireView().findViewById<Button>(R.id.rb_light_bright)
                    .setBackgroundResource(R.drawable.bluetooth_hud_button_default_bg_shape)
            }
            2 -> {
                if (enable) {
                    requireView().findViewById<Button>(R.id.rb_light_bright)
                        .setBackgroundResource(R.drawable.bluetooth_hud_button_selection_bg_shape)
                    requireView().findViewById<Button>(R.id.rb_light_bright)
                        .setTextColor(ContextCompat.getColor(context!!, R.color.white))
                    requireView().findViewById<Button>(R.id.rb_light_normal)
                        .setTextColor(ContextCompat.getColor(context!!, R.color.color_333333))
                    requireView().findViewById<Button>(R.id.rb_light_soft)
                        .setTextColor(ContextCompat.getColor(context!!, R.color.color_333333))
                } else {
                    requireView().findViewById<Button>(R.id.rb_light_bright)
                        .setBackgroundResource(R.drawable.bluetooth_hud_button_selected_bg_shape)
                    requireView().findViewById<Button>(R.id.rb_light_bright)
                        .setTextColor(ContextCompat.getColor(context!!, R.color.white))
                    requireView().findViewById<Button>(R.id.rb_light_normal)
                        .setTextColor(ContextCompat.getColor(context!!, R.color.color_999999))
                    requireView().findViewById<Button>(R.id.rb_light_soft)
                        .setTextColor(ContextCompat.getColor(context!!, R.color.color_999999))
                }
                requireView().findViewById<Button>(R.id.rb_light_normal)
                    .setBackgroundResource(R.drawable.bluetooth_hud_button_default_bg_shape)
                requireView().findViewById<Button>(R.id.rb_light_soft)
                    .setBackgroundResource(R.drawable.bluetooth_hud_button_default_bg_shape)
            }
        }
    }

    /**
     * Shows the two speed corrections as "value%" labels, the format the speed buttons in onClick
     * parse back. When enabled, each plus/minus pair follows its value through updateSpeedIcons;
     * when disabled, all four show their limit images. The speed titles and the ROM version title
     * turn 333333 or 999999 with enable.
     */
    override fun setEnabledWithRgb(enable: Boolean, level: Int, lowSpeed: Int, highSpeed: Int) {
        if (enable) {
            val low_speed_reduce = requireView().findViewById<MaterialImageView>(R.id.low_speed_reduce)
            val low_speed_add = requireView().findViewById<MaterialImageView>(R.id.low_speed_add)
            updateSpeedIcons(low_speed_reduce, low_speed_add, lowSpeed)

            val high_speed_reduce = requireView().findViewById<MaterialImageView>(R.id.high_speed_reduce)
            val high_speed_add = requireView().findViewById<MaterialImageView>(R.id.high_speed_add)
            updateSpeedIcons(high_speed_reduce, high_speed_add, highSpeed)
        } else {
            requireView().findViewById<MaterialImageView>(R.id.low_speed_reduce)
                .setImageResource(R.drawable.ic_more_subtract_theme_day)
            requireView().findViewById<MaterialImageView>(R.id.low_speed_add)
                .setImageResource(R.drawable.ic_more_add_theme_day_square)
            requireView().findViewById<MaterialImageView>(R.id.high_speed_reduce)
                .setImageResource(R.drawable.ic_more_subtract_theme_day)
            requireView().findViewById<MaterialImageView>(R.id.high_speed_add)
                .setImageResource(R.drawable.ic_more_add_theme_day_square)
        }

        requireView().findViewById<TextView>(R.id.tv_low_speed).text = "$lowSpeed%"
        requireView().findViewById<TextView>(R.id.tv_high_speed).text = "$highSpeed%"

        if (enable) {
            requireView().findViewById<TextView>(R.id.tvLowSpeedCorrectionTitle)
                .setTextColor(ContextCompat.getColor(context!!, R.color.color_333333))
            requireView().findViewById<TextView>(R.id.tvHighSpeedCorrectionTitle)
                .setTextColor(ContextCompat.getColor(context!!, R.color.color_333333))

            requireView().findViewById<TextView>(R.id.title_rom_ver)
                .setTextColor(ContextCompat.getColor(context!!, R.color.color_333333))
        } else {
            requireView().findViewById<TextView>(R.id.tvLowSpeedCorrectionTitle)
                .setTextColor(ContextCompat.getColor(context!!, R.color.color_999999))
            requireView().findViewById<TextView>(R.id.tvHighSpeedCorrectionTitle)
                .setTextColor(ContextCompat.getColor(context!!, R.color.color_999999))

            requireView().findViewById<TextView>(R.id.title_rom_ver)
                .setTextColor(ContextCompat.getColor(context!!, R.color.color_999999))
        }
    }

    /**
     * Picks the icons for one plus/minus pair. At -10 or below, the minus shows its limit image;
     * at 10 or above, the plus shows its limit image; in between, both show clickable images. For
     * example, progress 10 gives a clickable minus and a limit plus, and progress 0 gives both
     * clickable.
     */
    private fun updateSpeedIcons(
        speedReduce: ImageView,
        speedAdd: ImageView,
        progress: Int
    ) {
        val addImageRes: Int
        if (progress <= -10) {
            speedReduce.setImageResource(R.drawable.ic_more_subtract_theme_day)
            addImageRes = R.drawable.ic_more_add_click_theme_day
        } else if (progress >= 10) {
            speedReduce.setImageResource(R.drawable.ic_more_subtract_click_theme_day)
            addImageRes = R.drawable.ic_more_add_theme_day_square
        } else {
            speedReduce.setImageResource(R.drawable.ic_more_subtract_click_theme_day)
            addImageRes = R.drawable.ic_more_add_click_theme_day
        }
        speedAdd.setImageResource(addImageRes)
    }

    /**
     * Sets only the visible check. The touch handler does not run, so nothing is saved or sent and
     * applyMinimalistStyle is not applied.
     */
    fun setMinimalistChecked(checked: Boolean) {
        requireView().findViewById<SwitchCompat>(R.id.switch_minimalist).isChecked = checked
    }

    /**
     * As with setMinimalistChecked, only the visible check changes; no preference or device call
     * is made.
     */
    fun setOilChecked(checked: Boolean) {
        requireView().findViewById<SwitchCompat>(R.id.switch_oil).isChecked = checked
    }

    fun setWaterTempChecked(checked: Boolean) {
        requireView().findViewById<SwitchCompat>(R.id.switch_water_temp).isChecked = checked
    }

    /**
     * With the minimalist style off, the oil, water-temperature, music and call switches follow
     * enabled; with it on, they keep their current state. The device-light and minimalist switches
     * always follow enabled, but only the minimalist switch is retinted here. All six labels are
     * recoloured whatever the style.
     */
    fun setSwitchesEnabled(enabled: Boolean) {
        if (!BasePrefProvider.isBlehud2MinimalistStyle(context)) {
            requireView().findViewById<SwitchCompat>(R.id.switch_oil).isEnabled = enabled
            requireView().findViewById<SwitchCompat>(R.id.switch_water_temp).isEnabled = enabled
            requireView().findViewById<SwitchCompat>(R.id.switch_music_content).isEnabled = enabled
            requireView().findViewById<SwitchCompat>(R.id.switch_call).isEnabled = enabled
        }
        requireView().findViewById<SwitchCompat>(R.id.switch_dev_light).isEnabled = enabled
        requireView().findViewById<SwitchCompat>(R.id.switch_minimalist).isEnabled = enabled
        if (enabled) {
            val thumbColor = ContextCompat.getColorStateList(context, R.color.switch_thumb)
            val trackColor = ContextCompat.getColorStateList(context, R.color.switch_tracker)
            requireView().findViewById<SwitchCompat>(R.id.switch_minimalist).trackTintList = trackColor
            requireView().findViewById<SwitchCompat>(R.id.switch_minimalist).thumbTintList = thumbColor
        } else {
            val thumbColor = ContextCompat.getColorStateList(context, R.color.switch_thumb_disable)
            val trackColor = ContextCompat.getColorStateList(context, R.color.switch_tracker_disable)
            requireView().findViewById<SwitchCompat>(R.id.switch_minimalist).thumbTintList = thumbColor
            requireView().findViewById<SwitchCompat>(R.id.switch_minimalist).trackTintList = trackColor
        }
        if (enabled) {
            requireView().findViewById<TextView>(R.id.tv_water_temp)
                .setTextColor(ContextCompat.getColor(context, R.color.color_333333))
            requireView().findViewById<TextView>(R.id.tv_oil)
                .setTextColor(ContextCompat.getColor(context, R.color.color_333333))
            requireView().findViewById<TextView>(R.id.tv_minimalist)
                .setTextColor(ContextCompat.getColor(context, R.color.color_333333))
            requireView().findViewById<TextView>(R.id.tv_music_content)
                .setTextColor(ContextCompat.getColor(context, R.color.color_333333))
            requireView().findViewById<TextView>(R.id.tv_title_call)
                .setTextColor(ContextCompat.getColor(context, R.color.color_333333))
            requireView().findViewById<TextView>(R.id.tv_dev_light)
                .setTextColor(ContextCompat.getColor(context, R.color.color_333333))
        } else {
            requireView().findViewById<TextView>(R.id.tv_water_temp)
                .setTextColor(ContextCompat.getColor(context, R.color.color_999999))
            requireView().findViewById<TextView>(R.id.tv_oil)
                .setTextColor(ContextCompat.getColor(context, R.color.color_999999))
            requireView().findViewById<TextView>(R.id.tv_minimalist)
                .setTextColor(ContextCompat.getColor(context, R.color.color_999999))
            requireView().findViewById<TextView>(R.id.tv_music_content)
                .setTextColor(ContextCompat.getColor(context, R.color.color_999999))
            requireView().findViewById<TextView>(R.id.tv_title_call)
                .setTextColor(ContextCompat.getColor(context, R.color.color_999999))
            requireView().findViewById<TextView>(R.id.tv_dev_light)
                .setTextColor(ContextCompat.getColor(context, R.color.color_999999))
        }
        // Enabling reloads the OBD rows from preferences, but with no saved version it returns
        // before setObdVersion and leaves those rows as they were. Disabling clears them with type
        // -1. For example, saved version 1.3 with type 0 shows "V1.3" under the LJ6092 name.
        val obdVersion: String
        val obdType: Int
        if (enabled) {
            val savedVersion = BasePrefProvider.getObdVersion(context)
            if (TextUtils.isEmpty(savedVersion)) {
                return
            }
            obdVersion = "V$savedVersion"
            obdType = BasePrefProvider.getObdType(context)
        } else {
            obdVersion = ""
            obdType = -1
        }
        setObdVersion(obdVersion, obdType)
    }

    /**
     * Fills in the screen time-out and car VD labels from preferences and wires the shared popup,
     * false_window_layout, which holds a time panel and a car VD panel. The time-out, the chosen
     * time-out and the car VD flag live in local variables captured by the listeners, so each call
     * starts them again from stored values. A time-out choice takes effect only through
     * false_window_ok, and a car VD edit only through false_window_save.
     */
    private fun initFalseWindow() {
        var screenTimeOut = BasePrefProvider.getObdScreenTimeOut(context)
        var selectedTimeOut = screenTimeOut
        // The time-out is stored in seconds and shown in whole minutes by integer division: 120
        // shows 2 minutes, 90 shows 1, and 0 shows the not-enabled text.
        requireView().findViewById<TextView>(R.id.item_dev_obd_screen_time_out_num).text =
            if (selectedTimeOut != 0) "${selectedTimeOut / 60}分钟" else "未开启"
        // 首位是标志位（1 为 T，否则为 L），其余为数值
        val stringCarVD = BasePrefProvider.getCarVD(context)
        // The stored string needs at least one character or substring throws. For example, "12.5"
        // gives flag true and value "2.5", labelled "2.5T", and "03.0" gives "3.0L".
        var carVDFlag = stringCarVD.substring(0, 1) == "1"
        val carVD = stringCarVD.substring(1, stringCarVD.length)
        requireView().findViewById<TextView>(R.id.item_dev_obd_car_vd_num).text =
            "" + carVD + (if (carVDFlag) "T" else "L")
        // Highlights the saved time-out among the five choices. Any value other than 0, 60, 120,
        // 180 or 300 leaves all of them grey.
        highlightDelay("" + selectedTimeOut)
        requireView().findViewById<EditText>(R.id.false_window_edit).setText("" + carVD)
        requireView().findViewById<FrameLayout>(R.id.false_window_layout).visibility = View.GONE

        // Opening the time panel reloads the saved time-out into selectedTimeOut, so a choice made
        // earlier and closed without OK is dropped. Only this panel shows the OK button.
        requireView().findViewById<TextView>(R.id.item_dev_obd_screen_time_out_num).setOnClickListener {
            screenTimeOut = BasePrefProvider.getObdScreenTimeOut(context)
            selectedTimeOut = screenTimeOut
            highlightDelay("" + screenTimeOut)
            requireView().findViewById<FrameLayout>(R.id.false_window_layout).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.false_window_car_vd_layout).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.false_window_time_layout).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.false_window_ok).visibility = View.VISIBLE
        }
        // Opening the car VD panel reloads the saved value without its flag character, and an
        // empty value becomes "0" with the cursor after it. The OK button is hidden because this
        // panel saves through false_window_save instead.
        requireView().findViewById<TextView>(R.id.item_dev_obd_car_vd_num).setOnClickListener {
            val savedCarVD = BasePrefProvider.getCarVD(context)
            requireView().findViewById<EditText>(R.id.false_window_edit)
                .setText(savedCarVD.substring(1, savedCarVD.length))
            if (requireView().findViewById<EditText>(R.id.false_window_edit).text.length == 0) {
                requireView().findViewById<EditText>(R.id.false_window_edit).setText("0")
                requireView().findViewById<EditText>(R.id.false_window_edit).setSelection(1)
            }
            requireView().findViewById<FrameLayout>(R.id.false_window_layout).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.false_window_car_vd_layout).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.false_window_time_layout).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.false_window_ok).visibility = View.GONE
        }
        // Normalises the value as it is typed. Values above 5.0 become "5.0", "00" and "000"
        // become "0", and a leading zero is dropped from whole numbers ("07" becomes "7"). Each
        // setText here re-enters this watcher; it stops because the rewritten text no longer
        // matches any rule. Text that does not parse as a Double is not capped.
        carVDWatcher?.let { requireView().findViewById<EditText>(R.id.false_window_edit).removeTextChangedListener(it) }
        carVDWatcher = object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s != null && s.toString().length > 0) {
                    // The rules read text, captured before any rewrite in this call, so a later
                    // rule can act on that earlier text after an earlier rule has already replaced
                    // the field. For "03": 3.0 is not above 5, so only the leading-zero rule runs,
                    // giving "3" with the cursor at 1.
                    val text = requireView().findViewById<EditText>(R.id.false_window_edit).text.toString()
                    if ((s.toString().toDoubleOrNull() ?: 0.0) > 5.0) {
                        requireView().findViewById<EditText>(R.id.false_window_edit).setText("5.0")
                        requireView().findViewById<EditText>(R.id.false_window_edit).setSelection("5.0".length)
                    }
                    if (text == "00" || text == "000") {
                        requireView().findViewById<EditText>(R.id.false_window_edit).setText("0")
                        requireView().findViewById<EditText>(R.id.false_window_edit).setSelection(1)
                    }
                    if (text.length > 1) {
                        if (text.substring(0, 1) == "0" && !text.contains(".")) {
                            requireView().findViewById<EditText>(R.id.false_window_edit)
                                .setText(text.substring(1, text.length))
                            requireView().findViewById<EditText>(R.id.false_window_edit)
                                .setSelection(text.length - 1)
                        }
                    }
                }
            }

            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        }
        requireView().findViewById<EditText>(R.id.false_window_edit).addTextChangedListener(carVDWatcher)
        // Subtracts 0.1 with BigDecimal built from the Double's decimal string, so "0.3" gives
        // exactly "0.2", where Double subtraction would not. Empty text does nothing. Unparsable
        // text counts as 0.0 and also does nothing, as does any value at or below 0, so the
        // smallest result is "0.0", reached from "0.1".
        requireView().findViewById<ImageView>(R.id.false_window_diminish).setOnClickListener {
            if (requireView().findViewById<EditText>(R.id.false_window_edit).text.length > 0) {
                val value = requireView().findViewById<EditText>(R.id.false_window_edit).text.toString().toDoubleOrNull() ?: 0.0
                if (value <= 0) {
                    return@setOnClickListener
                }
                val decimal = BigDecimal(value.toString()).subtract(BigDecimal("0.1"))
                requireView().findViewById<EditText>(R.id.false_window_edit).setText("" + decimal.toString())
            }
        }
        // Adds 0.1 the same way. Empty text becomes "0.1", and unparsable text counts as 0.0, so
        // it also becomes "0.1". A result above 5, as "5.0" to "5.1", is rewritten to "5.0" by the
        // watcher.
        requireView().findViewById<ImageView>(R.id.false_window_largen).setOnClickListener {
            if (requireView().findViewById<EditText>(R.id.false_window_edit).text.length > 0) {
                val value = requireView().findViewById<EditText>(R.id.false_window_edit).text.toString().toDoubleOrNull() ?: 0.0
                Log.e("+++", "toDouble: $value")
                val decimal = BigDecimal(value.toString()).add(BigDecimal("0.1"))
                Log.e("+++", "add: $decimal")
                requireView().findViewById<EditText>(R.id.false_window_edit).setText("" + decimal.toString())
            } else {
                requireView().findViewById<EditText>(R.id.false_window_edit).setText("0.1")
            }
        }
        // The two flag options mark the chosen one with the yes image and the other with the no
        // image. setBounds is needed because setCompoundDrawables draws each drawable at its
        // current bounds, which start empty.
        requireView().findViewById<TextView>(R.id.false_window_none).setOnClickListener {
            carVDFlag = false
            val drawYes = resources.getDrawable(R.mipmap.false_window_yes)
            drawYes.setBounds(0, 0, drawYes.minimumWidth, drawYes.minimumHeight)
            requireView().findViewById<TextView>(R.id.false_window_none)
                .setCompoundDrawables(drawYes, null, null, null)
            val drawNo = resources.getDrawable(R.mipmap.false_window_no)
            drawNo.setBounds(0, 0, drawNo.minimumWidth, drawNo.minimumHeight)
            requireView().findViewById<TextView>(R.id.false_window_have)
                .setCompoundDrawables(drawNo, null, null, null)
        }
        requireView().findViewById<TextView>(R.id.false_window_have).setOnClickListener {
            carVDFlag = true
            val drawNo = resources.getDrawable(R.mipmap.false_window_no)
            drawNo.setBounds(0, 0, drawNo.minimumWidth, drawNo.minimumHeight)
            requireView().findViewById<TextView>(R.id.false_window_none)
                .setCompoundDrawables(drawNo, null, null, null)
            val drawYes = resources.getDrawable(R.mipmap.false_window_yes)
            drawYes.setBounds(0, 0, drawYes.minimumWidth, drawYes.minimumHeight)
            requireView().findViewById<TextView>(R.id.false_window_have)
                .setCompoundDrawables(drawYes, null, null, null)
        }
        // Clicking the option that matches the stored flag sets carVDFlag to the same value and
        // draws the matching marks before the popup is first opened.
        requireView().findViewById<TextView>(
            if (carVDFlag) R.id.false_window_have else R.id.false_window_none
        ).performClick()
        // The five time choices only record and highlight the pending value in seconds; nothing is
        // sent to the module until OK.
        requireView().findViewById<TextView>(R.id.false_window_0).setOnClickListener {
            selectedTimeOut = 0
            highlightDelay("0")
        }
        requireView().findViewById<TextView>(R.id.false_window_60).setOnClickListener {
            selectedTimeOut = 60
            highlightDelay("60")
        }
        requireView().findViewById<TextView>(R.id.false_window_120).setOnClickListener {
            selectedTimeOut = 120
            highlightDelay("120")
        }
        requireView().findViewById<TextView>(R.id.false_window_180).setOnClickListener {
            selectedTimeOut = 180
            highlightDelay("180")
        }
        requireView().findViewById<TextView>(R.id.false_window_300).setOnClickListener {
            selectedTimeOut = 300
            highlightDelay("300")
        }
        // Applies the pending time-out: hides the popup, relabels the row (180 shows 3 minutes),
        // sends the value to the module and saves it.
        requireView().findViewById<TextView>(R.id.false_window_ok).setOnClickListener {
            requireView().findViewById<FrameLayout>(R.id.false_window_layout).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.item_dev_obd_screen_time_out_num).text =
                if (selectedTimeOut != 0) "${selectedTimeOut / 60}分钟" else "未开启"
            BlueModuleManager.getInstance().iBtHUDModule.setScreenTimeOut(selectedTimeOut)
            BasePrefProvider.setObdScreenTimeOut(context, selectedTimeOut)
        }
        // A single character without a dot gets ".0" appended, so "3" is saved as "3.0", and
        // longer text is kept as typed. The stored string is the flag digit followed by the value:
        // flag false with "3" gives "03.0", labelled "3.0L". Empty text stores only the flag
        // digit. The same string goes to the module and to preferences.
        requireView().findViewById<TextView>(R.id.false_window_save).setOnClickListener {
            requireView().findViewById<FrameLayout>(R.id.false_window_layout).visibility = View.GONE
            var value = requireView().findViewById<EditText>(R.id.false_window_edit).text?.toString()?.trim() ?: ""
            if (value.length == 1 && !value.contains(".")) {
                value = value + ".0"
                requireView().findViewById<EditText>(R.id.false_window_edit).setText(value)
                requireView().findViewById<EditText>(R.id.false_window_edit).setSelection(value.length - 1)
            }
            requireView().findViewById<TextView>(R.id.item_dev_obd_car_vd_num).text =
                "" + value + (if (carVDFlag) "T" else "L")
            val newCarVD = StringBuilder().append(if (carVDFlag) '1' else '0').append(value).toString()
            BlueModuleManager.getInstance().iBtHUDModule.setCarVD(newCarVD)
            BasePrefProvider.setCarVD(context, newCarVD)
        }
        // All three exits only hide the popup. An unsaved flag choice stays in carVDFlag until the
        // next initFalseWindow call, because opening the car VD panel reloads only the number.
        requireView().findViewById<TextView>(R.id.false_window_exit).setOnClickListener {
            requireView().findViewById<FrameLayout>(R.id.false_window_layout).visibility = View.GONE
        }
        requireView().findViewById<TextView>(R.id.false_window_exit_top).setOnClickListener {
            requireView().findViewById<FrameLayout>(R.id.false_window_layout).visibility = View.GONE
        }
        requireView().findViewById<TextView>(R.id.false_window_exit_bottom).setOnClickListener {
            requireView().findViewById<FrameLayout>(R.id.false_window_layout).visibility = View.GONE
        }
    }

    /**
     * Greys all five time choices, then colours the one whose seconds text matches exactly.
     * Unmatched text returns after the greying, which leaves none highlighted.
     */
    private fun highlightDelay(text: String) {
        requireView().findViewById<TextView>(R.id.false_window_0)
            .setTextColor(resources.getColor(R.color.gray_deep))
        requireView().findViewById<TextView>(R.id.false_window_60)
            .setTextColor(resources.getColor(R.color.gray_deep))
        requireView().findViewById<TextView>(R.id.false_window_120)
            .setTextColor(resources.getColor(R.color.gray_deep))
        requireView().findViewById<TextView>(R.id.false_window_180)
            .setTextColor(resources.getColor(R.color.gray_deep))
        requireView().findViewById<TextView>(R.id.false_window_300)
            .setTextColor(resources.getColor(R.color.gray_deep))
        val selectedId = when (text) {
            "0" -> R.id.false_window_0
            "60" -> R.id.false_window_60
            "120" -> R.id.false_window_120
            "180" -> R.id.false_window_180
            "300" -> R.id.false_window_300
            else -> return
        }
        requireView().findViewById<TextView>(selectedId)
            .setTextColor(resources.getColor(R.color.color_standard))
    }

    /**
     * Accepts a presenter and does nothing with it; setPresenter is its only caller here.
     */
    fun attachPresenter(presenter: BleSettingsContract.SettingsPresenter) {}

    /**
     * Casts the fragment's presenter, so it requires the BlueDevicePresenter built by
     * newPresenter. A null presenter makes the cast throw.
     */
    private fun presenterOf(fragment: BluetoothHudSetFragment2): BlueDevicePresenter {
        return fragment.presenter as BlueDevicePresenter
    }

    /**
     * Both text setters of the contract do nothing on this screen.
     */
    override fun setInputText(text: String) {}

    override fun setOutputText(text: String) {}

    companion object
}
