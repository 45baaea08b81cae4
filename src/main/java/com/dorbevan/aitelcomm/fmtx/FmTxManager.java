/*
 * Client-side wrapper around the system fmtx_service binder that tracks the transmitter's state
 * locally and retries frequency changes. One lazily created instance holds the service proxy, the
 * cached status, the last requested frequency and a paused flag shared by pause and resume. The
 * status changes only in turnOn, startPlay, stopPlay and turnOff, each time after its guard passes
 * and the service call returns. Setting a frequency writes it once and checks it by reading it
 * back. If the read-back does not match, a Timer rewrites it every 500 ms until a read-back
 * matches or the tries run out, and the callback fires only on a matching read-back.
 */
package com.dorbevan.aitelcomm.fmtx;

import android.os.RemoteException;
import android.os.ServiceManager;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.common.logger.LogLevel;
import com.dorbevan.aihud.IFmtxService;
import com.dorbevan.aitelcomm.fmtx.callback.FmtxCallback;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Description: 发射的M层
 */
public class FmTxManager{

    /**
     * Null when no fmtx_service binder is registered; every method that calls the service checks
     * this first and falls back to a fixed value.
     */
    private IFmtxService service = null;
    // 发射状态：0 未开启，1 POWERON，2 TURNOFF，3 TURNON
    private int status;
    private static volatile FmTxManager instance = null;
    /**
     * Last frequency passed to setFrequency; resume re-applies it, and 0 means none was set.
     */
    private int freq = 0;
    /**
     * Set only by pause while status is 3, so resume acts only after a pause.
     */
    private boolean paused = false;
    private FmtxCallback callback;
    /**
     * Retry task and its timer are created together in startFreqTask and cleared together in
     * cancelTasks; both are null when no retry is pending.
     */
    private FreqTask freqTask;
    private Timer timer;

    private FmTxManager() {
        Logger.log("AIFmTxManager", "new instance");
        // Looked up once; no other code reassigns service, so a service registered after this
        // point is never seen by this instance.
        service = IFmtxService.Stub.asInterface(ServiceManager.getService("fmtx_service"));
        status = 0;
        freqTask = null;
        timer = null;

    }

    /**
     * Double-checked locking; volatile on instance makes the fully built object visible to threads
     * that skip the lock.
     */
    public static FmTxManager getInstance() {
        if (instance == null) {
            synchronized (FmTxManager.class) {
                if (instance == null) {
                    instance = new FmTxManager();
                }
            }
        }
        return instance;
    }

