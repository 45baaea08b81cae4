/*
 * Wraps the OBD features behind one singleton: it holds a Bluetooth connection manager, a
 * detection manager and a fuel manager, and it sends backend requests through
 * NetworkRequestSender, turning each reply into a ResultCallback call. In these replies a
 * getObdMacAddr() status of 100 means success, other statuses are passed on unchanged, and a null
 * reply is reported as 9999. Car data, the OBD list, the history flag and the name-to-MAC map are
 * persisted through ObdStore, so the getters return whatever earlier requests or setters wrote.
 * init must run with the Application before buildObdDevice, which loads the OBD template through
 * that stored Application. For binding, updateObdInfo reads the stored OBD name and then hands it
 * to updateObdBinding, which refreshes device templates, binds a device built from the OBD
 * template and posts a BluetoothEvent when the bind attempt finishes.
 */
package com.dorbevan.obd.callback;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.text.TextUtils;

import com.honeywell.obd.api.DetectionManager;
import com.honeywell.obd.api.FuelManager;
import com.honeywell.obd.api.callback.DetectionListening;
import com.honeywell.obd.bean.CarData;
import com.honeywell.obd.bluetooth.SppService;
import com.honeywell.obd.net.HoneySDK;
import com.honeywell.obd.service.BtnConnectManage;
import com.dorbevan.aibase.bean.BaseDeviceInfo;
import com.dorbevan.aibase.bean.BlueDeviceInfo;
import com.dorbevan.aibase.bean.EquipModel;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.data.mmkv.ObdStore;
import com.dorbevan.aibase.http.http.NetworkRequestSender;
import com.dorbevan.aibase.http.http.ResponseCallback;
import com.dorbevan.aibase.phone.NetworkUtil;
import com.dorbevan.basepref.BasePrefProvider;
import com.dorbevan.lanrovio.bean.CarInfo;
import com.dorbevan.lanrovio.event.BluetoothEvent;
import com.dorbevan.lanrovio.utils.CarInfoParser;
import com.dorbevan.device.manager.DeviceManager;
import com.dorbevan.device.parser.DeviceInfoParser;
import com.dorbevan.obd.http.DataHistoryRequest;
import com.dorbevan.obd.http.ObdBindRequest;
import com.dorbevan.obd.http.ObdConfigResponse;
import com.dorbevan.obd.http.ObdDetectionResponse;
import com.dorbevan.obd.http.ObdHistoryResponse;
import com.dorbevan.obd.http.ObdListRequest;
import com.dorbevan.obd.http.ObdListResponse;
import com.dorbevan.obd.http.ObdUnbindRequest;
import com.dorbevan.obd.http.ObdVehicleResponse;
import com.dorbevan.obd.http.QueryCarRequest;
import com.dorbevan.obd.http.QueryCarResponse;
import com.dorbevan.obd.http.RegisterCarRequest;
import com.dorbevan.obd.http.RegisterCarResponse;
import com.dorbevan.obd.http.RegisterLoginResponse;
import com.dorbevan.obd.http.RemoveCarRequest;
import com.dorbevan.obd.http.RemoveCarResponse;
import com.dorbevan.obd.http.UpdateCarRequest;
import com.dorbevan.obd.http.UserRegisterLogin;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Only one instance exists, created lazily through SingletonHolder; all shared state lives either
 * in this instance or in ObdStore.
 */
public class ObdHelper {
    /**
     * Receives the outcome of connectCallback: onSuccess with an empty string, or onFailure with
     * -1.
     */
    private ResultCallback callback;
    private BtnConnectManage btnConnectManage;
    private DetectionManager detectionManager;
    private FuelManager fuelManager;
    /**
     * Both branches clear isConnecting before reporting to callback, so a listener that reacts by
     * connecting again already sees the flag as false.
     */
    private BtnConnectManage.Callback connectCallback = new BtnConnectManage.Callback() {
        @Override
        public void onSuccess() {
            Logger.i("REOBD ", "onSuccess isConnecting == false");
            isConnecting = false;
            callback.onSuccess("");
        }

        @Override
        public void onError() {
            Logger.i("REOBD", "onError isConnecting == false");
            isConnecting = false;
            callback.onFailure(-1);
        }
    };
    /**
     * Static and volatile, so a write made on the thread that runs a connection callback is
     * visible to readers on other threads.
     */
    public static volatile boolean isConnecting;
    /**
     * Static copy of the Application that init receives; buildObdDevice uses it as its Context.
     */
    private static Application application;

    /**
     * Runs once, when SingletonHolder is first initialised, so the three managers are created once
     * and shared by every caller of getInstance.
     */
    private ObdHelper() { //单例模式约定
        btnConnectManage = new BtnConnectManage();
        detectionManager = new DetectionManager();
        fuelManager = new FuelManager();
    }

    /**
     * 初始化OBD服务
     *
     * @param app
     */
    public void init(Application app) {
        // The Application is stored in the static field and shared. buildObdDevice() later uses it
        // to load the OBD template without a caller context. If init has not run yet, that
        // context is null.
        this.application = app;
        // Both SDK singletons get the same Application; detection and Bluetooth calls made through
        // this class assume this has already happened.
        HoneySDK.getInstance().init(app);
        SppService.getInstance().init(app);
    }

