/*
 * Reassembles text frames from chunks of Bluetooth LE data, decodes each frame from Base64 into
 * bytes, and turns valid packets into callbacks on an OnDeviceReadListener. addData appends each
 * chunk to a shared StringBuffer on the caller's thread, then queues a task on a single worker
 * thread. That task repeatedly cuts complete frames out of the buffer with extractFrame and passes
 * each to processFrame. processFrame checks the checksum and header, and dispatchPacket routes on
 * the command byte and sub-command byte to the listener. stopRead detaches the buffer and shuts
 * the worker down, so no later chunk is accepted.
 */
package com.dorbevan.hudble.ble;

import android.text.TextUtils;

import com.dorbevan.aibase.bean.MinorNaviInfo;
import com.dorbevan.hudble.Bt2ProtocolConfig;
import com.dorbevan.hudble.HudConfig;
import com.dorbevan.hudble.ble.listener.OnDeviceReadListener;
import com.dorbevan.hudble.crossbitmap.DataUtil;
import com.dorbevan.hudble.crossbitmap.HudLog;
import com.dorbevan.hudble.crossbitmap.HudValidator;

import de.greenrobot.event.EventBus;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

class HudPacketParser extends BleDataReader {
    private String deviceAddress;
    /**
     * Single-threaded, so frames are extracted and dispatched one at a time and in the order their
     * tasks were queued.
     */
    private ExecutorService executor;
    /**
     * May be null; every callback site checks it before calling.
     */
    private OnDeviceReadListener listener;

    private final String prefix = "";

    /**
     * Written by the caller thread in addData and consumed by the worker in extractFrame;
     * StringBuffer keeps each single append or delete atomic. Set to null by stopRead.
     */
    private StringBuffer rawBuffer = new StringBuffer();

    private boolean reading = false;

    /**
     * A frame is the text from the first start marker through the first end marker after it,
     * markers included. Returns null, leaving the buffer as it is, when no start marker exists or
     * the frame is not yet complete. A returned frame is removed from the buffer, so repeated
     * calls walk through queued frames.
     */
    private String extractFrame(StringBuffer rawBuffer) {
        int startIndex = rawBuffer.indexOf("");
        if (startIndex < 0) {
            return null;
        }

        int endIndex = -1;
        for (int i = startIndex + 1; i < rawBuffer.length(); i++) {
            // The buffer is scanned one character at a time, so each marker is expected to be a
            // single character.
            String str = rawBuffer.substring(i, i + 1);
            if (str.equals("")) {
                endIndex = i + 1;
                break;
            } else if (str.equals("")) {
                // a new frame starts before this one ended: drop the broken part
                rawBuffer.delete(0, i);
                // The recursion restarts the search from the newer start marker, which now sits at
                // index 0.
                return extractFrame(rawBuffer);
            }
        }
        if (endIndex == -1) {
            return null;
        }
        // Any text before startIndex stays in the buffer; only the frame itself is deleted.
        String data = rawBuffer.substring(startIndex, endIndex);
        rawBuffer.delete(startIndex, endIndex);
        return data;
    }

    HudPacketParser(String deviceAddress) {
        this.deviceAddress = deviceAddress;
        this.executor = Executors.newSingleThreadExecutor();
    }

    @Override
    public void setOnDeviceReadListener(OnDeviceReadListener listener) {
        this.listener = listener;
    }

