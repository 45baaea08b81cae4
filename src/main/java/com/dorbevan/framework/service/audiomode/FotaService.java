/*
 * Drives a firmware-over-the-air upgrade for a Bluetooth device by combining a remote Bluetooth
 * service bound over Binder with the RomUpgradeManager singleton, which queries, downloads and
 * unzips the image. Control starts in downloadRom or queryRomVersion, which ask the remote service
 * for the device's current version and pass it to the manager; the manager reports back through
 * messages on a main-looper Handler, and MessageHandler routes them to the download and unzip
 * steps. startFotaUpgrade then hands the image path to the remote service, whose FotaListener
 * events drive the transfer, a reconnect and a version comparison ending in success, end or fail.
 * All three outcomes run cleanupFotaUpgrade, which resets mFotaStatus and removes both delayed
 * tasks; mHandler exists only after the service connects.
 */
package com.dorbevan.framework.service.audiomode;

import android.Manifest;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Context;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;

import com.dorbevan.aibase.bluetooth.util.BluetoothHelper;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.common.PermissionUtils;
import com.dorbevan.aibase.common.logger.LogLevel;
import com.dorbevan.aibase.http.base.HttpParams;
import com.dorbevan.aicore.bluetooth.BluetoothCallback;
import com.dorbevan.aicore.bluetooth.FotaListener;
import com.dorbevan.aicore.bluetooth.IBluetoothService;
import com.dorbevan.aicore.bluetooth.QueryRomVersionCallback;
import com.dorbevan.download.RomUpgradeManager;
import com.dorbevan.framework.service.HFService;
import com.dorbevan.framework.service.ServiceConnectionCallback;
import com.dorbevan.framework.service.audiomode.listener.UpgrateServiceListener;

import java.util.concurrent.ConcurrentLinkedQueue;

public class FotaService extends HFService {

    /**
     * Created in initService on the main looper; null until the first connection, so
     * startFotaUpgrade, romTransferStart and cleanupFotaUpgrade must only run after binding has
     * completed.
     */
    private Handler mHandler;
    private UpgrateServiceListener mFotaListener;
    private Context mContext;

    private int mUpgradeProc = 0;
    private IBluetoothService mBtService = null;
    /**
     * -1 means no upgrade in progress, and cleanup restores it; otherwise it holds the last status
     * stored by onError, or 3 once the post-reconnect version has arrived. onComplete fails only
     * while it is -1, and onDevicePairResult queries the version only while it is 2.
     */
    private int mFotaStatus = -1;
    /**
     * Compared with the version reported after reconnect: a stored "1.0" against a reported "1.1"
     * counts as success, while equal strings (including both null) count as end.
     */
    private String mRomVersionBeforeUpgrade = null;
    /**
     * Filled by queryServerRomVersion from the remote version callback and drained on the handler
     * thread, hence a concurrent queue; each entry is answered once, on query finished or download
     * error.
     */
    private ConcurrentLinkedQueue<RomVersionCallback> mRomVersionCallbacks = new ConcurrentLinkedQueue<RomVersionCallback>();
    /**
     * Posted 8 s after startFotaUpgrade; removed when the first progress arrives or on cleanup,
     * otherwise it fails the upgrade.
     */
    private RomTransferTimeoutTask mRomTransferTimer = new RomTransferTimeoutTask();
    private FotaUpgradeEndTask mFotaUpgradeEndTask = new FotaUpgradeEndTask();

    private IBinder.DeathRecipient mDeathRecipient = new IBinder.DeathRecipient() {

        @Override
        public void binderDied() {
            Logger.log("HFFotaService", "DeathRecipient, binder died. name:" + Thread.currentThread().getName());
            
            // Unlocked check skips the lock when another path has already cleared the service; the
            // locked re-check makes only one caller unlink and clear it.
            if(mBtService == null) {
                return;
            }
            
            synchronized(FotaService.class) {
                if(mBtService == null) {
                    return;
                }
                IBinder binder = mBtService.asBinder();
                if(binder != null) {
                    binder.unlinkToDeath(this, 0);
                }
                
                mBtService = null;
            }
            
            // Rebinding gets a fresh connection, whose onServiceConnected runs initService again
            // and re-registers both observers on the new remote object.
            unbindRemoteService(mContext);
            bindRemoteService(mHostContext, "com.dorbevan.lite", "com.dorbevan.aicore.bluetooth.LanrovioBluetoothService", mServiceConnection);
        }
        
    };

