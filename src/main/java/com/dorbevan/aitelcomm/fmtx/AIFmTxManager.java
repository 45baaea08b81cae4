/*
 * Drives an FM transmitter through the "fmtx_service" binder and keeps a cached state that moves
 * from POWEROFF to POWERON, then between TURNON and TURNOFF. Setting a frequency powers the
 * transmitter on if needed, writes the value and reads it back. If the read differs, a timer task
 * rewrites it every 500 ms. Pause and resume turn the transmitter off and back on, and resume
 * re-applies the last requested frequency.
 */
package com.dorbevan.aitelcomm.fmtx;

import android.os.IBinder;
import android.os.RemoteException;
import android.os.ServiceManager;

import com.dorbevan.aibase.common.AILog;
import com.dorbevan.aibase.common.logger.LogLevel;
import com.dorbevan.aihud.IFmtxService;
import com.dorbevan.aitelcomm.fmtx.listener.AIFmTxFreqListener;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Singleton over the "fmtx_service" binder. It keeps its own FmTxStatus copy and retries setting
 * the frequency on a timer, up to Fmtx_Max_Set_Freq times, until the service reports the requested value.
 */
public class AIFmTxManager {
	private static final String TAG = "AIFmTxManager";
    private static final int Fmtx_Time_Set_Freq = 500;
    private static final int Fmtx_Max_Set_Freq = 5;
    private static final int Fmtx_Default_Freq = 887;

    /**
     * Cached state, changed only by this class's own calls, so it can differ from
     * getRealFmTxStatus, which asks the service.
     */
    private int fmTxStatus;
	private IFmtxService fmtxService;
	private Timer setFreqTimer;
	private SetFreqTask setFreqTask;
	/**
	 * Last frequency passed to fmtxSetFreq, and 0 until the first call; fmtxResume re-applies it
	 * only when it is nonzero.
	 */
	private int freqToSett = 0;
	private AIFmTxFreqListener freqListener;
	/**
	 * Set only by fmtxPause, so fmtxResume does nothing after a plain turn-off.
	 */
	private boolean isPause = false;
	private static volatile AIFmTxManager inst;
	
    private static final String FmTxService = "fmtx_service";
	
	private AIFmTxManager() {
		AILog.d(TAG, "new instance");
		IBinder binder = ServiceManager.getService(FmTxService);
		fmtxService = IFmtxService.Stub.asInterface(binder);
		fmTxStatus = FmTxStatus.POWEROFF;
		setFreqTask = null;
		setFreqTimer = null;
	}

	/**
	 * Double-checked locking; inst is volatile, so another thread cannot see a partly built
	 * instance.
	 */
	public static AIFmTxManager getInst() {
		if (inst == null) {
			synchronized (AIFmTxManager.class) {
				if (inst == null) {
					inst = new AIFmTxManager();
				}
			}
		}
		return inst;
	}
	
