/*
 * Sends phone data and voice commands to the voice side of the app. publishStickyTopic builds an
 * "rpc" router request to the voice provider and chooses how to carry the payload based on its
 * size. publishTopic adds a voice command only when a voice module is registered. The two trigger
 * methods call it with the same key, field and value and differ only in the JSON extra they pass.
 * stopVoicePlayback halts all speech, again only when a voice module exists.
 */
package com.dorbevan.lanrovio.phone.topic.util;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.util.ParcelFileUtils;
import com.dorbevan.lanrovio.phone.PhoneApplicationLogic;
import com.dorbevan.lanrovio.voice.VoiceService;
import com.dorbevan.macore.router.LocalRouter;
import com.dorbevan.macore.router.MaActionResult;
import com.dorbevan.macore.router.RouterRequest;
import com.dorbevan.macore.router.RouterRequestBuilder;
import com.dorbevan.modules.ModuleRegistry;

import io.reactivex.functions.Consumer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * UI主题发布
 *
 */

public class PhoneTopicProxy {

    /**
     * Any exception while building or routing the request is caught and printed, so a failure
     * publishes nothing and the caller is not told. A null or empty contactData counts as size 0.
     */
    public static void publishStickyTopic(String topic, String contactData, String valueReqId) {
        Logger.info("PhoneTopicProxy", "publishStickyTopic topic:" + topic + ",value length:" + (TextUtils.isEmpty(contactData) ? 0 : contactData.length()) + ",reqId:" + valueReqId);
        try {
            int valueSize = !TextUtils.isEmpty(contactData) ? contactData.length() : 0;
            RouterRequest request = RouterRequestBuilder.obtain(PhoneApplicationLogic.getApplication())
                .domain("com.dorbevan.lite:voice")
                .provider("voice")
                .data("type", "publish_sticky")
                .data("topic", topic)
                .data("value_reqid", valueReqId)
                .action("rpc");
            // Size is the string's character count: 5,000 characters stay inline under
            // contact_data, while 5,001 go into a parcel file. The chosen type is written under
            // the value key, so the receiver can tell where to read the contacts from.
            String type = "type_data";
            // Large payloads are passed through shared memory instead of the request data
            if (valueSize > 5_000) {
                type = "type_share_memory";
                request.sharedMemory(ParcelFileUtils.objectToParcelFile("contactSharedMemoryFD", contactData));
            } else {
                request.data("contact_data", contactData);
            }
            request.data("value", type);
            // The route result and any error both go to empty consumers, so nothing here acts on
            // the outcome.
            LocalRouter.getInstance(PhoneApplicationLogic.getApplication())
                .route(PhoneApplicationLogic.getApplication(), request)
                .subscribe(new Consumer<MaActionResult>() {
                    @Override
                    public void accept(@NonNull MaActionResult result) throws Exception {
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {

                    }
                });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Without a registered voice module this does nothing.
     */
    public static void stopVoicePlayback() {
        if (ModuleRegistry.hasVoiceModule()) {
            VoiceService.getInstance().stopAllSpeech();
        }
    }

    /**
     * A null topicValue is sent as an empty string, not "{}". Without a registered voice module
     * the command is dropped.
     */
    private static void publishTopic(@NonNull String key, @NonNull String field, @NonNull String value, JSONObject topicValue) {
        if (ModuleRegistry.hasVoiceModule()) {
            ModuleRegistry.getVoiceModule().addCommand(key, field, value, topicValue != null ? topicValue.toString() : "");
        }
    }

    public static void triggerCallInfoList() {
        Logger.info("PhoneTopicProxy", "triggerCallInfoList()");
        // Passes an empty JSON object, so the command's extra is the text "{}".
        PhoneTopicProxy.publishTopic("车萝卜电话", "打电话", "打电话", new JSONObject());
    }

    public static void triggerCallLogNoTTSPlay() {
        Logger.info("PhoneTopicProxy", "triggerCallLogNoTTSPlay()");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("是否播报", "true");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Same key, field and value as triggerCallInfoList; only the extra object carries the
        // added flag set to the string "true".
        PhoneTopicProxy.publishTopic("车萝卜电话", "打电话", "打电话", jsonObject);
    }
}
