/*
 * Singleton that forwards every speak, stop, listener and notify call to TtsManager's shared
 * instance, keeping no state of its own.
 */
package com.dorbevan.lanrovio.voice;

/**
 * The TTS facade of the other voice API: it speaks through TtsManager and reports the start and
 * the end of an utterance to a TTSCallBack.
 */
public class TTSManager {
    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static final TTSManager instance = new TTSManager();

    public static TTSManager getInstance() {
        return instance;
    }

    public interface TTSCallBack {
        void playBeginning(String ttsId);

        void playEnd(String ttsId);
    }

    /**
     * A null callback becomes a null listener passed on unchanged. Otherwise a new adapter
     * forwards both events and drops onPlayEnd's errorCode, so playEnd fires the same way whatever
     * code TtsManager reports.
     */
    private static TtsManager.TtsListener toListener(final TTSCallBack callBack) {
        if (callBack == null) {
            return null;
        }
        return new TtsManager.TtsListener() {
            @Override
            public void onPlayBeginning(String ttsId) {
                callBack.playBeginning(ttsId);
            }

            @Override
            public void onPlayEnd(String ttsId, int errorCode) {
                callBack.playEnd(ttsId);
            }
        };
    }

    public void speak(String tts, int priority) {
        TtsManager.getInstance().speak(tts, priority);
    }

    public void speak(String tts, int priority, boolean canDiscard) {
        TtsManager.getInstance().speak(tts, priority, canDiscard);
    }

    public void speak(String tts, int priority, String ttsId) {
        TtsManager.getInstance().speak(tts, priority, ttsId);
    }

    /**
     * Builds a fresh adapter on each call, so passing the same callback twice yields two distinct
     * listeners.
     */
    public void speak(String tts, int priority, TTSCallBack callBack) {
        TtsManager.getInstance().speak(tts, priority, toListener(callBack));
    }

    public void speak(String tts, int priority, String ttsId, TTSCallBack callBack) {
        TtsManager.getInstance().speak(tts, priority, ttsId, toListener(callBack));
    }

    /**
     * Speaks after TtsManager's fixed short delay.
     */
    public void speakDelay(String tts, int priority) {
        TtsManager.getInstance().speakDelayed(tts, priority);
    }

    public void speakDelay(String tts, int priority, String ttsId, TTSCallBack callBack) {
        TtsManager.getInstance().speakDelayed(tts, priority, ttsId, toListener(callBack));
    }

    public void stopAll() {
        TtsManager.getInstance().stopAll();
    }

    public void stopCurrent() {
        TtsManager.getInstance().cancel("");
    }

    /**
     * Delegates to TtsManager.clearListeners; no listeners are tracked here.
     */
    public void clearAllListener() {
        TtsManager.getInstance().clearListeners();
    }

    /**
     * Answered by TtsManager, since this class tracks no playback state.
     */
    public boolean isTTSPlaying() {
        return TtsManager.getInstance().isPlaying();
    }

    /**
     * Lets callers raise TtsManager's begin notification for a ttsId themselves.
     */
    public void playBeginning(String ttsId) {
        TtsManager.getInstance().notifyPlayBeginning(ttsId);
    }

    /**
     * Always passes 0 as the error code.
     */
    public void playEnd(String ttsId) {
        TtsManager.getInstance().notifyPlayEnd(ttsId, 0);
    }
}