    private ServiceConnectionCallback mServiceConnection = new ServiceConnectionCallback() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Logger.log("HFFotaService", "aibt ServiceConnected", LogLevel.RELEASE);
            
            // Same class-wide lock as binderDied and onServiceDisconnected, so mBtService is not
            // swapped while observers are being registered.
            synchronized (FotaService.class) {
                mBtService = IBluetoothService.Stub.asInterface(service);
                
                try {
                    // A failed linkToDeath is only logged; initialisation still proceeds without
                    // death notification.
                    service.linkToDeath(mDeathRecipient, 0);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                
                initService();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Logger.log("HFFotaService", "aibt ServiceDisconnected", LogLevel.RELEASE);
            
            synchronized (FotaService.class) {
                // exitService needs the still-set mBtService to unregister the observers, so it
                // must run before the field is cleared.
                exitService();
                
                if(mBtService != null) {
                    mBtService = null;
                }
            }
        }
        
    };
    
    private BluetoothCallback mBtConnectionListener = new BluetoothCallback.BluetoothCallbackStub() {

        @Override
        public void onDevicePairResult(BluetoothDevice oldDevice, BluetoothDevice newDevice, String state, String detail)
                throws RemoteException {
            Logger.log("HFFotaService", "connectionState(), state:" + state + ", mFotaStatus:" + mFotaStatus);
            // A reconnect matters only after onError has stored status 2, i.e. once the transfer
            // reported completion and the reconnect was scheduled.
            if (mFotaStatus == 2 && TextUtils.equals(state, "connected")
                    && mBtService != null) {
                mBtService.registerConnectObserver(new QueryRomVersionCallback.Stub() {

                    @Override
                    public void onRomVersion(String version) {
                        Logger.log("HFFotaService",
                                "connectionState(), queryRomVersion callback nowVersoin:" + version + ", mRomVersionBeforeUpgrade:"
                                        + mRomVersionBeforeUpgrade);
                        // Set before comparing, so a repeated connect event no longer matches the
                        // status-2 check and cannot query again.
                        mFotaStatus = 3;
                        if (!TextUtils.equals(version, mRomVersionBeforeUpgrade)) {
                            fotaUpgradeSuccess();
                        } else {
                            fotaUpgradeEnd();
                        }
                    }
                });

            }
        }

        @Override
        public void onDeviceStateChanged(BluetoothDevice device, boolean connected) {
            
        }
    };
    
    private FotaListener mFotaCallback = new FotaListener.FotaListenerStub() {

        @Override
        public void onError(int status) {
            Logger.log("HFFotaService", "IFotaListener, onStatusReceived(), status:" + status);

            // Status 1 is just stored. For status 2, the previous status must be 1 or the upgrade
            // fails. Status 3 is logged and still stored. Statuses 4, 5, -100 and -101 fail and
            // return, leaving cleanup's -1 in place; any other value is simply stored. Example: 1
            // then 2 leaves 2, which arms the version check.
            if(1 != status) {
                if(2 == status) {
                    if(mFotaStatus != 1) {
                        fotaUpgradeFail();
                        return;
                    }
                    // 升级完成，等待设备重启后重新连接并比较版本
                    reboot();
                    // After 21 s the service reconnects to the last device and then cancels
                    // pairing; the reconnect's connected event then triggers the version
                    // comparison.
                    mHandler.postDelayed(new Runnable() {
                        
                        @Override
                        public void run() {
                            startDiscoveryLastDev();
                            stopFotaUpgrade();
                        }
                    }, 21000);
                    // If no version result has arrived within 60 s, the upgrade ends without a
                    // verdict; cleanup removes this task on every outcome.
                    mHandler.postDelayed(mFotaUpgradeEndTask, 60000);
                } else if(3 == status) {
                    Logger.logWarn("HFFotaService", "ignore sdk FOTA_UPDATE_FINISHED event");
                } else if(4 == status || 5 == status || -100 == status || -101 == status) {
                    fotaUpgradeFail();
                    return;
                }
            }
            
            mFotaStatus = status;
        }

        @Override
        public void onComplete(int state) {
            Logger.log("HFFotaService", "IFotaListener, sppConnectionState(), state:" + state);
            // A state of 1 before any onError status has been stored fails the upgrade.
            if (state == 1 && mFotaStatus == -1) {
                fotaUpgradeFail();
            }
        }
        
        @Override
        public void onProgress(int percent) {
            Logger.log("HFFotaService", "IFotaListener, progress(), percent:" + percent);
            romTransferProcess(percent);
        }
    };
    
