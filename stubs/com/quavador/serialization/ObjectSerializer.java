// Stand-in for the speech SDK's bean serializer, done with Gson.
package com.quavador.serialization;

import com.google.gson.Gson;

public class ObjectSerializer {
    private final Gson gson = new Gson();

    public String serialize(Object bean) {
        return gson.toJson(bean);
    }
}
