/*
 * Hands out per-thread scratch char and byte arrays and reuses the last one while it is big
 * enough. Each thread holds its buffer through a SoftReference, so the garbage collector may clear
 * it, and the getters allocate again when it is missing, cleared or too small. Cached sizes double
 * from 1024 up to 128K; larger requests get an exact-size array that is not cached. A returned
 * array can be longer than asked for, may hold old data, and is handed out again on the thread's
 * next call.
 */
package com.alibaba.fastjson.O8u3007oO8u300788;

import java.lang.ref.SoftReference;

public class ThreadLocalCache {
    private final static ThreadLocal<SoftReference<char[]>> charsBufLocal  = new ThreadLocal<SoftReference<char[]>>();
    private final static ThreadLocal<SoftReference<byte[]>> bytesBufLocal  = new ThreadLocal<SoftReference<byte[]>>();

    public static char[] getChars(int size) {
        SoftReference<char[]> ref = charsBufLocal.get();

        if (ref == null) {
            return allocate(size);
        }

        char[] buf = ref.get();
        if (buf == null) {
            return allocate(size);
        }

        if (buf.length < size) {
            return allocate(size);
        }

        return buf; // reuse current
    }

    /**
     * Example: size 3000 grows 1024 to 2048 to 4096, and that array is cached. Size 200000 passes
     * 131072 while doubling, so it gets an exact-size array that is not cached.
     */
    private static char[] allocate(int size) {
        int allcoateSize = 1024;

        allcoateSize = getAllocateLength(allcoateSize, 1024 * 128, size);
        if (allcoateSize <= 1024 * 128) {
            char[] chars = new char[allcoateSize];
            charsBufLocal.set(new SoftReference<char[]>(chars));

            return chars;
        }

        return new char[size];
    }

    public static byte[] getBytes(int size) {
        SoftReference<byte[]> ref = bytesBufLocal.get();

        if (ref == null) {
            return allocateBytes(size);
        }

        byte[] buf = ref.get();
        if (buf == null) {
            return allocateBytes(size);
        }

        if (buf.length < size) {
            return allocateBytes(size);
        }

        return buf; // reuse current
    }

    private static byte[] allocateBytes(int size) {
        int allcoateSize = 1024;

        allcoateSize = getAllocateLength(allcoateSize, 1024 * 128, size);

        if (allcoateSize <= 1024 * 128) {
            byte[] bytes = new byte[allcoateSize];
            bytesBufLocal.set(new SoftReference<byte[]>(bytes));

            return bytes;
        }

        return new byte[size];
    }

    /**
     * current must be positive, or doubling never grows it. Once doubling would pass threshold,
     * the exact expected size is returned, which the callers then treat as too large to cache.
     */
    private static int getAllocateLength(int current, int threshold, int expectedSize) {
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
