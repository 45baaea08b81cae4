/*
 * Abstracts an opened accessory as an input stream, an output stream and a close operation.
 */
package com.ixvovik.usbmuxd_android.usbmuxd.usb;

import java.io.FileInputStream;
import java.io.FileOutputStream;

public interface AccessoryIo
{
    void close();
    
    FileInputStream getInputStream();
    
    FileOutputStream getOutputStream();
}
