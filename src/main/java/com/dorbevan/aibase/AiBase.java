package com.dorbevan.aibase;

import android.annotation.SuppressLint;
import android.content.Context;

/**
 * Process-wide base values: the application context, the sales channel and the last position,
 * which the common request parameters carry.
 */
public class AiBase {

    @SuppressLint("StaticFieldLeak")
    private static final AiBase inst = new AiBase();

    private Context context;
    private String channel;
    private boolean isPhone;
    private double latitude;
    private double longitude;

    public static AiBase getInst() {
        return inst;
    }

    public void Init(Context context) {
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getChannel() {
        return channel;
    }

    /** Whether this build runs on a phone rather than on the car unit. */
    public void setIsPhone(boolean isPhone) {
        this.isPhone = isPhone;
    }

    public boolean isPhone() {
        return isPhone;
    }

    public void setLatLon(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
