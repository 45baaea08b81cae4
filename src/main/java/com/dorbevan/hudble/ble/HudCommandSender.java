/*
 * Builds byte frames for a Bluetooth LE head-up display and queues them for paced delivery. Most
 * commands go through composeNaviData or an inline header: two protocol bytes, a two-byte checksum
 * from calcChecksum, a command-type byte and a payload. The result is Base64-encoded between '^'
 * and '$'. Upgrade chunks and picture payloads instead use composeBinaryData, a raw frame framed
 * by 0x23 and 0x24. write and writeWithRetry cut each frame into chunks of finalMtu bytes and
 * append them to the shared list datas. A postTime task on the single-thread executor then drains
 * datas, keeping at least POST_DATA_PACK_THRESHOLD ms between chunk writes. writeWithRetry can
 * also register the whole frame with HudCommandRetrier under a major/minor key, and stopWirte
 * empties the queue and halts the drain loop.
 */
package com.dorbevan.hudble.ble;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.Base64;

import com.blankj.utilcode.util.PathUtils;
import com.dorbevan.aibase.bean.MinorNaviInfo;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.fastble.BleManager;
import com.dorbevan.fastble.callback.BleMtuChangedCallback;
import com.dorbevan.fastble.callback.BleWriteCallback;
import com.dorbevan.fastble.data.BleDevice;
import com.dorbevan.fastble.exception.BleException;
import com.dorbevan.hudble.Bt2ProtocolConfig;
import com.dorbevan.hudble.bean.AdasBean;
import com.dorbevan.hudble.bean.CameraRoute;
import com.dorbevan.hudble.bean.NaviCustomCrossInfo;
import com.dorbevan.hudble.bean.Language;
import com.dorbevan.hudble.bean.NaviInfoBean;
import com.dorbevan.hudble.bean.SpeedRange;
import com.dorbevan.hudble.bean.SpeedUnit;
import com.dorbevan.hudble.bean.VersionInfo;
import com.dorbevan.hudble.crossbitmap.CrossBitmapUtil;
import com.dorbevan.hudble.crossbitmap.CrossBitmapUtil.PointGroup;
import com.dorbevan.hudble.crossbitmap.DataUtil;
import com.dorbevan.hudble.crossbitmap.GuidanceActionMapper;
import com.dorbevan.hudble.crossbitmap.HudLog;
import com.dorbevan.hudble.crossbitmap.RoadEventClassifier;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Each override turns one device command into a frame and passes it to write or writeWithRetry.
 * The instance owns one executor and one queue, so every chunk it produces is written in the order
 * it was queued.
 */
public class HudCommandSender extends HudDeviceCallback {

    /**
     * setPictureWithColor builds a path from this name inside the "cross" folder of the external
     * app files path. It reads back from that path the bytes it sends.
     */
    public static final String CROSS_IMAGE = "crossImage.jpeg";
    private static final String LANE_IMAGE = "laneImage.jpeg";
    private static final String TURN_IMAGE = "turnImage.jpeg";

    /**
     * Set by the constructors and setBleDevice, and set to null by stopWirte. Both drain loops
     * stop as soon as they see it null, so chunks queued while it is null stay in datas.
     */
    protected BleDevice bleDevice;
    private final String TAG = "";

    private final byte COMMAND_TURN_INFO = 0x01;
    private final byte COMMAND_SPEED_LIMIT = 0x02;
    private final byte COMMAND_CAMERA = 0x03;
    private final byte COMMAND_LANE = 0x04;
    private final byte COMMAND_SET_NAVI = 0x05;
    private final byte COMMAND_ROAD_NAME = 0x06;
    private final byte COMMAND_CONNECT = 0x07;
    private final byte COMMAND_TWINKLE = 0x08;
    private final byte COMMAND_TIME_DISTANCE = 0x09;

    private final int NR_COMMANDS = 0x08;

    private final byte COMMAND_DEVICE_ID = 0x0C;
    private final byte COMMAND_DEVICE_START_UPDATE = 0x01;
    private final byte COMMAND_DEVICE_VERSION = 0x03;

    private final byte COMMAND_DEVICE_VERIFICATION_UPDATE = 0x04;

    private final byte COMMAND_DEVICE_UPDATE_DATA = 0x06;

    private final byte COMMAND_HIGH_SPEED_UPDATE = 0x09;

    /**
     * lane() keeps a lane code only when it lies in 1..LANE_MAX. Any other value, including
     * negatives, is written as 0, the same value as LANE_HIDE.
     */
    private final int LANE_HIDE = 0x00;
    private final int LANE_MAX = 0x09;

    //bt2
    private final byte COMMAND_INTERVAL_SPEED = 0x0a;

    /**
     * Written as the first payload byte of serviceArea, ahead of the name length, icon and
     * distance.
     */
    private final byte COMMAND_SERVICE_AREA = 0x0b;

    private final byte COMMAND_SCREEN_ROTATE = 0x1A;
    private final byte COMMAND_SCREEN_TIME_OUT = 0x10;
    private final byte COMMAND_SCREEN_CAR_VD = 0x1B;

    private final int HANDLER_SEND_MESSAGE = 111;

    /**
     * Producers on caller threads append chunks while the executor thread reads and removes index
     * 0, so the list is synchronized. A chunk is removed only after writeData returns, so it stays
     * at the head while it is being written.
     */
    private List<byte[]> datas = Collections.synchronizedList(new ArrayList<byte[]>());
    /**
     * 发送线程
     */
    private ExecutorService mExecutorService;

    /**
     * Volatile so that caller threads see the drain task's state. While it is true, postTime
     * submits no new task, because the running loop will reach any chunk appended to datas.
     */
    private volatile boolean isRunning = false;
    /**
     * 上次发送数据包的时间
     */
    private long postTs = System.currentTimeMillis();
    /**
     * 停止
     */
    private boolean isStop = true;
    /**
     * 日志
     */
    private boolean DEBUG_LOG = false;

    /**
     * Field initializers, including finalMtu = 20, run before this body. isStop is switched to
     * false here so the drain loop can run.
     */
    HudCommandSender(BleDevice bleDevice) {
        this.bleDevice = bleDevice;
        mExecutorService = Executors.newSingleThreadExecutor();

        isStop = false;
    }

    /**
     * @param bleDevice 通信的hud或者bt2设备
     * @param mtu       分包的大小
     */
    HudCommandSender(BleDevice bleDevice, int mtu) {
        // finalMtu is assigned after this(bleDevice), so it replaces the default of 20. The split
        // size is also pushed to the BleManager instance returned by getInstance.
        this(bleDevice);
        finalMtu = mtu;
        BleManager.getInstance().setSplitWriteNum(finalMtu);
    }


    public void setBleDevice(BleDevice bleDevice) {
        this.bleDevice = bleDevice;
    }


    /**
     * 在发送线程中逐包发送队列中的数据，两包之间至少间隔POST_DATA_PACK_THRESHOLD毫秒
     */
    private void postTime() {
        // Only one drain task is needed at a time: a loop already running keeps going until datas
        // is empty.
        if (isRunning) {
            return;
        }
        mExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                // The loop ends on an empty queue, a null device or a stop request. Whatever
                // remains in datas is then left until the next postTime call.
                while (datas.size() > 0 && bleDevice != null && !isStop) {
                    try {
                        isRunning = true;
                        // Pacing example: if the previous chunk started 12 ms ago, diff is 12 and
                        // the thread sleeps 18 ms. A negative diff (clock moved back) or one of 30
                        // ms or more sends at once.
                        long diff = System.currentTimeMillis() - postTs;
                        if (diff >= 0 && diff < POST_DATA_PACK_THRESHOLD) {
                            Thread.sleep(POST_DATA_PACK_THRESHOLD - diff);
                        }
                        // The timestamp is taken before the write, so the 30 ms gap is measured
                        // between the starts of consecutive writes. The time of the write
                        // callbacks plays no part.
                        postTs = System.currentTimeMillis();

                        byte[] bytes = datas.get(0);
                        writeData(bytes);
                        // If writeData throws, this removal is skipped and the catch lets the loop
                        // run again. The same head chunk is then tried on the next pass.
                        datas.remove(0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                isRunning = false;
            }
        });
    }

    /**
     * Minimum gap in milliseconds between two chunk writes, used by both postTime variants.
     */
    private static final int POST_DATA_PACK_THRESHOLD = 30;

    /**
     * The write call's result arrives through the callback, but the drain loop does not wait for
     * it: pacing comes only from the 30 ms timer. A failed chunk is logged and not queued again.
     */
    public void writeData(byte[] writeBytes) {
        BleManager.getInstance().write(bleDevice, "", "", writeBytes, true, new BleWriteCallback() {
            @Override
            public void onWriteSuccess(int current, int total, byte[] justWrite) {
            }

            @Override
            public void onWriteFailure(BleException exception) {
                HudLog.e(TAG, "发送数据失败!! " + exception);
            }
        });
    }

