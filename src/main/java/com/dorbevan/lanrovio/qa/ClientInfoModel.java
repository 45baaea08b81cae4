/*
 * Keeps the last JSON object sent for each category key and forwards each new object to the
 * registered voice module. uploadProductInfo does the work: it copies any field missing from the
 * new object out of the cached one, then stores and forwards the merged object. The upload
 * wrappers only fix the key and log the object before and after. clearProductInfo drops a key from
 * both the cache and the voice module.
 */
package com.dorbevan.lanrovio.qa;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.util.PrivacyUtils;
import com.dorbevan.modules.ModuleRegistry;

import java.util.Hashtable;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 终端信息收集Model
 */
public class ClientInfoModel {
    /**
     * 单例实例
     */
    private static volatile ClientInfoModel instance;
    /**
     * 上一次的各种产品信息
     */
    private Hashtable<String,JSONObject> infoCache = new Hashtable<>();

    private ClientInfoModel(){
    }

    /**
     * Double-checked locking: the volatile field lets the unsynchronized first check see a fully
     * built instance, and the lock ensures only one instance is created.
     */
    public static ClientInfoModel getInstance(){
        if(instance == null){
            synchronized (ClientInfoModel.class){
                if(instance == null){
                    instance = new ClientInfoModel();
                }
            }
        }
        return instance;
    }

    /**
     * 上传产品信息
     * @param key 产品类型
     * @param jsonObject 产品信息
     */
    public void uploadProductInfo(String key, JSONObject jsonObject){
        // A null key or object is only logged; nothing is cached or sent.
        if(key != null && jsonObject != null){
            if(infoCache.containsKey(key)){
                JSONObject lastInfo = infoCache.get(key);
                // Fields already in the new object win; for example, cached {a:1, b:2} plus new
                // {a:5} becomes {a:5, b:2}, so a field persists until clearProductInfo removes the
                // key.
                Iterator<String> keys = lastInfo.keys();
                try{
                    while (keys.hasNext()){
                        String nextKey = keys.next();
                        if(!jsonObject.has(nextKey)){
                            // This changes the caller's object in place, which is why each
                            // wrapper's second log shows the merged fields.
                            jsonObject.put(nextKey, lastInfo.opt(nextKey));
                        }
                    }
                }catch (JSONException  jsonException){
                    // A JSONException ends the loop, so any later cached fields are not merged.
                    jsonException.printStackTrace();
                }
            }
            if(ModuleRegistry.hasVoiceModule()){
                // The cache keeps a reference to the caller's object, not a copy; with no voice
                // module registered nothing is cached, so the next merge uses the older entry.
                infoCache.put(key, jsonObject);
                ModuleRegistry.getVoiceModule().setData(key, jsonObject);
            }else{
                Logger.e("ClientInfoModel", "uploadProductInfo info fail,because of voice not register.");
            }
        }else{
            Logger.i("ClientInfoModel", "uploadProductInfo do not support for: key = "+key +", jsonObject = "+jsonObject);
        }
    }

    public void clearProductInfo(String key){
        Logger.i("ClientInfoModel", "clearProductInfo with: key = "+key);
        if(key != null){
            if(ModuleRegistry.hasVoiceModule()){
                // Without a voice module the cache entry stays, and later uploads still merge from
                // it.
                infoCache.remove(key);
                ModuleRegistry.getVoiceModule().removeCommand(key);
            }else{
                Logger.e("ClientInfoModel", "clearProductInfo info fail,because of voice not register.");
            }
        }else{
            Logger.i("ClientInfoModel", "clearProductInfo do not support for: key = "+key);
        }
    }

    /**
     * 设备信息
     */
    public void uploadDeviceInfo(JSONObject jsonObject){
        Logger.d("ClientInfoModel", "uploadDeviceInfo current info:"+ (jsonObject != null ? jsonObject.toString() :null));
        // Each wrapper uses a fixed key: device, user, status, location, env or skill.
        uploadProductInfo("device", jsonObject);
        Logger.d("ClientInfoModel", "uploadDeviceInfo last info:"+(jsonObject != null ? jsonObject.toString() :null));
    }

    /**
     * 用户信息
     */
    public void uploadUserInfo(JSONObject jsonObject){
        Logger.d("ClientInfoModel", "uploadUserInfo current info:"+ PrivacyUtils.maskPhoneJson(jsonObject));
        uploadProductInfo("user", jsonObject);
        Logger.d("ClientInfoModel", "uploadUserInfo last info:"+PrivacyUtils.maskPhoneJson(jsonObject));
    }

    /**
     * 用户状态信息
     */
    public void uploadStatusInfo(JSONObject jsonObject){
        Logger.d("ClientInfoModel", "uploadStatusInfo current info:"+PrivacyUtils.maskPhoneJson(jsonObject));
        uploadProductInfo("status", jsonObject);
        Logger.d("ClientInfoModel", "uploadStatusInfo last info:"+PrivacyUtils.maskPhoneJson(jsonObject));
    }

    /**
     * 地理信息
     */
    public void uploadLocationInfo(JSONObject jsonObject){
        Logger.d("ClientInfoModel", "uploadLocationInfo info:"+PrivacyUtils.maskPhoneJson(jsonObject));
        uploadProductInfo("location", jsonObject);
        Logger.d("ClientInfoModel", "uploadLocationInfo last info:"+PrivacyUtils.maskPhoneJson(jsonObject));
    }

    /**
     * 环境信息
     */
    public void uploadEnvInfo(JSONObject jsonObject){
        Logger.d("ClientInfoModel", "uploadEnvInfo info:"+PrivacyUtils.maskPhoneJson(jsonObject));
        uploadProductInfo("env", jsonObject);
        Logger.d("ClientInfoModel", "uploadEnvInfo last info:"+PrivacyUtils.maskPhoneJson(jsonObject));
    }

    /**
     * 技能仓库信息
     */
    public void uploadSkillInfo(JSONObject jsonObject) {
        Logger.d("ClientInfoModel","uploadSkillInfo current info:" + PrivacyUtils.maskPhoneJson(jsonObject));
        uploadProductInfo("skill", jsonObject);
        Logger.d("ClientInfoModel", "uploadSkillInfo last info:" + PrivacyUtils.maskPhoneJson(jsonObject));
    }

}
