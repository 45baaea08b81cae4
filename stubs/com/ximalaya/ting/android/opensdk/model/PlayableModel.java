// Stand-in for the Ximalaya open SDK (no registry serves it): something playable, parcelled with its id and kind.
package com.ximalaya.ting.android.opensdk.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PlayableModel implements Parcelable {
    private long dataId;
    private String kind;

    public PlayableModel() {
    }

    protected PlayableModel(Parcel in) {
        dataId = in.readLong();
        kind = in.readString();
    }

    public long getDataId() {
        return dataId;
    }

    public void setDataId(long dataId) {
        this.dataId = dataId;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(dataId);
        dest.writeString(kind);
    }
}
