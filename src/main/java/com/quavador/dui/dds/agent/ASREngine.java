/*
 * Wraps speech recognition behind a single shared engine that talks over a message bus. A BaseNode
 * subclass joins the bus and subscribes to recognition, recorder and VAD events while a session is
 * active. It turns each of those events into a call on the one registered Callback. startListening
 * stores the callback and publishes a start command. The session ends when a final result or an
 * error is delivered, or on cancel, and each of these drops the callback and unsubscribes. The
 * other public methods are one-shot commands or RPC calls for VAD settings, models and audio
 * analysis, and every one is gated on DDS having finished initialization.
 */
package com.quavador.dui.dds.agent;

import android.text.TextUtils;
import android.util.Log;

import com.quavador.ailog.AILog;
import com.quavador.dui.BaseNode;
import com.quavador.dui.BusClient;
import com.quavador.dui.dds.DDS;
import com.quavador.dui.dds.exceptions.DDSNotInitCompleteException;

import org.json.JSONException;
import org.json.JSONObject;

public class ASREngine {
    public static final String TAG = "ASREngine";
    /**
     * Milliseconds the error timer waits after an empty recorder.stream.data payload. If no text,
     * result, VAD timeout or dialog error kills the timer first, the callback gets error 072103.
     */
    public static final int TIMEOUT_ASR = 10000;
    /**
     * 对外api,开发者不要改动
     */
    public  enum  AsrppType {
        /**
         * getAsrppWithPcm lowercases these names and joins them with commas to form its type list,
         * e.g. GENDER and AGE become "gender,age".
         */
        GENDER, // 获取性别类型
        AGE, // 获取年龄类型
        EMOTION; // 获取情感类型
    }
    /**
     * 对外api,开发者不要改动
     */
    public interface Callback {
	    /**
	     * 识别过程中的实时文字。
	     * 
	     * @param text 识别结果
	     */
        void partialResults(String text);

        /**
         * 识别的最终结果。
         * 
         * @param results 识别结果
         */
        void finalResults(String results);

        /**
         * 检测到语音的起始点。
         */
        void beginningOfSpeech();

        /**
         * 识别过程中的音频流。
         * 
         * @param buffer 需要处理的音频
         */
        void bufferReceived(byte[] buffer);

        /**
         * 音量大小的实时变化。
         * 
         * @param rmsdB 从0开始的音量，具体取值和麦克风有关系，需要根据实际调试。
         */
        void rmsChanged(float rmsdB);

        /**
         * 检测到语音的末尾。
         */
        void endOfSpeech();

        /**
         * 识别时发生的错误。
         * 
         * @param errorCode 错误码
         */
        void error(String errorCode);
    }

    /**
     * _instance待声明的ASREngine
     */
    private static ASREngine _instance;
    /**
     * callback传来的监听
     */
    private Callback callback;
    /**
     * 订阅的顶层协议
     */
    private String[] subscribedEvents = {
            "asr.speech.text",
            "asr.speech.result",
            "recorder.stream.data",
            "local_recorder.volume",
            "local_vad.timeout",
            "sys.dialog.error",
            "sys.vad.begin",
            "sys.vad.end"
    };

    /**
     * ASR状态
     */
    private boolean listening = false;
    /**
     * 上行timeout成功后返回的标识入参
     */
    private long timeoutTimerId = 0;
    /**
     * 服务端地址
     */
    private String serverAddress = "";

