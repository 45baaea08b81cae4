/*
 * Splits a raw packet into byte segments by an integer length pattern and renders them as hex
 * text. parseProtocolPattern must run first: it stores the pattern and sets prepared, which
 * compuseData, parseDataSegment and bivariateTable2String each check before doing anything else.
 * parseDataSegment fills the shared mDataSegment array with one slot per pattern entry, and
 * parseDataSegment2Str passes that result to bivariateTable2String. Subclasses supply encode and
 * decode.
 */
package com.dorbevan.bluetooth.leprofiles.customclient.protocol;

import android.util.Log;

import java.io.DataOutputStream;
import java.io.IOException;

public abstract class AbsProtocol {
	
	private static final String TAG = AbsProtocol.class.getSimpleName();
	
    public int mProtocolSegmentCount = 0; // 协议基本段数量
    public int[] mProtocolPerSegmentCount = null; // 每个字段的长度值, 
                                                        // 0 表示变长,  负数表示不存在
    protected boolean prepared = false; // 是否就绪
    /**
     * Replaced by a new array, not cleared, on each parseDataSegment or compuseData call; slots
     * for negative pattern entries stay null.
     */
    public byte[][] mDataSegment = null; // 数据字段
    public boolean dataPrepared = false;
    
    public AbsProtocol() {
    }
    
    /**
     * 协议头装载
     * @param patternArray 头模式数组
     * @throws Exception
     */
    public boolean parseProtocolPattern(int[] patternArray) throws Exception {
        if (patternArray == null || patternArray.length == 0) {
            throw new Exception("patternArray must not be null.");
        }
        if(prepared){
            prepared = false;
        }
        // The array is kept by reference, so changing it later changes the pattern without
        // resetting prepared.
        mProtocolPerSegmentCount = patternArray;
        mProtocolSegmentCount = mProtocolPerSegmentCount.length;
        if (mProtocolSegmentCount <= 0) {
            throw new Exception("mProtocolSegmentCount error.");
        }
        
        if (mProtocolPerSegmentCount.length <= 0) {
            throw new Exception("mPerSegmentCount error.");
        }
        
        // prepared was cleared above, so this always sets it to true, and the method returns true
        // on success.
        prepared = !prepared ? true : false;
        
        return prepared;
    }
    

    /**
     * 检查参数并重置数据字段
     * @param dataSegment 协议头值数组
     * @param baseProtocol 被解析的协议数据
     * @return 始终返回 null
     */
    public byte[] compuseData(byte dataSegment[], byte[][] baseProtocol) throws Exception {
        if (!prepared) {
            throw new Exception("Protocol must load pattern !");
        }
        
        if (dataSegment == null || baseProtocol == null) {
            throw new Exception("when compuseData, dataSegment and baseProtocol must not be null.");
        }
        
        // Drops any earlier parse result; every slot of the new array starts null.
        mDataSegment = new byte[mProtocolSegmentCount][];
        
        return null;
    }
    
    /**
     * 数据解析
     * @param data 要解析的一包数据原始值
     * @return 如果解析正常则返回解析出来的数据二维数组
     * @throws Exception
     */
    public byte[][] parseDataSegment(byte[] data) throws Exception {
        if (!prepared) {
            throw new Exception("Protocol must load pattern !");
        }
        
        if (data == null) {
            throw new Exception("when parseDataSegment, data which need to parse must not be null.");
        }
        
        mDataSegment = new byte[mProtocolSegmentCount][];
        int copyStart = 0;
        int dataCount = 0;
        // Holds the index of the last zero entry seen, or stays -1 when the pattern has no zero
        // entry.
        int dynSegCount = -1; // 动态段位置
        int dataSegCount = 0;
        for (int i = 0; i < mProtocolSegmentCount; i++) {
            int segCount = mProtocolPerSegmentCount[i];
            if (segCount < 0) {
                // not include
            } else {
                if (segCount == 0) {
                    dynSegCount = i;
                } else {
                    // Only fixed lengths ahead of the variable segment are summed, which gives its
                    // start offset for the second pass.
                    if (dynSegCount == -1) {
                        dataCount += segCount;
                    }
                    if (data.length - copyStart < segCount) {
                        throw new Exception("when parseDataSegment, data length " + data.length + " is too short for protocol pattern.");
                    }
                    mDataSegment[i] = new byte[segCount];
                    // Fixed segments after the variable one are copied here as if it were empty;
                    // the second pass copies them again at the correct offset.
                    System.arraycopy(data, copyStart, mDataSegment[i], 0, segCount);
                }
                copyStart += segCount;
                Log.i(TAG, "mDataSegment " + i + " : " + CmdProtocol.bytesToHexString(mDataSegment[i]));
            }
        }
        
        // Whatever the fixed segments leave over becomes the variable segment's length. Example:
        // pattern {2,0,1} on 6 bytes ends the first pass with copyStart 3, so dataSegCount is 3
        // and copyStart restarts at 2.
        dataSegCount = data.length - copyStart;
        if (dataSegCount < 0) {
            throw new Exception("when parseDataSegment, data length " + data.length + " is too short for protocol pattern.");
        }
        copyStart = dataCount;
        Log.i(TAG, "The first foreach end , copyStart : " + copyStart + "; dataSegCount : " + dataSegCount);
        // 从动态段开始重新解析其后的字段
        if (dynSegCount != -1) {
            for (int j = dynSegCount; j < mProtocolSegmentCount; j ++) {
                int segCount = mProtocolPerSegmentCount[j];
                if (segCount < 0) {
                    // not include
                } else {
                    if (segCount == 0) {
                        // Continuing {2,0,1} on 6 bytes: slot 1 gets bytes 2 to 4, then slot 2
                        // gets byte 5.
                        segCount = dataSegCount;
                    }
                    if (data.length - copyStart < segCount) {
                        throw new Exception("when parseDataSegment, data length " + data.length + " is too short for protocol pattern.");
                    }
                    mDataSegment[j] = new byte[segCount];
                    System.arraycopy(data, copyStart, mDataSegment[j], 0, segCount);
                    Log.i(TAG, "j : " + j + " " + CmdProtocol.bytesToHexString(mDataSegment[j]));
                    copyStart += segCount;
                }
            }
        }
        
        return mDataSegment;
    }
    
    public String parseDataSegment2Str(byte[] data) throws Exception {
        return bivariateTable2String(parseDataSegment(data));
    }
    
    /**
     * 二维数组转字符串
     * @param data 被打包数组
     * @return data 为空时返回空字符串，否则返回相应数据
     */
    public String bivariateTable2String(byte[][] data) throws Exception {
        if (!prepared) {
            throw new Exception("invoke bivariateTable2String Protocol must load pattern !");
        }
        
        StringBuffer sb = new StringBuffer();
        // Null or empty input gives an empty string; each non-null slot becomes one hex line
        // ending in a newline.
        if (data != null && data.length > 0) {
            // Prints each segment of the data argument. Null slots are skipped.
            int count = data.length;
            for (int i = 0; i < count; i ++) {
                if (data[i] != null) {
                    Log.i(TAG, "bivariateTable2String i : " + i + " , " + CmdProtocol.bytesToHexString(data[i]));
                    sb.append(CmdProtocol.bytesToHexString(data[i])).append("\n");
                }
            }
        }
        return sb.toString();
    }
    
    /**
     * Subclasses write their own wire format to out; decode takes a raw packet and returns an int
     * whose meaning each subclass defines.
     */
    public abstract void encode(DataOutputStream out) throws IOException;
    public abstract int decode(byte[] data) throws IOException;
    
}