    /**
     * Guards romTransferStart so the start notification fires once per transfer; cleared by
     * romTransferFinish and by startFotaUpgrade.
     */
    private boolean mTransfering = false;

    @Override
    public HFServiceName getServiceName() {
        return HFServiceName.HFFotaService;
    }

    @Override
    public void onCreate(Context context) {
        Logger.log("HFFotaService", "create()", LogLevel.RELEASE);
        mContext = context;
        
        // The manager is configured before binding, so a query issued right after connection uses
        // these settings.
        RomUpgradeManager.getInstance().setQueryUrl("https://upgrade.fota.example/upgrade/update_apks/v1/lite_conf?&lite_ver=");
        RomUpgradeManager.getInstance().setLiteChannel("C0012");
        // The match URL is set only when READ_PHONE_STATE is granted.
        if(PermissionUtils.hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
            RomUpgradeManager.getInstance().setMatchUrl("https://device.fota.example/service/device/generate?"+ HttpParams.toQueryString());
        }

        super.bindRemoteService(context, "com.dorbevan.lite", "com.dorbevan.aicore.bluetooth.LanrovioBluetoothService", mServiceConnection);
    }

    @Override
    public void onDestroy(Context context) {
        Logger.log("HFFotaService", "destroy()", LogLevel.RELEASE);
        super.unbindRemoteService(context);
        // Clears with the context saved in onCreate rather than the one passed here.
        RomUpgradeManager.getInstance().clear(mContext);
    }

    public void registerFotaListener(UpgrateServiceListener listener) {
        Logger.log("HFFotaService", "registerFotaListener(), listener:" + listener);
        mFotaListener = listener;
    }
    
    public void setListener(UpgrateServiceListener listener) {
        registerFotaListener(listener);
    }

    public void start() {
        downloadRom();
    }

    public void stop() {
        unRegisterFotaListener();
    }

    public void unRegisterFotaListener() {
        Logger.log("HFFotaService", "unRegisterFotaListener()");
        mFotaListener = null;
    }
    
    private void cancelRomTransferTimer() {
        // Marks the transfer as started, so a later romTransferStart returns early until
        // startFotaUpgrade resets the flag.
        mTransfering = true;
        if(mHandler != null) {
            mHandler.removeCallbacks(mRomTransferTimer);
        }
    }
    
