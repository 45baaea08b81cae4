package com.dorbevan.lanrovio.speed;

import com.dorbevan.lanrovio.qa.StatusBroadcaster;

/**
 * The current speed is kept by {@link StatusBroadcaster}; this is its name in the navigation code.
 */
public class SpeedManager {

    public static StatusBroadcaster getInstance() {
        return StatusBroadcaster.getInstance();
    }
}
