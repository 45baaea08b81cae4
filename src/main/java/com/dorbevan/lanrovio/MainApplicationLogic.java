/*
 * Application startup and Bluetooth reconnection logic for the main process. onCreate initialises
 * the base libraries, registers itself on EventBus and the voice listener, and loads the Bluetooth
 * extension service with a connection listener. When that remote service connects, mCallback is
 * registered and, if the adapter is on, the service is started. mCallback's connectionState
 * reports then drive reconnection: a disconnect or a failed connect schedules AutoConnectTask on
 * the main handler after 12 s, which queues XiaoMiBtTask on the sequential queue service. A
 * successful connect cancels both and queries the ROM version after 1 s. onTerminate undoes the
 * registrations and cancels anything still pending.
 */
package com.dorbevan.lanrovio;

import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.dorbevan.aibase.AiBase;
import com.dorbevan.aibase.common.AILog;
import com.dorbevan.aibase.common.AssetsFileUtils;
import com.dorbevan.aibase.common.ThreadPoolManager;
import com.dorbevan.aibase.common.logger.LogLevel;
import com.dorbevan.aibase.common.logger.LogUtils;
import com.dorbevan.aibase.common.logger.Logger;
import com.dorbevan.aibase.phone.DeviceUtil;
import com.dorbevan.aibase.view.ToastUtils;
import com.dorbevan.aicore.bluetooth.IBluetoothCallback;
import com.dorbevan.aicore.bluetooth.LoopTask;
import com.dorbevan.bluetooth.BluetoothConstant;
import com.dorbevan.car.obd.core.HoneyHelper;
import com.dorbevan.lanrovio.base.AILifecycleHandler;
import com.dorbevan.lanrovio.common.GlobalService;
import com.dorbevan.lanrovio.event.ConnectLastMeebotEvent;
import com.dorbevan.lanrovio.event.MeebotHasNewRomEvent;
import com.dorbevan.lanrovio.event.MeebotStateEvent;
import com.dorbevan.lanrovio.music.skin.SkinViewFactory;
import com.dorbevan.lanrovio.navigation.ui.skin.VirtualMapSkinInflater;
import com.dorbevan.lanrovio.presenter.VoicePresenter;
import com.dorbevan.lanrovio.skin.SkinDorbevanViewInflater;
import com.dorbevan.lanrovio.storage.GlobalFlags;
import com.dorbevan.lanrovio.voice.VoiceMessageManager;
import com.dorbevan.core.sp.BasePrefProvider;
import com.dorbevan.framework.service.bluetoothext.HFBluetoothExtService;
import com.dorbevan.framework.service.bluetoothext.HFFotaService;
import com.dorbevan.macore.MaApplication;
import com.dorbevan.macore.multiprocess.BaseApplicationLogic;
import com.dorbevan.macore.router.LocalRouter;
import com.dorbevan.macore.router.RouterRequestUtil;
import com.dorbevan.module.AppModuleDelegate;
import com.tencent.bugly.crashreport.CrashReport;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.Map;

import skin.support.SkinCompatManager;
import skin.support.app.SkinCardViewInflater;
import skin.support.constraint.app.SkinConstraintViewInflater;
import skin.support.design.app.SkinMaterialViewInflater;

public class MainApplicationLogic extends BaseApplicationLogic {
	private static final String TAG = "MainApplicationLogic";

	/**
	 * Holds the previous connection state reported to mCallback and is overwritten at the end of
	 * each connectionState call. Starting at "disconnected" means a first "disconnected" report
	 * shows no toast.
	 */
	private String mBtState = "disconnected";

	/**
	 * Static copy of mApplication set in onCreate; devFound and startConnectLastDev read the
	 * stored last device address through it.
	 */
	private static MaApplication _app;

	private static VoicePresenter voicePresenter;
	/**
	 * The same weak reference object is passed to both registerListener and unregisterListener, so
	 * it is kept rather than rebuilt on each call.
	 */
	private static WeakReference<VoiceMessageManager.VoiceMessageListener> voicePresenterWeakReference;
	private AILifecycleHandler lifecycleHandler;
	private Handler mHandler;

	public static MaApplication getApplication() {
		// Delegates to StartupTaskRunner instead of returning _app; killAllService and the asset
		// copy task obtain the context through this method.
		return StartupTaskRunner.getApplication();
	}

