/*
 * Frames and parses packets for a Bluetooth link: a five-byte header (two start bytes, a one-byte
 * command, a two-byte length), a body of the declared length, and a one-byte checksum.
 * decode(byte[]) reads header and body through decode(DataInputStream, MsgHead), recomputes the
 * checksum over header plus body with CRC16.calcCrc16, and only on a match builds a D2 or D2X
 * payload chosen by the command byte. The head, body, crc16 and payload fields are shared state
 * that decode fills and encode writes back, so an instance holds one packet at a time. Static
 * helpers render bytes as hex and read little-endian fields from raw frames, while the compound
 * methods build outgoing commands.
 */
package com.dorbevan.bluetooth.leprofiles.customclient.protocol;

import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.Locale;

/**
 * 通用蓝牙协议
 *
 */
public class CmdProtocol extends AbsProtocol implements Serializable {

	private static final long serialVersionUID = -1148101300011141477L;
	
    private static final String TAG = "CmdProtocol";

	/**
	 * Lookup table for printHexBinary, indexed by a 4-bit nibble in the range 0 to 15.
	 */
	private static final char[] hexCode = "0123456789ABCDEF".toCharArray();
	/*
	 * 检验码状态
	 */
	public final static int CRC_NOERR = 0;
	
	/**
	 * Returned by decode(byte[]) when the hex text of the computed checksum is empty.
	 */
	public final static int ERR_CALC_CRC_NO_DATA = 1;
	
	/**
	 * Returned both when the raw packet is shorter than header + body + 1 and when the received
	 * checksum renders as empty hex.
	 */
	public final static int ERR_DATA_CRC_NO_DATA = 16;
	
	/**
	 * Returned when the received and computed checksums differ as hex text, compared
	 * case-insensitively.
	 */
	public final static int ERR_CRC_NOT_MATCH = 17;
	/*
	 * 非法协议
	 */
	public final static int ERR_CMD_EMPTY = 257;
	
	/**
	 * 协议命令码
	 */
	public final static String CMD_INTERACTION = "01";
	/**
	 * decode(byte[]) compares these codes with the two-digit hex text of the header command byte;
	 * it dispatches "01" to D2 and "0A" to D2X, and any other code leaves payload as it was.
	 */
	public final static String CMD_VOICE= "02";
	public final static String CMD_FLASH= "06";
	public final static String CMD_ENQUIRY= "0A";
	
	/**
	 * 通话控制指令
	 */
	public final static int CMD_NULL= 0;
	/**
	 * Values for CmdImpl.setCmd; CMD_NULL (0) leaves the instruction bytes unchanged.
	 */
	public final static int ANSWER_CALL = 1;
	public final static int REJECT_CALL = 2;
	public final static int TERMINATE_CALL = 3;
	
	/**
	 * With this module type the CmdImpl constructor skips setting the module byte, leaving it
	 * zero.
	 */
	public final static short CMD_MODULE_TYPE_NULL = 0X0000;
	
	/**
	 * LED模块类型 类型值0x0001表示LED模块，表示LED模块对指令进行响应
	 */
	public final static short CMD_MODULE_TYPE_LED = 0X0001;
	public final static int CMD_LED_STATE_NONE = 0;
	public final static int CMD_LED_STATE_POWER_ON = 1;
	public final static int CMD_LED_STATE_POWER_OFF = 2;
	public final static int CMD_LED_STATE_IDLE = 3;
	public final static int CMD_LED_STATE_PAIRING = 4;
	
	/**
	 * FMTX模块的类型
	 */
	public final static short CMD_MODULE_TYPE_FMTX = 0X0002;
	public final static short CMD_MODULE_SET_FMTX = 0X0001;
	public final static short CMD_MODULE_GET_FMTX = 0X0002;
	
	/**
	 * 蓝牙电话模块
	 */
	public final static short CMD_MODULE_TYPE_HFP = 0X0003;
	/**
	 * TRANS模块
	 */
	public final static short CMD_MODULE_TYPE_TRANS = 0X0004;
	/**
	 * Highest known module type; parseModuleType dumps the whole frame as hex when the parsed type
	 * is greater than this.
	 */
	public final static short CMD_MODULE_TYPE_VERSION = 0X0005;

	
	/**
	 * 将长度字节转换为长度值
	 * @param _byteArr 长度字节
	 * @return 待解析字节段的长度值
	 */
	public short getPackageLength(byte[] _byteArr) {
		// Both decode paths that use this clamp a negative result (high bit set) to zero before
		// sizing an array.
		return ConvUtil.byteArrToShort(_byteArr);
	}

