/*
 * Keeps one Bluetooth SPP link to the adapter using three worker threads: an accept thread waits
 * for incoming sockets, a connect thread dials a chosen device, and a connected thread reads and
 * writes the live socket. Each transition (start, connect, connected, stop) runs under this
 * object's lock. It cancels the threads that no longer fit before it starts a new one, then
 * reports the new state through setState. When a dial fails or a live link drops, fail posts a
 * toast and calls start again to go back to listening, unless stop has already set the state to 0.
 */
package com.honeywell.obd.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * SPP link to the OBD adapter, driven by SppConnection. It reports to the handler with what 1 (state
 * in arg1: 0 idle, 1 listening, 2 connecting, 3 connected), 2 (one reply as byte[]), 4 (device_name
 * and device_address) and 5 (toast). A reply is everything the adapter sends before its '>' prompt.
 */
class BluetoothConnection {
    private static final String TAG = "BluetoothConnection";
    /**
     * The standard Serial Port Profile UUID, used both for listening and for dialing.
     */
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    private final Handler handler;
    private AcceptThread acceptThread;
    private ConnectThread connectThread;
    private ConnectedThread connectedThread;
    /**
     * Changed only under the lock and only through setState, so the handler sees each change.
     */
    private int state = 0;
    /**
     * Remembered so that fail can reopen listening in the same secure or insecure mode.
     */
    private boolean secure;

    BluetoothConnection(Context context, Handler handler) {
        this.handler = handler;
    }

    private synchronized void setState(int state) {
        this.state = state;
        // arg1 carries the new state; arg2 is unused.
        handler.obtainMessage(1, state, -1).sendToTarget();
    }

    synchronized int getState() {
        return state;
    }

    /**
     * Drops any link and listens for an incoming one.
     */
    synchronized void start(boolean secure) {
        this.secure = secure;
        cancelConnect();
        cancelConnected();
        setState(1);
        // An accept thread that already exists is kept, so calling start again while listening
        // does not open a second server socket.
        if (acceptThread == null) {
            acceptThread = new AcceptThread(secure);
            acceptThread.start();
        }
    }

    synchronized void connect(BluetoothDevice device) {
        cancelConnect();
        cancelConnected();
        connectThread = new ConnectThread(device);
        connectThread.start();
        // Set after the thread starts, but the thread's own connected or fail call needs this
        // lock, so the state is 2 before either can run.
        setState(2);
    }

    private synchronized void connected(BluetoothSocket socket, BluetoothDevice device) {
        // Cleared without cancel because the connect thread is the caller and its socket now
        // belongs to the new connected thread.
        connectThread = null;
        cancelConnected();
        // Listening stops once a link is up; a later loss restarts it through fail and start.
        if (acceptThread != null) {
            acceptThread.cancel();
            acceptThread = null;
        }
        connectedThread = new ConnectedThread(socket);
        connectedThread.start();
        Message msg = handler.obtainMessage(4);
        Bundle bundle = new Bundle();
        bundle.putString("device_name", device.getName());
        bundle.putString("device_address", device.getAddress());
        msg.setData(bundle);
        handler.sendMessage(msg);
        // State 3 is sent last, so the handler gets the device name and address (what 4) before
        // the connected state.
        setState(3);
    }

    synchronized void stop() {
        cancelConnect();
        cancelConnected();
        if (acceptThread != null) {
            acceptThread.cancel();
            acceptThread = null;
        }
        // State 0 is what makes fail ignore the errors that the threads' closed sockets raise
        // next.
        setState(0);
    }

    /**
     * State and thread are read under the lock, but the write happens outside it, so a slow socket
     * write does not block state changes; in any state but 3 the bytes are dropped without notice.
     */
    void write(byte[] out) {
        ConnectedThread thread;
        synchronized (this) {
            if (state != 3) {
                return;
            }
            thread = connectedThread;
        }
        thread.write(out);
    }

    private void cancelConnect() {
        if (connectThread != null) {
            connectThread.cancel();
            connectThread = null;
        }
    }

