/*
 * Passes text-to-speech requests to the DDS TTS engine and reports playback status back through
 * AgentManager. handle dispatches on the request's "type" parameter: "speak" starts an utterance,
 * "stop" cancels one, "speakEnd" reports an end, and the other types change engine settings. A
 * static map from the hash of each utterance ID to its text is shared by handle and the static
 * TtsCallback. A speak records its text before the engine runs, status callbacks look the text up
 * to build "msg.tts.callback" JSON messages, and an end or a stop removes the entry.
 */
package com.dorbevan.lanrovio.voice.action;

import android.content.Context;
import android.text.TextUtils;
import android.util.LongSparseArray;

import com.quavador.dui.dds.DDS;
import com.quavador.dui.dds.agent.tts.TTSEngine;
import com.quavador.dui.dds.agent.tts.bean.CustomAudioBean;
import com.quavador.dui.dds.exceptions.DDSNotInitCompleteException;
import com.dorbevan.annotation.Action;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.lanrovio.voice.agent.AgentManager;
import com.dorbevan.macore.MaAction;
import com.dorbevan.macore.router.MaActionResult;
import com.dorbevan.macore.router.RouterRequest;
import com.dorbevan.macore.tools.StringArrayParcel;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Returns an error result only when a "speak" request carries fewer than two data strings; every
 * other request that completes returns success, including ones whose engine call threw and was
 * caught.
 */
@Action(processName = "com.dorbevan.lite:voice", providerName = "voice")
public class TtsAction implements MaAction<StringArrayParcel> {

    /**
     * One shared instance is registered as the engine listener on every speak, and the "speakEnd"
     * branch calls it directly, so both paths report through the same object.
     */
    private static final TtsCallback ttsCallback = new TtsCallback();

    /**
     * Keys are ttsID.hashCode() widened to long, and values are the spoken text. Every read and
     * write locks the map itself. Entries are removed only by an end report or a stop, not by
     * beginning or error.
     */
    private static final LongSparseArray<String> ttsTextById = new LongSparseArray<>();

    @Override
    public boolean canHandle(Context context, RouterRequest<StringArrayParcel> request) {
        // Accepts every request; a type matching no branch falls through to a success result with
        // no effect.
        return true;
    }

    @Override
    public String getName() {
        return "tts";
    }

