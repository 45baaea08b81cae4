/*
 * Acts as a process-wide hub that takes dialog, TTS, ASR and music events from callers and passes
 * them to listeners held by weak references in three copy-on-write lists. Most notify methods go
 * through runOnMainThread, so listeners run on the main thread, inline when the caller is already
 * there and posted through the handler otherwise. Some events also update the home card through
 * HomeCardManager or tell TtsManager about playback, and the dialogActive and ddsInitialized flags
 * back the getters. VoiceMessageListener maps the plain callbacks onto a second set of names, and
 * destroy drops the instance so getInstance builds a new one.
 */
package com.dorbevan.lanrovio.voice;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aitelcomm.music.bean.MusicStatus;
import com.dorbevan.lanrovio.ui.widget.homecard.HomeCardManager;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class VoiceMessageManager {

    /**
     * Set on the caller's thread by notifyDialogStarted (true) and notifyDialogEnded (false)
     * before their posted work runs, so getDialogActive and isStartDialog change at once; destroy
     * resets it to false.
     */
    private boolean dialogActive = false;
    /**
     * Written inside the task posted by notifyDdsInitialized, so when that is called off the main
     * thread the flag changes only once the handler runs the task.
     */
    private boolean ddsInitialized = false;

    /**
     * Bound to the main looper; runOnMainThread posts here, and posted tasks run in the order they
     * were posted.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Copy-on-write lists let each notify loop walk a snapshot: a listener that registers or
     * unregisters from inside a callback does not break the loop, and the change applies from the
     * next event. Entries whose referent has been collected are skipped when notifying but stay in
     * the list until unregistered with the same reference.
     */
    private CopyOnWriteArrayList<WeakReference<VoiceListener>> voiceListeners = new CopyOnWriteArrayList<>();
    private CopyOnWriteArrayList<WeakReference<MusicListener>> musicListeners = new CopyOnWriteArrayList<>();
    private CopyOnWriteArrayList<WeakReference<AsrListener>> asrListeners = new CopyOnWriteArrayList<>();

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built object;
     * destroy sets it back to null.
     */
    private static volatile VoiceMessageManager instance = null;

    private VoiceMessageManager() {

    }

    /**
     * Alias of getInstance; both return the same object.
     */
    public static VoiceMessageManager getInst() {
        return getInstance();
    }

    public static VoiceMessageManager getInstance() {

        // The first check skips the lock once the instance exists; the second, inside the lock,
        // stops two threads that both saw null from each building a manager.
        if (instance == null) {
            synchronized (VoiceMessageManager.class) {
                if (instance == null) {
                    instance = new VoiceMessageManager();
                }
            }
        }
        return instance;
    }

    public boolean getDialogActive() {
        return dialogActive;
    }

    public boolean getDdsInitialized() {
        return ddsInitialized;
    }

    // ===================监听===================
    public void registerListener(WeakReference<? extends VoiceListener> listener) {
        // contains compares WeakReference objects by identity, since WeakReference does not
        // override equals, so a second wrapper around the same listener is added as a separate
        // entry and that listener is called twice; unregistering needs the very reference that was
        // registered.
        synchronized (voiceListeners) {
            if (!voiceListeners.contains(listener)) {
                // The cast is unchecked; entries are only read through get() as VoiceListener, so
                // a reference to any subtype can be stored here.
                voiceListeners.add((WeakReference<VoiceListener>) listener);
                Logger.debug("VoiceMessageManager", "registerListener listener:" + listener + ",size:" + voiceListeners.size());
            }
        }
    }

    public void unregisterListener(WeakReference<? extends VoiceListener> listener) {
        synchronized (voiceListeners) {
            // Removing a reference that was never added changes nothing and writes no log line.
            if (voiceListeners.contains(listener)) {
                voiceListeners.remove(listener);
                Logger.debug("VoiceMessageManager", "unregisterListener listener:" + listener + ",size:" + voiceListeners.size());
            }
        }
    }

    public void registerMusicListener(WeakReference<MusicListener> listener) {

        synchronized (musicListeners) {
            // Same identity-based duplicate check as registerListener, applied to the music list.
            if (!musicListeners.contains(listener)) {
                musicListeners.add(listener);
                Logger.debug("VoiceMessageManager", "registerMusicListener listener:" + listener + ",size:" + voiceListeners.size());
            }
        }
    }

    public void unregisterMusicListener(WeakReference<MusicListener> listener) {

        synchronized (musicListeners) {
            if (musicListeners.contains(listener)) {
                musicListeners.remove(listener);
                Logger.debug("VoiceMessageManager", "unregisterMusicListener listener:" + listener + ",size:" + voiceListeners.size());
            }
        }
    }

    public void notifyMusicStatus(final MusicStatus musicStatus) {

        // Music listeners are reached only through this method, on the main thread, in
        // registration order.
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                synchronized (musicListeners) {
                    Iterator<WeakReference<MusicListener>> listenerIterator = musicListeners.iterator();
                    while (listenerIterator.hasNext()) {
                        WeakReference<MusicListener> weakRef = listenerIterator.next();
                        if (weakRef != null && weakRef.get() != null) {
                            weakRef.get().onMusicStatus(musicStatus);
                        }
                    }
                }
            }
        });
    }

    // ===================回调 (VoiceMessageListener)===================
    public boolean isStartDialog() {
        // Same flag as getDialogActive; this getter and the forwarding notify methods below give a
        // second set of names for the same state and events.
        return dialogActive;
    }

    public boolean isDDSInitSucess() {
        return ddsInitialized;
    }

    public void notifyDDSInit(boolean isSucess) {
        // VoiceMessageListener implementers see this result through onDDSInit, via the default
        // onDdsInitialized.
        notifyDdsInitialized(isSucess);
    }

    public void notifyDialogStart(String reason) {
        notifyDialogStarted(reason);
    }

    public void notifyDialogEnd(int reason) {
        notifyDialogEnded(reason);
    }

    public void notifyInput(String text) {
        notifyInputText(text);
    }

    public void notifyOutput(String text) {
        // notifyReplyText also tells TtsManager that playback is beginning, so this alias has that
        // effect too.
        notifyReplyText(text);
    }

    public void notifyEndSpeak(String id) {
        // The code passed is 0, so every listener's onTtsEnd and TtsManager.notifyPlayEnd get 0
        // for this id.
        notifyEndSpeak(id, 0);
    }

    public void notifyBeginSpeak(final String id) {
        // Dispatched through notifyMessageListeners like the three methods below; the parameter is
        // final so the anonymous MessageCall can capture it.
        notifyMessageListeners(new MessageCall() {
            @Override
            public void call(VoiceMessageListener listener) {
                listener.onBeginSpeak(id);
            }
        });
    }

    public void notifyDialogJump(final String data) {
        notifyMessageListeners(new MessageCall() {
            @Override
            public void call(VoiceMessageListener listener) {
                listener.onDialogJump(data);
            }
        });
    }

    public void notifyDialogState(final String state) {
        notifyMessageListeners(new MessageCall() {
            @Override
            public void call(VoiceMessageListener listener) {
                listener.onDialogState(state);
            }
        });
    }

    public void notifyCommonExit(final boolean isExit) {
        notifyMessageListeners(new MessageCall() {
            @Override
            public void call(VoiceMessageListener listener) {
                listener.onCommonExit(isExit);
            }
        });
    }

    /**
     * One callback invocation, wrapped so notifyMessageListeners can run it against each
     * VoiceMessageListener without repeating the loop.
     */
    private interface MessageCall {
        void call(VoiceMessageListener listener);
    }

    /**
     * Only the registered listeners that are VoiceMessageListeners hear these events.
     */
    private void notifyMessageListeners(final MessageCall call) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // No lock is taken here; the for-each walks the copy-on-write snapshot taken when
                // the loop starts.
                for (WeakReference<VoiceListener> weakRef : voiceListeners) {
                    VoiceListener listener = weakRef == null ? null : weakRef.get();
                    // instanceof is false for null, so null or cleared references are skipped by
                    // this single check.
                    if (listener instanceof VoiceMessageListener) {
                        call.call((VoiceMessageListener) listener);
                    }
                }
            }
        });
    }

    // ===================回调===================
    public void notifyDdsInitialized(final boolean isSucess) {

        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // The flag records whether the last initialization result was a success.
                ddsInitialized = isSucess;
                // The flag is already set before any listener runs, so a listener that calls
                // getDdsInitialized inside onDdsInitialized sees the new value.
                synchronized (voiceListeners) {
                    Iterator<WeakReference<VoiceListener>> listenerIterator = voiceListeners.iterator();
                    while (listenerIterator.hasNext()) {
                        WeakReference<VoiceListener> weakRef = listenerIterator.next();
                        if (weakRef != null && weakRef.get() != null) {
                            weakRef.get().onDdsInitialized(isSucess);
                        }
                    }
                }
            }
        });
        // Runs on the caller's thread; when the task was posted rather than run inline, this line
        // can run before the flag is updated and log the earlier value.
        Logger.debug("VoiceMessageManager", "isDDSInitSucess:" + ddsInitialized);
    }

    public void notifyRecognitionResult(final String text) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // handleUnderstanding runs first, so the home card changes before any listener
                // hears the text; a null text makes its String switch throw NullPointerException,
                // ending this task before any listener is called.
                handleUnderstanding(text);
                synchronized (voiceListeners) {
                    Iterator<WeakReference<VoiceListener>> listenerIterator = voiceListeners.iterator();
                    while (listenerIterator.hasNext()) {
                        WeakReference<VoiceListener> weakRef = listenerIterator.next();
                        if (weakRef != null && weakRef.get() != null) {
                            weakRef.get().onRecognized(text);
                        }
                    }
                }

                // AsrListeners receive this recognition text through their onPartialText;
                // notifyPartialText itself does not reach them.
                synchronized (asrListeners) {
                    Iterator<WeakReference<AsrListener>> asrListenerIterator = asrListeners.iterator();
                    while (asrListenerIterator.hasNext()) {
                        WeakReference<AsrListener> weakRef = asrListenerIterator.next();
                        if (weakRef != null && weakRef.get() != null) {
                            weakRef.get().onPartialText(text);
                        }
                    }
                }
            }
        });
    }

    private void handleUnderstanding(String text) {
        // Only the exact string "avatar.understanding" has an effect; every other value falls to
        // default and changes nothing.
        switch (text){
            case "avatar.understanding":
                Logger.debug("VoiceMessageManager", "is understanding");
                // While the card is in command-QA mode nothing is shown; otherwise the last
                // partial text cached by parseInputJson is shown, or "..." when the cache is
                // empty.
                if(!HomeCardManager.getInstance().isCmdQA()){
                    if(!TextUtils.isEmpty(cachedText)){
                        HomeCardManager.getInstance().showSingleLineViewCmd(cachedText, false);
                    }else{
                        HomeCardManager.getInstance().showSingleLineViewCmd("...", false);
                    }
                }
                break;
            default:
                break;
        }

    }

    /**
     * Written only by parseInputJson for eof 0 results that use the text field, and read by
     * handleUnderstanding; it keeps its value until the next such result replaces it.
     */
    private String cachedText = "";

    public void notifyDialogStarted(final String reason) {
        Logger.info("VoiceMessageManager","notifyDialogStart() reason = [" + reason + "]");
        // Set here on the caller's thread, ahead of the posted callbacks, so isStartDialog returns
        // true as soon as this call returns.
        dialogActive = true;
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                synchronized (voiceListeners) {
                    Logger.info("VoiceMessageManager","notifyDialogStart() called with: reason = [" + reason + "]");
                    // Clears command-QA mode before listeners run, which lets handleUnderstanding
                    // show text on the card again in the new dialog.
                    HomeCardManager.getInstance().setCmdQA(false);
                    Iterator<WeakReference<VoiceListener>> listenerIterator = voiceListeners.iterator();
                    while (listenerIterator.hasNext()) {
                        WeakReference<VoiceListener> weakRef = listenerIterator.next();
                        if (weakRef != null && weakRef.get() != null) {
                            weakRef.get().onDialogStart(reason);
                        }
                    }
                }
            }
        });
    }

    public void notifyDialogEnded(final int reason) {
        // Cleared synchronously before any listener is told, mirroring notifyDialogStarted.
        dialogActive = false;
        Logger.info("VoiceMessageManager","notifyDialogEnd() reason = [" + reason + "]");
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                synchronized (voiceListeners) {
                    Logger.info("VoiceMessageManager","notifyDialogEnd() called with: reason = [" + reason + "]");
                    // As at dialog start and finish, command-QA mode is cleared before listeners
                    // hear the event.
                    HomeCardManager.getInstance().setCmdQA(false);
                    Iterator<WeakReference<VoiceListener>> listenerIterator = voiceListeners.iterator();
                    while (listenerIterator.hasNext()) {
                        WeakReference<VoiceListener> weakRef = listenerIterator.next();
                        if (weakRef != null && weakRef.get() != null) {
                            weakRef.get().onDialogEnd(reason);
                        }
                    }
                }
            }
        });
    }

    public void notifyDialogFinish(final String param) {
        // Unlike notifyDialogEnded, this leaves dialogActive unchanged; it clears command-QA mode
        // and calls onDialogFinish.
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                synchronized (voiceListeners) {
                    HomeCardManager.getInstance().setCmdQA(false);
                    Iterator<WeakReference<VoiceListener>> listenerIterator = voiceListeners.iterator();
                    while (listenerIterator.hasNext()) {
                        WeakReference<VoiceListener> weakRef = listenerIterator.next();
                        if (weakRef != null && weakRef.get() != null) {
                            weakRef.get().onDialogFinish(param);
                        }
                    }
                }
            }
        });
    }

    public void notifyInputText(final String text) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                synchronized (voiceListeners) {

                    //更新首页卡片上显示的输入文本
                    parseInputJson(text);

                    // parseInputJson has already updated the card before listeners get the raw
                    // text; it catches its own JSONException, so malformed JSON still reaches
                    // every listener.
                    Iterator<WeakReference<VoiceListener>> listenerIterator = voiceListeners.iterator();
                    while (listenerIterator.hasNext()) {
                        WeakReference<VoiceListener> weakRef = listenerIterator.next();
                        if (weakRef != null && weakRef.get() != null) {
                            weakRef.get().onInputText(text);
                        }
                    }
                }
            }
        });
    }

    /**
     * Reads the input JSON and shows at most one line on the home card; eof defaults to -1, so
     * JSON without an eof field shows nothing.
     */
    private void parseInputJson(String inputText) {
        Logger.debug("VoiceMessageManager",
                "onInput text:" + inputText + ",name:VoiceMessageManager");

        try {
            JSONObject json = new JSONObject(inputText);
            int eof = json.optInt("eof", -1);
            String variant = json.optString("var");
            String text = json.optString("text");

            // For a partial result (eof 0) a non-empty var wins over text. Example:
            // {"eof":0,"var":"","text":"abc"} has an empty var, so "abc" is cached and shown; with
            // "var":"xy" instead, "xy" is shown and the cache keeps its earlier value.
            if(eof == 0 ){
                if(!TextUtils.isEmpty(variant) && !variant.contains("你好小蜜")){
                    HomeCardManager.getInstance().showSingleLineViewCmd(variant, false);
                    return;
                }
                // "text" is tested for the phrase here too. A partial result is skipped whenever
                // the text carries it.
                if(!TextUtils.isEmpty(text) && !text.contains("你好小蜜")){
                    //cache
                    cachedText = text;
                    HomeCardManager.getInstance().showSingleLineViewCmd(text, false);
                    return;
                }

            }else if(eof == 1){
                // A final result (eof 1) uses only text and does not update cachedText; var is
                // ignored, and eof values other than 0 and 1 show nothing.
                if(!TextUtils.isEmpty(text) && !text.contains("你好小蜜")){
                    HomeCardManager.getInstance().showSingleLineViewCmd(text, false);
                    return;
                }
            }

        } catch (JSONException e) {
            // Malformed JSON is only printed; the card keeps what it showed and the caller goes on
            // to notify listeners.
            e.printStackTrace();
        }
    }

    public void notifyPartialText(final String text) {
        // Only VoiceListeners get this; the AsrListener onPartialText is fed by
        // notifyRecognitionResult instead.
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                synchronized (voiceListeners) {
                    Iterator<WeakReference<VoiceListener>> listenerIterator = voiceListeners.iterator();
                    while (listenerIterator.hasNext()) {
                        WeakReference<VoiceListener> weakRef = listenerIterator.next();
                        if (weakRef != null && weakRef.get() != null) {
                            weakRef.get().onPartialText(text);
                        }
                    }
                }
            }
        });
    }

    public void notifyListWidget(final String text) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                synchronized (voiceListeners) {
                    Iterator<WeakReference<VoiceListener>> listenerIterator = voiceListeners.iterator();
                    while (listenerIterator.hasNext()) {
                        WeakReference<VoiceListener> weakRef = listenerIterator.next();
                        if (weakRef != null && weakRef.get() != null) {
                            weakRef.get().onListWidget(text);
                            // Logs once for each listener that received the widget data, after its
                            // callback returns.
                            Logger.debug("VoiceMessageManager", "notifyListWidget listener:" + weakRef.get());
                        }
                    }
                }
            }
        });
    }

    public void notifyReplyText(final String text) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                synchronized (voiceListeners) {
                    Iterator<WeakReference<VoiceListener>> listenerIterator = voiceListeners.iterator();
                    while (listenerIterator.hasNext()) {
                        WeakReference<VoiceListener> weakRef = listenerIterator.next();
                        if (weakRef != null && weakRef.get() != null) {
                            weakRef.get().onReply(text);
                        }
                    }

                    // TtsManager is told after every listener has had onReply, still on the main
                    // thread and inside the synchronized block.
                    TtsManager.getInstance().notifyPlayBeginning(text);
                }
            }
        });
    }

    public void notifyEndSpeak(final String id, final int code) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                synchronized (voiceListeners) {
                    Iterator<WeakReference<VoiceListener>> listenerIterator = voiceListeners.iterator();
                    while (listenerIterator.hasNext()) {
                        WeakReference<VoiceListener> weakRef = listenerIterator.next();
                        if (weakRef != null && weakRef.get() != null) {
                            weakRef.get().onTtsEnd(id, code);
                        }
                    }

                    // TtsManager.notifyPlayEnd runs after all onTtsEnd callbacks, with the same id
                    // and code.
                    TtsManager.getInstance().notifyPlayEnd(id, code);
                }
            }
        });
        // This log line runs on the caller's thread, possibly before the posted callbacks have
        // run.
        Logger.debug("VoiceMessageManager", "notifyEndSpeak ttsID:" + id + ",errorCode:" + code);
    }

    public void notifyVoiceStateChanged(final boolean isReady) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                synchronized (voiceListeners) {
                    Iterator<WeakReference<VoiceListener>> listenerIterator = voiceListeners.iterator();
                    while (listenerIterator.hasNext()) {
                        WeakReference<VoiceListener> weakRef = listenerIterator.next();
                        if (weakRef != null && weakRef.get() != null) {
                            weakRef.get().onVoiceStateChanged(isReady);
                        }
                    }
                }
            }
        });
    }

    public void notifyTextSync(final String text) {
        // Not routed through runOnMainThread: listeners run synchronously on whichever thread
        // calls this, and have all returned when the method returns.
        synchronized (voiceListeners) {
            Iterator<WeakReference<VoiceListener>> listenerIterator = voiceListeners.iterator();
            while (listenerIterator.hasNext()) {
                WeakReference<VoiceListener> weakRef = listenerIterator.next();
                if (weakRef != null && weakRef.get() != null) {
                    weakRef.get().onTextSync(text);
                }
            }
        }
    }

    public void registerAsrListener(WeakReference<AsrListener> listener) {
        synchronized (asrListeners) {
            // Same identity-based duplicate check as registerListener, applied to the ASR list.
            if (!asrListeners.contains(listener)) {
                asrListeners.add(listener);
                Logger.debug("VoiceMessageManager", "registerAsrListener listener:" + listener + ",size:" + voiceListeners.size());
            }
        }
    }

    public void unregisterAsrListener(WeakReference<AsrListener> listener) {
        synchronized (asrListeners) {
            if (asrListeners.contains(listener)) {
                asrListeners.remove(listener);
                Logger.debug("VoiceMessageManager", "unregisterAsrListener listener:" + listener + ",size:" + voiceListeners.size());
            }
        }
    }

    public void notifyAsrStart() {
        // ASR start, stop, result, error, hint and volume events go only to AsrListeners, on the
        // main thread; VoiceListeners never see them.
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                synchronized (voiceListeners) {
                    Iterator<WeakReference<AsrListener>> listenerIterator = asrListeners.iterator();
                    while (listenerIterator.hasNext()) {
                        WeakReference<AsrListener> weakRef = listenerIterator.next();
                        if (weakRef != null && weakRef.get() != null) {
                            weakRef.get().onAsrStart();
                        }
                    }
                }
            }
        });
    }

    public void notifyAsrStop() {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                synchronized (voiceListeners) {
                    Iterator<WeakReference<AsrListener>> listenerIterator = asrListeners.iterator();
                    while (listenerIterator.hasNext()) {
                        WeakReference<AsrListener> weakRef = listenerIterator.next();
                        if (weakRef != null && weakRef.get() != null) {
                            weakRef.get().onAsrStop();
                        }
                    }
                }
            }
        });
    }

    public void notifyAudioData(final byte[] data) {
        // Audio buffers go to each AsrListener on the caller's thread without posting, and every
        // listener gets the same array object, so a listener that changes it changes what later
        // listeners see.
        synchronized (voiceListeners) {
            Iterator<WeakReference<AsrListener>> listenerIterator = asrListeners.iterator();
            while (listenerIterator.hasNext()) {
                WeakReference<AsrListener> weakRef = listenerIterator.next();
                if (weakRef != null && weakRef.get() != null) {
                    weakRef.get().onAudioData(data);
                }
            }
        }
    }

    public void notifyAsrResult(final String text) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                synchronized (voiceListeners) {
                    Iterator<WeakReference<AsrListener>> listenerIterator = asrListeners.iterator();
                    while (listenerIterator.hasNext()) {
                        WeakReference<AsrListener> weakRef = listenerIterator.next();
                        if (weakRef != null && weakRef.get() != null) {
                            weakRef.get().onAsrResult(text);
                        }
                    }
                }
            }
        });
    }

    public void notifyAsrError(final String text) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                synchronized (voiceListeners) {
                    Iterator<WeakReference<AsrListener>> listenerIterator = asrListeners.iterator();
                    while (listenerIterator.hasNext()) {
                        WeakReference<AsrListener> weakRef = listenerIterator.next();
                        if (weakRef != null && weakRef.get() != null) {
                            weakRef.get().onAsrError(text);
                        }
                    }
                }
            }
        });
    }

    public void notifyAsrHint(final String text) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                synchronized (voiceListeners) {
                    Iterator<WeakReference<AsrListener>> listenerIterator = asrListeners.iterator();
                    while (listenerIterator.hasNext()) {
                        WeakReference<AsrListener> weakRef = listenerIterator.next();
                        if (weakRef != null && weakRef.get() != null) {
                            weakRef.get().onAsrHint(text);
                        }
                    }
                }
            }
        });
    }

    public void notifyAsrVolume(final float volume) {
        // The volume value is passed through unchanged; no range is checked here.
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                synchronized (voiceListeners) {
                    Iterator<WeakReference<AsrListener>> listenerIterator = asrListeners.iterator();
                    while (listenerIterator.hasNext()) {
                        WeakReference<AsrListener> weakRef = listenerIterator.next();
                        if (weakRef != null && weakRef.get() != null) {
                            weakRef.get().onAsrVolume(volume);
                        }
                    }
                }
            }
        });
    }

    public void destroy() {
        // Listeners in the emptied lists must register again, and code still holding this object
        // sees both flags back at false.
        voiceListeners.clear();
        musicListeners.clear();
        ddsInitialized = false;
        dialogActive = false;

        // The next getInstance or getInst call builds a new manager with empty lists and both
        // flags false.
        instance = null;
        Logger.debug("VoiceMessageManager", "destory...");
    }

    private void runOnMainThread(Runnable runnable) {
        if (runnable != null) {
            // Comparing loopers tells whether the caller is on the main thread: there the runnable
            // runs inline and synchronously; elsewhere it is queued, so the notify method returns
            // before any listener is called. A null runnable is ignored.
            if (Looper.getMainLooper() == Looper.myLooper()) {
                runnable.run();
            } else {
                mainHandler.post(runnable);
            }
        }
    }

    /**
     * Every callback here is called on the main thread except onTextSync, which runs on whatever
     * thread calls notifyTextSync.
     */
    public interface VoiceListener {

        /**
         * 对话开始
         */
        void onDialogStart(String reason);

        /**
         * 对话结束
         */
        void onDialogEnd(int reason);

        /**
         * 对话完成
         */
        void onDialogFinish(String param);

        /**
         * onDdsInitialized 语音是否初始化成功
         */
        void onDdsInitialized(boolean isSucess);

        /**
         * onPartialText 语音识别过程中，返回的可能的识别内容
         */
        void onPartialText(String result);

        /**
         * onRecognized 最终返回的语音文本
         */
        void onRecognized(String result);

        /**
         * onTextSync 同步的文本
         */
        void onTextSync(String parseResult);

        /**
         * onListWidget 列表控件数据
         */
        void onListWidget(String searchResult);

        /**
         * onReply 合成文本内容
         */
        void onReply(String replyText);

        /**
         * onInputText 输入文本
         */
        void onInputText(String inputText);

        /**
         * onTtsEnd 合成结束
         *
         * @param ttsID     合成的ID
         * @param errorCode 错误码
         */
        void onTtsEnd(String ttsID, int errorCode);

        /**
         * onVoiceStateChanged 语音相关服务状态改变
         */
        void onVoiceStateChanged(boolean isReady);

    }

    /**
     * The listener of the other voice-message API: its events reach it through VoiceListener's
     * callbacks (onDdsInitialized, onInputText, onReply, onTtsEnd) and through the notify methods
     * above.
     */
    public interface VoiceMessageListener extends VoiceListener {
        /**
         * Reached through the default onDdsInitialized below, not from a notify method of its own.
         */
        void onDDSInit(boolean isSuccess);

        void onDialogState(String state);

        void onDialogJump(String data);

        void onInput(String data);

        void onOutput(String data);

        void onBeginSpeak(String data);

        void onEndSpeak(String data);

        void onCommonExit(boolean isExit);

        /**
         * onDialogFinish, onPartialText, onRecognized, onTextSync and onVoiceStateChanged do
         * nothing by default, so an implementer need only supply onDialogStart, onDialogEnd,
         * onListWidget and the eight methods declared above.
         */
        @Override
        default void onDialogFinish(String param) {
        }

        @Override
        default void onDdsInitialized(boolean isSucess) {
            onDDSInit(isSucess);
        }

        @Override
        default void onPartialText(String result) {
        }

        @Override
        default void onRecognized(String result) {
        }

        @Override
        default void onTextSync(String parseResult) {
        }

        @Override
        default void onReply(String replyText) {
            onOutput(replyText);
        }

        @Override
        default void onInputText(String inputText) {
            onInput(inputText);
        }

        @Override
        default void onTtsEnd(String ttsID, int errorCode) {
            // errorCode is dropped: onEndSpeak gets only the id, whatever code notifyEndSpeak
            // passed.
            onEndSpeak(ttsID);
        }

        @Override
        default void onVoiceStateChanged(boolean isReady) {
        }
    }

    /**
     * Fed only by notifyMusicStatus, on the main thread.
     */
    public interface MusicListener {

        void onMusicStatus(MusicStatus musicStatus);
    }

    /**
     * onAudioData is called on the caller's thread by notifyAudioData; the other methods run on
     * the main thread.
     */
    public interface AsrListener {

        void onAsrStart();

        void onAudioData(byte[] data);

        void onAsrStop();

        void onAsrError(String hint);

        void onAsrHint(String text);

        void onAsrResult(String text);

        /**
         * Carries the text passed to notifyRecognitionResult, not the partial text from
         * notifyPartialText.
         */
        void onPartialText(String partialText);

        void onAsrVolume(float volume);
    }
}
