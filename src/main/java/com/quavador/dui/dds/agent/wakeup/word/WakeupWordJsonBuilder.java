/*
 * Builds JSONObjects for wakeup words that contain a chosen set of fields. Callers start from
 * create(tag), turn fields on with the chained with* methods, then call toJson or toJsonArray.
 * Every enabled field is required, and an empty one throws IllegalArgumentException with the tag
 * in its message. dcheck and major are added only when their config switch is on and the value is
 * present. The switches are read once per builder, when it is constructed.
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
 * A builder for creating {@link JSONObject} representations of {@link WakeupWord}
 *
 * @see WakeupWord
 *
 */
class WakeupWordJsonBuilder implements WakeupWordSerializer {

    /**
     * All include flags start false, so a builder with no with* call emits at most the
     * switch-gated dcheck and major keys, or else an empty object.
     */
    private boolean includeName = false;
    private boolean includePinyin = false;
    private boolean includeThreshold = false;
    private boolean includeGreeting = false;
    private boolean includeAction = false;
    private boolean highVolumeCheck = false;
    private boolean dCheck = false;
    private boolean majorCheck = false;

    private String tag;

    private WakeupWordJsonBuilder(String tag) {
        this.tag = tag;
        highVolumeCheck = DDSConfigHolder.getInstance().isEnabled("HIGH_VOLUME_CHECK");
        dCheck = DDSConfigHolder.getInstance().isEnabled("D_CHECK");
        majorCheck = DDSConfigHolder.getInstance().isEnabled("MAJOR");
    }

    protected static WakeupWordJsonBuilder create(String tag) {
        return new WakeupWordJsonBuilder(tag);
    }

    /**
     * Each with* method only sets its flag and returns this. Nothing turns a field back off, so a
     * new builder is needed for a different field set.
     */
    protected WakeupWordJsonBuilder withName() {
        this.includeName = true;
        return this;
    }

    protected WakeupWordJsonBuilder withPinyin() {
        this.includePinyin = true;
        return this;
    }

    protected WakeupWordJsonBuilder withThreshold() {
        this.includeThreshold = true;
        return this;
    }

    protected WakeupWordJsonBuilder withGreeting() {
        this.includeGreeting = true;
        return this;
    }

    protected WakeupWordJsonBuilder withAction() {
        this.includeAction = true;
        return this;
    }

    @Override
    public JSONObject toJson(WakeupWord wakeupWord) {
        try {
            JSONObject object = new JSONObject();

            if (includeName) {
                // IllegalArgumentException is not caught here, so it escapes toJson and
                // toJsonArray to the caller; only JSONException is swallowed and turned into null.
                if (TextUtils.isEmpty(wakeupWord.name)) {
                    throw new IllegalArgumentException(tag + " words is null");
                }
                object.put("name", wakeupWord.name);
            }

            if (includePinyin) {
                if (TextUtils.isEmpty(wakeupWord.pinyin)) {
                    throw new IllegalArgumentException(tag + " pinyin is null");
                }
                object.put("pinyin", wakeupWord.pinyin);
            }

            if (includeThreshold) {
                if (TextUtils.isEmpty(wakeupWord.threshold)) {
                    throw new IllegalArgumentException(tag + " threshold is null");
                }
                object.put("threshold", wakeupWord.threshold);

                // With HIGH_VOLUME_CHECK on, threshold2 is always written. A missing threshold2 is
                // filled from threshold and stored into the passed word. Example: threshold "0.2"
                // with an empty threshold2 writes "0.2" under both keys and leaves the word's
                // threshold2 as "0.2".
                if (highVolumeCheck) {
                    if (TextUtils.isEmpty(wakeupWord.threshold2)) {
                        wakeupWord.threshold2 = wakeupWord.threshold;
                    }
                    object.put("threshold2", wakeupWord.threshold2);
                }
            }

            if (includeAction) {
                if (TextUtils.isEmpty(wakeupWord.action)) {
                    throw new IllegalArgumentException(tag + " actions is null");
                }
                object.put("action", wakeupWord.action);
            }

            // greeting is written even for an empty list, as an empty array. greetingList must not
            // be null when this field is enabled.
            if (includeGreeting) {
                JSONArray array = new JSONArray();
                for (String str : wakeupWord.greetingList) {
                    array.put(str);
                }
                object.put("greeting", array);
            }

            if (dCheck && !TextUtils.isEmpty(wakeupWord.dcheck)) {
                object.put("dcheck", wakeupWord.dcheck);
            }
            if (majorCheck && !TextUtils.isEmpty(wakeupWord.major)) {
                object.put("major", wakeupWord.major);
            }

            return object;
        } catch (JSONException e) {
            AILog.e("CreateEngine", tag + " failed due to JSONException");
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public JSONArray toJsonArray(List<WakeupWord> wakeupWords) {
        JSONArray outArray = new JSONArray();
        if (wakeupWords != null) {
            for (WakeupWord wakeupWord : wakeupWords) {
                JSONObject object = toJson(wakeupWord);
                if (object != null) {
                    outArray.put(object);
                }
            }
        }
        
        return outArray;
    }
}
