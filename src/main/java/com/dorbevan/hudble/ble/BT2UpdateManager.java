/*
 * Runs a firmware upgrade over the device link. It reads the image file, splits it into 480-byte
 * packets, checks an embedded checksum and a two-character device code, then announces the upgrade
 * and sends packets as the device answers. Each response comes in through nextPack, which advances
 * position and calls postUpdataPack. Every packet sent arms a resend message on a private handler
 * thread, and that thread also passes progress to the listener. Once the last packet has gone out,
 * mPackSendResult drives resends until it is empty, and then the device is asked to verify
 * checkSum. updateDone or stopUpdate quits the thread and clears isStartUpdate.
 */
package com.dorbevan.hudble.ble;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.LongSparseArray;

import com.dorbevan.hudble.ble.listener.OnUpdataProgressListener;
import com.dorbevan.hudble.crossbitmap.DataUtil;
import com.dorbevan.hudble.crossbitmap.HudLog;

public class BT2UpdateManager extends IUpdate
{
    private static final String TAG = "BT2UpdateManager";
    private final int MESSAGE_START = 1;
    private final int MESSAGE_PROGRESS = 2;
    private final int MESSAGE_DONE = 3;
    private final int MESSAGE_PACK = 4;
    private final int MESSAGE_RESEND_PACK = 5;

    /**
     * True from a successful start until updateDone or stopUpgrade. While it is false, nextPack
     * and the resend message do nothing; while it is true, startUpgrade returns early.
     */
    private boolean isStartUpdate;

    /**
     * Expected checksum read from bytes 4 to 7 of the image; it is sent to the device with
     * checkUpdata.
     */
    private int checkSum;

    /**
     * In PING_PONG the next packet is sent only after the device answers the current one. In
     * SERIAL, after the first response, a packet is sent every 70 ms without waiting for answers.
     */
    enum UPGRADE_MODE
    {
        PING_PONG,
        SERIAL,

    }

    private Handler mHandler;

    /**
     * Keys are packet indexes still waiting for an answer, all set to false at start. nextPack
     * removes the answered index, and checkNeedReSendData resends the lowest key left.
     */
    private LongSparseArray<Boolean> mPackSendResult = new LongSparseArray<>();

    /**
     * Makes sure only the first response starts the SERIAL loop.
     */
    private boolean recvUpdateResponse;

    /**
     * Milliseconds before an unanswered packet is sent again.
     */
    private int DELAY = 3000;
    /**
     * Set when position passes the last packet; cleared at each start.
     */
    private boolean pushDataFinish;

    BT2UpdateManager(String filePath, HudDeviceCallback iBleWrite)
    {
        this.filePath = filePath;
        this.mIBleWrite = iBleWrite;
        // Starts before the first packet so that the first call to next() moves to index 0.
        this.position = -1;
    }

    /**
     * Runs startUpgrade whatever config is given.
     */
    @Override
    protected void restartUpdate(Config config)
    {
        startUpgrade();
    }

    @Override
    protected void stopUpdate()
    {
        stopUpgrade();
    }

    private UPGRADE_MODE mUpgradeMode = UPGRADE_MODE.PING_PONG;

