/*
 * Runs the phone login screen: it requests a verification code, logs in with that code, then runs
 * a chain of vehicle-device queries before closing the screen. After a successful login,
 * afterloginSuccess starts initObdInfo and getUserScore, and neither waits for the other.
 * initObdInfo registers the user with the device service, then fetches the device list and stores
 * the first entry. doQueryCar then either reads detection history for a stored VIN or, with no
 * VIN, loads all car info. Each branch and callback of that chain ends in doLogined, which is the
 * only place that closes the dialog on a successful login and leaves the screen.
 */
package com.dorbevan.lanrovio.contract;

import android.text.TextUtils;

import com.dorbevan.aibase.common.AILog;
import com.dorbevan.aibase.http.http.HttpTriggerLogin;
import com.dorbevan.aibase.http.http.ResponseHandler;
import com.dorbevan.aibase.phone.NetworkStateUtil;
import com.dorbevan.aibase.view.ToastUtils;
import com.dorbevan.car.obd.config.ObdConfig;
import com.dorbevan.car.obd.core.HoneyHelper;
import com.dorbevan.car.obd.core.ObdCallBack;
import com.dorbevan.car.obd.http.DataHistoryRequest;
import com.dorbevan.car.obd.http.ObdListRequest;
import com.dorbevan.car.obd.http.QueryCarRequest;
import com.dorbevan.car.obd.http.UserRegisterLogin;
import com.dorbevan.lanrovio.MainApplication;
import com.dorbevan.lanrovio.account.Callback;
import com.dorbevan.lanrovio.account.UserExt;
import com.dorbevan.lanrovio.account.mobile.MobileAccount;
import com.dorbevan.lanrovio.base.AIVoiceBasePresenter;
import com.dorbevan.lanrovio.bean.CarInfo;
import com.dorbevan.lanrovio.event.ObdStatusEvent;
import com.dorbevan.lanrovio.server.AuthCodeRequest;
import com.dorbevan.lanrovio.server.AuthCodeResponse;
import com.dorbevan.lanrovio.utils.ParseCarInfoUtil;
import com.dorbevan.common.db.model.UserInfo;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 登录控制类
 */

