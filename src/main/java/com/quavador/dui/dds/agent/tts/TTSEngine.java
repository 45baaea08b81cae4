/*
 * Gives apps a singleton front end to the DDS text-to-speech service over a message bus. Commands
 * such as speak, shutup and the setters are published as bus messages through the DDS agent's bus
 * client. The getters make synchronous bus calls and parse the returned bytes. Events travel the
 * other way: an embedded bus node, started by the constructor, subscribes to TTS and player topics
 * once it has joined and a listener is set. It then turns each message into a beginning, received,
 * end or error callback on the current listener. Every command, query and setListener first
 * requires DDS to report initialization complete, and destroy stops the node and clears the
 * singleton.
 */
package com.quavador.dui.dds.agent.tts;

import android.text.TextUtils;

import com.quavador.json.JsonHelper;
import com.quavador.json.reflect.TypeHolder;
import com.quavador.ailog.AILog;
import com.quavador.dui.BaseNode;
import com.quavador.dui.BusClient;
import com.quavador.dui.dds.DDS;
import com.quavador.dui.dds.agent.tts.bean.CustomAudioBean;
import com.quavador.dui.dds.exceptions.DDSNotInitCompleteException;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 封装TTS相关功能，包括本地TTS和云端TTS。
 */
public class TTSEngine {

    private static final String TAG = "TTSEngine";

    /**
     * 使用本地TTS合成引擎
     */
    public static final int LOCAL = 0;
    /**
     * 使用云端TTS合成引擎
     */
    public static final int CLOUD = 1;

    /**
     * Values for the expectVoice argument of the speak overloads.
     */
    public static final String SSML = "ssml";
    public static final String TEXT = "text";

    private static TTSEngine instance = null;
    /**
     * Empty means the node falls back to DDS.BUS_SERVER_ADDR; only the protected constructor sets
     * it.
     */
    private String address = "";//在创建单例时填入的服务器地址
    /**
     * The node's own client, set in onJoin; it is used only for subscribing, while commands use
     * the DDS agent's client.
     */
    private BusClient busClient;

    /**
     * Field initializers, including node, run before this body, so node is non-null here; address
     * stays empty, so the node reports DDS.BUS_SERVER_ADDR.
     */
    private TTSEngine() {
        this.node.start();
    }

    /**
     * address is assigned before node.start(), so the node's getAddress already sees the caller's
     * value when it starts; an empty or null one falls back to DDS.BUS_SERVER_ADDR.
     */
    protected TTSEngine(String address) {
        this.address = address;
        this.node.start();
    }

    public static TTSEngine getInstance() {
        // The first call builds and starts the engine; later calls return the same object.
        if (instance == null) {
            instance = new TTSEngine();
        }
        return instance;
    }

    /**
     * 使用指定的服务器地址获取单例，单例已存在时直接返回。
     *
     * @param address 服务器地址，为空时使用 {@link DDS#BUS_SERVER_ADDR}
     * @return 单例
     */
    public static TTSEngine getInstance(String address) {
        // The address only matters on first creation; once the singleton exists the argument is
        // ignored, e.g. getInstance() then getInstance("x") keeps the default address.
        if (instance == null) {
            instance = new TTSEngine(address);
        }
        return instance;
    }

