// Stand-in for the speech SDK's JSON mapper, done with Gson.
package com.quavador.json;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class JsonHelper {
    private final Gson gson = new Gson();

    public String toJson(Object object) {
        return gson.toJson(object);
    }

    public <T> T fromJson(String json, Type type) {
        return gson.fromJson(json, type);
    }
}
