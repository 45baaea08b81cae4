/*
 * Wraps the OBD SDK and the backend HTTP requests behind one lazily created singleton, and keeps
 * the chosen car and OBD device in preference storage. Each do* request is sent with HttpTrigger
 * off the UI thread. Its response is reduced to an ObdCallBack: a status other than 100 goes to
 * error with that status, a null body gives 9999, and a transport failure passes its own code
 * through. initObdInfo, saveAllCarInfo and saveCarHistory chain these requests to fill the stored
 * car list JSON, the chosen car's fields and the history flag. The two Bluetooth connect methods
 * share the static isConnecting flag and the single obdCallBack field, so only the most recent
 * caller hears the outcome.
 */
package com.dorbevan.car.obd.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.honeywell.obd.api.DetectionManager;
import com.honeywell.obd.api.FuelManager;
import com.honeywell.obd.api.callback.DetectionListening;
import com.honeywell.obd.api.callback.FuelListening;
import com.honeywell.obd.bean.CarData;
import com.honeywell.obd.bluetooth.SppService;
import com.honeywell.obd.net.HoneySDK;
import com.honeywell.obd.service.BtnConnectManage;
import com.dorbevan.aibase.common.AILog;
import com.dorbevan.aibase.http.http.HttpTrigger;
import com.dorbevan.aibase.http.http.ResponseHandler;
import com.dorbevan.aibase.phone.NetworkStateUtil;
import com.dorbevan.car.obd.config.ObdConfig;
import com.dorbevan.car.obd.http.DataHistoryRequest;
import com.dorbevan.car.obd.http.DataHistoryResponse;
import com.dorbevan.car.obd.http.ModifyCarResponse;
import com.dorbevan.car.obd.http.ObdBindRequest;
import com.dorbevan.car.obd.http.ObdBindResponse;
import com.dorbevan.car.obd.http.ObdListRequest;
import com.dorbevan.car.obd.http.ObdListResponse;
import com.dorbevan.car.obd.http.ObdUnbindRequest;
import com.dorbevan.car.obd.http.ObdUnbindResponse;
import com.dorbevan.car.obd.http.QueryCarRequest;
import com.dorbevan.car.obd.http.QueryCarResponse;
import com.dorbevan.car.obd.http.RegisterCarRequest;
import com.dorbevan.car.obd.http.RegisterCarResponse;
import com.dorbevan.car.obd.http.RegisterLoginResponse;
import com.dorbevan.car.obd.http.RemoveCarRequest;
import com.dorbevan.car.obd.http.RemoveCarResponse;
import com.dorbevan.car.obd.http.UpdateCarRequest;
import com.dorbevan.car.obd.http.UserRegisterLogin;
import com.dorbevan.lanrovio.account.UserExt;
import com.dorbevan.lanrovio.bean.CarInfo;
import com.dorbevan.lanrovio.utils.ParseCarInfoUtil;

import java.util.List;

public class HoneyHelper {
    /**
     * Volatile so that the double-checked creation in getInstance publishes a fully built helper
     * to other threads.
     */
    private static volatile HoneyHelper sInstance = null;

    /**
     * Since the helper is a singleton, these three SDK managers are created once and reused by
     * every connect, detection and fuel call.
     */
    private BtnConnectManage mBtnConnectManage = new BtnConnectManage();
    private DetectionManager mDetectionManager = new DetectionManager();
    private FuelManager mFuelManager = new FuelManager();
    /**
     * Marks a connect in progress. It is set by connectOBD and connectOBDWithMac and cleared only
     * when connectCallback reports success or error. Until then, any further connect is rejected
     * with -2.
     */
    public static boolean isConnecting = false;//连接状态
    private static final String TAG = "HoneyHelper";

    private HoneyHelper() {
    }

    /**
     * Double-checked locking: the first check skips the lock once the helper exists, and the
     * second check inside the lock stops two threads that both saw null from creating two
     * instances.
     */
    public static HoneyHelper getInstance() {
        if (sInstance == null) {
            synchronized (HoneyHelper.class) {
                if (sInstance == null) {
                    sInstance = new HoneyHelper();
                }
            }
        }
        return sInstance;
    }

    /**
     * 初始化HoneySDK
     */
    public void init(Application application) {
        // Hands the application context to the SDK's network entry and to its Bluetooth serial
        // service.
        HoneySDK.getInstance().init(application);
        SppService.getInstance().init(application);
    }

