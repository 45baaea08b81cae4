/*
 * Wraps a DaoSession link, adding a 12-byte header to every outgoing payload and routing replies
 * to callbacks. The header layout depends on the link id: id 1 gets three big-endian ints, id 2
 * gets short, int, short and int fields plus a 10-byte trailer after the data, and any other id is
 * rejected in the constructor. Replies to writeWithListener pass through ResponseReader, which
 * strips the reply header and forwards the rest to responseListener; raw writes use ResponseParser
 * instead.
 */
package com.lanrovio.transport;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

import com.lanrovio.common.AppLogger;
import com.lanrovio.common.ByteUtils;
import com.lanrovio.link.DaoSession;
import com.lanrovio.link.LinkTransport;
import com.lanrovio.link.ReadCallback;

/**
 *
 * 简单封装以下 AOA 原始接口和 Wireless 接口
 *
 */
class LpTransport implements LinkTransport {
    // 包头，12字节
    private byte[] header = new byte[12];
    /**
     * Wraps header, so filling this buffer fills the single header array that every packet reuses.
     */
    private ByteBuffer headerBuffer;

    private byte[] linkHeader;

    // AOA或者Wireless的链接实现
    private DaoSession link;

    private volatile boolean ready = true;
    volatile ReadCallback responseListener;

    private ReadCallback writeListener = new ResponseParser(this);

    private volatile String curMsg = "";
    private ReadCallback readCallback = new ResponseReader(this);

    public LpTransport(DaoSession link) {
        this.link = link;
        headerBuffer = ByteBuffer.wrap(header);
        if(link.getLinkId() == 2) {
            // Trailer appended after the payload for link id 2; only its first two bytes are set,
            // to the short 6, and the rest stay zero.
            linkHeader = new byte[10];
            ByteBuffer byteBuffer = ByteBuffer.wrap(linkHeader);
            byteBuffer.putShort((short) 6);
        }
        else if(link.getLinkId() == 1){

        }
        else {
            throw new AssertionError("linkId is not supported");
        }
    }

    @Override
    public void openAsync(boolean resetLink) {
        AppLogger.info("LPTransportImpl", "openAsync with: reset = " + resetLink);
        // ready is true before the first open and after close; once it is false, further opens are
        // skipped unless resetLink forces link.open again.
        if (!ready) {
            if (!resetLink) {
                // 如果资源已经申请成功，并且没有重置则忽略
                return;
            }

            AppLogger.info("LPTransportImpl", "openAsync ...");
        }

        link.open();
        ready = false;
    }

    @Override
    public void close() {
        ready = true;
        link.close();
    }

    @Override
    public int getLinkId() {
        return link.getLinkId();
    }

    @Override
    public boolean write(byte[] buff, int nType) {
        // 加上包头
        byte[] data = packData(buff, nType);
        return link.write(data);
    }

    @Override
    public boolean writeWithListener(byte[] request, int type, ReadCallback listener) {
        // The request is parsed as JSON and its "msg" field is kept in curMsg; a request that is
        // not JSON leaves an empty string.
        curMsg = getCurMsg(request);

        byte[] data = packData(request, type);
        responseListener = listener;
        // readCallback is a ResponseReader, which unwraps the reply and passes it to the
        // responseListener stored just above, so the listener must be stored before the write.
        return link.writeWithListener(data, data.length, readCallback);
    }

    @Override
    public boolean writeRawData(byte[] data, int nLen, int nTotalLen, int nDataType, ReadCallback readListener) {
        AppLogger.info("LPTransportImpl", "writeRawData");
        responseListener = readListener;
        byte[] bytes = buildPacket(data, nLen, nTotalLen, nDataType);
        AppLogger.info("LPTransportImpl", "writeRawData with: data = " + (data == null ? 0 : data.length)
                + ", nLen = " + nLen + ", nTotalLen = " + nTotalLen
                + ", type = " + nDataType + ", bytes = " + bytes.length);
        return link.writeWithListener(bytes, bytes.length, writeListener);
    }

    private static String getCurMsg(byte[] resp) {
        String curMsg = "";
        try {
            JSONObject json = new JSONObject(new String(resp));
            curMsg = json.optString("msg");
            AppLogger.info("LPTransportImpl", "getCurMsg with: curMsg = " + curMsg);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return curMsg;
    }

    private byte[] packData(byte[] data, int nType) {
        return buildPacket(data, data.length, data.length, nType);
    }

    private byte[] buildPacket(byte[] data, int nLen, int nTotalLen, int nDataType) {
        ((Buffer) headerBuffer).clear();
        byte[] packet = null;
        if(link.getLinkId() == 1) {
            headerBuffer.putInt(nDataType);
            headerBuffer.putInt(nLen);
            headerBuffer.putInt(nTotalLen);
            if(data == null) {
                // With no data the packet is just the header; a copy is returned so that later
                // packets rewriting header do not change it.
                return Arrays.copyOf(header, header.length);
            }
            // Only the first nLen bytes are sent: a 20-byte array with nLen 8 gives a 12 + 8 =
            // 20-byte packet. An nLen at or above data.length sends the whole array.
            if (nLen < data.length) {
                // 如果要发送的长度小于数据本身的长度，则生成新的
                packet = ByteUtils.concat(header, Arrays.copyOfRange(data, 0, nLen));
            } else {
                packet = ByteUtils.concat(header, data);
            }
        }
        else if(link.getLinkId() == 2) {
            // Here the 12 header bytes are a short 4, nLen, a short 5 and nTotalLen; the data is
            // sent whole and is followed by the 10-byte trailer.
            headerBuffer.putShort((short) 4);
            headerBuffer.putInt(nLen);
            headerBuffer.putShort((short) 5);
            headerBuffer.putInt(nTotalLen);
            packet = ByteUtils.concat(header, data, linkHeader);
        }
        return packet;
    }
}
