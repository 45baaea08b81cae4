package com.dorbevan.aitelcomm.ipmsg.util;

import com.alibaba.fastjson.JSON;

public class JsonUtil {

    public static String toJson(Object obj) {
        return JSON.toJSONString(obj);
    }

    /**
     * Json数据转成对应的对象,解析失败时返回 null
     *
     * @param jsonObj      json 字符串
     * @param objBeanClass 目标类型
     * @param <T>          目标类型
     * @return 解析出的对象
     */
    public static <T extends Object> T fromJson(String jsonObj, Class<T> objBeanClass) {
        // Every parse exception ends here, so callers must null-check the result instead of
        // catching.
        try {
            return JSON.parseObject(jsonObj, objBeanClass);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
