/*
 * Declares the callbacks through which a location source delivers fixes, error codes and
 * satellite-count status.
 */
package com.dorbevan.ailbs.location;

import com.dorbevan.ailbs.bean.AILocation;

/**
 * 位置监听接收器
 */
public interface AILocationListener {
    void onLocation(AILocation location);
    void onError(int error);
    void onSatelliteCountChanged(int status);
}
