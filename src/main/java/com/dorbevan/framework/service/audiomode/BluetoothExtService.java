/*
 * Wraps a remote Bluetooth service, reached through a bound AIDL interface, behind a local service
 * object. onCreate binds to the remote component, and when the connection arrives the binder is
 * stored in aidlService, linked for death notification, and given two observers. Most public
 * methods forward to one remote call. They first return early, or return null, -1 or false, when
 * no binder is held, and they print and swallow any RemoteException. Events from the remote
 * observers and from the AudioModeSwitcher return through private dispatch methods to
 * copy-on-write listener lists, and connection states are also cached in lastConnectionState for
 * isConnected. A dead binder triggers an unbind and a fresh bind, and onDestroy unregisters,
 * unbinds and clears everything.
 */
package com.dorbevan.framework.service.audiomode;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.dorbevan.aibase.bluetooth.util.BluetoothHelper;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.common.logger.LogLevel;
import com.dorbevan.aicore.bluetooth.BluetoothCallback;
import com.dorbevan.aicore.bluetooth.ClassicBluetoothCallback;
import com.dorbevan.aicore.bluetooth.IBluetoothService;
import com.dorbevan.aicore.bluetooth.ICommRespCallback;
import com.dorbevan.aicore.bluetooth.QueryFmCallback;
import com.dorbevan.aicore.bluetooth.QueryRomVersionCallback;
import com.dorbevan.basepref.BasePrefProvider;
import com.dorbevan.device.DeviceUtils;
import com.dorbevan.framework.service.HFService;
import com.dorbevan.framework.service.ServiceConnectionCallback;

import java.util.concurrent.CopyOnWriteArrayList;

public class BluetoothExtService extends HFService {

	public static abstract interface ConnectionCallback {
		/**
		 * 连接状态变化回调
		 *
		 * @param state    连接状态
		 * @param extMsg   额外参数
		 */
		public abstract void onConnectionStateChanged(BluetoothDevice localDevice,
													  BluetoothDevice remoteDevice, String state, String extMsg);

		/**
		 * dispatchDeviceStateChanged filters this method by getType, while
		 * onConnectionStateChanged goes to every registered callback whatever its type.
		 */
		public abstract void onDeviceStateChanged(BluetoothDevice device, boolean enabled);

		/**
		 * 0 for Meebot devices only, any other value for all devices
		 */

		public int getType();
	}

	/**
	 * Both methods are driven by classicStateCallback, the observer given to the remote service
	 * through registerScanObserver, and each event goes to every entry in classicBtCallbacks.
	 */
	public static abstract interface ClassicBtCallback {
		public abstract void onStringEvent(String addr, String devId, String strmMsg);

		public abstract void onDeviceEvent(BluetoothDevice device, String state, String extMsg);
	}

	/**
	 * onSwitchStart is fired when the AudioModeSwitcher reports onRebootPending, and
	 * onSwitchFinish is fired with the result of its onModeSwitchResult.
	 */
	public static abstract interface SwitchModeCallback {
		public abstract void onSwitchStart();

		public abstract void onSwitchFinish(boolean success);
	}

	/**
	 * A ConnectionCallback for Meebot devices only, with the device found event under its own name.
	 */
	public static abstract class IConnectionCallback implements ConnectionCallback {
		/**
		 * Receives exactly what onDeviceStateChanged is given, with the enabled flag arriving as
		 * isfound.
		 */
		public abstract void onDeviceFound(BluetoothDevice device, boolean isfound);

		@Override
		public void onDeviceStateChanged(BluetoothDevice device, boolean enabled) {
			onDeviceFound(device, enabled);
		}

		@Override
		public int getType() {
			// Type 0 makes dispatchDeviceStateChanged skip every device for which
			// DeviceUtils.isMeebotDevice is false, so onDeviceFound only sees devices that pass
			// that check.
			return 0;
		}
	}

	/**
	 * A ClassicBtCallback that receives only the classic device events.
	 */
	public static abstract class IClassicBluetoothCallback implements ClassicBtCallback {
		public abstract void onClassicBtEvent(BluetoothDevice edrDev, String state, String reason);

		@Override
		public void onDeviceEvent(BluetoothDevice device, String state, String extMsg) {
			onClassicBtEvent(device, state, extMsg);
		}

