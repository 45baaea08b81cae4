/*
 * Sends a firmware image to a HUD packet by packet. restartUpdate loads the image (the local file
 * first, else the inherited data array), checks its header against the device, splits it into
 * packets and announces the transfer. Each nextPack call then sends the next packet, and a
 * 3-second resend repeats that packet until nextPack comes again. Past the last packet it requests
 * a check, and updateDone or stopUpdate end the transfer.
 */
package com.dorbevan.hudble.ble;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.dorbevan.hudble.ble.listener.OnUpdataProgressListener;
import com.dorbevan.hudble.crossbitmap.DataUtil;
import com.dorbevan.hudble.crossbitmap.HudLog;

public class BleUpdateManager extends IUpdate {
    private final String tag = "UpdataManager";
    private boolean highSpeed ;
    /**
     * Handler message codes. handleMessage acts only on the start, progress, done and resend
     * codes.
     */
    private final int msgStart = 100;
    private final int msgProgress = 111;
    private final int msgDone = 101;
    private final int msgCheck = 102;//更新数据校验
    private final int msgResend = 103;//数据补发
    private final int msgTimeout = 104;//更新超时
    private boolean updating = false;
    private Handler handler;
    /**
     * Set once the index passes the last packet, so later sendPack calls (such as a queued resend)
     * do nothing until restartUpdate resets it.
     */
    private boolean finished;
    String version = "";

