/*
 * Renders and edits the settings of a Bluetooth HUD device, and reports any change to preferences,
 * the HUD managers and analytics. The presenter from createPresenter pushes device state in
 * through the contract callbacks (setActive, setEnabledWithRgb, setLevel, setHint and others), and
 * those callbacks only repaint views. User input goes the other way. Switch touches and button
 * clicks first write BasePrefProvider, then send the value to BluetoothHudManager or the HUD
 * module, then update the view. Every view access goes through findView, whose per-view cache is
 * emptied in onDestroyView. Firmware-version checks decide which rows are shown, both when the
 * view is built and on each setHint.
 */
package com.norrenia.blehud.fragment

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.support.v7.widget.SwitchCompat
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.blankj.utilcode.util.NetworkUtils
import com.dorbevan.aibase.common.Logger
import com.dorbevan.aibase.toast.ToastUtil
import com.dorbevan.basepref.BasePrefProvider
import com.dorbevan.btmodule.manager.impl.BlueModuleManager
import com.dorbevan.lanrovio.analytics.PeripheralReporter
import com.dorbevan.lanrovio.base.BasePresenter
import com.dorbevan.lanrovio.stack.NodeFragmentBundle
import com.dorbevan.lanrovio.ui.MaterialImageView
import com.dorbevan.lanrovio.ui.widget.ActionSheetDialog
import com.norrenia.blehud.BleHudRomManager2
import com.norrenia.blehud.BluetoothHudManager
import com.norrenia.blehud.R
import com.norrenia.blehud.activity.BleHudActivity
import com.norrenia.blehud.activity.BleHudUpdateActivity
import com.norrenia.blehud.contract.BleSettingsContract
import com.norrenia.blehud.contract.BlueHudPresenter2
import com.norrenia.blehud.util.toLevelIndex
import com.norrenia.blehud.util.toLevelValue

/**
 * One class acts as both the settings screen and the contract callback target.
 * BaseBluetoothHudFragment supplies mPresenter, attachActivity and mActivity, which the methods
 * below read.
 */
class BluetoothHudSetFragment1S : BaseBluetoothHudFragment(), View.OnClickListener, BleSettingsContract.SettingsPresenter {

    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Casts the base-class presenter on every access. Any use before createPresenter has run, or
     * with a presenter of another type, fails with a cast exception rather than returning null.
     */
    private val presenter: BlueHudPresenter2
        get() = mPresenter as BlueHudPresenter2

    /**
     * Forwards to attachPresenter. The unchecked cast throws if a null or differently typed view
     * object is passed.
     */
    override fun setPresenter(presenter: BleSettingsContract.SettingsView?) {
        this.attachPresenter(presenter as BleSettingsContract.SettingsView);
    }

    /**
     * The base class calls this to build mPresenter. newPresenter constructs a BlueHudPresenter2,
     * which is the type the presenter getter expects.
     */
    override fun createPresenter(): BasePresenter<*> {
        return this.newPresenter() as BasePresenter<*>
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflating with a null parent means the root's layout_ parameters from XML are not
        // applied against the container.
        val v = inflater.inflate(R.layout.fragment_bluetooth_hud1s, null)
        // A clickable root consumes taps on empty areas, so they do not reach whatever lies
        // underneath this fragment.
        v.isClickable = true
        return v
    }

    /**
     * Passes the launch source to the presenter so it can pick its mode. When the bundle is null,
     * setMode is skipped and the presenter keeps its previous mode.
     */
    override fun onBundleReceived(bundle: NodeFragmentBundle?) {
        super.onBundleReceived(bundle)
        Logger.show("BluetoothHudSetFragment1S", "openFrom:" + bundle?.getInt("EXTRA_OPEN_FROM"))
        // The safe call yields null only when the bundle itself is null.
        val openFrom = bundle?.getInt("EXTRA_OPEN_FROM")
        if (openFrom != null) {
            presenter.setMode(openFrom)
        }
    }

    /**
     * Asks the presenter to re-read device state on every resume. Its callbacks then repaint the
     * switches, speed rows and brightness buttons.
     */
    override fun onResume() {
        super.onResume()
        presenter.refreshState()
    }

