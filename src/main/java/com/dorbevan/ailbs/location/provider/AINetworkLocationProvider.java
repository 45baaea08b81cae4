/*
 * Adapts an AMap location client into a provider that passes each network fix on to a set of
 * subscribers. The first requestLocationUpdate or startNetworkLocation call configures and starts
 * the client, and mLocationListener acts as the running flag. The client stops when the last
 * subscriber is removed or when stopNetworkLocation is called. The inner listener turns every
 * non-null AMapLocation into an AILocation tagged "lbs", keeps it as the last fix and hands it to
 * each subscriber. After destroy the client is gone, so start requests no longer do anything.
 */
package com.dorbevan.ailbs.location.provider;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.dorbevan.aibase.common.AILog;
import com.dorbevan.aibase.common.logger.LogLevel;
import com.dorbevan.ailbs.bean.AILocation;
import com.dorbevan.ailbs.location.AILocationListener;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class AINetworkLocationProvider extends AIBaseLocationProvider {

    /**
     * Update interval in milliseconds given to setInterval: with Battery_Saving mode, 6000 asks
     * for one fix about every six seconds.
     */
    private static final long LOCATION_MIN_TIME_NETWORK = 6000;
    private AMapLocationClient mNetworkLocationManager;
    /**
     * Being a HashSet, adding the same listener twice keeps one entry, and a single removal
     * unsubscribes it.
     */
    private Set<AILocationListener> mNetworkLocationListeners;
    private AILocation mLastLocation;
    /**
     * Non-null only while updates are running, so a second subscriber neither reconfigures nor
     * restarts the client.
     */
    private ThizLocationListener mLocationListener;
    public AINetworkLocationProvider(Context context) {

        mNetworkLocationManager = new AMapLocationClient(context);
        mNetworkLocationListeners =  new HashSet<>();
    }

    @Override
    public boolean isProviderEnabled() {
        return false;
    }

    @Override
    public void requestLocationUpdate(AILocationListener locationListener) {

        // Only the first request after construction, or after the last removal, sets the client
        // up. Once destroy has nulled the client, nothing starts here, but the listener is still
        // added below.
        if ((mNetworkLocationManager != null) && (mLocationListener == null)){
            mLocationListener = new ThizLocationListener();
            AMapLocationClientOption option = new AMapLocationClientOption();
            option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
            option.setInterval(LOCATION_MIN_TIME_NETWORK);
            option.setNeedAddress(true);
            mNetworkLocationManager.setLocationOption(option);;
            mNetworkLocationManager.setLocationListener(mLocationListener);
            mNetworkLocationManager.startLocation();
        }
        // The listener is added whether or not the client started on this call.
        mNetworkLocationListeners.add(locationListener);
    }

    @Override
    public void removeLocationUpdate(AILocationListener locationListener) {
        mNetworkLocationListeners.remove(locationListener);
        // The AMap callback is detached and updates are stopped only when the last subscriber
        // leaves. Clearing mLocationListener lets the next request set the client up again.
        if(mNetworkLocationManager != null && mNetworkLocationListeners.size() ==0){
            mNetworkLocationManager.unRegisterLocationListener(mLocationListener);
            mNetworkLocationManager.stopLocation();
            mLocationListener = null;
        }
    }

    @Override
    public AILocation getLastFixLocation() {
        return mLastLocation;
    }

    @Override
    public void destroy() {
        // After this the client is null, so both start paths and removals skip their client calls.
        if(mNetworkLocationManager != null){
            mNetworkLocationManager.unRegisterLocationListener(mLocationListener);
            mNetworkLocationManager.stopLocation();
            mNetworkLocationManager.onDestroy();
            mNetworkLocationManager = null;
        }
    }

    /**
     * 启动网络定位
     */
    public void startNetworkLocation() {
        // Performs the same setup as requestLocationUpdate without adding a subscriber, so fixes
        // go only to listeners already in the set.
        if ((mNetworkLocationManager != null) && (mLocationListener == null)){
            mLocationListener = new ThizLocationListener();
            AMapLocationClientOption option = new AMapLocationClientOption();
            option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
            option.setInterval(LOCATION_MIN_TIME_NETWORK);
            option.setNeedAddress(true);
            mNetworkLocationManager.setLocationOption(option);;
            mNetworkLocationManager.setLocationListener(mLocationListener);
            mNetworkLocationManager.startLocation();
        }
    }

    /**
     * 停止网络定位
     */
    public void stopNetworkLocation(){
        // Stops whatever subscribers remain. Clearing mLocationListener lets the next request or
        // start set the client up again.
        if(mNetworkLocationManager != null){
            mNetworkLocationManager.unRegisterLocationListener(mLocationListener);
            mNetworkLocationManager.stopLocation();
            mLocationListener = null;
        }
    }

    /**
     * Listeners are called in HashSet iteration order, which is unspecified, on the thread that
     * delivers the AMap callback.
     */
    private void notifyLocationChange(AILocation location){
        Iterator<AILocationListener> iterator = mNetworkLocationListeners.iterator();
        while(iterator.hasNext()){
            AILocationListener aiLocationListener = iterator.next();
            aiLocationListener.onLocation(location);
        }
    }


    class ThizLocationListener implements AMapLocationListener {
        /**
         * Kept per listener instance, so after a restart the first fix of the new instance is
         * logged at once.
         */
        long lastLogTime = 0;
        @Override
        public void onLocationChanged(AMapLocation location) {

            // A null callback is ignored: subscribers hear nothing and the previous last fix is
            // kept.
            if (location != null) {
                // Each fix gets a fresh object, so an AILocation already returned by
                // getLastFixLocation keeps its old values.
                mLastLocation = new AILocation("lbs");
                mLastLocation.set(location);
                mLastLocation.setProvider("lbs");
                mLastLocation.setPoint(location.getLongitude(), location.getLatitude(), location.getCity());
                // Logging is throttled to at most once per 60000 ms. With fixes every 6 s, about
                // one fix in ten is logged.
                if (System.currentTimeMillis() - lastLogTime > 60000) {
                    lastLogTime = System.currentTimeMillis();
                    AILog.d("NetWorkProvider", "location = " + location.toString(), LogLevel.RELEASE);
                }
                notifyLocationChange(mLastLocation);
            }
        }
    }

    public boolean hasListener(AILocationListener listener){
            return mNetworkLocationListeners.contains(listener);
    }

}
