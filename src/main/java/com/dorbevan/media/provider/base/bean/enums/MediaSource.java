/*
 * Media origins, each with a lowercase tag. toMusicSource maps a tag back to its constant, so
 * "qplay" yields QPLAY, while null or unmatched text yields null.
 */
package com.dorbevan.media.provider.base.bean.enums;

import android.text.TextUtils;

public enum MediaSource {

    UNKNOWN(""),

    XMLY("xmly"),
    AIDL("aidl"),
    QPLAY("qplay"),
    DMH("dmh"),
    LETING("leting"),

    //widget
    MEDIA_WIDGET("media_widget"),
    LOCAL("local");


    private String val;


    MediaSource(String val) {
        this.val = val;
    }


    public String getValue() {
        return this.val;
    }


    public static MediaSource toMusicSource(String desc) {
        for (MediaSource item : MediaSource.values()) {
            if (TextUtils.equals(desc, item.getValue())) {
                return item;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return val;
    }
}