    /**
     * The order matters: bindClickListeners attaches this fragment to the buttons first. initView
     * then registers state callbacks, and those callbacks can later detach the listeners again
     * through initCallSwitch.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindClickListeners()
        initView()
    }

    /**
     * Loads every switch from preferences, styles them for minimalist mode and installs their
     * touch handlers. It also registers HUD state callbacks and hides rows the connected firmware
     * does not support. It must run after the view exists, because each findView here is
     * force-cast.
     */
    @SuppressLint("ClickableViewAccessibility")
    fun initView() {
        // All five flags are read before any view is touched, so the switches show the stored
        // values and not whatever the layout declares.
        val isWaterTemp = BasePrefProvider.isBlehudWaterTemp(context)
        val isOil = BasePrefProvider.isBlehudInstantOil(context)
        val isMinimalist = BasePrefProvider.isBlehudMinimalistStyle(context)
        val isMusic = BasePrefProvider.isBlehudShowMusicContent(context)
        val isDeviceLight = BasePrefProvider.isBlehudDeviceLight(context)
        // 初始化开关状态显示
        (findView(R.id.switch_oil) as SwitchCompat).isChecked = isOil
        (findView(R.id.switch_water_temp) as SwitchCompat).isChecked = isWaterTemp
        (findView(R.id.switch_minimalist) as SwitchCompat).isChecked = isMinimalist
        (findView(R.id.switch_music_content) as SwitchCompat).isChecked = isMusic
        (findView(R.id.switch_dev_light) as SwitchCompat).isChecked = isDeviceLight

        // 极简开关使用正常样式
        val overlaidThumb = ContextCompat.getColorStateList(context, R.color.switch_thumb)
        // The minimalist switch always keeps the normal tint, even while it is on, so it never
        // looks disabled itself.
        val overlaidTracker = ContextCompat.getColorStateList(context, R.color.switch_tracker)

        (findView(R.id.switch_minimalist) as SwitchCompat).trackTintList = overlaidTracker
        (findView(R.id.switch_minimalist) as SwitchCompat).thumbTintList = overlaidThumb
        // Android skips a view's OnTouchListener while the view is disabled, so in minimalist mode
        // these switches cannot be toggled at all. The device-light switch is not disabled at this
        // point.
        if (isMinimalist) {
            (findView(R.id.switch_oil) as SwitchCompat).isEnabled = false
            (findView(R.id.switch_water_temp) as SwitchCompat).isEnabled = false
            (findView(R.id.switch_music_content) as SwitchCompat).isEnabled = false
        }

        // Applies disabled or normal tints to the remaining switches, including the call switch,
        // according to the stored minimalist flag.
        updateSwitchTints()

        // 极简列表开关点击
        (findView(R.id.switch_minimalist) as SwitchCompat).setOnTouchListener { view, event ->
            if (event.action != MotionEvent.ACTION_DOWN) return@setOnTouchListener true
            // Each switch handler acts only on ACTION_DOWN and returns true for every event. This
            // stops SwitchCompat's own click or drag toggle from running, so the manual isChecked
            // assignment below is the only toggle, and it happens once per touch.
            val switch = view as SwitchCompat
            // The new state is the opposite of what is shown. The preference is written before the
            // view changes, so a later reload shows the same value.
            val newState = !switch.isChecked

            // 更新BasePrefProvider设置
            BasePrefProvider.setBlehudMinimalistStyle(this.context,newState)

            // Mirrors the flag into BluetoothHudManager.obdModel: on writes 2 and off writes 0.
            if(newState){
                // 主开关打开，同步到BluetoothHudManager
                BluetoothHudManager.getInstance().obdModel=2
            }else{
                // 主开关关闭，同步到BluetoothHudManager
                BluetoothHudManager.getInstance().obdModel=0
            }
            // 极简模式下停用其余开关并更新样式
            applyDisabledStyle(newState)

            // The checked state is set after applyDisabledStyle, so the other switches are already
            // greyed out or restored when this one flips.
            switch.isChecked = newState
            ToastUtil.showLong("设置成功")
            true
        }

        // 实时油耗开关点击
        (findView(R.id.switch_oil) as SwitchCompat).setOnTouchListener { view, event ->
            if (event.action != MotionEvent.ACTION_DOWN) return@setOnTouchListener true
            // The instant-oil switch stores its flag, then sends the same boolean through
            // setHudMirrorMode.
            val switch = view as SwitchCompat
            val newState = !switch.isChecked
            BasePrefProvider.setBlehudInstantOil(this.context,newState)

            BluetoothHudManager.getInstance().setHudMirrorMode(newState)
            switch.isChecked = newState
            ToastUtil.showLong("设置成功")
            true
        }

        // 实时水温开关点击
        (findView(R.id.switch_water_temp) as SwitchCompat).setOnTouchListener { view, event ->
            if (event.action != MotionEvent.ACTION_DOWN) return@setOnTouchListener true
            // The water-temperature switch stores its flag, then sends the same boolean through
            // setHudDisplayMode.
            val switch = view as SwitchCompat
            val newState = !switch.isChecked
            BasePrefProvider.setBlehudWaterTemp(this.context,newState)

            BluetoothHudManager.getInstance().setHudDisplayMode(newState)
            switch.isChecked = newState
            ToastUtil.showLong("设置成功")
            true
        }

        // 音乐内容开关点击
        (findView(R.id.switch_music_content) as SwitchCompat).setOnTouchListener { view, event ->
            if (event.action != MotionEvent.ACTION_DOWN) return@setOnTouchListener true
            // The music switch only changes a preference and analytics. Nothing is sent to the HUD
            // when it is turned on.
            val switch = view as SwitchCompat
            val newState = !switch.isChecked
            BasePrefProvider.setBlehudShowMusicContent(this.context,newState)
            // Turning music off sends an empty music message to the HUD module, clearing whatever
            // the device last received.
            if(!newState){
                BlueModuleManager.getInstance().iBtHUDModule.setMusicMessage("")
            }

            // The inverted value goes to reportToggle. For example, switching music on reports
            // false.
            PeripheralReporter.reportToggle(this.context, !newState, 7)
            switch.isChecked = newState
            ToastUtil.show("设置成功")
            true
        }

        // 设备灯光开关点击
        (findView(R.id.switch_dev_light) as SwitchCompat).setOnTouchListener { view, event ->
            if (event.action != MotionEvent.ACTION_DOWN) return@setOnTouchListener true
            // The device-light switch stores its flag, then sends the same boolean through
            // setHudOrientation.
            val switch = view as SwitchCompat
            val newState = !switch.isChecked
            BasePrefProvider.setBlehudDeviceLight(this.context,newState)

            BluetoothHudManager.getInstance().setHudOrientation(newState)
            switch.isChecked = newState
            ToastUtil.show("设置成功")
            true
        }

        // 注册状态回调，回调时重新初始化通话开关
        BluetoothHudManager.setStateCallbacks({ initCallSwitch() }, { }, { initCallSwitch() })

        // 根据固件版本控制"极简"、"音乐内容"与"设备灯光"可见性
        if (!BleHudRomManager2.getInstance().isOldVersionNewer("1.23")) {
            (findView(R.id.rl_MinimalList) as RelativeLayout).visibility = View.GONE
            (findView(R.id.tv_MinimalList) as TextView).visibility = View.GONE
        }
        // The music row and its hint follow the "1.22" check in both directions. This explicitly
        // re-shows them when the check passes.
        if (!BleHudRomManager2.getInstance().isOldVersionNewer("1.22")) {
            (findView(R.id.rl_music) as RelativeLayout).visibility = View.GONE
            (findView(R.id.tv_music_hint) as TextView).visibility = View.GONE
        }else{
            (findView(R.id.rl_music) as RelativeLayout).visibility = View.VISIBLE
            (findView(R.id.tv_music_hint) as TextView).visibility = View.VISIBLE
        }
        // The device-light row uses the same "1.22" check as the music row, so the two rows are
        // always shown or hidden together.
        if (BleHudRomManager2.getInstance().isOldVersionNewer("1.22")) {
            (findView(R.id.rl_dev_light) as RelativeLayout).visibility = View.VISIBLE
        }else{
            (findView(R.id.rl_dev_light) as RelativeLayout).visibility = View.GONE
        }
        // Speed-correction rows follow a separate "1.24" check.
        updateSpeedCorrectionVisibility()


        // Shows the stored OBD version string until setLabelWithLevel replaces it.
        val tvObdVersion = findView(R.id.tv_obd_version) as TextView
        tvObdVersion.text =  BasePrefProvider.getObdVersion(context)

    }

    /**
     * When the "1.24" check passes, the split high/low rows replace the single normal row.
     * Otherwise only the normal row is forced visible, and the high/low rows keep whatever
     * visibility they already had.
     */
    private fun updateSpeedCorrectionVisibility() {
        val isNewerVersion = BleHudRomManager2.getInstance().isOldVersionNewer("1.24")
        if (isNewerVersion) {
            (findView(R.id.rlHighSpeedCorrection) as RelativeLayout).visibility = View.VISIBLE
            (findView(R.id.rlLowSpeedCorrection) as RelativeLayout).visibility = View.VISIBLE
            (findView(R.id.tvSpeedCorrectionSubTitle) as TextView).visibility = View.VISIBLE
            (findView(R.id.tv_speed_correction_hint) as TextView).visibility = View.VISIBLE
            (findView(R.id.rlNormalSpeedCorrection) as RelativeLayout).visibility = View.GONE
        } else {
            (findView(R.id.rlNormalSpeedCorrection) as RelativeLayout).visibility = View.VISIBLE
        }
    }

