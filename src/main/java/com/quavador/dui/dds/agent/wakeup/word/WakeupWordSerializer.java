/*
 * Turns wakeup words into JSON: one word as an object, or a list as an array.
 */
package com.quavador.dui.dds.agent.wakeup.word;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public interface WakeupWordSerializer {
    JSONObject toJson(WakeupWord word);
    JSONArray toJsonArray(List<WakeupWord> wakeupWordList);
}
