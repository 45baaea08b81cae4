// Stand-in for the speech SDK's widget base: a JSON object {"duiWidget": type, ..., "extra": {...}}.
package com.quavador.dui.dsk.duiwidget;

import org.json.JSONException;
import org.json.JSONObject;

public class DuiWidget {
    protected final JSONObject json = new JSONObject();
    private final JSONObject extra = new JSONObject();

    protected DuiWidget(String type) {
        put("duiWidget", type);
    }

    protected void put(String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void addExtra(String key, Object value) {
        try {
            extra.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        put("extra", extra);
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
