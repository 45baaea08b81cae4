/*
 * Connects to a remote Bluetooth service, bound by package and class name, and to
 * RomUpgradeManager to run a ROM upgrade over the air, reporting each stage to one registered
 * FotaListener. A caller first queries the device ROM version, which is forwarded to
 * RomUpgradeManager for a server lookup. RomUpgradeManager then posts query, download and unzip
 * events to a main-looper Handler, whose callback routes them to the stage hooks; a finished query
 * also starts the download. startFotaUpgrade hands the ROM file to the remote service, whose
 * IFotaListener progress and status calls drive transfer, reboot, success or failure. The end
 * paths go through _fotaUpgradeEnd, and mHandler exists only once the service has connected.
 */
package com.dorbevan.framework.service.bluetoothext;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Context;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;

import com.dorbevan.aibase.common.AILog;
import com.dorbevan.aibase.common.logger.LogLevel;
import com.dorbevan.aicore.bluetooth.IBluetoothCallback;
import com.dorbevan.aicore.bluetooth.IBluetoothService;
import com.dorbevan.aicore.bluetooth.IFotaListener;
import com.dorbevan.aicore.bluetooth.IQueryRomVersionCallback;
import com.dorbevan.core.sp.BasePrefProvider;
import com.dorbevan.fota.rom.RomUpgradeManager;
import com.dorbevan.framework.service.HFService;
import com.dorbevan.framework.service.HFServiceCallback;
import com.dorbevan.framework.service.bluetoothext.listener.FotaListener;

import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * OTA升级接口定义。<BR>
 * <p/>
 * 调用方调用接口流程
 * queryRomVersion().onGotRomVersion()/onDowanloadStart()/onDownloadProgress()/onDowanloadFinished()/startFotaUpgrade()/fotaUpgradeFinish()
 */
public class HFFotaService extends HFService {

    private static final String TAG = "HFFotaService";

    private static final String ROM_FILE = "/storage/emulated/0/image.bin";
    /**
     * ota升级开始到romTransferStart收不到任何回调
     */
    private static final int START_ROMTRANSFER_TIMEOUT = 8000;

    /**
     * Stage values stored in mUpgradeProc through changeUpgradeProc: startFotaUpgrade sets
     * DOWNLOAD, while _fotaUpgradeEnd and onDownloadError set IDLE.
     */
    private static final int UPGRADEPROC_IDLE = 0;
    private static final int UPGRADEPROC_DOWNLOAD = 1;
    private static final int UPGRADEPROC_TRANSFER = 2;
    private static final int UPGRADEPROC_INSTALL = 3;

    /**
     * Package and class of the remote Bluetooth service, bound in create and bound again after
     * binder death.
     */
    public static final String PKG_NAME = "com.dorbevan.lite";
    public static final String CLS_NAME = "com.dorbevan.aicore.bluetooth.LanrovioBluetoothService";

    private Context mContext;
    private Handler mHandler;
    private int mUpgradeProc = UPGRADEPROC_IDLE;
    private FotaListener mFotaListener;
    /**
     * Remote proxy that is null until onServiceConnected and again after a disconnect or binder
     * death; most remote calls check it for null first.
     */
    private IBluetoothService mIBluetoothService = null;
    /**
     * Last status recorded by onStatusReceived, and -1 while no upgrade is running;
     * connectionState and sppConnectionState branch on it, and _fotaUpgradeEnd resets it to -1.
     */
    private int mFotaStatus = -1;
    /**
     * Version recorded by setCurrentRomVersion and compared with the device version after
     * reconnecting, to tell success from a plain end.
     */
    private String mRomVersionBeforeUpgrade = null;
    /**
     * Callers waiting for a server lookup: queryServerRomVersion adds them, and
     * _romVersionCallbackProc answers and removes them all together. Adds may come from remote
     * callback threads while the drain runs on the main looper.
     */
    private ConcurrentLinkedQueue<RomVersionCallback> mRomVersionCallbackQ = new ConcurrentLinkedQueue<>();
    /**
     * Single shared instances, so that removeCallbacks can cancel the exact runnable that was
     * posted earlier.
     */
    private StartRomTransferTimer mStartRomTransferTimer = new StartRomTransferTimer();
    private FotaUpgradeEndTask mFotaUpgradeEndTask = new FotaUpgradeEndTask();


