/*
 * Splits a received byte array into segments whose lengths come from a pattern of integers, and
 * renders those segments as hex text. parseProtocolPattern must run first, because it sets the
 * prepared flag that parseDataSegment and bivariateTable2String check before doing anything.
 * parseDataSegment keeps its result in the public mDataSegment field and replaces that array on
 * every call. Subclasses supply their own decode and encode.
 */
package com.dorbevan.aicore.bluetooth.leprofiles.customclient.protocol;

import android.util.Log;

import java.io.DataOutputStream;
import java.io.IOException;

public abstract class SegmentedProtocol {

    private static final String TAG = "SegmentedProtocol";

    /**
     * 预定义协议的段数
     */
    public int mProtocolSegmentCount = 0;


    /**
     * 解析协议规则,指定协议数据段中每个段的长度
     * 协议定义的length 为0 时,表示该段占位len为数据长度,
     * 即该模式只能有一个定义为0的段
     */
    public int[] mProtocolPerSegmentCount = null;


    /**
     * 准备状态,默认为false,需通过 {parseProtocolPattern} 方法进行调整
     */
    protected boolean prepared = false;

    /**
     * 必须为一个协议的二维表
     * 协议数据内容为一个byte[],根据数据段的长度进行分割
     * 每一个数据段为一个byte[]
     */
    public byte[][] mDataSegment = null;

    /**
     * 当编码一段数据成功时为True
     */
    public boolean dataPrepared = false;

    /**
     * patternArray 描述数据段的协议规则
     * 每个integer元素代表协议对应段的长度
     */
    public boolean parseProtocolPattern(int[] patternArray) throws Exception {
        // A null or empty pattern is rejected before any state changes, so a pattern loaded
        // earlier stays usable.
        if (null == patternArray || patternArray.length == 0) {
            throw new Exception("patternArray must not be null.");
        }

        boolean flag = false;

        if (prepared) {
            prepared = false;
        }


        // The caller's array itself is kept, not a copy, so changing it afterwards changes how
        // later data is split.
        mProtocolPerSegmentCount = patternArray;

        mProtocolSegmentCount = mProtocolPerSegmentCount.length;

        if (mProtocolSegmentCount <= 0) {
            throw new Exception("mProtocolSegmentCount error.");
        }

        if (mProtocolPerSegmentCount.length <= 0) {
            throw new Exception("mPerSegmentCount error.");
        }

        // flag is never set, so any non-empty pattern leaves the protocol prepared and returns
        // true.
        prepared = !flag;

        return prepared;
    }


    /**
     * 组合命令协议数据
     */
    public byte[] compuseData(byte[] dataSegment, final byte[][] baseProtocol) throws Exception {
        // 检查协议格式是否已装载
        if (!prepared) {
            throw new Exception("Protocol must load pattern !");
        }

        if (dataSegment == null) {
            throw new Exception("when compuseData, dataSegment and baseProtocol must not be null.");
        }

        if (baseProtocol == null) {
            throw new Exception("when compuseData, dataSegment and baseProtocol must not be null.");
        }


        // 存放协议数据,这里数据段的划分应该根据 mProtocolPerSegmentCount 设置
        mDataSegment = new byte[mProtocolSegmentCount][];


        return null;
    }