	public int fmtxPowerOn() {
		int res = 0;
		// Acts only from POWEROFF; in any other state no call is made and 0 is returned.
		if (fmtxService != null && fmTxStatus == FmTxStatus.POWEROFF) {
			try {
				res = fmtxService.turnOn();
				AILog.d(TAG, "power on, res=" + res, LogLevel.RELEASE);
				if (res == 0) {
					fmTxStatus = FmTxStatus.POWERON;
					AILog.d(TAG, "power on, status=" + fmTxStatus, LogLevel.RELEASE);
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return res;
	}

	public int fmtxPowerOff() {
		int res = 0;
		if (fmtxService != null && fmTxStatus != FmTxStatus.POWEROFF) {
			try {
				//关闭开始下一步之前，需要停止slave线程
				stopTimer();
				res = fmtxService.turnOff();
				// The cached state becomes POWEROFF even when turnOff returns nonzero.
				fmTxStatus = FmTxStatus.POWEROFF;
				AILog.d(TAG, "power off, res=" + res, LogLevel.RELEASE);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return res;
	}
	/**
	 * 获取真实的FmTx状态
	 */
    public final int getRealFmTxStatus() {
    	int status = FmTxStatus.POWEROFF;
    	if (fmtxService == null) {
    		return status;
    	}
    	try {
			status = fmtxService.getStatus();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
    	return status;
    }
	/**
	 * 获取FmTx状态
	 */
	public final int getFmTxStatus() {
		AILog.d(TAG, "getFmTxStatus, status=" + fmTxStatus, LogLevel.RELEASE);
		return fmTxStatus;
	}

	public int fmtxTurnOn() {
		int res = -1;
		AILog.d(TAG, "fmTxStatus == FmTxStatus.POWERON ? " + (fmTxStatus == FmTxStatus.POWERON ? "yes" : "no"), LogLevel.RELEASE);
		AILog.d(TAG, "fmTxStatus == FmTxStatus.TURNOFF ? " + (fmTxStatus == FmTxStatus.TURNOFF ? "yes" : "no"), LogLevel.RELEASE);
		// Starting is allowed only after power-on or a turn-off; from POWEROFF or TURNON it
		// returns -1 without calling the service.
		if (fmtxService != null && (fmTxStatus == FmTxStatus.POWERON || fmTxStatus == FmTxStatus.TURNOFF)) {
			try {
				res = fmtxService.start();
				if (res == 0) {
					fmTxStatus = FmTxStatus.TURNON;
				}
				AILog.d(TAG, "turn on, res=" + res, LogLevel.RELEASE);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return res;
	}

	public int fmtxTurnOff() {
		int res = -1;
		AILog.d(TAG, "fmTxStatus == FmTxStatus.TURNON ? " + (fmTxStatus == FmTxStatus.TURNON ? "yes" : "no"), LogLevel.RELEASE);
		if (fmtxService != null) {
			try {
				//关闭开始下一步之前，需要停止slave线程
				stopTimer();
				res = fmtxService.stop();
				// The status becomes TURNOFF whatever stop returned, unless the transmitter is
				// still off (POWEROFF).
				if (fmTxStatus != FmTxStatus.POWEROFF) {
					fmTxStatus = FmTxStatus.TURNOFF;
				}
				AILog.d(TAG, "turn off, res=" + res, LogLevel.RELEASE);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return res;
	}

    public void fmtxPause() {
    	AILog.d(TAG, "pause, status=" + fmTxStatus, LogLevel.RELEASE);
    	// Pauses only while transmitting; isPause is set before the turn-off so that fmtxResume
    	// restarts.
    	if (getFmTxStatus() == FmTxStatus.TURNON) {
    		isPause = true;
    		fmtxTurnOff();
    	}
    }

    public void fmtxResume() {
    	AILog.d(TAG, "resume, status=" + fmTxStatus, LogLevel.RELEASE);
    	if (isPause) {
    		if (freqToSett != 0) {
    			// The null listener means no onFreqChanged callback for the re-applied value.
    			fmtxSetFreq(freqToSett, null);
    		}
    		fmtxTurnOn();
    		isPause = false;
    	}
    }

	public int fmtxSearchFreq() {
		if (fmTxStatus == FmTxStatus.POWEROFF) {
			fmtxPowerOn();
		}
        if (fmtxService != null) {
            try {
                int res = fmtxService.searchFreq();
                AILog.d(TAG, "searchFreq: " + res, LogLevel.RELEASE);
                return res;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        AILog.d(TAG, "searchFreq default: 987", LogLevel.RELEASE);
        // 987 is returned when the service is missing or searchFreq throws.
        return 987;
	}
	
	public int fmtxSetFreq(int freq, AIFmTxFreqListener freqListener) {
		int res = 0;
		if (fmTxStatus == FmTxStatus.POWEROFF) {
			fmtxPowerOn();
		}
		//启动定时器之前需要关闭上一次的
		//最终应该调用的频率
		//未设置频率之前该值应该为0
		AILog.d(TAG, "set freq, status=" + fmTxStatus + ",freq=" + freq, LogLevel.RELEASE);
		// Recorded before any write, so resume re-applies this value even if the write below
		// fails.
		freqToSett = freq;
		//存下监听器，每次收到接口回调，都要向监听器通知
		this.freqListener = freqListener;
		// Cancels retries for an earlier frequency. If the service already reports freq, the
		// listener is told at once and setFreq is skipped: with the current value at 887, a
		// request for 887 returns 0 after one onFreqChanged(887).
		stopTimer();
		if (!doCheckFmtxFreq(freq, freqListener)) {
			res = doSetFreq(freq, freqListener);
		}
		return res;
	}

	private int doSetFreq(int freq, AIFmTxFreqListener freqListener) {
		int res = 0;
		if (fmtxService != null) {
			try {
				// Success is judged only by reading the frequency back, not by this return value.
				res = fmtxService.setFreq(freq);
				//检查频率，如果如需，启动timer判断频率是否获得
				if (doCheckFmtxFreq(freq, freqListener)) {
					stopTimer();
					return res;
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			// From inside SetFreqTask the frequency is the same, so startTimer returns early and
			// the running task keeps its try count.
			startTimer(freq, freqListener);
		}
		return res;
	}
	
	/**
	 * Each call replaces the previous timer unless it retries the same frequency. The first retry
	 * comes after Fmtx_Time_Set_Freq (500 ms). It then repeats every Fmtx_Time_Set_Freq
	 * milliseconds, at most Fmtx_Max_Set_Freq times, until stopTimer.
	 */
	private synchronized void startTimer(int freq, AIFmTxFreqListener freqListener) {
		// A matching frequency means a retry from the running task; restarting would reset its try
		// count.
		if (setFreqTask != null && setFreqTask.freq == freq) {
			return;
		}
		stopTimer();
		setFreqTimer = new Timer(FmTxService);
		setFreqTask = new SetFreqTask();
		setFreqTask.setFreq(freq);
		setFreqTask.setFreqListener(freqListener);
    	setFreqTimer.scheduleAtFixedRate(setFreqTask, Fmtx_Time_Set_Freq, Fmtx_Time_Set_Freq);
	}
    
	private synchronized void stopTimer() {
    	if (setFreqTask != null) {
        	setFreqTask.cancel();
        	setFreqTask = null;
    	}
    	if (setFreqTimer != null) {
    		setFreqTimer.cancel();
    		setFreqTimer = null;
    	}
    }
	
	/**
	 * Runs on the Timer thread while holding the manager's monitor, so it cannot interleave with
	 * startTimer or stopTimer.
	 */
	private class SetFreqTask extends TimerTask {
		private int freq;
		private AIFmTxFreqListener freqListener;
		private int tries;

		public void setFreq(int freq) {
			this.freq = freq;
		}

		public void setFreqListener(AIFmTxFreqListener freqListener) {
			this.freqListener = freqListener;
		}

		@Override
		public void run() {
			synchronized (AIFmTxManager.this) {
				// Ignores a task that was cancelled or replaced after it had already been started.
				if (setFreqTask != this) {
					return;
				}
				// The check comes before the increment, so runs with tries 0 to 4 call doSetFreq,
				// at about 500, 1000, 1500, 2000 and 2500 ms. The run at 3000 ms stops the timer.
				if (tries++ >= Fmtx_Max_Set_Freq) {
					stopTimer();
					return;
				}
				doSetFreq(freq, freqListener);
			}
		}
	}

	/**
	 * Notifies the listener on whichever thread runs the check, which includes the Timer thread.
	 */
	private boolean doCheckFmtxFreq(int freq, AIFmTxFreqListener freqListener) {
		int curFreq = getFmtxFreq();
		if (curFreq == freq) {
        	AILog.d(TAG, "cur freq=" + freq, LogLevel.RELEASE);
			if (freqListener != null) {
				freqListener.onFreqChanged(freq);
			}
			return true;
		}
		return false;
	}
	
    public int getFmtxFreq() {
    	// 887 is returned when the service is missing or getFreq throws, so in that case a request
    	// for 887 counts as already set.
    	int curFreq = Fmtx_Default_Freq;
        if (fmtxService != null) {
            try {
                curFreq = fmtxService.getFreq();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return curFreq;
    }
}