    /**
     * Runs from the state callbacks registered in initView. It hides the minimalist row and wires
     * the call switch. It also clears the click listeners of the speed, brightness and version
     * controls, so those controls stay inert until bindClickListeners runs again in a new
     * onViewCreated.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun initCallSwitch() {
        (findView(R.id.tv_MinimalList) as TextView).visibility = View.GONE
        (findView(R.id.rl_MinimalList) as RelativeLayout).visibility = View.GONE

        // 初始化通话开关状态显示
        val isCallOn = BasePrefProvider.isBleHudPhoneCall(context)
        (findView(R.id.switch_call) as SwitchCompat).isChecked = isCallOn

        // 设置通话开关点击事件
        (findView(R.id.switch_call) as SwitchCompat).setOnTouchListener { view, event ->
            if (event.action != MotionEvent.ACTION_DOWN) return@setOnTouchListener true
            // The call switch follows the same ACTION_DOWN-only, always-consume pattern as the
            // switches in initView.
            val switch = view as SwitchCompat
            val newState = !switch.isChecked
            // Writes the preference first, then reports the new (not inverted) value to analytics,
            // then flips the view.
            BasePrefProvider.writeBleHudPhoneCall(this.context,newState)
            PeripheralReporter.reportStatusFlag(this.context, newState, 7)
            switch.isChecked = newState
            ToastUtil.showLong("设置成功")
            true
        }

        // 移除调节按钮的点击事件
        // 车速校正按钮
        (findView(R.id.speed_reduce) as MaterialImageView).setOnClickListener(null)
        (findView(R.id.high_speed_reduce) as MaterialImageView).setOnClickListener(null)
        (findView(R.id.high_speed_add) as MaterialImageView).setOnClickListener(null)
        (findView(R.id.low_speed_reduce) as MaterialImageView).setOnClickListener(null)
        (findView(R.id.low_speed_add) as MaterialImageView).setOnClickListener(null)
        (findView(R.id.speed_add) as MaterialImageView).setOnClickListener(null)

        // 亮度调节按钮
        (findView(R.id.rb_light_soft) as Button).setOnClickListener(null)
        (findView(R.id.rb_light_normal) as Button).setOnClickListener(null)
        (findView(R.id.rb_light_bright) as Button).setOnClickListener(null)

        // 设备版本点击
        (findView(R.id.item_dev_ver) as ConstraintLayout).setOnClickListener(null)
    }

    /**
     * Routes every tappable row and button to onClick. The switches are excluded because they use
     * touch listeners. Together with initCallSwitch, this is the only place these listeners are
     * set or cleared.
     */
    private fun bindClickListeners() {
        (findView(R.id.connect_device_img) as ImageView).setOnClickListener(this)
        (findView(R.id.item_dev_ver) as ConstraintLayout).setOnClickListener(this)
        (findView(R.id.iv_bluetooth_hud_action) as MaterialImageView).setOnClickListener(this)
        (findView(R.id.speed_reduce) as MaterialImageView).setOnClickListener(this)
        (findView(R.id.high_speed_reduce) as MaterialImageView).setOnClickListener(this)
        (findView(R.id.high_speed_add) as MaterialImageView).setOnClickListener(this)
        (findView(R.id.low_speed_reduce) as MaterialImageView).setOnClickListener(this)
        (findView(R.id.low_speed_add) as MaterialImageView).setOnClickListener(this)
        (findView(R.id.tv_speed) as TextView).setOnClickListener(this)
        (findView(R.id.speed_add) as MaterialImageView).setOnClickListener(this)
        (findView(R.id.iv_back) as MaterialImageView).setOnClickListener(this)
        (findView(R.id.rb_light_soft) as Button).setOnClickListener(this)
        (findView(R.id.rb_light_normal) as Button).setOnClickListener(this)
        (findView(R.id.rb_light_bright) as Button).setOnClickListener(this)
        (findView(R.id.item_using_guidance) as ConstraintLayout).setOnClickListener(this)
    }

    /**
     * Each time the fragment becomes visible to the user, the HUD module is asked for its device
     * version. The answer is expected to come back through the presenter callbacks.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)

        if (isVisibleToUser) {
            BlueModuleManager.getInstance().iBtHUDModule.requestDeviceVersion()
        }
    }


    /**
     * Tolerates a missing view: findView returns null when the fragment has no view, and the label
     * update is then skipped.
     */
    override fun setLabel(name: String) {
        if ((findView(R.id.tv_device_name) as TextView?) != null) {
            (findView(R.id.tv_device_name) as TextView).text = name
        }
    }

    /**
     * The level argument is not used. Only the name is written, and it goes into the OBD version
     * text rather than the device name.
     */
    override fun setLabelWithLevel(name: String?, level: Int) {
        val tvObdVersion = findView(R.id.tv_obd_version) as TextView
        tvObdVersion.text = name
    }
    /**
     * 统一设置开关的禁用/启用外观（既禁用 View，又强制 tint）
     */
    private fun applyDisabledStyle(enabled: Boolean) {
        // The parameter is true when minimalist mode is on, so true disables and greys the four
        // feature switches, and false re-enables them.
        val disabledThumb = ContextCompat.getColorStateList(context, R.color.switch_thumb_disable)
        // The disabled colour lists are loaded up front, although only the enabled branch uses
        // them.
        val disabledTracker = ContextCompat.getColorStateList(context, R.color.switch_tracker_disable)

        // 禁用/启用控件交互
        (findView(R.id.switch_oil) as SwitchCompat).isEnabled = !enabled
        (findView(R.id.switch_water_temp) as SwitchCompat).isEnabled = !enabled
        (findView(R.id.switch_music_content) as SwitchCompat).isEnabled = !enabled
        (findView(R.id.switch_dev_light) as SwitchCompat).isEnabled = !enabled

        // Both branches set the tint and the label colour together, so a switch and its caption
        // never disagree about being active.
        if (enabled) {
            // 生效期显示为灰色（disable）
            (findView(R.id.switch_oil) as SwitchCompat).let { it.thumbTintList = disabledThumb; it.trackTintList = disabledTracker }
            (findView(R.id.switch_water_temp) as SwitchCompat).let { it.thumbTintList = disabledThumb; it.trackTintList = disabledTracker }
            (findView(R.id.switch_music_content) as SwitchCompat).let { it.thumbTintList = disabledThumb; it.trackTintList = disabledTracker }
            (findView(R.id.switch_dev_light) as SwitchCompat).let { it.thumbTintList = disabledThumb; it.trackTintList = disabledTracker }

            (findView(R.id.tv_oil) as TextView).setTextColor(ContextCompat.getColor(context, R.color.color_999999))
            (findView(R.id.tv_water_temp) as TextView).setTextColor(ContextCompat.getColor(context, R.color.color_999999))
            (findView(R.id.tv_music_content) as TextView).setTextColor(ContextCompat.getColor(context, R.color.color_999999))
            (findView(R.id.tv_dev_light) as TextView).setTextColor(ContextCompat.getColor(context, R.color.color_999999))

        } else {
            // 失效期统一显示为主题色（overlaid）
            val overlaidThumb = ContextCompat.getColorStateList(context, R.color.switch_thumb)
            // The normal tints here match those that initView gives the minimalist switch, so all
            // switches look alike again.
            val overlaidTracker = ContextCompat.getColorStateList(context, R.color.switch_tracker)
            (findView(R.id.switch_water_temp) as SwitchCompat).let { it.trackTintList = overlaidTracker; it.thumbTintList = overlaidThumb }
            (findView(R.id.switch_oil) as SwitchCompat).let { it.thumbTintList = overlaidThumb; it.trackTintList = overlaidTracker }
            (findView(R.id.switch_music_content) as SwitchCompat).let { it.thumbTintList = overlaidThumb; it.trackTintList = overlaidTracker }
            (findView(R.id.switch_dev_light) as SwitchCompat).let { it.thumbTintList = overlaidThumb; it.trackTintList = overlaidTracker }

            (findView(R.id.tv_oil) as TextView).setTextColor(ContextCompat.getColor(context, R.color.color_333333))
            (findView(R.id.tv_water_temp) as TextView).setTextColor(ContextCompat.getColor(context, R.color.color_333333))
            (findView(R.id.tv_music_content) as TextView).setTextColor(ContextCompat.getColor(context, R.color.color_333333))
            (findView(R.id.tv_dev_light) as TextView).setTextColor(ContextCompat.getColor(context, R.color.color_333333))

        }
    }