    void startUpgrade()
    {
        HudLog.info(TAG, "startUpgrade");

        // The handler thread is created lazily and thrown away by stopTimer, so every start after
        // a stop gets a fresh thread.
        if (mHandler == null)
        {
            HandlerThread ht = new HandlerThread("UpgradeThread");
            ht.start();

            mHandler = new Handler(ht.getLooper())
            {
                @Override
                public void handleMessage(Message msg)
                {
                    if (msg.what == MESSAGE_START)
                    {
                        if (mOnUpdataProgressListener == null)
                        {
                            return;
                        }
                        mOnUpdataProgressListener.onProgress(0);
                    }
                    else if (msg.what == MESSAGE_PROGRESS)
                    {
                        float progress = (float) msg.obj;
                        if (mOnUpdataProgressListener == null)
                        {
                            return;
                        }
                        mOnUpdataProgressListener.onProgress(progress);
                    }
                    else if (msg.what == MESSAGE_DONE)
                    {
                        if (mOnUpdataProgressListener == null)
                        {
                            return;
                        }
                        mOnUpdataProgressListener.onUpdataDone();
                    }
                    else if (msg.what == MESSAGE_PACK)
                    {
                        HudLog.warn(TAG, "检验升级文件.");
                        if (mIBleWrite != null)
                        {
                            mIBleWrite.checkUpdata(checkSum);
                        }

                        // Posts itself again, so once started this check repeats every second
                        // until the looper quits.
                        mHandler.sendEmptyMessageDelayed(MESSAGE_PACK, 1000);
                    }
                    else if (msg.what == MESSAGE_RESEND_PACK)
                    {
                        HudLog.warn(TAG, "补发数据=================>>>>>" + position);

                        if (!isStartUpdate)
                        {
                            return;
                        }
                        // Resends the packet at the current position field. postUpdataPack arms
                        // the timer again, so this repeats every DELAY until a response moves
                        // position on.
                        postUpdataPack(position);
                    }
                }

            };

        }

        // Checked after the handler exists, so a second call during a run changes nothing.
        if (isStartUpdate)
        {
            HudLog.info(TAG, "isStartUpdate");
            return;
        }

        byte[] binary = null;
        if (!TextUtils.isEmpty(filePath))
        {
            binary = DataUtil.readFile(filePath);
        }
        // A missing, unreadable or empty file reports error 10 and leaves isStartUpdate false.
        if (binary == null || binary.length == 0)
        {
            HudLog.info(TAG, "split file error");
            if (mOnUpdataProgressListener == null)
            {
                return;
            }
            mOnUpdataProgressListener.onUpdataError(10);
            return;
        }

        // These values are reset for each run. pkgSize must be set before sharding, because
        // sharding divides by it.
        pkgSize = 480;
        position = -1;
        recvUpdateResponse = false;
        pushDataFinish = false;
        mPackSendResult.clear();

        // 获取本地文件的校验字节
        updatas = shardLocalUpdateDataToArr(binary);
        pkgCount = updatas.size();

        byte[] checkBin = new byte[4];

        int checkSumLocal = 0;
        int count = 0;
        int pos = 0;
        // Adds up every unsigned byte across all packets by global offset, skipping offsets 4 to
        // 7, which are copied into checkBin instead. Zero padding in the last packet adds nothing.
        // The first packet is always a full 480 bytes, so checkBin is always filled.
        for (int i = 0; i < updatas.size(); i++)
        {
            byte[] d = updatas.get(i);
            for (byte b : d)
            {
                // 去除文件中校验位的字节参与校验
                if (!(count >= 4 && count <= 7))
                {
                    checkSumLocal += (b & 0xFF);
                }
                else
                {
                    checkBin[pos++] = b;
                }
                count++;
            }

            mPackSendResult.put(i, false);
        }

        // Reads the four bytes big-endian: 00 00 01 2C gives 300, which must equal the local sum.
        int checkSumReceive = ((checkBin[0] & 0xFF) << 24) | ((checkBin[1] & 0xFF) << 16)
                | ((checkBin[2] & 0xFF) << 8) | (checkBin[3] & 0xFF);

        // The first two bytes, read as characters, form the device code that is compared with the
        // connected device's getVersion().
        int deviceInt1 = binary[0];
        int deviceInt2 = binary[1];
        char ch1 = (char) (deviceInt1 & 0xFF);
        char ch2 = (char) (deviceInt2 & 0xFF);
        String deviceCodeStr = "" + ch1 + ch2;

        // A checksum mismatch reports error 1. The checksum is checked before the device code,
        // whose mismatch reports -13.
        if (checkSumReceive != checkSumLocal)
        {
            HudLog.error(TAG, "固件非法, expectCheckSum:" + checkSumReceive
                    + ", calCheckSum:" + checkSumLocal);

            if (mOnUpdataProgressListener == null)
            {
                return;
            }
            mOnUpdataProgressListener.onUpdataError(1);
            return;
        }

        String deviceCodeReal = mHUDDevice.getVersion();
        if (!deviceCodeReal.equals(deviceCodeStr))
        {
            HudLog.error(TAG, "设备码不匹配, realDeviceCode:" + deviceCodeReal
                    + ", deviceCodeStr:" + deviceCodeStr);
            if (mOnUpdataProgressListener == null)
            {
                return;
            }
            mOnUpdataProgressListener.onUpdataError(-13);
            return;
        }

        isStartUpdate = true;
        checkSum = checkSumReceive;

        // Bytes 2 and 3, read as unsigned numbers, give the version text; for example 1 and 12
        // give "1.12".
        int intVersion1 = binary[2];
        int intVersion2 = binary[3];

        String version = "" + (intVersion1 & 0xFF) + "."
                + (intVersion2 & 0xFF);

        HudLog.info(TAG, "开始更新, version:" + version + ", deviceCode:" + deviceCodeStr);

        HudLog.info(TAG,
                "升级文件总数：" + pkgCount + "  缓存文件当前位置：" + position
                        + ", checkSum: " + checkSum);

        // This only announces the upgrade. No packet is sent until the device's first response
        // reaches nextPack while position is still -1.
        if (mIBleWrite != null)
        {
            mIBleWrite.setOBDUpload(0);
            mIBleWrite.startUpdata(version, pkgCount, pkgSize);
        }
    }

    /**
     * Handles a device response carrying a packet index. The index is dropped from the pending map
     * before the mode check, so even an out-of-order response clears its entry. In PING_PONG with
     * position at 3, a response of 3 sends packet 4 and a response of 2 is ignored. At position
     * -1, any response sends packet 0.
     */
    @Override
    public void nextPack(int response)
    {
        if (!isStartUpdate)
        {
            return;
        }

        HudLog.info(TAG, "<<<recv<<< upgrade resp: " + response
                + ", localPosition:" + position);
        mPackSendResult.remove(response);
        if (mUpgradeMode == UPGRADE_MODE.PING_PONG)
        {
            if (position >= 0 && response != position)
            {
                HudLog.warn(TAG, "index not equals!!! ");
                return;
            }
            next();
        }
        else
        {
            if (!recvUpdateResponse)
            {
                recvUpdateResponse = true;
                looperNext();
            }
        }

    }

