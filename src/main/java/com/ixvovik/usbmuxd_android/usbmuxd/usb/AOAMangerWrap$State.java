/*
 * Enumerates four connection stages, from no session through starting and connecting to connected.
 */
package com.ixvovik.usbmuxd_android.usbmuxd.usb;

public enum AOAMangerWrap$State
{
    NIL, 
    START, 
    CONNECTING, 
    CONNECTED
}
