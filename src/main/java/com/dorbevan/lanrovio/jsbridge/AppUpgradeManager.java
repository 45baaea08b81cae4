/*
 * Detects the first launch after the app's version code rises and runs a one-time migration for
 * it. doUpgrade is the entry point: it needs a network connection, asks isUpdate, stores the new
 * version code and resets two prefs flags. It then folds the old e-dog and traffic switches into
 * cruise mode, uploads settings and pulls the saved address list. After the pull it pushes any
 * locally stored home and company locations to that list. Instances come from a lazily built
 * singleton holder.
 */
package com.dorbevan.lanrovio.jsbridge;

import android.content.Context;

import com.dorbevan.account.address.AddressDataManager;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.phone.DeviceUtil2;
import com.dorbevan.aibase.phone.NetworkUtil;
import com.dorbevan.ailbs.bean.PoiInfo;
import com.dorbevan.lanrovio.StartupTaskRunner;
import com.dorbevan.lanrovio.common.SettingsWriter;
import com.dorbevan.lanrovio.common.SyncSettingsUtils;
import com.dorbevan.common.db.model.Address;
import com.dorbevan.basepref.BasePrefProvider;

import java.util.List;

public class AppUpgradeManager {

    public static AppUpgradeManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        private static final AppUpgradeManager INSTANCE = new AppUpgradeManager();
    }


    private AppUpgradeManager() {

    }

    /**
     * Compares the installed version code with the one last stored. When none is stored (0, as on
     * a first install), it stores the current code and returns false, so a fresh install never
     * counts as an upgrade. Otherwise it only reads: stored 120 and installed 121 gives true, and
     * the stored value stays 120 until the caller writes it. An equal or lower code gives false.
     */
    public boolean isUpdate(Context context) {
        boolean isUpdate = false;
        int current = DeviceUtil2.getAppVersionCode(context);
        int before = BasePrefProvider.getLastVersionCode(StartupTaskRunner.getApplication());
        if (before == 0) {
            BasePrefProvider.setLastVersionCode(StartupTaskRunner.getApplication(), current);
            return isUpdate;
        }

        isUpdate = current > before;
        Logger.info("AppUpgradeManager", "isUpdate:  = " + isUpdate);
        return isUpdate;
    }

    public void doUpgrade(Context context) {
        Logger.info("AppUpgradeManager", "doUpgrade: ");
        //判断网络状态
        if (!NetworkUtil.isNetworkAvailable()) {
            return;
        }

        if (isUpdate(context)) {
            // The new code is stored before the merge and the uploads run, so these steps happen
            // once per version bump even if the uploads later fail.
            int currentVersionCode = DeviceUtil2.getAppVersionCode(StartupTaskRunner.getApplication());
            BasePrefProvider.setLastVersionCode(StartupTaskRunner.getApplication(), currentVersionCode);
            BasePrefProvider.setQplayUploadFlag(context, false);
            BasePrefProvider.setShowedNotification(context, false);

            doMergeData(context);
            //upload设置
            doUploadSetting(context);
        }


    }

    private void doMergeData(Context context) {
        Logger.info("AppUpgradeManager", "doMergeData: ");
        // merge 巡航
        if (BasePrefProvider.isEDogStateOn(context) || BasePrefProvider.isTrafficState(context)) {
            Logger.info("AppUpgradeManager", "doMergeData: merge AimlessState");
            SettingsWriter.setCruiseMode(context, true);
        }

        //delete old 电子狗/路况播报
        SettingsWriter.setTrafficEdog(context, false);
        SettingsWriter.setTrafficRoad(context, false);
    }

    public void doUploadSetting(final Context context) {
        Logger.info("AppUpgradeManager","doUploadSetting: ");
        SyncSettingsUtils.uploadSettings(true);
        //upload常用地址
        AddressDataManager.getInstance().pullAddressList(new AddressDataManager.ListCallback() {
            @Override
            public void onSuccess(List<Address> infos) {
                Logger.info("AppUpgradeManager", "doUploadSetting onSuccess() called with: " + "infos = [" + infos + "]");
                updateAddress(context);
            }

            @Override
            public void onError(int errorCode) {
                Logger.info("AppUpgradeManager", "doUploadSetting onError() called with: " + "errorCode = [" + errorCode + "]");
                updateAddress(context);
            }
        });

    }

    /**
     * Each saved location is added on its own, and a null one is skipped. Its local copy is
     * cleared only when its add succeeds, so a failed add leaves it in prefs.
     */
    private void updateAddress(final Context context) {
        Logger.info("AppUpgradeManager", "updateAddress: ");
        PoiInfo home = BasePrefProvider.getHomeLocation(context);
        PoiInfo company = BasePrefProvider.getCompanyLocation(context);
        if (home != null){
            AddressDataManager.getInstance().addNewAddress(context, home, "", new AddressDataManager.AddressCallback() {
                @Override
                public void onSuccess(Address newInfo) {
                    Logger.info("AppUpgradeManager", "addNewAddress home onSuccess: ");
                    BasePrefProvider.clearHomeLocation(context);
                }

                @Override
                public void onError(int errorCode) {
                    Logger.info("AppUpgradeManager", "addNewAddress home onError() called with: " + "errorCode = [" + errorCode + "]");
                }
            });
        }

        if (company != null){
            AddressDataManager.getInstance().addNewAddress(context, company, "", new AddressDataManager.AddressCallback() {
                @Override
                public void onSuccess(Address newInfo) {
                    Logger.info("AppUpgradeManager", "addNewAddress company onSuccess: ");
                    BasePrefProvider.clearCompanyLocation(context);
                }

                @Override
                public void onError(int errorCode) {
                    Logger.info("AppUpgradeManager", "addNewAddress company onError() called with: " + "errorCode = [" + errorCode + "]");
                }
            });
        }

    }

}