	public static int bytesToInteger(byte[] b) {
		// Big-endian: {0x01, 0x02} gives 258. An empty array gives 0; 0x80000000 and above wrap
		// to negative.
		String hex = bytesToHexString(b);
		return hex.isEmpty() ? 0 : (int) Long.parseLong(hex, 16);
	}
    
	/**
	 * Parses the big-endian hex text; a null or empty array gives "" and Long.parseLong throws
	 * NumberFormatException, as it also does for values above Long.MAX_VALUE, such as eight bytes
	 * starting with 0x80 or more.
	 */
	public static long bytesToLong(byte[] str) {
		return Long.parseLong(bytesToHexString(str), 16);
	}
	
	/**
	 * Each byte is masked to 0..255 so (byte)0xF0 gives "F0" instead of "FFFFFFF0", and single
	 * digits are padded, so {0x0A} gives "0A", which is the form the CMD_ constants are compared
	 * against.
	 */
	public static String bytesToHexString(byte[] b) {
		if (b == null || b.length == 0) {
			return "";
		}
		String hexStr = "";
		for (byte c : b) {
			String hex = Integer.toHexString(c & 0XFF);
			if (hex.length() == 1) {
				hex = '0' + hex;
			}
			hexStr += hex.toUpperCase(Locale.getDefault());
		}
		return hexStr;
	}
	
	/**
	 * Header of the packet last decoded or about to be encoded; encode writes nothing while this
	 * is null.
	 */
	MsgHead head;
	D payload;
	/**
	 * Raw body bytes sized from the header's length field.
	 */
	byte[] body;
	/**
	 * The one checksum byte; decode reads into it and encode writes its first byte.
	 */
	byte[] crc16 = new byte[1];
	
	public CmdProtocol() {
		head = null;
		payload = null;
		body = null;
	}
	
	//encode
	@Override
	public void encode(DataOutputStream dataOutputStream) throws IOException {
		if (head != null) {
			head.encode(dataOutputStream);
			if (body != null) {
				dataOutputStream.write(body);
			}
			if (crc16 != null) {
				dataOutputStream.write(new byte[] { crc16[0] });
			}
		}
	}

