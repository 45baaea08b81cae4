/*
 * Extends the shared media message with a resource key for local media and passes it through a
 * Parcel. Base fields are written and read first, then the key, in matching order. CREATOR
 * rebuilds instances through the parcel constructor, and toString prints the base getters plus the
 * key for logging.
 */
package com.dorbevan.media.provider.model.local.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorbevan.media.provider.base.bean.BaseMediaMessage;

public class LocalMediaMessage extends BaseMediaMessage {

    /**
     * 资源ID
     */
    private String key;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The key goes last; the parcel constructor reads it only after super(in) has consumed the
        // base fields.
        dest.writeString(this.key);
    }

    public LocalMediaMessage() {
    }

    protected LocalMediaMessage(Parcel in) {
        super(in);
        this.key = in.readString();
    }

    public static final Parcelable.Creator<LocalMediaMessage> CREATOR = new Parcelable.Creator<LocalMediaMessage>() {
        @Override
        public LocalMediaMessage createFromParcel(Parcel source) {
            return new LocalMediaMessage(source);
        }

        @Override
        public LocalMediaMessage[] newArray(int size) {
            return new LocalMediaMessage[size];
        }
    };

    @Override
    public String toString() {
        return "LocalMediaMessage{" +
                "mSource=" + getSource() +
                ", mListSource=" + getListSource() +
                ", mAction=" + getAction() +
                ", key='" + key + '\'' +
                '}';
    }
}
