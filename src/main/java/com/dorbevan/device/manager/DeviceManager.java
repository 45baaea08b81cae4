/*
 * Keeps one process-wide instance that sends device bind, unbind, user-info and supported-device
 * requests through the app's HTTP senders, and reports each outcome through the nested callback
 * interfaces. Bound devices are not held in memory. Each query re-reads them from stored
 * preferences, using the context given to init, and parses them into device info objects. Account
 * readiness and the token come from the shared account preferences and are checked before any
 * request that needs them. init should run before getDeviceList or any bound-device query, since
 * those pass the stored context on.
 */
package com.dorbevan.device.manager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.dorbevan.account.userinfo.UserInfoHandler;
import com.dorbevan.account.userinfo.UserInfoRequest;
import com.dorbevan.aibase.bean.BaseDeviceInfo;
import com.dorbevan.aibase.bean.BlueDeviceInfo;
import com.dorbevan.aibase.bean.EquipModel;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.data.mmkv.MmkvAccountPreferences;
import com.dorbevan.aibase.http.http.HttpRequestSender;
import com.dorbevan.aibase.http.http.NetworkRequestSender;
import com.dorbevan.aibase.http.http.ResultCallback;
import com.dorbevan.aibase.phone.NetworkUtil;
import com.dorbevan.basepref.BasePrefProvider;
import com.dorbevan.device.bind.request.DeviceBindRequest;
import com.dorbevan.device.bind.request.DeviceBindResponse;
import com.dorbevan.device.parser.DeviceInfoParser;
import com.dorbevan.device.supportlist.SupportDeviceListRequest;
import com.dorbevan.device.supportlist.SupportDeviceListResponse;
import com.dorbevan.device.unbind.DeviceUnBindRequest;
import com.dorbevan.device.unbind.UnBindResponse;

import java.util.ArrayList;
import java.util.List;

public class DeviceManager {

    /**
     * The static instance holds a Context, which the lint annotation permits. volatile makes the
     * double-checked creation in getInstance publish a fully built object.
     */
    @SuppressLint("StaticFieldLeak")
    private volatile static DeviceManager instance;
    private Object lock = new Object();
    /**
     * Set only by init and null until then. getBoundDevices and getDeviceList pass it on as it is.
     */
    private Context context;

    private DeviceManager () {}

    /**
     * The first null check avoids taking the lock once the instance exists. The second check,
     * inside the class lock, stops two threads that both saw null from each creating an instance.
     */
    public static DeviceManager getInstance() {
        if (instance == null) {
            synchronized (DeviceManager.class) {
                if (instance == null) {
                    instance = new DeviceManager();
                }
            }
        }
        return instance;
    }

    /**
     * Replaces any earlier context, so the last call wins.
     */
    public void init(Context context) {
        Logger.d("DeviceManagerImpl", "init: " + context);
        this.context = context;
    }

