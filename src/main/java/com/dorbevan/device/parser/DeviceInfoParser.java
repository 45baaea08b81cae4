/*
 * Turns JSON device-list text into device beans. parseList walks an array and hands each element's
 * text to parseDevice. parseDevice picks a BaseDeviceInfo subclass from the equipModel value,
 * fills the subclass fields, then fills the shared fields. An element with no model or an
 * unhandled model comes back as null and is dropped from the list. parseStringList separately
 * reads the string entries of a "List" array inside a JSON object.
 */
package com.dorbevan.device.parser;

import android.text.TextUtils;

import com.dorbevan.aibase.bean.AliasWord;
import com.dorbevan.aibase.bean.BaseDeviceInfo;
import com.dorbevan.aibase.bean.BlueDeviceInfo;
import com.dorbevan.aibase.bean.EquipModel;
import com.dorbevan.aibase.bean.MeebotOneDeviceInfo;
import com.dorbevan.aibase.bean.NormalDeviceInfo;
import com.dorbevan.aibase.common.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * @ClassName: DeviceInfoParser
 * @Package: com.dorbevan.device.parser
 */

public class DeviceInfoParser {

    /**
     * Returns an empty list, never null, for empty text or text that isn't a JSON array; if an
     * exception is thrown partway through, the devices already added are kept.
     */
    public static ArrayList<BaseDeviceInfo> parseList(String body) {
        ArrayList<BaseDeviceInfo> list = new ArrayList<>();
        if (!TextUtils.isEmpty(body)) {
            try {
                JSONArray array = new JSONArray(body);
                int size = array.length();
                for (int i = 0; i<size; i++) {
                    // optString gives an object element's JSON text, so each element is parsed
                    // again as its own object; a null result from parseDevice (unknown or
                    // unhandled model) is skipped.
                    BaseDeviceInfo data = parseDevice(array.optString(i));
                    if (data != null) {
                        list.add(data);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return list;
    }



    /**
     * Returns null for null input, for a model that EquipModel.toEquipModel maps to null, or for a
     * model the switch doesn't handle; if an exception occurs after the bean is created, the
     * partly filled bean is still returned.
     */
    public static BaseDeviceInfo parseDevice(String jSon) {
        BaseDeviceInfo mBaseDeviceInfo = null;
        if (jSon != null) {
            JSONObject deviceObj = null;
            try {
                deviceObj = new JSONObject(jSon);
                EquipModel equipModel = EquipModel.toEquipModel(deviceObj.optString("equipModel"));
                if (equipModel == null){
                    return mBaseDeviceInfo;
                }
                // The blue HUD variants and OBD both build a BlueDeviceInfo, but only the HUD
                // cases read detailsTemplate and classicName.
                switch (equipModel) {
                    case BLUE_HUD:
                    case COMMON_BLUE_HUD:
                    case BLUE_HUD_TWO:
                        BlueDeviceInfo blueDeviceInfo = new BlueDeviceInfo();
                        mBaseDeviceInfo = blueDeviceInfo;
                        blueDeviceInfo.setDetailsTemplate(deviceObj.optString("detailsTemplate", ""));
                        blueDeviceInfo.setBleName(deviceObj.optString("bleName", ""));
                        blueDeviceInfo.setClassicName(deviceObj.optString("classicName", ""));
                        String macAddr = deviceObj.optString("macAddress", "");
                        blueDeviceInfo.setMacAddr(macAddr);
                        break;
                    case MEEBOT_ONE:
                        mBaseDeviceInfo = new MeebotOneDeviceInfo(deviceObj.optString("bleName","")
                                , deviceObj.optString("macAddress",""));
                        MeebotOneDeviceInfo mMeebotOneDeviceInfo = (MeebotOneDeviceInfo) mBaseDeviceInfo;
                        mMeebotOneDeviceInfo.setClassicName(deviceObj.optString("classicName", ""));
                        mMeebotOneDeviceInfo.setFmFrequency(deviceObj.optString("fm", ""));
                        mMeebotOneDeviceInfo.setMode(deviceObj.optString("model", ""));
                        break;
                    case DEVICE_NEWMAN:
                        mBaseDeviceInfo = new NormalDeviceInfo();
                        ((NormalDeviceInfo)mBaseDeviceInfo).setSerialNumber(deviceObj.optString("sn"));
                        break;
                    case DEVICE_OBD:
                        mBaseDeviceInfo = new BlueDeviceInfo();
                        BlueDeviceInfo deviceInfo = (BlueDeviceInfo)mBaseDeviceInfo;
                        deviceInfo.setBleName(deviceObj.optString("bleName", ""));
                        String macAddrL = deviceObj.optString("macAddress", "");
                        deviceInfo.setMacAddr(macAddrL);
                        break;
                    default:
                        break;
                }
                // Reached when the switch's default branch left no bean.
                if (mBaseDeviceInfo == null) {
                    Logger.w("DeviceInfoParser", "invalid device equip Model " + equipModel + " !!!!");
                    return mBaseDeviceInfo;
                }
                // Gives -1 when detailsTemplate is absent or not numeric. Example: COMMON_BLUE_HUD
                // with detailsTemplate 3 is stored as BLUE_HUD_BT2; with 1 or absent (-1) it keeps
                // COMMON_BLUE_HUD, and every other model is stored unchanged.
                int template = deviceObj.optInt("detailsTemplate",-1);
                // Common HUDs with details template 2 or 3 are treated as BT2 devices
                if (equipModel == EquipModel.COMMON_BLUE_HUD && (2 == template || 3 == template)) {
                    mBaseDeviceInfo.setEquipModel(EquipModel.BLUE_HUD_BT2);
                }else {
                    mBaseDeviceInfo.setEquipModel(equipModel);
                }
                // Shared fields are set for every handled model; optInt and optString without
                // defaults give 0 and an empty string when a key is absent.
                mBaseDeviceInfo.setDeviceType(deviceObj.optInt("deviceType"));
                mBaseDeviceInfo.setDeviceName(deviceObj.optString("deviceName"));
                mBaseDeviceInfo.setConnMethod(deviceObj.optString("connMethod"));
                mBaseDeviceInfo.setRecordScheme(deviceObj.optString("recordScheme"));
                mBaseDeviceInfo.setCategory(deviceObj.optString("category"));
                mBaseDeviceInfo.setAbbreviation(deviceObj.optString("abbreviation"));

                // The alias is set only when aliasWords is a JSON object; otherwise the bean's
                // alias is left untouched.
                JSONObject aliasWords = deviceObj.optJSONObject("aliasWords");
                if (aliasWords != null){
                    mBaseDeviceInfo.setAliasWord(new AliasWord(aliasWords.optString("name"),aliasWords.optString("pinyin"),aliasWords.optString("threshold")));
                }

                mBaseDeviceInfo.setBgUrl(deviceObj.optString("bgUrl"));
                mBaseDeviceInfo.setHelpUrl(deviceObj.optString("helpUrl"));
                mBaseDeviceInfo.setSmallIconUrl(deviceObj.optString("devImgSmall"));
                mBaseDeviceInfo.setBigIconUrl(deviceObj.optString("devImgLarge"));
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return mBaseDeviceInfo;
    }


    /**
     * Keeps only the non-empty entries of the "List" array; returns an empty list when the array
     * is absent or empty, and null when the text fails to parse as a JSON object.
     */
    public static List<String> parseStringList(String body) {
        List<String> list = new ArrayList<>();
        try {
            JSONObject object = new JSONObject(body);
            JSONArray array = object.optJSONArray("List");
            if (array != null && array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    Object obj = array.opt(i);
                    if (!TextUtils.isEmpty((String) obj)) {
                        list.add((String) obj);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            list = null;
        }
        return list;
    }

}
