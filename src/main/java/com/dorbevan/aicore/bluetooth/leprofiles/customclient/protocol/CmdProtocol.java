/*
 * Frames and parses a small binary packet format: a five-byte header of two magic bytes, a
 * one-byte command and a two-byte length, then that many body bytes and a one-byte checksum.
 * decode(byte[]) fills the shared head, body and crc16 fields through the stream-based decode. It
 * then recomputes the checksum with Crc16Util over header plus body, and on a match builds an
 * inner segment object in D that slices the body into fields. encode writes the same fields back
 * in order, while the compound methods build outgoing frames directly as byte arrays. Static
 * helpers turn bytes into hex strings and numbers and read little-endian fields from raw module
 * replies.
 */
package com.dorbevan.aicore.bluetooth.leprofiles.customclient.protocol;

import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.Locale;

/**
 * Holds one packet at a time: each decode overwrites head, body, crc16 and, for known commands, D,
 * so parsing two packets concurrently on one instance would mix their fields.
 */
public class CmdProtocol extends SegmentedProtocol implements Serializable {

    private static final long serialVersionUID = -1148101300011141477L;
    
    private static final String TAG = "CmdProtocol";
    public static final int CMD_LED_STATE_NONE = 0x00;
    public static final int CMD_LED_STATE_POWER_ON = 0x01;
    public static final int CMD_LED_STATE_POWER_OFF = 0x02;
    public static final int CMD_LED_STATE_IDLE = 0x03;
    public static final int CMD_LED_STATE_PAIRING = 0x04;
    /**
     * Commands are compared with the two uppercase hex digits that bytesToHexString produces for
     * the header's command byte, so "0A" matches byte 0x0a; decode acts only on 01 and 0A.
     */
    public static final String CMD_INTERACTION = "01";
    /* 02  语音 */
    public static final String CMD_VOICE = "02";
    public static final String CMD_FLASH= "06"; 
    /* 0A  模组信息 */
    public static final String CMD_ENQUIRY= "0A";
    
    public static final int CMD_NULL = 0x00;
    public static final short CMD_MODULE_TYPE_NULL  = 0x00;
    public static final short CMD_MODULE_TYPE_LED   = 0x01;
    /* 调频发射 */
    public static final short CMD_MODULE_TYPE_FMTX   = 0x02;
    /* 调频模组设置频点 */
    public static final short CMD_MODULE_FMTX_SET   = 0x01;
    /* 调频模组查询频点 */
    public static final short CMD_MODULE_FMTX_GET   = 0x02;
    /* 蓝牙耳机模块 */
    public static final short CMD_MODULE_TYPE_EAR   = 0x08;
    /* 蓝牙适配器 BLE部分 */
    public static final short CMD_MODULE_TYPE_DAO   = 0x07;
    /* 蓝牙适配器 BT部分 */
    public static final short CMD_MODULE_TYPE_EDR   = 0x09;
    /* ########## CMD_EDR 子域 ########## begin */
    public static final short BLE_CMD_EDR_REQ_ST                    = 1;
    public static final short BLE_CMD_EDR_RSP_ST                    = 2;
    public static final short BLE_CMD_EDR_SET_DISCOVER_CON_ST       = 3;
    public static final short BLE_CMD_EDR_SET_NO_DISCOVER_CON_ST    = 4;
    /* ########## CMD_EDR 子域 ########## end */
    /* 代码透传 */
    public static final short CMD_MODULE_TYPE_TRANS   = 0x04;
    /* 版本号 */
    public static final short CMD_MODULE_TYPE_VERSION   = 0x05;
    /* MAC */
    public static final short CMD_MODULE_TYPE_MAC   = 0x06;
    public static final short CMD_MODULE_EAR_AUTOCONN   = 0x0001;
    public static final short CMD_MODULE_EAR_CANCEL_AUTOCONN_ANDDIS = 0x0002;
    public static final short CMD_MODULE_EAR_REBOOT   = 0x0003;
    public static final short CMD_MODULE_EAR_QRY_AUTOCONN   = 0x0004;
    public static final short CMD_MODULE_EAR_CANCEL_AUTOCONN = 0x0005;
    public static final short CMD_MODULE_EAR_ERR_STAT = 0x0006;
    /* 免提 */
    public static final short CMD_MODULE_TYPE_HFP   = 0x03;
    