    /**
     * 用户注册_登录
     */
    public void doUserRegisterLogin(final UserRegisterLogin obdLoginRequest, final ObdCallBack<String> callback) {
        HttpTrigger.sendInNoneUIThreadOBD(obdLoginRequest, new ResponseHandler<RegisterLoginResponse>() {
            @Override
            public void onSuccess(RegisterLoginResponse data, boolean fromCache) {
                if (data != null) {
                    // Only status 100 counts as a logged-in reply; initObdInfo then treats a
                    // non-empty session id as permission to query the cars.
                    if (data.getServiceStatus() == 100) {
                        AILog.d("ResponseHandler", "--doUserLogin---" + data.toString());
                        callback.callback(data.getSessionId());
                    } else {
                        callback.error(data.getServiceStatus());
                    }
                } else {
                    // A null body is reported as 9999, the code every request method here uses for
                    // that case.
                    callback.error(9999);
                }
            }

            @Override
            public void onFailure(int errorCode) {
                callback.error(errorCode);

            }
        });
    }

    /**
     * 获取OBD设备信息
     */
    public void doQueryObdList(final ObdListRequest obdListRequest, final ObdCallBack<String> callback) {
        HttpTrigger.sendInNoneUIThreadOBD(obdListRequest, new ResponseHandler<ObdListResponse>() {
            @Override
            public void onSuccess(ObdListResponse data, boolean fromCache) {
                if (data != null) {
                    // A successful reply without a message becomes error -2. As a result,
                    // saveObdNameFromList clears the stored OBD name just as it does for a
                    // failure.
                    if (data.getServiceStatus() == 100 && data.getServiceMessage() != null) {
                        callback.callback(data.getServiceMessage().toString());
                    } else if (data.getServiceStatus() == 100) {
                        callback.error(-2); // 成功但没有列表
                    } else {
                        callback.error(data.getServiceStatus());
                    }
                } else {
                    callback.error(9999);
                }
            }

            @Override
            public void onFailure(int errorCode) {
                callback.error(errorCode);
            }
        });
    }

    /**
     * 注册车辆
     */
    public void doRegisterCar(final RegisterCarRequest registerCarRequest, final ObdCallBack<String> callback) {
        HttpTrigger.sendInNoneUIThreadOBD(registerCarRequest, new ResponseHandler<RegisterCarResponse>() {
            @Override
            public void onSuccess(RegisterCarResponse data, boolean fromCache) {
                if (data != null) {
                    if (data.getServiceStatus() == 100) {
                        // A missing message still counts as success and yields a fixed placeholder
                        // text instead of data.
                        callback.callback(data.getServiceMessage() != null ? data.getServiceMessage().toString() : "车辆注册成功,但没有数据");
                    } else {
                        callback.error(data.getServiceStatus());
                    }
                } else {
                    callback.error(9999);
                }
            }

            @Override
            public void onFailure(int errorCode) {
                callback.error(errorCode);
            }
        });
    }

    /**
     * 查询车辆信息
     */
    public void doQueryCar(final QueryCarRequest queryCarRequest, final ObdCallBack<String> callback) {
        HttpTrigger.sendInNoneUIThreadOBD(queryCarRequest, new ResponseHandler<QueryCarResponse>() {
            @Override
            public void onSuccess(QueryCarResponse data, boolean fromCache) {
                if (data != null) {
                    if (data.getServiceStatus() == 100) {
                        // The car data string is what setCarInfoJson stores and
                        // ParseCarInfoUtil.parseAllCarInfo later parses into CarInfo objects.
                        callback.callback(data.getCarData());
                    } else {
                        assert data != null;
                        callback.error(data.getServiceStatus());
                    }
                } else {
                    callback.error(9999);
                }
            }

            @Override
            public void onFailure(int errorCode) {
                callback.error(errorCode);
            }
        });
    }

    /**
     * 编辑车辆
     */
    public void doUpdateCar(final UpdateCarRequest updateCarRequest, final ObdCallBack<String> callback) {
        HttpTrigger.sendInNoneUIThreadOBD(updateCarRequest, new ResponseHandler<ModifyCarResponse>() {
            @Override
            public void onSuccess(ModifyCarResponse data, boolean fromCache) {
                if (data != null) {
                    if (data.getServiceStatus() == 100) {
                        // Only a fixed confirmation text reaches the caller; nothing from the
                        // response body is passed on.
                        callback.callback("编辑成功");
                    } else {
                        callback.error(data.getServiceStatus());
                    }
                } else {
                    callback.error(9999);
                }
            }

            @Override
            public void onFailure(int errorCode) {
                callback.error(errorCode);
            }
        });
    }

