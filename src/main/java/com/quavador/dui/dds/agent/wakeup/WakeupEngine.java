/*
 * Runs one process-wide wakeup controller that both joins a message bus as its own node and issues
 * wakeup commands through the agent's BusClient. Word-list edits go straight to a WakeupWordProxy.
 * Switch and setting calls first require DDS to report a finished init, then publish command
 * topics. Queries call local RPC endpoints and parse the JSON they return. The one incoming RPC
 * the node answers is routed back into that same proxy, so the callback set here and the greeting
 * replies share one object. destroy stops the node and clears the singleton, so the next
 * getInstance call builds a fresh engine and node.
 */
package com.quavador.dui.dds.agent.wakeup;

import android.text.TextUtils;

import com.quavador.ailog.AILog;
import com.quavador.dui.BaseNode;
import com.quavador.dui.BusClient;
import com.quavador.dui.dds.DDS;
import com.quavador.dui.dds.agent.wakeup.word.WakeupWord;
import com.quavador.dui.dds.agent.wakeup.word.WakeupWordIntent;
import com.quavador.dui.dds.agent.wakeup.word.WakeupWordProxy;
import com.quavador.dui.dds.exceptions.DDSNotInitCompleteException;
import com.quavador.dui.dds.utils.GlobalConfigUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 唤醒引擎，提供唤醒词的相关控制及状态回调。
 */
public class WakeupEngine {

    /**
     * Created lazily by whichever getInstance overload runs first and reset to null by destroy.
     * The first creator fixes the bus address for the life of that instance.
     */
    private static WakeupEngine instance = null;
    /**
     * Receives every word-list operation and the wakeup callback, and also answers greeting RPCs
     * inside busNode, so state set through one path is visible to the other.
     */
    private WakeupWordProxy wakeupWordManager = new WakeupWordProxy();

    /**
     * Empty means the node uses DDS.BUS_SERVER_ADDR. Only the protected constructor changes it,
     * and it does so before busNode.start(), so getAddress already sees the custom value when the
     * node starts.
     */
    private String busAddress = "";