    /**
     * 初始化service
     */
    private synchronized void initService() {
        Logger.log("HFFotaService", "initService()");
        if (mBtService != null) {
            try {
                mBtService.registerPairObserver(mFotaCallback);
                mBtService.registerStateObserver(mBtConnectionListener);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            
            // A new handler per connection; handing it to the manager is what makes download and
            // unzip events reach MessageHandler.
            mHandler = new Handler(Looper.getMainLooper(), new MessageHandler());
            RomUpgradeManager.getInstance().setHandler(mHandler);
            cancelRomTransferTimer();
        }
    }
    
    private void exitService() {
        Logger.log("HFFotaService", "exitService()");
        if (mBtService == null) {
            return;
        }
        
        try {
            mBtService.unregisterPairObserver(mFotaCallback);
            mBtService.unregisterStateObserver(mBtConnectionListener);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        // Detaching the handler stops the manager posting to a service that has lost its remote
        // connection.
        RomUpgradeManager.getInstance().setHandler((Handler)null);
        cancelRomTransferTimer();
    }
    
    private void changeUpgradeProc(int proc) {
        Logger.log("HFFotaService", "changeUpgradeProc(), proc:" + proc);
        mUpgradeProc = proc;
    }
    
    /**
     * 连接最后连接过的设备
     */
    private boolean startDiscoveryLastDev() {
        if (mBtService == null) {
            return false;
        }
        Logger.log("HFFotaService", "startDiscoveryLastDev()");
        try {//连接最后连接过的设备
            mBtService.connect();
            return true;
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    private BluetoothDevice queryConnectedMeebot() {
        if(mBtService == null) {
            return null;
        }

        BluetoothDevice dev = null;
        try {
            dev = mBtService.getActiveDevice();
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        Logger.log("HFFotaService", "queryConnectedMeebot(), dev:" + BluetoothHelper.describeDevice(dev));
        return dev;
    }
    
    /**
     * 通知携带当前版本信息的回调。
     */
    private void romVersionCallbackProc(String version, int errId) {
        Logger.log("HFFotaService", "_romVersionCallbackProc(), version:" + version + ", errorId:" + errId);
        RomVersionCallback romVersionCallback;
        // poll removes each callback before calling it, so every queued caller is answered once,
        // including any added while draining.
        while ((romVersionCallback = mRomVersionCallbacks.poll()) != null) {
            romVersionCallback.onResult(version, errId);
        }
    }
    
    private void onQueryFinished(String newRomVersion) {
        Logger.log("HFFotaService", "onQueryFinished(), newRomVersion:" + newRomVersion);
        // A query result immediately starts the download, chaining query, download and unzip
        // without caller action.
        RomUpgradeManager.getInstance().download(mContext);
        if(mFotaListener != null) {
            mFotaListener.onQueryFinished(newRomVersion);
        }
        romVersionCallbackProc(newRomVersion, 0);
    }
    
    private void onDownloadStart() {
        Logger.log("HFFotaService", "onDowanloadStart()");
        if(mFotaListener != null) {
            mFotaListener.onDownloadStart();
        }
    }
    
    private void onDownloadProgress(int percent) {
        if(mFotaListener != null) {
            mFotaListener.onDownloadProgress(percent);
        }
    }
    
    private void onDownloadFinished() {
        Logger.log("HFFotaService", "onDowanloadFinished()");
        // Finishing the download starts unzipping at once.
        RomUpgradeManager.getInstance().unzip();
        if(mFotaListener != null) {
            mFotaListener.onDownloadFinished();
        }
    }
    
    private void onUnzipStart() {
        if(mFotaListener != null) {
            mFotaListener.onUnzipStart();
        }
    }
    
    private void onUnzipFinished() {
        Logger.log("HFFotaService", "onUnzipFinished()");
        if(mFotaListener != null) {
            mFotaListener.onUnzipFinished();
        }
    }
    
    private void romTransferStart() {
        Logger.log("HFFotaService", "romTransferStart(), mTransfering:" + mTransfering);
        if(mTransfering) {
            return;
        }
        
        mTransfering = true;
        mHandler.removeCallbacks(mRomTransferTimer);
        if(mFotaListener != null) {
            mFotaListener.onRomTransferStart();
        }
    }
    
    private void romTransferProcess(int percent) {
        Logger.log("HFFotaService", "romTransferProcess(), percent:" + percent);
        // 0 or 1 counts as the start, so a transfer whose first report is 5 never sends
        // onRomTransferStart; the flag stops repeated low values from firing twice. The listener
        // sees 100 before the finish notification.
        if(percent <= 1) {
            romTransferStart();
        }
        if(mFotaListener != null) {
            mFotaListener.onRomTransferProcess(percent);
        }
        if(percent >= 100) {
            romTransferFinish();
        }
    }
    
    private void romTransferFinish() {
        Logger.log("HFFotaService", "romTransferFinish(), mTransfering:" + mTransfering);
        mTransfering = false;
        if(mFotaListener != null) {
            mFotaListener.onRomTransferFinish();
        }
    }
    
    private void reboot() {
        Logger.log("HFFotaService", "reboot()");
        if(mFotaListener != null) {
            mFotaListener.reboot();
        }
    }
    
    private void fotaUpgradeSuccess() {
        Logger.logInfo("HFFotaService", "fotaUpgradeSuccess()");
        cleanupFotaUpgrade();
        if(mFotaListener != null) {
            mFotaListener.onFotaUpgradeSuccess();
        }
    }
    
    private void fotaUpgradeEnd() {
        Logger.logInfo("HFFotaService", "fotaUpgradeEnd()");
        cleanupFotaUpgrade();
        if(mFotaListener != null) {
            mFotaListener.onFotaUpgradeEnd();
        }
    }
    
    private void fotaUpgradeFail() {
        Logger.log("HFFotaService", "fotaUpgradeFail()");
        cleanupFotaUpgrade();
        if(mFotaListener != null) {
            mFotaListener.onFotaUpgradeFail();
        }
    }
    
    private void cleanupFotaUpgrade() {
        Logger.log("HFFotaService", "_fotaUpgradeEnd()");
        // Also reached on success, so every outcome leaves the service ready for another
        // startFotaUpgrade.
        mFotaStatus = -1;
        changeUpgradeProc(0);
        mHandler.removeCallbacks(mFotaUpgradeEndTask);
        mHandler.removeCallbacks(mRomTransferTimer);
        RomUpgradeManager.getInstance().clear(mContext);
        stopFotaUpgrade();
    }

    /**
     * Unlike the upgrade outcomes, this leaves mFotaStatus and the delayed tasks alone and only
     * resets the download side.
     */
    private void onDownloadError(int errNum) {
        Logger.log("HFFotaService", "onDownloadError(), errNum:" + errNum);
        changeUpgradeProc(0);
        RomUpgradeManager.getInstance().clear(mContext);
        if(mFotaListener != null) {
            mFotaListener.onDownloadError(errNum);
        }
        // Queued version callbacks get a null version with the manager's error number.
        romVersionCallbackProc(null, errNum);
    }
    
    /**
     * 执行fota升级
     */
    public void startFotaUpgrade() {
        // The image path is read before the null check and comes from the last unzip by the
        // manager.
        String romBin = RomUpgradeManager.getInstance().getRomFilePath();
        if (mBtService == null) {
            return;
        }
        try {
            mTransfering = false;
            changeUpgradeProc(1);
            mHandler.postDelayed(mRomTransferTimer, 8000); //8秒没有任何传输，即认为升级失败

            // Disconnects first, then asks for the active device; when none is returned the 8 s
            // timeout is still pending and fails the upgrade.
            mBtService.disconnect();
            BluetoothDevice dev = queryConnectedMeebot();
            if (dev == null) {
                Logger.logDebug("HFFotaService", "startFotaUpgrade(), dev is null!!!");
                return;
            }

            Logger.log("HFFotaService", "startFotaUpgrade(), fotaUpgrade romBin:" + romBin);
            // Pairing with the image path is what starts the transfer; progress then arrives
            // through mFotaCallback.onProgress.
            mBtService.pairDevice(dev, romBin);
                                                
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 停止fota升级
     */
    private void stopFotaUpgrade() {
        Logger.log("HFFotaService", "stopFotaUpgrade()");
        if (mBtService == null) {
            return;
        }
        try {
            mBtService.cancelPairing();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
    
    public boolean hasDownloadedRom() {
        return RomUpgradeManager.getInstance().hasRomUpgradeInfo();
    }
    
    /**
     * 开始下载固件
     */
    public void downloadRom() {
        Logger.log("HFFotaService", "downloadRom()");
        // Cached upgrade info skips the version query and downloads straight away.
        if(RomUpgradeManager.getInstance().hasRomUpgradeInfo()) {
            RomUpgradeManager.getInstance().download(mContext);
            return;
        }
        if (mBtService == null) {
            return;
        }
        try {
            mBtService.registerConnectObserver(new QueryRomVersionCallback.Stub() {
                
                @Override
                public void onRomVersion(String romVersion) {
                    Logger.log("HFFotaService", "downloadRom(), queryRomVersion callback version:" + romVersion);
                    // An empty version is ignored, so no query and no download start.
                    if(!TextUtils.isEmpty(romVersion)) {
                        RomUpgradeManager.getInstance().queryRomUpgradeInfo(romVersion);
                    }
                }
            });
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
    
    public void queryRomVersion(final RomVersionCallback callback) {
        if(callback == null) {
            return;
        }

        Logger.log("HFFotaService", "queryRomVersion()");
        try {
            if (mBtService == null) {
                // A missing service or a failed call answers at once with a null version and error
                // 0.
                callback.onResult(null, 0);
                return;
            }
            mBtService.registerConnectObserver(new QueryRomVersionCallback.Stub() {

                @Override
                public void onRomVersion(String romVersion) {
                    Logger.log("HFFotaService", "queryRomVersion(), romVersoin, version:" + romVersion);
                    queryServerRomVersion(callback, romVersion);
                }
            });
        } catch (RemoteException e) {
            e.printStackTrace();
            callback.onResult(null, 0);
        }
    }
    
    public void queryServerRomVersion(RomVersionCallback callback, String localRomVersion) {
        Logger.log("HFFotaService", "queryServerRomVersion(), localRomVersion:" + localRomVersion);
        // An empty local version answers at once with (null, 0); otherwise the callback waits for
        // the manager's query-finished or error message.
        if(!TextUtils.isEmpty(localRomVersion)) {
            mRomVersionCallbacks.add(callback);
            RomUpgradeManager.getInstance().queryRomUpgradeInfo(localRomVersion);
        } else {
            callback.onResult(null, 0);
        }
    }
    
    public void downloadRom2() {
        downloadRom();
    }

    public void queryRomVersion6(RomVersionCallback callback) {
        queryRomVersion(callback);
    }

    public void checkRomUpgrade(RomVersionCallback callback, String localRomVersion) {
        queryServerRomVersion(callback, localRomVersion);
    }

    /**
     * 服务端已有新固件的升级信息
     */
    public boolean isUpdateAvailable() {
        return hasDownloadedRom();
    }

    public void upgrade() {
        startFotaUpgrade();
    }

    /**
     * A found version arrives with errorId 0, but so does an immediate no-result answer, so
     * callers must also check the version for null.
     */
    public interface RomVersionCallback {
        /**
         * 通知携带当前版本信息的回调。
         */
        public void onResult(String localRomVersion, int errorId);
    }
    
    /**
     * Must be called before the upgrade so the post-reconnect comparison has a baseline.
     */
    public void setCurrentRomVersion(String version) {
        Logger.log("HFFotaService", "setCurrentRomVersion(), currentRomVersion:" + version);
        mRomVersionBeforeUpgrade = version;
    }
    
    private class RomTransferTimeoutTask implements Runnable {

        @Override
        public void run() {
            Logger.logDebug("HFFotaService", "StartRomTransferTimer fired, and fotaUpgradeFail");
            fotaUpgradeFail();
        }
    }

    /**
     * Posted 60 s after transfer completion as a fallback when no reconnect version arrives.
     */
    private class FotaUpgradeEndTask implements Runnable {

        @Override
        public void run() {
            Logger.logDebug("HFFotaService", "FotaUpgradeEndTask execute");
            fotaUpgradeEnd();
        }
    }
    
    private class MessageHandler implements Handler.Callback {

        @Override
        public boolean handleMessage(Message msg) {
            Logger.log("HFFotaService", "handleMessage(), msg:" + msg.what);
            // Message 2 carries the new version in obj; 0 and 4 carry a number in arg1; values not
            // listed are ignored. Returning false lets the Handler's own handleMessage run too,
            // which the plain Handler built here leaves empty.
            switch(msg.what) {
            case 3:
                onDownloadStart();
                break;
            case 4:
                onDownloadProgress(msg.arg1);
                break;
            case 5:
                onDownloadFinished();
                break;
            case 6:
                onUnzipStart();
                break;
            case 8:
                onUnzipFinished();
                break;
            case 2:
                onQueryFinished((String)msg.obj);
                break;
            case 0:
                onDownloadError(msg.arg1);
                break;
            }
            return false;
        }
    }
}
