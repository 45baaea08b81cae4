/*
 * Keeps one cumulative JSON object of product attributes and sends it, or other objects, to the
 * DDS agent. updateKeyValue and uploadJson merge into that object and then upload the whole object
 * under the status key, so each upload carries every key set so far. uploadProductContext picks
 * the channel: a product context intent, or the object wrapped as {key: object} and sent as device
 * info. JSON errors and an uninitialized DDS are printed and swallowed.
 */
package com.dorbevan.lanrovio.voice.uploader;

import android.text.TextUtils;

import com.quavador.dui.dds.DDS;
import com.quavador.dui.dds.agent.ContextIntent;
import com.quavador.dui.dds.exceptions.DDSNotInitCompleteException;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.util.PrivacyUtils;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于上传车载设备的各种属性
 */
public class ProductUploader {

    //汽车设备基础信息。
    private JSONObject productInfo;

    /**
     * 更新指定上下文字段
     */
    public void updateKeyValue(String key, String value, boolean needUpload, boolean isProductContext) {
        Logger.debug("DuiProductUploader", String.format("updateKeyValue: key=%s,value=%s", key, value));
        try {
            // put replaces an earlier value for the same key; with needUpload false the change
            // waits for a later upload.
            productInfo.put(key, value);
            if (needUpload) {
                uploadStatus(productInfo, isProductContext);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void updateKeyValue(String key, String value, boolean isProductContext) {
        updateKeyValue(key, value, true, isProductContext);
    }

    public void uploadJson(String json, boolean isProductContext) {
        Logger.debug("DuiProductUploader", "uploadJson: all **** " + json);
        try {
            // Example: productInfo {a:1} merged with {"b":2,"a":3} becomes {a:3,b:2} and is
            // uploaded whole. Malformed input throws here, before any key is merged or uploaded.
            JSONObject jsonObject = new JSONObject(json);
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                productInfo.put(key, jsonObject.get(key));
                Logger.debug("DuiProductUploader", String.format("uploadJson,item: key=%s,value=%s", key, jsonObject.get(key)));
            }
            uploadStatus(productInfo, isProductContext);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新status字段
     */
    private void uploadStatus(JSONObject jsonObject, boolean isProductContext) {
        if (jsonObject == null) {
            return;
        }
        uploadProductContext("status", jsonObject, isProductContext);
    }

    /**
     * 更新device字段
     */
    public void uploadDevice(JSONObject jsonObject, boolean isProductContext) {
        if (jsonObject == null) {
            return;
        }
        uploadProductContext("device", jsonObject, isProductContext);
    }

    public void uploadSkill(JSONObject object, boolean isProductContext) {
        uploadProductContext("skill", object, isProductContext);
    }

    /**
     * 根据key值上传对应的ProductContext
     */
    public void uploadProductContext(String key, JSONObject jsonObject, boolean isProductContext) {
        //校验上传基础信息参数合法性
        if (jsonObject == null && TextUtils.isEmpty(key)) {
            return;
        }

        // Stays null when DDS is not initialized, and is logged as null.
        String reqId = null;
        try {
            if (isProductContext) {
                //上传产品上下文
                reqId = DDS.getInstance().getAgent().updateProductContext(new ContextIntent(key, jsonObject));
            } else {
                //上传基础信息
                JSONObject object = new JSONObject();
                try {
                    object.put(key, jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String info = object.toString();
                reqId = DDS.getInstance().getAgent().updateDeviceInfo(info);
            }
        } catch (DDSNotInitCompleteException e) {
            e.printStackTrace();
        }

        //输出上传信息
        Logger.info("DuiProductUploader", "uploadProductContext() called with: reqId = [" + reqId + "], key = [" + key + "], jsonObject = [" + PrivacyUtils.maskPhoneJson(jsonObject) + "], isNew = [" + isProductContext + "]");
    }

    /**
     * 构造函数
     */
    public ProductUploader() {
        this.productInfo = new JSONObject();
    }

    private static class InstanceHolder {
        /**
         * The holder defers creating the shared instance until getInstance is first called, and
         * class initialization creates it once. Objects made with the public constructor keep
         * their own productInfo.
         */
        private static final ProductUploader INSTANCE = new ProductUploader();
    }

    /**
     * 获取类的示例（单例模式）
     */
    public static ProductUploader getInstance() {
        return InstanceHolder.INSTANCE;
    }
}