		/**
		 * Left empty so subclasses implement only onClassicBtEvent; string events reaching such a
		 * callback are dropped.
		 */
		@Override
		public void onStringEvent(String addr, String devId, String strmMsg) {
		}
	}

	/**
	 * switchAudioModeExt passes this listener unchanged to AudioModeSwitcher.switchAudioMode.
	 */
	public static abstract interface AudioModeListener {
		public abstract void onSwitchAudioState(int state, int mode);
	}

	/**
	 * Null until onServiceConnected runs, and set back to null on disconnect, binder death and
	 * onDestroy; every forwarding method tests it first, so calls made while it is null do
	 * nothing.
	 */
	private IBluetoothService aidlService = null;

	/**
	 * Returns the remote getConnectedDevice result, or null when no binder is held or the remote
	 * call throws.
	 */
	public BluetoothDevice queryConnectedEdr() {
		if (aidlService == null) {
			return null;
		}
		Logger.info("HFBluetoothExtService", "queryConnectedEdr()");
		try {
			return aidlService.getConnectedDevice();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public HFService.HFServiceName getServiceName() {
		return HFServiceName.HFBluetoothExtService;
	}

	/**
	 * Called from serviceConnection under the class lock; a listener registered after the
	 * connection does not receive the earlier connected event.
	 */
	public static interface RemoteServiceListener {

		public abstract void onRemoteServiceConnected(ComponentName name, IBinder service);

		public abstract void onRemoteServiceDisconnected();
	}

	private Context context;
	private CopyOnWriteArrayList<ConnectionCallback> connectionCallbacks = new CopyOnWriteArrayList<>();
	private CopyOnWriteArrayList<ClassicBtCallback> classicBtCallbacks = new CopyOnWriteArrayList<>();
	private CopyOnWriteArrayList<RemoteServiceListener> remoteServiceListeners = new CopyOnWriteArrayList<>();
	private CopyOnWriteArrayList<SwitchModeCallback> switchModeCallbacks = new CopyOnWriteArrayList<>();
	/**
	 * Set by connectDevice and cleared by setAutoConnect; getLastConnectDev prefers it over the
	 * saved MAC address.
	 */
	private BluetoothDevice lastConnectDevice = null;
	/**
	 * Holds the last state passed through dispatchConnectionState; isConnected compares it with
	 * "connected", and refreshBluetoothState uses it to skip repeated states.
	 */
	private String lastConnectionState = null;
	/**
	 * Created in onCreate and nulled in onDestroy; switchAudioModeExt and pairing events use it
	 * without a null check, so they need onCreate to have run and onDestroy not yet.
	 */
	private AudioModeSwitcher bluetoothHelper;

	@Override
	public void onCreate(Context context) {
		Logger.info("HFBluetoothExtService", "create(), try to bind aibt service", LogLevel.RELEASE);
		this.context = context;
		// aidlService is only set when serviceConnection.onServiceConnected runs, not by this call
		// itself.
		bindRemoteService(context, "com.dorbevan.lite", "com.dorbevan.aicore.bluetooth.LanrovioBluetoothService",
				serviceConnection);

		if (connectionCallbacks == null) {
			connectionCallbacks = new CopyOnWriteArrayList<>();
		}
		if (classicStateCallback == null) {
			classicBtCallbacks = new CopyOnWriteArrayList<>();
		}
		if (switchModeCallbacks == null) {
			switchModeCallbacks = new CopyOnWriteArrayList<>();
		}
		if (remoteServiceListeners == null) {
			remoteServiceListeners = new CopyOnWriteArrayList<>();
		}
		// The switcher reports through switchStateCallback, which feeds dispatchConnectionState
		// and switchModeCallbacks; the guard stops a repeated onCreate from creating a second
		// switcher.
		if (bluetoothHelper == null) {
			bluetoothHelper = new AudioModeSwitcher(this, context);
			bluetoothHelper.setListener(switchStateCallback);
		}
	}

	@Override
	public void onDestroy(Context context) {
		Logger.info("HFBluetoothExtService", "destroy(), unbind aibt service", LogLevel.RELEASE);

		// Observers are removed while the binder is still held, and the class lock keeps this from
		// interleaving with onServiceConnected or binderDied, which also write aidlService under
		// that lock.
		synchronized (BluetoothExtService.class) {
			unRegisterAIDLListener();
			unbindRemoteService(context);
			releaseService();
			aidlService = null;
		}

		connectionCallbacks.clear();
		classicBtCallbacks.clear();
		remoteServiceListeners.clear();
		switchModeCallbacks.clear();
		// Dereferenced without a null check, so onDestroy must follow an onCreate.
		bluetoothHelper.destroy();
		bluetoothHelper = null;
	}

	public void start() {
		if (aidlService == null) {
			return;
		}
		Logger.info("HFBluetoothExtService", "start()");
		try {
			aidlService.connect();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends setRange with 0 as the first argument, so setAudioMode(m) makes the same remote call
	 * as sendAudioParams(0, m).
	 */
	public void setAudioMode(int mode) {
		if (aidlService == null) {
			return;
		}
		try {
			aidlService.setRange(0, mode);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	public void sendAudioParams(int mode, int value) {
		if (aidlService == null) {
			return;
		}
		try {
			aidlService.setRange(mode, value);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	public void setDeviceFlag(boolean enable) {
		if (aidlService == null) {
			return;
		}

		try {
			aidlService.setDebug(enable);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Forwards to the remote setScanning. switchAudioModeExt and non-connected states pass false,
	 * and a "connected" state from the switcher passes true.
	 */
	private void setSwitchState(boolean enable) {
		if (aidlService == null) {
			return;
		}
		try {
			aidlService.setScanning(enable);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	public void resetAudio() {
		if (aidlService == null) {
			return;
		}

		try {
			aidlService.reset();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	public void requestStatus() {
		if (aidlService == null) {
			return;
		}

		try {
			aidlService.initialize();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The callback is handed to the remote registerErrorObserver; any result comes back through
	 * it, not as a return value.
	 */
	public void queryFm(final QueryFmCallback callback) {
		if (aidlService == null) {
			return;
		}
		try {
			aidlService.registerErrorObserver(callback);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The callback is handed to the remote registerConnectObserver; nothing is returned here.
	 */
	public void queryRomVersion(QueryRomVersionCallback callback) {
		if (aidlService == null) {
			return;
		}
		try {
			aidlService.registerConnectObserver(callback);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * This ICommRespCallback overload goes to the remote service, while the ConnectionCallback
	 * overload below only updates the local list.
	 */
	public void registerCallback(ICommRespCallback callback) {
		if (aidlService == null) {
			return;
		}
		try {
			aidlService.registerCallback(callback);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	public void connectDevice(BluetoothDevice device, int devMode) {
		// Logged before the null check, so a call made while unbound still appears in the log,
		// followed by the error line.
		Logger.info("HFBluetoothExtService", "connectDev(), dev:" + device + ", mode:" + devMode);
		if (aidlService == null) {
			Logger.error("HFBluetoothExtService", "connectDev(), mIBluetoothService is null");
			return;
		}
		try {
			// Recorded before the remote call, so getLastConnectDev returns this device even if
			// connectDevice then throws.
			lastConnectDevice = device;
			aidlService.connectDevice(device, devMode);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	public void setAutoConnect(boolean enable) {
		if (aidlService == null) {
			return;
		}
		try {
			// Clearing it makes getLastConnectDev fall back to the MAC address saved in
			// BasePrefProvider.
			lastConnectDevice = null;
			aidlService.setAutoConnect(enable);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	public void disconnectAll() {
		if (aidlService == null) {
			return;
		}
		try {
			aidlService.release();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Uses registerCallbackWithId with the mode as the id; this path bypasses the
	 * AudioModeSwitcher that switchAudioModeExt uses.
	 */
	public void switchAudioMode(int mode, final ICommRespCallback callback) {
		Logger.info("HFBluetoothExtService", "switchAudioMode(), mode:" + mode);
		if (aidlService == null) {
			Logger.error("HFBluetoothExtService", "switchAudioMode(), mIBluetoothService is null");
			return;
		}
		try {
			aidlService.registerCallbackWithId(mode, callback);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Passes the callback to the remote unregisterCallback; nothing is returned here.
	 */
	public void queryMeebotAudioMode(ICommRespCallback callback) {
		Logger.info("HFBluetoothExtService", "queryMeebotAudioMode()");
		if (aidlService == null) {
			Logger.error("HFBluetoothExtService", "queryMeebotAudioMode(), mIBluetoothService is null");
			return;
		}
		try {
			aidlService.unregisterCallback(callback);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the remote getState value, or -1 when unbound or on RemoteException;
	 * checkConfigModeMatched(-1) is false because it accepts only 0 or 1.
	 */
	public int queryAppAudioMode() {
		if (aidlService == null) {
			Logger.error("HFBluetoothExtService", "queryAppAudioMode(), mIBluetoothService is null");
			return -1;
		}
		try {
			return aidlService.getState();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return -1;
	}

	/**
	 * True only when a MAC is saved, the active device is non-null and its address equals the
	 * saved one; with no saved MAC the result is false even while a device is connected.
	 */
	public boolean isConnectedToLastDevice() {
		BluetoothDevice connectedDev = queryConnectedMeebot();
		String savedMac = BasePrefProvider.getBtDeviceMacAddress(context);
		boolean ret = (!TextUtils.isEmpty(savedMac)) && (connectedDev != null)
				&& (TextUtils.equals(savedMac, connectedDev.getAddress()));
		Logger.info("HFBluetoothExtService", "ifConnectedLastDev(), ret:" + ret);
		return ret;
	}

	public boolean checkAudioModeMatched(int mode) {
		if (aidlService == null) {
			Logger.error("HFBluetoothExtService", "checkRealAudioModeMatched(), mIBluetoothService is null");
			return false;
		}
		try {
			return aidlService.isSupported(mode);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Parsed as (first pair && mode == 0) ? true : second test. "otherbt" or "phone" need mode 0,
	 * and "fm" or "aux" need mode 1. For "fm" with mode 1 the first test fails and the second
	 * gives true, while "phone" with mode 1 fails both; a null setting matches nothing.
	 */
	private boolean checkConfigModeMatched(int mode) {
		String cfgAudioMode = BasePrefProvider.getCfgAudioMode(context);
		return (TextUtils.equals(cfgAudioMode, "otherbt")
				|| TextUtils.equals(cfgAudioMode, "phone"))
				&& (mode == 0) ? true :
				((TextUtils.equals(cfgAudioMode, "fm")
						|| TextUtils.equals(cfgAudioMode, "aux"))
						&& (mode == 1));
	}

	/**
	 * All three checks run even when an earlier one fails, so each result is logged. This makes
	 * remote getState, isSupported and getActiveDevice calls. When unbound, realMode is -1 and all
	 * three come out false.
	 */
	public boolean checkRealAudioModeMatched() {
		int realMode = queryAppAudioMode();
		boolean modeMatched = checkAudioModeMatched(realMode);
		boolean cfgModeMatched = checkConfigModeMatched(realMode);
		boolean connectedDev = isConnectedToLastDevice();
		boolean ret = (modeMatched) && (connectedDev) && (cfgModeMatched);
		Logger.info(
				"HFBluetoothExtService",
				"checkRealAudioModeMatched(), modeMatched:" + modeMatched
						+ ", cfgModeMatched:" + cfgModeMatched + ", devMatch:"
						+ connectedDev + ", ret:" + ret);
		return ret;
	}

	/**
	 * Passes the callback to the remote attachCallback; nothing is returned here.
	 */
	public void queryClassicBtState(ICommRespCallback callback) {
		Logger.info("HFBluetoothExtService", "queryClassicBtState()");
		if (aidlService == null) {
			Logger.error("HFBluetoothExtService", "queryClassicBtState(), mIBluetoothService is null");
			return;
		}
		try {
			aidlService.attachCallback(callback);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Forwards to the remote setEnabled; setAppInBackground calls this with the inverse of its
	 * flag.
	 */
	public void setLEScanMode(boolean enableScan) {
		if (aidlService == null) {
			return;
		}
		Logger.info("HFBluetoothExtService", "setLEScanMode()");
		try {
			aidlService.setEnabled(enableScan);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Forwards to the remote close(); resetConnection and forceStartDiscovery3 both reach the
	 * service through here.
	 */
	public void forceStartDiscovery() {
		if (aidlService == null) {
			return;
		}
		Logger.info("HFBluetoothExtService", "forceStartDiscovery()");
		try {
			aidlService.close();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Forwards to the remote open(); forceStopDiscovery3 routes here.
	 */
	public void forceStopDiscovery() {
		if (aidlService == null) {
			return;
		}
		Logger.info("HFBluetoothExtService", "forceStopDiscovery()");
		try {
			aidlService.open();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the remote getActiveDevice result or null; isConnectedToLastDevice compares this
	 * device with the saved MAC.
	 */
	public BluetoothDevice queryConnectedMeebot() {
		if (aidlService == null) {
			return null;
		}
		Logger.info("HFBluetoothExtService", "queryConnectedMeebot()");
		try {
			return aidlService.getActiveDevice();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return null;
	}

	public void switchAudioModeExt(final int mode, AudioModeListener listener) {
		Logger.info("HFBluetoothExtService", "switchAudioModeExt(), paramMode:" + mode);
		// Runs before the switcher is asked. When unbound it does nothing, but the switcher is
		// still called, and bluetoothHelper must be non-null.
		setSwitchState(false);
		bluetoothHelper.switchAudioMode(mode, listener);
	}

	/**
	 * Duplicates are skipped by the contains check. Copy-on-write iteration means dispatch loops
	 * work on a snapshot, so registering or removing inside a callback does not disturb the
	 * current dispatch.
	 */
	public void registerCallback(ConnectionCallback callback) {
		boolean enable = (connectionCallbacks != null) && (!connectionCallbacks.contains(callback));
		Logger.info("HFBluetoothExtService", "registerCallback(), cb:" + callback + ", enable:" + enable);
		if (enable) {
			connectionCallbacks.add(callback);
		}
	}

	public void unregisterCallback(ConnectionCallback callback) {
		boolean enable = (connectionCallbacks != null) && (connectionCallbacks.contains(callback));
		Logger.info("HFBluetoothExtService", "unRegisterCallback(), cb:" + callback + ", enable:" + enable);
		if (enable) {
			connectionCallbacks.remove(callback);
		}
	}

	public void registerClassicBtCallback(ClassicBtCallback callback) {
		boolean enable = (classicBtCallbacks != null) && (!classicBtCallbacks.contains(callback));
		Logger.info("HFBluetoothExtService", "registerClassicBtCallback(), cb:" + callback + ", enable:" + enable);
		if (enable) {
			classicBtCallbacks.add(callback);
		}
	}

	public void unregisterClassicBtCallback(ClassicBtCallback callback) {
		boolean enable = (classicBtCallbacks != null) && (classicBtCallbacks.contains(callback));
		Logger.info("HFBluetoothExtService", "unRegisterClassicBtCallback(), cb:" + callback + ", enable:" + enable);
		if (enable) {
			classicBtCallbacks.remove(callback);
		}
	}

	public void registerSwitchModeCallback(SwitchModeCallback callback) {
		boolean enable = (switchModeCallbacks != null) && (!switchModeCallbacks.contains(callback));
		Logger.info("HFBluetoothExtService", "registerSwitchModeCallback(), cb:" + callback + ", enable:" + enable);
		if (enable) {
			switchModeCallbacks.add(callback);
		}
	}

	public void unregisterSwitchModeCallback(SwitchModeCallback callback) {
		boolean enable = (switchModeCallbacks != null) && (switchModeCallbacks.contains(callback));
		Logger.info("HFBluetoothExtService", "unRegisterSwitchModeCallback(), cb:" + callback + ", enable:" + enable);
		if (enable) {
			switchModeCallbacks.remove(callback);
		}
	}

	/**
	 * Prefers the in-memory lastConnectDevice, otherwise builds a device from the saved MAC
	 * through the default adapter, and returns null when neither exists. A saved string that is
	 * not a valid address makes getRemoteDevice throw IllegalArgumentException.
	 */
	public BluetoothDevice getLastConnectDev() {
		BluetoothDevice dev = null;
		if (lastConnectDevice != null) {
			dev = lastConnectDevice;
		} else {
			String savedMac = BasePrefProvider.getBtDeviceMacAddress(context);
			if (!TextUtils.isEmpty(savedMac)) {
				dev = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(savedMac);
			}
		}
		Logger.info("HFBluetoothExtService", "getLastConnectDev(), dev:" + BluetoothHelper.describeDevice(dev));
		return dev;
	}

	public void registerRemoteServiceConnectionListener(RemoteServiceListener listener) {
		Logger.info(
				"HFBluetoothExtService",
				"registerRemoteServiceConnectionListener, listener = "
						+ listener, LogLevel.RELEASE);
		// Duplicates are skipped, and the list is emptied only by onDestroy.
		if ((remoteServiceListeners != null)
				&& (!remoteServiceListeners.contains(listener))) {
			remoteServiceListeners.add(listener);
		}
	}

	/**
	 * A type-0 callback sees only devices that pass isMeebotDevice, while a callback of any other
	 * type, for example 1, sees every device.
	 */
	private void dispatchDeviceStateChanged(BluetoothDevice device, boolean state) {
		for (ConnectionCallback callback : connectionCallbacks) {
			if (callback.getType() == 0) {
				if (DeviceUtils.isMeebotDevice(device)) {
					callback.onDeviceStateChanged(device, state);
				}
			} else {
				callback.onDeviceStateChanged(device, state);
			}
		}
	}

	private void dispatchConnectionState(BluetoothDevice localDevice,
										 BluetoothDevice remoteDevice, String state, String extMsg) {
		Logger.info("HFBluetoothExtService",
				"connectionStateCallback(), state:" + state + ", callback:"
						+ connectionCallbacks);
		// Recorded before notifying, so isConnected already reflects the new state inside the
		// callbacks.
		lastConnectionState = state;
		// Locking the list serialises concurrent connection-state dispatches against each other;
		// the iteration itself still walks a snapshot.
		synchronized (connectionCallbacks) {
			for (ConnectionCallback callback : connectionCallbacks) {
				callback.onConnectionStateChanged(localDevice, remoteDevice,
						state, extMsg);
			}
		}
	}

	private void dispatchClassicDeviceEvent(BluetoothDevice device, String state, String extMsg) {
		for (ClassicBtCallback callback : classicBtCallbacks) {
			callback.onDeviceEvent(device, state, extMsg);
		}
	}

	private void dispatchClassicStringEvent(String addr, String devId, String strmMsg) {
		for (ClassicBtCallback callback : classicBtCallbacks) {
			callback.onStringEvent(addr, devId, strmMsg);
		}
	}

	private ServiceConnectionCallback serviceConnection = new ServiceConnectionCallback() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			Logger.info("HFBluetoothExtService", "aibt onServiceConnected()", LogLevel.RELEASE);
			synchronized (BluetoothExtService.class) {
				// A null binder yields a null interface, and in that case nothing further is done.
				aidlService = IBluetoothService.Stub.asInterface(service);
				if (aidlService == null) {
					return;
				}
				try {
					// The link lets deathRecipient.binderDied unbind and rebind when the remote
					// process dies.
					service.linkToDeath(deathRecipient, 0);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
				if (service != null) {
					for (BluetoothExtService.RemoteServiceListener listener : remoteServiceListeners) {
						listener.onRemoteServiceConnected(name, service);
					}
				}
				// Observers are registered only after the listeners are told, and this takes the
				// instance lock while the class lock is held.
				registerAIDLListener();
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			Logger.info("HFBluetoothExtService", "aibt onServiceDisconnected()", LogLevel.RELEASE);
			synchronized (BluetoothExtService.class) {
				for (BluetoothExtService.RemoteServiceListener listener : remoteServiceListeners)
					listener.onRemoteServiceDisconnected();
				// Listeners are notified before aidlService is cleared, so it is still non-null
				// while they run.
				aidlService = null;
			}
		}
	};
	private AudioModeSwitcher.SwitcherListener switchStateCallback = new AudioModeSwitcher.SwitcherListener() {
		@Override
		public void onStateChanged(BluetoothDevice localDevice, BluetoothDevice remoteDevice, String state,
								   String extMsg) {
			Logger.info("HFBluetoothExtService", "switchStateCallback(), state:" + state);
			dispatchConnectionState(localDevice, remoteDevice, state, extMsg);

			// "connected" sets the remote scanning state true, "connecting" leaves it unchanged,
			// and any other state sets it false. In every case listeners are notified first.
			if (TextUtils.equals(state, "connected")) {
				setSwitchState(true);
			} else if (!TextUtils.equals(state, "connecting")) {
				setSwitchState(false);
			}
		}

		@Override
		public void onRebootPending() {
			Logger.info("HFBluetoothExtService", "switchStart()");
			// Each registered SwitchModeCallback gets onSwitchStart when the switcher reports
			// onRebootPending.
			for (SwitchModeCallback callback : switchModeCallbacks) {
				callback.onSwitchStart();
			}
		}


		@Override
		public void onModeSwitchResult(boolean success) {
			Logger.info("HFBluetoothExtService", "switchFinish(), success:" + success);
			for (SwitchModeCallback callback : switchModeCallbacks) {
				callback.onSwitchFinish(success);
			}
		}
	};
	private IBinder.DeathRecipient deathRecipient = new IBinder.DeathRecipient() {

		@Override
		public void binderDied() {
			Logger.info("HFBluetoothExtService",
					"DeathRecipient, binder died. name:"
							+ Thread.currentThread().getName());
			synchronized (BluetoothExtService.class) {
				if (aidlService == null) {
					return;
				}
				IBinder binder = aidlService.asBinder();
				// The binder is unlinked only if it is still alive; binderDied itself never
				// notifies remoteServiceListeners.
				if ((binder != null) && (binder.isBinderAlive())) {
					binder.unlinkToDeath(this, 0);
				}
				aidlService = null;
				// Unbinds and then binds again, so the next onServiceConnected stores the new
				// binder and registers the observers again.
				unbindRemoteService(context);
				bindRemoteService(context, "com.dorbevan.lite",
						"com.dorbevan.aicore.bluetooth.LanrovioBluetoothService",
						serviceConnection);
			}
		}
	};

	private BluetoothCallback btStateCallback = new BluetoothCallback.BluetoothCallbackStub() {

		@Override
		public void onDeviceStateChanged(BluetoothDevice device, boolean state) {
			dispatchDeviceStateChanged(device, state);
		}

		@Override
		public void onDevicePairResult(BluetoothDevice localDevice, BluetoothDevice remoteDevice,
									   String state, String extMsg) {
			// "connected" always goes to the switcher, and "error" always goes straight to
			// listeners. Other states reach listeners unless the switcher is syncing, in which
			// case the switcher gets them; for example, "connecting" during a sync goes to the
			// switcher. A "disconnected" state outside a sync also turns the switch state off.
			Logger.debug("HFBluetoothExtService", "connectionState(), state:" + state);

			// Events that arrive while no binder is held are logged and dropped.
			if (aidlService == null) {
				Logger.error("HFBluetoothExtService", "connectionState(), mIBluetoothService in null");
				return;
			}

			if (TextUtils.equals(state, "connected")) {
				ConnectionInfo connection = new ConnectionInfo();
				connection.setAll(localDevice, remoteDevice, state, extMsg);
				bluetoothHelper.switcherFeedState(connection);
				return;
			}
			if (TextUtils.equals(state, "error")) {
				dispatchConnectionState(localDevice, remoteDevice, state, extMsg);
				return;
			}
			if (!bluetoothHelper.isAudioModeSyning()) {
				if (TextUtils.equals(state, "disconnected")) {
					setSwitchState(false);
				}
				dispatchConnectionState(localDevice, remoteDevice, state, extMsg);
				return;
			}
			ConnectionInfo connection = new ConnectionInfo();
			connection.setAll(localDevice, remoteDevice, state, extMsg);
			bluetoothHelper.switcherFeedState(connection);
		}
	};
	/**
	 * Forwards both remote classic events to the local classicBtCallbacks list.
	 */
	private ClassicBluetoothCallback classicStateCallback = new ClassicBluetoothCallback.Stub() {

		@Override
		public void onStringEvent(String addr, String devId, String strmMsg) {
			dispatchClassicStringEvent(addr, devId, strmMsg);
		}

		@Override
		public void onDeviceEvent(BluetoothDevice device, String state, String extMsg) {
			dispatchClassicDeviceEvent(device, state, extMsg);
		}
	};

	/**
	 * Synchronised on the instance, which is a different lock from the class lock used around
	 * aidlService.
	 */
	private synchronized void registerAIDLListener() {
		if (aidlService == null)
			return;
		Logger.debug("HFBluetoothExtService", "registerAIDLListener()");
		try {
			if (aidlService != null) {
				// btStateCallback is registered through registerStateObserver and
				// classicStateCallback through registerScanObserver; unRegisterAIDLListener
				// removes them in the same pairing.
				aidlService.registerStateObserver(btStateCallback);
				aidlService.registerScanObserver(classicStateCallback);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	private synchronized void unRegisterAIDLListener() {
		Logger.debug("HFBluetoothExtService", "unRegisterAIDLListener()");
		try {
			if (aidlService != null) {
				aidlService.unregisterStateObserver(btStateCallback);
				aidlService.unregisterScanObserver(classicStateCallback);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The methods from here to registerRemoteServiceListener are aliases that forward to the
	 * methods above with no added checks.
	 */
	public void start3() {
		start();
	}

	public void restart() {
		resetAudio();
	}

	public void forceStartDiscovery3() {
		forceStartDiscovery();
	}

	public void forceStopDiscovery3() {
		forceStopDiscovery();
	}

	public BluetoothDevice queryConnectedEdr2() {
		return queryConnectedEdr();
	}

	public BluetoothDevice getConnectedBluetoothDevice() {
		return queryConnectedEdr();
	}

	public BluetoothDevice queryConnectedMeebot2() {
		return queryConnectedMeebot();
	}

	public BluetoothDevice getConnectedDevice() {
		return queryConnectedMeebot();
	}

	public BluetoothDevice getLastConnectDev2() {
		return getLastConnectDev();
	}

	public boolean checkRealAudioModeMatched3() {
		return checkRealAudioModeMatched();
	}

	public int getAudioMode() {
		return queryAppAudioMode();
	}

	public int getAppMode() {
		return queryAppAudioMode();
	}

	public void getRomVersion(QueryRomVersionCallback callback) {
		queryRomVersion(callback);
	}

	public void queryFmFrequency(QueryFmCallback callback) {
		queryFm(callback);
	}

	/**
	 * Resolves to the ICommRespCallback overload, which calls the remote service, whereas
	 * registerConnectionCallback below resolves to the local ConnectionCallback overload.
	 */
	public void registerCommRespCallback(ICommRespCallback callback) {
		registerCallback(callback);
	}

	public void registerConnectionCallback(ConnectionCallback callback) {
		registerCallback(callback);
	}

	public void addConnectionCallback(ConnectionCallback callback) {
		registerCallback(callback);
	}

	public void unregisterConnectionCallback(ConnectionCallback callback) {
		unregisterCallback(callback);
	}

	public void removeConnectionCallback(ConnectionCallback callback) {
		unregisterCallback(callback);
	}

	public void registerRemoteServiceListener(RemoteServiceListener listener) {
		registerRemoteServiceConnectionListener(listener);
	}

	/**
	 * onlyDisconnect false also forgets the saved device.
	 */
	public void disconnectDevice(boolean onlyDisconnect) {
		if (aidlService == null) {
			return;
		}
		try {
			// The flag is passed unchanged to the remote disConnectDev.
			aidlService.disConnectDev(onlyDisconnect);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	public boolean isConnected() {
		// Reads only the cached state with no remote call; onDestroy does not reset it.
		return TextUtils.equals(lastConnectionState, "connected");
	}

	public boolean isBtConnected() {
		return isConnected();
	}

	public boolean isConnectedAndSetMode() {
		// Short-circuits, so the remote calls in checkRealAudioModeMatched run only while the
		// cached state is "connected".
		return isConnected() && checkRealAudioModeMatched();
	}

	/**
	 * The ROM page may be left only while the Meebot is connected.
	 */
	public boolean isEnableBack() {
		return isConnected();
	}

	/**
	 * The auto-connect page's reconnect: the service reconnects the last device, then discovery
	 * starts afresh (as MeebotAutoConnectManager reconnects).
	 */
	public void prepareConnect() {
		start();
	}

	public void resetConnection() {
		// Reaches the remote close() through forceStartDiscovery.
		forceStartDiscovery();
	}

	/**
	 * Asks the service for its connection state; a state the listeners have not had yet is passed
	 * to them.
	 */
	public void refreshBluetoothState() {
		if (aidlService == null) {
			return;
		}
		try {
			String state = aidlService.queryConnectState();
			if (state != null && !TextUtils.equals(state, lastConnectionState)) {
				// The remote device and extra message are passed as null, and the local device
				// comes from getConnectedSppDevice. A null state is ignored. Because dispatch
				// updates lastConnectionState, a cached "connecting" followed by a remote
				// "connected" is dispatched once, and a second refresh sends nothing.
				dispatchConnectionState(aidlService.getConnectedSppDevice(), null, state, null);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * BLE scanning runs only while the app is in the foreground.
	 */
	public void setAppInBackground(boolean background) {
		// For example, background true sends setEnabled(false) to the remote service.
		setLEScanMode(!background);
	}
}
