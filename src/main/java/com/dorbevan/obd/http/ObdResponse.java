/*
 * setObdName stores its argument through setObdMacAddr, which subclasses may override.
 */
package com.dorbevan.obd.http;

public class ObdResponse extends BaseResponseObd {
    public void setObdName(String obdName) {
        setObdMacAddr(obdName);
    }
}
