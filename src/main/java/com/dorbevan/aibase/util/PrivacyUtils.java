/*
 * Masks phone-like digit runs in text, in contact map entries and in JSON text. It also replaces
 * contact names with a fixed placeholder and tests action strings for call-related keywords.
 * maskPhoneEntries and maskPhoneJson both rely on maskPhoneNumbers.
 */
package com.dorbevan.aibase.util;

import android.text.TextUtils;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 隐私数据保护工具
 * 对敏感数据（如手机号、联系人等）进行脱敏处理
 */
public class PrivacyUtils {
    
    /**
     * 脱敏手机号：138****5678
     * @param phone 原始手机号
     * @return 脱敏后的手机号
     */
    public static String maskPhoneNumbers(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return phone;
        }
        // Matches 11 digits that start with 1 followed by 3, 4, 5, 7, 8 or 9. Digits four to seven
        // are masked, so "13812345678" becomes "138****5678". Only the first 11 digits of a longer
        // run match.
        Matcher matcher = Pattern.compile("1[345789]\\d{9}").matcher(phone);
        while (matcher.find()) {
            String number = matcher.group();
            String masked = number.substring(0,3) + "****" + number.substring(7);
            // The matcher scans the original input, so a repeat find of an already replaced number
            // changes nothing further.
            phone = phone.replaceAll(number, masked);
        }
        return phone;
    }
    
    /**
     * 脱敏联系人信息 Map
     * @param contactMap 联系人信息 Map
     * @return 脱敏后的联系人信息 Map
     */
    public static Map<String, String> maskPhoneEntries(Map<String, String> contactMap) {
        if (contactMap == null || contactMap.isEmpty()) {
            return contactMap;
        }
        
        // Only the keys "Phone Number" and "手机号" are masked. They are changed in place through
        // setValue, so the caller's own map is modified and returned.
        for (Map.Entry<String, String> entry : contactMap.entrySet()) {
            // 对联系人电话进行脱敏
            if (TextUtils.equals("Phone Number", entry.getKey()) || 
                TextUtils.equals("手机号", entry.getKey())) {
                entry.setValue(maskPhoneNumbers(entry.getValue()));
            }
        }
        return contactMap;
    }
    
    /**
     * 脱敏联系人姓名
     * @param name 原始姓名
     * @return "加密联系人"
     */
    public static String maskContactName(String name) {
        if (TextUtils.isEmpty(name)) {
            return name;
        }
        // Every non-empty name maps to the same placeholder.
        return "加密联系人";
    }
    
    /**
     * 检查指令是否与通话相关
     * 
     * @param action 指令类型
     * @return 是否为通话相关指令
     */
    public static boolean isCallRelated(String action) {
        if (TextUtils.isEmpty(action)) {
            return false;
        }
        // A plain case-sensitive substring test, so "Phone" does not match.
        return action.contains("打电话") || 
               action.contains("phone") || 
               action.contains("callInfo");
    }
    
    /**
     * 脱敏 JSON 字符串中的手机号
     * @param json JSON 对象
     * @return 脱敏后的 JSON 字符串
     */
    public static String maskPhoneJson(JSONObject json) {
        if (json == null) {
            // Null input gives an empty string rather than null.
            return "";
        }
        return maskPhoneNumbers(json.toString());
    }
}
