/*
 * Starts the logged-in app with its engine and listens on the engine's "speak" topic. It then asks
 * TtsManager to speak one line under id tts-1 with a callback that records events. The loop
 * settles up to 50 × 100 ms until an end event shows up. The first '|'-separated part of the first
 * speak message must equal the text, and the callback must have seen exactly a begin and then an
 * end with error code 0.
 */
package com.dorbevan.lanrovio.voice.action;

import static org.junit.Assert.assertEquals;

import com.dorbevan.lanrovio.AppHarness;
import com.dorbevan.lanrovio.voice.TtsManager;
import com.dorbevan.lanrovio.voice.VoiceSteps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.LinkedBlockingQueue;

/** Speak text: the app's TtsManager routes "speak" to the :voice "tts" action; the end of speech comes back to the caller. */
@RunWith(RobolectricTestRunner.class)
public class TtsActionTest {

    @Test
    public void speakEndReachesTheCaller() throws Exception {
        VoiceSteps.startApp(true);
        LinkedBlockingQueue<String> spoken = new LinkedBlockingQueue<>();
        VoiceSteps.listen(spoken, "speak");
        final LinkedBlockingQueue<String> events = new LinkedBlockingQueue<>();
        TtsManager.getInstance().speak("前方路口右转", 3, "tts-1", new TtsManager.TtsListener() {
            @Override
            public void onPlayBeginning(String ttsId) {
                events.add("begin " + ttsId);
            }

            @Override
            public void onPlayEnd(String ttsId, int errorCode) {
                events.add("end " + ttsId + " " + errorCode);
            }
        });
        for (int i = 0; i < 50 && !events.toString().contains("end"); i++) {
            AppHarness.settle(100);
        }
        assertEquals("前方路口右转", String.valueOf(spoken.peek()).split("\\|")[0]);
        assertEquals("[begin tts-1, end tts-1 0]", events.toString());
    }
}
