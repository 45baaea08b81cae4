// Stand-in for the speech SDK's context entry (key and value) uploaded by Agent.updateSkillContext/updateProductContext.
package com.quavador.dui.dds.agent;

import org.json.JSONException;
import org.json.JSONObject;

public class ContextIntent {
    private final String key;
    private final Object value;

    public ContextIntent(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            json.put("key", key);
            json.put("value", value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
