/*
 * Driving-position log record that appends a fixed 32-byte entry to an app-private file on each
 * encode call and can be sent through a Parcel. The Parcel constructor must read fields in exactly
 * the order writeToParcel writes them.
 */
package com.dorbevan.log.driving;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorbevan.log.LogBody;

import java.io.DataOutputStream;
import java.io.File;

public class DrivingPositionLogBody extends LogBody {
    private static long defaultStoreSize = 500L;
    public int speed;
    public int heading;
    public short satellites;
    public short status;
    public short flags;
    public short checksum;
    public long timestamp;
    public static final Parcelable.Creator<DrivingPositionLogBody> CREATOR = new Parcelable.Creator<DrivingPositionLogBody>() {
        @Override
        public DrivingPositionLogBody createFromParcel(Parcel parcel) {
            return new DrivingPositionLogBody(parcel);
        }

        @Override
        public DrivingPositionLogBody[] newArray(int size) {
            return new DrivingPositionLogBody[size];
        }
    };

    @Override
    public void encode(File file) {
        DataOutputStream out = null;
        try {
            // 32768 = Context.MODE_APPEND
            out = new DataOutputStream(this.context.openFileOutput(file.getName(), 32768));
            // Layout: session id (8), speed (4), heading (4), satellites, status, flags and
            // checksum (2 each), timestamp (8), so 32 bytes, big-endian as DataOutputStream writes
            // them.
            out.writeLong(this.getSessionID());
            out.writeInt(this.speed);
            out.writeInt(this.heading);
            out.writeShort(this.satellites);
            out.writeShort(this.status);
            out.writeShort(this.flags);
            out.writeShort(this.checksum);
            out.writeLong(this.timestamp);
            // Closing here flushes the entry; the finally block closes again for the case where a
            // write throws before this line.
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                }
            }
        }

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int parcelFlags) {
        parcel.writeString(this.getLogType());
        parcel.writeString(this.getLogVersion());
        parcel.writeLong(this.getSessionID());
        parcel.writeLong(this.maxStoreSize);
        parcel.writeInt(this.speed);
        parcel.writeInt(this.heading);
        // Short fields travel as ints in the Parcel and are cast back to short on reading.
        parcel.writeInt(this.satellites);
        parcel.writeInt(this.status);
        parcel.writeInt(this.flags);
        parcel.writeInt(this.checksum);
        parcel.writeLong(this.timestamp);
    }

    /**
     * Reads fields in writeToParcel's order; the context isn't restored, so setContext is needed
     * before encode.
     */
    protected DrivingPositionLogBody(Parcel parcel) {
        this.setLogType(parcel.readString());
        // setLogVersion writes the static field, so unparceling changes the version every LogBody
        // reports.
        this.setLogVersion(parcel.readString());
        this.setSessionID(parcel.readLong());
        this.maxStoreSize = parcel.readLong();
        this.speed = parcel.readInt();
        this.heading = parcel.readInt();
        this.satellites = (short)parcel.readInt();
        this.status = (short)parcel.readInt();
        this.flags = (short)parcel.readInt();
        this.checksum = (short)parcel.readInt();
        this.timestamp = parcel.readLong();
    }
}
