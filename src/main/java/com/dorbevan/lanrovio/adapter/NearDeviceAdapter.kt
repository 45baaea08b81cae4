/*
 * Shows nearby Bluetooth devices in a RecyclerView, one cell per device, each a quarter of the
 * screen wide, with the device name and an icon picked by matching parts of the name against
 * stored device templates. setData swaps in the list and redraws all rows. createDeviceViewHolder
 * refreshes the generic HUD entries and the cell width before each holder is built, and bindDevice
 * and the holder's init read both. A tap looks up the device at the holder's current position and
 * hands it to the listener given to setListener.
 */
package com.dorbevan.lanrovio.adapter

import android.bluetooth.BluetoothDevice
import android.content.Context
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import com.dorbevan.aibase.bean.BaseDeviceInfo
import com.dorbevan.aibase.bean.EquipModel
import com.dorbevan.aibase.common.Logger
import com.dorbevan.aibase.phone.DisplayUtils
import com.dorbevan.basepref.BasePrefProvider
import com.dorbevan.btmodule.manager.impl.BluetoothConnectManager
import com.dorbevan.lanrovio.R
import com.dorbevan.lanrovio.StartupTaskRunner
import com.dorbevan.lanrovio.utils.FrescoUtils

class NearDeviceAdapter(private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        private const val TAG = "NearDeviceAdapter"
    }

    /**
     * Replaced only through setData; both bindDevice and the click handler index into it.
     */
    var devices: List<BluetoothDevice> = ArrayList()
        private set

    private var listener: OnDeviceClickListener? = null
    private var itemWidth: Int = 0
    /**
     * Narrowed by filterCommonDevices into commonHudDevices, which the fallback branch of
     * bindDevice searches.
     */
    private var deviceInfos = BluetoothConnectManager.getInstance().connectedDevices
    private var commonHudDevices: List<BaseDeviceInfo>? = null

    /**
     * Templates are loaded once, when the adapter is built; if one is null, its branch leaves the
     * icon path empty and the placeholder is shown.
     */
    private var hud1Info = BasePrefProvider.loadDeviceTemplate(StartupTaskRunner.getApplication(), EquipModel.BLUE_HUD)
    private var hud1sInfo = BasePrefProvider.loadDeviceTemplate(StartupTaskRunner.getApplication(), EquipModel.BLUE_HUD_TWO)
    private var btHud2Info = BasePrefProvider.loadDeviceTemplate(StartupTaskRunner.getApplication(), EquipModel.BLUE_HUD_BT2)
    private var obdInfo = BasePrefProvider.loadDeviceTemplate(StartupTaskRunner.getApplication(), EquipModel.DEVICE_OBD)
    private var meebotInfo = BasePrefProvider.loadDeviceTemplate(StartupTaskRunner.getApplication(), EquipModel.MEEBOT_ONE)

    override fun onCreateViewHolder(parent: ViewGroup, position: Int): RecyclerView.ViewHolder {
        return createDeviceViewHolder(parent, position)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindDevice(holder as DeviceViewHolder, position)
    }

    /**
     * If deviceInfos is null the result is null too, and the fallback branch in bindDevice then
     * matches nothing.
     */
    private fun filterCommonDevices(){
        commonHudDevices = deviceInfos?.filter {
            it.equipModel == EquipModel.COMMON_BLUE_HUD
        }
    }

    fun createDeviceViewHolder(parent: ViewGroup, position: Int): DeviceViewHolder {
        Logger.i(TAG, "onCreateViewHolder")
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_nearby_device, parent, false)
        filterCommonDevices()
        // Must be set before the holder is built, because the holder's init reads it; e.g. a 1080
        // px wide screen gives 270 px cells.
        itemWidth = DisplayUtils.getScreenWidth(context) / 4
        return DeviceViewHolder(view)
    }

    fun bindDevice(holder: DeviceViewHolder, position: Int) {
        val device = devices[position]
        if (device != null && device.name != null) {
            var name = device.name
            holder.nameView!!.text = name
            var deviceIconPath = ""
            // "C2-BT1S" is checked before "C2-BT1" because any name holding the first also holds
            // the second and would otherwise get the hud1 icon.
            if (name.contains("C2-BT1S")) {
                hud1sInfo?.apply {
                    // The big icon is preferred, and the small one is used only when the big URL
                    // is empty; if both are empty the path stays empty and the placeholder is
                    // used.
                    if (bigIconUrl.isNotEmpty())
                        deviceIconPath = bigIconUrl
                    else if (smallIconUrl.isNotEmpty())
                        deviceIconPath = smallIconUrl
                }
            } else if (name.contains("C2-BT1") || name.contains("CMTHUD")) {
                hud1Info?.apply {
                    if (bigIconUrl.isNotEmpty())
                        deviceIconPath = bigIconUrl
                    else if (smallIconUrl.isNotEmpty())
                        deviceIconPath = smallIconUrl
                }
            } else if (name.contains("C2-BT2")) {
                btHud2Info?.apply {
                    if (bigIconUrl.isNotEmpty())
                        deviceIconPath = bigIconUrl
                    else if (smallIconUrl.isNotEmpty())
                        deviceIconPath = smallIconUrl
                }
            } else if (name.contains("W1")) {    // W1设备特殊处理
                // Uses a bundled drawable and returns early, skipping the image load at the end of
                // the method.
                holder?.iconView?.setImageResource(R.drawable.whud_icon)
                return
            }else if (name.contains("Meebot")) {
                meebotInfo?.apply {
                    if (bigIconUrl.isNotEmpty())
                        deviceIconPath = bigIconUrl
                    else if (smallIconUrl.isNotEmpty())
                        deviceIconPath = smallIconUrl
                }
            } else if (isHonDevice(name)) { // OBD设备
                obdInfo?.apply {
                    if (bigIconUrl.isNotEmpty())
                        deviceIconPath = bigIconUrl
                    else if (smallIconUrl.isNotEmpty())
                        deviceIconPath = smallIconUrl
                }
            } else {
                // The loop never breaks, so if several entries' names occur in the device name,
                // the last match with a non-empty URL wins.
                commonHudDevices?.let {
                    for (entity in it) {
                        if (name != null && entity.deviceName != null) {
                            if (name.contains(entity.deviceName)) {
                                if (entity.bigIconUrl.isNotEmpty())
                                    deviceIconPath = entity.bigIconUrl
                                else if (entity.smallIconUrl.isNotEmpty())
                                    deviceIconPath = entity.smallIconUrl
                            }
                        }
                    }
                }
            }
            // An empty path means no branch found a usable URL.
            if (deviceIconPath.isNotEmpty())
                FrescoUtils.loadImage(TAG, deviceIconPath, holder?.iconView)
            else {
                holder?.iconView?.setActualImageResource(R.drawable.place_holder)
            }
        }

    }

    /**
     * True for names that start with "HON" and have at most 13 characters, e.g. "HON1234567890"
     * (13 characters) is true and a 14-character name is false.
     */
    private fun isHonDevice(name: String?): Boolean {
        return if(name!=null){
                name.startsWith("HON")&&name.length <= 13
            } else {
                false
            }
    }

    /**
     * Stores the caller's list itself and redraws every row, since there is no per-item diff.
     */
    fun setData(data: List<BluetoothDevice>) {
        Logger.i(TAG, "setData size" + data.size)
        devices = data
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return devices.size
    }

    inner class DeviceViewHolder(view: View?) : RecyclerView.ViewHolder(view!!) {
        val nameView: TextView?
        val iconView: SimpleDraweeView?
        private val itemLayout: ConstraintLayout?

        init {
            // itemWidth was set just before this holder was built, in createDeviceViewHolder.
            if (view != null) view.layoutParams?.width = itemWidth
            nameView = view?.findViewById<TextView>(R.id.devName)
            iconView = view?.findViewById<SimpleDraweeView>(R.id.devIcon)
            itemLayout = view?.findViewById<ConstraintLayout>(R.id.nearbyDevItem)
            itemLayout?.setOnClickListener {
                Logger.i(TAG, "position: " + adapterPosition)
                // adapterPosition can be -1 while the holder is detached or waiting for layout.
                // The range check skips the click then, and also when setData has shortened the
                // list.
                val position = adapterPosition
                if (listener != null && position >= 0 && position < devices.size) {
                    val device = devices[position]
                    if (device != null)
                        listener!!.onClick(device)
                }
            }
        }
    }

    fun setListener(listener: OnDeviceClickListener?) {
        this.listener = listener
    }

    interface OnDeviceClickListener {
        fun onClick(device: BluetoothDevice)
    }

    /**
     * Each position gets its own view type, so holders are never shared across positions. This
     * also means the second argument of onCreateViewHolder, named position, really does hold the
     * position.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

}
