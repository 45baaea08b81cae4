// Stand-in for the Tencent MTA SDK's base-64 encoder (no registry serves the SDK); android.util.Base64 does the work.
package com.tencent.wxop.stat.util;

import android.util.Base64;

class Base64Encoder {
    final boolean padding, wrapLines, crlf;
    private final int flags;
    byte[] output;
    int op;

    Base64Encoder(int flags, byte[] output) {
        this.flags = flags;
        this.output = output;
        padding = (flags & Base64.NO_PADDING) == 0;
        wrapLines = (flags & Base64.NO_WRAP) == 0;
        crlf = (flags & Base64.CRLF) != 0;
    }

    boolean process(byte[] input, int offset, int len, boolean finish) {
        byte[] encoded = Base64.encode(input, offset, len, flags);
        System.arraycopy(encoded, 0, output, 0, encoded.length);
        op = encoded.length;
        return true;
    }
}
