/*
 * Turns a list of wakeup intents into a JSONArray of {key, value} entries. Each key is a
 * WakeupType name and each value holds the intent's own toJson output. UPDATE_COMMAND and
 * UPDATE_SHORTCUT each expand into two entries: a remove of the same word, then an add. The input
 * intent's type is changed in place to the add type.
 */
package com.quavador.dui.dds.agent.wakeup.word;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意图转换器
 */
class WakeupIntentJsonConverter {

    /**
     * The list must not be null. A JSONException stops the loop, and the entries built before it
     * are still returned.
     */
    protected static JSONArray toJson(List<WakeupWordIntent> wakeupWordIntents) {
        JSONArray array = new JSONArray();
        try {
            for (WakeupWordIntent intent : wakeupWordIntents) {
                // Example: one UPDATE_COMMAND intent for word w gives [{key: REMOVE_COMMAND,
                // value: [remove json for w]}, {key: ADD_COMMAND, value: [intent json]}], and the
                // caller's intent reads ADD_COMMAND afterwards.
                if (intent.wakeupType == WakeupType.UPDATE_COMMAND) {
                    JSONObject jsonObject0 = new JSONObject();
                    WakeupWordIntent intent0 = new WakeupWordIntent(WakeupType.REMOVE_COMMAND)
                            .setWord(intent.name);

                    String action0 = intent0.wakeupType.name();
                    JSONObject object0 = intent0.toJson();
                    jsonObject0.put("key", action0);
                    JSONArray array0 = new JSONArray();
                    array0.put(object0);
                    jsonObject0.put("value", array0);
                    array.put(jsonObject0);
                    // Changing the type lets the shared code below emit the add entry. It also
                    // means that converting the same list again will not emit the remove entry a
                    // second time.
                    intent.wakeupType = WakeupType.ADD_COMMAND;
                }
                if (intent.wakeupType == WakeupType.UPDATE_SHORTCUT) {
                    JSONObject jsonObject0 = new JSONObject();
                    WakeupWordIntent intent0 = new WakeupWordIntent(WakeupType.REMOVE_SHORTCUT)
                            .setWord(intent.name);

                    String action0 = intent0.wakeupType.name();
                    JSONObject object0 = intent0.toJson();
                    jsonObject0.put("key", action0);
                    JSONArray array0 = new JSONArray();
                    array0.put(object0);
                    jsonObject0.put("value", array0);
                    array.put(jsonObject0);
                    intent.wakeupType = WakeupType.ADD_SHORTCUT;
                }

                JSONObject jsonObject = new JSONObject();
                jsonObject.put("key", intent.wakeupType.name());

                JSONObject object = intent.toJson();
                // UPDATE_MINOR is the only type whose value is a bare object; every other type
                // wraps its object in a one-element array.
                if (intent.wakeupType == WakeupType.UPDATE_MINOR) {
                    jsonObject.put("value", object);
                } else {
                    JSONArray jsonArray = new JSONArray();
                    jsonArray.put(object);
                    jsonObject.put("value", jsonArray);
                }
                array.put(jsonObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return array;
    }
}
