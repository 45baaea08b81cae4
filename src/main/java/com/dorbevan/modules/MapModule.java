package com.dorbevan.modules;

/**
 * The home map's controls for voice commands, used while no guidance runs.
 */
public interface MapModule {

    void setDayNightMode(int mode);

    void zoom(boolean in);
}
