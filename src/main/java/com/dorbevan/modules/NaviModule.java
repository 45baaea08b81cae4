package com.dorbevan.modules;

/**
 * The guidance screen's map controls for voice commands.
 */
public interface NaviModule {

    void setDayNightMode(int mode);

    void zoomIn();

    void zoomOut();

    void setOverviewMode(String mode);
}
