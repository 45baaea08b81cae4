/*
 * Coordinates repeating classic Bluetooth discovery and BLE scanning for several requesters
 * through one shared list of weakly held requester objects. A start call registers the requester,
 * records the interval settings and posts a delayed start on the main-thread handler. That start
 * launches the scan and schedules a ScanTask on TaskScheduler; the task restarts the scan when it
 * fires and schedules its successor with a longer delay. Stop calls remove the requester and purge
 * collected ones, and they cancel the timer and the running scan only when the list is empty.
 * Classic and LE scans use separate timer tags but share the interval fields and the requester
 * list.
 */
package com.dorbevan.btcore.discover;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.common.TaskScheduler;
import com.dorbevan.btcore.discover.receiver.ClassicBtDiscoverReceiver;
import com.dorbevan.btcore.discover.receiver.DiscoverListener;
import com.dorbevan.btcore.scanner.LeScanner;
import com.dorbevan.btcore.scanner.LeScannerFactory;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.List;
import java.util.TimerTask;
import java.util.Vector;

public class DiscoverManager {

    private static volatile DiscoverManager instance = null;

    /**
     * Base delay, growth per restart and cap, in milliseconds. Both scan kinds share them, so the
     * latest start call or setIntervals wins, and running ScanTasks read the step and cap again on
     * every run.
     */
    private int millisecondInterval;
    private int stepMillisecond;
    private int maxInterval;

    private BluetoothAdapter bluetoothAdapter;
    private ClassicBtDiscoverReceiver classicReceiver;
    private DiscoverListener leCallback;
    private LeScanner leScanner;
    private Context context;
    /**
     * Requesters of both scan kinds, matched by equals. A requester still registered for either
     * kind keeps both stop methods from stopping anything. Weak references let a requester
     * collected without calling stop be dropped by removeClearedRefs.
     */
    private Vector<WeakReference<Object>> discoveryRefs = new Vector<>();

    /**
     * Pending delayed starts for both scan kinds share this handler; each kind posts with its own
     * timer tag as token, so clearing one kind leaves the other's queued start in place.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Each tag serves both as the TaskScheduler task name and as the handler token, keeping the LE
     * and classic timers apart.
     */
    private final String leScanTimerTag="TAG_SCAN_TIMER_LE";
    private final String scanTimerTag="TAG_SCAN_TIMER";

    private DiscoverManager() {
        if (bluetoothAdapter == null) {
            // getDefaultAdapter returns null on hardware without Bluetooth; the stop, cancel and
            // isDiscovering paths guard for that, and ScanTask retries the lookup.
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        }
    }

    public static DiscoverManager getInstance() {
        // Double-checked locking on the volatile field creates one instance, and no thread sees it
        // half built.
        if (instance == null) {
            synchronized (DiscoverManager.class) {
                if (instance == null) {
                    instance = new DiscoverManager();
                }
            }
        }
        return instance;
    }


    /**
     * The receiver is created and registered only on the first call, so callbacks passed in later
     * calls are ignored; every call still replaces the stored context.
     */
    public void registerClassicReceiver(Context context, ClassicBtDiscoverReceiver.DiscoverCallback callback) {
        if (null == classicReceiver) {
            classicReceiver = new ClassicBtDiscoverReceiver(callback);
            context.registerReceiver(classicReceiver, classicReceiver.createIntentFilter());
        }
        this.context = context;
    }

    /**
     * Replacing the listener later still redirects found devices, because the scanner callbacks
     * read leCallback when each event arrives.
     */
    public void setLeListener(Context context, DiscoverListener callback) {
        this.leCallback = callback;
        this.context = context;
    }

