/*
 * Adapts the AOA wrapper to the link DaoSession: each read and write is forwarded to the wrapper,
 * and the wrapper's connection events are mapped onto the LinkStateCallback. The wrapper's onReady
 * is ignored, so the link reports ready only once the accessory is connected. Errors keep their
 * reason code and message.
 */
package com.ixvovik.usbmuxd_android.usbmuxd.usb;

import android.content.Context;

import com.lanrovio.connection.ConnectListener;
import com.lanrovio.connection.ReadListener;
import com.lanrovio.link.DaoSession;
import com.lanrovio.link.LinkStateCallback;
import com.lanrovio.link.ReadCallback;

/**
 * Link 1: the HUD over the USB accessory, reporting its state as a link.
 */
public class UsbAccessoryLink implements DaoSession {
    private final AoaManagerWrap aoa;
    private final LinkStateCallback callback;

    public UsbAccessoryLink(Context context, final LinkStateCallback callback) {
        this.callback = callback;
        aoa = new AoaManagerWrap(context, new ConnectListener() {
            @Override
            public void onReady() {
            }

            @Override
            public void onConnected() {
                callback.onReady();
            }

            @Override
            public void onConnectFailed(int reason, String msg) {
                callback.onError(reason, msg);
            }

            @Override
            public void onDisconnected() {
                callback.onClosed();
            }
        });
    }

    @Override
    public void open() {
        aoa.open();
    }

    @Override
    public void close() {
        aoa.close();
        // onClosed is reported right after closing, regardless of any disconnect event the wrapper
        // raises.
        callback.onClosed();
    }

    @Override
    public byte[] read() {
        return aoa.readSync();
    }

    @Override
    public boolean write(byte[] data) {
        return aoa.write(data);
    }

    @Override
    public boolean writeWithLength(byte[] data, int len) {
        return aoa.writeWithLength(data, len);
    }

    @Override
    public boolean writeWithListener(byte[] data, int len, final ReadCallback listener) {
        // A null callback stays null instead of being wrapped in a listener that would dereference
        // it; replies and errors are passed on unchanged.
        return aoa.writeSync(data, len, listener == null ? null : new ReadListener() {
            @Override
            public void onDataReceived(byte[] received) {
                listener.onRead(received);
            }

            @Override
            public void onError(int code, String msg) {
                listener.onError(code, msg);
            }
        });
    }

    @Override
    public int getLinkId() {
        return 1;
    }
}
