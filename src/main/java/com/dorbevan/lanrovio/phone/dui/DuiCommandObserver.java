/*
 * Routes phone voice commands from the dialog engine to the phone module. onCall brings the phone
 * UI to the front for call, select and dial-confirm commands, then polls until a phone module is
 * registered and hands the payload to call on the Android main thread; other commands go to call
 * straight away. call parses the JSON payload and its nested "extra" object and builds a CallInfo
 * with createCallInfo. checkContactName then fills in a missing display name from the contacts
 * database before the phone module confirms or places the dial.
 */
package com.dorbevan.lanrovio.phone.dui;

import android.text.TextUtils;

import com.dorbevan.aibase.common.AILog;
import com.dorbevan.lanrovio.phone.PhoneApplicationLogic;
import com.dorbevan.lanrovio.phone.dui.utils.PhoneTopicProxy;
import com.dorbevan.lanrovio.phone.utils.PhoneFuncUtils;
import com.dorbevan.module.AppModuleDelegate;
import com.dorbevan.phone.bean.CallInfo;
import com.dorbevan.phone.bean.IContact;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 电话指令
 */

public class DuiCommandObserver {
    private static final String TAG = "DuiCommandObserver-Phone";


    /**
     * command is matched against the DuiConstants command IDs; data is the JSON payload string
     * that call parses.
     */
    public static void onCall(final String command, final String data) {
        AILog.d(TAG, "onCall(), command:" + command);
        if (DuiConstants.PHONE_COMMAND_CALL.equals(command)
                || DuiConstants.PHONE_COMMAND_SELECT.equals(command)
                || DuiConstants.PHONE_COMMAND_DIAL_CONFIRM.equals(command)) {
            PhoneApplicationLogic.bringToFront();
            // 等待电话模块就绪后在主线程执行
            Observable.create(new ObservableOnSubscribe<String>() {
                @Override
                public void subscribe(ObservableEmitter<String> e) throws Exception {
                    // Polls every 50 ms with no time limit, so onNext fires only once a phone
                    // module exists. If none ever registers, call is never reached.
                    while (!AppModuleDelegate.hasPhoneModule()) {
                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException e1) {
                            e1.printStackTrace();
                        }
                    }
                    e.onNext(data);
                }
            }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
                @Override
                public void accept(String s) throws Exception {
                    // observeOn moves this delivery to the main thread, so every phone-module call
                    // in call runs there.
                    call(command,data);
                }
            });

        } else {
            call(command,data);
        }
    }

    /**
     * Returns null only for a null object. optString yields "" for any missing key, so each field
     * of the returned CallInfo is non-null.
     */
    private static CallInfo createCallInfo(JSONObject extraJson){
        CallInfo callInfo = null;
        if (extraJson != null) {
            String name = extraJson.optString(DuiConstants.UPLOAD_KEY_NAME);
            String phone = extraJson.optString(DuiConstants.UPLOAD_KEY_PHONE);
            String location = extraJson.optString(DuiConstants.UPLOAD_KEY_LOCATION);
            String operator = extraJson.optString(DuiConstants.UPLOAD_KEY_OPERATOR);
            callInfo = new CallInfo(name, phone, location, operator, 0, null);
            AILog.d(TAG, "createCallInfo(), callInfo:" + callInfo + ",extraJson:" + extraJson);
        }
        return callInfo;
    }

    /**
     * A parse failure is only logged. If data is malformed, both objects stay null. If only
     * "extra" is malformed, json is set and extraJson stays null.
     */
    private static void call(String command, String data){
        AILog.d(TAG, "call(), command:" + command + ", data:" + data);
        JSONObject json = null;
        JSONObject extraJson = null;
        try {
            json = new JSONObject(data);
            String extra = json.optString("extra");
            if (!TextUtils.isEmpty(extra))
                extraJson = new JSONObject(extra);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (DuiConstants.PHONE_COMMAND_CALL.equals(command)) {
            CallInfo callInfo = createCallInfo(extraJson);
            // Only the call command falls back to the top-level payload when "extra" is absent or
            // unparsable; select relies on "extra" alone.
            if(null == callInfo){
                callInfo = createCallInfo(json);
            }
            checkContactName(callInfo);
            AppModuleDelegate.getPhoneModule().dialConfirm(callInfo);
        } else if (DuiConstants.PHONE_COMMAND_SELECT.equals(command)) {
            CallInfo callInfo = createCallInfo(extraJson);
            checkContactName(callInfo);
            AppModuleDelegate.getPhoneModule().dialConfirm(callInfo);
        } else if (DuiConstants.PHONE_COMMAND_DIAL_CONFIRM.equals(command)) {
            // A contact already held by the phone module takes precedence over the payload.
            CallInfo callInfo =
                    AppModuleDelegate.getPhoneModule().getDialContact();
            if(null == callInfo){
                callInfo = createCallInfo(extraJson);
            }
            if (null != callInfo) {
                PhoneFuncUtils.getInstance().phoneDial(callInfo.getNumber());
            }
            // Runs whether or not a number was dialed, so dial-confirm always leaves the phone
            // module.
            AppModuleDelegate.getPhoneModule().exitPhone();
        } else if (DuiConstants.PHONE_COMMAND_EXIT.equals(command)) {
            // 退出电话模块
            AppModuleDelegate.getPhoneModule().back();
        } else if (DuiConstants.PHONE_COMMAND_NO_CONTACTS.equals(command)) { // 本地通话记录无数据时  无通话记录/未发生
            PhoneTopicProxy.triggerCallLogNoTTSPlay();
        }
    }


    /**
     * The lookup runs only when the name is empty or equals the number. For example, name "12345"
     * with number "12345" triggers a query by that number.
     */
    private static void checkContactName(CallInfo callInfo) {
        if (callInfo != null
                && (TextUtils.isEmpty(callInfo.getName())
                || callInfo.getName().equals(callInfo.getNumber()))
                ) {
            List<IContact> contactList = PhoneFuncUtils.getInstance().queryContactsByNumber(PhoneApplicationLogic.getApplication(), callInfo.getNumber());
            if (contactList != null && contactList.size() > 0) {
                for (IContact contact : contactList) {
                    // The query result is checked for an exact number match, and the first match
                    // supplies the name. When no match is found, the CallInfo is left unchanged.
                    if (TextUtils.equals(callInfo.getNumber(), contact.number)) {
                        callInfo.setName(contact.getName());
                        AILog.d(TAG, "checkContactName: select contact is "+callInfo);
                        return;
                    }
                }
            }
            AILog.d(TAG, "checkContactName: select contact,database no this number data");
        }
    }

}
