/*
 * Callback interface through which one AILocation result is delivered to a listener.
 */
package com.dorbevan.lanrovio.location;

import com.dorbevan.ailbs.bean.AILocation;

public interface LocationCallback {
    void onLocation(AILocation aiLocation);
}
