/*
 * Process-wide text-to-speech front end that hands text to the ModuleRegistry voice module and
 * tracks playback through callbacks. Each request carries an id, by default the current
 * millisecond time, and an optional listener stored under that id; requests go out at once or
 * after a delay on a private handler thread. The voice side reports back through
 * notifyPlayBeginning and notifyPlayEnd, which fire that listener, keep the playing flag and
 * current id, and drop the listener after its end.
 */
package com.dorbevan.lanrovio.voice;

import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.modules.ModuleRegistry;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TtsManager {

    private static volatile TtsManager instance;
    /**
     * One listener per tts id, so a later request with the same id replaces the earlier listener;
     * two default ids made in the same millisecond collide this way.
     */
    private ConcurrentHashMap<String, TtsListener> listeners = new ConcurrentHashMap<>();

    /**
     * Set by notifyPlayBeginning; cleared by notifyPlayEnd for the current id, or at once by
     * reset, stop and cancel calls without waiting for a callback.
     */
    private boolean playing = false;
    private String currentTtsId = "";
    private String lastText = null;
    private Handler handler = null;

    private TtsManager() {
        HandlerThread thread=new HandlerThread("TTSManager-Thread");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public static TtsManager getInstance() {
        if (null == instance) {
            synchronized (TtsManager.class) {
                if (null == instance) {
                    instance = new TtsManager();
                }
            }
        }
        return instance;
    }

    public void reset() {
        playing = false;
    }

    /**
     * quitSafely lets messages already due finish but drops delayed speech not yet due; clearing
     * the singleton makes the next getInstance build a fresh manager and thread, while this old
     * instance silently drops later speakDelay calls.
     */
    public void release() {
        playing = false;
        stopAll();
        if (handler != null && handler.getLooper() != null) {
            handler.getLooper().quitSafely();
            handler = null;
        }
        instance = null;
    }

    public void stopAll() {
        playing = false;
        cancel("");
        Logger.info("TTSManager", "stopAll() called");
    }

    /**
     * 停止播放并消除全部listener
     */
    public void shutupAll() {
        ModuleRegistry.getVoiceModule().setEnabled("");
        playing = false;
        clearListeners();
        Logger.info("TTSManager", "shutupAll() called");
    }

    public void silence() {
        cancel("0");
    }

    /**
     * Records the text and passes it to the module's setEnabled only when a module is registered.
     */
    public void cancel(String tts) {
        lastText = tts;
        if (ModuleRegistry.hasVoiceModule()) {
            ModuleRegistry.getVoiceModule().setEnabled(tts);
        }
        playing = false;
    }

    public void speak(String tts, int priority) {
        speak(tts, priority, "" + System.currentTimeMillis());
    }

    public void speak(String tts, int priority, TtsListener ttsListener) {
        speak(tts, priority, "" + System.currentTimeMillis(), ttsListener);
    }

    public void speak(String tts, int priority, boolean lastSpeakFinished) {
        speak(tts, priority, "" + System.currentTimeMillis());
    }

    public void speak(String tts, int priority, String ttsId) {
        speak(tts, priority, ttsId, null);
    }

    /**
     * The listener is registered before the message is sent, so a quick begin or end report for
     * this id still finds it.
     */
    public void speak(String tts, int priority, String ttsId, TtsListener ttsListener) {
        Logger.info("TTSManager", "speak, tts:" + tts + " ,priority:" + priority + ", ttsID:" + ttsId);
        if (ttsListener != null) {
            listeners.put(ttsId, ttsListener);
        }
        ModuleRegistry.getVoiceModule().sendMessage(tts, priority, ttsId);
    }

    public void speakWithListener(String tts, int priority, String ttsId, TtsListener ttsListener) {
        speak(tts, priority, ttsId, ttsListener);
    }

    public void speakText(String tts, int priority) {
        speak(tts, priority);
    }

    public void setPlayAfterTime(int ms) {
        Logger.info("TTSManager", "setPlayAfterTime time:");
        ModuleRegistry.getVoiceModule().setCommandMode(ms);
    }

    public void speakDelayed(String tts, int priority) {
        Logger.info("TTSManager", "speak, tts:" + tts + " ,priority:" + priority);
        speakDelayed(tts, priority, "" + System.currentTimeMillis(), null);
    }

    public void speakDelayed(String tts, int priority, String ttsId, TtsListener ttsListener) {
        speakDelay(tts, priority, ttsId, ttsListener, 250);
    }

    public void speakDelay(final String text, final int priority, final String ttsId, final TtsListener ttsListener, long delayTime) {
        Logger.info("TTSManager", "speakDelay, tts:" + text + " ,priority:" + priority + ",delayTime:" + delayTime);
        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                speak(text, priority, ttsId, ttsListener);
            }
        };
        // The listener is registered only when the runnable runs, after delayTime; once released,
        // the handler is null and the request is dropped.
        if (handler != null) {
            handler.postDelayed(runnable, delayTime);
        }
    }

    public boolean isPlaying() {
        return playing;
    }

    /**
     * The listener is removed after its end report, so each registration is told once. Playing is
     * cleared only if this id was the last begun: after begin A, begin B, end A, isPlaying stays
     * true.
     */
    public void notifyPlayEnd(String ttsID, int errorCode) {
        if (listeners.containsKey(ttsID)) {
            TtsListener reportCallback = listeners.get(ttsID);
            if (null != reportCallback) {
                reportCallback.onPlayEnd(ttsID, errorCode);
            }
        }
        if (currentTtsId.equals(ttsID)) {
            playing = false;
        }
        removeListener(ttsID);
        Logger.info("TTSManager", "playEnd() called with: ttsID = [" + ttsID + "], errorCode = [" + errorCode + "]");
    }

    private void removeListener(String ttsID) {
        synchronized (listeners) {
            listeners.remove(ttsID);
        }
    }

    /**
     * Keeps listeners whose key is empty or contains wechat; clearWxListeners removes the wechat
     * ones. Removing during iteration is allowed by ConcurrentHashMap.
     */
    public void clearListeners() {
        synchronized (listeners) {
            Logger.warn("TTSManager", "clearAllListener ...");
            Iterator<Map.Entry<String, TtsListener>> iterator = listeners.entrySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next().getKey();
                if (!TextUtils.isEmpty(key) && !key.contains("wechat")) {
                    listeners.remove(key);
                    Logger.info("TTSManager", "clearAllListener key : " + key);
                }
            }
        }
    }

    public void clearWxListeners() {
        synchronized (listeners) {
            Logger.warn("TTSManager", "clearAllWxListener ...");
            Iterator<Map.Entry<String, TtsListener>> iterator = listeners.entrySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next().getKey();
                if (!TextUtils.isEmpty(key) && key.contains("wechat")) {
                    listeners.remove(key);
                    Logger.info("TTSManager", "clearAllWxListener key : " + key);
                }
            }
        }
    }

    /**
     * Marks playback started and makes this id current even when no listener is registered for it.
     */
    public void notifyPlayBeginning(String ttsID) {
        if (listeners.containsKey(ttsID)) {
            TtsListener reportCallback = listeners.get(ttsID);
            if (null != reportCallback) {
                reportCallback.onPlayBeginning(ttsID);
            }
        }
        playing = true;
        currentTtsId = ttsID;
        Logger.info("TTSManager", "playBeginning() called with: ttsID = [" + ttsID + "]");
    }

    public interface TtsListener {
        void onPlayBeginning(String ttsId);

        void onPlayEnd(String ttsId, int errorCode);
    }
}
