/*
 * Handles SBC-encoded audio the same way as the Opus proxy: cache each chunk, forward it while VAD
 * is active, decode through mode 0, and replay cached audio on VAD start.
 */
package com.quavador.dui.dds.nodes.codec;

import com.quavador.ailog.AILog;
import com.quavador.dui.BusClient;

/**
 * Does not override reset, so the inherited empty reset leaves vadActive and oneshot unchanged.
 */
public class SbcPcmProxy extends PcmProxy {

    private DecoderProxy decoder;
    private AudioCache cache;

    public SbcPcmProxy() {
        decoder = new DecoderProxy(0);
        // With SBC's 570-byte frame size and, say, 57-byte chunks, the cache holds 200 chunks and
        // the tail 50.
        cache = new AudioCache(AudioCache.CodecType.SBC);
    }

    @Override
    public String getTopic() {
        return "local_recorder.sbc";
    }

    @Override
    public void onAudio(BusClient bc, byte[] data) {
        if (data == null || data.length == 0) {
            return;
        }

        cache.addChunk(data);

        if (vadActive) {
            bc.publish(getTopic(), data);
        }

        byte[] decoded = decoder.feed(data);
        if (decoded == null) {
            return;
        }
        feedPcm(bc, decoded);
    }

    @Override
    public void onVadBegin(BusClient bc, String vadPayload) {
        super.onVadBegin(bc, vadPayload);
        if (oneshot) {
            byte[] oneshotAudio = cache.getAudio();
            AILog.d(tag, "oneshot, feed cache audio = " + oneshotAudio.length);
            bc.publish(getTopic(), oneshotAudio);
            oneshot = false;
        } else {
            byte[] tail = cache.getTail();
            AILog.d(tag, "vad, feed cache audio = " + tail.length);
            bc.publish(getTopic(), tail);
        }
    }
}