    /**
     * Bus endpoint owned by this engine. Its own bus client carries the subscriptions and timers,
     * while the commands and RPC calls below go through the DDS agent's client instead. Every
     * handler reads and clears the outer callback and timeoutTimerId.
     */
    private BaseNode busNode = new BaseNode() {
        @Override
        public String getName() {
            return TAG;
        }

        @Override
        public String getAddress() {
            // An empty or null serverAddress, as left by the no-argument constructor, falls back
            // to DDS.BUS_SERVER_ADDR.
            if (!TextUtils.isEmpty(serverAddress))
                return serverAddress;
            else
                return DDS.BUS_SERVER_ADDR;
        }

        @Override
        public void onJoin() {
            // subscribeEvents does nothing unless listening is already true. A startListening that ran
            // before the bus client existed therefore takes effect here.
            subscribeEvents();
            super.onJoin();
        }

        @Override
        public void onMessage(String event, byte[]... payload) {
            // The branches match the eight names in subscribedEvents, and any other event is
            // ignored. Payload bytes are decoded with the platform default charset.
            if ("asr.speech.text".equals(event)) {
                // Partial text counts as activity, so the pending no-speech timer is killed and
                // the id reset to 0, the value meaning no timer.
                if (timeoutTimerId != 0) {
                    bc.killTimer(timeoutTimerId);
                    timeoutTimerId = 0;
                }
                String multiResults = new String(payload[0]);
                ASREngine.this.notifyPartialResults(multiResults);
            } else if ("asr.speech.result".equals(event)) {
                if (timeoutTimerId != 0) {
                    bc.killTimer(timeoutTimerId);
                    timeoutTimerId = 0;
                }
                String payloadData = new String(payload[0]);
                /**
                 * eg:本地识别在用户没有返回值时也会回调,那么,就此占位
                 */
                try {
                    // The payload must be a JSON object. A result whose text field is missing or
                    // empty is reported as error 072102 instead of as a final result, and either
                    // outcome ends the session.
                    JSONObject obj = new JSONObject(payloadData);
                    String multiResults = obj.optString("text");
                    if(!TextUtils.isEmpty(multiResults)) {
                        ASREngine.this.notifyFinalResults(payloadData);
                    } else {
                        ASREngine.this.notifyError("072102");
                    }
                } catch (JSONException e) {
                    // 解析失败时原样抛出，不包装
                    throw rethrow(e);
                }
            } else if ("local_recorder.volume".equals(event)) {
                String volumeValue = new String(payload[0]);
                // Float.valueOf throws NumberFormatException if the payload is not a number. The
                // parsed value is passed to rmsChanged unscaled.
                float volume = Float.valueOf(volumeValue);
                ASREngine.this.notifyRmsChanged(volume);
            } else if ("sys.vad.begin".equals(event)) {
                ASREngine.this.notifyBeginningOfSpeech();
            } else if ("sys.vad.end".equals(event)) {
                ASREngine.this.notifyEndOfSpeech();
            } else if ("recorder.stream.data".equals(event)) {
                // An empty chunk starts the no-speech timer and replaces any pending one.
                // Non-empty chunks go to bufferReceived and leave a running timer untouched.
                if (payload[0].length == 0) {
                    if (timeoutTimerId != 0) {
                        bc.killTimer(timeoutTimerId);
                    }
                    // When this fires after TIMEOUT_ASR ms, error 072103 is delivered, and if a
                    // callback is still registered that also cancels the session.
                    timeoutTimerId = bc.setTimer(new Runnable() {
                        @Override
                        public void run() {
                            ASREngine.this.notifyError("072103");
                        }
                    }, TIMEOUT_ASR);
                } else {
                    ASREngine.this.notifyBufferReceived(payload[0]);
                }
            } else if ("local_vad.timeout".equals(event)) {
                // The timer is cleared first so it cannot fire a second error after 072101 is
                // reported.
                if (timeoutTimerId != 0) {
                    bc.killTimer(timeoutTimerId);
                    timeoutTimerId = 0;
                }
                ASREngine.this.notifyError("072101");

            } else if ("sys.dialog.error".equals(event)) {
                // The raw error payload is only logged, and the callback always gets the fixed
                // code 072104.
                String payloadData = new String(payload[0]);
                AILog.e(TAG, payloadData);
                if (timeoutTimerId != 0) {
                    bc.killTimer(timeoutTimerId);
                    timeoutTimerId = 0;
                }
                ASREngine.this.notifyError("072104");
            }
        }

        @Override
        public BusClient.RPCResult onCall(String event, byte[]... payload) {
            // This node serves no RPC methods, and every call to it gets a null result.
            return null;
        }

        @SuppressWarnings("unchecked")
        private <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    };

