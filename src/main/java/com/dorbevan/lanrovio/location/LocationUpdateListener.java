/*
 * A callback that receives each accepted fix that LocationManager passes on.
 */
package com.dorbevan.lanrovio.location;

import com.dorbevan.ailbs.bean.AILocation;

/**
 * 位置更新监听器
 */
public interface LocationUpdateListener {
    void onLocationChange(AILocation location);
}
