/*
 * Carries one error-log record across process or component boundaries as a Parcelable: id, type,
 * status code, play duration, track title, resource id, link, extra text and detail text. Identity
 * in equals and hashCode rests only on the log id and the resource id. Two records that differ
 * only in code, title or message therefore count as the same. The parcel constructor reads fields
 * in exactly the order writeToParcel writes them, and CREATOR routes unparcelling through that
 * constructor.
 */
package com.dorbevan.media.provider.model.dmh.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

/**
 * 异常日志数据
 */

public class DMHLogBean implements Parcelable {
    /**
     * 日志id
     */
    private String logId;
    /**
     * 日志类型
     */
    private int logType;
    /**
     * 日志状态码
     */
    private int logCode;
    /**
     * 播放时长
     */
    private int duration;

    /**
     * 播放歌曲的标题
     */
    private String title;

    /**
     * 资源ID
     */
    private String sourceId;
    /**
     * 歌曲链接地址
     */
    private String url;
    /**
     * 额外字段
     */
    private String extra;
    /**
     * 日志详情
     */
    private String message;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        DMHLogBean that = (DMHLogBean) o;
        // Objects.equals treats two nulls as equal, so two beans with logId null and sourceId "a"
        // are equal whatever their other fields hold.
        return Objects.equals(logId, that.logId) && Objects.equals(sourceId, that.sourceId);
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, which keeps equal beans on the same hash for sets
        // and map keys.
        return Objects.hash(logId, sourceId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is the wire format: one String, three ints, then five Strings.
        // Reordering here without changing the parcel constructor shifts every later field.
        dest.writeString(this.logId);
        dest.writeInt(this.logType);
        dest.writeInt(this.logCode);
        dest.writeInt(this.duration);
        dest.writeString(this.title);
        dest.writeString(this.sourceId);
        dest.writeString(this.url);
        dest.writeString(this.extra);
        dest.writeString(this.message);
    }

    public DMHLogBean() {
    }

    protected DMHLogBean(Parcel in) {
        // Reads mirror the write order in writeToParcel one for one.
        this.logId = in.readString();
        this.logType = in.readInt();
        this.logCode = in.readInt();
        this.duration = in.readInt();
        this.title = in.readString();
        this.sourceId = in.readString();
        this.url = in.readString();
        this.extra = in.readString();
        this.message = in.readString();
    }

    public static final Parcelable.Creator<DMHLogBean> CREATOR = new Creator<DMHLogBean>() {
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
