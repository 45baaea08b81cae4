/*
 * Holds one track sample as compact integers and moves it three ways: appended as a binary record
 * to a file, passed through an Android Parcel, or shown as JSON. encode keeps one append stream
 * open across calls, so successive samples pile up in the same file until flushAndClose releases
 * the stream. The Parcel constructor and writeToParcel must keep the same field order and widths.
 */
package com.dorbevan.log.track;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.dorbevan.log.LogBody;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class TrackLogBody extends LogBody {
    public static final Parcelable.Creator<TrackLogBody> CREATOR = new Parcelable.Creator<TrackLogBody>() {
        @Override
        public TrackLogBody createFromParcel(Parcel source) {
            return new TrackLogBody(source);
        }

        @Override
        public TrackLogBody[] newArray(int size) {
            return new TrackLogBody[size];
        }
    };
    private int lng;
    private int lat;
    private short speed;
    private short bearing;
    private byte traffic;
    private int timeDiff;

    public TrackLogBody(Context context) {
        // The third argument evaluates to 10,485,760 (10 MiB); its meaning is set by LogBody.
        super(context, "track", 10 * 1024 * 1024);
    }

    public int getLng() {
        return lng;
    }

    public TrackLogBody setLng(int lng) {
        this.lng = lng;
        return this;
    }

    public int getLat() {
        return lat;
    }

    public TrackLogBody setLat(int lat) {
        this.lat = lat;
        return this;
    }

    public TrackLogBody setSpeed(short speed) {
        this.speed = speed;
        return this;
    }

    public TrackLogBody setBearing(short bearing) {
        this.bearing = bearing;
        return this;
    }

    public TrackLogBody setTraffic(byte traffic) {
        this.traffic = traffic;
        return this;
    }

    public TrackLogBody setTimeDiff(int timeDiff) {
        this.timeDiff = timeDiff;
        return this;
    }

    /**
     * Reads in exactly the order writeToParcel writes: speed and bearing travel as ints and are
     * narrowed back to short, and traffic travels as a single byte.
     */
    protected TrackLogBody(Parcel in) {
        this.lng = in.readInt();
        this.lat = in.readInt();
        this.speed = (short) in.readInt();
        this.bearing = (short) in.readInt();
        this.traffic = in.readByte();
        this.timeDiff = in.readInt();
    }

    /**
     * Shared by encode and flushAndClose; it is not parcelled, so a copy made from a Parcel starts
     * with no open stream.
     */
    private DataOutputStream output = null;

    @Override
    public void encode(File tmpFile) {
        try {
            // Only the first call opens the stream, so later calls ignore their tmpFile until
            // flushAndClose resets this to null. Append mode keeps whatever the file already
            // holds.
            if (output == null) {
                output = new DataOutputStream(new FileOutputStream(tmpFile, true));
            }

            // Each record is 4+4+2+2+1+4 = 17 bytes, big-endian, with no separator, so readers
            // must use the same order and widths.
            output.writeInt(lng);
            output.writeInt(lat);
            output.writeShort(speed);
            output.writeShort(bearing);
            output.writeByte(traffic);
            output.writeInt(timeDiff);
        } catch (Exception e) {
            // Failures are only printed; the caller gets no signal that the record was not
            // written.
            e.printStackTrace();
        }
    }

    public void flushAndClose() {
        if (output != null) {
            try {
                // If flush fails, the early return still runs the finally block, so the stream is
                // closed and cleared either way and the next encode reopens it.
                output.flush();
            } catch (IOException e) {
                e.printStackTrace();
                return;
            } finally {
                try {
                    output.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                output = null;
            }
        }
    }

    public JSONObject toJson() throws JSONException {
        JSONObject object = new JSONObject();

        object.put("lng", lng);
        object.put("lat", lat);
        // The short and byte fields widen to int, so the JSON holds plain numbers.
        object.put("speed", speed);
        object.put("bearing", bearing);
        object.put("traffic", traffic);
        object.put("timeDiff", timeDiff);

        return object;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.lng);
        dest.writeInt(this.lat);
        dest.writeInt(this.speed);
        dest.writeInt(this.bearing);
        dest.writeByte(this.traffic);
        dest.writeInt(this.timeDiff);
    }

    @Override
    public String toString() {
        try {
            return toJson().toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached only when toJson throws; it falls back to the default Object text.
        return super.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