	/**
	 * Returns one of the status codes above; the checksum is verified before the body is handed to
	 * a payload class. Example: a header whose length field decodes to 4 needs at least 5 + 4 + 1
	 * = 10 raw bytes, otherwise ERR_DATA_CRC_NO_DATA.
	 */
	@Override
	public int decode(byte[] bytes) throws IOException {
		DataInputStream dataInputStream = new DataInputStream(new ByteArrayInputStream(bytes));
        
		// A fresh header per call, so nothing from an earlier packet carries into this one.
		head = new MsgHead();
		decode(dataInputStream, head);
		
		//crc16计算
		if (bytes.length < MsgHead.MSG_HEAD_LENGTH + body.length + 1) {
			Log.i(TAG, "packet shorter than declared length : " + bytes.length);
			return ERR_DATA_CRC_NO_DATA;
		}
        // Only header and body are checksummed; the trailing checksum byte itself is excluded.
        byte[] headanddata = new byte[MsgHead.MSG_HEAD_LENGTH + body.length];
        System.arraycopy(bytes, 0, headanddata, 0, headanddata.length);
		int crc = CRC16.calcCrc16(headanddata);
		Log.i(TAG, "parseData headanddata : " + bytesToHexString(headanddata) + " ; crc : " + String.format("0x%04x", crc));
		byte[] crc_b = ConvUtil.intToByteArr1(crc);
		String calcCRC = bytesToHexString(crc_b);
        Log.i(TAG, "crc_b : " + calcCRC);
    	String dataCRC = bytesToHexString(crc16);

		if (TextUtils.isEmpty(calcCRC)) {
			return ERR_CALC_CRC_NO_DATA;
		}
		
		if (TextUtils.isEmpty(dataCRC)) {
			return ERR_DATA_CRC_NO_DATA;
		}
		
		// The received value is a single byte, so the computed bytes must render to the same two
		// hex digits for a match.
		if (!dataCRC.equalsIgnoreCase(calcCRC)) {
			return ERR_CRC_NOT_MATCH;
		}
    
		//再判断解析
		if (body != null) {
			String cmdCode = bytesToHexString(head.getCommand());
			if (TextUtils.isEmpty(cmdCode)) {
                Log.i(TAG, "Data protocol ERR_CMD_EMPTY.");
                return ERR_CMD_EMPTY;
            }
			if (CMD_INTERACTION.equalsIgnoreCase(cmdCode)) {
			    Log.i(TAG, "CMD_INTERACTION protocol.");
			    payload = new D2();
			    payload.cmdCode = CMD_INTERACTION;
		        // A D2 body needs at least 100 bytes; with a shorter body the D2 keeps zeroed
		        // fields and a null data segment, yet decode still returns CRC_NOERR.
		        if (body.length >= D.mD2PackageSize) {
                    payload.mProtocolDataSegment = new byte[D.mD2PackageSize];
		            payload.decode(body, payload.mProtocolDataSegment);
	            } else {
	                Log.i(TAG, "body.length < D.mD2PackageSize");
	            }
		    } else if (CMD_ENQUIRY.equalsIgnoreCase(cmdCode)) {
                Log.i(TAG, "CMD_ENQUIRY protocol. cmdCode : " + cmdCode);
                payload = new D2X();
                payload.cmdCode = CMD_ENQUIRY;
		        
		        // This repeats the computation in decode(DataInputStream, MsgHead), so after
		        // clamping the segment size equals body.length and the whole body is passed to
		        // D2X.
		        payload.mDataSegmentSize = getPackageLength(head.getPackLength());
		        Log.i(TAG, "dataSegmentSize : " + payload.mDataSegmentSize);
		        if (payload.mDataSegmentSize < 0) {
		            payload.mDataSegmentSize = 0;
		        }
	            payload.mProtocolDataSegment = new byte[payload.mDataSegmentSize];
		        payload.decode(body, payload.mProtocolDataSegment);
		    }
		}
		// Also returned when the command code matches neither dispatched code.
		return CRC_NOERR;
	}
	
	/**
	 * Reads the header into the given head, sizes this.body from its length field (negatives
	 * become 0), then reads the body and one checksum byte into this.crc16. Byte counts returned
	 * by read are not checked; decode(byte[]) checks the raw length instead.
	 */
	public void decode(DataInputStream dataInputStream, MsgHead head) throws IOException {
        head.decode(dataInputStream);
        int bodySize = getPackageLength(head.getPackLength());
        Log.i(TAG, "bodySize : " + bodySize);
        if (bodySize < 0) {
            bodySize = 0;
        }

		body = new byte[bodySize];
		        
		dataInputStream.read(body, 0, bodySize);
		dataInputStream.read(crc16, 0, 1);

		Log.i(TAG, "crc16 : " + bytesToHexString(crc16));
	}