    /* ######## 返回信息 ########## */
    public static final int ERR_DATA_CRC_NO_DATA  = 0x10;
    /**
     * decode returns one of these codes, or 0 (CRC_NOERR) when the checksum matched;
     * ERR_DATA_CRC_NO_DATA is also returned when the input is shorter than header, body and
     * checksum together.
     */
    public static final int ERR_CRC_NOT_MATCH     = 0x11;
    
    public static final int ERR_CMD_EMPTY         = 0x0101;
    /* 校验码无数据 */
    public static final int ERR_CALC_CRC_NO_DATA  = 0x01;
    /* 校验码无错误 */
    public static final int CRC_NOERR             = 0x00;
    
    public static final int TERMINATE_CALL  = 0x03;
    /* 接听电话 */
    public static final int ANSWER_CALL     = 0x01;
    /* 拒接电话 */
    public static final int REJECT_CALL     = 0x02;
    
    /*****************  EDR协议参数类 ******************************************/
    public static final short _CMD_EDR_RSP_RESP_EDRCONNECT = 0x01;
    public static final short _CMD_EDR_RSP_RESP_BOTHSPPBLE = 0x02;
    /**
     * Lookup table indexed by a nibble value 0..15, used by printHexBinary.
     */
    private static final char[] hexCode = "0123456789ABCDEF".toCharArray();
    
    /*****************  协议数据体类 ********************************************/
    PacketHead head = null;
    /**
     * Segment built by the last decode whose command was 01 or 0A; any other command leaves the
     * previous value in place, and it stays null until such a decode.
     */
    SegmentedProtocol D = null;
    
    /**
     * Replaced on every decode and sized from the header length; a negative decoded length gives
     * an empty body.
     */
    byte[] body = null;
    /**
     * The same one-byte array is overwritten in place on each decode rather than reallocated.
     */
    byte[] crc16 = new byte[1];
    
    /**
     * Constructor
     */
    public CmdProtocol() {

    }

    /**
     * The result of ByteConverter.bytesToShort is signed, so callers clamp negative lengths to
     * zero before allocating.
     */
    public short getPackageLength(byte[] lengthbyte) {
        return ByteConverter.bytesToShort(lengthbyte);

    }

    /**
     * Reads the bytes as one unsigned big-endian number via their hex text, then narrows to int:
     * {0x01, 0x02} gives "0102" and 258. Null or empty input gives 0; more than eight bytes, or
     * eight with the top bit set, makes Long.parseLong throw NumberFormatException.
     */
    public static int bytesToInteger(byte[] bytes) {
        String hex = bytesToHexString(bytes);
        return hex.isEmpty() ? 0 : (int) Long.parseLong(hex, 16);
    }

    /**
     * Same conversion without the empty check: null or empty input yields "", on which
     * Long.parseLong throws NumberFormatException.
     */
    public static long bytesToLong(byte[] bytes) {
        return Long.parseLong(bytesToHexString(bytes), 16);
    }

    /**
     * Renders each byte as two uppercase hex digits, zero-padded, e.g. {0x0a, (byte) 0xff} gives
     * "0AFF"; null or empty input gives "", which decode treats as missing data.
     */
    public static String bytesToHexString(byte[] bArray) {
        String ret = "";
        if (bArray != null && bArray.length != 0) {
            for (byte b : bArray) {
                // Masking with 0xFF keeps a negative byte from turning into eight sign-extended
                // digits such as ffffffff.
                String hex = Integer.toHexString(b & 0xFF);
                if (hex.length() == 1) {
                    hex = '0' + hex;
                }
                ret += hex.toUpperCase(Locale.getDefault());
            }
        }
        return ret;
    }

