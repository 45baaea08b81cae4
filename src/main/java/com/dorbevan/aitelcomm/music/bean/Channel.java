/*
 * Wraps a single ChannelSource value so it can cross process boundaries as a Parcel and be printed
 * as JSON. The parcel form is just the enum's ordinal, with -1 standing for a null source.
 */
package com.dorbevan.aitelcomm.music.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorbevan.aibase.listener.ParcelableConvertListener;
import com.dorbevan.aitelcomm.music.source.ChannelSource;

import org.json.JSONException;
import org.json.JSONObject;

public class Channel implements ParcelableConvertListener<Channel> {

    private ChannelSource source;

    public ChannelSource getSource() {
        return source;
    }

    /**
     * Returns the same field as getSource.
     */
    public ChannelSource getChannelSource() {
        return source;
    }

    public Channel() {

    }

    public Channel(ChannelSource source) {
        this.source = source;
    }

    /**
     * With a null source, put removes the key, so the result is an empty object. On JSONException
     * the method returns null.
     */
    public JSONObject toJson() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("channelSource", source);
            return jsonObject;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(source != null ? source.ordinal() : -1);
    }

    protected Channel(Parcel in) {
        int tmpSource = in.readInt();
        // Indexes ChannelSource.values() by the stored ordinal, so writer and reader need the same
        // constant order. The value -1 restores null.
        this.source = tmpSource == -1 ? null : ChannelSource.values()[tmpSource];
    }

    public static final Parcelable.Creator<Channel> CREATOR = new Parcelable.Creator<Channel>() {
        @Override
        public Channel createFromParcel(Parcel source) {
            return new Channel(source);
        }

        @Override
        public Channel[] newArray(int size) {
            return new Channel[size];
        }
    };

    @Override
    public String toString() {
        return toJson().toString();
    }
}
