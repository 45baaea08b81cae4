// Stand-in for the Baidu navigation SDK (no registry serves it): navigator page callbacks.
package com.baidu.navisdk.ui.routeguide;

import com.baidu.navisdk.model.datastruct.LocData;
import com.baidu.navisdk.model.datastruct.SensorData;

public interface IBNavigatorListener {
    void onPageJump(int jumpTiming, Object arg);

    void notifyStartNav();

    void notifyLoacteData(LocData locData);

    void notifyNmeaData(String nmea);

    void notifySensorData(SensorData sensorData);

    void notifyGPSStatusData(int status);

    void notifyViewModeChanged(int viewMode);

    void onYawingRequestStart();

    void onYawingRequestSuccess();
}