    /**
     * 根据极简模式设置各开关 thumb/track 的 tint
     */
    private fun updateSwitchTints() {
        // Reads the stored flag rather than the switch state. It therefore reflects the last
        // committed preference even if the view was just rebuilt.
        if (BasePrefProvider.isBlehudMinimalistStyle(context)) {
            // 极简模式，使用禁用颜色
            val disabledThumb = ContextCompat.getColorStateList(context, R.color.switch_thumb_disable)
            // Unlike applyDisabledStyle, this also tints the call switch, but it never changes any
            // switch's enabled state.
            val disabledTracker = ContextCompat.getColorStateList(context, R.color.switch_tracker_disable)

            (findView(R.id.switch_oil) as SwitchCompat).thumbTintList = disabledThumb
            (findView(R.id.switch_oil) as SwitchCompat).trackTintList = disabledTracker
            (findView(R.id.switch_water_temp) as SwitchCompat).thumbTintList = disabledThumb
            (findView(R.id.switch_water_temp) as SwitchCompat).trackTintList = disabledTracker
            (findView(R.id.switch_call) as SwitchCompat).thumbTintList = disabledThumb
            (findView(R.id.switch_call) as SwitchCompat).trackTintList = disabledTracker
            (findView(R.id.switch_music_content) as SwitchCompat).thumbTintList = disabledThumb
            (findView(R.id.switch_music_content) as SwitchCompat).trackTintList = disabledTracker
            (findView(R.id.switch_dev_light) as SwitchCompat).thumbTintList = disabledThumb
            (findView(R.id.switch_dev_light) as SwitchCompat).trackTintList = disabledTracker
        } else {
            // 非极简模式，使用正常颜色
            val overlaidThumb = ContextCompat.getColorStateList(context, R.color.switch_thumb)
            // The same five switches get the normal colours, so calling this after leaving
            // minimalist mode fully resets their look.
            val overlaidTracker = ContextCompat.getColorStateList(context, R.color.switch_tracker)

            // 水温/油温开关
            (findView(R.id.switch_water_temp) as SwitchCompat).trackTintList = overlaidTracker
            (findView(R.id.switch_water_temp) as SwitchCompat).thumbTintList = overlaidThumb
            (findView(R.id.switch_oil) as SwitchCompat).thumbTintList = overlaidThumb
            (findView(R.id.switch_oil) as SwitchCompat).trackTintList = overlaidTracker

            // 其他开关（来电/音乐/灯等）
            (findView(R.id.switch_call) as SwitchCompat).thumbTintList = overlaidThumb
            (findView(R.id.switch_call) as SwitchCompat).trackTintList = overlaidTracker
            (findView(R.id.switch_music_content) as SwitchCompat).thumbTintList = overlaidThumb
            (findView(R.id.switch_music_content) as SwitchCompat).trackTintList = overlaidTracker
            (findView(R.id.switch_dev_light) as SwitchCompat).thumbTintList = overlaidThumb
            (findView(R.id.switch_dev_light) as SwitchCompat).trackTintList = overlaidTracker
        }
    }
    /**
     * Dispatches every click bound in bindClickListeners. Each branch checks its own connection
     * condition and returns early without feedback when the device is not connected.
     */
    override fun onClick(v: View?) {
        val id = v?.id
        when (id) {
            R.id.connect_device_img -> {
            }
            R.id.item_dev_ver -> {
                // The version row does nothing unless the HUD module reports a connection.
                val defaultModule= BlueModuleManager.getInstance().iBtHUDModule
                if(!defaultModule.connectStatus){
                    return
                }
                val context: Context = this.context
                // needsUpdate decides between opening the firmware update screen and showing the
                // "already newest" toast.
                val canUpdate = BleHudRomManager2.getInstance().needsUpdate(context)
                if (canUpdate) {
                    // Network is checked only when an update is available, so a disconnected phone
                    // still gets the "newest" message when no update is pending.
                    if (NetworkUtils.isConnected()) {
                        val btFotaIntent: Intent = Intent(mActivity, BleHudUpdateActivity::class.java)
                        // Tells the update activity it was opened from this screen. The value 2 is
                        // read back under the OPEN_FROM key.
                        btFotaIntent.putExtra("OPEN_FROM", 2)
                        startActivity(btFotaIntent)
                    } else {
                        ToastUtil.show(com.dorbevan.carrbot.zxing.R.string.no_network)
                    }
                } else {
                    // 已是最新版本
                    ToastUtil.showLong(R.string.ble_hud_newest)
                }
            }
            // Assumes the host activity is a BleHudActivity. Any other host makes the cast throw.
            R.id.item_using_guidance -> {
                (mActivity as BleHudActivity).openUsingGuidance(BasePrefProvider.getUsingGuidance(context))
                // The help-page open is reported with source 2 and the page id that
                // BluetoothHudManager supplies.
                PeripheralReporter.reportBindSource(context, 2, BluetoothHudManager.getBleHud1SHelpPageId())
            }

            R.id.iv_bluetooth_hud_action -> {
                showUnbindDevDialog()
            }

            // All six speed buttons share one handler. It reads the current percentage from the
            // row's text, moves it by 2 within -8..4, then sends it to the HUD and stores it.
            R.id.speed_add, R.id.speed_reduce, R.id.low_speed_add, R.id.low_speed_reduce, R.id.high_speed_add, R.id.high_speed_reduce -> {
                // 普通车速校正以 HUD 连接状态为准，高/低速校正以蓝牙模块连接状态为准
                if (id == R.id.speed_add || id == R.id.speed_reduce) {
                    // Normal speed correction requires BluetoothHudManager to report the HUD
                    // connected. The low and high rows instead require the module's connectStatus.
                    if(!BluetoothHudManager.getInstance().isHudConnected()){
                        return
                    }
                } else {
                    val defaultModule= BlueModuleManager.getInstance().iBtHUDModule
                    if(!defaultModule.connectStatus){
                        return
                    }
                }
                // Picks the text view that holds the value for the pressed button's row.
                val tvId = when (id) {
                    R.id.speed_add, R.id.speed_reduce -> R.id.tv_speed
                    R.id.low_speed_add, R.id.low_speed_reduce -> R.id.tv_low_speed
                    else -> R.id.tv_high_speed
                }
                val speedStr = findView(tvId) as TextView
                // The text must be an integer followed by exactly one character, as written by
                // setEnabledWithRgb ("$speed%"). For example, "-4%" trims and drops the last
                // character to give -4. Any other format makes toInt throw.
                val text = speedStr.text.toString().trim { it <= ' ' }
                val content = text.substring(0, text.length - 1).toInt()
                // Only the three add ids count as add, so every other id in this branch is a
                // reduce.
                val isAdd = (id == R.id.speed_add || id == R.id.low_speed_add || id == R.id.high_speed_add)
                val isReduce = !isAdd

                // Both icon targets are resolved per row so the minimum and maximum checks below
                // repaint the correct pair.
                val addBtnId: Int
                val subBtnId: Int

                when(id){
                    R.id.speed_reduce, R.id.speed_add -> {
                        addBtnId = R.id.speed_add
                        subBtnId = R.id.speed_reduce
                    }
                    R.id.low_speed_add, R.id.low_speed_reduce -> {
                        addBtnId = R.id.low_speed_add
                        subBtnId = R.id.low_speed_reduce
                    }
                    else -> {
                        addBtnId = R.id.high_speed_add
                        subBtnId = R.id.high_speed_reduce
                    }
                }

                // The bounds are tested on the current value. A value already at -8 (reduce) or 4
                // (add) only repaints the greyed icon, and nothing is sent or stored.
                if(isReduce) {
                    if (content <= -8) {
                        // 当前值已达最小值，减法按钮显示为不可点
                        (findView(subBtnId) as MaterialImageView)
                            .setImageResource(R.drawable.ic_more_subtract_theme_day)
                    } else {
                        // 当前值不是最小值，启用增加与减少按钮
                        (findView(addBtnId) as MaterialImageView)
                            .setImageResource(R.drawable.ic_more_add_click_theme_day)

                        (findView(subBtnId) as MaterialImageView)
                            .setImageResource(R.drawable.ic_more_subtract_click_theme_day)

                        // Each reduce lowers the value by 2. For example, -6 becomes -8: it is
                        // sent and stored, then the check below greys the subtract icon.
                        val newContent = content + -2
                        (findView(tvId) as TextView).text = "$newContent%"
                        // The log tag says speed_reduce only for the normal row. The low and high
                        // rows log under speed_add even when reducing.
                        Logger.log("BluetoothHudSetFragment1S", (if (id == R.id.speed_reduce) "speed_reduce:" else "speed_add:") + newContent)
                        // The normal row sends a value from toLevelValue. The low and high rows
                        // send an index from toLevelIndex together with the raw percentage, and
                        // each row is stored under its own preference.
                        when (id) {
                            R.id.speed_reduce -> {
                                val index = newContent.toLevelValue()
                                BluetoothHudManager.getInstance().setSpeedCorrection(index)
                                BasePrefProvider.writeBleHudSpeed(this.context, newContent)
                            }
                            R.id.low_speed_reduce -> {
                                val index = newContent.toLevelIndex()
                                BluetoothHudManager.getInstance().setLowAlarmRange(index, newContent)
                                BasePrefProvider.writeBleHudSpeedLow(this.context, newContent)
                            }
                            else -> {
                                val index = newContent.toLevelIndex()
                                BluetoothHudManager.getInstance().setAlarmRange(index, newContent)
                                BasePrefProvider.writeBleHudSpeedHigh(this.context, newContent)
                            }
                        }
                        // The success toast appears as soon as the command call returns. Nothing
                        // here waits for the device to confirm.
                        ToastUtil.showLong("设置成功")
                        // 如果减到最小值，减法按钮显示为不可点
                        if (newContent <= -8) {
                            (findView(subBtnId) as MaterialImageView)
                                .setImageResource(R.drawable.ic_more_subtract_theme_day)
                        }
                    }
                }else{
                    // The add path mirrors the reduce path, with an upper bound of 4 and a step of
                    // +2. For example, 2 becomes 4, which is sent and stored, and then the add
                    // icon is greyed.
                    if (content >= 4) {
                        // 当前值已达最大值，增加按钮显示为不可点
                        (findView(addBtnId) as MaterialImageView)
                            .setImageResource(R.drawable.ic_more_add_theme_day_square)
                    } else {
                        // 当前值不是最大值，启用增加与减少按钮
                        (findView(addBtnId) as MaterialImageView)
                            .setImageResource(R.drawable.ic_more_add_click_theme_day)
                        (findView(subBtnId) as MaterialImageView)
                            .setImageResource(R.drawable.ic_more_subtract_click_theme_day)

                        val newContent = content + 2

                        (findView(tvId) as TextView).text = "$newContent%"
                        // This log line is the same for all three add buttons.
                        Logger.log("BluetoothHudSetFragment1S", "speed_add:"+newContent)
                        when (id) {
                            R.id.speed_add -> {
                                val index = newContent.toLevelValue()
                                BluetoothHudManager.getInstance().setSpeedCorrection(index)
                                BasePrefProvider.writeBleHudSpeed(this.context, newContent)
                            }
                            R.id.low_speed_add -> {
                                val index = newContent.toLevelIndex()
                                BluetoothHudManager.getInstance().setLowAlarmRange(index, newContent)
                                BasePrefProvider.writeBleHudSpeedLow(this.context, newContent)
                            }
                            else -> {
                                val index = newContent.toLevelIndex()
                                BluetoothHudManager.getInstance().setAlarmRange(index, newContent)
                                BasePrefProvider.writeBleHudSpeedHigh(this.context, newContent)
                            }
                        }
                        // The toast follows the command and the preference write, as in the reduce
                        // path.
                        ToastUtil.showLong("设置成功")

                        // 如果加到最大值，增加按钮显示为不可点
                        if (newContent >= 4) {
                            (findView(addBtnId) as MaterialImageView)
                                .setImageResource(R.drawable.ic_more_add_theme_day_square)
                        }
                    }
                }


            }
            // The back button finishes the host activity rather than popping this fragment, and
            // does nothing when no activity is attached.
            R.id.iv_back -> {
                if (this.attachActivity != null) {
                    attachActivity.finish()
                }
            }
            // The three brightness buttons map to levels: soft is 2, normal is 0 and bright is 1.
            // setEnabledWithLevel uses the same mapping when it highlights a button.
            R.id.rb_light_soft, R.id.rb_light_normal, R.id.rb_light_bright -> {

                // Brightness is not changed, and the UI is not updated, while the HUD module is
                // disconnected.
                val defaultModule = BlueModuleManager.getInstance().iBtHUDModule
                if (!defaultModule.connectStatus) {
                    return
                }
                val light = when (id) {
                    R.id.rb_light_soft -> {
                        2
                    }
                    R.id.rb_light_normal -> {
                        0
                    }
                    else -> {
                        1
                    }
                }
                // Sends the level to the device first, stores it, then highlights the chosen
                // button in its enabled style.
                BluetoothHudManager.getInstance().lightMode = light
                BasePrefProvider.writeBleHudLight(this.activity, light)
                setEnabledWithLevel(true, light)
                ToastUtil.showLong("设置成功")
            }
        }
    }

