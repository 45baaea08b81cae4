/*
 * Turns HUD commands into framed, checksummed byte messages, wraps each one as Base64 text between
 * '^' and '$', and sends that text over BLE in paced chunks. Most command methods lay out a raw
 * frame: a head byte and a tail byte from Bt2ProtocolConfig, two checksum bytes, a command type,
 * then a sub-code and payload. sendRawDataandLog fills in the checksum, and enqueueData splits the
 * wrapped text into payloadSize pieces on pendingChunks. drainQueue runs on a single-thread
 * executor and writes the head chunk at most once every 70 ms, until the queue is empty or
 * stopWirte clears the device. requestMTU raises payloadSize when a larger MTU is granted, and
 * navigation sub-commands share the CMD_NAVI header built by buildNaviFrame.
 */
package com.dorbevan.hudble.ble;

import android.text.TextUtils;
import android.util.Base64;

import com.dorbevan.aibase.bean.MinorNaviInfo;
import com.dorbevan.fastble.BleManager;
import com.dorbevan.fastble.callback.BleMtuChangedCallback;
import com.dorbevan.fastble.callback.BleWriteCallback;
import com.dorbevan.fastble.data.BleDevice;
import com.dorbevan.fastble.exception.BleException;
import com.dorbevan.hudble.Bt2ProtocolConfig;
import com.dorbevan.hudble.bean.AdasBean;
import com.dorbevan.hudble.bean.CameraRoute;
import com.dorbevan.hudble.bean.NaviCustomCrossInfo;
import com.dorbevan.hudble.bean.VersionInfo;
import com.dorbevan.hudble.bean.Language;
import com.dorbevan.hudble.bean.SpeedRange;
import com.dorbevan.hudble.bean.SpeedUnit;
import com.dorbevan.hudble.crossbitmap.DataUtil;
import com.dorbevan.hudble.crossbitmap.HudLog;
import com.dorbevan.hudble.crossbitmap.RoadEventClassifier;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Implements the command methods of HudDeviceCallback for one connected BleDevice. Every send goes
 * through the same encode, chunk and drain path, so calls leave the device in the order they were
 * made.
 */
public class HudBleCommander extends HudDeviceCallback{

    /**
     * The device every chunk is written to. stopWirte sets it to null, and the drain loop checks
     * it before each chunk, so clearing it ends sending.
     */
    private BleDevice bleDevice;

    /**
     * A single worker thread, so drain runs and MTU requests never overlap and always run in
     * submission order.
     */
    private ExecutorService executor;
    /**
     * Producers add to this list from caller threads while the executor thread reads and removes
     * index 0, which is why the list is synchronized.
     */
    private List<byte[]> pendingChunks = Collections.synchronizedList(new ArrayList<>());
    /**
     * Volatile because callers read it to skip scheduling another drain while one is looping. If
     * two drain tasks are queued before the first sets it, the single thread runs them one after
     * the other, and the second finds whatever is left.
     */
    private volatile boolean writing = false;
    /**
     * Start time of the last write, used for the 70 ms spacing. Because it starts at construction
     * time, the first write can wait up to 70 ms after the object is created.
     */
    private long lastWriteTime = System.currentTimeMillis();
    /**
     * Cleared by the constructor and set by stopWirte. While true, the drain loop exits before
     * writing anything more.
     */
    private boolean stopped = true;
    private boolean paused = false;

    /**
     * Maximum bytes per chunk. The value 20 is the default BLE ATT MTU of 23 less its 3-byte
     * header. onMtuChanged replaces it after a successful MTU request.
     */
    private int payloadSize = 20;

    private final String emptyString = "";
    private final byte byteOne = (byte)1;
    private final byte byteTwo = (byte)2;
    private final byte byteThree = (byte)3;
    private final byte byteFour = (byte)4;
    private final byte byteFive = (byte)5;
    private final byte byteSix = (byte)6;
    private final byte byteSeven = (byte)7;
    private final byte byteEight = (byte)8;
    private final byte byteNine = (byte)9;
    /**
     * Shift width used throughout to move the high byte of a 16-bit value down into a byte.
     */
    private final int intEight = 8;
    private final byte byteTwelve = (byte)12;
    private final byte byteOneAlt = (byte)1;

    private final byte byteThreeAlt = (byte)3;
    private final byte byteFourAlt = (byte)4;
    private final byte byteSixAlt = (byte)6;
    private final byte byteNineAlt = (byte)9;
    private final byte byteTwoAlt = (byte)2;
    private final byte byteTwentySeven = (byte)27;
    private final int intZero = 0x00;
    private final int intOne = 0x01;
    private final int intTwo = 0x02;
    private final int intThree = 0x03;
    private final int intFour = 0x04;
    private final int intFive = 0x05;
    private final int intSix = 0x06;
    private final int intSeven = 0x07;
    private final int intEightAlt = 0x08;
    private final int intNine = 0x09;
    private final int intNineAlt = 9;
    private final byte byteTen = (byte)10;
    private final byte byteEleven = (byte)11;
    private final int intOneHundredEleven = 111;


    /**
     * Only code in the same package can construct this. The commander starts in the not-stopped
     * state with a fresh executor.
     */
    HudBleCommander(BleDevice bleDevice){
        this.bleDevice = bleDevice;
        this.executor = Executors.newSingleThreadExecutor();
        this.stopped = false;
    }