    @Override
    void addData(final byte[] data) {
        final String chunk = new String(data, Charset.forName(""));
        // The task captures this local reference, so a later stopRead that nulls the field cannot
        // make a queued task fail on a null buffer.
        final StringBuffer buffer = rawBuffer;
        if (buffer == null) {
            return;
        }

        buffer.append(chunk);

        // The loop drains every complete frame currently in the buffer. It then stops, and a
        // partial frame waits for the chunk that completes it. Each chunk queues its own task, so
        // a later task may find the buffer already drained and return at once.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    // This test is on the chunk that queued the task, not on the buffer: an empty
                    // chunk ends the task without extracting anything.
                    if (TextUtils.isEmpty(chunk) || chunk.equals("")) {
                        return;
                    }
                    if (!buffer.toString().contains("")) {
                        return;
                    }
                    if (!buffer.toString().contains("")) {
                        return;
                    }

                    String content = extractFrame(buffer);

                    if (content == null) {
                        return;
                    }

                    processFrame(content);
                }
            }
        });
    }

    @Override
    void stopRead() {
        // Later addData calls return early once this is null. Tasks already queued still run,
        // because shutdown does not cancel queued work and each task holds its own buffer
        // reference.
        rawBuffer = null;
        executor.shutdown();
    }

    private void processFrame(String content) {
        if (content.length() < 4) {
            HudLog.info("", "" + content + "");
            return;
        }

        // Two substrings are stripped before decoding so that only the Base64 payload reaches the
        // decoder.
        content = content.replace("", "");
        content = content.replace("", "");
        byte[] data = null;
        try {
            // If decoding throws IllegalArgumentException, data stays null and the frame is
            // dropped below. A checksum failure instead returns straight away, after logging the
            // packet as spaced hex.
            data = DataUtil.hexToBytes(DataUtil.base64ToHex(content));
            if (!verifyChecksum(data)) {
                HudLog.error("", "");

                HudLog.info("", "" + DataUtil.bytesToSpacedHex(data) + "");

                if (HUDClient.debug) {
                    EventBus.getDefault().post(new MinorNaviInfo(11, ""));
                }
                return;
            }

            try {
                if (data.length >= 6) {
                    // This logging pass checks the header through Bt2ProtocolConfig, while the
                    // dispatch check further down compares literal bytes. describeCommand also
                    // fires the ADAS callbacks, so those depend on this pass running. Any
                    // exception from it, such as an index past the end of a short packet, is
                    // caught here and does not stop dispatch.
                    if (data[0] == Bt2ProtocolConfig.getHeadByte() && data[1] == Bt2ProtocolConfig.getTailByte()) {
                        // The main command is the low six bits of byte 4; for example 0xC5 & 0x3F
                        // gives 0x05.
                        byte mainCmd = (byte) (data[4] & (byte) 0x3F);
                        if (mainCmd != HUD_CMD_TYPE.CMD_UPGRADE.getValue()) {
                            HudLog.info("", "" + describeCommand(data, mainCmd));
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        if (data == null) {
            return;
        }
        if (HUDClient.debug) {
            EventBus.getDefault().post(new MinorNaviInfo(10, ""));
        }

        // For a packet of exactly 6 bytes mainCmd stays 0. dispatchPacket needs more than 10 bytes
        // anyway.
        byte mainCmd = 0;//type
        if (data.length > 6) {
            mainCmd = (byte) (data[4] & (byte) 0x3F);
        }

        if (data.length < 6) {
            return;
        } else if (data[0] != 82 || data[1] != 100) {
            return;
        }

        dispatchPacket(mainCmd, data);
    }

    private void dispatchPacket(byte mainCmd, byte[] data) {
        // Packet layout as read here: bytes 0–1 are the header, 2–3 the checksum, 4 the main
        // command, 5 the sub-command, and the payload starts at byte 6.
        if (data.length > 10 && data[0] == 82 && data[1] == 100) {
            // The device ID is the 12 bytes at indices 6–17, rendered as 24 hex characters. The
            // length test of more than 17 guarantees index 17 exists.
            if (data.length > 17 && mainCmd == HUD_CMD_TYPE.CMD_DEVICE_ID.getValue() && data[5] == 12) {
                byte[] deviceId = new byte[12];
                for (int i = 0; i < deviceId.length; i++) {
                    deviceId[i] = data[6 + i];
                }
                String h = DataUtil.bytesToHex(deviceId);
                if (listener != null) {
                    listener.onDeviceId(h);
                }
                return;
            }

            if (mainCmd == HUD_CMD_TYPE.CMD_UPGRADE.getValue() && data[5] == 3) {
                // Bytes 6–7 are read twice: as one big-endian pid and as two separate version
                // parts. For example, 0x01 0x0A gives pid 266, version1 1 and version2 10.
                // version2 values below 10 are formatted through a separate branch.
                int pid = ((data[6] & 0xFF) << 8) | (data[7] & 0xFF);
                int version1 = data[6] & 0xFF;
                int version2 = data[7] & 0xFF;
                String version2Str = String.valueOf(version2);
                version2Str = version2 < 10 ? ("" + version2) : version2Str;
                String version = version1 + "" + version2Str;
                int cacheType = data[8] & 0xFF;
                if (listener != null) {
                    listener.onDeviceVersion(pid, cacheType, null, version);
                }
                return;
            } else if (mainCmd == HUD_CMD_TYPE.CMD_UPGRADE.getValue() && data[5] == 8 && data.length > 16) {
                String version = DataUtil.formatVersion(data[6] & 0xFF, data[7] & 0xFF);
                // The CRC is assembled big-endian from bytes 13–16, so 0x12 0x34 0x56 0x78 yields
                // 0x12345678. The length test of more than 16 protects index 16.
                int crcCode = (data[13] & 0xFF) << 24;
                crcCode = (data[14] & 0xFF) << 16 | crcCode;
                crcCode = (data[15] & 0xFF) << 8 | crcCode;
                crcCode = (data[16] & 0xFF) | crcCode;
                if (listener != null) {
                    listener.onUpdateCacheVersion(version, crcCode);
                }
                return;
            } else if (mainCmd == HUD_CMD_TYPE.CMD_UPGRADE.getValue() && data[5] == 11 && data[6] == 1) {
                if (listener != null) {
                    listener.onStartUpdate();
                }
                return;
            } else if (mainCmd == HUD_CMD_TYPE.CMD_UPGRADE.getValue() && data[5] == 11 && data[6] == 6) {
                if (listener != null) {
                    listener.onUpdateProgress(0);
                }
                return;
            } else if (mainCmd == HUD_CMD_TYPE.CMD_UPGRADE.getValue() && data[5] == 9) {
                byte byte1 = data[6];
                byte byte2 = data[7];
                // Support is reported only when bytes 6 and 7 equal exactly 79 and 75; anything
                // else counts as off.
                boolean isOn = byte1 == 79 && byte2 == 75;
                if (listener != null) {
                    listener.onIsHighSpeedSupported(isOn);
                }
                return;
            } else if (mainCmd == HUD_CMD_TYPE.CMD_UPGRADE.getValue() && data[5] == 4) {
                byte errorCode = data[6];
                if (listener != null) {
                    listener.onUpdateCheck(errorCode);
                }
                return;
            } else if (mainCmd == HUD_CMD_TYPE.CMD_CONFIG_QUERY.getValue() && data[5] == (byte) 0xAA) {
                handleDeviceConfig(mainCmd, data);
            } else if (mainCmd == HUD_CMD_TYPE.CMD_DISCONN.getValue() && data[5] == (byte) 0x0D) {
                HudLog.error("", "");
            } else if (mainCmd == HUD_CMD_TYPE.CMD_OBD.getValue()) {
                if (data[5] == 1) {
                    if (data.length > 13) {
                        // dataSize is big-endian in bytes 6–7, and the payload length is dataSize
                        // − 6, clamped at 0. For example, dataSize 10 copies 4 bytes from indices
                        // 14–17, which requires the packet to hold at least 18 bytes.
                        int dataSize = ((data[6] & 0xFF) << 8) | (data[7] & 0xFF);
                        int deviceType = data[8] & 0xFF;
                        int reserve1 = data[9] & 0xFF;
                        int reserve2 = data[10] & 0xFF;
                        int reserve3 = data[11] & 0xFF;
                        String deviceTypeStr = String.format("", deviceType, reserve1, reserve2, reserve3);
                        int dataType = (data[12] & 0xFF) << 8;
                        dataType = dataType | (data[13] & 0xFF);
                        int dataSrcId = dataSize - 6;
                        if (dataSrcId <= 0) {
                            dataSrcId = 0;
                        }
                        byte[] dataSrc = new byte[dataSrcId];
                        if (data.length < 14 + dataSrcId) {
                            return;
                        }
                        for (int i = 0; i < dataSrc.length; i++) {
                            dataSrc[i] = data[14 + i];
                        }
                        if (listener != null) {
                            listener.onOBDDataForward(deviceTypeStr, dataType, dataSrc);
                        }
                    }
                } else if (data[5] == 2) {
                    HudLog.debug("", "");
                } else if (data[5] == 3) {
                    // Indices up to 19 are read below, so the packet must hold at least 20 bytes.
                    if (data.length <= 19) {
                        return;
                    }
                    byte[] id = new byte[12];
                    System.arraycopy(data, 6, id, 0, 12);
                    String hex = DataUtil.bytesToHex(id);
                    // Only the last 11 of the 24 hex characters of the 12-byte ID are kept.
                    hex = hex.substring(hex.length() - 11);
                    // Speed is big-endian in bytes 18–19; for example, 0x00 0x3C gives 60.
                    int speed = (data[18] & 0xFF) << 8 | (data[19] & 0xFF);

                    if (listener != null) {
                        listener.onOBDInfo(hex, speed);
                    }

                    HudLog.error("", "" + hex + "" + speed);
                } else if (data[5] == 6) {
                    int dataSize = ((data[6] & 0xFF) << 8) | (data[7] & 0xFF);
                    // Byte 8 is read as a signed length for the UTF-8 type text. A negative value
                    // skips parsing and is only logged.
                    int deviceTypeDataSize = data[8];

                    String deviceTypeStr;
                    if (deviceTypeDataSize < 0) {
                        deviceTypeStr = "" + deviceTypeDataSize;
                    } else {
                        if (data.length < 9 + deviceTypeDataSize) {
                            return;
                        }
                        byte[] deviceTypeDataSrc = new byte[deviceTypeDataSize];
                        for (int i = 0; i < deviceTypeDataSize; i++) {
                            deviceTypeDataSrc[i] = data[(9 + i)];
                        }
                        String tmp = new String(deviceTypeDataSrc, StandardCharsets.UTF_8);
                        // After the split, element 0 becomes the type string and element 1 the
                        // numeric type, falling back to 0 when it is not numeric. A split with at
                        // most one element is logged instead of forwarded.
                        String[] deviceInfo = tmp.split("");
                        if (deviceInfo == null || deviceInfo.length <= 1) {
                            deviceTypeStr = "" + Arrays.asList(deviceInfo);
                        } else {
                            int deviceType = HudValidator.isNumeric(deviceInfo[1]) ? Integer.parseInt(deviceInfo[1]) : 0;
                            deviceTypeStr = deviceInfo[0];
                            // The remaining payload is dataSize minus the type text and its length
                            // byte. For example, dataSize 20 with a type length of 8 copies 11
                            // bytes starting at index 17, which needs a packet of at least 28
                            // bytes.
                            int deviceDataSecSize = dataSize - deviceTypeDataSize - 1;
                            if (deviceDataSecSize < 0 || data.length < 9 + deviceTypeDataSrc.length + deviceDataSecSize) {
                                return;
                            }
                            byte[] deviceDataSrc = new byte[deviceDataSecSize];
                            for (int i = 0; i < deviceDataSecSize; i++) {
                                deviceDataSrc[i] = data[(9 + i + deviceTypeDataSrc.length)];
                            }
                            if (listener != null) {
                                listener.onOBDDataForward(deviceTypeStr, deviceType, deviceDataSrc);
                            }
                            return;
                        }
                    }

                    HudLog.error("", deviceTypeStr);
                }
            }
        }
    }

    private void handleDeviceConfig(byte mainCmd, byte[] data) {
        // Indices 7–16 are read unconditionally, so more than 16 bytes are required. Bytes 14 and
        // 15 are not read.
        if (data.length <= 16) {
            return;
        }
        HudConfig hudConfig = new HudConfig();

        hudConfig.setTheme(data[7]);
        hudConfig.setAutoBrightness(data[8]);
        hudConfig.setAngle(data[9]); // 角度
        hudConfig.setSpeedLimit(data[10]);
        hudConfig.setAdjustSpeed(data[11]); // 适应车速
        hudConfig.setObdData(data[12]);
        hudConfig.setShowRoadName(data[13]);

        hudConfig.setObd(data[16]);

        if (data.length > 18) {
            byte mapInfo = data[18];
            // Bit 0 of byte 18 drives the clock, bit 1 the instant oil setting, and any quotient
            // of 4 or more the remaining-time setting. For example, 5 (binary 101) gives clock 1,
            // instant oil 0 (5/2 = 2, and 2 % 2 = 0) and remaining time 1. The byte is signed, so
            // negative values go through Java's truncating division and remainder.
            int times = mapInfo / 2;

            int limitShow = times % 2;
            int limitShow2 = mapInfo % 2;

            if (limitShow2 == 0) {
                hudConfig.setShowClock(0);
            } else {
                hudConfig.setShowClock(1);
            }

            if (limitShow == 0) {
                hudConfig.setInstantOil(0);
            } else {
                hudConfig.setInstantOil(1);
            }

            int remainShow = mapInfo / 4;
            if (remainShow == 0) {
                hudConfig.setShowRemainTime(0);
            } else {
                hudConfig.setShowRemainTime(1);
            }
        }

        if (data.length > 19) {
            byte light = data[19];
            // Same bit layout as byte 18: bit 0 sets the light and bit 1 the volume. For example,
            // 2 gives light 0 and volume 1.
            int times2 = light / 2;
            int volume = times2 % 2;
            int light2 = light % 2;

            if (light2 == 0) {
                hudConfig.setLight(0);
            } else {
                hudConfig.setLight(1);
            }

            if (volume == 0) {
                hudConfig.setVolume(0);
            } else {
                hudConfig.setVolume(1);
            }
        }

        if (listener != null) {
            listener.onDeviceConfig(hudConfig);
        }
    }

    private boolean verifyChecksum(byte[] data) {
        // The check recomputes the checksum on a copy and compares it with the received bytes.
        // Arrays shorter than 4 bytes are left unchanged by fillChecksum, so they always pass.
        byte[] dataToVerify = Arrays.copyOf(data, data.length);
        fillChecksum(dataToVerify);
        return DataUtil.bytesToHex(dataToVerify).equals(DataUtil.bytesToHex(data));
    }

    private static void fillChecksum(byte[] data) {
        if (data.length < 4) {
            return;
        }
        // Bytes 2–3 are zeroed before summing so that the checksum field never counts toward
        // itself.
        data[2] = 0;
        data[3] = 0;
        int toalCheck = 0;
        // The sum covers every byte, read as unsigned 0–255, and only its low 16 bits are stored.
        // For example, bytes 82, 100, 0, 0, 5, 0 sum to 187, giving byte 2 = 0x00 and byte 3 =
        // 0xBB.
        for (byte datum : data) {
            toalCheck += datum & 0xFF;
        }
        data[2] = (byte) ((toalCheck & 0x0000ff00) >> 8);
        data[3] = (byte) (toalCheck & 0x000000ff);
    }

    /**
     * Builds a log description from the command bytes: byte 6 for navigation commands and for
     * config commands with sub-command 8, and byte 5 for OBD commands. Every result ends with the
     * whole packet as spaced hex. Callers only pass packets of at least 6 bytes, so reading index
     * 6 or 7 may throw; the caller catches that.
     */
    private String describeCommand(byte[] data, byte mainCmd) {
        String cmdDesc = "";
        if (mainCmd == HUD_CMD_TYPE.CMD_NAVI.getValue()) {
            cmdDesc = "";
            switch (data[6]) {
                case 1:
                    cmdDesc = "" + "";
                    break;
                case 2:
                    cmdDesc = "" + "";
                    break;
                case 3:
                    cmdDesc = "" + "";
                    break;
                case 4:
                    cmdDesc = "" + "";
                    break;
                case 5:
                    cmdDesc = "" + "";
                    break;
                case 6:
                    cmdDesc = "" + "";
                    break;
                case 7:
                    cmdDesc = "" + "";
                    break;
                case 8:
                    cmdDesc = "" + "";
                    break;
                case 9:
                    cmdDesc = "" + "";
                    break;
                case 10:
                    cmdDesc = "" + "";
                    break;
                case 11:
                    cmdDesc = "" + "";
                    break;
                case 12:
                    cmdDesc = "" + "";
                    break;
                case 13:
                    cmdDesc = "" + "";
                    break;
                case 14:
                    cmdDesc = "" + "";
                    break;
                default:
                    break;
            }
        } else if (mainCmd == HUD_CMD_TYPE.CMD_CONFIG.getValue()) {
            cmdDesc = "";
            if (data[5] == 8) {
                switch (data[6]) {
                    case 1:
                        cmdDesc = "" + "";
                        break;
                    case 2:
                        cmdDesc = "" + "";
                        break;
                    case 3:
                        cmdDesc = "" + "";
                        break;
                    case 4:
                        cmdDesc = "" + "";
                        break;
                    case 5:
                        cmdDesc = "" + "";
                        break;
                    case 6:
                        cmdDesc = "" + "";
                        break;
                    case 7:
                        cmdDesc = "" + "";
                        break;
                    case 8:
                        cmdDesc = "" + "";
                        break;
                    case 9:
                        cmdDesc = "" + "";
                        break;
                    case 10:
                        cmdDesc = "" + "";
                        break;
                    default:
                        break;
                }
            }
        } else if (mainCmd == HUD_CMD_TYPE.CMD_PHONE_CALL.getValue()) {
            cmdDesc = "";
        } else if (mainCmd == HUD_CMD_TYPE.CMD_CONFIG_QUERY.getValue()) {
            cmdDesc = "";
        } else if (mainCmd == HUD_CMD_TYPE.CMD_DEVICE_ID.getValue()) {
            cmdDesc = "";
        } else if (mainCmd == HUD_CMD_TYPE.CMD_DISCONN.getValue()) {
            cmdDesc = "";
        } else if (mainCmd == HUD_CMD_TYPE.CMD_CRUISE.getValue()) {
            cmdDesc = "";
        } else if (mainCmd == HUD_CMD_TYPE.CMD_MESSAGE.getValue()) {
            cmdDesc = "";
        } else if (mainCmd == HUD_CMD_TYPE.CMD_READ.getValue()) {
            if (data[5] == 12) {
                cmdDesc = "";
            }
        } else if (mainCmd == HUD_CMD_TYPE.CMD_OBD.getValue()) {
            cmdDesc = "";
            switch (data[5]) {
                case 1:
                    cmdDesc = "" + "";
                    break;
                case 2:
                    cmdDesc = "" + "";
                    break;
                case 3:
                    cmdDesc = "" + "";
                    break;
                case 4:
                    cmdDesc = "" + "";
                    break;
                case 6:
                    cmdDesc = "" + "";
                    break;
                case 7:
                    cmdDesc = "" + "";
                    break;
                case 8:
                    cmdDesc = "" + "";
                    break;
                default:
                    break;
            }
        } else if (mainCmd == HUD_CMD_TYPE.CMD_ADAS.getValue()) {
            // Unlike the other branches, the ADAS branch has side effects: sub-commands 4, 5 and 6
            // forward byte 7 to the brake mode, brake strength and blind-spot callbacks.
            byte cmdId = data[5];
            byte byte6 = data[7];

            HudLog.error("", "" + cmdId + "" + DataUtil.bytesToSpacedHex(data));

            if (cmdId == 0x04) {
                if (listener != null) {
                    listener.onAdasBrakeMode(byte6);
                }
            } else if (cmdId == 0x05) {
                if (listener != null) {
                    listener.onAdasBrakeStrength(byte6);
                }
            } else if (cmdId == 0x06) {
                if (listener != null) {
                    listener.onAdasBlindPoint(byte6);
                }
            }
        }

        cmdDesc += "" + DataUtil.bytesToSpacedHex(data) + "";
        return cmdDesc;
    }
}
