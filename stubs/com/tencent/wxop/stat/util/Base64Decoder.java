// Stand-in for the Tencent MTA SDK's base-64 decoder (no registry serves the SDK); android.util.Base64 does the work.
package com.tencent.wxop.stat.util;

import android.util.Base64;

class Base64Decoder {
    private final int flags;
    final byte[] output;
    int op;

    Base64Decoder(int flags, byte[] output) {
        this.flags = flags;
        this.output = output;
    }

    /** False for input that is not base-64. */
    boolean process(byte[] input, int offset, int len, boolean finish) {
        try {
            byte[] decoded = Base64.decode(input, offset, len, flags);
            System.arraycopy(decoded, 0, output, 0, decoded.length);
            op = decoded.length;
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