    /**
     * Schedules one task that writes queued chunks in FIFO order. The task keeps looping while
     * chunks, a device and the not-stopped state all remain. A new call made while `writing` is
     * true returns at once, because the running loop will also pick up the newly added chunks.
     */
    private void drainQueue() {
        if (writing) return;

        executor.execute(new Runnable() {
            @Override
            public void run() {
                // The loop tests its conditions again before every chunk, so stopWirte or clearing
                // the queue halts sending between two chunks, never in the middle of one.
                while (pendingChunks.size() > 0 && bleDevice != null && !stopped) {

                    writing = true;

                    try {

                        // Milliseconds since the previous write started. For example, a gap of 30
                        // ms causes a 40 ms sleep, and a gap of 70 ms or more sends at once. A
                        // negative gap, which happens if the clock moved back, skips the wait.
                        long cur = System.currentTimeMillis() - lastWriteTime;

                        if (cur >= 0 && cur < 70) {
                            Thread.sleep(70 - cur);
                        }

                        // The timestamp is taken before the write, so the 70 ms spacing is
                        // measured from the start of one write to the start of the next.
                        lastWriteTime = System.currentTimeMillis();
                        // The head chunk is read but not removed. If anything before the remove
                        // throws, the catch leaves it at index 0 and the next pass tries it again.
                        byte[] datas = pendingChunks.get(0);
                        // The write callbacks are empty and the loop does not wait for them.
                        // Pacing between chunks comes only from the time check above.
                        BleManager.getInstance().write(
                                bleDevice,
                                "",
                                "",
                                datas,
                                true,
                                new BleWriteCallback() {

                                    @Override
                                    public void onWriteSuccess(int current, int total, byte[] justWrite) {

                                    }

                                    @Override
                                    public void onWriteFailure(BleException exception) {

                                    }
                                });

                        // Removes the head only after the write call has returned without
                        // throwing.
                        pendingChunks.remove(0);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Cleared once the loop ends, so the next enqueue schedules a fresh drain task.
                writing = false;
            }
        });

    }

    @Override
    public void requestMTU() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                BleManager.getInstance().setMtu(bleDevice, 512, new BleMtuChangedCallback() {
                    @Override
                    public void onSetMTUFailure(BleException exception) {
                        HudLog.i("", "onSetMTUFailure:" + exception);
                    }

                    @Override
                    public void onMtuChanged(int mtu) {
                        // Only an MTU above 23 changes the size; otherwise the current value
                        // stays. For example, mtu 512 gives payloadSize 509. The library's split
                        // size is then set to the same value.
                        if (mtu > 23) payloadSize = mtu - 3;
                        HudLog.i("", ""+mtu+", finalMtu:"+payloadSize);
                        BleManager.getInstance().setSplitWriteNum(payloadSize);
                    }
                });
            }
        });
    }

    /** Enqueue encoded bytes to be written with pacing. */
    private void enqueueData(byte[] data) {
        // Uses whatever payloadSize holds at the moment of the call.
        enqueueChunks(data, payloadSize);
    }

    /**
     * Copies data into consecutive pieces of at most chunkSize bytes. For example, 45 bytes with
     * chunkSize 20 become 20, 20 and 5. chunkSize must be positive, because with zero the offset
     * never advances. Empty data adds nothing but still triggers a drain.
     */
    private void enqueueChunks(byte[] data, int chunkSize) {
        int len = data.length;
        int off = 0;
        while (off < len) {
            int n = Math.min(len - off, chunkSize);
            byte[] part = new byte[n];
            System.arraycopy(data, off, part, 0, n);
            pendingChunks.add(part);
            off += n;
        }
        drainQueue();
    }

    @Override
    void stopWirte() {
        HudLog.w("", "停止发送数据!!!");
        if (pendingChunks != null) pendingChunks.clear();
        bleDevice = null;
        writing = false;
        stopped = true;
    }

    @Override
    public void setDeviceTime(int hour, int minutse, int second) {

        // An array this short makes sendRawDataandLog return before it checksums or logs, so
        // nothing from the arguments enters the frame.
        byte[] rawData = {};
        sendRawDataandLog(rawData, "设置设备时间: hour = " + hour + ", minute = " + minutse + ", second = " + second);
        // Flag 2 is Base64.NO_WRAP, so the text has no line breaks and a frame is one unbroken run
        // between its markers.
        String base64str = Base64.encodeToString(rawData, 2);
        // '^' and '$' mark where one frame starts and ends within the chunked text stream.
        String result = "" + '^' + base64str + '$';
        // Base64 text and the two markers are ASCII, so the default-charset bytes match the
        // characters one to one.
        enqueueData(result.getBytes());
    }

    @Override
    void getDeviceId() {

        byte[] rawData = {};
        sendRawDataandLog(rawData, "");
        String base64str = Base64.encodeToString(rawData, 2);
        String result = "" + '^' + base64str + '$';
        enqueueData(result.getBytes());
    }

    @Override
    void reboot() {

        // Seven-byte frame: header, CMD_REBOOT, sub-code 1 at index 5, and index 6 left as zero.
        // The checksum is written into indexes 2 and 3 before encoding.
        byte[] rawData = new byte[7];
        rawData[0] = Bt2ProtocolConfig.getHeadByte();
        rawData[1] = Bt2ProtocolConfig.getTailByte();
        rawData[2] = 0x00;
        rawData[3] = 0x00;
        rawData[4] = HUD_CMD_TYPE.CMD_REBOOT.getValue();
        rawData[5] = 0x01;

        sendRawDataandLog(rawData, "");
        String base64str = Base64.encodeToString(rawData, 2);
        String result = "" + '^' + base64str + '$';
        enqueueData(result.getBytes());
    }

    @Override
    void getDeviceVersion() {

        byte[] rawData = {};
        sendRawDataandLog(rawData, "获取设备版本");
        String base64str = Base64.encodeToString(rawData, 2);
        String result = "" + '^' + base64str + '$';
        enqueueData(result.getBytes());
    }

    @Override
    void getDeviceParameters() {
        byte[] rawData = {};
        sendRawDataandLog(rawData, "");
        String base64str = Base64.encodeToString(rawData, 2);
        String result = "" + '^' + base64str + '$';
        enqueueData(result.getBytes());
    }

    @Override
    void getAdasBrakeMode() {
        byte[] rawData = {};
        sendRawDataandLog(rawData, "");
        String base64str = Base64.encodeToString(rawData, 2);
        String result = "" + '^' + base64str + '$';
        enqueueData(result.getBytes());
    }

    @Override
    void getAdasStrength() {

        byte[] rawData = {};
        sendRawDataandLog(rawData, "");
        String base64str = Base64.encodeToString(rawData, 2);
        String result = "" + '^' + base64str + '$';
        enqueueData(result.getBytes());
    }

    @Override
    void getAdasBlindPoint() {

        byte[] rawData = {};
        sendRawDataandLog(rawData, "");
        String base64str = Base64.encodeToString(rawData, 2);
        String result = "" + '^' + base64str + '$';
        enqueueData(result.getBytes());
    }

    @Override
    void getDeviceUpdateVersion() {
        byte[] rawData = {};
        sendRawDataandLog(rawData, "读取本机的升级信息");
        String base64str = Base64.encodeToString(rawData, 2);
        String result = "" + '^' + base64str + '$';
        enqueueData(result.getBytes());
    }

    @Override
    void startUpdata(String version, int fileSize, int random) {

        // Thirteen-byte frame: header, CMD_UPGRADE, sub-code 1, two version bytes, a 4-byte size,
        // and one random byte.
        byte[] rawData = new byte[13];
        rawData[0] = Bt2ProtocolConfig.getHeadByte();
        rawData[1] = Bt2ProtocolConfig.getTailByte();
        rawData[2] = 0x00;
        rawData[3] = 0x00;
        rawData[4] = HUD_CMD_TYPE.CMD_UPGRADE.getValue();
        rawData[5] = 0x01;

        // `version` needs at least one dot and numeric parts. "3.12" gives bytes 3 and 12. A
        // string without a dot throws ArrayIndexOutOfBoundsException, and a non-number throws
        // NumberFormatException, before anything is queued.
        String[] versionNumbers = version.split("\\.");
        int versionPrimary = Integer.parseInt(versionNumbers[0]);
        int versionRelease = Integer.parseInt(versionNumbers[1]);
        rawData[6] = (byte) (versionPrimary);
        rawData[7] = (byte) (versionRelease);
        // File size is written big-endian. For example, 123456 (0x0001E240) becomes 00 01 E2 40.
        rawData[8] = (byte) ((fileSize >> 24) & 0xFF);
        rawData[9] = (byte) ((fileSize >> 16) & 0xFF);
        rawData[10] = (byte) ((fileSize >> 8) & 0xFF);
        rawData[11] = (byte) ((fileSize >> 0) & 0xFF);
        // Only the low 8 bits of `random` are kept.
        rawData[12] = (byte) random;

        sendRawDataandLog(rawData, "开始升级: 版本 = " + version + "" + fileSize + "" + random);
        String base64str = Base64.encodeToString(rawData, 2);
        String result = "" + '^' + base64str + '$';
        enqueueData(result.getBytes());
    }

    @Override
    void updataPack(byte[] updata, int addr, int mtu) {

        // Ten header bytes come before the block: header, CMD_UPGRADE, sub-code 6, and a 4-byte
        // big-endian address. The payload follows from index 10.
        byte[] rawData = new byte[updata.length + 10];
        rawData[0] = Bt2ProtocolConfig.getHeadByte();
        rawData[1] = Bt2ProtocolConfig.getTailByte();
        rawData[2] = 0x00;
        rawData[3] = 0x00;
        rawData[4] = HUD_CMD_TYPE.CMD_UPGRADE.getValue();
        rawData[5] = 0x06;

        rawData[6] = (byte) ((addr >> 24) & 0xFF);
        rawData[7] = (byte) ((addr >> 16) & 0xFF);
        rawData[8] = (byte) ((addr >> 8) & 0xFF);
        rawData[9] = (byte) (addr & 0xFF);
        for (int idx = 0; idx < updata.length; idx++) {
            rawData[10 + idx] = updata[idx];
        }
        // The "upgrade" tip suppresses the hex log line, so each firmware block is checksummed but
        // not printed. The checksum keeps only the low 16 bits of the byte sum, which matters for
        // large blocks.
        sendRawDataandLog(rawData, "upgrade");
        String base64str = Base64.encodeToString(rawData, 2);
        String result = "" + '^' + base64str + '$';
        // Chunks here are cut to the caller's `mtu` rather than payloadSize, and that value must
        // be positive.
        enqueueChunks(result.getBytes(), mtu);
    }

    @Override
    void checkUpdata(int checksum) {

        byte[] rawData = {};
        sendRawDataandLog(rawData, "" + checksum);
        String base64str = Base64.encodeToString(rawData, 2);
        String result = "" + '^' + base64str + '$';
        enqueueData(result.getBytes());
    }

    @Override
    void highSpeedUpdate() {
        byte[] rawData = {};
        sendRawDataandLog(rawData, "");
        String base64str = Base64.encodeToString(rawData, 2);
        String result = "" + '^' + base64str + '$';
        enqueueData(result.getBytes());
    }

    @Override
    void startNavi() {

        // An empty inner payload still produces a 5-byte CMD_NAVI frame, which is long enough to
        // be checksummed.
        byte[] rawData = {};
        byte[] dd = buildNaviFrame(rawData, "");
        enqueueData(dd);
    }

    @Override
    void stopNavi() {

        byte[] rawData = {};
        sendRawDataandLog(rawData, "");
        String base64str = Base64.encodeToString(rawData, 2);
        String result = "" + '^' + base64str + '$';
        enqueueData(result.getBytes());
    }

    @Override
    void roadCondition(int nowSpeed, int limtiSpeed) {
        byte[] rawData = {};
        sendRawDataandLog(rawData, "" + nowSpeed + "" + limtiSpeed);
        String base64str = Base64.encodeToString(rawData, 2);
        String result = "" + '^' + base64str + '$';
        enqueueData(result.getBytes());
    }

    @Override
    void twinkle(int offset, int widths) {
        byte[] rawData = {};
        sendRawDataandLog(rawData, "" + offset + "" + widths);
        String base64str = Base64.encodeToString(rawData, 2);
        String result = "" + '^' + base64str + '$';
        enqueueData(result.getBytes());
    }

    @Override
    void roadTurnInfo(int containerId, int distance, int turnDirection, boolean isUse) {
        // Inner layout: sub-code 1, containerId (16-bit big-endian), low 16 bits of turnDirection,
        // isUse flag, high 16 bits of turnDirection, then the low 16 bits of distance. For
        // example, turnDirection 0x00020005 fills indexes 3–4 with 00 05 and indexes 6–7 with 00
        // 02.
        byte[] rawData = new byte[10];
        rawData[0] = 0x01;
        rawData[1] = (byte) ((containerId & 0xFF00) >> intEight);
        rawData[2] = (byte) (containerId & 0xFF);
        rawData[3] = (byte) ((turnDirection & 0xFF00) >> intEight);
        rawData[4] = (byte) (turnDirection & 0xFF);
        rawData[5] = (isUse ? (byte) 0x01 : (byte) 0x00);
        rawData[6] = (byte) ((turnDirection & 0xFF000000) >> 24);
        rawData[7] = (byte) ((turnDirection & 0xFF0000) >> 16);
        rawData[8] = (byte) ((distance & 0xFF00) >> intEight);
        rawData[9] = (byte) (distance & 0xFF);
        // In debug mode, copies of the icon/distance pair and the flag are also posted to EventBus
        // as MinorNaviInfo events.
        if (HUDClient.debug){
            de.greenrobot.event.EventBus.getDefault().post(new MinorNaviInfo(12,containerId + "-" + distance));
            de.greenrobot.event.EventBus.getDefault().post(new MinorNaviInfo(15,(isUse ? 1 : 0) + ""));
        }
        byte[] dd = buildNaviFrame(rawData, "转向: icon = " + containerId + ""
                + distance + "" + turnDirection + ""
                + isUse);
        enqueueData(dd);
    }

    @Override
    void roadName(String next) {
        // String concatenation turns a null `next` into the text "null", and this text is used
        // only as the log tip.
        String content = "" + next;
        byte[] dd;
        if (next != null && !next.isEmpty()) {
            byte[] bodyBytes = next.getBytes(Charset.forName(""));
            // The encoded name is cut to its first 255 bytes so its length fits in the single
            // length byte at index 1, after sub-code 6.
            int contentByteLen = Math.min(bodyBytes.length, 0xff);
            byte[]rawData = new byte[2 + contentByteLen];
            rawData[0] = 6;
            rawData[1] = (byte) contentByteLen;
            System.arraycopy(bodyBytes, 0, rawData,2,contentByteLen);
            dd = buildNaviFrame(rawData, content);
        } else {
            // A null or empty name sends a navigation frame with no inner payload.
            byte[]rawData = new byte[]{};
            dd = buildNaviFrame(rawData, content);
        }

        enqueueData(dd);
    }

    @Override
    void lane(int[] laneNum, int[] show) {
        // With no `show` values, twelve zero lanes are sent. Otherwise the remapped array must
        // hold at least 12 entries, because indexes 0–11 are read unconditionally.
        int[] remapShow;
        if (show == null || show.length == 0) {
            remapShow = new int[12];
        } else {
            remapShow = RoadEventClassifier.remapCodes(laneNum, show);
        }
        byte[] rawData = new byte[13];
        rawData[0] = intFour;
        // Each lane keeps its code only when it is between 1 and 9; any other value becomes 0. For
        // example, 3 stays 3 and 11 becomes 0. Byte 0 is sub-code 4 from intFour.
        rawData[1] = remapShow[0] > 0 && remapShow[0]<=0x09 ?(byte) remapShow[0]:0;
        rawData[2] = remapShow[1] > 0 && remapShow[1]<=0x09 ?(byte) remapShow[1]:0;
        rawData[3] = remapShow[2] > 0 && remapShow[2]<=0x09 ?(byte) remapShow[2]:0;
        rawData[4] = remapShow[3] > 0 && remapShow[3]<=0x09 ?(byte)remapShow[3]:0;
        rawData[5] = remapShow[4] > 0 && remapShow[4]<=0x09 ?(byte) remapShow[4]:0;
        rawData[6] = remapShow[5] > 0 && remapShow[5]<=0x09 ?(byte) remapShow[5]:0;
        rawData[7] = remapShow[6] > 0 && remapShow[6]<=0x09 ?(byte) remapShow[6]:0;
        rawData[8] = remapShow[7] > 0 && remapShow[7]<=0x09 ?(byte) remapShow[7]:0;
        rawData[9] = remapShow[8] > 0 && remapShow[8]<=0x09 ?(byte) remapShow[8]:0;
        rawData[10] = remapShow[9] > 0 && remapShow[9]<=0x09? (byte) remapShow[9]:0;
        rawData[11] = remapShow[10] > 0 && remapShow[10]<=0x09 ?(byte) remapShow[10]:0;
        rawData[12] = remapShow[11] > 0 && remapShow[11]<=0x09 ?(byte) remapShow[11]:0;
        // Joins the decimal byte values with no separators, for example "4300…". The result is
        // used for the debug event and the log tip.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < rawData.length;i++){
            sb.append(rawData[i]);
        }
        if (HUDClient.debug){
            de.greenrobot.event.EventBus.getDefault().post(new MinorNaviInfo(9,sb.toString()));
        }
        byte[] dd = buildNaviFrame(rawData, "" + Arrays.toString(laneNum) +
                "" + Arrays.toString(show) + ", show = " + sb);
        enqueueData(dd);
    }

    @Override
    void camera(boolean isCamera, int distance) {

        // The camera flag and distance appear only in the log tip; the inner payload is empty.
        byte[] rawData = {};
        byte[] dd = buildNaviFrame(rawData, "" + (isCamera ? 1 : 0) + "" + distance);
        enqueueData(dd);
    }

    @Override
    void speedLimit(int speedLimit) {
        // Inner payload is sub-code 2 followed by the speedToLevel bucket. For example, a limit of
        // 60 sends level 4.
        byte[]rawData = {2, speedToLevel(speedLimit)};
        byte[] dd = buildNaviFrame(rawData, "限速: speed = " + speedLimit);
        enqueueData(dd);
    }

    @Override
    void remainingTimeAndDistance(int needTime, int distance, int allDistance) {
        // Integer part of allDistance / 100; for example, 12345 becomes 123. It is used only in
        // the log tip.
        int residualDistanceTransform = (int) (allDistance/100.0);
        byte[] rawData = {};
        sendRawDataandLog(rawData, "剩余时间及路程: 时 = " + needTime + ""
                + distance + "" + residualDistanceTransform);
        String base64str = Base64.encodeToString(rawData, 2);
        String result = "" + '^' + base64str + '$';
        enqueueData(result.getBytes());
    }

    @Override
    void userMessage(String message) {

        byte[] rawData;
        // This local shadows the field, so the literal text "null" is treated the same as an empty
        // message.
        String emptyString = "null";
        if (TextUtils.isEmpty(message) || message.equals(emptyString)) {
            // An empty array is not checksummed or logged by sendRawDataandLog.
            rawData = new byte[]{};
        } else {
            // The length byte and the copy count both use the character count. The copy takes that
            // many bytes from the default-charset encoding of the message.
            rawData = new byte[6 + message.length()];
            rawData[0] = Bt2ProtocolConfig.getHeadByte();
            rawData[1] = Bt2ProtocolConfig.getTailByte();
            rawData[2] = 0x00;
            rawData[3] = 0x00;
            rawData[4] = HUD_CMD_TYPE.CMD_MESSAGE.getValue();
            rawData[5] = (byte) message.length();
            System.arraycopy(message.getBytes(), 0, rawData,6,message.length());
        }
        sendRawDataandLog(rawData, "短消息: message = " + message);
        String base64str = Base64.encodeToString(rawData, 2);
        String result = "" + '^' + base64str + '$';
        enqueueData(result.getBytes());
    }

    @Override
    void resetDevice() {
        byte[] rawData = {};
        sendRawDataandLog(rawData, "resetDevice");
        String base64str = Base64.encodeToString(rawData, 2);
        String result = "" + '^' + base64str + '$';
        enqueueData(result.getBytes());
    }

    @Override
    void setTime(int hour, int minutse, int second) {

        byte[] rawData = {};
        sendRawDataandLog(rawData, "" + hour + ", minute = " + minutse + ", second = " + second);
        String base64str = Base64.encodeToString(rawData, 2);
        String result = "" + '^' + base64str + '$';
        enqueueData(result.getBytes());
    }

    @Override
    void setLight(int light) {

        byte[] rawData = {};
        sendRawDataandLog(rawData, "亮度: light = " + light);
        String base64str = Base64.encodeToString(rawData, 2);
        String result = "" + '^' + base64str + '$';
        enqueueData(result.getBytes());
    }

    @Override
    void setVolume(int volumn) {
        byte[] rawData = {};
        sendRawDataandLog(rawData, "音量: volume = " + volumn);
        String base64str = Base64.encodeToString(rawData, 2);
        String result = "" + '^' + base64str + '$';
        enqueueData(result.getBytes());
    }

    @Override
    void setAutoLight(boolean autoLight) {
        byte[] rawData = {};
        sendRawDataandLog(rawData, "" + autoLight);
        String base64str = Base64.encodeToString(rawData, 2);
        String result = "" + '^' + base64str + '$';
        enqueueData(result.getBytes());
    }

    @Override
    void showSpeedRemind(int speeding, int fatigueDriving, int fastCar, int fastLeftCar) {
        byte[] rawData = {};
        sendRawDataandLog(rawData, "" + speeding+""+fatigueDriving+""+fastCar+""+fastLeftCar);
        String base64str = Base64.encodeToString(rawData, 2);
        String result = "" + '^' + base64str + '$';
        enqueueData(result.getBytes());
    }

    @Override
    void setSpeedCorrection(int parseInt) {
        byte[] rawData = {};
        sendRawDataandLog(rawData, "" + parseInt);
        String base64str = Base64.encodeToString(rawData, 2);
        String result = "" + '^' + base64str + '$';
        enqueueData(result.getBytes());
    }

    @Override
    void setWaterAndInstantOil(int waterTemp, int carVoltage, int instantFuel) {
        byte[] rawData = {};
        sendRawDataandLog(rawData, "水温油耗: 顺时油耗 = " + waterTemp + "" + carVoltage);
        String base64str = Base64.encodeToString(rawData, 2);
        String result = "" + '^' + base64str + '$';
        enqueueData(result.getBytes());
    }

    @Override
    void setDeviceAngle(int postion) {
        byte[] rawData = {};
        sendRawDataandLog(rawData, "setDeviceAngle, postion = " + postion);
        String base64str = Base64.encodeToString(rawData, 2);
        String result = "" + '^' + base64str + '$';
        enqueueData(result.getBytes());
    }

    @Override
    void setObdModel(int setFlag) {
        byte[] rawData = {};
        sendRawDataandLog(rawData, ""+setFlag);
        String base64str = Base64.encodeToString(rawData, 2);
        String result = "" + '^' + base64str + '$';
        enqueueData(result.getBytes());
    }

    @Override
    void setShowModelToDevice(int model, int limitModel, int cameraModel) {
        byte[] rawData = {};
        sendRawDataandLog(rawData, "" + model + ", remainShow = " + limitModel + ", clockShow = " + cameraModel);
        String base64str = Base64.encodeToString(rawData, 2);
        String result = "" + '^' + base64str + '$';
        enqueueData(result.getBytes());
    }

    @Override
    void haveCall(boolean isopen, String number) {

        // Only an encoding failure in getBytes is caught, and it leaves nothing queued. The early
        // return skips the catch once the frame has been queued.
        byte[] rawData;
        try {
            int contentByteLen = number.length();
            rawData = new byte[6 + contentByteLen];
            rawData[0] = Bt2ProtocolConfig.getHeadByte();
            rawData[1] = Bt2ProtocolConfig.getTailByte();
            rawData[2] = 0x00;
            rawData[3] = 0x00;
            rawData[4] = HUD_CMD_TYPE.CMD_PHONE_CALL.getValue();
            // The length byte is the digit count only when isopen is true; otherwise it is 0. The
            // digits are still copied after it. For example, "12345" gives [5]=5 when open and
            // [5]=0 when closed, with five bytes following in both cases.
            rawData[5] = (byte) (isopen ? number.length() : 0);
            System.arraycopy(number.getBytes(""), 0, rawData,6,contentByteLen);
            sendRawDataandLog(rawData, "来电: isOpen = " + isopen + ", phoneNumber = " + number);
            String base64str = Base64.encodeToString(rawData, 2);
            String result = "" + '^' + base64str + '$';
            enqueueData(result.getBytes());
            return;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }

    @Override
    void setShortMessage(String msg) {

        // Same layout as showMessage: a 6-byte header with the length at index 5, then at most 255
        // encoded bytes. An empty message or "null" sends an empty frame.
        byte[] rawData;
        try {
            if (TextUtils.isEmpty(msg) || msg.equals("null")) {
                rawData = new byte[]{};
            } else {
                byte[] contentBytes = msg.getBytes("");
                int contentByteLen = Math.min(contentBytes.length, 0xff);
                rawData = new byte[6 + contentByteLen];
                rawData[0] = Bt2ProtocolConfig.getHeadByte();
                rawData[1] = Bt2ProtocolConfig.getTailByte();
                rawData[2] = 0x00;
                rawData[3] = 0x00;
                rawData[4] = HUD_CMD_TYPE.CMD_MESSAGE.getValue();
                rawData[5] = (byte) contentByteLen;
                System.arraycopy(contentBytes, 0, rawData,6,contentByteLen);
            }
            sendRawDataandLog(rawData, "" + msg);
            String base64str = Base64.encodeToString(rawData, 2);
            String result = "" + '^' + base64str + '$';
            enqueueData(result.getBytes());
            return;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }

    @Override
    void setWeChatMessage(String message) {

        // Uses the 7-byte message header: sub-code 2 at index 5 and the length at index 6. Music
        // and weather use the same layout with sub-codes 3 and 4.
        byte[] rawData;
        try {
            if (TextUtils.isEmpty(message) || message.equals("null")) {
                rawData = new byte[]{};
            } else {
                byte[] contentBytes = message.getBytes("");
                int contentByteLen = Math.min(contentBytes.length, 0xff);
                rawData = new byte[7 + contentByteLen];
                rawData[0] = Bt2ProtocolConfig.getHeadByte();
                rawData[1] = Bt2ProtocolConfig.getTailByte();
                rawData[2] = 0x00;
                rawData[3] = 0x00;
                rawData[4] = HUD_CMD_TYPE.CMD_MESSAGE.getValue();
                rawData[5] = 0x02;
                rawData[6] = (byte) contentByteLen;
                System.arraycopy(contentBytes, 0, rawData,7,contentByteLen);
            }
            sendRawDataandLog(rawData, "" + message);
            String base64str = Base64.encodeToString(rawData, 2);
            String result = "" + '^' + base64str + '$';
            enqueueData(result.getBytes());
            return;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }

    @Override
    void setMusicMessage(String message) {
        // Same layout as setWeChatMessage, with sub-code 3 at index 5.
        byte[] rawData;
        try {
            if (TextUtils.isEmpty(message) || message.equals("null")) {
                rawData = new byte[]{};
            } else {
                byte[] contentBytes = message.getBytes("");
                int contentByteLen = Math.min(contentBytes.length, 0xff);
                rawData = new byte[7 + contentByteLen];
                rawData[0] = Bt2ProtocolConfig.getHeadByte();
                rawData[1] = Bt2ProtocolConfig.getTailByte();
                rawData[2] = 0x00;
                rawData[3] = 0x00;
                rawData[4] = HUD_CMD_TYPE.CMD_MESSAGE.getValue();
                rawData[5] = 0x03;
                rawData[6] = (byte) contentByteLen;
                System.arraycopy(contentBytes, 0, rawData,7,contentByteLen);
            }
            sendRawDataandLog(rawData, "" + message);
            String base64str = Base64.encodeToString(rawData, 2);
            String result = "" + '^' + base64str + '$';
            enqueueData(result.getBytes());
            return;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    void setWeatherMessage(String message) {
        // Same layout as setWeChatMessage, with sub-code 4 at index 5.
        byte[] rawData;
        try {
            if (TextUtils.isEmpty(message) || message.equals("null")) {
                rawData = new byte[]{};
            } else {
                byte[] contentBytes = message.getBytes("");
                int contentByteLen = Math.min(contentBytes.length, 0xff);
                rawData = new byte[7 + contentByteLen];
                rawData[0] = Bt2ProtocolConfig.getHeadByte();
                rawData[1] = Bt2ProtocolConfig.getTailByte();
                rawData[2] = 0x00;
                rawData[3] = 0x00;
                rawData[4] = HUD_CMD_TYPE.CMD_MESSAGE.getValue();
                rawData[5] = 0x04;
                rawData[6] = (byte) contentByteLen;
                System.arraycopy(contentBytes, 0, rawData,7,contentByteLen);
            }
            sendRawDataandLog(rawData, "" + message);
            String base64str = Base64.encodeToString(rawData, 2);
            String result = "" + '^' + base64str + '$';
            enqueueData(result.getBytes());
            return;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void heartBeat() {

        byte[] rawData = {};
        sendRawDataandLog(rawData, "");
        String base64str = Base64.encodeToString(rawData, 2);
        String result = "" + '^' + base64str + '$';
        enqueueData(result.getBytes());
    }

    @Override
    void setDeviceSetting(int unit, int language, int trafficLight, int liveCamera) {
        byte[] rawData = {};
        sendRawDataandLog(rawData, "" + unit + "" + language + ", traffic = " + trafficLight + "" + liveCamera);
        String base64str = Base64.encodeToString(rawData, 2);
        String result = "" + '^' + base64str + '$';
        enqueueData(result.getBytes());
    }

    @Override
    void showMessage(String msg) {

        // The text is encoded and capped at 255 bytes, and the length is stored in the single byte
        // at index 5.
        byte[] rawData;
        try {
            if (TextUtils.isEmpty(msg) || msg.equals("null")) {
                rawData = new byte[]{};
            } else {
                byte[] contentBytes = msg.getBytes("");
                int contentByteLen = Math.min(contentBytes.length, 0xff);
                rawData = new byte[6 + contentByteLen];
                rawData[0] = Bt2ProtocolConfig.getHeadByte();
                rawData[1] = Bt2ProtocolConfig.getTailByte();
                rawData[2] = 0x00;
                rawData[3] = 0x00;
                rawData[4] = HUD_CMD_TYPE.CMD_MESSAGE.getValue();
                rawData[5] = (byte) contentByteLen;
                System.arraycopy(contentBytes, 0, rawData,6,contentByteLen);
            }
            sendRawDataandLog(rawData, "消息: message = " + msg);
            String base64str = Base64.encodeToString(rawData, 2);
            String result = "" + '^' + base64str + '$';
            enqueueData(result.getBytes());
            return;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * The body is empty, so calling this sends nothing and changes no state.
     */
    @Override
    public void updateAimlessInfoBt2(int state, int angle, int spe, int criateMeter) {

    }

    @Override
    void intervalSpeed(int type,int averageSpeed,int cameraAverageSpeed,int remaindDistance){
        // Inner layout: sub-code 10 (byteTen), type, average speed (low 8 bits), camera-speed
        // level, and a 4-byte big-endian remaining distance.
        byte[]rawData = new byte[8];
        rawData[0] = byteTen;
        rawData[1] = (byte) type;
        rawData[2] = (byte) averageSpeed;
        rawData[3] = speedToLevel(cameraAverageSpeed);
        // Distances above 1000 are floored to a multiple of 100; for example, 1234 becomes 1200.
        // Distances of 1000 and below are sent exactly.
        remaindDistance = remaindDistance>1000 ? (remaindDistance/100)*100:remaindDistance;

        rawData[4] = (byte) (remaindDistance >> 24 & 0xFF);
        rawData[5] = (byte) (remaindDistance >> 16 & 0xFF);
        rawData[6] = (byte) ((remaindDistance >> 8) & 0xFF);
        rawData[7] = (byte) (remaindDistance & 0xFF);
        if (HUDClient.debug){
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < rawData.length;i++){
                sb.append(rawData[i]);
            }
            de.greenrobot.event.EventBus.getDefault().post(new MinorNaviInfo(14,sb.toString()));
        }
        byte[] dd = buildNaviFrame(rawData, "" + type +
                ", averageSpeed = " + averageSpeed + ", cameraSpeed = " + cameraAverageSpeed + ", distance = " + remaindDistance);
        enqueueData(dd);
    }

    @Override
    void serviceArea(int utype, int uicon, int remaindDistance, String serviceAreaName) {
        // An empty name, null, or the text "null" gives a zero length and no name bytes.
        boolean isNull = TextUtils.isEmpty(serviceAreaName) || TextUtils.equals("null", serviceAreaName);
        byte[] contentBytes = null;
        int contentByteLen = 0;
        if (!isNull) {
            contentBytes = serviceAreaName.getBytes(Charset.forName(""));
            contentByteLen = Math.min(contentBytes.length, 0xff);
        }

        // Inner layout: 0x0B, name length, icon, 4-byte big-endian distance (rounded like
        // intervalSpeed), then the name. `utype` appears only in the log tip.
        byte[] rawData = new byte[7 + contentByteLen];
        rawData[0] = (byte) 0x0B;
        rawData[1] = (byte) contentByteLen;
        rawData[2] = (byte) uicon;
        remaindDistance = remaindDistance > 1000 ? (remaindDistance / 100) * 100 : remaindDistance;
        rawData[3] = (byte) (remaindDistance >> 24 & 0xFF);
        rawData[4] = (byte) (remaindDistance >> 16 & 0xFF);
        rawData[5] = (byte) ((remaindDistance >> 8) & 0xFF);
        rawData[6] = (byte) (remaindDistance & 0xFF);
        if (!isNull) System.arraycopy(contentBytes, 0, rawData, 7, contentByteLen);
        byte[]dd = buildNaviFrame(rawData, "" + utype + ", type = " + uicon
                + ", distance = " + remaindDistance + ", serviceAreaName = " + serviceAreaName);
        enqueueData(dd);
    }

    /**
     * 计算校验和写入第2、3字节并记录日志
     */
    private void sendRawDataandLog(byte[] rawData, String tip) {
        // Arrays shorter than 4 bytes have no room for the checksum, so they are left untouched
        // and not logged.
        if (rawData.length < 4) {
            return;
        }
        // Both checksum bytes are zeroed before summing. This keeps their old contents out of the
        // sum and makes the result the same on repeated calls.
        rawData[2] = (byte) 0x00;
        rawData[3] = (byte) 0x00;
        int sum = 0;
        // Adds each byte as an unsigned value and writes the low 16 bits of the sum big-endian
        // into indexes 2 and 3. For example, a sum of 0x01A3 stores 01 A3. Sums above 0xFFFF lose
        // their higher bits. The caller's array is modified in place, which is why every caller
        // encodes it after this call.
        for (byte b : rawData) {
            sum += b & 0xFF;
        }
        rawData[2] = (byte) ((sum & 0xFF00) >> intEight);
        rawData[3] = (byte) (sum & 0xFF);

        if (!"upgrade".equals(tip)) {
            HudLog.d("", ">>>send>>>  " + tip + ", data = [" + DataUtil.bytesToSpacedHex(rawData) + "]");
        }
    }

    private byte[] buildNaviFrame(byte[] rawInner, String tip) {

        // Adds the 5-byte CMD_NAVI header in front of the inner payload, whose first byte callers
        // use as the navigation sub-code. Returns the checksummed, wrapped bytes ready for
        // enqueueData.
        byte[] rawData = new byte[rawInner.length + 5];
        rawData[0] = Bt2ProtocolConfig.getHeadByte();
        rawData[1] = Bt2ProtocolConfig.getTailByte();
        rawData[2] = 0x00;
        rawData[3] = 0x00;
        rawData[4] = HUD_CMD_TYPE.CMD_NAVI.getValue();
        
        System.arraycopy(rawInner,0,rawData,5,rawInner.length);

        sendRawDataandLog(rawData, tip);
        String base64str = Base64.encodeToString(rawData, 2);
        String result = "" + '^' + base64str + '$';
        return result.getBytes();
    }

    @Override
    public void sendDataToOBDWithHost(String host, int port, byte[] contentBytes) {

        try {
            List<Byte> bytesList = new ArrayList<>();
            String[] hosts = host.split("\\.");
            for (int idx = 0; idx < hosts.length; idx++) {
                byte be = (byte) Integer.parseInt(hosts[idx]);
                bytesList.add(be);
            }
            bytesList.add((byte) ((port & 0xFF00) >> intEight));
            bytesList.add((byte) ((port & 0xFF)));
            for (int idx = 0; idx < contentBytes.length; idx++) {
                bytesList.add(contentBytes[idx]);
            }
            // Eight header bytes: header, CMD_OBD, sub-code 2, and a 16-bit big-endian body
            // length. The host bytes, the 2-byte port and the content follow.
            byte[] rawData = new byte[bytesList.size() + 8];
            rawData[0] = Bt2ProtocolConfig.getHeadByte();
            rawData[1] = Bt2ProtocolConfig.getTailByte();
            rawData[2] = 0x00;
            rawData[3] = 0x00;
            rawData[4] = HUD_CMD_TYPE.CMD_OBD.getValue();
            rawData[5] = 0x02;
            rawData[6] = (byte) ((bytesList.size() & 0xFF00) >> intEight);
            rawData[7] = (byte) (bytesList.size() & 0xFF);
            for (int idx = 8; idx < rawData.length; idx++) {
                rawData[idx] = bytesList.get(idx - 8);
            }

            sendRawDataandLog(rawData, "" + host + ", port = " + port + ", contentBytes = " + DataUtil.bytesToSpacedHex(contentBytes));
            String base64str = Base64.encodeToString(rawData, 2);
            String result = "" + '^' + base64str + '$';
            // Carriage returns, line feeds and spaces are removed from the wrapped text before it
            // is queued.
            enqueueData(stripWhitespace(result).getBytes());
            return;
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }


    }

    @Override
    public void sendDataToOBDWithHost0x07(String host, int port, byte[] contentBytes) {

        try {
            byte[] rawData;
            String linkTemp = String.format("", host, port);
            // The link length counts one extra byte for the 0x00 terminator appended after the
            // link text.
            int linkLen = linkTemp.getBytes().length + 1;
            int dataBodyLen = contentBytes.length;
            // The body length covers the link-length byte, the terminated link, and the content.
            // For example, a 10-byte link and 4 data bytes give 1 + 11 + 4 = 16.
            int bodyLen = 1 + linkLen + dataBodyLen;
            rawData = new byte[]{
                    Bt2ProtocolConfig.getHeadByte(), Bt2ProtocolConfig.getTailByte(), 0x00, 0x00, HUD_CMD_TYPE.CMD_OBD.getValue(), 0x07,
                    (byte) ((bodyLen & 0xFF00) >> intEight), (byte) ((bodyLen & 0xFF)),
                    (byte) linkLen
            };
            List<Byte> bytesList = new ArrayList<>();
            for (byte b : rawData) {
                bytesList.add(b);
            }

            for (byte b : linkTemp.getBytes()) {
                bytesList.add(b);
            }
            bytesList.add((byte) 0x00);
            for (byte b : contentBytes) {
                bytesList.add(b);
            }

            byte[] finalBytes = new byte[bytesList.size()];

            for (int idx = 0; idx < bytesList.size(); idx++) {
                finalBytes[idx] = bytesList.get(idx);
            }

            // Every exception from building the frame is caught, so a failure leaves nothing
            // queued.
            sendRawDataandLog(finalBytes, "" + host + ", port = " + port + ", contentBytes = " + DataUtil.bytesToSpacedHex(contentBytes));
            String base64str = Base64.encodeToString(finalBytes, 2);
            String result = "" + '^' + base64str + '$';
            enqueueData(result.getBytes());
            return;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void requestOBDMessage() {
        byte[] rawData = {};
        sendRawDataandLog(rawData, "");
        String base64str = Base64.encodeToString(rawData, 2);
        String result = "" + '^' + base64str + '$';
        enqueueData(result.getBytes());
    }

    @Override
    public void sendGPSMessageWithDate(double latitude, double longitude, int Altidude, float speed) {

        try {
            byte[] rawData;
            // Thirty-four-byte frame: header, CMD_OBD, sub-code 4, a 1 at index 6, the time and
            // date, longitude, latitude, altitude, speed, and nine zero bytes at the end.
            rawData = new byte[34];

            rawData[0] = Bt2ProtocolConfig.getHeadByte();
            rawData[1] = Bt2ProtocolConfig.getTailByte();
            rawData[2] = 0x00;
            rawData[3] = 0x00;
            rawData[4] = HUD_CMD_TYPE.CMD_OBD.getValue();
            rawData[5] = (byte) 0x04;
            rawData[6] = (byte) 0x01;
            Calendar calendar = Calendar.getInstance();
            // Subtracting the zone and daylight-saving offsets makes the calendar fields read UTC
            // time.
            calendar.add(Calendar.MILLISECOND, -(calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET)));
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH) + 1;
            int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);
            int second = calendar.get(Calendar.SECOND);
            rawData[7] = (byte) hour;
            rawData[8] = (byte) minute;
            rawData[9] = (byte) second;
            // The year is sent modulo 1000.
            rawData[10] = (byte) (year % 1000);
            rawData[11] = (byte) month;
            rawData[12] = (byte) dayOfMonth;

            // Longitude goes in indexes 13–16 and latitude in 17–20. Both use the 32-bit form from
            // toMicroDegrees, written big-endian.
            long lng = toMicroDegrees(longitude);
            rawData[13] = (byte) ((lng & 0xFF000000) >> 24);
            rawData[14] = (byte) ((lng & 0xFF0000) >> 16);
            rawData[15] = (byte) ((lng & 0xFF00) >> 8);
            rawData[16] = (byte) ((lng & 0xFF));
            long lng1 = toMicroDegrees(latitude);
            rawData[17] = (byte) ((lng1 & 0xFF000000) >> 24);
            rawData[18] = (byte) ((lng1 & 0xFF0000) >> 16);
            rawData[19] = (byte) ((lng1 & 0xFF00) >> 8);
            rawData[20] = (byte) ((lng1 & 0xFF));

            rawData[21] = (byte) ((Altidude & 0xFF00) >> 8);
            rawData[22] = (byte) ((Altidude & 0xFF));

            // Speed is sent in tenths and truncated; for example, 12.34 becomes 123. Altitude and
            // speed each keep their low 16 bits.
            int tempSpeed = (int) ((speed * 10));
            rawData[23] = (byte) ((tempSpeed & 0xFF00) >> 8);
            rawData[24] = (byte) ((tempSpeed & 0xFF));

            rawData[25] = 0;
            rawData[26] = 0;
            rawData[27] = 0;
            rawData[28] = 0;
            rawData[29] = 0;
            rawData[30] = 0;
            rawData[31] = 0;
            rawData[32] = 0;
            rawData[33] = 0;

            sendRawDataandLog(rawData, "" + latitude + ", lng = " + longitude + "" + Altidude + ", speed = " + speed);
            String base64str = Base64.encodeToString(rawData, 2);
            String result = "" + '^' + base64str + '$';
            enqueueData(result.getBytes());
            return;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Scales degrees by one million and truncates. Negative values become a 32-bit
     * sign-and-magnitude pattern: bit 31 set, with the magnitude below it. For example, -1.5 gives
     * -1500000; its magnitude 0x16E360 has 21 binary digits, so ten zeros are padded after the
     * leading 1 to give 0x8016E360.
     */
    private long toMicroDegrees(double longitude) {
        long lng = (long) (longitude * 1000000);
        if (lng < 0) {
            String binaryString = Long.toBinaryString(-lng);
            if (binaryString.length() < 32) {
                StringBuilder sb = new StringBuilder();
                sb.append(1);
                int complementLength = 32 - binaryString.length() - 1;
                for (int idx = 0; idx < complementLength; idx++) {
                    sb.append('0');
                }
                sb.append(binaryString);
                binaryString = sb.toString();
            } else {
                StringBuilder sb = new StringBuilder();
                sb.append(1);
                sb.append(binaryString.substring(1));
                binaryString = sb.toString();
            }
            lng = Long.parseLong(binaryString, 2);
        }
        return lng;
    }

    @Override
    public void setOBDUpload(int bde) {

        byte[] rawData = {};
        sendRawDataandLog(rawData, "OBD双向通信开关: value = " + bde);
        String base64str = Base64.encodeToString(rawData, 2);
        String result = "" + '^' + base64str + '$';
        enqueueData(result.getBytes());
    }

    /**
     * Removes line breaks and spaces from the wrapped text.
     */
    private String stripWhitespace(String result) {
        result = result.replace("\n", "").replace("\r", "");
        result = result.replace(" ", "");
        return result;
    }

    @Override
    public void setAimlessMode(int nLen) {

        byte[] rawData = {};
        sendRawDataandLog(rawData, "" + nLen);
        String base64str = Base64.encodeToString(rawData, 2);
        String result = "" + '^' + base64str + '$';
        enqueueData(result.getBytes());
    }

    @Override
    public void updateAimlessInfo(int left, int front, int right) {
        byte[] rawData = {};
        sendRawDataandLog(rawData, "" + left + ", visible = " + front + ", extra = " + right);
        String base64str = Base64.encodeToString(rawData, 2);
        String result = "" + '^' + base64str + '$';
        enqueueData(result.getBytes());
    }

    @Override
    public void naviSegmentedProgress(int hours, int minutes, List<VersionInfo> disDurationPairList) {
        // A null list sends nothing. The frame size is 15 header and count bytes plus 5 bytes per
        // entry; for example, two entries make 25 bytes.
        if (disDurationPairList == null) return;
        int outerSize = 6 + 4 + 4 + 1;
        int innerSize = 5 * disDurationPairList.size();
        int rawDataSize = outerSize + innerSize;


        byte[] rawData = new byte[rawDataSize];
        rawData[0] = Bt2ProtocolConfig.getHeadByte();
        rawData[1] = Bt2ProtocolConfig.getTailByte();
        rawData[2] = 0x00;
        rawData[3] = 0x00;
        rawData[4] = HUD_CMD_TYPE.CMD_NAVI.getValue();
        rawData[5] = 0x0C;


        // Hours and minutes are each sent as 4 bytes, big-endian, after sub-code 0x0C.
        rawData[6] = (byte) ((hours & 0xFF000000) >> 24);
        rawData[7] = (byte) ((hours & 0xFF0000) >> 16);
        rawData[8] = (byte) ((hours & 0xFF00) >> 8);
        rawData[9] = (byte) (hours & 0xFF);
        rawData[10] = (byte) ((minutes & 0xFF000000) >> 24);
        rawData[11] = (byte) ((minutes & 0xFF0000) >> 16);
        rawData[12] = (byte) ((minutes & 0xFF00) >> 8);
        rawData[13] = (byte) (minutes & 0xFF);
        //数据个数
        rawData[14] = (byte) disDurationPairList.size();

        int index = 0;
        // Each entry takes 5 bytes: the low byte of getMajor, then getPatch as 4 bytes big-endian.
        for (VersionInfo pair : disDurationPairList) {
            rawData[15 + index++] = (byte) pair.getMajor();

            rawData[15 + index++] = (byte) ((pair.getPatch() & 0xFF000000) >> 24);
            rawData[15 + index++] = (byte) ((pair.getPatch() & 0xFF0000) >> 16);
            rawData[15 + index++] = (byte) ((pair.getPatch() & 0xFF00) >> 8);
            rawData[15 + index++] = (byte) (pair.getPatch() & 0xFF);
        }
        String tip = "" +  hours + ",distance = " + minutes;
        sendRawDataandLog(rawData, tip);
        String base64str = Base64.encodeToString(rawData, 2);
        // Here the end marker has a space before '$', unlike the plain '$' used by most methods.
        String result = "" + '^' + base64str + " $";
        enqueueData(result.getBytes());
    }
    @Override
    public void naviProgress(int hours, int minutes) {
        byte[] rawData = {};
        String tip = "" +  hours +",distance = " + minutes;
        sendRawDataandLog(rawData, tip);
        String base64str = Base64.encodeToString(rawData, 2);
        String result = "" + '^' + base64str + " $";
        enqueueData(result.getBytes());
    }
    @Override
    void setSpeedCorrectionRange(SpeedRange carSpeeds) {
        byte[] rawData = {};
        sendRawDataandLog(rawData, "" + carSpeeds.toString());
        String base64str = Base64.encodeToString(rawData, 2);
        String result = "" + '^' + base64str + " $";
        enqueueData(result.getBytes());
    }

    @Override
    void setNavCustomCross(NaviCustomCrossInfo carCustomCross) {
        byte[] contentBytes = new byte[5];
        contentBytes[0] = 0x0E;
        // A null argument sends an "off" frame: flag 0 with the remaining three bytes zero.
        boolean isClose = (carCustomCross == null);
        if (isClose) {
            contentBytes[1] = 0x00;
        } else {
            contentBytes[1] = 0x01;
            int iwe = carCustomCross.getArrowHeadIndex();
            int[]uSeconds = carCustomCross.getRoadIntervals();
            int low = 0x00;
            int high = 0x00;
            // 前8个标志位打包进低字节，其余进高字节
            for (int idx = 0; idx < uSeconds.length;idx++){
                if (idx < 8){

                    // The low bit of each of the first 8 intervals fills bits 0–7 of `low`;
                    // intervals 8 onward fill `high` the same way. For example, intervals {1, 0,
                    // 1} give low = 0b101 = 5.
                    low += ((uSeconds[idx] & 0x01) << idx);

                }else {
                    high += ((uSeconds[idx] & 0x01) << (idx-8));
                }
            }

            contentBytes[2] = (byte) (low);
            contentBytes[3] = (byte) (high);
            // Only the low 8 bits of the arrow index are sent.
            contentBytes[4] = (byte) (iwe);


        }
        byte[]bd = buildNaviFrame(contentBytes, isClose + ", customCross = " + carCustomCross);
        enqueueData(bd);

    }
    @Override
    public void setNavRouteLine(CameraRoute carRouteLine) {
        List<CameraRoute.RoutePoint> events = carRouteLine.getCameras(); //事件点
        List<CameraRoute.RoutePoint> xes = carRouteLine.getRoute();
        int turningSize = events.size();
        int roadSize = xes.size();
        int countSize = turningSize + roadSize;
        // Three count and sub-code bytes, then 3 bytes per point. For example, 2 route points and
        // 1 event need 12 bytes.
        byte[] rawData = new byte[3 * countSize + 3];

        rawData[0] = 0x0F;
        rawData[1] = (byte) roadSize;//道路点个数
        rawData[2] = (byte) turningSize;//事件点个数
        int index = 0;
        // Route points are written before event points. Each point sends only the low 8 bits of
        // lng, lat and heading.
        for (CameraRoute.RoutePoint point : xes) {
            rawData[3 + index++] = (byte) (point.lng & 0xFF);
            rawData[3 + index++] = (byte) (point.lat & 0xFF);
            rawData[3 + index++] = (byte) (point.heading & 0xFF);
        }
        for (CameraRoute.RoutePoint point : events) {
            rawData[3 + index++] = (byte) (point.lng & 0xFF);
            rawData[3 + index++] = (byte) (point.lat & 0xFF);
            rawData[3 + index++] = (byte) (point.heading & 0xFF);
        }
        byte[]dd = buildNaviFrame(rawData, "" + carRouteLine);
        enqueueData(dd);
    }

    @Override
    void setScreenTimeOut(int timeOut) {
        byte[]rawData = {};
        sendRawDataandLog(rawData, "" + timeOut);
        String base64str = Base64.encodeToString(rawData, 2);
        String result = "" + '^' + base64str + '$';
        enqueueData(result.getBytes());
    }

    @Override
    void setCarVD(String defaultModel) {
        // `defaultModel` must be non-empty, because substring(0, 1) throws on an empty string.
        String codeStr = defaultModel.substring(0, 1);
        String vdContent = defaultModel.substring(1, defaultModel.length());
        byte[]rawData = {};
        sendRawDataandLog(rawData, "" + defaultModel);
        String base64str = Base64.encodeToString(rawData, 2);
        String result = "" + '^' + base64str + '$';
        enqueueData(result.getBytes());
    }

    /**
     * The body is empty, so calling this sends nothing.
     */
    @Override
    void setScreenRotate(int activeModel) {

    }


    /**
     * The body is empty, so calling this sends nothing.
     */
    @Override
    void setLanguage(Language language) {

    }

    /**
     * The body is empty, so calling this sends nothing.
     */
    @Override
    void setSpeedUnit(SpeedUnit unit) {

    }

    @Override
    public void sendHexString(String str) {

        // The decoded bytes are wrapped and queued as they are, with no checksum and no header
        // added.
        byte[] bin_data = DataUtil.hexToBytes(str);
        String base64str = Base64.encodeToString(bin_data, 2);
        String result = "" + '^' + base64str + '$';
        enqueueData(result.getBytes());
    }

    @Override
    public void sendBrakeMode(byte par) {

        byte[] rawData = {};
        sendRawDataandLog(rawData, "sendBrakeMode:" + par);
        String base64str = Base64.encodeToString(rawData, 2);
        String result = "" + '^' + base64str + " $";
        enqueueData(result.getBytes());
    }

    @Override
    public void setStrength(int par) {

        byte[] rawData = {};
        sendRawDataandLog(rawData, "setStrength:" + par);
        String base64str = Base64.encodeToString(rawData, 2);
        String result = "" + '^' + base64str + " $";
        enqueueData(result.getBytes());
    }


    @Override
    public void setAdasBlindPoint(AdasBean par) {

        int blindRight = par.getBlindRight();
        int blindLeft = par.getBlindLeft();
        int blindBack = par.getBlindBack();
        int blindFront = par.getBlindFront();

        // Packs the four flags into one number with weights 8, 4, 2 and 1. For example, right=1,
        // left=0, back=1, front=1 gives 11.
        int adasBlindPoint = blindRight * 8 + blindLeft * 4 + blindBack * 2 + blindFront * 1;

        byte[] rawData = {};
        sendRawDataandLog(rawData, "AdasBlindPoint:" + par.toString());
        String base64str = Base64.encodeToString(rawData, 2);
        String result = "" + '^' + base64str + " $";
        enqueueData(result.getBytes());
    }

    /**
     * Maps a speed to a level from 0 to 10 in steps of 10. Values of 0 or below give 0, 1–30 give
     * 1, 31–40 give 2, and so on up to 101–110, which give 9. Anything above 110 gives 10. For
     * example, 65 gives 5.
     */
    private byte speedToLevel(int speedLimit){
        if (speedLimit <= 0) return 0x00;
        if (speedLimit > 0 && speedLimit <= 30) return 0x01;
        if (speedLimit > 30 && speedLimit <= 40) return 0x02;
        if (speedLimit > 40 && speedLimit <= 50) return 0x03;
        if (speedLimit > 50 && speedLimit <= 60) return 0x04;
        if (speedLimit > 60 && speedLimit <= 70) return 0x05;
        if (speedLimit > 70 && speedLimit <= 80) return 0x06;
        if (speedLimit > 80 && speedLimit <= 90) return 0x07;
        if (speedLimit > 90 && speedLimit <= 100) return 0x08;
        if (speedLimit > 100 && speedLimit <= 110) return 0x09;
        return  0x0A;
    }

}
