/*
 * Carries a popup's name, its priority and a random tag, and can be sorted and flattened into a
 * Parcel. Ordering uses only priority, and equality and hashing use name and priority. The Parcel
 * form writes and reads all three fields in one fixed order.
 */
package com.dorbevan.popmsg.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.dorbevan.aibase.listener.ParcelableConvertListener;

import java.util.UUID;

/**
 * 系统弹窗是按照优先级进行排序的
 */
public class PopupMessage implements ParcelableConvertListener<PopupMessage>, Comparable {
    public static String TYPE_PHONE = "phone";
    public static int PRIORITY_HIGH = 4;
    public static String TYPE_FM = "fm";
    public static int PRIORITY_MEDIUM = 2;
    public static String TYPE_WIFI = "wifi";
    public static String TYPE_NAVIGATION = "navigation";
    public static String TYPE_WECHAT = "wechat";
    public static String TYPE_TRAFFIC = "traffic";            // 路况信息
    public static String TYPE_SYSTEM = "system";
    public static String TYPE_BLUETOOTH_SPEAKER = "btspeaker";
    public static int priorityFloor = 0;
    private String name;
    private int priority;
    /**
     * Each constructed message gets a fresh random UUID; the Parcel constructor overwrites it with
     * the sent tag, so the tag survives a round trip.
     */
    private String tag = UUID.randomUUID().toString();

    @Override
    public int compareTo(Object another) {
        // The cast means comparing with anything other than a PopupMessage throws
        // ClassCastException.
        return comparePriority((PopupMessage) another);
    }

    /**
     * Reads the fields in the order writeToParcel writes them: name, priority, tag.
     */
    protected PopupMessage(Parcel in) {
        name = in.readString();
        priority = in.readInt();
        tag = in.readString();
    }

    public static final Parcelable.Creator<PopupMessage> CREATOR = new Parcelable.Creator<PopupMessage>() {
        @Override
        public PopupMessage createFromParcel(Parcel in) {
            return new PopupMessage(in);
        }

        @Override
        public PopupMessage[] newArray(int size) {
            return new PopupMessage[size];
        }
    };

    public PopupMessage(String name, int priority) {
        this.name = name;
        this.priority = priority;
    }

    public String getName() {
        return name;
    }

    public int getPriority() {
        return priority;
    }

    public int comparePriority(PopupMessage another) {
        // Sorts ascending by priority. A PRIORITY_HIGH (4) message compared with a PRIORITY_MEDIUM
        // (2) one returns 2, so a plain sort puts the high one last.
        return this.priority - another.getPriority();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || !(o instanceof PopupMessage)) return false;

        PopupMessage message = (PopupMessage) o;

        // The tag is ignored, so two separately built messages with the same name and priority are
        // equal although their tags differ. hashCode uses the same two fields to stay consistent
        // with this.
        return TextUtils.equals(getName(), message.getName())
                && getPriority() == message.getPriority();
    }

    @Override
    public int hashCode() {
        int result = name == null ? 0 : name.hashCode();
        return 31 * result + priority;
    }

    @Override
    public String toString() {
        return "[name:" + name
                + " ,priority:" + priority
                + " ,tag:" + tag
                + "]";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeInt(priority);
        dest.writeString(tag);
    }
}
