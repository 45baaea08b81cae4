/*
 * Callback that receives navigation info as a SpeedConverter object.
 */
package com.dorbevan.mirror.callback;

import com.dorbevan.mirror.beans.SpeedConverter;

public interface NaviCallback {
    void onNaviInfo(SpeedConverter msg);
}
