/*
 * Carries one record keyed by logId and requestId, with status, count, duration and several text
 * fields, as a Parcelable. String getters turn null or empty values into "", while equals,
 * hashCode and isEmpty look only at logId and requestId. The parcel constructor reads fields in
 * the same order writeToParcel writes them.
 */
package com.dorbevan.aitelcomm.music.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.Objects;

public class DMHLogBean implements Parcelable {

    private String logId;
    private int status;
    private int count;
    private int duration;
    private String query;
    private String requestId;
    private String source;
    private String content;
    private String extra;

    /**
     * Null and empty both come back as "", and every String getter here does the same, so none of
     * them returns null.
     */
    public String getLogId() {
        return TextUtils.isEmpty(logId) ? "" : logId;
    }

    public void setLogId(String logId) {
        this.logId = logId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getQuery() {
        return TextUtils.isEmpty(query) ? "" : query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public String getRequestId() {
        return TextUtils.isEmpty(requestId) ? "" : requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public String getSource() {
        return TextUtils.isEmpty(source) ? "" : source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getContent() {
        return TextUtils.isEmpty(content) ? "" : content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getExtra() {
        return TextUtils.isEmpty(extra) ? "" : extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    /**
     * True only when both logId and requestId are null or empty. Status, counts and text fields
     * are not considered, so a bean with only query set still counts as empty.
     */
    public boolean isEmpty() {
        return TextUtils.isEmpty(logId) && TextUtils.isEmpty(requestId);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        DMHLogBean that = (DMHLogBean) o;
        // Compares the raw fields, not the getter values. A bean with logId null and one with
        // logId "" are unequal, even though getLogId returns "" for both.
        return Objects.equals(logId, that.logId) && Objects.equals(requestId, that.requestId);
    }

    @Override
    public int hashCode() {

        // Hashes the same two fields that equals compares, so equal beans hash alike.
        return Objects.hash(logId, requestId);
    }

    public DMHLogBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here is the wire format. The Parcel constructor below must read the same
        // sequence.
        dest.writeString(this.logId);
        dest.writeInt(this.status);
        dest.writeInt(this.count);
        dest.writeInt(this.duration);
        dest.writeString(this.query);
        dest.writeString(this.requestId);
        dest.writeString(this.source);
        dest.writeString(this.content);
        dest.writeString(this.extra);
    }

    protected DMHLogBean(Parcel in) {
        this.logId = in.readString();
        this.status = in.readInt();
        this.count = in.readInt();
        this.duration = in.readInt();
        this.query = in.readString();
        this.requestId = in.readString();
        this.source = in.readString();
        this.content = in.readString();
        this.extra = in.readString();
    }

    public static final Creator<DMHLogBean> CREATOR = new Creator<DMHLogBean>() {
        @Override
        public DMHLogBean createFromParcel(Parcel source) {
            return new DMHLogBean(source);
        }

        @Override
        public DMHLogBean[] newArray(int size) {
            return new DMHLogBean[size];
        }
    };
}