	/**
	 * 组装MT2523模块指令
	 * @param _module_type 模块类型
	 * @param _module 模块操作
	 * @param cmdFlag 指令值
	 * @return 组装后的指令
	 */
	public byte[] compoundMT2523Cmd(short _module_type, short _module, int cmdFlag) {
        // The output is packed back to back as start bytes, two type bytes, length, checksum,
        // module type, module and command, each offset being the sum of the earlier array lengths;
        // bytes past the last field stay zero.
        byte[] magic = MsgHead.MSG_HEAD_BEGIN_IDENTIFIER;
		byte[] type = {0x0A,0x00};
		byte[] command = ConvUtil.intToByteArr(cmdFlag);
		// The same 20 sizes the output buffer and is written into the length field.
		int length = 20;
		byte[] len = ConvUtil.intToByteArr(length);
	
		Log.i(TAG, "compoundCmd magic : " + magic.length);
		Log.i(TAG, "compoundCmd type : " + type.length);
		Log.i(TAG, "compoundCmd len : " + len.length);
		
		byte[] module_type = ConvUtil.shortTobyteArr(_module_type);
		byte[] module = ConvUtil.shortTobyteArr(_module);

		byte[] cmdData = new byte[length];
		// These bytes are both the checksum input and the tail of the frame; unlike decode, the
		// checksum here skips the header and uses CRC16.CRC16_Check.
		byte[] calcCRC = new byte[module_type.length + module.length + command.length];
		//补齐内容
		System.arraycopy(module_type, 0, calcCRC, 0, module_type.length);
		System.arraycopy(module, 0, calcCRC, module_type.length, module.length);
		System.arraycopy(command, 0, calcCRC, module_type.length + module.length, command.length);
		
		int crc_i = CRC16.CRC16_Check(calcCRC, calcCRC.length);
		byte[] crc = ConvUtil.intToByteArr(crc_i);
		Log.i(TAG, "compoundCmd crc_i : " + crc_i);
		//组装
		System.arraycopy(magic, 0, cmdData, 0, magic.length);
		System.arraycopy(type, 0, cmdData, magic.length, type.length);
		System.arraycopy(len, 0, cmdData, magic.length + type.length, len.length);
		System.arraycopy(crc, 0, cmdData, magic.length + type.length + len.length, crc.length);
		System.arraycopy(calcCRC, 0, cmdData, magic.length + type.length + len.length + crc.length, calcCRC.length);
		
		Log.i(TAG, "compoundCmd : " + bytesToHexString(cmdData));

		return cmdData;
	}
	
	/**
	 * Builds a frame with command 0x0A and the 4-byte ASCII body "TEST": 5 header + 4 body = 9
	 * checksummed bytes, the checksum at offset 9 and the end identifier at offsets 10 and 11.
	 * decode(byte[]) reads nothing past the checksum byte, so the trailing end identifier does not
	 * affect parsing.
	 */
	public byte[] compoundTestCmd() {
	    byte[] cmdCode = {(byte)0x0A};
	    String D20 = "TEST";
	    short dataLength = 4;

        MsgHead cmdHead = new MsgHead();
	    cmdHead.setCommand(cmdCode);
        cmdHead.setPackLength(ConvUtil.shortTobyteArr(dataLength));
        Log.i(TAG, "dataLength : " + bytesToHexString(ConvUtil.shortTobyteArr(dataLength)));
	    byte[] cmdHeader = cmdHead.compoundMsgHead();
	    
        byte[] calcCRC = new byte[MsgHead.MSG_HEAD_LENGTH + dataLength];
	    System.arraycopy(cmdHeader, 0, calcCRC, 0, cmdHeader.length);
	    System.arraycopy(D20.getBytes(), 0, calcCRC, cmdHeader.length, D20.getBytes().length);

        int crc = CRC16.calcCrc16(calcCRC);
        byte[] crc_b = ConvUtil.intToByteArr1(crc);
        Log.i(TAG, "crc_b : " + bytesToHexString(crc_b));
        
	    byte[] cmd = new byte[calcCRC.length + 1 + MsgHead.MSG_HEAD_END_IDENTIFIER.length];
        System.arraycopy(calcCRC, 0, cmd, 0, calcCRC.length);
        System.arraycopy(crc_b, 0, cmd, calcCRC.length, crc_b.length);
        System.arraycopy(MsgHead.MSG_HEAD_END_IDENTIFIER, 0, cmd, calcCRC.length + 1, MsgHead.MSG_HEAD_END_IDENTIFIER.length);
	    Log.i(TAG, "compoundCmd : " + bytesToHexString(cmd));
	    return cmd;
	}

	public MsgHead getHead() {
		return head;
	}

	public void setHead(MsgHead head) {
		this.head = head;
	}

	public byte[] getBody() {
		return body;
	}

	/**
	 * Leaves the header's length field as it is; keep it in step when encoding.
	 */
	public void setBody(byte[] body) {
		this.body = body;
	}

	public D getD() {
		return payload;
	}

	public void setD(D payload) {
		this.payload = payload;
	}

	public static String printHexBinary(String logTag, byte[] data) {
		return printHexBinary(logTag, data, 0, data.length);
	}

