/*
 * Holds one location fix, copied from an Android Location or built field by field, together with a
 * city name. It travels between processes as a Parcelable, whose constructor reads the fields in
 * exactly the order writeToParcel writes them, and it prints as JSON through toJson. set copies an
 * Android fix but keeps the city, setPoint changes only the coordinates, and reset clears
 * everything but the provider.
 */
package com.dorbevan.ailbs.bean;

import android.location.Location;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A location fix as the LBS services hand it to their clients, with the city it lies in.
 */
public class AILocation implements Parcelable {
    public static boolean PRINT_LOG = false;

    private String provider;
    private long time;
    private long elapsedRealtimeNanos;
    private double latitude;
    private double longitude;
    private double altitude;
    private float speed;
    private float bearing;
    private float accuracy;
    /**
     * Each has flag marks whether the matching value is valid; set copies the flags from the
     * Android fix and reset clears them.
     */
    private boolean hasAltitude;
    private boolean hasSpeed;
    private boolean hasBearing;
    private boolean hasAccuracy;
    private boolean isFromMockProvider;
    /**
     * set stores a copy of the fix's Bundle, while setExtras keeps the caller's Bundle as given.
     */
    private Bundle extras;
    /**
     * Not part of an Android fix, so set leaves it untouched; only setCity, the three-argument
     * setPoint and reset change it.
     */
    private String city;

    public AILocation(String provider) {
        this.provider = provider;
    }

