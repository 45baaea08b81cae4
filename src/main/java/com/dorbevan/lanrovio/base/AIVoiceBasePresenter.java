/*
 * Presenter base that receives voice dialog events while attached: start registers a listener with
 * VoiceMessageManager and end unregisters it, so events flow only between attachView and
 * detachView. The listener logs each event, parses the JSON payloads of input, output and list
 * events, and forwards them to overridable hooks. The default onInput and onOutput push text to
 * the view when one is attached; the other hooks do nothing unless a subclass overrides them.
 */
package com.dorbevan.lanrovio.base;

import android.text.TextUtils;

import com.dorbevan.aibase.common.AILog;
import com.dorbevan.lanrovio.voice.VoiceMessageManager;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AIVoiceBasePresenter<V extends AIVoiceBaseView> extends AIBasePresenter<V> {
    private static final String TAG = "AIVoiceBasePresenter";

    /**
     * Held in a strong field so it stays reachable as long as the presenter does, since only a
     * weak reference to it is handed to the manager.
     */
    private VoiceMessageManager.VoiceMessageListener voiceMessageListener = new VoiceMessageManager.VoiceMessageListener() {

        @Override
        public void onDDSInit(boolean isSuccess) {

        }

        @Override
        public void onDialogState(String state) {
            AILog.d(TAG, "onDialogState name:" + AIVoiceBasePresenter.this.getClass().getSimpleName()+", state:" + state);
            AIVoiceBasePresenter.this.onDialogState(state);
        }

        @Override
        public void onDialogStart(String reason) {
            AILog.d(TAG, "onDialogStart name:" + AIVoiceBasePresenter.this.getClass().getSimpleName()+", reason:" + reason);
            AIVoiceBasePresenter.this.onDialogStart(reason);
        }

        @Override
        public void onDialogEnd(int reason) {
            AILog.d(TAG, "onDialogEnd name:" + AIVoiceBasePresenter.this.getClass().getSimpleName()+",reason:" + reason);
            AIVoiceBasePresenter.this.onDialogEnd(reason);
        }

        @Override
        public void onDialogJump(String data) {
            AILog.d(TAG, "onDialogJump name:" + AIVoiceBasePresenter.this.getClass().getSimpleName()+",data:" + data);
            AIVoiceBasePresenter.this.onDialogJump(data);
        }

        @Override
        public void onInput(String data) {
            AILog.d(TAG, "onInput text:" + data + ",name:" + AIVoiceBasePresenter.this.getClass().getSimpleName());
            // Malformed JSON is caught and printed, and then no hook is called.
            try {
                JSONObject jsonObject = new JSONObject(data);
                int eof = jsonObject.optInt("eof", -1);
                String text = jsonObject.optString("var");
                String text2 = jsonObject.optString("text");

                // A missing eof reads as -1 and reaches neither branch, so only the log runs. With
                // eof 1, the final text from "text" goes to onInputEndOfSpeech. With eof 0, the
                // partial "var" text is skipped when empty or when it contains 小蜜, and is
                // otherwise forwarded wrapped in double quotes, so a var of hi reaches onInput as
                // "hi" with the quotes included.
                if (eof == 1) {
                    onInputEndOfSpeech(text2);
                } else if(eof == 0) {
                    if(!TextUtils.isEmpty(text) && !text.contains("小蜜")) {
                        AIVoiceBasePresenter.this.onInput("\"" + text + "\"");
                    }
                }
                AILog.d(TAG, "eof:" + eof + ",onInput text:" + text + ",inputTextEndOfSpeech:" + text2);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onOutput(String data) {
            AILog.d(TAG, "onOutput text:" + data + ",name:" + AIVoiceBasePresenter.this.getClass().getSimpleName());
            try {
                JSONObject jsonObject = new JSONObject(data);
                String text = jsonObject.optString("text");
                // A missing text field yields an empty string from optString, and empty output is
                // not forwarded.
                if(!TextUtils.isEmpty(text)){
                    AIVoiceBasePresenter.this.onOutput(text);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onBeginSpeak(String speech) {

        }

        @Override
        public void onEndSpeak(String speech) {

        }

        @Override
        public void onListWidget(String content) {
            AILog.d(TAG, "onListWidget name:" + AIVoiceBasePresenter.this.getClass().getSimpleName() + ",content:" + content);
            try {
                JSONObject jsonObject = new JSONObject(content);
                String dataSource = jsonObject.optString("dataSource");
                // Compared case-insensitively: a missing dataSource is an empty string and is
                // forwarded, while "selected" or "SELECTED" is only logged.
                if(!"selected".equalsIgnoreCase(dataSource)){
                    AIVoiceBasePresenter.this.onListWidget(content);
                }
                AILog.w(TAG,"onListWidget dataSource:"+dataSource);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onCommonExit(boolean isExit) {
            AIVoiceBasePresenter.this.onCommonExit(isExit);
        }
    };

    /**
     * Created once, so the same reference object is passed to both registerListener and
     * unregisterListener.
     */
    private WeakReference<VoiceMessageManager.VoiceMessageListener> messageListenerWeakReference = new WeakReference<VoiceMessageManager.VoiceMessageListener>(voiceMessageListener);

    public void onDialogStart(String reason){
        //nothing
    }

    public void onDialogState(String state){
        //nothing
    }

    public void onDialogEnd(int reason){
        //nothing
    }

    public void onDialogJump(String data) {
        //nothing
    }

    /**
     * Without an attached view the input is dropped.
     */
    public void onInput(String input){
        if(getView() != null){
            getView().setInputText(input);
        }
    }

    public void onOutput(String output){
        if(getView() != null){
            getView().setOutputText(output);
        }
    }

    public void onInputEndOfSpeech(String text){
        //nothing
    }

    public void onListWidget(String content) {
        //nothing
    }

    public void onCommonExit(boolean isExit) {

    }

    @Override
    public void start() {
        AILog.e(TAG, "voice presenter start name:" + getClass().getSimpleName());
        VoiceMessageManager.getInst().registerListener(messageListenerWeakReference);
    }

    @Override
    public void end() {
        AILog.e(TAG, "voice presenter stop name:" + getClass().getSimpleName());
        VoiceMessageManager.getInst().unregisterListener(messageListenerWeakReference);
    }
}
