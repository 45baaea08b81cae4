/*
 * Decodes Base64 text into bytes, skipping characters outside the alphabet at both ends of the
 * input and the two-character CRLF breaks of input wrapped into 76-character lines. CA maps a
 * 6-bit value to its character, and IA, filled once by the static block, maps a character code
 * back to that value or -1. Both decodeFast methods use IA in the same four steps: trim the ends,
 * work out the output length from padding and line breaks, turn each 4-character group into 3
 * bytes, then decode the last one or two bytes.
 */
package com.alibaba.fastjson.O8u3007oO8u300788;

import java.util.Arrays;

public class Base64 {
    public static final char[] CA = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();
    /**
     * Indexed by character code, so it covers codes 0 to 255; every code not in CA stays -1.
     */
    public static final int[] IA = new int[256];

    static {
        Arrays.fill(IA, -1);
        for (int i = 0, ch; i < CA.length; i++) {
            ch = CA[i];
            IA[ch] = i;
        }

        // '=' maps to 0, so padding adds no bits, and the end trimming stops at '=' instead of
        // skipping it.
        IA['='] = 0;
    }

    public static final byte[] decodeFast(String s, int off, int len) {
        if (len == 0) {
            return new byte[0];
        }

        // end is the inclusive index of the last character in the range.
        int end = off + len - 1;

        int start = off;

        while (start < end) {
            if (IA[s.charAt(start)] >= 0) {
                break;
            }
            start++;
        }

        while (end > 0) {
            if (IA[s.charAt(end)] >= 0) {
                break;
            }
            end--;
        }

        // Counted from the trimmed end: "TWE=" gives 1 and "TQ==" gives 2.
        int padding = s.charAt(end) == '=' ? (s.charAt(end - 1) == '=' ? 2 : 1) : 0;
        int cut = end - start + 1;
        // A CR at relative position 76 means 78-character lines (76 data plus CRLF), and each of
        // the cut / 78 lines removes two characters from the count.
        int new_line_count = (len > 76) ? ((s.charAt(off + 76) == '\r') ? (cut / 78) : 0) << 1 : 0;
        // Each character carries 6 bits: "TWFu" gives 4 * 6 >> 3 = 3 bytes, and "TWE=" gives 3 - 1
        // = 2.
        int new_len = ((cut - new_line_count) * 6 >> 3) - padding;

        byte[] bytes = new byte[new_len];

        int outIndex = 0, inCursor = start;

        // The bytes that whole groups produce: a new_len of 5 gives 3 here and 2 tail bytes.
        int three = new_len / 3 * 3;
        int lineCount = 0;
        while (outIndex < three) {
            int value = (IA[s.charAt(inCursor++)] << 18) | (IA[s.charAt(inCursor++)] << 12)
                | (IA[s.charAt(inCursor++)] << 6) | (IA[s.charAt(inCursor++)]);

            bytes[outIndex++] = (byte) (value >> 16);
            bytes[outIndex++] = (byte) (value >> 8);
            bytes[outIndex++] = (byte) value;

            if (new_line_count > 0) {
                // 19 groups are 76 characters, one full line, so the cursor then steps over its
                // CRLF.
                if (++lineCount == 19) {
                    lineCount = 0;
                    inCursor += 2;
                }
            }
        }

        // The tail characters before the padding are packed from bit 18 down, and bytes are taken
        // from bit 16 down. "TWE=" packs three characters and yields 2 bytes.
        if (outIndex < new_len) {
            int value = 0;
            int i = 0;
            while (inCursor <= end - padding) {
                value |= IA[s.charAt(inCursor++)] << (18 - (i++) * 6);
            }

            int shiftTimes = 16;
            for (; outIndex < new_len; outIndex++, shiftTimes -= 8) {
                bytes[outIndex] = (byte) (value >> shiftTimes);
            }
        }
        return bytes;
    }

    /**
     * Same decoding over the whole string; chars are masked to their low 8 bits before each
     * trimming lookup.
     */
    public static final byte[] decodeFast(String s) {
        int len = s.length();

        if (len == 0) {
            return new byte[0];
        }

        int end = len - 1;

        int start = 0;

        while (start < end) {
            if (IA[s.charAt(start) & 0xff] >= 0) {
                break;
            }
            start++;
        }

        while (end > 0) {
            if (IA[s.charAt(end) & 0xff] >= 0) {
                break;
            }
            end--;
        }

        int padding = s.charAt(end) == '=' ? (s.charAt(end - 1) == '=' ? 2 : 1) : 0;
        int cut = end - start + 1;
        // Here position 76 is absolute, because the range always starts at 0.
        int new_line_count = (len > 76) ? ((s.charAt(76) == '\r') ? (cut / 78) : 0) << 1 : 0;
        int new_len = ((cut - new_line_count) * 6 >> 3) - padding;

        byte[] bytes = new byte[new_len];

        int three = new_len / 3 * 3;
        int lineCount = 0;
        int outIndex = 0, inCursor = start;

        while (outIndex < three) {
            int value = (IA[s.charAt(inCursor++)] << 18) | (IA[s.charAt(inCursor++)] << 12)
                | (IA[s.charAt(inCursor++)] << 6) | (IA[s.charAt(inCursor++)]);

            bytes[outIndex++] = (byte) (value >> 16);
            bytes[outIndex++] = (byte) (value >> 8);
            bytes[outIndex++] = (byte) value;

            if (new_line_count > 0) {
                if (++lineCount == 19) {
                    lineCount = 0;
                    inCursor += 2;
                }
            }
        }

        if (outIndex < new_len) {
            int value = 0;
            int i = 0;
            while (inCursor <= end - padding) {
                value |= IA[s.charAt(inCursor++)] << (18 - (i++) * 6);
            }

            int shiftTimes = 1 << 4;

            for (; outIndex < new_len; outIndex++, shiftTimes -= 8) {
                bytes[outIndex] = (byte) (value >> shiftTimes);
            }
        }
        return bytes;
    }
}
