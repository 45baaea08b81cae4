/*
 * Provides the settings screen of a Bluetooth HUD, where the user toggles display options, steps
 * three speed corrections, picks a brightness level, checks for firmware updates, opens help and
 * removes the device. Each user action goes two ways at once: the change is written to
 * BasePrefProvider and sent to the device through BluetoothHudManager. In the other direction,
 * BlueHudPresenter pushes device state back through contract callbacks such as setLevel,
 * setEnabledWithRgb and setHint. onViewCreated binds click listeners before initView, which
 * registers callbacks that later detach some of them. The speed labels hold their values as text
 * such as "-4%", which setEnabledWithRgb writes and onClick parses back.
 */
package com.norrenia.blehud.fragment

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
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
import com.blankj.utilcode.util.NetworkUtils
import com.dorbevan.aibase.common.Logger
import com.dorbevan.aibase.toast.ToastUtil
import com.dorbevan.basepref.BasePrefProvider
import com.dorbevan.btmodule.manager.impl.BlueModuleManager
import com.dorbevan.lanrovio.base.BasePresenter
import com.dorbevan.lanrovio.analytics.PeripheralReporter
import com.dorbevan.lanrovio.stack.NodeFragmentBundle
import com.dorbevan.lanrovio.ui.MaterialImageView
import com.dorbevan.lanrovio.ui.widget.ActionSheetDialog
import com.norrenia.blehud.BleHudRomManager
import com.norrenia.blehud.BluetoothHudManager
import com.norrenia.blehud.R
import com.norrenia.blehud.activity.BleHudActivity
import com.norrenia.blehud.activity.BleHudUpdateActivity
import com.norrenia.blehud.contract.BleSettingsContract
import com.norrenia.blehud.contract.BlueHudPresenter
import com.norrenia.blehud.util.toLevelIndex
import com.norrenia.blehud.util.toSpeedIndex

/**
 * Acts as the view that BlueHudPresenter drives, even though it implements
 * BleSettingsContract.SettingsPresenter. mPresenter is cast to BlueHudPresenter wherever it is
 * used, so createPresenter must keep returning that type.
 */
class BluetoothHudSetFragment : BaseBluetoothHudFragment(), View.OnClickListener, BleSettingsContract.SettingsPresenter {

    /**
     * The argument is cast to SettingsView and passed to bindPresenter, which keeps nothing. A
     * null argument fails at this non-null cast.
     */
    override fun setPresenter(`object`: BleSettingsContract.SettingsView?) {
        this.bindPresenter(`object` as BleSettingsContract.SettingsView)
    }

    /**
     * Returns the presenter from createBlueHudPresenter. Every cast of mPresenter to
     * BlueHudPresenter in this class assumes it holds this type.
     */
    override fun createPresenter(): BasePresenter<*>? {
        return createBlueHudPresenter()
    }

    fun bindPresenter(presenter: BleSettingsContract.SettingsView) {}

    override fun onCreateView(layoutInflater: LayoutInflater, viewGroup: ViewGroup?, bundle: Bundle?): View? {
        // Inflating with no parent means the root's layout attributes are not applied against a
        // container. Making the root clickable lets it consume taps on its empty areas, so they do
        // not reach views behind it.
        val inflate = layoutInflater.inflate(R.layout.fragment_bluetooth_hud, null as ViewGroup?)
        inflate.isClickable = true
        return inflate
    }

    /**
     * Forwards the open source to the presenter. openFrom stays null only when no bundle arrived,
     * and in that case the presenter is not told anything.
     */
    override fun onBundleReceived(bundle: NodeFragmentBundle?) {
        super.onBundleReceived(bundle)
        Logger.i("BluetoothHudSetFragment", "openFrom:" + bundle?.getInt("EXTRA_OPEN_FROM"))
        var openFrom: Int? = null
        if (bundle != null) {
            openFrom = bundle.getInt("EXTRA_OPEN_FROM")
        }
        if (openFrom != null) {
            (this.mPresenter as BlueHudPresenter).setOpenFrom(openFrom)
        }
    }

    /**
     * Each resume asks the presenter to reload device state, so the view callbacks below run
     * again, for example after returning from BleHudUpdateActivity.
     */
    override fun onResume() {
        super.onResume()
        (this.mPresenter as BlueHudPresenter).loadDeviceState()
    }

    override fun setLabelWithLevel(label: String?, level: Int) {}

