/*
 * Presents a USB accessory channel as a DaoSession, adding an open-state guard and a
 * request/response write mode. open() moves the state from NIL to START and opens the channel, and
 * AoaConnectListener then sets CONNECTED or calls release(). writeSync stores a ReadListener under
 * lock, sets writePending, wakes any thread waiting on lock, and then writes. release() stops the
 * reader, closes the channel and resets the state to NIL, so open() can run again.
 */
package com.ixvovik.usbmuxd_android.usbmuxd.usb;

import android.content.Context;

import com.lanrovio.common.AppLogger;
import com.lanrovio.connection.ConnectListener;
import com.lanrovio.connection.DaoSession;
import com.lanrovio.connection.ReadListener;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

public class AoaManagerWrap implements DaoSession {

    final DaoSession channel;
    /**
     * The Reader thread.
     */
    volatile ReceiverThread readerThread;

    /**
     * 读取回调
     */
    volatile ReadListener readListener;

    final ConnectListener callback;
    volatile AOAMangerWrap$State state = AOAMangerWrap$State.NIL;

    /**
     * This capacity-one queue acts as a permit. writeSync offers into it, waiting up to 3 seconds
     * while it is full. The offer result is not checked, so the write goes ahead after a timeout
     * as well.
     */
    BlockingQueue permitQueue = new ArrayBlockingQueue<Integer>(1);

    /*同步读*/
    final Object lock = new Object();

    volatile boolean writePending = false;


    public AoaManagerWrap(Context context, ConnectListener callback) {
        this.callback = callback;
        channel = new UsbAccessoryManager(context,new AoaConnectListener(this));
    }

    //非空闲状态时忽略重复打开
    @Override
    public void open() {
        AppLogger.info(TAG,"openAsync");
        if(state != AOAMangerWrap$State.NIL){
            AppLogger.info(TAG,"openAsync ignore mState = "+state);
            return;
        } else {
            // START is set before channel.open(), so a second open() that arrives during the
            // connect attempt is ignored.
            state = AOAMangerWrap$State.START;
            AppLogger.info(TAG,"begin a new start!");
            channel.open();
        }
    }

    @Override
    public void close() {
        release();
    }

    @Override
    public byte[] readSync() {
        throw new AssertionError("readSync is not supported");
    }

    @Override
    public boolean write(byte[] data) {
        return channel.write(data);
    }

    /**
     * 定长写
     */
    @Override
    public boolean writeWithLength(byte[] data, int expect){
        return channel.writeWithLength(data,expect);
    }

    @Override
    public boolean writeSync(byte[] data, int expect, ReadListener readListener) {

        AppLogger.info(TAG,"writeSync with: data = " + data + ", len = " + expect
            + ", readListener = " + readListener);

        /*发送*/
        boolean ret = true;

        try {
            permitQueue.offer(1, 3000, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        if(null != readListener && readerThread != null) {//每次进来之前要保证readerThread被初始化
            synchronized (lock) {
                // The listener is registered only while a reader thread exists. Without one the
                // data is still written, but no response is routed.
                writePending = true;
                this.readListener = readListener;
                try {
                    AppLogger.info(TAG,"writeSync notifyAll");
                    lock.notifyAll();
                } catch (Exception ex) {
                    AppLogger.error(TAG,"sendCmd: \n" + ex.toString(),ex);
                    readListener.onError(1, "");
                }
            }
        }

        // With null data nothing is written and true is returned, so a call can just register a
        // listener.
        if(null != data) {
            ret = channel.writeWithLength(data, expect);
        }
        return ret;

    }

    @Override
    public int available(){
        return channel.available();
    }



    private static final String TAG = "AOAMangerWrap";


    /**
     * 释放所有资源
     * //提供给接口的close接口
     */
    final void release() {

        stopReader();

        channel.close();

        //不用管有没有停下来
        state = AOAMangerWrap$State.NIL;
    }

    /**
     * <pre>
     * 强制关闭 操作，不管是否停止成功，都当作已停止
     * </pre>
     */
    private void stopReader() {
        if (readerThread != null) {
            readerThread.requestStop();
            // The reference is cleared without waiting for the thread to end, so a later
            // onConnected can install a fresh thread.
            readerThread = null;
        }
    }
}
