/*
 * Plays a short prompt tone on the music stream at full volume: type 4 gets the two-beep tone and
 * any other type gets the single beep. Each call makes its own ToneGenerator and posts its release
 * to innerHandler, so overlapping calls never share one. isLoggedIn reports whether the account
 * preferences are ready.
 */
package com.dorbevan.framework.service.pageanalyse;

import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.data.mmkv.MmkvAccountPreferences;
import com.dorbevan.framework.service.HFService;

/**
 * 提示音: 导航的叮咚(4)为两声, 其他提示为一声
 */
public class BeepPlayerService extends HFService {
    private static final String TAG = "BeepPlayerService";
    /**
     * Tone length in ms; the release is posted at twice this, 600 ms, after the tone has ended.
     */
    private static final int BEEP_DURATION_MS = 300;

    @Override
    public HFServiceName getServiceName() {
        return HFServiceName.HFBeepPlayerService;
    }

    public void playBeep(Context context, int type) {
        Logger.d(TAG, "playBeep, type:" + type);
        final ToneGenerator tone = new ToneGenerator(AudioManager.STREAM_MUSIC, ToneGenerator.MAX_VOLUME);
        tone.startTone(type == 4 ? ToneGenerator.TONE_PROP_BEEP2 : ToneGenerator.TONE_PROP_BEEP, BEEP_DURATION_MS);
        innerHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                tone.release();
            }
        }, BEEP_DURATION_MS * 2);
    }

    public boolean isLoggedIn() {
        return MmkvAccountPreferences.getInstance().isReady();
    }
}