	/**
	 * Each byte is split into nibbles, e.g. (byte)0xAB gives (b >> 4) & 0xF = 10 for 'A' and b &
	 * 0xF = 11 for 'B'; the mask after the shift removes sign extension. offset + length must lie
	 * within data.
	 */
	public static String printHexBinary(String logTag, byte[] data, int offset, int length) {
		StringBuilder r = new StringBuilder(length * 2);
		for (int i = 0; i < length; i++) {
			byte b = data[i + offset];
			r.append(hexCode[(b >> 4) & 0xF]);
			r.append(hexCode[b & 0xF]);
		}
		Log.i(logTag, "printHexBinary(), length:" + length + ", content:" + r.toString());
		return r.toString();
	}

	private static int getUnsignedByte(byte data) {
		return data & 0xFF;
	}

	// 小端序读取4字节整数
	private static int getIntValue(byte[] bytes, int index) {
		// Example: {0x78, 0x56, 0x34, 0x12} gives 0x12345678; a top byte of 0x80 or more gives a
		// negative int. Needs index + 3 inside the array.
		int byte0 = getUnsignedByte(bytes[index]);
		int byte1 = getUnsignedByte(bytes[index + 1]);
		int byte2 = getUnsignedByte(bytes[index + 2]);
		int byte3 = getUnsignedByte(bytes[index + 3]);
		return (byte1 << 8) + byte0 + (byte2 << 16) + (byte3 << 24);
	}

	// 小端序读取2字节整数
	private static int getShortValue(byte[] bytes, int index) {
		// Example: {0x01, 0x00} gives 1; the result is in 0..65535.
		int byte0 = getUnsignedByte(bytes[index]);
		int byte1 = getUnsignedByte(bytes[index + 1]);
		return byte0 + (byte1 << 8);
	}

	/**
	 * Reads the little-endian value at bytes 12 and 13, so at least 14 bytes are required;
	 * otherwise it returns -1.
	 */
	public static int parseModuleType(byte[] bytes) {
		int moduleType = -1;
		if (bytes.length > 13) {
			moduleType = getShortValue(bytes, 12);
		}
		Log.d(TAG, "parseModuleType(), moduleType:" + moduleType);
		if (moduleType > CMD_MODULE_TYPE_VERSION) {
			printHexBinary(TAG, bytes);
		}
		return moduleType;
	}

	/**
	 * Reads the little-endian int at bytes 16 to 19; frames under 20 bytes give -1.
	 */
	public static int parseFmFrequency(byte[] bytes) {
		int frequency = -1;
		if (bytes.length >= 20) {
			frequency = getIntValue(bytes, 16);
		}
		Log.d(TAG, "parseFmFrequency(), frequency:" + frequency);
		return frequency;
	}
	
	/**
	 * 蓝牙指令起始位标识及蓝牙指令类型
	 *
	 */
	public static class MsgHead implements Serializable {
		/**
		 * 2 start bytes + 1 command byte + 2 length bytes; the offsets 0, 2 and 3 in decode and
		 * compoundMsgHead add up to this.
		 */
		public static final int MSG_HEAD_LENGTH = 5;
		private static final int MSG_HEAD_BEGIN_POSITON = 0;
		// 蓝牙指令起始位
		public static final byte[] MSG_HEAD_BEGIN_IDENTIFIER = { (byte) 0xAA, (byte) 0xCC };
		// 蓝牙指令结束符
		public static final byte[] MSG_HEAD_END_IDENTIFIER = { (byte) 0xBB, (byte) 0xDD };

		/**
		 * Must stay one byte: compoundMsgHead copies its whole length at offset 2, and a longer
		 * array no longer fits the five-byte layout.
		 */
		byte[] command;
		byte[] packLength;
		/**
		 * Scratch buffer reused by each decode call on this header.
		 */
		private byte[] buffer = new byte[MSG_HEAD_LENGTH];
		
		public MsgHead() {
			command = new byte[1];
			packLength = new byte[2];
		}
		
		public void setCommand(byte[] command) {
		    this.command = command;
        }

		public byte[] getCommand() {
			return command;
		}
		
		public byte[] getPackLength() {
            return packLength;
        }

		public void setPackLength(byte[] packLength) {
			this.packLength = packLength;
		}

