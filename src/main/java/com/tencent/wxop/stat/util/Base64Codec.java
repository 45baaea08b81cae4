/*
 * Static Base64 entry points that size the output buffer and hand the actual conversion to
 * separate decoder and encoder state objects, passing a flags value through to them. Decoding
 * allocates three quarters of the input length as an upper bound and trims the result to the
 * decoder's final position. Encoding computes the exact length up front from the padding and
 * line-wrapping settings.
 */
package com.tencent.wxop.stat.util;

public class Base64Codec
{
    private static final boolean assertionsDisabled;
    
    static {
        assertionsDisabled = true;
    }
    
    private Base64Codec() {
    }
    
    public static byte[] decode(final byte[] array, final int n) {
        return decodeRange(array, 0, array.length, n);
    }
    
    public static byte[] decodeRange(final byte[] array, final int n, final int n2, final int n3) {
        final Base64Decoder decoder = new Base64Decoder(n3, new byte[n2 * 3 / 4]);
        // Input the decoder rejects raises IllegalArgumentException rather than returning partial
        // output.
        if (!decoder.process(array, n, n2, true)) {
            throw new IllegalArgumentException("bad base-64");
        }
        // Example: 8 input characters give a 6-byte buffer; if decoding produces 5 bytes, op is 5
        // and a 5-byte copy is returned instead of the buffer.
        if (decoder.op == decoder.output.length) {
            return decoder.output;
        }
        final byte[] array2 = new byte[decoder.op];
        System.arraycopy(decoder.output, 0, array2, 0, decoder.op);
        return array2;
    }
    
    public static byte[] encode(final byte[] array, final int n) {
        return encodeRange(array, 0, array.length, n);
    }
    
    public static byte[] encodeRange(final byte[] array, final int n, final int n2, final int n3) {
        final Base64Encoder encoder = new Base64Encoder(n3, null);
        // Compute the exact output size: padded or unpadded groups, plus line terminators
        int n4 = n2 / 3 * 4;
        if (encoder.padding) {
            if (n2 % 3 > 0) {
                n4 += 4;
            }
        }
        else {
            // Without padding, a 1-byte remainder needs 2 characters and a 2-byte remainder needs
            // 3.
            switch (n2 % 3) {
                case 1: {
                    n4 += 2;
                    break;
                }
                case 2: {
                    n4 += 3;
                    break;
                }
            }
        }
        if (encoder.wrapLines && n2 > 0) {
            // Example: 100 input bytes give 33 full groups, which is 132 characters, plus 4 for
            // the padded remainder, making 136; with wrapping, (99 / 57) + 1 = 2 line terminators
            // add 2 bytes for LF or 4 for CRLF.
            int n5 = (n2 - 1) / 57 + 1;
            int n6;
            if (encoder.crlf) {
                n6 = 2;
            }
            else {
                n6 = 1;
            }
            n4 += n5 * n6;
        }
        encoder.output = new byte[n4];
        encoder.process(array, n, n2, true);
        if (!Base64Codec.assertionsDisabled && encoder.op != n4) {
            throw new AssertionError();
        }
        return encoder.output;
    }
}