    /**
     * Advances position and reports progress before sending; for example, position 5 of 20 packets
     * gives 25.0. Moving past the last index sends postUpdataPack into its finishing branch.
     */
    private void next()
    {
        position++;

        float progress = (position * 1.0f) / (updatas.size() * 1.0f) * 100f;

        Message msg = Message.obtain();
        msg.what = MESSAGE_PROGRESS;
        msg.obj = progress;
        mHandler.sendMessage(msg);
        postUpdataPack(position);
    }

    /**
     * Each pass sends one packet and schedules the next pass after 70 ms. The pass that sends
     * index size-1 moves position to size and starts finishing. The pass after that logs the end
     * and stops rescheduling.
     */
    private void looperNext()
    {
        if (position < updatas.size())
        {
            next();
            mHandler.postDelayed(mLooperNextRunnable, 70);
        }
        else
        {
            HudLog.debug(TAG, "looperNext END: " + position);
        }
    }

    private Runnable mLooperNextRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            looperNext();
        }
    };

    /**
     * quitSafely lets messages that are already due run but drops delayed ones, so pending resends
     * and periodic checks are abandoned. Clearing mHandler makes the next startUpgrade build a new
     * thread.
     */
    private void stopTimer()
    {
        if (mHandler != null && mHandler.getLooper() != null)
        {
            mHandler.getLooper().quitSafely();
            mHandler = null;
        }
    }

    /**
     * Ends the run whatever checkCode is; only code 1 also asks the device to install the image
     * and reboot.
     */
    @Override
    protected void updateDone(int checkCode)
    {
        stopTimer();
        isStartUpdate = false;
        HudLog.debug(TAG, "updateDone, checkCode: " + checkCode);
        if (checkCode == 1)
        {
            if (mIBleWrite != null)
            {
                mIBleWrite.upgradeAndReboot();
            }
        }
    }

    private void stopUpgrade()
    {
        HudLog.debug(TAG, "stopUpgrade");
        stopTimer();
        isStartUpdate = false;
    }

    /**
     * Scans pending indexes in ascending key order and resends only the first one flagged false,
     * then arms the resend timer so the finishing branch runs again after DELAY. Returns true
     * whenever such an entry exists, even if nothing could be sent, and false once every packet
     * has been answered.
     */
    boolean checkNeedReSendData()
    {
        int leftSize = mPackSendResult.size();
        HudLog.debug(TAG, "checkNeedReSendData, leftSize: " + leftSize);
        for (int i = 0; i < leftSize; i++)
        {
            Long pos = mPackSendResult.keyAt(i);
            boolean isSend = mPackSendResult.valueAt(i);
            if (!isSend)
            {
                int resendPosition = pos.intValue();
                if (mIBleWrite != null)
                {
                    if (resendPosition <= updatas.size() - 1)
                    {
                        // Cancels any queued resend so only one timer is outstanding.
                        mHandler.removeMessages(MESSAGE_RESEND_PACK);
                        mIBleWrite.updataPack(updatas.get(resendPosition), resendPosition,
                                pkgSize);
                        mHandler.sendEmptyMessageDelayed(MESSAGE_RESEND_PACK, DELAY);
                    }
                    HudLog.debug(TAG, "checkNeedReSendData position: " + resendPosition);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Cancels the previous packet's resend timer before anything else, so each packet has at most
     * one resend pending.
     */
    private void postUpdataPack(int position)
    {
        mHandler.removeMessages(MESSAGE_RESEND_PACK);
        // Past the last packet: report 100 and then either resend an unanswered packet or, if none
        // remain, ask the device to verify the whole image against checkSum.
        if (position > updatas.size() - 1)
        {
            // 结束
            pushDataFinish = true;
            HudLog.info(TAG,
                    "数据发送完成，校验数据包! 总数据：" + updatas.size() + " 当前数据："
                            + position + ", checkSum:" + checkSum);
            Message msg = Message.obtain();
            msg.what = MESSAGE_PROGRESS;
            msg.obj = 100f;
            mHandler.sendMessage(msg);
            if (!checkNeedReSendData())
            {
                if (mIBleWrite != null)
                {
                    mIBleWrite.checkUpdata(checkSum);
                }
            }
        }
        else
        {

            if (mIBleWrite != null)
            {
                // Position -1 means no packet has been sent yet, so the call is only logged.
                if (position >= 0)
                {
                    mIBleWrite.updataPack(updatas.get(position), position, pkgSize);
                    mHandler.sendEmptyMessageDelayed(MESSAGE_RESEND_PACK, DELAY);
                }
                else
                {
                    HudLog.warn(TAG,
                            "数据索引异常，总数据：" + updatas.size()
                                    + " 当前数据：" + position);
                }

            }
        }
    }

}
