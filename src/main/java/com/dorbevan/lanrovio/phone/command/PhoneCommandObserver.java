/*
 * Dispatches phone voice commands to the phone module. onCall handles "call", "select" and
 * "dial_confirm" by bringing the app to the front, waiting on an IO thread until ModuleRegistry
 * reports a phone module, and then running call on the main thread; every other command goes
 * straight to call. call checks the call-phone permission and parses the data JSON and its nested
 * "extra" JSON. It then builds a CallRecord with createCallInfo, fills in a missing name through
 * checkContactName, and passes the record to the phone module or dials its number.
 */
package com.dorbevan.lanrovio.phone.command;

import android.text.TextUtils;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.basepref.BasePrefProvider;
import com.dorbevan.lanrovio.permission.PermissionChecker;
import com.dorbevan.lanrovio.permission.PermissionType;
import com.dorbevan.lanrovio.phone.PhoneApplicationLogic;
import com.dorbevan.lanrovio.phone.topic.util.PhoneTopicProxy;
import com.dorbevan.lanrovio.phone.contacts.PhoneFuncUtils;
import com.dorbevan.modules.ModuleRegistry;
import com.dorbevan.phone.bean.CallInfo;
import com.dorbevan.phone.bean.CallRecord;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneCommandObserver {

    //打电话指令
    public static void onCall(String command, String data) {
        Logger.info("DuiCommandObserver-Phone", "onCall(), command:" + command);
        if ("com.dorbevan.phone.call".equals(command)
                || "com.dorbevan.phone.select".equals(command)
                || "com.dorbevan.phone.dial_confirm".equals(command)) {
            //如果后台,置顶一下
            PhoneApplicationLogic.bringToFront();

            // Polling runs on Schedulers.io() so that Thread.sleep never blocks the main thread,
            // and observeOn moves the follow-up work back to the main thread.
            Observable.create(new ObservableOnSubscribe<String>() {

                @Override
                public void subscribe(ObservableEmitter<String> emitter) {
                    int count = 0;
                    // The only way out of this loop is the phone module becoming present, so the
                    // wait has no time limit.
                    while (!ModuleRegistry.hasPhoneModule()) {
                        try {
                            Thread.sleep(50);
                            count++;
                            // After 40 sleeps of 50 ms, about two seconds, every further pass sets
                            // the wake-screen preference to true while the loop keeps waiting.
                            if (count > 40) {
                                //两秒没唤起模块,强制打开app,唤醒亮屏,保证模块调起
                                BasePrefProvider.setKeyWakeupScreen(PhoneApplicationLogic.getApplication(), true);
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    emitter.onNext(data);
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer(){

                        @Override
                        public void accept(Object data) throws Exception {
                            onCommandReady((String) data);
                        }

                        // The emitted value is ignored here: call receives the command and data
                        // captured from onCall, which carry the same string.
                        public void onCommandReady(String result) {
                            call(command, data);
                        }
                    });
        } else {
            call(command, data);
        }
    }

    /**
     * A null object gives null. Missing keys become empty strings through optString, and the
     * record is given time 0 and a null final argument.
     */
    private static CallRecord createCallInfo(JSONObject extraJson) {
        if (extraJson == null) {
            return null;
        }
        CallRecord callInfo = new CallRecord(extraJson.optString("name"), extraJson.optString("phone")
                , extraJson.optString("location"), extraJson.optString("operator"), 0L, null);
        Logger.info("DuiCommandObserver-Phone", "createCallInfo(), callInfo:"
                + callInfo + ",extraJson:" + extraJson);
        return callInfo;
    }

    private static void call(String command, String data) {
        Logger.info("DuiCommandObserver-Phone", "call(), command:" + command
                + ", data:" + data);

        // Without the permission, the navigation view switches to the mode whose index is
        // PERMISSION_CALL_PHONE's ordinal, the call and voice state are cleared, and no command is
        // processed.
        if (!PermissionChecker.hasCallPhonePermission()) {
            ModuleRegistry.getNaviControlModule().setViewMode(PermissionType.PERMISSION_CALL_PHONE.ordinal());
            ModuleRegistry.getPhoneModule().endCall();
            ModuleRegistry.getVoiceModule().clear();
            return;
        }
        JSONObject dataJson = null;
        JSONObject extraJson = null;
        // A parse failure only logs the error, so dataJson or extraJson can stay null. For
        // example, {"extra":""} gives dataJson but leaves extraJson null.
        try {
            dataJson = new JSONObject(data);
            String extra = dataJson.optString("extra");
            if (!TextUtils.isEmpty(extra)) {
                extraJson = new JSONObject(extra);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if ("com.dorbevan.phone.call".equals(command)) {//呼叫
            // The nested "extra" object takes precedence, and the top-level fields are used only
            // when no extra object was parsed. If both are null, addContact receives null.
            CallRecord callInfo = createCallInfo(extraJson);
            if (callInfo == null) {
                callInfo = createCallInfo(dataJson);
            }
            checkContactName(callInfo);
            ModuleRegistry.getPhoneModule().addContact(callInfo);
        } else if ("com.dorbevan.phone.select".equals(command)) {//通讯录选择
            CallRecord callInfo = createCallInfo(extraJson);
            checkContactName(callInfo);
            ModuleRegistry.getPhoneModule().addContact(callInfo);
        } else if ("com.dorbevan.phone.dial_confirm".equals(command)) {//确认
            // A contact the module already holds, set for example by an earlier call or select,
            // wins over the extra data.
            CallRecord callRecord = ModuleRegistry.getPhoneModule().getCurrentContact();
            if (callRecord == null) {
                callRecord = createCallInfo(extraJson);
            }
            if (callRecord != null) {
                PhoneFuncUtils.getInstance().phoneDial(callRecord.getNumber());
            }
            ModuleRegistry.getPhoneModule().endCall();
        } else if ("com.dorbevan.phone.exit".equals(command)) {//退出
            ModuleRegistry.getPhoneModule().isCalling();
        } else if ("com.dorbevan.phone.no_contacts".equals(command)) {//添加通话记录没有TTS播放
            PhoneTopicProxy.triggerCallLogNoTTSPlay();
        }
    }

    /**
     * 选择联系人的数据,如果检测到名字为号码,手动查询联系人里面有没有对应的号码
     */
    private static void checkContactName(CallRecord callRecord) {
        if (callRecord == null) {
            return;
        }
        boolean nameIsEmpty = TextUtils.isEmpty(callRecord.getName());
        // A lookup happens when the name is empty or just repeats the number, as in name "10086"
        // with number "10086".
        if (nameIsEmpty || callRecord.getName().equals(callRecord.getNumber())) {
            List<CallInfo> contactList = PhoneFuncUtils.getInstance().queryContactsByNumber(
                    PhoneApplicationLogic.getApplication(), callRecord.getNumber());
            if (contactList != null && contactList.size() > 0) {
                for (CallInfo callInfo : contactList) {
                    // Only an exact number match is taken, and the first one found supplies the
                    // name.
                    if (TextUtils.equals(callRecord.getNumber(), callInfo.number)) {
                        callRecord.setName(callInfo.getName());
                        Logger.info("DuiCommandObserver-Phone", "checkContactName: select contact is " + callRecord);
                        return;
                    }
                }
            }
            Logger.info("DuiCommandObserver-Phone", "checkContactName: select contact,database no this number data");
        }
    }

}