    /**
     * Checks run in order: a null callback ends the call with only a log, a missing device reports
     * -1, and an account that is not ready reports -2. The request is sent with the current token
     * only after all three pass. sendViceDevices goes straight into the request.
     */
    public void bindDevice(final BaseDeviceInfo deviceInfo, boolean sendViceDevices,
                            final BindCallback callback) {
        if (callback == null) {
            Logger.e("DeviceManagerImpl", "bindDevice() called bindCallback is null");
            return;
        }

        //当有些数据丢失的时候，返回错误信息
        if (deviceInfo == null) {
            callback.onFailure(-1, "请重新扫描");
            return;
        }

        if (!MmkvAccountPreferences.getInstance().isReady()) {
            callback.onFailure(-2, "请重新登录");
            return;
        }

        DeviceBindRequest request = new DeviceBindRequest(
                MmkvAccountPreferences.getInstance().getToken(),
                deviceInfo, sendViceDevices);
        // Volley policy with a 5000 ms timeout per attempt, one retry and a backoff multiplier of
        // 1.0. The retry also waits 5000 ms, so the worst case is about 10 seconds.
        request.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));

        NetworkRequestSender.sendRequest(request, new ResultCallback<DeviceBindResponse>() {

            @Override
            public void onSuccess(DeviceBindResponse result, boolean isFromCache) {
                Logger.d("DeviceManagerImpl", result.toString());

                // Only the code "00" counts as success. Any other code, for example "01", goes to
                // onFailure with -2 and the server's message. On success the callback gets the
                // same deviceInfo object that was passed in, not data from the response.
                if (TextUtils.equals("00", result.code)) {
                    callback.onSuccess(deviceInfo);
                } else {
                    callback.onFailure(-2, result.message);
                }
            }

            @Override
            public void onError(int errorMsg) {
                Logger.d("DeviceManagerImpl", "bindDevice onFailure:" + errorMsg);
                callback.onFailure(-2, "网络不给力");
            }
        });
    }

    /**
     * Unlike bindDevice, the callback may be null here, and every failure and result path checks
     * it before calling. Network availability is checked first, so being offline reports -1 even
     * when deviceInfo is null.
     */
    public void unbindDevice(final BaseDeviceInfo deviceInfo, final UnbindCallback callback) {
        Logger.d("DeviceManagerImpl", "unbindDevice() called with: deviceInfo = [" + deviceInfo
                + "], unBindCallback = [" + callback + "]");
        if (!NetworkUtil.isNetworkAvailable()) {
            if (callback == null) {
                return;
            }
            callback.onFailure(-1, "网络不给力");
            return;
        }
        // A missing device and an account that is not ready share code -1 and the same message.
        if(deviceInfo == null || !MmkvAccountPreferences.getInstance().isReady()){
            if (callback == null) {
                return;
            }
            callback.onFailure(-1, "请稍后再试");
            return;
        }
        HttpRequestSender.send(
                new DeviceUnBindRequest(
                        MmkvAccountPreferences.getInstance().getToken(),
                        deviceInfo),
                new ResultCallback<UnBindResponse>() {

                    // The sender's int is passed through as the error code, with an empty message.
                    @Override
                    public void onError(int errorCode) {
                        if(callback != null){
                            callback.onFailure(errorCode, "");
                        }
                    }

                    @Override
                    public void onSuccess(UnBindResponse result, boolean isFromCache) {
                        if(callback != null){
                            callback.onSuccess();
                        }
                    }
                }
        );
    }

    /**
     * Requests user info for the stored account id. On a non-null result it answers with the bound
     * devices read from preferences, not from the response. An account that is not ready, or an
     * empty account id, fails with -1 before any request is sent.
     */
    public void getDeviceList(final DeviceListCallback callback) {
        Logger.d("DeviceManagerImpl", "getDeviceList() called with: callback = [" + callback + "]");
        if (callback == null) {
            return;
        }
        if(!MmkvAccountPreferences.getInstance().isReady()
                || TextUtils.isEmpty(MmkvAccountPreferences.getInstance().getAccountId())){
            callback.onFailure(-1);
            return;
        }
        UserInfoRequest request = new UserInfoRequest(context, MmkvAccountPreferences.getInstance().getAccountId());
        HttpRequestSender.send(request, new ResultCallback<UserInfoHandler>() {
            @Override
            public void onSuccess(UserInfoHandler result, boolean isFromCache) {
                // 999 marks a null result body. Errors from the sender pass their own code
                // through.
                if(result != null){
                    callback.onSuccess(getBoundDevices());
                }else {
                    callback.onFailure(999);
                }
            }

            @Override
            public void onError(int errorMsg) {
                callback.onFailure(errorMsg);
            }
        });
    }

    /**
     * Parses the stored device data on every call, so each call reflects the latest stored state.
     * context must have been set by init.
     */
    public ArrayList<BaseDeviceInfo> getBoundDevices() {
       return DeviceInfoParser.parseList(BasePrefProvider.getMoreUserDevice(context));
    }

    /**
     * Reads through getInstance(), which returns this same singleton.
     */
    public boolean hasDevices() {
        List<BaseDeviceInfo> deviceInfos = getInstance().getBoundDevices();
        Logger.v("DeviceManagerImpl", "hasMeebot() called with: deviceInfos = [" + deviceInfos + "]");
        return deviceInfos != null && deviceInfos.size() > 0;
    }

    public boolean hasMeebotDevice() {
        List<BaseDeviceInfo> deviceInfos = getInstance().getBoundDevices();
        Logger.v("DeviceManagerImpl", "hasMeebot() called with: deviceInfos = [" + deviceInfos + "]");
        if (deviceInfos != null && deviceInfos.size() > 0) {
            // any non-null device of a matching model decides the result
            for(BaseDeviceInfo deviceInfo : deviceInfos){
                if(deviceInfo == null){
                    continue;
                }
                // For example, the list [null, other model, MEEBOT_TWO] skips the first entry,
                // falls through the default for the second and returns true at the third.
                switch (deviceInfo.getEquipModel()) {
                    case MEEBOT_ONE:
                    case MEEBOT_TWO:
                    case BLUE_TRUM:
                        return true;
                    default:
                        break;
                }
            }
            // Reached when no non-null entry has a matching model.
            return false;
        }
        return false;
    }

    public void getSupportDeviceList(final DeviceListCallback callback) {
        Logger.d("DeviceManagerImpl", "getSupportDeviceList: ");
        // As in getDeviceList, a null callback ends the call with only a log.
        if (callback == null) {
            Logger.e("DeviceManagerImpl", "getSupportDeviceList() called with: callback = [" + callback + "]");
            return;
        }
        SupportDeviceListRequest request = new SupportDeviceListRequest();
        HttpRequestSender.send(request, new ResultCallback<SupportDeviceListResponse>() {
            @Override
            public void onSuccess(SupportDeviceListResponse result, boolean isFromCache) {
                // All three conditions must hold. A null body, a non-success flag or a null device
                // list each report -1, while an empty list still counts as success.
                if(result != null && result.isSuccess() && result.getDevices() != null){
                    callback.onSuccess(result.getDevices());
                }else {
                    callback.onFailure(Integer.parseInt("-1"));
                }

            }

            @Override
            public void onError(int errorMsg) {
                Logger.e("DeviceManagerImpl", "onFailure() called with: errorCode = [" + errorMsg + "]");
                callback.onFailure(errorMsg);
            }
        });
    }

    /**
     * Matches on both model and Bluetooth name. TextUtils.equals treats two nulls as equal, so a
     * device with no name matches a null targetBleName. The cast to BlueDeviceInfo runs only for
     * entries whose model matches, because && stops at a mismatch.
     */
    public boolean hasBindedDevice(EquipModel targetEquipModel, String targetBleName) {
        Logger.d("DeviceManagerImpl", "hasBindedDevice() called with: model = ["
                + targetEquipModel + "], bleName = [" + targetBleName + "]");
        List<BaseDeviceInfo> deviceInfos = getBoundDevices();
        for (BaseDeviceInfo baseDeviceInfo: deviceInfos) {
            if (baseDeviceInfo.getEquipModel() == targetEquipModel
                    && TextUtils.equals(((BlueDeviceInfo) baseDeviceInfo).getBleName(), targetBleName)) {
                Logger.d("DeviceManagerImpl", "hasBindedDevice: true");
                return true;
            }
        }
        Logger.d("DeviceManagerImpl", "hasBindedDevice: false");
        return false;
    }

    /**
     * Null entries are skipped. If an exception occurs while reading or parsing, it is printed and
     * whatever was collected so far is returned, so the result is never null but may be partial.
     */
    public List<BaseDeviceInfo> getDevicesByModel(EquipModel targetEquipModel) {
        List<BaseDeviceInfo> targetModelDevices = new ArrayList<>();
        try {
            for (BaseDeviceInfo baseDeviceInfo : getInstance().getBoundDevices()) {
                if (baseDeviceInfo != null && baseDeviceInfo.getEquipModel() == targetEquipModel) {
                    targetModelDevices.add(baseDeviceInfo);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return targetModelDevices;
    }

    /**
     * onSuccess receives the same device object that was passed to bindDevice.
     */
    public interface BindCallback {
        void onSuccess(BaseDeviceInfo deviceInfo);
        void onFailure(int errorCode, String msg);
    }

    public interface UnbindCallback {
        void onSuccess();
        void onFailure(int errorCode, String msg);
    }

    /**
     * Shared by getDeviceList and getSupportDeviceList. Error codes are either local (-1, 999) or
     * passed through from the sender.
     */
    public interface DeviceListCallback {
        void onSuccess(List<BaseDeviceInfo> list);
        void onFailure(int errorCode);
    }
}
