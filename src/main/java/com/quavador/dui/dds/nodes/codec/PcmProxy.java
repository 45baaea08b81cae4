/*
 * Base for codec proxies that turns decoded PCM into bus messages: feedPcm publishes the PCM in a
 * layout chosen by type and, when enabled, a volume level computed from it. VAD callbacks track
 * whether speech is active and whether a one-shot request came with it; subclasses read these
 * flags and supply the topic for their encoded stream.
 */
package com.quavador.dui.dds.nodes.codec;

import android.text.TextUtils;

import com.quavador.ailog.AILog;
import com.quavador.dui.BusClient;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class PcmProxy {
    protected final String tag = "PcmExProxy";

    // Selects how pcm is published and the sample stride used for the volume
    private int type = 0;
    private boolean volumeEnabled = true;

    /**
     * Set by onVadBegin and onVadEnd and read by subclasses in onAudio and onVadBegin.
     */
    protected boolean vadActive = false;
    protected boolean oneshot = false;

    public PcmProxy() {

    }

    public void setType(int type) {
        this.type = type;
    }

    public void setVolumeEnabled(boolean enabled) {
        this.volumeEnabled = enabled;
    }

    public String getTopic() {
        return null;
    }

    public void feedPcm(BusClient bc, byte[] pcm) {
        AILog.v(tag, "feedPcm, length: " + pcm.length + "; type: " + type);
        dispatchPcm(bc, pcm);
    }

    // 分发各个版本pcm
    private void dispatchPcm(BusClient bc, byte[] pcm) {
        // Types 0 and 1 publish with an extra empty first payload, 2 and 3 with the PCM alone; any
        // other type publishes PCM without a volume.
        switch (type) {
        case 0:
            bc.publish("local_recorder.pcm", "".getBytes(), pcm);
            publishVolume(bc, pcm, 1);
            break;
        case 1:
            bc.publish("local_recorder.pcm", "".getBytes(), pcm);
            publishVolume(bc, pcm, 2);
            break;
        case 2:
            bc.publish("local_recorder.pcm", pcm);
            publishVolume(bc, pcm, 4);
            break;
        case 3:
            bc.publish("local_recorder.pcm", pcm);
            publishVolume(bc, pcm, 6);
            break;
        default:
            bc.publish("local_recorder.pcm", pcm);
        }
    }

    protected void publishVolume(BusClient bc, byte[] pcm, int bytesPerSample) {
        if (volumeEnabled) {
            int volume = computeVolume(pcm, bytesPerSample);
            bc.publish("local_recorder.volume", Integer.toString(volume));
        }
    }

    /**
     * Kept between calls and reused only when its length equals the buffer length, which happens
     * with a stride of 1.
     */
    private short[] samples;

    /**
     * Reads one little-endian 16-bit sample every 2 * bytesPerSample bytes; slots the loop skips
     * stay 0. After sorting, the smallest value is squared, turned into decibels against 2^30 plus
     * 80, and scaled by 120/90. For a minimum of -3277: 3277^2 / 2^30 ≈ 0.01, so -20 + 80 = 60,
     * then 60 * 4/3 = 80. A minimum of 0 or a read past the buffer end gives 0.
     */
    private int computeVolume(byte[] buffer, int bytesPerSample) {
        try {
            if (samples == null || samples.length != buffer.length) {
                samples = new short[buffer.length / bytesPerSample];
            }
            Arrays.fill(samples, (short) 0);
            int idx = 0;
            // Copy bytes to shorts
            for (int i = 0; i < buffer.length; i += bytesPerSample * 2, idx++) {
                samples[idx] = (short) ((buffer[i + 1] << 8) | (buffer[i + 0] & 255));
            }

            Arrays.sort(samples);

            double max = (double) (samples[0] * samples[0]);
            max = Math.log10(max / 1073741824) * 10 + 80;
            double trend = 120. / 90.;
            double volume = max * trend;
            int intVolume = (int) Math.round(volume);
            return intVolume > 0 ? intVolume : 0;
        } catch (Throwable x) {
            return 0;
        }
    }

    public void onVadBegin(BusClient bc, String vadPayload) {
        vadActive = true;
        AILog.d(tag, "vadBegin = " + vadPayload);
        if (!TextUtils.isEmpty(vadPayload)) {
            try {
                // A payload that is not JSON or lacks need_oneshot is ignored, leaving oneshot at
                // its previous value.
                oneshot = new JSONObject(vadPayload).getBoolean("need_oneshot");
                AILog.d(tag, "mIsOneshot = " + oneshot);
            } catch (JSONException e) {
            }
        }
    }

    public void onAudio(BusClient bc, byte[] data) {

    }

    /**
     * The base topic is null, so only subclasses that supply a topic emit the end marker.
     */
    public void onVadEnd(BusClient bc) {
        vadActive = false;
        oneshot = false;

        // 空字符串表示VAD_END
        String topic = getTopic();
        if (!TextUtils.isEmpty(topic)) {
            bc.publish(topic, "".getBytes());
        }
    }

    public void reset() {

    }
}