    /**
     * 删除车辆
     */
    public void doRemoveCar(final RemoveCarRequest removeCarRequest, final ObdCallBack<String> callback) {
        HttpTrigger.sendInNoneUIThreadOBD(removeCarRequest, new ResponseHandler<RemoveCarResponse>() {
            @Override
            public void onSuccess(RemoveCarResponse data, boolean fromCache) {
                if (data != null) {
                    if (data.getServiceStatus() == 100) {
                        callback.callback("删除车辆成功");
                    } else {
                        callback.error(data.getServiceStatus());
                    }
                } else {
                    callback.error(9999);
                }
            }

            @Override
            public void onFailure(int errorCode) {
                callback.error(errorCode);
            }
        });
    }

    /**
     * 绑定OBD
     */
    public void doBindObd(final ObdBindRequest obdBindRequest, final ObdCallBack<String> callback) {
        HttpTrigger.sendInNoneUIThreadOBD(obdBindRequest, new ResponseHandler<ObdBindResponse>() {
            @Override
            public void onSuccess(ObdBindResponse data, boolean fromCache) {
                if (data != null) {
                    if (data.getServiceStatus() == 100) {
                        // As with edit and remove, success carries only a fixed text, so callers
                        // must refresh the car data themselves to see the change.
                        callback.callback("OBD绑定成功");
                    } else {
                        callback.error(data.getServiceStatus());
                    }
                } else {
                    callback.error(9999);
                }
            }

            @Override
            public void onFailure(int errorCode) {
                callback.error(errorCode);
            }
        });
    }

    /**
     * 解绑OBD
     */
    public void doUnbindObd(final ObdUnbindRequest obdUnbindRequest, final ObdCallBack<String> callback) {
        HttpTrigger.sendInNoneUIThreadOBD(obdUnbindRequest, new ResponseHandler<ObdUnbindResponse>() {
            @Override
            public void onSuccess(ObdUnbindResponse data, boolean fromCache) {
                if (data != null) {
                    if (data.getServiceStatus() == 100) {
                        callback.callback("OBD解绑成功");
                    } else {
                        callback.error(data.getServiceStatus());
                    }
                } else {
                    callback.error(9999);
                }
            }

            @Override
            public void onFailure(int errorCode) {
                callback.error(errorCode);
            }
        });
    }

    /**
     * 获取Obd连接状态
     */
    public Boolean isObdConntected() {
        // Reads the connection state kept by SppService, not isConnecting, which only marks a
        // connect that has not yet reported back.
        return SppService.getInstance().isIsConnecting();
    }

    /**
     * Receiver for connectCallback. Every connect call overwrites it, rejected ones included, so a
     * pending connect reports to the newest caller.
     */
    private ObdCallBack obdCallBack;

    /**
     * 连接Obd
     */
    public void connectOBD(Context context, String deviceName, ObdCallBack callback) {
        obdCallBack = callback;
        // The current VIN is cleared before the checks below, so it is emptied even when the call
        // is then rejected.
        getInstance().setCurrentVin(context, "");
        // An empty name gives error -1 and a connect already in progress gives -2; neither path
        // changes isConnecting.
        if (TextUtils.isEmpty(deviceName)) {
            callback.error(-1);
            return;
        }
        if (isConnecting) {
            callback.error(-2);
            return;
        }
        isConnecting = true;
        AILog.d("REOBD", "isConnecting == true");
        // Uses connect rather than connectNoDiscovery, passing only the name; the result arrives
        // through connectCallback.
        mBtnConnectManage.connect(context, deviceName, connectCallback);
    }

    /**
     * 连接Obd
     */
    public void connectOBDWithMac(Context context, String deviceName, String mac, ObdCallBack callback) {
        obdCallBack = callback;
        getInstance().setCurrentVin(context, "");
        // Same guards as connectOBD, but both the name and the MAC must be non-empty for the
        // MAC-based connectNoDiscovery call.
        if (TextUtils.isEmpty(deviceName) || TextUtils.isEmpty(mac)) {
            callback.error(-1);
            return;
        }
        if (isConnecting) {
            callback.error(-2);
            return;
        }
        isConnecting = true;
        AILog.d("REOBD", "isConnecting == true");
        mBtnConnectManage.connectNoDiscovery(context, deviceName, mac, connectCallback);
    }