		public void encode(DataOutputStream dataOutputStream) throws IOException {
			byte[] head = compoundMsgHead();
			Log.d(TAG, "encode head:" + bytesToHexString(head));
			dataOutputStream.write(head);
		}
		
		/**
		 * The start bytes at offsets 0 and 1 are not compared with MSG_HEAD_BEGIN_IDENTIFIER; the
		 * sizes of the existing command and packLength arrays decide how many bytes are copied.
		 */
		public void decode(DataInputStream dataInputStream) throws IOException {
            dataInputStream.read(buffer, 0, MSG_HEAD_LENGTH);
            
	        System.arraycopy(buffer, 2, command, 0, command.length);
	        System.arraycopy(buffer, 3, packLength, 0, packLength.length);
			Log.i(TAG, "Devon decode MSG HEAD RECV TO CMD " + bytesToHexString(buffer) 
			   +" ; packLength : " + packLength.length + " ; command : " + bytesToHexString(command));
		}

		public byte[] compoundMsgHead() {
			byte[] head = new byte[MsgHead.MSG_HEAD_LENGTH];
			
			System.arraycopy(MSG_HEAD_BEGIN_IDENTIFIER, 0, head, 0, MSG_HEAD_BEGIN_IDENTIFIER.length);
			System.arraycopy(command, 0, head, 2, command.length);
			System.arraycopy(packLength, 0, head, 3, packLength.length);

			return head;
		}

		
	}
	
	/**
	 * Inner (non-static) payload base, so each instance needs an enclosing CmdProtocol; decode
	 * receives the body and the data segment array to fill.
	 */
	public abstract class D implements Serializable {
        /**
         * Minimum body size for D2; D2 reads fields up to offset 56, and later bytes are copied
         * but not parsed.
         */
        public static final int mD2PackageSize = 100;

	    public final int D_BASE_LENGTH = 0;
	    
	    public String cmdCode = null;
	    public int mDataSegmentSize = -1;
	    /**
	     * Implementations of decode copy mProtocolDataSegment.length bytes, so the caller
	     * allocates this array and passes the same array as the second argument.
	     */
	    protected byte[] mProtocolDataSegment = null;
	    
	    public abstract byte[] compoundCmd();

	    public abstract void decode(byte[] aBody, byte[] mDataSegment) throws IOException;
        
	    public abstract void encode(DataOutputStream dataOutputStream) throws IOException;
	    
	    public abstract String parse2Monitor();
	}

	/**
	 * Builds a 10-byte instruction from a module byte set in the constructor, a device instance
	 * byte and 8 instruction bytes set by setCmd; an unknown mode leaves the module byte zero.
	 */
	public class CmdImpl extends D {
	    public final byte[] MODULE_TYPE_LED = {0x01};
	    public final byte[] MODULE_TYPE_FMTX = {0x02};
	    public final byte[] MODULE_TYPE_HFP = {0x03};
	    public final byte[] MODULE_TYPE_TRANS = {0x04};
	    public final byte[] CMD_TYPE_ANSWER_CALL = {0x01};
	    public final byte[] CMD_TYPE_REJECT_CALL = {0x02};
	    public final byte[] CMD_TYPE_TERMINATE_CALL = {0x03};

	    byte[] module = new byte[1];
	    byte[] deviceInstance = new byte[1];
	    byte[] cmdImpl = new byte[8];
	    public byte[] cmdInstance = new byte[10];
	    int mode = 0;
	    int cmd = 0;

	    public CmdImpl(int mode) {
	        super();
	        this.mode = mode;
	        if (mode != CMD_MODULE_TYPE_NULL) {
	            switch (mode) {
	                case CMD_MODULE_TYPE_LED:
	                    System.arraycopy(MODULE_TYPE_LED, 0, module, 0, module.length);
	                    break;
	                case CMD_MODULE_TYPE_FMTX:
	                    System.arraycopy(MODULE_TYPE_FMTX, 0, module, 0, module.length);
	                    break;
	                case CMD_MODULE_TYPE_HFP:
	                    System.arraycopy(MODULE_TYPE_HFP, 0, module, 0, module.length);
	                    break;
	                case CMD_MODULE_TYPE_TRANS:
	                    System.arraycopy(MODULE_TYPE_TRANS, 0, module, 0, module.length);
	                    break;
	                default:
	                    break;
	            }
	        }
	    }

