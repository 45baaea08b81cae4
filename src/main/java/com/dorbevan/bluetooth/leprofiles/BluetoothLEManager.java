package com.dorbevan.bluetooth.leprofiles;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.dorbevan.R;
import com.dorbevan.aibase.common.AILog;
import com.dorbevan.bluetooth.fota.FotaUtils;
import com.mediatek.wearable.WearableListener;
import com.mediatek.wearable.WearableManager;

import java.util.regex.Pattern;

/***
 * Bluetooth Low Energy protocol management class
 * 
 */
public class BluetoothLEManager {

	public interface LEManagerListener {

		/***
		 * record data notification
		 */
		void recordData(byte[] data);

		/***
		 * BLE connection state
		 */
		void bleConnectionState(int state);

		/***
		 * BLE service discover
		 */
		void bleServicesDiscovered();

		/***
		 * SPP working mode callback
		 * @param state STATE_SPP_CONNECTED/STATE_SPP_CONNECT_FAIL
		 */
		void sppConnectionState(int state);

		/***
		 * fm frequency notification, in fact, it's a reply of setFM command or queryFM 
		 * @param frequency fm frequency
		 */
		void gotFmFrequency(int frequency);

		/***
		 * rom version notification, in fact, it's a reply of queryRomVersion command
		 * @param version rom version
		 */
		void gotRomVersion(String version);
	}
	
	/** SPP connect success notification */
	public static final int STATE_SPP_CONNECTED = 0;
	/** SPP connect fail notification */
	public static final int STATE_SPP_CONNECT_FAIL = 1;

	/** SPP working mode */
	public static final int MODE_SPP = 0;
	/** BLE working mode */
	public static final int MODE_BLE = 1;

	private static final String TAG = "BluetoothLEManager";

	private static final String BLE_DEVICE_NAME = "Meebot-\\w{4,12}-LE";

	private static BluetoothLEManager sInstance = null;

	private LiteGattClient mLiteGattClient = null;
	private BleConnector mBleConnector = null;
	private LEManagerListener mLEManagerListener;

	private BluetoothDevice mRemoteDevice;
	private int mParamWorkingMode;
	
	private int mConnectCount = 0;
	private Handler mHandler;
	private boolean mInited = false;

	private Runnable connectTask = new Runnable() {
		@Override
		public void run() {
			_connectFotaSpp(mRemoteDevice, mParamWorkingMode);
		}
	};

	private WearableListener mWearableListener = new WearableListener() {

		@Override
		public void onDeviceChange(BluetoothDevice dev) {
		}

		@Override
		public void onDeviceScan(BluetoothDevice dev) {
		}

		@Override
		public void onConnectChange(int oldState, int newState) {
			// States past the end of WearableStateMap are logged as plain numbers.
			String oldStateTxt = (oldState < FotaUtils.WearableStateMap.length) ? FotaUtils.WearableStateMap[oldState] : "" + oldState;
			String newStateTxt = (newState < FotaUtils.WearableStateMap.length) ? FotaUtils.WearableStateMap[newState] : "" + newState;
			AILog.d(TAG, "WearableListener, onConnectChange() old = " + oldStateTxt + " new = " + newStateTxt);

			// state 3: connected, state 4: connect failed
			if (oldState != 3 && newState == 3) {
				mHandler.removeCallbacks(connectTask);
				// delegate to somebody
				if (mLEManagerListener != null && WearableManager.getInstance().getWorkingMode() == 0) {
					mLEManagerListener.sppConnectionState(STATE_SPP_CONNECTED);
				}
			} else if (newState == 4) {
				// delegate to somebody
				if (mLEManagerListener != null && WearableManager.getInstance().getWorkingMode() == 0) {
					mLEManagerListener.sppConnectionState(STATE_SPP_CONNECT_FAIL);
				}
			}
		}

		@Override
		public void onModeSwitch(int newMode) {
			AILog.d(TAG, "WearableListener, onModeSwitch() newMode = " + newMode);
		}
	};

	private BluetoothLEManager() {

	}

	public synchronized static BluetoothLEManager getInstance() {
        if (null == sInstance) {
            synchronized (BluetoothLEManager.class) {
                if (null == sInstance) {
                    sInstance = new BluetoothLEManager();
                }
            }
        }
		return sInstance;
	}