    /**
     * 获取Obd连接设备的deviceName
     */
    public String getConnectingDeviceName() {
        return SppService.getInstance().getDevice();
    }

    /**
     * 断开Obd
     */
    public void disconnectOBD() {
        // Does not reset isConnecting; that flag is cleared only by connectCallback.
        SppService.getInstance().disconnect();
    }

    /**
     * Shared by both connect methods. It clears isConnecting before reporting, so a caller may
     * start a new connect from inside its callback. Success passes an empty string, and every
     * failure reports -1, the same code as an empty device name.
     */
    private BtnConnectManage.Callback connectCallback = new BtnConnectManage.Callback() {
        @Override
        public void onSuccess() {
            AILog.d("REOBD ", "onSuccess isConnecting == false");
            isConnecting = false;
            obdCallBack.callback("");
        }

        @Override
        public void onError() {
            AILog.d("REOBD", "onError isConnecting == false");
            isConnecting = false;
            obdCallBack.error(-1);
        }
    };

    /**
     * 启动检测，先停止正在进行的检测
     */
    public void startDetction(Activity activity, CarData carData, DetectionListening detectLisenter) {
        // Stopping first keeps mDetectionManager running a single detection at a time.
        getInstance().stopDetection();
        mDetectionManager.startDetection(activity, carData, detectLisenter);
    }

    /**
     * 停止检测
     */
    public void stopDetection() {
        if (mDetectionManager != null) {
            mDetectionManager.stop();
        }
    }

    /**
     * 启动油耗监测
     */
    public void startFuel(Activity context, CarData carData, FuelListening fuelListening) {
        // Unlike startDetction, no running fuel monitoring is stopped first.
        mFuelManager.startFuel(context, carData, fuelListening);
    }

    /**
     * 停止油耗监测
     */
    public void stopFuel(Activity context) {
        mFuelManager.stopFuel(context);
    }

    /**
     * 获取检测历史
     */
    public void doQueryDetectHistory(final DataHistoryRequest obdDetectHistory, final ObdCallBack<String> callback) {
        HttpTrigger.sendInNoneUIThreadOBD(obdDetectHistory, new ResponseHandler<DataHistoryResponse>() {
            @Override
            public void onSuccess(DataHistoryResponse data, boolean fromCache) {
                if (data != null) {
                    if (data.getServiceStatus() == 100) {
                        // Any status-100 reply reaches callback, even with no message.
                        // saveCarHistory relies on this and sets its flag to true whenever the
                        // request succeeds.
                        callback.callback(data.getServiceMessage() != null ? data.getServiceMessage().toString() : "检测历史成功,但没有数据");
                    } else {
                        callback.error(data.getServiceStatus());
                    }
                } else {
                    callback.error(9999);
                }
            }

            @Override
            public void onFailure(int errorCode) {
                callback.error(errorCode);
            }
        });
    }