        @Override
        public void decode(byte[] aBody, byte[] D2_body) throws IOException {
            
        }

	    /**
	     * Copies a one-byte code into cmdImpl[0] and leaves the other 7 bytes as they were; e.g.
	     * setCmd(REJECT_CALL) on a fresh instance gives 02 followed by seven zeros.
	     */
	    public void setCmd(int cmd) {
	        this.cmd = cmd;
	        if (cmd != CMD_NULL) {
	            switch (cmd) {
	                case ANSWER_CALL:
	                    System.arraycopy(CMD_TYPE_ANSWER_CALL, 0, cmdImpl, 0, CMD_TYPE_ANSWER_CALL.length);
	                    break;
	                case REJECT_CALL:
	                    System.arraycopy(CMD_TYPE_REJECT_CALL, 0, cmdImpl, 0, CMD_TYPE_REJECT_CALL.length);
	                    break;
	                case TERMINATE_CALL:
	                    System.arraycopy(CMD_TYPE_TERMINATE_CALL, 0, cmdImpl, 0, CMD_TYPE_TERMINATE_CALL.length);
	                    break;
	                default:
	                    break;
	            }
	            Log.i(TAG, "setCmd : " + bytesToHexString(cmdImpl));
	        }
	    }

	    // 模块类型(1byte) + 设备实例(1byte) + 指令(8byte)
        @Override
        public byte[] compoundCmd() {
            // Returns the cmdInstance field itself, so a later call overwrites arrays already
            // handed out. Example: HFP mode with ANSWER_CALL and deviceInstance at zero gives 03
            // 00 01 00 00 00 00 00 00 00.
            System.arraycopy(module, 0, cmdInstance, 0, module.length);
            System.arraycopy(deviceInstance, 0, cmdInstance, 1, deviceInstance.length);
            System.arraycopy(cmdImpl, 0, cmdInstance, 2, cmdImpl.length);
            return cmdInstance;
        }

        @Override
        public void encode(DataOutputStream dataOutputStream) throws IOException {
            
        }

        @Override
        public String parse2Monitor() {
            StringBuffer monitorStr = new StringBuffer();
            Log.i(TAG, "Devon parseD2 : " + monitorStr.toString());
            return monitorStr.toString();
        }
	}
	
	/**
	 * Parses a data segment at fixed offsets: priority 0, vehicle status 1, CAN status 2, hardware
	 * version 3-6, software version 7-14, anchor version 15-22, frame code 23-39, box code 40-55,
	 * gear 56.
	 */
	public class D2 extends D{
        
	    byte[] mPriority = new byte[1];
	    byte[] mVehicleStatus = new byte[1];
	    byte[] mCANStatus = new byte[1];
	    byte[] mHwVersion = new byte[4];
	    byte[] mSwVersion = new byte[8];
	    byte[] mAnchorVersion = new byte[8];
	    byte[] mCarFrameCode = new byte[17];
	    byte[] mCarBoxCode = new byte[16];
	    byte[] mCarGearCode = new byte[1];
	    byte[] mExtend = null;
	    
        @Override
        public void encode(DataOutputStream dataOutputStream) throws IOException {
            
        }
        
        @Override
        public void decode(byte[] aBody, byte[] D2_body) throws IOException {
            // Copies the first 100 bytes of the body, the segment length decode(byte[]) allocates
            // for D2.
            System.arraycopy(aBody, 0, D2_body, 0, mProtocolDataSegment.length);
            Log.i(TAG, "D2_body : " + bytesToHexString(D2_body));
            
            System.arraycopy(D2_body, 0, mPriority, 0, mPriority.length);
            Log.i(TAG, "mPriority : " + bytesToHexString(mPriority));
            
            System.arraycopy(D2_body, 1, mVehicleStatus, 0, mVehicleStatus.length);
            Log.i(TAG, "mVehicleStatus : " + bytesToHexString(mVehicleStatus));
            
            System.arraycopy(D2_body, 2, mCANStatus, 0, mCANStatus.length);
            Log.i(TAG, "mCANStatus : " + bytesToHexString(mCANStatus));
            
            System.arraycopy(D2_body, 3, mHwVersion, 0, mHwVersion.length);
            System.arraycopy(D2_body, 7, mSwVersion, 0, mSwVersion.length);
            System.arraycopy(D2_body, 15, mAnchorVersion, 0, mAnchorVersion.length);
            System.arraycopy(D2_body, 23, mCarFrameCode, 0, mCarFrameCode.length);
            System.arraycopy(D2_body, 40, mCarBoxCode, 0, mCarBoxCode.length);
            System.arraycopy(D2_body, 56, mCarGearCode, 0, mCarGearCode.length);
        }
        
