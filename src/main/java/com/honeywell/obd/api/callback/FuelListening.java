/*
 * Receives fuel updates, the end result, ignition state and error codes relayed by FuelManager.
 */
package com.honeywell.obd.api.callback;

import com.honeywell.obd.bean.FuelParams;

public interface FuelListening {
    public void uploadFuel(FuelParams fuelParams);

    public void endFuel(FuelParams fuelParams,String id);

    public void isIgnition(boolean isIgnition);

    public void error(int error);
}
