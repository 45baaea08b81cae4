/*
 * Implements HudControl by wrapping one HudClientApi created in init, so init must run first.
 * Until then connect only logs an error, and the forwarding calls do nothing or return false or
 * -1. Almost every method forwards its arguments to the client after a null check. The local logic
 * sits in connect. It keeps a connecting flag that isConnecting reads and arms a 12-second
 * main-thread timer that clears it. It also relays the client's BleGattCallback events to both the
 * per-call HudConnectCallback and the stored OnHUDConnectListener.
 */
package com.dorbevan.btmodule.module.hud.impl;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.dorbevan.aibase.bluetooth.util.BluetoothHelper;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.btmodule.module.HudConnectCallback;
import com.dorbevan.btmodule.module.hud.HudControl;
import com.dorbevan.fastble.BleManager;
import com.dorbevan.fastble.callback.BleGattCallback;
import com.dorbevan.fastble.data.BleDevice;
import com.dorbevan.fastble.exception.BleException;
import com.dorbevan.fastble.scan.BleScanRuleConfig;
import com.dorbevan.hudble.bean.AdasBean;
import com.dorbevan.hudble.bean.NaviCustomCrossInfo;
import com.dorbevan.hudble.bean.NaviInfoBean;
import com.dorbevan.hudble.bean.SpeedRange;
import com.dorbevan.hudble.bean.VersionInfo;
import com.dorbevan.hudble.ble.HUDClient;
import com.dorbevan.hudble.ble.listener.OnHUDConfigListener;
import com.dorbevan.hudble.ble.listener.OnHUDConnectListener;
import com.dorbevan.hudble.ble.HudClientApi;

import java.util.List;

public class HudControlImpl implements HudControl {
    /**
     * Set only by init; connect treats null here as not initialised and refuses to start.
     */
    private Context context;
    /**
     * Created in init. Each forwarding method checks it for null, so calls made before init are
     * dropped without any log, and queries return false or -1.
     */
    private HudClientApi client;
    /**
     * Raised by connect and lowered by a result callback or by the 12-second timer. While it is
     * true, every further connect is ignored, whichever device it names.
     */
    private boolean connecting = false;
    /**
     * Kept here rather than given to the client, so it hears only the events of attempts started
     * by connect below; it may be set before init.
     */
    private OnHUDConnectListener connectListener;
    private BluetoothDevice connectingDevice;
    /**
     * Bound to the main looper, so the timeout reset in connect runs on the main thread whichever
     * thread called connect.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Calling this again replaces the client with a new HUDClient. A config listener given to the
     * old client is not carried over, so setConfigListener must be repeated after a second init.
     */
    public void init(Context context2) {
        Logger.i("BtHUDModule", "init... ctx = " + context2);
        this.context = context2;
        this.client = new HUDClient(context2);
        // The scan rule is set on the shared BleManager instance, not on this object, with
        // auto-connect turned off.
        BleScanRuleConfig scanRuleConfig = new BleScanRuleConfig.Builder().setAutoConnect(false).build();
        BleManager.getInstance().initScanRule(scanRuleConfig);
    }

