/*
 * Builds outgoing command frames and splits incoming frames into command or Opus objects.
 * packCommand puts subType, param, a zero short and the payload under a CRC, then puts moduleType
 * and a length in front. decodeFrame reads a two-byte magic and hands the frame to decodeCmd or
 * decodeOpus, which check the length field and, for commands, a CRC. Every failure and the ignored
 * magic yield null, so a caller cannot tell them apart. All members are static and share no state.
 */
package com.dorbevan.btmodule.module.meebot2.protocol;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.btmodule.module.meebot2.model.Meebot2BaseInfo;
import com.dorbevan.btmodule.module.meebot2.model.Meebot2CMDInfo;
import com.dorbevan.btmodule.module.meebot2.model.Meebot2OpusInfo;
import com.dorbevan.btmodule.util.ByteUtils;
import com.dorbevan.btmodule.util.CrcUtils;

public class MeebotBtProtocol {

    /**
     * decodeFrame matches incoming frames on these first two bytes; packCommand does not prepend
     * any magic.
     */
    public static final byte[] magicCmd = {(byte) 0x4D, (byte) 0x43}; // 命令magic 2byte
    public static final byte[] magicOpus = {(byte) 0x55, (byte) 0x41}; // opus magic 2byte
    public static final byte[] magicIgnored = {(byte) 0x4A, (byte) 0x44};// 接收到过滤忽略包头数据

    /**
     * The result is moduleType, length and CRC, then subType, param, a zero short and the payload,
     * with each short made by ByteUtils.shortToBytes. With a 3-byte payload the CRC covers 9
     * bytes, the CRC plus those bytes make 11, and the frame is 15 bytes with 11 in its length
     * field. A null payload throws at its length lookup.
     */
    public static byte[] packCommand(short moduleType, short subType, short param, byte[] payload) {
        byte[] BTctrlSubType = ByteUtils.shortToBytes(subType);
        byte[] BTctrlParam = ByteUtils.shortToBytes(param);
        // The zero short is placed before the CRC is computed, so the CRC covers it along with
        // subType, param and payload.
        byte[] BTctrlCRC = ByteUtils.shortToBytes((short) 0);
        byte[] BTctrlInfo = new byte[BTctrlSubType.length + BTctrlParam.length + BTctrlCRC.length + payload.length];
        System.arraycopy(BTctrlSubType, 0, BTctrlInfo, 0, BTctrlSubType.length);
        System.arraycopy(BTctrlParam, 0, BTctrlInfo, BTctrlSubType.length, BTctrlParam.length);
        System.arraycopy(BTctrlCRC, 0, BTctrlInfo, BTctrlSubType.length + BTctrlParam.length, BTctrlCRC.length);
        System.arraycopy(payload, 0, BTctrlInfo, BTctrlSubType.length + BTctrlParam.length + BTctrlCRC.length, payload.length);


        byte[] BTctrlInfoCRC = ByteUtils.shortToBytes(CrcUtils.calcCrc(BTctrlInfo, (short)BTctrlInfo.length));

        byte[] BTCtrlFinalInfo = new byte[BTctrlInfoCRC.length+BTctrlInfo.length];
        System.arraycopy(BTctrlInfoCRC, 0, BTCtrlFinalInfo, 0, BTctrlInfoCRC.length);
        System.arraycopy(BTctrlInfo, 0, BTCtrlFinalInfo, BTctrlInfoCRC.length, BTctrlInfo.length);

        byte[] BTCtrlType = ByteUtils.shortToBytes(moduleType);
        // The length counts the CRC and everything after it, but not moduleType or the length
        // field itself; lengths above 32767 wrap when narrowed to short.
        byte[] BTCtrlLen = ByteUtils.shortToBytes((short)BTCtrlFinalInfo.length);

        byte[] compoundCmd = new byte[BTCtrlType.length+BTCtrlLen.length+BTCtrlFinalInfo.length];
        System.arraycopy(BTCtrlType, 0, compoundCmd, 0, BTCtrlType.length);
        System.arraycopy(BTCtrlLen, 0, compoundCmd, BTCtrlType.length, BTCtrlLen.length);
        System.arraycopy(BTCtrlFinalInfo, 0, compoundCmd, BTCtrlType.length+BTCtrlLen.length, BTCtrlFinalInfo.length);

        Logger.d("MeebotBtProtocol", "compoundCmd  : " + ByteUtils.bytesToHex(compoundCmd));

        return compoundCmd;
    }

