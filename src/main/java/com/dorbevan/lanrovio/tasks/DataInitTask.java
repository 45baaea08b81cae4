/*
 * Migrates stored data at startup. It initialises MMKV and UserStore, copies legacy account, OBD
 * and shared preference data into their newer stores, fills in a missing device phone and finally
 * initialises TokenManager. MMKV.initialize runs first, as the MMKV library requires before any
 * instance is used, and UserStore.init comes before the account check that calls
 * UserStore.isLogin. needWait and isBackgroundTask both return true.
 */
package com.dorbevan.lanrovio.tasks;

import android.text.TextUtils;

import com.dorbevan.account.account.Account;
import com.dorbevan.account.account.LegacyAccountProvider;
import com.dorbevan.account.adv.AdvDataUtil;
import com.dorbevan.account.token.TokenManager;
import com.dorbevan.aibase.AiBasePrefHelper;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.data.mmkv.MmkvAccountPreferences;
import com.dorbevan.aibase.data.mmkv.UserStore;
import com.dorbevan.aibase.data.preference.ContentProviderPreferences;
import com.dorbevan.basepref.BasePrefProvider;
import com.dorbevan.lanrovio.StartupTaskRunner;
import com.dorbevan.lanrovio.alias.PrefHelper;
import com.dorbevan.obd.callback.ObdHelper;
import com.tencent.mmkv.MMKV;

import java.util.Arrays;
import java.util.Map;

import app.task.Task;

public class DataInitTask extends Task {

    @Override
    public void logStart() {
        super.logStart();
        MMKV.initialize(context);
        UserStore.init();
        transformUserDatabase();
        transformObdData2();

        // Passing false skips the test-data writes and test logging, so only the real migration
        // runs.
        transformCommonData2(false);

        String phone = AiBasePrefHelper.getDevicePhone(context);
        String accountId = MmkvAccountPreferences.getInstance().getAccountId();
        // Falls back to the account id when no device phone is stored. For example, an empty phone
        // with account id "123" stores "123" as the device phone; an existing phone is never
        // overwritten.
        if (TextUtils.isEmpty(phone) && !TextUtils.isEmpty(accountId)) {
            AiBasePrefHelper.setDevicePhone(context, accountId);
        }
        TokenManager.getInstance().init(StartupTaskRunner.getApplication());
    }

    /***
     * 先获取旧版本数据，存入MMKV 后在进行判断
     */
    private void transformUserDatabase() {
        // Migrates only when UserStore reports no login, so a logged-in user keeps the current
        // MMKV values. A legacy account without a user id is left unmigrated and logged.
        if (!UserStore.isLogin()) {
            Account account = LegacyAccountProvider.getAccount();

            if (account != null) {
                String userId = account.getUserId(context);
                Logger.d("", "Old Data Base userId =" + userId);
                if (!TextUtils.isEmpty(userId)) {
                    Logger.d("", "transformUserDataBase: userId =" + userId);
                    // markKeyChanged receives the legacy user id before the individual fields are
                    // written.
                    MmkvAccountPreferences.getInstance().markKeyChanged(account.getUserId(context));
                    MmkvAccountPreferences.getInstance().setUserId(account.getNickname(context));
                    MmkvAccountPreferences.getInstance().setUserName(account.getPhone(context));
                    MmkvAccountPreferences.getInstance().setRefreshToken(account.getToken(context));
                    MmkvAccountPreferences.getInstance().setPhone(account.getToken(context));
                } else {
                    Logger.e("", "not transform by account is not login !!!");
                }
            } else {
                Logger.e("", "not transform by account is null !!!");
            }
        }


    }

    private void transformObdData2() {
        String obdName = BasePrefProvider.getObdName(context);
        // OBD settings are copied into ObdHelper only when a legacy OBD name exists, and the
        // address is looked up by that name. This copy has no done-flag, so it repeats on every
        // start.
        if (!TextUtils.isEmpty(obdName)) {
            Logger.d("", "transformObdData obdName =" + obdName);
            ObdHelper.getInstance().setObdName(obdName);

            ObdHelper.getInstance().setObdAddress(obdName,
                    BasePrefProvider.getObdAddress(context, obdName));
            ObdHelper.getInstance().setProtocol(BasePrefProvider.getObdProtocol(context));
            ObdHelper.getInstance().setVin(BasePrefProvider.getObdVin(context));
            ObdHelper.getInstance().setFuelType(BasePrefProvider.getObdFuelType(context));
            ObdHelper.getInstance().setDisplacement(BasePrefProvider.getObdDisplacement(context));
            ObdHelper.getInstance().setMileage(BasePrefProvider.getObdMileage(context));

            ObdHelper.getInstance().setFuelInfo(BasePrefProvider.getObdFuelTankCapacity(context));
            ObdHelper.getInstance().setFuelInfo(BasePrefProvider.getObdFuelConsumption(context));
            ObdHelper.getInstance().setCarModel(BasePrefProvider.getObdCarModel(context));
            ObdHelper.getInstance().setCarBrand(BasePrefProvider.getObdCarBrand(context));
        } else {
            Logger.e("", "transformObdData() not transform with obdName is null or empty");
        }
    }


    // isTest 模式为测试模式， 正式启动模式时为false
    private void transformCommonData2(boolean isTest) {
        if (isTest) {
            // just for test data
            BasePrefProvider.writeTestData(context);
        }

        // The ContentProvider import runs only while BasePrefProvider reports that common data has
        // not yet been transformed.
        if (!BasePrefProvider.isCommonDataTransformed(context)) {
            //获取新的ContentProvider 的公共数据
            ContentProviderPreferences preferences = new ContentProviderPreferences(context);
            // Takes a snapshot of every ContentProvider preference before the import runs and
            // before ad info and old data are cleared.
            Map<String, String> allPrefsContent = preferences.getAll();
            if (isTest) {
                preferences.putFloat("vechile_speed_ratio", 99.0F);
                Logger.e("", "transformCommonData() test called " +
                        "KEY_VECHILE_SPEED_RATIO = " + preferences.readFloat("vechile_speed_ratio", 1.0F));
            }
            BasePrefProvider.importCommonData(context, allPrefsContent,isTest);

            AdvDataUtil.getInstance().clearAdvInfo(context);

            BasePrefProvider.clearOldData(context);

            if (isTest) {
                Logger.e("", "transformCommonData() test called " +
                        "KEY_VECHILE_SPEED_RATIO = " + Arrays.toString(BasePrefProvider.getSpeedRatios(context)));
            }
        }
        // Sits outside the guard, so PrefHelper's own migration is called on every start.
        PrefHelper.transformData(context);
    }

    @Override
    public boolean needWait() {
        return true;
    }

    @Override
    public boolean isBackgroundTask() {
        return true;
    }
}
