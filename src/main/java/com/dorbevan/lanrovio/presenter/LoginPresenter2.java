/*
 * Runs a phone-number login: it requests an SMS auth code, logs in with that code, and then starts
 * the account, settings, address, Bluetooth and OBD sync work. While a request is running the view
 * is disabled, and the failure and offline paths enable it again. After login, a successful
 * user-info fetch leads to HUD device handling and then finishLoginFlow, which tells the view that
 * login is done. The OBD chain passes through session login, the device list, history and car
 * queries, and most of its branches end in updateObdState.
 */
package com.dorbevan.lanrovio.presenter;

import android.text.TextUtils;

import com.dorbevan.account.account.BaseAccountManager.AccountCallback;
import com.dorbevan.account.account.carinfo.AccountManager;
import com.dorbevan.account.address.AddressDataManager;
import com.dorbevan.account.auth.AuthCodeRequest;
import com.dorbevan.account.auth.AuthCodeResponse;
import com.dorbevan.account.track.TraceDataUtil;
import com.dorbevan.aibase.bean.BaseDeviceInfo;
import com.dorbevan.aibase.bean.EquipModel;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.data.mmkv.MmkvAccountPreferences;
import com.dorbevan.aibase.http.base.HttpParams;
import com.dorbevan.aibase.http.http.HttpCallback;
import com.dorbevan.aibase.http.http.HttpRequestSender;
import com.dorbevan.aibase.phone.DeviceIdUtil;
import com.dorbevan.aibase.phone.NetworkUtil;
import com.dorbevan.aibase.toast.ToastUtil;
import com.dorbevan.basepref.BasePrefProvider;
import com.dorbevan.btmodule.manager.impl.BluetoothConnectManager;
import com.dorbevan.lanrovio.MainApplication;
import com.dorbevan.lanrovio.StartupTaskRunner;
import com.dorbevan.lanrovio.base.VoicePresenter;
import com.dorbevan.lanrovio.bean.CarInfo;
import com.dorbevan.lanrovio.common.SyncSettingsUtils;
import com.dorbevan.lanrovio.contract.progress.ProgressModel;
import com.dorbevan.lanrovio.contract.progress.ProgressView;
import com.dorbevan.lanrovio.event.ConnectedState;
import com.dorbevan.lanrovio.jsbridge.MeebotAutoConnectManager;
import com.dorbevan.lanrovio.qa.ClientInfoModel;
import com.dorbevan.lanrovio.utils.CarInfoParser;
import com.dorbevan.common.ResultCallback;
import com.dorbevan.common.db.model.Address;
import com.dorbevan.device.manager.DeviceManager;
import com.dorbevan.obd.callback.ObdHelper;
import com.dorbevan.obd.http.DataHistoryRequest;
import com.dorbevan.obd.http.QueryCarRequest;
import com.norrenia.blehud.BluetoothHudManager;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Use to process the login progress.
 *
 */
public class LoginPresenter2 extends VoicePresenter<ProgressView> implements ProgressModel {
    /**
     * Used as the log tag in every callback, and as the prefix of the scan reason passed to
     * startScan after login.
     */
    private static final String TAG = "LoginFragmentPresenter";
    /**
     * This is the view given to the constructor. handleUserDevices and onNoBleHudDevice get their
     * Context from getView() instead.
     */
    private ProgressView view;

    /**
     * Only stores the view; no request or registration is made until a ProgressModel method is
     * called.
     */
    public LoginPresenter2(ProgressView view) {
        this.view = view;
    }

    /**
     * Both lifecycle hooks are empty because this presenter registers nothing here that would need
     * releasing.
     */
    @Override
    public void onViewAttached() {
    }

    @Override
    public void onViewDetached() {
    }