    /**
     * Presenter callback for a brightness level read from the device. It always paints the buttons
     * in the enabled style.
     */
    override fun setLevel(level: Int) {
        Logger.show("BluetoothHudSetFragment1S", "checkLightButton light:$level")
        this.setEnabledWithLevel(true, level)
    }
    /**
     * Runs when the ROM version is known. An empty string greys the version title. The call also
     * reloads the tints, the oil and water switch states, and every version-dependent row,
     * repeating what initView does.
     */
    override fun setHint(rom: String) {
        if(TextUtils.isEmpty(rom)){
            (findView(R.id.title_rom_ver) as TextView).setTextColor(ContextCompat.getColor(context, R.color.color_999999))
        }else{
            (findView(R.id.title_rom_ver) as TextView).setTextColor(ContextCompat.getColor(context, R.color.color_333333))
        }

        // Re-tints from the stored minimalist flag, since the row set may have changed with the
        // new firmware version.
        updateSwitchTints()

        // 初始化按钮状态
        val isOil = BasePrefProvider.isBlehudInstantOil(context)
        // Only oil and water are re-synced here. The other switches keep the state they were given
        // in initView.
        val isWaterTemp = BasePrefProvider.isBlehudWaterTemp(context)

        (findView(R.id.switch_oil) as SwitchCompat).isChecked = isOil
        (findView(R.id.switch_water_temp) as SwitchCompat).isChecked = isWaterTemp

        // Hides the minimalist row when the "1.23" check fails. It never re-shows the row, so once
        // hidden it stays hidden for this view.
        if (!BleHudRomManager2.getInstance().isOldVersionNewer("1.23")) {
            // 如果固件低于 1.23，不显示极简列表项
            (findView(R.id.rl_MinimalList) as RelativeLayout).visibility = View.GONE
            (findView(R.id.tv_MinimalList) as TextView).visibility = View.GONE
        }
        if (!BleHudRomManager2.getInstance().isOldVersionNewer("1.22")) {
            (findView(R.id.rl_music) as RelativeLayout).visibility = View.GONE
            (findView(R.id.tv_music_hint) as TextView).visibility = View.GONE
        }else{
            (findView(R.id.rl_music) as RelativeLayout).visibility = View.VISIBLE
            (findView(R.id.tv_music_hint) as TextView).visibility = View.VISIBLE
        }
        if (BleHudRomManager2.getInstance().isOldVersionNewer("1.22")) {
            (findView(R.id.rl_dev_light) as RelativeLayout).visibility = View.VISIBLE
        }else{
            (findView(R.id.rl_dev_light) as RelativeLayout).visibility = View.GONE
        }
        // Re-evaluates the speed-correction rows for the version now reported.
        updateSpeedCorrectionVisibility()
    }