    /**
     * The JVM initialises a holder class only on first access and does so thread-safely, so
     * INSTANCE is built once on the first getInstance call without any locking.
     */
    private static class SingletonHolder {
        private static final ObdHelper INSTANCE = new ObdHelper();
    }

    public static ObdHelper getInstance() {
        return ObdHelper.SingletonHolder.INSTANCE;
    }


    /**
     * 1. 注册登录接口
     *
     * @param phoneNums      号码
     * @param resultCallback
     */
    public void userRegisterLogin(String phoneNums, final ResultCallback<String> resultCallback) { // 登录 obd:100成功
        // The phone number and a fixed second argument go into the request; the reply is judged
        // only by its status.
        UserRegisterLogin request = new UserRegisterLogin(phoneNums, "200");
        NetworkRequestSender.sendRequest(request, new ResponseCallback<RegisterLoginResponse>() {
            @Override
            public void onSuccess(RegisterLoginResponse response, boolean isHandled) {
                if (response != null) {
                    Logger.i("HoneyHelper", "doUserRegisterLogin onSuccess: " + response.toString());
                    // On status 100, the value of response.isEmpty() is passed straight to
                    // onSuccess. Any other status is passed to onFailure as it came, a null reply
                    // gives 9999, and a transport error passes its own errorCode.
                    if (100 == (response.getObdMacAddr())) { //100成功
                        Logger.i("HoneyHelper", "--doUserLogin---" + response.toString());
                        resultCallback.onSuccess(response.isEmpty());
                    } else {
                        resultCallback.onFailure(response.getObdMacAddr()); // obd返回的状态码
                    }
                } else {
                    resultCallback.onFailure(9999); // 返回空 response
                }
            }

            @Override
            public void onError(int errorCode) {
                Logger.e("ResponseHandler", "doUserRegisterLogin onFailure() called with: errorCode = [" + errorCode + "]");
                resultCallback.onFailure(errorCode);
            }
        });
    }

    /**
     * 2. 查询Obd列表接口，获取蓝牙信息
     */
    public void getObdInfoList(final DeviceManager.DeviceListCallback deviceListCallback) {
        // With no callback there is nobody to tell, so no request is sent.
        if (deviceListCallback == null) {
            return;
        }
        Logger.i("HoneyHelper", "getObdInfoList: ");
        NetworkRequestSender.sendRequest(new ObdListRequest(), new ResponseCallback<ObdListResponse>() {
            @Override
            public void onSuccess(ObdListResponse response, boolean isHandled) {
                if (response != null) {
                    // A status other than 100 is forwarded unchanged, and nothing is stored.
                    if (100 != (response.getObdMacAddr())) { //100成功
                        deviceListCallback.onFailure(response.getObdMacAddr());
                        return;
                    }
                    // A success reply with no list payload is reported as -2.
                    if (response.getObdName() == null) {
                        deviceListCallback.onFailure(Integer.parseInt("-2"));
                        return;
                    }
                    // The raw list string is saved with setObdName (the OBD list JSON) before the
                    // call to getObdDeviceList below, because that method reads the list back from
                    // storage through getCx rather than taking it as an argument.
                    String listObd = response.getObdName().toString();           //获取obd 蓝牙信息
                    // 只保存obd列表
                    getInstance().setObdName(listObd);
                    List<String> obdList = DeviceInfoParser.parseStringList(listObd);
                    // The list string stays stored even when it parses to null or an empty list;
                    // in that case the caller gets -2 instead of a device list.
                    if (obdList != null && obdList.size() > 0) {
                        deviceListCallback.onSuccess(getObdDeviceList());
                    } else {
                        Logger.i("HoneyHelper", "getObdInfoList onSuccess: obdList = null");
                        deviceListCallback.onFailure(Integer.parseInt("-2"));
                    }
                } else {
                    deviceListCallback.onFailure(Integer.parseInt("-2"));
                }
            }

            /**
             * @param errorCode 错误码
             */
            @Override
            public void onError(int errorCode) {
                deviceListCallback.onFailure(errorCode);
            }
        });
    }

    /*----------------------------------------------------分割线----------------------------------------------------------*/

    /**
     * 获取Obd列表
     */
    public ArrayList<BaseDeviceInfo> getObdDeviceList() {
        // Rebuilds the list from the stored JSON, not from a fresh request. Each name becomes a
        // BlueDeviceInfo with OBD model, an empty MAC, a fixed display name and an empty icon URL.
        // For example, stored names parsing to ["HON1","HON2"] give two entries.
        List<String> obdList = DeviceInfoParser.parseStringList(ObdHelper.getInstance().getCx());
        ArrayList<BaseDeviceInfo> baseDeviceList = new ArrayList<>();
        if (obdList != null && obdList.size() > 0) {
            Logger.i("HoneyHelper", "getObdInfoList onSuccess: obdList = " + obdList.toString());
            for (String name : obdList) { //遍历取值
                BlueDeviceInfo info = new BlueDeviceInfo();
                info.setBleName(name); //蓝牙名称
                info.setMacAddr(""); //mac地址
                info.setEquipModel(EquipModel.DEVICE_OBD); //设备型号 OBD类型
                info.setDeviceName("隐患预测仪"); //设备名称
                info.setSmallIconUrl(""); //小图标
                baseDeviceList.add(info);
            }
        }
        // The first name becomes the default OBD name only when none is stored. In the example
        // above, "HON1" is saved if no name exists, and an existing name is kept as it is.
        if (TextUtils.isEmpty(getObdName()) && obdList != null && obdList.size() > 0 && baseDeviceList.get(0) != null) {
            saveObdName(obdList.get(0));
        }
        return baseDeviceList;
    }

