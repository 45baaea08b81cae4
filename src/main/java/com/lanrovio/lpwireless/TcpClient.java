/*
 * Holds one socket to the HUD. connect opens it with a 3 s timeout and keeps its streams, which
 * read and write need, so both must come after a successful connect. read returns a copy of each
 * chunk received, write sends and flushes, and close ends the socket; I/O errors come back as null
 * or false instead of exceptions.
 */
package com.lanrovio.lpwireless;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Arrays;

/**
 * The TCP link to the HUD found on the hotspot.
 */
class TcpClient {
    private final Socket socket = new Socket();
    private final byte[] buffer = new byte[10240];
    private InputStream in;
    private OutputStream out;

    void connect(java.net.InetAddress address, int port) throws IOException {
        socket.connect(new InetSocketAddress(address, port), 3000);
        in = socket.getInputStream();
        out = socket.getOutputStream();
    }

    byte[] read() {
        try {
            int n = in.read(buffer);
            // End of stream (-1) and errors both give null; the copy keeps the next read from
            // overwriting bytes already returned.
            return n > 0 ? Arrays.copyOf(buffer, n) : null;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * synchronized, so writes from several threads don't mix their bytes on the stream.
     */
    synchronized boolean write(byte[] buf, int offset, int len) {
        try {
            out.write(buf, offset, len);
            out.flush();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    void close() {
        try {
            socket.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
