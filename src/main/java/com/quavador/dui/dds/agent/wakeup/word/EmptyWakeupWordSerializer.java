/*
 * Serializer that drops word content: toJson maps any word, including null, to a new empty
 * JSONObject, and toJsonArray returns null instead of an array.
 */
package com.quavador.dui.dds.agent.wakeup.word;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class EmptyWakeupWordSerializer implements WakeupWordSerializer {

    protected static EmptyWakeupWordSerializer create() {
        return new EmptyWakeupWordSerializer();
    }

    @Override public JSONObject toJson(WakeupWord wakeupWord) {
        return new JSONObject();
    }

    @Override public JSONArray toJsonArray(List<WakeupWord> wordList) {
        return null;
    }
}