    private void cancelConnected() {
        if (connectedThread != null) {
            connectedThread.cancel();
            connectedThread = null;
        }
    }

    /**
     * A failed or lost link goes back to listening, unless stop ended it on purpose.
     */
    private synchronized void fail(String toast) {
        if (state == 0) {
            return;
        }
        Message msg = handler.obtainMessage(5);
        Bundle bundle = new Bundle();
        bundle.putString("toast", toast);
        msg.setData(bundle);
        handler.sendMessage(msg);
        // After a link was up the accept thread is null, so start creates a new one and reopens
        // the server socket.
        start(secure);
    }

    private static void close(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException e) {
            Log.e(TAG, "close failed", e);
        }
    }

    private class AcceptThread extends Thread {
        private BluetoothServerSocket serverSocket;

        AcceptThread(boolean secure) {
            try {
                // If listening fails, serverSocket stays null and run returns without accepting.
                serverSocket = secure ? adapter.listenUsingRfcommWithServiceRecord("SPP", SPP_UUID)
                        : adapter.listenUsingInsecureRfcommWithServiceRecord("SPP", SPP_UUID);
            } catch (IOException e) {
                Log.e(TAG, "listen failed", e);
            }
        }

        public void run() {
            // Keeps accepting, so sockets that arrive in the wrong state are closed and waiting
            // goes on; cancel closes the server socket, which makes accept throw and ends the
            // loop.
            while (serverSocket != null && BluetoothConnection.this.getState() != 3) {
                BluetoothSocket socket;
                try {
                    socket = serverSocket.accept();
                } catch (IOException e) {
                    break;
                }
                synchronized (BluetoothConnection.this) {
                    // A socket is taken while listening or dialing; in state 0 or 3 it is closed.
                    if (state == 1 || state == 2) {
                        connected(socket, socket.getRemoteDevice());
                    } else {
                        close(socket);
                    }
                }
            }
        }

        void cancel() {
            close(serverSocket);
        }
    }

    private class ConnectThread extends Thread {
        private final BluetoothDevice device;
        private BluetoothSocket socket;

        ConnectThread(BluetoothDevice device) {
            this.device = device;
        }

        public void run() {
            // An ongoing discovery slows a connection attempt, so it is stopped first.
            adapter.cancelDiscovery();
            try {
                socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
                // Blocks until the link is up or fails; cancel from another thread closes the
                // socket and makes this throw.
                socket.connect();
            } catch (IOException e) {
                close(socket);
                fail("Unable to connect device");
                return;
            }
            connected(socket, device);
        }

        void cancel() {
            close(socket);
        }
    }

    private class ConnectedThread extends Thread {
        private final BluetoothSocket socket;
        private InputStream in;
        private OutputStream out;

        ConnectedThread(BluetoothSocket socket) {
            this.socket = socket;
            try {
                in = socket.getInputStream();
                out = socket.getOutputStream();
            } catch (IOException e) {
                Log.e(TAG, "streams failed", e);
            }
        }

        public void run() {
            // Collects bytes up to the '>' prompt; for example "OK\r\r>" posts the 4 bytes before
            // '>' as one what-2 message and clears the buffer, while a lone '>' posts nothing.
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            try {
                int b;
                while ((b = in.read()) != -1) {
                    if (b != '>') {
                        reply.write(b);
                    } else if (reply.size() > 0) {
                        handler.obtainMessage(2, reply.toByteArray()).sendToTarget();
                        reply.reset();
                    }
                }
            } catch (IOException e) {
                Log.i(TAG, "link ended: " + e);
            }
            // A thread that was replaced or cancelled is no longer connectedThread, so its end is
            // expected and goes unreported; only the current link's loss reaches fail.
            synchronized (BluetoothConnection.this) {
                if (connectedThread != this) {
                    return;
                }
            }
            fail("Device connection was lost");
        }

        void write(byte[] bytes) {
            try {
                out.write(bytes);
                out.flush();
            } catch (IOException e) {
                Log.e(TAG, "write failed", e);
            }
        }

        void cancel() {
            close(socket);
        }
    }
}