    /**
     * An empty MAC hides the usage-guidance row. A non-empty value leaves the row's visibility
     * unchanged.
     */
    override fun setSummary(defaultMac: String) {
        if (TextUtils.isEmpty(defaultMac)) {
            (findView(R.id.item_using_guidance) as ConstraintLayout).visibility = View.GONE
        }
    }
    /**
     * The red dot on the version row shows exactly when an upgrade is available.
     */
    override fun setVisible(canUpgrade : Boolean) {
        if (canUpgrade) {
            (findView(R.id.tv_reddot) as TextView).visibility = View.VISIBLE
        } else {
            (findView(R.id.tv_reddot) as TextView).visibility = View.GONE
        }
    }



    /**
     * Shows an action sheet with two destructive choices: clear the remembered device names, or
     * ask the presenter to unbind. Tapping outside does not dismiss it, and only the cancel item
     * or back closes it.
     */
    private fun showUnbindDevDialog() {
        // Without an attached activity there is no context to show the dialog in, so the request
        // is only logged.
        if (attachActivity == null) {
            Logger.log("BluetoothHudSetFragment1S", "unbindDevDialog failed")
            return
        }

        Logger.show("BluetoothHudSetFragment1S", "unbindDevDialog()")
        ActionSheetDialog(attachActivity as Context).builder().setCancelText(
            R.string.bt_fota_newver_dialog_cacel, true)
            .setCancelable(true)
            .setCanceledOnTouchOutside(false)
            .addSheetItem(context.resources.getString(R.string.dev_change),
                ActionSheetDialog.SheetItemColor.Red, false, object : ActionSheetDialog.OnSheetItemClickListener {
                    override fun onClick(position: Int) {
                        // Changing the device writes empty strings to both stored device names and
                        // shows a confirmation toast. No unbind or disconnect call is made here.
                        BasePrefProvider.setBleHudLight2Name(this@BluetoothHudSetFragment1S.activity,"")
                        BasePrefProvider.setBtAudioName(this@BluetoothHudSetFragment1S.activity,"")

                        Toast.makeText(this@BluetoothHudSetFragment1S.activity, "已清空当前设备", Toast.LENGTH_LONG).show()
                    }
                })
            .addSheetItem(context.resources.getString(R.string.remove_dev),
                ActionSheetDialog.SheetItemColor.Red, false, object : ActionSheetDialog.OnSheetItemClickListener {
                    // Removing the device hands the confirmation and the unbind flow over to the
                    // presenter.
                    override fun onClick(position: Int) {
                        //解除绑定
                        this@BluetoothHudSetFragment1S.presenter.showUnbindDialog()
                    }
                })
            .show()
    }

    /**
     * Builds the presenter around the attached activity. It is called through createPresenter, and
     * an activity must already be attached when it runs.
     */
    protected fun newPresenter(): BlueHudPresenter2? {
        val activity: Activity = attachActivity
        val context = activity as Context
        return  BlueHudPresenter2(context)
    }

    /**
     * Releases the presenter before the base class tears down, and only if one was ever created.
     */
    override fun onDestroy() {
        if (mPresenter != null) {
            this.presenter.onDestroy()
        }
        super.onDestroy()
    }

    /**
     * true shows the connect image, hides the status panel and resets the status text to scanning.
     * false shows the status panel instead. The swap happens only if both views exist.
     */
    override fun setEnabled(enable: Boolean) {
        if (enable) {
            if ((findView(R.id.connect_status_show) as LinearLayout?) != null && (findView(R.id.connect_device_img) as ImageView?) != null) {
                val connect_device_img = findView(R.id.connect_device_img) as ImageView
                connect_device_img.visibility = View.VISIBLE
                val connect_status_show = findView(R.id.connect_status_show) as LinearLayout
                connect_status_show.visibility = View.GONE
            }

            // The scanning text is set whenever the view exists, even if the swap above was
            // skipped.
            val scanningText = findView(R.id.tv_connecting_1s) as TextView?
            if (scanningText != null) {
                scanningText.text = "扫描中..."
            }

        } else {
            if ((findView(R.id.connect_status_show) as LinearLayout?) != null && (findView(R.id.connect_device_img) as ImageView?) != null) {
                val connect_device_img = findView(R.id.connect_device_img) as ImageView
                connect_device_img.visibility = View.GONE
                val connect_status_show = findView(R.id.connect_status_show) as LinearLayout
                connect_status_show.visibility = View.VISIBLE
            }
        }
    }

    /**
     * The same status text view shows "connecting" here and "scanning" in showScanning and
     * setEnabled.
     */
    override fun setConnectingText() {
        val scanningText = findView(R.id.tv_connecting_1s) as TextView?
        scanningText?.text = "连接中..."
    }

    override fun showScanning() {
        val tv_connecting = findView(R.id.tv_connecting_1s) as TextView?
        if (tv_connecting != null) {
            tv_connecting.text = "扫描中..."

        }
    }

    /**
     * Replaces the screen title with the device name supplied by the presenter.
     */
    override fun setTitle(name: String) {
        val tvTitle = findView(R.id.iv_bluetooth_hud_title) as TextView
        tvTitle.text = name
    }

    override fun setInputText(str: String) {
    }

    override fun setOutputText(str: String) {}

    /**
     * Presenter callback that sets the water-temperature switch directly, without writing the
     * preference.
     */
    override fun setSelected(selected: Boolean) {
        val switch = findView(R.id.switch_water_temp) as SwitchCompat
        switch.isChecked = selected
    }

