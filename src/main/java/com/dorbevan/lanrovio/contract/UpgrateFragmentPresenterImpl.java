package com.dorbevan.lanrovio.contract;

import android.content.Context;
import android.os.CountDownTimer;

import com.dorbevan.aibase.common.AILog;
import com.dorbevan.lanrovio.base.AIVoiceBasePresenter;
import com.dorbevan.lanrovio.common.GlobalService;
import com.dorbevan.lanrovio.page.UpgrateFragment;
import com.dorbevan.lanrovio.storage.GlobalFlags;
import com.dorbevan.framework.service.bluetoothext.listener.FotaListener;

public class UpgrateFragmentPresenterImpl extends AIVoiceBasePresenter<UpgrateContract.IUpgrateView> implements UpgrateContract.IUpgratePresenter {
    private static final String TAG = "UpgrateFragmentPresenterImpl";
    private Context mContext;
    /**
     * Counts 60 seconds in one-second ticks after the reboot event to show install progress. It is
     * cancelled by start, by end and by each of the three result callbacks.
     */
    private InstallCountDownTimer mInstallCountDownTimer=new InstallCountDownTimer(60000,1000);
    /**
     * Gate for starting the upgrade after unzip. initService sets it, and exitService and each
     * result clear it, so an unzip event after that does not start the upgrade.
     */
    private boolean todoUpgrade = true;

    private FotaListener mFotaListener = new FotaListener() {
        @Override
        public void onQueryFinished(String newRomVersion) {
            AILog.d(TAG, "onQueryFinished(), newRomVersion:" + newRomVersion);
        }

        @Override
        public void onDowanloadStart() {
            AILog.d(TAG, "onDowanloadStart()");
            // Each view update is posted through mHandler and is dropped entirely when mHandler is
            // null.
            if (mHandler != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        getFragment().romDownloadStart();
                    }
                });
            }
        }

        @Override
        public void onDownloadProgress(int percent) {
            AILog.d(TAG, "onDownloadProgress(), percent:" + percent);
            if (mHandler != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        getFragment().romDownloadProcess(percent);
                    }
                });
            }
        }

        @Override
        public void onDowanloadFinished() {
            AILog.d(TAG, "onDowanloadFinished()");
            if (mHandler != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        getFragment().romDownloadFinish();
                    }
                });
            }
        }

        @Override
        public void onUnzipStart() {
            AILog.d(TAG, "onUnzipStart()");
        }

        @Override
        public void onUnzipFinished() {
            AILog.d(TAG, "onUnzipFinished(), todoUpgrade:" + todoUpgrade);
            if (mHandler != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        getFragment().onUnzipFinished();
                    }
                });
            }

            // The upgrade start is not posted; it runs on whichever thread delivered this event,
            // after the view update has been queued.
            if (todoUpgrade) {
                GlobalService.getFotaService().startFotaUpgrade();
            }
        }

        @Override
        public void romTransferStart() {
            AILog.d(TAG, "romTransferStart()");
            if (mHandler != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        getFragment().romTransferStart();
                    }
                });
            }
        }

        @Override
        public void romTransferProcess(int percent) {
            AILog.d(TAG, "romTransferProcess(), percent:" + percent);
            if (mHandler != null) {
                final int finalPercent = percent;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        getFragment().romTransferProcess(finalPercent);
                    }
                });
            }
        }

        @Override
        public void romTransferFinish() {
            AILog.d(TAG, "romTransferFinish()");
            if (mHandler != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        getFragment().romTransferFinish();
                    }
                });
            }
        }

        @Override
        public void reboot() {
            AILog.d(TAG, "reboot()");
            // The reboot event has no view update of its own; install progress comes only from the
            // timer ticks.
            mInstallCountDownTimer.start();
        }

        @Override
        public void fotaUpgradeSuccess() {
            AILog.i(TAG, "fotaUpgradeSuccess()");
            // Ends the service session before posting the result, and the timer is cancelled last.
            _fotaUpgradeEnd();

            if (mHandler != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        getFragment().upgrateSuccess();
                    }
                });
            }

            mInstallCountDownTimer.cancel();

        }

        @Override
        public void fotaUpgradeFinish() {
            AILog.i(TAG, "fotaUpgradeFinish()");
            _fotaUpgradeEnd();

            if (mHandler != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        getFragment().upgrateFinish();
                    }
                });
            }

            mInstallCountDownTimer.cancel();

        }

        @Override
        public void fotaUpgradeFail() {
            AILog.i(TAG, "fotaUpgradeFail()");
            _fotaUpgradeEnd();

            if (mHandler != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        getFragment().upgrateFail();
                    }
                });
            }

            mInstallCountDownTimer.cancel();

        }

        @Override
        public void onDownloadError(int errNum) {
            AILog.d(TAG, "onDownloadError(), errNum:" + errNum);
            if (mHandler != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        getFragment().upgrateFail();
                    }
                });
            }
        }
    };


    /**
     * Casts the attached view, so that view must be an UpgrateFragment.
     */
    private UpgrateFragment getFragment() {
        return (UpgrateFragment) getView();
    }

    @Override
    public void start() {
        AILog.d(TAG, "start()");
        // Keeps the application context rather than the activity.
        mContext = getView().getActivity().getApplication();

        initService();
        GlobalFlags.setFotaUpgrading(true);
        // Cancels any timer left running from an earlier reboot event before the new run begins.
        mInstallCountDownTimer.cancel();
    }

    @Override
    public void end() {
        AILog.d(TAG, "end()");

        exitService();
        GlobalFlags.setFotaUpgrading(false);
        mInstallCountDownTimer.cancel();
    }

    private void initService() {
        AILog.d(TAG, "initService()");

        GlobalService.getFotaService().registerFotaListener(mFotaListener);
        GlobalService.getFotaService().downloadRom();

        todoUpgrade = true;
    }


    private void exitService() {
        AILog.d(TAG, "exitService()");

        GlobalService.getFotaService().unRegisterFotaListener();
        todoUpgrade = false;
    }


    /**
     * Shared end step for success, finish and failure.
     */
    private void _fotaUpgradeEnd() {
        AILog.d(TAG, "_fotaUpgradeEnd()");
        todoUpgrade = false;
        exitService();
    }

    public void setCurrentRomVersion(String currentRomVersion) {
        AILog.d(TAG, "setCurrentRomVersion(), currentRomVersion:" + currentRomVersion);

        GlobalService.getFotaService().setCurrentRomVersion(currentRomVersion);
    }

    private class InstallCountDownTimer extends CountDownTimer{
        /**
         * Stored as a float so the tick division below is floating-point rather than integer.
         */
        private float millisInFuture;//倒计时总时长
        public InstallCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            this.millisInFuture = millisInFuture;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Reports the elapsed share of the total as a truncated percentage. With 45000 ms left
            // of 60000, 15000 ms have passed and 25 is reported.
            float n=millisInFuture-millisUntilFinished;
            int percent = (int) ((n / millisInFuture) * 100.0);
            getFragment().romInstalling(percent);
        }

        @Override
        public void onFinish() {
            AILog.d(TAG, "InstallCountDownTimer, onFinish()");
            // Reports 100 when the 60 seconds run out, even if no result has arrived yet.
            getFragment().romInstalling(100);
        }
    }

}
