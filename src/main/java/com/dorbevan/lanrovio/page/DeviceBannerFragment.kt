/*
 * Shows a banner of the currently connected devices. Each device name opens that device through
 * the DeviceLauncher presenter, and an add control starts the add-device flow. The listener is
 * registered with DeviceStateManager in onStart and removed in onStop, so state changes only
 * rebuild the banner while the fragment is started. onResume and onStateChanged follow the same
 * path: collect the connected devices, rebuild the banner rows, then set the add controls.
 */
package com.dorbevan.lanrovio.page

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.ToastUtils
import com.dorbevan.aibase.bean.BaseDeviceInfo
import com.dorbevan.aibase.common.Logger
import com.dorbevan.aibase.data.mmkv.UserInfoManager
import com.dorbevan.btmodule.manager.impl.DeviceStateManager
import com.dorbevan.btmodule.manager.impl.DeviceStateManager.DeviceState
import com.dorbevan.btmodule.util.HudDeviceHolder
import com.dorbevan.lanrovio.R
import com.dorbevan.lanrovio.base.BasePresenter
import com.dorbevan.lanrovio.presenter.DeviceLauncher
import com.dorbevan.lanrovio.stack.BasePresenterFragment
import com.dorbevan.device.manager.DeviceManager

class DeviceBannerFragment() : BasePresenterFragment<Any, BasePresenter<Any>>(), View.OnClickListener,
    DeviceStateManager.StateListener {

    /**
     * This depends on renderDeviceBanner tagging each name view with its BaseDeviceInfo. The cast
     * to DeviceLauncher holds because createPresenter builds one.
     */
    private val itemClickListener : View.OnClickListener = object : View.OnClickListener{
        override fun onClick(v: View) {
            val devInfo = v.tag as BaseDeviceInfo
            (presenter as DeviceLauncher).openDevice(devInfo)
        }
    }

    override fun onStart() {
        super.onStart()
        DeviceStateManager.getInstance().registerListener(this)
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return LayoutInflater.from(requireContext()).inflate(R.layout.fragment_devbanner, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Both the text and the head icon are routed to this fragment's onClick.
        view!!.findViewById<TextView>(R.id.addDev).setOnClickListener(this@DeviceBannerFragment)
        view!!.findViewById<ImageView>(R.id.headDeviceIcon).setOnClickListener(this@DeviceBannerFragment)
    }

    override fun createPresenter(): BasePresenter<Any>? {
        return newDeviceLauncher()
    }

    override fun onStateRefreshed() {
    }


    protected fun newDeviceLauncher(): DeviceLauncher? {
        val context: Context = requireContext()
        return DeviceLauncher(context)
    }

    /**
     * newState is not read; the whole connected list is rebuilt from the managers on every change.
     */
    override fun onStateChanged(newState: DeviceState) {
        val devInfos = getConnectedDevices()
        renderDeviceBanner(devInfos)
        updateAddButton(devInfos)
    }

    override fun onResume() {
        super.onResume()
        val devInfos = getConnectedDevices()
        renderDeviceBanner(devInfos)
        updateAddButton(devInfos)
    }

    /**
     * The banner is cleared and rebuilt each time. reverse() changes the caller's list in place,
     * and updateAddButton then receives that reversed list. For example, connected [A, B, HUD] is
     * shown as HUD, B, A.
     */
    private fun renderDeviceBanner(devInfos: MutableList<DeviceState>){

        view!!.findViewById<LinearLayout>(R.id.llBanner).removeAllViews()
        if(devInfos.size>0){
            devInfos.reverse()
            devInfos.withIndex().forEach { (i:Int,deviceState:DeviceState) ->
                val inflView = LayoutInflater.from(activity).inflate(R.layout.item_device_banner, null)
                val deviceItemName = inflView.findViewById<TextView>(R.id.deviceItemName)
                val itemDivider = inflView.findViewById<View>(R.id.itemDivider)
                // The first row makes the head icon visible; updateAddButton then sets its image.
                if(i==0){
                    val headDeviceIcon = view!!.findViewById<ImageView>(R.id.headDeviceIcon)
                    headDeviceIcon.setVisibility(View.VISIBLE)
                }
                // Only the last row loses its divider. With three devices, indices 0 and 1 keep a
                // divider and index 2 does not.
                if (devInfos!!.size==1 || i==devInfos!!.size-1){
                    itemDivider.setVisibility(View.GONE)
                }
                deviceItemName.setText(deviceState.deviceInfo.abbreviation)

                deviceItemName.setTag(deviceState.deviceInfo)
                deviceItemName.setOnClickListener(itemClickListener)
                view!!.findViewById<LinearLayout>(R.id.llBanner).addView(inflView)
            }
        }
    }

    /**
     * Both callers run this after renderDeviceBanner. With devices present, the add text is hidden
     * and the head icon (already made visible) gets the add image. With none, the text shows and
     * the icon is hidden.
     */
    private fun updateAddButton(devInfos: MutableList<DeviceState>) {
        if(devInfos.size>0){
            view!!.findViewById<TextView>(R.id.addDev).setVisibility(View.GONE)
            view!!.findViewById<ImageView>(R.id.headDeviceIcon).setImageResource(R.mipmap.ic_navi_add_normal)
        }else{
            view!!.findViewById<TextView>(R.id.addDev).setVisibility(View.VISIBLE)
            view!!.findViewById<ImageView>(R.id.headDeviceIcon).setVisibility(View.GONE)
        }
    }

    /**
     * The HUD device info is appended after the bound devices and converted to states. Only
     * CONNECTED entries are kept, in their original order, while every entry is logged. A
     * connected HUD is therefore last here and first once reversed.
     */
    private fun getConnectedDevices(): ArrayList<DeviceState> {
        val manager = DeviceManager.getInstance()
        val list: ArrayList<BaseDeviceInfo> = manager.boundDevices
        list.add(HudDeviceHolder.getHudDeviceInfo())
        val deviceStates: List<DeviceState> = DeviceStateManager.getInstance().toDeviceStates(list)

        val connectedDevices = ArrayList<DeviceState>()
        for (devInfo in deviceStates) {
            if (devInfo.state == DeviceState.State.CONNECTED) {
                connectedDevices.add(devInfo)
            }
            Logger.i("DeviceBannerFragment", "getConnectedDevices devInfo:$devInfo")
        }
        return connectedDevices
    }


    override fun onClick(v: View?) {
        when(v?.id){
            // Adding a device requires UserInfoManager to be ready. Otherwise a short toast is
            // shown and the presenter is not called.
            com.dorbevan.lite.R.id.headDeviceIcon,com.dorbevan.lite.R.id.addDev->{
                Logger.i("DeviceBannerFragment", "clAddDev")
                val mSettings = UserInfoManager.getInstance()
                if (mSettings.isReady()) {
                    (presenter as DeviceLauncher).openAddDevice()
                } else {
                    ToastUtils.showShort("请先登录")
                }
            }
        }
    }

    /**
     * Unregistering here pairs with the registration in onStart, so no callbacks reach this
     * fragment after it stops.
     */
    override fun onStop() {
        super.onStop()
        DeviceStateManager.getInstance().unregisterListener(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object

}