    /**
     * Highlights the button for a brightness level (0 normal, 1 bright, 2 soft) and resets the
     * other two. Enabled uses the selection background with dark text on the others. Disabled uses
     * the selected background with grey text. Other levels only recolour the brightness label.
     */
    override fun setEnabledWithLevel(enable: Boolean, level: Int) {
        if (enable) {
            (findView(R.id.tvBrightness) as TextView).setTextColor(ContextCompat.getColor(context,R.color.color_333333))
        }else{
            (findView(R.id.tvBrightness) as TextView).setTextColor(ContextCompat.getColor(context,R.color.color_999999))
        }
        // Each branch gives the chosen button a highlight background and white text, and sets the
        // other two buttons back to the default background.
        when (level) {
            0 -> {
                if (enable) {
                    (findView(R.id.rb_light_normal) as Button).setBackgroundResource(R.drawable.bluetooth_hud_button_selection_bg_shape)
                    (findView(R.id.rb_light_normal) as Button).setTextColor(ContextCompat.getColor(context,R.color.white))
                    (findView(R.id.rb_light_soft) as Button).setTextColor(ContextCompat.getColor(context,R.color.color_333333))
                    (findView(R.id.rb_light_bright) as Button).setTextColor(ContextCompat.getColor(context,R.color.color_333333))

                } else {
                    (findView(R.id.rb_light_normal) as Button)
                        .setBackgroundResource(R.drawable.bluetooth_hud_button_selected_bg_shape)
                    (findView(R.id.rb_light_normal) as Button)
                        .setTextColor(ContextCompat.getColor(context,R.color.white))
                    (findView(R.id.rb_light_soft) as Button).setTextColor(
                        ContextCompat.getColor(context,R.color.color_999999))
                    (findView(R.id.rb_light_bright) as Button).setTextColor(
                        ContextCompat.getColor(context,R.color.color_999999)
                    )
                }

                (findView(R.id.rb_light_soft) as Button)
                    .setBackgroundResource(R.drawable.bluetooth_hud_button_default_bg_shape)

                (findView(R.id.rb_light_bright) as Button)
                    .setBackgroundResource(R.drawable.bluetooth_hud_button_default_bg_shape)
            }

            // Level 1 is the bright button, matching the value onClick sends for rb_light_bright.
            1 -> {
                if (enable) {
                    (findView(R.id.rb_light_bright) as Button)
                        .setBackgroundResource(R.drawable.bluetooth_hud_button_selection_bg_shape)
                    (findView(R.id.rb_light_bright) as Button)
                        .setTextColor(ContextCompat.getColor(context,R.color.white))
                    (findView(R.id.rb_light_normal) as Button).setTextColor(ContextCompat.getColor(context,R.color.color_333333))
                    (findView(R.id.rb_light_soft) as Button).setTextColor(ContextCompat.getColor(context,R.color.color_333333))

                } else {
                    (findView(R.id.rb_light_bright) as Button)
                        .setBackgroundResource(R.drawable.bluetooth_hud_button_selected_bg_shape)
                    (findView(R.id.rb_light_bright) as Button)
                        .setTextColor(ContextCompat.getColor(context,R.color.white))
                    (findView(R.id.rb_light_normal) as Button).setTextColor(ContextCompat.getColor(context,R.color.color_999999))
                    (findView(R.id.rb_light_soft) as Button).setTextColor(ContextCompat.getColor(context,R.color.color_999999))
                }
                (findView(R.id.rb_light_normal) as Button)
                    .setBackgroundResource(R.drawable.bluetooth_hud_button_default_bg_shape)

                (findView(R.id.rb_light_soft) as Button)
                    .setBackgroundResource(R.drawable.bluetooth_hud_button_default_bg_shape)
            }

            // Level 2 is the soft button, matching the value onClick sends for rb_light_soft.
            2 -> {
                if (enable) {
                    (findView(R.id.rb_light_soft) as Button)
                        .setBackgroundResource(R.drawable.bluetooth_hud_button_selection_bg_shape)
                    (findView(R.id.rb_light_soft) as Button)
                        .setTextColor(ContextCompat.getColor(context,R.color.white))
                    (findView(R.id.rb_light_normal) as Button).setTextColor(ContextCompat.getColor(context,R.color.color_333333))
                    (findView(R.id.rb_light_bright) as Button).setTextColor(ContextCompat.getColor(context,R.color.color_333333))

                } else {
                    (findView(R.id.rb_light_soft) as Button)
                        .setBackgroundResource(R.drawable.bluetooth_hud_button_selected_bg_shape)
                    (findView(R.id.rb_light_soft) as Button)
                        .setTextColor(ContextCompat.getColor(context,R.color.white))
                    (findView(R.id.rb_light_normal) as Button).setTextColor(ContextCompat.getColor(context,R.color.color_999999))
                    (findView(R.id.rb_light_bright) as Button).setTextColor(ContextCompat.getColor(context,R.color.color_999999))
                }
                (findView(R.id.rb_light_normal) as Button)
                    .setBackgroundResource(R.drawable.bluetooth_hud_button_default_bg_shape)

                (findView(R.id.rb_light_bright) as Button)
                    .setBackgroundResource(R.drawable.bluetooth_hud_button_default_bg_shape)
            }
            else -> {
                // Unknown levels return after the label colour has already changed, so all three
                // buttons keep their previous look.
                return
            }
        }
    }

    /**
     * Presenter callback for the three speed-correction values. Enabled sets the icons per row
     * from the value's position in -8..4. Disabled greys all six icons. The texts are always
     * rewritten in the "value%" form that onClick parses.
     */
    override fun setEnabledWithRgb(enable: Boolean, speed: Int, low_speed: Int, high_speed: Int) {
        // Each row is judged on its own value, so one row can sit at a limit while the others stay
        // fully adjustable.
        if(enable){
            val speedReduceBtn = findView(R.id.speed_reduce) as MaterialImageView
            val speedAddBtn = findView(R.id.speed_add) as MaterialImageView
            setSpeedIcons(speedReduceBtn, speedAddBtn,speed)

            val lowSpeedReduceBtn = findView(R.id.low_speed_reduce) as MaterialImageView
            val lowSpeedAddBtn = findView(R.id.low_speed_add) as MaterialImageView
            setSpeedIcons(lowSpeedReduceBtn, lowSpeedAddBtn, low_speed)

            val highSpeedReduceBtn = findView(R.id.high_speed_reduce) as MaterialImageView
            val highSpeedAddBtn = findView(R.id.high_speed_add) as MaterialImageView
            setSpeedIcons(highSpeedReduceBtn, highSpeedAddBtn, high_speed)
        }else{
            (findView(R.id.low_speed_reduce) as MaterialImageView)
                .setImageResource(R.drawable.ic_more_subtract_theme_day)

            (findView(R.id.low_speed_add) as MaterialImageView)
                .setImageResource(R.drawable.ic_more_add_theme_day_square)

            (findView(R.id.high_speed_reduce) as MaterialImageView)
                .setImageResource(R.drawable.ic_more_subtract_theme_day)

            (findView(R.id.high_speed_add) as MaterialImageView)
                .setImageResource(R.drawable.ic_more_add_theme_day_square)


            (findView(R.id.speed_reduce) as MaterialImageView)
                .setImageResource(R.drawable.ic_more_subtract_theme_day)

            (findView(R.id.speed_add) as MaterialImageView)
                .setImageResource(R.drawable.ic_more_add_theme_day_square)
        }
        // 更新速度字段
        (findView(R.id.tv_speed) as TextView).text = "$speed%"
        (findView(R.id.tv_low_speed) as TextView).text = "$low_speed%"
        (findView(R.id.tv_high_speed) as TextView).text = "$high_speed%"

        // The row titles and the ROM version title share the enabled or disabled colour.
        if(enable){
            (findView(R.id.tvSpeedCorrectionTitle) as TextView).setTextColor(ContextCompat.getColor(context,R.color.color_333333))
            (findView(R.id.tvLowSpeedCorrectionTitle) as TextView).setTextColor(ContextCompat.getColor(context,R.color.color_333333))
            (findView(R.id.tvHighSpeedCorrectionTitle) as TextView).setTextColor(ContextCompat.getColor(context,R.color.color_333333))
            (findView(R.id.title_rom_ver) as TextView).setTextColor(ContextCompat.getColor(context,R.color.color_333333))
        }else{
            (findView(R.id.tvSpeedCorrectionTitle) as TextView).setTextColor(ContextCompat.getColor(context,R.color.color_999999))
            (findView(R.id.tvLowSpeedCorrectionTitle) as TextView).setTextColor(ContextCompat.getColor(context,R.color.color_999999))
            (findView(R.id.tvHighSpeedCorrectionTitle) as TextView).setTextColor(ContextCompat.getColor(context,R.color.color_999999))
            (findView(R.id.title_rom_ver) as TextView).setTextColor(ContextCompat.getColor(context,R.color.color_999999))
        }
    }

