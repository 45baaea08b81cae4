/*
 * Plays speech audio received over the message bus through three queued players and reports
 * playback progress back on the bus. Each player has its own playback thread. onMessage and onCall
 * turn topics and RPCs into chunks on a player's priority queue. The player thread takes those
 * chunks, writes raw PCM to an AudioTrack or hands URLs to a MediaPlayer, and treats marker
 * payloads as stop, end-of-utterance or volume/focus commands. players[0] drives the published
 * idle/busy/wait state, players[1] takes head, only and tail strategies, and players[2] carries
 * the dialog adjustment markers. Ids of utterances still waiting for their end marker are
 * persisted, so leftovers can be announced as ended on join, stop or shutdown.
 */
package com.quavador.dui.dds.nodes;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;

import com.quavador.ailog.AILog;
import com.quavador.dui.BaseNode;
import com.quavador.dui.BusClient;
import com.quavador.dui.dds.DDS;
import com.quavador.dui.dds.DDSConfig;
import com.quavador.dui.dds.utils.PrefUtil;
import com.quavador.dui.dds.utils.PriorityTaskQueue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class LocalPlayerNode extends BaseNode {

    /**
     * Marker payloads are recognised by content with Arrays.equals, so a PCM chunk with exactly
     * these bytes would also be taken as a command.
     */
    private final static byte[] stopMarker = "STOP".getBytes();
    private final static byte[] stopWhenSpeakingMarker = "STOP_WHENSPEAKING".getBytes();
    private final static byte[] urlMarker = "URL".getBytes();
    private final static byte[] adjustMarker = "ADJUST".getBytes();
    /**
     * A zero-length chunk marks the end of an utterance: writeChunk drains and stops the track,
     * and enqueueChunks records its id for tracking.
     */
    private final static byte[] emptyBytes = "".getBytes();
    /**
     * One of "idle", "busy" or "wait"; setState publishes only real transitions.
     */
    private String state = "idle";
    private Context context;
    /**
     * Bus topic whose payload goes to players[0]; startSpeaking("pcm", ...) replaces it, and
     * stopSpeaking sets it to null, so the topic check in onMessage matches nothing until the next
     * start.
     */
    private String pcmName = "local_tts.pcm";
    /**
     * When false, scheduleRequest and scheduleAbandon return without touching focus or mute.
     */
    private boolean focusEnabled = true;
    /**
     * Index 0 is the primary player (the only one that calls setState), 1 takes prioritised speech
     * and 2 carries adjustment markers; entries stay null until onCreate.
     */
    private TtsPlayer[] players = new TtsPlayer[3];
    private AudioManager audioManager;
    /**
     * Shared by the focus controller and by every AudioTrack and MediaPlayer created later, so
     * changing it only affects tracks built after a release.
     */
    private int streamType = AudioManager.STREAM_ALARM;
    private float volume = 1.0f;
    // 播放模式：1 时播放音频，否则直接进入wait状态
    private static int playMode = 1;
    /**
     * Replaced on a stream-type change; chunks and timers reach it through this field, so they
     * always use the current instance.
     */
    private AudioFocusController focusController;
    /**
     * When true, focus requests and abandons are logged and skipped entirely.
     */
    private boolean externalFocus;

    /**
     * Parses the config once; a non-numeric STREAM_TYPE, TTS_PLAY_BEFORE_TIME or
     * TTS_PLAY_AFTER_TIME value throws NumberFormatException out of the constructor.
     */
    public LocalPlayerNode(Context context, DDSConfig cfg) {
        this.context = context;
        streamType = parseStreamType(cfg);
        focusController = new AudioFocusController(streamType);
        dmRouter = parseDmRouter(cfg);
        externalFocus = parseExternalFocus(cfg);
        beforeTime = parseBeforeTime(cfg);
        afterTime = parseAfterTime(cfg);
    }

    /**
     * Milliseconds the player thread sleeps before starting a new utterance; an empty or absent
     * value gives 0, meaning no delay.
     */
    private long parseBeforeTime(DDSConfig cfg) {
        long beforeTime1 = 0;
        String playBeforeTimeStr = cfg.getConfig("TTS_PLAY_BEFORE_TIME");
        if (!TextUtils.isEmpty(playBeforeTimeStr)) {
            beforeTime1 = Long.parseLong(playBeforeTimeStr);
        }
        return beforeTime1;
    }

    private long parseAfterTime(DDSConfig cfg) {
        long afterTime1 = 0;
        String playAfterTimeStr = cfg.getConfig("TTS_PLAY_AFTER_TIME");
        if (!TextUtils.isEmpty(playAfterTimeStr)) {
            afterTime1 = Long.parseLong(playAfterTimeStr);
        }
        return afterTime1;
    }

    /**
     * Lower-cased so that a value such as "Partner" still matches the "partner" check in
     * isPartnerRouter.
     */
    private String parseDmRouter(DDSConfig cfg) {
        String router = cfg.getConfig("DM_ROUTER");
        if (TextUtils.isEmpty(router)) {
            return "internal";
        }
        return router.toLowerCase();
    }

    /**
     * Only the exact string "external" enables external focus handling; any other value, or none,
     * keeps it internal.
     */
    private boolean parseExternalFocus(DDSConfig cfg) {
        String afm = cfg.getConfig("AUDIO_FOCUS_MODE");
        if (afm == null) {
            return false;
        }
        return afm.equals("external");
    }

    private boolean isPartnerRouter() {
        return "partner".equals(dmRouter);
    }


    /**
     * Falls back to STREAM_ALARM when the value is empty or absent.
     */
    private int parseStreamType(DDSConfig cfg) {
        String st = cfg.getConfig("STREAM_TYPE");
        if (!TextUtils.isEmpty(st)) {
            return Integer.parseInt(st);
        }
        return AudioManager.STREAM_ALARM;
    }

    /**
     * Set once the mute broadcast has been sent for a focus request and cleared when the unmute is
     * sent; it outlives focus controller replacement.
     */
    private boolean muted = false;

    /**
     * Static, so the mode applies to every instance; any value other than 1 makes players skip
     * audio output and go straight to "wait".
     */
    public static void setPlayMode(int mode) {
        playMode = mode;
    }

    /**
     * 根据是否在对话中，设置所有音轨的音量和焦点
     *
     * @param focusType
     */
    private void applyVolumeAndFocus(int focusType) {
        // Volume is applied from the highest index down, so a playing player silences every
        // lower-indexed one. For example, outside a dialog with players[2] playing, players[2]
        // keeps the volume and players[1] is set to 0. In a dialog, players 1 and 2 are set to 0
        // and only players[0] gets the volume.
        boolean curInDialog;
        float speakingVolume = 0.0f;
        boolean isSpeakingPlaying = false;
        // 获取当前的对话状态
        curInDialog = inDialog;
        // 设置音量
        for (int i = players.length - 1; i > 0; i--) {
            // isSpeakingPlaying is updated after the volume is set, so the player that is found
            // playing keeps its own volume.
            players[i].setVolume(!curInDialog && !isSpeakingPlaying ? volume : speakingVolume);
            if (players[i].isPlaying()) {
                isSpeakingPlaying = true;
            }
        }
        // Outside a dialog players[0]'s volume is left as it was.
        if (curInDialog) {
            players[0].setVolume(volume);
        }
        // 处理音频焦点状态
        AudioFocusController ctrl = null;
        // A dialog always asks for transient focus (exclusive on KitKat and later) and ignores the
        // caller's value; otherwise the caller's value is forwarded only while player 1 or 2 is
        // playing, and with nothing playing the focus is abandoned after 200 ms.
        if (curInDialog) {
            ctrl = focusController;
            focusType = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE : AudioManager.AUDIOFOCUS_GAIN_TRANSIENT;
        } else if (isSpeakingPlaying) {
            ctrl = focusController;
        } else {
            focusType = AudioManager.AUDIOFOCUS_NONE;
        }

        // ctrl is null only in the nothing-playing branch, so this chooses between requesting and
        // abandoning.
        if (focusController == ctrl) {
            focusController.requestFocus(focusType);
        } else {
            focusController.abandonFocus(200);
        }

        AILog.d("PlayerNode", "aios audio - speaking: " + isSpeakingPlaying + ", incoming:, music: " + focusController.getFocusState()
                + " isInDialog: " + inDialog);
    }

    @Override
    public String getName() {
        return "local_player";
    }

    @Override
    public String getAddress() {
        return DDS.BUS_SERVER_ADDR;
    }

    @Override
    public void onJoin() {
        // State starts as "idle", so this publishes only when the node rejoins from another state.
        setState("idle");
        // Both subscribe lists must stay in step, or a topic remains subscribed after exit.
        bc.subscribe("local_tts.speak.pcm", "local_tts.speak.url",
                "local_player.tips", "shutup",
                "sys.dialog.start", "sys.dialog.end", "player.ctrl", "local_tts.pcm",
                "command://sys.tts.setstream",// 用来修改stream 类型
                "player.enable_focus",
                // avatar 模块相关
                "avatar.standby", "sys.dialog.continue",
                // for tts audio play time parameter changing
                "local_tts.play.after.time");
        // 清理掉保留的tts信息
        untrackAllTts();
        // 默认播放local_tts.pcm消息中的音频
        startSpeaking("pcm", "local_tts.pcm");
        // Sets the node busy and restores the default PCM topic, which stopSpeaking may have set
        // to null.
        super.onJoin();
    }

    @Override
    public void onExit() {
        super.onExit();
        bc.unsubscribe("local_tts.speak.pcm", "local_tts.speak.url",
                "local_player.tips", "shutup",
                "sys.dialog.start", "sys.dialog.end",
                "player.ctrl", "local_tts.pcm", "command://sys.tts.setstream",
                "player.enable_focus",
                // avatar 模块相关
                "avatar.standby", "sys.dialog.continue",
                // for tts audio play time parameter changing
                "local_tts.play.after.time");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initAudioManager();
        // Each player starts its thread here; setVolume does nothing yet, because a player's
        // AudioTrack is created only when its first chunk is written.
        for (int i = 0; i < players.length; i++) {
            players[i] = new TtsPlayer(i == 0, "speaker-" + i);
            players[i].start();
            players[i].setVolume(volume);
        }
    }

    /**
     * Blocks the calling thread until the audio service is available, polling every 10 ms after
     * posting a retry to the main looper.
     */
    private void initAudioManager() {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager == null) {// 初始化失败主动再获取
            new Handler(context.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                }
            });
            // 阻塞等待，直到资源获取到为止
            while (audioManager == null) {
                SystemClock.sleep(10);
            }
        }
        AILog.d("PlayerNode", "initAudioManager success ");
    }

    @Override
    public void onDestroy() {
        // stop ends each player thread before release frees its AudioTrack and MediaPlayer, then
        // focus is dropped with no delay.
        for (int i = 0; i < players.length; i++) {
            players[i].stop();
            players[i].release();
        }
        focusController.abandonFocus(0);
        // 销毁所有tts相关保留信息
        untrackAllTts();
        super.onDestroy();
    }

    @Override
    public void onMessage(String topic, byte[]... msg) {
        // Multi-part messages carry the data first and the id second; single-part ones use id "0",
        // which is never tracked.
        if (topic.equals(pcmName)) {
            if (msg.length > 1) {
                players[0].enqueueWithTtsId(msg[0], msg[1]);
            } else {
                players[0].enqueueDefault(msg[0]);
            }
        } else if (topic.equals("local_player.tips")) {

            // Tips are followed by an empty end marker, so each tip ends on its own, even when
            // more audio is queued behind it.
            if (msg.length > 0 && msg.length == 1) {
                players[0].enqueueDefault(msg[0]);
                players[0].enqueueDefault(emptyBytes);
            } else if (msg.length > 0 && msg.length == 2) {
                players[0].enqueueWithTtsId(msg[0], msg[1]);
                players[0].enqueueWithTtsId(emptyBytes, msg[1]);
            }

        } else if ("local_tts.speak.pcm".equals(topic)) {
            TtsPlayer player;
            // msg[1] selects the route: 0 sends the data to players[0] with id msg[2], 3 puts it
            // at the head of players[1], 2 makes it the only item, and any other number appends
            // it. msg[3] becomes the chunk priority, so those cases need four parts.
            switch (Integer.parseInt(new String(msg[1]))) {
                case 0:
                    player = players[0];
                    break;
                case 3:
                    players[1].enqueueChunks(msg[0], msg[2], msg[3], TtsPlayer.PLAY_STRATEGY_HEAD);
                    return;
                case 2:
                    players[1].enqueueChunks(msg[0], msg[2], msg[3], TtsPlayer.PLAY_STRATEGY_ONLY);
                    return;
                default:
                    players[1].enqueueChunks(msg[0], msg[2], msg[3], TtsPlayer.PLAY_STRATEGY_TAIL);
                    return;
            }
            player.enqueueWithTtsId(msg[0], msg[2]);
        } else if ("local_tts.speak.url".equals(topic)) {
            AILog.i("PlayerNode", "local_tts.speak.url " + new String(msg[0]));
            // The same routing as PCM, except that case 0 takes an optional id and always uses the
            // default priority.
            switch (Integer.parseInt(new String(msg[1]))) {
                case 0:
                    byte[] id;
                    id = msg.length > 2 ? msg[2] : null;
                    players[0].enqueueUrl(new String(msg[0]), id, null, TtsPlayer.PLAY_STRATEGY_TAIL);
                    return;
                case 3:
                    players[1].enqueueUrl(new String(msg[0]), msg[2], msg[3], TtsPlayer.PLAY_STRATEGY_HEAD);
                    return;
                case 2:
                    players[1].enqueueUrl(new String(msg[0]), msg[2], msg[3], TtsPlayer.PLAY_STRATEGY_ONLY);
                    return;
                default:
                    players[1].enqueueUrl(new String(msg[0]), msg[2], msg[3], TtsPlayer.PLAY_STRATEGY_TAIL);
                    return;
            }
        } else if (topic.equals("shutup")) {
            // 停止所有的播放
            if (msg[0].length == 0) {
                // An empty payload stops players 0 and 1 only if they are playing; the stop marker
                // goes into an emptied queue, so it is the next item the thread handles.
                if (players[0].isPlaying()) {
                    players[0].clearQueue();
                    players[0].enqueueDefault(stopMarker);
                }
                if (players[1].isPlaying()) {
                    players[1].clearQueue();
                    players[1].enqueueDefault(stopMarker);
                }
                // 清理掉所有保留的tts id
                untrackAllTts();
            } else {
                // A non-empty payload is a single utterance id, and both players 0 and 1 are asked
                // to drop it.
                String ttsId = new String(msg[0]);
                players[0].shutUp(ttsId);
                players[1].shutUp(ttsId);
            }
        } else if (topic.equals("sys.dialog.start") || topic.equals("sys.dialog.continue")) {
            // 开启对话
            AILog.i("PlayerNode", "" + topic);
            // With the partner dialog router these events change neither dialog state nor focus.
            if (isPartnerRouter()) {
                AILog.i("PlayerNode", "dm router is partner, ignore: sys.dialog.start");
                return;
            }
            // 没有details时直接进入对话
            if (msg == null || msg.length < 1) {
                // The adjustment marker makes applyVolumeAndFocus run on players[2]'s thread
                // rather than in this bus callback.
                inDialog = true;
                players[2].enqueueDefault(adjustMarker);
                return;
            }
            String reason = new String(msg[0]);
            String r;
            try {
                // A payload that is not JSON is rethrown unchecked through sneakyThrow; a missing
                // reason gives "" and starts the dialog.
                r = new JSONObject(reason).optString("reason", "");
            } catch (JSONException e) {
                throw LocalPlayerNode.<RuntimeException>sneakyThrow(e);
            }
            // A dialog started by a wake-up command keeps the current volume and focus.
            if (r.equals("wakeup.command")) {
                AILog.i("PlayerNode", "wakeup command causes dialog start, ignore");
                return;
            }
            inDialog = true;
            players[2].enqueueDefault(adjustMarker);
        } else if (topic.equals("sys.dialog.end") || topic.equals("avatar.standby")) {
            AILog.i("PlayerNode", "" + topic);
            if (isPartnerRouter()) {
                AILog.i("PlayerNode", "dm router is partner, ignore: sys.dialog.end");
                return;
            }
            // 结束对话
            inDialog = false;
            // Ending the dialog re-runs the adjustment, so players 1 and 2 get their volume back
            // and focus is abandoned if none of them is playing.
            players[2].enqueueDefault(adjustMarker);
        } else if ("player.ctrl".equals(topic)) {
            String ctrl = new String(msg[0]);
            if (ctrl.equals("start")) {
                // "start" needs a type and content in parts 1 and 2; "stop_whenspeaking" is passed
                // through so the stop does not publish the later "wait" state.
                if (msg.length < 3) {
                    AILog.e("PlayerNode", "invalid arg for " + topic);
                } else {
                    startSpeaking(new String(msg[1]), new String(msg[2]));
                }
            } else if (ctrl.equals("stop") || ctrl.equals("stop_whenspeaking")) {
                stopSpeaking(ctrl);
            } else {
                AILog.i("PlayerNode", "Unsupported player ctrl");
            }
        } else if (topic.equals("command://sys.tts.setstream")) {
            int newStreamType = streamType;
            try {
                // An unparsable value leaves newStreamType equal to streamType, so the message is
                // ignored.
                newStreamType = Integer.parseInt(new String(msg[0]));
            } catch (NumberFormatException e) {
                AILog.e("PlayerNode", "set new stream type error", e);// just ignore
            }
            if (streamType != newStreamType) {
                // All three players are stopped and the focus is dropped on the old stream before
                // the new controller is created.
                for (int i = 0; i < players.length; i++) {
                    players[i].clearQueue();
                    players[i].enqueueDefault(stopMarker);
                }
                focusController.abandonFocus(0);
                // 清理掉所有保留的tts id
                untrackAllTts();
                streamType = newStreamType;
                focusController = new AudioFocusController(streamType);
                // Releasing the tracks makes writeChunk and startMediaPlayer build fresh ones on
                // the new stream type.
                for (int i = 0; i < players.length; i++) {
                    players[i].release();
                }
            } else {
                AILog.i("PlayerNode", "stream type no changed, ignore");
            }
        } else if (topic.equals("player.enable_focus")) {
            // Only the exact text "true" enables focus handling; anything else disables it.
            focusEnabled = new String(msg[0]).equals("true");

        } else if (topic.equals("local_tts.play.after.time")) {
            // An unparsable value keeps the current after-time.
            long newAfterTime = afterTime;
            try {
                newAfterTime = Long.parseLong(new String(msg[0]));
            } catch (NumberFormatException e) {
                AILog.e("PlayerNode", "set play after time", e);// just ignore
            }
            AILog.d("PlayerNode", "set play after time is -> " + newAfterTime);
            if (afterTime != newAfterTime) {
                afterTime = newAfterTime;
            } else {
                AILog.i("PlayerNode", "play after time no changed, ignore");
            }
        }

    }

    /**
     * The state is always stored, but a first detail equal to the stop-when-speaking marker
     * suppresses the publish. A second detail, when present, is published as the ttsId, for
     * example {"ttsId":"42","state":"wait"}.
     */
    private void setState(String state, byte[]... details) {
        if (state.equals(this.state)) {
            AILog.i("PlayerNode", "state is already " + this.state);
            return;
        }
        AILog.i("PlayerNode", "transfer state from : " + this.state
                + " to : " + state);
        this.state = state;
        if (details != null && details.length != 0) {
            if (Arrays.equals(details[0], stopWhenSpeakingMarker)) {
                AILog.e("没有发送 update state =>> " + state);
                return;
            }
        }
        if (bc != null) {
            JSONObject jsonObject = new JSONObject();
            try {
                if (details != null && details.length > 1) {
                    jsonObject.put("ttsId", new String(details[1]));
                }
                jsonObject.put("state", this.state);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            bc.publish("local_player.state", jsonObject.toString());
        }
    }

    /**
     * "url" queues the address on players[0], and "pcm" switches the topic whose payloads feed
     * players[0]; both mark the node busy first.
     */
    private void startSpeaking(String type, String content) {
        setState("busy");
        if ("url".equals(type)) {
            players[0].enqueueUrl(content, null, null, TtsPlayer.PLAY_STRATEGY_TAIL);
        } else if ("pcm".equals(type)) {
            pcmName = content;
        } else {
            AILog.e("PlayerNode", "invalid type: " + type);
        }
    }

    /**
     * Publishes idle at once; the stop marker then reaches the player thread, which sets "wait" if
     * something was playing. The stop-when-speaking marker keeps that second change from being
     * published.
     */
    private void stopSpeaking(String... args) {
        setState("idle");
        if (pcmName != null) {
            pcmName = null;
        }
        players[0].clearQueue();
        if (args != null && args.length > 0 && TextUtils.equals(args[0], "stop_whenspeaking")) {
            players[0].enqueueDefault(stopWhenSpeakingMarker);
            return;
        }
        players[0].enqueueDefault(stopMarker);
    }

    /**
     * Returns null for a handled call and an RPCResult carrying "not implement" for unknown names;
     * a start call with fewer than two arguments is only logged.
     */
    @Override
    public BusClient.RPCResult onCall(String name, byte[]... args) {
        AILog.i("PlayerNode", name, args);
        if ("/local_player/start".equals(name)) {
            if (args.length < 2) {
                AILog.e("PlayerNode", "invalid arg for " + name);
            } else {
                startSpeaking(new String(args[0]), new String(args[1]));
            }
        } else if ("/local_player/stop".equals(name)) {
            stopSpeaking("stop");
        } else if ("/local_player/stop_whenspeaking".equals(name)) {
            stopSpeaking("stop_whenspeaking");
        } else {
            return new BusClient.RPCResult(null, "not implement");
        }
        return null;
    }

    /**
     * Focus requests and abandons run on bus timers, and scheduling one cancels both pending
     * timers, so only the last scheduled action runs.
     */
    private class AudioFocusController {
        private int streamType = AudioManager.STREAM_ALARM;
        /**
         * Ids of the pending bus timers; -1 until the first one is set.
         */
        private long requestTimer = -1;
        private long abandonTimer = -1;
        private int focusState = AudioManager.AUDIOFOCUS_NONE;
        /**
         * Focus changes from the system are only logged; they do not change focusState or
         * playback.
         */
        private AudioManager.OnAudioFocusChangeListener focusListener = new AudioManager.OnAudioFocusChangeListener() {
            @Override
            public void onAudioFocusChange(int focusChange) {
                AILog.d("PlayerNode", "aios audio - audio focus type: " + streamType + ", change: " + focusChange);
            }
        };

        public AudioFocusController(int streamType) {
            this.streamType = streamType;
        }

        public int getFocusState() {
            return focusState;
        }

        /**
         * With external focus these calls do nothing.
         */
        public void requestFocus(int focusType) {
            if (externalFocus) {
                AILog.i("PlayerNode", "External handle AudioFocus, don't request focus.");
                return;
            }
            scheduleRequest(focusType);
        }

        public void abandonFocus(int delay) {
            if (externalFocus) {
                AILog.i("PlayerNode", "External handle AudioFocus, don't abandon focus.");
                return;
            }
            scheduleAbandon(delay);
        }

        /**
         * Runs on a zero-delay timer. The mute broadcast and the system request happen only if the
         * stream is not yet muted or the focus type differs from the current one, so a repeated
         * request of the same type is not sent twice.
         */
        private boolean scheduleRequest(final int focusType) {
            AILog.e("PlayerNode", "<request><><>---" + focusType);
            if (!focusEnabled) {
                return false;
            }
            if (bc != null) {
                bc.killTimer(requestTimer);
                bc.killTimer(abandonTimer);

                AILog.d("PlayerNode", "aios audio - set request timer " + focusType);
                requestTimer = bc.setTimer(new Runnable() {
                    @Override
                    public void run() {
                        if (!muted || focusState != focusType) {
                            focusState = focusType;
                            muted = true;
                            AILog.i("PlayerNode", "mute stream, send com.quavador.dds.mute");
                            bc.publish("com.quavador.dds.mute", streamType + "");
                            AILog.e("PlayerNode", "<request><><>---" + focusType);
                            audioManager.requestAudioFocus(focusListener, streamType, focusType);
                        }
                        AILog.e("PlayerNode", "<><><>---0:" +
                                players[0].isPlaying() + "1:"
                                + players[1].isPlaying() + "2:"
                                + players[2].isPlaying());
                    }
                }, 0);
            }
            return true;
        }

        /**
         * Returns early when no focus is held. Otherwise, after delay milliseconds, it unmutes and
         * abandons focus, but only if a mute was sent; focusState is reset to NONE either way.
         */
        private boolean scheduleAbandon(final int delay) {
            if (focusState == AudioManager.AUDIOFOCUS_NONE) {
                return true;
            }
            if (!focusEnabled) {
                return false;
            }
            if (bc != null) {
                bc.killTimer(requestTimer);
                bc.killTimer(abandonTimer);
                AILog.d("PlayerNode", "aios audio - set abandon timer " + System.currentTimeMillis() + ", delay: " + delay);
                abandonTimer = bc.setTimer(new Runnable() {
                    @Override
                    public void run() {
                        AILog.d("PlayerNode", "aios audio - run abandon timer " + System.currentTimeMillis());
                        if (muted) {
                            muted = false;
                            AILog.i("PlayerNode", "unmute stream, send com.quavador.dds.unmute");
                            bc.publish("com.quavador.dds.unmute", streamType + "");
                            AILog.e("PlayerNode", "<abandon><><>---" + focusState);
                            audioManager.abandonAudioFocus(focusListener);
                        }
                        focusState = AudioManager.AUDIOFOCUS_NONE;
                    }
                }, delay);
            }
            return true;
        }
    }

    /**
     * Owns one priority queue and one playback thread. curTtsId, writtenBytes and startTime
     * describe the utterance that is playing now, and urls holds the addresses still to play, in
     * order, with the first being the one in progress.
     */
    private class TtsPlayer {
        private PriorityTaskQueue<TtsChunk> queue;
        /**
         * Callbacks from PriorityTaskQueue. The emergency item interrupts the current utterance by
         * dropping its id from tracking, discarding queued items against an empty "-1" probe and
         * flushing the track; it then returns an empty "-1" chunk.
         */
        private PriorityTaskQueue.QueueListener<TtsChunk> queueCallback = new PriorityTaskQueue.QueueListener<TtsChunk>() {
            @Override
            public TtsChunk createEmergencyItem() {
                AILog.d("PlayerNode", "Emergency pcm enqueue, break and speak");
                untrackTts(curTtsId);
                queue.discard(new TtsChunk(emptyBytes, "-1"));
                flushAndPlay();
                playing = false;
                return new TtsChunk(emptyBytes, "-1");
            }

            // Clears playing and announces the current id as begun.
            @Override
            public void onEmergency() {
                AILog.d("PlayerNode", "Higher pcm enqueue, just send start");
                playing = false;
                notifyPlayBegin(curTtsId);
            }
        };

        /**
         * Values passed to PriorityTaskQueue.offer to place a chunk; the bus codes map to them in
         * onMessage (3 to head, 2 to only, others to tail).
         */
        public static final int PLAY_STRATEGY_HEAD = 0;
        public static final int PLAY_STRATEGY_TAIL = 2;
        public static final int PLAY_STRATEGY_ONLY = 1;

        private ArrayList<String> urls = new ArrayList<>();

        private Thread playThread = null;
        private String name;
        private boolean primary = false;
        /**
         * Volatile because the bus thread reads it through isPlaying and shutUp while the player
         * thread writes it.
         */
        private volatile boolean playing = false;
        private AudioTrack audioTrack = null;
        private final Object lock = new Object();

        /**
         * Bytes written since the utterance began; waitForSync uses it to estimate how much audio
         * is still buffered.
         */
        private int writtenBytes = 0;
        private long startTime = 0;
        /**
         * "-1" means no current utterance; the play loop updates it from each chunk it writes.
         */
        private String curTtsId = "-1";
        private MediaPlayer mediaPlayer = null;

        public TtsPlayer(boolean isPrimary, String name) {
            this.primary = isPrimary;
            this.name = name;
        }

        public boolean isPlaying() {
            return playing;
        }

        /**
         * Applies only to an existing track; a track created later starts at full volume until the
         * next adjustment.
         */
        public void setVolume(float volume) {
            if (audioTrack != null) {
                audioTrack.setStereoVolume(volume, volume);
            }
        }

        /**
         * Natural completion leaves the player in "wait" and moves on to the next queued URL.
         */
        MediaPlayer.OnCompletionListener onCompletionListener = new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                AILog.d("PlayerNode", "mediaplayer onCompletion");
                releaseMediaPlayer("wait");
            }
        };

        /**
         * Returning true marks the error as handled; the player goes idle, publishes a timeout and
         * continues with any remaining URLs.
         */
        MediaPlayer.OnErrorListener onErrorListener = new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                AILog.e("PlayerNode", "onError : what : " + what + " extra : " + extra);
                releaseMediaPlayer("idle");
                bc.publish("local_player.audio.timeout");
                return true;
            }
        };

        MediaPlayer.OnPreparedListener onPreparedListener = new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                AILog.d("PlayerNode", "onPrepared start media player");
                mp.start();
            }
        };

        /**
         * Always plays urls.get(0). Playback starts in onPrepared, and a failed setup releases the
         * player the same way as an error callback.
         */
        private void startMediaPlayer() {
            AILog.d("PlayerNode", "mediaplayer start");
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(streamType);
            mediaPlayer.setOnCompletionListener(onCompletionListener);
            mediaPlayer.setOnErrorListener(onErrorListener);
            mediaPlayer.setOnPreparedListener(onPreparedListener);
            try {
                AILog.e("PlayerNode", "prepareAsync");
                mediaPlayer.setDataSource(urls.get(0));
                mediaPlayer.prepareAsync();
            } catch (Exception e) {
                AILog.i("PlayerNode", "mediaplayer has exception : " + e.getMessage());
                e.printStackTrace();
                releaseMediaPlayer("idle");
                bc.publish("local_player.audio.timeout");
            }
        }

        /**
         * Holds the same lock as enqueueUrl, so the check for remaining URLs and the re-queued URL
         * marker cannot interleave with a new URL being added.
         */
        private void releaseMediaPlayer(String state) {
            AILog.i("PlayerNode", "releaseMediaPlayer : " + state);
            synchronized (lock) {
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
                this.playing = false;
                // Only the primary player publishes; "wait" carries the current id and any other
                // state is published without one.
                if (primary) {
                    if (TextUtils.equals(state, "wait")) {
                        setState(state, "".getBytes(), curTtsId.getBytes());
                    } else {
                        setState(state);
                    }
                }
                // The finished URL is dropped, and if more remain a fresh URL marker is queued so
                // the play loop starts the next one.
                if (!urls.isEmpty()) urls.remove(0);
                if (!urls.isEmpty()) {
                    AILog.d("PlayerNode", "URL continue");
                    enqueueDefault(urlMarker);
                }
            }
        }

        /**
         * Audio is 16 kHz mono 16-bit PCM, which is 32 bytes per millisecond. The track is created
         * lazily on the current stream type and restarted if it was paused or flushed by a stop.
         */
        private void writeChunk(TtsChunk pcm) throws InterruptedException {
            if (audioTrack == null) {
                int minBufferSize = AudioTrack.getMinBufferSize(16000, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
                audioTrack = new AudioTrack(streamType, 16000, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, minBufferSize, AudioTrack.MODE_STREAM);
                audioTrack.play();
            }

            if (audioTrack.getPlaybackRate() != 16000) {
                AILog.e("PlayerNode", "playback rate is not 16KHz, reset");
                audioTrack.setPlaybackRate(16000);
            }

            if (audioTrack.getPlayState() != AudioTrack.PLAYSTATE_PLAYING) {
                audioTrack.play();
            }

            // End of utterance: wait for buffered audio to finish, stop and flush the track, wait
            // the configured after-time, then report a normal end (status 0).
            if (Arrays.equals(pcm.data, emptyBytes)) {
                playing = false;
                waitForSync();
                audioTrack.stop();
                audioTrack.flush();
                writtenBytes = 0;
                // 等待afterTime毫秒后再发信号
                AILog.d("PlayerNode", "waitingAfterTime , " + afterTime);
                if (afterTime > 0) {
                    Thread.sleep(afterTime);
                }
                notifyPlayEnd(pcm.ttsId, 0);
                // The primary player moves to "wait" except for chunks with id "tips". Other cases
                // drop the id from tracking and recompute volume and focus, passing the chunk
                // priority as the focus value.
                if (primary && !pcm.ttsId.equals("tips")) {
                    setState("wait", "".getBytes(), curTtsId.getBytes());
                } else {
                    untrackTts(pcm.ttsId);
                    applyVolumeAndFocus(pcm.priority);
                }
                return;
            }
            // writtenBytes counts what has been handed to the track, not what has been heard.
            writtenBytes += pcm.getLength();
            audioTrack.write(pcm.data, 0, pcm.getLength());
        }

        /**
         * Creates the queue and starts the thread that runs until poll returns null or the thread
         * is interrupted. Per chunk it handles, in order, stop markers, adjustment markers, the
         * start of an utterance, then output.
         */
        public void start() {
            queue = new PriorityTaskQueue<TtsChunk>(queueCallback);
            playThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    while (true) {
                        try {
                            // Waits practically forever; a null result is taken as a request to
                            // shut down.
                            TtsChunk pcm = queue.poll(Integer.MAX_VALUE, TimeUnit.SECONDS);
                            if (pcm == null) {
                                AILog.e("PlayerNode", "interrupt, break loop");
                                break;
                            }

                            // Both stop markers report an interrupted end (status 1) only if
                            // something was playing, and otherwise publish qsg_stop. In both cases
                            // media playback and queued URLs are dropped, the track is paused and
                            // flushed, and focus is released at once.
                            if (Arrays.equals(pcm.data, stopMarker) || Arrays.equals(pcm.data, stopWhenSpeakingMarker)) {
                                if (playing) {
                                    writtenBytes = 0;
                                    if (primary) {
                                        notifyPlayEnd(curTtsId, 1);
                                    }
                                    if (primary && !pcm.ttsId.equals("tips")) {
                                        setState("wait", pcm.data, curTtsId.getBytes());
                                    }
                                } else {
                                    bc.publish("local_player.qsg_stop");
                                }
                                playing = false;
                                if (mediaPlayer != null) {
                                    mediaPlayer.stop();
                                    urls.clear();
                                }
                                if (audioTrack != null) {
                                    audioTrack.pause();
                                    audioTrack.flush();
                                }

                                focusController.abandonFocus(0);
                                continue;
                            } else if (pcm.data.equals(adjustMarker)) {
                                applyVolumeAndFocus(pcm.priority);
                                continue;
                            }

                            // The first chunk after idle starts a new utterance: optional
                            // pre-delay, busy state for the primary player or a focus update for
                            // the others, counters reset and a begin event. An empty end chunk
                            // that arrives while idle therefore produces both a begin and an end.
                            if (!playing) {
                                // 等待beforeTime毫秒后再处理
                                AILog.d("PlayerNode", "waitingBeforeTime , " + beforeTime);
                                if (beforeTime > 0) {
                                    Thread.sleep(beforeTime);
                                }
                                playing = true;
                                if (primary) {
                                    setState("busy");
                                } else {
                                    applyVolumeAndFocus(pcm.priority);
                                }
                                writtenBytes = 0;
                                startTime = System.currentTimeMillis();
                                notifyPlayBegin(pcm.ttsId);
                            }

                            if (playMode == 1) {
                                if (!curTtsId.equals(pcm.ttsId)) curTtsId = pcm.ttsId;
                                // A URL marker hands playback to MediaPlayer, and playing stays
                                // true until a completion or error callback clears it.
                                if (Arrays.equals(pcm.data, urlMarker)) startMediaPlayer();
                                else writeChunk(pcm);

                            } else {
                                // With playMode other than 1 every chunk only sets "wait", and no
                                // audio is written.
                                setState("wait", "".getBytes(), curTtsId.getBytes());
                            }


                        } catch (InterruptedException e) {
                            AILog.e("PlayerNode", "interrupt, break loop");
                            break;
                        } catch (Exception e) {
                            e.printStackTrace();
                            // 通知播放失败
                            if (bc != null) {
                                bc.publish("sys.player.error");
                            }
                            if (audioTrack != null) {
                                try {
                                    audioTrack.stop();
                                    resetPlaybackHead();
                                    audioTrack.release();
                                } catch (Exception e1) {

                                } finally {
                                    audioTrack = null;
                                }
                            }
                            if (mediaPlayer != null) {
                                mediaPlayer.release();
                                mediaPlayer = null;
                            }
                            try {
                                Thread.sleep(300);
                            } catch (InterruptedException ee) {
                                break;
                            }
                        }
                    }
                }
            }, "PlayNodeAudioTrackThread");
            playThread.start();
        }

        /**
         * Pausing and flushing drops audio already buffered in the track, and play lets later
         * chunks be heard straight away.
         */
        private void flushAndPlay() {
            if (audioTrack != null) {
                audioTrack.pause();
                audioTrack.flush();
                audioTrack.play();
            }
        }

        /**
         * Queued items and pending URLs are dropped, but audio already written keeps playing until
         * a stop marker or flush.
         */
        public void clearQueue() {
            if (queue != null) {
                queue.clear();
            }
            if (urls != null) {
                urls.clear();
            }
        }

        /**
         * Errors while stopping the track are ignored, but the field is always cleared so that
         * writeChunk builds a new track.
         */
        public void release() {
            if (audioTrack != null) {
                try {
                    audioTrack.stop();
                    resetPlaybackHead();
                    audioTrack.release();
                } catch (Exception ee) {

                } finally {
                    audioTrack = null;
                }
            }
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }

        /**
         * The head position is not reset on API 17.
         */
        private void resetPlaybackHead() {
            if (Build.VERSION.SDK_INT != Build.VERSION_CODES.JELLY_BEAN_MR1) {
                audioTrack.setPlaybackHeadPosition(0);
            }
        }

        /**
         * Missing ids default to "0" and missing priorities to 3. Only the first URL of a batch
         * queues a marker; later ones wait in urls until releaseMediaPlayer queues the next
         * marker.
         */
        public void enqueueUrl(String url, byte[] id, byte[] delay, int playStrategy) {
            if (id == null) {
                id = "0".getBytes();
            }
            if (delay == null) {
                delay = "3".getBytes();
            }
            synchronized (lock) {
                if (urls.isEmpty()) {
                    AILog.d("PlayerNode", "new URL");
                    urls.add(url);
                    enqueueChunks(urlMarker, id, delay, playStrategy);
                } else {
                    AILog.d("PlayerNode", "one more URL");
                    urls.add(url);
                }
            }
        }

        /**
         * Id "0" is never tracked, so default chunks never produce speak.end.
         */
        public void enqueueDefault(byte[] data) {
            enqueueChunks(data, "0".getBytes(), "3".getBytes(), PLAY_STRATEGY_TAIL);
        }

        /**
         * The first argument is the audio data and the second the id; a null or empty id becomes
         * "0", and priority is 3.
         */
        public void enqueueWithTtsId(byte[] ttsId, byte[] delay) {
            if (null == delay || delay.length <= 0) {
                delay = "0".getBytes();
            }
            enqueueChunks(ttsId, delay, "3".getBytes(), PLAY_STRATEGY_TAIL);
        }

        /**
         * Payloads over 3200 bytes are split into 3200-byte pieces with the same id, priority and
         * strategy. For example, 7000 bytes become chunks of 3200, 3200 and 600. The id is tracked
         * only when the last chunk is empty, which makes the empty end marker register the
         * utterance.
         */
        public void enqueueChunks(byte[] data, byte[] ttsId, byte[] priority, int playStrategy) {
            if (queue != null) {
                TtsChunk pcm;
                if (data.length > 64 * 50) {
                    pcm = null;
                    final int maxPacketSize = 64 * 50;
                    for (int offset = 0; offset < data.length; ) {
                        int end = offset + maxPacketSize;
                        byte[] bytes = Arrays.copyOfRange(data, offset, end < data.length ? end : data.length);
                        pcm = new TtsChunk(bytes, ttsId, priority);
                        queue.offer(pcm, playStrategy);
                        offset = end;
                    }
                } else {
                    pcm = new TtsChunk(data, ttsId, priority);
                    queue.offer(pcm, playStrategy);
                }
                if (!pcm.ttsId.equals("")) {
                    if (pcm.getLength() == 0) {
                        trackTts(pcm.ttsId);
                    }
                }
            }
        }

        /**
         * Waits up to 100 ms for the thread to leave after the queue is cleared, then interrupts
         * it; an interrupt during a sleep ends the loop through the InterruptedException branch.
         */
        public void stop() {
            queue.clear();
            queue.signal();
            try {
                playThread.join(100);
                playThread.interrupt();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        /**
         * Sleeps for the audio still buffered. For example, 64000 bytes is 2000 ms of audio; if
         * 1500 ms have passed since startTime, it sleeps 500 ms, and a negative result becomes 0.
         */
        private void waitForSync() throws InterruptedException {
            long duration = writtenBytes / 32 - (System.currentTimeMillis() - startTime);
            AILog.e("PlayerNode", "sleep " + duration + " ms for sync with onComplete");
            if (duration <= 0) {
                duration = 0;
            }
            Thread.sleep(duration);
        }

        /**
         * Ignored unless something is playing. Id "0" cuts the current utterance, discards the
         * queue against the empty probe and moves to "wait". Any other id removes that utterance's
         * queued chunks and stops playback only if it is the current one, without changing state.
         */
        public void shutUp(String ttsId) {
            AILog.e("PlayerNode", "shutup, ttsId:" + ttsId + ", mCurTtsId:" + curTtsId + ", " + queue.describe());
            if (!playing) {
                AILog.d("PlayerNode", "not tts playing , ignore shutup.");
                return;
            }
            if (ttsId.equals("0")) {
                untrackTts(curTtsId);
                queue.discard(new TtsChunk(emptyBytes, "-1"));
                curTtsId = "-1";
                flushAndPlay();
                playing = false;
                applyVolumeAndFocus(focusController.getFocusState());
                setState("wait", "".getBytes(), curTtsId.getBytes());
            } else {
                // 移除掉需要移除的
                untrackTts(ttsId);
                // A probe with null data matches chunks by id alone.
                queue.removeAll(new TtsChunk(null, ttsId));
                if (ttsId.equals(curTtsId)) {
                    curTtsId = "-1";
                    flushAndPlay();
                    playing = false;
                    applyVolumeAndFocus(focusController.getFocusState());
                }

            }
        }
    }

    /**
     * Milliseconds; afterTime is volatile because the bus thread changes it while player threads
     * read it.
     */
    private long beforeTime = 0;
    private volatile long afterTime = 0;

    /**
     * Read by applyVolumeAndFocus on player threads and written from onMessage.
     */
    private boolean inDialog = false;

    private String dmRouter;

    /**
     * One queued unit: the audio bytes or a marker, the utterance id (default "0") and a priority
     * (default 3) that is also passed on as the focus value.
     */
    private class TtsChunk {
        byte[] data;
        String ttsId = "0";
        int priority = 3;

        public TtsChunk(byte[] data, String ttsId) {
            this.data = data;
            this.ttsId = ttsId;
        }

        /**
         * An empty id gives "0" and an empty priority gives 3; a non-numeric priority throws
         * NumberFormatException into the caller.
         */
        public TtsChunk(byte[] data, byte[] bId, byte[] bDelay) {
            this.data = data;
            this.ttsId = bId.length > 0 ? new String(bId) : "0";
            this.priority = bDelay.length > 0 ? Integer.parseInt(new String(bDelay)) : 3;
        }

        /**
         * The receiver acts as a pattern. Null data matches any chunk with the same id, id "-1"
         * matches any chunk with the same bytes, and otherwise both id and bytes must match.
         */
        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof TtsChunk)) {
                AILog.d("PlayerNode", "TtsPcm: Invalid parameter");
                return false;
            }
            TtsChunk pcm = (TtsChunk) obj;
            if (data == null && ttsId.equals(pcm.ttsId)) {
                return true;
            }
            if (ttsId.equals("-1") && Arrays.equals(data, pcm.data)) {
                return true;
            }
            if (ttsId.equals(pcm.ttsId) && Arrays.equals(data, pcm.data)) {
                return true;
            }
            return false;
        }

        public int getLength() {
            return data == null ? 0 : data.length;
        }
    }


    /**
     * The list is stored as ids each followed by a space, such as "12 34 ". Padding with a leading
     * space makes the match exact, so "2" does not match inside "12". Ids "0" and "-1" are never
     * stored, and duplicates are skipped.
     */
    private synchronized void trackTts(String ttsId) {
        if ((!ttsId.equals("0")) && (!ttsId.equals("-1"))) {
            String keepedTtsId = PrefUtil.getString(context, "speaking_ttsid");
            if (!(" " + keepedTtsId).contains(" " + ttsId + " ")) {
                keepedTtsId = keepedTtsId + ttsId + " ";
                PrefUtil.setString(context, "speaking_ttsid", keepedTtsId);
            } else {
                AILog.i("PlayerNode", "[startTtsTrack] ttsId:" + ttsId + "is already on track");
            }
        } else {
            AILog.d("PlayerNode", "[startTtsTrack] ttsId:" + ttsId + " invalid");
        }
    }

    /**
     * Removes the id and publishes speak.end only if it was on the list. For example, "12 34 "
     * with id "12" becomes " 34 " after the replace and "34 " after dropping the padding space.
     */
    private synchronized void untrackTts(String ttsId) {
        if ((!ttsId.equals("0")) && (!ttsId.equals("-1"))) {
            String keepedTtsId = PrefUtil.getString(context, "speaking_ttsid");
            if (keepedTtsId.length() != 0 && (" " + keepedTtsId).contains(" " + ttsId + " ")) {
                AILog.i("PlayerNode", "[stopTtsTrack] ttsId:" + ttsId + " un-track and notify");
                keepedTtsId = (" " + keepedTtsId).replace(" " + ttsId + " ", " ").substring(1);
                PrefUtil.setString(context, "speaking_ttsid", keepedTtsId);
                if (bc != null) {
                    bc.publish("speak.end", ttsId);
                }
            } else {
                AILog.i("PlayerNode", "[stopTtsTrack] ttsId:" + ttsId + "is not on track");
            }
        } else {
            AILog.d("PlayerNode", "[stopTtsTrack] ttsId:" + ttsId + " invalid");
        }
    }

    /**
     * Splitting the trailing-space format gives one entry per id, and each removal publishes its
     * own speak.end.
     */
    private void untrackAllTts() {
        String keepedTtsId = PrefUtil.getString(context, "speaking_ttsid");
        if (keepedTtsId.length() != 0) {
            String[] ids = keepedTtsId.split(" ");
            for (String id : ids) {
                untrackTts(id);
            }
        }
    }

    /**
     * Publishes sys.player.begin with {"ttsId": id} when the bus client exists.
     */
    private void notifyPlayBegin(String _curTtsId) {
        AILog.d("PlayerNode", "id : " + _curTtsId + " , TTS play start");
        JSONObject startDetail = new JSONObject();
        try {
            startDetail.put("ttsId", _curTtsId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (bc != null) {
            bc.publish("sys.player.begin", startDetail.toString());
        }

    }

    /**
     * 通知第三方播放结束，用以业务层流程回调
     *
     * @param _curTtsId
     * @param status    结束播放的状态：0 正常播放结束；1 正常播放被打断
     */
    private void notifyPlayEnd(String _curTtsId, int status) {
        // The payload looks like {"ttsId":"42","status":1}; nothing is sent when the bus client is
        // absent.
        AILog.d("PlayerNode", "id : " + _curTtsId + " , TTS play end");
        JSONObject overDetails = new JSONObject();
        try {
            overDetails.put("ttsId", _curTtsId);
            overDetails.put("status", status);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (bc != null) {
            bc.publish("sys.player.end", overDetails.toString());
        }
    }

    // 不声明地抛出受检异常
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The generic cast is erased at runtime, so the checked exception is thrown unchanged
        // without being declared. The RuntimeException return type only lets callers write throw
        // at the call site.
        throw (T) thrown;
    }
}