    /**
     * 在发送线程中逐包发送队列中的数据；needResend为true时先登记到重发队列
     */
    private void postTime(final byte[] newData, final int major, final int minor,
                          final boolean needResend, final int type) {
        // The whole encoded frame is registered with the retrier before any chunk is sent,
        // together with major, minor and type. This is the full frame, not its split chunks.
        // Registration happens even when a drain task is already running.
        if (needResend) {
            final HudCommandRetrier proxy = HudCommandRetrier.getInstance();
            proxy.addCommand(newData, major, minor, type);
        }
        if (isRunning) {
            return;
        }
        // Same drain loop as the one-argument postTime. The only difference is an optional log
        // line when no sleep was needed.
        mExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                while (datas.size() > 0 && bleDevice != null && !isStop) {
                    try {
                        isRunning = true;
                        long diff = System.currentTimeMillis() - postTs;
                        if (diff >= 0 && diff < POST_DATA_PACK_THRESHOLD) {
                            Thread.sleep(POST_DATA_PACK_THRESHOLD - diff);
                        } else {
                            // DEBUG_LOG starts false and nothing shown changes it, so this line
                            // prints only if the field is switched on.
                            if (DEBUG_LOG) {
                                HudLog.i(TAG, "sleep 0 ms. diff = " + diff + ". packs = " + datas.size());
                            }
                        }
                        postTs = System.currentTimeMillis();

                        byte[] bytes = datas.get(0);

                        writeData(bytes);

                        datas.remove(0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                isRunning = false;
            }
        });
    }

