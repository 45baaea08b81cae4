/*
 * Keeps a rolling window of recent encoded chunks so audio heard before a voice-activity start can
 * be replayed. Chunks are appended and the oldest dropped once the count passes a limit derived
 * from the first chunk's size and the codec frame size; getAudio joins the whole window, getTail
 * only its last chunks.
 */
package com.quavador.dui.dds.nodes.codec;

import java.util.LinkedList;

public class AudioCache {

    public enum CodecType {
        OPUS(240), SBC(570);

        private final int frameSize;

        CodecType(int frameSize) {
            this.frameSize = frameSize;
        }

        public int getFrameSize() {
            return frameSize;
        }
    }

    private LinkedList<byte[]> chunks = new LinkedList<>();
    private CodecType codec;

    private int maxCacheMs = 2 * 1000;
    private int maxChunks = 0;
    private int vadCacheMs = 500;
    private int vadChunks = 0;
    private int lastChunkSize = 0;

    public AudioCache(CodecType codec) {
        this.codec = codec;
    }

    /**
     * At most one chunk is dropped per call, which holds the size at maxChunks once it is set;
     * while maxChunks is still 0, for instance when a chunk exceeds the codec budget, the cache
     * stays empty.
     */
    public void addChunk(byte[] chunk) {
        lastChunkSize = chunk.length;
        updateLimits(lastChunkSize);
        chunks.addLast(chunk);
        if (chunks.size() > maxChunks) {
            chunks.removeFirst();
        }
    }


    public byte[] getAudio() {
        int totalLen = 0;
        for (byte[] b : chunks) {
            totalLen += b.length;
        }
        byte[] allAudio = new byte[totalLen];
        int pos = 0;
        for (byte[] m_tmp : chunks) {
            System.arraycopy(m_tmp, 0, allAudio, pos, m_tmp.length);
            pos += m_tmp.length;
        }
        return allAudio;
    }

    /**
     * With fewer cached chunks than vadChunks the whole window is returned; if vadChunks is still
     * 0 while chunks exist, the result is an empty array.
     */
    public byte[] getTail() {
        int sz = chunks.size();
        byte[] allAudio;
        if (sz > vadChunks) {
            // The buffer is sized from the summed lengths of the cached tail chunks.
            int start = sz - vadChunks;
            int tailLen = 0;
            for (int i = start; i < sz; i++) {
                tailLen += chunks.get(i).length;
            }
            allAudio = new byte[tailLen];
            int pos = 0;
            for (int i = start; i < sz; i++) {
                byte[] chunk = chunks.get(i);
                System.arraycopy(chunk, 0, allAudio, pos, chunk.length);
                pos += chunk.length;
            }
        } else {
            allAudio = getAudio();
        }
        return allAudio;
    }

    // Chunk limits are computed once, from the first non-empty chunk
    private void updateLimits(int size) {
        if (maxChunks == 0 && size > 0) {
            // Integer math runs left to right: for OPUS with 120-byte chunks, 2000 / 100 = 20, 20
            // * 240 = 4800, 4800 / 120 = 40 chunks, and the VAD limit is 500 / 100 * 240 / 120 =
            // 10.
            maxChunks = maxCacheMs / 100 * codec.getFrameSize() / size;
        }

        if (vadChunks == 0 && size > 0) {
            vadChunks = vadCacheMs / 100 * codec.getFrameSize() / size;
        }
    }

}
