/*
 * String-tagged actions for media requests, grouped by source, with a lookup that maps a tag
 * string back to its constant.
 */
package com.dorbevan.media.provider.base.bean.enums;

import android.text.TextUtils;

public enum  MediaAction {

    UNKNOWN(""),

    //general
    SEARCH("search"),
    GET("get"),

    //dmh
    GET_DMH_LIST("get_dmh_list"),
    GET_DMH_LIST_FINAL("get_dmh_list_final"),
    GET_DMH_RADIO("get_dmh_radio"),
    /**
     * The tag here is get_dmh_radio_list_final, which does not follow the constant name, so
     * lookups must use this exact string.
     */
    GET_DMH_RADIO_FINAL("get_dmh_radio_list_final"),

    //qq music
    GET_AIDL_RANK("get_aidl_rank"),
    GET_AIDL_LIST("get_aidl_list"),
    GET_AIDL_FAVOR("get_aidl_favor"),
    GET_AIDL_LIKE("get_aidl_like"),
    GET_AIDL_PERSON("get_aidl_person"),
    GET_QPLAY_RANK("get_qplay_rank"),
    GET_QPLAY_RADIO("get_qplay_radio"),
    GET_QPLAY_LIST("get_qplay_list"),
    GET_QPLAY_LIKE("get_qplay_like"),

    //xmly
    GET_XMLY_GET_ALBUM_BY_CATE_ID("get_xmly_album_by_cate_id"),
    GET_XMLY_RANK("get_xmly_rank"),
    GET_XMLY_RADIO("get_xmly_radio"),
    GET_XMLY_LIVE("get_xmly_live"),


    CONNECT("connect");


    private String val;


    MediaAction(String val) {
        this.val = val;
    }


    public String getValue() {
        return this.val;
    }


    /**
     * The lookup scans the constants in order using TextUtils.equals. An empty string returns
     * UNKNOWN, while a null or unmatched string returns null rather than UNKNOWN.
     */
    public static MediaAction toMusicSource(String desc) {
        for (MediaAction item : MediaAction.values()) {
            if (TextUtils.equals(desc, item.getValue())) {
                return item;
            }
        }
        return null;
    }

    /**
     * Because toString returns the tag, logging prints "search" rather than SEARCH.
     * BaseMediaMessage.toString shows its values the same way.
     */
    @Override
    public String toString() {
        return val;
    }
}