	/**
	 * Only changed through setMainActivityCreated; nothing in this class reads it except the
	 * getter.
	 */
	private static boolean activityCreated = false;

	public static boolean isMainActivityCreated() {
		return activityCreated;
	}

	public static void setMainActivityCreated(boolean created) {
		activityCreated = created;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Each following log line measures from this single start time, so the figures are
		// cumulative; "cost fresco time" includes every earlier step.
		long time = System.currentTimeMillis();
		_app = mApplication;

		// Bound to the main looper so AutoConnectTask and the delayed ROM query run on the main
		// thread, even though mCallback is invoked from binder threads.
		mHandler = new Handler(Looper.getMainLooper());
		lifecycleHandler =  new AILifecycleHandler();
		mApplication.registerActivityLifecycleCallbacks(lifecycleHandler);

		// 初始化AiBase
		AiBase.getInst().Init(mApplication);
		AiBase.getInst().setIsPhone(true);
		AiBase.getInst().setChannel("C0011");
		Logger.init().setLogLevel(LogLevel.FULL);
		ToastUtils.init(true, mApplication);
		HoneyHelper.getInstance().init(_app);

		// Enables delivery to onEventMainThread; it is paired with the unregister in onTerminate.
		EventBus.getDefault().register(this);

		registerVoice();
		AILog.d(TAG, "cost aibase time:" + (System.currentTimeMillis() - time));

		// The extension service must be loaded before getBluetoothExtService is used on the next
		// line to attach the listener.
		GlobalService.loadBluetoothExtService(mApplication);
		GlobalService.getBluetoothExtService().registerRemoteServiceConnectionListener(mAIBTRemoteServiceConnectionListener);
		AILog.d(TAG, "cost load service time:" + (System.currentTimeMillis() - time));

		configBugly();
		AILog.d(TAG, "cost config bugly time:" + (System.currentTimeMillis() - time));
		setSkinLoader();
		AILog.d(TAG, "cost set skin loader time:" + (System.currentTimeMillis() - time));
		Fresco.initialize(mApplication);
		AILog.d(TAG, "cost fresco time:" + (System.currentTimeMillis() - time));
		// The asset copy and loadService run on a pool thread so onCreate does not wait for them,
		// which also keeps them out of the final cost figure.
		ThreadPoolManager.getInstance().addAsyncTask(new Runnable() {
			@Override
			public void run() {
				AssetsFileUtils.copyAssetsFile(getApplication().getAssets(), "mapstyle", "/sdcard/Android/data/com.dorbevan.lite/files/mapstyle/");
				GlobalService.loadService(mApplication);
			}
		});
		AILog.d(TAG, "onCreate() cost time:" + (System.currentTimeMillis() - time));
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		AILifecycleHandler.enableWork(false);
		mApplication.unregisterActivityLifecycleCallbacks(lifecycleHandler);
		GlobalService.getBluetoothExtService().unregisterRemoteServiceConnectionListener(mAIBTRemoteServiceConnectionListener);
		GlobalService.unloadService(mApplication);
		VoiceMessageManager.getInst().unregisterListener(voicePresenterWeakReference);
		voicePresenterWeakReference = null;
		AppModuleDelegate.removeVoiceModule();
		voicePresenter = null;

		EventBus.getDefault().unregister(this);

		// Cancels a pending reconnect and any queued connect task so that neither fires after
		// teardown.
		mHandler.removeCallbacks(mAutoConnectTask);
		GlobalService.getSequentialQueueService().removeTask(mXiaoMiBtTask);

		AILog.d(TAG, "onTerminate()");
	}

	/**
	 * Creates the presenter and its weak reference only when they are null, which is the first
	 * call or after onTerminate cleared them. The registerListener call still runs on every call.
	 */
	public static void registerVoice() {
		if (voicePresenter == null) {
			voicePresenter = new VoicePresenter();
			AppModuleDelegate.setVoiceModule(voicePresenter);
		}
		if (voicePresenterWeakReference == null) {
			voicePresenterWeakReference = new WeakReference<VoiceMessageManager.VoiceMessageListener>(
					voicePresenter);
		}
		VoiceMessageManager.getInst().registerListener(
				voicePresenterWeakReference);
	}