    /**
     * 初始化构造方法-默认
     */
    protected ASREngine() {
        // The bus node is started here, so obtaining the singleton already connects it.
        // Subscribing still waits until listening is true.
        busNode.start();
    }

    /**
     * 初始化构造方法-指定message
     *
     * @param serverAddress
     */
    protected ASREngine(String serverAddress) {
        this.serverAddress = serverAddress;
        // serverAddress is assigned before start so that getAddress already sees it when the node
        // connects.
        busNode.start();
    }

    /**
     * 控制订阅
     */
    private void subscribeEvents() {
        // Subscribing needs both a bus client and an active session. This is called from onJoin
        // and from startListening, so whichever happens second performs the subscription.
        if (busNode != null && busNode.getBusClient() != null&&listening) {
            busNode.getBusClient().subscribe(subscribedEvents);
        }
    }

    /**
     * 控制取消订阅
     */
    private void unsubscribeEvents() {
        // The listening guard makes repeated session ends unsubscribe only once; for example a
        // final result followed by cancel unsubscribes only on the final result. If the bus client
        // is absent, listening stays true.
        if (busNode != null && busNode.getBusClient() != null&&listening) {
            busNode.getBusClient().unsubscribe(subscribedEvents);
            listening = false;
        }
    }

    /**
     * pattern单例
     *
     * @return getInstance()
     */
    public static ASREngine getInstance() {
        // The first call creates the instance with the default bus address. Later calls return
        // that same object until release clears it.
        if (_instance == null) {
            _instance = new ASREngine();
        }
        return _instance;
    }
    /**
     * 对外api,开发者不要改动
     * pattern单例-提供指定的message
     *
     * @param serverAddress
     * @return getInstance(String serverAddress)
     */
    public static ASREngine getInstance(String serverAddress) {
        // serverAddress takes effect only when this call creates the instance. If an instance
        // already exists, it is returned and the argument is ignored.
        if (_instance == null) {
            _instance = new ASREngine(serverAddress);
        }
        return _instance;
    }
    /**
     * 对外api,开发者不要改动
     * pattern单例-快照方式
     */
    public static ASREngine getInstanceSnapshot() {
        // Returns the current instance without creating one, so it is null before the first
        // getInstance call and after release.
        return _instance;
    }

    /**
     * 检查DDS单例的初始化工作是否完成。
     *
     * @throws DDSNotInitCompleteException 如果DDS单例的初始化工作没有完成，抛出此异常。
     */
    private void checkInitialized() throws DDSNotInitCompleteException {
        // Only an init status of exactly 2 passes, and any other value throws. Every public
        // instance method calls this first, so none of them has side effects while DDS is not
        // ready.
        if (DDS.getInstance().getInitStatus() != 2) {
            throw new DDSNotInitCompleteException();
        }
    }

    /**
     * The notify methods drop events silently when no callback is registered, which is the state
     * between sessions.
     */
    private void notifyPartialResults(String results) {
        if (this.callback != null) {
            this.callback.partialResults(results);
        }
    }

    /**
     * A final result ends the session. The callback is cleared before unsubscribing so no later
     * event reaches it, but no cancel command is published, unlike on the error path.
     */
    private void notifyFinalResults(String results) {
        if (this.callback != null) {
            this.callback.finalResults(results);
            this.callback = null;
            unsubscribeEvents();
        }
    }

    private void notifyBeginningOfSpeech() {
        if (this.callback != null) {
            this.callback.beginningOfSpeech();
        }
    }

    private void notifyBufferReceived(byte[] buffer) {
        if (this.callback != null) {
            this.callback.bufferReceived(buffer);
        }
    }

