/*
 * Delivers a VIN, or one of the three error constants declared here.
 */
package com.honeywell.obd.api.callback;

public interface VinCallback {
    public static final int NetError = 0x1001;
    public static final int ConnectError = 0x1002;
    public static final int Other = 0x1003;

    void vin(String vin);

    void error(int error);
}
