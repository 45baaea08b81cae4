/*
 * Runtime message log record that appends a session id, the current wall-clock time and a message
 * to an app-private file on each encode call. It keeps the base 2500-byte default limit, and its
 * Parcel form carries type, version, session id, size limit and message in a fixed order.
 */
package com.dorbevan.log.obd;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.log.LogBody;

import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.Serializable;

import org.json.JSONObject;

public class RtLogBody extends LogBody implements Serializable {
    public static final String RT_TAG = "rt";
    public String msg;
    public static final Parcelable.Creator<RtLogBody> CREATOR = new Parcelable.Creator<RtLogBody>() {
        @Override
        public RtLogBody createFromParcel(Parcel parcel) {
            return new RtLogBody(parcel);
        }

        @Override
        public RtLogBody[] newArray(int size) {
            return new RtLogBody[size];
        }
    };

    public RtLogBody(Context context) {
        super(context, "rt");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void encode(File file) {
        try {
            Logger.info("rt", "msg=" + this.msg);
            // 32768 = Context.MODE_APPEND
            DataOutputStream out = new DataOutputStream(this.context.openFileOutput(file.getName(), 32768));
            try {
            out.writeLong(this.getSessionID());
            // The timestamp is taken at encode time, not stored on the object, so it isn't in the
            // Parcel.
            out.writeLong(System.currentTimeMillis());
            if (TextUtils.isEmpty(this.msg)) {
                out.writeShort(0);
            } else {
                // A two-byte char-count length, then one low byte per char; e.g. msg "ok" makes an
                // 8+8+2+2 = 20-byte entry, and an empty msg writes just a zero length.
                out.writeShort(this.msg.length());
                out.writeBytes(this.msg);
            }

            } finally {
                // Closing in finally releases the file even when a write throws; the IOException
                // then reaches the outer catch.
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.getLogType());
        parcel.writeString(this.getLogVersion());
        parcel.writeLong(this.getSessionID());
        parcel.writeLong(this.maxStoreSize);
        parcel.writeString(this.msg);
    }

    protected RtLogBody(Parcel parcel) {
        this.setLogType(parcel.readString());
        this.setLogVersion(parcel.readString());
        this.setSessionID(parcel.readLong());
        this.maxStoreSize = parcel.readLong();
        this.msg = parcel.readString();
    }

    public LogBody fromJson(String j) {
        return null;
    }

    public JSONObject toJson() {
        return null;
    }

}