    /**
     * 3. 注册车辆接口
     *
     * @param request
     * @param resultCallback
     */
    public void registerCar(RegisterCarRequest request, final ResultCallback<String> resultCallback) {
        // Success passes the reply's getObdName() as a string, or a fixed message when that
        // payload is null; the other outcomes follow the same 100/status/9999/errorCode pattern.
        NetworkRequestSender.sendRequest(request, new ResponseCallback<RegisterCarResponse>() {
            @Override
            public void onSuccess(RegisterCarResponse response, boolean isHandled) {
                if (response != null) {
                    int status = response.getObdMacAddr();
                    if (100 == status) {            //100成功
                        resultCallback.onSuccess(response.getObdName() != null ? response.getObdName().toString() : "车辆注册成功,但没有数据");
                    } else {
                        resultCallback.onFailure(status);
                    }
                } else {
                    resultCallback.onFailure(9999);
                }
            }

            @Override
            public void onError(int errorCode) {
                resultCallback.onFailure(errorCode);
            }
        });
    }

    /**
     * 4. 车辆查询接口
     *
     * @param request
     * @param callback
     */
    public void queryCar(QueryCarRequest request, final ResultCallback<String> callback) {
        // On success, the value of response.isEmpty() is forwarded as the payload. saveAllCarInfo
        // and refreshCarInfo treat that payload as the car-list JSON.
        NetworkRequestSender.sendRequest(request, new ResponseCallback<QueryCarResponse>() {
            @Override
            public void onSuccess(QueryCarResponse response, boolean isHandled) {
                if (response != null) {
                    int status = response.getObdMacAddr();
                    if (100 == status) {            //100成功
                        callback.onSuccess(response.isEmpty()); //查询车辆信息回调
                    } else {
                        callback.onFailure(response.getObdMacAddr());
                    }
                } else {
                    callback.onFailure(9999);
                }
            }

            @Override
            public void onError(int errorCode) {
                callback.onFailure(errorCode);
            }
        });
    }

    /**
     * 5. 编辑车辆接口
     *
     * @param request
     * @param callback
     */
    public void updateCar(UpdateCarRequest request, final ResultCallback<String> callback) {
        // Only the status matters here; success always reports a fixed message, and the reply body
        // is not passed on.
        NetworkRequestSender.sendRequest(request, new ResponseCallback<ObdConfigResponse>() {
            @Override
            public void onSuccess(ObdConfigResponse response, boolean isHandled) {
                if (response != null) {
                    int status = response.getObdMacAddr();
                    if (100 == status) {            //100成功
                        callback.onSuccess("编辑成功");
                    } else {
                        callback.onFailure(response.getObdMacAddr());
                    }
                } else {
                    callback.onFailure(9999);
                }
            }

            @Override
            public void onError(int errorCode) {
                callback.onFailure(errorCode);
            }
        });
    }

    /**
     * 6. 删除车辆接口
     *
     * @param request          删除车辆接口提交
     * @param resultjsonTarget 在接口返回删除车辆结果
     */
    public void removeCar(RemoveCarRequest request, final ResultCallback<String> resultjsonTarget) {

        // Same status handling as updateCar: success reports a fixed message, and failures pass
        // the status, 9999 or the error code.
        NetworkRequestSender.sendRequest(request, new ResponseCallback<RemoveCarResponse>() {
            @Override
            public void onSuccess(RemoveCarResponse response, boolean isHandled) {
                if (response != null) {
                    int status = response.getObdMacAddr();
                    if (100 == status) {            //100成功
                        resultjsonTarget.onSuccess("删除车辆成功");
                    } else {
                        resultjsonTarget.onFailure(response.getObdMacAddr());
                    }
                } else {
                    resultjsonTarget.onFailure(9999);
                }
            }

            @Override
            public void onError(int errorCode) {
                resultjsonTarget.onFailure(errorCode);
            }
        });
    }