    /**
     * Bus node owned by this engine that receives the subscribed TTS and player events and
     * forwards them to the listener; as an anonymous inner class it reads the engine's address,
     * busClient, topics and listener directly.
     */
    private BaseNode node = new BaseNode() {

        @Override
        public String getName() {
            return "TTSEngine";
        }

        @Override
        public String getAddress() {
            // TextUtils.isEmpty is true for both null and "", so either falls back to the default
            // address.
            if (TextUtils.isEmpty(TTSEngine.this.address)) {
                return DDS.BUS_SERVER_ADDR;
            } else {
                return TTSEngine.this.address;
            }
        }

        @Override
        public void onJoin() {
            super.onJoin();
            // Keeps the node's client so later setListener calls can subscribe through it.
            busClient = this.bc;
            // If no listener is set yet, subscribe logs and returns, and the later setListener
            // subscribes instead, so join and setListener may happen in either order.
            subscribe();
        }

        @Override
        public void onMessage(String topic, byte[]... message) {
            // Each branch returns after handling, so one message yields at most one callback;
            // unlisted topics are dropped.
            if ("sys.tts.begin".equals(topic)) {
                String msg = new String(message[0]);
                try {
                    JSONObject jsonObject = new JSONObject(msg);
                    // A begin event without ttsId is reported with id "0"; invalid JSON is only
                    // printed and yields no callback.
                    if (!jsonObject.isNull("ttsId")) {
                        notifyBeginning(jsonObject.getString("ttsId"));
                    } else {
                        notifyBeginning("0");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return;
            }

            // Both PCM topics carry raw audio bytes passed through unconverted; they are only
            // subscribed when a full Callback is set.
            if ("local_tts.pcm".equals(topic) || "local_tts.speak.pcm".equals(topic)) {
                notifyReceived(message[0]);
                return;
            }

            if ("sys.tts.error".equals(topic)) {
                // The error payload is passed on as raw text with no JSON parsing.
                String msg = new String(message[0]);
                notifyError(msg);
                return;
            }

            if ("sys.player.end".equals(topic)) {
                String msg = new String(message[0]);
                try {
                    JSONObject jsonObject = new JSONObject(msg);
                    // Needs both ttsId and status; if either is missing or null it still reports
                    // end, as ("0", 0). For example {"ttsId":"a1","status":0} gives end("a1", 0),
                    // while {"ttsId":"a1"} gives end("0", 0).
                    if (!jsonObject.isNull("ttsId") && !jsonObject.isNull("status")) {
                        notifyEnd(jsonObject.getString("ttsId"), jsonObject.getInt("status"));
                    } else {
                        notifyEnd("0", 0);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return;
            }

            if ("sys.tts.end".equals(topic)) {
                String msg = new String(message[0]);

                try {
                    JSONObject jsonObject = new JSONObject(msg);
                    // Unlike sys.player.end, a TTS end lacking ttsId or status produces no
                    // callback at all.
                    if (!jsonObject.isNull("ttsId") && !jsonObject.isNull("status")) {
                        notifyEnd(jsonObject.getString("ttsId"), jsonObject.getInt("status"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return;
            }
        }

        @Override
        public BusClient.RPCResult onCall(String path, byte[]... content) {
            // This node serves no RPC paths; every call to it gets a null result.
            return null;
        }

        @Override
        public void onExit() {
            // topics stays null if setListener was never called, and the guard skips unsubscribing
            // then.
            if (topics != null && bc != null) {
                bc.unsubscribe(topics);
            }
        }

    };

    /**
     * Topic set for the current listener kind; null until setListener, replaced wholesale by each
     * setListener call.
     */
    private String[] topics;

    /**
     * Needs both the joined bus client and a listener; called from onJoin and from each
     * setListener, so whichever happens last subscribes with the topics in place at that moment.
     */
    private void subscribe() {
        if (busClient == null || listener == null) {
            if (busClient == null) {
                AILog.e(TAG, "subscribe error -> bc is null");
            }
            if (listener == null) {
                AILog.e(TAG, "subscribe error -> Listener is null");
            }
            return;
        }

        busClient.subscribe(topics);
    }

    /**
     * Returns the current singleton without creating one, so it is null before the first
     * getInstance and after destroy.
     */
    public static TTSEngine getInstanceSnapshot() {
        return instance;
    }

    /**
     * Receives all event callbacks; a CallbackOptimize is stored here as its bridge.
     */
    private Callback listener;

    /**
     * 设置 listener
     *
     * @param listener listener
     */
    public void setListener(Callback listener) throws DDSNotInitCompleteException {
        // Throws before touching listener or topics, so a failed call leaves the previous
        // registration as it was.
        checkInit();
        this.listener = listener;
        // Full topic set, including the two PCM audio topics that drive received.
        topics = new String[]{"sys.tts.begin", "sys.tts.end", "local_tts.pcm", "local_tts.speak.pcm", "sys.tts.error", "sys.player.end"};
        subscribe();
    }

    /**
     * 优化版的监听器，使用该监听器效果等同于 {@link #setListener(Callback)}，该优化版监听器回调方法数量要比之前少，只会收到以下回调方法：<br>
     * <ul>
     *    <li>{@link Callback#beginning(String)}</li>
     *    <li>{@link Callback#end(String, int)}</li>
     *    <li>{@link Callback#error(String)}</li>
     * </ul>
     *
     * @param cb 回调
     * @throws DDSNotInitCompleteException
     */
    public void setListener(CallbackOptimize cb) throws DDSNotInitCompleteException {
        checkInit();
        // Installs the adapter built in the CallbackOptimize constructor; its received does
        // nothing.
        this.listener = cb.mInnerCallback;
        // The full set minus both PCM topics, so no audio buffers are delivered.
        topics = new String[]{"sys.tts.begin", "sys.tts.end", "sys.tts.error", "sys.player.end"};
        subscribe();
    }

    /**
     * The notify methods are called from the node's onMessage and do nothing while no listener is
     * set.
     */
    private void notifyBeginning(String ttsId) {
        if (listener != null) {
            listener.beginning(ttsId);
        }
    }

    private void notifyReceived(final byte[] buffer) {
        if (listener != null) {
            listener.received(buffer);
        }
    }

    private void notifyEnd(String ttsId, int status) {
        if (listener != null) {
            listener.end(ttsId, status);
        }
    }

    private void notifyError(String msg) {
        if (listener != null) {
            listener.error(msg);
        }
    }

    /**
     * 合成文本
     *
     * @param text 要合成的文本/ssml
     * @param priority 合成优先级
     */
    public void speak(String text, int priority) throws DDSNotInitCompleteException {
        checkInit();
        // Commands go through the DDS agent's bus client, not the node's busClient, so they do not
        // depend on the node having joined; arguments are positional strings, e.g. speak("hello",
        // 1) publishes "speak" with "hello" and "1".
        BusClient bc = DDS.getInstance().getAgent().getBusClient();
        if (bc != null) {
            bc.publish("speak", text, "" + priority);
        } else {
            AILog.e(TAG, "speak failed due to null busclient");
        }
    }


    /**
     * 合成文本
     *
     * @param text 要合成的文本/ssml
     * @param priority 合成优先级
     * @param expectVoice 期待TTS的类型：ssml/text
     */
    public void speak(String text, int priority, String expectVoice) throws DDSNotInitCompleteException {
        checkInit();
        BusClient bc = DDS.getInstance().getAgent().getBusClient();
        if (bc != null) {
            // 中间两项使用固定值 "0" 和 "3"
            bc.publish("speak", text, "" + priority, "0", "3", expectVoice);
        } else {
            AILog.e(TAG, "speak failed due to null busclient");
        }
    }

    /**
     * 合成文本
     *
     * @param text 要合成的文本/ssml
     * @param priority 合成优先级
     * @param expectVoice 期待TTS的类型：ssml/text
     * @param mode 使用本地TTS还是云端 TTS，0：本地，1：云端 TTS
     */
    public void speak(String text, int priority, String expectVoice, int mode) throws DDSNotInitCompleteException {
        checkInit();
        BusClient bc = DDS.getInstance().getAgent().getBusClient();
        if (bc != null) {
            // Here expectVoice follows priority directly and mode is sent as a decimal string,
            // e.g. ("hi", 1, TEXT, CLOUD) publishes "hi", "1", "text", "1"; this layout differs
            // from the three-argument overload.
            bc.publish("speak", text, "" + priority, expectVoice, "" + mode);
        } else {
            AILog.e(TAG, "speak failed due to null busclient");
        }
    }

    /**
     * <p>合成文本</p>
     * <p>指定是否触发refinger，true 触发， false  不触发</p>
     *
     * @param text 要合成的文本/ssml
     * @param priority 合成优先级
     * @param expectVoice 期待TTS的类型：ssml/text
     * @param mode        使用本地TTS还是云端 TTS，0：本地，1：云端 TTS
     * @param refingerEnable 是否触发refinger
     */
    public void speak(String text, int priority, String expectVoice, int mode, String refingerEnable) throws DDSNotInitCompleteException {
        checkInit();
        BusClient bc = DDS.getInstance().getAgent().getBusClient();
        if (bc != null) {
            // Same layout as the four-argument form with refingerEnable appended as given.
            bc.publish("speak",
                    text, "" + priority, expectVoice, "" + mode, refingerEnable);
        } else {
            AILog.e(TAG, "speak failed due to null busclient");
        }
    }

    /**
     * 停止播报
     *
     * @param txt 随 shutup 消息发送的内容，为 null 时发送空字符串
     */
    public void shutup(String txt) throws DDSNotInitCompleteException {
        checkInit();
        BusClient bc = DDS.getInstance().getAgent().getBusClient();
        if (bc != null) {
            bc.publish("shutup", txt == null ? "" : txt);
        } else {
            AILog.e(TAG, "shutup failed due to null busclient");
        }
    }

    /**
     * 设置合成的发音人
     *
     * @param name 要指定的发音人的名字
     * @throws DDSNotInitCompleteException
     */
    public void setSpeaker(String name) throws DDSNotInitCompleteException {
        checkInit();
        JSONObject json = new JSONObject();
        try {
            // org.json removes the key on a null value, so setSpeaker(null) publishes "{}"; if put
            // throws, the error is logged and the partly built JSON is still published below.
            json.put("value", name);
        } catch (JSONException e) {
            AILog.e(TAG, "setSpeaker failed due to JSONException");
            e.printStackTrace();
        }

        BusClient bc = DDS.getInstance().getAgent().getBusClient();
        if (bc != null) {
            bc.publish("command://sys.tts.setspeaker", json.toString());
        } else {
            AILog.e(TAG, "setSpeaker failed due to null busclient");
        }
    }

    /**
     * 设置合成的发音人及对应发音人资源的存储地址
     *
     * @param name 要指定的发音人的名字
     * @param resPath 要指定的发音人的资源文件的存储地址
     * @throws DDSNotInitCompleteException
     */
    public void setSpeaker(String name, String resPath) throws DDSNotInitCompleteException {
        checkInit();
        JSONObject json = new JSONObject();
        try {
            json.put("value", name);
            // resPath goes as a second field on the same topic; a null resPath drops only that
            // key.
            json.put("resPath", resPath);
        } catch (JSONException e) {
            AILog.e(TAG, "setSpeaker failed due to JSONException");
            e.printStackTrace();
        }

        BusClient bc = DDS.getInstance().getAgent().getBusClient();
        if (bc != null) {
            bc.publish("command://sys.tts.setspeaker", json.toString());
        } else {
            AILog.e(TAG, "setSpeaker failed due to null busclient");
        }
    }

    /**
     * 给 本地 TTS 设置音色
     *
     * @param style 音色，为空时忽略
     * @throws DDSNotInitCompleteException
     */
    public void setStyle(String style) throws DDSNotInitCompleteException {
        checkInit();
        // Checked after checkInit, so an uninitialized DDS still throws even for an empty style.
        if (TextUtils.isEmpty(style)) {
            AILog.w(TAG, "setStyle style is Empty!!!");
            return;
        }

        BusClient bc = DDS.getInstance().getAgent().getBusClient();
        if (bc != null) {
            JSONObject json = new JSONObject();
            try {
                json.put("style", style);
                json.put("action", "update");
                bc.publish("command://sys.tts.setstyle", json.toString());
            } catch (JSONException e) {
                AILog.e(TAG, "setStyle failed due to JSONException");
                e.printStackTrace();
            }
        } else {
            AILog.e(TAG, "setStyle failed due to null busclient");
        }
    }

    /**
     * 移除 本地 TTS 音色设置
     *
     * @throws DDSNotInitCompleteException
     */
    public void removeStyle() throws DDSNotInitCompleteException {
        checkInit();

        BusClient bc = DDS.getInstance().getAgent().getBusClient();
        if (bc != null) {
            JSONObject json = new JSONObject();
            try {
                // Same topic as setStyle; only the action field is sent, with no style field.
                json.put("action", "remove");
                bc.publish("command://sys.tts.setstyle", json.toString());
            } catch (JSONException e) {
                AILog.e(TAG, "removeStyle failed due to JSONException");
                e.printStackTrace();
            }
        } else {
            AILog.e(TAG, "removeStyle failed due to null busclient");
        }
    }

    /**
     * 给 本地 TTS 添加自定义音频
     *
     * @param audioBeanList 自定义音频的bean，为 null 时发送空字符串
     * @throws DDSNotInitCompleteException
     */
    public void setCustomAudio(List<CustomAudioBean> audioBeanList) throws DDSNotInitCompleteException {
        checkInit();
        String json = "";
        // A null list is published as an empty payload rather than skipped.
        if (audioBeanList != null) {
            json = jsonHelper.toJson(audioBeanList);
        }
        BusClient bc = DDS.getInstance().getAgent().getBusClient();
        if (bc != null) {
            bc.publish("command://sys.tts.setCustomAudio", json);
        } else {
            AILog.e(TAG, "setCustomAudio failed due to null busclient");
        }
    }

    /**
     * 获取本地 TTS 的 自定义音频配置
     *
     * @throws DDSNotInitCompleteException
     * @return 自定义音频列表，获取失败时为 null
     */
    public List<CustomAudioBean> getCustomAudio() throws DDSNotInitCompleteException {
        checkInit();
        BusClient bc = DDS.getInstance().getAgent().getBusClient();
        List<CustomAudioBean> audioBeanList = null;
        if (bc != null) {
            // Synchronous RPC on the bus; the result stays null when the bus client is missing,
            // retval is null or the returned text is empty.
            BusClient.RPCResult rlt = bc.call("/local_tts/getCustomAudio");
            if (rlt.retval != null) {
                String tmp = new String(rlt.retval);

                if (!TextUtils.isEmpty(tmp)) {
                    // The anonymous TypeHolder subclass captures the full generic type
                    // ArrayList<CustomAudioBean> for jsonHelper to deserialize into.
                    Type type = new TypeHolder<ArrayList<CustomAudioBean>>() {}.getType();
                    audioBeanList = jsonHelper.fromJson(tmp, type);
                }
            }
        } else {
            AILog.e(TAG, "getCustomAudio failed due to null busclient");
        }
        return audioBeanList;
    }

    /**
     * 设置播放音量
     *
     * @param volume 音量
     * @throws DDSNotInitCompleteException
     */
    public void setVolume(int volume) throws DDSNotInitCompleteException {
        checkInit();
        JSONObject json = new JSONObject();
        try {
            // Volume is sent as absolute, e.g. setVolume(60) publishes type "absolute" with value
            // 60.
            json.put("type", "absolute");
            json.put("value", volume);
        } catch (JSONException e) {
            AILog.e(TAG, "setVolume failed due to JSONException");
            e.printStackTrace();
        }

        BusClient bc = DDS.getInstance().getAgent().getBusClient();
        if (bc != null) {
            bc.publish("command://sys.tts.setvolume", json.toString());
        } else {
            AILog.e(TAG, "setVolume failed due to null busclient");
        }
    }

    /**
     * 设置合成文本语速
     *
     * @param speed 语速
     * @throws DDSNotInitCompleteException
     */
    public void setSpeed(float speed) throws DDSNotInitCompleteException {
        checkInit();
        JSONObject json = new JSONObject();
        try {
            // put with a double rejects NaN and infinities with JSONException; since value is put
            // first, setSpeed(Float.NaN) logs and publishes "{}".
            json.put("value", speed);
            json.put("type", "absolute");
        } catch (JSONException e) {
            AILog.e(TAG, "setSpeed failed due to JSONException");
            e.printStackTrace();
        }

        BusClient bc = DDS.getInstance().getAgent().getBusClient();
        if (bc != null) {
            bc.publish("command://sys.tts.setspeed", json.toString());
        } else {
            AILog.e(TAG, "setSpeed failed due to null busclient");
        }
    }


    /**
     * 获取 本地 TTS 的音色
     *
     * @throws DDSNotInitCompleteException
     * @return style：音色
     */
    public String getStyle() throws DDSNotInitCompleteException {
        checkInit();

        BusClient bc = DDS.getInstance().getAgent().getBusClient();
        if (bc != null) {
            BusClient.RPCResult rlt = bc.call("/local_tts/getStyle");
            if (rlt.retval != null) {
                // The reply bytes are returned as text with no parsing; null means no bus client
                // or no reply value.
                return new String(rlt.retval);
            }
        } else {
            AILog.e(TAG, "getStyle failed due to null busclient");
        }
        return null;
    }

    /**
     * 获取当前使用的合成发音人。
     *
     * @throws DDSNotInitCompleteException
     * @return 发音人，获取失败时为 null
     */
    public String getSpeaker() throws DDSNotInitCompleteException {
        checkInit();

        BusClient bc = DDS.getInstance().getAgent().getBusClient();
        if (bc != null) {
            BusClient.RPCResult rlt = bc.call("/local_tts/getspeaker");
            if (rlt.retval != null) {
                return new String(rlt.retval);
            }
        } else {
            AILog.e(TAG, "getCurrentSpeaker failed due to null busclient");
        }
        return null;
    }

    /**
     * <p>获取当前使用的合成语速</p>
     *
     * @throws DDSNotInitCompleteException
     * @return 语速，获取失败时为 0
     */
    public float getSpeed() throws DDSNotInitCompleteException {
        checkInit();

        BusClient bc = DDS.getInstance().getAgent().getBusClient();
        if (bc != null) {
            BusClient.RPCResult rlt = bc.call("/local_tts/getspeed");
            if (rlt.retval != null) {
                String tmp = new String(rlt.retval);
                // The reply must be numeric text: "1.0" gives 1.0f, while other text throws
                // NumberFormatException to the caller; 0 is returned when there is no bus client
                // or reply value.
                return Float.valueOf(tmp);
            }
        } else {
            AILog.e(TAG, "getCurrentSpeed failed due to null busclient");
        }
        return 0;
    }

    /**
     * <p>获取当前使用的音量</p>
     *
     * @throws DDSNotInitCompleteException
     * @return 音量，获取失败时为 0
     */
    public int getVolume() throws DDSNotInitCompleteException {
        checkInit();

        BusClient bc = DDS.getInstance().getAgent().getBusClient();
        if (bc != null) {
            BusClient.RPCResult rlt = bc.call("/local_tts/getvolume");
            if (rlt.retval != null) {
                String tmp = new String(rlt.retval);
                // Parsed as a whole number: "50" gives 50, but "50.0" or other text throws
                // NumberFormatException.
                return Integer.valueOf(tmp);
            }
        } else {
            AILog.e(TAG, "getCurrentVolume failed due to null busclient");
        }
        return 0;
    }

    /**
     * 设置 TTS 合成模式：本地、云端。
     *
     * @param mode 0：本地合成 tts，1：云端合成 tts，其他值被忽略
     * @throws DDSNotInitCompleteException
     */
    public void setMode(int mode) throws DDSNotInitCompleteException {
        checkInit();
        BusClient bc = DDS.getInstance().getAgent().getBusClient();

        String description = "";
        // Validated before the bus client, so an unsupported mode is logged as such even without a
        // client; e.g. setMode(1) publishes {"value":"cloud"}, setMode(2) publishes nothing.
        if (mode != LOCAL && mode != CLOUD) {

            description = "setMode param is no support, ignore";

        } else {

            if (bc != null) {
                JSONObject json = new JSONObject();
                try {
                    json.put("value", mode == LOCAL ? "local" : "cloud");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                bc.publish("command://sys.tts.setmode", json.toString());
                // Returning here keeps the success path away from the shared error log below.
                return;
            } else {
                description = "setMode failed due to null busclient";
            }
        }

        // Logs whichever of the two failure descriptions was chosen above.
        AILog.e(TAG, description);
    }

    /**
     * <p>开启或关闭音频焦点申请</p>
     * @param enable true 表示开启焦点申请，false 表示关闭焦点申请
     * @throws DDSNotInitCompleteException
     */
    public void enableFocus(boolean enable) throws DDSNotInitCompleteException {
        checkInit();
        BusClient bc = DDS.getInstance().getAgent().getBusClient();
        if (bc != null) {
            // Published as the text "true" or "false".
            bc.publish("player.enable_focus", String.valueOf(enable));
        } else {
            AILog.e(TAG, "enableFocus failed due to null busclient");
        }
    }

    /**
     * <p> 设置本地 TTS 的 play.after.time 参数 </p>
     *
     * @param avsp 毫秒数
     * @throws DDSNotInitCompleteException
     */
    public void setPlayAfterTime(int avsp) throws DDSNotInitCompleteException {
        checkInit();
        BusClient bc = DDS.getInstance().getAgent().getBusClient();
        if (bc != null) {
            bc.publish("local_tts.play.after.time", String.valueOf(avsp));
        } else {
            AILog.e(TAG, "setPlayAfterTime failed due to null busclient");
        }
    }

    /**
     * 切换播音流类型
     *
     * @param streamType {@link android.media.AudioManager}
     * @throws DDSNotInitCompleteException
     */
    public void setStreamType(int streamType) throws DDSNotInitCompleteException {
        checkInit();

        BusClient bc = DDS.getInstance().getAgent().getBusClient();
        if (bc != null) {
            // The stream type is sent unvalidated as a decimal string.
            bc.publish("command://sys.tts.setstream", String.valueOf(streamType));
        } else {
            AILog.e(TAG, "setStreamType failed due to null busclient");
        }
    }

    /**
     * Called first by every command, query and setListener, so none of them publishes or registers
     * anything before DDS reports initialization complete.
     */
    private void checkInit() throws DDSNotInitCompleteException {
        // 初始化状态 2 表示 DDS 初始化完成
        if (DDS.getInstance().getInitStatus() != 2) {
            throw new DDSNotInitCompleteException();
        }
    }

    /**
     * Full event interface: beginning and end get the event's ttsId or "0" as onMessage decides,
     * received gets raw PCM chunks, and error gets the raw error text.
     */
    public interface Callback {

        public abstract void beginning(String requestId);

        public abstract void received(byte[] buffer);

        /**
         * status is read with getInt from the end event's JSON, or 0 in the sys.player.end
         * fallback.
         */
        public abstract void end(String s, int status);

        public abstract void error(String error);

    }

    /**
     * Reduced listener without audio buffers; setListener(CallbackOptimize) installs the bridge
     * each instance builds in its constructor.
     */
    public static abstract class CallbackOptimize {

        public abstract void beginning(String s);

        public abstract void end(String s, int i);

        public abstract void error(String s);

        /**
         * Private, but TTSEngine can read it because private members of nested classes are visible
         * throughout the enclosing top-level class.
         */
        private CallbackBridge mInnerCallback;

        /**
         * Adapts the reduced callback to Callback by forwarding beginning, end and error
         * unchanged.
         */
        private class CallbackBridge implements Callback {

            CallbackOptimize optimize;

            public CallbackBridge(CallbackOptimize optimize) {
                this.optimize = optimize;
            }

            public void beginning(String s) {
                this.optimize.beginning(s);
            }

            /**
             * Drops audio buffers; with the reduced topic set none are delivered anyway.
             */
            public void received(byte[] buffer) {
            }

            public void end(String s, int i) {
                this.optimize.end(s, i);
            }

            public void error(String s) {
                this.optimize.error(s);
            }

        }

        public CallbackOptimize() {
            // The bridge only stores this reference and calls through later, so building it before
            // subclass fields are set is harmless.
            mInnerCallback = new CallbackBridge(this);
        }

    }

    /**
     * Acts on the static singleton whichever instance it is called on: stops its node and clears
     * the reference, so the next getInstance creates and starts a new engine and node without the
     * old listener or subscriptions.
     */
    public void destroy(){
        if(instance!=null){
            if(instance.node!=null){
                instance.node.stop();
            }
            instance=null;
        }
    }

    /**
     * Field initializers run before constructor bodies, so this helper exists before any method
     * uses it even though it is declared last.
     */
    private JsonHelper jsonHelper = new JsonHelper();
}