    public AILocation(Location location) {
        // set overwrites the provider again, along with every other field except city, which stays
        // null here; a null location throws NullPointerException.
        this(location.getProvider());
        set(location);
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; a change on one side must
     * be mirrored on the other, or every later field is read from the wrong offset.
     */
    protected AILocation(Parcel in) {
        provider = in.readString();
        time = in.readLong();
        elapsedRealtimeNanos = in.readLong();
        latitude = in.readDouble();
        longitude = in.readDouble();
        altitude = in.readDouble();
        speed = in.readFloat();
        bearing = in.readFloat();
        accuracy = in.readFloat();
        // Booleans travel as single bytes, and any nonzero byte reads as true.
        hasAltitude = in.readByte() != 0;
        hasSpeed = in.readByte() != 0;
        hasBearing = in.readByte() != 0;
        hasAccuracy = in.readByte() != 0;
        isFromMockProvider = in.readByte() != 0;
        // The class loader lets the Bundle rebuild the Parcelable values it holds.
        extras = in.readBundle(getClass().getClassLoader());
        city = in.readString();
    }

    /**
     * Used by Parcel and Binder to rebuild an AILocation on the receiving side.
     */
    public static final Creator<AILocation> CREATOR = new Creator<AILocation>() {
        @Override
        public AILocation createFromParcel(Parcel in) {
            return new AILocation(in);
        }

        @Override
        public AILocation[] newArray(int size) {
            return new AILocation[size];
        }
    };

    /**
     * Copies every field of an Android fix; the city is kept.
     */
    public void set(Location location) {
        provider = location.getProvider();
        time = location.getTime();
        elapsedRealtimeNanos = location.getElapsedRealtimeNanos();
        latitude = location.getLatitude();
        longitude = location.getLongitude();
        altitude = location.getAltitude();
        speed = location.getSpeed();
        bearing = location.getBearing();
        accuracy = location.getAccuracy();
        hasAltitude = location.hasAltitude();
        hasSpeed = location.hasSpeed();
        hasBearing = location.hasBearing();
        hasAccuracy = location.hasAccuracy();
        isFromMockProvider = location.isFromMockProvider();
        // A new Bundle with the fix's entries, so later puts on either Bundle do not show in the
        // other; a fix without extras gives null.
        extras = location.getExtras() == null ? null : new Bundle(location.getExtras());
    }

    /**
     * Longitude comes first here, the reverse of the usual latitude, longitude order, so swapping
     * the arguments stores latitude as longitude; time, the has flags and every other field keep
     * their values.
     */
    public void setPoint(double longitude, double latitude) {
        this.longitude = longitude;
        this.latitude = latitude;
    }

    public void setPoint(double longitude, double latitude, String city) {
        setPoint(longitude, latitude);
        this.city = city;
    }

    /**
     * Clears everything but the provider.
     */
    public void reset() {
        // The provider is left as it was so the object can be reused for the next fix from the
        // same source.
        time = 0;
        elapsedRealtimeNanos = 0;
        latitude = longitude = altitude = 0;
        speed = bearing = accuracy = 0;
        hasAltitude = hasSpeed = hasBearing = hasAccuracy = isFromMockProvider = false;
        extras = null;
        city = null;
    }

    public String getProvider() {
        return provider;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getElapsedRealtimeNanos() {
        return elapsedRealtimeNanos;
    }

    public void setElapsedRealtimeNanos(long elapsedRealtimeNanos) {
        this.elapsedRealtimeNanos = elapsedRealtimeNanos;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getAltitude() {
        return altitude;
    }

    public void setAltitude(double altitude) {
        this.altitude = altitude;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public float getBearing() {
        return bearing;
    }

    public void setBearing(float bearing) {
        this.bearing = bearing;
    }

    public float getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(float accuracy) {
        this.accuracy = accuracy;
    }

    public boolean isHasAltitude() {
        return hasAltitude;
    }

    public void setHasAltitude(boolean hasAltitude) {
        this.hasAltitude = hasAltitude;
    }

    public boolean isHasSpeed() {
        return hasSpeed;
    }

    public void setHasSpeed(boolean hasSpeed) {
        this.hasSpeed = hasSpeed;
    }

    public boolean isHasBearing() {
        return hasBearing;
    }

    public void setHasBearing(boolean hasBearing) {
        this.hasBearing = hasBearing;
    }

    public boolean isHasAccuracy() {
        return hasAccuracy;
    }

    public void setHasAccuracy(boolean hasAccuracy) {
        this.hasAccuracy = hasAccuracy;
    }

    /**
     * This and isIsFromMockProvider read the same field.
     */
    public boolean isFromMockProvider() {
        return isFromMockProvider;
    }

    public boolean isIsFromMockProvider() {
        return isFromMockProvider;
    }

    public void setIsFromMockProvider(boolean isFromMockProvider) {
        this.isFromMockProvider = isFromMockProvider;
    }

    public Bundle getExtras() {
        return extras;
    }

    public void setExtras(Bundle extras) {
        this.extras = extras;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    /**
     * Writes only the provider, time, coordinates, altitude, speed, bearing, accuracy and city;
     * elapsedRealtimeNanos, the has flags, the mock flag and extras are left out.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("provider", provider);
        json.put("time", time);
        json.put("latitude", latitude);
        json.put("longitude", longitude);
        json.put("altitude", altitude);
        json.put("speed", speed);
        json.put("bearing", bearing);
        json.put("accuracy", accuracy);
        // With a null city, put removes the key, so the JSON then has no city entry at all.
        json.put("city", city);
        return json;
    }

    @Override
    public String toString() {
        try {
            // JSONObject rejects NaN and infinite numbers with JSONException, so a NaN latitude,
            // for example, makes toString fall back to Object's default form.
            return toJson().toString();
        } catch (JSONException e) {
            return super.toString();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match the Parcel constructor: provider, time, elapsedRealtimeNanos, three
        // doubles, three floats, five flag bytes, extras, then city.
        dest.writeString(provider);
        dest.writeLong(time);
        dest.writeLong(elapsedRealtimeNanos);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeDouble(altitude);
        dest.writeFloat(speed);
        dest.writeFloat(bearing);
        dest.writeFloat(accuracy);
        dest.writeByte((byte) (hasAltitude ? 1 : 0));
        dest.writeByte((byte) (hasSpeed ? 1 : 0));
        dest.writeByte((byte) (hasBearing ? 1 : 0));
        dest.writeByte((byte) (hasAccuracy ? 1 : 0));
        dest.writeByte((byte) (isFromMockProvider ? 1 : 0));
        dest.writeBundle(extras);
        dest.writeString(city);
    }
}
