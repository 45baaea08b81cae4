/*
 * Thread that sends a fixed datagram to a broadcast address each second until stopped is set. A
 * send or sleep failure ends it, and the failure is reported once through the callback unless it
 * happened while stopping.
 */
package com.lanrovio.lpwireless;

import com.lanrovio.common.AppLogger;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * Broadcasts a discovery datagram on the hotspot once a second until stopped.
 */
class IpBroadcaster extends Thread {
    static final byte[] HELLO = "LPSDK".getBytes();

    private final int port;
    volatile boolean stopped = false;
    volatile WirelessCallback callback;

    IpBroadcaster(int port) {
        this.port = port;
    }

    @Override
    public void run() {
        try (DatagramSocket socket = new DatagramSocket()) {
            socket.setBroadcast(true);
            DatagramPacket packet = new DatagramPacket(HELLO, HELLO.length,
                    InetAddress.getByName(System.getProperty("hotspot.broadcast", "255.255.255.255")), port);
            while (!stopped) {
                socket.send(packet);
                // An interrupt makes sleep throw, which ends the loop through the catch below.
                sleep(1000);
            }
        } catch (Exception e) {
            AppLogger.error(WirelessLink.logTag, "broadcast: " + e);
            // Copied into a local once because the volatile callback may change between the check
            // and the call.
            WirelessCallback cb = callback;
            if (!stopped && cb != null) {
                cb.onError(1, "broadcast failed");
            }
        }
    }
}