    /**
     * 7. Obd绑定接口
     *
     * @param request  obd绑定接口提交
     * @param callback obd绑定接口返回
     */
    public void bindObd(ObdBindRequest request, final ResultCallback<String> callback) {
        // Status 100 reports a fixed bind message; the rest of the reply is not read.
        NetworkRequestSender.sendRequest(request, new ResponseCallback<ObdDetectionResponse>() {

            @Override
            public void onSuccess(ObdDetectionResponse obdDetectionResponse, boolean isHandled) {
                if (obdDetectionResponse != null) {
                    int status = obdDetectionResponse.getObdMacAddr();
                    if (100 == status) {            //100成功
                        callback.onSuccess(("OBD绑定成功"));
                    } else {
                        callback.onFailure(obdDetectionResponse.getObdMacAddr());
                    }
                } else {
                    callback.onFailure(9999);
                }
            }

            @Override
            public void onError(int errorCode) {
                callback.onFailure(errorCode);
            }
        });
    }

    /**
     * 8. OBD解绑接口
     *
     * @param request  obd解绑接口提交参数
     * @param callback obd解绑接口返回
     */
    public void unbindObd(ObdUnbindRequest request, final ResultCallback<String> callback) {
        // Mirrors bindObd: a fixed message on status 100, otherwise the status, 9999 or the
        // transport error code.
        NetworkRequestSender.sendRequest(request, new ResponseCallback<ObdVehicleResponse>() {
            @Override
            public void onSuccess(ObdVehicleResponse obdVehicleResponse, boolean isHandled) {
                if (obdVehicleResponse != null) {
                    int status = obdVehicleResponse.getObdMacAddr();
                    if (100 == status) {        //100成功
                        callback.onSuccess("OBD解绑成功");
                    } else {
                        callback.onFailure(obdVehicleResponse.getObdMacAddr());
                    }
                } else {
                    callback.onFailure(9999);
                }
            }

            @Override
            public void onError(int errorCode) {
                callback.onFailure(errorCode);
            }
        });
    }

    /**
     * 9. 开始检测
     *
     * @param mCurrentActivity
     * @param carData
     * @param detectionListening
     */
    public void startDetection(Activity mCurrentActivity, CarData carData, DetectionListening detectionListening) {
        // Any detection still running on the shared detectionManager is stopped before the new one
        // starts.
        getInstance().stopDetection();
        detectionManager.startDetection(mCurrentActivity, carData, detectionListening);
    }

    /**
     * 10. 停止检测
     */
    public void stopDetection() {
        if (null != detectionManager) {
            detectionManager.stop();
        }
    }

    /*----------------------------------------------------分割线----------------------------------------------------------*/


    /**
     * 查询车辆检测历史
     *
     * @param dataHistoryRequest         历史数据请求参数 车辆:vin码
     * @param dataHistoryRequestCallBack 历史数据请求返回
     */
    public void queryDataHistory(com.dorbevan.obd.http.DataHistoryRequest dataHistoryRequest, final ResultCallback<String> dataHistoryRequestCallBack) {
        // On status 100, the history payload is forwarded as a string, or a fixed message when the
        // payload is null. fetchHistoryFlag counts either case as success.
        NetworkRequestSender.sendRequest(dataHistoryRequest, new ResponseCallback<ObdHistoryResponse>() {
            @Override
            public void onSuccess(ObdHistoryResponse obdconfigResponse, boolean isHandled) {
                if (obdconfigResponse != null) {
                    int status = obdconfigResponse.getObdMacAddr();
                    if (100 == status) {            //100成功
                        dataHistoryRequestCallBack.onSuccess(obdconfigResponse.getObdName() != null ? obdconfigResponse.getObdName().toString() : "检测历史成功,但没有数据");
                    } else {
                        dataHistoryRequestCallBack.onFailure(obdconfigResponse.getObdMacAddr());
                    }
                } else {
                    dataHistoryRequestCallBack.onFailure(9999);
                }
            }

            @Override
            public void onError(int errorCode) {
                dataHistoryRequestCallBack.onFailure(errorCode);
            }
        });
    }

    /*--------------------------车辆信息缓存、缓存处理--------------------------*/

    public void saveAllCarInfo(final Context context) {
        // Does nothing without a network. An empty VIN queries every car, and the returned JSON is
        // stored before it is checked, so even an empty list replaces the cached one.
        if (NetworkUtil.isNetworkAvailable()) {
            QueryCarRequest request = new QueryCarRequest("");            //参数vin 码
            getInstance().queryCar(request, new ResultCallback<String>() {
                public void onSuccess(String json) {                                //返回 json 格式数据
                    Logger.i("HoneyHelper", "==saveAllCarInfo==" + json);
                    List<CarInfo> carInfoList = CarInfoParser.parseCarInfos(json);
                    saveCarListJson(json);      //集合保存

                    // Example: no stored VIN and cars [A, B] → A is saved as the current car and
                    // A's history is checked. If a VIN is already stored, that VIN's history is
                    // checked and the current car is left unchanged. An empty or unparseable list
                    // sets the history flag to false.
                    if (carInfoList != null && carInfoList.size() > 0) {
                        //有车辆
                        String vinBef = ObdHelper.getInstance().getVin();
                        if (TextUtils.isEmpty(vinBef)) { // mmkv默认车
                            ObdHelper.getInstance().saveCarInfo(carInfoList.get(0)); // 保存默认车 mmkv
                            String vin = carInfoList.get(0).getVin();
                            fetchHistoryFlag(context, vin);
                        } else {
                            fetchHistoryFlag(context, vinBef);
                        }
                    } else {
                        Logger.i("HoneyHelper", "mCarInfoList is null");
                        setHistoryFlag(false);
                    }
                }

                @Override
                public void onFailure(int error) {
                    Logger.i("HoneyHelper", "==saveAllCarInfo==error==" + error);
                    // Only error 109 wipes the cache; any other failure leaves the stored cars and
                    // flags untouched.
                    if (error == 109) {
                        clearCache(context);
                    }
                }
            });
        }
    }

