/*
 * Sends byte payloads to OBD hosts over TCP and passes framed replies to a HudDeviceCallback. Each
 * host is keyed "ip:port" in a shared map guarded by the ObdSocketClient class lock. sendSocket
 * either sends at once or queues, and a scheduled task drains the queue one item per run. The
 * first send to a host runs a SocketSendTask on the thread pool, which connects, registers the
 * connection, writes, then loops reading bytes into a buffer. parseFrames cuts binary or bracketed
 * text packets from that buffer and dispatchData routes each to the callback. close() tears down
 * every connection and the queue.
 */
package com.dorbevan.hudble.socket;

import android.text.TextUtils;

import com.dorbevan.aibase.common.TaskScheduler;
import com.dorbevan.hudble.ble.HudDeviceCallback;
import com.dorbevan.hudble.crossbitmap.HudLog;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ObdSocketClient {
    private final String logTag = "OBDSocket";
    /**
     * Key under which the drain task is scheduled, so close() can cancel it.
     */
    private final String queueTag = logTag + "Queue";
    /**
     * Accessed only inside synchronized (ObdSocketClient.class), a lock shared by every instance
     * of this class.
     */
    private Map<String, SocketConnection> connections = new HashMap<>();
    private HudDeviceCallback obdSender;
    private ConcurrentLinkedQueue<PendingSend> pendingQueue = new ConcurrentLinkedQueue<>();
    /**
     * Set by close() to stop any parse loop, and cleared again when data goes out on an existing
     * connection.
     */
    private boolean closed = false;
    private boolean queueing = false;
    private ExecutorService executor = Executors.newCachedThreadPool();

    public ObdSocketClient(HudDeviceCallback obdSender) {
        this.obdSender = obdSender;

        // Each run takes at most one queued item, so a backlog of n sends needs n runs to drain.
        TaskScheduler.getInstance().schedule(new TimerTask() {
            @Override
            public void run() {
                PendingSend data = pendingQueue.poll();
                if (data != null) {
                    connectOrSend(data.ip, data.port, data.data);
                }
            }
        }, queueTag, 5000, 5000);
    }

    private void submitTask(String ip, int port, byte[] datas) {
        executor.execute(new SocketSendTask(ip, port, datas));
    }

    public void setQueueing(boolean queueing) {
        this.queueing = queueing;
    }

    /**
     * The streams stay null until the first write succeeds in SocketSendTask, so closeStreams may
     * only close the socket.
     */
    private class SocketConnection {
        private Socket socket;
        private OutputStream outputStream;
        private InputStream inputStream;

        public SocketConnection(Socket socket) {
            this.socket = socket;
        }

        void closeStreams() {
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
                if (socket != null) {
                    socket.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Closes and forgets every connection under the lock, then flags closed so parse loops stop,
     * cancels the drain task and drops queued sends.
     */
    public void close() {
        synchronized (ObdSocketClient.class) {
            for (SocketConnection value : connections.values()) {
                value.closeStreams();
            }
            connections.clear();
        }
        closed = true;
        TaskScheduler.getInstance().cancel(queueTag);
        pendingQueue.clear();

    }

    public void sendSocket(String ip, int port, byte[] data) {
        HudLog.d(logTag, "sendSocket() called with: ip = [" + ip + "], port = [" + port + "], data = [" + data.length + "]");
        // Direct sending happens only when queueing is off and nothing is waiting. Once an item is
        // queued, later sends queue behind it, keeping their order.
        if (!queueing && pendingQueue.isEmpty()) {
            connectOrSend(ip, port, data);
        } else {
            pendingQueue.add(new PendingSend(ip, port, data));
        }
    }

    private static class PendingSend {
        String ip;
        int port;
        byte[] data;

        public PendingSend(String ip, int port, byte[] data) {
            this.ip = ip;
            this.port = port;
            this.data = data;
        }
    }

    /**
     * With no entry for the key, a new task connects and sends. With a connected entry, the write
     * runs asynchronously. With an entry whose socket is not connected, nothing is sent.
     */
    private void connectOrSend(String ip, int port, byte[] data) {
        HudLog.d(logTag, "connectOrSend() called with: ip = [" + ip + "], port = [" + port + "], data = [" + data.length + "]");
        SocketConnection existing;
        synchronized (ObdSocketClient.class) {
            existing = connections.get(ip + ":" + port);
        }
        if (existing == null) {
            submitTask(ip, port, data);
        }
        if (existing != null && existing.socket.isConnected()) {
            // Reopens parsing after an earlier close() once traffic resumes.
            closed = false;
            sendOnConnection(existing, data);
        }
    }

    private class SocketSendTask implements Runnable {
        /**
         * Per-task receive buffer; parseFrames removes consumed bytes and leaves partial frames
         * for the next read.
         */
        private List<Byte> buffer = new ArrayList<>();
        private byte[] data;
        private String ip;
        private int port;

        SocketSendTask(String ip, int port, byte[] data) {
            this.ip = ip;
            this.port = port;
            this.data = data;
        }

        @Override
        public void run() {
            SocketConnection connection = null;
            try {
                boolean any;
                synchronized (ObdSocketClient.class) {
                    // Cheap check before connecting. The key is checked again after the socket
                    // opens because another task may have registered it meanwhile.
                    any = connections.containsKey(ip + ":" + port);
                }
                if (!any) {
                    Socket socket = new Socket(ip, port);
                    connection = new SocketConnection(socket);
                    SocketConnection existing;
                    synchronized (ObdSocketClient.class) {
                        existing = connections.get(ip + ":" + port);
                        if (existing == null) {
                            connections.put(ip + ":" + port, connection);
                        }
                    }
                    // Lost the race: this task's own socket is closed and the payload goes out on
                    // the winner's connection instead.
                    if (existing != null) {
                        connection.closeStreams();
                        sendOnConnection(existing, data);
                        return;
                    }
                    if (socket.isConnected()) {
                        OutputStream outputStream = socket.getOutputStream();
                        outputStream.write(data);
                        outputStream.flush();
                        InputStream inputStream = socket.getInputStream();
                        connection.outputStream = outputStream;
                        connection.inputStream = inputStream;
                        // Only reads what available() reports, so read never blocks here.
                        while (socket.isConnected() && !socket.isInputShutdown()) {
                            int available = inputStream.available();
                            if (available != 0) {
                                byte[] val = new byte[available];
                                inputStream.read(val);

                                for (byte temp : val) {
                                    buffer.add(temp);
                                }
                                parseFrames(buffer, ip, port);
                            }
                        }
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
                buffer.clear();
                synchronized (ObdSocketClient.class) {
                    connections.remove(ip + ":" + port);
                }
                if (connection != null) {
                    connection.closeStreams();
                }
            }
        }
    }

    /**
     * Writes on the pool thread. On failure the connection is closed and its entry removed, with
     * the key rebuilt from the socket's remote address and port rather than the caller's ip.
     */
    private void sendOnConnection(SocketConnection connection, byte[] bytes) {
        if (connection.socket.isConnected()) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (connection != null && connection.socket != null && connection.socket.getInetAddress() != null) {
                            writeBytes(connection.socket, bytes);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        connection.closeStreams();
                        if (connection.socket.getInetAddress() != null) {
                            synchronized (ObdSocketClient.class) {
                                connections.remove(connection.socket.getInetAddress().getHostAddress().replace("/", "") + ":" + connection.socket.getPort());
                            }
                        }
                    }
                }
            });
        }
    }

    private void writeBytes(Socket socket, byte[] data) throws IOException {
        OutputStream outputStream = socket.getOutputStream();
        outputStream.write(data);
        outputStream.flush();
    }

    // Splits the received bytes into FA FA ... FB frames or '[' ... ']' text packets
    private void parseFrames(List<Byte> buffer, String ip, int port) {
        // Needs at least three bytes, which also keeps the len - 2 lookups in range.
        while (buffer.size() > 2) {
            if (closed) {
                return;
            }
            int len = buffer.size();
            // Binary frame: FA FA header, big-endian payload length at bytes 10 and 11, total
            // length 14 plus payload, last byte FB. Example: bytes 10 and 11 of 00 05 give
            // framelen 19, so byte 18 must be FB.
            if (buffer.get(0) == (byte) 0xFA && buffer.get(1) == (byte) 0xFA) {
                if (len > 11) {
                    int datalen = (buffer.get(10) & 0xff) << 8 | buffer.get(11) & 0xff;
                    int framelen = 14 + datalen;
                    if (len >= framelen) { // 加上协议头的长度
                        // A missing FB trailer means a false header, so one byte is dropped and
                        // the scan resyncs. A short buffer returns to wait for more bytes.
                        if (buffer.get(framelen - 1) == (byte) 0xFB) {
                            byte[] result = new byte[framelen];
                            for (int index = 0; index < framelen; index++) {
                                result[index] = buffer.get(index);
                            }
                            List<Byte> subList = buffer.subList(0, framelen);
                            subList.clear();
                            dispatchData(ip, port, result);
                            // Returns after one binary frame, so any frame behind it waits until
                            // the next read.
                            return;
                        } else {
                            buffer.remove(0);
                        }
                    } else {
                        return;
                    }
                } else {
                    return;
                }
            } else if (buffer.get(0) == 0x5B) {
                if (buffer.get(len - 1) == 0x5D || buffer.get(len - 2) == 0x5D && buffer.get(len - 1) == 0x0A) {
                    byte[] result = new byte[len];
                    for (int index = 0; index < len; index++) {
                        result[index] = buffer.get(index);
                    }
                    dispatchData(ip, port, result);
                    buffer.clear();
                } else if (buffer.get(len - 1) == 0x5B) {
                    List<Byte> subList = buffer.subList(0, len - 1);
                    subList.clear();
                } else if (len > 3 && (buffer.get(len - 1) == (byte) 0xFA && buffer.get(len - 2) == (byte) 0xFA)) {
                    List<Byte> subList = buffer.subList(0, len - 2);
                    subList.clear();
                } else {
                    break;
                }
            } else {
                // Bytes that start neither packet type are skipped one at a time.
                buffer.remove(0);
            }
        }
    }

    /**
     * Dotted-quad IPv4 hosts go to sendDataToOBDWithHost and anything else to the 0x07 variant.
     * With no callback, the data is dropped.
     */
    private void dispatchData(String ip, int port, byte[] result) {
        if (obdSender != null) {
            if (isValidIp(ip)) {
                obdSender.sendDataToOBDWithHost(ip, port, result);
            } else {
                obdSender.sendDataToOBDWithHost0x07(ip, port, result);
            }
        }
    }

    // 检查ip地址合法性
    public static boolean isValidIp(String ip) {
        if (!TextUtils.isEmpty(ip)) {
            String[] split = ip.split("\\.");
            if (split.length == 4) {
                for (String s : split) {
                    Integer ipSlice;
                    try {
                        ipSlice = Integer.parseInt(s);
                    } catch (NumberFormatException e) {
                        return false;
                    }
                    if (ipSlice < 0 || ipSlice > 255) {
                        return false;
                    }
                }
                return true;
            }
        }
        return false;
    }
}