    public int turnOn() {
        int res = 0;
        // Acts only from status 0; otherwise, or with no service, it returns 0 without a service
        // call, the same value a successful power-on gives.
        if (null == service || status != 0) {
            return res;
        }

        try {
            res = service.turnOn();
            Logger.log("AIFmTxManager", "power on, res=" + res, LogLevel.RELEASE);
            if (res == 0) {
                status = 1;
                Logger.log("AIFmTxManager", "power on, status=" + status, LogLevel.RELEASE);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return res;
    }

    public int turnOff() {

        int res = 0;
        if (null == service || status == 0) {
            return res;
        }

        try {
            // Pending frequency retries are cancelled first, so no timer thread writes a frequency
            // after power-off.
            cancelTasks();
            res = service.turnOff();
            // Status resets to 0 whatever the service returned; only a RemoteException leaves it
            // unchanged.
            status = 0;
            Logger.log("AIFmTxManager", "power off, res=" + res, LogLevel.RELEASE);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Asks the service for its own status, unlike getFmTxStatus, which returns the cached value; 0
     * when the service is absent or the call fails.
     */
    public final int getStatus() {
        if (null == service) {
            return 0;
        }
        try {
            return service.getStatus();
        } catch (RemoteException e) {
            e.printStackTrace();
		}
        return 0;
    }

    public final int getFmTxStatus() {
        Logger.log("AIFmTxManager", "getFmTxStatus, status=" + status, LogLevel.RELEASE);
        return status;
    }

    public int startPlay() {
        Logger.log("AIFmTxManager", "fmTxStatus == FmTxStatus.POWERON ? "
                + ((status == 1) ? "yes" : "no"), LogLevel.RELEASE);
        Logger.log("AIFmTxManager", "fmTxStatus == FmTxStatus.TURNOFF ? "
                + ((status == 2) ? "yes" : "no"), LogLevel.RELEASE);
        // Stays -1 without a service call when status is 0 or 3 or the service is absent. Example:
        // from status 1, service.start() returning 0 moves status to 3.
        int res = -1;
        if (service != null
                && (status == 1 || status == 2)) {
            try {
                res = service.start();
                if (res == 0) {
                    status = 3;
                }
                Logger.log("AIFmTxManager", "turn on, res=" + res, LogLevel.RELEASE);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return res;
    }

    public int stopPlay() {
        Logger.log("AIFmTxManager", "fmTxStatus == FmTxStatus.TURNON ? "
                + ((status == 3) ? "yes" : "no"), LogLevel.RELEASE);
        int res = -1;
        // Unlike startPlay there is no status guard: the stop reaches the service from any state,
        // after pending retries are cancelled.
        if (service != null) {
            try {
                cancelTasks();
                res = service.stop();
                // Set to 2 regardless of the result, unless the transmitter is still off (0).
                if (status != 0) {
                    status = 2;
                }
                Logger.log("AIFmTxManager", "turn off, res=" + res, LogLevel.RELEASE);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return res;
    }

    /**
     * 暂停播放
     */
    public void pause() {
        Logger.log("AIFmTxManager", "pause, status=" + status, LogLevel.RELEASE);
        if (getFmTxStatus() == 3) {
            // Set before stopPlay, which moves status from 3 to 2, the state startPlay accepts
            // again in resume.
            paused = true;
            stopPlay();
        }
    }

    /**
     * 恢复播放
     */
    public void resume() {
        Logger.log("AIFmTxManager", "resume, status=" + status, LogLevel.RELEASE);
        if (paused) {
            if (freq != 0) {
                // Re-applied with no callback before startPlay, so the restarted transmission uses
                // the last requested frequency.
                setFrequency(freq, null);
            }
            startPlay();
            // Cleared whatever startPlay returned, so a second resume does nothing even if the
            // restart failed.
            paused = false;
        }
    }

    /**
     * 查询频点
     */
    public int search() {

        // 如果发射未开启，就自动开启
        if (status == 0) {
            // turnOn's result is not checked; the search runs whether or not power-on succeeded.
            turnOn();
        }

        if (service != null) {
            try {
                int frequency = service.searchFreq();
                Logger.log("AIFmTxManager", "searchFreq: " + frequency, LogLevel.RELEASE);
                return frequency;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        Logger.log("AIFmTxManager", "searchFreq default: 987", LogLevel.RELEASE);
        return 987;
    }

    /**
     * 设置频点
     */
    public int setFrequency(int frequency, FmtxCallback callback) {

        // 如果发射未开启，就自动开启
        if (status == 0) {
            turnOn();
        }

        Logger.log("AIFmTxManager", "set freq, status=" + status + ",freq=" + frequency, LogLevel.RELEASE);
        freq = frequency;
        this.callback = callback;
        // 关掉定时任务
        cancelTasks();
        // 当前频率已是目标频率则直接返回
        if (isCurrentFreq(frequency, callback)) {
            return 0;
        }
        // 定时设一下发射频率
        return setFreqInternal(frequency, callback);
    }

    /**
     * 定时设置频率的任务
     */
    private class FreqTask extends TimerTask {
        private int freq;
        private FmtxCallback callback;
        private int tries;

        public void setFreq(int freq) {
            this.freq = freq;
        }

        public void setCallback(FmtxCallback callback) {
            this.callback = callback;
        }

        @Override
        public void run() {
            // Holds the manager's monitor, the one startFreqTask and cancelTasks hold, so the
            // check and write below cannot interleave with a replacement or cancellation.
            synchronized (FmTxManager.this) {
                // A task that has been cancelled or replaced does nothing.
                if (freqTask != this) {
                    return;
                }
                // At most 5 retries, then the write is given up.
                if (tries++ >= 5) {
                    cancelTasks();
                    return;
                }
                setFreqInternal(freq, callback);
            }
        }
    }

    /**
     * 内部方法：用于设置当前的FM频率，未生效时启动定时重试
     */
    private int setFreqInternal(int frequency, FmtxCallback callback) {
        int result = 0;
        if (service != null) {
            try {
                result = service.setFreq(frequency);
                // Success is judged by reading the frequency back, not by setFreq's return code; a
                // match fires the callback inside isCurrentFreq and stops any retry timer.
                if (isCurrentFreq(frequency, callback)) {
                    cancelTasks();
                    return result;
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            // When a FreqTask retry fails it reaches this line again and keeps its own timer, so
            // the retries come every 500 ms, at most 5 times.
            startFreqTask(frequency, callback);
        }
        // 0 with no service, and then no retry is scheduled.
        return result;
    }

    /**
     * 开始定时任务
     */
    private synchronized void startFreqTask(int frequency, FmtxCallback callback) {
        // A new timer is made only when none is pending or the pending one targets a different
        // frequency.
        if (freqTask != null && freqTask.freq == frequency) {
            return;
        }
        cancelTasks();
        // A fresh Timer each time, since a cancelled Timer cannot schedule tasks again.
        timer = new Timer("fmtx_service");
        freqTask = new FreqTask();
        freqTask.setFreq(frequency);
        freqTask.setCallback(callback);
        // First attempt after 500 ms, then every 500 ms.
        timer.scheduleAtFixedRate(freqTask, 500, 500);
    }

    /**
     * 取消定时任务
     */
    private synchronized void cancelTasks() {
        if (freqTask != null) {
            freqTask.cancel();
            freqTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private boolean isCurrentFreq(int frequency, FmtxCallback callback) {
        // A match also fires the callback, so every caller that gets true has already notified it.
        if (getFreq() == frequency) {
            Logger.log("AIFmTxManager", "cur freq=" + frequency, LogLevel.RELEASE);
            if (callback != null) {
                callback.onFmtxEvent(frequency);
            }
            return true;
        }
        return false;
    }

    public int getFreq() {
        if (service != null) {
            try {
                return service.getFreq();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        // Fallback when the service is absent or the call fails. Example: with no service,
        // setFrequency(887, cb) finds 887 already current, calls cb with 887 and returns 0 without
        // writing.
        return 887;
    }
}
