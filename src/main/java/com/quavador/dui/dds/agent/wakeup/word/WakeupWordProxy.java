/*
 * Forwards wakeup-word changes from the app to the DDS agent over its BusClient, and reads current
 * wakeup words back from it. Most list-based methods work the same way. They first require
 * initialization status 2, then serialize the words through WakeupSerializerFactory for their
 * WakeupType and skip empty results. The JSON and an add/remove/update operation then go to
 * publishCommand, which sends them on a topic for main, quickstart, command or shortcut words.
 * Clear methods publish an empty payload to those topics, getters query local keys through
 * readLocalKey, and deprecated array-based methods build similar JSON by hand. The only state is
 * the callback that dispatchWakeup invokes on wakeup events.
 */
package com.quavador.dui.dds.agent.wakeup.word;

import android.text.TextUtils;

import com.quavador.ailog.AILog;
import com.quavador.dui.BusClient;
import com.quavador.dui.dds.DDS;
import com.quavador.dui.dds.agent.wakeup.WakeupCallback;
import com.quavador.dui.dds.exceptions.DDSNotInitCompleteException;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WakeupWordProxy {

    private static final String TAG = "WakeupWordProxy";

    /**
     * Receiver of wakeup events; stays null until setCallback is called, and while null
     * dispatchWakeup does nothing.
     */
    private WakeupCallback callback;

    /**
     * 收到唤醒事件，触发内部回调，用于分发事件。
     *
     * @param result 唤醒返回的结果
     * @return 回调返回的结果，回调未设置或返回null时为null
     */
    public BusClient.RPCResult dispatchWakeup(JSONObject result) {
        // With no callback set the event is dropped and the RPC result is null.
        if (callback != null) {
            JSONObject retJson = callback.onWakeup(result);
            // The callback's JSON goes back as its string form, e.g. {"a":1} becomes an RPCResult
            // built from that text; a null reply also gives a null result.
            return retJson == null ? null : new BusClient.RPCResult(retJson.toString());
        }
        return null;
    }

    /**
     * Replaces any earlier callback; passing null turns dispatch off again.
     */
    public void setCallback(WakeupCallback callback) {
        this.callback = callback;
    }

    /**
     * 更新唤醒词
     *
     * @param intents 唤醒词意图对象列表
     * @throws DDSNotInitCompleteException
     */
    public void updateWakeupWords(List<WakeupWordIntent> intents) throws DDSNotInitCompleteException {
        // Throws before any conversion when initialization status is not 2, so nothing is
        // published from an uninitialized DDS.
        checkInitComplete();
        JSONArray intentArray = WakeupIntentJsonConverter.toJson(intents);
        // An empty intent list yields an empty array, and then no message is published.
        if (intentArray.length() > 0) {
            // Unlike the word-list methods, this sends only the JSON text, with no
            // add/remove/update operation argument.
            publishCommand("updateWakeupWords",
                    "command://sys.action.update_wakeupword",
                    intentArray.toString());
        }
    }

    /**
     * 追加主唤醒词
     *
     * @param words 主唤醒词列表
     * @throws DDSNotInitCompleteException
     */
    public void addMainWakeupWords(List<WakeupWord> words) throws DDSNotInitCompleteException {
        checkInitComplete();
        // A serializer is created on each call from the method name and the WakeupType; the type
        // decides how each word becomes JSON.
        JSONArray wordArray = WakeupSerializerFactory
                .create("addMainWakeupWords", WakeupType.ADD_MAIN)
                .toJsonArray(words);
        // Skips publishing when the serialized array is empty, for example for an empty input
        // list.
        if (wordArray.length() > 0) {
            // Main-word add, remove and update all share this topic; the trailing operation string
            // tells the receiver which one it is.
            publishCommand("addMainWakeupWords",
                    "command://sys.action.update_mainword",
                    wordArray.toString(), "add");
        }
    }

    /**
     * 删除主唤醒词
     *
     * @param words 主唤醒词列表
     * @throws DDSNotInitCompleteException
     */
    public void removeMainWakeupWords(List<WakeupWord> words) throws DDSNotInitCompleteException {
        checkInitComplete();
        // Same flow as addMainWakeupWords; only the WakeupType and the operation string differ.
        JSONArray wordArray = WakeupSerializerFactory
                .create("removeMainWakeupWords", WakeupType.REMOVE_MAIN)
                .toJsonArray(words);
        if (wordArray.length() > 0) {
            publishCommand("removeMainWakeupWords",
                    "command://sys.action.update_mainword",
                    wordArray.toString(), "remove");
        }
    }

    /**
     * 修改主唤醒词
     *
     * @param words 主唤醒词列表
     * @throws DDSNotInitCompleteException
     */
    public void updateMainWakeupWords(List<WakeupWord> words) throws DDSNotInitCompleteException {
        checkInitComplete();
        // Serialized with UPDATE_MAIN and sent with operation update on the main-word topic.
        JSONArray wordArray = WakeupSerializerFactory
                .create("updateMainWakeupWords", WakeupType.UPDATE_MAIN)
                .toJsonArray(words);
        if (wordArray.length() > 0) {
            publishCommand("updateMainWakeupWords",
                    "command://sys.action.update_mainword",
                    wordArray.toString(), "update");
        }
    }

    /**
     * 清除全部主唤醒词
     *
     * @throws DDSNotInitCompleteException
     */
    public void clearMainWakeupWords() throws DDSNotInitCompleteException {
        checkInitComplete();
        // Clearing goes straight to the bus instead of through publishCommand because there is no
        // JSON to serialize.
        BusClient busClient = DDS.getInstance().getAgent().getBusClient();
        if (busClient != null) {
            // An empty payload with no operation argument is the clear request for this topic.
            busClient.publishSticky("command://sys.action.update_mainword",
                    "");
        } else {
            AILog.e(TAG, "clearCommandWakeupWord failed due to null busclient");
        }
    }

    /**
     * 新增quickstart唤醒词，可以为单个、多个
     *
     * @param words quickstart唤醒词列表
     * @throws DDSNotInitCompleteException
     */
    public void addQuickStartWords(List<WakeupWord> words) throws DDSNotInitCompleteException {
        checkInitComplete();
        // Quickstart words use their own topic, update_quickstart, with the same add/remove/update
        // operation strings as main words.
        JSONArray wordArray = WakeupSerializerFactory
                .create("addQuickStartWords", WakeupType.ADD_QUICKSTART)
                .toJsonArray(words);
        if (wordArray.length() > 0) {
            publishCommand("addQuickStartWords",
                    "command://sys.action.update_quickstart",
                    wordArray.toString(), "add");
        }
    }

    /**
     * 删除quickstart唤醒词，可以为单个、多个
     *
     * @param words quickstart唤醒词列表
     * @throws DDSNotInitCompleteException
     */
    public void removeQuickStartWords(List<WakeupWord> words) throws DDSNotInitCompleteException {
        checkInitComplete();
        // Mirrors addQuickStartWords with REMOVE_QUICKSTART and operation remove.
        JSONArray wordArray = WakeupSerializerFactory
                .create("removeQuickStartWords", WakeupType.REMOVE_QUICKSTART)
                .toJsonArray(words);
        if (wordArray.length() > 0) {
            publishCommand("removeQuickStartWords",
                    "command://sys.action.update_quickstart",
                    wordArray.toString(), "remove");
        }
    }

    /**
     * 更新quickstart唤醒词，可以为单个、多个
     *
     * @param words quickstart唤醒词列表
     * @throws DDSNotInitCompleteException
     */
    public void updateQuickStartWords(List<WakeupWord> words) throws DDSNotInitCompleteException {
        checkInitComplete();
        // Mirrors the other quickstart methods with UPDATE_QUICKSTART and operation update.
        JSONArray wordArray = WakeupSerializerFactory
                .create("updateQuickStartWords", WakeupType.UPDATE_QUICKSTART)
                .toJsonArray(words);
        if (wordArray.length() > 0) {
            publishCommand("updateQuickStartWords",
                    "command://sys.action.update_quickstart",
                    wordArray.toString(), "update");
        }
    }

    /**
     * 清除全部quickstart唤醒词
     *
     * @throws DDSNotInitCompleteException
     */
    public void clearQuickStartWords() throws DDSNotInitCompleteException {
        checkInitComplete();
        // Same empty-payload clear as clearMainWakeupWords, sent on the quickstart topic.
        BusClient busClient = DDS.getInstance().getAgent().getBusClient();
        if (busClient != null) {
            busClient.publishSticky("command://sys.action.update_quickstart",
                    "");
        } else {
            AILog.e(TAG, "clearQuickStartWord failed due to null busclient");
        }
    }

    /**
     * 修改从唤醒词
     *
     * @param word 从唤醒词
     * @throws DDSNotInitCompleteException
     */
    public void updateMinorWakeupWord(WakeupWord word) throws DDSNotInitCompleteException {
        checkInitComplete();
        // A single word is serialized with toJson, so the result is an object rather than an
        // array.
        JSONObject json = WakeupSerializerFactory
                .create("updateMinorWakeupWord", WakeupType.UPDATE_MINOR)
                .toJson(word);
        // The guard is a null check, not a length check: an empty object from the serializer is
        // still published as {}.
        if (json != null) {
            // The minor word goes to the rename topic with no operation argument.
            publishCommand("updateMinorWakeupWord",
                    "command://sys.action.rename",
                    json.toString());
        }
    }

    /**
     * 更新命令唤醒词，可设置单个或多个唤醒词
     *
     * @param words 命令词列表
     * @throws DDSNotInitCompleteException
     */
    public void updateCommandWakeupWords(List<WakeupWord> words) throws DDSNotInitCompleteException {
        checkInitComplete();
        // Command words use the update_cmdword topic; add, remove and update differ only in
        // WakeupType and the operation string.
        JSONArray wordArray = WakeupSerializerFactory
                .create("updateCommandWakeupWords", WakeupType.UPDATE_COMMAND)
                .toJsonArray(words);
        if (wordArray.length() > 0) {
            publishCommand("updateCommandWakeupWords",
                    "command://sys.action.update_cmdword",
                    wordArray.toString(), "update");
        }
    }

    /**
     * 追加命令唤醒词，可设置单个或多个唤醒词
     *
     * @param words 命令词列表
     * @throws DDSNotInitCompleteException
     */
    public void addCommandWakeupWords(List<WakeupWord> words) throws DDSNotInitCompleteException {
        checkInitComplete();
        // Serialized with ADD_COMMAND and appended on the command topic with operation add.
        JSONArray wordArray = WakeupSerializerFactory
                .create("addCommandWakeupWords", WakeupType.ADD_COMMAND)
                .toJsonArray(words);
        if (wordArray.length() > 0) {
            publishCommand("addCommandWakeupWords",
                    "command://sys.action.update_cmdword",
                    wordArray.toString(), "add");
        }
    }

    /**
     * 删除命令唤醒词，可以为单个、多个
     *
     * @param words 命令词列表
     * @throws DDSNotInitCompleteException
     */
    public void removeCommandWakeupWords(List<WakeupWord> words) throws DDSNotInitCompleteException {
        checkInitComplete();
        // Serialized with REMOVE_COMMAND, so the fields each entry carries are decided by the
        // serializer, not here.
        JSONArray wordArray = WakeupSerializerFactory
                .create("removeCommandWakeupWords", WakeupType.REMOVE_COMMAND)
                .toJsonArray(words);
        if (wordArray.length() > 0) {
            publishCommand("removeCommandWakeupWords",
                    "command://sys.action.update_cmdword",
                    wordArray.toString(), "remove");
        }
    }

    /**
     * 更新固定唤醒词，支持同时修改多个固定唤醒词
     *
     * @param words 固定唤醒词列表
     * @throws DDSNotInitCompleteException
     */
    public void updateShortcutWakeupWords(List<WakeupWord> words) throws DDSNotInitCompleteException {
        checkInitComplete();
        // Shortcut words go to the update_fixword topic with the same three operation strings.
        JSONArray wordArray = WakeupSerializerFactory
                .create("updateShortcutWakeupWords", WakeupType.UPDATE_SHORTCUT)
                .toJsonArray(words);
        if (wordArray.length() > 0) {
            publishCommand("updateShortcutWakeupWords",
                    "command://sys.action.update_fixword",
                    wordArray.toString(), "update");
        }
    }

    /**
     * 新增固定唤醒词，支持同时新增多个固定唤醒词
     *
     * @param words 固定唤醒词列表
     * @throws DDSNotInitCompleteException
     */
    public void addShortcutWakeupWords(List<WakeupWord> words) throws DDSNotInitCompleteException {
        checkInitComplete();
        // Serialized with ADD_SHORTCUT and sent with operation add.
        JSONArray wordArray = WakeupSerializerFactory
                .create("addShortcutWakeupWords", WakeupType.ADD_SHORTCUT)
                .toJsonArray(words);
        if (wordArray.length() > 0) {
            publishCommand("addShortcutWakeupWords",
                    "command://sys.action.update_fixword",
                    wordArray.toString(), "add");
        }
    }

    /**
     * 删除固定唤醒词，支持同时删除多个固定唤醒词
     *
     * @param words 固定唤醒词列表
     * @throws DDSNotInitCompleteException
     */
    public void removeShortcutWakeupWords(List<WakeupWord> words) throws DDSNotInitCompleteException {
        checkInitComplete();
        // Serialized with REMOVE_SHORTCUT and sent with operation remove on the fixword topic.
        JSONArray wordArray = WakeupSerializerFactory
                .create("removeShortcutWakeupWords", WakeupType.REMOVE_SHORTCUT)
                .toJsonArray(words);
        if (wordArray.length() > 0) {
            publishCommand("removeShortcutWakeupWords",
                    "command://sys.action.update_fixword",
                    wordArray.toString(), "remove");
        }
    }

    /**
     * 获取唤醒词的内容，支持多个。
     *
     * @return 唤醒词列表，没有唤醒词时返回null
     * @throws DDSNotInitCompleteException
     */
    public String[] getWakeupWords() throws DDSNotInitCompleteException {
        checkInitComplete();
        // The stored value is one string in which several words are joined by a vertical bar.
        String wakeupWord = readLocalKey("/local_keys/wakeup_word");

        // A null or empty value, including the case of a missing bus client, ends in a null return
        // rather than an empty array.
        if (!TextUtils.isEmpty(wakeupWord)) {
            if (wakeupWord.contains("|")) {
                // The pipe is escaped because split takes a regex; "hi|hello" gives ["hi",
                // "hello"], while "hi|" gives only ["hi"] since split drops trailing empty
                // strings.
                return wakeupWord.split("\\|");
            } else {
                // Without a separator the whole value is the single word.
                return new String[]{wakeupWord};
            }
        }
        return null;
    }

    /**
     * Reads a value by calling the key path with method get over the bus; returns null when there
     * is no bus client or the call has no return value.
     */
    private String readLocalKey(String key) throws DDSNotInitCompleteException {
        // Only requires that initialization has begun; the public getters that use this have
        // already passed the stricter completed check.
        checkInitStarted();

        // The bus client is looked up on every call rather than cached, so its availability is
        // checked at read time.
        BusClient busClient = DDS.getInstance().getAgent().getBusClient();
        if (busClient != null) {
            BusClient.RPCResult res = busClient.call(key, "get");
            // A null retval is mapped to null before the String conversion.
            return res.retval != null ? new String(res.retval) : null;
        }
        return null;
    }

    /**
     * 获取从唤醒词内容
     *
     * @return 从唤醒词，没有时返回null
     * @throws DDSNotInitCompleteException
     */
    public String getMinorWakeupWord() throws DDSNotInitCompleteException {
        checkInitComplete();
        // The minor word is stored as JSON object text whose name field holds the word.
        String minorWakeupWord = readLocalKey("/local_keys/wakeup_minorword");
        // Stays null unless a name is parsed, so any failure below leads to a null return.
        String name = null;

        if (!TextUtils.isEmpty(minorWakeupWord)) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(minorWakeupWord);
                // optString returns an empty string when name is absent, and the final check maps
                // that to null.
                name = jsonObject.optString("name");
            } catch (JSONException e) {
                // Unparseable text only prints a stack trace; the method still returns null
                // instead of throwing.
                e.printStackTrace();
            }
        }
        // Example: {"name":"w"} gives "w", while {} or {"name":""} gives null.
        return TextUtils.isEmpty(name) ? null : name;
    }

    /**
     * 清除全部命令唤醒词
     *
     * @throws DDSNotInitCompleteException
     */
    public void clearCommandWakeupWords() throws DDSNotInitCompleteException {
        checkInitComplete();
        BusClient busClient = DDS.getInstance().getAgent().getBusClient();
        if (busClient != null) {
            // An empty payload on the command topic is the request to clear all command words.
            busClient.publishSticky("command://sys.action.update_cmdword", "");
        } else {
            AILog.e(TAG, "clearCommandWakeupWord failed due to null busclient");
        }
    }

    /**
     * 清除全部固定唤醒词
     *
     * @throws DDSNotInitCompleteException
     */
    public void clearShortcutWakeupWords() throws DDSNotInitCompleteException {
        checkInitComplete();
        BusClient busClient = DDS.getInstance().getAgent().getBusClient();
        if (busClient != null) {
            // An empty payload on the fixword topic is the request to clear all shortcut words.
            busClient.publishSticky("command://sys.action.update_fixword", "");
        } else {
            AILog.e(TAG, "clearShortCutWakeupWord failed due to null busclient");
        }
    }

    // 初始化状态必须为已完成（2）
    private void checkInitComplete() throws DDSNotInitCompleteException {
        // Each public word operation, deprecated ones included, calls this first, so status is
        // checked before any argument validation or publishing.
        if (DDS.getInstance().getInitStatus() != 2) {
            throw new DDSNotInitCompleteException();
        }
    }

    // 初始化状态不能为未开始（0）
    private void checkInitStarted() throws DDSNotInitCompleteException {
        // Looser than checkInitComplete: any non-zero status passes. Only readLocalKey uses it.
        if (DDS.getInstance().getInitStatus() == 0) {
            throw new DDSNotInitCompleteException();
        }
    }

    /**
     * Shared sender for the list-based methods. name only appears in log lines, topic picks the
     * word category, and data is the JSON text, which may be followed by an operation string.
     */
    private void publishCommand(String name, String topic, String... data) {
        BusClient busClient = DDS.getInstance().getAgent().getBusClient();
        // Reads data[0], so every caller must pass at least one data element; the log line is
        // written even when the bus client is missing.
        AILog.d(TAG, name + " : " + data[0]);
        if (busClient != null) {
            // All data elements are forwarded in order, e.g. (json, "add") for an add.
            busClient.publishSticky(topic, data);
        } else {
            // A missing bus client drops the command after logging; no exception reaches the
            // caller.
            AILog.e(TAG, name + " failed due to null busclient");
        }
    }

    // region 过时的方法

    /**
     * 新增主唤醒词
     *
     * @param words      主唤醒词列表
     * @param pinyins    主唤醒词拼音列表
     * @param thresholds 主唤醒词阈值列表
     * @param rules      主唤醒词问候语列表
     * @throws DDSNotInitCompleteException
     * @deprecated
     * @see #addMainWakeupWords(List)
     */
    @Deprecated
    public void addMainWakeupWord(String[] words, String[] pinyins, String[] thresholds, String[][] rules) throws DDSNotInitCompleteException {
        // Initialization is checked before the arguments, so an uninitialized DDS throws
        // DDSNotInitCompleteException even when the arrays are null.
        checkInitComplete();
        if (words == null) {
            throw new IllegalArgumentException("addMainWakeupWord words is null");
        }
        if (pinyins == null) {
            throw new IllegalArgumentException("addMainWakeupWord pinyin is null");
        }
        if (thresholds == null) {
            throw new IllegalArgumentException("addMainWakeupWord threshold is null");
        }
        if (rules == null) {
            throw new IllegalArgumentException("addMainWakeupWord greetings is null");
        }

        // The four arrays are parallel: index i of each one describes the same word.
        int length = words.length;
        // For example, three words with two pinyins throws here, before the bus client is looked
        // up.
        if (pinyins.length != length || thresholds.length != length || rules.length != length) {
            throw new IllegalArgumentException("addMainWakeupWord array length  not the same");
        }
        BusClient busClient = DDS.getInstance().getAgent().getBusClient();
        if (busClient != null) {
            try {
                JSONArray jsonArray = new JSONArray();
                // Builds one item per word, e.g. words {w1}, pinyins {p1}, thresholds {t1}, rules
                // {{g}} become [{"name":"w1","pinyin":"p1","threshold":"t1","greeting":["g"]}].
                for (int i = 0; i < words.length; i++) {
                    JSONObject jsonItem = new JSONObject();
                    jsonItem.put("name", words[i]);
                    jsonItem.put("pinyin", pinyins[i]);
                    jsonItem.put("threshold", thresholds[i]);
                    // A null rule row is allowed here and only leaves the greeting key out of that
                    // item.
                    if (rules[i] != null) {
                        JSONArray ruleArray = new JSONArray();
                        for (int j = 0; j < rules[i].length; j++) {
                            ruleArray.put(rules[i][j]);
                        }
                        jsonItem.put("greeting", ruleArray);
                    }
                    jsonArray.put(jsonItem);
                }
                AILog.d(TAG, "addMainWakeupWord : " + jsonArray);
                // Empty input arrays still publish "[]" with operation add, since this path has no
                // emptiness check.
                busClient.publishSticky("command://sys.action.update_mainword", jsonArray.toString(), "add");
            } catch (JSONException e) {
                AILog.e(TAG, "addMainWakeupWord failed due to JSONException");
                e.printStackTrace();
            }
        } else {
            AILog.e(TAG, "addMainWakeupWord failed due to null busclient");
        }
    }

    /**
     * 删除主唤醒词
     *
     * @param keywords 主唤醒词列表
     * @throws DDSNotInitCompleteException
     * @deprecated
     */
    @Deprecated
    public void removeMainWakeupWord(String[] keywords) throws DDSNotInitCompleteException {
        checkInitComplete();
        if (keywords == null) {
            throw new IllegalArgumentException("removeMainWakeupWord words is null");
        }

        BusClient busClient = DDS.getInstance().getAgent().getBusClient();
        if (busClient != null) {
            try {
                // Only names are sent; each keyword becomes {"name": keyword}.
                JSONArray jsonArray = new JSONArray();
                for (int i = 0; i < keywords.length; i++) {
                    JSONObject jsonItem = new JSONObject();
                    jsonItem.put("name", keywords[i]);
                    jsonArray.put(jsonItem);
                }
                AILog.d(TAG, "removeMainWakeupWord : " + jsonArray.toString());
                // Sent on the main-word topic with operation remove, the same topic and operation
                // that removeMainWakeupWords uses.
                busClient.publishSticky("command://sys.action.update_mainword", jsonArray.toString(), "remove");
            } catch (JSONException e) {
                AILog.e(TAG, "removeMainWakeupWord failed due to JSONException");
                e.printStackTrace();
            }
        } else {
            AILog.e(TAG, "removeMainWakeupWord failed due to null busclient");
        }
    }

    /**
     * 更新从唤醒词
     *
     * @param name      关键字文本
     * @param pinyin    关键字拼音
     * @param threshold 关键字阈值
     * @param rules     关键字对应问候语
     * @throws DDSNotInitCompleteException
     * @deprecated
     * @see #updateMinorWakeupWord(WakeupWord)
     */
    @Deprecated
    public void updateMinorWakeupWordFields(String name, String pinyin, String threshold, String[] rules) throws DDSNotInitCompleteException {
        checkInitComplete();
        BusClient busClient = DDS.getInstance().getAgent().getBusClient();
        if (busClient != null) {
            // Created outside the try so that it can still be published if a put fails part way.
            JSONObject jsonItem = new JSONObject();
            try {
                // Each null argument is left out of the object, so passing all nulls publishes {}.
                if (name != null) {
                    jsonItem.put("name", name);
                }
                if (pinyin != null) {
                    jsonItem.put("pinyin", pinyin);
                }
                if (threshold != null) {
                    jsonItem.put("threshold", threshold);
                }
                // The rules are copied in order into the greeting array.
                if (rules != null) {
                    JSONArray ruleArray = new JSONArray();
                    for (String rule : rules) {
                        ruleArray.put(rule);
                    }
                    jsonItem.put("greeting", ruleArray);
                }
            } catch (JSONException e) {
                AILog.e(TAG, "updateMinorWakeupWord failed due to JSONException");
                e.printStackTrace();
            }
            // The publish sits after the try, so it runs even after a JSONException, with whatever
            // fields were already put.
            busClient.publishSticky("command://sys.action.rename", jsonItem.toString());
        } else {
            AILog.e(TAG, "updateMinorWakeupWord failed due to null busclient");
        }
    }

    /**
     * 更新命令词
     *
     * @param actions    命令词动作列表
     * @param words      命令词列表
     * @param pinyins    命令词拼音列表
     * @param thresholds 命令词阈值列表
     * @param rules      命令词对应问候语列表
     * @throws DDSNotInitCompleteException
     * @deprecated
     * @see #updateCommandWakeupWords(List)
     */
    @Deprecated
    public void updateCommandWakeupWord(String[] actions, String[] words, String[] pinyins, String[] thresholds, String[][] rules) throws DDSNotInitCompleteException {
        checkInitComplete();
        if (actions == null) {
            throw new IllegalArgumentException("updateCommandWakeupWord actions is null");
        }
        if (words == null) {
            throw new IllegalArgumentException("updateCommandWakeupWord words is null");
        }
        if (pinyins == null) {
            throw new IllegalArgumentException("updateCommandWakeupWord pinyin is null");
        }
        if (thresholds == null) {
            throw new IllegalArgumentException("updateCommandWakeupWord threshold is null");
        }
        if (rules == null) {
            throw new IllegalArgumentException("updateCommandWakeupWord greetings is null");
        }

        // The length of actions is the expected length for the other four arrays.
        int numWakeWord = actions.length;
        if (words.length != numWakeWord || pinyins.length != numWakeWord || thresholds.length != numWakeWord || rules.length != numWakeWord) {
            throw new IllegalArgumentException("updateCommandWakeupWord array length  not the same");
        }

        BusClient busClient = DDS.getInstance().getAgent().getBusClient();
        if (busClient != null) {
            try {

                JSONArray jsonArray = new JSONArray();
                // Each item carries name, action, pinyin, threshold and greeting, all taken from
                // index i.
                for (int i = 0; i < words.length; i++) {
                    JSONObject jsonItem = new JSONObject();
                    jsonItem.put("name", words[i]);
                    jsonItem.put("action", actions[i]);
                    jsonItem.put("pinyin", pinyins[i]);
                    jsonItem.put("threshold", thresholds[i]);
                    // Unlike addMainWakeupWord, the greeting key is written for every item, even
                    // when its rule row is empty.
                    JSONArray ruleArray = new JSONArray();
                    for (int j = 0; j < rules[i].length; j++) {
                        ruleArray.put(rules[i][j]);
                    }
                    jsonItem.put("greeting", ruleArray);
                    jsonArray.put(jsonItem);

                }
                AILog.d(TAG, "updateCommandWakeupWord : " + jsonArray);
                // Published on the command topic with operation update; an empty input still
                // publishes "[]".
                busClient.publishSticky("command://sys.action.update_cmdword", jsonArray.toString(), "update");
            } catch (JSONException e) {
                AILog.e(TAG, "updateCommandWakeupWord failed due to JSONException");
                e.printStackTrace();
            }
        } else {
            AILog.e(TAG, "updateCommandWakeupWord failed due to null busclient");
        }
    }

    /**
     * 新增命令词
     *
     * @param actions    命令词动作列表
     * @param words      命令词列表
     * @param pinyins    拼音列表
     * @param thresholds 命令词阈值列表
     * @param rules      命令词对应问候语列表
     * @throws DDSNotInitCompleteException
     * @deprecated
     * @see #addCommandWakeupWords(List)
     */
    @Deprecated
    public void addCommandWakeupWord(String[] actions, String[] words, String[] pinyins, String[] thresholds, String[][] rules) throws DDSNotInitCompleteException {
        // Same validation and item layout as updateCommandWakeupWord; only the operation string
        // differs.
        checkInitComplete();
        if (actions == null) {
            throw new IllegalArgumentException("addCommandWakeupWord actions is null");
        }
        if (words == null) {
            throw new IllegalArgumentException("addCommandWakeupWord words is null");
        }
        if (pinyins == null) {
            throw new IllegalArgumentException("addCommandWakeupWord pinyin is null");
        }
        if (thresholds == null) {
            throw new IllegalArgumentException("addCommandWakeupWord threshold is null");
        }
        if (rules == null) {
            throw new IllegalArgumentException("addCommandWakeupWord greetings is null");
        }

        int numWakeWord = actions.length;
        if (words.length != numWakeWord || pinyins.length != numWakeWord || thresholds.length != numWakeWord || rules.length != numWakeWord) {
            throw new IllegalArgumentException("addCommandWakeupWord array length  not the same");
        }

        BusClient busClient = DDS.getInstance().getAgent().getBusClient();
        if (busClient != null) {
            try {

                JSONArray jsonArray = new JSONArray();
                for (int i = 0; i < words.length; i++) {
                    JSONObject jsonItem = new JSONObject();
                    jsonItem.put("name", words[i]);
                    jsonItem.put("action", actions[i]);
                    jsonItem.put("pinyin", pinyins[i]);
                    jsonItem.put("threshold", thresholds[i]);
                    JSONArray ruleArray = new JSONArray();
                    for (int j = 0; j < rules[i].length; j++) {
                        ruleArray.put(rules[i][j]);
                    }
                    jsonItem.put("greeting", ruleArray);
                    jsonArray.put(jsonItem);

                }
                AILog.d(TAG, "addCommandWakeupWord : " + jsonArray);
                // Uses operation add on the same command topic.
                busClient.publishSticky("command://sys.action.update_cmdword", jsonArray.toString(), "add");
            } catch (JSONException e) {
                AILog.e(TAG, "addCommandWakeupWord failed due to JSONException");
                e.printStackTrace();
            }
        } else {
            AILog.e(TAG, "addCommandWakeupWord failed due to null busclient");
        }
    }

    /**
     * 删除命令词
     *
     * @param actions 命令词列表
     * @throws DDSNotInitCompleteException
     * @deprecated
     */
    @Deprecated
    public void removeCommandWakeupWord(String[] actions) throws DDSNotInitCompleteException {
        // Initialization is checked before the null check on actions.
        checkInitComplete();
        if (actions == null) {
            throw new IllegalArgumentException("removeCommandWakeupWord words is null");
        }

        BusClient busClient = DDS.getInstance().getAgent().getBusClient();
        if (busClient != null) {
            try {
                JSONArray jsonArray = new JSONArray();
                for (int i = 0; i < actions.length; i++) {
                    JSONObject jsonItem = new JSONObject();
                    // Each action string is sent under the name key, e.g. {a1} becomes
                    // [{"name":"a1"}].
                    jsonItem.put("name", actions[i]);
                    jsonArray.put(jsonItem);
                }
                AILog.d(TAG, "removeCommandWakeupWord : " + jsonArray.toString());
                // Removal uses operation remove on the command topic.
                busClient.publishSticky("command://sys.action.update_cmdword", jsonArray.toString(), "remove");
            } catch (JSONException e) {
                AILog.e(TAG, "removeCommandWakeupWord failed due to JSONException");
                e.printStackTrace();
            }
        } else {
            AILog.e(TAG, "removeCommandWakeupWord failed due to null busclient");
        }
    }

    /**
     * 更新固定唤醒词
     *
     * @param words      固定唤醒词列表
     * @param pinyins    固定唤醒词拼音列表
     * @param thresholds 固定唤醒词阈值列表
     * @throws DDSNotInitCompleteException
     * @deprecated
     * @see #updateShortcutWakeupWords(List)
     */
    @Deprecated
    public void updateShortcutWakeupWord(String[] words, String[] pinyins, String[] thresholds) throws DDSNotInitCompleteException {
        // Shortcut words take no rules, so only three parallel arrays are checked.
        checkInitComplete();
        if (words == null) {
            throw new IllegalArgumentException("updateShortcutWakeupWord words is null");
        }
        if (pinyins == null) {
            throw new IllegalArgumentException("updateShortcutWakeupWord pinyin is null");
        }
        if (thresholds == null) {
            throw new IllegalArgumentException("updateShortcutWakeupWord threshold is null");
        }

        int numWakeWord = words.length;
        if (pinyins.length != numWakeWord || thresholds.length != numWakeWord) {
            throw new IllegalArgumentException("updateShortcutWakeupWord array length  not the same");
        }

        BusClient busClient = DDS.getInstance().getAgent().getBusClient();
        if (busClient != null) {
            try {
                // Items hold only name, pinyin and threshold; no greeting key is written.
                JSONArray jsonArray = new JSONArray();
                for (int i = 0; i < words.length; i++) {
                    JSONObject jsonItem = new JSONObject();
                    jsonItem.put("name", words[i]);
                    jsonItem.put("pinyin", pinyins[i]);
                    jsonItem.put("threshold", thresholds[i]);
                    jsonArray.put(jsonItem);
                }
                AILog.d(TAG, "updateShortcutWakeupWord : " + jsonArray);
                // Sent with operation update on the fixword topic; an empty words array still
                // publishes "[]".
                busClient.publishSticky("command://sys.action.update_fixword", jsonArray.toString(), "update");
            } catch (JSONException e) {
                AILog.e(TAG, "updateShortcutWakeupWord failed due to JSONException");
                e.printStackTrace();
            }
        } else {
            AILog.e(TAG, "updateShortcutWakeupWord failed due to null busclient");
        }
    }

    /**
     * 新增固定唤醒词
     *
     * @param words      固定唤醒词列表
     * @param pinyins    固定唤醒词拼音列表
     * @param thresholds 固定唤醒词阈值列表
     * @throws DDSNotInitCompleteException
     * @deprecated
     * @see #addShortcutWakeupWords(List)
     */
    @Deprecated
    public void addShortcutWakeupWord(String[] words, String[] pinyins, String[] thresholds) throws DDSNotInitCompleteException {
        // Identical to updateShortcutWakeupWord except for the add operation.
        checkInitComplete();
        if (words == null) {
            throw new IllegalArgumentException("addShortcutWakeupWord words is null");
        }
        if (pinyins == null) {
            throw new IllegalArgumentException("addShortcutWakeupWord pinyin is null");
        }
        if (thresholds == null) {
            throw new IllegalArgumentException("addShortcutWakeupWord threshold is null");
        }
        int numWakeWord = words.length;
        if (pinyins.length != numWakeWord || thresholds.length != numWakeWord) {
            throw new IllegalArgumentException("addShortcutWakeupWord array length  not the same");
        }

        BusClient busClient = DDS.getInstance().getAgent().getBusClient();
        if (busClient != null) {
            try {
                JSONArray jsonArray = new JSONArray();
                for (int i = 0; i < words.length; i++) {
                    JSONObject jsonItem = new JSONObject();
                    jsonItem.put("name", words[i]);
                    jsonItem.put("pinyin", pinyins[i]);
                    jsonItem.put("threshold", thresholds[i]);
                    jsonArray.put(jsonItem);
                }
                AILog.d(TAG, "addShortcutWakeupWord : " + jsonArray);
                busClient.publishSticky("command://sys.action.update_fixword", jsonArray.toString(), "add");
            } catch (JSONException e) {
                AILog.e(TAG, "addShortcutWakeupWord failed due to JSONException");
                e.printStackTrace();
            }
        } else {
            AILog.e(TAG, "addShortcutWakeupWord failed due to null busclient");
        }
    }

    /**
     * 删除固定唤醒词
     *
     * @param words 固定唤醒词列表
     * @throws DDSNotInitCompleteException
     * @deprecated
     * @see #removeShortcutWakeupWords(List)
     */
    @Deprecated
    public void removeShortcutWakeupWord(String[] words) throws DDSNotInitCompleteException {
        // Only a null check is done; an empty array publishes "[]" with operation remove.
        checkInitComplete();
        if (words == null) {
            throw new IllegalArgumentException("removeShortcutWakeupWord words is null");
        }

        BusClient busClient = DDS.getInstance().getAgent().getBusClient();
        if (busClient != null) {
            try {
                JSONArray jsonArray = new JSONArray();
                for (int i = 0; i < words.length; i++) {
                    JSONObject jsonItem = new JSONObject();
                    // Each word becomes {"name": word}, with no pinyin or threshold.
                    jsonItem.put("name", words[i]);
                    jsonArray.put(jsonItem);
                }
                AILog.d(TAG, "removeShortcutWakeupWord : " + jsonArray);
                busClient.publishSticky("command://sys.action.update_fixword", jsonArray.toString(), "remove");
            } catch (JSONException e) {
                AILog.e(TAG, "removeShortcutWakeupWord failed due to JSONException");
                e.printStackTrace();
            }
        } else {
            AILog.e(TAG, "removeShortcutWakeupWord failed due to null busclient");
        }
    }

    // endregion
}