    /**
     * obj must not be null, since equals is called on it; it is registered once however often it
     * starts. The callback hears each start result, and the first restart timer fires
     * millisecondInterval after the start.
     */
    public void startDiscovery(Object obj, int millisecondInterval, int stepMillisecond, int maxInterval, DiscoverCallback callback) {
        boolean isExist = false;
        for (WeakReference<Object> reference : discoveryRefs) {
            Object tempObj = reference.get();
            // A cleared reference yields null here, which never equals obj.
            if (obj.equals(tempObj)) {
                isExist = true;
                break;
            }
        }

        if (isExist == false) {
            discoveryRefs.add(new WeakReference<Object>(obj));
            Logger.d("DiscoverManager", "addDiscoveryRef, refCnt=" + discoveryRefs.size() + ", obj:" + obj);
        }

        this.millisecondInterval = millisecondInterval;
        this.stepMillisecond = stepMillisecond;
        this.maxInterval = maxInterval;

        // The delay stays 0 unless a discovery must be cancelled first, so an idle adapter starts
        // on the next main-loop pass.
        int sleepTime = 0;
        if (null != bluetoothAdapter && bluetoothAdapter.isDiscovering()) {
            Logger.d("DiscoverManager", "cancelDiscovery, ret=" + bluetoothAdapter.cancelDiscovery());
            sleepTime = 1000;//cancelDiscovery后等待1000ms再重新扫描
        }

        // Dropping a queued start first means repeated calls within the delay launch only one
        // discovery.
        handler.removeCallbacksAndMessages(scanTimerTag);
        // The lambda reads millisecondInterval when it runs, so a start call or setIntervals in
        // the meantime changes the first timer delay.
        handler.postAtTime(() -> {
            boolean btEnable = bluetoothAdapter.isEnabled();
            boolean isStart = bluetoothAdapter.startDiscovery();
            Logger.d("DiscoverManager", "startDiscovery, btEnable=" + btEnable + ", ret=" + isStart + " ,refCnt:" + discoveryRefs.size());

            if (callback != null) {
                callback.onDiscoverStatus(btEnable, isStart, this.millisecondInterval);
            }

            // Cancelling before scheduling keeps a single classic timer chain when discovery is
            // restarted while a timer is pending.
            TaskScheduler.getInstance().cancel(scanTimerTag);
            TaskScheduler.getInstance().schedule(new ScanTask(this.millisecondInterval, callback), scanTimerTag, this.millisecondInterval);
        }, scanTimerTag, SystemClock.uptimeMillis() + sleepTime);
    }

    /**
     * Returns false whenever another requester remains or the adapter is missing, and true only if
     * cancelDiscovery succeeded.
     */
    public boolean stopDiscovery(Object obj) {
        for (WeakReference<Object> reference : discoveryRefs) {
            Object tempObj = reference.get();
            if (obj.equals(tempObj)) {
                // Breaking right after remove stops iterating a list that just changed, which
                // would otherwise throw ConcurrentModificationException.
                discoveryRefs.remove(reference);
                Logger.d("DiscoverManager", "rmDiscoveryRef, refCnt=" + discoveryRefs.size() + ", obj:" + obj);
                break;
            }
        }

        // Purging before counting stops collected requesters from holding the scan open.
        removeClearedRefs();
        boolean isStop = false;
        if (null != bluetoothAdapter) {
            String msg = "";
            if (discoveryRefs.size() > 0) {
                msg = "ignore stopDiscovery , left refCnt=" + discoveryRefs.size() + " > 0";
            } else {
                TaskScheduler.getInstance().cancel(scanTimerTag);
                isStop = bluetoothAdapter.cancelDiscovery();
                msg = "stopDiscovery ret=" + isStop + " ,refCnt:" + discoveryRefs.size();
            }
            Logger.d("DiscoverManager", msg);
        }

        return isStop;
    }

    /* true：首次扫描20s，间隔每次增加40s，最长240s
       false：首次扫描20s，间隔每次增加20s，最长120s
     */
    public void setIntervals(boolean isAppFirstScan){
        // The next start call overwrites these with its own parameters; until then, running
        // ScanTasks pick up the new step and cap on their next run.
        if(isAppFirstScan){
            this.millisecondInterval = 20*1000;
            this.stepMillisecond = 40*1000;
            this.maxInterval = 240*1000;
        }else{
            this.millisecondInterval = 20*1000;
            this.stepMillisecond = 20*1000;
            this.maxInterval = 120*1000;
        }
    }

    /**
     * Follows the same register-then-delayed-start pattern as startDiscovery, but for BLE. A scan
     * already running is stopped, and the restart waits 750 ms. Events go to the listener from
     * setLeListener rather than to a status callback.
     */
    public void startLeScan(Object obj, int millisecondInterval, int stepMillisecond, int maxInterval) {
        boolean isExist = false;
        for (WeakReference<Object> reference : discoveryRefs) {
            Object tempObj = reference.get();
            if (obj.equals(tempObj)) {
                isExist = true;
                break;
            }
        }

        if (isExist == false) {
            discoveryRefs.add(new WeakReference<Object>(obj));
            Logger.d("DiscoverManager", "startLeScan addDiscoveryRef, refCnt=" + discoveryRefs.size() + ", obj:" + obj);
        }

        this.millisecondInterval = millisecondInterval;
        this.stepMillisecond = stepMillisecond;
        this.maxInterval = maxInterval;

        int sleepTime = 0;
        if (null != leScanner && leScanner.isScanning()) {
            leScanner.stopScan();
            Logger.d("DiscoverManager", "stopLeScan first");
            sleepTime = 750;//停止正在进行的扫描后稍等再重新扫描
        }

        handler.removeCallbacksAndMessages(leScanTimerTag);
        handler.postAtTime(() -> {
            boolean btEnable = false;
            if (null != bluetoothAdapter) {
                btEnable = bluetoothAdapter.isEnabled();
            }
            Logger.d("DiscoverManager", "startLeScan, btEnable=" + btEnable + " ,refCnt:" + discoveryRefs.size());

            TaskScheduler.getInstance().cancel(leScanTimerTag);
            // The timer is scheduled even when Bluetooth is off, so each later ScanTask run tries
            // the scan again.
            TaskScheduler.getInstance().schedule(new ScanTask(this.millisecondInterval, leCallback, true), leScanTimerTag, this.millisecondInterval);

            if (btEnable) {
                doLeScan();
                Logger.d("DiscoverManager", "startLeScan ## ,refCnt:" + discoveryRefs.size());
            }
        }, leScanTimerTag, SystemClock.uptimeMillis() + sleepTime);
    }

