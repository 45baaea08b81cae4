/*
 * Contract for checking a device by serial number and type. DeviceChecker implements it
 * asynchronously.
 */
package com.dorbevan.hudble.devicecheck;

public abstract class DeviceCheckBase {

    public abstract void checkDevice(String serial,int type);
}