    /**
     * Turns the int into payload bytes with ByteUtils.intToBytes and frames them like any other
     * payload.
     */
    public static byte[] packCommand(short moduleType, short subType, short param, int payloadData) {
        byte[] payLoad = ByteUtils.intToBytes(payloadData);
        return packCommand(moduleType, subType, param, payLoad);
    }

    /**
     * 整包数据解析-根据整包的magic及len解析出命令字和Opus数据
     *
     * @param data 整包数据
     * @return Meebot2CMDInfo or Meebot2OpusInfo, null if ignored or invalid
     */
    public static Meebot2BaseInfo decodeFrame(byte[] data) {
        // A frame needs at least its two magic bytes; null or shorter input is logged and dropped
        // here so the arraycopy below cannot fail.
        if (data == null || data.length < 2) {
            Logger.w("MeebotBtProtocol", "frame too short");
            return null;
        }
        byte[] magic = new byte[2];
        System.arraycopy(data, 0, magic, 0, magic.length);

        if (magic[0] == magicCmd[0] && magic[1] == magicCmd[1]) { // 判断是否为命令字
            return decodeCmd(magic, data);
        } else if (magic[0] == magicOpus[0] && magic[1] == magicOpus[1]) { // 判断是否为opus帧
            return decodeOpus(magic, data);
        } else if (magic[0] == magicIgnored[0] && magic[1] == magicIgnored[1]) { // 忽略过滤包
            // Frames with this magic are dropped without a log, unlike the unknown magics below.
            return null;
        } else {
            Logger.w("MeebotBtProtocol", "invalid magic: " + ByteUtils.bytesToShort(magic));
            return null;
        }
    }

    /**
     * Expects magic, a two-byte length, then the Opus bytes. The length field must equal
     * everything after the first four bytes, so a 20-byte frame needs a length of 16. Nothing
     * beyond this length check is verified.
     */
    private static Meebot2OpusInfo decodeOpus(byte[] magic, byte[] data) {
        int curPos = 0;
        curPos += magic.length;
        byte[] len = new byte[2];
        // Only the magic and length bytes are checked for presence here; an empty body after them
        // still goes on to the length check.
        if (data.length < curPos + len.length) {
            Logger.w("MeebotBtProtocol", "opus frame too short");
            return null;
        }
        System.arraycopy(data, curPos, len, 0, len.length);
        curPos += len.length;
        short dataLen = ByteUtils.bytesToShort(len);

        // The body is the whole rest of the frame, so trailing extra bytes make the lengths differ
        // and the frame is rejected rather than cut short.
        byte[] opusData = new byte[data.length - len.length - magic.length];
        System.arraycopy(data, curPos, opusData, 0, opusData.length);
        if (opusData.length == dataLen) { // 校验opus数据长度
            return new Meebot2OpusInfo(opusData);
        } else {
            Logger.w("MeebotBtProtocol", "opus长度不匹配, " + ByteUtils.bytesToHex(opusData));
            return null;
        }
    }

