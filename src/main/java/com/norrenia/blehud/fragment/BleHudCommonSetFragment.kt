/*
 * A settings screen for a bound Bluetooth HUD device that hands its work to a
 * BlueToothHudPresenter, casting mPresenter to that type throughout. The EXTRA_OPEN_FROM int from
 * the incoming bundle sets the presenter's device type, and each onResume asks the presenter to
 * show the current device. The view methods showDeviceInfo and setScanning then fill in the title,
 * name, image and guidance row. Clicks either close the activity, open an unbind action sheet, or
 * open the help URL and report it. onDestroyView clears the presenter's bindings.
 */
package com.norrenia.blehud.fragment

import android.content.Context
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import com.dorbevan.aibase.bean.BlueDeviceInfo
import com.dorbevan.aibase.common.Logger
import com.dorbevan.lanrovio.analytics.PeripheralReporter
import com.dorbevan.lanrovio.stack.NodeFragmentBundle
import com.dorbevan.lanrovio.ui.MaterialImageView
import com.dorbevan.lanrovio.ui.widget.ActionSheetDialog
import com.norrenia.blehud.BluetoothHudManager
import com.norrenia.blehud.R
import com.norrenia.blehud.activity.BleHudActivity
import com.norrenia.blehud.contract.BleDeviceContract
import com.norrenia.blehud.contract.BlueToothHudPresenter

/**
 * 数据接入方式
 * 接入方式|EXTRA_OPEN_FROM|int
 */
class BleHudCommonSetFragment : BaseBluetoothHudFragment(), View.OnClickListener, BleDeviceContract.BleDeviceView{
    companion object {
    }
    override fun setPresenter(presenter: BleDeviceContract.BleDevicePresenter?) {
    }
    /**
     * Builds the presenter with the attached activity as its Context.
     */
    override fun createPresenter(): BlueToothHudPresenter {
        return newBlueToothHudPresenter()
    }

    override fun onDeviceConnected() {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated without a parent, so the container's layout params are not applied. Marking the
        // root clickable makes it consume touches that would otherwise fall through to views
        // beneath it.
        val view = inflater!!.inflate(R.layout.fragment_common_ble_hud, null)
        view.isClickable = true;
        return view
    }

    override fun onBundleReceived(bundle: NodeFragmentBundle?) {
        super.onBundleReceived(bundle)
        Logger.log("BluetoothHudSetFragment", "deviceType:${bundle?.getInt("EXTRA_OPEN_FROM")}")
        // The device type is set only when a value comes back; a null bundle leaves the
        // presenter's type unchanged.
        val mDeviceType = bundle?.getInt("EXTRA_OPEN_FROM")
        if (mDeviceType != null) {
            (mPresenter as BlueToothHudPresenter).setDeviceType(mDeviceType!!)
        }

    }

    /**
     * Runs on every return to the foreground, so the device display is refreshed each time, not
     * only once.
     */
    override fun onResume() {
        super.onResume()
        (mPresenter as BlueToothHudPresenter).showCurrentDevice()
    }

    /**
     * All three targets share this fragment as listener; onClick tells them apart by view id.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<MaterialImageView>(R.id.iv_bluetooth_hud_action).setOnClickListener(this)
        requireView().findViewById<MaterialImageView>(R.id.iv_back).setOnClickListener(this)
        requireView().findViewById<ConstraintLayout>(R.id.itemUsingGuidance).setOnClickListener(this)
    }

    /**
     * A null deviceInfo leaves every view as it was. The image is replaced only for a non-empty
     * bigIconUrl. The guidance row is only ever hidden here, never made visible again.
     */
    override fun showDeviceInfo(deviceInfo: BlueDeviceInfo?) {
        deviceInfo?.let {
            setTitle(deviceInfo.deviceName)
            setDeviceName(deviceInfo.bleName)
            if (it.getBigIconUrl().length > 0) {
                requireView().findViewById<SimpleDraweeView>(R.id.connect_device_img).setImageURI(deviceInfo.bigIconUrl)
            }
            if (deviceInfo.helpUrl.length == 0) {
                requireView().findViewById<ConstraintLayout>(R.id.itemUsingGuidance).visibility = View.GONE
            }
        }
    }