    /**
     * Anonymous node named "WakeupEngine". getAddress reads busAddress on every call instead of
     * copying it when the node is created, so it returns the address assigned later in the
     * constructor.
     */
    private BaseNode busNode = new BaseNode() {
        @Override
        public String getName() {
            return "WakeupEngine";
        }

        @Override
        public String getAddress() {
            // TextUtils.isEmpty treats null and "" alike, so both fall back to the default server
            // address.
            if (!TextUtils.isEmpty(busAddress)) {
                return busAddress;
            }
            return DDS.BUS_SERVER_ADDR;
        }

        @Override
        public BusClient.RPCResult onCall(String method, byte[]... params) {
            // Only this method name is handled. Any other name, or this name with zero params,
            // falls through and returns null.
            if (method.equals("/WakeupEngine/getCustomGreeting")) {
                if (params.length > 0) {
                    try {
                        // The first byte array is decoded with the platform default charset and
                        // must hold a JSON object. The remaining params are ignored.
                        JSONObject params0 = new JSONObject(new String(params[0]));
                        return wakeupWordManager.dispatchWakeup(params0);
                    } catch (Throwable e) {
                        // Any failure, including the checked JSONException from parsing or
                        // anything thrown by dispatchWakeup, leaves onCall unchanged. The throw
                        // keyword only satisfies the compiler, because rethrow never returns.
                        throw rethrow(e);
                    }
                }
            }
            return null;
        }

        @Override
        public void onJoin() {
            super.onJoin();
        }

        @Override
        public void onMessage(String fromTunnel, byte[]... fromData) {
            super.onMessage(fromTunnel, fromData);
        }

        /**
         * 将受检异常原样抛出，无需在方法签名中声明。
         */
        @SuppressWarnings("unchecked")
        private <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            // The cast to T is unchecked and erased at runtime, so the original Throwable object
            // is thrown as is. At the call site T is inferred as an unchecked type, so no throws
            // clause is needed.
            throw (T) thrown;
        }
    };

    /**
     * Used only by getInstance(). busAddress is still empty here, so the node starts on
     * DDS.BUS_SERVER_ADDR.
     */
    private WakeupEngine() {
        this.busNode.start();
    }

    /**
     * Assigns the address before start() so that getAddress returns it. Being protected, this
     * constructor can create engines that are not stored in instance.
     */
    protected WakeupEngine(String address) {
        this.busAddress = address;
        this.busNode.start();
    }

    /**
     * Lazy singleton without locking. It returns the existing engine even if that engine was built
     * by getInstance(String) with a custom address.
     */
    public static WakeupEngine getInstance() {
        if (instance == null) {
            instance = new WakeupEngine();
        }
        return instance;
    }

    /**
     * The callback is stored in the proxy, which is the same object busNode consults for
     * getCustomGreeting requests.
     */
    public void setWakeupCallback(WakeupCallback callback) {
        this.wakeupWordManager.setCallback(callback);
    }

    /**
     * The address is used only when no instance exists yet. For example, getInstance() followed by
     * getInstance("x") returns the engine on the default address, and "x" is ignored.
     */
    public static WakeupEngine getInstance(String address) {
        if (instance == null) {
            instance = new WakeupEngine(address);
        }
        return instance;
    }

    /**
     * 获取唤醒实例对象
     *
     * @return 唤醒实例对象，如果还未实例化则返回null
     */
    public static WakeupEngine getInstanceSnapshot() {
        // Never creates an instance. It returns null before the first getInstance call and again
        // after destroy.
        return instance;
    }

    /**
     * 设置唤醒方位角
     *
     * @param doa 唤醒方位角
     */
    public void setWakeupDoa(int doa) throws DDSNotInitCompleteException {
        // Throws before any payload is built if DDS init is not complete, so nothing is published.
        checkInitialized();
        JSONObject data = new JSONObject();
        try {
            // For doa 90 the payload has value 90 and type "absolute". The type is fixed, so
            // callers cannot send relative angles through this method.
            data.put("value", doa);
            data.put("type", "absolute");
        } catch (JSONException e) {
            AILog.e("WakeupEngine", "setWakeupDoa failed due to JSONException");
            e.printStackTrace();
        }
        // The BusClient is looked up on every call rather than cached, so each call follows
        // whatever client the agent holds at that moment.
        BusClient busClient = DDS.getInstance().getAgent().getBusClient();
        if (busClient != null) {
            // Plain publish, not publishSticky. If the JSON puts failed, the partially filled
            // object is still sent.
            busClient.publish("command://sys.action.uca.setDoa", data.toString());
        } else {
            AILog.e("WakeupEngine", "setWakeupDoa failed due to null busclient");
        }
    }

    /**
     * 设置唤醒模式
     *
     * @param mode 唤醒模式
     */
    public void setWakeupMode(int mode) throws DDSNotInitCompleteException {
        checkInitialized();
        JSONObject data = new JSONObject();
        try {
            // The mode integer is sent unchanged under the "mode" key. This method applies no
            // range checks.
            data.put("mode", mode);
        } catch (JSONException e) {
            AILog.e("WakeupEngine", "setWakeupMode failed due to JSONException");
            e.printStackTrace();
        }
        BusClient busClient = DDS.getInstance().getAgent().getBusClient();
        if (busClient != null) {
            busClient.publish("command://sys.action.fdm.setMode", data.toString());
        } else {
            AILog.e("WakeupEngine", "setWakeupMode failed due to null busclient");
        }
    }

    /**
     * Legacy form that takes parallel arrays and passes them unchanged to the proxy. Like all
     * word-list wrappers here, it makes no checkInitialized call of its own, so the declared
     * exception can only come from the proxy.
     */
    @Deprecated
    public void addMainWakeupWord(String[] wakeupWords, String[] wakeupWordsPinYin, String[] threshold, String[][] customGreeting) throws DDSNotInitCompleteException {
        wakeupWordManager.addMainWakeupWord(wakeupWords, wakeupWordsPinYin, threshold, customGreeting);
    }

    /**
     * 添加大唤醒词和自定义问候语。
     *
     * @param wakeupWord 大唤醒词
     */
    public void addMainWakeupWord(WakeupWord wakeupWord) throws DDSNotInitCompleteException {
        // A null word becomes an empty list, which is still forwarded, so the proxy receives an
        // empty add rather than null.
        this.addMainWakeupWords(toWakeupWordList(wakeupWord));
    }

    /**
     * 添加大唤醒词和自定义问候语。
     *
     * @param wakeupWords 大唤醒词列表
     */
    public void addMainWakeupWords(List<WakeupWord> wakeupWords) throws DDSNotInitCompleteException {
        // The list is passed through as is. Null, duplicate or empty handling is left entirely to
        // the proxy.
        wakeupWordManager.addMainWakeupWords(wakeupWords);
    }

    @Deprecated
    public void removeMainWakeupWord(String[] wakeupWords) throws DDSNotInitCompleteException {
        wakeupWordManager.removeMainWakeupWord(wakeupWords);
    }

    public void removeMainWakeupWord(WakeupWord wakeupWord) throws DDSNotInitCompleteException {
        // Same single-to-list wrapping as the add path. Removing null forwards an empty list.
        this.removeMainWakeupWords(toWakeupWordList(wakeupWord));
    }

    public void removeMainWakeupWords(List<WakeupWord> wakeupWords) throws DDSNotInitCompleteException {
        wakeupWordManager.removeMainWakeupWords(wakeupWords);
    }

    /**
     * Takes a list only, and the whole list goes to the proxy in one call.
     */
    public void updateMainWakeupWords(List<WakeupWord> wakeupWord) throws DDSNotInitCompleteException {
        wakeupWordManager.updateMainWakeupWords(wakeupWord);
    }

    public void clearMainWakeupWord() throws DDSNotInitCompleteException {
        wakeupWordManager.clearMainWakeupWords();
    }

    @Deprecated
    public void updateMinorWakeupWord(String wakeupWord, String pinYin, String threshold, String[] customGreeting) throws DDSNotInitCompleteException {
        // Legacy field-by-field form. The non-deprecated overload takes a WakeupWord instead.
        wakeupWordManager.updateMinorWakeupWordFields(wakeupWord, pinYin, threshold, customGreeting);
    }

    public void updateMinorWakeupWord(WakeupWord wakeupWord) throws DDSNotInitCompleteException {
        // The minor word is handled as a single value, not a list, so there is no list conversion
        // here.
        wakeupWordManager.updateMinorWakeupWord(wakeupWord);
    }

    public String getMinorWakeupWord() throws DDSNotInitCompleteException {
        return wakeupWordManager.getMinorWakeupWord();
    }

    @Deprecated
    public void updateCommandWakeupWord(String[] commands, String[] wakeupWords, String[] wakeupWordsPinYin, String[] threshold, String[][] customGreeting) throws DDSNotInitCompleteException {
        wakeupWordManager.updateCommandWakeupWord(commands, wakeupWords, wakeupWordsPinYin, threshold, customGreeting);
    }

    public void updateCommandWakeupWord(WakeupWord wakeupWord) throws DDSNotInitCompleteException {
        // A single command word goes through the list path, so single and batch updates reach the
        // same proxy method.
        this.updateCommandWakeupWords(toWakeupWordList(wakeupWord));
    }

    public void updateCommandWakeupWords(List<WakeupWord> wakeupWords) throws DDSNotInitCompleteException {
        wakeupWordManager.updateCommandWakeupWords(wakeupWords);
    }

    @Deprecated
    public void addCommandWakeupWord(String[] commands, String[] wakeupWords, String[] wakeupWordsPinYin, String[] threshold, String[][] customGreeting) throws DDSNotInitCompleteException {
        wakeupWordManager.addCommandWakeupWord(commands, wakeupWords, wakeupWordsPinYin, threshold, customGreeting);
    }

    public void addCommandWakeupWord(WakeupWord wakeupWord) throws DDSNotInitCompleteException {
        this.addCommandWakeupWords(toWakeupWordList(wakeupWord));
    }

    public void addCommandWakeupWords(List<WakeupWord> wakeupWords) throws DDSNotInitCompleteException {
        wakeupWordManager.addCommandWakeupWords(wakeupWords);
    }

    @Deprecated
    public void removeCommandWakeupWord(String[] wakeupWords) throws DDSNotInitCompleteException {
        wakeupWordManager.removeCommandWakeupWord(wakeupWords);
    }

    public void removeCommandWakeupWord(WakeupWord wakeupWord) throws DDSNotInitCompleteException {
        // Same conversion as the other single-word overloads, so a null argument sends an empty
        // removal.
        removeCommandWakeupWords(toWakeupWordList(wakeupWord));
    }

    public void removeCommandWakeupWords(List<WakeupWord> wakeupWords) throws DDSNotInitCompleteException {
        wakeupWordManager.removeCommandWakeupWords(wakeupWords);
    }

    public void clearCommandWakeupWord() throws DDSNotInitCompleteException {
        wakeupWordManager.clearCommandWakeupWords();
    }

    public void clearShortCutWakeupWord() throws DDSNotInitCompleteException{
        // The method name uses "ShortCut" while the proxy call uses "Shortcut". Both names appear
        // as they stand in this class.
        wakeupWordManager.clearShortcutWakeupWords();
    }

    @Deprecated
    public void updateShortcutWakeupWord(String[] shortcutTexts, String[] shortcuts, String[] shortcutThreshold) throws DDSNotInitCompleteException {
        wakeupWordManager.updateShortcutWakeupWord(shortcutTexts, shortcuts, shortcutThreshold);
    }

    public void updateShortcutWakeupWord(WakeupWord wakeupWord) throws DDSNotInitCompleteException {
        this.updateShortcutWakeupWords(toWakeupWordList(wakeupWord));
    }

    public void updateShortcutWakeupWords(List<WakeupWord> wakeupWords) throws DDSNotInitCompleteException {
        wakeupWordManager.updateShortcutWakeupWords(wakeupWords);
    }

    @Deprecated
    public void addShortcutWakeupWord(String[] shortcutTexts, String[] shortcuts, String[] shortcutThreshold) throws DDSNotInitCompleteException {
        wakeupWordManager.addShortcutWakeupWord(shortcutTexts, shortcuts, shortcutThreshold);
    }

    public void addShortcutWakeupWord(WakeupWord wakeupWord) throws DDSNotInitCompleteException {
        this.addShortcutWakeupWords(toWakeupWordList(wakeupWord));
    }

    public void addShortcutWakeupWords(List<WakeupWord> wakeupWords) throws DDSNotInitCompleteException {
        wakeupWordManager.addShortcutWakeupWords(wakeupWords);
    }

    @Deprecated
    public void removeShortcutWakeupWord(String[] shortcutTexts) throws DDSNotInitCompleteException {
        wakeupWordManager.removeShortcutWakeupWord(shortcutTexts);
    }

    public void removeShortcutWakeupWord(WakeupWord wakeupWord) throws DDSNotInitCompleteException {
        this.removeShortcutWakeupWords(toWakeupWordList(wakeupWord));
    }

    public void removeShortcutWakeupWords(List<WakeupWord> wakeupWords) throws DDSNotInitCompleteException {
        wakeupWordManager.removeShortcutWakeupWords(wakeupWords);
    }

    /**
     * This is the only batch call that takes WakeupWordIntent objects rather than WakeupWord.
     */
    public void updateWakeupWords(List<WakeupWordIntent> wakeupWords) throws DDSNotInitCompleteException {
        wakeupWordManager.updateWakeupWords(wakeupWords);
    }

    /**
     * Quick-start words have no single-word add overload. Removal has one, and it also goes
     * through toWakeupWordList.
     */
    public void addQuickStartWords(List<WakeupWord> wakeupWords) throws DDSNotInitCompleteException {
        wakeupWordManager.addQuickStartWords(wakeupWords);
    }

    public void removeQuickStartWord(WakeupWord wakeupWord) throws DDSNotInitCompleteException {
        this.removeQuickStartWords(toWakeupWordList(wakeupWord));
    }

    public void removeQuickStartWords(List<WakeupWord> wakeupWords) throws DDSNotInitCompleteException {
        wakeupWordManager.removeQuickStartWords(wakeupWords);
    }

    public void updateQuickStartWords(List<WakeupWord> wakeupWords) throws DDSNotInitCompleteException {
        wakeupWordManager.updateQuickStartWords(wakeupWords);
    }

    public void clearQuickStartWords() throws DDSNotInitCompleteException {
        wakeupWordManager.clearQuickStartWords();
    }

    /**
     * 开启大唤醒词。
     */
    public void enableMainWakeupWord() throws DDSNotInitCompleteException {
        // Sends the status topic with two arguments: a word type and "open" or "close". The eight
        // enable and disable methods that follow differ only in the pair "mainword", "minorword",
        // "commandword" or "shortcutword" and the state.
        checkInitialized();
        BusClient busClient = DDS.getInstance().getAgent().getBusClient();
        if (busClient != null) {
            // Sticky publish, unlike the plain publish used for doa, mode and the ASR control.
            busClient.publishSticky("command://sys.action.setWakeupWordStatus", "mainword", "open");
        } else {
            AILog.e("WakeupEngine", "enableMainWakeupWord failed due to null busclient");
        }
    }

    /**
     * 关闭大唤醒词。
     */
    public void disableMainWakeupWord() throws DDSNotInitCompleteException {
        checkInitialized();
        BusClient busClient = DDS.getInstance().getAgent().getBusClient();
        if (busClient != null) {
            busClient.publishSticky("command://sys.action.setWakeupWordStatus", "mainword", "close");
        } else {
            AILog.e("WakeupEngine", "disableMainWakeupWord failed due to null busclient");
        }
    }

    /**
     * 开启小唤醒词。
     */
    public void enableMinorWakeupWord() throws DDSNotInitCompleteException {
        checkInitialized();
        BusClient busClient = DDS.getInstance().getAgent().getBusClient();
        if (busClient != null) {
            busClient.publishSticky("command://sys.action.setWakeupWordStatus", "minorword", "open");
        } else {
            AILog.e("WakeupEngine", "enableMinorWakeupWord failed due to null busclient");
        }
    }

    /**
     * 关闭小唤醒词。
     */
    public void disableMinorWakeupWord() throws DDSNotInitCompleteException {
        checkInitialized();
        BusClient busClient = DDS.getInstance().getAgent().getBusClient();
        if (busClient != null) {
            busClient.publishSticky("command://sys.action.setWakeupWordStatus", "minorword", "close");
        } else {
            AILog.e("WakeupEngine", "disableMinorWakeupWord failed due to null busclient");
        }
    }

    /**
     * 开启命令词。
     */
    public void enableCommandWakeupWord() throws DDSNotInitCompleteException {
        checkInitialized();
        BusClient busClient = DDS.getInstance().getAgent().getBusClient();
        if (busClient != null) {
            busClient.publishSticky("command://sys.action.setWakeupWordStatus", "commandword", "open");
        } else {
            AILog.e("WakeupEngine", "enableCommandWakeupWord failed due to null busclient");
        }
    }

    /**
     * 关闭命令词。
     */
    public void disableCommandWakeupWord() throws DDSNotInitCompleteException {
        checkInitialized();
        BusClient busClient = DDS.getInstance().getAgent().getBusClient();
        if (busClient != null) {
            busClient.publishSticky("command://sys.action.setWakeupWordStatus", "commandword", "close");
        } else {
            AILog.e("WakeupEngine", "disableCommandWakeupWord failed due to null busclient");
        }
    }

    /**
     * 开启快捷唤醒词。
     */
    public void enableShortCutWakeupWord() throws DDSNotInitCompleteException {
        checkInitialized();
        BusClient busClient = DDS.getInstance().getAgent().getBusClient();
        if (busClient != null) {
            busClient.publishSticky("command://sys.action.setWakeupWordStatus", "shortcutword", "open");
        } else {
            AILog.e("WakeupEngine", "enableShortCutWakeupWord failed due to null busclient");
        }
    }

    /**
     * 关闭快捷唤醒词。
     */
    public void disableShortCutWakeupWord() throws DDSNotInitCompleteException {
        checkInitialized();
        BusClient busClient = DDS.getInstance().getAgent().getBusClient();
        if (busClient != null) {
            busClient.publishSticky("command://sys.action.setWakeupWordStatus", "shortcutword", "close");
        } else {
            AILog.e("WakeupEngine", "disableShortCutWakeupWord failed due to null busclient");
        }
    }

    /**
     * 开启唤醒
     */
    public void enableWakeup() throws DDSNotInitCompleteException {
        checkInitialized();
        BusClient busClient = DDS.getInstance().getAgent().getBusClient();
        if (busClient != null) {
            // The payload holds module "wakeup" and enable true. Unlike setWakeupDoa, the publish
            // sits inside the try block, so nothing is sent if building the JSON fails.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("module", "wakeup");
                jsonObject.put("enable", true);
                busClient.publishSticky("agent.settings", jsonObject.toString());
            } catch (JSONException e) {
                AILog.e("WakeupEngine", "enableWakeup failed due to JSONException");
                e.printStackTrace();
            }
        } else {
            AILog.e("WakeupEngine", "enableWakeup failed due to null busclient");
        }
    }

    /**
     * 设置asr交互期间是否接受唤醒。
     *
     * @param ctrl true 接受唤醒，false 禁止唤醒
     */
    public void enableWakeupWhenAsr(boolean ctrl) throws DDSNotInitCompleteException {
        checkInitialized();
        BusClient busClient = DDS.getInstance().getAgent().getBusClient();
        if (busClient != null) {
            // The boolean is sent as the text "true" or "false", not as JSON.
            busClient.publish("asr.wakeup.ctrl", String.valueOf(ctrl));
        } else {
            AILog.e("WakeupEngine", "enableWakeupWhenAsr failed due to null busclient");
        }
    }

    /**
     * 关闭唤醒
     */
    public void disableWakeup() throws DDSNotInitCompleteException {
        checkInitialized();
        BusClient busClient = DDS.getInstance().getAgent().getBusClient();
        if (busClient != null) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("module", "wakeup");
                // Same topic and module as enableWakeup with enable false, so the two calls toggle
                // one setting.
                jsonObject.put("enable", false);
                busClient.publishSticky("agent.settings", jsonObject.toString());
            } catch (JSONException e) {
                AILog.e("WakeupEngine", "disableWakeup failed due to JSONException");
                e.printStackTrace();
            }
        } else {
            AILog.e("WakeupEngine", "disableWakeup failed due to null busclient");
        }

    }

    /**
     * 设置是否拦截唤醒
     *
     * @param isCatchWkrt true 拾取唤醒 , false 不拾取唤醒
     */
    public void catchWakeupResult(boolean isCatchWkrt) throws DDSNotInitCompleteException {
        checkInitialized();
        BusClient busClient = DDS.getInstance().getAgent().getBusClient();
        if (busClient != null) {
            JSONObject catchWakeOb = new JSONObject();
            try {
                // Sent under the key "isCatchWkrt". The publish below runs even if this put
                // failed, which would send an empty object.
                catchWakeOb.put("isCatchWkrt", isCatchWkrt);
            } catch (JSONException e) {
                AILog.e("WakeupEngine", "catchWakeupResult failed due to JSONException");
                e.printStackTrace();
            }
            busClient.publish("catch.wakeup_result", catchWakeOb.toString());
        } else {
            AILog.e("WakeupEngine", "catchWakeupResult failed due to null busclient");
        }
    }

    /**
     * 开启oneShot
     */
    public void enableOneShot() throws DDSNotInitCompleteException {
        checkInitialized();
        BusClient busClient = DDS.getInstance().getAgent().getBusClient();
        if (busClient != null) {
            // "enable" and "disable" are the same two strings that getOneshotState accepts from
            // the local oneshot key.
            busClient.publishSticky("oneshot.ctrl", "enable");
        } else {
            AILog.e("WakeupEngine", "enableOneShot failed due to null busclient");
        }
    }

    /**
     * 关闭oneShot
     */
    public void disableOneShot() throws DDSNotInitCompleteException {
        checkInitialized();
        BusClient busClient = DDS.getInstance().getAgent().getBusClient();
        if (busClient != null) {
            busClient.publishSticky("oneshot.ctrl", "disable");
        } else {
            AILog.e("WakeupEngine", "disableOneShot failed due to null busclient");
        }
    }

    /**
     * 获取oneShot的开关状态
     *
     * @return 本地设置了开关时以其为准，否则使用全局配置中的状态
     */
    public boolean getOneshotState() throws DDSNotInitCompleteException {
        checkInitialized();
        // Stays false when there is no BusClient. Otherwise the global config gives the base
        // value.
        boolean oneshotEnable = false;
        BusClient busClient = DDS.getInstance().getAgent().getBusClient();
        if (busClient != null) {

            oneshotEnable = GlobalConfigUtil.isOneShotEnabled(busClient);
            // The local key overrides the global value only when it is exactly "enable" or
            // "disable". For example, global on with local "disable" gives false, while global on
            // with local "" or "other" keeps true.
            BusClient.RPCResult res = busClient.call("/local_keys/oneshot", "get");
            if (res.retval != null) {
                String result = String.valueOf(new String(res.retval));
                if (!TextUtils.isEmpty(result) && result.equals("disable")) {
                    oneshotEnable = false;
                } else if (!TextUtils.isEmpty(result) && result.equals("enable")) {
                    oneshotEnable = true;
                }
            }
        } else {
            AILog.e("WakeupEngine", "getOneshotState failed due to null busclient");
        }
        return oneshotEnable;
    }

    /**
     * 获取唤醒词。
     *
     * @return 唤醒词数组
     */
    public String[] getWakeupWords() throws DDSNotInitCompleteException {
        // Forwarded to the proxy without a local init check, unlike getMainWakeupWords.
        return wakeupWordManager.getWakeupWords();
    }

    /**
     * 获取唤醒版本。
     *
     * @return 唤醒版本。
     */
    public String getWakeupVersion() throws DDSNotInitCompleteException {
        checkInitialized();
        BusClient busClient = DDS.getInstance().getAgent().getBusClient();
        if (busClient != null) {
            // Returns the raw reply decoded with the default charset. A null reply or a missing
            // BusClient both give "".
            BusClient.RPCResult rpcResult = busClient.call("/local_wakeup/getVersion");
            if (rpcResult.retval != null) {
                return String.valueOf(new String(rpcResult.retval));
            }
        } else {
            AILog.e("WakeupEngine", "getWakeupVersion failed due to null busclient");
        }
        return "";
    }


    /**
     * 获取大唤醒词，没有设置大唤醒词时使用global_config中的大唤醒词。
     *
     * @return 大唤醒词列表，busClient为空时返回null
     */
    public List<WakeupWord> getMainWakeupWords() throws DDSNotInitCompleteException {
        checkInitialized();
        // Stays null only when there is no BusClient. The other paths return a list, which may be
        // empty.
        List<WakeupWord> wakeupWords = null;
        BusClient busClient = DDS.getInstance().getAgent().getBusClient();
        if (busClient != null) {
            BusClient.RPCResult mainword = busClient.call("/local_keys/wakeup_mainword", "get");
            // The raw texts "[]" and "{}" count as unset and send the lookup to the global config.
            // Any other non-null text is parsed as a JSON object.
            if (mainword.retval != null && !new String(mainword.retval).equals("[]") && !new String(mainword.retval).equals("{}")) {
                wakeupWords = new ArrayList<>();
                String data = String.valueOf(new String(mainword.retval));
                try {
                    // Each value in the stored object is one word entry, and its key is ignored.
                    // For example,
                    // {"k":{"name":"W","threshold":"0.2","pinyin":"w","greeting":["g"]}} yields
                    // one WakeupWord with word W, threshold 0.2, pinyin w and greetings [g].
                    JSONObject jsonObjectAll = new JSONObject(data);
                    Iterator iterators = jsonObjectAll.keys();
                    while (iterators.hasNext()) {
                        String key = (String) iterators.next();
                        JSONObject jsonObject = jsonObjectAll.optJSONObject(key);
                        WakeupWord wakeupWord = new WakeupWord();
                        // optString returns "" for a missing field, so an entry without a
                        // threshold still produces a word, with an empty threshold.
                        String name = jsonObject.optString("name");
                        String threshold = jsonObject.optString("threshold");
                        String pinyin = jsonObject.optString("pinyin");
                        wakeupWord.setWord(name);
                        wakeupWord.setThreshold(threshold);
                        wakeupWord.setPinyin(pinyin);
                        JSONArray greetingArrJ = jsonObject.optJSONArray("greeting");
                        ArrayList<String> greetings = new ArrayList<>();
                        // Greetings are set only when the array exists. An entry with no greeting
                        // key leaves the WakeupWord's greetings untouched rather than setting an
                        // empty list.
                        if (greetingArrJ != null) {
                            for (int i = 0; i < greetingArrJ.length(); i++) {
                                greetings.add(greetingArrJ.optString(i));
                            }
                            wakeupWord.setGreetings(greetings);
                        }
                        wakeupWords.add(wakeupWord);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                //如果mainword没有值,则获取global_config中的大唤醒词
                wakeupWords = getGlobalConfigWakeupWords();
            }
        } else {
            AILog.e("WakeupEngine", "getMainWakeupWords failed due to null busclient");
        }
        return wakeupWords;
    }

    /**
     * Walks global_config from pickup to the chosen far or near section, then to wakeup and
     * majorword, and converts each majorword entry exactly as getMainWakeupWords converts stored
     * entries.
     */
    private List<WakeupWord> getGlobalConfigWakeupWords() {
        BusClient busClient = DDS.getInstance().getAgent().getBusClient();
        List<WakeupWord> wakeupWords = null;
        if (busClient != null) {
            BusClient.RPCResult global_config = busClient.call("/local_keys/global_config", "get");
            // Returns null when the reply is null. It returns an empty list when pickup, wakeup or
            // majorword is absent.
            if (global_config.retval != null) {
                wakeupWords = new ArrayList<>();
                String data = String.valueOf(new String(global_config.retval));
                try {
                    JSONObject jsonObjectAll = new JSONObject(data);
                    if (jsonObjectAll.has("pickup")) {
                        JSONObject pickup = jsonObjectAll.optJSONObject("pickup");
                        JSONObject nearObject;
                        // The far section is used only when its enable field is true. optBoolean
                        // reads a missing enable as false. For example, far with enable false, or
                        // with no enable field, falls back to near.
                        if (pickup.has("far")) {
                            //判断是否启用远场
                            nearObject = pickup.optJSONObject("far");
                            boolean enable = nearObject.optBoolean("enable");
                            if (!enable) {
                                nearObject = pickup.optJSONObject("near");
                            }
                        } else {
                            //没有远场字段，使用近场
                            nearObject = pickup.optJSONObject("near");

                        }
                        // The result comes from whichever section was chosen above. A chosen
                        // section without a wakeup object leaves the list empty.
                        JSONObject wakeup = nearObject.optJSONObject("wakeup");
                        if (wakeup != null) {
                            JSONArray majorwords = wakeup.optJSONArray("majorword");
                            if (majorwords != null) {
                                for (int i = 0; i < majorwords.length(); i++) {
                                    WakeupWord wakeupWord = new WakeupWord();
                                    // Same fields and "" defaults as the stored-word path, so both
                                    // sources produce WakeupWord objects of the same shape.
                                    String name = majorwords.optJSONObject(i).optString("name");
                                    String threshold = majorwords.optJSONObject(i).optString("threshold");
                                    String pinyin = majorwords.optJSONObject(i).optString("pinyin");
                                    wakeupWord.setWord(name);
                                    wakeupWord.setThreshold(threshold);
                                    wakeupWord.setPinyin(pinyin);
                                    JSONArray greetingArrJ = majorwords.optJSONObject(i).optJSONArray("greeting");
                                    ArrayList<String> greetings = new ArrayList<>();
                                    if (greetingArrJ != null) {
                                        for (int j = 0; j < greetingArrJ.length(); j++) {
                                            greetings.add(greetingArrJ.optString(j));
                                        }
                                        wakeupWord.setGreetings(greetings);
                                    }
                                    wakeupWords.add(wakeupWord);
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    // As in getMainWakeupWords, entries parsed before an exception stay in the
                    // returned list.
                    e.printStackTrace();
                }
            }
        } else {
            AILog.e("WakeupEngine", "getMainWakeupWordsWithGlobalConfig failed due to null busclient");
        }
        return wakeupWords;
    }

    private void checkInitialized() throws DDSNotInitCompleteException {
        // Any other status throws. Every method here that publishes to the bus or queries it calls
        // this first, while the word-list wrappers do not.
        int initStatus = DDS.getInstance().getInitStatus();
        // 2 表示初始化已完成
        if (initStatus != 2) {
            throw new DDSNotInitCompleteException();
        }
    }

    /**
     * Works on the static instance, not on this object. Calling it on an engine built through the
     * protected constructor therefore stops the singleton's node, not its own.
     */
    public void destroy() {
        if (instance != null) {
            if (instance.busNode != null) {
                instance.busNode.stop();
            }
            // Clearing the field makes the next getInstance build a new engine whose node starts
            // again.
            instance = null;
        }
    }

    /**
     * Turns one word into a list. Null gives an empty list, so the single-word overloads never
     * pass null down to the list methods.
     */
    private List<WakeupWord> toWakeupWordList(WakeupWord wakeupWord) {
        List<WakeupWord> list = new ArrayList<>();
        if (wakeupWord != null) {
            list.add(wakeupWord);
        }
        return list;
    }

}