    /**
     * 车辆信息刷新
     */
    public void refreshCarInfo() {
        // Replaces only the stored car-list JSON. The current car and the history flag are left
        // alone, failures are ignored, and nothing is sent without a network.
        if (NetworkUtil.isNetworkAvailable()) {
            QueryCarRequest request = new QueryCarRequest("");            //参数vin 码
            getInstance().queryCar(request, new ResultCallback<String>() {
                public void onSuccess(String json) {                                //返回 json 格式数据
                    saveCarListJson(json);      //集合保存
                }

                @Override
                public void onFailure(int error) {
                }
            });
        }
    }

    public void saveCarListJson(String json) {
        ObdStore.setCarInfoJson(json);
    }

    /**
     * Parses the stored JSON again on each call, so getCarCount and findCarIndex always reflect
     * the most recent saveCarListJson.
     */
    public List<CarInfo> getCarInfoList() {
        String json = ObdStore.getCarInfoJson();
        return CarInfoParser.parseCarInfos(json);
    }

    /**
     * 查询检测历史,有记录时标记为true,fromId=0;size=10;
     *
     * @param context      上下文
     * @param currentVinBe 车辆vin
     */
    public void fetchHistoryFlag(Context context, String currentVinBe) {
        // Asks for the first page only (fromId 0, size 10). Any status-100 reply sets the flag to
        // true, with or without a payload, and any failure sets it to false. Without a network the
        // flag keeps its previous value.
        if (NetworkUtil.isNetworkAvailable()) {
            DataHistoryRequest request = new DataHistoryRequest(currentVinBe, 0, 10);//vin,fromId size
            getInstance().queryDataHistory(request, new ResultCallback<String>() {
                public void onSuccess(String json) {
                    setHistoryFlag(true);
                }

                @Override
                public void onFailure(int error) {
                    setHistoryFlag(false);
                }
            });
        }
    }

    /**
     * 保存诊断历史标记
     *
     * @param isHave
     */
    public void setHistoryFlag(boolean isHave) {
        ObdStore.setHasHistory(isHave);
    }

    /**
     * 是否有诊断历史
     *
     * @param context context
     * @return boolean
     */
    public boolean isMmkvFlagSet(Context context) {
        // Returns the value last written by setHistoryFlag.
        return ObdStore.getHasHistory();
    }

    /**
     * 清除缓存
     */
    public void clearCache(Context context) {
        // Called by saveAllCarInfo when the car query fails with error 109.
        ObdStore.clear();
    }


    /*----------------隐患----保存 方法--------*/

    public String getVin() {
        // Returns the VIN written by saveCarInfo or setVin; getCurrentObdKey falls back to this
        // value.
        return ObdStore.getCarVin();
    }

    /**
     * Reads the cx store (getCarCx), which setCarCx() writes. It does not read the pl store that
     * setPl() writes. getCurrentObdKey() depends on this.
     */
    public String getPl() {
        return ObdStore.getCarCx();
    }

    /**
     * Writes the same entry that getPl reads, and therefore the entry that getCurrentObdKey checks
     * first.
     */
    public void setCarCx(String cx) {
        ObdStore.setCarCx(cx);
    }

    /*--------------------------mac地址查询--------------------------*/
    /**
     * 保存Obd名称及MAC地址 一一对应
     *
     * @param getListObdName 传 obd   相映射
     * @param getListObdMac  传 obdMac 相映射
     */
    public void saveObdNameAndMac(String getListObdName, String getListObdMac) {
        // Stores one MAC per OBD name. getObdMacByName reads it back, and buildObdDevice and
        // updateObdInfo use it when no MAC is given.
        ObdStore.setObdMac(getListObdName, getListObdMac);
    }

    /**
     * 通过obd名称获取Mac地址
     *
     * @param getListObdName 获取列表obdname
     * @return String
     */
    public String getObdMacByName(String getListObdName) {
        return ObdStore.getObdMac(getListObdName);
    }

    /*--------------------------obd标记信息--------------------------*/

    /**
     * 获取obd标记信息
     *
     * @return String
     */
    public String getObdName() {
        // Returns the default OBD name, which getObdDeviceList sets when none exists and
        // resetCarCache blanks.
        return ObdStore.getObdName();
    }

    /**
     * 设置obd标记信息
     *
     * @param encodeString encodeString
     */
    public void saveObdName(String encodeString) {
        ObdStore.setObdName(encodeString);
    }

    /**
     * 设置转换标记
     *
     * @param is 是否
     */
    public void setTransFormed(boolean is) {
        // Writes the flag that isObdBound returns.
        ObdStore.setTransFormed(is);
    }

