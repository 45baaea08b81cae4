/*
 * Holds an alias word entry made of three strings: name, pinyin and threshold. It moves between
 * components in two forms. One is a Parcel, written and read in a fixed field order. The other is
 * a flat JSON object keyed by the field names. Equality and hashing cover all three fields, so two
 * entries decoded from the same data compare equal. BaseDeviceInfo embeds one entry in both of its
 * own formats.
 */
package com.dorbevan.aibase.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 别名词条的bean
 */

public class AliasWord implements Parcelable {

    private String name;
    private String pinyin;
    /**
     * The threshold stays a string in every format; nothing here converts it to a number.
     */
    private String threshold;

    public AliasWord(String name, String pinyin, String threshold) {
        this.name = name;
        this.pinyin = pinyin;
        this.threshold = threshold;
    }

    public String getName() {
        return name;
    }

    public String getPinyin() {
        return pinyin;
    }

    public String getThreshold() {
        return threshold;
    }

    @Override
    public String toString() {
        return "AliasWord {" +
                "name='" + name + '\'' +
                ", pinyin='" + pinyin + '\'' +
                ", threshold='" + threshold + '\'' +
                '}';
    }

    /***************************************/
    //
    // -- parcelable
    //
    /***************************************/

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // This write order is the Parcel layout; the Parcel constructor below must read name,
        // pinyin and threshold in this same sequence.
        dest.writeString(this.name);
        dest.writeString(this.pinyin);
        dest.writeString(this.threshold);

    }

    protected AliasWord(Parcel in) {

        this.name = in.readString();
        this.pinyin = in.readString();
        this.threshold = in.readString();
    }

    public static final Creator<AliasWord> CREATOR = new Creator<AliasWord>() {
        @Override
        public AliasWord createFromParcel(Parcel source) {
            return new AliasWord(source);
        }

        @Override
        public AliasWord[] newArray(int size) {
            return new AliasWord[size];
        }
    };


    /***************************************/
    //
    // -- json
    //
    /***************************************/

    public String toJson() {

        JSONObject jsonObject = new JSONObject();
        // Any JSONException is only printed, and the text built so far is still returned. A null
        // field is not kept as a key, so fromJson reads it back as an empty string.
        try {
            jsonObject.put("name", name);
            jsonObject.put("pinyin", pinyin);
            jsonObject.put("threshold", threshold);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * This private no-argument constructor lets fromJson create an empty entry and fill the fields
     * directly.
     */
    private AliasWord() {
    }

    public static AliasWord fromJson(String json) {

        // Null or empty input returns null without parsing.
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        AliasWord aliasWord = null;
        try {
            JSONObject jsonObject = new JSONObject(json);

            // Invalid JSON makes the JSONObject constructor throw before this line, so the method
            // returns null. Absent keys become empty strings through optString; for example
            // {"name":"a"} gives pinyin "" and threshold "".
            aliasWord = new AliasWord();
            aliasWord.name = jsonObject.optString("name");
            aliasWord.pinyin = jsonObject.optString("pinyin");
            aliasWord.threshold = jsonObject.optString("threshold");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return aliasWord;
    }

    @Override
    public boolean equals(Object o) {

        if (this == o) {
            return true;
        } else {
            if (null != o) {
                if (getClass() != o.getClass()) {
                    return false;
                }
            } else {
                return false;
            }
        }

        AliasWord aliasWord = (AliasWord) o;
        return Objects.equals(name, aliasWord.name) &&
                Objects.equals(pinyin, aliasWord.pinyin) &&
                Objects.equals(threshold, aliasWord.threshold);
    }

    @Override
    public int hashCode() {
        // This hashes the same three fields that equals compares, so equal entries give equal
        // hashes.
        return Objects.hash(name, pinyin, threshold);
    }
}
