/*
 * Frames a string for sending: parse() returns a four-byte big-endian count of the encoded body
 * bytes, followed by the body in the platform default charset. Under UTF-8, "ok" yields 00 00 00
 * 02 and then two bytes.
 */
package com.dorbevan.autotest.auto.data;

import com.xuhao.didi.core.iocore.interfaces.ISendable;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;

public class AutoTesterMsg implements ISendable {
	private String content = "";
	
	public AutoTesterMsg(String content) {
		super();
		this.content = content;
	}

	@Override
	public byte[] parse() {
		byte[] msgBody = content.getBytes(Charset.defaultCharset());
        ByteBuffer bb = ByteBuffer.allocate(msgBody.length + 4);
        bb.order(ByteOrder.BIG_ENDIAN);
        bb.putInt(msgBody.length);
        bb.put(msgBody);
        return bb.array();
	}
	
}
