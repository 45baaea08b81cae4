/*
 * Public entry to the transport layer, used in the order open, selectLink, openAsync. open clears
 * any prior state with release, keeps the application context and starts the cmdThread handler
 * thread. selectLink needs that context to build an LpTransport over a USB or wireless link, and
 * openAsync, write, sendData, close and getLinkId all use the transport built there.
 * TransportStateListener updates state from link events and forwards them to listener, while
 * sendCmd runs on the command thread.
 */
package com.lanrovio.transport;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.lanrovio.callback.ConnectCallback;
import com.lanrovio.callback.DataCallback;
import com.lanrovio.common.AppLogger;
import com.lanrovio.link.LinkStateCallback;
import com.lanrovio.link.LinkTransport;
import com.lanrovio.link.ReadCallback;
import com.lanrovio.lpwireless.WirelessLink;

/**
 * 传输层
 */

public class TransportClient {
    static final String TAG = "TransportClient";

    /**
     * 上下文环境
     */
    private Context context;

    /**
     * 套接字实例，用于底层数据收发
     */
    LinkTransport transport;

    /**
     * 0 reset, 1 ready, 2 error, 3 closed, as set by TransportStateListener.
     */
    volatile int state = 0;

    /**
     * 监听
     */
    ConnectCallback listener;
    volatile DataCallback responseListener;

    private HandlerThread workerThread = new HandlerThread("cmdThread");
    private Handler handler;

    private LinkStateCallback stateListener = new TransportStateListener(this);
    private ReadCallback readListener = new DataReadCallback(this);
    TransportClient() {
    }

    /**
     * context must be non-null because its application context is taken below.
     */
    public void open(Context context, ConnectCallback listener, boolean bDebug) {
        // 重置，先执行一次释放
        release();

        // 初始化Context
        this.context = context.getApplicationContext();

        // 创建命令线程
        workerThread = new HandlerThread("cmdThread");
        workerThread.start();
        handler = new Handler(workerThread.getLooper());

        // 注册监听
        this.listener = listener;

        // 同步配置日志
        AppLogger.init(bDebug);
    }

    public void selectLink(int linkId, Handler cmdHandler) {
        if(context == null) {
            throw new AssertionError("LPSdk appContext cannot be null");
        }

        if(linkId == 1) {
            transport = new LpTransport(new com.ixvovik.usbmuxd_android.usbmuxd.usb.UsbAccessoryLink(context, stateListener));
        }
        else if(linkId == 2) {
            transport = new LpTransport(new WirelessLink(stateListener));
        }
        else {
            //linkId 不支持的参数
            throw new AssertionError("LPSdk linkId is not supported");
        }
    }

    public void openAsync(boolean resetLink) {
        AppLogger.info(TAG, "openAsync with: reset = " + resetLink);
        // Marks the client reset and calls listener.onOpen before the link starts, so the listener
        // set in open must already be there.
        stateListener.onReset();
        transport.openAsync(resetLink);
    }

    /**
     * 关闭连接
     */
    public void close() {
        AppLogger.info(TAG, "close");
        responseListener = null;
        transport.close();
    }

    public int getLinkId() {
        return transport.getLinkId();
    }

    /**
     * 发送数据
     */
    public void write(byte[] buff) {
        if (buff != null) {
            // Plain writes always use data type 1.
            transport.write(buff, 1);
        }
    }

    public void sendCmd(int type, String dataStr, DataCallback listener) {
        AppLogger.info(TAG, "sendCmd with: cmdType = " + type + ", cmd = " + dataStr);
        // The command is queued on the cmdThread handler and sent there by SendTask, so this
        // returns at once; it must follow open, since handler is null before open and after
        // release.
        handler.post(new SendTask(this, dataStr, type, listener));
    }

    /**
     * 发送原始数据，包括所有包括，nType、nLen等
     * @param nType    type 类型
     * @param data     data 数据
     * @param nLen     data 长度
     * @param listener dataCallback
     * @return 是否写入成功
     */
    public boolean sendData(int nType, byte[] data, int nLen, int nTotalLen, DataCallback listener) {
        AppLogger.info(TAG, "sendDataByType with: nType = " + nType + ", buf = " + data + ", nLen = " + nLen);
        responseListener = listener;
        // The reply is routed through readListener, a DataReadCallback, which reads the
        // responseListener stored just above.
        return transport.writeRawData(data, nLen, nTotalLen, nType, readListener);
    }

    /**
     * 释放
     */
    public void release() {
        if (workerThread != null) {
            // quitSafely lets messages already due finish before the command thread stops.
            workerThread.quitSafely();
            workerThread = null;
        }

        handler = null;
        context = null;
        if (transport != null) {
            // The transport is closed while listener is still set, so a close that the link
            // reports synchronously, as WirelessLink.close does, still reaches the listener before
            // it is cleared.
            transport.close();
        }
        transport = null;
        listener = null;
    }
}
