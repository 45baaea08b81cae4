/*
 * Adapts device positioning into AILocation updates for a queue of AILocationListener subscribers,
 * using one of two sources chosen by LBSConfig.RouteFlags.enabled: the platform LocationManager
 * (GPS fixes plus satellite status and NMEA callbacks) or an AMapLocationClient. Each listener
 * class turns its callbacks into calls on the outer dispatch helpers, which fan out to every
 * queued subscriber. NmeaParser and GpsStatusListener share state: the RMC validity flag written
 * by the parser decides how a zero satellite count is reported, and a long run of invalid RMC
 * sentences clears lastLocation, which makes the next fix announce itself again. The first valid
 * RMC sentence is also used once to request a system clock reset when the device time is off by
 * more than an hour.
 */
package com.dorbevan.ailbs.location.gps;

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

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.common.logger.LogLevel;
import com.dorbevan.aibase.util3.TimeResetBroadcast;
import com.dorbevan.ailbs.bean.AILocation;
import com.dorbevan.ailbs.location.AILocationListener;
import com.dorbevan.ailbs.location.listener.ToggleCallback;
import com.dorbevan.ailbs.location.track.TrackRecorder;
import com.dorbevan.ailbs.utils.LBSConfig;

import java.util.Calendar;
import java.util.Iterator;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 位置数据管理
 */
public class GpsProvider extends BaseLocationProvider {
    /**
     * When true, every RMC sentence and every change in the reported satellite count is written to
     * the log.
     */
    public static boolean debug = true;

    private Context context;
    private LocationManager locationManager;
    private PlatformLocationListener platformListener;
    private AmapLocationListener amapListener;
    private GpsStatusListener gpsStatusListener;
    private NmeaParser nmeaListener;
    /**
     * Holds the most recent GPS fix; null until the first one and set back to null by NmeaParser
     * after a long invalid stretch, and a null-to-fix transition is what triggers status 2 and
     * onToggled(true).
     */
    private AILocation lastLocation;
    private ToggleCallback stateCallback;

    /**
     * Concurrent queue so the dispatch loops can iterate while subscribers are added or removed
     * from another thread without a ConcurrentModificationException.
     */
    private ConcurrentLinkedQueue<AILocationListener> listeners;

    private int fixSatelliteNum = 0;
    private AMapLocationClient amapClient;

    /**
     * Written by NmeaParser from each RMC sentence and read by GpsStatusListener to decide whether
     * zero satellites should be reported as defaultSatelliteNum.
     */
    private boolean gpsValid = false;
    private int defaultSatelliteNum=99;
    /**
     * Set on the first valid RMC sentence so the clock sync is attempted only once per provider
     * instance.
     */
    private boolean timeSynced=false;

    public GpsProvider(Context context) {
        this.context = context;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        listeners = new ConcurrentLinkedQueue<>();
        amapClient = new AMapLocationClient(context);
    }


