/*
 * Lazily created singleton wrapping Gson. fromJson decodes a whole string into one object using
 * the shared instance. The two array helpers parse the text into a tree, take a JsonArray either
 * at the root or under a named key, and decode each element into the given class.
 */
package com.dorbevan.media.provider.base.json;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: json解析公用工具类
 */

public class JsonUtils {

    private Gson gson;

    /**
     * The field is volatile so that the double-checked locking in getInstance publishes a fully
     * constructed instance.
     */
    private static volatile JsonUtils instance;


    private JsonUtils() {
        if (gson == null) {
            gson = new Gson();
        }
    }

    public static JsonUtils getInstance() {
        if (instance == null) {
            synchronized (JsonUtils.class) {
                if (instance == null) {
                    instance = new JsonUtils();
                }
            }
        }
        return instance;
    }


    public <T> T fromJson(String jsonInput, Class<T> cls) {
        if (gson != null) {
            return gson.fromJson(jsonInput, cls);
        }
        return null;
    }


    /**
     * 请求的json数据为json数组, 并且json数组被指定的key包裹
     *
     * @param json jsonString
     * @param key  json数组key
     * @param <T>  泛型
     * @return 返回对象集合
     */
    public <T> List<T> fromJsonArrayByKey(String json, String key, Class<T> cls) {
        Gson gson = new Gson();
        List<T> mList = new ArrayList<>();
        // For example, {"list":[{},{}]} with key "list" yields two objects. A root that is not an
        // object makes getAsJsonObject throw IllegalStateException. A missing key yields a null
        // array, and the loop then throws NullPointerException.
        JsonArray array = new JsonParser().parse(json).getAsJsonObject().getAsJsonArray(key);
        for (JsonElement elem : array) {
            mList.add(gson.fromJson(elem, cls));
        }
        return mList;
    }


    /**
     * 请求的json数据为json数组
     *
     * @param json jsonString
     * @param <T>  泛型
     * @return 返回对象集合
     */
    public <T> List<T> fromJsonArray(String json, Class<T> cls) {
        Gson gson = new Gson();
        List<T> mList = new ArrayList<>();
        // The root must itself be an array. An object root makes getAsJsonArray throw
        // IllegalStateException, and "[]" returns an empty list.
        JsonArray array = new JsonParser().parse(json).getAsJsonArray();
        for (JsonElement elem : array) {
            mList.add(gson.fromJson(elem, cls));
        }
        return mList;
    }

}
