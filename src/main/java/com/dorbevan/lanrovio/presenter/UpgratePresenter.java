package com.dorbevan.lanrovio.presenter;

import android.content.Context;
import android.os.CountDownTimer;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.lanrovio.alias.GlobalFlags;
import com.dorbevan.lanrovio.base.VoicePresenter;
import com.dorbevan.lanrovio.common.GlobalServices;
import com.dorbevan.lanrovio.contract.ListContract;
import com.dorbevan.lanrovio.page.UpgrateFragment;
import com.dorbevan.framework.service.audiomode.upgrade.UpgrateServiceListener;

public class UpgratePresenter extends VoicePresenter<ListContract.View2> implements ListContract.Model {

    private static final String TAG = "UpgrateFragmentPresenterImpl";

    /**
     * Holds the Application context taken from the attached view's activity, so it does not hold
     * on to the fragment or activity itself.
     */
    private Context context;

    private class InstallCountDownTimer extends CountDownTimer {

        /**
         * Kept as a float so the division in onTick is floating point; with a long, (elapsed /
         * total) would truncate to 0 until the very end.
         */
        private float totalTime;

        public InstallCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            this.totalTime = millisInFuture;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Percent of time elapsed, e.g. total 60000 and 45000 ms left gives (15000 / 60000) *
            // 100 = 25.
            int percent = (int) ((totalTime - millisUntilFinished) / totalTime * 100.0);
            getUpgrateFragment().onRomInstalling(percent);
        }