    /**
     * 解析命令协议数据
     * 返回的是一个根据协议划分的二维数组
     */
    public byte[][] parseDataSegment(byte[] data) throws Exception {
        // 检查协议格式是否已装载
        if (!prepared) {
            throw new Exception("Protocol must load pattern !");
        }

        if (data == null) {
            throw new Exception("when parseDataSegment, data which need to parse must not be null.");
        }

        // 存放协议数据,这里数据段的划分应该根据 mProtocolPerSegmentCount 设置
        mDataSegment = new byte[mProtocolSegmentCount][];

        // 所有定长段的累计偏移
        int offset = 0;
        // 0长度段之前的定长段总长度,即0长度段的起始位置
        int copyStart = 0;
        int copyLength = 0;
        //0长度的段或则数据
        int unkownSegPos = -1;

        // Worked example with pattern {2, 0, 1} and 6 bytes. This pass fills segment 0 with bytes
        // 0-1, raises copyStart to 2, marks segment 1 as variable and gives segment 2 byte 2 for
        // now. offset ends at 3, so the variable segment gets 6 - 3 = 3 bytes, and the second pass
        // yields {b0,b1}, {b2,b3,b4}, {b5}.
        for (int i = 0; i < mProtocolSegmentCount; i++) {
            copyLength = mProtocolPerSegmentCount[i];
            // The continue also skips the offset update, so a negative-length segment stays null
            // and takes no bytes.
            if (copyLength < 0) {// 长度为负,不合法的协议
                continue;
            } else if (copyLength == 0) {    // 当前段长度不确定
                //记录该段下标
                unkownSegPos = i;
            } else {    // 协议合法时
                // copyStart grows only until the variable segment is met, so it ends as that
                // segment's start position.
                if (unkownSegPos == -1) {
                    copyStart += copyLength;
                }

                // Throws when the fixed segments alone need more bytes than data holds.
                if (offset + copyLength > data.length) {
                    throw new Exception("when parseDataSegment, data length " + data.length + " is shorter than protocol pattern.");
                }

                mDataSegment[i] = new byte[copyLength];
                System.arraycopy(data, offset, mDataSegment[i], 0, copyLength);

            }
            offset += copyLength;

            Log.i(TAG, "mDataSegment " + i + " : " + CmdProtocol.bytesToHexString(mDataSegment[i]));
        }

        //将返回的命令填充到数据段中
        int datatmpLen = data.length - offset;

        Log.i(TAG, "The first foreach end , copyStart : " + copyStart + "; dataSegCount : " + datatmpLen);

        // Without a zero-length segment this pass is skipped, and any bytes past the fixed total
        // are ignored.
        if (unkownSegPos != -1) {
            for (int j = unkownSegPos; j < mProtocolSegmentCount; j++) {
                copyLength = mProtocolPerSegmentCount[j];

                if (copyLength < 0) {// 长度为负,不合法的协议
                    continue;
                } else if (copyLength == 0) {    // 当前段长度不确定,直接按照data长度进行再次分割填充

                    //将接收的命令都整合到一个空间中
                    mDataSegment[j] = new byte[datatmpLen];
                    copyLength = datatmpLen;
                } else {    // 协议合法时
                    // Fixed segments after the variable one get a fresh array here, which replaces
                    // the copy made for them in the first pass.
                    mDataSegment[j] = new byte[copyLength];
                }

                if (copyStart + copyLength > data.length) {
                    throw new Exception("when parseDataSegment, data length " + data.length + " is shorter than protocol pattern.");
                }

                // Copies sequentially from copyStart, so every segment from the variable one
                // onward is shifted by the variable length.
                System.arraycopy(data, copyStart, mDataSegment[j], 0, copyLength);

                Log.i(TAG, "j : " + j + " " + CmdProtocol.bytesToHexString(mDataSegment[j]));
                copyStart += copyLength;

            }
        }


        // Each call allocates a new outer array, so an array returned earlier is not altered by a
        // later call.
        return mDataSegment;
    }


    public String parseDataSegment2Str(byte[] data) throws Exception {
        return bivariateTable2String(parseDataSegment(data));
    }


    /**
     * Only the emptiness of matrix is checked. The text is built from matrix, with one hex line
     * per non-null segment.
     */
    public String bivariateTable2String(byte[][] matrix) throws Exception {
        // 检查协议格式是否已装载
        if (!prepared) {
            throw new Exception("invoke bivariateTable2String Protocol must load pattern !");
        }

        StringBuffer buffer = new StringBuffer();

        // A null or empty matrix yields an empty string rather than an error, but only once a
        // pattern is loaded.
        if (null == matrix || matrix.length <= 0) {
            return buffer.toString();
        }

        for (int i = 0; i < matrix.length; i++) {
            // Null entries, such as negative-length segments, are left out, so there can be fewer
            // lines than pattern entries.
            if (matrix[i] != null) {
                Log.i(TAG, "bivariateTable2String i : " + i + " , " + CmdProtocol.bytesToHexString(matrix[i]));
                buffer.append(CmdProtocol.bytesToHexString(matrix[i]));
                buffer.append("\n");
            }
        }

        return buffer.toString();
    }

    public abstract int decode(byte[] data) throws IOException;

    public abstract void encode(DataOutputStream out) throws IOException;
}
