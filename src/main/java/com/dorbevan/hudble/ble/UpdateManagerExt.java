/*
 * Runs a BT2 firmware upgrade through a BLE reader and writer supplied by the caller. The writer
 * becomes the device callback that sends commands and packets, and the reader's parsed events are
 * fed back into the upgrade flow. The device's start signal calls nextPack(0) to send packet 0,
 * and each progress response moves on through nextPack. The final check result ends the run
 * through updateDone before the caller hears of it. startUpdate sets the image path and starts the
 * upgrade, and events the caller does not need, such as OBD, ADAS and log dumps, are dropped.
 */
package com.dorbevan.hudble.ble;

import com.dorbevan.hudble.HudConfig;
import com.dorbevan.hudble.Bt2ProtocolConfig;
import com.dorbevan.hudble.ble.listener.IExtDeviceReadListener;
import com.dorbevan.hudble.ble.listener.OnDeviceReadListener;
import com.dorbevan.hudble.bean.NaviInfoBuilder;

public class UpdateManagerExt extends BT2UpdateManager
{
    private BleReadExt mBleReadExt;

    /**
     * Passes no file path, so startUpdate must supply one. The BT2 protocol flag is switched on
     * through Bt2ProtocolConfig before the listener is set.
     */
    public UpdateManagerExt(BleWriteExt bleWriteExt, BleReadExt bleReadExt,
                            IExtDeviceReadListener deviceReadListener){
        super(null, bleWriteExt);
        Bt2ProtocolConfig.setBt2Protocol(true);
        this.mBleReadExt = bleReadExt;
        mBleReadExt.setOnDeviceReadListener(new OnDeviceReadListener()
        {
            @Override
            public void onDeviceVersion(int code, int versionCode, String codeName,
                                        String version)
            {
                if(deviceReadListener!=null){
                    deviceReadListener.onDeviceVersion(version,versionCode);
                }
            }

            @Override
            public void onStartUpdate(){
                if(deviceReadListener!=null){
                    deviceReadListener.onStartUpdate();
                }
                // With position still -1, this response sends packet 0; it also removes index 0
                // from the pending map.
                nextPack(0);
            }

            @Override
            public void onUpdateProgress(int response){
                if(deviceReadListener!=null){
                    // The caller gets the raw response index together with the total packet count.
                    deviceReadListener.onUpdateProgress(response,pkgCount);
                }
                nextPack(response);
            }

            @Override
            public void onUpdateCheck(int checkCode){
                // Stops the upgrade thread, and on code 1 requests install and reboot, before
                // passing the code on.
                updateDone(checkCode);
                if(deviceReadListener!=null){
                    deviceReadListener.onUpdateCheck(checkCode);
                }
            }

            @Override
            public void onDeviceId(String deviceId){
                if(deviceReadListener!=null){
                    deviceReadListener.onDeviceId(deviceId);
                }
            }

            @Override
            public void onOBDDataForward(String name, int cmdid, byte[] payload)
            {

            }

            @Override
            public void onOBDInfo(String name, int value)
            {

            }

            @Override
            public void onOBDInfo(String name, String unit, int value)
            {

            }

            @Override
            public void onOBDRTInfo(NaviInfoBuilder naviInfoBuilder)
            {

            }

            @Override
            public void onAdasBrakeStrength(int brakeStrength)
            {

            }

            @Override
            public void onAdasBrakeMode(int mode)
            {

            }

            @Override
            public void onAdasBlindPoint(int state)
            {

            }

            @Override
            public void onDeviceConfig(HudConfig config){
                if(deviceReadListener!=null){
                    deviceReadListener.onDeviceConfig(config);
                }
            }

            @Override
            public void onUpdateCacheVersion(String cacheVersion, int cacheVersionCode)
            {

            }

            @Override
            public void onDumpLogStart()
            {

            }

            @Override
            public void onDumpLogFailed()
            {

            }

            @Override
            public void onDumpLogFinish(String logFileName)
            {

            }

            @Override
            public void onIsHighSpeedSupported(boolean isSupport)
            {

            }
        });
    }

    private final String TAG = "UpdateManagerExt";
    /**
     * Uses the writer given to the constructor, which must not be null.
     */
    public void getDeviceVersion(){
        mIBleWrite.getDeviceVersion();
    }

    /**
     * The file is read and checked on the calling thread. On failure an error code goes to the
     * progress listener, if one is set, and nothing is sent.
     */
    public void startUpdate(String filePath){
        this.filePath = filePath;
        super.restartUpdate(Config.HIGH);
    }

    @Override
    public void stopUpdate()
    {
        super.stopUpdate();
    }
}