    /**
     * 是否绑定obd
     */
    public boolean isObdBound() {
        return ObdStore.isTransFormed();
    }

    /**
     * Clears two separate entries: the OBD name directly, and the OBD list JSON through
     * setObdName, which writes the list rather than the name.
     */
    public void resetCarCache() { //重置obd信息
        ObdStore.setObdName(""); //obdName
        setObdName(""); //系统obd信息
    }

    /*--------------------------车辆缓存信息--------------------------*/

    /**
     * 保存当前车辆信息
     *
     * @param carInfo
     */
    public void saveCarInfo(CarInfo carInfo) {           //车辆信息
        // Each field is written even when empty: a null or empty value is stored as "", so nothing
        // from the previously selected car survives. The engine type goes to the Lx entry and cx
        // goes to the entry that getPl reads. carInfo itself must be non-null.
        String vin = carInfo.getVin();
        String pl = carInfo.getPl();
        String cl = carInfo.getEnginType();
        String cx = carInfo.getCx();
        String no = carInfo.getEngineNumber();
        if (!TextUtils.isEmpty(vin)) {
            ObdStore.setCarVin(vin);
        } else {
            ObdStore.setCarVin("");
        }
        if (!TextUtils.isEmpty(pl)) {
            ObdStore.setCarPl(pl);
        } else {
            ObdStore.setCarPl("");
        }
        if (!TextUtils.isEmpty(cl)) {
            ObdStore.setCarLx(cl);
        } else {
            ObdStore.setCarLx("");
        }
        if (!TextUtils.isEmpty(cx)) {
            ObdStore.setCarCx(cx);
        } else {
            ObdStore.setCarCx("");
        }
        if (!TextUtils.isEmpty(no)) {
            ObdStore.setCarEngineNumber(no);//编号
        } else {
            ObdStore.setCarEngineNumber("");
        }
    }

    /**
     * 按vin保存当前所选车辆
     *
     * @param curvin   curvin
     * @param carInfos carInfos
     */
    public void saveCarInfoByVin(Context context, String curvin, List<CarInfo> carInfos) {
        // A null or empty list changes nothing. Every entry whose VIN equals curvin is saved in
        // order, so with duplicates the last match is what stays stored. Each entry's VIN must be
        // non-null, because equals is called on it.
        if ((null == carInfos || carInfos.size() <= 0)) {
            return;
        }
        for (int i = 0; i < carInfos.size(); i++) {
            String vinTemp = carInfos.get(i).getVin();
            if (vinTemp.equals(curvin)) {
                saveCarInfo(carInfos.get(i));
            }
        }
    }


    /**
     * Returns 0 when the stored JSON parses to null.
     */
    public int getCarCount() { //vin 的数量
        List<CarInfo> list = getCarInfoList();
        if (list == null) return 0;
        return list.size();
    }

