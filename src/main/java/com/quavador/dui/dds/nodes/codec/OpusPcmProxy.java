/*
 * Handles Opus-encoded microphone audio: each chunk is cached, forwarded on the Opus topic while
 * VAD is active, and decoded to PCM for the base class to publish. On VAD start it first publishes
 * cached audio so listeners also get sound from before the start.
 */
package com.quavador.dui.dds.nodes.codec;

import com.quavador.ailog.AILog;
import com.quavador.dui.BusClient;

public class OpusPcmProxy extends PcmProxy {

    private DecoderProxy decoder;
    private AudioCache cache;

    public OpusPcmProxy() {
        decoder = new DecoderProxy(1);
        cache = new AudioCache(AudioCache.CodecType.OPUS);
    }

    @Override
    public String getTopic() {
        return "local_recorder.opus";
    }

    @Override
    public void onAudio(BusClient bc, byte[] data) {
        if (data == null || data.length == 0) {
            return;
        }

        // Caching happens whatever the VAD state, so onVadBegin has earlier audio to replay.
        cache.addChunk(data);

        if (vadActive) {
            bc.publish(getTopic(), data);
        }

        AILog.d(tag, "feed opus = " + data.length);
        byte[] decoded = decoder.feed(data);
        if (decoded == null) {
            return;
        }
        AILog.d(tag, "opus to pcm = " + decoded.length);
        feedPcm(bc, decoded);
    }

    @Override
    public void onVadBegin(BusClient bc, String vadPayload) {
        // The base call sets vadActive and reads oneshot, which picks between the whole cache and
        // only its tail.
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

    @Override
    public void reset() {
        // Clears only the flags; the cached audio stays.
        vadActive = false;
        oneshot = false;
    }
}
