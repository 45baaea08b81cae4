/*
 * Converts 16-bit PCM bytes to MP3 through LameEncode, sending the encoded bytes to a file, to a
 * listener, or to both. initEncoder starts a handler thread and posts the native setup, and start
 * opens the outputs and picks a mode. encode converts each buffer into a PcmChunk and either
 * encodes it immediately (real-time mode) or queues it while tracking the peak amplitude. In
 * queued mode, flush scales every queued chunk by an integer gain derived from that peak and
 * encodes the chunks; in both modes it then drains the native encoder. writeEncoded is the single
 * sink for encoded bytes and, on completion, closes the streams and calls onComplete.
 */
package com.dorbevan.common.lame;

import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.common.logger.LogLevel;
import com.dorbevan.common.bytes.ByteShortConverter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.LinkedList;

/**
 * All encoder state is changed only inside runnables posted to workHandler's single thread. So
 * init, start, encode and flush take effect in the order they are posted, without locking.
 */
public class Wav2Mp3Encoder {
    /**
     * Created on the work thread by the setup runnable; flush does nothing while it is null.
     */
    private LameEncode lameEncoder;
    private EncodeListener listener;
    private int channelCount;
    /**
     * Shared output area reused by every native encode and flush call, so its contents are valid
     * only until the next call; writeEncoded copies out the used prefix.
     */
    private byte[] mp3Buffer;

    /**
     * 为true时同时写入PCM原始数据到.pcm文件
     */
    public static boolean saveRawPcm = false;

    /**
     * Null when no file was given or opening failed; in that case writeMp3 drops the data
     * silently.
     */
    private FileOutputStream mp3Output = null;
    private FileOutputStream pcmOutput = null;

    private boolean realTimeEncode;

    /**
     * Filled only in queued mode, and emptied by scaleBuffers during flush or by reset.
     */
    private LinkedList<PcmChunk> pendingBuffers = new LinkedList<>();
    /**
     * 最大取样值，用来反推缩放因子
     */
    private int maxSampleValue;

    /**
     * 编码质量
     */
    public static int encodeQuality = 3;

    /**
     * Null until initEncoder runs. encode and flush return early when it is null, but start has no
     * such check, so initEncoder must come first.
     */
    private Handler workHandler;

    /**
     * @param isEnableVBR 是否用可调比特（Variable bit rate）
     */
    public void initDefault(boolean isEnableVBR, int bufferSize) {
        // 16 kHz mono in and out at 32 kbps, with encodeQuality read at call time and a volume
        // factor of 2.5 for the left, right and overall volume.
        initEncoder(16000, 1, 16000, 32, encodeQuality, isEnableVBR, bufferSize, 2.5f, 2.5f, 2.5f);
    }

    /**
     * 初始化编码器
     * @param inSamplerate 输入采样频率
     * @param intChannel 通道数（单声，双声）
     * @param outSamplerate 输出采样频率
     * @param quality 编码质量
     * @param isEnableVBR 是否用可调比特（Variable bit rate）
     */
    public void initEncoder(final int inSamplerate, final int intChannel,
                            final int outSamplerate, final int intBitrateKbps, final int quality,
                            final boolean isEnableVBR, final int intInputBufferSize, final float left_volume,
                            final float right_volume, final float allValume) {
        // Re-initializing only logs this warning; a new thread and handler still replace
        // workHandler, and the posted runnable replaces lameEncoder.
        if (lameEncoder != null) {
            Log.w(TAG, "already inited.");
        }
        HandlerThread handlerThread = new HandlerThread("LameEncoder-HandlerThread");
        handlerThread.start();
        // workHandler is assigned on the caller's thread, so encode or flush called right
        // afterwards is accepted, and the looper runs those posts after this setup runnable.
        workHandler = new Handler(handlerThread.getLooper());
        workHandler.post(new Runnable() {
            @Override
            public void run() {
                channelCount = intChannel;
                lameEncoder = new LameEncode();
                lameEncoder.init(inSamplerate, channelCount, outSamplerate, intBitrateKbps, quality, isEnableVBR, left_volume, right_volume, allValume);
                // For example, an input buffer size of 4096 gives 4096 * 2 * 1.25 + 7200 = 17440
                // bytes.
                mp3Buffer = new byte[(int) (intInputBufferSize * 2 * 1.25 + 7200)];
            }
        });
    }

    private void setListener(EncodeListener lis) {
        listener = lis;
    }

    /**
     * saveRawPcm is checked only here, so toggling it mid-recording takes effect at the next
     * start. A null saveFile writes no file, and encoded data then reaches only the listener.
     */
    private void openOutput(File saveFile) {
        if (saveFile != null) {
            try {
                mp3Output = new FileOutputStream(saveFile);
                if (saveRawPcm) {
                    // The PCM path is the MP3 path plus ".pcm", so "/x/a.mp3" also produces
                    // "/x/a.mp3.pcm".
                    pcmOutput = new FileOutputStream(saveFile.getAbsolutePath() + ".pcm");
                }
                outputPath = saveFile.getAbsolutePath();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                // A failure on the PCM file closes the MP3 stream that may already be open. With
                // outputPath cleared, onComplete later receives null, while encoded data still
                // reaches the listener.
                closeStreams();
                outputPath = null;
            }
        } else {
            // reset also clears the listener, which is why start calls setListener only after
            // openOutput.
            reset();
        }
    }

