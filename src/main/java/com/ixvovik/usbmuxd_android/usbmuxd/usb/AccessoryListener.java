/*
 * Callback contract for accessory events: opening succeeded, opening failed, or the accessory was
 * detached.
 */
package com.ixvovik.usbmuxd_android.usbmuxd.usb;

import android.hardware.usb.UsbAccessory;

public interface AccessoryListener
{
    void onAccessoryOpenFailed(final UsbAccessory accessory);
    
    void onAccessoryOpened(final UsbAccessory accessory);
    
    void onDetached();
}
