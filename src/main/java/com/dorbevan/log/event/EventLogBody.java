/*
 * Event log record holding an event name, label, parameter string and time, appended to an
 * app-private file as a variable-length binary entry on each encode call. It passes a 20480-byte
 * limit to the base class, so isNeedUpdate reports true once the file exceeds that size. Its
 * Parcel form includes the trigger-upload flag, read back in the same field order it is written.
 */
package com.dorbevan.log.event;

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

public class EventLogBody extends LogBody implements Serializable {
    public static final String EVL_TAG = "evl";
    private static long MAXSIZE = 20480L;
    public long time;
    public String event;
    public String label;
    public String param;
    public static final Parcelable.Creator<EventLogBody> CREATOR = new Parcelable.Creator<EventLogBody>() {
        @Override
        public EventLogBody createFromParcel(Parcel parcel) {
            return new EventLogBody(parcel);
        }

        @Override
        public EventLogBody[] newArray(int size) {
            return new EventLogBody[size];
        }
    };

    public EventLogBody(Context context) {
        super(context, "evl", MAXSIZE);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void encode(File file) {
        DataOutputStream out = null;
        try {
            Logger.info("evl", "event=" + this.event);
            // 32768 = Context.MODE_APPEND
            out = new DataOutputStream(this.context.openFileOutput(file.getName(), 32768));
            // Entry layout: session id (8), event with a 1-byte length, label with a 1-byte
            // length, param with a 2-byte length, then time (8); a null or empty string writes
            // only a zero length.
            out.writeLong(this.getSessionID());
            if (TextUtils.isEmpty(this.event)) out.writeByte(0);
            else {
                // Lengths are char counts and writeBytes keeps one low byte per char; e.g. event
                // "tap", empty label and param "x=1" give 8+1+3+1+2+3+8 = 26 bytes.
                out.writeByte(this.event.length());
                out.writeBytes(this.event);
            }

            Logger.info("evl", "label=" + this.label);
            if (TextUtils.isEmpty(this.label)) out.writeByte(0);
            else {
                out.writeByte(this.label.length());
                out.writeBytes(this.label);
            }

            Logger.info("evl", "param=" + this.param);
            if (TextUtils.isEmpty(this.param)) out.writeShort(0);
            else {
                out.writeShort(this.param.length());
                out.writeBytes(this.param);
            }

            out.writeLong(this.time);
            // Closing here flushes the entry; the finally block closes again when a write threw
            // first.
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.getLogType());
        parcel.writeString(this.getLogVersion());
        parcel.writeLong(this.getSessionID());
        parcel.writeLong(this.maxStoreSize);
        parcel.writeString(this.event);
        parcel.writeString(this.label);
        parcel.writeString(this.param);
        parcel.writeLong(this.time);
        // The flag goes as an int, 1 for true and 0 for false, and the constructor treats only 1
        // as true.
        parcel.writeInt(this.isTriggerUpload() ? 1 : 0);
    }

    /**
     * Leaves context unset, so setContext must run before encode on an unparceled event.
     */
    protected EventLogBody(Parcel parcel) {
        this.setLogType(parcel.readString());
        this.setLogVersion(parcel.readString());
        this.setSessionID(parcel.readLong());
        this.maxStoreSize = parcel.readLong();
        this.event = parcel.readString();
        this.label = parcel.readString();
        this.param = parcel.readString();
        this.time = parcel.readLong();
        if (parcel.readInt() == 1) {
            this.setTriggerUpload(true);
        } else {
            this.setTriggerUpload(false);
        }

    }

    public LogBody fromJson(String j) {
        return null;
    }

    public JSONObject toJson() {
        return null;
    }
}
