/*
 * Wraps the platform GPS provider for any number of clients. One location listener, one GPS status
 * listener and one NMEA listener are registered with the system LocationManager on the first
 * client request, and all three are removed when the last client leaves or on destroy. Status
 * events store the number of satellites used in the fix in curFixStat, and a location is accepted
 * only when that count is above two or the location is mock; accepted locations become the last
 * fix and go to every client. NMEA RMC sentences show whether the receiver still reports a valid
 * fix: after a 5 s gap the last fix is cleared and the loss is reported, and the first valid
 * sentence triggers a one-time check of the system clock.
 */
package com.dorbevan.ailbs.location.provider;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.dorbevan.aibase.common.AILog;
import com.dorbevan.aibase.common.logger.LogLevel;
import com.dorbevan.aibase.system.AdjustSystemTime;
import com.dorbevan.ailbs.bean.AILocation;
import com.dorbevan.ailbs.location.AILocationListener;
import com.dorbevan.ailbs.location.listener.IGpsLocateNotify;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentLinkedQueue;

public class AIGpsLocationProvider extends AIBaseLocationProvider {

    public static final String TAG = "LocationProxy";

    /**
     * May be null if the system service is unavailable; every path that uses it checks for that
     * first.
     */
    private LocationManager mSystemLocationManager;
    private Context mContext;
    /**
     * Client callbacks run while other threads may add or remove clients; iteration over this
     * queue does not throw on concurrent change. Duplicates are kept, so one listener added twice
     * is notified twice and needs two removals.
     */
    private ConcurrentLinkedQueue<AILocationListener> mGPSLocationListeners;
    /**
     * Null means there is no current GPS fix; the change from null to a location is what triggers
     * the fixed notification, and the NMEA listener sets it back to null on loss.
     */
    private AILocation mLastLocation;
    private ThizLocationListener mLocationListener;
    private ThizGpsStatusListener mGpsStatusListener;
    private ThizNmeaListener mNmeaListener;

    /**
     * Satellites used in the fix from the latest status event; it gates which locations are
     * accepted.
     */
    private int curFixStat = 0;
    /**
     * Set before parsing, so the clock is compared at most once per provider instance, even when
     * the first sentence's time fields are too short to use.
     */
    private boolean hasCheckSystemTime = false;

    private IGpsLocateNotify iGpsLocateNotify;

    /**
     * One hour in milliseconds, 3,600,000: the clock is reset only when GPS time differs by more
     * than this.
     */
    public static final long LOCATION_TIME_DURATION = 1 * 60 * 60 * 1000;

    public AIGpsLocationProvider(Context context) {
        mContext = context;
        mSystemLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        mGPSLocationListeners = new ConcurrentLinkedQueue<>();
    }

