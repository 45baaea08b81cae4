/*
 * Keeps a single manager that finds the user's bound Bluetooth devices and connects to them. init
 * loads the bound list, registers BLE and classic discovery listeners, and watches a preference
 * key so the list can be refreshed. Discovered devices go into scannedDevices. A one-second tick
 * on workHandler (message 2) then notifies scan listeners and matches each device against the
 * bound list. A match goes through connect, which pauses scanning and hands the device to a module
 * from BlueModuleManager with a DeviceConnectCallback. That callback updates DeviceStateManager
 * and calls checkAllDeviceState, which starts or stops scanning again. Both handlers use the main
 * looper, so ticks, posted work and these callbacks all run on one thread.
 */
package com.dorbevan.btmodule.manager.impl;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;

import com.dorbevan.aibase.bean.BaseDeviceInfo;
import com.dorbevan.aibase.bean.BlueDeviceInfo;
import com.dorbevan.aibase.bean.EquipModel;
import com.dorbevan.aibase.bluetooth.util.BluetoothHelper;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.data.preference.SharedPreferenceApi;
import com.dorbevan.appconfig.AppConfig;
import com.dorbevan.basepref.BasePrefProvider;
import com.dorbevan.btcore.discover.DiscoverCallback;
import com.dorbevan.btcore.discover.DiscoverManager;
import com.dorbevan.btcore.discover.receiver.ClassicBtDiscoverReceiver;
import com.dorbevan.btcore.discover.receiver.DiscoverListener;
import com.dorbevan.btmodule.manager.BluetoothManagerCallbacks;
import com.dorbevan.btmodule.manager.impl.DeviceStateManager.DeviceState;
import com.dorbevan.btmodule.module.HudConnectCallback;
import com.dorbevan.device.manager.DeviceManager;
import com.dorbevan.device.parser.DeviceInfoParser;
import com.dorbevan.hudble.Bt2ProtocolConfig;
import com.dorbevan.obd.callback.ObdHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *<p>BluetoothConnectManager for scanning and connecting bluetooth devices.</p>
 */