    @Override
    public void encode(DataOutputStream outStream) throws IOException {

        // Without a header nothing is written; otherwise header, body, then the single checksum
        // byte. The header length is not recomputed from body, so the caller must keep both
        // consistent.
        if (head != null) {
            head.encode(outStream);
            if (body != null) {
                outStream.write(body);
            }
            if (crc16 != null) {
                outStream.write(new byte[] { crc16[0] });
            }
        }

    }

    @Override
    public int decode(byte[] originalData) throws IOException {
        InputStream is = new ByteArrayInputStream(originalData);
        DataInputStream dataInputStream = new DataInputStream(is);
        // rc starts at 0 (CRC_NOERR) and stays 0 on success, including when command 01 arrives
        // with a body too short to slice.
        int rc = 0;
        head = new PacketHead();
        // DataInputStream.read stops at the end of the input without an error, leaving body partly
        // zero and crc16 holding its previous value, so the length check below is what detects a
        // truncated packet.
        decode(dataInputStream, head);
        
        // Example: a header length decoding to 3 needs at least 5 + 3 + 1 = 9 input bytes; any
        // bytes after the checksum, such as a two-byte tail, are ignored.
        if (originalData.length < 5 + body.length + crc16.length) {
            /* 返回数据校验码无数据 */
            return ERR_DATA_CRC_NO_DATA;
        }
        
        /* 先计算校验码 */
        /* #CRC16 从数据包头标识(两字节)到校验码(一字节)之前 */
        byte[] calculDatas = new byte[5 + body.length];
        // The checksum covers the whole header, magic bytes included, and the body, but not the
        // checksum byte itself.
        System.arraycopy(originalData, 0, calculDatas, 0, calculDatas.length);
        
        byte []crc_b;
        int crc_i = Crc16Util.calculate(calculDatas);
        Log.i(TAG, "parseData headanddata : "+CmdProtocol.bytesToHexString(calculDatas) + " ; crc : "+String.format("0x%04x", crc_i));
        crc_b = ByteConverter.intToByte(crc_i);
        
        Log.i(TAG, "crc_b : "+CmdProtocol.bytesToHexString(crc_b));
        // Compared as hex text, so the received byte matches only when intToByte renders the
        // computed checksum to the same digits.
        String calculCrc = CmdProtocol.bytesToHexString(crc_b);
        String recvCrc = CmdProtocol.bytesToHexString(crc16);
        
        if(TextUtils.isEmpty(calculCrc)) {
            /* 校验码无数据 */
            rc = ERR_CALC_CRC_NO_DATA;
        } else if(TextUtils.isEmpty(recvCrc)){
            /* 返回数据校验码无数据 */
            rc = ERR_DATA_CRC_NO_DATA;
        } else {
            if(recvCrc.equalsIgnoreCase(calculCrc)) {
                if (body!=null) {
                    String command = CmdProtocol.bytesToHexString(head.getCommand());
                    if(!TextUtils.isEmpty(command))
                    {
                        if(CMD_INTERACTION.equalsIgnoreCase(command)) {
                            Log.i(TAG, "CMD_INTERACTION protocol.");
                            D = new InteractionProtocol();
                            D.cmdCode = command;
                            // An early return here still yields 0 and leaves D created but with a
                            // null dataSegment, so callers reading its fields must allow for that.
                            if(body.length < 100) {
                                Log.i(TAG, "body.length < D.mD2PackageSize");
                                return rc;
                            }
                            D.dataSegment = new byte[100];
                            D.parseBody(body, D.dataSegment);
                        } else if(CMD_ENQUIRY.equalsIgnoreCase(command)) {
                            Log.i(TAG, "CMD_ENQUIRY protocol. cmdCode : "+command);
                            D = new EnquiryProtocol();
                            D.cmdCode = command;
                            // Enquiry segments are sized by the same header length that sized
                            // body, so parseBody's copy of dataSegment.length bytes stays within
                            // body.
                            D.dataSegmentSize = getPackageLength(head.getLength());
                            Log.i(TAG, "dataSegmentSize : "+D.dataSegmentSize );
                            if(D.dataSegmentSize < 0) {
                                D.dataSegmentSize = 0;
                            }
                            D.dataSegment = new byte[D.dataSegmentSize];
                            D.parseBody(body, D.dataSegment);
                        }
                    } else {
                        // Reached only when the command renders as empty text, i.e. a null or
                        // zero-length command array; unknown non-empty commands return 0 with D
                        // unchanged.
                        Log.i(TAG, "Data protocol ERR_CMD_EMPTY.");
                        /* 指令为空 */
                        rc = ERR_CMD_EMPTY;
                    }
                }
            } else {
                /* 校验码不正确 */
                rc = ERR_CRC_NOT_MATCH;
            }
        }
        return rc;
    }