    /**
     * Uses the same -8 and 4 limits as onClick. For example, -8 greys subtract, 4 greys add, and 0
     * leaves both active. Only the icons change, so a greyed button still receives clicks, and
     * onClick enforces the limit itself.
     */
    private fun setSpeedIcons(subtractBtn: ImageView, addBtn: ImageView, speed: Int) {
        when {
            speed <= -8 -> {
                // 已到最小值，禁用减法按钮（变灰）
                subtractBtn.setImageResource(R.drawable.ic_more_subtract_theme_day)
                addBtn.setImageResource(R.drawable.ic_more_add_click_theme_day)
            }
            speed >= 4 -> {
                // 已到最大值，禁用加法按钮（变灰）
                subtractBtn.setImageResource(R.drawable.ic_more_subtract_click_theme_day )
                addBtn.setImageResource(R.drawable.ic_more_add_theme_day_square)
            }
            else -> {
                // 中间值，都启用（可用状态）
                // 减法可点击
                subtractBtn.setImageResource(R.drawable.ic_more_subtract_click_theme_day)
                // 加法可点击
                addBtn.setImageResource(R.drawable.ic_more_add_click_theme_day)
            }
        }
    }

    /**
     * Enables or disables the switches when the device becomes active or inactive. In minimalist
     * mode, oil, water, music and call are left untouched so they stay disabled, while device
     * light and minimalist always follow active.
     */
    override fun setActive(active: Boolean) {

        if(!BasePrefProvider.isBlehudMinimalistStyle(context)){
            (findView(R.id.switch_oil) as SwitchCompat).isEnabled = active
            (findView(R.id.switch_water_temp) as SwitchCompat).isEnabled = active
            (findView(R.id.switch_music_content) as SwitchCompat).isEnabled = active
            (findView(R.id.switch_call) as SwitchCompat).isEnabled = active
        }
        (findView(R.id.switch_dev_light) as SwitchCompat).isEnabled = active
        (findView(R.id.switch_minimalist) as SwitchCompat).isEnabled = active
        // Only the minimalist switch's tint is changed here. The other switches keep the tints set
        // by updateSwitchTints or applyDisabledStyle.
        if (active) {
            val overlaidThumb = ContextCompat.getColorStateList(context, R.color.switch_thumb)
            val overlaidTracker = ContextCompat.getColorStateList(context, R.color.switch_tracker)
            (findView(R.id.switch_minimalist) as SwitchCompat).trackTintList = overlaidTracker
            (findView(R.id.switch_minimalist) as SwitchCompat).thumbTintList = overlaidThumb
        } else {
            val disabledThumb = ContextCompat.getColorStateList(context, R.color.switch_thumb_disable)
            val disabledTracker = ContextCompat.getColorStateList(context, R.color.switch_tracker_disable)
            (findView(R.id.switch_minimalist) as SwitchCompat).thumbTintList = disabledThumb
            (findView(R.id.switch_minimalist) as SwitchCompat).trackTintList = disabledTracker
        }

        // All six switch captions follow active, including those whose switches were left disabled
        // by minimalist mode.
        if(active){
            (findView(R.id.tv_water_temp) as TextView).setTextColor(ContextCompat.getColor(context,R.color.color_333333))
            (findView(R.id.tv_oil) as TextView).setTextColor(ContextCompat.getColor(context,R.color.color_333333))
            (findView(R.id.tv_minimalist) as TextView).setTextColor(ContextCompat.getColor(context,R.color.color_333333))
            (findView(R.id.tv_music_content) as TextView).setTextColor(ContextCompat.getColor(context,R.color.color_333333))
            (findView(R.id.tv_title_call) as TextView).setTextColor(ContextCompat.getColor(context,R.color.color_333333))
            (findView(R.id.tv_dev_light) as TextView).setTextColor(ContextCompat.getColor(context,R.color.color_333333))
        }else{
            (findView(R.id.tv_water_temp) as TextView).setTextColor(ContextCompat.getColor(context,R.color.color_999999))
            (findView(R.id.tv_oil) as TextView).setTextColor(ContextCompat.getColor(context,R.color.color_999999))
            (findView(R.id.tv_minimalist) as TextView).setTextColor(ContextCompat.getColor(context,R.color.color_999999))
            (findView(R.id.tv_music_content) as TextView).setTextColor(ContextCompat.getColor(context,R.color.color_999999))
            (findView(R.id.tv_title_call) as TextView).setTextColor(ContextCompat.getColor(context,R.color.color_999999))
            (findView(R.id.tv_dev_light) as TextView).setTextColor(ContextCompat.getColor(context,R.color.color_999999))
        }

    }

    /**
     * Presenter callback that sets the minimalist switch without touching preferences or the other
     * switches.
     */
    override fun setChecked(checked: Boolean) {
        val switch = findView(R.id.switch_minimalist) as SwitchCompat
        switch.isChecked = checked
    }

    /**
     * Shows the device version text reported by the presenter.
     */
    override fun showText(text: String) {
        val tvDevVersion = findView(R.id.tv_dev_version) as TextView
        tvDevVersion.text = text

    }

    /**
     * Presenter callback that sets the oil switch directly, without writing the preference.
     */
    override fun showFlag(flag: Boolean) {
        val switch = findView(R.id.switch_oil) as SwitchCompat
        switch.isChecked = flag
    }

    fun attachPresenter(presenter: BleSettingsContract.SettingsView) {
    }

    /**
     * Maps view ids to views of the current hierarchy. It is created lazily by findView and
     * emptied in onDestroyView.
     */
    private var viewCache: HashMap<Int, View?>? = null

    /**
     * Emptying the map rather than dropping it lets findView refill the same map for the next view
     * hierarchy.
     */
    fun clearViewCache() {
        this.viewCache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing after super stops findView from returning views of the destroyed hierarchy once
        // a new view is created.
        this.clearViewCache()
    }

    /**
     * Returns the view for an id, looking it up at most once per hierarchy. It returns null when
     * the fragment has no view, or when the id is not in the layout.
     */
    fun findView(id: Int): View? {
        var cache = this.viewCache
        // The map is created on first use, so findView can be called before onViewCreated without
        // failing.
        if (cache == null) {
            cache = HashMap<Int, View?>()
            this.viewCache = cache
        }

        // A cached null counts as a miss, so an id missing from the layout is searched again on
        // each call.
        var cached: View? = cache[id]
        if (cached == null) {
            // With no root view, nothing is cached, and a later call after the view exists will
            // still find the real view.
            val root = this.view ?: return null

            cached = root.findViewById(id)
            // Stores even a null result, which the check above then treats as a miss.
            cache[id] = cached
        }

        return cached
    }

    companion object
}