    /**
     * A one-shot timer task that restarts one scan kind and schedules a new ScanTask with the
     * grown delay, forming a chain under that kind's tag. The leScan flag picks the branch, and
     * the constructor used decides which callback the chain carries.
     */
    private class ScanTask extends TimerTask {

        private int interval;
        private DiscoverCallback callback;
        private boolean leScan=false;
        private DiscoverListener leCallback;

        private ScanTask(int interval, DiscoverCallback callback) {
            this.interval = interval;
            this.callback = callback;
        }

        private ScanTask(int interval, DiscoverListener callback,boolean leScan) {
            this.interval = interval;
            this.leScan=leScan;
            this.leCallback=callback;
        }

        @Override
        public void run() {
            // With interval 20000, step 20000 and max 120000, successive runs give 40000, 60000
            // and so on up to 120000, then stay at 120000. cnt always ends equal to interval and
            // becomes the next task's start value and delay.
            interval += stepMillisecond;
            if(bluetoothAdapter==null){
                bluetoothAdapter=BluetoothAdapter.getDefaultAdapter();
            }
            int cnt = interval;
            if (interval >= maxInterval) {
                interval = maxInterval;
                cnt = maxInterval;
            }

            if(leScan){
                if(leScanner!=null){
                    leScanner.stopScan();
                }
                try {
                    // The pause runs on the thread executing the task and also holds back the
                    // rescheduling, so each LE cycle spans the interval plus about a second.
                    Thread.sleep(1000);//停止扫描后等待1000ms再重新扫描
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                Logger.d("DiscoverManager",
                        "scan time out, btEnable=" + bluetoothAdapter.isEnabled()
                                + ", refCnt:" + discoveryRefs.size()
                                + ", interval:" + interval + ", nextInterval:" + cnt
                                + ", mMillisecondInterval:" + millisecondInterval
                                + ", mStepMillisecond:" + stepMillisecond);
                doLeScan();
                // Scheduling under leScanTimerTag lets stopLeScan's cancel reach this next task.
                TaskScheduler.getInstance().schedule(new ScanTask(cnt, leCallback,leScan), leScanTimerTag, interval);
            }else{
                // The classic branch cancels and pauses only when discovery is still active, so an
                // idle adapter restarts immediately.
                if (null != bluetoothAdapter && bluetoothAdapter.isDiscovering()) {
                    Logger.d("DiscoverManager", "scan time out, cancelDiscovery, ret=" + bluetoothAdapter.cancelDiscovery());
                    try {
                        Thread.sleep(1000);//cancelDiscovery后等待1000ms再重新扫描
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                // Bluetooth being off does not break the chain: startDiscovery reports false, the
                // callback hears it, and the next task is still scheduled.
                boolean btEnable = bluetoothAdapter.isEnabled();
                boolean isStart = bluetoothAdapter.startDiscovery();
                Logger.d("DiscoverManager", "scan time out, btEnable=" + btEnable + ", re-startDiscovery ret=" + isStart + ", refCnt:" + discoveryRefs.size() + ", interval:" + interval);

                if(callback!=null){
                    callback.onDiscoverStatus(btEnable, isStart, cnt);
                }
                TaskScheduler.getInstance().schedule(new ScanTask(cnt, callback), scanTimerTag, interval);
            }
        }
    }

    /**
     * Drops null devices and events that arrive while no LE listener is set.
     */
    private void onDeviceFound(BluetoothDevice device) {
        if (device != null && leCallback != null) {
            leCallback.onDeviceFound(device);
        }
    }

    /**
     * 启动BLE扫描，首次调用时创建扫描器
     */
    private void doLeScan() {
        // The scanner is built once with the context stored at that moment, so later context
        // changes do not reach it.
        Logger.d("DiscoverManager", "_leScan");
        if (null == leScanner) {
            leScanner = LeScannerFactory.create(context);
            leScanner.setOnDeviceFoundListener(device -> onDeviceFound(device));
            leScanner.setScanCallback(new LeScanner.ScanCallback() {
                @Override
                public void onScanningStarted() {
                    Logger.d("DiscoverManager", "_leScan onScanningStarted");
                    if (leCallback != null) {
                        leCallback.onDiscoveryStarted();
                    }
                }

                @Override
                public void onScanningStopped() {
                    Logger.d("DiscoverManager", "_leScan onScanningStopped");
                    if (leCallback != null) {
                        leCallback.onDiscoveryFinished();
                    }
                }

                @Override
                public void onScanFailed(int errCode) {
                    Logger.e("DiscoverManager", "_leScan onScanFailed!!! errCode : " + errCode);
                    if (leCallback != null) {
                        // Scan failures reach the listener through onBtStateChanged with the
                        // scanner's error code.
                        leCallback.onBtStateChanged(errCode);
                    }
                }
            });
            leScanner.setDeviceListCallback(new LeScanner.DeviceListCallback() {
                @Override
                public void onDevicesFound(List<BluetoothDevice> devices, boolean isBleGatt) {
                    if (devices != null) {
                        for (BluetoothDevice item : devices) {
                            if (item == null) {
                                continue;
                            }
                            onDeviceFound(item);
                        }
                    }
                }
            });
        }

        leScanner.startScan();
    }

    /**
     * @param obj 请求关闭扫描的对象
     * @return 没有剩余引用并已处理关闭时返回true
     */
    public boolean stopLeScan(Object obj) {
        for (WeakReference<Object> reference : discoveryRefs) {
            Object tempObj = reference.get();
            if (obj.equals(tempObj)) {
                discoveryRefs.remove(reference);
                Logger.d("DiscoverManager", "rmDiscoveryRef, refCnt=" + discoveryRefs.size() + ", obj:" + obj);
                break;
            }
        }

        // The LE timer and any queued LE start are cancelled only when no requester remains.
        removeClearedRefs();
        if (discoveryRefs.size() <= 0) {
            TaskScheduler.getInstance().cancel(leScanTimerTag);
            handler.removeCallbacksAndMessages(leScanTimerTag);
        }

        if (null != bluetoothAdapter) {
            String msg = "";
            if (discoveryRefs.size() <= 0) {
                boolean btEnable = bluetoothAdapter.isEnabled();
                Logger.i("DiscoverManager", "cancelLeScan bluetooth isEnabled = " + btEnable);
                // The scanner is stopped only when Bluetooth is on and a scanner exists, yet the
                // method still returns true.
                if (btEnable && leScanner != null) {
                    leScanner.stopScan();
                }
                msg = "cancelLeScan, refCnt:" + discoveryRefs.size() + ", bluetooth isEnabled = " + btEnable;
                Logger.d("DiscoverManager", msg);
                return true;
            }
            msg = "ignore cancelLeScan, left refCnt=" + discoveryRefs.size() + " > 0";
            Logger.d("DiscoverManager", msg);
        }
        // Also returns false when the adapter is missing, even though the timer may already be
        // cancelled above.
        return false;
    }

    /**
     * Ignores the requester list: it always cancels the classic timer and discovery, and the
     * requesters stay registered for later start and stop calls.
     */
    public boolean cancelDiscovery() {
        boolean isStop = false;
        String msg;
        if (null != bluetoothAdapter) {
            TaskScheduler.getInstance().cancel(scanTimerTag);
            isStop = bluetoothAdapter.cancelDiscovery();
            msg = "cancelDiscovery ret=" + isStop + " ,refCnt:" + discoveryRefs.size();
            Logger.d("DiscoverManager", msg);
        }
        return isStop;
    }

    /**
     * Reflects classic discovery only; an active BLE scan does not make this true.
     */
    public boolean isDiscovering() {
        if (null != bluetoothAdapter) {
            return bluetoothAdapter.isDiscovering();
        }
        return false;
    }

    private void removeClearedRefs() {
        // An explicit Iterator makes removal during the loop legal, unlike the for-each loops in
        // the stop methods.
        Iterator<WeakReference<Object>> it = discoveryRefs.iterator();
        while (it.hasNext()) {
            if (it.next().get() == null) {
                it.remove();
            }
        }
    }
}
