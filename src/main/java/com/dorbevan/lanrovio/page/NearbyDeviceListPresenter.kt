/*
 * Collects nearby Bluetooth devices for a scan screen, keeping only devices whose names match
 * those of already connected devices or the HON naming rule. onViewAttached registers this
 * presenter for scan results, arms a 60-second timeout and builds the name filters; scan callbacks
 * then fill foundDevices and displayedDevices and report them to the view. A main-looper Handler
 * drives the timed steps: message 10 stops scanning when nothing matched in time, and message 12
 * restarts discovery after an error. release undoes the registrations and must come after
 * onViewAttached.
 */
package com.dorbevan.lanrovio.page

import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.location.LocationManager
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.util.Log
import com.dorbevan.aibase.bean.BlueDeviceInfo
import com.dorbevan.aibase.bean.EquipModel
import com.dorbevan.aibase.common.Logger
import com.dorbevan.btcore.discover.DiscoverManager
import com.dorbevan.btmodule.manager.BluetoothManagerCallbacks
import com.dorbevan.btmodule.manager.impl.BluetoothConnectManager
import com.dorbevan.lanrovio.base.BasePresenter
import com.dorbevan.lanrovio.contract.BluetoothScanContract
import java.lang.ref.WeakReference

class NearbyDeviceListPresenter(context: Context) : BasePresenter<BluetoothScanContract.ScanCallback>(), Handler.Callback, BluetoothManagerCallbacks.ModuleListener,
        BluetoothScanContract.ScanView {

    private val context: Context
    /**
     * displayedDevices is what the view is given; foundDevices records matched devices so each is
     * handled once.
     */
    private var displayedDevices: MutableList<BluetoothDevice>
    private var foundDevices: MutableList<BluetoothDevice>
    /**
     * With the main looper and this as callback, delayed messages and posted runnables run on the
     * UI thread.
     */
    private val handler8: Handler = Handler(Looper.getMainLooper(), this)
    private var filterNames: MutableList<String> = ArrayList()
    /**
     * Makes sure the timeout is removed only once per scan; onDisconnected resets it.
     */
    private var timeoutCancelled: Boolean = false
    private var gpsReceiver: GpsReceiver? = null

    init {
        this.context = context
        foundDevices = ArrayList()
        displayedDevices = ArrayList()
    }

    /**
     * Returns the live list, not a copy; onError replaces the list, so a reference taken earlier
     * keeps pointing to the old list.
     */
    fun getDisplayedDevices(): List<BluetoothDevice> {
        return this.displayedDevices
    }

    fun getFoundDevices(): List<BluetoothDevice> {
        return this.foundDevices
    }

    override fun onViewAttached() {
        // A static weak reference lets GpsReceiver reach the view without keeping it alive.
        viewRef = WeakReference<BluetoothScanContract.ScanCallback>(view)
        BluetoothConnectManager.getInstance().registerScanResultCallback(this)
        handler8.sendEmptyMessageDelayed(10, 60000)
        val devices = BluetoothConnectManager.getInstance().connectedDevices
        if (devices != null) {
            for (baseDeviceInfo in devices) {
                if (baseDeviceInfo is BlueDeviceInfo) {
                    val deviceInfo: BlueDeviceInfo = baseDeviceInfo
                    var filter: String? = deviceInfo.bleName
                    // A BLUE_HUD device adds two filters, C2-BT1 and CMTHUD; any other device adds
                    // its bleName, and is skipped when that name is null or empty.
                    if (deviceInfo.equipModel == EquipModel.BLUE_HUD) {
                        filterNames.add("C2-BT1")
                        filter = "CMTHUD"
                    } else if (filter == null || "" == filter) {
                        continue
                    }
                    filterNames.add(filter)
                }
            }
        }
        val gpsIntentFilter = IntentFilter()
        gpsIntentFilter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION)
        gpsReceiver = GpsReceiver()
        context.registerReceiver(gpsReceiver, gpsIntentFilter)
        handler8.sendEmptyMessageDelayed(11, 5000)
    }

    override fun onViewDetached() {
    }

    override fun onError() {
        // Copies, so the displayed list matches everything found so far.
        displayedDevices = foundDevices.toMutableList()
        handler8.post(Runnable {
            this@NearbyDeviceListPresenter.view?.onDevicesFound(this@NearbyDeviceListPresenter.getDisplayedDevices(), false)
        })
        // Removing before sending keeps a single pending restart: errors at 0 s and 4 s give one
        // restart at 14 s.
        handler8.removeMessages(12)
        handler8.sendEmptyMessageDelayed(12, 10000)
    }

    override fun onDiscoveryStarted() {
        view?.onScanStateChanged(true)
        // Each discovery start arms another 60-second timeout.
        handler8.sendEmptyMessageDelayed(10, 60000)
    }

    override fun onDiscoveryEnded() {
    }

    override fun onDeviceDisconnected(device: BluetoothDevice?) {
    }

    /**
     * Clears the lists and the timeout flag, so the next scan starts fresh.
     */
    override fun onDisconnected() {
        view?.onScanStateChanged(false)
        foundDevices.clear()
        displayedDevices.clear()
        timeoutCancelled = false
        view?.stopScanning()
    }

    override fun onModuleReady() {
        // Clearing foundDevices lets devices be matched again, while the displayed list is
        // reported unchanged.
        foundDevices.clear()
        handler8.post(Runnable {
            this@NearbyDeviceListPresenter.view?.onDevicesFound(this@NearbyDeviceListPresenter.getDisplayedDevices(), false)
        })
    }

    override fun onStateChanged(state: Int) {
    }

    override fun onDeviceConnected(device: BluetoothDevice?) {
        val name = device?.name.toString()
        val bleDeviceInfo = BluetoothConnectManager.getInstance().connectedDevices
        if (bleDeviceInfo != null && device != null && !TextUtils.isEmpty(name)) {
            if (!TextUtils.isEmpty(name) && name.startsWith("Meebot")) {
                return
            }
            var disPlay = false
            for (filterName in filterNames) {
                // Substring match: with filter CMTHUD, a device named CMTHUD-01 is shown.
                if (name.contains(filterName)) {
                    disPlay = true
                    break
                }
            }
            // foundDevices blocks duplicates, so a device is reported once, with true marking an
            // incremental update.
            if (!foundDevices.contains(device) && (disPlay || isHonDevice(name))) {
                foundDevices.add(device)
                if (!displayedDevices.contains(device)) {
                    displayedDevices.add(device)
                    view?.onDevicesFound(displayedDevices, true)
                    Log.d("NearbyDevicePresenter", "onDeviceUpdate device" + name)
                }
                // The first matching device cancels the 60-second stop, so scanning continues.
                if (!timeoutCancelled) {
                    handler8.removeMessages(10)
                    timeoutCancelled = true
                }
            }
        }
    }

    /**
     * Case-sensitive prefix plus length cap: HON1234 (7 characters) passes, while HONDEVICE12345
     * (14 characters) fails.
     */
    private fun isHonDevice(s: String?): Boolean {
        return if (s != null && s.startsWith("HON", false) && s.length <= 13) {
            true
        } else {
            false
        }
    }

    // 10: no matching device within the timeout, 12: restart the scan
    override fun handleMessage(msg: Message): Boolean {
        if (msg != null && msg.what == 10) {
            view?.stopScanning()
        } else if (msg != null && msg.what == 12) {
            Logger.d("NearbyDevicePresenter", "restart scan after discovery finish")
            startDiscovery()
        }
        // Returning false lets the Handler's own handleMessage run too, which does nothing for a
        // plain Handler.
        return false
    }

    fun startDiscovery() {
        // Uses this presenter as the scan listener for DiscoverManager.
        DiscoverManager.getInstance().startLeScan(this, 5000, 1000, 5000)
    }

    fun stopDiscovery() {
        DiscoverManager.getInstance().stopDiscovery(this)
    }

    /**
     * Unregistering a receiver that was never registered throws, so this must follow
     * onViewAttached.
     */
    fun release() {
        viewRef?.clear()
        BluetoothConnectManager.getInstance().unregisterScanResultCallback(this)
        context.unregisterReceiver(gpsReceiver)
        handler8.removeCallbacksAndMessages(null)
    }

    /**
     * A nested, not inner, class, so it reaches the view only through the companion's static
     * reference.
     */
    open class GpsReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action == LocationManager.PROVIDERS_CHANGED_ACTION) {
                NearbyDeviceListPresenter.getViewRef()?.get()?.onScanFinished()
            }
        }
    }

    companion object {
        private var viewRef: WeakReference<BluetoothScanContract.ScanCallback>? = null

        fun getViewRef(): WeakReference<BluetoothScanContract.ScanCallback>? {
            return viewRef
        }
    }
}
