/*
 * Relays USB accessory connection events to the owning AoaManagerWrap. On success it starts a
 * ReceiverThread and marks the manager CONNECTED. On failure or disconnect it calls release().
 * Each event is then passed to the manager's callback when one is set.
 */
package com.ixvovik.usbmuxd_android.usbmuxd.usb;

import com.lanrovio.connection.ConnectListener;

class AoaConnectListener implements ConnectListener {

    private AoaManagerWrap manager;

    AoaConnectListener(AoaManagerWrap manager) {
        this.manager = manager;
    }

    @Override
    public void onReady() {
    }

    @Override
    public void onConnected() {
        manager.readerThread = new ReceiverThread(manager);
        manager.readerThread.start();
        manager.state = AOAMangerWrap$State.CONNECTED;
        if (manager.callback != null) {
            manager.callback.onConnected();
        }
    }

    @Override
    public void onConnectFailed(int reason, String msg) {
        manager.release();
        if (manager.callback != null) {
            // The channel's reason and message are dropped, so the callback always gets code 1
            // with fixed text.
            manager.callback.onConnectFailed(1, "onUSBConnectFailed");
        }
    }

    @Override
    public void onDisconnected() {
        manager.release();
        if (manager.callback != null) {
            manager.callback.onDisconnected();
        }
    }
}