    /**
     * Consumes 5 + length + 1 bytes when enough input remains: header, body, then one checksum
     * byte.
     */
    public void decode(DataInputStream inStream, PacketHead h) throws IOException {

        h.decode(inStream);
        int bodySize = getPackageLength(h.getLength());
        Log.i(TAG, "bodySize : " + bodySize);
        if (bodySize < 0)
            bodySize = 0;
        body = new byte[bodySize];
        inStream.read(body, 0, bodySize);
        inStream.read(crc16 , 0, 1);
        Log.i(TAG, "crc16 : "+CmdProtocol.bytesToHexString(crc16));
    }

    /**
     * Builds a fixed 20-byte frame: magic head, the two command bytes 0x0a 0x00, the converted
     * length 20, a checksum, then type, subType and value. Unlike frames accepted by decode, the
     * checksum covers only type, subType and value. Pieces are placed back to back, so their total
     * size from ByteConverter must not exceed 20 or System.arraycopy throws; unused trailing bytes
     * stay zero.
     */
    public byte[] compoundMT2523Cmd(short type, short subType, int value) {
        byte[]  magic = PacketHead.MAGIC_HEAD;
        byte[] command={0x0a, 0x00};
        int length = 20;
        byte[] valueB = ByteConverter.intToBytes(value);
        byte[]  mLenB = ByteConverter.intToBytes(length);
        Log.i(TAG, "compoundCmd magic : "+magic.length);
        Log.i(TAG, "compoundCmd type : "+command.length);
        Log.i(TAG, "compoundCmd len : "+mLenB.length);
        
        byte[] mP2 = ByteConverter.shortToBytes(type);
        byte[] mP3 = ByteConverter.shortToBytes(subType);
        byte[] mTLV = new byte[length];
        byte[] dataSec = new byte[mP2.length + mP3.length + valueB.length];
        System.arraycopy(mP2, 0, dataSec, 0, mP2.length);
        System.arraycopy(mP3, 0, dataSec, mP2.length, mP3.length);
        System.arraycopy(valueB, 0, dataSec, mP2.length + mP3.length, valueB.length);
        int crc = Crc16Util.calculate(dataSec, dataSec.length);
        byte[] crcB = ByteConverter.intToBytes(crc);
        Log.i(TAG, "compoundCmd crc_i : "+crc);
        System.arraycopy(magic, 0, mTLV, 0, magic.length);
        System.arraycopy(command, 0, mTLV, magic.length, command.length);
        System.arraycopy(mLenB, 0, mTLV, magic.length+command.length, mLenB.length);
        System.arraycopy(crcB, 0, mTLV, magic.length+command.length+mLenB.length, crcB.length);
        // The data section starts after magic, command, length and checksum; parseModuleType,
        // parseModuleSubType and parseCommIntValue read type, subtype and value of received arrays
        // at offsets 12, 14 and 16.
        System.arraycopy(dataSec, 0, mTLV, magic.length+command.length+mLenB.length+crcB.length, dataSec.length);
        Log.i(TAG, "compoundCmd : "+CmdProtocol.bytesToHexString(mTLV));
        return mTLV;
    }