    /**
     * Starts one connection attempt. It needs a non-null device and a prior init; otherwise it
     * only logs an error. Progress goes to the callback captured for this attempt and to whichever
     * connectListener is set when each event fires.
     */
    @Override // com.dorbevan.btmodule.module.hud.HudControl
    public void connect(final BluetoothDevice bluetoothDevice, final HudConnectCallback callback) {
        if (bluetoothDevice == null || this.context == null) {
            // The log names the first check that failed: a null device is reported even when
            // context is null too.
            Logger.e("BtHUDModule", "invalid param !!! " + (bluetoothDevice == null ? "bluetoothDevice == null" : "context == null"));
        } else {
            // connected is checked per device, but connecting is global: while an attempt for
            // device A is pending, a request for device B is ignored as well.
            boolean connected = isConnected(bluetoothDevice);
            if (connected || this.connecting) {
                Logger.w("BtHUDModule", "already connected or connecting, connect ignore !!!  connecting: " + this.connecting + "---connected:" + connected);
            } else {
                this.connectingDevice = bluetoothDevice;
                Logger.i("BtHUDModule", "connect() bluetoothDevice = [" + BluetoothHelper.describeDevice(bluetoothDevice) + "], callback = [" + callback + "]");
                if (this.client != null) {
                    // Raised before connectDevice is called, so a second connect arriving during
                    // that call is already rejected.
                    this.connecting = true;
                    // Cancels a reset timer left by an earlier attempt. Without this, if attempt 1
                    // starts at t=0 and fails at t=3s and attempt 2 starts at t=5s, the old timer
                    // would clear the flag at t=12s, only 7s into attempt 2.
                    this.handler.removeCallbacksAndMessages(null);
                    // Clears the connecting flag if no connection result arrives within the timeout
                    this.handler.postDelayed(() -> {
                        connecting = false;
                        Logger.i("BtHUDModule", "reset connect status");
                    }, 12000L);
                    // The anonymous callback captures this call's device and callback, so each
                    // event of this attempt reaches the callback given here. connectListener, by
                    // contrast, is read at event time.
                    this.client.connectDevice(bluetoothDevice, 12000, new BleGattCallback() {

                        @Override // com.dorbevan.fastble.callback.BleGattCallback
                        public void onStartConnect() {
                            Logger.i("BtHUDModule", "onStartConnect");
                            if (callback != null) {
                                callback.notifyConnecting(bluetoothDevice);
                            }
                        }

                        @Override // com.dorbevan.fastble.callback.BleGattCallback
                        public void onConnectFail(BleDevice bleDevice, BleException exception) {
                            // Reports the device that the client hands back rather than the
                            // captured one, with the BleException code as the error code.
                            Logger.i("BtHUDModule", "onConnectFail");
                            if (callback != null) {
                                callback.notifyConnectFailed(bleDevice.getDevice(), exception.getCode());
                            }
                            // connectListener receives the same onConnectError for a failed
                            // attempt and for a later disconnect, so from this listener alone the
                            // two cannot be told apart.
                            if (HudControlImpl.this.connectListener != null) {
                                HudControlImpl.this.connectListener.onConnectError();
                            }
                            // Cleared only after both listeners have run, so during their
                            // callbacks isConnecting still reads true and a connect they start is
                            // ignored.
                            HudControlImpl.this.connecting = false;
                        }

                        @Override // com.dorbevan.fastble.callback.BleGattCallback
                        public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
                            Logger.i("BtHUDModule", "onConnectSuccess");
                            if (callback != null) {
                                callback.notifyConnected(bleDevice.getDevice());
                            }
                            if (HudControlImpl.this.connectListener != null) {
                                HudControlImpl.this.connectListener.onConnectSuccess(bleDevice);
                            }
                            // After success a new connect for the same device stays blocked by
                            // isConnected, even though the flag is now false.
                            HudControlImpl.this.connecting = false;
                        }

                        @Override // com.dorbevan.fastble.callback.BleGattCallback
                        public void onDisConnected(boolean isActiveDisConnected, BleDevice bleDevice, BluetoothGatt gatt, int status) {
                            Logger.i("BtHUDModule", "onDisConnected");
                            if (callback != null) {
                                // bleDevice may be null here; the callback then gets a null device
                                // together with the status.
                                BluetoothDevice device = null;
                                if (bleDevice != null) {
                                    device = bleDevice.getDevice();
                                }
                                callback.notifyDisconnected(device, status);
                            }
                            if (HudControlImpl.this.connectListener != null) {
                                HudControlImpl.this.connectListener.onConnectError();
                            }
                            // Also reset on disconnect, so a drop during an attempt ends that
                            // attempt and lets connect be called again for a retry.
                            HudControlImpl.this.connecting = false;
                        }
                    });
                }
            }
        }
    }

    @Override // com.dorbevan.btmodule.module.hud.HudControl
    public void actionShopNavi() {
        if (this.client != null) {
            this.client.actionShopNavi();
        }
    }

    @Override // com.dorbevan.btmodule.module.hud.HudControl
    public void actionStartNavi() {
        if (this.client != null) {
            this.client.actionStartNavi();
        }
    }

    /**
     * Reads only the local flag set by connect; the client is not asked.
     */
    @Override // com.dorbevan.btmodule.module.hud.HudControl
    public boolean isConnecting() {
        return this.connecting;
    }

    /**
     * A null device, or no client before init, gives false without asking the client; connect
     * relies on this so that the first attempt can proceed.
     */
    @Override // com.dorbevan.btmodule.module.hud.HudControl
    public boolean isConnected(BluetoothDevice bluetoothDevice) {
        if (bluetoothDevice == null || this.client == null) {
            return false;
        }
        return this.client.isConnected(bluetoothDevice);
    }

    /**
     * Passed straight to the current client and not stored, so a listener set before init, or
     * before a second init, is lost.
     */
    @Override // com.dorbevan.btmodule.module.hud.HudControl
    public void setConfigListener(OnHUDConfigListener configListener) {
        if (this.client != null) {
            this.client.setOnHUDConfigListener(configListener);
        }
    }

    @Override // com.dorbevan.btmodule.module.hud.HudControl
    public void sendGpsMessage(double latitude, double longitude, int yaw, float speed) {
        if (this.client != null) {
            this.client.sendGPSMessageWithDate(latitude, longitude, yaw, speed);
        }
    }

    @Override // com.dorbevan.btmodule.module.hud.HudControl
    public void setOBDUpload(int type) {
        if (this.client != null) {
            this.client.setOBDUpload(type);
        }
    }

    @Override // com.dorbevan.btmodule.module.hud.HudControl
    public void closeObdSocket() {
        if (this.client != null) {
            this.client.closeObdSocket();
        }
    }

    @Override // com.dorbevan.btmodule.module.hud.HudControl
    public void setOBDSlowMode(boolean open) {
        if (this.client != null) {
            this.client.setOBDSlowMode(open);
        }
    }

    @Override // com.dorbevan.btmodule.module.hud.HudControl
    public void setWaterAndInstantOil(int oil, int instantOil, int response) {
        if (this.client != null) {
            this.client.setWaterAndInstantOil(oil, instantOil, response);
        }
    }

    @Override // com.dorbevan.btmodule.module.hud.HudControl
    public void getHudConfig() {
        if (this.client != null) {
            this.client.getHUDConfig();
        }
    }

    @Override // com.dorbevan.btmodule.module.hud.HudControl
    public void getAdasBrakeMode() {
        if (this.client != null) {
            this.client.getAdasBrakeMode();
        }
    }

    @Override // com.dorbevan.btmodule.module.hud.HudControl
    public void getAdasStrength() {
        if (this.client != null) {
            this.client.getAdasStrength();
        }
    }

    @Override // com.dorbevan.btmodule.module.hud.HudControl
    public void getAdasBlindPoint() {
        if (this.client != null) {
            this.client.getAdasBlindPoint();
        }
    }

    @Override // com.dorbevan.btmodule.module.hud.HudControl
    public void getOBDInfo() {
        if (this.client != null) {
            this.client.getOBDInfo();
        }
    }

    /**
     * The string is forwarded as given; no null or format check is made at this level.
     */
    @Override // com.dorbevan.btmodule.module.hud.HudControl
    public void restartUpdate(String infoUrl) {
        if (this.client != null) {
            this.client.restartUpdate(infoUrl);
        }
    }

    @Override // com.dorbevan.btmodule.module.hud.HudControl
    public void sendHexString(String hex) {
        if (this.client != null) {
            this.client.sendHexString(hex);
        }
    }

    @Override // com.dorbevan.btmodule.module.hud.HudControl
    public void disconnectDevice() {
        if (this.client != null) {
            this.client.disconnectDevice();
        }
    }

    /**
     * Works before init because it only stores the reference. Replacing it during an attempt sends
     * that attempt's later events to the new listener.
     */
    @Override // com.dorbevan.btmodule.module.hud.HudControl
    public void setConnectListener(OnHUDConnectListener connectListener2) {
        this.connectListener = connectListener2;
    }

    @Override // com.dorbevan.btmodule.module.hud.HudControl
    public void actionRoadCondition(int road, int danger) {
        if (this.client != null) {
            this.client.actionRoadCondition(road, danger);
        }
    }

    @Override // com.dorbevan.btmodule.module.hud.HudControl
    public void actionTwinkle(int code, int system) {
        if (this.client != null) {
            this.client.actionTwinkle(code, system);
        }
    }

    @Override // com.dorbevan.btmodule.module.hud.HudControl
    public void actionTurn(int turn, String distance, int percent, boolean openGps) {
        if (this.client != null) {
            this.client.actionTurn(turn, distance, percent, openGps);
        }
    }

    @Override // com.dorbevan.btmodule.module.hud.HudControl
    public void actionRoadName(String roadName) {
        if (this.client != null) {
            this.client.actionRoudName(roadName);
        }
    }

    @Override // com.dorbevan.btmodule.module.hud.HudControl
    public void actionLane(int[] lanes, int[] arrows) {
        if (this.client != null) {
            this.client.actionLane(lanes, arrows);
        }
    }

    @Override // com.dorbevan.btmodule.module.hud.HudControl
    public void actionCamera(int camera, boolean showDistance) {
        if (this.client != null) {
            this.client.actionCamera(camera, showDistance);
        }
    }

    @Override // com.dorbevan.btmodule.module.hud.HudControl
    public void actionSpeedLimit(int speed) {
        if (this.client != null) {
            this.client.actionSpeedLimit(speed);
        }
    }

    @Override // com.dorbevan.btmodule.module.hud.HudControl
    public void actionTimeAndDistance(int distance, int time, int time2) {
        if (this.client != null) {
            this.client.actionTimeAndDistance(distance, time, time2);
        }
    }

    @Override // com.dorbevan.btmodule.module.hud.HudControl
    public void stopUpdate() {
        if (this.client != null) {
            this.client.stopUpdate();
        }
    }

    @Override // com.dorbevan.btmodule.module.hud.HudControl
    public void resetHUD() {
        if (this.client != null) {
            this.client.resetHUD();
        }
    }

    @Override // com.dorbevan.btmodule.module.hud.HudControl
    public boolean getConnectStatus() {
        if (this.client != null) {
            return this.client.getConnectStatus();
        }
        return false;
    }

    @Override // com.dorbevan.btmodule.module.hud.HudControl
    public void getDeviceVersion() {
        if (this.client != null) {
            this.client.getDeviceVersion();
        }
    }

    @Override // com.dorbevan.btmodule.module.hud.HudControl
    public void setLight(int error) {
        if (this.client != null) {
            this.client.setLight(error);
        }
    }

    @Override // com.dorbevan.btmodule.module.hud.HudControl
    public void setVolume(int arg1) {
        if (this.client != null) {
            this.client.setVolume(arg1);
        }
    }

    @Override // com.dorbevan.btmodule.module.hud.HudControl
    public void setAutoLight(boolean auto) {
        if (this.client != null) {
            this.client.setAutoLight(auto);
        }
    }

    @Override // com.dorbevan.btmodule.module.hud.HudControl
    public void showSpeedRemind(int distance, int uid, int speed, int type) {
        if (this.client != null) {
            this.client.showSpeedRemind(distance, uid, speed, type);
        }
    }

    @Override // com.dorbevan.btmodule.module.hud.HudControl
    public void setSpeedCorrection(int arg1) {
        if (this.client != null) {
            this.client.setSpeedCorrection(arg1);
        }
    }

    @Override // com.dorbevan.btmodule.module.hud.HudControl
    public void setObdModel(int model) {
        if (this.client != null) {
            this.client.setObdModel(model);
        }
    }

    @Override // com.dorbevan.btmodule.module.hud.HudControl
    public void setObdDelay(boolean enable, int delay) {
        if (this.client != null) {
            this.client.setObdDelay(enable, delay);
        }
    }

    @Override // com.dorbevan.btmodule.module.hud.HudControl
    public void setShowModelToDevice(int arg1, int arg2, int arg3) {
        if (this.client != null) {
            this.client.setShowModelToDevice(arg1, arg2, arg3);
        }
    }

    @Override // com.dorbevan.btmodule.module.hud.HudControl
    public void haveCall(boolean answer, String phoneNumber) {
        if (this.client != null) {
            this.client.haveCall(answer, phoneNumber);
        }
    }

    @Override // com.dorbevan.btmodule.module.hud.HudControl
    public void setDeviceSetting(int needPush, int accept, int overSpeed) {
        if (this.client != null) {
            this.client.setDeviceSetting(needPush, accept, overSpeed, 0);
        }
    }

    @Override // com.dorbevan.btmodule.module.hud.HudControl
    public int getTrafficIcon(String name) {
        if (this.client != null) {
            return this.client.getTrafficIconWithString(name);
        }
        return -1;
    }

    @Override // com.dorbevan.btmodule.module.hud.HudControl
    public void showMessage(String message) {
        if (this.client != null) {
            this.client.showMessage(message);
        }
    }

    @Override // com.dorbevan.btmodule.module.hud.HudControl
    public void setAimlessMode(int mode) {
        if (this.client != null) {
            this.client.setAimlessMode(mode);
        }
    }

    @Override // com.dorbevan.btmodule.module.hud.HudControl
    public void updateAimlessInfo(int distance, int mile, int naviTime) {
        if (this.client != null) {
            this.client.updateAimlessInfo(distance, mile, naviTime);
        }
    }

    @Override // com.dorbevan.btmodule.module.hud.HudControl
    public void updateAimlessInfoBt2(int cardId, int status, int distance, int time) {
        if (this.client != null) {
            this.client.updateAimlessInfoBt2(cardId, status, distance, time);
        }
    }

    @Override // com.dorbevan.btmodule.module.hud.HudControl
    public void intervalSpeed(int totalTime, int conditionSpeed, int conditionTime, int all) {
        if (this.client != null) {
            this.client.intervalSpeed(totalTime, conditionSpeed, conditionTime, all);
        }
    }

    @Override // com.dorbevan.btmodule.module.hud.HudControl
    public void serviceArea(int total, int target, int drive, String name) {
        if (this.client != null) {
            this.client.serviceArea(total, target, drive, name);
        }
    }

    @Override // com.dorbevan.btmodule.module.hud.HudControl
    public void naviSegmentedProgress(int totalTime, int target, List<VersionInfo> infoList) {
        if (this.client != null) {
            this.client.naviSegmentedProgress(totalTime, target, infoList);
        }
    }

    @Override // com.dorbevan.btmodule.module.hud.HudControl
    public void naviProgress(int total, int progress) {
        if (this.client != null) {
            this.client.naviProgress(total, progress);
        }
    }

    @Override // com.dorbevan.btmodule.module.hud.HudControl
    public void setCommonMessage(String text) {
        if (this.client != null) {
            this.client.setCommonMessage(text);
        }
    }

    @Override // com.dorbevan.btmodule.module.hud.HudControl
    public void setWeChatMessage(String text) {
        if (this.client != null) {
            this.client.setWeChatMessage(text);
        }
    }

    @Override // com.dorbevan.btmodule.module.hud.HudControl
    public void setMusicMessage(String text) {
        if (this.client != null) {
            this.client.setMusicMessage(text);
        }
    }

    @Override // com.dorbevan.btmodule.module.hud.HudControl
    public void setWeatherMessage(String weatherMessage) {
        if (this.client != null) {
            this.client.setWeatherMessage(weatherMessage);
        }
    }

    @Override // com.dorbevan.btmodule.module.hud.HudControl
    public void useGattHighPriority(boolean force) {
        if (this.client != null) {
            this.client.useGattHighPriority(force);
        }
    }

    @Override // com.dorbevan.btmodule.module.hud.HudControl
    public void setSpeedCorrectionRange(SpeedRange speedRange) {
        if (this.client != null) {
            this.client.setSpeedCorrectionRange(speedRange);
        }
    }

    @Override // com.dorbevan.btmodule.module.hud.HudControl
    public void setAdasBlindPoint(AdasBean bean) {
        if (this.client != null) {
            this.client.setAdasBlindPoint(bean);
        }
    }

    @Override // com.dorbevan.btmodule.module.hud.HudControl
    public void sendBrakeMode(byte mode) {
        if (this.client != null) {
            this.client.sendBrakeMode(mode);
        }
    }

    @Override // com.dorbevan.btmodule.module.hud.HudControl
    public void setStrength(int strength) {
        if (this.client != null) {
            this.client.setStrength(strength);
        }
    }

    @Override // com.dorbevan.btmodule.module.hud.HudControl
    public void setNavCustomCross(NaviCustomCrossInfo map) {
        if (this.client != null) {
            this.client.setNavCustomCross(map);
        }
    }

    @Override // com.dorbevan.btmodule.module.hud.HudControl
    public void setScreenRotate(int arg1) {
        if (this.client != null) {
            this.client.setScreenRotate(arg1);
        }
    }

    @Override // com.dorbevan.btmodule.module.hud.HudControl
    public void setScreenTimeOut(int arg1) {
        if (this.client != null) {
            this.client.setScreenTimeOut(arg1);
        }
    }

    @Override // com.dorbevan.btmodule.module.hud.HudControl
    public void setCarVD(String infoJson) {
        if (this.client != null) {
            this.client.setCarVD(infoJson);
        }
    }

    @Override // com.dorbevan.btmodule.module.hud.HudControl
    public void setPicture(Bitmap bitmap) {
        if (this.client != null) {
            this.client.setPicture(bitmap);
        }
    }

    @Override // com.dorbevan.btmodule.module.hud.HudControl
    public void setPictureWithColor(Bitmap bitmap, int color) {
        if (this.client != null) {
            this.client.setPictureWithColor(bitmap, color);
        }
    }

    @Override // com.dorbevan.btmodule.module.hud.HudControl
    public void setNaviMergeInfo(NaviInfoBean naviInfo) {
        if (this.client != null) {
            this.client.setNaviMergeInfo(naviInfo);
        }
    }

    @Override // com.dorbevan.btmodule.module.hud.HudControl
    public void dumpLog() {
        if (this.client != null) {
            this.client.dumpLog();
        }
    }
}
