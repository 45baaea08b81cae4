/*
 * Builds the settings screen for a Bluetooth head-up display. It inflates the layout, fills the
 * switches, seek bar, speed and brightness controls from BasePrefProvider, and turns each user
 * action into a saved preference plus a command through BluetoothHudManager or BlueModuleManager,
 * usually followed by a toast. onViewCreated has to run bindClickListeners before initSwitches,
 * because initSwitches may call initCallSwitch, which clears some of the listeners just bound.
 * Presenter callbacks such as setHint, setEnabledWithRgb, setEnabledWithLevel and setEnabled later
 * redraw labels, icons and colours. A saved developer mode, turned on by five quick title taps or
 * by onTouch's long-hold check, shows extra strength and blind-spot rows.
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
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import com.blankj.utilcode.util.NetworkUtils
import com.dorbevan.aibase.common.Logger
import com.dorbevan.aibase.toast.ToastUtil
import com.dorbevan.basepref.BasePrefProvider
import com.dorbevan.btmodule.manager.impl.BlueModuleManager
import com.dorbevan.lanrovio.analytics.PeripheralReporter
import com.dorbevan.lanrovio.base.BasePresenter
import com.dorbevan.lanrovio.ui.MaterialImageView
import com.dorbevan.lanrovio.ui.widget.ActionSheetDialog
import com.norrenia.blehud.R
import com.norrenia.blehud.activity.BleHudActivity
import com.norrenia.blehud.activity.BleHudUpdateActivity
import com.norrenia.blehud.activity.BrakeModeChangeActivity
import com.norrenia.blehud.BleHudRomManager2
import com.norrenia.blehud.BluetoothHudManager
import com.norrenia.blehud.contract.BluetoothHudPresenterJunChi
import com.norrenia.blehud.contract.BleSettingsContract
import com.norrenia.blehud.util.toLevelIndex
import com.norrenia.blehud.util.toLevelValue
import com.norrenia.blehud.visibility.makeGone
import com.norrenia.blehud.visibility.makeVisible

/**
 * Serves as the view for BluetoothHudPresenterJunChi and as the listener for its own clicks,
 * touches and blind-spot switch changes. onClick tells sources apart by view id, and
 * onCheckedChanged by comparing view instances. Almost every method reads views through
 * view.findViewById, so they work only between onViewCreated and onDestroyView. Only the scan,
 * connecting, label and checked-change methods check view for null first.
 */