    @Override
    public MaActionResult handle(Context context, RouterRequest<StringArrayParcel> request) {
        // With no params, type stays null, and since TextUtils.equals(null, "speak") is false, no
        // branch runs.
        String type = null;
        if (request.getParams() != null) {
            type = request.getParams().get("type");
        }

        Logger.d("TTSAction", "type: " + type + " ,threadName:" + Thread.currentThread().getName());

        if (TextUtils.equals(type, "speak")) {
            // Data layout is [text, priority, optional ID]; for example {"hello", "2"} speaks
            // "hello" at priority 2 under a fresh random ID.
            String[] params = request.getData() == null ? null : request.getData().getStrings();
            if (params == null || params.length < 2) {
                return new MaActionResult.Builder<>().asError();
            }

            // The generated ID is replaced only when exactly three strings arrive; with four or
            // more, the random ID is kept.
            String ttsID = createUuid();

            if(params.length == 3){
                ttsID = params[2];
            }

            try {
                String text = params[0];
                // A non-numeric priority throws NumberFormatException, which the catch below
                // swallows, so nothing is recorded or spoken and the result is still success.
                int priority = Integer.valueOf(params[1]);

                Logger.d("TTSAction", "tts: " + text + ", priority: " + priority + ",ttsCallBack:" + ttsCallback + ",ttsengine:" + TTSEngine.getInstance());
                if (ttsID != null) {
                    // The text is recorded so that status callbacks can attach it to their
                    // message; before speak, as the engine may report the end before speak returns.
                    synchronized (ttsTextById) {
                        ttsTextById.put(ttsID.hashCode(), text);
                    }
                }
                //设置监听
                DDS.getInstance().getAgent().getTTSEngine().setListener(ttsCallback);
                // The ttsID passed here is the one the engine hands back to the callback, which is
                // how sendStatus finds the text recorded above.
                DDS.getInstance().getAgent().getTTSEngine().speak(text, priority, ttsID, 3);


            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (TextUtils.equals(type, "speakEnd")) {
            // The "end" parameter is a JSON object such as {"ttsId":"abc","status":0}; note the
            // key here is "ttsId", while outgoing messages use "ttsID".
            String end = null;
            if (request.getParams().get("end") != null) {
                end = request.getParams().get("end");
            }

            try {
                JSONObject jsonObject = new JSONObject(end);
                String ttsId = jsonObject.optString("ttsId");
                // optInt returns 0 for a missing status, and optString returns "" for a missing
                // ttsId, which sendStatusWithError then ignores.
                int status = jsonObject.optInt("status");
                if (ttsId != null && (ttsCallback != null)) {
                    // Treated exactly like an engine end: the recorded text is reported with the
                    // status as error_code and then removed.
                    ttsCallback.end(ttsId, status);
                    Logger.d("TTSAction", "do remove ttsId: " + ttsId + ", status: " + status + ", tts engine:" + TTSEngine.getInstance());
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (TextUtils.equals(type, "play_after_time")) {

            String[] params = request.getData() == null ? null : request.getData().getStrings();
            // The first data string is parsed as an integer and handed unchanged to the engine's
            // play-after-time setting.
            if(params != null && params[0] != null){
                int playAfterTime = Integer.parseInt(params[0]);
                try {
                    Logger.d("TTSAction", "play after time:" + playAfterTime);
                    DDS.getInstance().getAgent().getTTSEngine().setPlayAfterTime(playAfterTime);
                } catch (DDSNotInitCompleteException e) {
                    e.printStackTrace();
                }
            }
        } else if (TextUtils.equals(type, "stop")) {

            String[] params = request.getData() == null ? null : request.getData().getStrings();
            // The text is dropped before shutup, so any later beginning or end callback for this
            // ID finds no text and sends no message.
            String ttsID = params == null || params.length < 1 ? null : params[0];

            if (ttsID != null) {
                synchronized (ttsTextById) {
                    ttsTextById.remove(ttsID.hashCode());
                }
            }
            try {
                DDS.getInstance().getAgent().getTTSEngine().shutup(ttsID);
            } catch (DDSNotInitCompleteException e) {
                e.printStackTrace();
            }
        } else if (TextUtils.equals(type, "config")) {

            String[] params = request.getData() == null ? null : request.getData().getStrings();
            // Config layout is [speaker, mode, speed, volume], each optional. An empty speaker
            // leaves the current speaker unchanged.
            String speaker = params == null || params.length < 1 ? "" : String.valueOf(params[0]);

            if (!TextUtils.isEmpty(speaker)) {
                try {
                    DDS.getInstance().getAgent().getTTSEngine().setSpeaker(speaker);
                } catch (DDSNotInitCompleteException e) {
                    e.printStackTrace();
                }
            }

            // Only modes 0 and 1 are applied; a missing or unparsable value becomes -1 and is
            // skipped.
            int mode = params == null || params.length < 2 ? -1 : parseIntOrDefault(params[1], -1);
            if (mode == 0 || mode == 1) {
                try {
                    DDS.getInstance().getAgent().getTTSEngine().setMode(mode);
                } catch (DDSNotInitCompleteException e) {
                    e.printStackTrace();
                }
            }

            // Speed must be in (0, 100]: "1.2" is applied, while "0", "150" or "fast" leave the
            // speed unchanged. The surrounding logs show the speed before and after.
            float speed = params == null || params.length < 3 ? 0f : parseFloatOrDefault(params[2], 0f);
            try {
                Logger.d("TTSAction", "tts speaker last speed:" + DDS.getInstance().getAgent().getTTSEngine().getSpeed());
                if (speed > 0 && speed <= 100) {
                    DDS.getInstance().getAgent().getTTSEngine().setSpeed(speed);
                }
                Logger.d("TTSAction", "tts speaker current speed:" + DDS.getInstance().getAgent().getTTSEngine().getSpeed());
            } catch (DDSNotInitCompleteException e) {
                e.printStackTrace();
            }

            // Any non-negative volume is applied, with no upper bound checked here; a missing or
            // unparsable value becomes -1 and is skipped.
            int volume = params == null || params.length < 4 ? -1 : parseIntOrDefault(params[3], -1);
            if (volume >= 0) {
                try {
                    DDS.getInstance().getAgent().getTTSEngine().setVolume(volume);
                } catch (DDSNotInitCompleteException e) {
                    e.printStackTrace();
                }
            }
        } else if (TextUtils.equals(type, "speaker")) {
            String[] params = request.getData() == null ? null : request.getData().getStrings();
            String speaker = params == null || params.length < 1 ? "" : String.valueOf(params[0]);
            if (!TextUtils.isEmpty(speaker)) {
                try {
                    DDS.getInstance().getAgent().getTTSEngine().setSpeaker(speaker);
                } catch (DDSNotInitCompleteException e) {
                    e.printStackTrace();
                }
            }
        } else if (TextUtils.equals(type, "mode")) {
            String[] params = request.getData() == null ? null : request.getData().getStrings();
            // Unlike "config", these single-setting types parse with no fallback, so the value
            // must be numeric.
            int mode = params == null || params.length < 1 ? -1 : Integer.valueOf(params[0]);
            if (mode == 0 || mode == 1) {
                try {
                    DDS.getInstance().getAgent().getTTSEngine().setMode(mode);
                } catch (DDSNotInitCompleteException e) {
                    e.printStackTrace();
                }
            }
        } else if (TextUtils.equals(type, "speed")) {
            String[] params = request.getData() == null ? null : request.getData().getStrings();
            float speed = params == null || params.length < 1 ? 0f : Float.valueOf(params[0]);
            if (speed > 0 && speed <= 100) {
                try {
                    DDS.getInstance().getAgent().getTTSEngine().setSpeed(speed);
                } catch (DDSNotInitCompleteException e) {
                    e.printStackTrace();
                }
            }
        } else if (TextUtils.equals(type, "volume")) {
            String[] params = request.getData() == null ? null : request.getData().getStrings();
            int volume = params == null || params.length < 1 ? -1 : Integer.valueOf(params[0]);
            if (volume >= 0) {
                try {
                    DDS.getInstance().getAgent().getTTSEngine().setVolume(volume);
                } catch (DDSNotInitCompleteException e) {
                    e.printStackTrace();
                }
            }
        } else if (TextUtils.equals(type, "custom_audio")) {
            // params[0] is a JSON array such as [{"name":"a","path":"/x.mp3"}]. Entries missing
            // either field are skipped, and if parsing fails midway the entries already built are
            // kept. The list, even when empty, is always passed to the engine.
            List<CustomAudioBean> list = new ArrayList<>();
            try {
                String[] params = request.getData() == null ? null : request.getData().getStrings();
                if (params != null && params.length >= 1) {
                    JSONArray jsonArray = new JSONArray(params[0]);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        String name = jsonObject.optString("name");
                        String path = jsonObject.optString("path");
                        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(path)) {
                            CustomAudioBean customAudio = new CustomAudioBean();
                            customAudio.setName(name);
                            customAudio.setPath(path);
                            list.add(customAudio);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                DDS.getInstance().getAgent().getTTSEngine().setCustomAudio(list);
            } catch (DDSNotInitCompleteException e) {
                e.printStackTrace();
            }
        }
        return new MaActionResult.Builder<>().asSuccess();
    }

    private static final synchronized String createUuid() {
        return UUID.randomUUID().toString();
    }

    /**
     * Returns the fallback for null or non-numeric text, e.g. "x" with -1 gives -1.
     */
    private static int parseIntOrDefault(String value, int fallback) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /**
     * Returns the fallback for text that is not a number, e.g. "fast" with 0f gives 0f.
     */
    private static float parseFloatOrDefault(String value, float fallback) {
        try {
            return Float.parseFloat(value);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /**
     * Translates engine events into messages. beginning and error report without touching the map,
     * while end reports and then forgets the text.
     */
    public static class TtsCallback implements TTSEngine.Callback {

        @Override
        public void beginning(String ttsID) {

            sendStatus(ttsID, "beginning");
        }

        @Override
        public void end(String ttsID, int errorCode) {
            sendStatusWithError(ttsID, "end", errorCode);
        }

        @Override
        public void error(String ttsID) {
            sendStatus(ttsID, "error");
        }

        /**
         * Raw audio bytes are not used.
         */
        @Override
        public void received(byte[] audioData) {

        }

        /**
         * Sends nothing for an empty ID or for an ID with no recorded text, so only utterances
         * started by a speak request and not yet ended or stopped are reported. Example payload:
         * {"ttsID":"abc","text":"hello","status":"beginning"}.
         */
        private void sendStatus(String ttsID, String status) {
            if (TextUtils.isEmpty(ttsID)) {
                return;
            }

            String text;
            synchronized (ttsTextById) {
                text = ttsTextById.get(ttsID.hashCode());
            }

            if (TextUtils.isEmpty(text)) {
                return;
            }

            JSONObject data = new JSONObject();
            try {
                data.put("ttsID", ttsID);
                if (ttsID != null) {
                    data.put("text", text);
                }
                data.put("status", status);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The message type "msg.tts.callback" is shared with sendStatusWithError.
            AgentManager.getInstance().sendMessage("msg.tts.callback", data.toString());
            Logger.d("TTSAction", "sendTtsStatus: " + data);
        }

        /**
         * Locking the single callback instance serializes engine ends and "speakEnd" reports. When
         * both arrive for one ID, the first removes the text, and the second finds none and
         * returns.
         */
        private synchronized void sendStatusWithError(String ttsID, String status, int errorCode) {
            if (TextUtils.isEmpty(ttsID)) {
                return;
            }

            String text;
            synchronized (ttsTextById) {
                text = ttsTextById.get(ttsID.hashCode());
            }

            if (TextUtils.isEmpty(text)) {
                return;
            }

            JSONObject data = new JSONObject();
            try {
                data.put("ttsID", ttsID);
                if (ttsID != null) {
                    data.put("text", text);
                }
                data.put("status", status);
                // For an engine end this is the engine's code; for "speakEnd" it is the status
                // from the request.
                data.put("error_code", errorCode);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Removal follows the lookup under a fresh lock; together with the method lock, each
            // ID reports end at most once.
            synchronized (ttsTextById) {
                ttsTextById.remove(ttsID.hashCode());
            }

            AgentManager.getInstance().sendMessage("msg.tts.callback", data.toString());
            Logger.d("TTSAction", "sendTtsStatus withErrorCode: " + data);
        }
    }
}