    /**
     * Listeners are bound first because initView registers callbacks that call
     * initControlsVisibility, which removes some of these listeners again.
     */
    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        this.bindClickListeners()
        this.initView()
    }

    /**
     * Restores the switches from saved preferences, tints them, and installs touch listeners that
     * handle each switch by hand. Every listener returns true for all events, so SwitchCompat
     * never toggles itself; each acts only on ACTION_DOWN (action 0). All three switches are gated
     * by isInstalledNewer("1.30").
     */
    @SuppressLint("ClickableViewAccessibility")
    fun initView() {
        val isBlehudWaterTemp = BasePrefProvider.isBlehudWaterTemp(context)
        val isBlehudInstantOil = BasePrefProvider.isBlehudInstantOil(context)
        val isBlehudMinimalistStyle = BasePrefProvider.isBlehudMinimalistStyle(context)
        BasePrefProvider.isBlehudShowMusicContent(context)
        // The three switches start from preferences, not from the device. setActive, setSelected
        // and setChecked may overwrite them once the presenter reports state.
        requireView().findViewById<SwitchCompat>(R.id.switch_oil).isChecked = isBlehudInstantOil
        requireView().findViewById<SwitchCompat>(R.id.switch_water_temp).isChecked = isBlehudWaterTemp
        requireView().findViewById<SwitchCompat>(R.id.switch_minimalist).isChecked = isBlehudMinimalistStyle
        // The minimalist switch always gets the normal tint here, and setEnabled may change it
        // later. Oil and water tints are chosen by updateTintColors below.
        val thumbColors = ContextCompat.getColorStateList(context!!, R.color.switch_thumb)
        val trackColors = ContextCompat.getColorStateList(context!!, R.color.switch_tracker)
        requireView().findViewById<SwitchCompat>(R.id.switch_minimalist).trackTintList = trackColors
        requireView().findViewById<SwitchCompat>(R.id.switch_minimalist).thumbTintList = thumbColors
        // When minimalist is saved as on and the 1.30 check passes, oil and water start disabled.
        // This matches what updateOilWaterSwitchState(true) does after a toggle.
        if (isBlehudMinimalistStyle && BleHudRomManager.getInstance().isInstalledNewer("1.30")) {
            requireView().findViewById<View>(R.id.switch_oil).isEnabled = false
            requireView().findViewById<View>(R.id.switch_water_temp).isEnabled = false
        }
        updateTintColors()
        // Consumes every touch. Events other than ACTION_DOWN return true with no effect, so one
        // tap toggles once and the built-in toggle on release never happens.
        requireView().findViewById<SwitchCompat>(R.id.switch_minimalist).setOnTouchListener { view, motionEvent ->
            if (motionEvent.action != 0) {
                true
            } else {
                val isChecked = (view as SwitchCompat).isChecked
                // When the 1.30 check fails, the tap only shows a toast and the switch keeps its
                // state.
                if (!BleHudRomManager.getInstance().isInstalledNewer("1.30")) {
                    ToastUtil.show(R.string.blehud_need_update)
                    true
                } else {
                    // isChecked is the state before the tap. Turning on saves true and sends
                    // setObdModel(2); turning off saves false and sends setObdModel(0).
                    if (!isChecked) {
                        BasePrefProvider.setBlehudMinimalistStyle(context, true)
                        BluetoothHudManager.getInstance().setObdModel(2)
                    } else {
                        BasePrefProvider.setBlehudMinimalistStyle(context, false)
                        BluetoothHudManager.getInstance().setObdModel(0)
                    }
                    // Passing the new state greys out and disables oil and water when minimalist
                    // turns on, and restores them when it turns off.
                    updateOilWaterSwitchState(!isChecked)
                    // The switch must be flipped by hand because the listener consumed the event;
                    // without this line the switch would not move even though the preference
                    // changed.
                    view.setChecked(!isChecked)
                    ToastUtil.showLong("设置成功")
                    true
                }
            }
        }
        // Follows the same pattern as the minimalist switch. On ACTION_DOWN with the 1.30 check
        // passing, the flipped state is saved as the instant-oil preference and sent through
        // setHudMirrorMode.
        requireView().findViewById<SwitchCompat>(R.id.switch_oil).setOnTouchListener { view, motionEvent ->
            if (motionEvent.action != 0) {
                true
            } else {
                val isChecked = (view as SwitchCompat).isChecked
                if (!BleHudRomManager.getInstance().isInstalledNewer("1.30")) {
                    ToastUtil.show(R.string.blehud_need_update)
                    true
                } else {
                    BasePrefProvider.setBlehudInstantOil(context, !isChecked)
                    BluetoothHudManager.getInstance().setHudMirrorMode(!isChecked)
                    view.setChecked(!isChecked)
                    ToastUtil.showLong("设置成功")
                    true
                }
            }
        }
        // Follows the same pattern again. The flipped state is saved as the water-temperature
        // preference and sent through setHudDisplayMode.
        requireView().findViewById<SwitchCompat>(R.id.switch_water_temp).setOnTouchListener { view, motionEvent ->
            if (motionEvent.action != 0) {
                true
            } else {
                val isChecked = (view as SwitchCompat).isChecked
                if (!BleHudRomManager.getInstance().isInstalledNewer("1.30")) {
                    ToastUtil.show(R.string.blehud_need_update)
                    true
                } else {
                    BasePrefProvider.setBlehudWaterTemp(context, !isChecked)
                    BluetoothHudManager.getInstance().setHudDisplayMode(!isChecked)
                    view.setChecked(!isChecked)
                    ToastUtil.showLong("设置成功")
                    true
                }
            }
        }
        // Of the three callbacks, the first does nothing and the other two run
        // initControlsVisibility. That method uses requireView, so these callbacks must only fire
        // while this fragment's view exists.
        BluetoothHudManager.registerCallbacks({ }, { initControlsVisibility() }, { initControlsVisibility() })
        // Shows either the single speed-correction row or the split rows, according to the 1.49
        // check. setHint repeats this step.
        updateSpeedCorrectionLayout()
    }

    /**
     * When isInstalledNewer("1.49") passes, the high and low rows, subtitle and hint are shown and
     * the single row is hidden. Otherwise only the single row is made visible, and the other views
     * keep whatever visibility they already had.
     */
    private fun updateSpeedCorrectionLayout() {
        val shouldShowNewLayout = BleHudRomManager.getInstance().isInstalledNewer("1.49")
        if (shouldShowNewLayout) {
            requireView().findViewById<RelativeLayout>(R.id.rlHighSpeedCorrection).visibility = View.VISIBLE
            requireView().findViewById<RelativeLayout>(R.id.rlLowSpeedCorrection).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvSpeedCorrectionSubTitle).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_speed_correction_hint).visibility = View.VISIBLE
            requireView().findViewById<RelativeLayout>(R.id.rlNormalSpeedCorrection).visibility = View.GONE
        } else {
            requireView().findViewById<RelativeLayout>(R.id.rlNormalSpeedCorrection).visibility = View.VISIBLE
        }
    }

    /**
     * Hides the minimal-list title and row, restores the call switch from preferences and gives it
     * its own touch handler. It then removes the click listeners that bindClickListeners put on
     * the speed steppers, brightness buttons and version row, so those views stop reaching
     * onClick.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun initControlsVisibility() {
        requireView().findViewById<TextView>(R.id.tv_MinimalList).visibility = View.GONE;
        requireView().findViewById<RelativeLayout>(R.id.rl_MinimalList).visibility = View.GONE;
        val isPhoneCall = BasePrefProvider.isBleHudPhoneCall(context)
        requireView().findViewById<SwitchCompat>(R.id.switch_call).isChecked = isPhoneCall
        // Unlike the other switches, this one has no version check and sends nothing to the
        // device. On ACTION_DOWN it only saves the flipped state and updates the switch. Returning
        // true for every event stops SwitchCompat from toggling it a second time.
        requireView().findViewById<SwitchCompat>(R.id.switch_call).setOnTouchListener { touchedView, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    val checked = (touchedView as SwitchCompat).isChecked
                    BasePrefProvider.setBleHudPhoneCall(context, !checked)
                    // Set by hand for the same reason as the other switches: the listener consumed
                    // the event.
                    touchedView.isChecked = !checked
                    ToastUtil.showLong("设置成功")
                }
            }
            true
        }
        // Passing null detaches the listener. These ten views no longer reach onClick after this
        // runs, since only bindClickListeners attaches them.
        requireView().findViewById<MaterialImageView>(R.id.speed_reduce).setOnClickListener(null)
        requireView().findViewById<MaterialImageView>(R.id.speed_add).setOnClickListener(null)
        requireView().findViewById<MaterialImageView>(R.id.high_speed_reduce).setOnClickListener(null)
        requireView().findViewById<MaterialImageView>(R.id.high_speed_add).setOnClickListener(null)
        requireView().findViewById<MaterialImageView>(R.id.low_speed_reduce).setOnClickListener(null)
        requireView().findViewById<MaterialImageView>(R.id.low_speed_add).setOnClickListener(null)
        requireView().findViewById<Button>(R.id.rb_light_soft).setOnClickListener(null)
        requireView().findViewById<Button>(R.id.rb_light_normal).setOnClickListener(null)
        requireView().findViewById<Button>(R.id.rb_light_bright).setOnClickListener(null)
        requireView().findViewById<ConstraintLayout>(R.id.item_dev_ver).setOnClickListener(null)
    }

    /**
     * Runs once from onViewCreated and routes each listed view to onClick by id.
     * initControlsVisibility later detaches ten of them.
     */
    private fun bindClickListeners() {
        requireView().findViewById<ImageView>(R.id.connect_device_img).setOnClickListener(this)
        requireView().findViewById<ConstraintLayout>(R.id.item_dev_ver).setOnClickListener(this)
        requireView().findViewById<MaterialImageView>(R.id.iv_bluetooth_hud_action).setOnClickListener(this)
        requireView().findViewById<MaterialImageView>(R.id.speed_reduce).setOnClickListener(this)
        requireView().findViewById<MaterialImageView>(R.id.speed_add).setOnClickListener(this)
        requireView().findViewById<MaterialImageView>(R.id.high_speed_reduce).setOnClickListener(this)
        requireView().findViewById<MaterialImageView>(R.id.high_speed_add).setOnClickListener(this)
        requireView().findViewById<MaterialImageView>(R.id.low_speed_reduce).setOnClickListener(this)
        requireView().findViewById<MaterialImageView>(R.id.low_speed_add).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_speed).setOnClickListener(this)
        requireView().findViewById<MaterialImageView>(R.id.iv_back).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.rb_light_soft).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.rb_light_normal).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.rb_light_bright).setOnClickListener(this)
        requireView().findViewById<ConstraintLayout>(R.id.item_using_guidance).setOnClickListener(this)
    }


    /**
     * Each time the fragment becomes visible to the user, it asks the HUD module to query the
     * device version. Becoming hidden does nothing.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            BlueModuleManager.getInstance().iBtHUDModule.queryDeviceVersion()
        }
    }

    /**
     * disabled is the new minimalist state. True disables the oil and water switches and greys
     * their switches and labels. False enables them, resets the oil and water switch tints and
     * darkens both labels.
     */
    private fun updateOilWaterSwitchState(disabled: Boolean) {
        requireView().findViewById<View>(R.id.switch_oil).isEnabled = !disabled
        requireView().findViewById<View>(R.id.switch_water_temp).isEnabled = !disabled
        if (disabled) {
            val thumbColors = ContextCompat.getColorStateList(context!!, R.color.switch_thumb_disable)
            val trackColors = ContextCompat.getColorStateList(context!!, R.color.switch_tracker_disable)
            requireView().findViewById<SwitchCompat>(R.id.switch_oil).thumbTintList = thumbColors
            requireView().findViewById<SwitchCompat>(R.id.switch_oil).trackTintList = trackColors
            requireView().findViewById<SwitchCompat>(R.id.switch_water_temp).thumbTintList = thumbColors
            requireView().findViewById<SwitchCompat>(R.id.switch_water_temp).trackTintList = trackColors
            requireView().findViewById<TextView>(R.id.tv_oil).setTextColor(ContextCompat.getColor(context!!, R.color.color_999999))
            requireView().findViewById<TextView>(R.id.tv_water_temp).setTextColor(ContextCompat.getColor(context!!, R.color.color_999999))
            return
        }
        val thumbColors = ContextCompat.getColorStateList(context!!, R.color.switch_thumb)
        val trackColors = ContextCompat.getColorStateList(context!!, R.color.switch_tracker)
        // This branch gives oil and water the same normal tints as updateTintColors, but leaves
        // switch_call untouched.
        requireView().findViewById<SwitchCompat>(R.id.switch_water_temp).trackTintList = trackColors
        requireView().findViewById<SwitchCompat>(R.id.switch_water_temp).thumbTintList = thumbColors
        requireView().findViewById<SwitchCompat>(R.id.switch_oil).trackTintList = trackColors
        requireView().findViewById<SwitchCompat>(R.id.switch_oil).thumbTintList = thumbColors
        requireView().findViewById<TextView>(R.id.tv_oil).setTextColor(ContextCompat.getColor(context!!, R.color.color_333333))
        requireView().findViewById<TextView>(R.id.tv_water_temp).setTextColor(ContextCompat.getColor(context!!, R.color.color_333333))
    }

    /**
     * Chooses one tint set for oil, water and call from both the saved minimalist flag and the
     * 1.30 check. Normal tints are used only when minimalist is off and the check passes; disabled
     * tints are used otherwise. For example, minimalist off with a failing 1.30 check still gives
     * disabled tints.
     */
    private fun updateTintColors() {
        val trackColors: ColorStateList?
        val thumbColors: ColorStateList?
        if (!BasePrefProvider.isBlehudMinimalistStyle(context) && BleHudRomManager.getInstance().isInstalledNewer("1.30")) {
            thumbColors = ContextCompat.getColorStateList(context!!, R.color.switch_thumb)
            trackColors = ContextCompat.getColorStateList(context!!, R.color.switch_tracker)
            requireView().findViewById<SwitchCompat>(R.id.switch_water_temp).trackTintList = trackColors
            requireView().findViewById<SwitchCompat>(R.id.switch_water_temp).thumbTintList = thumbColors
            requireView().findViewById<SwitchCompat>(R.id.switch_oil).thumbTintList = thumbColors
            requireView().findViewById<SwitchCompat>(R.id.switch_oil).trackTintList = trackColors
            requireView().findViewById<SwitchCompat>(R.id.switch_call).thumbTintList = thumbColors
        } else {
            thumbColors = ContextCompat.getColorStateList(context!!, R.color.switch_thumb_disable)
            trackColors = ContextCompat.getColorStateList(context!!, R.color.switch_tracker_disable)
            requireView().findViewById<SwitchCompat>(R.id.switch_oil).thumbTintList = thumbColors
            requireView().findViewById<SwitchCompat>(R.id.switch_oil).trackTintList = trackColors
            requireView().findViewById<SwitchCompat>(R.id.switch_water_temp).thumbTintList = thumbColors
            requireView().findViewById<SwitchCompat>(R.id.switch_water_temp).trackTintList = trackColors
            requireView().findViewById<SwitchCompat>(R.id.switch_call).thumbTintList = thumbColors
        }
        // The call track is set once, after the branch, from whichever track list was picked, so
        // it always matches the call thumb.
        requireView().findViewById<SwitchCompat>(R.id.switch_call).trackTintList = trackColors

    }

    /**
     * Dispatches by view id. A null view or an unmatched id falls through the when and does
     * nothing. The speed and brightness branches return early while the HUD is not connected, so
     * their labels, icons and preferences stay unchanged without a device.
     */
    @SuppressLint("SetTextI18n")
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.connect_device_img -> {
                // the device image has no click action
            }
            // Acts only while connected. If needsUpdate reports an update, it opens
            // BleHudUpdateActivity with OPEN_FROM 1 when the network is up, or shows a no-network
            // toast when it is not. If no update is needed, it shows a toast. If disconnected, it
            // does nothing.
            R.id.item_dev_ver -> {
                if (BlueModuleManager.getInstance().iBtHUDModule.isConnected()) {
                    if (BleHudRomManager.getInstance().needsUpdate(context!!)) {
                        if (NetworkUtils.isConnected()) {
                            val intent = Intent(mActivity, BleHudUpdateActivity::class.java)
                            intent.putExtra("OPEN_FROM", 1)
                            startActivity(intent)
                        } else {
                            // This string comes from the zxing module's resources, not from this
                            // module's R.
                            ToastUtil.show(com.dorbevan.carrbot.zxing.R.string.no_network)
                        }
                    } else {
                        ToastUtil.showLong(R.string.ble_hud_newest)
                    }
                }
            }
            // Assumes the host activity is a BleHudActivity; any other host makes this cast throw.
            // After showing the saved help page, it reports bind source 2 together with the device
            // type.
            R.id.item_using_guidance -> {
                (mActivity as BleHudActivity).showHelpPage(BasePrefProvider.getBleHudHelpPage(context))
                PeripheralReporter.reportBindSource(context, 2, BluetoothHudManager.getDeviceType())
            }
            // Removal asks for confirmation first through an action sheet; see unbindDevDialog.
            R.id.iv_bluetooth_hud_action -> {
                unbindDevDialog()
            }
            // All six stepper branches follow the same steps. Each reads its label, trims it,
            // drops the last character and parses the rest, then steps by 2 within -8..4. It then
            // updates the label, sends the value, saves it and sets the icons. This branch works
            // on the main speed and checks BluetoothHudManager.isHudConnected; the low and high
            // branches check the module's isConnected instead.
            R.id.speed_reduce -> {
                if (!BluetoothHudManager.getInstance().isHudConnected()) {
                    return
                }
                // Trims characters up to and including the space from both ends, as String.trim
                // would. start moves right past leading blanks, then end moves left past trailing
                // ones. Example: " -4% " ends with start 1 and end 3, giving "-4%".
                val text = (requireView().findViewById<View>(R.id.tv_speed) as TextView).text.toString()
                var end = text.length - 1
                var start = 0
                var startFound = false
                while (start <= end) {
                    val isBlank: Boolean = text[if (!startFound) start else end] <= ' '
                    if (!startFound) {
                        if (!isBlank) {
                            startFound = true
                        } else {
                            start++
                        }
                    } else if (!isBlank) {
                        break
                    } else {
                        end--
                    }
                }
                val trimmed = text.subSequence(start, end + 1).toString()
                // The label must be an integer followed by one suffix character, which is how
                // setEnabledWithRgb and these branches write it. An empty or non-numeric label
                // makes substring or toInt throw. Example: "-4%" parses to -4.
                val value = trimmed.substring(0, trimmed.length - 1).toInt()
                val iconView: MaterialImageView
                // At or below -8, nothing is sent or saved. Only the reduce icon is set to its
                // plain drawable, which is what setSpeedIcons shows at the lower limit.
                if (value <= -8) {
                    iconView = requireView().findViewById(R.id.speed_reduce)
                } else {
                    // Before stepping, both icons get their click drawables, because a value just
                    // stepped down can no longer be at the upper limit.
                    requireView().findViewById<MaterialImageView>(R.id.speed_add).setImageResource(R.drawable.ic_more_add_click_theme_day)
                    requireView().findViewById<MaterialImageView>(R.id.speed_reduce).setImageResource(R.drawable.ic_more_subtract_click_theme_day)
                    // Example: -6 becomes -8. The label reads "-8%", toSpeedIndex(-8) is sent with
                    // setSpeedCorrection, and -8 is saved as the speed preference.
                    val newValue = value - 2
                    requireView().findViewById<TextView>(R.id.tv_speed).text = newValue.toString() + "%"
                    Logger.d("BluetoothHudSetFragment", "speed_reduce:" + newValue)
                    val speedIndex = toSpeedIndex(newValue)
                    BluetoothHudManager.getInstance().setSpeedCorrection(speedIndex)
                    BasePrefProvider.setBleHudSpeed(context, newValue)
                    ToastUtil.showLong("设置成功")
                    // Any result above -8 returns with both icons clickable. Reaching -8 falls
                    // through, so the reduce icon below becomes plain.
                    if (newValue > -8) {
                        return
                    }
                    iconView = requireView().findViewById(R.id.speed_reduce)
                }
                iconView.setImageResource(R.drawable.ic_more_subtract_theme_day)
            }
            // Mirrors speed_reduce toward the upper limit of 4. At 4 or above, nothing is sent and
            // only the add icon is set plain; otherwise the value grows by 2.
            R.id.speed_add -> {
                if (!BluetoothHudManager.getInstance().isHudConnected()) {
                    return
                }
                val text = (requireView().findViewById<View>(R.id.tv_speed) as TextView).text.toString()
                var end = text.length - 1
                var start = 0
                var startFound = false
                while (start <= end) {
                    val isBlank = text[if (!startFound) start else end] <= ' '
                    if (!startFound) {
                        if (!isBlank) {
                            startFound = true
                        } else {
                            start++
                        }
                    } else if (!isBlank) {
                        break
                    } else {
                        end--
                    }
                }
                val trimmed = text.subSequence(start, end + 1).toString()
                val value = trimmed.substring(0, trimmed.length - 1).toInt()
                val iconView: MaterialImageView
                if (value >= 4) {
                    iconView = requireView().findViewById(R.id.speed_add)
                } else {
                    requireView().findViewById<MaterialImageView>(R.id.speed_add).setImageResource(R.drawable.ic_more_add_click_theme_day)
                    requireView().findViewById<MaterialImageView>(R.id.speed_reduce).setImageResource(R.drawable.ic_more_subtract_click_theme_day)
                    // Example: 2 becomes 4. "4%" is shown, toSpeedIndex(4) is sent and 4 is saved;
                    // since 4 is not below 4, the add icon becomes plain.
                    val newValue = value + 2
                    requireView().findViewById<TextView>(R.id.tv_speed).text = newValue.toString() + "%"
                    Logger.d("BluetoothHudSetFragment", "speed_add:" + newValue)
                    val speedIndex = toSpeedIndex(newValue)
                    BluetoothHudManager.getInstance().setSpeedCorrection(speedIndex)
                    BasePrefProvider.setBleHudSpeed(context, newValue)
                    ToastUtil.showLong("设置成功")
                    if (newValue < 4) {
                        return
                    }
                    iconView = requireView().findViewById(R.id.speed_add)
                }
                iconView.setImageResource(R.drawable.ic_more_add_theme_day_square)
            }
            // Same stepper, applied to the low-speed label. The new value goes to
            // setLowSpeedCorrection together with its toLevelIndex result, and is saved with
            // setBleHudSpeedLow.
            R.id.low_speed_add -> {
                if (!BlueModuleManager.getInstance().iBtHUDModule.isConnected()) {
                    return
                }
                val text = (requireView().findViewById<View>(R.id.tv_low_speed) as TextView).text.toString()
                var end = text.length - 1
                var start = 0
                var startFound = false
                while (start <= end) {
                    val isBlank = text[if (!startFound) start else end] <= ' '
                    if (!startFound) {
                        if (!isBlank) {
                            startFound = true
                        } else {
                            start++
                        }
                    } else if (!isBlank) {
                        break
                    } else {
                        end--
                    }
                }
                val trimmed = text.subSequence(start, end + 1).toString()
                val value = trimmed.substring(0, trimmed.length - 1).toInt()
                val iconView: MaterialImageView
                if (value >= 4) {
                    iconView = requireView().findViewById(R.id.low_speed_add)
                } else {
                    requireView().findViewById<MaterialImageView>(R.id.low_speed_add).setImageResource(R.drawable.ic_more_add_click_theme_day)
                    requireView().findViewById<MaterialImageView>(R.id.low_speed_reduce).setImageResource(R.drawable.ic_more_subtract_click_theme_day)
                    // Example: 0 becomes 2. toLevelIndex(2) and 2 are sent, and since 2 is below 4
                    // the branch returns with both icons clickable.
                    val newValue = value + 2
                    requireView().findViewById<TextView>(R.id.tv_low_speed).text = newValue.toString() + "%"
                    Logger.d("BluetoothHudSetFragment", "speed_add:" + newValue)
                    val levelIndex = toLevelIndex(newValue)
                    BluetoothHudManager.getInstance().setLowSpeedCorrection(levelIndex, newValue)
                    BasePrefProvider.setBleHudSpeedLow(context, newValue)
                    ToastUtil.showLong("设置成功")
                    if (newValue < 4) {
                        return
                    }
                    iconView = requireView().findViewById(R.id.low_speed_add)
                }
                iconView.setImageResource(R.drawable.ic_more_add_theme_day_square)
            }
            // Lower-limit twin of low_speed_add: steps down by 2 and stops at -8.
            R.id.low_speed_reduce -> {
                if (!BlueModuleManager.getInstance().iBtHUDModule.isConnected()) {
                    return
                }
                val text = (requireView().findViewById<View>(R.id.tv_low_speed) as TextView).text.toString()
                var end = text.length - 1
                var start = 0
                var startFound = false
                while (start <= end) {
                    val isBlank = text[if (!startFound) start else end] <= ' '
                    if (!startFound) {
                        if (!isBlank) {
                            startFound = true
                        } else {
                            start++
                        }
                    } else if (!isBlank) {
                        break
                    } else {
                        end--
                    }
                }
                val trimmed = text.subSequence(start, end + 1).toString()
                val value = trimmed.substring(0, trimmed.length - 1).toInt()
                val iconView: MaterialImageView
                if (value <= -8) {
                    iconView = requireView().findViewById(R.id.low_speed_reduce)
                } else {
                    requireView().findViewById<MaterialImageView>(R.id.low_speed_add).setImageResource(R.drawable.ic_more_add_click_theme_day)
                    requireView().findViewById<MaterialImageView>(R.id.low_speed_reduce).setImageResource(R.drawable.ic_more_subtract_click_theme_day)
                    // Example: -2 becomes -4, is sent and saved, and the branch returns because -4
                    // is above -8. A starting value of -8 never reaches this line.
                    val newValue = value - 2
                    requireView().findViewById<TextView>(R.id.tv_low_speed).text = newValue.toString() + "%"
                    Logger.d("BluetoothHudSetFragment", "speed_add:" + newValue)
                    val levelIndex = toLevelIndex(newValue)
                    BluetoothHudManager.getInstance().setLowSpeedCorrection(levelIndex, newValue)
                    BasePrefProvider.setBleHudSpeedLow(context, newValue)
                    ToastUtil.showLong("设置成功")
                    if (newValue > -8) {
                        return
                    }
                    iconView = requireView().findViewById(R.id.low_speed_reduce)
                }
                iconView.setImageResource(R.drawable.ic_more_subtract_theme_day)
            }
            // Same stepper, applied to the high-speed label. It sends through
            // setHighSpeedCorrection with the toLevelIndex result and saves with
            // setBleHudSpeedHigh.
            R.id.high_speed_add -> {
                if (!BlueModuleManager.getInstance().iBtHUDModule.isConnected()) {
                    return
                }
                val text = (requireView().findViewById<View>(R.id.tv_high_speed) as TextView).text.toString()
                var end = text.length - 1
                var start = 0
                var startFound = false
                while (start <= end) {
                    val isBlank = text[if (!startFound) start else end] <= ' '
                    if (!startFound) {
                        if (!isBlank) {
                            startFound = true
                        } else {
                            start++
                        }
                    } else if (!isBlank) {
                        break
                    } else {
                        end--
                    }
                }
                val trimmed = text.subSequence(start, end + 1).toString()
                val value = trimmed.substring(0, trimmed.length - 1).toInt()
                val iconView: MaterialImageView
                if (value >= 4) {
                    iconView = requireView().findViewById(R.id.high_speed_add)
                } else {
                    requireView().findViewById<MaterialImageView>(R.id.high_speed_add).setImageResource(R.drawable.ic_more_add_click_theme_day)
                    requireView().findViewById<MaterialImageView>(R.id.high_speed_reduce).setImageResource(R.drawable.ic_more_subtract_click_theme_day)
                    val newValue = value + 2
                    requireView().findViewById<TextView>(R.id.tv_high_speed).text = newValue.toString() + "%"
                    Logger.d("BluetoothHudSetFragment", "speed_add:" + newValue)
                    val levelIndex = toLevelIndex(newValue)
                    BluetoothHudManager.getInstance().setHighSpeedCorrection(levelIndex, newValue)
                    BasePrefProvider.setBleHudSpeedHigh(context, newValue)
                    ToastUtil.showLong("设置成功")
                    if (newValue < 4) {
                        return
                    }
                    iconView = requireView().findViewById(R.id.high_speed_add)
                }
                iconView.setImageResource(R.drawable.ic_more_add_theme_day_square)
            }
            // Lower-limit twin of high_speed_add, using the same label, device call and
            // preference.
            R.id.high_speed_reduce -> {
                if (!BlueModuleManager.getInstance().iBtHUDModule.isConnected()) {
                    return
                }
                val text = (requireView().findViewById<View>(R.id.tv_high_speed) as TextView).text.toString()
                var end = text.length - 1
                var start = 0
                var startFound = false
                while (start <= end) {
                    val isBlank = text[if (!startFound) start else end] <= ' '
                    if (!startFound) {
                        if (!isBlank) {
                            startFound = true
                        } else {
                            start++
                        }
                    } else if (!isBlank) {
                        break
                    } else {
                        end--
                    }
                }
                val trimmed = text.subSequence(start, end + 1).toString()
                val value = trimmed.substring(0, trimmed.length - 1).toInt()
                val iconView: MaterialImageView
                if (value <= -8) {
                    iconView = requireView().findViewById(R.id.high_speed_reduce)
                } else {
                    requireView().findViewById<MaterialImageView>(R.id.high_speed_add).setImageResource(R.drawable.ic_more_add_click_theme_day)
                    requireView().findViewById<MaterialImageView>(R.id.high_speed_reduce).setImageResource(R.drawable.ic_more_subtract_click_theme_day)
                    // Example: -6 becomes -8, is sent and saved, and the reduce icon turns plain
                    // because -8 is not above -8.
                    val newValue = value - 2
                    requireView().findViewById<TextView>(R.id.tv_high_speed).text = newValue.toString() + "%"
                    Logger.d("BluetoothHudSetFragment", "speed_add:" + newValue)
                    val levelIndex = toLevelIndex(newValue)
                    BluetoothHudManager.getInstance().setHighSpeedCorrection(levelIndex, newValue)
                    BasePrefProvider.setBleHudSpeedHigh(context, newValue)
                    ToastUtil.showLong("设置成功")
                    if (newValue > -8) {
                        return
                    }
                    iconView = requireView().findViewById(R.id.high_speed_reduce)
                }
                iconView.setImageResource(R.drawable.ic_more_subtract_theme_day)
            }
            // Finishes the whole host activity rather than just leaving this fragment. Nothing
            // happens when no activity is attached.
            R.id.iv_back -> {
                if (attachActivity != null) {
                    attachActivity?.finish()
                }
            }
            // The brightness buttons map to levels soft 2, normal 0 and bright 1. The same number
            // goes to setLightMode, to the preference and to setEnabledWithLevel, which highlights
            // the matching button. Keep all three uses in step when changing a mapping.
            R.id.rb_light_soft -> {
                if (!BlueModuleManager.getInstance().iBtHUDModule.isConnected()) {
                    return
                }
                BluetoothHudManager.getInstance().setLightMode(2)
                BasePrefProvider.setBleHudLight(activity as Context?, 2)
                setEnabledWithLevel(true, 2)
                ToastUtil.showLong("设置成功")
            }
            R.id.rb_light_normal -> {
                if (!BlueModuleManager.getInstance().iBtHUDModule.isConnected()) {
                    return
                }
                BluetoothHudManager.getInstance().setLightMode(0)
                BasePrefProvider.setBleHudLight(activity as Context?, 0)
                setEnabledWithLevel(true, 0)
                ToastUtil.showLong("设置成功")
            }
            R.id.rb_light_bright -> {
                if (!BlueModuleManager.getInstance().iBtHUDModule.isConnected()) {
                    return
                }
                BluetoothHudManager.getInstance().setLightMode(1)
                BasePrefProvider.setBleHudLight(activity as Context?, 1)
                setEnabledWithLevel(true, 1)
                ToastUtil.showLong("设置成功")
            }
        }
    }

    /**
     * Highlights the reported level, always with enabled true, using the same 0, 1, 2 mapping as
     * the brightness buttons.
     */
    override fun setLevel(light: Int) {
        Logger.i("BluetoothHudSetFragment", "checkLightButton light:$light")
        setEnabledWithLevel(true, light)
    }

    /**
     * Writes the given version string into the device-version row.
     */
    override fun showText(version: String) {
        this.requireView().findViewById<TextView>(R.id.tv_dev_version).text = version
    }

    /**
     * Refreshes everything that depends on the installed version. The version title turns grey for
     * an empty string and dark otherwise, and switch tints are recomputed. Oil and water follow
     * the rule below, and the speed rows are switched by the 1.49 check.
     */
    override fun setHint(version: String) {
        this.requireView().findViewById<TextView>(R.id.title_rom_ver).setTextColor(ContextCompat.getColor(context!!, (if (TextUtils.isEmpty(version)) R.color.color_999999 else R.color.color_333333)))
        updateTintColors()
        val isInstantOil = BasePrefProvider.isBlehudInstantOil(context)
        val isBlehudWaterTemp = BasePrefProvider.isBlehudWaterTemp(context)
        val isOldVersionNewer = BleHudRomManager.getInstance().isInstalledNewer("1.30")
        // A failing 1.30 check forces both switches on regardless of saved preferences, the same
        // rule setActive and setSelected apply.
        if (!isOldVersionNewer) {
            requireView().findViewById<SwitchCompat>(R.id.switch_oil).isChecked = true
        } else {
            requireView().findViewById<SwitchCompat>(R.id.switch_oil).isChecked = isInstantOil
        }
        if (!isOldVersionNewer) {
            requireView().findViewById<SwitchCompat>(R.id.switch_water_temp).isChecked = true
        } else {
            requireView().findViewById<SwitchCompat>(R.id.switch_water_temp).isChecked = isBlehudWaterTemp
        }
        updateSpeedCorrectionLayout()
    }

    override fun setInputText(text: String) {}

    /**
     * Checks the view first, so a call made while no view exists is ignored instead of throwing
     * from requireView.
     */
    override fun setLabel(name: String) {
        if (this.view?.findViewById<TextView>(R.id.tv_device_name) != null) {
            this.requireView().findViewById<TextView>(R.id.tv_device_name).text = name
        }
    }

    override fun setOutputText(text: String) {}

    /**
     * Hides the usage-guide row when the address is empty or null. A later non-empty address does
     * not show it again.
     */
    override fun setSummary(addr: String) {
        if (TextUtils.isEmpty(addr)) {
            this.requireView().findViewById<ConstraintLayout>(R.id.item_using_guidance).visibility = View.GONE
        }
    }

    override fun setTitle(name: String) {
        this.requireView().findViewById<TextView>(R.id.iv_bluetooth_hud_title).text = name
    }

    /**
     * Uses the raw values 0 and 8, which are View.VISIBLE and View.GONE.
     */
    override fun setVisible(visible: Boolean) {
        this.requireView().findViewById<View>(R.id.tv_reddot).visibility = if (visible) 0 else 8
    }

    /**
     * Shows an action sheet with a title, a cancel entry and one red remove entry; it is marked
     * cancelable but not cancelled by outside touches. Choosing the entry only hands over to the
     * presenter's showRemoveDialog.
     */
    private fun unbindDevDialog() {
        Logger.i("BluetoothHudSetFragment", "unbindDevDialog()")
        ActionSheetDialog(context).showTitle().setCancelText(R.string.bt_fota_newver_dialog_cacel, true).setCancelable(true).setCanceledOnTouchOutside(false).addSheetItem(context!!.resources.getString(R.string.remove_dev), ActionSheetDialog.SheetItemColor.Red, false, object : ActionSheetDialog.OnSheetItemClickListener {
            override fun onClick(i: Int) {
                (this@BluetoothHudSetFragment.mPresenter as BlueHudPresenter).showRemoveDialog()
            }
        }).show()
    }

    /**
     * Builds the presenter from attachActivity.
     */
    protected fun createBlueHudPresenter(): BlueHudPresenter? {
        return BlueHudPresenter(attachActivity)
    }

    /**
     * Resets the presenter before the base class tears down. The null check covers a fragment
     * whose presenter was never created.
     */
    override fun onDestroy() {
        if (this.mPresenter != null) {
            (this.mPresenter as BlueHudPresenter).reset()
        }
        super.onDestroy()
    }

    /**
     * True shows the device image, hides the connection-status row and sets the connecting label
     * to the same text showScanning uses. False swaps the two views back and leaves the label
     * alone. Each swap runs only when both views are found, so nothing changes while the view is
     * gone.
     */
    fun setDeviceImageVisible(visible: Boolean) {
        if (visible) {
            if (this.view?.findViewById<LinearLayout>(R.id.connect_status_show) != null && this.view?.findViewById<ImageView>(R.id.connect_device_img) != null) {
                this.requireView().findViewById<ImageView>(R.id.connect_device_img).visibility = View.VISIBLE
                this.requireView().findViewById<LinearLayout>(R.id.connect_status_show).visibility = View.GONE
            }
            val textView = this.view?.findViewById<TextView>(R.id.tv_connecting)
            textView?.text = "扫描中..."
        } else if (this.view?.findViewById<LinearLayout>(R.id.connect_status_show) != null && this.view?.findViewById<ImageView>(R.id.connect_device_img) != null) {
            this.requireView().findViewById<ImageView>(R.id.connect_device_img).visibility = View.GONE
            this.requireView().findViewById<LinearLayout>(R.id.connect_status_show).visibility = View.VISIBLE
        }
    }

    /**
     * Like showScanning, this goes through the nullable view, so it does nothing while no view
     * exists.
     */
    fun showConnecting() {
        val textView = this.view?.findViewById<TextView>(R.id.tv_connecting)
        textView?.text = "连接中..."
    }

    override fun showScanning() {
        val textView = this.view?.findViewById<TextView>(R.id.tv_connecting)
        textView?.text = "扫描中..."
    }

    /**
     * Highlights the button for light 0 (normal), 1 (bright) or 2 (soft). That button gets white
     * text, plus the selection shape when enabled or the selected shape when not. The other two
     * get the default shape and dark or grey text. Any other value only recolours the brightness
     * title. Example: (true, 2) marks soft.
     */
    override fun setEnabledWithLevel(enabled: Boolean, light: Int) {
        this.requireView().findViewById<TextView>(R.id.tvBrightness).setTextColor(ContextCompat.getColor(context!!, if (enabled) R.color.color_333333 else R.color.color_999999))
        if (light == 0) {
            this.requireView().findViewById<Button>(R.id.rb_light_normal).setBackgroundResource(if (enabled) R.drawable.bluetooth_hud_button_selection_bg_shape else R.drawable.bluetooth_hud_button_selected_bg_shape)
            this.requireView().findViewById<Button>(R.id.rb_light_normal).setTextColor(ContextCompat.getColor(this.context!!, R.color.white))
            this.requireView().findViewById<Button>(R.id.rb_light_soft).setTextColor(ContextCompat.getColor(this.context!!, if (enabled) R.color.color_333333 else R.color.color_999999))
            this.requireView().findViewById<Button>(R.id.rb_light_bright).setTextColor(ContextCompat.getColor(this.context!!, if (enabled) R.color.color_333333 else R.color.color_999999))
            this.requireView().findViewById<Button>(R.id.rb_light_soft).setBackgroundResource(R.drawable.bluetooth_hud_button_default_bg_shape)
            this.requireView().findViewById<Button>(R.id.rb_light_bright).setBackgroundResource(R.drawable.bluetooth_hud_button_default_bg_shape)
        } else if (light == 1) {
            this.requireView().findViewById<Button>(R.id.rb_light_bright).setBackgroundResource(if (enabled) R.drawable.bluetooth_hud_button_selection_bg_shape else R.drawable.bluetooth_hud_button_selected_bg_shape)
            this.requireView().findViewById<Button>(R.id.rb_light_bright).setTextColor(ContextCompat.getColor(this.context!!, R.color.white))
            this.requireView().findViewById<Button>(R.id.rb_light_normal).setTextColor(ContextCompat.getColor(this.context!!, if (enabled) R.color.color_333333 else R.color.color_999999))
            this.requireView().findViewById<Button>(R.id.rb_light_soft).setTextColor(ContextCompat.getColor(this.context!!, if (enabled) R.color.color_333333 else R.color.color_999999))
            this.requireView().findViewById<Button>(R.id.rb_light_normal).setBackgroundResource(R.drawable.bluetooth_hud_button_default_bg_shape)
            this.requireView().findViewById<Button>(R.id.rb_light_soft).setBackgroundResource(R.drawable.bluetooth_hud_button_default_bg_shape)
        } else if (light == 2) {
            this.requireView().findViewById<Button>(R.id.rb_light_soft).setBackgroundResource(if (enabled) R.drawable.bluetooth_hud_button_selection_bg_shape else R.drawable.bluetooth_hud_button_selected_bg_shape)
            this.requireView().findViewById<Button>(R.id.rb_light_soft).setTextColor(ContextCompat.getColor(this.context!!, R.color.white))
            this.requireView().findViewById<Button>(R.id.rb_light_normal).setTextColor(ContextCompat.getColor(this.context!!, if (enabled) R.color.color_333333 else R.color.color_999999))
            this.requireView().findViewById<Button>(R.id.rb_light_bright).setTextColor(ContextCompat.getColor(this.context!!, if (enabled) R.color.color_333333 else R.color.color_999999))
            this.requireView().findViewById<Button>(R.id.rb_light_normal).setBackgroundResource(R.drawable.bluetooth_hud_button_default_bg_shape)
            this.requireView().findViewById<Button>(R.id.rb_light_bright).setBackgroundResource(R.drawable.bluetooth_hud_button_default_bg_shape)
        }
    }

    /**
     * Writes the three speed corrections as "N%" labels, the format the stepper branches of
     * onClick parse back. When enabled, each stepper pair gets its icons from setSpeedIcons; when
     * not, all six icons get their plain drawables. The three titles and the version title are
     * dark when enabled and grey otherwise.
     */
    override fun setEnabledWithRgb(enabled: Boolean, speed: Int, lowSpeed: Int, highSpeed: Int) {
        if (enabled) {
            val imageViewReduce = this.requireView().findViewById<View>(R.id.speed_reduce) as ImageView
            val imageViewAdd = this.requireView().findViewById<View>(R.id.speed_add) as ImageView
            setSpeedIcons(imageViewReduce, imageViewAdd, speed)
            val imageViewReduce2 = this.requireView().findViewById<View>(R.id.low_speed_reduce) as ImageView
            val imageViewAdd2 = this.requireView().findViewById<View>(R.id.low_speed_add) as ImageView
            setSpeedIcons(imageViewReduce2, imageViewAdd2, lowSpeed)
            val imageViewReduce3 = this.requireView().findViewById<View>(R.id.high_speed_reduce) as ImageView
            val imageViewAdd3 = this.requireView().findViewById<View>(R.id.high_speed_add) as ImageView
            setSpeedIcons(imageViewReduce3, imageViewAdd3, highSpeed)
        } else {
            this.requireView().findViewById<MaterialImageView>(R.id.low_speed_reduce).setImageResource(R.drawable.ic_more_subtract_theme_day)
            this.requireView().findViewById<MaterialImageView>(R.id.low_speed_add).setImageResource(R.drawable.ic_more_add_theme_day_square)
            this.requireView().findViewById<MaterialImageView>(R.id.high_speed_reduce).setImageResource(R.drawable.ic_more_subtract_theme_day)
            this.requireView().findViewById<MaterialImageView>(R.id.high_speed_add).setImageResource(R.drawable.ic_more_add_theme_day_square)
            this.requireView().findViewById<MaterialImageView>(R.id.speed_reduce).setImageResource(R.drawable.ic_more_subtract_theme_day)
            this.requireView().findViewById<MaterialImageView>(R.id.speed_add).setImageResource(R.drawable.ic_more_add_theme_day_square)
        }
        (this.requireView().findViewById<View>(R.id.tv_speed) as TextView).text = speed.toString() + "%"
        (this.requireView().findViewById<View>(R.id.tv_low_speed) as TextView).text = lowSpeed.toString() + "%"
        (this.requireView().findViewById<View>(R.id.tv_high_speed) as TextView).text = highSpeed.toString() + "%"
        this.requireView().findViewById<TextView>(R.id.tvSpeedCorrectionTitle).setTextColor(ContextCompat.getColor(context!!, if (enabled) R.color.color_333333 else R.color.color_999999))
        this.requireView().findViewById<TextView>(R.id.tvLowSpeedCorrectionTitle).setTextColor(ContextCompat.getColor(context!!, if (enabled) R.color.color_333333 else R.color.color_999999))
        this.requireView().findViewById<TextView>(R.id.tvHighSpeedCorrectionTitle).setTextColor(ContextCompat.getColor(context!!, if (enabled) R.color.color_333333 else R.color.color_999999))
        this.requireView().findViewById<TextView>(R.id.title_rom_ver).setTextColor(ContextCompat.getColor(context!!, if (enabled) R.color.color_333333 else R.color.color_999999))
    }

    /**
     * Picks icons using the same limits as the steppers. At -8 or below the reduce icon is plain,
     * at 4 or above the add icon is plain, and in between both use the click drawables. Example:
     * -8 gives a plain reduce icon and a clickable add icon, while 0 makes both clickable.
     */
    private fun setSpeedIcons(reduceIv: ImageView, addIv: ImageView, level: Int) {
        when {
            level <= -8 -> {
                reduceIv.setImageResource(R.drawable.ic_more_subtract_theme_day)
                addIv.setImageResource(R.drawable.ic_more_add_click_theme_day)
            }
            level >= 4 -> {
                reduceIv.setImageResource(R.drawable.ic_more_subtract_click_theme_day)
                addIv.setImageResource(R.drawable.ic_more_add_theme_day_square)
            }
            else -> {
                reduceIv.setImageResource(R.drawable.ic_more_subtract_click_theme_day)
                addIv.setImageResource(R.drawable.ic_more_add_click_theme_day)
            }
        }
    }

    /**
     * Sets only the minimalist switch's state. Its tint and the enabled state of oil and water are
     * left to setEnabled and updateTintColors.
     */
    override fun setChecked(checked: Boolean) {
        requireView().findViewById<SwitchCompat>(R.id.switch_minimalist).isChecked = checked
    }

    /**
     * Drives the oil switch, forcing it on when the 1.30 check fails, so a false value only shows
     * when the check passes.
     */
    override fun setActive(checked: Boolean) {
        val isOldVersionNewer = BleHudRomManager.getInstance().isInstalledNewer("1.30")
        if (!isOldVersionNewer) {
            requireView().findViewById<SwitchCompat>(R.id.switch_oil).isChecked = true
        } else
            requireView().findViewById<SwitchCompat>(R.id.switch_oil).isChecked = checked
    }

    /**
     * Same rule as setActive, applied to the water switch.
     */
    override fun setSelected(checked: Boolean) {
        val isOldVersionNewer = BleHudRomManager.getInstance().isInstalledNewer("1.30")
        if (!isOldVersionNewer) {
            requireView().findViewById<SwitchCompat>(R.id.switch_water_temp).isChecked = true
        } else {
            requireView().findViewById<SwitchCompat>(R.id.switch_water_temp).isChecked = checked
        }
    }

    /**
     * Enables or disables all four switches, except that oil and water are left untouched while
     * the minimalist preference is on, so minimalist mode keeps them disabled. Only the minimalist
     * switch is retinted here.
     */
    override fun setEnabled(enabled: Boolean) {
        if (!BasePrefProvider.isBlehudMinimalistStyle(context)) {
            requireView().findViewById<View>(R.id.switch_oil).isEnabled = enabled
            requireView().findViewById<View>(R.id.switch_water_temp).isEnabled = enabled
        }
        // The minimalist and call switches always follow enabled, whatever the minimalist
        // preference says.
        requireView().findViewById<View>(R.id.switch_minimalist).isEnabled = enabled
        requireView().findViewById<View>(R.id.switch_call).isEnabled = enabled
        if (enabled) {
            val thumbColors = ContextCompat.getColorStateList(context!!, R.color.switch_thumb)
            val trackColors = ContextCompat.getColorStateList(context!!, R.color.switch_tracker)
            requireView().findViewById<SwitchCompat>(R.id.switch_minimalist).trackTintList = trackColors
            requireView().findViewById<SwitchCompat>(R.id.switch_minimalist).thumbTintList = thumbColors
        } else {
            val thumbColors = ContextCompat.getColorStateList(context!!, R.color.switch_thumb_disable)
            val trackColors = ContextCompat.getColorStateList(context!!, R.color.switch_tracker_disable)
            requireView().findViewById<SwitchCompat>(R.id.switch_minimalist).thumbTintList = thumbColors
            requireView().findViewById<SwitchCompat>(R.id.switch_minimalist).trackTintList = trackColors
        }
        // All four labels are darkened or greyed, including oil and water, even when their
        // switches were skipped above.
        if (enabled) {
            requireView().findViewById<TextView>(R.id.tv_water_temp).setTextColor(ContextCompat.getColor(context!!, R.color.color_333333))
            requireView().findViewById<TextView>(R.id.tv_oil).setTextColor(ContextCompat.getColor(context!!, R.color.color_333333))
            requireView().findViewById<TextView>(R.id.tv_minimalist).setTextColor(ContextCompat.getColor(context!!, R.color.color_333333))
            requireView().findViewById<TextView>(R.id.tv_title_call).setTextColor(ContextCompat.getColor(context!!, R.color.color_333333))

        } else {
            requireView().findViewById<TextView>(R.id.tv_water_temp).setTextColor(ContextCompat.getColor(context!!, R.color.color_999999))
            requireView().findViewById<TextView>(R.id.tv_oil).setTextColor(ContextCompat.getColor(context!!, R.color.color_999999))
            requireView().findViewById<TextView>(R.id.tv_minimalist).setTextColor(ContextCompat.getColor(context!!, R.color.color_999999))
            requireView().findViewById<TextView>(R.id.tv_title_call).setTextColor(ContextCompat.getColor(context!!, R.color.color_999999))

        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object
}