    /**
     * Disables the view and shows a loading title, then sends the request; both callbacks hide
     * progress. On success, handleAuthResult decides whether the view is enabled again.
     */
    @Override
    public void requestAuthCode(String phoneNumber) {
        if (NetworkUtil.isNetworkAvailable()) {
            this.view.setEnabled(false);
            this.view.showTitle("加载中");
            try {
                HttpRequestSender.send(new AuthCodeRequest(phoneNumber),new HttpCallback<AuthCodeResponse>() {
                    @Override
                    public void onSuccess(AuthCodeResponse result, boolean fromCache) {
                        view.hideProgress();
                        handleAuthResult(result);
                    }
                    @Override
                    public void onError(int error) {
                        view.hideProgress();
                        view.setEnabled(true);
                        ToastUtil.show("网络不给力");
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                this.view.hideProgress();
            }
        } else {
            // Offline path: nothing is sent, and the view is enabled again so the user can retry.
            this.view.hideProgress();
            this.view.setEnabled(true);
            ToastUtil.show("网络不给力");
        }
    }
    /**
     * Delegates to AccountManager with the application context. A failure maps the server code to
     * a message and enables the view again; a success runs the shared post-login steps with
     * fromAutoLogin set to false.
     */
    @Override
    public void login(String mobileNumber, String authCode) {
        if (NetworkUtil.isNetworkAvailable()) {
            this.view.showTitle("登录中");
            Logger.info(TAG, "mobileLogin");
            AccountManager.getInstance().login(StartupTaskRunner.getApplication(), mobileNumber, authCode, new AccountCallback() {
                @Override
                public void onFailure4(int code, String errorMsg) {
                    LoginPresenter2.this.view.hideProgress();
                    LoginPresenter2.this.view.setEnabled(true);
                    Logger.info(LoginPresenter2.TAG, "message :" + errorMsg);
                    // Known codes get their own toasts: 103621 asks for a correct phone number,
                    // 103634 says the code expired, and 103635 asks for a valid code. For 1006,
                    // the server's errorMsg goes to the view's own message display instead of a
                    // toast.
                    switch (code) {
                        case 103621:
                            ToastUtil.show("请输入正确的电话号码");
                            break;
                        case 103634:
                            ToastUtil.show("验证码已过期");
                            break;
                        case 103635:
                            ToastUtil.show("请输入有效的验证码");
                            break;
                        case 1006:
                            LoginPresenter2.this.view.showMessage(errorMsg);
                            break;
                        // Unknown codes enable the view inside the case and return, so the
                        // setEnabled after the switch runs only for the four named codes.
                        default:
                            ToastUtil.show("请稍后再试 (" + errorMsg + ")");
                            LoginPresenter2.this.view.setEnabled(true);
                            Logger.debug(LoginPresenter2.TAG, "erroMsg" + errorMsg);
                            return;
                    }
                    LoginPresenter2.this.view.setEnabled(true);
                }

                @Override
                public void onSuccess4(String arg0, String msg) {
                    LoginPresenter2.this.onLoginSuccess(false);
                    Logger.debug(LoginPresenter2.TAG, "status");
                }
            });
        } else {
            this.view.hideProgress();
            this.view.setEnabled(true);
            // With no network the request is never sent, yet the toast reports a login timeout.
            ToastUtil.show("登录超时");
        }
    }
    /**
     * Starts several independent requests without waiting for any of them, so only the order in
     * which they start is fixed here. fetchUserInfo is the branch that leads to OBD login, HUD
     * device handling and the end of the login flow. The fromAutoLogin flag is not read in this
     * method.
     */
    @Override
    public void onLoginSuccess(boolean fromAutoLogin) {
        fetchUserInfo();
        syncAccountInfo();
        uploadPlatformInfo();
        uploadUserInfo();
        SyncSettingsUtils.IS_SYNC = true;
        SyncSettingsUtils.syncSettingsFromServer();
        TraceDataUtil.updateNaviHistory(StartupTaskRunner.getApplication());
        // The pulled address list is only logged here; the results are not used.
        AddressDataManager.getInstance().pullAddressList(new AddressDataManager.ListCallback() {
            @Override
            public void onSuccess(List<Address> results) {
                Logger.debug(LoginPresenter2.TAG, "pullAddressList onSuccess: ");
            }
            @Override
            public void onError(int codeNo) {
                Logger.debug(LoginPresenter2.TAG, "pullAddressList onError: " + codeNo);
            }
        });
        // The BLE scan starts right away, without waiting for fetchUserInfo, so it can run before
        // handleUserDevices updates the HUD name preferences.
        BluetoothConnectManager.getInstance().startScan(LoginPresenter2.TAG + "afterLoginSuccess");
    }
    /**
     * Builds a JSON object in which only platform is always set; each other key is added only when
     * its value exists. Note that userid holds the value from getToken. Example: an empty token, a
     * disallowed device id and an empty DUI device give {"platform":"android"}.
     */
    private void uploadPlatformInfo() {
        Logger.verbose(TAG, "platformUpload --- ");
        JSONObject platformJson = new JSONObject();
        try {
            platformJson.put("platform", "android");
            String accountId = MmkvAccountPreferences.getInstance().getToken();
            if (!TextUtils.isEmpty(accountId)) {
                platformJson.put("userid", accountId);
            }
            if (BasePrefProvider.canUploadDeviceId(StartupTaskRunner.getApplication())) {
                platformJson.put("deviceid", DeviceIdUtil.getDeviceId(StartupTaskRunner.getApplication()));
            }
            String duiDevice = BasePrefProvider.getDuiDevice(StartupTaskRunner.getApplication());
            if (!TextUtils.isEmpty(duiDevice)) {
                platformJson.put("duidevice", duiDevice);
            }
            // Assigned even when empty, so a value left in the shared static field by an earlier
            // session is overwritten.
            HttpParams.duiDevice = duiDevice;
        } catch (JSONException e) {
            Logger.error(TAG, e.getMessage(), e);
        }
        // Sits outside the try, so if a put throws, the object built so far is still uploaded.
        ClientInfoModel.getInstance().uploadDeviceInfo(platformJson);
    }

    /**
     * Unlike the platform upload, this always sends all three keys and uses "" when a value is
     * missing. userid comes from getToken, phone from getAccountId, and token from the refresh
     * token.
     */
    private void uploadUserInfo() {
        Logger.debug(TAG, "userUpload --- ");
        JSONObject userJson = new JSONObject();
        try {
            String accountId = MmkvAccountPreferences.getInstance().getToken();
            String mobileNumber = MmkvAccountPreferences.getInstance().getAccountId();
            String reToken = MmkvAccountPreferences.getInstance().getRefreshToken();
            if (!TextUtils.isEmpty(accountId)) {
                userJson.put("userid", accountId);
            } else {
                userJson.put("userid", "");
            }
            if (!TextUtils.isEmpty(mobileNumber)) {
                userJson.put("phone", mobileNumber);
            } else {
                userJson.put("phone", "");
            }
            if (!TextUtils.isEmpty(reToken)) {
                userJson.put("token", reToken);
            } else {
                userJson.put("token", "");
            }
        } catch (JSONException e) {
            Logger.error(TAG, e.getMessage(), e);
        }
        // Sits outside the try, so a partly filled object is still uploaded if a put throws.
        ClientInfoModel.getInstance().uploadUserInfo(userJson);
    }

    /**
     * Both outcomes start OBD login. Only a success reconnects the Meebot and processes the device
     * list, and that processing is what calls finishLoginFlow.
     */
    private void fetchUserInfo() {
        AccountManager.getInstance().getUserInfo(MainApplication.getMaApplication(), new ResultCallback<String>() {
            @Override
            public void onSuccess(String data, String msg) {
                Logger.debug(LoginPresenter2.TAG, "getUserInfo Success");
                MeebotAutoConnectManager.reconnectMeebot(MainApplication.getMaApplication());
                LoginPresenter2.this.loginObd();
                LoginPresenter2.this.handleUserDevices(data);
            }

            @Override
            public void onFailure(Throwable t, boolean isNetWork) {
                Logger.debug(LoginPresenter2.TAG, "getUserInfo failed");
                LoginPresenter2.this.loginObd();
            }
        });
    }

    /**
     * Walks userDeviceList. Each entry whose equipModel matches a known HUD model clears the
     * missing flag and stores its bleName in that model's name preference. COMMON_BLUE_HUD writes
     * the same slot as BLUE_HUD_TWO, so the later entry wins. Example: entries BLUE_HUD "A" and
     * COMMON_BLUE_HUD "B" store A as the HUD name and B as the two name, and onNoBleHudDevice is
     * not called.
     */
    private void handleUserDevices(String userInfo) {
        Logger.debug(TAG, "get user info after login");
        try {
            // getJSONArray throws when the key is absent or not an array, which lands in the catch
            // and skips onNoBleHudDevice. Only an array that is present but empty reaches the else
            // branch.
            JSONArray deviceListJsonArray = new JSONObject(userInfo).getJSONArray("userDeviceList");
            if (deviceListJsonArray != null && deviceListJsonArray.length() > 0) {
                boolean isBleHudDeviceFound = false;
                int count = deviceListJsonArray.length();
                for (int i = 0; i < count; i++) {
                    JSONObject obj = deviceListJsonArray.getJSONObject(i);
                    String equipModel = obj.optString("equipModel");
                    String deviceName = obj.optString("bleName");
                    if (EquipModel.BLUE_HUD.toString().equals(equipModel)) {
                        Logger.debug(TAG, "Ble hud device found name:" + deviceName);
                        // Uses getView() for the context rather than the stored view field. A null
                        // view throws here, and the broad catch below absorbs it.
                        BasePrefProvider.setBleHudMissing(getView().getContext(),false);
                        BasePrefProvider.setBleHudName(StartupTaskRunner.getApplication(), deviceName);
                        isBleHudDeviceFound = true;
                    }
                    if (EquipModel.BLUE_HUD_TWO.toString().equals(equipModel)) {
                        Logger.debug(TAG, "Ble hud 1S device found name:" + deviceName);
                        BasePrefProvider.setBleHudMissing(getView().getContext(),false);
                        BasePrefProvider.setBleHudTwoName(StartupTaskRunner.getApplication(), deviceName);
                        isBleHudDeviceFound = true;
                    }
                    if (EquipModel.COMMON_BLUE_HUD.toString().equals(equipModel)){
                        Logger.debug(TAG, "common ble hud device found name:" + deviceName);
                        BasePrefProvider.setBleHudMissing(getView().getContext(),false);
                        BasePrefProvider.setBleHudTwoName(StartupTaskRunner.getApplication(), deviceName);
                        isBleHudDeviceFound = true;
                    }
                    if (EquipModel.BLUE_HUD_BT2.toString().equals(equipModel)){
                        Logger.debug(TAG, "ble bt2 ble hud device found name:" + deviceName);
                        BasePrefProvider.setBleHudMissing(getView().getContext(),false);
                        BasePrefProvider.setBleHudBt2Name(StartupTaskRunner.getApplication(), deviceName);
                        isBleHudDeviceFound = true;
                    }
                }
                // Reached when the list has entries but none of them matches a HUD model.
                if (!isBleHudDeviceFound) {
                    onNoBleHudDevice();
                }
            } else {
                onNoBleHudDevice();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        // Runs after the try whether parsing succeeded or threw, so the view is told login
        // finished in both cases.
        finishLoginFlow();
    }

    /**
     * Resets the HUD command sender, marks the HUD as missing and clears only the first HUD name;
     * the two and bt2 names are left as they are. The disconnected event is posted on the
     * inherited handler after 1000 ms.
     */
    private void onNoBleHudDevice(){
        Logger.debug(TAG, "No Ble Hud Device Found ");
        BluetoothHudManager.BleHudCommandSender.getInstance().reset();
        BasePrefProvider.setBleHudMissing(getView().getContext(),true);
        BasePrefProvider.setBleHudName(StartupTaskRunner.getApplication(), "");
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new ConnectedState(false));
            }
        }, 1000L);
    }

    /**
     * Both callbacks are empty, so the result of getIntegral is not used by this presenter.
     */
    private void syncAccountInfo() {
        AccountManager.getInstance().getIntegral(MainApplication.getMaApplication(), new ResultCallback<String>() {
            @Override
            public void onSuccess(String data, String msg) {
            }
            @Override
            public void onFailure(Throwable t, boolean isNetWork) {
            }
        });
    }

    /**
     * Calls showCount with 2000 and then onLoginFinished, in that order.
     */
    private void finishLoginFlow() {
        this.view.showCount(2000);
        this.view.onLoginFinished();
    }

    /**
     * Each path ends in updateObdState except one: a successful register-login that returns an
     * empty session id does nothing further. With no network or no token, it refreshes OBD state
     * without logging in.
     */
    public void loginObd() {
        if (NetworkUtil.isNetworkAvailable()) {
            String token = MmkvAccountPreferences.getInstance().getToken();
            if (!TextUtils.isEmpty(token)) {
                ObdHelper.getInstance().userRegisterLogin(token, new com.dorbevan.obd.callback.ResultCallback<String>() {
                    @Override
                    public void onSuccess(String sessionId) {
                        if (!TextUtils.isEmpty(sessionId)) {
                            Logger.debug(LoginPresenter2.TAG, "-doOBDUserLogin-callback-- sessionId received");
                            // Runs only after a non-empty session id, because the device list
                            // query follows the OBD user login.
                            ObdHelper.getInstance().getObdInfoList(new DeviceManager.DeviceListCallback() {
                                @Override
                                public void onSuccess(List<BaseDeviceInfo> obdList) {
                                    // With no bound OBD devices, the car cache is reset and the
                                    // code falls back to VIN history or a car query; if devices
                                    // exist, OBD state is just refreshed.
                                    if (obdList == null || obdList.size() == 0) {
                                        Logger.debug(LoginPresenter2.TAG, "queryObdInfo ==> obdList = null or size <= 0");
                                        ObdHelper.getInstance().resetCarCache();
                                        LoginPresenter2.this.queryObdHistory();
                                    } else {
                                        LoginPresenter2.this.updateObdState();
                                    }
                                }

                                @Override
                                public void onFailure(int code) {
                                    // A failed device list is treated the same as an empty one:
                                    // reset the cache and go to the history lookup.
                                    ObdHelper.getInstance().resetCarCache();
                                    Logger.debug(LoginPresenter2.TAG, "queryObdInfo ==> failed");
                                    LoginPresenter2.this.queryObdHistory();
                                }
                            });
                        }
                    }
                    @Override
                    public void onFailure(int code) {
                        Logger.debug(LoginPresenter2.TAG, "doUserRegisterLogin error() called with: msg = [" + code + "]");
                        LoginPresenter2.this.updateObdState();
                    }
                });
            } else {
                updateObdState();
            }
        } else {
            updateObdState();
            Logger.debug(TAG, "do not init OBD");
        }
    }

    private void updateObdState() {
        Logger.debug(TAG, "updateObdState: ");
        ObdHelper.getInstance().updateObdInfo(StartupTaskRunner.getApplication());
    }

    /**
     * Reads the VIN that ObdHelper has cached. An empty VIN switches to queryCarInfo. Otherwise
     * the history query's success or failure is stored as the history flag, and OBD state is
     * refreshed either way. With no network, it refreshes without querying.
     */
    private void queryObdHistory() {
        String iVinCode = ObdHelper.getInstance().getVin();
        if (TextUtils.isEmpty(iVinCode)) {
            queryCarInfo();
        } else if (NetworkUtil.isNetworkAvailable()) {
            DataHistoryRequest request = new DataHistoryRequest(iVinCode, 0, 10);
            ObdHelper.getInstance().queryDataHistory(request, new com.dorbevan.obd.callback.ResultCallback<String>() {
                @Override
                public void onSuccess(String success) {
                    ObdHelper.getInstance().setHistoryFlag(true);
                    LoginPresenter2.this.updateObdState();
                }

                @Override
                public void onFailure(int msg) {
                    ObdHelper.getInstance().setHistoryFlag(false);
                    LoginPresenter2.this.updateObdState();
                }
            });
        } else {
            updateObdState();
        }
    }

    /**
     * Queries cars with an empty request and saves the raw JSON before parsing it, so the saved
     * JSON is kept even when parsing yields no cars.
     */
    private void queryCarInfo() {
        ObdHelper.getInstance().queryCar(new QueryCarRequest(""), new com.dorbevan.obd.callback.ResultCallback<String>() {
            // Holds the list parsed in the latest onSuccess; it is read only inside that method.
            private List<CarInfo> carInfoList;

            @Override
            public void onSuccess(String result) {
                Logger.debug(LoginPresenter2.TAG, "==doQueryCar==" + result);
                ObdHelper.getInstance().saveCarListJson(result);
                this.carInfoList = CarInfoParser.parseCarInfos(result);
                // Only the first parsed car is saved and used. An empty VIN returns without
                // calling updateObdState. A null or empty list clears the cache instead.
                if (this.carInfoList != null && !this.carInfoList.isEmpty()) {
                    CarInfo mCarinfo = this.carInfoList.get(0);
                    String vin = mCarinfo.getVin();
                    ObdHelper.getInstance().saveCarInfo(mCarinfo);
                    if (TextUtils.isEmpty(vin)) {
                        return;
                    } else {
                        // With a non-empty VIN, it loads the history flag for that VIN before
                        // refreshing OBD state.
                        ObdHelper.getInstance().fetchHistoryFlag(MainApplication.getMaApplication(), vin);
                        LoginPresenter2.this.updateObdState();
                        return;
                    }
                }
                Logger.debug(LoginPresenter2.TAG, "mCarInfoList is null");
                // Reached when parsing gives null or an empty list; the cache is cleared before
                // the state refresh.
                ObdHelper.getInstance().clearCache(MainApplication.getMaApplication());
                LoginPresenter2.this.updateObdState();
            }

            @Override
            public void onFailure(int errorMessage) {
                // A failed car query only refreshes the OBD state, so the cache is left as it was.
                LoginPresenter2.this.updateObdState();
            }
        });
    }

    /**
     * Code 0 calls onAuthCodeSent and returns without enabling the view. Code 103615 shows a
     * try-later toast with the code, 103621 asks for a correct phone number, and every other code
     * shows a generic toast; all three then enable the view.
     */
    private void handleAuthResult(AuthCodeResponse result) {
        Logger.debug("LoginNetWork", String.valueOf(result.getCode()));
        try {
            switch (result.getCode()) {
                case 0:
                    view.onAuthCodeSent();
                    return;
                case 103615:
                    ToastUtil.show("暂时无法获取验证码, 请稍后再试 (" + result.getCode() + ")");
                    break;
                case 103621:
                    ToastUtil.show("请输入正确的电话号码");
                    break;
                default:
                    ToastUtil.show("请稍后再试 (" + result.getCode() + ")");
                    break;
            }
            view.setEnabled(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