    private void notifyRmsChanged(float rmsdB) {
        if (this.callback != null) {
            this.callback.rmsChanged(rmsdB);
        }
    }

    private void notifyEndOfSpeech() {
        if (this.callback != null) {
            this.callback.endOfSpeech();
        }
    }

    /**
     * Errors end the session through cancel, which also kills the timer, unsubscribes and
     * publishes asr.ctrl cancel. If DDS is not initialized, cancel throws, only the stack trace is
     * printed, and the subscriptions stay in place.
     */
    private void notifyError(String errorCode) {
        if (this.callback != null) {
            this.callback.error(errorCode);
            this.callback = null;
            try {
                cancel();
            } catch (DDSNotInitCompleteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 开始识别。
     *
     * @param callback 接收识别事件的回调。
     * @throws DDSNotInitCompleteException 如果DDS单例的初始化工作没有完成，抛出此异常。
     */
    public void startListening(Callback callback) throws DDSNotInitCompleteException {
        // The callback and listening are set before subscribeEvents, so subscribeEvents passes its check and
        // events that arrive right after subscribing reach the callback. A new start replaces any
        // previous callback without notifying it.
        checkInitialized();
        this.callback = callback;
        this.listening=true;

        subscribeEvents();
        // Commands use the DDS agent's bus client, not busNode's own client. When busNode has not
        // joined yet, the subscription is made later in onJoin.
        BusClient busClient = DDS.getInstance().getAgent().getBusClient();
        if (busClient != null) {
            busClient.publish("asr.ctrl", "start");
        } else {
            AILog.e(TAG, "startListening failed due to null busclient");
        }
    }

    /**
     * 设置自动截止语音功能参数。
     *
     * @param timeOut 单位是毫秒。
     * @return 设置是否成功。true表示设置成功，false表示设置失败。
     * @throws DDSNotInitCompleteException 如果DDS单例的初始化工作没有完成，抛出此异常。
     */
    public boolean setVadTimeout(long timeOut) throws DDSNotInitCompleteException {
        checkInitialized();
        BusClient busClient = DDS.getInstance().getAgent().getBusClient();
        if (busClient != null) {
            // Success means only that the RPC result carries no error; the return value is not
            // inspected.
            BusClient.RPCResult result = busClient.call("/local_vad/settimeout", String.valueOf(timeOut));
            if (result.error == null) {
                return true;
            } else {
                return false;
            }
        } else {
            AILog.e(TAG, "setVadTimeout failed due to null busclient");
            return false;
        }

    }

    /**
     * 获取自动截止语音功能参数。
     *
     * @return 返回当前自动截止语音时长，单位是毫秒。获取失败时返回8000。
     * @throws DDSNotInitCompleteException 如果DDS单例的初始化工作没有完成，抛出此异常。
     */
    public long getVadTimeout() throws DDSNotInitCompleteException {
        checkInitialized();
        BusClient busClient = DDS.getInstance().getAgent().getBusClient();
        if (busClient != null) {
            // A non-null retval is parsed as a decimal long, and Long.valueOf throws
            // NumberFormatException if the text is not one.
            BusClient.RPCResult result = busClient.call("/local_vad/gettimeout");
            if (result.retval != null)
                return Long.valueOf(new String(result.retval));
        } else {
            AILog.e(TAG, "getVadTimeout failed due to null busclient");
        }
        return 8000;
    }

    /**
     * 设置VAD停顿持续时间参数。
     *
     * @param pauseTime VAD停顿持续时间参数，单位是毫秒。
     * @return 设置是否成功。true表示设置成功，false表示设置失败。
     * @throws DDSNotInitCompleteException 如果DDS单例的初始化工作没有完成，抛出此异常。
     */
    public boolean setVadPauseTime(long pauseTime) throws DDSNotInitCompleteException {
        checkInitialized();
        BusClient busClient = DDS.getInstance().getAgent().getBusClient();
        if (busClient != null) {
            BusClient.RPCResult result = busClient.call("/local_vad/setpausetime", String.valueOf(pauseTime));
            if (result.error == null) {
                return true;
            } else {
                return false;
            }
        } else {
            AILog.e(TAG, "setVadPauseTime failed due to null busclient");
            return false;
        }
    }

    /**
     * 获取VAD停顿持续时间参数。
     *
     * @return 返回当前的VAD停顿持续时间参数，单位是毫秒。获取失败时返回500。
     * @throws DDSNotInitCompleteException 如果DDS单例的初始化工作没有完成，抛出此异常。
     */
    public long getVadPauseTime() throws DDSNotInitCompleteException {
        checkInitialized();
        BusClient busClient = DDS.getInstance().getAgent().getBusClient();
        if (busClient != null) {
            // Same pattern as getVadTimeout, with a default of 500.
            BusClient.RPCResult result = busClient.call("/local_vad/getpausetime");
            if (result.retval != null)
                return Long.valueOf(new String(result.retval));
        } else {
            AILog.e(TAG, "getVadPauseTime failed due to null busclient");
        }
        return 500;
    }

    /**
     * 获取VAD的版本号。
     *
     * @return VAD的版本信息
     * @throws DDSNotInitCompleteException 如果DDS单例的初始化工作没有完成，抛出此异常。
     */
    public String getVadVersion() throws DDSNotInitCompleteException {
        checkInitialized();
        BusClient busClient = DDS.getInstance().getAgent().getBusClient();
        if (busClient != null) {
            BusClient.RPCResult result = busClient.call("/local_vad/getversion");
            // Both a null retval and a missing client give an empty string, never null.
            if (result.retval != null)
                return new String(result.retval);
        } else {
            AILog.e(TAG, "getVadVersion failed due to null busclient");
        }
        return "";
    }

    /**
     * 获取VAD的配置信息。
     *
     * @return 返回VAD配置信息。
     * @throws DDSNotInitCompleteException 如果DDS单例的初始化工作没有完成，抛出此异常。
     */
    public String getVadDump() throws DDSNotInitCompleteException {
        checkInitialized();
        BusClient busClient = DDS.getInstance().getAgent().getBusClient();
        if (busClient != null) {
            BusClient.RPCResult result = busClient.call("/local_vad/dump");
            if (result.retval != null)
                return new String(result.retval);
        } else {
            AILog.e(TAG, "getVadDump failed due to null busclient");
        }
        return "";
    }

    /**
     * 使能VAD。
     *
     * @return true表示成功，false表示失败。
     * @throws DDSNotInitCompleteException 如果DDS单例的初始化工作没有完成，抛出此异常。
     */
    public boolean enableVad() throws DDSNotInitCompleteException {
        checkInitialized();
        BusClient busClient = DDS.getInstance().getAgent().getBusClient();
        if (busClient != null) {
            // enableVad and disableVad send no argument and judge success only by a null error
            // field.
            BusClient.RPCResult result = busClient.call("/local_vad/enable");
            if (result.error == null) {
                return true;
            } else {
                return false;
            }
        } else {
            AILog.e(TAG, "setVadEnable failed due to null busclient");
            return false;
        }
    }

    /**
     * 禁用VAD。
     *
     * @return true表示成功，false表示失败。
     * @throws DDSNotInitCompleteException 如果DDS单例的初始化工作没有完成，抛出此异常。
     */
    public boolean disableVad() throws DDSNotInitCompleteException {
        checkInitialized();
        BusClient busClient = DDS.getInstance().getAgent().getBusClient();
        if (busClient != null) {
            BusClient.RPCResult result = busClient.call("/local_vad/disable");
            if (result.error == null) {
                return true;
            } else {
                return false;
            }
        } else {
            AILog.e(TAG, "setVadDisable failed due to null busclient");
            return false;
        }
    }

    /**
     * 停止识别。
     *
     * @throws DDSNotInitCompleteException 如果DDS单例的初始化工作没有完成，抛出此异常。
     */
    public void stopListening() throws DDSNotInitCompleteException {
        checkInitialized();
        BusClient busClient = DDS.getInstance().getAgent().getBusClient();
        if (busClient != null) {
            // stop only publishes a command. The callback and subscriptions stay in place, so a
            // final result or an error can still arrive and end the session.
            busClient.publish("asr.ctrl", "stop");
        } else {
            AILog.e(TAG, "stopListening failed due to null busclient");
        }
    }

    /**
     * 取消识别。
     *
     * @throws DDSNotInitCompleteException 如果DDS单例的初始化工作没有完成，抛出此异常。
     */
    public void cancel() throws DDSNotInitCompleteException {
        checkInitialized();
        // From this point on, the notify methods drop any event handled, because no callback is
        // registered.
        this.callback = null;
        // The timer was set on busNode's client, so it can only be killed while that client
        // exists. Otherwise timeoutTimerId keeps its value.
        if (timeoutTimerId != 0 && busNode.getBusClient() != null) {
            busNode.getBusClient().killTimer(timeoutTimerId);
            timeoutTimerId = 0;
        }
        unsubscribeEvents();
        BusClient busClient = DDS.getInstance().getAgent().getBusClient();
        if (busClient != null) {
            busClient.publish("asr.ctrl", "cancel");
        } else {
            AILog.e(TAG, "cancel failed due to null busclient");
        }
    }

    /**
     * 更新识别模型。
     *
     * @param jsonOpt 资源的json格式字串。此参数为空时，发布空字串。
     * @throws DDSNotInitCompleteException 如果DDS单例的初始化工作没有完成，抛出此异常。
     */
    public void updateAsrModel(String jsonOpt) throws DDSNotInitCompleteException {
        checkInitialized();
        AILog.d(TAG, "updateAsrModel : " + jsonOpt);
        BusClient busClient = DDS.getInstance().getAgent().getBusClient();
        if (busClient != null) {
            if (TextUtils.isEmpty(jsonOpt)) {
                busClient.publishSticky("dms.asrModel.update", "");
            } else {
                busClient.publishSticky("dms.asrModel.update", jsonOpt);
            }
        } else {
            AILog.e(TAG, "updateAsrRes failed due to null busclient");
        }
    }

    /**
     * 获取当前的识别模型。
     *
     * @return 资源的json格式字串
     * @throws DDSNotInitCompleteException 如果DDS单例的初始化工作没有完成，抛出此异常。
     */
    public String getAsrModel() throws DDSNotInitCompleteException {
        checkInitialized();
        AILog.d(TAG, "getAsrModel : ");
        String asrModel = null;
        BusClient busClient = DDS.getInstance().getAgent().getBusClient();
        if (busClient != null) {
            // Returns null, not an empty string, when the client is missing or the call returns no
            // value.
            BusClient.RPCResult result = busClient.call("/dms/getAsrModel");
            if (result.retval != null) {
                asrModel = new String(result.retval);
            }
        } else {
            AILog.e(TAG, "updateAsrRes failed due to null busclient");
        }
        AILog.d(TAG, "asrModel is : " + asrModel);
        return asrModel;
    }

    /**
     * 获取pcm 性别
     */
    public String getGenderWithPcm( byte[] pcm) throws DDSNotInitCompleteException {
        checkInitialized();
        // Arrays shorter than 19200 bytes are rejected with null before any RPC, and a null array
        // throws NullPointerException here.
        if (pcm.length < 19200) {// 音频长度不足,返回空
            AILog.e(TAG, "getGenderWithPcm failed : pcm is too small");
            return null;
        }
        AILog.d(TAG, "getGenderWithPcm length = " + pcm.length);

        // The timestamps around the RPC only feed the elapsed-time log line.
        long before = System.currentTimeMillis();
        String asrModel = null;
        BusClient busClient = DDS.getInstance().getAgent().getBusClient();
        if (busClient != null) {
            BusClient.RPCResult result = busClient.call("/gender/getGender", pcm);
            if (result.retval != null) {
                asrModel = new String(result.retval);
            }
        } else {
            AILog.e(TAG, "getGenderWithPcm failed due to null busclient");
        }
        long after = System.currentTimeMillis();

        AILog.d(TAG, "getGenderWithPcm is : " + asrModel);
        AILog.d(TAG, "getGenderWithPcm time = " + (after - before));
        return asrModel;

    }

    /**
     * 获取pcm 的asrpp结果
     */
    public String getAsrppWithPcm(byte[] pcm, AsrppType... asrppTypes) throws DDSNotInitCompleteException {
        checkInitialized();
        if (pcm.length < 19200) {// 音频长度不足,返回空
            AILog.e(TAG, "getGenderWithPcm failed : pcm is too small");
            return null;
        }
        AILog.d(TAG, "getGenderWithPcm length = " + pcm.length);

        long before = System.currentTimeMillis();
        String asrModel = null;
        BusClient busClient = DDS.getInstance().getAgent().getBusClient();
        if (busClient != null) {
            // Builds a comma list: GENDER, EMOTION gives ",gender,emotion", and replaceFirst then
            // strips the leading comma to give "gender,emotion". No types, or a null array, gives
            // an empty string.
            String type = "";
            if (asrppTypes != null) {
                for (AsrppType asrppType:asrppTypes) {
                    type += ("," + asrppType.name().toLowerCase());
                }
            }
            type = type.replaceFirst(",", "");
            Log.e("AsrppDebug", "params = " + type);
            // The audio and the type list travel as two separate payload parts, and the list is
            // encoded with the platform default charset.
            BusClient.RPCResult result = busClient.call("/local_asrpp/getasrpp_result",
                    pcm,
                    type.getBytes());
            if (result.retval != null) {
                asrModel = new String(result.retval);
            }
        } else {
            AILog.e(TAG, "getGenderWithPcm failed due to null busclient");
        }
        long after = System.currentTimeMillis();

        AILog.d(TAG, "getGenderWithPcm is : " + asrModel);
        AILog.d(TAG, "getGenderWithPcm time = " + (after - before));
        return asrModel;
    }


    /**
     * 设置VAD时是否开启返回音量给Callback.rmsChanged回调。
     *
     * @param enable true表示开启，false表示不开启。
     * @throws DDSNotInitCompleteException 如果DDS单例的初始化工作没有完成，抛出此异常。
     */
    public void enableVolume(boolean enable) throws DDSNotInitCompleteException {
        checkInitialized();
        AILog.d(TAG, "setEnableVolume : " + enable);
        BusClient busClient = DDS.getInstance().getAgent().getBusClient();
        if (busClient != null) {
            // The flag is published as "true" or "false". rmsChanged is driven by
            // local_recorder.volume events, which arrive only while a session is subscribed.
            busClient.publish("recorder.enable_volume", String.valueOf(enable));
        } else {
            AILog.e(TAG, "setEnableVolume failed due to null busclient");
        }
    }

    /**
     * 代理反转声道数据
     * @param needed
     */
    public void setReversedChannel(boolean needed) throws DDSNotInitCompleteException {
        checkInitialized();
        AILog.d(TAG, "setReversedChannel : " + needed);
        BusClient busClient = DDS.getInstance().getAgent().getBusClient();
        if (busClient != null) {
            // Published as three payload parts: the command name, "Agent", and the flag as text.
            busClient.publish("recorder.ctrl",
                    "reversedChannel",
                    "Agent",
                    needed ? "true" : "false");
        } else {
            AILog.e(TAG, "setReversedChannel failed due to null busclient");
        }
    }

    /**
     * 释放实例
     */
    protected void release() {
        // Acts on the static instance, not on this. Afterwards getInstance builds a fresh engine,
        // whose constructor starts a new bus node.
        if (_instance != null) {
            if (_instance.busNode != null) {
                _instance.busNode.stop();
            }
            _instance = null;
        }
    }
}
