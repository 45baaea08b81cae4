/*
 * Acts on debug broadcasts by action string, each taking its input from a string, int or boolean
 * extra. It saves home and company addresses from JSON, applies and uploads a settings JSON, dials
 * a number, stores a navigation history entry, or starts and stops the auto-test socket server. A
 * missing intent, a missing action or an empty required string extra makes it return silently.
 * Unknown actions are ignored.
 */
package com.dorbevan.lanrovio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dorbevan.account.address.AddressDataManager;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.toast.ToastUtil;
import com.dorbevan.aibase.util.AppExecutors;
import com.dorbevan.ailbs.bean.PoiInfo;
import com.dorbevan.autotest.auto.AutoTestExecutor;
import com.dorbevan.autotest.auto.AutoTestServer;
import com.dorbevan.lanrovio.common.SyncSettingsUtils;
import com.dorbevan.lanrovio.navigation.NaviApplication;
import com.dorbevan.lanrovio.phone.contacts.PhoneFuncUtils;
import com.dorbevan.common.db.model.Address;
import com.dorbevan.common.db.model.TimedRecord;
import com.dorbevan.data.repository.PoiHistoryRepository;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class DebugSettingReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if (action == null) {
            return;
        }
        Logger.d("DebugSettingReceiver", "onReceive: " + action);
        switch (action) {
            case "android.intent.action.DEBUG_ADDR":
                String changeAddr = intent.getStringExtra("changeAddr");
                // An empty or missing extra returns before any parsing.
                if (TextUtils.isEmpty(changeAddr)) {
                    return;
                }
                try {
                    // A malformed string throws here and is caught below, so nothing is saved and
                    // no toast is shown.
                    JSONObject jsonObject = new JSONObject(changeAddr);
                    // optJSONObject gives null when the key is absent or is not an object.
                    PoiInfo home = (PoiInfo) new PoiInfo().fromJson(jsonObject.optJSONObject("home"));
                    PoiInfo company = (PoiInfo) new PoiInfo().fromJson(jsonObject.optJSONObject("company"));
                    // Home and company are saved independently, so either one can be given alone.
                    // The callbacks only log the result.
                    if (home != null) {
                        AddressDataManager.getInstance().addNewAddress(NaviApplication.getMaApplication(), home, "家", new AddressDataManager.AddressCallback() {
                            @Override
                            public void onSuccess(Address address) {
                                Logger.d("DebugSettingReceiver", "addNewAddress onSuccess: ");
                            }

                            @Override
                            public void onError(int errorCode) {
                                Logger.w("DebugSettingReceiver", "addNewAddress onError() called with: errorCode = [" + errorCode + "]");
                            }
                        });
                    }
                    if (company != null) {
                        AddressDataManager.getInstance().addNewAddress(NaviApplication.getMaApplication(), company, "公司", new AddressDataManager.AddressCallback() {
                            @Override
                            public void onSuccess(Address address) {
                                Logger.d("DebugSettingReceiver", "addNewAddress onSuccess: ");
                            }

                            @Override
                            public void onError(int errorCode) {
                                Logger.w("DebugSettingReceiver", "addNewAddress onError() called with: errorCode = [" + errorCode + "]");
                            }
                        });
                    }
                    // The toast shows the raw extra even if neither address was saved.
                    ToastUtil.show("调试公司与家的地址" + changeAddr);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "android.intent.action.DEBUG_SETTING":
                String changeSetting = intent.getStringExtra("changeSetting");
                if (TextUtils.isEmpty(changeSetting)) {
                    return;
                }
                // The toast appears before the settings are applied. The upload follows the local
                // apply.
                ToastUtil.show("调试设置项" + changeSetting);
                SyncSettingsUtils.syncSettingFromJson(changeSetting);
                SyncSettingsUtils.uploadSettings(true);
                break;
            case "android.intent.action.DEBUG_DIAL":
                // The number is an int extra with a fixed default when absent. It is turned into a
                // decimal string, so it cannot carry leading zeros or a plus sign.
                int number = intent.getIntExtra("number", 10086);
                PhoneFuncUtils.getInstance().phoneDial(String.valueOf(number));
                break;
            case "android.intent.action.DEBUG_NAVI_HISTORY":
                String history = intent.getStringExtra("history");
                if (TextUtils.isEmpty(history)) {
                    return;
                }
                try {
                    // Parsed straight from the extra string. The entry is saved and the toast
                    // shown only for a non-null result.
                    PoiInfo poiInfo = (PoiInfo) new PoiInfo().fromJson(history);
                    if (poiInfo != null) {
                        saveNaviHistory(poiInfo);
                        ToastUtil.show("调试导航记录" + history);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "android.intent.action.DEBUG_SOCKET":
                // A missing extra defaults to false, so it stops the server rather than starting
                // it.
                boolean openSocket = intent.getBooleanExtra("socket", false);
                String tips;
                if (openSocket) {
                    AutoTestServer.getInstance().start();
                    tips = "开启socket";
                } else {
                    AutoTestServer.getInstance().stop();
                    // Stopping also destroys the executor.
                    AutoTestExecutor.getInstance().destroy();
                    tips = "关闭socket";
                }
                ToastUtil.show(tips);
                break;
            default:
                break;
        }
    }

    /**
     * 保存一次导航历史记录
     */
    private void saveNaviHistory(PoiInfo poiInfo) {
        Logger.d("DebugSettingReceiver", "saveNaviHistory: ");
        // Points without a name are not stored.
        if (poiInfo == null || TextUtils.isEmpty(poiInfo.getName())) {
            return;
        }
        TimedRecord timedRecord = new TimedRecord();
        timedRecord.setToken(poiInfo.getAddress());
        // Latitude and longitude are stored as ints scaled by 1E6 in the count and rank fields,
        // truncated toward zero. For example, 39.9087654 becomes 39908765. Values up to 90 and 180
        // give at most 180000000, which fits in an int.
        timedRecord.setCount((int) (poiInfo.getLatitude() * 1E6));
        timedRecord.setRank((int) (poiInfo.getLongitude() * 1E6));
        timedRecord.setName(poiInfo.getName());
        timedRecord.setDate(new Date());
        // Saved through a repository obtained with a new AppExecutors on each call.
        PoiHistoryRepository.getInstance(NaviApplication.getMaApplication(),
                new AppExecutors()).saveHistoryPoi(timedRecord);
    }
}