    /**
     * Posted by startFotaUpgrade; unless romTransferStart, resetVar or _fotaUpgradeEnd removes it
     * within START_ROMTRANSFER_TIMEOUT ms, the silence is treated as a failure.
     */
    private class StartRomTransferTimer implements Runnable {

        @Override
        public void run() {
            AILog.e(TAG, "StartRomTransferTimer fired, and fotaUpgradeFail");
            fotaUpgradeFail();
        }
    }

    /**
     * Posted 60 s after the reboot status as a fallback that ends the upgrade without success or
     * failure; the reconnection outcome removes it through _fotaUpgradeEnd.
     */
    private class FotaUpgradeEndTask implements Runnable {

        @Override
        public void run() {
            AILog.e(TAG, "FotaUpgradeEndTask execute");
            fotaUpgradeEnd();
        }
    }

    /**
     * Answer for queryRomVersion. version is null when no server result is available; errorId is 0
     * when there is no service or the local version is empty, and it carries the download error
     * number on failure.
     */
    public interface RomVersionCallback {
        public void onGotRomVersion(String version, int errorId);
    }

    /**
     * When the remote process dies, this drops the proxy and binds again, so that initService runs
     * once more through serviceCallback after the new binder arrives.
     */
    private IBinder.DeathRecipient mDeathRecipient = new IBinder.DeathRecipient() {
        @Override
        public void binderDied() {
            AILog.d(TAG, "DeathRecipient, binder died. name:" + Thread.currentThread().getName());
            // The local copy keeps the null check and the unlink on one reference even if the
            // field changes meanwhile.
            IBluetoothService service = mIBluetoothService;
            if (service != null) {
                service.asBinder().unlinkToDeath(this, 0);
                mIBluetoothService = null;
                unbindService(mContext);
                bindService(context, PKG_NAME, CLS_NAME, serviceCallback);
            }
        }
    };

    @Override
    public HFServiceName getName() {
        return HFServiceName.HFFotaService;
    }


    @Override
    public void create(Context context) {
        AILog.d(TAG, "create()", LogLevel.RELEASE);

        mContext = context;
        // Gets the manager instance before binding; listener and handler setup waits for
        // onServiceConnected.
        RomUpgradeManager.getInstance();
        bindService(context, PKG_NAME, CLS_NAME, serviceCallback);
    }

    @Override
    public void destroy(Context context) {
        AILog.d(TAG, "destroy()", LogLevel.RELEASE);
        // Only unbinds here; exitService is not called directly.
        unbindService(context);
    }

    /*************************************************************************************/
    public void registerFotaListener(FotaListener listener) {
        // Only one listener is kept, so a new registration replaces the old one; each stage hook
        // skips the notification while it is null.
        AILog.d(TAG, "registerFotaListener(), listener:" + listener);
        mFotaListener = listener;
    }

    public void unRegisterFotaListener() {
        AILog.d(TAG, "unRegisterFotaListener()");
        mFotaListener = null;
    }

    /*************************************************************************************/

    private void resetVar() {
        // Setting mTransfering true stops a late progress report from firing romTransferStart
        // until startFotaUpgrade clears it, and any pending transfer timeout is cancelled.
        mTransfering = true;
        if (mHandler != null) {
            mHandler.removeCallbacks(mStartRomTransferTimer);
        }
    }

