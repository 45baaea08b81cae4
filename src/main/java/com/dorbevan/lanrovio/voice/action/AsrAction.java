/*
 * Drives the DDS speech-recognition engine from routed requests whose "type" parameter is
 * "start_asr" or "stop_asr". On start, it raises the VAD pause time to 700 and begins listening
 * with a callback that forwards each engine event through AgentManager. Events go out as a JSON
 * {status, data} message on "msg.asr.callback", and raw audio goes out on "msg.asr.binary". The
 * end-of-speech and final-result events lower the pause time to 500 for later use. invoke returns
 * a success result for every type, including unknown ones and engine failures.
 */
package com.dorbevan.lanrovio.voice.action;

import android.content.Context;
import android.os.Parcelable;
import android.text.TextUtils;

import com.quavador.dui.dds.DDS;
import com.quavador.dui.dds.agent.ASREngine;
import com.quavador.dui.dds.exceptions.DDSNotInitCompleteException;
import com.dorbevan.annotation.Action;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.lanrovio.voice.agent.AgentManager;
import com.dorbevan.macore.MaAction;
import com.dorbevan.macore.router.MaActionResult;
import com.dorbevan.macore.router.RouterRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Routed inside the "com.dorbevan.lite:voice" process under provider "voice"; getName supplies the
 * action key "asr".
 */
@Action(
        processName = "com.dorbevan.lite:voice",
        providerName = "voice"
)
public class AsrAction implements MaAction<Parcelable> {

    /**
     * Returning false marks the action as not asynchronous; invoke returns once listening has
     * started, and recognition results arrive later through the callback messages.
     */
    @Override
    public boolean isAsync(Context context, RouterRequest<Parcelable> r) {
        return false;
    }

    @Override
    public MaActionResult invoke(Context context, RouterRequest<Parcelable> r) {
        // Only the two literal type values do anything; a null or unrecognised type skips both
        // branches and still reaches the success result.
        String type = r.getParams().get("type");
        Logger.d("AsrAction", "type:" + type + " ,threadName:" + Thread.currentThread().getName() + " ,msg:" + r.getMessage());
        if (TextUtils.equals(type, "start_asr")) {
            try {
                Logger.d("AsrAction", "asr engine start listening");
                // This try is nested so that a failure to read or set the pause time does not
                // prevent startListening from being attempted below.
                try {
                    Logger.d("AsrAction", "beginningOfSpeech: vadPauseTime = "
                            + DDS.getInstance().getAgent().getASREngine().getVadPauseTime());
                    Logger.d("AsrAction", "beginningOfSpeech: setVadPauseTime = 700");
                    // The pause time is set to 700 before every session, while endOfSpeech and
                    // finalResults drop it to 500, so 700 only holds until one of those events
                    // fires.
                    DDS.getInstance().getAgent().getASREngine().setVadPauseTime(700L);
                } catch (DDSNotInitCompleteException e) {
                    e.printStackTrace();
                }
                DDS.getInstance().getAgent().getASREngine().startListening(new ASREngine.Callback() {

                            @Override
                            public void beginningOfSpeech() {
                                Logger.i("AsrAction", "检测到用户开始说话");
                                // Events without a payload send an empty data string, giving
                                // {"status":"beginningOfSpeech","data":""}.
                                sendCallback("beginningOfSpeech", "");
                            }

                            @Override
                            public void endOfSpeech() {
                                Logger.i("AsrAction", "结束到用户开始说话");
                                sendCallback("endOfSpeech", "");
                                Logger.d("AsrAction", "beginningOfSpeech: setVadPauseTime = 500");
                                try {
                                    DDS.getInstance().getAgent().getASREngine().setVadPauseTime(500L);
                                } catch (DDSNotInitCompleteException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void bufferReceived(byte[] buffer) {
                                Logger.i("AsrAction", "用户说话的音频数据");
                                // Audio bytes bypass the JSON wrapper and go out unchanged on
                                // their own binary message key.
                                sendBinary(buffer);
                            }

                            @Override
                            public void partialResults(String results) {
                                Logger.i("AsrAction", "实时识别结果反馈 ： " + results);
                                sendCallback("partialResults", results);
                            }

                            @Override
                            public void finalResults(String results) {
                                Logger.i("AsrAction", "最终识别结果反馈 ： " + results);
                                sendCallback("finalResults", results);
                                Logger.d("AsrAction", "beginningOfSpeech: setVadPauseTime = 500");
                                try {
                                    DDS.getInstance().getAgent().getASREngine().setVadPauseTime(500L);
                                } catch (DDSNotInitCompleteException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void error(String error) {
                                Logger.i("AsrAction", "识别失败 error ： " + error);
                                sendCallback("error", error);
                            }

                            @Override
                            public void rmsChanged(float r) {
                                // The level is sent as text, so a value of 0.5f arrives as data
                                // "0.5".
                                sendCallback("rmsChanged", String.valueOf(r));
                            }
                        }

        );
            } catch (DDSNotInitCompleteException e) {
                // A not-initialised engine is only printed here; the caller still receives success
                // and no callback messages follow.
                e.printStackTrace();
            }
        } else if (TextUtils.equals(type, "stop_asr")) {
            try {
                Logger.d("AsrAction", "asr engine stop listening");
                DDS.getInstance().getAgent().getASREngine().stopListening();
            } catch (DDSNotInitCompleteException e) {
                e.printStackTrace();
            }
        }
        // Success only means the request was dispatched; engine errors after startListening are
        // reported through the "error" status message instead.
        return new MaActionResult.Builder<>().asSuccess();
    }

    /**
     * Wraps one engine event, so that finalResults("hi") becomes
     * {"status":"finalResults","data":"hi"}. If put throws, the object is still sent with whatever
     * fields it already holds.
     */
    private void sendCallback(String status, String data) {
        JSONObject object = new JSONObject();
        try {
            object.put("status", status);
            object.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AgentManager.getInstance().sendMessage("msg.asr.callback", object.toString());
    }

    private void sendBinary(byte[] buffer) {
        AgentManager.getInstance().sendBinary("msg.asr.binary", buffer);
    }

    @Override
    public String getName() {
        return "asr";
    }


}
