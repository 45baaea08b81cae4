/*
 * Runs the account and OBD actions behind MoreView and reports back through its callbacks.
 * loginObd needs network and a stored token, logs in to the OBD service, then picks a route: with
 * no cached OBD name it checks the device list and goes on to bindCarFromVin, and with a cached
 * name it uses the stored VIN or queryCarInfo; every branch after showLoading ends in hideLoading.
 * Once logout sends its request, every outcome leads to clearLoginData, which wipes stored
 * account, device, OBD, ad, address and trace data and then calls showLogoutFinished.
 * getDeviceStates turns the bound devices plus the HUD device into states.
 */
package com.dorbevan.lanrovio.contract;

import android.content.Context;
import android.text.TextUtils;

import com.dorbevan.account.account.carinfo.AccountManager;
import com.dorbevan.account.address.AddressDataManager;
import com.dorbevan.account.adv.AdvDataUtil;
import com.dorbevan.account.track.TraceDataUtil;
import com.dorbevan.aibase.bean.BaseDeviceInfo;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.data.mmkv.MmkvAccountPreferences;
import com.dorbevan.aibase.phone.NetworkUtil;
import com.dorbevan.aibase.toast.ToastUtil;
import com.dorbevan.btmodule.manager.impl.BlueModuleManager;
import com.dorbevan.btmodule.manager.impl.DeviceStateManager;
import com.dorbevan.btmodule.util.HudDeviceHolder;
import com.dorbevan.lanrovio.MainApplication;
import com.dorbevan.lanrovio.StartupTaskRunner;
import com.dorbevan.lanrovio.base.VoicePresenter;
import com.dorbevan.lanrovio.bean.CarInfo;
import com.dorbevan.lanrovio.event.SelectEvent;
import com.dorbevan.common.ResultCallback;
import com.dorbevan.device.manager.DeviceManager;
import com.dorbevan.obd.callback.ObdHelper;
import com.dorbevan.obd.http.QueryCarRequest;
import com.dorbevan.basepref.BasePrefProvider;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class MoreFragmentPresenter extends VoicePresenter<MoreContract.MoreView> implements MoreContract.MorePresenter {
    /**
     * Set once in the constructor; the network callbacks call it directly, while the VIN lookups
     * take their Context from getView().
     */
    private MoreContract.MoreView view;

    private Context context;

    /**
     * Replaced, not appended to, on each getDeviceStates call.
     */
    private List<DeviceStateManager.DeviceState> deviceStates = new ArrayList<>();

    public MoreFragmentPresenter(Context context, MoreContract.MoreView view) {
        this.context = context;
        this.view = view;
    }

    @Override
    public void onViewAttached() {
        Logger.debug("MoreFragmentPresenter", "start()");
    }

    @Override
    public void onViewDetached() {
        Logger.debug("MoreFragmentPresenter", "end()");
    }


    /**
     * Without network only a toast is shown and no loading view appears; with an empty stored
     * token, loading is shown and hidden again without any request being made.
     */
    public void loginObd() {
        if (NetworkUtil.isNetworkAvailable()) {
            view.showLoading("加载中");
            String token = MmkvAccountPreferences.getInstance().getToken();
            if (TextUtils.isEmpty(token)) {
                view.hideLoading();
                return;
            }
            // An empty sessionId hides loading and stops here; a login failure hides loading and
            // shows a toast.
            ObdHelper.getInstance().userRegisterLogin(token, new com.dorbevan.obd.callback.ResultCallback<String>() {
                @Override
                public void onSuccess(String sessionId) {
                    if (TextUtils.isEmpty(sessionId)) {
                        view.hideLoading();
                        return;
                    }
                    Logger.debug("MoreFragmentPresenter", "-doOBDUserLogin-callback-- + sessionId := " + sessionId);
                    // No cached OBD name: the device list is fetched first. A non-empty list goes
                    // on to the VIN binding, and an empty one clears the car cache and ends loading.
                    if (TextUtils.isEmpty(ObdHelper.getInstance().getObdName())) {
                        ObdHelper.getInstance().getObdInfoList(new DeviceManager.DeviceListCallback() {
                            @Override
                            public void onSuccess(List<BaseDeviceInfo> list) {
                                // A null list is treated like an empty one: the car cache is reset
                                // and loading ends without opening the OBD page.
                                if (null != list && list.size() > 0) {
                                    bindCarFromVin();
                                } else {
                                    ObdHelper.getInstance().resetCarCache();
                                    view.hideLoading();
                                }

                            }

                            // A failed device query clears the car cache but still tries the VIN
                            // binding. That binding falls back to queryCarInfo when getVin is
                            // empty.
                            @Override
                            public void onFailure(int i) {
                                ObdHelper.getInstance().resetCarCache();
                                Logger.debug("MoreFragmentPresenter", "queryObdInfo ==> failed");
                                bindCarFromVin();
                            }
                        });
                    } else {
                        Logger.debug("MoreFragmentPresenter", "obdName is not  empty");
                        // Known OBD name: a stored VIN goes straight to fetchHistoryFlag,
                        // otherwise the car list is queried. Unlike bindCarFromVin, this path does
                        // not call openObdPage.
                        String carVin = ObdHelper.getInstance().getVin();
                        if (!TextUtils.isEmpty(carVin)) {
                            Logger.debug("MoreFragmentPresenter", "carVin is not  empty");
                            ObdHelper.getInstance().fetchHistoryFlag(getView().getContext(), carVin);
                            view.hideLoading();
                        } else {
                            Logger.debug("MoreFragmentPresenter", "carVin is empty");
                            queryCarInfo();
                        }
                    }
                }

                @Override
                public void onFailure(int i) {
                    view.hideLoading();
                    ToastUtil.show("隐患预测仪服务暂时不可用");
                    Logger.debug("MoreFragmentPresenter", "-doOBDUserLogin-callback--" + "init error" + i);
                }
            });
        } else {
            ToastUtil.show("网络不给力");
            Logger.debug("MoreFragmentPresenter", "do not init OBD");
        }
    }

    /**
     * Without network a toast is shown; with network but isReady false, nothing happens at all.
     * The account name is cleared on screen before the request starts, so it stays empty whatever
     * the outcome.
     */
    public void logout() {
        if (NetworkUtil.isNetworkAvailable()) {
            if (MmkvAccountPreferences.getInstance().isReady()) {
                view.setAccountName("");
                // The callback and the boolean return are separate paths: a false return is
                // handled right after this call as if logout had succeeded.
                boolean result = AccountManager.getInstance().logout(StartupTaskRunner.getApplication(), new ResultCallback<String>() {
                    @Override
                    public void onSuccess(String s, String s1) {
                        Logger.debug("MoreFragmentPresenter", "doLogout success: ");
                        view.showLoggedOut();
                        clearLoginData();
                    }

                    @Override
                    public void onFailure(Throwable throwable, boolean b) {
                        view.showLoggedOut();
                        Logger.debug("MoreFragmentPresenter", "doLogout error: ");
                        Logger.error("MoreFragmentPresenter", "throwable.getMessage():" + throwable.getMessage());
                        // The switch only changes logging: the four listed codes log ILLEGALTOKEN
                        // and return, any other message logs that message, and both paths clear
                        // login data. For example, "1006" takes the first path and "500" the
                        // second, and both end logged out locally.
                        switch (throwable.getMessage()) {
                            case "103601":
                            case "103108":
                            case "1002":
                            case "1006": {
                                Logger.debug("MoreFragmentPresenter", "ILLEGALTOKEN");
                                clearLoginData();
                                return;
                            }

                        }
                        Logger.debug("MoreFragmentPresenter", "erroMsg" + throwable.getMessage());
                        clearLoginData();
                    }
                });
                if (!result) {
                    Logger.debug("MoreFragmentPresenter", "doLogout success: ");
                    view.showLoggedOut();
                    clearLoginData();
                }
            }
        } else {
            ToastUtil.show("网络不给力");
        }
    }

    /**
     * Appends the HUD device info to the list returned by getBoundDevices, then converts the whole
     * list with DeviceStateManager; the result becomes the deviceStates field and is returned.
     */
    public List<DeviceStateManager.DeviceState> getDeviceStates() {
        List boundDevices = DeviceManager.getInstance().getBoundDevices();
        boundDevices.add(HudDeviceHolder.getHudDeviceInfo());
        deviceStates = DeviceStateManager.getInstance().toDeviceStates(boundDevices);
        return deviceStates;
    }

    /**
     * 清空账户和登录数据
     */
    private void clearLoginData() {
        // Local stores are cleared first, then the SelectEvent is posted, then Bluetooth and OBD
        // state are cleared a second time; showLogoutFinished comes last, so the screen updates
        // only after every store is wiped.
        MmkvAccountPreferences.getInstance().clearAll();
        BasePrefProvider.setMeebotActive(StartupTaskRunner.getApplication(), false);
        BasePrefProvider.setMeebotKey(StartupTaskRunner.getApplication(), "");
        BasePrefProvider.setMoreUserDevice(StartupTaskRunner.getApplication(), null);
        BlueModuleManager.getInstance().getGenericModule().disconnect();
        ObdHelper.getInstance().resetCarCache();
        ObdHelper.getInstance().clearCache(MainApplication.getMaApplication());
        AdvDataUtil.getInstance().clearAdvInfo(StartupTaskRunner.getApplication());
        AddressDataManager.getInstance().cleanAddressList();
        BasePrefProvider.setShowedNotification(StartupTaskRunner.getApplication(), false);
        TraceDataUtil.cleanHistory(StartupTaskRunner.getApplication());
        Logger.debug("MoreFragmentPresenter", "LoginEvent LOG_OUT by user log out: ");
        // Posts a SelectEvent built with 2003 and with selected set to true to the default
        // EventBus, for any subscriber there.
        SelectEvent loginEvent = new SelectEvent(2003);
        loginEvent.setSelected(true);
        EventBus.getDefault().post(loginEvent);
        // This second disconnect runs only if the generic module still reports a connection after
        // the event was posted.
        if (BlueModuleManager.getInstance().getGenericModule().isConnected()) {
            BlueModuleManager.getInstance().getGenericModule().disconnect();
        }
        ObdHelper.getInstance().clearCache(StartupTaskRunner.getApplication());
        ObdHelper.getInstance().resetCarCache();
        BasePrefProvider.clearBleHudDevice(StartupTaskRunner.getApplication());
        view.showLogoutFinished();
    }

    /**
     * Reached when the device list is non-empty or the device query failed. A stored VIN fetches
     * the history flag, hides loading and opens the OBD page; an empty VIN hands over to
     * queryCarInfo.
     */
    private void bindCarFromVin() {
        String carVin = ObdHelper.getInstance().getVin();
        if (!TextUtils.isEmpty(carVin)) {
            ObdHelper.getInstance().fetchHistoryFlag(getView().getContext(),
                    carVin);
            view.hideLoading();
            view.openObdPage();
        } else {
            queryCarInfo();
        }
    }

    /**
     * Queries with an empty request argument and saves the raw JSON before parsing. The first
     * parsed car becomes the saved car. openObdPage runs on every outcome except a parsed car with an
     * empty VIN.
     */
    private void queryCarInfo() {
        QueryCarRequest request = new QueryCarRequest("");
        ObdHelper.getInstance().queryCar(request, new com.dorbevan.obd.callback.ResultCallback<String>() {
            // Held on the callback object and overwritten by each onSuccess.
            private List<CarInfo> carInfoList;

            @Override
            public void onSuccess(String carListJson) {
                Logger.debug("MoreFragmentPresenter", "==doQueryCar==" + carListJson);
                ObdHelper.getInstance().saveCarListJson(carListJson);
                carInfoList = com.dorbevan.lanrovio.utils.CarInfoParser.parseCarInfos(carListJson);
                if (carInfoList != null && !carInfoList.isEmpty()) {
                    CarInfo info = carInfoList.get(0);
                    String carVin = info.getVin();
                    // The first car is saved before its VIN is checked, so a car with an empty VIN
                    // is still stored, and then only loading is hidden.
                    ObdHelper.getInstance().saveCarInfo(info);
                    if (!TextUtils.isEmpty(carVin)) {
                        ObdHelper.getInstance().fetchHistoryFlag(getView().getContext(),
                                carVin);
                        view.openObdPage();
                    }
                    view.hideLoading();
                } else {
                    // A null or empty parse result clears the OBD cache before finishing.
                    Logger.debug("MoreFragmentPresenter", "mCarInfoList is null");
                    ObdHelper.getInstance().clearCache(getView().getContext());
                    view.hideLoading();
                    view.openObdPage();
                }
            }

            @Override
            public void onFailure(int i) {
                // A failed query saves nothing, yet the OBD page still opens after loading is
                // hidden.
                view.hideLoading();
                view.openObdPage();
            }
        });
    }
}