public class BluetoothConnectManager implements Handler.Callback,
		BluetoothManagerCallbacks {
	/**
	 * Volatile so the double-checked locking in getInstance publishes a fully built object; the
	 * instance holds the application Context for its whole life, hence the lint suppression.
	 */
	@SuppressLint("StaticFieldLeak")
	private static volatile BluetoothConnectManager instance;
	private Context appContext;
	private Handler mainHandler;
	private Handler workHandler;
	/**
	 * Bound devices from DeviceManager, reloaded in init and when the "more_user_device" key
	 * changes; matchScannedDevice and the connect callbacks read it.
	 */
	private List<BaseDeviceInfo> deviceList;
	/**
	 * Filled lazily by getConnectedDevices or replaced through setConnectedDevices; fastConnect
	 * does nothing while it is still null.
	 */
	private List<BaseDeviceInfo> connectedDevices;
	/**
	 * Reset to zero when Bluetooth turns off and when a HUD-type device disconnects.
	 */
	private int pendingOffCount = 0;
	/**
	 * Keyed by address string, so a device reported many times in one window keeps one entry;
	 * emptied every fifth tick.
	 */
	private ConcurrentHashMap<String, BluetoothDevice> scannedDevices = new
			ConcurrentHashMap<>();
	/**
	 * Message code used only as a 10-second throttle flag by fastConnect; handleMessage's default
	 * branch ignores it when it fires, and any removeCallbacksAndMessages on workHandler drops it
	 * early.
	 */
	private static int connectRetryWhat = 10;
	/**
	 * Shared by every DeviceConnectCallback, so failures of different devices add to one counter
	 * that triggers notifyBleCorrupted at 7.
	 */
	private int connectFailCount = 0;
    private SharedPreferenceApi.OnKeyChangedListener userDeviceListListener = new SharedPreferenceApi.OnKeyChangedListener() {
        @Override
        public void onKeyChanged(String key) {
            if (TextUtils.equals("more_user_device", key)) {
				// Snapshot taken before initDevices so the states in force before the refresh can
				// be compared against the new list afterwards.
				List<DeviceState> deviceStates = new ArrayList<>(DeviceStateManager.getInstance().getDeviceStates());
                deviceList = DeviceManager.getInstance().getBoundDevices();
                Logger.i("BtConnectManager", "Local Device List change !!! refresh device list = " + deviceList);
                //刷新设备状态信息
                DeviceStateManager.getInstance().initDevices(deviceList);
				// Re-announces CONNECTED for devices that stay in the refreshed list and were
				// connected before it.
				recoverConnectedState(deviceStates);
                //扫描对应类型的设备
                checkAllDeviceState();
            }
        }
    };

	/**
	 * 蓝牙扫描开始的回调函数
	 */
	private DiscoverCallback scanStartListener = (isBtOpened, isDiscoverySuccess, IScanInterval) ->
			Logger.d("BtConnectManager", "onScanStart isBtOpened = "
					+ isBtOpened + ", isDiscoverySuccess = " + isDiscoverySuccess + ", IScanInterval = "
					+ IScanInterval);
	
	/**
	 * Counts ticks from 1 to 5; the fifth tick clears the scan window and sets it back to 0.
	 */
	private int tickCount = 0;
	/**
	 * Collects tab-separated device names over a window so they are logged once per five ticks
	 * rather than every second.
	 */
	private StringBuilder deviceNameBuffer = new StringBuilder();
	/**
	 * Copy-on-write so the notify loops can iterate while listeners register or unregister.
	 */
	private List<ModuleListener> scanCallbacks = new CopyOnWriteArrayList<>();
	
	public static BluetoothConnectManager getInstance() {
		if (instance == null) {
			synchronized (BluetoothConnectManager.class) {
				if (instance == null) {
					instance = new BluetoothConnectManager();
				}
			}
		}
		return instance;
	}
	
	/**
	 * The first tick is scheduled before init runs, so appContext may still be null when the first
	 * matches happen; handleMessage reschedules itself, keeping the loop alive from then on.
	 */
	private BluetoothConnectManager() {
		mainHandler = new Handler(Looper.getMainLooper());
		workHandler = new Handler(Looper.getMainLooper(), this);
		workHandler.sendEmptyMessageDelayed(2, 1000);
	}
	
	public void setConnectedDevices(List<BaseDeviceInfo> deviceList) {
		connectedDevices = deviceList;
	}

	/**
	 * If no list is cached, reads JSON of the form {"deviceList":[...]} from preferences and keeps
	 * entries whose connMethod is "2" and whose deviceType is not 1. For example, entries ("2",
	 * type 3), ("2", type 1) and ("1", type 3) leave only the first. When the JSON is empty or
	 * fails to parse, the field stays null and the next call tries again. appContext must already
	 * be set.
	 */
	public List<BaseDeviceInfo> getConnectedDevices() {
		if (connectedDevices == null) {
			String deviceListJson = BasePrefProvider.getSupportDevices(appContext);
			if (!TextUtils.isEmpty(deviceListJson)) {
				try {
					JSONObject jsonObject = new JSONObject(deviceListJson);
					JSONArray array = jsonObject.getJSONArray("deviceList");
					List<BaseDeviceInfo> devices = DeviceInfoParser.parseList(array.toString());
					List<BaseDeviceInfo> bleDevices = new ArrayList<>();
					for (BaseDeviceInfo device : devices) {
						if ("2".equals(device.getConnMethod()) && device.getDeviceType() != 1) {
							bleDevices.add(device);
						}
					}
					connectedDevices = bleDevices;
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return connectedDevices;
	}

	/**
	 * For each non-null bound device, looks for an equal entry (via equals) in the snapshot whose
	 * state was CONNECTED and notifies CONNECTED again. A null or empty deviceList does nothing
	 * and logs nothing.
	 */
	private void recoverConnectedState(List<DeviceState> stateList) {
		if (deviceList != null && deviceList.size() > 0) {
			boolean changed = false;
			for (BaseDeviceInfo device : deviceList) {
				if (device == null) {
					continue;
				}

				for (DeviceState state : stateList) {
					BaseDeviceInfo deviceInfo = state.getDeviceInfo();
					if (deviceInfo == null) {
						continue;
					}
					if (Objects.equals(device, deviceInfo)) {
						if (state.getState() == DeviceState.State.CONNECTED) {
							Logger.i("BtConnectManager", "recovery ConnectedDeviceState, device = " + device);
							changed = true;
							DeviceStateManager.getInstance().notifyStateChange(new DeviceState(device,
									DeviceState.State.CONNECTED));
						}
					}
				}
			}
			if (!changed) {
				Logger.w("BtConnectManager", "No Need recovery ConnectedDeviceState");
			}
		}
	}

	/**
	 * appContext must be assigned first, because the receivers, the preference listener and
	 * getConnectedDevices all use it.
	 */
	public void init(Context context) {
		appContext = context;
		deviceList = DeviceManager.getInstance().getBoundDevices();
		Logger.i("BtConnectManager", "init... device list = " + deviceList);
		DeviceStateManager.getInstance().initDevices(deviceList);
		registerDiscoverReceivers();
        BasePrefProvider.registerListener(appContext, userDeviceListListener);
		// First full state check after 3 s, run only if some bound device is a BlueDeviceInfo. A
		// Bluetooth on/off event or tmpStopScan clears all mainHandler work and would cancel it.
		mainHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (deviceList == null || deviceList.size() <= 0) {
					//本地设备列表数据为空，外面有监听,暂时不做处理
				} else {//刷新设备状态信息
					boolean hasBtDevice = false;
					for (BaseDeviceInfo device : deviceList) {
						if (device instanceof BlueDeviceInfo) {
							hasBtDevice = true;
							break;
						}
					}
					if (hasBtDevice) {
						checkAllDeviceState();
					}
				}
			}
		}, 3000);
		getConnectedDevices();
	}
	
	/**
	 * Both listener sets route start, finish and found events to the same notify methods and the
	 * same scannedDevices map; only the classic receiver also reports bonding and adapter on/off.
	 */
	private void registerDiscoverReceivers() {
		//蓝牙设备扫描
		DiscoverManager.getInstance().setLeListener(
				appContext, new DiscoverListener() {
					@Override
					public void onDiscoveryStarted() {
						Logger.i("BtConnectManager", "onDiscoveryStart >>>");
						notifyScanStart();
					}

					@Override
					public void onDiscoveryFinished() {
						Logger.i("BtConnectManager", "onDiscoveryFinish <<<");
						notifyDiscoveryFinish();
					}

					@Override
					public void onDeviceFound(BluetoothDevice device) {
						// Found devices are only queued here; matching waits for the next tick.
						putScannedDevice(device);
					}

					/**
					 * 蓝牙扫描时发生错误的函数
					 */
					@Override
					public void onBtStateChanged(int errCode) {
						Logger.w("BtConnectManager", "onScanFailed !!! errCode = " + errCode);
						notifyScanFailed(errCode);
					}
				});
		//经典蓝牙设备扫描
		DiscoverManager.getInstance().registerClassicReceiver(appContext, new ClassicBtDiscoverReceiver.DiscoverCallback() {
			@Override
			public void onDiscoveryStarted() {
				Logger.i("BtConnectManager", "onDiscoveryStart >>>");
				notifyScanStart();
			}

			@Override
			public void onDiscoveryFinished() {
				Logger.i("BtConnectManager", "onDiscoveryFinish <<<");
				notifyDiscoveryFinish();
			}

			@Override
			public void onDeviceFound(BluetoothDevice device) {
				putScannedDevice(device);
			}

			@Override
			public void onBondBonded(BluetoothDevice device) {
				notifyClassicDeviceFound(device);
			}

			// Drops every pending main-handler task, including delayed connects and state checks,
			// before posting the off notification.
			@Override
			public void onBtClosing() {
				Logger.d("BtConnectManager", "onBluetoothTurnOff <<<");
				stopScan("onBluetoothTurnOff");
				mainHandler.removeCallbacksAndMessages(null);
				mainHandler.post(() -> {
					notifyBluetoothOff();
					pendingOffCount = 0;
					// Removing all workHandler messages ends the self-rescheduling tick until
					// onBtOpened or tmpStopScan restarts it.
					workHandler.removeCallbacksAndMessages(null);
				});
			}

			@Override
			public void onBtOpened() {
				Logger.d("BtConnectManager", "onBluetoothTurnOn >>>");
				stopScan("onBluetoothTurnOn");
				mainHandler.removeCallbacksAndMessages(null);
				mainHandler.postDelayed(() -> {
						checkAllDeviceState();
				}, 3500);
				if (!workHandler.hasMessages(2)) {
					workHandler.sendEmptyMessageDelayed(2, 1000);
				}
				notifyBluetoothOn();
			}
		});
		
	}

    /**
     * True only when the GPS provider is enabled and fine location is granted. Every scan start,
     * and tmpStopScan, returns early without it; stopScan needs only the granted permission.
     */
    private boolean hasLocationPermission() {
        if (appContext != null) {
            LocationManager locMgr = (LocationManager) appContext.getSystemService(Context.LOCATION_SERVICE);
            if (locMgr != null && locMgr.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                String[] mPermissions = {
                        android.Manifest.permission.ACCESS_FINE_LOCATION
                };
                for (String mPermission : mPermissions) {
                    int ret = ContextCompat.checkSelfPermission(appContext, mPermission);
                    if (ret == PackageManager.PERMISSION_GRANTED ) {
                       return true;
                    }
                }
            }
        }
        return false;
    }

	/**
	 * 开始进行设备的扫描
	 */
	public void startScan(String codeTag) {
        if (!hasLocationPermission()) {
            Logger.w("BtConnectManager", "CheckGPS NoGranted, startScan Failed " +
                    "=> TAG = " + codeTag);
            return;
        }
		Logger.i("BtConnectManager", "startScan, TAG = " + codeTag + ", isMainThread:" + (Looper.getMainLooper() == Looper.myLooper()));
        DiscoverManager.getInstance().startLeScan(this, 20000, 20000, 120000);
	}

	/**
	 * 扫描并连接已绑定的设备
	 */
	public void connect(String codeTag) {
		// Only starts a BLE scan; the matching and connecting happen on later ticks.
		startScan(codeTag);
	}

	/**
	 * Same gate as startScan, but runs classic discovery; scanStartListener only logs the start
	 * result.
	 */
	public void startClassicBtScan(String codeTag) {
		if (!hasLocationPermission()) {
			Logger.w("BtConnectManager", "CheckGPS NoGranted, startClassicBtScan Failed => TAG = " + codeTag);
			return;
		}
		Logger.i("BtConnectManager", "startClassicBtScan, TAG = " + codeTag);
		DiscoverManager.getInstance().startDiscovery(this, 20000, 20000, 120000, scanStartListener);
	}
	
	/**
	 * Needs only the granted permission, not GPS, so scans can still be stopped after GPS is
	 * switched off. Classic discovery is cancelled only while it is running; the LE scan stop is
	 * always issued.
	 */
	public void stopScan(String codeTag) {
        if (appContext == null || ContextCompat.checkSelfPermission(appContext,
                android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            Logger.w("BtConnectManager", "CheckGPS NoGranted, stopScan Failed " +
                    "=> TAG = " + codeTag);
            return;
        }
		Logger.d("BtConnectManager", "stopScan, TAG = " + codeTag);
		if (DiscoverManager.getInstance().isDiscovering()) {
			DiscoverManager.getInstance().cancelDiscovery();
		}
		DiscoverManager.getInstance().stopLeScan(this);
	}
	
	//临时停止
	public void tmpStopScan(String tag, int time) {
        if (!hasLocationPermission()) {
            Logger.w("BtConnectManager", "CheckGPS NoGranted, tmpStopScan Failed => " +
                    "TAG = " + tag);
            return;
        }
		Logger.i("BtConnectManager", "tmpStopScan, TAG = " + tag + ", sec = " + time);
        if (DiscoverManager.getInstance().isDiscovering()) {
            DiscoverManager.getInstance().cancelDiscovery();
        }
        DiscoverManager.getInstance().stopLeScan(this);
		workHandler.removeCallbacksAndMessages(null);
		mainHandler.removeCallbacksAndMessages(null);
		
		mainHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				checkAllDeviceState();
				// Guard so a tick started elsewhere in the meantime is not doubled.
				if (!workHandler.hasMessages(2)) {
					workHandler.sendEmptyMessage(2);
				}
			}
		}, time);
	}
	
	/**
	 * Concatenating with "" turns a null address into the key "null"; ConcurrentHashMap rejects
	 * null keys.
	 */
	private void putScannedDevice(BluetoothDevice mBluetoothDevice) {
		scannedDevices.put("" + mBluetoothDevice.getAddress(), mBluetoothDevice);
	}
	
	/**
	 * Checks every bound BlueDeviceInfo against this one device. MEEBOT_TWO accepts the BLE or the
	 * classic name, the HUD models defer to handleFoundDevice, and DEVICE_OBD and BLUE_TRUM need
	 * an exact BLE-name match. One device can match several bound entries in the same pass.
	 */
	private void matchScannedDevice(BluetoothDevice device, String name) {
		if (deviceList != null) {
			for (BaseDeviceInfo deviceInfo : deviceList) {
				if (deviceInfo instanceof BlueDeviceInfo) {
					BlueDeviceInfo blueDeviceInfo = (BlueDeviceInfo) deviceInfo;
					String bleName = blueDeviceInfo.getBleName();
					switch (deviceInfo.getEquipModel()) {
                        case MEEBOT_TWO:
							if (TextUtils.equals(bleName, name)
									|| TextUtils.equals(blueDeviceInfo.getClassicName(), name)) {
								Logger.d("BtConnectManager", "found device >>>> : "
										+ BluetoothHelper.describeDevice(device));
								connect(blueDeviceInfo, device);
							}
							break;
						case BLUE_HUD:
						case BLUE_HUD_TWO:
                        case COMMON_BLUE_HUD:
                        case BLUE_HUD_BT2:
							handleFoundDevice(true, blueDeviceInfo, device, name);
							break;
						case DEVICE_OBD:
						case BLUE_TRUM:
							if (TextUtils.equals(bleName, name)) {
								Logger.d("BtConnectManager", "found device >>>> : "
										+ BluetoothHelper.describeDevice(device));
								connect(blueDeviceInfo, device);
							}
							break;
						default:
							break;
					}
				}
			}
		}
	}

	/**
	 * 快速连接HUD
	 */
	public void fastConnect(BluetoothDevice device) {
		String name = device.getName();
		if (connectedDevices != null && name != null && !workHandler.hasMessages(connectRetryWhat)) {
			EquipModel model = getEquipModelByName(name);
			if (model == null || model == EquipModel.UNKNOWN) {
				return;
			}
			// The cast in the next call assumes every connectedDevices entry is a BlueDeviceInfo.
			BaseDeviceInfo deviceInfo = findDeviceByMac(name);
			if (deviceInfo != null) {
				Logger.d("BtConnectManager", "fast conn:" + deviceInfo);
				handleFoundDevice(true, (BlueDeviceInfo) deviceInfo, device, name);
				workHandler.sendEmptyMessageDelayed(connectRetryWhat, 10000);
			}
		}
	}

	/**
	 * Compares the BLE name with the given string; the caller guarantees connectedDevices is
	 * non-null.
	 */
	private BaseDeviceInfo findDeviceByMac(String name) {
		for(BaseDeviceInfo deviceInfo : connectedDevices) {
			if (((BlueDeviceInfo) deviceInfo).getBleName().equals(name)) {
				return deviceInfo;
			}
		}
		return null;
	}

	/**
	 * found device, if name not null or empty, search exact match device
	 */
	private void handleFoundDevice(boolean isScan, BlueDeviceInfo blueDeviceInfo, BluetoothDevice device, String name) {
		BlueModuleManager moduleManager = BlueModuleManager.getInstance();
		if (moduleManager.getDefaultModule().isConnected()) {
			return;
		}

		if (!TextUtils.isEmpty(name) && matchEquipModel(name, blueDeviceInfo) == EquipModel.UNKNOWN) {
			return;
		}

		String hudMac = BasePrefProvider.getHudMac(appContext);
		String hud1sMac = BasePrefProvider.getHud1sMac(appContext);
        String commonHudMac = BasePrefProvider.getCommonHudMac(appContext);
        String hudBt2Mac = BasePrefProvider.getHudBt2Mac(appContext);

        String macAddress = device.getAddress();

		if (TextUtils.isEmpty(name) && ((!TextUtils.isEmpty(hudMac) && TextUtils.equals(hudMac, macAddress))
				|| (!TextUtils.isEmpty(hud1sMac) && TextUtils.equals(hud1sMac, macAddress))
                || (!TextUtils.isEmpty(hudBt2Mac) && TextUtils.equals(hudBt2Mac, macAddress))
                || (!TextUtils.isEmpty(commonHudMac) && TextUtils.equals(commonHudMac, macAddress)))) {
			Log.i("BtConnectManager", "found empty >> " + name + ", but mac equals, device:"
					+ BluetoothHelper.describeDevice(device));
		} else if (TextUtils.isEmpty(name)) {
			return;
		}

		// First-time pairing: the address of whichever device connects is saved in
		// notifyConnected, and later scans then accept only that address.
		if (TextUtils.isEmpty(hudMac) && TextUtils.isEmpty(hud1sMac) && TextUtils.isEmpty(commonHudMac) && TextUtils.isEmpty(hudBt2Mac)) {
			Log.d("BtConnectManager", "found >> " + name + ", device:" + BluetoothHelper.describeDevice(device));
			connect(blueDeviceInfo, device);
			return;
		}
		// Branch order matters: an address equal to the saved HUD1 MAC lands here even if its name
		// classifies as another model.
		if ((TextUtils.equals(hudMac, macAddress)) || matchEquipModel(name, blueDeviceInfo) == EquipModel.BLUE_HUD) {
			// No MAC saved for this family yet, so a device whose bound model is this family may
			// connect and become the saved one.
			if (TextUtils.isEmpty(hudMac) && isModelMatch(EquipModel.BLUE_HUD, blueDeviceInfo)) {
				Logger.d("BtConnectManager", "found HUD1 >> " + name + ", device:" + BluetoothHelper.describeDevice(device));
				connect(blueDeviceInfo, device);
				return;
			}
			if (TextUtils.equals(hudMac, macAddress)) {
				Logger.d("BtConnectManager", "found HUD1 >> " + name + ", device:" + BluetoothHelper.describeDevice(device));
				connect(blueDeviceInfo, device);
				return;
			}

			Logger.d("BtConnectManager", "found invalid HUD1 device >>：" + BluetoothHelper.describeDevice(device) + ", cache1Mac:" + hudMac);
			return;
		} else if ((TextUtils.equals(hud1sMac, macAddress))
				|| (matchEquipModel(name, blueDeviceInfo) == EquipModel.BLUE_HUD_TWO)) {
			if (TextUtils.isEmpty(hud1sMac) && isModelMatch(EquipModel.BLUE_HUD_TWO, blueDeviceInfo)) {
				Logger.d("BtConnectManager", "found HUD1S >> " + name + ", device: " + BluetoothHelper.describeDevice(device));
				connect(blueDeviceInfo, device);
				return;
			}

			if (TextUtils.equals(hud1sMac, macAddress)) {
				Logger.d("BtConnectManager", "found HUD1S >> " + name + ", device: " + BluetoothHelper.describeDevice(device));
				connect(blueDeviceInfo, device);
				return;
			}
			Logger.d("BtConnectManager", "found invalid HUD1S device >> " + BluetoothHelper.describeDevice(device) + ", cache1SMac:" + hud1sMac);
			return;
		} else if ((TextUtils.equals(commonHudMac, macAddress))
                || matchEquipModel(name, blueDeviceInfo) == EquipModel.COMMON_BLUE_HUD) {
            if (TextUtils.isEmpty(commonHudMac) && isModelMatch(EquipModel.COMMON_BLUE_HUD, blueDeviceInfo)) {
				Logger.d("BtConnectManager", "found commonHud >> " + name + ", device: " + BluetoothHelper.describeDevice(device));
				connect(blueDeviceInfo, device);
				return;
			}
			if (TextUtils.equals(commonHudMac, macAddress)) {
				Logger.d("BtConnectManager", "found commonHud >> " + name + ", device: " + BluetoothHelper.describeDevice(device));
				connect(blueDeviceInfo, device);
				return;
			}
			Logger.d("BtConnectManager", "found invalid commonHud device >> " + BluetoothHelper.describeDevice(device) + ", commonHudMac:" + commonHudMac);
			return;
		} else if ((TextUtils.equals(hudBt2Mac, macAddress)) || matchEquipModel(name, blueDeviceInfo) == EquipModel.BLUE_HUD_BT2) {
            if (TextUtils.isEmpty(hudBt2Mac) && isModelMatch(EquipModel.BLUE_HUD_BT2, blueDeviceInfo)) {
				Logger.d("BtConnectManager", "found bt2Hud >> " + name + ", device: " + BluetoothHelper.describeDevice(device));
				connect(blueDeviceInfo, device);
				return;
			}
			if (TextUtils.equals(hudBt2Mac, macAddress)) {
				Logger.d("BtConnectManager", "found bt2Hud >> " + name + ", device: " + BluetoothHelper.describeDevice(device));
				connect(blueDeviceInfo, device);
				return;
			}
			Logger.d("BtConnectManager", "found invalid bt2Hud device >> " + BluetoothHelper.describeDevice(device) + ", bt2Hud:" + hudBt2Mac);
		}
	}

	/**
	 * Only swaps argument order for connect.
	 */
	public void connectDevice(BluetoothDevice mBluetoothDevice, BlueDeviceInfo mBluetoothDeviceInfo) {
		connect(mBluetoothDeviceInfo, mBluetoothDevice);
	}

	/**
	 * 由模块自行扫描并连接设备
	 */
	public void scanAndConnect(BlueDeviceInfo mBluetoothDeviceInfo) {
		if (mBluetoothDeviceInfo != null && !TextUtils.isEmpty(mBluetoothDeviceInfo.getBleName())) {
			Logger.i("BtConnectManager", "scanAndConnect : " + mBluetoothDeviceInfo + " , bluetoothDevice: "
					+ BluetoothHelper.describeDevice(null));
			BlueModuleManager moduleManager = BlueModuleManager.getInstance();
			switch (mBluetoothDeviceInfo.getEquipModel()) {
				case BLUE_TRUM:
					moduleManager.getBluetrumModule().scan(mBluetoothDeviceInfo, new DeviceConnectCallback(mBluetoothDeviceInfo));
					return;
				case DEVICE_OBD:
					moduleManager.getGenericModule().scanAndConnect(mBluetoothDeviceInfo, new DeviceConnectCallback(mBluetoothDeviceInfo));
					return;
				default:
					return;
			}
		}
		Logger.e("BtConnectManager", "scanAndConnect deviceInfo = [" + mBluetoothDeviceInfo + "] failed !!!");
	}
	
	/**
	 * tmpStopScan runs before the post, so its clearing of mainHandler cannot remove this 100 ms
	 * connect task. A null info is ignored. MEEBOT_ONE and unlisted models post the task but do
	 * nothing.
	 */
	public void connect(BlueDeviceInfo mBluetoothDeviceInfo, BluetoothDevice mBluetoothDevice) {
		if (mBluetoothDeviceInfo == null) {
			return;
		}
		tmpStopScan(mBluetoothDeviceInfo.getBleName(), 15000);
		mainHandler.postDelayed(() -> {
				Logger.d("BtConnectManager", "connect deviceInfo = [" + mBluetoothDeviceInfo + "], bluetoothDevice = [" + mBluetoothDevice + "]");
				BlueModuleManager moduleManager = BlueModuleManager.getInstance();
				EquipModel equipModel = mBluetoothDeviceInfo.getEquipModel();
					switch (equipModel) {
						case MEEBOT_TWO:
                            moduleManager.getMeebot2Module().connect(mBluetoothDeviceInfo, mBluetoothDevice, new DeviceConnectCallback(mBluetoothDeviceInfo));
							break;
                        case COMMON_BLUE_HUD:
                            // A COMMON_BLUE_HUD whose template is "4" is handled as BLUE_HUD_BT2;
                            // any other COMMON_BLUE_HUD falls through with the BT2 flag false.
                            if (TextUtils.equals("4", mBluetoothDeviceInfo.getDetailsTemplate())) {
                                equipModel = EquipModel.BLUE_HUD_BT2;
                            }
                        case BLUE_HUD_TWO:
						case BLUE_HUD:
                        case BLUE_HUD_BT2:
                            // The protocol flag is set globally before the default module
                            // connects, so it reflects the most recent HUD connect.
                            Bt2ProtocolConfig.setBt2Protocol(equipModel == EquipModel.BLUE_HUD_BT2);
                            moduleManager.getDefaultModule().connect(mBluetoothDevice, new DeviceConnectCallback(mBluetoothDeviceInfo));
							break;
						case BLUE_TRUM:
							moduleManager.getBluetrumModule().connect(mBluetoothDeviceInfo, mBluetoothDevice, new DeviceConnectCallback(mBluetoothDeviceInfo));
							break;
						case DEVICE_OBD:
							moduleManager.getGenericModule().connect(mBluetoothDeviceInfo, mBluetoothDevice, new DeviceConnectCallback(mBluetoothDeviceInfo));
							break;
                        case MEEBOT_ONE:
							break;
						default:
							break;
					}
	   	   }, 100);
	}

	/**
	 * A new instance is made per attempt and binds one BlueDeviceInfo to the module's events,
	 * turning them into DeviceStateManager updates and scan rechecks.
	 */
	public class DeviceConnectCallback implements HudConnectCallback {
		public BlueDeviceInfo deviceInfo;

		public DeviceConnectCallback(BlueDeviceInfo deviceInfo) {
			this.deviceInfo = deviceInfo;
		}


		@Override
		public void notifyConnecting(BluetoothDevice device) {
			Logger.d("BluetoothConnectCallback", "onStartConnect " + BluetoothHelper.describeDevice(device));
			DeviceStateManager.getInstance().notifyStateChange(new DeviceState(deviceInfo, DeviceState.State.CONNECTING));
		}

		@Override
		public void setConnectingState(boolean mState) {
			Logger.d("BluetoothConnectCallback", "onScanStarted success:" + mState);
		}

		/**
		 * Clears the shared failure count; CLOSED is reported only if the device is still in the
		 * bound list.
		 */
		@Override
		public void onResetConnecting() {
			connectFailCount = 0;
			Logger.d("BluetoothConnectCallback", "onBluetoothClosed");
			if (deviceList != null && deviceList.contains(deviceInfo)) {
				DeviceStateManager.getInstance().notifyStateChange(new DeviceState(deviceInfo, DeviceState.State.CLOSED));
			}
		}

		@Override
		public void notifyConnectFailed(BluetoothDevice device, int errorCode) {
			Logger.d("BluetoothConnectCallback", "~~~~~~onConnectFail " + BluetoothHelper.describeDevice(device) + ", errorCode = [" + errorCode + "]");
			if (deviceList != null && deviceList.contains(deviceInfo)) {
				DeviceStateManager.getInstance().notifyStateChange(new DeviceState(deviceInfo, DeviceState.State.IDLE));
			}
			checkAllDeviceState();
			if (errorCode == 102) {
				connectFailCount = 0;
			} else {
				connectFailCount++;
			}
			if (connectFailCount >= 7) {
				connectFailCount = 0;
				notifyBleCorrupted();
				Logger.i("BluetoothConnectCallback", "ble corrupted");
			}
		}

		@Override
		public void notifyConnected(BluetoothDevice device) {
			Logger.i("BluetoothConnectCallback", "======onConnected " + BluetoothHelper.describeDevice(device));
			connectFailCount = 0;
			DeviceStateManager.getInstance().notifyStateChange(new DeviceState(deviceInfo, DeviceState.State.CONNECTED));
			checkAllDeviceState();
			if (deviceInfo != null && deviceInfo.getEquipModel() == EquipModel.DEVICE_OBD && TextUtils.isEmpty(ObdHelper.getInstance().getObdMacByName(deviceInfo.getBleName())) && device != null && !TextUtils.isEmpty(device.getAddress())) {
				ObdHelper.getInstance().saveObdNameAndMac(deviceInfo.getBleName(), device.getAddress());
			}
			if (deviceInfo != null && deviceInfo.getEquipModel() == EquipModel.BLUE_HUD) {
				BasePrefProvider.saveHudMac(appContext, device.getAddress());
			}
			if (deviceInfo != null && deviceInfo.getEquipModel() == EquipModel.BLUE_HUD_TWO) {
				BasePrefProvider.saveHud1sMac(appContext, device.getAddress());
			}
            if (deviceInfo != null && deviceInfo.getEquipModel() == EquipModel.COMMON_BLUE_HUD && "3".equals(deviceInfo.getDetailsTemplate())) {
                BasePrefProvider.saveHud1sMac(appContext, device.getAddress());
            }
            if (deviceInfo != null && deviceInfo.getEquipModel() == EquipModel.COMMON_BLUE_HUD) {
                BasePrefProvider.saveCommonHudMac(appContext, device.getAddress());
            }
            if (deviceInfo != null && deviceInfo.getEquipModel() == EquipModel.BLUE_HUD_BT2) {
                BasePrefProvider.saveHudBt2Mac(appContext, device.getAddress());
            }
		}

		@Override
		public void notifyDisconnected(BluetoothDevice device, int status) {
			Logger.i("BluetoothConnectCallback", "------onDisConnected " + BluetoothHelper.describeDevice(device) + ", status:" + status);

			if (deviceInfo != null && (deviceInfo.getEquipModel() == EquipModel.BLUE_HUD
                    || deviceInfo.getEquipModel() == EquipModel.BLUE_HUD_TWO
                    || deviceInfo.getEquipModel() == EquipModel.COMMON_BLUE_HUD
                    || deviceInfo.getEquipModel() == EquipModel.BLUE_HUD_BT2)) {
				pendingOffCount = 0;
			}
			if (deviceList != null && deviceList.contains(deviceInfo)) {
				DeviceStateManager.getInstance().notifyStateChange(new DeviceState(deviceInfo, DeviceState.State.IDLE));
			}
			checkAllDeviceState();
		}
	}
	
	@Override
	public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 2:
                tickCount++;
				workHandler.sendEmptyMessageDelayed(2, 1000);
                if (scannedDevices != null) {
                    for (BluetoothDevice device : scannedDevices.values()) {
                        String deviceName = device.getName();
                        if (!TextUtils.isEmpty(deviceName)) {
                            notifyDeviceFound(device);
                            deviceNameBuffer.append(deviceName);
                            deviceNameBuffer.append("\t");
                        }
                        matchScannedDevice(device, deviceName);
                    }
                }
                if (tickCount >= 5) {
                    if (deviceNameBuffer != null && deviceNameBuffer.length() > 0) {
                        Logger.d("BtConnectManager", "bufferedDevName :" + deviceNameBuffer.toString());
                        deviceNameBuffer.delete(0, deviceNameBuffer.length());
                    }
                    scannedDevices.clear();
                    tickCount = 0;
                }
                break;
            default:
				break;
		}
		
		return false;
	}
	
	/**
	 * Picks the first state whose device is a BlueDeviceInfo, is not CONNECTED, and has a BLE or
	 * classic name. Scanning stops when there is none or when the default HUD module is connected,
	 * even if other devices are still unconnected. The stop tag is "NoDevice" for an empty state
	 * list, "BtHudConnected" when connected, and "AllBtDeviceConnected" otherwise.
	 */
	public void checkAllDeviceState() {
		BlueDeviceInfo deviceInfo = null;
		List<DeviceState> deviceStates = DeviceStateManager.getInstance().getDeviceStates();
		Logger.v("BtConnectManager", "checkAllBtDeviceState " + deviceStates);
		for (DeviceState deviceState : deviceStates) {
			boolean hasBluetoothDevice = false;
			BaseDeviceInfo baseDeviceInfo = deviceState.getDeviceInfo();
			if (baseDeviceInfo != null
					&& (baseDeviceInfo instanceof BlueDeviceInfo)
					&& deviceState.getState() != DeviceState.State.CONNECTED) {
				if (baseDeviceInfo instanceof BlueDeviceInfo) {
					BlueDeviceInfo blueDeviceInfo = (BlueDeviceInfo) baseDeviceInfo;
					if (!TextUtils.isEmpty(blueDeviceInfo.getBleName()) || !TextUtils.isEmpty(blueDeviceInfo.getClassicName())) {
						hasBluetoothDevice = true;
					}
				}
				if (hasBluetoothDevice) {
					deviceInfo = (BlueDeviceInfo) deviceState.getDeviceInfo();
					break;
				}
			}
		}
	 	   boolean connecting = BlueModuleManager.getInstance().getDefaultModule().isConnected();
		   if (deviceInfo == null || connecting) {
			   stopScan(deviceStates.size() == 0 ? "NoDevice" : connecting ? "BtHudConnected" : "AllBtDeviceConnected");
		   } else {
			   // A bound HUD wins for BLE scanning, then a MEEBOT model picks classic discovery,
			   // and anything else falls back to BLE.
			   if (hasHudDevice()) {
				   startScan("BtDeviceNoConnect:(" + deviceInfo.getBleName() + ")");
			   } else if (hasMeebotDevice()) {
				   startClassicBtScan("BtDeviceNoConnect:(" + deviceInfo.getBleName() + ")");
			   } else {
				   startScan("BtDeviceNoConnect:(" + deviceInfo.getBleName() + ")");
			   }
		   }
	}
	
	/**
	 * Null and already-registered listeners are ignored, so each listener is held at most once.
	 */
	public void registerScanResultCallback(ModuleListener callback) {
		if (callback != null && !scanCallbacks.contains(callback)) {
			Logger.i("BtConnectManager", "registerScanResultCallback(), ret:" + scanCallbacks.add(callback) + ", listener:" + callback);
		}
	}
	
	public void unregisterScanResultCallback(ModuleListener callback) {
		if (callback != null && scanCallbacks.contains(callback)) {
			Logger.i("BtConnectManager", "unregisterScanResultCallback(), ret:" + scanCallbacks.remove(callback) + ", listener:" + callback);
		}
	}
	
	/**
	 * Discovery start from either receiver reaches each listener as onModuleReady.
	 */
	private void notifyScanStart() {
		if (scanCallbacks != null) {
			for (ModuleListener callback : scanCallbacks) {
				if (callback != null) {
					callback.onModuleReady();
				}
			}
		}
	}
	
	/**
	 * A scan error code reaches each listener as onStateChanged.
	 */
	private void notifyScanFailed(int errCode) {
		if (scanCallbacks != null) {
			for (ModuleListener callback : scanCallbacks) {
				if (callback != null) {
					callback.onStateChanged(errCode);
				}
			}
		}
	}
	
	/**
	 * Discovery finish reaches each listener as onError.
	 */
	private void notifyDiscoveryFinish() {
		if (scanCallbacks != null) {
			for (ModuleListener callback : scanCallbacks) {
				if (callback != null) {
					callback.onError();
				}
			}
		}
	}
	
	/**
	 * Called once per tick for each named device in the window, so listeners see repeats of the
	 * same device; it arrives as onDeviceConnected.
	 */
	private void notifyDeviceFound(BluetoothDevice mBluetoothDevice) {
		if (scanCallbacks != null) {
			for (ModuleListener callback : scanCallbacks) {
				if (callback != null) {
					callback.onDeviceConnected(mBluetoothDevice);
				}
			}
    	}
	}
	
	/**
	 * Adapter-off reaches each listener as onDisconnected.
	 */
	private void notifyBluetoothOff() {
		if (scanCallbacks != null) {
			for (ModuleListener callback : scanCallbacks) {
				if (callback != null) {
					callback.onDisconnected();
				}
			}
		}
	}
	
	/**
	 * Adapter-on reaches each listener as onDiscoveryStarted.
	 */
	private void notifyBluetoothOn() {
		if (scanCallbacks != null) {
			for (ModuleListener callback : scanCallbacks) {
				if (callback != null) {
					callback.onDiscoveryStarted();
				}
			}
		}
	}
	
	/**
	 * A bonded classic device reaches each listener as onDeviceDisconnected.
	 */
	private void notifyClassicDeviceFound(BluetoothDevice mBluetoothDevice) {
		if (scanCallbacks != null) {
			for (ModuleListener callback : scanCallbacks) {
				if (callback != null) {
					callback.onDeviceDisconnected(mBluetoothDevice);
				}
			}
		}
	}

	/**
	 * Seven counted connect failures reach each listener as onDiscoveryEnded.
	 */
	private void notifyBleCorrupted() {
		if (scanCallbacks != null) {
			for (ModuleListener callback : scanCallbacks) {
				if (callback != null) {
					callback.onDiscoveryEnded();
				}
			}
		}
	}
	
	/**
	 * Applies only when the name contains a configured device name or the bound model is
	 * COMMON_BLUE_HUD. The tests run from most to least specific, because "C2-BT1S" also contains
	 * "C2-BT1"; "HUD C2-BT1S" yields BLUE_HUD_TWO, not BLUE_HUD. COMMON_BLUE_HUD needs the name to
	 * contain the bound BLE name.
	 */
	private EquipModel matchEquipModel(String name, BlueDeviceInfo blueDeviceInfo) {
		if (name != null && blueDeviceInfo != null
				&& (nameMatchesConfig(name) || blueDeviceInfo.getEquipModel() == EquipModel.COMMON_BLUE_HUD)) {
			if (name.contains("C2-BT2") || name.equals("W1")) {
				return EquipModel.BLUE_HUD_BT2;
			}
			if (name.contains("C2-BT1S")) {
				return EquipModel.BLUE_HUD_TWO;
			}
			if (name.contains("C2-BT1") || name.contains("CMTHUD")) {
				return EquipModel.BLUE_HUD;
			}
			if (blueDeviceInfo.getEquipModel() == EquipModel.COMMON_BLUE_HUD && name.contains(blueDeviceInfo.getBleName())) {
				return EquipModel.COMMON_BLUE_HUD;
			}
		}
		return EquipModel.UNKNOWN;
	}

	/**
	 * 设备对象匹配结果
	 */
	private boolean isModelMatch(EquipModel model, BlueDeviceInfo blueDeviceInfo) {
		return model != EquipModel.UNKNOWN && model == blueDeviceInfo.getEquipModel();
	}

	/**
	 * Same name rules as matchEquipModel without the COMMON_BLUE_HUD case, since no bound device
	 * is available to compare with.
	 */
	private EquipModel getEquipModelByName(String name) {
		if (name != null && nameMatchesConfig(name)) {
			if (name.contains("C2-BT2") || name.equals("W1")) {
				return EquipModel.BLUE_HUD_BT2;
			}
			if (name.contains("C2-BT1S")) {
				return EquipModel.BLUE_HUD_TWO;
			}
			if (name.contains("C2-BT1") || name.contains("CMTHUD")) {
				return EquipModel.BLUE_HUD;
			}
		}
		return EquipModel.UNKNOWN;
	}

	/**
	 * Substring match against the configured names; with an empty list it returns false.
	 */
	private boolean nameMatchesConfig(String name) {
		for (String deviceName : AppConfig.Devices.devices) {
			if (name.contains(deviceName)) {
				return true;
			}
		}
		return false;
	}
	/**********state query***********/
	
	/**
	 * 判断本地列表中是否包含美巴特的设备
	 */
	private boolean hasMeebotDevice() {
		List<BaseDeviceInfo> baseDeviceInfos = DeviceManager.getInstance().getBoundDevices();
		if (baseDeviceInfos != null && baseDeviceInfos.size() > 0) {
			for (BaseDeviceInfo baseDeviceInfo : baseDeviceInfos) {
				if (baseDeviceInfo != null && baseDeviceInfo.getEquipModel() != null) {
					switch (baseDeviceInfo.getEquipModel()) {
						case MEEBOT_ONE:
						case MEEBOT_TWO:
							return true;
						default:
							break;
					}
				}
			}
		}
		return false;
	}

	/**
	 * HUD包含蓝牙模块
	 */
	public boolean hasHudDevice() {
		List<BaseDeviceInfo> baseDeviceInfos = DeviceManager.getInstance().getBoundDevices();
		if (baseDeviceInfos != null && baseDeviceInfos.size() > 0) {
			for (BaseDeviceInfo baseDeviceInfo : baseDeviceInfos) {
				if (baseDeviceInfo != null && baseDeviceInfo.getEquipModel() != null) {
					switch (baseDeviceInfo.getEquipModel()) {
						case COMMON_BLUE_HUD:
						case BLUE_HUD_TWO:
						case BLUE_HUD:
						case BLUE_HUD_BT2:
							return true;
						default:
							break;
					}
				}
			}
		}
		return false;
	}

}