    /**
     * Runs on the same single-thread executor as the drain loop, so an MTU request waits until any
     * running drain task has finished.
     */
    @Override
    public void requestMTU() {
        mExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                BleManager.getInstance().setMtu(bleDevice, 512, new BleMtuChangedCallback() {
                    @Override
                    public void onSetMTUFailure(BleException exception) {
                        HudLog.i(TAG, "onSetMTUFailure:" + exception);
                    }

                    @Override
                    public void onMtuChanged(int mtu) {
                        // Chunk size from the negotiated MTU. 512 (or anything from 67 up) gives
                        // 64, and 50 gives 47 after removing the 3-byte ATT header. 23 or less
                        // leaves finalMtu unchanged. Chunks already in datas keep their old size.
                        if (mtu > 23) {
                            if (mtu >= 23 + 44) {
                                finalMtu = 64;
                            } else {
                                finalMtu = mtu - 3;
                            }
                        }
                        HudLog.i(TAG, "" + mtu + ", finalMtu:" + finalMtu);
                        BleManager.getInstance().setSplitWriteNum(finalMtu);
                    }
                });
            }
        });
    }

    /**
     * Chunk size used by write and the writeWithRetry overloads. It starts at 20 and is replaced
     * by the two-argument constructor or by requestMTU.
     */
    private int finalMtu = 20;

    /**
     * 按当前分包大小分包后加入发送队列
     */
    private void write(final byte[] newData) {
        // Uses the finalMtu current at call time, so a later MTU change does not affect this
        // frame.
        write(newData, finalMtu);
    }

    /**
     * 分包后加入发送队列
     *
     * @param mtu 包大小
     */
    private void write(final byte[] newData, final int mtu) {
        // 分包
        int start = 0;
        final int length = newData.length;

        // Split example: a 45-byte frame with mtu 20 is queued as chunks of 20, 20 and 5 bytes. An
        // empty frame queues nothing, but postTime is still called.
        while (start < length) {
            int writeLength = Math.min(length - start, mtu);
            final byte[] writeBytes = new byte[writeLength];
            System.arraycopy(newData, start, writeBytes, 0, writeBytes.length);
            datas.add(writeBytes);
            start += writeBytes.length;
        }
        postTime();
    }

    /**
     * 发送需要重发的数据
     */
    private void writeWithRetry(byte[] newData, int major, int minor) {
        // Registers the frame for resend with retrier type 0.
        writeWithRetry(newData, finalMtu, major, minor, 0, true);
    }

    private void writeWithRetryTwice(byte[] newData, int major, int minor) {
        // Same as writeWithRetry but with retrier type 2; the three picture senders use it.
        writeWithRetry(newData, finalMtu, major, minor, 2, true);
    }

    private void writeWithRetry(byte[] newData, int major, int minor, boolean needResend) {
        // Passes type -1 and lets the caller decide whether to register. retry() uses it with
        // false so a resent frame is not registered again.
        writeWithRetry(newData, finalMtu, major, minor, -1, needResend);
    }


    /**
     * 分包后加入发送队列，并按需登记重发
     *
     * @param mtu 包大小
     */
    private void writeWithRetry(final byte[] newData, final int mtu,
                                final int major, final int minor, int type, final boolean needResend) {
        // Same chunking as write(byte[], int), so queued chunk sizes match the plain path.
        int start = 0;
        final int length = newData.length;

        while (start < length) {
            int writeLength = Math.min(length - start, mtu);
            final byte[] writeBytes = new byte[writeLength];
            System.arraycopy(newData, start, writeBytes, 0, writeBytes.length);
            datas.add(writeBytes);
            start += writeBytes.length;
        }
        // The full frame, not the chunks, is passed on so the retrier can queue it again in one
        // piece.
        postTime(newData, major, minor, needResend, type);
    }

    /**
     * 停止发送
     */
    @Override
    void stopWirte() {
        // Clears pending chunks, drops the device and sets isStop. A chunk being written at that
        // moment still finishes, and the loop exits at its next condition check. Only the
        // constructor sets isStop back to false.
        HudLog.e(TAG, "停止发送数据!!!");

        if (datas != null) {
            datas.clear();
        }
        bleDevice = null;
        isRunning = false;
        isStop = true;
    }

    @Override
    public void setDeviceTime(int hour, int minute, int second) {
        byte[] bytes = {};
        calcChecksum(bytes, "设置设备时间: hour = " + hour + ", minute = " + minute + ", second = " + second);

        byte[] lastBytes = ("^" + Base64.encodeToString(bytes, Base64.NO_WRAP) + "$").getBytes();
        write(lastBytes);
    }

    @Override void getDeviceId() {
        byte[] bytes = {};
        calcChecksum(bytes, "");

        byte[] lastBytes = ("^" + Base64.encodeToString(bytes, Base64.NO_WRAP) + "$").getBytes();
        write(lastBytes);
    }

    @Override
    void reboot() {
        // Frame layout: protocol head at 0, tail at 1, checksum placeholders at 2-3, CMD_REBOOT at
        // 4 and sub-code 1 at 5. Byte 6 stays 0. calcChecksum fills bytes 2-3 from the whole
        // array.
        byte[] bytes = new byte[7];
        bytes[0] = Bt2ProtocolConfig.getHeadByte();
        bytes[1] = Bt2ProtocolConfig.getTailByte();
        bytes[2] = 0;
        bytes[3] = 0;
        bytes[4] = HUD_CMD_TYPE.CMD_REBOOT.getValue();
        bytes[5] = 1;
        calcChecksum(bytes, "");

        // NO_WRAP keeps the Base64 text on one line, so nothing falls between the '^' and '$'
        // markers.
        byte[] lastBytes = ("^" + Base64.encodeToString(bytes, Base64.NO_WRAP) + "$").getBytes();
        write(lastBytes);
    }

    @Override void getDeviceVersion() {
        byte[] bytes = {};
        calcChecksum(bytes, "获取设备版本");

        byte[] lastBytes = ("^" + Base64.encodeToString(bytes, Base64.NO_WRAP) + "$").getBytes();
        write(lastBytes);
    }

    @Override void getDeviceParameters() {
        byte[] bytes = {};
        calcChecksum(bytes, "");

        byte[] lastBytes = ("^" + Base64.encodeToString(bytes, Base64.NO_WRAP) + "$").getBytes();
        write(lastBytes);
    }

    @Override void getDeviceUpdateVersion() {
        byte[] bytes = {};
        calcChecksum(bytes, "读取本机的升级信息");

        byte[] lastBytes = ("^" + Base64.encodeToString(bytes, Base64.NO_WRAP) + "$").getBytes();
        write(lastBytes);
    }

    @Override void startUpdata(String  version, int fileCRC32, int packageCount) {
        // Layout: bytes 6-7 are the first two dot-separated parts of version, bytes 8-11 the CRC32
        // big-endian, bytes 12-13 the package count big-endian. Example: version "3.7" and 300
        // packages give 03 07 and 01 2C. A version without a dot, or with non-numeric parts,
        // throws. Counts above 65535 keep only their low 16 bits.
        byte[] bytes = new byte[14];
        bytes[0] = Bt2ProtocolConfig.getHeadByte();
        bytes[1] = Bt2ProtocolConfig.getTailByte();
        bytes[2] = 0;
        bytes[3] = 0;
        bytes[4] = HUD_CMD_TYPE.CMD_UPGRADE.getValue();
        bytes[5] = 1;
        String[] split = version.split("\\.");
        bytes[6] = (byte) Integer.parseInt(split[0]);
        bytes[7] = (byte) Integer.parseInt(split[1]);
        bytes[8] = (byte) ((fileCRC32 >> 24) & 0xff);
        bytes[9] = (byte) ((fileCRC32 >> 16) & 0xff);
        bytes[10] = (byte) ((fileCRC32 >> 8) & 0xff);
        bytes[11] = (byte) (fileCRC32 & 0xff);
        bytes[12] = (byte) ((packageCount >> 8) & 0xff);
        bytes[13] = (byte) (packageCount & 0xff);

        calcChecksum(bytes, "开始升级: 版本 = " + version + "" + fileCRC32 + "" + packageCount);

        byte[] lastBytes = ("^" + Base64.encodeToString(bytes, Base64.NO_WRAP) + "$").getBytes();

        // Registered with the retrier under CMD_UPGRADE minor 1, type 0.
        writeWithRetry(lastBytes, HUD_CMD_TYPE.CMD_UPGRADE.getValue(), 1);
    }

    /**
     * Payload: sub-code 6, then the 4-byte big-endian chunk index, then the chunk data. Example:
     * index 258 gives 00 00 01 02. The binary frame is neither Base64-encoded nor registered for
     * resend. The log label "upgrade-<n>" never equals "upgrade", so each chunk is logged.
     * modelIndex is not used here.
     */
    @Override void updataPack(byte[] subBytes, int index, int modelIndex) {
        byte[] bytes = new byte[subBytes.length + 5];
        bytes[0] = 6;
        bytes[1] = (byte) ((index >> 24) & 0xff);
        bytes[2] = (byte) ((index >> 16) & 0xff);
        bytes[3] = (byte) ((index >> 8) & 0xff);
        bytes[4] = (byte) ((index) & 0xff);

        for (int i = 0; i < subBytes.length; i++) {
            bytes[i + 5] = subBytes[i];
        }

        write(composeBinaryData(HUD_CMD_TYPE.CMD_UPGRADE, bytes, "upgrade-" + index));
    }

    @Override void checkUpdata(int crcIndex) {
        byte[] bytes = {};
        calcChecksum(bytes, "" + crcIndex);

        byte[] lastBytes = ("^" + Base64.encodeToString(bytes, Base64.NO_WRAP) + "$").getBytes();
        write(lastBytes);
    }

    @Override void upgradeAndReboot() {
        byte[] bytes = {};
        calcChecksum(bytes, "升级并自动重启");

        byte[] lastBytes = ("^" + Base64.encodeToString(bytes, Base64.NO_WRAP) + "$").getBytes();
        write(lastBytes);
    }

    /**
     * 发送一个事件给hud，表示开始导航
     */
    @Override
    void startNavi() {
        byte[] bytes = {};
        // Pending resends from earlier commands are dropped before navigation starts. The frame is
        // the 5-byte navi header with an empty body.
        HudCommandRetrier.getInstance().clear();
        write(composeNaviData(bytes, ""));
    }

    /**
     * 停止导航
     */
    @Override
    void stopNavi() {
        byte[] bytes = {};
        calcChecksum(bytes, "");

        byte[] lastBytes = ("" + Base64.encodeToString(bytes, Base64.NO_WRAP) + "$").getBytes();
        // Pending resends are cleared first, so only this frame stays registered, under CMD_NAVI
        // minor 5.
        HudCommandRetrier.getInstance().clear();
        writeWithRetry(lastBytes, HUD_CMD_TYPE.CMD_NAVI.getValue(), 5);
    }

    @Override
    public void naviProgress(int total, int distance) {
    }

    /**
     * 道路的交通情况
     */
    @Override
    void roadCondition(int condition, int from) {
        byte[] bytes = {};
        calcChecksum(bytes, "" + condition + "" + from);

        byte[] lastBytes = ("^" + Base64.encodeToString(bytes, Base64.NO_WRAP) + "$").getBytes();
        write(lastBytes);
    }

    /**
     * 闪动的效果
     */
    @Override
    void twinkle(int type, int second) {
        byte[] bytes = {};
        calcChecksum(bytes, "" + type + "" + second);

        byte[] lastBytes = ("^" + Base64.encodeToString(bytes, Base64.NO_WRAP) + "$").getBytes();
        write(lastBytes);
    }

    /**
     * 路名，长度限制在255字节
     */
    @Override
    void roadName(String road) {
        // A null or empty name sends a navi frame with no payload, not even the sub-code, and
        // without resend registration.
        if (road == null || road.isEmpty()) {
            byte[] bytes = {};
            write(composeNaviData(bytes, "" + road));
            return;
        }
        Charset charset = Charset.forName("");
        byte[] subBytes = road.getBytes(charset);
        // The length is stored in one byte, so the encoded name is cut to 255 bytes. The cut is by
        // byte, so it can split a multi-byte character.
        int toIndex = Math.min(subBytes.length, 255);

        // Payload: sub-code 6, length, then name bytes. Example: a 10-byte name gives a 12-byte
        // payload.
        byte[] bytes = new byte[toIndex + 2];
        bytes[0] = 6;
        bytes[1] = (byte) (toIndex & 0xff);
        System.arraycopy(subBytes, 0, bytes, 2, toIndex);

        writeWithRetry(composeNaviData(bytes, "" + road), HUD_CMD_TYPE.CMD_NAVI.getValue(), 6);
    }

    /**
     * 指示车道
     *
     * @param allshow 所有车道
     * @param cango   能走车道
     */
    @Override
    void lane(int[] allshow, int[] cango) {
        // With no usable lanes, all 12 slots stay 0. Otherwise RoadEventClassifier.remapCodes must
        // return at least 12 codes, or the indexing below throws.
        int[] remapCodes;
        if (cango == null || cango.length == 0) {
            remapCodes = new int[12];
        } else {
            remapCodes = RoadEventClassifier.remapCodes(allshow, cango);
        }

        // Payload: sub-code 4 followed by 12 lane bytes. Example: remapped codes {3, 12, -1, ...}
        // become 3, 0, 0 because only 1..LANE_MAX is kept.
        byte[] bytes = new byte[13];
        bytes[0] = 4;
        bytes[1] = remapCodes[0] > 0 && remapCodes[0] <= LANE_MAX ? (byte) remapCodes[0] : 0;
        bytes[2] = remapCodes[1] > 0 && remapCodes[1] <= LANE_MAX ? (byte) remapCodes[1] : 0;
        bytes[3] = remapCodes[2] > 0 && remapCodes[2] <= LANE_MAX ? (byte) remapCodes[2] : 0;
        bytes[4] = remapCodes[3] > 0 && remapCodes[3] <= LANE_MAX ? (byte) remapCodes[3] : 0;
        bytes[5] = remapCodes[4] > 0 && remapCodes[4] <= LANE_MAX ? (byte) remapCodes[4] : 0;
        bytes[6] = remapCodes[5] > 0 && remapCodes[5] <= LANE_MAX ? (byte) remapCodes[5] : 0;
        bytes[7] = remapCodes[6] > 0 && remapCodes[6] <= LANE_MAX ? (byte) remapCodes[6] : 0;
        bytes[8] = remapCodes[7] > 0 && remapCodes[7] <= LANE_MAX ? (byte) remapCodes[7] : 0;
        bytes[9] = remapCodes[8] > 0 && remapCodes[8] <= LANE_MAX ? (byte) remapCodes[8] : 0;
        bytes[10] = remapCodes[9] > 0 && remapCodes[9] <= LANE_MAX ? (byte) remapCodes[9] : 0;
        bytes[11] = remapCodes[10] > 0 && remapCodes[10] <= LANE_MAX ? (byte) remapCodes[10] : 0;
        bytes[12] = remapCodes[11] > 0 && remapCodes[11] <= LANE_MAX ? (byte) remapCodes[11] : 0;

        // Digits are joined with no separator, so the text is only for logs and the debug event,
        // never for parsing.
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            builder.append(bytes[i]);
        }
        // When HUDClient.debug is set, the lane bytes are also posted on the default EventBus as
        // MinorNaviInfo with id 9.
        if (HUDClient.debug) {
            EventBus.getDefault()
                    .post(new MinorNaviInfo(9, builder.toString()));
        }

        // Registered with the retrier under CMD_NAVI minor 4.
        writeWithRetry(composeNaviData(bytes, "" + Arrays
                        .toString(allshow) + "" + Arrays
                        .toString(cango) + ", show = " + builder),
                HUD_CMD_TYPE.CMD_NAVI.getValue(), 4);
    }

    /**
     * 短消息
     */
    @Override
    void userMessage(String message) {
        // An empty text or the literal string "null" sends an empty frame. Otherwise the layout is
        // head, tail, checksum, CMD_MESSAGE at 4, a length byte at 5 and text from byte 6. Length
        // and copy count both use message.length(), the character count.
        byte[] bytes;
        if (TextUtils.isEmpty(message) || message.equals("null")) {
            bytes = new byte[] {};
        } else {
            bytes = new byte[message.length() + 6];
            bytes[0] = Bt2ProtocolConfig.getHeadByte();
            bytes[1] = Bt2ProtocolConfig.getTailByte();
            bytes[2] = 0;
            bytes[3] = 0;
            bytes[4] = HUD_CMD_TYPE.CMD_MESSAGE.getValue();
            bytes[5] = (byte) message.length();
            System.arraycopy(message.getBytes(), 0, bytes, 6, message.length());
        }

        calcChecksum(bytes, "短消息: message = " + message);

        byte[] lastBytes = ("^" + Base64.encodeToString(bytes, Base64.NO_WRAP) + "$").getBytes();
        write(lastBytes);
    }

    /**
     * 重置设备
     */
    @Override
    void resetDevice() {
        byte[] bytes = {};
        calcChecksum(bytes, "resetDevice");

        byte[] lastBytes = ("^" + Base64.encodeToString(bytes, Base64.NO_WRAP) + "$").getBytes();
        write(lastBytes);
    }

    @Override
    void setTime(int hour, int minute, int second) {
        byte[] bytes = {};
        calcChecksum(bytes, ""+hour + ", minute = " + minute + ", second = " + second);

        byte[] lastBytes = ("^" + Base64.encodeToString(bytes, Base64.NO_WRAP) + "$").getBytes();
        write(lastBytes);
    }

    /**
     * 设置语言
     */
    @Override
    void setLanguage(Language language) {
        int lang = 0;
        if (language == Language.CHINESE) {
            lang = 0x01;
        } else if (language == com.dorbevan.hudble.bean.Language.ENGLISH) {
            lang = 0x02;
        } else if (language == com.dorbevan.hudble.bean.Language.DEUTSCH) {
            lang = 0x03;
        }

        byte[] bytes = {};
        calcChecksum(bytes, "" + lang);

        byte[] lastBytes = ("^" + Base64.encodeToString(bytes, Base64.NO_WRAP) + "$").getBytes();
        write(lastBytes);
    }

    /**
     * 设置单位
     */
    @Override
    void setSpeedUnit(SpeedUnit unit) {
        int u = 0;
        if (unit == SpeedUnit.KM) {
            u = 0x01;
        } else if (unit == SpeedUnit.MILE) {
            u = 0x02;
        }

        byte[] bytes = {};
        calcChecksum(bytes, "单位: unit = " + u);

        byte[] lastBytes = ("^" + Base64.encodeToString(bytes, Base64.NO_WRAP) + "$").getBytes();
        write(lastBytes);
    }

    /**
     * 设置亮度
     */
    @Override
    void setLight(int light) {
        byte[] bytes = {};
        calcChecksum(bytes, "亮度: light = " + light);

        byte[] lastBytes = ("^" + Base64.encodeToString(bytes, Base64.NO_WRAP) + "$").getBytes();
        write(lastBytes);
    }

    /**
     * 是否有电话呼入
     */
    @Override
    void haveCall(boolean isOpen, String extra) {
        // The text is encoded only when extra is non-empty, and its length counts only when isOpen
        // is true. A closed call therefore sends length 0 and no digits, even if a number is
        // given.
        try {
            int length = 0;
            byte[] sub = null;
            if (!TextUtils.isEmpty(extra)) {
                sub = extra.getBytes("");
                if (isOpen) {
                    length = Math.min(sub.length, 255);
                }
            }

            // Layout: header, CMD_MESSAGE at 4, sub-code 0x05 at 5, length at 6, text from 7.
            // Example: an 11-byte number gives an 18-byte frame. When length is 0 the arraycopy
            // below copies nothing.
            byte[] bytes = new byte[7 + length];
            bytes[0] = Bt2ProtocolConfig.getHeadByte();
            bytes[1] = Bt2ProtocolConfig.getTailByte();
            bytes[2] = 0;
            bytes[3] = 0;
            bytes[4] = HUD_CMD_TYPE.CMD_MESSAGE.getValue();
            bytes[5] = 0x05;
            bytes[6] = (byte) (length & 0xFF);

            if (sub != null) {
                System.arraycopy(sub, 0, bytes, 7, length);
            }

            calcChecksum(bytes, "来电: isOpen = " + isOpen + ", phoneNumber = " + extra);

            byte[] lastBytes = ("^" + Base64.encodeToString(bytes, Base64.NO_WRAP) + "$").getBytes();
            write(lastBytes);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * 是否有短信
     */
    @Override
    void setShortMessage(String extra) {
        // Same layout as haveCall with sub-code 0x01, capped at 255 encoded bytes. An empty text
        // or "null" sends an empty frame.
        try {
            byte[] bytes;
            if (TextUtils.isEmpty(extra) || extra.equals("null")) {
                bytes = new byte[] {};
            } else {
                byte[] sub = extra.getBytes("");

                int length = Math.min(sub.length, 255);
                bytes = new byte[7 + length];

                bytes[0] = Bt2ProtocolConfig.getHeadByte();
                bytes[1] = Bt2ProtocolConfig.getTailByte();
                bytes[2] = 0;
                bytes[3] = 0;
                bytes[4] = HUD_CMD_TYPE.CMD_MESSAGE.getValue();
                bytes[5] = 0x01;
                bytes[6] = (byte) (length & 0xFF);

                System.arraycopy(sub, 0, bytes, 7, length);
            }
            calcChecksum(bytes, "" + extra);

            byte[] lastBytes = ("^" + Base64.encodeToString(bytes, Base64.NO_WRAP) + "$").getBytes();
            write(lastBytes);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same layout as setShortMessage, with sub-code 0x02 at byte 5.
     */
    @Override void setWeChatMessage(String extra) {
        try {
            byte[] bytes;
            if (TextUtils.isEmpty(extra) || extra.equals("null")) {
                bytes = new byte[] {};
            } else {
                byte[] sub = extra.getBytes("");

                int length = Math.min(sub.length, 255);
                bytes = new byte[7 + length];


                bytes[0] = Bt2ProtocolConfig.getHeadByte();
                bytes[1] = Bt2ProtocolConfig.getTailByte();
                bytes[2] = 0;
                bytes[3] = 0;
                bytes[4] = HUD_CMD_TYPE.CMD_MESSAGE.getValue();
                bytes[5] = 0x02;
                bytes[6] = (byte) (length & 0xFF);

                System.arraycopy(sub, 0, bytes, 7, length);
            }
            calcChecksum(bytes, "" + extra);

            byte[] lastBytes = ("^" + Base64.encodeToString(bytes, Base64.NO_WRAP) + "$").getBytes();
            write(lastBytes);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same layout as setShortMessage, with sub-code 0x03 at byte 5.
     */
    @Override void setMusicMessage(String extra) {
        try {
            byte[] bytes;
            if (TextUtils.isEmpty(extra) || extra.equals("null")) {
                bytes = new byte[] {};
            } else {
                byte[] sub = extra.getBytes("");

                int length = Math.min(sub.length, 255);
                bytes = new byte[7 + length];

                bytes[0] = Bt2ProtocolConfig.getHeadByte();
                bytes[1] = Bt2ProtocolConfig.getTailByte();
                bytes[2] = 0;
                bytes[3] = 0;
                bytes[4] = HUD_CMD_TYPE.CMD_MESSAGE.getValue();
                bytes[5] = 0x03;
                bytes[6] = (byte) (length & 0xFF);

                System.arraycopy(sub, 0, bytes, 7, length);
            }
            calcChecksum(bytes, "" + extra);

            byte[] lastBytes = ("^" + Base64.encodeToString(bytes, Base64.NO_WRAP) + "$").getBytes();
            write(lastBytes);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same layout as setShortMessage, with sub-code 0x04 at byte 5.
     */
    @Override void setWeatherMessage(String extra) {
        try {
            byte[] bytes;
            if (TextUtils.isEmpty(extra) || extra.equals("null")) {
                bytes = new byte[] {};
            } else {
                byte[] sub = extra.getBytes("");

                int length = Math.min(sub.length, 255);
                bytes = new byte[7 + length];

                bytes[0] = Bt2ProtocolConfig.getHeadByte();
                bytes[1] = Bt2ProtocolConfig.getTailByte();
                bytes[2] = 0;
                bytes[3] = 0;
                bytes[4] = HUD_CMD_TYPE.CMD_MESSAGE.getValue();
                bytes[5] = 0x04;
                bytes[6] = (byte) (length & 0xFF);

                System.arraycopy(sub, 0, bytes, 7, length);
            }
            calcChecksum(bytes, "" + extra);

            byte[] lastBytes = ("^" + Base64.encodeToString(bytes, Base64.NO_WRAP) + "$").getBytes();
            write(lastBytes);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override public void heartBeat() {
        byte[] bytes = {};
        calcChecksum(bytes, "");

        byte[] lastBytes = ("^" + Base64.encodeToString(bytes, Base64.NO_WRAP) + "$").getBytes();
        write(lastBytes);
    }

    /**
     * Unlike the other message senders there is no sub-code byte: the length sits at byte 5 and
     * the text starts at byte 6. The frame is therefore one byte shorter.
     */
    @Override void showMessage(String extra) {
        try {
            byte[] bytes;
            if (TextUtils.isEmpty(extra) || extra.equals("null")) {
                bytes = new byte[] {};
            } else {
                byte[] sub = extra.getBytes("");
                int length = Math.min(sub.length, 255);
                bytes = new byte[6 + length];

                bytes[0] = Bt2ProtocolConfig.getHeadByte();
                bytes[1] = Bt2ProtocolConfig.getTailByte();
                bytes[2] = 0;
                bytes[3] = 0;
                bytes[4] = HUD_CMD_TYPE.CMD_MESSAGE.getValue();
                bytes[5] = (byte) (length & 0xFF);

                System.arraycopy(sub, 0, bytes, 6, length);
            }

            calcChecksum(bytes, "消息: message = " + extra);

            byte[] lastBytes = ("^" + Base64.encodeToString(bytes, Base64.NO_WRAP) + "$").getBytes();
            write(lastBytes);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    void speedLimit(int speed) {

    }

    @Override
    void remainingTimeAndDistance(int dist, int hour, int minute) {

    }

    @Override
    void camera(boolean isHide, int dist) {

    }

    @Override
    void roadTurnInfo(int dist, int direction, int two, boolean isSendArrow) {

    }

    @Override
    void setObdModel(int model) {

    }

    @Override
    void highSpeedUpdate() {

    }

    @Override
    void setShowModelToDevice(int distance, int limit, int soundTime) {

    }


    @Override
    void showSpeedRemind(int interval, int avgSpeed, int limit, int distance) {

    }

    @Override
    void setWaterAndInstantOil(int water, int spai, int oil) {

    }

    @Override
    void setVolume(int volume) {

    }

    @Override
    void setSpeedCorrection(int correction) {

    }

    @Override
    void setDeviceSetting(int date, int circuit, int gear, int leaveTime) {

    }

    @Override
    void setDeviceAngle(int angle) {

    }

    /**
     * range.toString() is called for the log text, so a null range throws before anything is
     * queued.
     */
    @Override
    void setSpeedCorrectionRange(SpeedRange range) {
        byte[] bytes = {};
        calcChecksum(bytes, "" + range.toString());

        byte[] lastBytes = ("^" + Base64.encodeToString(bytes, Base64.NO_WRAP) + " $").getBytes();
        write(lastBytes);
    }

    @Override
    void setAutoLight(boolean autoLight) {

    }

    @Override
    void getAdasStrength() {

    }

    @Override public void setAdasBlindPoint(AdasBean adasBean) {

    }

    @Override void getAdasBlindPoint() {

    }

    @Override public void sendBrakeMode(byte brakeMode) {

    }

    @Override public void setStrength(int strength) {

    }

    @Override void getAdasBrakeMode() {

    }

    @Override
    public void updateAimlessInfo(int avgSpeed, int limit, int distance) {

    }

    /**
     * The hex text becomes raw bytes and is sent as given. No header or checksum is added, so the
     * caller must supply a complete frame.
     */
    @Override
    public void sendHexString(String hexString) {
        byte[] lastBytes = ("^" + Base64.encodeToString(DataUtil.hexToBytes(hexString),
                Base64.NO_WRAP) + "$").getBytes();
        write(lastBytes);
    }


    @Override void intervalSpeed(int type, int beginArea, int endArea, int limitSpeed) {

    }

    /**
     * @param icon        服务区类型
     * @param distance    服务区距离
     * @param serviceName 服务区名字
     */
    @Override
    void serviceArea(int type, int icon, int distance, String serviceName) {
        // The literal string "null" counts as no name, like null or empty. The name length is then
        // 0 and no name bytes follow.
        boolean noName = TextUtils.isEmpty(serviceName) || TextUtils.equals("null", serviceName);
        byte[] subBytes = null;
        int n = 0;
        if (!noName) {
            subBytes = serviceName.getBytes(Charset.forName(""));
            n = Math.min(subBytes.length, 255);
        }

        // Payload: sub-code, name length, icon low byte, 4-byte big-endian distance, then the
        // name. Example: a 6-byte name gives 13 bytes.
        byte[] bytes = new byte[7 + n];
        bytes[0] = COMMAND_SERVICE_AREA;
        bytes[1] = (byte) (n & 0xff);
        bytes[2] = (byte) (icon & 0xff);

        // Distances above 1000 are rounded down to a multiple of 100. For example 1234 becomes
        // 1200, while 1000 and 999 are sent unchanged. The log shows the rounded value.
        if (distance > 1000) {
            distance = (distance / 100) * 100;
        }
        bytes[3] = (byte) ((distance >> 24) & 0xff);
        bytes[4] = (byte) ((distance >> 16) & 0xff);
        bytes[5] = (byte) ((distance >> 8) & 0xff);
        bytes[6] = (byte) (distance & 0xff);

        if (!noName) {
            System.arraycopy(subBytes, 0, bytes, 7, n);
        }
        // type appears only in the log text; it is not written into the payload.
        write(composeNaviData(bytes, "" + type + ", type = " + icon + ", distance = " + distance +
                ", serviceAreaName = " + serviceName));
    }

    @Override
    public void naviSegmentedProgress(int allDistance, int distance,
                                      List<VersionInfo> segmentDistances) {
        // A null list sends nothing. An empty list still sends the two distances with a segment
        // count of 0.
        if (segmentDistances == null) {
            return;
        }
        int packSize = segmentDistances.size();
        // Size: 6 header bytes, 4 for total distance, 4 for current distance, 1 count, then 5 per
        // segment. Example: 3 segments give 30 bytes.
        byte[] bytes = new byte[6 + 4 + 4 + 1 + packSize * 5];
        bytes[0] = Bt2ProtocolConfig.getHeadByte();
        bytes[1] = Bt2ProtocolConfig.getTailByte();
        bytes[2] = 0;
        bytes[3] = 0;
        bytes[4] = HUD_CMD_TYPE.CMD_NAVI.getValue();
        // The frame is built here rather than by composeNaviData, so sub-code 12 sits directly at
        // byte 5 after the CMD_NAVI type.
        bytes[5] = 12;

        bytes[6] = (byte) ((allDistance & 0xff000000) >> 24);
        bytes[7] = (byte) ((allDistance & 0xff0000) >> 16);
        bytes[8] = (byte) ((allDistance & 0xff00) >> 8);
        bytes[9] = (byte) ((allDistance & 0xff));

        bytes[10] = (byte) ((distance & 0xff000000) >> 24);
        bytes[11] = (byte) ((distance & 0xff0000) >> 16);
        bytes[12] = (byte) ((distance & 0xff00) >> 8);
        bytes[13] = (byte) ((distance & 0xff));

        // Only the low 8 bits of the count are written: 256 segments read as 0, although all 256
        // entries are still appended.
        bytes[14] = (byte) (packSize & 0xff);
        int index = 0;
        // Each segment takes 5 bytes: getMajor as one byte, then getPatch as a 4-byte big-endian
        // value.
        for (VersionInfo versionInfo : segmentDistances) {
            bytes[15 + index] = (byte) versionInfo.getMajor();
            index++;
            bytes[15 + index] = (byte) ((versionInfo.getPatch() & 0xff000000) >> 24);
            index++;
            bytes[15 + index] = (byte) ((versionInfo.getPatch() & 0xff0000) >> 16);
            index++;
            bytes[15 + index] = (byte) ((versionInfo.getPatch() & 0xff00) >> 8);
            index++;
            bytes[15 + index] = (byte) ((versionInfo.getPatch() & 0xff));
            index++;
        }

        calcChecksum(bytes, "" + allDistance + ",distance = " + distance);

        byte[] lastBytes = ("^" + Base64.encodeToString(bytes, Base64.NO_WRAP) + " $").getBytes();
        // Registered with the retrier under CMD_NAVI minor 12, type 0.
        writeWithRetry(lastBytes, HUD_CMD_TYPE.CMD_NAVI.getValue(), 12);
    }

    /**
     * 自定义路口：每个标志位占一个bit，前8个放入低字节，其余放入高字节
     */
    @Override
    void setNavCustomCross(NaviCustomCrossInfo customCross) {
        // Payload: sub-code 14, visible flag, low bit mask, high bit mask, arrow index. A null
        // cross sends flag 0 with the last three bytes left 0.
        byte[] bytes = new byte[5];
        byte high = 0;
        bytes[0] = 14;
        boolean hide = customCross == null;
        if (hide) {
            bytes[1] = 0;
        } else {
            bytes[1] = 1;
            int type = customCross.getArrowHeadIndex();
            int[] bits = customCross.getRoadIntervals();
            byte low = 0;
            // Only bit 0 of each interval counts, and each lands in its own bit position, so +=
            // acts like OR. Example: {1,0,1,1} gives low = 0b1101 = 13. A 10th entry of 1 sets bit
            // 1 of high.
            for (int i = 0; i < bits.length; i++) {
                if (i < 8) {
                    low += (bits[i] & 1) << i;
                } else {
                    high += (bits[i] & 1) << (i - 8);
                }
            }
            bytes[2] = low;
            bytes[3] = high;
            bytes[4] = (byte) type;
        }
        write(composeNaviData(bytes, "" + hide + ", customCross = " + customCross));
    }

    /**
     * 路线：先写高亮点，再写普通点，每个点3个字节
     */
    @Override
    public void setNavRouteLine(CameraRoute routeLine) {
        // routeLine and both of its lists must be non-null. Each point is sent as the low bytes of
        // lng, lat and heading. Example: 2 cameras and 10 route points give 3 + 12 * 3 = 39 bytes.
        List<CameraRoute.RoutePoint> points = routeLine.getRoute();
        List<CameraRoute.RoutePoint> highlightPoints = routeLine.getCameras();
        int pointCount = points.size();
        int highlightCount = highlightPoints.size();
        byte[] bytes = new byte[(pointCount + highlightCount) * 3 + 3];
        bytes[0] = 15;
        // The counts are single bytes and wrap above 255, while every point is still written after
        // them.
        bytes[1] = (byte) highlightCount;
        bytes[2] = (byte) pointCount;
        int index = 3;
        for (CameraRoute.RoutePoint point : highlightPoints) {
            bytes[index] = (byte) (point.lng & 0xff);
            index++;
            bytes[index] = (byte) (point.lat & 0xff);
            index++;
            bytes[index] = (byte) (point.heading & 0xff);
            index++;
        }
        for (CameraRoute.RoutePoint point : points) {
            bytes[index] = (byte) (point.lng & 0xff);
            index++;
            bytes[index] = (byte) (point.lat & 0xff);
            index++;
            bytes[index] = (byte) (point.heading & 0xff);
            index++;
        }
        write(composeNaviData(bytes, "" + routeLine));
    }

    @Override
    void setScreenRotate(int percentage) {
        byte[] bytes = {};
        calcChecksum(bytes, "百分比: percent = " + percentage);

        byte[] lastBytes = ("^" + Base64.encodeToString(bytes, Base64.NO_WRAP) + "$").getBytes();
        write(lastBytes);
    }

    @Override
    void setScreenTimeOut(int seconds) {
        byte[] bytes = {};
        calcChecksum(bytes, "" + seconds);

        byte[] lastBytes = ("^" + Base64.encodeToString(bytes, Base64.NO_WRAP) + "$").getBytes();
        write(lastBytes);
    }

    @Override
    void setCarVD(String data) {
        // data must be non-null and at least one character long, or substring throws before
        // anything is queued.
        String head = data.substring(0, 1);
        String tail = data.substring(1, data.length());

        byte[] bytes = {};
        calcChecksum(bytes, "" + data);

        byte[] lastBytes = ("^" + Base64.encodeToString(bytes, Base64.NO_WRAP) + "$").getBytes();
        write(lastBytes);
    }


    /**
     * 将路口图片按颜色分组后以点阵形式发送给hud
     *
     * @param bitmap 图片信息，为null时隐藏
     */
    @Override
    public void setPicture(Bitmap bitmap) {
        // A null bitmap sends an empty navi frame, registered under minor 16 so it can be resent.
        if (bitmap == null) {
            writeWithRetry(composeNaviData(new byte[] {}, ""), HUD_CMD_TYPE.CMD_NAVI.getValue(),
                    16);
            return;
        }
        Bitmap regenBitmap = CrossBitmapUtil.createRegenBitmap(bitmap);
        // The cast to byte runs before the mask, so only the low 8 bits survive: a width of 300 is
        // sent as 44.
        int width = regenBitmap == null ? 0 : (byte) regenBitmap.getWidth() & 0xff;
        int height = regenBitmap == null ? 0 : (byte) regenBitmap.getHeight() & 0xff;

        // Pixels are classified, turned into runs and grouped, giving a map from colour value to
        // its point groups.
        Map<Integer, List<PointGroup>> groupIntegerListMap =
                CrossBitmapUtil.groupRunMap(CrossBitmapUtil.buildRunMap(CrossBitmapUtil.classifyPixels(regenBitmap)));

        // 头部3字节 + 每种颜色1字节颜色值
        int size = 3 + groupIntegerListMap.keySet().size();
        Collection<List<PointGroup>> values = groupIntegerListMap
                .values();
        for (List<PointGroup> value : values) {
            // 分组个数
            size++;
            for (PointGroup groupBean : value) {
                // 每个分组：长度1字节 + 点数2字节 + 每个点2字节
                size += 3;
                List<Point> points = groupBean.getPoints();
                size += (points.size() * 2);
            }
        }
        byte[] bytes = new byte[size];

        int index = 0;
        // Sub-code 16, followed by the width and height bytes.
        bytes[index] = 16;
        index++;
        bytes[index] = (byte) (width & 0x000000FF);
        index++;
        bytes[index] = (byte) (height & 0x000000FF);
        index++;

        Set<Map.Entry<Integer, List<PointGroup>>> entries = groupIntegerListMap
                .entrySet();
        for (Map.Entry<Integer, List<PointGroup>> entry : entries) {
            Integer key = entry.getKey();
            List<PointGroup> value = entry.getValue();

            // 颜色值
            Logger.d(TAG, "" + key + ", segment = " + value.size() + value);
            // Only the low byte of the colour key is sent. Keys that differ only above bit 7
            // become the same byte on the wire.
            bytes[index] = (byte) (key & 0x000000FF);
            index++;
            // 分组个数
            bytes[index] = (byte) (value.size() & 0xFF);
            index++;

            for (PointGroup groupBean : value) {
                bytes[index] = (byte) groupBean.getLength();
                index++;

                List<Point> points = groupBean.getPoints();

                // The point count is 16-bit big-endian, so a group can hold up to 65535 points.
                // Each coordinate below, by contrast, gets one byte.
                bytes[index] = (byte) ((points.size() & 0xFF00) >> 8);
                index++;
                bytes[index] = (byte) (points.size() & 0x00FF);
                index++;

                for (Point point : points) {
                    bytes[index] = (byte) point.x;
                    index++;
                    bytes[index] = (byte) point.y;
                    index++;
                }
            }
        }

        // The picture goes as a binary frame without resend registration, unlike the hide frame.
        write(composeBinaryData(HUD_CMD_TYPE.CMD_NAVI, bytes, "" + width + ", height = " + height));
    }

    /**
     * 压缩路口图片并发送，为null时隐藏
     */
    @Override public void setPictureWithColor(Bitmap bitmap, int accentColor) {
        // Null input, or a failed compression below, sends the empty hide frame under minor 17.
        if (bitmap == null) {
            writeWithRetry(composeNaviData(new byte[] {}, ""), HUD_CMD_TYPE.CMD_NAVI.getValue(),
                    17);
            return;
        }

        // 压缩图片
        String filePath =
                PathUtils.getExternalAppFilesPath() + File.separator
                        + "cross" + File.separator + CROSS_IMAGE;
        // The image is compressed toward 120 x 71. The returned bitmap supplies only the width and
        // height; the bytes sent are read back from filePath.
        Bitmap compressedBitmap =
                CrossBitmapUtil.compressByOpenCv(bitmap, 120, 71, accentColor, filePath);
        int width = compressedBitmap == null ? 0 : (byte) compressedBitmap.getWidth() & 0xff;
        int height = compressedBitmap == null ? 0 : (byte) compressedBitmap.getHeight() & 0xff;

        if (compressedBitmap == null) {
            writeWithRetry(composeNaviData(new byte[] {}, ""), HUD_CMD_TYPE.CMD_NAVI.getValue(),
                    17);
            return;
        }
        File file = new File(filePath);
        // The buffer is sized from the file on disk. A missing file leads to FileNotFoundException
        // below, and nothing is sent at all, not even the hide frame.
        byte[] buffer = new byte[(int) file.length()];

        try {
            FileInputStream inputStream = new FileInputStream(file);
            inputStream.read(buffer);
            inputStream.close();

            // Payload: sub-code 17, width, height, then the image file bytes.
            byte[] finalBytes = new byte[buffer.length + 3];
            int index = 0;
            finalBytes[index] = 17;
            index++;
            finalBytes[index] = (byte) width;
            index++;
            finalBytes[index] = (byte) height;
            index++;

            System.arraycopy(buffer, 0, finalBytes, 3, buffer.length);

            // Binary frame registered with retrier type 2 under CMD_NAVI minor 17.
            writeWithRetryTwice(composeBinaryData(HUD_CMD_TYPE.CMD_NAVI, finalBytes, "" + width + ", height = "
                    + height), HUD_CMD_TYPE.CMD_NAVI.getValue(), 17);
        } catch (FileNotFoundException e) {
            // On a read failure nothing is queued, so the HUD keeps whatever it showed before.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same flow as setPictureWithColor, with a 50 x 50 target, TURN_IMAGE as the file and sub-code
     * 18.
     */
    @Override public void setTurnPicture(Bitmap bitmap, int accentColor) {
        if (bitmap == null) {
            writeWithRetry(composeNaviData(new byte[] {},
                    "隐藏转向箭头: width = 0, height = 0, bytes = 0"), HUD_CMD_TYPE.CMD_NAVI.getValue(),
                    18);
            return;
        }

        // 压缩图片
        String filePath =
                PathUtils.getExternalAppFilesPath() + File.separator
                        + "cross" + File.separator + TURN_IMAGE;
        Bitmap compressedBitmap =
                CrossBitmapUtil.compressImageByOpenCv(50, 50, accentColor, bitmap, filePath);
        int width = compressedBitmap == null ? 0 : (byte) compressedBitmap.getWidth() & 0xff;
        int height = compressedBitmap == null ? 0 : (byte) compressedBitmap.getHeight() & 0xff;

        if (compressedBitmap == null) {
            writeWithRetry(composeNaviData(new byte[] {},
                    "隐藏转向箭头: width = 0, height = 0, bytes = 0"), HUD_CMD_TYPE.CMD_NAVI.getValue(),
                    18);
            return;
        }
        File file = new File(filePath);
        byte[] buffer = new byte[(int) file.length()];

        try {
            FileInputStream inputStream = new FileInputStream(file);
            inputStream.read(buffer);
            inputStream.close();

            byte[] finalBytes = new byte[buffer.length + 3];
            int index = 0;
            finalBytes[index] = 18;
            index++;
            finalBytes[index] = (byte) width;
            index++;
            finalBytes[index] = (byte) height;
            index++;

            System.arraycopy(buffer, 0, finalBytes, 3, buffer.length);

            writeWithRetryTwice(
                    composeBinaryData(HUD_CMD_TYPE.CMD_NAVI, finalBytes, "" + "传输转向箭头:" + " width = " + width +
                            ", height = " + height), HUD_CMD_TYPE.CMD_NAVI.getValue(),
                    18);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same flow as setPictureWithColor, with LANE_IMAGE as the file and sub-code 19.
     */
    @Override public void setLanePicture(Bitmap bitmap, int accentColor) {
        if (bitmap == null) {
            writeWithRetry(composeNaviData(new byte[] {},
                    "隐藏车道图: width = 0, height = 0, bytes = 0"), HUD_CMD_TYPE.CMD_NAVI.getValue(),
                    19);
            return;
        }

        // 压缩图片
        String filePath =
                PathUtils.getExternalAppFilesPath() + File.separator
                        + "cross" + File.separator + LANE_IMAGE;
        // The target height is 16, and the width scales from the source width. Example: 188 px
        // wide gives 188 / 94 * 16.666666 = 33.3, truncated to 33.
        Bitmap compressedBitmap =
                CrossBitmapUtil.compressImageByOpenCv((int) (bitmap.getWidth() / 94f * 16.666666f),
                        16, accentColor, bitmap, filePath);
        int width = compressedBitmap == null ? 0 : (byte) compressedBitmap.getWidth() & 0xff;
        int height = compressedBitmap == null ? 0 : (byte) compressedBitmap.getHeight() & 0xff;

        if (compressedBitmap == null) {
            writeWithRetry(composeNaviData(new byte[] {},
                    "隐藏车道图: width = 0, height = 0, bytes = 0"), HUD_CMD_TYPE.CMD_NAVI.getValue(),
                    19);
            return;
        }
        File file = new File(filePath);
        byte[] buffer = new byte[(int) file.length()];

        try {
            FileInputStream inputStream = new FileInputStream(file);
            inputStream.read(buffer);
            inputStream.close();

            byte[] finalBytes = new byte[buffer.length + 3];
            int index = 0;
            finalBytes[index] = 19;
            index++;
            finalBytes[index] = (byte) width;
            index++;
            finalBytes[index] = (byte) height;
            index++;

            System.arraycopy(buffer, 0, finalBytes, 3, buffer.length);

            writeWithRetryTwice(composeBinaryData(HUD_CMD_TYPE.CMD_NAVI, finalBytes, "" + width + ", height = "
                    + height), HUD_CMD_TYPE.CMD_NAVI.getValue(),
                    19);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 导航合并命令，把导航信息打包成一条命令发送给hud
     */
    @Override
    public void setNaviMergeInfo(NaviInfoBean bean) {
        // Builds a fixed 32-byte payload. ByteArrayOutputStream.write(int) keeps only the low 8
        // bits of each value, so every field below is cut to its byte width.
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        outputStream.write(32);
        int allDis = bean.getAllLength();
        outputStream.write((byte) ((allDis >> 24) & 0xff));
        outputStream.write((byte) ((allDis >> 16) & 0xff));
        outputStream.write((byte) ((allDis >> 8) & 0xff));
        outputStream.write((byte) (allDis & 0xff));

        int cur = bean.getDistance();
        outputStream.write((byte) ((cur >> 24) & 0xff));
        outputStream.write((byte) ((cur >> 16) & 0xff));
        outputStream.write((byte) ((cur >> 8) & 0xff));
        outputStream.write((byte) (cur & 0xff));

        outputStream.write((byte) ((bean.getHour()) & 0xff));
        outputStream.write((byte) ((bean.getMinute()) & 0xff));
        outputStream.write((byte) ((bean.getLaneCount()) & 0xff));
        int icon1 = 0, icon2 = 0;
        // An icon type of -1 leaves both icons 0. Otherwise the roundabout-adjusted action yields
        // a simplified icon and a turn icon, both using the road name.
        if (bean.getIconType() != -1) {
            int action = GuidanceActionMapper.roundaboutAction(bean.getIconType(), bean.getRoadName());
            icon2 = GuidanceActionMapper.simplifyAction(action);
            icon1 = GuidanceActionMapper.turnAction(action, bean.getRoadName(), false);
        }

        outputStream.write((byte) (icon1 & 0xff));
        outputStream.write((byte) (icon2 & 0xff));

        int distance = bean.getCurStepRetainDistance();
        outputStream.write((byte) ((distance >> 24) & 0xff));
        outputStream.write((byte) ((distance >> 16) & 0xff));
        outputStream.write((byte) ((distance >> 8) & 0xff));
        outputStream.write((byte) (distance & 0xff));

        int animControl = bean.getAnimControl();
        outputStream.write((byte) (animControl & 0xff));

        int cameraControl = bean.getCameraShow();
        outputStream.write((byte) (cameraControl & 0xff));

        int cameraDis = bean.getCameraDistanceNow();
        // The camera distance gets only two bytes: 70000 would be sent as 4464.
        outputStream.write((byte) ((cameraDis >> 8) & 0xff));
        outputStream.write((byte) (cameraDis & 0xff));

        // Speeds are sent as bucket numbers from getLimitSpeedIcon, not as speeds, so 65 is sent
        // as 5.
        int limitSpeed = getLimitSpeedIcon(bean.getLimitSpeed());
        outputStream.write((byte) (limitSpeed & 0xff));
        outputStream.write((byte) (bean.getLimitSpeedShine() & 0xff));
        outputStream.write((byte) (bean.getShowingInterval() & 0xff));
        outputStream.write((byte) (bean.getAverageSpeed() & 0xff));
        byte limitSpeedEnd = getLimitSpeedIcon(bean.getLimitSpeedInterval());
        outputStream.write(limitSpeedEnd);

        int retainDistance = bean.getRemainDistance();
        outputStream.write((byte) ((retainDistance >> 24) & 0xff));
        outputStream.write((byte) ((retainDistance >> 16) & 0xff));
        outputStream.write((byte) ((retainDistance >> 8) & 0xff));
        outputStream.write((byte) (retainDistance & 0xff));

        outputStream.write((byte) ((bean.getCarHeading()) & 0xff));

        String print = "total = " + allDis + ", dist = " + cur + ", hour = " + bean.getHour() +
                ", minute = " + bean.getMinute() + ", turn = " + icon1 + ", turn2 = " + icon2 +
                ", turnDist = " + distance + ", turnAnim = " + (animControl == 1 ? "true" :
                "false") + "" + (cameraControl == 1 ? "true" : "false") + "" + cameraDis +
                ", limit = " + limitSpeed + ", limitAnim = " + (bean.getLimitSpeedShine() == 1 ?
                "true" : "false") + ", inval = " + (bean.getShowingInterval() == 1 ? "true" :
                "false") + ", invalAvg = " + bean.getAverageSpeed() + ", invalLimit = " +
                limitSpeedEnd + ", invalDist = " + retainDistance + ", carDirection = " + bean
                .getCarHeading();

        // Sent with plain write, without resend registration.
        write(composeNaviData(outputStream.toByteArray(), "" + print));

        try {
            outputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void retry(byte[] bytes, int major, int minor) {
        // Called to resend a registered frame. bytes is already a complete encoded frame and is
        // queued again without being rebuilt.
        Logger.d(TAG, "retry() called with: type = [" + major + "], value = [" + minor + "]");
        // needResend is false, so the retrier does not get a second entry for the frame it is
        // resending.
        writeWithRetry(bytes, major, minor, false);
    }

    @Override public void dumpLog() {
        HudLog.i(TAG, "dumpLog");
        byte[] bytes = {};
        calcChecksum(bytes, "dumpLog");

        byte[] lastBytes = ("^" + Base64.encodeToString(bytes, Base64.NO_WRAP) + "$").getBytes();
        write(lastBytes);
    }

    @Override public void fetchLog() {
        Logger.d(TAG, "fetchLog");
        byte[] bytes = {};
        calcChecksum(bytes, "fetchLog");

        byte[] lastBytes = ("^" + Base64.encodeToString(bytes, Base64.NO_WRAP) + "$").getBytes();
        write(lastBytes);
    }

    @Override public void setOBDUpload(int type) {
        byte[] bytes = {};
        calcChecksum(bytes, "" + type);

        byte[] lastBytes = ("^" + Base64.encodeToString(bytes, Base64.NO_WRAP) + "$").getBytes();
        // Registered under CMD_CONFIG minor 17.
        writeWithRetry(lastBytes, HUD_CMD_TYPE.CMD_CONFIG.getValue(), 17);
    }

    @Override public void requestOBDMessage() {
        byte[] bytes = {};
        calcChecksum(bytes, "");

        byte[] lastBytes = ("^" + Base64.encodeToString(bytes, Base64.NO_WRAP) + "$").getBytes();
        // Registered under CMD_OBD minor 1.
        writeWithRetry(lastBytes, HUD_CMD_TYPE.CMD_OBD.getValue(), 1);
    }

    @Override
    public void setObdDelay(boolean isOpen, int delay) {
        Logger.d(TAG, "setObdDelay() called with: flag = [" + isOpen + "], time = [" + delay + "]");
        byte[] bytes = {};
        calcChecksum(bytes, "" + isOpen + ",time = " + delay);

        byte[] lastBytes = ("^" + Base64.encodeToString(bytes, Base64.NO_WRAP) + "$").getBytes();
        write(lastBytes);
    }

    /**
     * Arrays shorter than 4 bytes are left untouched and not logged. Otherwise bytes 2-3 are
     * zeroed first so an old checksum does not count. The unsigned sum of all bytes is then stored
     * big-endian. Example: a sum of 300 gives 0x01 0x2C. Sums above 65535 keep only their low 16
     * bits.
     */
    private void calcChecksum(byte[] bytes, String log) {
        if (bytes.length < 4) {
            return;
        }

        bytes[2] = 0;
        bytes[3] = 0;

        int checksum = 0;
        for (byte b : bytes) {
            checksum += (b & 0xFF);
        }

        int low = checksum & 0x00FF;
        int high = checksum & 0xFF00;
        high >>= 8;

        bytes[2] = (byte) high;
        bytes[3] = (byte) low;

        // A log text of exactly "upgrade" skips logging; the checksum is still written.
        if ("upgrade".equals(log)) {
            return;
        }

        if (log.contains("")) {
            HudLog.d(TAG, ">>>send>>>  " + log + "length = " + bytes.length);
        } else {
            HudLog.d(TAG, ">>>send>>>  " + log + ", data = [" + DataUtil.bytesToSpacedHex(bytes)
                    + "]");
        }

    }

    /**
     * 计算二进制格式数据的校验和
     */
    private void calcCheckBinarySum(byte[] bytes, String log) {
        // Requires at least the 7 bytes up to the checksum. The sum runs from byte 3, the protocol
        // head, to the byte before the 0x24 tail, so the 0x23 marker, the length bytes and the
        // tail are excluded.
        if (bytes.length < 7) {
            return;
        }

        bytes[5] = 0;
        bytes[6] = 0;

        int checksum = 0;
        for (int i = 3; i < bytes.length - 1; i++) {
            checksum += (bytes[i] & 0xFF);
        }

        int low = checksum & 0x00FF;
        int high = checksum & 0xFF00;
        high >>= 8;

        bytes[5] = (byte) high;
        bytes[6] = (byte) low;

        if ("upgrade".equals(log)) {
            return;
        }
        if (log.contains("")) {
            HudLog.d(TAG, ">>>send>>>  " + log + ",length = " + bytes.length);
        } else {
            HudLog.d(TAG, ">>>send>>>  " + log + ", data = [" + DataUtil.bytesToSpacedHex(bytes)
                    + "]");
        }
    }

    /**
     * 组装导航命令：加上协议头、命令类型和校验和，再以"^"+base64+"$"的形式输出
     */
    private byte[] composeNaviData(byte[] result, String log) {
        // Layout: head, tail, two checksum bytes, CMD_NAVI, then the payload. Example: a 12-byte
        // payload makes a 17-byte frame, 24 Base64 characters, and 26 bytes with the markers.
        byte[] bytes = new byte[5 + result.length];
        bytes[0] = Bt2ProtocolConfig.getHeadByte();
        bytes[1] = Bt2ProtocolConfig.getTailByte();
        bytes[2] = 0;
        bytes[3] = 0;
        bytes[4] = HUD_CMD_TYPE.CMD_NAVI.getValue();
        System.arraycopy(result, 0, bytes, 5, result.length);

        calcChecksum(bytes, log);

        String encode = "^" + Base64.encodeToString(bytes, Base64.NO_WRAP) + "$";
        Logger.d(TAG, "" + log + ", final:" + encode);
        return encode.getBytes();
    }

    /**
     * 二进制格式发送，不采用base64编码，并在外层加上0x23头和0x24尾（0x23 + 长度 + 协议头 + 校验和 + 命令类型 + 数据 + 0x24）
     */
    private byte[] composeBinaryData(HUD_CMD_TYPE type, byte[] body, String log) {
        // Total size is the body plus 9 bytes of framing. The length field counts everything after
        // itself, including the tail. Example: a 100-byte body gives 109 bytes and length 106 (00
        // 6A). Bodies over 65526 bytes overflow the 16-bit field.
        byte[] bytes = new byte[1 + 2 + 2 + 2 + 1 + body.length + 1];
        //第一个字节为头
        bytes[0] = 0x23;
        //之后是长度
        int length = bytes.length - 3;
        int low = length & 0x00FF;
        int high = length & 0xFF00;
        high >>= 8;
        bytes[1] = (byte) high;
        bytes[2] = (byte) low;

        //协议头
        bytes[3] = Bt2ProtocolConfig.getHeadByte();
        bytes[4] = Bt2ProtocolConfig.getTailByte();
        //校验和，计算时先填0
        bytes[5] = 0;
        bytes[6] = 0;
        //命令类型
        bytes[7] = type.getValue();

        //填充数据
        System.arraycopy(body, 0, bytes, 8, body.length);

        // The checksum is computed while the tail slot is still 0; the tail is excluded from the
        // sum either way.
        calcCheckBinarySum(bytes, log);

        //填充尾部
        bytes[bytes.length - 1] = 0x24;

        Logger.d(TAG, "" + log + ", final size = :" + bytes.length);

        return bytes;
    }

    @Override public void setAimlessMode(int state) {
        byte[] bytes = {};
        calcChecksum(bytes, "" + state);

        byte[] lastBytes = ("^" + Base64.encodeToString(bytes, Base64.NO_WRAP) + "$").getBytes();
        write(lastBytes);
    }

    @Override
    public void updateAimlessInfoBt2(int avgSpeed, int visible, int limitSpeed, int distance) {
        byte[] bytes = {};
        calcChecksum(bytes, "" + avgSpeed + ", visible = " + visible +
                ", speedLimitIcon = " + limitSpeed + ", distance = " + distance);

        byte[] lastBytes =
                ("^" + Base64.encodeToString(bytes, Base64.NO_WRAP) + "$").getBytes();
        write(lastBytes);
    }

    /**
     * Maps a speed to a bucket from 0 to 10: 0 or below gives 0, up to 30 gives 1, and each
     * further step of 10 up to 110 adds 1. Anything above 110 gives 10. Example: 31 gives 2 and
     * 115 gives 10.
     */
    private byte getLimitSpeedIcon(int limitSpeed) {
        byte type;
        if (limitSpeed <= 0) {
            type = 0;
        } else if (limitSpeed <= 30) {
            type = 1;
        } else if (limitSpeed <= 40) {
            type = 2;
        } else if (limitSpeed <= 50) {
            type = 3;
        } else if (limitSpeed <= 60) {
            type = 4;
        } else if (limitSpeed <= 70) {
            type = 5;
        } else if (limitSpeed <= 80) {
            type = 6;
        } else if (limitSpeed <= 90) {
            type = 7;
        } else if (limitSpeed <= 100) {
            type = 8;
        } else if (limitSpeed <= 110) {
            type = 9;
        } else {
            type = 10;
        }
        return type;
    }

    /**
     * 经纬度乘以10^6；负数时最高位置1作为符号位
     */
    private long getGPSValueWithRawValue(double rawValue) {
        // Degrees are scaled by 10^6 and truncated toward zero. A negative value becomes a 32-bit
        // sign-and-magnitude value: the magnitude's binary is padded to 31 bits behind a leading
        // 1. Example: -1.5 gives magnitude 1500000, so the result is 2147483648 + 1500000 =
        // 2148983648.
        long value = (long) (rawValue * 1000000);
        if (value < 0) {
            String binaryString = Long.toBinaryString(-value);
            if (binaryString.length() < 32) {
                StringBuilder sb = new StringBuilder("1");
                int index = 32 - binaryString.length() - 1;
                for (int i = 0; i < index; i++) {
                    sb.append("0");
                }
                binaryString = sb.append(binaryString).toString();
            } else {
                binaryString = "1" + binaryString.substring(1);
            }
            value = Long.parseLong(binaryString, 2);
        }
        return value;
    }

}
