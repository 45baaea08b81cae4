package com.alibaba.fastjson.O8u3007oO8u300788;

import java.lang.ref.SoftReference;

/**
 * Per-thread scratch buffers. A soft reference lets the GC reclaim them, and the next request then
 * allocates again.
 */
public class u3007O {
    private final static ThreadLocal<SoftReference<char[]>> O8〇oO8〇88  = new ThreadLocal<SoftReference<char[]>>();
    private final static ThreadLocal<SoftReference<byte[]>> 〇Ooo  = new ThreadLocal<SoftReference<byte[]>>();

    public static char[] O8〇oO8〇88(int size) {
        SoftReference<char[]> ref = O8〇oO8〇88.get();

        if (ref == null) {
            return 〇O8(size);
        }

        char[] buf = ref.get();
        if (buf == null) {
            return 〇O8(size);
        }

        if (buf.length < size) {
            return 〇O8(size);
        }

        // The buffer may be longer than requested and is handed out again on the next call on this
        // thread, so callers must not keep it.
        return buf; // reuse current
    }

    private static char[] 〇O8(int size) {
        int allcoateSize = 1024;

        allcoateSize = O8〇oO8〇88(allcoateSize, 1024 * 128, size);
        if (allcoateSize <= 1024 * 128) {
            char[] chars = new char[allcoateSize];
            O8〇oO8〇88.set(new SoftReference<char[]>(chars));

            return chars;
        }

        // Sizes over 128K get an exact-size array. It is not cached, and any cached buffer is left
        // in place.
        return new char[size];
    }

    public static byte[] 〇Ooo(int size) {
        SoftReference<byte[]> ref = 〇Ooo.get();

        if (ref == null) {
            return 〇o0〇o0(size);
        }

        byte[] buf = ref.get();
        if (buf == null) {
            return 〇o0〇o0(size);
        }

        if (buf.length < size) {
            return 〇o0〇o0(size);
        }

        return buf; // reuse current
    }

    private static byte[] 〇o0〇o0(int size) {
        int allcoateSize = 1024;

        allcoateSize = O8〇oO8〇88(allcoateSize, 1024 * 128, size);

        if (allcoateSize <= 1024 * 128) {
            byte[] bytes = new byte[allcoateSize];
            〇Ooo.set(new SoftReference<byte[]>(bytes));

            return bytes;
        }

        return new byte[size];
    }

    /**
     * Doubles from 1024 until the size is reached. For example, 3000 gives 4096 and 100000 gives
     * 131072. If doubling would pass 131072, the exact size is returned: 140000 gives 140000.
     */
    private static int O8〇oO8〇88(int current, int threshold, int expectedSize) {
        do {
            if (current >= expectedSize) {
                return current;
            }

            int newValue = current * 2;

            if (newValue > threshold) {
                return expectedSize;
            }

            current = newValue;
        } while (true);
    }
}