        @Override
        public byte[] compoundCmd() {
            return null;
        }
        
        @Override
        public String parse2Monitor() {
            StringBuffer monitorStr = new StringBuffer();
            
            // Status bytes are shown as hex and the version and code fields as text; trim strips
            // zero-byte padding since String.trim removes characters up to U+0020.
            monitorStr.append("数据交互")
                    .append("\n优先级 : ").append(bytesToHexString(mPriority))
                    .append("\n车辆工作状态 : ").append(bytesToHexString(mVehicleStatus))
                    .append("\n车辆总线状态 : ").append(bytesToHexString(mCANStatus))
                    .append("\n硬件版本号 : ").append(new String(mHwVersion).trim())
                    .append("\n软件版本号 : ").append(new String(mSwVersion).trim())
                    .append("\n标定版本号 : ").append(new String(mAnchorVersion).trim())
                    .append("\n车架号 : ").append(new String(mCarFrameCode).trim())
                    .append("\n盒子号 : ").append(new String(mCarBoxCode).trim())
                    .append("\n档位号 : ").append(bytesToHexString(mCarGearCode))
                    ;
            Log.i(TAG, "Devon parseD2 : " + monitorStr.toString());
            return monitorStr.toString();
        }
    }
	
	public class D2X extends D{

	    byte[] mD20 = new byte[4];
	    
	    byte[] mD21Stat = new byte[1];
	    byte[] mD21Data = new byte[17];

        @Override
        public void encode(DataOutputStream dataOutputStream) throws IOException {
            
        }
        
        @Override
        public void decode(byte[] aBody, byte[] D2X_Body) throws IOException {
            // The segment is as long as the body, so any length, including 0, is accepted.
            System.arraycopy(aBody, 0, D2X_Body, 0, mProtocolDataSegment.length);
            Log.i(TAG, "D2X_Body : " + bytesToHexString(D2X_Body));
            
            int mD2XBodySize = D2X_Body.length;
            
            // Example: a 10-byte segment sets the status from byte 0 and fills the first 9 of 17
            // data bytes; a 30-byte segment fills all 17 and ignores the rest.
            if (mD2XBodySize > 0) {
                System.arraycopy(D2X_Body, 0, mD21Stat, 0, mD21Stat.length);
            }
            Log.i(TAG, "mD21Stat : " + bytesToHexString(mD21Stat));
            if (mD2XBodySize > 1) {
                System.arraycopy(D2X_Body, 1, mD21Data, 0, Math.min(mD21Data.length, mD2XBodySize - 1));
                Log.i(TAG, "mD21Data : " + new String(mD21Data).trim());
            }
        }
        
        @Override
        public byte[] compoundCmd() {
            // Ignores this payload's fields and returns the fixed test frame.
            return compoundTestCmd();
        }
        
        @Override
        public String parse2Monitor() {
            StringBuffer monitorStr = new StringBuffer();

            String mD21StatTmp = bytesToHexString(mD21Stat);
            monitorStr.append("插件板问询")
                    .append("\n当前状态 : ").append(mD21StatTmp)
                    .append("(0x01-后面跟随17byte车架号 0x02-正在读取车架号 0x03-未读到车架号)\r\n");
            // The data text is shown only when the status byte renders as "01".
            if ("01".equalsIgnoreCase(mD21StatTmp)) {
                monitorStr.append("\n车辆工作状态 : ").append(new String(mD21Data).trim());
            }
            
            Log.i(TAG, "Devon parseD2X : " + monitorStr.toString());
            return monitorStr.toString();
        }
    }
}
