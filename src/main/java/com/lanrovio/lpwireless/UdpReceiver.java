/*
 * A stoppable loop. onStart binds a UDP socket on the given port with a 1 s receive timeout,
 * runStep waits for one datagram per pass, and onStop closes the socket. The first datagram that
 * differs from IpBroadcaster.HELLO stops the loop and reports its sender through onFound; bind or
 * receive failures report code 1.
 */
package com.lanrovio.lpwireless;

import com.lanrovio.common.StoppableThread;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketTimeoutException;
import java.util.Arrays;

/**
 * Waits for a HUD's answer to the discovery broadcast; its own broadcasts are skipped.
 */
class UdpReceiver extends StoppableThread {
    private final WirelessCallback callback;
    private final int port;
    private DatagramSocket socket;
    private final byte[] buffer = new byte[256];

    UdpReceiver(WirelessCallback callback, int port) {
        this.callback = callback;
        this.port = port;
    }

    @Override
    public void onStart() {
        try {
            socket = new DatagramSocket(port);
            socket.setSoTimeout(1000);
        } catch (Exception e) {
            callback.onError(1, "udp bind failed");
            requestStop();
        }
    }

    @Override
    public void runStep() {
        // socket stays null when the bind failed, and this guard keeps runStep from using it.
        if (socket == null) {
            return;
        }
        DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
        try {
            socket.receive(packet);
            // The packet is trimmed to its length first, because the reused buffer can still hold
            // bytes from an earlier, longer packet.
            if (!Arrays.equals(IpBroadcaster.HELLO, Arrays.copyOf(buffer, packet.getLength()))) {
                requestStop();
                callback.onFound(packet.getAddress());
            }
        } catch (SocketTimeoutException e) {
            // keep waiting
        } catch (Exception e) {
            // Closing the socket in onStop makes a waiting receive throw; once stopped this is
            // expected and is not reported.
            if (!isStopped()) {
                callback.onError(1, "udp receive failed");
            }
            requestStop();
        }
    }

    @Override
    public void onStop() {
        if (socket != null) {
            socket.close();
        }
    }
}
