/*
 * Sends requests to the voice provider through the local router, all to the same domain and
 * provider: sticky topic publishes go under the "rpc" action, and intent or command triggers go
 * under the "system" action with type "trigger". The public trigger methods each fill a slot JSON
 * object with fixed keys and hand it to one private helper, while starting and stopping the dialog
 * go straight to the voice module when one exists. Each router call is wrapped so that any
 * exception is only printed, and no caller learns whether a request was delivered.
 */
package com.dorbevan.lanrovio.phone.dui.utils;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.dorbevan.aibase.common.AILog;
import com.dorbevan.lanrovio.phone.PhoneApplicationLogic;
import com.dorbevan.macore.router.LocalRouter;
import com.dorbevan.macore.router.MaActionResult;
import com.dorbevan.macore.router.RouterRequestUtil;
import com.dorbevan.module.AppModuleDelegate;
import com.dorbevan.phone.bean.IContact;

import io.reactivex.functions.Consumer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述: 发布主题代理
 */
public class PhoneTopicProxy {
    private static final String TAG = "PhoneTopicProxy";

    /**
     * Topic, value and request id travel as three separate data fields of one rpc request.
     */
    public static void publishStickyTopic(String topic, String value, String reqId) {
        try {
            LocalRouter.getInstance(PhoneApplicationLogic.getApplication())
                    .rxRoute(PhoneApplicationLogic.getApplication(), RouterRequestUtil
                            .obtain(PhoneApplicationLogic.getApplication())
                            .domain("com.dorbevan.lite:voice")
                            .provider("voice")
                            .data("type", "publish_sticky")
                            .data("topic", topic)
                            .data("value", value)
                            .data("value_reqid", reqId)
                            .action("rpc"))
                    .subscribe(new Consumer<MaActionResult>() {
                        @Override
                        public void accept(MaActionResult maActionResult) throws Exception {
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void startDialog() {
        // Without a voice module this method and stopDialog do nothing.
        if (AppModuleDelegate.hasVoiceModule()) {
            AppModuleDelegate.getVoiceModule().startDialog();
        }
    }

    public static void stopDialog() {
        if (AppModuleDelegate.hasVoiceModule()) {
            AppModuleDelegate.getVoiceModule().stopDialog();
        }
    }

    private static void triggerIntent(@NonNull String skill, @NonNull String task,
                                      @NonNull String intent, JSONObject slots) {
        try {
            // Null slots are sent as an empty string rather than "{}"; an empty object is sent as
            // "{}".
            String str = "";
            if (slots != null) {
                str = slots.toString();
            }
            // The value returned by rxRoute is not used, so callers get no result for the trigger.
            LocalRouter.getInstance(PhoneApplicationLogic.getApplication())
                    .rxRoute(PhoneApplicationLogic.getApplication(), RouterRequestUtil
                            .obtain(PhoneApplicationLogic.getApplication())
                            .domain("com.dorbevan.lite:voice")
                            .provider("voice")
                            .action("system")
                            .data("type", "trigger")
                            .data("skill", skill)
                            .data("task", task)
                            .data("slot", str)
                            .data("intent", intent)
                    );

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 强制触发 联系人列表页
     */
    public static void triggerContactsList() {
        AILog.d(TAG, "triggerContactsList()");
        // The slot key is put with an empty value, so the slot JSON holds that one key without
        // naming any contact.
        JSONObject slot = new JSONObject();
        try {
            slot.put("\u8054\u7cfb\u4eba", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PhoneTopicProxy.triggerIntent("\u8f66\u841d\u535c\u7535\u8bdd",
                "\u6253\u7535\u8bdd",
                "\u62e8\u6253\u8054\u7cfb\u4eba",
                slot);
    }

    /**
     * 强制触发 通话记录列表页
     */
    public static void triggerCallInfoList() {
        AILog.d(TAG, "triggerCallInfoList()");
        JSONObject slot = new JSONObject();
        // Same skill, task and intent as triggerCallLogNoTTSPlay; the two differ only in the slot,
        // sent here as "{}".
        triggerIntent("\u8f66\u841d\u535c\u7535\u8bdd",
                "\u6253\u7535\u8bdd",
                "\u6253\u7535\u8bdd",
                slot);
    }

    /**
     * 强制触发 通话记录列表页
     */
    public static void triggerCallLogNoTTSPlay() {
        AILog.d(TAG, "triggerCallLogNoTTSPlay()");
        JSONObject slot = new JSONObject();
        try {
            // The flag is the string "true", not a JSON boolean.
            slot.put("\u662f\u5426\u64ad\u62a5", "true");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        triggerIntent("\u8f66\u841d\u535c\u7535\u8bdd",
                "\u6253\u7535\u8bdd",
                "\u6253\u7535\u8bdd",
                slot);
    }

    /**
     * 强制触发 拨打电话最终确认意图
     */
    public static void triggerDialConfirm(IContact contact) {
        // contact must be non-null: only JSONException is caught, so a null contact throws out of
        // this method before anything is routed.
        AILog.d(TAG, "triggerDialConfirm()");
        JSONObject slot = new JSONObject();
        try {
            slot.put("\u8054\u7cfb\u4eba", contact.getName());
            slot.put("\u53f7\u7801", contact.getNumber());
            slot.put("\u5f52\u5c5e\u5730", contact.getLocation());
            slot.put("\u8fd0\u8425\u5546", contact.getOperator());
            // Fixed marker sent with every confirm, alongside the four contact fields.
            slot.put("\u89e6\u53d1\u7c7b\u578b", "touch");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PhoneTopicProxy.triggerIntent("\u8f66\u841d\u535c\u7535\u8bdd",
                "\u6253\u7535\u8bdd",
                "sys.\u7535\u8bdd\u9009\u62e9",
                slot);
    }


    public static void triggerExitIntent() {
        AILog.d(TAG, "triggerExitIntent()");
        // Goes through triggerCommand, so only the intent text is sent, without skill, task or
        // slot.
        triggerCommand("\u9000\u51fa");
    }

    public static void triggerCommand(String command) {
        // Null or empty commands are dropped without logging or routing.
        if (TextUtils.isEmpty(command)) {
            return;
        }
        try {
            LocalRouter.getInstance(PhoneApplicationLogic.getApplication())
                    .rxRoute(PhoneApplicationLogic.getApplication(), RouterRequestUtil
                            .obtain(PhoneApplicationLogic.getApplication())
                            .domain("com.dorbevan.lite:voice")
                            .provider("voice")
                            .action("system")
                            .data("type", "trigger")
                            .data("intent", command)
                    );

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