    @Override
    public boolean isProviderEnabled() {
        return mSystemLocationManager != null && mSystemLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    @Override
    public void requestLocationUpdate(AILocationListener listener) {
        // If fine permission is not granted, the listener is not registered and no
        // error is reported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                mContext.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        if (mSystemLocationManager != null) {
            // The client is queued first; the system listeners are created only while their fields
            // are null, so later clients share the existing registrations.
            mGPSLocationListeners.add(listener);

            if (mLocationListener == null) {
                mLocationListener = new ThizLocationListener();
                mSystemLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                        LOCATION_MIN_TIME, LOCATION_MIN_DIST, mLocationListener);
            }
            if (mGpsStatusListener == null) {
                mGpsStatusListener = new ThizGpsStatusListener();
                mSystemLocationManager.addGpsStatusListener(mGpsStatusListener);
            }
            if (mNmeaListener == null) {
                mNmeaListener = new ThizNmeaListener();
                mSystemLocationManager.addNmeaListener(mNmeaListener);
            }
        }
    }

    @Override
    public void removeLocationUpdate(AILocationListener listener) {
        if (mSystemLocationManager != null) {

            mGPSLocationListeners.remove(listener);

            // Once the last client is gone all system listeners are dropped; the next request
            // registers new ones, which start with a satellite count of -1 and a fresh NMEA fix
            // timer.
            if (mGPSLocationListeners.isEmpty()) {
                removeSystemListener();
            }
        }
    }

    @Override
    public AILocation getLastFixLocation() {
        return mLastLocation;
    }

    @Override
    public void destroy() {

        // Resets the satellite gate, so locations are held back until a new status event reports
        // more than two satellites.
        curFixStat = 0;

        removeSystemListener();
    }

    /**
     * Each listener is removed and nulled on its own, so a second call finds nothing left to
     * remove.
     */
    private void removeSystemListener() {
        if (mSystemLocationManager != null) {
            if (mLocationListener != null) {
                mSystemLocationManager.removeUpdates(mLocationListener);
                mLocationListener = null;
            }
            if (mGpsStatusListener != null) {
                mSystemLocationManager.removeGpsStatusListener(mGpsStatusListener);
                mGpsStatusListener = null;
            }
            if (mNmeaListener != null) {
                mSystemLocationManager.removeNmeaListener(mNmeaListener);
                mNmeaListener = null;
            }
        }
    }

    public boolean hasListener(AILocationListener listener) {
        return mGPSLocationListeners.contains(listener);
    }

    public void setGpsLocateNotify(IGpsLocateNotify iGpsLocateNotify) {
        this.iGpsLocateNotify = iGpsLocateNotify;
    }

    private void notifyLocationChange(AILocation location) {
        for (AILocationListener listener : mGPSLocationListeners) {
            listener.onLocation(location);
        }
    }

    private void notifyFixSatelliteNumChange(int satelliteNum) {
        for (AILocationListener listener : mGPSLocationListeners) {
            listener.onSatelliteCountChanged(satelliteNum);
        }
    }


    /**
     * Status codes are passed to clients through onError: 0 when the provider is enabled, 1 when
     * disabled, 2 on the first accepted location after none, 3 when the fix is cleared.
     */
    private void notifyGpsStatusChange(int status) {
        for (AILocationListener listener : mGPSLocationListeners) {
            listener.onError(status);
        }
    }

    private class ThizGpsStatusListener implements GpsStatus.Listener {

        /**
         * Starts at -1 so the first status event always notifies clients, even when it counts 0
         * satellites.
         */
        int mSatelliteNum = -1;

        @Override
        public void onGpsStatusChanged(int event) {
            if (mSystemLocationManager != null) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                        mContext.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }

                int numSatellites = updateSatelliteNum(event, mSystemLocationManager.getGpsStatus(null));
                // Overwritten on every event; events other than satellite status count 0, so after
                // one of them locations are held back until the next status event reports more
                // than two satellites.
                curFixStat = numSatellites;

                if (numSatellites != mSatelliteNum) {
                    mSatelliteNum = numSatellites;
                    notifyFixSatelliteNumChange(mSatelliteNum);
                }
            }
        }

        /**
         * Only satellite-status events are counted: each satellite with usedInFix adds one, and
         * the loop also ends once the count passes getMaxSatellites. A null status or any other
         * event gives 0.
         */
        private int updateSatelliteNum(int event, GpsStatus status){
            int numSatellites = 0;
            if (status != null) {
                switch (event) {
                    case GpsStatus.GPS_EVENT_FIRST_FIX:
                        break;
                    case GpsStatus.GPS_EVENT_SATELLITE_STATUS:

                        int maxSatellitesNum = status.getMaxSatellites();
                        Iterator<GpsSatellite> it = status.getSatellites().iterator();
                        while (it.hasNext() && numSatellites <= maxSatellitesNum) {
                            GpsSatellite s = it.next();
                            if (s != null && s.usedInFix()) {
                                numSatellites++;
                            }
                        }
                        break;
                    case GpsStatus.GPS_EVENT_STARTED:
                        break;
                    case GpsStatus.GPS_EVENT_STOPPED:
                        break;
                }
            }
            return numSatellites;
        }


    }

    private class ThizNmeaListener implements GpsStatus.NmeaListener {
        /**
         * Starts at construction time, so a loss cannot be reported until 5 s after this listener
         * is created.
         */
        long mLastFixTime = System.currentTimeMillis();

        @Override
        public void onNmeaReceived(long timestamp, String nmea) {
            // Handles only RMC sentences, from the GPS ($GP) or combined-constellation ($GN)
            // talker.
            if (!TextUtils.isEmpty(nmea) && (nmea.contains("$GPRMC") || nmea.contains("$GNRMC"))) {

                if (AILocation.PRINT_LOG) {
                    AILog.d("AILocation", "nmea=" + nmea, LogLevel.RELEASE);
                }

                boolean gpsEnabled = isGpsValid(nmea);
                if (gpsEnabled) {
                    mLastFixTime = System.currentTimeMillis();
                    checkSystemTime(nmea);
                } else {
                    // Reports loss only when more than LOCATION_INVALID_TIME (5000 ms) has passed
                    // since the last valid sentence and a fix is stored; clearing the fix stops
                    // repeats and lets the next accepted location send code 2 again.
                    if (System.currentTimeMillis() - mLastFixTime > LOCATION_INVALID_TIME
                            && null != mLastLocation) {
                        mLastLocation = null;
                        notifyGpsStatusChange(3);

                        if (null != iGpsLocateNotify) {
                            iGpsLocateNotify.onGpsLocateChange(false);
                        }
                    }
                }
            }
        }

        /**
         * RMC field 2 is the status, where A means valid; the comparison ignores case.
         */
        private boolean isGpsValid(String nmea) {
            String[] contents = nmea.split(",");
            String validStr = contents[2];

            return "a".equalsIgnoreCase(validStr);
        }

        private void checkSystemTime(String nmea) {
            if (!hasCheckSystemTime) {
                hasCheckSystemTime = true;

                // RMC field 1 is UTC time as hhmmss and field 9 is the date as ddmmyy; the
                // two-digit year is read as 20yy.
                String[] contents = nmea.split(",");
                String gpsTime = contents[1];//utc time
                String gpsDate = contents[9];//date
                if (!TextUtils.isEmpty(gpsTime) && !TextUtils.isEmpty(gpsDate)
                        && gpsTime.length() >= 6 && gpsDate.length() >= 6) {

                    String hourStr = gpsTime.substring(0, 2);
                    String minuteStr = gpsTime.substring(2, 4);
                    String secondStr = gpsTime.substring(4, 6);
                    int hour = Integer.parseInt(hourStr);
                    int minute = Integer.parseInt(minuteStr);
                    int second = Integer.parseInt(secondStr);

                    String dayStr = gpsDate.substring(0, 2);
                    String monthStr = gpsDate.substring(2, 4);
                    String yearStr = gpsDate.substring(4, 6);
                    int day = Integer.parseInt(dayStr);
                    int month = Integer.parseInt(monthStr);
                    int year = Integer.parseInt(yearStr);
                    year += 2000;

                    UTCToBeijing(year, month, day, hour, minute, second);
                }
            }
        }

        /**
         * Adds 8 hours to UTC and, past midnight, moves to the next day using that month's length;
         * February has 29 days when the year divides by 400, or by 4 but not by 100, and 28
         * otherwise. Example: month 4, day 30, hour 20 becomes hour 4 on day 31, which is over 30,
         * so it becomes day 1 of month 5.
         */
        private void UTCToBeijing(int yearNum, int monthNum, int dayNum, int hourNum, int minuteNum, int secondNum) {
            hourNum += 8;
            if (monthNum == 1 || monthNum == 3 || monthNum == 5 || monthNum == 7
                    || monthNum == 8 || monthNum == 10 || monthNum == 12) {
                if (hourNum >= 24) {
                    hourNum -= 24;
                    dayNum += 1;
                    if (dayNum > 31) {
                        dayNum -= 31;
                        monthNum += 1;
                    }
                }
            } else if (monthNum == 4 || monthNum == 6 || monthNum == 9
                    || monthNum == 11) {
                if (hourNum >= 24) {
                    hourNum -= 24;
                    dayNum += 1;
                    if (dayNum > 30) {
                        dayNum -= 30;
                        monthNum += 1;
                    }
                }
            } else {
                if (yearNum % 400 == 0 || yearNum % 4 == 0 && yearNum % 100 != 0) {
                    if (hourNum >= 24) {
                        hourNum -= 24;
                        dayNum += 1;
                        if (dayNum > 29) {
                            dayNum -= 29;
                            monthNum += 1;
                        }
                    }
                } else {
                    if (hourNum >= 24) {
                        hourNum -= 24;
                        dayNum += 1;
                        if (dayNum > 28) {
                            dayNum -= 28;
                            monthNum += 1;
                        }
                    }
                }
            }

            // The fields are read in the UTC+8 time zone, so the instant equals the GPS
            // time. After December, month 13 is passed as 12, and the
            // lenient Calendar rolls it into January of the next year.
            Calendar mCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00"));
            mCalendar.set(yearNum, monthNum - 1, dayNum, hourNum, minuteNum, secondNum);
            // Milliseconds are cleared so the instant is whole seconds, like the sentence time.
            mCalendar.set(Calendar.MILLISECOND, 0);
            long gpsTime = mCalendar.getTime().getTime();
            long currentTime = System.currentTimeMillis();
            long duration = Math.abs(gpsTime - currentTime);
            // Example: a clock 30 minutes off is left alone, while one 2 hours off is set to the
            // GPS instant in milliseconds.
            if (duration > LOCATION_TIME_DURATION) {
                AdjustSystemTime.resetSysTime(mContext, gpsTime);
            }
        }

        /**
         * Logs the current system clock, formatted in the default time zone.
         */
        private void printCurrentTime() {
            Calendar mCalendar = Calendar.getInstance();
            mCalendar.setTimeInMillis(System.currentTimeMillis());
            Date mDate = mCalendar.getTime();

            SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            String correctTime = formatter.format(mDate);
            Log.d(TAG, "system time =" + correctTime);
        }
    }

    private class ThizLocationListener implements LocationListener {

        /**
         * Limits the location log line to once per 60 s.
         */
        long lastLogTime = 0;

        @Override
        public void onLocationChanged(Location location) {
            if (location != null) {

                boolean isMock = false;
                // isFromMockProvider exists only from API 18; on older systems every location
                // counts as real.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    isMock = location.isFromMockProvider();
                }

                // Example: with 3 satellites in the fix the location is accepted, with 2 it is
                // dropped unless it is mock.
                if (curFixStat > 2 || isMock) {

                    // Only the first accepted location after none sends code 2 and tells the
                    // manager GPS is fixed.
                    if (mLastLocation == null) {
                        notifyGpsStatusChange(2);

                        if (null != iGpsLocateNotify) {
                            iGpsLocateNotify.onGpsLocateChange(true);
                        }
                    }

                    // A new object is built for each fix, with the provider set to "gps" and the
                    // point given longitude first, then latitude.
                    mLastLocation = new AILocation("gps");
                    mLastLocation.set(location);
                    mLastLocation.setProvider("gps");
                    mLastLocation.setPoint(location.getLongitude(), location.getLatitude());

                    if (System.currentTimeMillis() - lastLogTime > 60 * 1000) {
                        lastLogTime = System.currentTimeMillis();
                        AILog.d("GpsProvider", "location = " + location.toString(), LogLevel.RELEASE);
                    }

                    notifyLocationChange(mLastLocation);
                }
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle destroy) {

        }

        @Override
        public void onProviderEnabled(String provider) {
            // Code 0 is sent when the user enables the GPS provider, 1 when it is disabled.
            notifyGpsStatusChange(0);

        }

        @Override
        public void onProviderDisabled(String provider) {
            notifyGpsStatusChange(1);
        }

    }
}