    /**
     * 本地已绑定车辆OBD信息
     */
    public void initObdInfo(final Context context) {
        // Nothing happens offline or when no user id is stored. Otherwise the user logs in, and
        // only a non-empty session id leads on to the car query.
        if (NetworkStateUtil.isNetWorkOK()) {
            String userId = UserExt.getAccount().getUid(context);
            if (!TextUtils.isEmpty(userId)) {
                // 用户登录
                UserRegisterLogin obdLoginRequest = new UserRegisterLogin(userId, ObdConfig.tenantId);
                getInstance().doUserRegisterLogin(obdLoginRequest, new ObdCallBack<String>() {
                    @Override
                    public void callback(String result) {
                        if (!TextUtils.isEmpty(result)) {
                            // The empty-string query is the one whose result is kept as the full
                            // car list.
                            QueryCarRequest carRequest = new QueryCarRequest("");
                            getInstance().doQueryCar(carRequest, new ObdCallBack<String>() {
                                @Override
                                public void callback(String result) {
                                    AILog.d(TAG, "==saveAllCarInfo==" + result);
                                    //保存车辆信息json
                                    setCarInfoJson(context, result);
                                    // The JSON was stored just before this parse, so it is kept
                                    // even when the parse yields no cars.
                                    List<CarInfo> mCarInfoList = ParseCarInfoUtil.parseAllCarInfo(result);
                                    if (mCarInfoList != null && mCarInfoList.size() > 0) {
                                        // The first car becomes current only when no VIN is stored.
                                        String vin = getCarVin(context);
                                        //保存车辆历史
                                        if (TextUtils.isEmpty(vin)) {
                                            //保存车辆信息
                                            saveCarInfo(context, mCarInfoList.get(0));
                                            // Example: no stored VIN and cars [A, B] saves A's
                                            // fields and checks A's history. A stored VIN is kept
                                            // and its history checked, even when that VIN is not
                                            // in the new list.
                                            vin = mCarInfoList.get(0).getVin();
                                            saveCarHistory(context, vin);
                                        } else {
                                            saveCarHistory(context, vin);
                                        }
                                    } else {
                                        AILog.d(TAG, "mCarInfoList is null");
                                        // With no cars, only the history flag is reset; the stored
                                        // VIN and car fields stay as they were.
                                        setHistoryFlag(context, false);
                                    }
                                }

                                @Override
                                public void error(int msg) {
                                    AILog.d(TAG, "==saveAllCarInfo==error==" + msg);
                                    switch (msg) {
                                        // Status 109 wipes the stored car fields, the car JSON and
                                        // the history flag; every other code leaves storage
                                        // unchanged.
                                        case 109:
                                            clearCarInfo(context);
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            });
                        }
                    }

                    @Override
                    public void error(int msg) {
                        // A failed login is only logged; no car data is fetched or cleared.
                        AILog.d(TAG, "-doOBDUserLogin-callback--init error" + msg);
                    }
                });
            }
        }

    }

    /**
     * 本地存储所有车辆信息
     */
    public void saveAllCarInfo(final Context context) {
        // Same car query and storage steps as the second stage of initObdInfo, but without logging
        // in first.
        if (NetworkStateUtil.isNetWorkOK()) {
            QueryCarRequest carRequest = new QueryCarRequest("");
            getInstance().doQueryCar(carRequest, new ObdCallBack<String>() {
                @Override
                public void callback(String result) {
                    AILog.d(TAG, "==saveAllCarInfo==" + result);
                    List<CarInfo> mCarInfoList = ParseCarInfoUtil.parseAllCarInfo(result);
                    //保存车辆信息json
                    setCarInfoJson(context, result);
                    if (mCarInfoList != null && mCarInfoList.size() > 0) {
                        // A VIN chosen earlier stays current and keeps its history check; the
                        // first car is saved and used only when nothing was stored.
                        String vin = getCarVin(context);
                        //保存车辆历史
                        if (TextUtils.isEmpty(vin)) {
                            //保存车辆信息
                            saveCarInfo(context, mCarInfoList.get(0));
                            vin = mCarInfoList.get(0).getVin();
                            saveCarHistory(context, vin);
                        } else {
                            saveCarHistory(context, vin);
                        }
                    } else {
                        AILog.d(TAG, "mCarInfoList is null");
                        // Here too an empty list keeps the stored VIN and fields and clears only
                        // the history flag.
                        setHistoryFlag(context, false);
                    }
                }

                @Override
                public void error(int msg) {
                    AILog.d(TAG, "==saveAllCarInfo==error==" + msg);
                    switch (msg) {
                        // Same handling as in initObdInfo: 109 clears the car storage and other
                        // codes are ignored.
                        case 109:
                            clearCarInfo(context);
                            break;
                        default:
                            break;
                    }
                }
            });
        }
    }

    /**
     * 刷新车辆json
     */
    public void refreshCarInfoJson(final Context context){
        // Only replaces the stored car JSON. The chosen VIN, car fields and history flag are
        // untouched, and errors, including 109, are ignored.
        if(NetworkStateUtil.isNetWorkOK()){
            QueryCarRequest carRequest = new QueryCarRequest("");
            doQueryCar(carRequest, new ObdCallBack<String>() {
                @Override
                public void callback(String result) {
                    //保存车辆信息json
                    setCarInfoJson(context, result);
                }

                @Override
                public void error(int msg) {
                }
            });
        }
    }

    public void setCarInfoJson(Context context, String result) {
        // This key feeds getCarInfoList, and through it getCarNumber and isCarExist.
        PrefrenceSave.setString(context, "obd_car_info_json", result);
    }

    private String getCarInfoJson(Context context) {
        return PrefrenceSave.getString(context, "obd_car_info_json");
    }

    public List<CarInfo> getCarInfoList(Context context) {
        // Parses the stored JSON on every call; no list is kept in memory.
        return ParseCarInfoUtil.parseAllCarInfo(getInstance().getCarInfoJson(context));
    }

    /**
     * 查询检测历史,记录是否存在检测历史
     */
    public void saveCarHistory(final Context context, String vin) {
        if (NetworkStateUtil.isNetWorkOK()) {
            // Offline, the history flag keeps its previous value.
            final DataHistoryRequest obdDetectHistory = new DataHistoryRequest(vin, 1, 10);
            getInstance().doQueryDetectHistory(obdDetectHistory, new ObdCallBack<String>() {
                @Override
                public void callback(String result) {
                    // Any success sets the flag, even a reply with no records, because
                    // doQueryDetectHistory reports a missing message as success.
                    setHistoryFlag(context, true);
                }

                @Override
                public void error(int msg) {
                    // Any error sets the flag to false, including a null body (9999) and a
                    // transport failure.
                    setHistoryFlag(context, false);
                }
            });

        }
    }

    public void setHistoryFlag(Context context, boolean flag) {
        PrefrenceSave.setBoolean(context, "obd_car_history", flag);
    }

    public boolean getHistoryFlag(Context context) {
        // Defaults to false when nothing has been stored.
        return PrefrenceSave.getBoolean(context, "obd_car_history", false);
    }

    /**
     * Clears the chosen car's fields, the car JSON and the history flag. It leaves the OBD name,
     * the OBD list JSON, the current VIN and the reconnect setting untouched.
     */
    public void clearCarInfo(Context context) {
        //清除车辆信息
        PrefrenceSave.setString(context, "obd_car_vin", "");
        PrefrenceSave.setString(context, "obd_car_pl", "");
        PrefrenceSave.setString(context, "obd_car_cx", "");
        PrefrenceSave.setString(context, "obd_car_lx", "");
        PrefrenceSave.setString(context, "obd_car_engine_number", "");
        //清除车辆列表json
        PrefrenceSave.setString(context, "obd_car_info_json", "");
        //清除检测历史
        PrefrenceSave.setBoolean(context, "obd_car_history", false);
    }

    public String getCarVin(Context context) {
        // The chosen car's VIN, which is kept apart from obd_current_vin, the value the connect
        // methods reset.
        return PrefrenceSave.getString(context, "obd_car_vin");
    }

    public String getCarCx(Context context) {
        return PrefrenceSave.getString(context, "obd_car_cx");
    }

    public String getPl(Context context) {
        return PrefrenceSave.getString(context, "obd_car_pl");
    }

    /**
     * Unlike the car methods, no network check comes before this request.
     */
    public void saveObdNameFromList(final Context context) {
        ObdListRequest obdListRequest = new ObdListRequest();
        getInstance().doQueryObdList(obdListRequest, new ObdCallBack<String>() {
            @Override
            public void callback(String result) {
                List<String> obdList = ParseCarInfoUtil.parseObdList(result);
                if (obdList != null && obdList.size() > 0) {
                    // The first device listed becomes the stored OBD name, and the raw reply is
                    // kept as the OBD list JSON.
                    setObdName(context, obdList.get(0));
                    saveObdList(context, result);
                } else {
                    AILog.d(TAG, "queryObdInfo ==> obdList = null or size <= 0");
                    // An empty or unparsable list clears both the name and the list JSON, the same
                    // as error -2 or any failure below.
                    getInstance().clearObdName(context);
                }
            }

            @Override
            public void error(int msg) {
                getInstance().clearObdName(context);
                AILog.d(TAG, "queryObdInfo ==> failed");
            }
        });
    }

    public String getObdName(Context context) {
        return PrefrenceSave.getString(context, "obd_name");
    }

    /**
     * Static, like saveObdList, so either can be called without going through getInstance.
     */
    public static void setObdName(Context context, String deviceName) {
        PrefrenceSave.setString(context, "obd_name", deviceName);
    }
    public static void saveObdList(Context context, String result) {
        PrefrenceSave.setString(context, "obd_info_json", result);
    }

    public String getEngineType(Context context) {
        return PrefrenceSave.getString(context, "obd_car_lx");
    }

    public String getEngineNumber(Context context) {
        return PrefrenceSave.getString(context, "obd_car_engine_number");
    }

    public void clearObdName(Context context) {
        // Name and list JSON are always cleared together, matching the way saveObdNameFromList
        // sets them together.
        PrefrenceSave.setString(context, "obd_name", "");
        PrefrenceSave.setString(context, "obd_info_json", "");
    }

    /**
     * carInfo must not be null. Every key is written, empty or null values as an empty string, so
     * no field from a previously saved car can remain.
     */
    public void saveCarInfo(Context context, CarInfo carInfo) {
        String vin = carInfo.getVin();
        String pl = carInfo.getPl();
        String lx = carInfo.getEnginType();
        String cx = carInfo.getCx();
        String engineNumber = carInfo.getEngineNumber();
        if (!TextUtils.isEmpty(vin)) {
            PrefrenceSave.setString(context, "obd_car_vin", vin);
        } else {
            PrefrenceSave.setString(context, "obd_car_vin", "");
        }
        if (!TextUtils.isEmpty(pl)) {
            PrefrenceSave.setString(context, "obd_car_pl", pl);
        } else {
            PrefrenceSave.setString(context, "obd_car_pl", "");
        }
        if (!TextUtils.isEmpty(lx)) {
            PrefrenceSave.setString(context, "obd_car_lx", lx);
        } else {
            PrefrenceSave.setString(context, "obd_car_lx", "");
        }
        if (!TextUtils.isEmpty(cx)) {
            PrefrenceSave.setString(context, "obd_car_cx", cx);
        } else {
            PrefrenceSave.setString(context, "obd_car_cx", "");
        }
        if (!TextUtils.isEmpty(engineNumber)) {
            PrefrenceSave.setString(context, "obd_car_engine_number", engineNumber);
        } else {
            PrefrenceSave.setString(context, "obd_car_engine_number", "");
        }
    }

    public void saveCarInfoFromVin(Context context, String vin, List<CarInfo> mCarInfoList) {
        if (mCarInfoList != null && mCarInfoList.size() > 0) {
            for (int i = 0; i < mCarInfoList.size(); i++) {
                // Each element's VIN must be non-null, since equals is called on it. If several
                // cars share the VIN, each is saved in turn and the last match wins. No match
                // leaves storage unchanged.
                if (mCarInfoList.get(i).getVin().equals(vin)) {
                    CarInfo carInfo = mCarInfoList.get(i);
                    saveCarInfo(context, carInfo);
                }
            }
        }
    }
    /**
     * 获取车辆数量
     */
    public int getCarNumber(Context context) {
        List<CarInfo> mCarInfoList = getCarInfoList(context);
        // A null parse result, for example when no JSON is stored, counts as zero cars.
        if (mCarInfoList == null) {
            return 0;
        } else {
            return mCarInfoList.size();
        }
    }

    /**
     * 判断车辆是否已经绑定，返回所在位置，不存在返回-1
     */
    public int isCarExist(Context context, String vin) {
        List<CarInfo> mCarInfoList = getCarInfoList(context);
        if (mCarInfoList != null && mCarInfoList.size() > 0) {
            for (int i = 0; i < mCarInfoList.size(); i++) {
                // vin must be non-null, while entries with a null VIN simply fail the match.
                // Example: with the list [A, B], B's VIN returns 1.
                if (vin.equals(mCarInfoList.get(i).getVin())) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * 获取车型or Vin
     */
    public String getCarNameOrVin(Context context) {
        // Prefers the car model unless it is empty or the literal 其他, then falls back to the VIN,
        // then to an empty string. Example: model 其他 with VIN X gives X.
        return !TextUtils.isEmpty(getCarCx(context)) && !getCarCx(context).equals("其他") ? getCarCx(context) : TextUtils.isEmpty(getCarVin(context)) ? "" : getCarVin(context);
    }

    /**
     * 本地存储是否重连
     */
    public void setIsReconnect(Context context, boolean isReconnect) {
        PrefrenceSave.setBoolean(context, "obd_reconnected", isReconnect);
    }

    /**
     * 获取是否重连
     */
    public boolean getIsReconnect(Context context) {
        // Defaults to true, so reconnecting is on until something stores false.
        return PrefrenceSave.getBoolean(context, "obd_reconnected", true);
    }

    public void setCurrentVin(Context context, String vin){
        // Both connect methods clear this at their start, before any other check.
        PrefrenceSave.setString(context, "obd_current_vin", vin);
    }

    public String getCurrentVin(Context context) {
        return PrefrenceSave.getString(context, "obd_current_vin");
    }

}
