/*
 * Callback that receives a remaining distance together with its unit string.
 */
package com.dorbevan.mirror.callback;

public interface DistanceCallback {
    void onDistance(float remainDistance, String distanceUnit);
}
