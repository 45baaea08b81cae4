/*
 * Turns the opened accessory's ParcelFileDescriptor into new input and output streams on each
 * call.
 */
package com.ixvovik.usbmuxd_android.usbmuxd.usb.accessory;

import android.os.ParcelFileDescriptor;

import com.ixvovik.usbmuxd_android.usbmuxd.usb.AccessoryIo;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Streams over an opened accessory. They share its descriptor, so closing a stream leaves the
 * descriptor open; close() here releases it.
 */
public class ParcelAccessoryIo implements AccessoryIo {
    private final ParcelFileDescriptor descriptor;

    public ParcelAccessoryIo(ParcelFileDescriptor descriptor) {
        this.descriptor = descriptor;
    }

    @Override
    public void close() {
        try {
            // Closing the descriptor invalidates every stream made from it.
            descriptor.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public FileInputStream getInputStream() {
        // Each call makes a new stream on the same descriptor. Its close does nothing, so a caller
        // that closes one stream, for example in try-with-resources, leaves the other stream and
        // the descriptor open.
        return new FileInputStream(descriptor.getFileDescriptor()) {
            @Override
            public void close() {
            }
        };
    }

    @Override
    public FileOutputStream getOutputStream() {
        return new FileOutputStream(descriptor.getFileDescriptor()) {
            @Override
            public void close() {
            }
        };
    }
}