	/**
	 * init BLE protocol stack
	 * 
	 * @param context
	 *            android context. e.g. application.
	 * @param looper
	 *            GATT to handle callback
	 */
	public void init(Context context, Looper looper) {
		if (mInited) {
			AILog.w(TAG, "init(), return");
		} else {
			AILog.d(TAG, "init(), mInited:" + mInited);
			// Below API level 18 nothing is set up and mInited stays false, so every command
			// returns false and connectFotaSpp() must not be called, since mHandler is only
			// created here.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
				initWearable(context);
				initClient(looper);
				// Handler on the main looper, used only to schedule connectTask; the GATT
				// callbacks use the looper passed in.
				mHandler = createInnerHandler(context.getMainLooper());
				mInited = true;
			} else {
				AILog.e(TAG, "Build.VERSION.SDK_INT:" + Build.VERSION.SDK_INT + " < 18");
			}
		}
	}

	private Handler createInnerHandler(Looper mainLooper) {
		return new Handler(mainLooper) {
			@Override
			public void handleMessage(Message msg) {
			}
		};
	}

	/**
	 * if you need to reopen BLE sdk, destroy() should be called.
	 */
	public void destroy() {
		AILog.d(TAG, "destroy(), mInited:" + mInited);
		// Client callbacks are unregistered and destroyed before the wearable SDK is torn down;
		// disconnect is only requested when a link is available.
		if (mInited) {
			mHandler.removeCallbacks(connectTask);
			destroyClient();
			if (WearableManager.getInstance().isAvailable()) {
				WearableManager.getInstance().disconnect();
			}
			WearableManager.getInstance().unregisterWearableListener(mWearableListener);
			WearableManager.getInstance().destroy();
			mInited = false;
		}
	}

	private void initWearable(Context context) {
		boolean isSuccess = WearableManager.getInstance().init(true, context, null, R.xml.wearable_config);
		int workingMode = WearableManager.getInstance().getWorkingMode();
		// switch the SDK from BLE mode to SPP mode
		if (workingMode == 1) {
			WearableManager.getInstance().switchMode();
		}

		WearableManager.getInstance().registerWearableListener(mWearableListener);
		AILog.d(TAG, "initWearable(), isSuccess:" + isSuccess + ", workingMode:" + workingMode);
	}

	private void initClient(Looper looper) {
		AILog.d(TAG, "initClient()");
		// init ble connection management
		mBleConnector = new BleConnector();
		// init ble protocol management
		mLiteGattClient = LiteGattClient.getInstance();
		mLiteGattClient.init(new LiteGattClient.BleClientListener() {

			@Override
			public void gotFmFrequency(int frequency) {
				// delegate to somebody
				if (mLEManagerListener != null) {
					mLEManagerListener.gotFmFrequency(frequency);
				}
			}

			@Override
			public void gotRomVersion(String ver) {
				// delegate to somebody
				if (mLEManagerListener != null) {
					mLEManagerListener.gotRomVersion(ver);
				}
			}

			@Override
			public void onDataReceived(byte[] data) {
				// delegate to somebody
				if (mLEManagerListener != null) {
					mLEManagerListener.recordData(data);
				}
			}

			@Override
			public void connectionState(int newState) {
				// delegate to somebody
				if (mLEManagerListener != null) {
					mLEManagerListener.bleConnectionState(newState);
				}
			}

			@Override
			public void servicesDiscovered() {
				// delegate to somebody
				if (mLEManagerListener != null) {
					mLEManagerListener.bleServicesDiscovered();
				}
			}

		}, looper);

		// forward connector callbacks to the GATT client
		mBleConnector.registerCallback(mLiteGattClient.getListener());
	}

	private void destroyClient() {
		AILog.d(TAG, "destroyClient()");
		if (mBleConnector != null) {
			// Must run while mLiteGattClient is still set, because the listener to remove comes
			// from it.
			mBleConnector.unRegisterCallback(mLiteGattClient.getListener());
			mBleConnector.destroy();
			mBleConnector = null;
		}
		if (mLiteGattClient != null) {
			mLiteGattClient.destroy();
			mLiteGattClient = null;
		}
	}

	/**
	 * set listener
	 * 
	 * @param listener
	 *            LEManagerListener
	 */
	public void setLEListener(LEManagerListener listener) {
		// May be set before init(); each forwarded callback checks for null, so passing null
		// silences them.
		mLEManagerListener = listener;
	}

	/**
	 * answer coming call
	 * 
	 * @return true for success, false for failed
	 */
	public boolean answerCall() {
		// The client is null before init() and after destroy(), in which case the command is not
		// sent.
		if (mLiteGattClient == null) {
			return false;
		}
		return mLiteGattClient.answerCall();
	}

	/**
	 * reject coming call
	 * 
	 * @return true for success, false for failed
	 */
	public boolean rejectCall() {
		if (mLiteGattClient == null) {
			return false;
		}
		return mLiteGattClient.rejectCall();
	}

	/**
	 * terminal current call
	 * 
	 * @return true for success, false for failed
	 */
	public boolean terminalCall() {
		if (mLiteGattClient == null) {
			return false;
		}
		return mLiteGattClient.terminalCall();
	}

	/**
	 * set device FM work at the specific frequency
	 * 
	 * @param frequency
	 *            FM frequency
	 * @return true for success, false for failed
	 */
	public boolean setFm(int frequency) {
		if (mLiteGattClient == null) {
			return false;
		}
		AILog.i(TAG, "setFm(), frequency:" + frequency);
		return mLiteGattClient.setFm(frequency);
	}

	/**
	 * shutdown device's FM
	 * 
	 * @return true for success, false for failed
	 */
	public boolean closeFm() {
		if (mLiteGattClient == null) {
			return false;
		}
		return mLiteGattClient.closeFm();
	}

	/**
	 * query current device's FM frequency
	 * 
	 * @return true for success, false for failed
	 */
	public boolean queryFm() {
		if (mLiteGattClient == null) {
			return false;
		}
		return mLiteGattClient.queryFm();
	}

	/**
	 * Query current device's rom version
	 * 
	 * @return true for success, false for failed
	 */
	public boolean queryRomVersion() {
		if (mLiteGattClient == null) {
			return false;
		}
		return mLiteGattClient.queryRomVersion();
	}

	/***
	 * check hardware is bracket ble
	 * @param dev bluetooth ble device
	 */
	public static boolean checkBracketBle(BluetoothDevice dev) {
		boolean bracket = false;

		// The name must match the whole pattern, e.g. "Meebot-AB12-LE"; a dual-mode device type is
		// rejected even with a matching name.
		if (dev != null && !TextUtils.isEmpty(dev.getName()) && 
				dev.getType() == BluetoothDevice.DEVICE_TYPE_LE && 
				Pattern.matches(BLE_DEVICE_NAME, dev.getName())) {
			bracket = true;
		}

		AILog.d(TAG, "checkBracketBle(), bracket:" + bracket);
		return bracket;
	}
	
	/***
	 * Connect remote BLE service
	 * @param context context
	 * @param dev BluetoothDevice
	 */
	public void connectBle(Context context, BluetoothDevice dev) {
		AILog.d(TAG, "connectBle(), device:" + dev);
		if (mBleConnector != null) {
			mBleConnector.connect(context, dev);
		}
	}

	/***
	 * Disconnect BLE service
	 */
	public void disconnectBle() {
		AILog.d(TAG, "disconnectBle()");

		if (mBleConnector != null) {
			mBleConnector.disconnect();
		}
	}

	/***
	 * Connect to bracket with SPP specification
	 * 
	 * @param dev
	 *            Bluetooth EDR device
	 * @param paramWorkingMode
	 *            SPP or BLE
	 */
	public void connectFotaSpp(BluetoothDevice dev, int paramWorkingMode) {
		AILog.w(TAG, "connectFotaSpp(), dev:" + dev);
		mConnectCount = 0;
		_connectFotaSpp(dev, paramWorkingMode);
	}

	private void _connectFotaSpp(BluetoothDevice dev, int paramWorkingMode) {
		// Allows six attempts per connectFotaSpp() call: the count is tested before it is
		// incremented, so attempts run with counts 0 through 5 and the seventh call stops. It is
		// reset on give-up so a later retry chain starts fresh.
		if (mConnectCount++ > 5) {
			AILog.w(TAG, "_connectFotaSpp() failed, try too many time");
			mConnectCount = 0;
			return;
		}

		boolean available = WearableManager.getInstance().isAvailable();
		int workMode = WearableManager.getInstance().getWorkingMode();

		// These are stored before any postDelayed because connectTask reads them back from the
		// fields, not from its own arguments.
		mParamWorkingMode = paramWorkingMode;
		mRemoteDevice = dev;

		// If a link is already up, it is dropped first and the whole check runs again after 1 s
		// rather than connecting over it.
		if (available) {
			AILog.d(TAG, "_connectFotaSpp(), retry available:" + available);
			WearableManager.getInstance().disconnect();
			mHandler.postDelayed(connectTask, 1000);
		} else if (!checkModeIdentical(paramWorkingMode, workMode)) {
			AILog.d(TAG, "_connectFotaSpp(), retry switchMode");
			WearableManager.getInstance().switchMode();
			mHandler.postDelayed(connectTask, 100);
		} else {
			// A null device ends the chain without posting a retry.
			if (dev != null) {
				AILog.d(TAG, "_connectFotaSpp(), try connect, edrdev:" + dev);
				WearableManager.getInstance().setRemoteDevice(dev);
				WearableManager.getInstance().connect();
				// The 5 s task acts as a timeout: onConnectChange removes it when state 3 is
				// reached, otherwise the connect is retried.
				mHandler.postDelayed(connectTask, 5000);
			} else {
				AILog.e(TAG, "_connectFotaSpp(), error");
			}
		}
	}

	/**
	 * disconnect remote bracket connection
	 */
	public void disconnectFotaSpp() {
			BluetoothDevice dev = WearableManager.getInstance().getRemoteDevice();
			boolean available = WearableManager.getInstance().isAvailable();
			int workMode = WearableManager.getInstance().getWorkingMode();
			AILog.i(TAG, "disconnectFotaSpp(), remoteDev:" + dev + ", available:" + available + ", workMode:" + workMode);

			// Disconnects only when a remote device is set and the SDK is in SPP mode.
			if (dev != null && workMode == 0) {
				WearableManager.getInstance().disconnect();
			} else {
				AILog.e(TAG, "disconnectFotaSpp(), not execute");
			}
	}

	private boolean checkModeIdentical(int paramMode, int sdkMode) {
		boolean identical = (paramMode == MODE_SPP && sdkMode == 0) || (paramMode == MODE_BLE && sdkMode == 1);
		AILog.d(TAG, "checkModeIdentical(), identical:" + identical + ", working mode:" + ((sdkMode == 0) ? "spp" : "ble"));

		return identical;
	}
}