    /**
     * Builds a 12-byte test frame: header with command 0x0a and length 4, the four bytes of
     * "TEST", one reserved checksum byte over header plus body, then MAGIC_TAIL. decode(byte[])
     * accepts this layout because it ignores bytes after the checksum.
     */
    public byte[] compoundTestCmd() {
        byte[] cmd={0x0a};
        byte[] testTV = "TEST".getBytes();
        PacketHead mHead = new PacketHead();
        mHead.setCommand(cmd);
        mHead.setLength(ByteConverter.shortToBytes((short) 4));
        Log.i(TAG, "dataLength : "+CmdProtocol.bytesToHexString(ByteConverter.shortToBytes((short) 4)));
        byte[] headB = mHead.toBytes();
        byte[] valueTV = new byte[headB.length + testTV.length];
        byte[] mTLV = new byte[valueTV.length+1+PacketHead.MAGIC_TAIL.length];
        System.arraycopy(headB, 0, valueTV, 0, headB.length);
        System.arraycopy(testTV, 0, valueTV, headB.length, testTV.length);
        int crc = Crc16Util.calculate(valueTV);
        byte[] crcB = ByteConverter.intToByte(crc);
        Log.i(TAG, "crc_b : "+CmdProtocol.bytesToHexString(crcB));
        System.arraycopy(valueTV, 0, mTLV, 0, valueTV.length);
        System.arraycopy(crcB, 0, mTLV, valueTV.length, crcB.length);
        System.arraycopy(PacketHead.MAGIC_TAIL, 0, mTLV, valueTV.length + 1, PacketHead.MAGIC_TAIL.length);
        Log.i(TAG, "compoundCmd : "+CmdProtocol.bytesToHexString(mTLV));
        return mTLV;
    }
    
    /**
     * Parses an enquiry reply: the first byte is a status and the bytes after it, at most 17, are
     * kept as character data.
     */
    public class EnquiryProtocol extends SegmentedProtocol {

        byte[] reserved = new byte[4];
        byte[] stat = new byte[1];
        byte[] data = new byte[17];
        
        @Override
        public void parseBody(byte[] body, byte[]data) {
            // The data parameter shadows the 17-byte field: data is the caller's segment array
            // filled from body, while this.data is the field.
            System.arraycopy(body, 0, data, 0, dataSegment.length);
            Log.i(TAG, "D2X_Body : "+CmdProtocol.bytesToHexString(data));
            int validLength = data.length;
            System.arraycopy(data, 0, stat, 0, stat.length);
            Log.i(TAG, "mD21Stat : "+CmdProtocol.bytesToHexString(stat));
            if(validLength>1){
                // Copies at most 17 bytes after the status, so a 10-byte segment fills nine and
                // leaves the rest zero, and longer segments are cut at 17.
                System.arraycopy(data, 1, this.data, 0, Math.min(this.data.length, validLength - 1));
                // new String uses the platform default charset; the zero padding stays in appdata,
                // and trim strips it only for the log line.
                String appdata=new String(this.data);
                Log.i(TAG, "mD21Data : "+appdata.trim());
            }     
        }
        
    }
    
    /**
     * Slices a 100-byte interaction segment at fixed offsets: 0 mPriority, 1 vehicleStatus, 2
     * canStatus, 3–6 data3, 7–14 data7, 15–22 data15, 23–39 data23, 40–55 data40 and 56 data41;
     * bytes 57 to 99 are copied into the segment but not split out.
     */
    public class InteractionProtocol extends SegmentedProtocol {

        byte[] mPriority = new byte[1];
        byte[] vehicleStatus = new byte[1];
        byte[] canStatus = new byte[1];
        byte[] data3 = new byte [4];
        byte[]data7 = new byte [8];
        byte[]data15 = new byte [8];
        byte[]data23 = new byte [17];
        byte[]data40 = new byte [16];
        byte[]data41 = new byte [1];
        byte []extra = null;
        
