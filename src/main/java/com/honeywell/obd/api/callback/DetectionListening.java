/*
 * Receives the detection events that DetectionManager relays, ending with detectionOver or
 * initError.
 */
package com.honeywell.obd.api.callback;

public interface DetectionListening {
    public void vin(String vin);

    public void ignitionHeat(boolean ignition);

    public void temperature();

    public void detectionOver(String data);

    public void initProgress(int progress);

    public void initError(int error);
}
