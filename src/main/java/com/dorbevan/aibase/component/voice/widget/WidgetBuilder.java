/*
 * Collects widget attributes, extras and children as JSON and renders them in toString. Attributes
 * go straight into one JSONObject, while extras gather in a second object that is merged under
 * "extra" only when it is non-empty. Children are rendered only for the "list" and "media" types.
 */
package com.dorbevan.aibase.component.voice.widget;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WidgetBuilder {
    private JSONObject json = new JSONObject();
    private JSONObject extras = new JSONObject();
    /**
     * Children added to a widget of any other type stay in this list but never appear in the
     * output.
     */
    ArrayList<WidgetBuilder> children = new ArrayList<>();

    public WidgetBuilder(String type) {
        try {
            // The type is written under both "type" and "duiWidget", and toString reads "type"
            // back to decide whether to render children.
            json.put("type", type);
            json.put("duiWidget", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public WidgetBuilder putAttr(String key, String value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    public WidgetBuilder addChild(WidgetBuilder child) {
        this.children.add(child);
        return this;
    }

    public WidgetBuilder putExtra(String key, String value) {
        try {
            extras.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    public WidgetBuilder putExtra(String key, JSONObject value) {
        try {
            extras.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    @Override
    public String toString() {
        // toString writes into json itself, so repeated calls overwrite "extra", "count" and
        // "content" with the current state rather than adding copies.
        if (extras.length() > 0) {
            try {
                json.put("extra", extras);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Container widgets serialize their children into "content"
        String type = json.optString("type", "");
        if ("list".equals(type) || "media".equals(type)) {
            try {
                JSONArray children = new JSONArray();
                for (WidgetBuilder child : this.children) {
                    // Each child renders through its own toString and is parsed back, so it nests
                    // as an object rather than a string; a list inside a list recurses the same
                    // way.
                    JSONObject childJson = new JSONObject(child.toString());
                    children.put(childJson);
                }
                json.put("count", children.length());
                json.put("content", children);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return json.toString();
    }
}