    private fun setTitle(title: String) {
        val iv_bluetooth_hud_title = requireView().findViewById<TextView>(R.id.iv_bluetooth_hud_title)
        iv_bluetooth_hud_title.text = title
    }

    protected fun newBlueToothHudPresenter(): BlueToothHudPresenter {
        return BlueToothHudPresenter(attachActivity as Context)
    }

    /**
     * Both views must be found before either visibility changes, so a missing view leaves both
     * untouched. The "Scanning..." text is written only when enabling; disabling swaps the image
     * back to the status row.
     */
    override fun setScanning(enable: Boolean) {
        if (enable) {
            if (view?.findViewById<LinearLayout>(R.id.connect_status_show) != null
                    && view?.findViewById<SimpleDraweeView>(R.id.connect_device_img) != null) {
                view?.findViewById<SimpleDraweeView>(R.id.connect_device_img)!!.visibility = View.VISIBLE
                view?.findViewById<LinearLayout>(R.id.connect_status_show)!!.visibility = View.GONE
            }
            view?.findViewById<TextView>(R.id.tv_connecting)?.text = "扫描中..."
        } else {
            if (view?.findViewById<LinearLayout>(R.id.connect_status_show) != null
                    && view?.findViewById<SimpleDraweeView>(R.id.connect_device_img) != null) {
                view?.findViewById<SimpleDraweeView>(R.id.connect_device_img)!!.visibility = View.GONE
                view?.findViewById<LinearLayout>(R.id.connect_status_show)!!.visibility = View.VISIBLE
            }
        }
    }

    override fun setInputText(inputText: String?) {
    }

    override fun setOutputText(outputText: String?) {

    }

    private fun setDeviceName(name: String?) {
        val tvDeviceName = requireView().findViewById<TextView>(R.id.tv_device_name)
        tvDeviceName.text = name
    }

    /**
     * A null view gives a null id, which matches no branch and does nothing.
     */
    override fun onClick(v: View?) {
        val id = v?.id
        if (id == R.id.iv_back) {
            if (attachActivity != null)
                attachActivity?.finish()
        } else if (id == R.id.iv_bluetooth_hud_action) {
            showUnbindDialog()
        } else if (id == R.id.itemUsingGuidance) {
            // The help URL is checked again here because the row stays clickable until
            // showDeviceInfo hides it. The report passes 2 and the HUD device type converted to
            // Int.
            if ((mPresenter as BlueToothHudPresenter).localBlueDevice.helpUrl.isNotEmpty()) {
                (activity as BleHudActivity).openUrl((mPresenter as BlueToothHudPresenter).localBlueDevice.helpUrl)
                PeripheralReporter.reportBindSource(context, 2, BluetoothHudManager.getDeviceType().toInt())
            }
        }
    }

    /**
     * Bindings are cleared together with the view, so they do not outlive the inflated layout.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        (mPresenter as BlueToothHudPresenter).clearBindings()
    }

    /**
     * 显示解绑设备按钮
     */
    private fun showUnbindDialog() {
        Logger.log("BleHudCommonSetFragment", "unbindDevDialog()")
        // The sheet can be cancelled with Back but not by touching outside it. Its single red item
        // hands the actual unbinding to the presenter's own showUnbindDialog.
        ActionSheetDialog(context)
                .builder()
                .setTitle(R.string.bt_fota_newver_dialog_cacel, true)
                .setCancelable(true)
                .setCanceledOnTouchOutside(false)
                .addSheetItem(context?.resources!!.getString(R.string.remove_dev), ActionSheetDialog.SheetItemColor.Red,
                        false,
                        object : ActionSheetDialog.OnItemClickListener {
                            override fun onClick(which: Int) {
                                (mPresenter as BlueToothHudPresenter).showUnbindDialog()
                            }

                        }).show()
    }
}