    /**
     * @param saveFile：保存mp3文件的文件
     * @param isRealTimeEncode：true,实时编码音频;false,所有录音结束后再一起编码
     * @param lis：编码进度回调，用于读取当前写入mp3流和编码完成通知
     */
    public void start(final File saveFile, final boolean isRealTimeEncode, final EncodeListener lis) {
        workHandler.post(new Runnable() {
            @Override
            public void run() {
                // Runs first so the previous session's streams are closed, its queue and peak are
                // dropped, and the mode is back to false before the new outputs open.
                reset();
                openOutput(saveFile);
                setListener(lis);
                realTimeEncode = isRealTimeEncode;
                Logger.log(TAG, "start(), isRealTimeEncode:" + isRealTimeEncode + " ,saveFile:" + saveFile +
                        (lis == null ? " ,listener is NULL" : ""), LogLevel.RELEASE);
            }
        });
    }

    /**
     * @param buffer：原始PCM数据
     * @param cnt：buffer读取的有效长度
     */
    public void encode(byte[] buffer, int cnt) {
        if (workHandler == null) {
            Log.e(TAG, "encode failed, pls init() first.");
            return;
        }
        // The conversion runs on the caller's thread, and PcmChunk copies the samples, so the
        // posted runnable works on its own array.
        final short[] samples = ByteShortConverter.toShortArray(buffer, cnt);
        final PcmChunk chunk = new PcmChunk(samples, samples.length);
        workHandler.post(new Runnable() {
            @Override
            public void run() {
                // The flag is read when the chunk is processed, not when encode is called. Chunks
                // processed before start's runnable are queued, since the flag defaults to false.
                if (realTimeEncode) {
                    encodeBuffer(chunk);
                } else {
                    addBuffer(chunk);
                }
            }
        });
    }

    /**
     * 1.采样数据加入队列，最后用统一PCM值的缩放倍数,整体缩放音量,再一起写入
     * 2.同时保存全部的最大数据，用于生成缩放音量的因子
     */
    private void addBuffer(PcmChunk chunk) {
        pendingBuffers.add(chunk);
        // Math.abs of -32768 yields 32768 as an int, which is at least shortMax, so flush then
        // treats the peak as full scale.
        maxSampleValue = Math.max(maxSampleValue, chunk.getMaxAbs());
    }

    /**
     * 将原始数据编码成mp3立即写入
     */
    private int encodeBuffer(PcmChunk chunk) {
        short[] samples = chunk.getSamples();
        int lameRecordLen = chunk.getLength();
        // In queued mode this runs from flush after scaling, so the .pcm file then holds the
        // scaled samples rather than the recorded ones.
        if (saveRawPcm) {
            short[] copy = new short[lameRecordLen];
            System.arraycopy(samples, 0, copy, 0, lameRecordLen);
            writePcm(copy);  // 写入原始pcm数据
        }

        int resultLen = 0;
        // Interleaved input with an even count is expected: six samples give length 3, with
        // indices 0, 2 and 4 going left and 1, 3 and 5 going right.
        if (channelCount == 2) {
            // 双声道
            int length = lameRecordLen / 2;
            short[] bufferL = new short[length];
            short[] bufferR = new short[length];
            for (int i = 0, j = 0; i < lameRecordLen; i += 2, j++) {
                bufferL[j] = samples[i];
                bufferR[j] = samples[i + 1];
            }
            resultLen = lameEncoder.encode(bufferL, bufferR, length, mp3Buffer);
        } else if (channelCount == 1) {
            // 单声道，传入一个空的bufferR数组
            short[] bufferR = new short[1];
            // The whole mono array is the left channel and its full sample count is passed; any
            // channel count other than 1 or 2 leaves resultLen at 0, so nothing is written.
            resultLen = lameEncoder.encode(samples, bufferR, lameRecordLen, mp3Buffer);
        }
        writeEncoded(false, mp3Buffer, resultLen);
        return resultLen;
    }