public class LoginFragmentPresenter extends AIVoiceBasePresenter<LoginFragmentContract.ILoginView>
        implements LoginFragmentContract.ILoginPresenter {

    /**
     * Log tag used by every AILog call here except the one in getVerifyCodeSuccess.
     */
    private static final String TAG = "LoginFragmentPresenter";
    /**
     * View passed to the constructor; all dialog, button, countdown and navigation changes in this
     * presenter go through this field.
     */
    private LoginFragmentContract.ILoginView mView;

    public LoginFragmentPresenter(LoginFragmentContract.ILoginView iLoginView) {
        mView = iLoginView;
    }


    /**
     * 获取验证码
     */
    @Override
    public void getVerificationCode(String phoneNum) {
        // With a network, the button is disabled and the dialog shown before sending, so further
        // taps cannot start a second request while one is pending; without a network, the button
        // is re-enabled and a toast is shown.
        if (NetworkStateUtil.isNetWorkOK()) {
            mView.setVerificationCodeEnable(false);
            mView.showLoadingDialog();
            try {
                AuthCodeRequest authCodeRequest = new AuthCodeRequest(phoneNum);
                // On success the dialog closes and getVerifyCodeSuccess checks the status code to
                // decide between starting the countdown and re-enabling the button; on failure the
                // button is restored at once.
                HttpTriggerLogin.sendInNoneUIThread(authCodeRequest, new ResponseHandler<AuthCodeResponse>() {
                    @Override
                    public void onSuccess(AuthCodeResponse response, boolean isFromCache) {
                        mView.dismissLoadingDialog();
                        getVerifyCodeSuccess(response);
                    }

                    @Override
                    public void onFailure(int errorCode) {
                        mView.dismissLoadingDialog();
                        mView.setVerificationCodeEnable(true);
                        ToastUtils.showShortToast("网络不给力");
                    }
                });
            } catch (Exception e) {
                // An exception while building or sending only closes the dialog and leaves the
                // button in the disabled state set above.
                e.printStackTrace();
                mView.dismissLoadingDialog();
            }
        } else {
            mView.dismissLoadingDialog();
            mView.setVerificationCodeEnable(true);
            ToastUtils.showShortToast("网络不给力");
        }

    }

    /**
     * 手机验证码登录
     */
    @Override
    public void mobileLogin(String number, String authCode) {
        // The network check comes first, so without a connection no login call is made and only
        // the view state is reset.
        if (NetworkStateUtil.isNetWorkOK()) {
            mView.showLoadingDialog();
            AILog.e(TAG, "mobileLogin");
            // The success callback does not close the loading dialog; it stays visible through the
            // whole device query chain until doLogined closes it.
            MobileAccount.getInst().doLogin(MainApplication.getMaApplication(),
                    number, authCode, new Callback<UserInfo>() {
                        @Override
                        public void callback(UserInfo userInfo, String s) {
                            afterloginSuccess(userInfo, false);
                            AILog.d(TAG, "status");
                        }

                        @Override
                        public void error(Throwable throwable, boolean b) {
                            // The dialog is closed and the button re-enabled before the message is
                            // checked, so every error branch leaves the view usable.
                            mView.dismissLoadingDialog();
                            mView.setVerificationCodeEnable(true);
                            AILog.e(TAG, "throwable.getMessage():" + throwable.getMessage());
                            // The error message is matched as a string: each of the three listed
                            // codes shows its own toast, and any other message shows a generic
                            // toast and logs the message again.
                            switch (throwable.getMessage()) {
                                case "103621":
                                    ToastUtils.showShortToast("不合法的手机号");
                                    mView.setVerificationCodeEnable(true);
                                    break;
                                case "103635":
                                    ToastUtils.showShortToast("请输入有效的验证码");
                                    mView.setVerificationCodeEnable(true);
                                    break;
                                case "103634":
                                    ToastUtils.showShortToast("验证码已过期");
                                    mView.setVerificationCodeEnable(true);
                                    break;
                                default:
                                    ToastUtils.showShortToast("请稍后再试");
                                    mView.setVerificationCodeEnable(true);
                                    AILog.d(TAG, "erroMsg" + throwable.getMessage());
                            }
                        }
                    });
        } else {
            mView.dismissLoadingDialog();
            mView.setVerificationCodeEnable(true);
            ToastUtils.showShortToast("登录超时");
        }
    }

    /**
     * 手机验证码登陆成功后操作
     */
    @Override
    public void afterloginSuccess(UserInfo userInfo, boolean flag) {
        // Both arguments are ignored; the device chain and the score request run side by side and
        // their callbacks may arrive in any order.
        initObdInfo();
        getUserScore();
    }


    @Override
    public boolean checkParameter() {
        return false;
    }

    @Override
    public void exit() {

    }

    @Override
    public void startBindingMobile() {

    }

    @Override
    public void canUpload() {

    }

    @Override
    public void getUnsavedFavoritePOI() {

    }

    @Override
    public void uploadUnsavedFavoritePOI(UserInfo userInfo, boolean flag) {
    }

    @Override
    public void pullHUDSetting(boolean flag) {

    }

    @Override
    public void qqLogin() {
        // Only shows a toast; no login request is made.
        ToastUtils.showShortToast("暂未开通");
    }

    @Override
    public void wxLogin() {
        ToastUtils.showShortToast("暂未开通");
    }

    /**
     * 获取用户积分
     */
    private void getUserScore() {

        // The callback reads the user's points string and checks whether it is empty; the error
        // callback does nothing.
        MobileAccount.getInst().getIntegral(MainApplication.getMaApplication(), new Callback<UserInfo>() {
            @Override
            public void callback(UserInfo userInfo, String s) {
                String userscore = userInfo.getUserintegral();
                if (!TextUtils.isEmpty(userscore)) {
                }
            }

            @Override
            public void error(Throwable throwable, boolean b) {
            }
        });
    }

    /**
     * 登录完成，通知状态并返回
     */
    private void doLogined() {
        // Final step of every path through the device chain: it posts ObdStatusEvent(false) on the
        // default EventBus, then closes the dialog, passes login state 2000 to the view and
        // navigates back.
        EventBus.getDefault().post(new ObdStatusEvent(false));
        mView.dismissLoadingDialog();
        mView.setLoginState(2000);
        mView.back();
    }

    /**
     * 初始化obd信息
     */
    @Override
    public void initObdInfo() {
        // Without a network, or without a user id below, login finishes at once with no device or
        // car data refreshed.
        if (NetworkStateUtil.isNetWorkOK()) {
            String userId = UserExt.getAccount().getUid(MainApplication.getMaApplication());
            if (!TextUtils.isEmpty(userId)) {
                // Registers or logs in the user id under the configured tenant; the callback
                // receives a session id, and an empty one ends the login without any device query.
                UserRegisterLogin obdLoginRequest = new UserRegisterLogin(userId, ObdConfig.tenantId);
                HoneyHelper.getInstance().doUserRegisterLogin(obdLoginRequest, new ObdCallBack<String>() {
                    @Override
                    public void callback(final String sessionId) {
                        if (!TextUtils.isEmpty(sessionId)) {
                            AILog.d(TAG, "-doOBDUserLogin-callback-- + sessionId := " + sessionId);
                            ObdListRequest obdListRequest = new ObdListRequest();
                            HoneyHelper.getInstance().doQueryObdList(obdListRequest, new ObdCallBack<String>() {
                                @Override
                                public void callback(String jObdList) {
                                    // The device list is parsed from the returned JSON; for a list
                                    // such as ["a","b"], "a" becomes the stored device name and
                                    // the full JSON is saved.
                                    List<String> obdList = ParseCarInfoUtil.parseObdList(jObdList);
                                    if (obdList != null && obdList.size() > 0) {
                                        //更新用户设备id
                                        HoneyHelper.setObdName(MainApplication.getMaApplication(), obdList.get(0));
                                        HoneyHelper.saveObdList(MainApplication.getMaApplication(), jObdList);
                                        doQueryCar();
                                    } else {
                                        // An empty or unparseable list clears the stored device
                                        // name but still continues to the car query, as the error
                                        // callback below does.
                                        AILog.d(TAG, "queryObdInfo ==> obdList = null or size <= 0");
                                        HoneyHelper.getInstance().clearObdName(MainApplication.getMaApplication());
                                        doQueryCar();
                                    }
                                }

                                @Override
                                public void error(int statusCode) {
                                    HoneyHelper.getInstance().clearObdName(MainApplication.getMaApplication());
                                    AILog.d(TAG, "queryObdInfo ==> failed");
                                    doQueryCar();
                                }
                            });
                        } else {
                            doLogined();
                        }
                    }

                    @Override
                    public void error(int statusCode) {
                        doLogined();
                    }
                });
            } else {
                doLogined();
            }
        } else {
            doLogined();
            AILog.d(TAG, "do not init OBD");
        }
    }

    /**
     * 查询车辆检测历史，无VIN时查询所有车辆信息
     */
    private void doQueryCar() {
        // The stored VIN picks the path: a non-empty VIN queries detection history, while an empty
        // one loads all car info instead.
        String vin = HoneyHelper.getInstance().getCarVin(MainApplication.getMaApplication());
        if (!TextUtils.isEmpty(vin)) {
            if (NetworkStateUtil.isNetWorkOK()) {
                DataHistoryRequest obdDetectHistory = new DataHistoryRequest(vin, 1, 10);
                // The history flag only records whether the request succeeded: any callback sets
                // it true whatever the content, and an error sets it false.
                HoneyHelper.getInstance().doQueryDetectHistory(obdDetectHistory, new ObdCallBack<String>() {
                    @Override
                    public void callback(String jHistoryData) {
                        HoneyHelper.getInstance().setHistoryFlag(MainApplication.getMaApplication(), true);
                        doLogined();
                    }

                    @Override
                    public void error(int statusCode) {
                        HoneyHelper.getInstance().setHistoryFlag(MainApplication.getMaApplication(), false);
                        doLogined();
                    }
                });
            } else {
                // With a VIN but no network, the history query is skipped and the history flag
                // keeps its previous value.
                doLogined();
            }
        } else {
            queryAllCarInfo();
        }
    }

    /**
     * 查询所有车辆信息
     */
    private void queryAllCarInfo() {
        QueryCarRequest queryCarRequest = new QueryCarRequest("");
        HoneyHelper.getInstance().doQueryCar(queryCarRequest, new ObdCallBack<String>() {
            // Holds the parsed list for this one callback.
            private List<CarInfo> mCarInfoList;

            @Override
            public void callback(String queryCarInfo) {
                AILog.d(TAG, "==doQueryCar==" + queryCarInfo);
                // The raw JSON is saved before parsing, so it is stored even when parsing yields
                // null.
                HoneyHelper.getInstance().setCarInfoJson(MainApplication.getMaApplication(), queryCarInfo);
                mCarInfoList = ParseCarInfoUtil.parseAllCarInfo(queryCarInfo);
                if (mCarInfoList != null) {
                    // The first car becomes the saved car; its VIN goes into car history only if
                    // non-empty.
                    CarInfo carInfo = mCarInfoList.get(0);
                    String vin = carInfo.getVin();
                    HoneyHelper.getInstance().saveCarInfo(MainApplication.getMaApplication(), carInfo);
                    if (!TextUtils.isEmpty(vin)) {
                        HoneyHelper.getInstance().saveCarHistory(MainApplication.getMaApplication(), vin);
                    }
                    doLogined();
                } else {
                    AILog.d(TAG, "mCarInfoList is null");
                    // A null parse result clears the saved car info before finishing.
                    HoneyHelper.getInstance().clearCarInfo(MainApplication.getMaApplication());
                    doLogined();
                }
            }

            @Override
            public void error(int statusCode) {
                doLogined();
            }
        });


    }


    /**
     * Status 0 starts the countdown and keeps the button disabled; every other status shows a
     * toast and re-enables the button so the user can request again.
     */
    private void getVerifyCodeSuccess(AuthCodeResponse response) {
        AILog.d("LoginNetWork", String.valueOf(response.getServiceStatus()));
        try {
            int serviccState = response.getServiceStatus();
            switch (serviccState) {
                case 0:
                    mView.startCountDown();
                    break;
                case 103615:
                    ToastUtils.showShortToast("发送验证码失败,请稍后再试");
                    mView.setVerificationCodeEnable(true);
                    break;
                case 103621:
                    ToastUtils.showShortToast("手机号码错误");
                    mView.setVerificationCodeEnable(true);
                    break;
                default:
                    ToastUtils.showShortToast("数据错误");
                    mView.setVerificationCodeEnable(true);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


}