    private void initService() {
        AILog.d(TAG, "initService()");
        // Registers the status and connection listeners with the remote service, then creates the
        // main-looper handler that RomUpgradeManager posts to, so download, unzip and query hooks
        // run on the main thread.
        if (mIBluetoothService != null) {
            try {
                mIBluetoothService.registerFotaListener(mIFotaListener);
                mIBluetoothService.registerCallback(mCallback);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            mHandler = new Handler(Looper.getMainLooper(), new DownloadRomCallback());
            RomUpgradeManager.getInstance().setHandler(mHandler);
            resetVar();
        }
    }

    private void exitService() {
        AILog.d(TAG, "exitService()");
        // Mirrors initService by unregistering the same listener objects and detaching the handler
        // from the manager; the mHandler field itself keeps its value.
        if (mIBluetoothService != null) {
            try {
                mIBluetoothService.unRegisterFotaListener(mIFotaListener);
                mIBluetoothService.unRegisterCallback(mCallback);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            RomUpgradeManager.getInstance().setHandler(null);
            resetVar();
        }
    }

    private HFServiceCallback serviceCallback = new HFServiceCallback() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder iBinder) {
            AILog.d(TAG, "aibt ServiceConnected", LogLevel.RELEASE);
            // The proxy is stored before initService, because initService checks it; if
            // linkToDeath throws, the proxy is still used.
            mIBluetoothService = IBluetoothService.Stub.asInterface(iBinder);
            try {
                iBinder.linkToDeath(mDeathRecipient, 0);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            initService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            AILog.d(TAG, "aibt ServiceDisconnected", LogLevel.RELEASE);
            // exitService runs before the field is cleared, because it needs the proxy to
            // unregister.
            exitService();
            if (mIBluetoothService != null) {
                mIBluetoothService.asBinder().unlinkToDeath(mDeathRecipient, 0);
                mIBluetoothService = null;
            }
        }
    };

    private void changeUpgradeProc(int proc) {
        AILog.d(TAG, "changeUpgradeProc(), proc:" + proc);
        mUpgradeProc = proc;
    }

    private boolean startDiscoveryLastDev() {
        boolean ret = false;
        // Returns true only if the remote start call went through, and connectLastDev uses that
        // result as its gate.
        if (mIBluetoothService == null) {
            return ret;
        }

        AILog.d(TAG, "startDiscoveryLastDev()");
        try {
            mIBluetoothService.start();
            ret = true;
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return ret;
    }

    private void connectLastDev() {
        // Starts discovery, then connects to the stored device one second later on the handler;
        // nothing is posted when there is no stored address or no handler.
        if (startDiscoveryLastDev()) {
            final BluetoothDevice dev = getLastConnectDev();
            if (dev != null && mHandler != null) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            mIBluetoothService.connectDev(dev);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                }, 1000);
            }
        }
    }

    private BluetoothDevice getLastConnectDev() {
        BluetoothDevice dev = null;
        String lastBtDevice = BasePrefProvider.getLastBtDevice(mContext);
        // The address comes from preferences, and a missing or empty value yields null;
        // startFotaUpgrade passes that result straight to the remote fotaUpgrade call.
        if (!TextUtils.isEmpty(lastBtDevice)) {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            dev = adapter.getRemoteDevice(lastBtDevice);
        }

        AILog.d(TAG, "getLastConnectDev(), dev:" + dev);
        return dev;
    }


    private void _romVersionCallbackProc(final String version, final int errorId) {
        AILog.d(TAG, "_romVersionCallbackProc(), version:" + version + ", errorId:" + errorId);
        // Every waiting caller gets the same version and error, and is then removed from the queue.
        Iterator<RomVersionCallback> iter = mRomVersionCallbackQ.iterator();
        // The concurrent queue allows removal through the iterator during traversal, and a
        // callback added while draining may or may not be reached.
        while (iter.hasNext()) {
            iter.next().onGotRomVersion(version, errorId);
            iter.remove();
        }
    }

    private void onQueryFinished(final String newRomVersion) {
        AILog.d(TAG, "onQueryFinished(), newRomVersion:" + newRomVersion);

        // A successful server lookup starts the download at once, then notifies the listener and
        // answers the waiting callers with errorId 0.
        RomUpgradeManager.getInstance().download(mContext);

        if (mFotaListener != null) {
            mFotaListener.onQueryFinished(newRomVersion);
        }
        _romVersionCallbackProc(newRomVersion, 0);
    }

    private void onDowanloadStart() {
        AILog.d(TAG, "onDowanloadStart()");
        if (mFotaListener != null) {
            mFotaListener.onDowanloadStart();
        }
    }

    private void onDownloadProgress(final int percent) {
        if (mFotaListener != null) {
            mFotaListener.onDownloadProgress(percent);
        }
    }

    private void onDowanloadFinished() {
        AILog.d(TAG, "onDowanloadFinished()");
        // Unzipping starts as soon as the download finishes, before the listener is told.
        RomUpgradeManager.getInstance().unZip();
        if (mFotaListener != null) {
            mFotaListener.onDowanloadFinished();
        }
    }

    private void onUnzipStart() {
        if (mFotaListener != null) {
            mFotaListener.onUnzipStart();
        }
    }

    private void onUnzipFinished() {
        AILog.d(TAG, "onUnzipFinished()");
        if (mFotaListener != null) {
            mFotaListener.onUnzipFinished();
        }
    }

    private void romTransferStart() {
        AILog.d(TAG, "romTransferStart(), mTransfering:" + mTransfering);
        // Runs the start hook once per transfer: startFotaUpgrade clears the flag, the first call
        // sets it and cancels the timeout, and later calls pass through until romTransferFinish
        // clears it.
        if (!mTransfering) {
            mTransfering = true;
            mHandler.removeCallbacks(mStartRomTransferTimer);
            if (mFotaListener != null) {
                mFotaListener.romTransferStart();
            }
        }
    }

    /**
     * Gate for romTransferStart; it starts false, initService and resetVar set it true, and
     * startFotaUpgrade sets it false to arm the start hook.
     */
    private boolean mTransfering = false;

    /**
     * ROM bin传输进度
     *
     * @param percent 进度百分比
     */
    private void romTransferProcess(final int percent) {
        AILog.d(TAG, "romTransferProcess(), percent:" + percent);
        // A value of 0 or 1 counts as the start, so a first report of 1 fires romTransferStart
        // before the listener sees 1. A report of 100 or more fires romTransferFinish after the
        // listener sees it.
        if (percent <= 1) {
            romTransferStart();
        }
        if (mFotaListener != null) {
            mFotaListener.romTransferProcess(percent);
        }
        if (percent >= 100) {
            romTransferFinish();
        }
    }

    /**
     * ROM bin传输完成
     */
    private void romTransferFinish() {
        AILog.d(TAG, "romTransferFinish(), mTransfering:" + mTransfering);
        // Clearing the flag arms romTransferStart again for the next transfer.
        mTransfering = false;
        if (mFotaListener != null) {
            mFotaListener.romTransferFinish();
        }
    }

    private void reboot() {
        AILog.d(TAG, "reboot()");
        if (mFotaListener != null) {
            mFotaListener.reboot();
        }
    }

    /**
     * ROM更新完成
     */
    private void fotaUpgradeSuccess() {
        AILog.i(TAG, "fotaUpgradeSuccess()");
        // Cleanup runs before the listener hook, so the listener is notified after the state is
        // already idle.
        _fotaUpgradeEnd();
        if (mFotaListener != null) {
            mFotaListener.fotaUpgradeSuccess();
        }
    }

    private void fotaUpgradeEnd() {
        AILog.i(TAG, "fotaUpgradeEnd()");
        _fotaUpgradeEnd();
        if (mFotaListener != null) {
            mFotaListener.fotaUpgradeFinish();
        }
    }

    private void fotaUpgradeFail() {
        AILog.d(TAG, "fotaUpgradeFail()");
        _fotaUpgradeEnd();
        if (mFotaListener != null) {
            mFotaListener.fotaUpgradeFail();
        }
    }

    private void _fotaUpgradeEnd() {
        AILog.d(TAG, "_fotaUpgradeEnd()");
        // Cleanup shared by success, plain end and failure. It resets the status to -1, which
        // sppConnectionState treats as no upgrade recorded, cancels both timers, calls clear on
        // the manager and tells the remote service the upgrade is over.
        mFotaStatus = -1;
        changeUpgradeProc(UPGRADEPROC_IDLE);
        mHandler.removeCallbacks(mFotaUpgradeEndTask);
        mHandler.removeCallbacks(mStartRomTransferTimer);
        RomUpgradeManager.getInstance().clear(mContext);
        stopFotaUpgrade();
    }

    private void onDownloadError(final int errNum) {
        AILog.d(TAG, "onDownloadError(), errNum:" + errNum);
        // Unlike _fotaUpgradeEnd, this only resets the stage and clears the manager; waiting query
        // callers get a null version with the error number.
        changeUpgradeProc(UPGRADEPROC_IDLE);
        RomUpgradeManager.getInstance().clear(mContext);
        if (mFotaListener != null) {
            mFotaListener.onDownloadError(errNum);
        }
        _romVersionCallbackProc(null, errNum);
    }

    public void startFotaUpgrade() {
        String romBin = RomUpgradeManager.getInstance().getRomFile();
        AILog.d(TAG, "startFotaUpgrade(), fotaUpgrade romBin:" + romBin);
        if (mIBluetoothService != null) {
            try {
                // The flag is cleared and the 8 s timeout armed before the remote calls, so even a
                // fast first progress report counts as the start and cancels the timer. If a
                // remote call throws, the armed timer still ends the upgrade as a failure 8 s
                // later.
                mTransfering = false;
                changeUpgradeProc(UPGRADEPROC_DOWNLOAD);
                mHandler.postDelayed(mStartRomTransferTimer,START_ROMTRANSFER_TIMEOUT);
                mIBluetoothService.stop();
                mIBluetoothService.fotaUpgrade(getLastConnectDev(), romBin);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    private void stopFotaUpgrade() {
        AILog.d(TAG, "stopFotaUpgrade()");
        // Notifies only the remote side. It is reached from every end path through _fotaUpgradeEnd
        // and from the task posted 21 s after the reboot status.
        if (mIBluetoothService != null) {
            try {
                mIBluetoothService.fotaUpgradeFinish();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    private class DownloadRomCallback implements Handler.Callback {

        @Override
        public boolean handleMessage(Message msg) {
            AILog.d(TAG, "handleMessage(), msg:" + msg.what);
            // Maps the codes posted by RomUpgradeManager to the stage hooks. The query-finished
            // case expects the new version as a String in obj, the progress and error cases read
            // arg1, and unlisted codes are only logged.
            switch (msg.what) {
                case 3:
                    onDowanloadStart();
                    break;
                case 4:
                    onDownloadProgress(msg.arg1);
                    break;
                case 5:
                    onDowanloadFinished();
                    break;
                case 0:
                    onDownloadError(msg.arg1);
                    break;
                case 2:
                    onQueryFinished((String) msg.obj);
                    break;
                case 6:
                    onUnzipStart();
                    break;
                case 8:
                    onUnzipFinished();
                    break;
            }
            // Returning false lets the Handler's own handleMessage run as well.
            return false;
        }
    }

    public boolean hasGotRomUpgradeInfo() {
        return RomUpgradeManager.getInstance().hasGotRomUpgradeInfo();
    }

    /**
     * 根据之前的查询结果结果下载ROM升级包
     */
    public void downloadRom() {
        AILog.d(TAG, "downloadRom()");

        // With cached upgrade info the download starts at once. Otherwise the device version is
        // queried and sent to the manager, and the download then starts from onQueryFinished when
        // its message arrives; an empty device version ends the chain without any notice.
        if (RomUpgradeManager.getInstance().hasGotRomUpgradeInfo()) {
            RomUpgradeManager.getInstance().download(mContext);
        } else if (mIBluetoothService != null) {
            try {
                mIBluetoothService.queryRomVersion(new IQueryRomVersionCallback.Stub() {

                    @Override
                    public void romVersoin(String version) throws RemoteException {
                        AILog.d(TAG, "downloadRom(), queryRomVersion callback version:" + version);
                        if (!TextUtils.isEmpty(version)) {
                            RomUpgradeManager.getInstance().queryRomUpgradeInfo(version);
                        }
                    }
                });
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 查询Rom升级版本，结果通过[cb]返回
     */
    public void queryRomVersion(final RomVersionCallback cb) {
        // A null callback makes this a no-op. With no service or on a remote error, the callback
        // gets null with errorId 0 at once; otherwise it is answered later, after the device
        // lookup and the server lookup.
        if (cb == null) {
            return;
        }
        AILog.d(TAG, "queryRomVersion()");
        try {
            if (mIBluetoothService == null) {
                cb.onGotRomVersion(null, 0);
            } else {
                mIBluetoothService.queryRomVersion(new IQueryRomVersionCallback.Stub() {

                    @Override
                    public void romVersoin(String version) throws RemoteException {
                        AILog.d(TAG, "queryRomVersion(), romVersoin, version:" + version);
                        queryServerRomVersion(cb, version);
                    }
                });
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            cb.onGotRomVersion(null, 0);
        }
    }

    public void queryServerRomVersion(RomVersionCallback cb, String localRomVersion) {
        AILog.d(TAG, "queryServerRomVersion(), localRomVersion:" + localRomVersion);
        // An empty local version is answered at once with null. Otherwise the callback waits in
        // the queue until the manager reports a query result or a download error, and every queued
        // callback gets that same first result.
        if (!TextUtils.isEmpty(localRomVersion)) {
            mRomVersionCallbackQ.add(cb);
            RomUpgradeManager.getInstance().queryRomUpgradeInfo(localRomVersion);
        } else {
            cb.onGotRomVersion(null, 0);
        }
    }

    public boolean hasNewVersion() {
        boolean ret = false;
        String state = null;
        try {
            // True only when the remote service reports exactly "connected" and the manager
            // already holds upgrade info; a missing service or a remote error gives false.
            if (mIBluetoothService == null) {
                return ret;
            }
            state = mIBluetoothService.queryConnectState();
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        if (TextUtils.equals(state, "connected")) {
            ret = RomUpgradeManager.getInstance().hasGotRomUpgradeInfo();
        }
        return ret;
    }

    /**
     * 记录升级前的ROM版本号
     */
    public void setCurrentRomVersion(String currentRomVersion) {
        AILog.d(TAG, "setCurrentRomVersion(), currentRomVersion:" + currentRomVersion);
        mRomVersionBeforeUpgrade = currentRomVersion;
    }

    private IBluetoothCallback mCallback = new IBluetoothCallback.Stub() {

        @Override
        public void devFound(BluetoothDevice dev, boolean state) throws RemoteException {

        }

        @Override
        public void connectionState(BluetoothDevice edrDev, BluetoothDevice bleDev, String state, String type) throws RemoteException {
            AILog.d(TAG, "connectionState(), state:" + state + ", mFotaStatus:" + mFotaStatus);

            // After status 2 has been recorded, each "connected" event queries the device version.
            // For example, a version of "1.0" before the upgrade and "1.1" now means success, and
            // "1.0" both times means a plain end. A null recorded version against any non-null one
            // also counts as success.
            if (mFotaStatus == 2 && TextUtils.equals(state, "connected")) {
                if (mIBluetoothService != null) {
                    mIBluetoothService.queryRomVersion(new IQueryRomVersionCallback.Stub() {

                        @Override
                        public void romVersoin(String nowVersoin) throws RemoteException {
                            AILog.d(TAG, "connectionState(), queryRomVersion callback nowVersoin:" + nowVersoin + ", mRomVersionBeforeUpgrade:" + mRomVersionBeforeUpgrade);
                            mFotaStatus = 3;
                            if (!TextUtils.equals(nowVersoin, mRomVersionBeforeUpgrade)) {
                                fotaUpgradeSuccess();
                            } else {
                                fotaUpgradeEnd();
                            }
                        }
                    });
                }
            }
        }
    };

    private IFotaListener mIFotaListener = new IFotaListener.Stub() {


        @Override
        public void progress(int persent) throws RemoteException {
            AILog.d(TAG, "IFotaListener, progress(), percent:" + persent);
            romTransferProcess(persent);
        }

        @Override
        public void onStatusReceived(int status) throws RemoteException {
            AILog.d(TAG, "IFotaListener, onStatusReceived(), status:" + status);

            // Status 1 is only recorded. Status 2 after a recorded 1 sends reboot, restarts
            // discovery and closes the remote upgrade 21 s later, with the end task as a fallback
            // at 60 s; status 2 with any other recorded status fails. Status 3 is logged and
            // recorded, and the listed error statuses fail.
            if (1 == status) {
                // 升级进行中，只记录状态
            } else if (2 == status) {
                if (mFotaStatus != 1) {
                    fotaUpgradeFail();
                    return;
                } else {
                    reboot();
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            //疑似升级成功，先重连最后连接设备
                            HFFotaService.this.startDiscoveryLastDev();
                            //发现升级掉线后执行升级结束
                            HFFotaService.this.stopFotaUpgrade();
                        }
                    }, 21000);
                    mHandler.postDelayed(mFotaUpgradeEndTask, 60000);
                }
            } else if (3 == status) {
                AILog.w(TAG, "ignore sdk FOTA_UPDATE_FINISHED event");
            } else if (4 == status
                    || 5 == status
                    || -100 == status
                    || -101 == status) {
                fotaUpgradeFail();
                return;
            }

            // The failure branches return before this, so the -1 set by _fotaUpgradeEnd is kept.
            // Other statuses are stored here, and a stored 2 is what connectionState waits for.
            mFotaStatus = status;
        }

        @Override
        public void sppConnectionState(int state) throws RemoteException {
            AILog.d(TAG, "IFotaListener, sppConnectionState(), state:" + state);
            // A state of 1 while the status is still -1 fails the upgrade; once a status has been
            // recorded, this event is ignored.
            if (state == 1 && mFotaStatus == -1) {
                fotaUpgradeFail();
            }
        }
    };
}