    public boolean isGpsEnabled() {
        return locationManager != null && locationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);
    }


    /**
     * Adds the listener and starts the source selected by LBSConfig.RouteFlags.enabled; returns
     * without adding anything when neither fine nor coarse location permission is granted.
     */
    public void requestLocationUpdates(AILocationListener listener) {
        //判断如果6.0权限未打开则直接返回
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                context.checkSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                context.checkSelfPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            Logger.w("GpsProvider", "requestLocationUpdate failed,because of no location permission.");
            return;
        }

        if (locationManager != null) {
            // The listener is queued before either branch, so it receives updates from whichever
            // source runs; adding the same listener twice queues it twice.
            listeners.add(listener);
            if (LBSConfig.RouteFlags.enabled) {
                // Each platform listener is created only while its field is null, so repeated
                // calls do not register duplicates; stopUpdates nulls the fields so a later call
                // registers fresh ones.
                if (platformListener == null) {
                    platformListener = new PlatformLocationListener();
                    try {
                        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, platformListener);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Clearing the field on failure lets the next call try the registration
                        // again.
                        platformListener = null;
                    }
                }
                if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    Logger.w("GpsProvider", "user not open gps..");
                }
                if (gpsStatusListener == null) {
                    gpsStatusListener = new GpsStatusListener();
                    try {
                        locationManager.addGpsStatusListener(gpsStatusListener);
                    } catch (SecurityException e) {
                        e.printStackTrace();
                        Logger.e("GpsProvider", "addGpsStatusListener SecurityException ", e, LogLevel.RELEASE);
                    }
                }
                if (nmeaListener == null) {
                    nmeaListener = new NmeaParser();
                    try {
                        locationManager.addNmeaListener(nmeaListener);
                    } catch (SecurityException e) {
                        e.printStackTrace();
                        nmeaListener = null;
                    }
                }

                // Replays the last known satellite count to the subscribers; the freshly created
                // GpsStatusListener starts at -1, which onError drops, so nothing is sent on the
                // first start.
                onError(gpsStatusListener.getFixNum());
            } else {
                if (amapListener == null) {
                    amapListener = new AmapLocationListener();
                }
                // Unlike the platform branch, this reapplies the option and calls startLocation on
                // every request, with a one-second interval in high-accuracy mode.
                AMapLocationClientOption option = new AMapLocationClientOption();
                option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
                option.setInterval(1000);
                amapClient.setLocationOption(option);
                amapClient.setLocationListener(amapListener);
                amapClient.startLocation();
            }
        }
    }

    /**
     * Only stops the sources when the queue becomes empty; other subscribers keep receiving
     * updates.
     */
    public void removeLocationListener(AILocationListener listener) {
        if (locationManager == null) return;

        listeners.remove(listener);
        if (listeners.isEmpty()) {
            stopUpdates();
        }
    }

    public AILocation getLastLocation() {
        return lastLocation;
    }

    /**
     * Stops all sources but leaves the subscriber queue and lastLocation as they are, so a later
     * request restarts updates for the same subscribers.
     */
    public void reset() {
        fixSatelliteNum = 0;
        stopUpdates();
    }

    /**
     * Unregisters and nulls each platform listener that exists, then stops the AMap client
     * regardless of which branch started it.
     */
    private void stopUpdates() {
        if (locationManager != null) {
            if (platformListener != null) {
                locationManager.removeUpdates(platformListener);
                platformListener = null;
            }
            if (gpsStatusListener != null) {
                locationManager.removeGpsStatusListener(gpsStatusListener);
                gpsStatusListener = null;
            }
            if (nmeaListener != null) {
                locationManager.removeNmeaListener(nmeaListener);
                nmeaListener = null;
            }
        }

        if (amapClient != null) {
            amapClient.stopLocation();
        }
    }

    public boolean hasListener(AILocationListener listener){
        return listeners.contains(listener);
    }

    public void setStateCallback(ToggleCallback stateCallback) {
        this.stateCallback = stateCallback;
    }

    /**
     * Called from both PlatformLocationListener and AmapLocationListener with the same
     * lastLocation object for every subscriber.
     */
    private void onLocation(AILocation location) {
        for (AILocationListener listener : listeners) {
            listener.onLocation(location);
        }
    }


    /**
     * Forwards a satellite count through listener.onSatelliteCountChanged. A value of -1 means the count
     * is unknown and is not forwarded.
     */
    private void onError(int fixSatelliteNum) {
        if (fixSatelliteNum==-1 ) {
            return;
        }
        Logger.i("LocationProxy", "notifyFixSatelliteNumChange: " + fixSatelliteNum);
        for (AILocationListener listener : listeners) {
            listener.onSatelliteCountChanged(fixSatelliteNum);
        }
    }

    /**
     * The codes passed here are 0 when the GPS provider is enabled, 1 when disabled, 2 on the
     * first fix after lastLocation was null and 3 when NmeaParser clears lastLocation.
     */
    private void notifyGpsStatus(int status) {
        for (AILocationListener listener : listeners) {
            listener.onError(status);
        }
    }


    private class GpsStatusListener implements GpsStatus.Listener {
        /**
         * Last count forwarded to subscribers; -1 until a satellite status event produces a count,
         * and it is the fallback returned while a zero count is still being buffered.
         */
        int lastFixNum = -1;
        /**
         * Number of consecutive zero-satellite status events seen while the RMC data is invalid.
         */
        int waitCount=0;

        private int maxWaitCount=5;

        @Override
        public void onGpsStatusChanged(int event) {
            GpsStatus gpsStatus;
            // Only fine permission is checked here, while requestLocationUpdates accepts coarse
            // permission alone.
            if (locationManager != null) {
                //判断如果6.0权限未打开则直接返回
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                        context.checkSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    Logger.w("GpsProvider", "getGpsStatus failed,because of no location permission.");
                    return;
                }
                try {
                    gpsStatus = locationManager.getGpsStatus(null);
                    int fixNum = countFixedSatellites(event, gpsStatus);
                    fixSatelliteNum = fixNum;
                    // Subscribers are notified only when the count changes, including a change to
                    // -1, which onError then swallows.
                    if (fixSatelliteNum != lastFixNum) {
                        lastFixNum = fixSatelliteNum;
                        onError(lastFixNum);
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Returns the count to report rather than the raw count: zero is held back unless it
         * persists. Example with lastFixNum 4 and gpsValid false: four zero events return 4, the
         * fifth returns 0 and resets waitCount. With gpsValid true, a zero returns 99 at once.
         */
        private int countFixedSatellites(int event, GpsStatus gpsStatus) {
            boolean lastGPSValid=gpsValid;
            int retFixNum=lastFixNum;
            int preFixNum=-1;
            if (gpsStatus != null) {
                if (event == GpsStatus.GPS_EVENT_SATELLITE_STATUS) {
                    int maxSatellites = gpsStatus.getMaxSatellites();
                    int fixNum = 0;
                    Iterator<GpsSatellite> iterator = gpsStatus.getSatellites().iterator();
                    // Counting stops after maxSatellites + 1 used satellites, which caps the
                    // result for a long satellite list.
                    while (iterator.hasNext() && fixNum <= maxSatellites) {
                        GpsSatellite satellite = iterator.next();
                        if (satellite != null) {
                            if (satellite.usedInFix()) {
                                fixNum++;
                            }
                        }
                    }
                    preFixNum=fixNum;
                    if(fixNum==0){//在GPS有效的情况下如果卫星数是0则返回默认卫星数99个, 用于在低速遮挡池
                        if(lastGPSValid){
                            retFixNum=defaultSatelliteNum;
                            waitCount=0;
                        }else {//否则记录0的次数达到某一阈值后才返回0, 缓冲低速闪现
                            // A non-zero count or a valid RMC zero resets this counter, so only an
                            // unbroken run of invalid zeros reaches maxWaitCount.
                            waitCount++;
                            if(waitCount>=maxWaitCount){
                                waitCount=0;
                                retFixNum=fixNum;
                            }
                        }
                    }else { //当有1-N个卫星时,直接返回,并清零计数器.
                        waitCount=0;
                        retFixNum=fixNum;
                    }
                } else if (event == GpsStatus.GPS_EVENT_STOPPED) {
                    Logger.d("LocationProxy", "updateSatelliteNum, event:" + event, LogLevel.RELEASE);
                    retFixNum=0;
                } else {
                    // Events other than satellite status and stop, and a null GpsStatus, yield -1,
                    // which is stored as lastFixNum but not forwarded.
                    retFixNum=-1;
                }
            }else{
                retFixNum=-1;
            }
            // The original count and waitCount are appended only when the reported value differs
            // from the counted one, for example when 99 is substituted or a zero is being
            // buffered.
            if(debug && lastFixNum!=retFixNum){
                StringBuilder sb=new StringBuilder("updateSatelliteNum, event:")
                        .append(event)
                        .append(", isGPSValid:").append(lastGPSValid)
                        .append(", fixNum:").append(retFixNum)
                        .append(retFixNum==preFixNum ? "" :
                        ", origNum:"+preFixNum+", waitCnt:"+waitCount);
                Logger.i("LocationProxy", sb.toString());

            }
            return retFixNum;
        }

        private int getFixNum(){
            return lastFixNum;
        }

    }

    /**
     * Converts platform GPS fixes into AILocation objects and maps provider enable and disable
     * events to status codes.
     */
    private class PlatformLocationListener implements LocationListener {
        long lastLogTime=0;
        @Override
        public void onLocationChanged(Location location) {
            if (location != null) {
                // Throttles this log line to at most one every 10 seconds, while every fix is
                // still processed.
                if( System.currentTimeMillis()-lastLogTime>10000) {
                    lastLogTime=System.currentTimeMillis();
                    Logger.i("LocationProxy", "onLocationChanged: location = " + location, LogLevel.RELEASE);
                }
                // lastLocation is null before the first fix and again after NmeaParser clears it,
                // so this announcement repeats after each loss of a valid fix.
                if (lastLocation == null) {
                    notifyGpsStatus(2);
                    if (stateCallback != null) {
                        stateCallback.onToggled(true);
                    }
                }
                // A new AILocation is built per fix instead of updating the previous one, so a
                // subscriber holding an earlier object keeps its values.
                lastLocation = new AILocation(LocationManager.GPS_PROVIDER);
                lastLocation.set(location);
                lastLocation.setProvider(LocationManager.GPS_PROVIDER);
                lastLocation.setPoint(location.getLongitude(), location.getLatitude());

                if (TrackRecorder.enabled) {
                    TrackRecorder.getInstance().recordLocation(context, lastLocation);
                }

                onLocation(lastLocation);
            }
        }

        @Override
        public void onStatusChanged(String s, int i, Bundle bundle) {
            Logger.i("LocationProxy", "onStatusChanged: s = " + s + ", i = " + i + ", bundle = " + bundle, LogLevel.RELEASE);
        }

        @Override
        public void onProviderEnabled(String s) {
            Logger.i("LocationProxy", "onProviderEnabled: s = " + s, LogLevel.RELEASE);
            notifyGpsStatus(0);
        }

        @Override
        public void onProviderDisabled(String s) {
            Logger.i("LocationProxy", "onProviderDisabled: s = " + s, LogLevel.RELEASE);
            notifyGpsStatus(1);
        }
    }

    private class AmapLocationListener implements AMapLocationListener {

        long lastLogTime=0;

        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            if (amapLocation != null) {
                // Error code 0 is the only case treated as a usable fix; anything else is logged
                // with its code and message and dropped.
                if (amapLocation.getErrorCode() == 0) {
                    if( System.currentTimeMillis()-lastLogTime>10000) {
                        lastLogTime=System.currentTimeMillis();
                        Logger.i("LocationProxy", "onLocationChanged: " + amapLocation.getProvider() + ", location = " + amapLocation,LogLevel.RELEASE);
                    }

                    // Only fixes whose provider is the GPS one update lastLocation and reach
                    // subscribers; other fixes are logged and ignored.
                    if (TextUtils.equals(LocationManager.GPS_PROVIDER, amapLocation.getProvider())) {
                        if (lastLocation == null) {
                            notifyGpsStatus(2);
                            if (stateCallback != null) {
                                stateCallback.onToggled(true);
                            }
                        }

                        // Fields are copied one by one because the source is an AMapLocation, not
                        // the Location the platform branch passes to set.
                        lastLocation = new AILocation(LocationManager.GPS_PROVIDER);
                        lastLocation.setProvider(LocationManager.GPS_PROVIDER);

                        lastLocation.setHasSpeed(amapLocation.hasSpeed());
                        lastLocation.setSpeed(amapLocation.getSpeed());

                        lastLocation.setTime(amapLocation.getTime());

                        lastLocation.setHasBearing(amapLocation.hasBearing());
                        lastLocation.setBearing(amapLocation.getBearing());

                        lastLocation.setHasAccuracy(amapLocation.hasAccuracy());
                        lastLocation.setAccuracy(amapLocation.getAccuracy());

                        lastLocation.setHasAltitude(amapLocation.hasAltitude());
                        lastLocation.setAltitude(amapLocation.getAltitude());

                        lastLocation.setElapsedRealtimeNanos(amapLocation.getElapsedRealtimeNanos());

                        lastLocation.setLongitude(amapLocation.getLongitude());
                        lastLocation.setLatitude(amapLocation.getLatitude());
                        lastLocation.setPoint(amapLocation.getLongitude(), amapLocation.getLatitude());

                        lastLocation.setExtras(amapLocation.getExtras());

                        lastLocation.setIsFromMockProvider(amapLocation.isFromMockProvider());

                        if (TrackRecorder.enabled) {
                            TrackRecorder.getInstance().recordLocation(context, lastLocation);
                        }

                        onLocation(lastLocation);
                    }
                    
                } else {
                    Logger.w("AmapError", "location Error, ErrCode:"
                            + amapLocation.getErrorCode() + ", errInfo:"
                            + amapLocation.getErrorInfo());
                }
            }
        }
    }

    private class NmeaParser implements GpsStatus.NmeaListener {
        /**
         * Initialised at construction, so the five-second loss timeout counts from registration
         * when no valid sentence has arrived yet.
         */
        long lastValidTimeMillis=System.currentTimeMillis();
        private String validFlag="A";

        @Override
        public void onNmeaReceived(long timestamp, String nmea) {
            if(!TextUtils.isEmpty(nmea)){
                // Only RMC sentences from the GPS talker or the combined multi-constellation
                // talker are examined; all other NMEA sentences are ignored.
                if( nmea.contains("$GPRMC") || nmea.contains("$GNRMC")){
                    gpsValid=isValidRmc(nmea);
                    if(debug){
                        Logger.i("LocationProxy", "nmea="+nmea+", valid:"+gpsValid, LogLevel.RELEASE);
                    }

                    // Each valid sentence refreshes the timeout; parseRmcTime ignores every call
                    // after the first.
                    if(gpsValid){
                        lastValidTimeMillis=System.currentTimeMillis();
                        //只解析一次时间
                        parseRmcTime(nmea);
                    }else{
                        // After more than five seconds without a valid RMC, a held fix is dropped
                        // once: status 3 and onToggled(false) fire, and because lastLocation
                        // becomes null they do not repeat until a new fix arrives.
                        if(System.currentTimeMillis()-lastValidTimeMillis>5000 ){
                            if(lastLocation!=null){
                                lastLocation=null;
                                notifyGpsStatus(3);
                                if (stateCallback != null) {
                                    stateCallback.onToggled(false);
                                }
                            }
                        }
                    }


                }
            }
        }

        /**
         * Field 2 of an RMC sentence is its status, and the comparison with validFlag ignores
         * case; a sentence with fewer than three fields counts as invalid.
         */
        private boolean isValidRmc(String nmea){
            String[] nemaArr=nmea.split(",");
            if(nemaArr!=null && nemaArr.length>2){
                if (validFlag.equalsIgnoreCase(nemaArr[2])){
                    return true;
                }
                return false;
            }
            return false;
        }

        private void parseRmcTime(String nmea) {
            // The flag is set before parsing, so a sentence with empty or short fields still uses
            // up the single sync attempt.
            if(!timeSynced){
                timeSynced=true;
            }else{
                return;
            }
            // RMC field 1 is the UTC time (hhmmss), field 9 the date (ddmmyy)
            String[] rmcArr=nmea.split(",");
            String time=rmcArr[1];
            String date=rmcArr[9];
            if(!TextUtils.isEmpty(time) && !TextUtils.isEmpty(date)){
                if(time.length()<6){
                    return;
                }
                if(date.length()<6){
                    return;
                }
                // Only the first six characters are used, so fractional seconds in a time such as
                // hhmmss.ss are ignored.
                String hour=time.substring(0,2);
                String min=time.substring(2,4);
                String sec=time.substring(4,6);
                int nHour=Integer.parseInt(hour);
                int nMin=Integer.parseInt(min);
                int nSec=Integer.parseInt(sec);

                String day=date.substring(0,2);
                String month=date.substring(2,4);
                String year=date.substring(4,6);
                int nDay=Integer.parseInt(day);
                int nMonth=Integer.parseInt(month);
                int nYear=Integer.parseInt(year);

                // The two-digit year is placed in the 2000s before the shift to local time.
                syncSystemClock(2000+nYear,nMonth,nDay,nHour,nMin,nSec);

            }
        }

        private void syncSystemClock(int nYear, int nMonth, int nDay, int nHour, int nMin, int nSec){
            // Shifts UTC to UTC+8; when the hour passes 24 the day advances and rolls into the
            // next month using that month's length. Example: 18:30 on day 30 of month 4 becomes
            // 2:30 on day 1 of month 5.
            nHour=nHour+8;
            if(nMonth==1||nMonth==3||nMonth==5||nMonth==7||nMonth==8||nMonth==10||nMonth==12){
                if(nHour>=24){
                    nHour=nHour-24;
                    nDay=nDay+1;
                    if(nDay>31){
                        nDay=nDay-31;
                        nMonth=nMonth+1;
                    }
                }
            }else if(nMonth==4||nMonth==6||nMonth==9||nMonth==11){
                if(nHour>=24){
                    nHour=nHour-24;
                    nDay=nDay+1;
                    if(nDay>30){
                        nDay=nDay-30;
                        nMonth=nMonth+1;
                    }
                }
            }else {
                // February uses the Gregorian leap-year rule: divisible by 400, or by 4 and not by
                // 100, gives 29 days.
                if (nYear % 400 == 0 || (nYear % 4 == 0 && nYear % 100 != 0)){ // 闰年
                    if(nHour>=24){
                        nHour=nHour-24;
                        nDay=nDay+1;
                        if(nDay>29){
                            nDay=nDay-29;
                            nMonth=nMonth+1;
                        }
                    }
                }else{
                    if(nHour>=24){
                        nHour=nHour-24;
                        nDay=nDay+1;
                        if(nDay>28){
                            nDay=nDay-28;
                            nMonth=nMonth+1;
                        }
                    }
                }
            }

            Calendar calendar=Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00"));
            // Calendar months are zero-based, hence nMonth-1. The fields are read in UTC+8, the
            // zone they were shifted to.
            calendar.set(nYear,nMonth-1,nDay,nHour,nMin,nSec);
            calendar.set(Calendar.MILLISECOND, 0);
            final long when=calendar.getTime().getTime();
            // 时间差超过了1小时就调整系统时间
            if(Math.abs(when - System.currentTimeMillis()) > 60*60*1000) {
                // The reset is sent as a broadcast carrying the target epoch milliseconds; the
                // broadcast helper carries it out.
                TimeResetBroadcast.sendResetTimeBroadcast(context, when);
            }
        }


    }
}
