/*
 * Keeps Fresco's native memory chunks in Java byte arrays, so image decoding can run under
 * Robolectric. Each allocation gets the next block id and returns that id shifted into the upper
 * 32 bits of the address. Every copy or read splits an address back into its block, taken from the
 * upper bits, and its offset, taken from the lower bits. Allocation, freeing and block lookup are
 * synchronized on the class. The actual copies are not.
 */
package com.facebook.imagepipeline.memory;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.HashMap;
import java.util.Map;

/**
 * Fresco's native memory chunks (libimagepipeline.so, which an APK carries and Robolectric can't load), kept in
 * Java arrays: an address is a block number times 2^32 plus the offset into that block.
 */
@Implements(NativeMemoryChunk.class)
public class ShadowNativeMemoryChunk {
    /**
     * Maps each block id to its bytes. A freed id is removed and is not handed out again.
     */
    private static final Map<Long, byte[]> BLOCKS = new HashMap<>();
    /**
     * Starts at 1, so block id 0 is never used.
     */
    private static long next = 1;

    private static synchronized byte[] block(long address) {
        return BLOCKS.get(address >>> 32);
    }

    private static int offset(long address) {
        return (int) address;
    }

    @Implementation
    protected static synchronized long nativeAllocate(int size) {
        long id = next++;
        BLOCKS.put(id, new byte[size]);
        // For example, the first block gets id 1 and address 4294967296. Address 4294967306 then
        // means block 1, offset 10.
        return id << 32;
    }

    @Implementation
    protected static synchronized void nativeFree(long address) {
        BLOCKS.remove(address >>> 32);
    }

    @Implementation
    protected static void nativeCopyToByteArray(long address, byte[] array, int offset, int count) {
        System.arraycopy(block(address), offset(address), array, offset, count);
    }

    @Implementation
    protected static void nativeCopyFromByteArray(long address, byte[] array, int offset, int count) {
        System.arraycopy(array, offset, block(address), offset(address), count);
    }

    @Implementation
    protected static void nativeMemcpy(long to, long from, int count) {
        System.arraycopy(block(from), offset(from), block(to), offset(to), count);
    }

    @Implementation
    protected static byte nativeReadByte(long address) {
        return block(address)[offset(address)];
    }
}