    /**
     * Returns the index of the first car whose VIN equals currentVin, or -1 when there is none or
     * the list is empty. currentVin must be non-null.
     */
    public int findCarIndex(String currentVin) {
        List<CarInfo> list = getCarInfoList();
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                if (currentVin.equals(list.get(i).getVin())) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * 获取当前obd信息,优先取 getPl(),否则取 vin
     *
     * @return String
     */
    public String getCurrentObdKey() {
        // Example: if getPl() returns "X5", the key is "X5". If it returns "" or the fixed
        // placeholder string compared here, the stored VIN is used instead, and "" is returned
        // when that VIN is null or empty. Each getPl() call reads the store again.
        if (!TextUtils.isEmpty(getPl()) && !getPl().equals("其他")) {
            return getPl();
        } else {
            if (TextUtils.isEmpty(getVin())) {
                return "";
            } else {
                return getVin();
            }
        }
    }

    /**
     * @param cx
     */
    public void setCx(String cx) {
        // Writes ObdStore's current-VIN entry, which getEngineNumber reads back.
        ObdStore.setCurrentVin(cx);
    }

    /**
     * @return String
     */
    public String getEngineNumber() {
        // Reads back the value written by setCx.
        return ObdStore.getCurrentVin();
    }

    /**
     * @param cx
     */
    public void setPl(String cx) {
        // Writes the car Pl entry, which getEngineType reads back; saveCarInfo writes the same
        // entry.
        ObdStore.setCarPl(cx);
    }

    /**
     * @return String
     */
    public String getEngineType() {
        return ObdStore.getCarPl();
    }

    /**
     * 保存obd列表json
     *
     * @param obdName obdName
     */
    public void setObdName(String obdName) {
        // Writes the OBD list JSON, not the default OBD name. getCx reads it, and getObdDeviceList
        // parses it.
        ObdStore.setObdInfoJson(obdName);
    }

    /*--------------------------旧数据迁移--------------------------*/

    public void setObdAddress(String obdName, String obdAddress) {
        // Writes the same name-to-MAC map as saveObdNameAndMac.
        ObdStore.setObdMac(obdName, obdAddress);
    }

    public void setVin(String vin) {
        // Writes the entry that getVin reads, the same one saveCarInfo fills.
        ObdStore.setCarVin(vin);
    }

    public void setCarModel(String carModel) {
        // Writes the Cx entry, so the value becomes what getPl and getCurrentObdKey see.
        ObdStore.setCarCx(carModel);
    }

    public void setProtocol(String protocol) {
        // Like the setters below, stores the value under a fixed key through setCarValue; no
        // getter for these keys is shown here.
        ObdStore.setCarValue("obd_protocol", protocol);
    }

    public void setFuelType(String fuelType) {
        ObdStore.setCarValue("car_fuel_type", fuelType);
    }

    public void setDisplacement(String displacement) {
        ObdStore.setCarValue("car_displacement", displacement);
    }

    public void setMileage(String mileage) {
        ObdStore.setCarValue("car_mileage", mileage);
    }

    public void setFuelInfo(String fuelInfo) {
        ObdStore.setCarValue("car_fuel_info", fuelInfo);
    }

    public void setCarBrand(String carBrand) {
        ObdStore.setCarValue("car_brand", carBrand);
    }

    /**
     * 获取保存的obd列表json
     *
     * @return String
     */
    public String getCx() {
        // Returns the OBD list JSON written by setObdName.
        return ObdStore.getObdInfoJson();
    }

    public void setEngineTypeValue(String loadObdEngineType) {
        // Writes the Lx entry that saveCarInfo fills from the engine type.
        ObdStore.setCarLx(loadObdEngineType);
    }

    public void setEngineNumber(String loadObdEngineNumber) {
        // Writes the same engine-number entry as saveCarInfo; this is not the entry that
        // getEngineNumber reads.
        ObdStore.setCarEngineNumber(loadObdEngineNumber);
    }

    /**
     * 判断是否是Honeywell蓝牙
     *
     * @param dev
     * @return
     */
    public boolean isHoneywellDevice(BluetoothDevice dev) {
        // Accepts a device only when both its name and address are non-empty and the name starts
        // with "HON" and is at most 13 characters. For example, "HON12345" (8 characters) passes,
        // while a 14-character name starting with "HON" is rejected. A null device returns false.
        if (dev != null) {
            String name = dev.getName();
            String address = dev.getAddress();
            if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(address)
                    && name.startsWith("HON") && name.length() <= 13) {
                return true;
            }
        }
        return false;
    }

    /**
     * 构建obd设备信息
     *
     * @param obdName
     * @param obdMacAddr
     * @return
     */
    public BlueDeviceInfo buildObdDevice(String obdName, String obdMacAddr) {
        // Works only after init, because the template below is loaded with this stored
        // Application.
        Context context = application;
        Logger.i("HoneyHelper", "getOBDDevice() called with: obdName = [" + obdName + "], macAddr = [" + obdMacAddr + "]");
        BlueDeviceInfo obdDevice = null;
        // Reuses the first known OBD device and changes its name and MAC in place. Entries of the
        // OBD model must be BlueDeviceInfo for the cast to succeed.
        List<BaseDeviceInfo> devicesByModel = DeviceManager.getInstance().getDevicesByModel(EquipModel.DEVICE_OBD);//判断设备列表
        if (devicesByModel != null && devicesByModel.size() > 0) {
            obdDevice = (BlueDeviceInfo) devicesByModel.get(0); //获取设备
        }
        // When no OBD device is known, a new one is built from the stored OBD template, using the
        // Application from init.
        if (obdDevice == null) { //判断模版是否为空,为空新建obd,设置模版
            obdDevice = new BlueDeviceInfo();
            // Starts from the saved OBD template, which updateObdBinding refreshes through
            // saveDeviceTemplate.
            obdDevice.copyFrom(BasePrefProvider.loadDeviceTemplate(context, EquipModel.DEVICE_OBD));
        }
        obdDevice.setBleName(obdName); //蓝牙名称
        // An empty MAC argument falls back to the stored mapping for obdName.
        if (TextUtils.isEmpty(obdMacAddr)) {
            obdDevice.setMacAddr(getObdMacByName(obdName));             //通过蓝牙名称获取mac地址
        } else {
            obdDevice.setMacAddr(obdMacAddr);
        }
        return obdDevice;
    }

    /*-------------------Obd 连接方法--------------------*/
    /**
     * 发送obd设备连接事件
     */
    public void postConnectEvent(String bleName) {
        Logger.i("HoneyHelper", "postConnectEvent() called with: obdName = [" + bleName + "]");
        // Posts the BlueDeviceInfo object itself on the default EventBus, so subscribers for that
        // type receive the device with its stored MAC filled in.
        EventBus.getDefault().post(getInstance().buildObdDevice(bleName, getInstance().getObdMacByName(bleName)));
    }

    /*-------------------设备属性方法----------------------*/

    public void setDeviceEnabled(Context context, boolean isEnable) {
        // Stores the flag through BasePrefProvider's isFirstObd preference, which isDeviceEnabled
        // reads back.
        BasePrefProvider.setIsFirstObd(context, isEnable);
    }

