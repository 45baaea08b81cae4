package com.norrenia.blehud.model;

/**
 * The firmware version the connected BLE HUD reports, posted on EventBus to the settings pages.
 */
public class BleHudVersion {
    private String version;

    public BleHudVersion() {
    }

    public BleHudVersion(String version) {
        this.version = version;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public String toString() {
        return "BleHudVersion{version='" + version + "'}";
    }
}
