/*
 * Runs a wireless link as a small state machine. Open moves state from NIL to START and starts a
 * UDP broadcaster and a UDP receiver on port 10220, both reporting to one shared UdpEventHandler.
 * Reads and writes go through the TcpClient held in transport, which stays null until it is set
 * elsewhere, so I/O fails softly before then. A failed write tears everything down through
 * resetConnection and starts a ReconnectTask thread, while close tears down and then tells the
 * LinkStateCallback that the link closed.
 */
package com.lanrovio.lpwireless;

import com.lanrovio.common.AppLogger;
import com.lanrovio.link.DaoSession;
import com.lanrovio.link.LinkStateCallback;
import com.lanrovio.link.ReadCallback;

public class WirelessLink implements DaoSession {
    static final String logTag = "WirelessLink";

    /**
     * 状态
     */
    volatile WirelessManager.State state = WirelessManager.State.NIL;

    IpBroadcaster connectThread = null;;
    UdpReceiver readThread = null;
    TcpClient transport = null;

    /**
     * Shared by the broadcaster and the receiver so that both report to the same handler, which is
     * given this link.
     */
    private WirelessCallback notifier = new UdpEventHandler(this);

    LinkStateCallback listener;

    public WirelessLink(LinkStateCallback listener) {
        this.listener = listener;
    }

    @Override
    public synchronized void open() {
        AppLogger.info(logTag, "openAsync");

        // Only a link in NIL starts threads; a repeated open while state is anything else just
        // logs, so it creates no second broadcaster.
        if (state == WirelessManager.State.NIL) {
            state = WirelessManager.State.START;

            // 创建连接线程
            AppLogger.info(logTag, "begin a new start!");
            connectThread = new IpBroadcaster(10220);
            connectThread.callback = notifier;
            connectThread.start();

            // 去监听有没有收到udp回应
            readThread = new UdpReceiver(notifier, 10220);
            readThread.start();
        } else {
            AppLogger.info(logTag, "openAsync ignore mState = " + state);
        }
    }

    @Override
    public void close() {
        AppLogger.info(logTag, "close");
        resetConnection();
        if (listener != null) {
            listener.onClosed();
        }
    }

    @Override
    public byte[] read() {
        // Copies the field to a local so that a concurrent resetConnection setting it to null
        // cannot hit between the check and the call; null is returned when no TCP client exists.
        TcpClient t = transport;
        return t != null ? t.read() : null;
    }

    @Override
    public boolean write(byte[] buf) {
        TcpClient t = transport;
        if (t != null) {
            if (t.write(buf, 0, buf.length)) {
                return true;
            }
            // A failed write is treated as a broken link: everything is reset and a reconnect
            // starts, and the caller still gets false.
            reconnect();
        }
        return false;
    }

    @Override
    public boolean writeWithLength(byte[] buf, int nLen) {
        TcpClient t = transport;
        if (t != null) {
            if (t.write(buf, 0, nLen)) {
                return true;
            }
            reconnect();
        }
        return false;
    }

    @Override
    public boolean writeWithListener(byte[] buf, int nLen, ReadCallback listener) {
        // Returns false on every call, so callers that need a response callback get nothing over
        // this link.
        AppLogger.info(logTag, "writeSync with readListener is not supported by wireless");
        return false;
    }

    /**
     * 重置连接，不管udp连接还是网络连接可以随时重试
     */
    synchronized final void resetConnection() {
        if (transport != null) {
            transport.close();
            transport = null;
        }

        // state goes back to NIL only when no broadcaster exists; when one is present it is told
        // to stop and detached from callbacks, so later events from it are dropped.
        if (connectThread != null) {
            // 通知连接线程停止，并断开回调
            connectThread.stopped = true;
            connectThread.callback = null;
        } else {
            state = WirelessManager.State.NIL;
        }

        if (readThread != null) {
            readThread.requestStop();
        }

        // 检查网络连通线程
        new ConnectionMonitor(this).start();
    }

    private void reconnect() {
        resetConnection();
        new Thread(new ReconnectTask(this)).start();
    }

    @Override
    public int getLinkId() {
        // The id 2 selects the wireless branch in LpTransport and in TransportClient.selectLink.
        return 2;
    }
}