    /**
     * 最后写入
     */
    public void flush() {
        if (workHandler == null) {
            Log.e(TAG, "flush failed, pls init() first.");
            return;
        }
        workHandler.post(new Runnable() {
            @Override
            public void run() {
                // With no native encoder, nothing is drained and onComplete is never called.
                if (lameEncoder != null) {
                    if (!realTimeEncode) {
                        Log.d(TAG, "stop, maxDataThreshold:" + Wav2Mp3Encoder.this.maxSampleValue);
                        final int shortMax = 0x7fff;  // 为short类型的最大值

                        // Integer gain: a peak of 8000 gives 32767 / 8000 = 4, so the loudest
                        // sample becomes 32000. A peak of 20000 gives 1, and a peak of 0 (silence
                        // or an empty queue) is forced to shortMax, which also gives 1.
                        if (Wav2Mp3Encoder.this.maxSampleValue <= 0 || Wav2Mp3Encoder.this.maxSampleValue >= shortMax) {
                            Wav2Mp3Encoder.this.maxSampleValue = shortMax;
                        }
                        // 音频的缩放系数
                        int scale = shortMax / Wav2Mp3Encoder.this.maxSampleValue;

                        Log.d(TAG, "stop(), shortMax:" + shortMax + ", maxDataThreshold:" + Wav2Mp3Encoder.this.maxSampleValue + ", scale:" + scale);
                        scaleBuffers(scale);  // 缩放所有缓存的音频
                    }
                    // Drains the samples LAME still holds; writeEncoded with true then closes the
                    // streams and reports completion.
                    int recordSize = lameEncoder.flush(mp3Buffer);  // 转码剩余音频
                    writeEncoded(true, mp3Buffer, recordSize);
                }
            }
        });
    }

    /**
     * 缩放原始pcm数据，并写入
     */
    private void scaleBuffers(int scale) {
        // Takes chunks from the head, so they are encoded in recording order. Each chunk adds one
        // recursive stack frame, so the call depth equals the number of queued chunks.
        PcmChunk chunk = pendingBuffers.poll();
        if (chunk != null) {
            chunk.scale(scale);
            encodeBuffer(chunk);
            scaleBuffers(scale);
        }
    }

    /**
     * The native encoder and channelCount are left untouched, so one initEncoder serves successive
     * start sessions.
     */
    private void reset() {
        if (mp3Buffer != null) {
            Arrays.fill(mp3Buffer, (byte) 0);
        }
        closeStreams();
        outputPath = null;
        listener = null;
        pendingBuffers.clear();
        maxSampleValue = 0;
        realTimeEncode = false;
    }

    /**
     * Set by openOutput and passed to onComplete; it is null when no file is being written.
     */
    private String outputPath;

    /**
     * 写入编码后的数据，编码完成时关闭输出并通知回调
     */
    private void writeEncoded(boolean isEncodeCompleted, byte[] mp3buf, int resultLen) {
        byte[] mp3encoded = null;
        // A result of 0 or a negative native value writes nothing and skips onData. The copy gives
        // the listener its own array, since mp3Buffer is overwritten by the next call.
        if (resultLen > 0) {
            mp3encoded = new byte[resultLen];
            System.arraycopy(mp3buf, 0, mp3encoded, 0, resultLen);
            writeMp3(mp3encoded);
        }

        if (resultLen > 0 && listener != null) {
            listener.onData(mp3encoded);
        }

        // Streams are closed before onComplete, so the file is fully written when the listener
        // opens outputPath. Later writes are dropped until the next start.
        if (isEncodeCompleted) {
            closeStreams();
            if (listener != null) {
                listener.onComplete(outputPath);
            }
        }
    }

    private void writePcm(short[] lin) {
        if (pcmOutput != null) {
            try {
                pcmOutput.write(ByteShortConverter.toByteArray(lin));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void writeMp3(byte[] mp3encoded) {
        if (mp3Output != null) {
            try {
                mp3Output.write(mp3encoded);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void closeStreams() {
        // Each stream is flushed and then closed in finally, so close still runs when flush fails.
        // Clearing the field makes a second call do nothing.
        if (mp3Output != null) {
            try {
                mp3Output.flush();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (mp3Output != null) {
                    try {
                        mp3Output.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    mp3Output = null;
                }
            }
        }
        if (pcmOutput != null) {
            try {
                pcmOutput.flush();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (pcmOutput != null) {
                    try {
                        pcmOutput.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    pcmOutput = null;
                }
            }
            pcmOutput = null;
        }
    }

    private static class PcmChunk {
        private short[] samples;
        private int length;

        public PcmChunk(short[] samples, int length) {
            // Copies only the first length samples, so scaling never touches the array that was
            // passed in.
            short[] copy = new short[length];
            System.arraycopy(samples, 0, copy, 0, length);
            this.samples = copy;
            this.length = length;
        }

        public void scale(int scale) {
            for (int i = 0; i < length; i++) {
                // The compound assignment narrows back to short. Because scale comes from the
                // peak, the product stays at or below 32767; for example 8000 * 4 = 32000.
                samples[i] *= scale;
            }
        }

        public short[] getSamples() {
            return samples;
        }

        public int getLength() {
            return length;
        }

        /**
         * Returns 0 for an empty chunk, and 32768 when the chunk contains -32768.
         */
        public int getMaxAbs() {
            int max = 0;
            for (short value : samples) {
                max = Math.max(max, Math.abs(value));
            }
            return max;
        }
    }

    /**
     * Both callbacks run on the encoder's work thread, not on the thread that called encode or
     * flush.
     */
    public interface EncodeListener {
        void onData(byte[] mp3buf);

        void onComplete(String outputPath);
    }

    private static final String TAG = "Wav2MP3Encoder";
}
