/*
 * String-tagged list sources grouped by provider; toMusicSource maps each tag back to its
 * constant.
 */
package com.dorbevan.media.provider.base.bean.enums;

import android.text.TextUtils;

public enum MediaListSource {

    //UNKOWN
    UNKNOWN(""),

    //QqMusic
    QAIDL_FOLDER_LIKE("aidl_folder_like"),
    QAIDL_FOLDER_SELF("aidl_folder_self"),
    QAIDL_FOLDER_RANK("aidl_folder_rank"),
    QAIDL_FOLDER_RECOMMEND("aidl_folder_recommend"),
    QAIDL_FOLDER_ONLINE("aidl_folder_online"),
    QAIDL_FOLDER_SEARCH("aidl_folder_search"),

    //XMLY
    XMLY_FOLDER_ALBUM("xmly_folder_album"),
    XMLY_FOLDER_RADIO("xmly_folder_radio"),
    XMLY_INTEL_TRACK("xmly_intel_track"),
    XMLY_ONEKEY_LISTEN("xmly_onekey_listen"),
    XMLY_FOLDER_LIVE("xmly_folder_live"),
    XMLY_SCHEDULE("xmly_schedule"),

    //DMH
    DMH_FOLDER_RADIO("dmh_folder_radio"),
    DMH_FOLDER_LIST("dmh_folder_list");

    private String val;


    MediaListSource(String val) {
        this.val = val;
    }


    public String getValue() {
        return this.val;
    }


    /**
     * The match is exact and case-sensitive. "xmly_folder_album" gives XMLY_FOLDER_ALBUM, "" gives
     * UNKNOWN, and null or any unmatched text gives null.
     */
    public static MediaListSource toMusicSource(String desc) {
        for (MediaListSource item : MediaListSource.values()) {
            if (TextUtils.equals(desc, item.getValue())) {
                return item;
            }
        }
        return null;
    }

    /**
     * Since the tag is returned, valueOf(toString()) throws IllegalArgumentException; use
     * toMusicSource to reverse it.
     */
    @Override
    public String toString() {
        return val;
    }
}