	/**
	 * 配置bugly
	 */
	private void configBugly() {
		// Configures crash reporting with a callback that writes the crash to a local log and ends
		// the app's processes.
		CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(mApplication);
		strategy.setCrashHandleCallback(new CrashReport.CrashHandleCallback(){

			@Override
			public synchronized Map<String, String> onCrashHandleStart(int crashType, String errorType,
					String errorMessage, String errorStack) {
				// 将crash信息写入日至文件
				AILog.e("Fatal Error ==>", errorMessage);
				// The saved entry is the error type, message and stack joined by CRLF.
				LogUtils.saveLog(mApplication, errorType + "\r\n" + errorMessage + "\r\n" + errorStack);

				// 把所有service杀掉
				killAllService();

				return super.onCrashHandleStart(crashType, errorType, errorMessage, errorStack);
			}

		});
		// Turns on ANR and native crash monitoring in addition to Java crashes.
		strategy.setEnableANRCrashMonitor(true);
		strategy.setEnableNativeCrashMonitor(true);
		CrashReport.initCrashReport(mApplication, "YOUR_BUGLY_APP_ID", false, strategy);

		// The user id is the device serial plus "_" plus the ROM version, for example
		// "ABC123_1.2".
		String userId = Build.SERIAL + "_" + DeviceUtil.getRomVersion();
		CrashReport.setUserId(userId);
	}

	/**
	 * Registers the view inflaters that apply skins and turns off status bar, window background
	 * and all-activity skinning. It then loads the theme saved in preferences.
	 */
	private void setSkinLoader() {
		SkinCompatManager.withoutActivity(mApplication)                         // 基础控件换肤初始化
				.addInflater(new SkinMaterialViewInflater())            // material design
				.addInflater(new SkinConstraintViewInflater())          // ConstraintLayout
				.addInflater(new SkinCardViewInflater())                // CardView v7
				.addInflater(new SkinConstraintViewInflater())          // ConstraintLayout
				.addInflater(new SkinDorbevanViewInflater())
				.addInflater(new VirtualMapSkinInflater())
				.addInflater(new SkinViewFactory())
				.setSkinStatusBarColorEnable(false)                     // 关闭状态栏换肤
				.setSkinWindowBackgroundEnable(false)                   // 关闭windowBackground换肤
				.setSkinAllActivityEnable(false)                        // 关闭全局默认换肤
				.loadSkin(BasePrefProvider.getSkinTheme(mApplication), 1);                                       // 加载已保存的皮肤
	}

	/**
	 * Collects the pids of the package's ":aicore", ":ailbs", ":aitelcomm" and ":voice" processes
	 * and the router process, one fixed slot each. A slot whose process is not running stays 0.
	 */
	private void killAllService() {
		int[] processArray = new int[5];
		ActivityManager mActivityManager = (ActivityManager) getApplication().getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
			// The main process itself is skipped here; it is ended by System.exit after the loop
			// rather than by killProcess.
			if (!appProcess.processName.equalsIgnoreCase(getApplication().getPackageName())) {
				if (appProcess.processName.equalsIgnoreCase(getApplication().getPackageName() + ":aicore")) {
					processArray[0] = appProcess.pid;
				} else if (appProcess.processName.equalsIgnoreCase(getApplication().getPackageName() + ":ailbs")) {
					processArray[1] = appProcess.pid;
				} else if (appProcess.processName.equalsIgnoreCase(getApplication().getPackageName() + ":aitelcomm")) {
					processArray[2] = appProcess.pid;
				} else if (appProcess.processName.equalsIgnoreCase(getApplication().getPackageName() + ":voice")) {
					processArray[3] = appProcess.pid;
				} else if (appProcess.processName.equalsIgnoreCase("com.dorbevan.macore.widerouter")) {
					processArray[4] = appProcess.pid;
				}
			}
		}

