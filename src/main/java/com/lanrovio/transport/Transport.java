/*
 * Shared connection manager that owns a worker thread, a first link opened with link type 1 and,
 * optionally, a wireless link opened with type 2. Commands go to the active link held in `link`,
 * guarded by `lock`. Connection events from the links pass through the static notify methods into
 * ConnectDispatcher, which fans them out to the registered callbacks on callbackHandler, or inline
 * when that handler is null. init must run before anything is sent, and close tears down
 * everything init built.
 */
package com.lanrovio.transport;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.lanrovio.api.BmpSource;
import com.lanrovio.api.ConnectCallback;
import com.lanrovio.callback.DataCallback;
import com.lanrovio.common.AppLogger;
import com.lanrovio.common.PeriodicCaptureTask;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Transport {
    static final String TAG = "Transport";

    ConnectCallback connectDispatcher;
    /**
     * Raw set of ConnectCallback that the notifier runnables iterate. Because it is a HashSet,
     * adding the same callback twice keeps one entry.
     */
    Set connectCallbacks;
    Handler callbackHandler;
    Context context;
    /**
     * Every link opened by init. notifyError checks all of their states.
     */
    List links = new ArrayList(2);
    /**
     * Set by notifyConnected and cleared by notifyClosed. addConnectCallback and
     * WirelessStateListener read it.
     */
    volatile boolean connected;
    final Object lock = new Object();
    volatile TransportClient wirelessLink;
    /**
     * Active link used by the send methods. Null means there is no usable link, and notifyClosed
     * nulls it under `lock`.
     */
    volatile TransportClient link;
    private PeriodicCaptureTask capture;
    private HandlerThread workerThread;
    Handler workerHandler;
    BmpSource bmpSource;
    private WifiApStateReceiver wirelessMonitor;

    public static Transport getInstance() {
        return SessionHolder.EMPTY;
    }

    Transport(byte unused) {
        this();
    }

    private Transport() {
        this.connectCallbacks = new HashSet();
        this.wirelessMonitor = new WifiApStateReceiver();
        this.connectDispatcher = new ConnectDispatcher(this);
    }

    public void init(Context context, ConnectCallback connectCallback, boolean withWireless, Handler callbackHandler, boolean enableLog) {
        AppLogger.info(TAG, "init with: context = " + context + ", lpConnectCallback = " + connectCallback + ", isSupportWireless = " + withWireless + ", eventHandler = " + callbackHandler + ", isLog2File = " + enableLog);
        // Resetting first drops the links, worker thread and callbacks from any earlier init, so
        // callbacks added before this call are lost.
        reset();
        if (connectCallback != null) {
            this.connectCallbacks.add(connectCallback);
        }
        this.callbackHandler = callbackHandler;
        this.context = context.getApplicationContext();
        this.workerThread = new HandlerThread("Transport-worker");
        this.workerThread.start();
        // Both links share this handler, so their work runs in order on the single worker thread.
        this.workerHandler = new Handler(this.workerThread.getLooper());
        TransportClient tcpLink = new TransportClient();
        tcpLink.open(context, new SessionCallback(this, tcpLink), enableLog);
        tcpLink.selectLink(1, this.workerHandler);
        this.links.add(tcpLink);
        if (withWireless) {
            this.wirelessLink = new TransportClient();
            this.wirelessLink.open(context, new SessionCallbackAdapter(this), enableLog);
            this.wirelessLink.selectLink(2, this.workerHandler);
            this.links.add(this.wirelessLink);
            // AP state changes go to WirelessStateListener, which opens or closes the wireless
            // link.
            this.wirelessMonitor.register(context, new WirelessStateListener(this));
        }
        // The HUD on the USB accessory port is looked for once init has returned, so callbacks added
        // right after init hear its connection once.
        (callbackHandler != null ? callbackHandler : this.workerHandler).post(new Runnable() {
            @Override
            public void run() {
                tcpLink.openAsync(false);
            }
        });
    }

    public int getLinkId() {
        // The unlocked volatile check skips the lock when there is no link. The recheck inside the
        // lock covers notifyClosed nulling the link in between. Returns -1 when there is no link.
        if (this.link != null) {
            synchronized (this.lock) {
                if (this.link != null) {
                    return this.link.getLinkId();
                }
            }
        }
        return -1;
    }

    public void send(byte[] data) {
        // With no active link the data is dropped without any error.
        if (this.link != null) {
            synchronized (this.lock) {
                if (this.link != null) {
                    this.link.write(data);
                }
            }
        }
    }

    public void sendCmd(int type, String data, DataCallback dataCallback) {
        if (this.link != null) {
            synchronized (this.lock) {
                if (this.link != null) {
                    this.link.sendCmd(type, data, dataCallback);
                }
            }
        }
    }

    /**
     * Returns false when there is no active link, otherwise whatever the link reports.
     */
    public boolean sendData(int cmd, byte[] data, int size, int reserved, DataCallback dataCallback) {
        AppLogger.info(TAG, "sendDataByType");
        if (this.link != null) {
            synchronized (this.lock) {
                if (this.link != null) {
                    return this.link.sendData(cmd, data, size, reserved, dataCallback);
                }
            }
        }
        return false;
    }

    public void close() {
        reset();
    }

    public boolean isConnected() {
        return this.connected;
    }

    public Context getContext() {
        return this.context;
    }

    public void getRomUpdate(DataCallback dataCallback) {
        // The four command methods below all send type 3 with JSON built by CommandBuilder. They
        // go through sendCmd, so they are dropped when no link is active.
        sendCmd(3, CommandBuilder.versionCommand(), dataCallback);
    }

    public void setBrightLevel(int level, DataCallback dataCallback) {
        sendCmd(3, CommandBuilder.brightnessCommand(level), dataCallback);
    }

    public void setAtacct(int level, DataCallback dataCallback) {
        sendCmd(3, CommandBuilder.atAcctCommand(level), dataCallback);
    }

    public void setSpeedFactor(float bright, float dark, DataCallback dataCallback) {
        sendCmd(3, CommandBuilder.speedFactorCommand(bright, dark), dataCallback);
    }

    public void setBmpSource(BmpSource bmpSource) {
        AppLogger.info(TAG, "setBmpSource with: bmpSource = " + bmpSource);
        this.bmpSource = bmpSource;
    }

    public void startCapture() {
        AppLogger.info(TAG, "startCapture");
        // Stopping first ensures only one capture task runs. The new task pairs a bitmap source
        // with a bitmap callback and is given the value 500.
        doStopCapture();
        this.capture = new PeriodicCaptureTask(new SessionBitmapSource(this), new BitmapCallback(this), 500);
        this.capture.start();
    }

    public void stopCapture() {
        AppLogger.info(TAG, "stopCapture");
        doStopCapture();
    }

    public void addConnectCallback(ConnectCallback lpConnectCallback) {
        AppLogger.info(TAG, "addConnectCallback");
        if (lpConnectCallback != null) {
            this.connectCallbacks.add(lpConnectCallback);
            // A late registrant gets onConnected right away, on the caller's thread rather than
            // through callbackHandler. If the link has been cleared, the id it receives may be -1.
            if (this.connected) {
                AppLogger.info(TAG, "addConnectCallback already connected");
                lpConnectCallback.onConnected(getLinkId());
                return;
            }
            return;
        }
        AppLogger.info(TAG, "addConnectCallback : lpConnectCallback==null");
    }

    public void removeConnectCallback(ConnectCallback lpConnectCallback) {
        AppLogger.info(TAG, "removeConnectCallback");
        this.connectCallbacks.remove(lpConnectCallback);
    }

    private void reset() {
        doStopCapture();
        this.context = null;
        this.link = null;
        this.wirelessLink = null;
        this.links.clear();
        this.callbackHandler = null;
        this.bmpSource = null;
        this.wirelessMonitor.unregister();
        if (this.workerHandler != null) {
            this.workerHandler.removeCallbacks(null);
            this.workerHandler = null;
        }
        if (this.workerThread != null) {
            this.workerThread.quit();
            this.workerThread = null;
        }
        this.connectCallbacks.clear();
    }

    final void doStopCapture() {
        AppLogger.info(TAG, "doStopCapture");
        if (this.capture != null) {
            this.capture.requestStop();
            this.capture = null;
        }
    }

    static void notifyConnected(Transport transport, int linkId) {
        AppLogger.info(TAG, "notifyConnected with: linkId = " + linkId);
        // The flag is set before dispatching, so callbacks run inline already see isConnected() as
        // true.
        transport.connected = true;
        transport.connectDispatcher.onConnected(linkId);
    }

    // Reports the error only when every link's state is above 1.
    static void notifyError(Transport transport, int err, String msg) {
        AppLogger.info(TAG, "notifyError with: err = " + err + ", msg = " + msg);
        transport.doStopCapture();
        // For example, with links in states 2 and 3 the error is reported, but if any link is at 0
        // or 1 it is suppressed. With an empty link list the error is reported.
        boolean allFailed = true;
        for (Object item : transport.links) {
            if (((TransportClient) item).state <= 1) {
                allFailed = false;
                break;
            }
        }
        if (allFailed) {
            transport.connectDispatcher.onConnectError(err, msg);
        }
    }

    static void notifyClosed(Transport transport) {
        AppLogger.info(TAG, "notifyClosed ");
        // The link is nulled under the lock, so a send already inside the lock finishes first and
        // later sends see null.
        synchronized (transport.lock) {
            transport.link = null;
        }
        transport.connected = false;
        transport.doStopCapture();
        transport.connectDispatcher.onClosed();
        // Drops any tasks still queued for the worker thread once the link has closed.
        transport.workerHandler.removeCallbacksAndMessages(null);
    }
}
