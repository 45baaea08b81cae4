/*
 * Replays a recorded track file into AMap navigation as external GPS data through one shared,
 * lazily created instance. start switches navigation to external GPS and starts the file reader.
 * The reader's timer then calls onLocationRead once per line it reads. stop halts the reader and
 * switches external GPS off.
 */
package com.dorbevan.ailbs.mock;

import android.location.Location;

import com.amap.api.navi.AMapNavi;
import com.dorbevan.ailbs.mock.file.LocationFileReader;
import com.dorbevan.ailbs.mock.file.listener.ReadLocationListener;
import com.dorbevan.ailbs.navi.NaviEngine;

public class AMapMock implements ReadLocationListener{

    /**
     * volatile is needed for the double-checked locking in getInst, so that no thread sees a
     * partly constructed instance.
     */
    private volatile static AMapMock inst;
    LocationFileReader locationFileReader = new LocationFileReader();
    static final String LOG_PATH = "/sdcard/NaviTracker/111.txt";
    int index;
    public AMapMock(){
        locationFileReader.registerListener(this);
    }

    public static AMapMock getInst() {
        if(inst == null){
            synchronized(AMapMock.class){
                if(inst == null){
                    inst = new AMapMock();
                }
            }
        }
        return inst;
    }

    public void start(){
        // index restarts from 0 on every start.
        index = 0;
        AMapNavi.getInstance(NaviEngine.getInstance().getContext()).setIsUseExtraGPSData(true);
        try {
            // Any exception is printed and swallowed, and the external GPS switch set just above
            // stays on.
            locationFileReader.beginReadTask(LOG_PATH);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stop(){
        index = 0;
        if(locationFileReader!=null){
            locationFileReader.stopReadTask();
        }
        AMapNavi.getInstance(NaviEngine.getInstance().getContext()).setIsUseExtraGPSData(false);
    }

    @Override
    public void onLocationRead(Location location) {
        if(location != null) {
            // Lines that fail to parse yield null and are skipped. The first argument is the
            // coordinate type: 1, GPS, for every point read.
            AMapNavi.getInstance(NaviEngine.getInstance().getContext()).setExtraGPSData(1, location);
        }
    }
}