		for (int i = 0; i < processArray.length; i++) {
			try {
				android.os.Process.killProcess(processArray[i]);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		System.exit(0);
	}

	/**
	 * Sends a router request to the "music" provider of com.dorbevan.lite with type "pause_song".
	 * Exceptions are only printed, so disconnect handling in connectionState carries on.
	 */
	private void pauseMusic() {
		try {
			LocalRouter.getInstance(getApplication())
					.rxRoute(getApplication(), RouterRequestUtil.obtain(getApplication())
									.domain("com.dorbevan.lite")
									.provider("music")
									.action("music")
									.data("type", "pause_song"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	HFBluetoothExtService.AIBTRemoteServiceConnectionListener mAIBTRemoteServiceConnectionListener = new HFBluetoothExtService.AIBTRemoteServiceConnectionListener() {
		@Override
		public void onServiceConnected(ComponentName cName, IBinder iBinder) {
			AILog.d(TAG, "onServiceConnected()");

			// mCallback is registered only once the remote service is bound and is removed again
			// in onServiceDisconnected.
			GlobalService.getBluetoothExtService().registerCallback(mCallback);
			if (BluetoothAdapter.getDefaultAdapter().isEnabled()) {
				startConnectLastDev();
			}
		}

		@Override
		public void onServiceDisconnected() {
			AILog.d(TAG, "onServiceDisconnected()");

			GlobalService.getBluetoothExtService().unRegisterCallback(mCallback);
		}
	};

	/**
	 * Binder stub that receives state changes and discovered devices from the Bluetooth extension
	 * service.
	 */
	private IBluetoothCallback mCallback = new IBluetoothCallback.Stub() {
		@Override
		public void connectionState(BluetoothDevice edrDev, BluetoothDevice bleDev, final String btDevState, String reason)
				throws RemoteException {
			AILog.d(TAG, "connectionState(), newState:" + btDevState
					+ ", oldState:" + mBtState + ", reason:" + reason);
			if (TextUtils.equals("connected", btDevState)) {
				// On "connected", a queued connect task and a pending reconnect are both dropped
				// so no further connect attempt follows.
				GlobalService.getSequentialQueueService().removeTask(mXiaoMiBtTask);
				mHandler.removeCallbacks(mAutoConnectTask);

				// 连接成功后延时查询ROM版本,有新版本则下载
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						// If the FOTA service reports upgrade info after the query, an event is
						// posted and the ROM download starts immediately.
						GlobalService.getFotaService().queryRomVersion(new HFFotaService.RomVersionCallback() {
							@Override
							public void onGotRomVersion(String version, int errorCode) {
								AILog.d(TAG, "onGotRomVersion(), romVersion:" + version);
								if (GlobalService.getFotaService().hasGotRomUpgradeInfo()) {
									EventBus.getDefault().post(new MeebotHasNewRomEvent());
									GlobalService.getFotaService().downloadRom();
								}
							}
						});
					}
				}, 1000);
			} else if (TextUtils.equals("disconnected", btDevState)) {
				GlobalService.getSequentialQueueService().removeTask(mXiaoMiBtTask);
				// A disconnect caused by the user's unbind shows the unpair toast, clears the flag
				// and skips reconnection.
				if (GlobalFlags.isUnbindClick()) {
					ToastUtils.showLongToastSafe(R.string.bt_toast_unpair);
					GlobalFlags.setUnbindClick(false);
				} else {
					// The toast appears only for a real loss of link. For example,
					// connected→disconnected shows it, while connectfail→disconnected or a
					// disconnect during a FOTA upgrade does not.
					if (!TextUtils.equals(mBtState, "disconnected")
							&& !TextUtils.equals(mBtState, "connectfail")
							&& !GlobalFlags.isFotaUpgrading()) {
						ToastUtils.showLongToastSafe(R.string.bt_toast_disconnected);
					}

					//Note:断开后要重连
					AILog.i(TAG, "connectionState(), DEV_ST_DISCONNECTED reconnect");
					delayLastConnectDev();
				}

				// Music is paused on every disconnect, whether or not it came from an unbind.
				pauseMusic();
			} else if (TextUtils.equals("connectfail", btDevState)) {
				GlobalService.getSequentialQueueService().removeTask(mXiaoMiBtTask);
				AILog.i(TAG, "connectionState(), DEV_ST_CONNECT_FAILED retry connect");
				delayLastConnectDev();
			}
			// Updated only after the branches so that the checks above compare against the
			// previous state.
			mBtState = btDevState;

			// Posted for every reported state, including values none of the branches handle.
			EventBus.getDefault().post(new MeebotStateEvent(btDevState));
		}

		@Override
		public void devFound(BluetoothDevice dev, boolean isBind) throws RemoteException {
			String lastDev = BasePrefProvider.getLastBtDevice(_app);
			// Connects only when the found device's address equals the stored last device and the
			// service marks it as bound; with no stored address nothing happens.
			if (!TextUtils.isEmpty(lastDev) && TextUtils.equals(lastDev, dev.getAddress()) && isBind) {
				AILog.i(TAG, "devFound(), last device is identical, try connect");

				directConnectLastDev(dev);
			}
		}
	};

	/**
	 * A single instance is reused, so removeTask with this same object cancels whichever attempt
	 * is queued.
	 */
	private XiaoMiBtTask mXiaoMiBtTask = new XiaoMiBtTask();

	private void directConnectLastDev(BluetoothDevice dev) {
		AILog.i(TAG, "directConnectLastDev(), dev:" + dev);

		mXiaoMiBtTask.setDevice(dev);
		// Integer.MAX_VALUE ms is about 24.8 days, so the queue will practically never time this
		// attempt out.
		mXiaoMiBtTask.setTimeoutMillis(Integer.MAX_VALUE);
		GlobalService.getSequentialQueueService().addTask(mXiaoMiBtTask);
	}

	private AutoConnectTask mAutoConnectTask = new AutoConnectTask();

	/**
	 * Removing the callback first leaves at most one reconnect pending. Nothing is scheduled if
	 * another device that fails checkBracketEdr holds the EDR link, or if no last device is known.
	 */
	private void delayLastConnectDev() {
		mHandler.removeCallbacks(mAutoConnectTask);

		BluetoothDevice lastDev = GlobalService.getBluetoothExtService().getLastConnectDev();
		BluetoothDevice connectedDev = GlobalService.getBluetoothExtService().queryConnectedEdr();
		if (connectedDev != null && !BluetoothConstant.checkBracketEdr(connectedDev)) {
			AILog.i(TAG, "delayLastConnectDev(), connected other btdev, not reconnect meebot:" + connectedDev);
		} else if (lastDev != null) {
			AILog.i(TAG, "delayLastConnectDev(), reconnect meebot:" + lastDev);
			mAutoConnectTask.setConnectDev(lastDev);
			// 12 * 1000 = 12000 ms before AutoConnectTask queues the connect.
			mHandler.postDelayed(mAutoConnectTask, 12 * 1000);
		}
	}

	/**
	 * Only ConnectLastMeebotEvent is handled. With isExecConnectProc true it starts the connect
	 * procedure; with false it cancels both the pending reconnect and the queued task.
	 */
	public void onEventMainThread(Object evt) {
		if (evt != null && evt instanceof ConnectLastMeebotEvent) {
			ConnectLastMeebotEvent event = (ConnectLastMeebotEvent) evt;
			AILog.d(TAG, "onEventMainThread(), ConnectLastMeebotEvent:" + event);

			if (event.isExecConnectProc()) {
				startConnectLastDev();
			} else {
				mHandler.removeCallbacks(mAutoConnectTask);
				GlobalService.getSequentialQueueService().removeTask(mXiaoMiBtTask);
			}
		}
	}

	private void startConnectLastDev() {
		// A non-empty stored address counts as bound. This method only starts the extension
		// service; in this class the connect request itself comes from devFound or
		// AutoConnectTask.
		boolean isBind = !TextUtils.isEmpty(BasePrefProvider.getLastBtDevice(_app));
		if (isBind) {
			AILog.i(TAG, "startConnectLastDev(), app start, auto connect last device");

			GlobalService.getBluetoothExtService().start();
		}
	}

	/**
	 * The device is set by delayLastConnectDev just before posting, so run queues the connect for
	 * that device.
	 */
	private class AutoConnectTask implements Runnable {
		BluetoothDevice dev;

		public void setConnectDev(BluetoothDevice dev) {
			this.dev = dev;
		}

		@Override
		public void run() {
			directConnectLastDev(dev);
		}
	}

	/**
	 * Queue task whose tryStart issues connectDev and reports success; completion and failure are
	 * only logged.
	 */
	private class XiaoMiBtTask extends LoopTask {
		private BluetoothDevice dev;

		private void setDevice(BluetoothDevice dev) {
			this.dev = dev;
		}

		@Override
		public boolean tryStart() {
			AILog.d(TAG, "onStart() " + this);

			GlobalService.getBluetoothExtService().connectDev(dev);

			return true;
		}

		@Override
		public void onRun() {
			AILog.d(TAG, "onComplete() " + this);
		}

		@Override
		public void onFailed(int errorId) {
			AILog.d(TAG, "onError() " + this);
		}
	}
}
