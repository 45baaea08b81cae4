/*
 * Serializes one WakeupWord into a JSONObject and copies only the fields that are non-empty. The
 * threshold2, dcheck and major keys depend on feature switches that are read from DDSConfigHolder
 * once, when the converter is constructed. createInstance builds a new converter for a tag and
 * stores it in a static field, replacing any earlier one. The tag appears only in the error log.
 */
package com.quavador.dui.dds.agent.wakeup.word;

import android.text.TextUtils;

import com.quavador.ailog.AILog;
import com.quavador.dui.dds.DDSConfigHolder;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 简单的实现了 Word 转换成 json 的转换类
 *
 */
class SimpleWordJsonConverter implements WakeupWordSerializer {
    private static SimpleWordJsonConverter instance;
    private boolean highVolumeCheck = false;
    private boolean dCheck = false;
    private boolean majorCheck = false;
    private String tag;

    private SimpleWordJsonConverter(String tag) {
        this.tag = tag;
        // The switches are read only here, so this instance does not see later config changes;
        // calling createInstance again rereads them.
        highVolumeCheck = DDSConfigHolder.getInstance().isEnabled("HIGH_VOLUME_CHECK");
        dCheck = DDSConfigHolder.getInstance().isEnabled("D_CHECK");
        majorCheck = DDSConfigHolder.getInstance().isEnabled("MAJOR");
    }

    protected static SimpleWordJsonConverter createInstance(String tag) {
        instance = new SimpleWordJsonConverter(tag);
        return instance;
    }

    @Override
    public JSONObject toJson(WakeupWord wakeupWord) {
        try {
            JSONObject outObject = new JSONObject();
            // A null word gives an empty object rather than null; null is returned only when a
            // JSONException is caught.
            if (wakeupWord != null) {
                if (!TextUtils.isEmpty(wakeupWord.name)) {
                    outObject.put("name", wakeupWord.name);
                }
                if (!TextUtils.isEmpty(wakeupWord.pinyin)) {
                    outObject.put("pinyin", wakeupWord.pinyin);
                }
                if (!TextUtils.isEmpty(wakeupWord.threshold)) {
                    outObject.put("threshold", wakeupWord.threshold);
                }

                // When HIGH_VOLUME_CHECK is off, threshold2 is left out even if it is set. An
                // empty threshold2 is also left out here, not filled from threshold as
                // WakeupWordJsonBuilder does.
                if (highVolumeCheck) {
                    if (!TextUtils.isEmpty(wakeupWord.threshold2)) {
                        outObject.put("threshold2", wakeupWord.threshold2);
                    }
                }

                // The greeting key appears only when the list has at least one entry. greetingList
                // is dereferenced directly, so it must not be null.
                if (wakeupWord.greetingList.size() > 0) {
                    JSONArray array = new JSONArray();
                    for (String str : wakeupWord.greetingList) {
                        array.put(str);
                    }
                    outObject.put("greeting", array);
                }

                // dcheck is written only when D_CHECK is enabled and the value is non-empty;
                // major, below, follows the same rule with MAJOR.
                if (dCheck && !TextUtils.isEmpty(wakeupWord.dcheck)) {
                    outObject.put("dcheck", wakeupWord.dcheck);
                }

                if (majorCheck && !TextUtils.isEmpty(wakeupWord.major)) {
                    outObject.put("major", wakeupWord.major);
                }
            }

            return outObject;
        } catch (JSONException e) {
            AILog.e("CreateEngine", tag + " failed due to JSONException");
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public JSONArray toJsonArray(List<WakeupWord> wakeupWords) {
        return null;
    }
}