        @Override
        public void parseBody(byte[] body, byte[] data) {
            System.arraycopy(body, 0, data, 0, dataSegment.length);
            Log.i(TAG, "D2_body : "+CmdProtocol.bytesToHexString(data));
            System.arraycopy(data, 0, mPriority, 0, mPriority.length);
            Log.i(TAG, "mPriority : "+CmdProtocol.bytesToHexString(mPriority));
            System.arraycopy(data, 1, vehicleStatus, 0, vehicleStatus.length);
            Log.i(TAG, "mVehicleStatus : "+CmdProtocol.bytesToHexString(vehicleStatus));
            System.arraycopy(data, 2, canStatus, 0, canStatus.length);
            Log.i(TAG, "mCANStatus : "+CmdProtocol.bytesToHexString(canStatus));
            System.arraycopy(data, 3, data3, 0, data3.length);
            System.arraycopy(data, 7, data7, 0, data7.length);
            System.arraycopy(data, 15, data15, 0, data15.length);
            System.arraycopy(data, 23, data23, 0, data23.length);
            System.arraycopy(data, 40, data40, 0, data40.length);
            System.arraycopy(data, 56, data41, 0, data41.length);
        }
        
    }
    
    /**
     * As a non-static inner class, each segment is bound to the CmdProtocol that created it, and
     * serializing a segment also serializes that enclosing instance.
     */
    public abstract class SegmentedProtocol implements Serializable {

        public final int index = 0;
        
        public String cmdCode = null;
        /**
         * Stays -1 for interaction segments; only the enquiry branch of decode assigns it.
         */
        public int dataSegmentSize = -1;
        protected byte[] dataSegment = null;
        
        public abstract void parseBody(byte[] body,byte[]data);
        
    }

    /**
     * Layout of the five-byte header: MAGIC_HEAD at 0–1, command at 2, length at 3–4.
     */
    public static class PacketHead implements Serializable {
        
        public final static byte[] MAGIC_HEAD = { (byte)0xaa, (byte)0xcc };
        public final static byte[] MAGIC_TAIL = { (byte)0xbb, (byte)0xdd };
        
        byte[] command = new byte[1];
        byte[] length = new byte[2];
        private byte[] buffer = new byte[5];
        
        public void setCommand(byte[] command) {
            this.command = command;
        }

        /**
         * @return the command
         */
        public byte[] getCommand() {
            return command;
        }

        public byte[] getLength() {
            return length;
        }

        public void setLength(byte[] length) {
            this.length = length;
        }

        public void encode(DataOutputStream outStream) throws IOException {
            byte[] head = toBytes();
            Log.d(TAG, "encode head:" + CmdProtocol.bytesToHexString(head));
            outStream.write(head);
        }

        /**
         * Takes command and length by position without checking the magic bytes, so any two
         * leading bytes are accepted.
         */
        public void decode(DataInputStream inputStream) throws IOException {
            inputStream.read(buffer, 0, 5);
            System.arraycopy(buffer, 2, command, 0, command.length);
            System.arraycopy(buffer, 3, length, 0, length.length);
            Log.i(TAG, "Dana decode MSG HEAD RECV TO CMD "+CmdProtocol.bytesToHexString(buffer) +" ; packLength : "+ length.length +
                    " ; command : "+ CmdProtocol.bytesToHexString(command));
        }

        /**
         * Builds a fresh array on each call. The command is copied at offset 2 and the length at
         * 3, so a longer command is overwritten by the length, and a length over two bytes makes
         * arraycopy throw.
         */
        public byte[] toBytes() {
            byte[] head = new byte[5];
            System.arraycopy(MAGIC_HEAD, 0, head, 0, MAGIC_HEAD.length);
            System.arraycopy(command, 0, head, MAGIC_HEAD.length, command.length);
            System.arraycopy(length, 0, head, 3, length.length);
            return head;
        }
    };
    /**
     * @return the head
     */
    public PacketHead getHead() {
        return head;
    }

    /**
     * @param head
     *            the head to set
     */
    public void setHead(PacketHead head) {
        this.head = head;
    }