    public boolean isDeviceEnabled(Context context) {
        return BasePrefProvider.isFirstObd(context);
    }

    public void setDeviceFlag(boolean isConnect) {
        // Stores the reconnect flag in ObdStore.
        ObdStore.setObdReconnected(isConnect);
    }

    /*-------------------设备扫描方法---------------------------------*/

    /**
     * 更新obd绑定信息
     * updateObdInfo
     *
     * @param context
     */
    public void updateObdInfo(Context context) {
        Logger.i("HoneyHelper", "updateObdInfo: ");
        if (context == null) {
            return;
        }
        // The stored name is read once, before the asynchronous list request, so the binding below
        // uses the name as it was at call time.
        final String obdNameT = getInstance().getObdName(); //蓝牙名称
        DeviceManager.getInstance().getDeviceList(new DeviceManager.DeviceListCallback() {
            @Override
            public void onSuccess(List<BaseDeviceInfo> list) {
                if (list != null) {
                    // When the list is non-null and the stored name is non-empty, a bind happens
                    // exactly once. It happens early, at the first OBD entry with an empty BLE
                    // name, or otherwise after the loop. A null list, an empty stored name or a
                    // failed request leads to no bind.
                    for (BaseDeviceInfo info : list) {
                        if (info != null && info.getEquipModel() == EquipModel.DEVICE_OBD) {
                            if (TextUtils.isEmpty(((BlueDeviceInfo) info).getBleName())) {
                                if (TextUtils.isEmpty(obdNameT)) return;
                                updateObdBinding(context, obdNameT, getInstance().getObdMacByName(obdNameT)); //绑定,mac 地址获取
                                return;
                            }
                        }
                    }
                    if (TextUtils.isEmpty(obdNameT)) return;
                    updateObdBinding(context, obdNameT, getInstance().getObdMacByName(obdNameT));//绑定,mac 地址获取
                }
            }

            @Override
            public void onFailure(int i) {
                Logger.i("HoneyHelper", "onError() called with: errorCode = [" + i + "]");
            }
        });
    }

    /**
     * 绑定OBD
     * 入参 蓝牙信息及mac地址
     *
     * @param obdNameT
     * @param obdMacAddr
     */
    public void updateObdBinding(Context context, String obdNameT, String obdMacAddr) {
        Logger.i("HoneyHelper", "updateObdInfo() called with: obdName = [" + obdNameT + "], obdMac = [" + obdMacAddr + "]");
        // An empty name returns before templates are refreshed or anything is bound.
        if (TextUtils.isEmpty(obdNameT)) return;
        // The template refresh reports through a callback, so the template load below can read a
        // template saved by an earlier refresh rather than this one.
        DeviceManager.getInstance().getSupportDeviceList(new DeviceManager.DeviceListCallback() { // 保存设备模版
            @Override
            public void onSuccess(List<BaseDeviceInfo> list) {
                Logger.i("HoneyHelper", "updateSupportDevice getList: ");
                if (list != null) {
                    for (BaseDeviceInfo baseDeviceInfo : list) {
                        BasePrefProvider.saveDeviceTemplate(context, baseDeviceInfo.getEquipModel(), baseDeviceInfo);
                    }
                }
            }

            @Override
            public void onFailure(int i) {
                Logger.e("HoneyHelper", "updateSupportDevice onError() called with: errorCode = [" + i + "]");
            }
        });
        // The device to bind is built from the stored OBD template, plus the given name and MAC.
        BlueDeviceInfo baseDeviceInfo = new BlueDeviceInfo(); //组装obd连接
        baseDeviceInfo.copyFrom(BasePrefProvider.loadDeviceTemplate(context, EquipModel.DEVICE_OBD));
        baseDeviceInfo.setBleName(obdNameT);
        baseDeviceInfo.setMacAddr(obdMacAddr);
        // Each outcome posts one BluetoothEvent. A successful bind posts it after the device list
        // is refetched, whether that refetch succeeds or fails, and a failed bind posts it
        // straight away.
        DeviceManager.getInstance().bindDevice(baseDeviceInfo, false, new DeviceManager.BindCallback() {
            @Override
            public void onSuccess(BaseDeviceInfo baseDeviceInfo) {
                Logger.i("HoneyHelper", "update bind obd onSuccess: ");
                DeviceManager.getInstance().getDeviceList(new DeviceManager.DeviceListCallback() {
                    @Override
                    public void onSuccess(List<BaseDeviceInfo> list) {
                        Logger.i("HoneyHelper", "update deviceList: ");
                        Logger.i("HoneyHelper", "init obdInfo by update: ");
                        EventBus.getDefault().post(new BluetoothEvent());
                    }
                    @Override
                    public void onFailure(int i) {
                        Logger.e("HoneyHelper", "update deviceList onError: ");
                        EventBus.getDefault().post(new BluetoothEvent());
                    }
                });
            }

            @Override
            public void onFailure(int i, String s) {
                Logger.e("HoneyHelper", "update bind obd onError() called with: errorCode = [" + i + "], errorStr = [" + s + "]");
                EventBus.getDefault().post(new BluetoothEvent());
            }
        });
    }

}
