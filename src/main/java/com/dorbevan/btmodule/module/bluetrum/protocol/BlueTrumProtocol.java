/*
 * Builds and parses BlueTrum frames: encode turns a short into an FM frame via buildFrame, and
 * decode turns a notification back into a BlueTrumCMDInfo or null. buildFrame lays out header,
 * length, command, data and a one-byte additive checksum; decode checks the header and declared
 * length before choosing a type by command. Uuids holds the GATT service and characteristic ids
 * the controller writes to and listens on.
 */
package com.dorbevan.btmodule.module.bluetrum.protocol;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.btmodule.util.ByteUtils;
import com.dorbevan.btmodule.module.bluetrum.bean.BlueTrumCMDInfo;

import java.nio.ByteBuffer;
import java.util.UUID;

/**
 * BlueTrum protocol concrete implementation.
 * <p>
 * -------------------------------------------------------------------------------------------------
 * | 1B |           1B          |          1B         |      0-nB         |            1B         |
 * -------------------------------------------------------------------------------------------------
 * | AB |Length(include command)|     command         |       data        |    check sum(SUM)     |
 * -------------------------------------------------------------------------------------------------
 */
public class BlueTrumProtocol {
    private static byte HEADER_BYTE = (byte) 0xAB; //0b1010_1011

    /**
     * Written as the first data byte of an FM frame; decode strips one leading byte from FM data
     * to match.
     */
    private static byte DATA_PREFIX = (byte) 0x02;

    private static byte SET_FM_COMMAND = (byte) 0x08;
    private static byte WAKEUP_COMMAND = (byte) 0xE;


    /**
     * 对应命令和数据，封装设置数据指令
     */
    public static byte[] encode(short showTime) {
        // The byte order and count of the short come from ByteUtils.shortToBytes; the frame data
        // is DATA_PREFIX followed by those bytes.
        byte[] a = ByteUtils.shortToBytes(showTime);
        ByteBuffer allocate = ByteBuffer.allocate(a.length + 1);
        allocate.put(DATA_PREFIX);
        allocate.put(a);
        return buildFrame(SET_FM_COMMAND, allocate.array());
    }

    /**
     * 拼通信数据包
     * Header (1B) + Length (1B) + Command (1B) + dataBytes (nB) + CheckSum (SUM 1B)
     */
    private static byte[] buildFrame(byte command, byte[] dataBytes) {
        // Null data gives a four-byte frame: header, length 1, command, checksum.
        int length = null == dataBytes ? 0 : dataBytes.length;
        ByteBuffer buffer = ByteBuffer.allocate(length + 4);
        buffer.put(HEADER_BYTE);
        // The byte cast means data of 127 bytes or more gives a negative length byte, which decode
        // reads as signed.
        buffer.put((byte) (length + 1)); // 注意，此处的Length包含 command
        buffer.put(command);
        if (null != dataBytes) buffer.put(dataBytes);
        byte[] array = buffer.array();
        byte checkSum = 0;
        // Sums every byte except the last slot, which is still zero, wrapping modulo 256: for
        // command 08 and data 02 03 E8 the bytes AB 04 08 02 03 E8 sum to 0x1A4, so the checksum
        // is A4.
        for (int i = 0; i < array.length - 1; i++) {
            checkSum += array[i];
        }
        // The relative put lands in the last slot because the position is already at length + 3
        // after header, length, command and data.
        buffer.put(checkSum);
        return buffer.array();
    }

    /**
     * 翻译通知
     * <p>
     * 唤醒: command == 0x0E, data 为单字节 0xAA
     */
    public static BlueTrumCMDInfo decode(byte[] byteData) {
        BlueTrumCMDInfo blueTrumCMDInfo = null;
        if (null != byteData) {
            if (byteData.length == 0) return null;
            if (byteData.length < 3) {
                return null; // BlueTrum至少有 Header/Length/CheckSum
            }
            ByteBuffer buffer = ByteBuffer.wrap(byteData);
            byte command;
            int length;
            byte[] data;

            byte header = buffer.get();
            if (header == HEADER_BYTE) {
                // Read as a signed byte, so a declared length of 0x80 or more is negative and
                // yields no data.
                length = buffer.get();
                command = buffer.get();

                // remaining still counts the checksum byte, and bytes after the declared data are
                // left unread; for AB 02 0E AA 65, length 2 gives the one data byte AA and decodes
                // as a wakeup.
                if (length - 1 > buffer.remaining()) {
                    Logger.e("BluetrumProtocol", "length is error " + length);
                    return null;
                }
                if (length - 1 > 0) {
                    data = new byte[length - 1];
                    buffer.get(data);
                    Logger.v("BluetrumProtocol", "data is " + ByteUtils.bytesToHex(data));
                } else {
                    data = null;
                }
            } else {
                Logger.e("BluetrumProtocol", "header is error " + ByteUtils.byteToHex(header));
                return null;
            }
            // FM data loses its first byte, the DATA_PREFIX slot written by encode, before being
            // stored.
            if (command == SET_FM_COMMAND && data != null) {
                blueTrumCMDInfo = new BlueTrumCMDInfo(BlueTrumCMDInfo.Type.Type_SetFM);
                byte[] b = new byte[data.length - 1];
                System.arraycopy(data, 1, b, 0, b.length);
                blueTrumCMDInfo.setData(b);

            } else if (command == WAKEUP_COMMAND) {
                // A wakeup counts only with exactly one data byte equal to 0xAA; other payloads
                // and any other command return null.
                if (data != null && data.length == 1 && data[0] == (byte) 0xAA) {
                    blueTrumCMDInfo = new BlueTrumCMDInfo(BlueTrumCMDInfo.Type.Type_WAKEUP);
                    blueTrumCMDInfo.setData(data);
                }
            }

            Logger.d("BluetrumProtocol", "parserBluetrumData: " + blueTrumCMDInfo);
        }
        return blueTrumCMDInfo;
    }


    public static final class Uuids {
        /**
         * Each is a 16-bit id (FF12, FF13, FF14) expanded with the Bluetooth base UUID; the
         * controller writes to FF13 and subscribes to FF14 under service FF12.
         */
        public static final UUID SERVICE_UUID = UUID.fromString("0000ff12-0000-1000-8000-00805f9b34fb");
        public static final UUID WRITE_UUID = UUID.fromString("0000ff13-0000-1000-8000-00805f9b34fb");
        public static final UUID NOTIFY_UUID = UUID.fromString("0000ff14-0000-1000-8000-00805f9b34fb");
    }

}