        @Override
        public void onFinish() {
            Logger.d(TAG, "InstallCountDownTimer, onFinish()");
            getUpgrateFragment().onRomInstalling(100);
        }
    }

    /**
     * A 60-second countdown that ticks once a second; reboot() starts it, and attach, detach and
     * each terminal upgrade callback cancel it.
     */
    private InstallCountDownTimer installTimer = new InstallCountDownTimer(60 * 1000, 1000);

    /**
     * Controls whether finishing the unzip starts the install. Set true by initService and false
     * once the service is stopped or the upgrade has ended.
     */
    private boolean todoUpgrade = true;

    /**
     * Receives the FOTA service's progress callbacks; most just log and forward to the matching
     * notify method, and a few also change the upgrade state.
     */
    private UpgrateServiceListener downloadListener = new UpgrateServiceListener() {

        @Override
        public void onQueryFinished(String newRomVersion) {
            Logger.d(TAG, "onQueryFinished(), newRomVersion:" + newRomVersion);
        }

        @Override
        public void onDownloadStart() {
            Logger.d(TAG, "onDownloadStart()");
            notifyDownloadStart();
        }

        @Override
        public void onDownloadProgress(int percent) {
            Logger.d(TAG, "onDownloadProgress(), percent:" + percent);
            notifyDownloadProgress(percent);

        }

        @Override
        public void onDownloadFinished() {
            Logger.d(TAG, "onDownloadFinished()");
            notifyDownloadFinish();
        }

        @Override
        public void onUnzipStart() {
            Logger.d(TAG, "onUnzipStart()");
        }

        @Override
        public void onUnzipFinished() {
            Logger.d(TAG, "onUnzipFinished(), todoUpgrade:" + todoUpgrade);
            notifyUnzipFinish();
            // The install starts only while the service session is live; after exitService or
            // endFotaUpgrade, a late unzip completion is shown but triggers no upgrade.
            if (todoUpgrade) {
                GlobalServices.getFotaService().upgrade();
            }
        }

        @Override
        public void romTransferStart() {
            Logger.d(TAG, "romTransferStart()");
            notifyRomTransferStart();
        }

        @Override
        public void romTransferProcess(int percent) {
            Logger.d(TAG, "romTransferProcess(), percent:" + percent);
            notifyRomTransferProcess(percent);
        }

        @Override
        public void romTransferFinish() {
            Logger.d(TAG, "romTransferFinish()");
            notifyRomTransferFinish();
        }

        @Override
        public void reboot() {
            Logger.d(TAG, "reboot()");
            // Once the device reboots to install, progress comes from this local timer rather than
            // from the service.
            installTimer.start();
        }

        @Override
        public void fotaUpgradeSuccess() {
            Logger.i(TAG, "fotaUpgradeSuccess()");
            // Success is reported as success only while the Bluetooth link is up; otherwise it
            // takes the plain finish path.
            if (GlobalServices.getBluetoothExtService().isConnected()) {
                endFotaUpgrade();
                notifyFotaUpgradeSuccess();
                installTimer.cancel();
            } else {
                fotaUpgradeFinish();
            }
        }

        @Override
        public void fotaUpgradeFinish() {
            Logger.i(TAG, "fotaUpgradeFinish()");
            endFotaUpgrade();
            notifyFotaUpgradeFinish();
            installTimer.cancel();
        }

        @Override
        public void fotaUpgradeFail() {
            Logger.i(TAG, "fotaUpgradeFail()");
            endFotaUpgrade();
            notifyFotaUpgradeFail();
            installTimer.cancel();
        }

        @Override
        public void onDownloadError(int errNum) {
            Logger.d(TAG, "onDownloadError(), errNum:" + errNum);
            notifyFotaUpgradeFail();
        }

    };

    /**
     * Casts the attached view, so the attached view must be an UpgrateFragment or this throws
     * ClassCastException.
     */
    private UpgrateFragment getUpgrateFragment() {
        return (UpgrateFragment) getAttachedView();
    }

    @Override
    public void onViewAttached() {
        Logger.d(TAG, "start()");
        // The application context is taken here because it is only reachable once a view is
        // attached.
        context = getAttachedView().getActivity().getApplication();
        initService();
        GlobalFlags.setFotaUpgrading(true);
        // Cancels any countdown left running from an earlier session so progress starts fresh.
        installTimer.cancel();
    }

    @Override
    public void onViewDetached() {
        Logger.d(TAG, "end()");
        exitService();
        GlobalFlags.setFotaUpgrading(false);
        installTimer.cancel();
    }

    private void initService() {
        Logger.d(TAG, "initService()");
        // The listener is set before start() so callbacks caused by starting the service reach it.
        GlobalServices.getFotaService().setListener(downloadListener);
        GlobalServices.getFotaService().start();
        todoUpgrade = true;
    }

    private void exitService() {
        Logger.d(TAG, "exitService()");
        GlobalServices.getFotaService().stop();
        // Clearing the flag here means any later onUnzipFinished will not call upgrade().
        todoUpgrade = false;
    }

    private void endFotaUpgrade() {
        Logger.d(TAG, "_fotaUpgradeEnd()");
        // exitService also clears the flag, so this is the shared end step for success, finish and
        // fail.
        todoUpgrade = false;
        exitService();
    }

    /**
     * Forwards the version to the FOTA service unchanged; this presenter keeps no copy.
     */
    public void setCurrentRomVersion(String currentRomVersion){
        Logger.d(TAG, "setCurrentRomVersion(), currentRomVersion:" + currentRomVersion);
        GlobalServices.getFotaService().setCurrentRomVersion(currentRomVersion);
    }

    /**
     * Uses the handler inherited from VoicePresenter; posting is skipped when either it or the
     * view is missing.
     */
    private boolean hasHandlerAndView() {
        return handler != null && getUpgrateFragment() != null;
    }

    /**
     * Each notify method checks for a view before posting and again inside the Runnable, because
     * the view can detach between post and run.
     */
    private void notifyDownloadStart() {
        if(hasHandlerAndView()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (getUpgrateFragment() != null) {
                        getUpgrateFragment().onRomDownloadStart();
                    }
                }
            });
        }
    }

    /**
     * percent is final so the anonymous Runnable can capture it.
     */
    private void notifyDownloadProgress(final int percent) {
        if(hasHandlerAndView()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (getUpgrateFragment() != null) {
                        getUpgrateFragment().onRomDownloadProcess(percent);
                    }
                }
            });
        }
    }

    private void notifyDownloadFinish() {
        if(hasHandlerAndView()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (getUpgrateFragment() != null) {
                        getUpgrateFragment().onRomDownloadFinish();
                    }
                }
            });
        }
    }

    /**
     * Only updates the view; the install decision stays in onUnzipFinished.
     */
    private void notifyUnzipFinish() {
        if(hasHandlerAndView()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (getUpgrateFragment() != null) {
                        getUpgrateFragment().onUnzipFinished();
                    }
                }
            });
        }
    }

    private void notifyRomTransferStart(){
        if(hasHandlerAndView()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (getUpgrateFragment() != null) {
                        getUpgrateFragment().onRomTransferStart();
                    }
                }
            });
        }
    }

    /**
     * Like notifyDownloadProgress, the percent is captured by value for the posted Runnable.
     */
    private void notifyRomTransferProcess(final int percent){
        if(hasHandlerAndView()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (getUpgrateFragment() != null) {
                        getUpgrateFragment().onRomTransferProcess(percent);
                    }
                }
            });
        }
    }

    private void notifyRomTransferFinish(){
        if(hasHandlerAndView()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (getUpgrateFragment() != null) {
                        getUpgrateFragment().onRomTransferFinish();
                    }
                }
            });
        }
    }

    /**
     * Called only on the connected branch of fotaUpgradeSuccess.
     */
    private void notifyFotaUpgradeSuccess() {
        if(hasHandlerAndView()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (getUpgrateFragment() != null) {
                        getUpgrateFragment().onUpgradeSuccess();
                    }
                }
            });
        }
    }

    /**
     * Reached both from fotaUpgradeFinish and from a success reported while Bluetooth is
     * disconnected.
     */
    private void notifyFotaUpgradeFinish() {
        if(hasHandlerAndView()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (getUpgrateFragment() != null) {
                        getUpgrateFragment().onUpgradeFinish();
                    }
                }
            });
        }
    }

    /**
     * Shared by fotaUpgradeFail and onDownloadError.
     */
    private void notifyFotaUpgradeFail() {
        if(hasHandlerAndView()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (getUpgrateFragment() != null) {
                        getUpgrateFragment().onUpgradeFail();
                    }
                }
            });
        }
    }

}