    /**
     * @return the body
     */
    public byte[] getBody() {
        return body;
    }

    /**
     * @param body
     *            the body to set
     */
    public void setBody(byte[] body) {
        this.body = body;
    }

    /**
     * @return the segment
     */
    public SegmentedProtocol getD() {
        return D;
    }
    
    /**
     * @param d
     *            the segment to set
     */
    public void setD(SegmentedProtocol d) {
        D = d;
    }
    
    //以十六进制打印字节
    public static String printHexBinary(String TAG, byte[] input) {
        return printHexBinary(TAG, input, 0, input.length);
    }

    /**
     * Two uppercase digits per byte from hexCode, high nibble first, so 0xA5 yields "A5"; offset +
     * length must stay within input. The TAG parameter shadows the class tag, so the log line goes
     * under the caller's tag.
     */
    public static String printHexBinary(String TAG, byte[] input, int offset, int length) {
        StringBuilder r = new StringBuilder(length * 2);
        for (int i = 0; i < length; i++) {
            byte b = input[i + offset];
            r.append(hexCode[(b >> 4) & 0xF]);
            r.append(hexCode[(b & 0xF)]);
        }
        Log.i(TAG, "printHexBinary(), length:" + length + ", content:" + r.toString());
        return r.toString();
    }
    
    
    /**
     * Little-endian: the byte at start is least significant, so {0x78, 0x56, 0x34, 0x12} gives
     * 0x12345678; a top byte of 0x80 or more yields a negative int. Needs four bytes from start.
     */
    private static int getIntValue(byte[] value, int start) {
        int b = getUnsignedByte(value[start]);
        b += (getUnsignedByte(value[start + 1]) << 8);
        b += (getUnsignedByte(value[start + 2]) << 16);
        b += (getUnsignedByte(value[start + 3]) << 24);
        return b;
    }

    /**
     * Unsigned little-endian 16-bit read, 0 to 65535: {0x02, 0x01} gives 0x0102 = 258.
     */
    private static int getShortValue(byte[] value, int start) {
        int sValue = getUnsignedByte(value[start]);
        sValue += (getUnsignedByte(value[start + 1]) << 8);
        return sValue;
    }
    
    /**
     * Returns -1 unless data has at least 14 bytes, since bytes 12 and 13 must exist. Values above
     * 8 also dump the raw bytes to the log.
     */
    public static int parseModuleType(byte[]data) {
        int type = -1;
        if(data.length>13) {
            type = getShortValue(data, 12);
        }
        Log.d(TAG, "parseModuleType(), moduleType:" + type);
        //模块类型异常时打印原始数据
        if (type > 8) {
            CmdProtocol.printHexBinary(TAG, data);
        }
        return type;
    }
    
    /**
     * No length check: data needs at least 16 bytes, or getShortValue throws
     * ArrayIndexOutOfBoundsException.
     */
    public static int parseModuleSubType(byte[]data) {
        int subType = getShortValue(data, 14);
        Log.d(TAG, "parseModuleSubType(), value:" + subType);
        return subType;
    }
    
    /**
     * Needs at least 20 bytes for the four-byte value at offset 16.
     */
    public static int parseCommIntValue(byte[] data) {
        int value = getIntValue(data, 16);
        Log.d(TAG, "parseCommIntValue(), value:" + value);
        return value;
    }
    
    /**
     * Decodes everything from offset 16 to the end with the default charset: exactly 16 bytes
     * gives "", and fewer makes the String constructor throw.
     */
    public static String parseRomVersion(byte[] data) {
        int valueLen = data.length - 16;
        String romVersion = new String(data, 16, valueLen);
        Log.d(TAG, "parseRomVersion(), romVersion:" + romVersion);
        return romVersion;
    }
    
    /**
     * Widens to 0..255 so the shifted sums in the readers above are not corrupted by sign
     * extension.
     */
    private static int getUnsignedByte(byte data) {
        return data & 0xFF;
    }
}