class BluetoothHudSetFragmentJunChi : BaseBluetoothHudFragment(), View.OnClickListener, View.OnTouchListener,
    BleSettingsContract.SettingsPresenter, CompoundButton.OnCheckedChangeListener {

    /**
     * Number of title taps in the current quick series. onClick resets it to one when a tap comes
     * 1000 ms or more after the previous one.
     */
    private var clickCount = 0
    /**
     * Time in ms of the previous title tap. The value 0 means no tap yet, so the first tap always
     * counts.
     */
    private var lastClickTime = 0L
    /**
     * Time in ms of the last ACTION_DOWN seen by onTouch. At ACTION_UP it is used to measure how
     * long the press lasted.
     */
    private var touchDownTime: Long = 0

    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Ignores its argument and passes this fragment to attachPresenter, whose body is empty.
     */
    override fun setPresenter(presenter: BleSettingsContract.SettingsView?) {
        attachPresenter(this)
    }

    /**
     * Supplies the presenter that onResume, onDestroy and the remove-device sheet cast to
     * BluetoothHudPresenterJunChi. It must stay that type, or those casts throw.
     */
    override fun createPresenter(): BasePresenter<*>? {
        return createJunChiPresenter()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflating without a parent means no container layout parameters are applied to the root
        // element.
        val rootView = inflater.inflate(R.layout.fragment_bluetooth_hud_junchi, null)
        // A clickable root consumes touches that land on empty parts of the screen, so they do not
        // pass through to views underneath.
        rootView.isClickable = true
        return rootView
    }

    /**
     * Asks the presenter to reload device details each time the screen resumes.
     */
    override fun onResume() {
        super.onResume()
        (presenter as BluetoothHudPresenterJunChi).refreshDeviceInfo()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Order matters here. Listeners are bound first so that initSwitches, through
        // initCallSwitch, can clear some of them again. initBreakStrength comes last and reads the
        // saved developer-mode flag.
        bindClickListeners()
        initSwitches()
        initBreakStrength()
    }

    /**
     * Shows the developer rows when developer mode is saved, wires the strength seek bar and
     * restores its saved value. onClick and onTouch call it again once developer mode turns on, so
     * the rows appear at once. On that repeat call the seek bar listener is replaced, and
     * restoreBreakStrength adds another one-shot layout listener.
     */
    private fun initBreakStrength() {
        val isBlehudJunDeveloperMode = BasePrefProvider.isBlehudJunDeveloperMode(context)
        // The developer rows are only ever made visible here; nothing in this class hides them
        // again.
        if (isBlehudJunDeveloperMode) {
            view.findViewById<LinearLayout>(R.id.developerStrength).makeVisible()

            view.findViewById<RelativeLayout>(R.id.rlDeveloperBlindBack).makeVisible()
            view.findViewById<RelativeLayout>(R.id.rlDeveloperBlindFront).makeVisible()
            view.findViewById<RelativeLayout>(R.id.rlDeveloperBlindLeft).makeVisible()
            view.findViewById<RelativeLayout>(R.id.rlDeveloperBlindRight).makeVisible()
            view.findViewById<TextView>(R.id.tvDeveloperBlindTitle).makeVisible()
        }

        view.findViewById<SeekBar>(R.id.sbBreakStrength)
            .setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                // Runs for every progress change, including one made by code in
                // restoreBreakStrength, so the bubble follows the thumb while dragging.
                override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                    updateSeekBarBubble(progress)
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {}

                // Saves and sends only when the user lets go, so a whole drag sends one
                // setDisplayMode command rather than one per step.
                override fun onStopTrackingTouch(seekBar: SeekBar?) {
                    BasePrefProvider.setBlehudJunChiStrengthProgress(context, seekBar!!.progress)
                    BluetoothHudManager.getInstance().setDisplayMode(seekBar.progress)
                }
            })
        // Runs after the listener is set, so assigning the saved progress can reach
        // onProgressChanged. The layout listener it adds then repositions the bubble once sizes
        // are known.
        restoreBreakStrength()
    }

    /**
     * Places the value bubble over the thumb and shows the number. The x position uses the seek
     * bar's current progress, while visibility and text use the argument. Both callers pass the
     * value just set on the seek bar.
     */
    fun updateSeekBarBubble(progress: Int) {
        // Track width between the paddings, in pixels. Before the first layout the width is 0 and
        // this result can be negative, which is why restoreBreakStrength recomputes it after
        // layout.
        val seekWidth = view.findViewById<SeekBar>(R.id.sbBreakStrength).width
            .minus(view.findViewById<SeekBar>(R.id.sbBreakStrength).paddingLeft)
            .minus(view.findViewById<SeekBar>(R.id.sbBreakStrength).paddingRight)
        // Uses integer maths. Example: width 600, paddings 20 and 20, progress 15 and max 30 give
        // seekWidth 560, so left is 20 + 560 * 15 / 30 = 300. A max of 0 would make the division
        // throw.
        val left = view.findViewById<SeekBar>(R.id.sbBreakStrength).paddingLeft + seekWidth * view.findViewById<SeekBar>(R.id.sbBreakStrength).progress / view.findViewById<SeekBar>(R.id.sbBreakStrength).max
        // The bubble is hidden at 0 and at 30, so only values between them show a number.
        if (progress == 0 || progress == 30) {
            view.findViewById<TextView>(R.id.seekBarValue).makeGone()
        } else {
            view.findViewById<TextView>(R.id.seekBarValue).makeVisible()
        }
        // Shifts the bubble right by a quarter of its own width, using integer division. Example:
        // a bubble 40 px wide at left 300 lands at x 310.
        view.findViewById<TextView>(R.id.seekBarValue).x = left.toFloat() + view.findViewById<TextView>(R.id.seekBarValue).width / 4
        view.findViewById<TextView>(R.id.seekBarValue).text = "$progress"
    }

    /**
     * Loads the three main switches from preferences and gives each a touch listener that saves,
     * sends and flips the switch itself. It then shows or hides rows by BleHudRomManager2 version
     * checks and sets up the blind-spot switches. runByDeviceType decides whether the call switch
     * is set up: its first and third actions call initCallSwitch, and its second does nothing.
     */
    @SuppressLint("ClickableViewAccessibility")
    fun initSwitches() {
        val isMinimalist = BasePrefProvider.isBlehudMinimalistStyle(context)
        val isMusic = BasePrefProvider.isBlehudShowMusicContent(context)
        val isDevLight = BasePrefProvider.isBlehudDeviceLight(context)

        // Setting isChecked here reaches no handler in this class, because these three switches
        // get touch listeners, not checked-change listeners.
        view.findViewById<SwitchCompat>(R.id.switch_minimalist).isChecked = isMinimalist
        view.findViewById<SwitchCompat>(R.id.switch_music_content).isChecked = isMusic
        view.findViewById<SwitchCompat>(R.id.switch_dev_light).isChecked = isDevLight

        val thumbColorList = ContextCompat.getColorStateList(context, R.color.switch_thumb)
        val trackColorList = ContextCompat.getColorStateList(context, R.color.switch_tracker)

        // Only the minimalist switch is tinted here. updateSwitchTints below tints the call, music
        // and device-light switches.
        view.findViewById<SwitchCompat>(R.id.switch_minimalist).trackTintList = trackColorList
        view.findViewById<SwitchCompat>(R.id.switch_minimalist).thumbTintList = thumbColorList

        // At startup only the music switch is disabled. setMusicDisabled, used when the switch is
        // toggled, disables the device-light switch as well.
        if (isMinimalist) {
            view.findViewById<SwitchCompat>(R.id.switch_music_content).isEnabled = false
        }

        updateSwitchTints()

        // Returning true for every event keeps the switch from toggling itself. Its state changes
        // only through the code run on ACTION_DOWN, so one press flips it exactly once.
        view.findViewById<SwitchCompat>(R.id.switch_minimalist).setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                // Acts on the press, not the release, so the change and the toast happen as soon
                // as the finger touches, even if it then slides away.
                if (event!!.action == MotionEvent.ACTION_DOWN) {
                    val view = v as SwitchCompat
                    val checked = view.isChecked
                    val flag = !checked
                    // flag is the new state. Turning on saves true and sends setObdModel(2);
                    // turning off saves false and sends setObdModel(0).
                    if (flag) {
                        // 保存极简模式开启状态
                        BasePrefProvider.setBlehudMinimalistStyle(context, true)
                        BluetoothHudManager.getInstance().setObdModel(2)
                    } else {
                        BasePrefProvider.setBlehudMinimalistStyle(context, false)
                        BluetoothHudManager.getInstance().setObdModel(0)
                    }

                    // 极简模式开启时禁用音乐内容开关，关闭时启用
                    setMusicDisabled(flag)
                    // The setMusicDisabled call just before this gets the new state. It enables or
                    // disables the music and device-light switches together, with their tints and
                    // label colours.
                    view.isChecked = !checked
                    ToastUtil.showLong("设置成功")
                }
                return true
            }
        })

        // 音乐内容开关
        view.findViewById<SwitchCompat>(R.id.switch_music_content).setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                // Same press-only pattern as the minimalist switch: save the new state, then flip
                // the switch by hand.
                if (event!!.action == MotionEvent.ACTION_DOWN) {
                    val view = v as SwitchCompat
                    val checked = view.isChecked
                    val flag = !checked
                    BasePrefProvider.setBlehudShowMusicContent(context, flag)
                    // 关闭时清空音乐内容
                    if (!flag) {
                        // Turning music content off also sends an empty music message through the
                        // HUD module right away.
                        BlueModuleManager.getInstance().iBtHUDModule.setMusicMessage("")
                    }

                    // Passes checked, the state before this press, together with 7.
                    PeripheralReporter.reportToggle(
                        context,
                        checked,
                        7
                    )

                    view.isChecked = !checked
                    ToastUtil.show("设置成功")
                }
                return true
            }
        })

        // 设备灯开关
        view.findViewById<SwitchCompat>(R.id.switch_dev_light).setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                if (event!!.action == MotionEvent.ACTION_DOWN) {
                    // Saves the new device-light state and sends the same value through
                    // setHudOrientation. After the cast, v is smart-cast to SwitchCompat, so the
                    // later assignment needs no second cast.
                    val checked = (v as SwitchCompat).isChecked
                    BasePrefProvider.setBlehudDeviceLight(context, !checked)
                    BluetoothHudManager.getInstance().setHudOrientation(!checked)
                    v.isChecked = !checked
                    ToastUtil.show("设置成功")
                }
                return true
            }
        })

        // 通话开关
        BluetoothHudManager.runByDeviceType(
            { initCallSwitch() },
            { },
            { initCallSwitch() })

        // The rows are hidden when isOldVersionNewer("1.23") is false and are never shown again
        // here. A row already hidden by initCallSwitch therefore stays hidden either way.
        if (!BleHudRomManager2.getInstance().isOldVersionNewer("1.23")) {
            view.findViewById<RelativeLayout>(R.id.rl_MinimalList).visibility = View.GONE
            view.findViewById<TextView>(R.id.tv_MinimalList).visibility = View.GONE
        }

        // The music row and its hint follow isOldVersionNewer("1.22") in both directions, and the
        // device-light row below uses the same check. setHint repeats all three checks later.
        if (!BleHudRomManager2.getInstance().isOldVersionNewer("1.22")) {
            view.findViewById<RelativeLayout>(R.id.rl_music).visibility = View.GONE
            view.findViewById<TextView>(R.id.tv_music_hint).visibility = View.GONE
        } else {
            view.findViewById<RelativeLayout>(R.id.rl_music).visibility = View.VISIBLE
            view.findViewById<TextView>(R.id.tv_music_hint).visibility = View.VISIBLE
        }

        if (BleHudRomManager2.getInstance().isOldVersionNewer("1.22")) {
            view.findViewById<RelativeLayout>(R.id.rl_dev_light).visibility = View.VISIBLE
        } else {
            view.findViewById<RelativeLayout>(R.id.rl_dev_light).visibility = View.GONE
        }
        // Chooses between the single speed-correction row and the high and low pair.
        updateSpeedCorrection()

        // Shows the saved OBD version at once. setLabelWithLevel overwrites it when the presenter
        // calls it.
        view.findViewById<TextView>(R.id.tv_obd_version).text = BasePrefProvider.getObdVersion(context)
        // The listener is attached before initBlindSwitches runs. So each switch whose saved state
        // differs from its current state fires onCheckedChanged, which saves the value again and
        // sends it to the HUD.
        view.findViewById<SwitchCompat>(R.id.swBlindFront).setOnCheckedChangeListener(this)
        view.findViewById<SwitchCompat>(R.id.swBlindBack).setOnCheckedChangeListener(this)
        view.findViewById<SwitchCompat>(R.id.swBlindLeft).setOnCheckedChangeListener(this)
        view.findViewById<SwitchCompat>(R.id.swBlindRight).setOnCheckedChangeListener(this)
        initBlindSwitches()
    }

    /**
     * A saved value of 1 means on, and any other value leaves the switch off. Setting isChecked
     * notifies the listener only for switches whose state actually changes.
     */
    fun initBlindSwitches() {
        val isOpenPointFront = BasePrefProvider.getBlehudJunChiBlindPointFront(context) == 1
        val isOpenPointBack = BasePrefProvider.getBlehudJunChiBlindPointBack(context) == 1
        val isOpenPointLeft = BasePrefProvider.getBlehudJunChiBlindPointLeft(context) == 1
        val isOpenPointRight = BasePrefProvider.getBlehudJunChiBlindPointRight(context) == 1
        view.findViewById<SwitchCompat>(R.id.swBlindFront).isChecked = isOpenPointFront
        view.findViewById<SwitchCompat>(R.id.swBlindBack).isChecked = isOpenPointBack
        view.findViewById<SwitchCompat>(R.id.swBlindLeft).isChecked = isOpenPointLeft
        view.findViewById<SwitchCompat>(R.id.swBlindRight).isChecked = isOpenPointRight
    }

    /**
     * Puts the saved strength back on the seek bar, then waits for the next layout pass to place
     * the bubble. Before layout the seek bar width is 0, so a position computed now would be
     * wrong.
     */
    fun restoreBreakStrength() {
        val blehudJunChiStrengthProgress = BasePrefProvider.getBlehudJunChiStrengthProgress(context)
        view.findViewById<SeekBar>(R.id.sbBreakStrength).progress = blehudJunChiStrengthProgress
        Logger.i("BluetoothHudSetFragmentJunchi", "sbBreakStrength$blehudJunChiStrengthProgress")
        view.findViewById<SeekBar>(R.id.sbBreakStrength)
            .viewTreeObserver
            .addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    updateSeekBarBubble(blehudJunChiStrengthProgress)
                    // The listener removes itself after its first run, so later layout passes do
                    // not reset the bubble to the saved value.
                    view.findViewById<SeekBar>(R.id.sbBreakStrength).viewTreeObserver.removeOnGlobalLayoutListener(this)
                }
            })
    }

    /**
     * When isOldVersionNewer("1.24") is true, the high and low rows with their titles and hint are
     * shown and the single row is hidden. Otherwise only the single row is made visible, and the
     * others keep whatever visibility they had.
     */
    private fun updateSpeedCorrection() {
        if (BleHudRomManager2.getInstance().isOldVersionNewer("1.24")) {
            view.findViewById<RelativeLayout>(R.id.rlHighSpeedCorrection).visibility = View.VISIBLE
            view.findViewById<RelativeLayout>(R.id.rlLowSpeedCorrection).visibility = View.VISIBLE
            view.findViewById<TextView>(R.id.tvSpeedCorrectionSubTitle).visibility = View.VISIBLE
            view.findViewById<TextView>(R.id.tv_speed_correction_hint).visibility = View.VISIBLE
            view.findViewById<RelativeLayout>(R.id.rlNormalSpeedCorrection).visibility = View.GONE
        } else {
            view.findViewById<RelativeLayout>(R.id.rlNormalSpeedCorrection).visibility = View.VISIBLE
        }
    }

    // 初始化通话开关，并移除调速、亮度和版本项的点击
    @SuppressLint("ClickableViewAccessibility")
    private fun initCallSwitch() {
        // Runs for the device types where runByDeviceType picks its first or third action. It
        // hides the minimalist row and gives the call switch the same press-only toggle as the
        // others. It relies on running after bindClickListeners; if it ran before, the listeners
        // it clears would be bound again.
        view.findViewById<TextView>(R.id.tv_MinimalList).visibility = View.GONE
        view.findViewById<RelativeLayout>(R.id.rl_MinimalList).visibility = View.GONE
        val isPhoneCall = BasePrefProvider.isBleHudPhoneCall(context)
        view.findViewById<SwitchCompat>(R.id.switch_call).isChecked = isPhoneCall
        view.findViewById<SwitchCompat>(R.id.switch_call).setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                if (event!!.action == MotionEvent.ACTION_DOWN) {
                    val view = v as SwitchCompat
                    val checked = view.isChecked
                    val flag = !checked
                    // Saves the new call state and reports it with 7. This switch sends no
                    // BluetoothHudManager command.
                    BasePrefProvider.writeBleHudPhoneCall(context, flag)

                    // 电话开关状态变更
                    PeripheralReporter.reportStatusFlag(
                        context,
                        !checked,
                        7
                    )
                    view.isChecked = !checked
                    ToastUtil.showLong("设置成功")
                }
                return true
            }
        })

        // A null click listener removes the handler, but the views keep their clickable flag, so
        // taps are consumed with no effect.
        view.findViewById<MaterialImageView>(R.id.speed_reduce).setOnClickListener(null)
        view.findViewById<MaterialImageView>(R.id.high_speed_reduce).setOnClickListener(null)
        view.findViewById<MaterialImageView>(R.id.high_speed_add).setOnClickListener(null)
        view.findViewById<MaterialImageView>(R.id.low_speed_reduce).setOnClickListener(null)
        view.findViewById<MaterialImageView>(R.id.low_speed_add).setOnClickListener(null)
        view.findViewById<MaterialImageView>(R.id.speed_add).setOnClickListener(null)
        view.findViewById<Button>(R.id.rb_light_soft).setOnClickListener(null)
        view.findViewById<Button>(R.id.rb_light_normal).setOnClickListener(null)
        view.findViewById<Button>(R.id.rb_light_bright).setOnClickListener(null)
        view.findViewById<ConstraintLayout>(R.id.item_dev_ver).setOnClickListener(null)
    }

    /**
     * Every view bound here lands in onClick, which tells them apart by id. initCallSwitch may
     * clear some of these later.
     */
    private fun bindClickListeners() {
        view.findViewById<ImageView>(R.id.connect_device_img).setOnClickListener(this)
        view.findViewById<ConstraintLayout>(R.id.item_dev_ver).setOnClickListener(this)
        view.findViewById<MaterialImageView>(R.id.iv_bluetooth_hud_action).setOnClickListener(this)
        view.findViewById<MaterialImageView>(R.id.speed_reduce).setOnClickListener(this)
        view.findViewById<MaterialImageView>(R.id.high_speed_reduce).setOnClickListener(this)
        view.findViewById<MaterialImageView>(R.id.high_speed_add).setOnClickListener(this)
        view.findViewById<MaterialImageView>(R.id.low_speed_reduce).setOnClickListener(this)
        view.findViewById<MaterialImageView>(R.id.low_speed_add).setOnClickListener(this)
        view.findViewById<TextView>(R.id.tv_speed).setOnClickListener(this)
        view.findViewById<MaterialImageView>(R.id.speed_add).setOnClickListener(this)
        view.findViewById<MaterialImageView>(R.id.iv_back).setOnClickListener(this)
        view.findViewById<Button>(R.id.rb_light_soft).setOnClickListener(this)
        view.findViewById<Button>(R.id.rb_light_normal).setOnClickListener(this)
        view.findViewById<Button>(R.id.rb_light_bright).setOnClickListener(this)
        view.findViewById<ConstraintLayout>(R.id.item_using_guidance).setOnClickListener(this)
        view.findViewById<RelativeLayout>(R.id.rlBrakeMode).setOnClickListener(this)

        view.findViewById<RelativeLayout>(R.id.rlDeveloperBlindBack).setOnClickListener(this)
        view.findViewById<RelativeLayout>(R.id.rlDeveloperBlindFront).setOnClickListener(this)
        view.findViewById<RelativeLayout>(R.id.rlDeveloperBlindLeft).setOnClickListener(this)
        view.findViewById<RelativeLayout>(R.id.rlDeveloperBlindRight).setOnClickListener(this)
        // The title is bound so that onClick can count taps toward developer mode.
        view.findViewById<TextView>(R.id.iv_bluetooth_hud_title).setOnClickListener(this)
    }

    /**
     * Each time the page becomes visible to the user, the HUD module is asked again for the device
     * version.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            BlueModuleManager.getInstance().iBtHUDModule.requestDeviceVersion()
        }
    }

    /**
     * Writes only the version text into the OBD version label.
     */
    override fun setLabelWithLevel(version: String?, versionCode: Int) {
        view.findViewById<TextView>(R.id.tv_obd_version).text = version
    }

    // 设置极简模式 下禁用音乐内容开关
    private fun setMusicDisabled(disabled: Boolean) {
        // Disables or re-enables the device-light switch along with the music switch. Each branch
        // repaints both switches' thumb and track and both labels.
        view.findViewById<SwitchCompat>(R.id.switch_music_content).isEnabled = !disabled
        view.findViewById<SwitchCompat>(R.id.switch_dev_light).isEnabled = !disabled
        if (disabled) {
            // 获取 ColorStateList
            val thumbColorList = ContextCompat.getColorStateList(context, R.color.switch_thumb_disable)
            val trackColorList = ContextCompat.getColorStateList(context, R.color.switch_tracker_disable)

            // Apply to thumb and track
            view.findViewById<SwitchCompat>(R.id.switch_music_content).thumbTintList = thumbColorList
            view.findViewById<SwitchCompat>(R.id.switch_music_content).trackTintList = trackColorList
            view.findViewById<SwitchCompat>(R.id.switch_dev_light).thumbTintList = thumbColorList
            view.findViewById<SwitchCompat>(R.id.switch_dev_light).trackTintList = trackColorList

            // 设置文本颜色为灰色
            view.findViewById<TextView>(R.id.tv_music_content).setTextColor(ContextCompat.getColor(context, R.color.color_999999))
            view.findViewById<TextView>(R.id.tv_dev_light).setTextColor(ContextCompat.getColor(context, R.color.color_999999))
        } else {
            // 获取 ColorStateList
            val thumbColorList = ContextCompat.getColorStateList(context, R.color.switch_thumb)
            val trackColorList = ContextCompat.getColorStateList(context, R.color.switch_tracker)

            // Apply to thumb and track
            view.findViewById<SwitchCompat>(R.id.switch_music_content).thumbTintList = thumbColorList
            view.findViewById<SwitchCompat>(R.id.switch_music_content).trackTintList = trackColorList
            view.findViewById<SwitchCompat>(R.id.switch_dev_light).thumbTintList = thumbColorList
            view.findViewById<SwitchCompat>(R.id.switch_dev_light).trackTintList = trackColorList

            // 设置文本颜色为正常色
            view.findViewById<TextView>(R.id.tv_music_content).setTextColor(ContextCompat.getColor(context, R.color.color_333333))
            view.findViewById<TextView>(R.id.tv_dev_light).setTextColor(ContextCompat.getColor(context, R.color.color_333333))
        }
    }

    // 极简模式下通话、音乐内容和设备灯开关使用禁用配色
    private fun updateSwitchTints() {
        // Reads the saved minimalist flag, not the switch. Unlike setMusicDisabled, it only
        // changes colours, never isEnabled, and it also covers the call switch.
        if (BasePrefProvider.isBlehudMinimalistStyle(context)) {
            val thumbDisabled = ContextCompat.getColorStateList(context, R.color.switch_thumb_disable)
            val trackDisabled = ContextCompat.getColorStateList(context, R.color.switch_tracker_disable)
            view.findViewById<SwitchCompat>(R.id.switch_call).thumbTintList = thumbDisabled
            view.findViewById<SwitchCompat>(R.id.switch_call).trackTintList = trackDisabled
            view.findViewById<SwitchCompat>(R.id.switch_music_content).thumbTintList = thumbDisabled
            view.findViewById<SwitchCompat>(R.id.switch_music_content).trackTintList = trackDisabled
            view.findViewById<SwitchCompat>(R.id.switch_dev_light).thumbTintList = thumbDisabled
            view.findViewById<SwitchCompat>(R.id.switch_dev_light).trackTintList = trackDisabled
        } else {
            val thumbEnabled = ContextCompat.getColorStateList(context, R.color.switch_thumb)
            val trackEnabled = ContextCompat.getColorStateList(context, R.color.switch_tracker)
            view.findViewById<SwitchCompat>(R.id.switch_call).thumbTintList = thumbEnabled
            view.findViewById<SwitchCompat>(R.id.switch_call).trackTintList = trackEnabled
            view.findViewById<SwitchCompat>(R.id.switch_music_content).thumbTintList = thumbEnabled
            view.findViewById<SwitchCompat>(R.id.switch_music_content).trackTintList = trackEnabled
            view.findViewById<SwitchCompat>(R.id.switch_dev_light).thumbTintList = thumbEnabled
            view.findViewById<SwitchCompat>(R.id.switch_dev_light).trackTintList = trackEnabled
        }
    }

    /**
     * Dispatches by view id; a null view or an id with no branch does nothing. Branches that need
     * the HUD return from onClick early when it is not connected, so no command, preference write
     * or toast follows.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_bluetooth_hud_title -> {
                // Once developer mode is saved, further title taps only log.
                if (BasePrefProvider.isBlehudJunDeveloperMode(context)) {
                    Logger.i("BluetoothHudSetFragmentJunchi", "is JunChiDeveloper")
                } else {
                    // A tap adds to the count if it is the first one or comes within 1000 ms of
                    // the last tap; a later tap starts the count again at one. Example: taps at 0,
                    // 400, 800, 1200 and 1600 ms reach five and turn on developer mode.
                    val nowClickTime = System.currentTimeMillis()
                    if (lastClickTime == 0L || nowClickTime - lastClickTime < 1000) {
                        clickCount++
                    } else {
                        clickCount = 1
                    }
                    lastClickTime = nowClickTime
                    // Saves developer mode and shows its rows at once through initBreakStrength.
                    // clickCount is not reset, but later taps no longer count because the branch
                    // above then only logs.
                    if (clickCount >= 5) {
                        BasePrefProvider.setBlehudJunDeveloperMode(context, true)
                        initBreakStrength()
                    }
                }
            }
            R.id.iv_bluetooth_hud_action -> {
                showRemoveDeviceDialog()
            }

                    // Opens the help page through the hosting activity, which must be a
                    // BleHudActivity or the cast throws. It then reports the bind source with 2
                    // and the current device info.
                    R.id.item_using_guidance -> {
                        (mActivity as BleHudActivity).showHelpPage(BasePrefProvider.getBleHud1SHelpPage(context))
                        PeripheralReporter.reportBindSource(
                            context,
                            2, BluetoothHudManager.getDeviceInfo()
                        )
                    }
            R.id.rlBrakeMode -> {
                // Uses request code 1001. onActivityResult only logs, so returning from the brake
                // mode screen changes nothing here.
                startActivityForResult(Intent(activity, BrakeModeChangeActivity::class.java), 1001)
            }

                    R.id.item_dev_ver -> {
                        // 只有在蓝牙连接之后才能响应点击
                        val isConnectStatus = BlueModuleManager.getInstance().iBtHUDModule.isConnectStatus
                        // When connected, a pending update opens BleHudUpdateActivity with
                        // OPEN_FROM 2 if the network is up, and otherwise shows the no-network
                        // toast. With no update pending it shows the already-newest toast.
                        if (!isConnectStatus) return
            
                        // 固件有新版本时
                        if (BleHudRomManager2.getInstance().needsUpdate(context)) {
                            //判断网络是否连接
                            if (NetworkUtils.isConnected()) {
                                val updateIntent = Intent(mActivity, BleHudUpdateActivity::class.java)
                                updateIntent.putExtra("OPEN_FROM", 2)
                                startActivity(updateIntent)
                            } else {
                                ToastUtil.show(com.dorbevan.carrbot.zxing.R.string.no_network)
                            }
                        } else {
                            ToastUtil.showLong(R.string.ble_hud_newest)
                        }
                    }
                    // The three brightness buttons share one handler, which maps each id to a
                    // light mode.
                    R.id.rb_light_soft,
                    R.id.rb_light_normal,
                    R.id.rb_light_bright -> {
                        clickRadioButton(v.id)
                    }
                    // The main speed correction checks BluetoothHudManager.isHudConnected, while
                    // the high and low branches check the HUD module's isConnectStatus.
                    R.id.speed_add -> {
                        if (!BluetoothHudManager.getInstance().isHudConnected) {
                            return
                        }

                        // The current value is read back from the label, not from stored state.
                        // The label must hold an integer followed by exactly one character, such
                        // as "-4%"; otherwise toInt throws.
                        val tv_speed = view.findViewById<TextView>(R.id.tv_speed)
                        // The predicate trims every character at or below the space character from
                        // both ends.
                        val strSpeed = tv_speed.text.toString().trim { it <= ' ' }
                        val speed = strSpeed.substring(0, strSpeed.length - 1).toInt()
                        // Steps by 2 up to 4; at 4 or more, only the add button is redrawn in its
                        // limit style and nothing is sent. Example: "2%" becomes 4, the label
                        // shows "4%", toLevelIndex(4) is sent and 4 is saved. Since 4 is not below
                        // 4, the add button then takes the limit style.
                        if (speed >= 4) {
                            view.findViewById<MaterialImageView>(R.id.speed_add).setImageResource(
                                R.drawable.ic_more_add_theme_day_square)
                        } else {
                            view.findViewById<MaterialImageView>(R.id.speed_add).setImageResource(
                                R.drawable.ic_more_add_click_theme_day)
                            // Both buttons are first drawn active, since a step up always leaves
                            // room to step back down.
                            view.findViewById<MaterialImageView>(R.id.speed_reduce).setImageResource(
                                R.drawable.ic_more_subtract_click_theme_day)
            
                            val speed_add = speed + 2
                            view.findViewById<TextView>(R.id.tv_speed).text = "$speed_add%"
                            Logger.d("BluetoothHudSetFragment1S", "speed_add:$speed_add")
                            // The main correction sends only toLevelIndex of the new value. The
                            // high and low branches send toLevelValue plus the raw value.
                            BluetoothHudManager.getInstance().setSpeedCorrection(toLevelIndex(speed_add))
            
                            // Stores the raw percentage shown in the label, not the level index.
                            BasePrefProvider.writeBleHudSpeed(context, speed_add)
            
                            ToastUtil.showLong("设置成功")
                            // The return only skips the limit-style icon; nothing else follows in
                            // onClick either way.
                            if (speed_add < 4) {
                                return
                            } else {
                                view.findViewById<MaterialImageView>(R.id.speed_add).setImageResource(
                                    R.drawable.ic_more_add_theme_day_square)
                            }
                        }
                    }
                    // Mirrors speed_add with a lower bound of -8. Example: "-6%" becomes -8,
                    // toLevelIndex(-8) is sent and -8 is saved, and the reduce button takes its
                    // limit style. At -8, a further tap only redraws that style.
                    R.id.speed_reduce -> {
                        if (!BluetoothHudManager.getInstance().isHudConnected) {
                            return
                        }
                        val tv_speed = view.findViewById<TextView>(R.id.tv_speed)
                        val strSpeed = tv_speed.text.toString().trim { it <= ' ' }
                        val speed = strSpeed.substring(0, strSpeed.length - 1).toInt()
                        if (speed <= -8) {
                            view.findViewById<MaterialImageView>(R.id.speed_reduce).setImageResource(
                                R.drawable.ic_more_subtract_theme_day)
                        } else {
                            view.findViewById<MaterialImageView>(R.id.speed_add).setImageResource(
                                R.drawable.ic_more_add_click_theme_day)
                            view.findViewById<MaterialImageView>(R.id.speed_reduce).setImageResource(
                                R.drawable.ic_more_subtract_click_theme_day)
            
                            val speed_reduce = speed - 2
                            view.findViewById<TextView>(R.id.tv_speed).text = "$speed_reduce%"
                            Logger.d("BluetoothHudSetFragment1S", "speed_reduce:$speed_reduce")
                            BluetoothHudManager.getInstance().setSpeedCorrection(toLevelIndex(speed_reduce))
            
                            BasePrefProvider.writeBleHudSpeed(context, speed_reduce)
            
                            ToastUtil.showLong("设置成功")
                            if (speed_reduce > -8) {
                                return
                            } else {
                                view.findViewById<MaterialImageView>(R.id.speed_reduce).setImageResource(
                                    R.drawable.ic_more_subtract_theme_day)
                            }
                        }
                    }

            // Same stepping as speed_add, by 2 and stopping at 4, but on the high-speed label with
            // setHighSpeedCorrection and writeBleHudSpeedHigh. Example: "0%" becomes 2, and since
            // 2 is below 4 the add button stays active.
            R.id.high_speed_add -> {
                BlueModuleManager.getInstance().iBtHUDModule.isConnectStatus.let { if (!it) return }
                val tv_speed = view.findViewById<TextView>(R.id.tv_high_speed)
                val strSpeed = tv_speed.text.toString().trim { it <= ' ' }
                val speed = strSpeed.substring(0, strSpeed.length - 1).toInt()
                if (speed >= 4) {
                    view.findViewById<MaterialImageView>(R.id.high_speed_add).setImageResource(R.drawable.ic_more_add_theme_day_square)
                } else {
                    view.findViewById<MaterialImageView>(R.id.high_speed_add).setImageResource(R.drawable.ic_more_add_click_theme_day)
                    view.findViewById<MaterialImageView>(R.id.high_speed_reduce).setImageResource(R.drawable.ic_more_subtract_click_theme_day)

                    val speed_add = speed + 2
                    view.findViewById<TextView>(R.id.tv_high_speed).text = "$speed_add%"
                    Logger.d("BluetoothHudSetFragment1S", "speed_add:$speed_add")
                    // Sends the level from toLevelValue together with the raw percentage.
                    BluetoothHudManager.getInstance().setHighSpeedCorrection(toLevelValue(speed_add), speed_add)

                    BasePrefProvider.writeBleHudSpeedHigh(context, speed_add)

                    ToastUtil.showLong("设置成功")
                    if (speed_add < 4) {
                        return
                    } else {
                        view.findViewById<MaterialImageView>(R.id.high_speed_add).setImageResource(R.drawable.ic_more_add_theme_day_square)
                    }
                }
            }
            // High-speed mirror of speed_reduce: steps down by 2 and stops at -8, using
            // setHighSpeedCorrection and writeBleHudSpeedHigh.
            R.id.high_speed_reduce -> {
                BlueModuleManager.getInstance().iBtHUDModule.isConnectStatus.let { if (!it) return }
                val tv_speed = view.findViewById<TextView>(R.id.tv_high_speed)
                val strSpeed = tv_speed.text.toString().trim { it <= ' ' }
                val speed = strSpeed.substring(0, strSpeed.length - 1).toInt()
                if (speed <= -8) {
                    view.findViewById<MaterialImageView>(R.id.high_speed_reduce)
                        .setImageResource(R.drawable.ic_more_subtract_theme_day)
                } else {
                    view.findViewById<MaterialImageView>(R.id.high_speed_add).setImageResource(R.drawable.ic_more_add_click_theme_day)
                    view.findViewById<MaterialImageView>(R.id.high_speed_reduce).setImageResource(R.drawable.ic_more_subtract_click_theme_day)

                    val speed_reduce = speed - 2
                    view.findViewById<TextView>(R.id.tv_high_speed).text = "$speed_reduce%"
                    Logger.d("BluetoothHudSetFragment1S", "speed_add:$speed_reduce")
                    BluetoothHudManager.getInstance().setHighSpeedCorrection(toLevelValue(speed_reduce), speed_reduce)

                    BasePrefProvider.writeBleHudSpeedHigh(context, speed_reduce)

                    ToastUtil.showLong("设置成功")
                    if (speed_reduce > -8) {
                        return
                    } else {
                        view.findViewById<MaterialImageView>(R.id.high_speed_reduce)
                            .setImageResource(R.drawable.ic_more_subtract_theme_day)
                    }
                }
            }
            // Low-speed copy of high_speed_add, using tv_low_speed, setLowSpeedCorrection and
            // writeBleHudSpeedLow.
            R.id.low_speed_add -> {
                BlueModuleManager.getInstance().iBtHUDModule.isConnectStatus.let { if (!it) return }
                val tv_speed = view.findViewById<TextView>(R.id.tv_low_speed)
                val strSpeed = tv_speed.text.toString().trim { it <= ' ' }
                val speed = strSpeed.substring(0, strSpeed.length - 1).toInt()
                if (speed >= 4) {
                    view.findViewById<MaterialImageView>(R.id.low_speed_add).setImageResource(R.drawable.ic_more_add_theme_day_square)
                } else {
                    view.findViewById<MaterialImageView>(R.id.low_speed_add).setImageResource(R.drawable.ic_more_add_click_theme_day)
                    view.findViewById<MaterialImageView>(R.id.low_speed_reduce).setImageResource(R.drawable.ic_more_subtract_click_theme_day)
                    
                    val speed_add = speed + 2
                    view.findViewById<TextView>(R.id.tv_low_speed).text = "$speed_add%"
                    Logger.d("BluetoothHudSetFragment1S", "speed_add:$speed_add")
                    BluetoothHudManager.getInstance().setLowSpeedCorrection(toLevelValue(speed_add), speed_add)

                    BasePrefProvider.writeBleHudSpeedLow(context, speed_add)

                    ToastUtil.showLong("设置成功")
                    if (speed_add < 4) {
                        return
                    } else {
                        view.findViewById<MaterialImageView>(R.id.low_speed_add).setImageResource(R.drawable.ic_more_add_theme_day_square)
                    }
                }
            }
            // Low-speed copy of high_speed_reduce, with the same floor of -8.
            R.id.low_speed_reduce -> {
                BlueModuleManager.getInstance().iBtHUDModule.isConnectStatus.let { if (!it) return }
                val tv_speed = view.findViewById<TextView>(R.id.tv_low_speed)
                val strSpeed = tv_speed.text.toString().trim { it <= ' ' }
                val speed = strSpeed.substring(0, strSpeed.length - 1).toInt()
                if (speed <= -8) {
                    view.findViewById<MaterialImageView>(R.id.low_speed_reduce)
                        .setImageResource(R.drawable.ic_more_subtract_theme_day)
                } else {
                    view.findViewById<MaterialImageView>(R.id.low_speed_add).setImageResource(R.drawable.ic_more_add_click_theme_day)
                    view.findViewById<MaterialImageView>(R.id.low_speed_reduce).setImageResource(R.drawable.ic_more_subtract_click_theme_day)
                    
                    val speed_reduce = speed - 2
                    view.findViewById<TextView>(R.id.tv_low_speed).text = "$speed_reduce%"
                    Logger.d("BluetoothHudSetFragment1S", "speed_add:$speed_reduce")
                    BluetoothHudManager.getInstance().setLowSpeedCorrection(toLevelValue(speed_reduce), speed_reduce)

                    BasePrefProvider.writeBleHudSpeedLow(context, speed_reduce)

                    ToastUtil.showLong("设置成功")
                    if (speed_reduce > -8) {
                        return
                    } else {
                        view.findViewById<MaterialImageView>(R.id.low_speed_reduce)
                            .setImageResource(R.drawable.ic_more_subtract_theme_day)
                    }
                }
            }
            // Finishes the hosting activity, if one is attached, rather than popping only the
            // fragment.
            R.id.iv_back -> {
                if (attachActivity != null) attachActivity.finish()
            }
        }
    }

    /**
     * Maps buttons to light modes: soft is 2, normal is 0 and bright is 1. The same number is
     * sent, saved and passed to setEnabledWithLevel to highlight the chosen button. The return
     * inside let leaves the whole function, so a disconnected HUD gets neither the command nor the
     * toast.
     */
    private fun clickRadioButton(id: Int) {
        when (id) {
            R.id.rb_light_soft -> {
                BlueModuleManager.getInstance().iBtHUDModule.isConnectStatus.let { if (!it) return }
                BluetoothHudManager.getInstance().setLightMode(2)
                BasePrefProvider.writeBleHudLight(activity, 2)

                setEnabledWithLevel(true, 2)
            }
            R.id.rb_light_normal -> {
                BlueModuleManager.getInstance().iBtHUDModule.isConnectStatus.let { if (!it) return }
                BluetoothHudManager.getInstance().setLightMode(0)
                BasePrefProvider.writeBleHudLight(activity, 0)
                setEnabledWithLevel(true, 0)
            }
            R.id.rb_light_bright -> {
                BlueModuleManager.getInstance().iBtHUDModule.isConnectStatus.let { if (!it) return }
                BluetoothHudManager.getInstance().setLightMode(1)
                BasePrefProvider.writeBleHudLight(activity, 1)
                setEnabledWithLevel(true, 1)
            }
            else -> return
        }
        // Reached only after a brightness branch runs to its end; the else branch returns first.
        ToastUtil.showLong("设置成功")
    }
    
    /**
     * Highlights the button for the level the presenter reports, always in the enabled style.
     */
    override fun setLevel(lightLevel: Int) {
        Logger.i("BluetoothHudSetFragment1S", "checkLightButton light:$lightLevel")
        setEnabledWithLevel(true, lightLevel)
    }

    override fun showText(version: String) {
        view.findViewById<TextView>(R.id.tv_dev_version).text = version
    }

    /**
     * Sets the ROM version title to color_999999 when the version is empty and to color_333333
     * otherwise. It then repeats the tint update and the version-based row checks from
     * initSwitches, so those rows are refreshed each time the presenter calls this.
     */
    override fun setHint(version: String) {
        if (TextUtils.isEmpty(version)) {
            view.findViewById<TextView>(R.id.title_rom_ver).setTextColor(ContextCompat.getColor(context, R.color.color_999999))
        } else {
            view.findViewById<TextView>(R.id.title_rom_ver).setTextColor(ContextCompat.getColor(context, R.color.color_333333))
        }

        updateSwitchTints()

        BasePrefProvider.isBlehudWaterTemp(context)
        if (!BleHudRomManager2.getInstance().isOldVersionNewer("1.23")) {
            view.findViewById<RelativeLayout>(R.id.rl_MinimalList).visibility = View.GONE
            view.findViewById<TextView>(R.id.tv_MinimalList).visibility = View.GONE
        }

        if (!BleHudRomManager2.getInstance().isOldVersionNewer("1.22")) {
            view.findViewById<RelativeLayout>(R.id.rl_music).visibility = View.GONE
            view.findViewById<TextView>(R.id.tv_music_hint).visibility = View.GONE
        } else {
            view.findViewById<RelativeLayout>(R.id.rl_music).visibility = View.VISIBLE
            view.findViewById<TextView>(R.id.tv_music_hint).visibility = View.VISIBLE
        }

        if (BleHudRomManager2.getInstance().isOldVersionNewer("1.22")) {
            view.findViewById<RelativeLayout>(R.id.rl_dev_light).visibility = View.VISIBLE
        } else {
            view.findViewById<RelativeLayout>(R.id.rl_dev_light).visibility = View.GONE
        }
        updateSpeedCorrection()
    }

    /**
     * Only hides the guidance item on an empty address; a non-empty address does not show it
     * again.
     */
    override fun setSummary(addr: String) {
        if (TextUtils.isEmpty(addr)) {
            view.findViewById<ConstraintLayout>(R.id.item_using_guidance).visibility = View.GONE
        }
    }

    override fun setVisible(visible: Boolean) {
        view.findViewById<TextView>(R.id.tv_reddot).visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Needs an attached activity for the sheet; without one it logs and returns. The sheet has one
     * red remove item and a cancel entry, and it is cancelable but not by touching outside.
     * Choosing the item hands off to the presenter's showUnbindDialog.
     */
    private fun showRemoveDeviceDialog() {
        if (attachActivity == null) {
            Logger.d("BluetoothHudSetFragment1S", "unbindDevDialog failed")
            return
        }
        val dialog = ActionSheetDialog(
            attachActivity).builder()
            .setCancelText(R.string.bt_fota_newver_dialog_cacel, true)
            .setCancelable(true)
            .setCanceledOnTouchOutside(false)
            .addSheetItem(context.resources.getString(R.string.remove_dev),
                ActionSheetDialog.SheetItemColor.Red,
                false,
                object : ActionSheetDialog.OnSheetItemClickListener {
                    override fun onClick(which: Int) {
                        (presenter as BluetoothHudPresenterJunChi).showUnbindDialog()
                    }
                })
        dialog.show()
    }

    /**
     * Builds the presenter with the attached activity; createPresenter returns it.
     */
    protected fun createJunChiPresenter(): BluetoothHudPresenterJunChi? {
        return BluetoothHudPresenterJunChi(attachActivity)
    }

    /**
     * Detaches the fragment from the presenter before the base class tears down.
     */
    override fun onDestroy() {
        if (presenter != null) {
            (presenter as BluetoothHudPresenterJunChi).onViewDetached()
        }
        super.onDestroy()
    }
    
    /**
     * Swaps the connect image and the status panel only when both are found, which also covers a
     * null view. Scanning shows the image, hides the panel and sets the scanning text. Stopping
     * swaps them back but leaves the text as it was.
     */
    fun showScanState(scanning: Boolean) {
        if (scanning) {

            if (view?.findViewById<LinearLayout>(R.id.connect_status_show) != null &&
                view?.findViewById<ImageView>(R.id.connect_device_img) != null) {
                view.findViewById<ImageView>(R.id.connect_device_img).visibility = View.VISIBLE
                view.findViewById<LinearLayout>(R.id.connect_status_show).visibility = View.GONE
            }

            view?.findViewById<TextView>(R.id.tv_connecting_1s)?.let {
                it.text = "扫描中..."
            }
        } else {
            if (view?.findViewById<LinearLayout>(R.id.connect_status_show) != null &&
                view?.findViewById<ImageView>(R.id.connect_device_img) != null) {
                view.findViewById<ImageView>(R.id.connect_device_img).visibility = View.GONE
                view.findViewById<LinearLayout>(R.id.connect_status_show).visibility = View.VISIBLE
            }
        }
    }

    /**
     * Like showScanning, does nothing when the view or the label is absent.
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
    
    override fun setLabel(name: String) {
        if (view?.findViewById<TextView>(R.id.tv_device_name) != null) {
            view.findViewById<TextView>(R.id.tv_device_name).text = name
        }
    }
    
    /**
     * The title label is also the tap target that counts toward developer mode.
     */
    override fun setTitle(name: String) {
        view.findViewById<TextView>(R.id.iv_bluetooth_hud_title).text = name
    }

    /**
     * Colours the brightness and brake titles by enabled, then styles the three light buttons for
     * lightLevel. The chosen button gets white text with the selection background when enabled, or
     * the selected background when not. The other two get the default background and color_333333
     * or color_999999 text. A lightLevel other than 0, 1 or 2 changes only the titles.
     */
    override fun setEnabledWithLevel(enabled: Boolean, lightLevel: Int) {
        if (enabled) {
            view.findViewById<TextView>(R.id.tvBrightness).setTextColor(ContextCompat.getColor(context, R.color.color_333333))
            // tvBrakeMode is null-checked with ?.let, unlike tvBrightness, so a layout without it
            // does not throw here.
            view.findViewById<TextView>(R.id.tvBrakeMode)?.let {
                it.setTextColor(ContextCompat.getColor(context, R.color.color_333333))
            }
        } else {
            view.findViewById<TextView>(R.id.tvBrightness).setTextColor(ContextCompat.getColor(context, R.color.color_999999))
            view.findViewById<TextView>(R.id.tvBrakeMode)?.let {
                it.setTextColor(ContextCompat.getColor(context, R.color.color_999999))
            }
        }

        when (lightLevel) {
            // Level 0 is the normal button, 1 the bright one and 2 the soft one, matching
            // clickRadioButton.
            0 -> {
                if (enabled) {
                    view.findViewById<Button>(R.id.rb_light_normal).setBackgroundResource(R.drawable.bluetooth_hud_button_selection_bg_shape)
                    view.findViewById<Button>(R.id.rb_light_normal).setTextColor(ContextCompat.getColor(context, R.color.white))
                    view.findViewById<Button>(R.id.rb_light_soft).setTextColor(ContextCompat.getColor(context, R.color.color_333333))
                    view.findViewById<Button>(R.id.rb_light_bright).setTextColor(ContextCompat.getColor(context, R.color.color_333333))
                } else {
                    view.findViewById<Button>(R.id.rb_light_normal).setBackgroundResource(R.drawable.bluetooth_hud_button_selected_bg_shape)
                    view.findViewById<Button>(R.id.rb_light_normal).setTextColor(ContextCompat.getColor(context, R.color.white))
                    view.findViewById<Button>(R.id.rb_light_soft).setTextColor(ContextCompat.getColor(context, R.color.color_999999))
                    view.findViewById<Button>(R.id.rb_light_bright).setTextColor(ContextCompat.getColor(context, R.color.color_999999))
                }
                view.findViewById<Button>(R.id.rb_light_soft).setBackgroundResource(R.drawable.bluetooth_hud_button_default_bg_shape)
                view.findViewById<Button>(R.id.rb_light_bright).setBackgroundResource(R.drawable.bluetooth_hud_button_default_bg_shape)
            }
            1 -> {
                if (enabled) {
                    view.findViewById<Button>(R.id.rb_light_bright).setBackgroundResource(R.drawable.bluetooth_hud_button_selection_bg_shape)
                    view.findViewById<Button>(R.id.rb_light_bright).setTextColor(ContextCompat.getColor(context, R.color.white))
                    view.findViewById<Button>(R.id.rb_light_normal).setTextColor(ContextCompat.getColor(context, R.color.color_333333))
                    view.findViewById<Button>(R.id.rb_light_soft).setTextColor(ContextCompat.getColor(context, R.color.color_333333))
                } else {
                    view.findViewById<Button>(R.id.rb_light_bright).setBackgroundResource(R.drawable.bluetooth_hud_button_selected_bg_shape)
                    view.findViewById<Button>(R.id.rb_light_bright).setTextColor(ContextCompat.getColor(context, R.color.white))
                    view.findViewById<Button>(R.id.rb_light_normal).setTextColor(ContextCompat.getColor(context, R.color.color_999999))
                    view.findViewById<Button>(R.id.rb_light_soft).setTextColor(ContextCompat.getColor(context, R.color.color_999999))
                }
                view.findViewById<Button>(R.id.rb_light_normal).setBackgroundResource(R.drawable.bluetooth_hud_button_default_bg_shape)
                view.findViewById<Button>(R.id.rb_light_soft).setBackgroundResource(R.drawable.bluetooth_hud_button_default_bg_shape)
            }
            2 -> {
                if (enabled) {
                    view.findViewById<Button>(R.id.rb_light_soft).setBackgroundResource(R.drawable.bluetooth_hud_button_selection_bg_shape)
                    view.findViewById<Button>(R.id.rb_light_soft).setTextColor(ContextCompat.getColor(context, R.color.white))
                    view.findViewById<Button>(R.id.rb_light_normal).setTextColor(ContextCompat.getColor(context, R.color.color_333333))
                    view.findViewById<Button>(R.id.rb_light_bright).setTextColor(ContextCompat.getColor(context, R.color.color_333333))
                } else {
                    view.findViewById<Button>(R.id.rb_light_soft).setBackgroundResource(R.drawable.bluetooth_hud_button_selected_bg_shape)
                    view.findViewById<Button>(R.id.rb_light_soft).setTextColor(ContextCompat.getColor(context, R.color.white))
                    view.findViewById<Button>(R.id.rb_light_normal).setTextColor(ContextCompat.getColor(context, R.color.color_999999))
                    view.findViewById<Button>(R.id.rb_light_bright).setTextColor(ContextCompat.getColor(context, R.color.color_999999))
                }
                view.findViewById<Button>(R.id.rb_light_normal).setBackgroundResource(R.drawable.bluetooth_hud_button_default_bg_shape)
                view.findViewById<Button>(R.id.rb_light_bright).setBackgroundResource(R.drawable.bluetooth_hud_button_default_bg_shape)
            }
        }
    }
    
    /**
     * Takes sminVal for the main row, mminVal for the low row and bminVal for the high row. When
     * enabled, icons are chosen per value through setSpeedIcons; when disabled, all six buttons
     * are drawn in their limit style. The labels always get the values with a "%" suffix, which
     * the onClick steppers later parse back.
     */
    override fun setEnabledWithRgb(enabled: Boolean, sminVal: Int, mminVal: Int, bminVal: Int) {
        // 三个速度档位的按钮根据范围更改图标。
        if (enabled) {
            setSpeedIcons(view.findViewById<MaterialImageView>(R.id.speed_reduce), view.findViewById<MaterialImageView>(R.id.speed_add), sminVal)
            setSpeedIcons(view.findViewById<MaterialImageView>(R.id.low_speed_reduce), view.findViewById<MaterialImageView>(R.id.low_speed_add), mminVal)
            setSpeedIcons(view.findViewById<MaterialImageView>(R.id.high_speed_reduce), view.findViewById<MaterialImageView>(R.id.high_speed_add), bminVal)
        } else {
            view.findViewById<MaterialImageView>(R.id.low_speed_reduce).setImageResource(R.drawable.ic_more_subtract_theme_day)
            view.findViewById<MaterialImageView>(R.id.low_speed_add).setImageResource(R.drawable.ic_more_add_theme_day_square)
            view.findViewById<MaterialImageView>(R.id.high_speed_reduce).setImageResource(R.drawable.ic_more_subtract_theme_day)
            view.findViewById<MaterialImageView>(R.id.high_speed_add).setImageResource(R.drawable.ic_more_add_theme_day_square)
            view.findViewById<MaterialImageView>(R.id.speed_reduce).setImageResource(R.drawable.ic_more_subtract_theme_day)
            view.findViewById<MaterialImageView>(R.id.speed_add).setImageResource(R.drawable.ic_more_add_theme_day_square)
        }
        view.findViewById<TextView>(R.id.tv_speed).text = "$sminVal%"
        view.findViewById<TextView>(R.id.tv_low_speed).text = "$mminVal%"
        view.findViewById<TextView>(R.id.tv_high_speed).text = "$bminVal%"
        // Title colours follow enabled. title_rom_ver is included here, so a later setHint call
        // may recolour it.
        if (enabled) {
            view.findViewById<TextView>(R.id.tvSpeedCorrectionTitle).setTextColor(ContextCompat.getColor(context, R.color.color_333333))
            view.findViewById<TextView>(R.id.tvLowSpeedCorrectionTitle).setTextColor(ContextCompat.getColor(context, R.color.color_333333))
            view.findViewById<TextView>(R.id.tvHighSpeedCorrectionTitle).setTextColor(ContextCompat.getColor(context, R.color.color_333333))
            view.findViewById<TextView>(R.id.title_rom_ver).setTextColor(ContextCompat.getColor(context, R.color.color_333333))
            view.findViewById<TextView>(R.id.tvBrakeMode)?.setTextColor(ContextCompat.getColor(context, R.color.color_333333))
        } else {
            view.findViewById<TextView>(R.id.tvSpeedCorrectionTitle).setTextColor(ContextCompat.getColor(context, R.color.color_999999))
            view.findViewById<TextView>(R.id.tvLowSpeedCorrectionTitle).setTextColor(ContextCompat.getColor(context, R.color.color_999999))
            view.findViewById<TextView>(R.id.tvHighSpeedCorrectionTitle).setTextColor(ContextCompat.getColor(context, R.color.color_999999))
            view.findViewById<TextView>(R.id.title_rom_ver).setTextColor(ContextCompat.getColor(context, R.color.color_999999))
            view.findViewById<TextView>(R.id.tvBrakeMode)?.setTextColor(ContextCompat.getColor(context, R.color.color_999999))
        }
    }

    /**
     * Uses the same bounds as the steppers in onClick. At -8 or below the reduce button takes its
     * limit style, at 4 or above the add button does, and otherwise both are active. Example: -8
     * gives a limit-style reduce and an active add; 0 gives both active.
     */
    private fun setSpeedIcons(reduce: ImageView, add: ImageView, value: Int) {
        when {
            value <= -8 -> {
                reduce.setImageResource(R.drawable.ic_more_subtract_theme_day)
                add.setImageResource(R.drawable.ic_more_add_click_theme_day)
            }
            value >= 4 -> {
                reduce.setImageResource(R.drawable.ic_more_subtract_click_theme_day)
                add.setImageResource(R.drawable.ic_more_add_theme_day_square)
            }
            else -> {
                reduce.setImageResource(R.drawable.ic_more_subtract_click_theme_day)
                add.setImageResource(R.drawable.ic_more_add_click_theme_day)
            }
        }
    }

    fun attachPresenter(presenter: BleSettingsContract.SettingsPresenter) {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun setInputText(text: String) {
    }

    override fun setOutputText(text: String) {
    }

    override fun showFlag(visible: Boolean) {
    }

    override fun setChecked(checked: Boolean) {
    }

    /**
     * Sets only the checked state of the minimalist switch; no preference is saved and nothing is
     * sent.
     */
    override fun setActive(isSupport: Boolean) {
        view.findViewById<SwitchCompat>(R.id.switch_minimalist).isChecked = isSupport
    }

    /**
     * While minimalist mode is saved, the music and call switches keep their current enabled
     * state; the device-light and minimalist switches always follow enabled. Only the minimalist
     * switch is re-tinted, but all four labels turn color_333333 or color_999999.
     */
    override fun setEnabled(enabled: Boolean) {
        val isMinimalist = BasePrefProvider.isBlehudMinimalistStyle(context)
        if (!isMinimalist) {
            view.findViewById<SwitchCompat>(R.id.switch_music_content).isEnabled = enabled
            view.findViewById<SwitchCompat>(R.id.switch_call).isEnabled = enabled
        }
        view.findViewById<SwitchCompat>(R.id.switch_dev_light).isEnabled = enabled
        view.findViewById<SwitchCompat>(R.id.switch_minimalist).isEnabled = enabled
        if (enabled) {
            val thumbColorList = ContextCompat.getColorStateList(context, R.color.switch_thumb)
            val trackColorList = ContextCompat.getColorStateList(context, R.color.switch_tracker)

            view.findViewById<SwitchCompat>(R.id.switch_minimalist).trackTintList = trackColorList
            view.findViewById<SwitchCompat>(R.id.switch_minimalist).thumbTintList = thumbColorList
        } else {
            val thumbColorList = ContextCompat.getColorStateList(context, R.color.switch_thumb_disable)
            val trackColorList = ContextCompat.getColorStateList(context, R.color.switch_tracker_disable)

            view.findViewById<SwitchCompat>(R.id.switch_minimalist).thumbTintList = thumbColorList
            view.findViewById<SwitchCompat>(R.id.switch_minimalist).trackTintList = trackColorList
        }
        if (enabled) {
            view.findViewById<TextView>(R.id.tv_minimalist).setTextColor(ContextCompat.getColor(context, R.color.color_333333))
            view.findViewById<TextView>(R.id.tv_music_content).setTextColor(ContextCompat.getColor(context, R.color.color_333333))
            view.findViewById<TextView>(R.id.tv_title_call).setTextColor(ContextCompat.getColor(context, R.color.color_333333))
            view.findViewById<TextView>(R.id.tv_dev_light).setTextColor(ContextCompat.getColor(context, R.color.color_333333))
        } else {
            view.findViewById<TextView>(R.id.tv_minimalist).setTextColor(ContextCompat.getColor(context, R.color.color_999999))
            view.findViewById<TextView>(R.id.tv_music_content).setTextColor(ContextCompat.getColor(context, R.color.color_999999))
            view.findViewById<TextView>(R.id.tv_title_call).setTextColor(ContextCompat.getColor(context, R.color.color_999999))
            view.findViewById<TextView>(R.id.tv_dev_light).setTextColor(ContextCompat.getColor(context, R.color.color_999999))
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Logger.i("BluetoothHudSetFragmentJunchi", "onActivityResult requestCode:$requestCode resultCode:$resultCode")
    }

    /**
     * Times a press from ACTION_DOWN to ACTION_UP. Returning true on ACTION_DOWN is what lets the
     * later ACTION_UP arrive. Example: down at 0 and up at 10 500 ms gives 10 500, which is over
     * 10 000 and saves developer mode; up at 9 000 does not. Other actions return false.
     */
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                touchDownTime = System.currentTimeMillis()
                return true
            }
            MotionEvent.ACTION_UP -> {
                val time = System.currentTimeMillis() - touchDownTime
                Logger.i("BluetoothHudSetFragmentJunchi", "diff:$time")
                if (time > 10 * 1000) {
                    BasePrefProvider.setBlehudJunDeveloperMode(context, true)
                    initBreakStrength()
                }
                return true
            }
        }
        return false
    }

    /**
     * Tells the four blind switches apart by instance and saves 1 or 0 for the changed one. It
     * sends the same value through the manager method paired with that switch: front uses
     * sendHudConfig, back sendBrightnessConfig, left sendContrastConfig and right
     * sendOffsetConfig. A source that matches none does nothing.
     */
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        val value = if (isChecked) 1 else 0
        when {
            buttonView == view?.findViewById<SwitchCompat>(R.id.swBlindFront)  -> {
                BasePrefProvider.setBlehudJunChiBlindPointFront(context, value)
                BluetoothHudManager.getInstance().sendHudConfig(value)
            }
            buttonView == view?.findViewById<SwitchCompat>(R.id.swBlindBack) -> {
                BasePrefProvider.setBlehudJunChiBlindPointBack(context, value)
                BluetoothHudManager.getInstance().sendBrightnessConfig(value)
            }
            buttonView == view?.findViewById<SwitchCompat>(R.id.swBlindLeft) -> {
                BasePrefProvider.setBlehudJunChiBlindPointLeft(context, value)
                BluetoothHudManager.getInstance().sendContrastConfig(value)
            }
            buttonView == view?.findViewById<SwitchCompat>(R.id.swBlindRight) -> {
                BasePrefProvider.setBlehudJunChiBlindPointRight(context, value)
                BluetoothHudManager.getInstance().sendOffsetConfig(value)
            }
        }
    }

    companion object
}