    /**
     * Expects magic, a two-byte length, then CRC, moduleType, subType and param as shorts,
     * followed by the payload. Each failed check stores its reason in info, and a single log line
     * at the end reports it before returning null.
     */
    private static Meebot2CMDInfo decodeCmd(byte[] magic, byte[] data) {
        String info;
        int curPos = 0;
        curPos += magic.length;
        byte[] len = new byte[2];
        if (data.length < curPos + len.length) {
            Logger.e("MeebotBtProtocol", "decode cmd failed, frame too short !!! (" + data.length + ")");
            return null;
        }
        System.arraycopy(data, curPos, len, 0, len.length);
        curPos += len.length;
        short ctrlLen = ByteUtils.bytesToShort(len);

        // Everything after the four header bytes is the control part, and the length field must
        // match it exactly, so a 14-byte frame needs a length of 10.
        byte[] ctrlInf = new byte[data.length - len.length - magic.length];
        System.arraycopy(data, curPos, ctrlInf, 0, ctrlInf.length);

        if (ctrlLen == ctrlInf.length) {
            // Eight bytes hold the CRC and the three shorts, so the payload may be empty; a
            // 10-byte control part leaves a 2-byte payload.
            if (ctrlInf.length >= (2 + 2 + 2 + 2)) {
                int ctrlPos = 0;
                byte[] ctrlCrc = new byte[2]; //命令crc 2byte
                System.arraycopy(ctrlInf, ctrlPos, ctrlCrc, 0, ctrlCrc.length);
                ctrlPos += ctrlCrc.length;

                byte[] moduleType = new byte[2];
                System.arraycopy(ctrlInf, ctrlPos, moduleType, 0, moduleType.length);
                ctrlPos += moduleType.length;

                byte[] subType = new byte[2];
                System.arraycopy(ctrlInf, ctrlPos, subType, 0, subType.length);
                ctrlPos += subType.length;

                byte[] param = new byte[2];
                System.arraycopy(ctrlInf, ctrlPos, param, 0, param.length);
                ctrlPos += param.length;

                byte[] payload = new byte[ctrlInf.length - ctrlCrc.length - moduleType.length - subType.length - param.length];
                System.arraycopy(ctrlInf, ctrlPos, payload, 0, payload.length);

                // This CRC covers moduleType, subType, param and payload, but not the stored CRC
                // field that comes before them.
                byte[] calCrcBytes = new byte[moduleType.length + subType.length + param.length + payload.length];
                System.arraycopy(moduleType, 0, calCrcBytes, 0, moduleType.length);
                System.arraycopy(subType, 0, calCrcBytes, moduleType.length, subType.length);
                System.arraycopy(param, 0, calCrcBytes, (moduleType.length + subType.length), param.length);
                System.arraycopy(payload, 0, calCrcBytes, (moduleType.length + subType.length + param.length), payload.length);
                short calCrc = CrcUtils.calcCrc(calCrcBytes, (short) calCrcBytes.length);
                short crc = ByteUtils.bytesToShort(ctrlCrc);
                // A command object is built only when the CRCs match, and it takes the payload
                // array as it is.
                if (calCrc == crc) {
                    return new Meebot2CMDInfo(ByteUtils.bytesToShort(moduleType), ByteUtils.bytesToShort(subType), ByteUtils.bytesToShort(param), payload);
                } else {
                    info = ("decode cmd failed, crc not match !!! crc=" + crc + ", cal_crc=" + calCrc);
                }
            } else {
                info = ("decode cmd failed, ctrl len is too short !!! (" + ctrlInf.length + ")");
            }
        } else {
            info = ("decode cmd failed, len not match !!!");
        }

        Logger.e("MeebotBtProtocol", info);
        return null;
    }

    /**
     * Each getVal narrows its int code to short to match the protocol's short fields; every code
     * in these enums fits without change.
     */
    public enum BLE_CMD_MODULE_TYPE_T {
        BLE_CMD_FMTX_MODULE_T(1),
        BLE_CMD_HFP_MODULE_T(2),
        BLE_CMD_VER_MODULE_T(3),
        BLE_CMD_OPUS_MODULE_T(4),
        BLE_CMD_WAKEUP_MODULE_T(0x10),
        BLE_CMD_CUSTOM_MODULE_T(0x11);

        private int val;

        BLE_CMD_MODULE_TYPE_T(int i) {
            val = i;
        }

        public short getVal() {
            return (short) val;
        }
    }

    /**
     * 自定义CMD
     */
    public enum BLE_CMD_CUSTOM_SUBTYPE {
        BLE_CMD_SET_CUSTOM(1),
        BLE_CMD_GET_CUSTOM(2);

        private int val;

        BLE_CMD_CUSTOM_SUBTYPE(int i) {
            val = i;
        }

        public short getVal() {
            return (short) val;
        }
    }

    public enum BLE_CMD_OPUS_SUBTYPE {
        BLE_CMD_OPUS_ON(1),
        BLE_CMD_OPUS_OFF(2);

        private int val;

        BLE_CMD_OPUS_SUBTYPE(int i) {
            this.val = i;
        }

        public short getVal() {
            return (short) val;
        }
    }

    public enum BLE_CMD_FMTX_SUBTYPE {
        BLE_CMD_FM_SET_FREQ(1),
        BLE_CMD_FM_GET_FREQ(2);

        private int val;

        BLE_CMD_FMTX_SUBTYPE(int i) {
            val = i;
        }

        public short getVal() {
            return (short) val;
        }
    }

    public enum BLE_CMD_HFP_SUBTYPE {
        BLE_CMD_HFP_ANSWER_CALL(1),
        BLE_CMD_HFP_REJECT_CALL(2),
        BLE_CMD_HFP_TERMINATE_CALL(3),
        BLE_CMD_HFP_AUDIO_TO_HF(4),
        BLE_CMD_HFP_AUDIO_TO_AG(5),
        BLE_CMD_HFP_DIAL_NUM(6);

        private int val;

        BLE_CMD_HFP_SUBTYPE(int i) {
            this.val = i;
        }

        public short getVal() {
            return (short) val;
        }
    }

}