    /**
     * @param localUpdateFilePath 本地升级文件路径
     * @param mIBleWrite          Hud发送代理
     */
    BleUpdateManager(String localUpdateFilePath, HudDeviceCallback mIBleWrite) {
        this.filePath = localUpdateFilePath;
        this.mIBleWrite = mIBleWrite;
        position = -1;
        updating = false;
        // Progress callbacks therefore reach the listener on the main thread, whatever thread
        // calls nextPack.
        handler = new Handler(Looper.getMainLooper()) {//等同于主线程的handler
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == msgStart) {
                    if (mOnUpdataProgressListener == null) {
                        return;
                    }
                    mOnUpdataProgressListener.onProgress(0);
                } else if (msg.what == msgProgress) {
                    if (mOnUpdataProgressListener == null) {
                        return;
                    }
                    float progress = (float) msg.obj;
                    mOnUpdataProgressListener.onProgress(progress);
                } else if (msg.what == msgDone) {
                    if (mOnUpdataProgressListener != null) {
                        mOnUpdataProgressListener.onUpdataDone();
                    }
                } else if (msg.what == msgResend) {
                    HudLog.e(tag, "补发数据=================>>>>>" + position);
                    if (!updating) {
                        return;
                    }
                    // Repeats the packet at the current position. sendPack re-arms the resend, so
                    // this recurs every 3 s until nextPack, updateDone or stopUpdate clears it.
                    sendPack(position);
                }
            }
        };
    }

    /**
     * 开始更新
     */
    @Override
    public void restartUpdate(Config highSpeed) {
        if (updating) return;
        //升级参数
        this.highSpeed = highSpeed == Config.HIGH;//升级模式：高速或低速
        // Must follow the highSpeed assignment: 128 bytes in high-speed mode, 16 otherwise.
        pkgSize = packSize();


        byte[] tempData;
        if (!TextUtils.isEmpty(filePath)) {//优先使用本地文件
            tempData = DataUtil.readFile(filePath);
        } else {
            tempData = data;
        }

        // A failed read (readFile returns null) or an empty image ends here with no listener
        // callback.
        if (tempData == null || tempData.length == 0) {
            return;
        }

        //升级文件版本
        int versionA = tempData[8] & 0xff;
        int versionB = tempData[9] & 0xff;

        HudLog.d(tag, "设备版本号:" + versionA + "." + versionB);
        version = DataUtil.formatVersion(versionA, versionB);

        int fileId = tempData[10] & 0xff;
        // The file ID must equal the device type. Otherwise error -13 goes to the listener
        // directly on the calling thread.
        if (fileId != mHUDDevice.getType()) {
            HudLog.e(tag, "文件ID===>" + fileId + " 设备ID=>" + mHUDDevice.getVersion());
            HudLog.e(tag, "设备文件ID 与 升级文件ID不一致，停止更新");
            if (mOnUpdataProgressListener == null) {
                return;
            }
            mOnUpdataProgressListener.onUpdataError(-13);
            return;
        }

        //文件版本 与 设备版本相同
        if (Double.parseDouble(version) == Double.parseDouble(mHUDDevice.getVersion())) {//不升级
            HudLog.e(tag, "文件版本 与 设备版本相同，停止更新");
            if (mOnUpdataProgressListener == null) {
                return;
            }
            mOnUpdataProgressListener.onUpdataError(-12);
            return;
        }
        if (updating) return;
        updating = true;
        finished = false;
        updatas = shardLocalUpdateDataToArr(tempData);
        HudLog.i(tag, "开始更新");
        // Starts at -1 so the first nextPack increments it to packet 0.
        position = -1;
        mIBleWrite.startUpdata(version, updatas.size(), pkgSize);
        // The first nextPack or stopUpdate removes this pending timeout.
        handler.sendEmptyMessageDelayed(msgTimeout, 5000);//超时检测
    }

    @Override
    public void nextPack(int pkgid) {
        cancelResend();
        if (!updating) {
            return;
        }
        position++;
        // Percentage of packets already sent. With 50 packets, position 25 gives 25/50*100 = 50.
        // The final 100 comes from sendPack once position passes the end.
        float progress = position * 1.0f / updatas.size() * 1.0f;
        progress = progress * 100;
        Message message = Message.obtain();
        message.what = msgProgress;
        message.obj = progress;
        handler.sendMessage(message);

        sendPack(position);

        //取消更新超时检测
        cancelTimeout();
    }

    void cancelTimeout() {
        if (handler.hasMessages(msgTimeout)) {
            handler.removeMessages(msgTimeout);
        }
    }

    private void sendPack(int position) {
        if (finished) {
            return;
        }
        if (position <= updatas.size() - 1) {
            if (mIBleWrite == null) {
                return;
            }
            if (position < 0) {
                HudLog.e(tag, "数据索引异常，总数据：" + updatas.size() + " 当前数据：" + position);
                return;
            }
            mIBleWrite.updataPack(
                    updatas.get(position), position, pkgSize);
            handler.sendEmptyMessageDelayed(msgResend, 3000);
        } else {
            // Blocks any further sends, including a resend already queued.
            finished = true;
            //更新结束之前，发送数据校验
            HudLog.i(tag, "数据发送完成，校验数据包! 总数据：" + updatas.size() + " 当前数据：" + position);
            Message message = Message.obtain();
            message.what = msgProgress;
            message.obj = 100f;
            handler.sendMessage(message);
            if (mIBleWrite != null) {
                // Asks the device to verify the data (argument 0), then queues a check message 1 s
                // later, which updateDone removes.
                mIBleWrite.checkUpdata(0);
            }
            handler.sendEmptyMessageDelayed(msgCheck, 1000);
        }
    }

    private void cancelCheck() {
        if (handler != null) {
            handler.removeMessages(msgCheck);
        }
    }

    private void cancelResend() {
        if (handler != null) {
            handler.removeMessages(msgResend);
        }
    }

    @Override
    public void updateDone(int errorcode) {
        // Removes both the resend and check messages, so nothing fires after completion is
        // reported.
        cancelResend();
        cancelCheck();
        updating = false;
    }

    @Override
    public void stopUpdate() {
        // Stops resends and the start timeout. A resend that is still delivered returns early
        // because updating is false.
        cancelResend();
        updating = false;

        //取消更新超时检测
        cancelTimeout();
    }

    private int packSize() {
        return highSpeed ? 128 : 16;
    }
}
