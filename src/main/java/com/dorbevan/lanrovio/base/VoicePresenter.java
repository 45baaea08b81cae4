/*
 * Base presenter for voice screens. It owns one listener that receives speech-dialog callbacks,
 * parses their JSON payloads, and turns them into calls on overridable hooks or on the attached
 * VoiceView. The listener goes to VoiceMessageManager when the view attaches and is removed when
 * it detaches, both times through the same weak reference. Recognized input reaches setInputText
 * and reply text reaches setOutputText; each is skipped if no view is attached. An interrupt
 * signal also turns off WeChatManager listening.
 */
package com.dorbevan.lanrovio.base;

import android.text.TextUtils;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.util.PrivacyUtils;
import com.dorbevan.lanrovio.voice.DefaultVoiceListener;
import com.dorbevan.lanrovio.voice.VoiceMessageManager;
import com.dorbevan.lanrovio.wechat.WeChatManager;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class VoicePresenter<V extends VoiceView> extends BasePresenter<V> {

    /**
     * Most callbacks map straight onto hooks: onRecognized to onDialogJump, onVoiceStateChanged to
     * setLoading, onTtsEnd to onDialogStartWithCode, onDialogStart to showText, onDialogEnd to
     * onDialogEnded, and onDialogFinish to onInput. The log lines read tag only when a callback
     * fires, and by then the constructor has set it.
     */
    private DefaultVoiceListener dialogListener = new DefaultVoiceListener() {
        @Override
        public void onRecognized(String state) {
            Logger.d(tag, "onDialogState name:" + VoicePresenter.this.getClass().getSimpleName() + ", state:" + state);
            onDialogJump(state);
        }

        @Override
        public void onVoiceStateChanged(boolean isRunning) {
            setLoading(isRunning);
        }

        @Override
        public void onDdsInitialized(boolean normal) {
        }

        @Override
        public void onTtsEnd(String tts, int durationMS) {
            // The TTS duration in milliseconds is handed to the hook as its code argument.
            onDialogStartWithCode(tts, durationMS);
        }

        @Override
        public void onDialogStart(String tts) {
            Logger.d(tag, "onDialogStart name:" + VoicePresenter.this.getClass().getSimpleName() + ", reason:" + tts);
            showText(tts);
        }

        @Override
        public void onDialogEnd(int reason) {
            Logger.d(tag, "onDialogEnd name:" + VoicePresenter.this.getClass().getSimpleName() + ",reason:" + reason);
            onDialogEnded(reason);
        }

        @Override
        public void onDialogFinish(String type) {
            Logger.d(tag, "onDialogJump name:" + VoicePresenter.this.getClass().getSimpleName() + ",data:" + type);
            onInput(type);
        }

        @Override
        public void onInputText(String text) {
            Logger.d(tag, "onInput text:" + text + ",name:" + VoicePresenter.this.getClass().getSimpleName());
            // The payload is JSON. An eof of 1 ends the input and 0 marks partial text. A missing
            // eof reads as -1 and shows nothing. Malformed JSON is printed and dropped, though a
            // bare interrupt word still stops WeChat listening.
            try {
                JSONObject json = new JSONObject(text);
                int eof = json.optInt("eof", -1);
                // optString yields an empty string for a missing key, so the isEmpty checks below
                // catch both absent and blank fields.
                String inputTextEndOfSpeech = json.optString("var");
                String inputText = json.optString("text");
                String type = json.optString("type");
                // On a final result only the text field is used and var is ignored; for example
                // {"eof":1,"text":"abc"} calls onInputEnd("abc").
                if (eof == 1) {
                    onInputEnd(inputText);
                } else if (eof == 0) {
                    // the wake word itself is not shown as input
                    if (!TextUtils.isEmpty(inputTextEndOfSpeech) && !inputTextEndOfSpeech.contains("你好小蜜")) {
                        showInputText("\"" + inputTextEndOfSpeech + "\"");
                    } else if (!TextUtils.isEmpty(inputText) && !inputText.contains("你好小蜜")) {
                        showInputText("\"" + inputText + "\"");
                    }
                }
                // The interrupt check runs whatever eof is, including the missing case of -1.
                if ("interrupt".equalsIgnoreCase(type)) {
                    if (WeChatManager.getInstance().isListening()) {
                        WeChatManager.getInstance().setListening(false);
                    }

                }
                Logger.d(tag, "eof:" + eof + ",onInput text:" + inputTextEndOfSpeech + ",inputTextEndOfSpeech:" + inputText);
            } catch (JSONException e) {
                // Here the whole raw payload is compared with interrupt, ignoring case, because it
                // could not be parsed as JSON.
                if ("interrupt".equalsIgnoreCase(text) && WeChatManager.getInstance().isListening()) {
                    WeChatManager.getInstance().setListening(false);
                }
                e.printStackTrace();
            }
        }

        @Override
        public void onTextSync(String text) {
        }

        @Override
        public void onPartialText(String text) {
            Logger.d(tag, "onOutput text:" + text + ",name:" + VoicePresenter.this.getClass().getSimpleName());
            try {
                JSONObject json = new JSONObject(text);
                // Only a non-empty text field reaches showOutputText; other fields in the payload
                // are ignored.
                String tts = json.optString("text");

                if (!TextUtils.isEmpty(tts)) {
                    showOutputText(tts);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onListWidget(String answerV) {
            // When PrivacyUtils.isCallRelated flags the payload, a placeholder is logged instead
            // of the content.
            Logger.d(tag, "onListWidget name:" + VoicePresenter.this.getClass().getSimpleName() + ",content:" + (PrivacyUtils.isCallRelated(answerV) ? " remove local contacts" : answerV));
            try {
                JSONObject json = new JSONObject(answerV);
                String dataSource = json.optString("dataSource");

                // Any dataSource other than selected, a missing one included, passes the payload
                // on to onListData.
                if (!"selected".equalsIgnoreCase(dataSource)) {
                    onListData(answerV);
                }
                Logger.v(tag, "onListWidget dataSource:" + dataSource);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onReply(String answerV) {
            // This calls the presenter's own onListWidget hook, not the listener's parsing method
            // above, so replies never pass through the dataSource filter.
            VoicePresenter.this.onListWidget(answerV);
        }
    };

    /**
     * The listener is also held strongly by dialogListener, so this weak reference stays valid for
     * as long as the presenter is reachable.
     */
    private WeakReference<DefaultVoiceListener> listenerRef = new WeakReference<DefaultVoiceListener>(dialogListener);

    /**
     * Holds the simple name of the concrete subclass and is used as the log tag.
     */
    private final String tag;

    public VoicePresenter() {
        tag = this.getClass().getSimpleName();
    }

    /**
     * Does nothing while no view is attached, so hooks may call it at any point in the lifecycle.
     */
    public void showInputText(String text) {
        if (getAttachedView() != null) {
            getAttachedView().setInputText(text);
        }
    }

    public void showOutputText(String text) {
        if (getAttachedView() != null) {
            getAttachedView().setOutputText(text);
        }
    }

    @Override
    public void onViewAttached() {
        Logger.i(tag, "voice presenter start name:" + getClass().getSimpleName());
        VoiceMessageManager.getInstance().registerListener(listenerRef);
    }

    @Override
    public void onViewDetached() {
        Logger.i(tag, "voice presenter stop name:" + getClass().getSimpleName());
        // The same listenerRef object passed at attach time must be passed here for the unregister
        // to match it.
        VoiceMessageManager.getInstance().unregisterListener(listenerRef);
    }

    /**
     * These hooks do nothing by default; subclasses override only the ones they need.
     */
    public void onInputEnd(String txt) {
    }

    public void onInput(String text) {
    }

    public void showText(String text) {
    }

    public void onDialogStartWithCode(String text, int code) {
    }

    public void setLoading(boolean loading) {

    }

    public void onDialogJump(String event) {
    }

    public void onListWidget(String listV) {
    }

    public void onDialogEnded(int reason) {
    }

    public void onListData(String listV) {
    }
}
