package com.quavador.dui.dsk;

import android.text.TextUtils;

import com.quavador.dui.BaseNode;
import com.quavador.dui.BusClient;
import com.quavador.dui.dsk.duiwidget.CommandObserver;
import com.quavador.dui.dsk.duiwidget.DuiWidget;
import com.quavador.dui.dsk.duiwidget.NativeApiObserver;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Nativeapi hub
 */
public class AIObject {
    /**
     * Resolved reflectively to android.util.Log.i(String, String). It stays null when that class
     * is unavailable, and log then prints to System.out.
     */
    private static Method logMethod = null;
    private String objectName;

    private ArrayList<String> nativeApis = null;
    private NativeApiObserver nativeApiObserver = null;

    private ArrayList<String> commands = null;
    private CommandObserver commandObserver = null;

    /**
     * Set only by destroy(). onDestroy reads it to decide whether to reconnect.
     */
    private boolean destroyed = false;
    private OnReadyListener readyListener;

    static {
        try {
            logMethod = Class.forName("android.util.Log").getMethod("i", String.class, String.class);
        } catch (Exception e) {
        }
    }

    private AIObjectNode node;

    /**
     * toString writes each element in double quotes, separated by commas, so a list holding a and
     * b prints as ["a","b"].
     */
    public class WidgetArray<O> extends ArrayList<String> {
        public WidgetArray(Collection<? extends String> src) {
            super(src);
        }

        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("[");
            for (int i = 0; i < this.size(); i++) {
                Object obj = this.get(i);
                sb.append("\"").append(obj).append("\"");
                if (i < this.size() - 1)
                    sb.append(",");
            }
            sb.append("]");
            return sb.toString();
        }
    }

    /**
     * toString quotes String values and writes other values with their own toString. Example:
     * errId "1" prints as {"errId":"1"}. Key order follows the HashMap.
     */
    private class WidgetMap<S, O> extends HashMap<String, Object> {
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("{");
            Iterator<String> iter = this.keySet().iterator();
            while (iter.hasNext()) {
                String key = iter.next();
                Object obj = this.get(key);
                sb.append("\"").append(key).append("\"").append(":");
                if (obj instanceof String) {
                    sb.append("\"").append(obj).append("\"");
                } else {
                    sb.append(obj);
                }
                if (iter.hasNext()) {
                    sb.append(",");
                } else {
                    break;
                }
            }
            sb.append("}");
            return sb.toString();
        }
    }

    private class AIObjectNode extends BaseNode {
        private String nodeName;
        private String nodeAddress;

        public AIObjectNode(String node, String address) {
            nodeName = node;
            nodeAddress = address;
        }

        /**
         * A new UUID is appended on every call, so two calls never return the same name.
         */
        public String getName() {
            return nodeName + UUID.randomUUID().toString();
        }

        /**
         * Makes the subscriptions that were recorded while no bus client existed, then tells
         * readyListener that the node has joined.
         */
        public void onJoin() {
            super.onJoin();
            if (nativeApis != null) {
                for (String nativeApi : nativeApis) {
                    bc.subscribe("native://" + nativeApi);
                }
            }
            if (commands != null) {
                for (String command : commands) {
                    bc.subscribe("command://" + command);
                }
            }

            if (readyListener != null) {
                readyListener.onReady();
            }
        }

        public String getAddress() {
            if (nodeAddress == null || nodeAddress.isEmpty()) {
                return "127.0.0.1:50001";
            }
            return nodeAddress;
        }

        /**
         * Replaces the outer node field with a fresh node on the same name and address. Later
         * calls on this AIObject then go to the new node.
         */
        public void onDestroy() {
            if (!destroyed) {
                //如果不是主动销毁的,尝试重新连接
                node = new AIObjectNode(nodeName, nodeAddress);
                node.start();
            }
        }

        public void onMessage(String topic, byte[]... message) {
            log(topic);
            // Command topics are checked first and return early. Only the first message frame is
            // passed on; it is null when no frame came.
            if (commands != null && commandObserver != null && topic.startsWith("command://")) {
                log(commands.toString());
                String command = topic.replace("command://", "");
                String input = null;
                if (message.length > 0) {
                    input = new String(message[0]);
                }
                commandObserver.onCall(command, input);
                return;
            }
            if (nativeApis != null && nativeApiObserver != null && topic.startsWith("native://")) {
                log(nativeApis.toString());
                String nativeapi = topic.replace("native://", "");
                String nlu = null;
                if (message.length > 0) {
                    nlu = new String(message[0]);
                }
                nativeApiObserver.onQuery(nativeapi, nlu);
            }
        }

        /**
         * Every RPC to this node returns null.
         */
        public BusClient.RPCResult onCall(String method, byte[]... params) {
            return null;
        }
    }

    /**
     * The node starts at once, but its bus client may still be null, so every publishing method
     * checks for it.
     */
    public AIObject(String name, String address) {
        objectName = name;
        node = new AIObjectNode(name, address);
        node.start();
    }

    public AIObject(String name) {
        this(name, null);
    }

    public AIObject() {
        this("");
    }

    /**
     * Replaces the previous subscription set. Old names are unsubscribed only when both the old
     * list and the old observer are non-null. With no bus client yet, only the fields are stored
     * and onJoin subscribes later.
     */
    public void setNativeApiObserver(ArrayList<String> interested, NativeApiObserver observer) {
        BusClient bc = node.getBusClient();
        if (bc != null) {
            if (nativeApiObserver != null && nativeApis != null) {
                for (String nativeApi : nativeApis) {
                    bc.unsubscribe("native://" + nativeApi);
                }
            }

            for (String nativeApi : interested) {
                bc.subscribe("native://" + nativeApi);
            }
        } else {
            log("will auto subscribe nativeApis at onJoin.");
        }
        nativeApis = interested;
        nativeApiObserver = observer;
    }

    /**
     * Unsubscribes only when a bus client exists. The list and observer are cleared either way, so
     * later messages are ignored.
     */
    public void clearNativeApiObserver() {
        BusClient bc = node.getBusClient();
        if (nativeApis != null && bc != null) {
            for (String nativeApi : nativeApis) {
                bc.unsubscribe("native://" + nativeApi);
            }
        }
        nativeApis = null;
        nativeApiObserver = null;
    }

    public void setCommandObserver(ArrayList<String> interested, CommandObserver observer) {
        BusClient bc = node.getBusClient();
        if (bc != null) {
            if (commandObserver != null && commands != null) {
                for (String command : commands) {
                    bc.unsubscribe("command://" + command);
                }
            }

            for (String command : interested) {
                bc.subscribe("command://" + command);
            }
        } else {
            log("will auto subscribe commands at onJoin.");
        }

        commands = interested;
        commandObserver = observer;
    }

    public void clearCommandObserver() {
        BusClient bc = node.getBusClient();
        if (commands != null && bc != null) {
            for (String command : commands) {
                bc.unsubscribe("command://" + command);
            }
        }
        commands = null;
        commandObserver = null;
    }

    /**
     * 触发对话
     *
     * @param skill
     * @param task
     * @param intent
     * @param slots
     */
    public void triggerIntent(String skill, String task, String intent, String slots) {
        // Publishes {"skill","task","intent"} plus "slots" parsed from the slots string. If slots
        // is not valid JSON, the exception is caught and the intent is still published without
        // slots.
        BusClient bc = node.getBusClient();
        if (bc != null) {
            JSONObject inputIntent = new JSONObject();
            try {
                inputIntent.put("skill", skill);
                inputIntent.put("task", task);
                inputIntent.put("intent", intent);
                if (!TextUtils.isEmpty(slots)) {
                    JSONObject slotsJson = new JSONObject(slots);
                    inputIntent.put("slots", slotsJson);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            bc.publish("input.intent", inputIntent.toString());
        } else {
            log("triggerIntent failed due to null busclient");
        }
    }

    public void feedNativeApiResult(String nativeApi, String resultJson) {
        node.publishSticky("input.dm.data", "native://" + nativeApi, resultJson);
    }

    public void feedNativeApiResult(String nativeApi, DuiWidget result) {
        // A null result sends a fixed errId and errMsg on input.dm.error instead of data, so the
        // dialogue side still receives a reply.
        if (result == null) {
            WidgetMap<String, String> map = new WidgetMap<>();
            map.put("errId", "080012");
            map.put("errMsg", "查询异常，暂时不能为你提供服务");
            node.publishSticky("input.dm.error", "native://" + nativeApi, map.toString());
        } else {
            node.publishSticky("input.dm.data", "native://" + nativeApi, result.toString());
        }
    }

    /**
     * Returns the request id even when no bus client exists and nothing was published. vocabs is
     * omitted when null, and method is POST when posted is true, otherwise DELETE.
     */
    public String updateVocab(String vocabName, String[] vocabs, boolean posted) {
        String reqId = UUID.randomUUID().toString();
        BusClient bc = node.getBusClient();
        if (bc != null) {
            JSONObject vocabJson = new JSONObject();
            try {
                vocabJson.put("reqId", reqId);
                vocabJson.put("type", "vocab");
                vocabJson.put("vocabName", vocabName);
                if (vocabs != null) {
                    JSONArray vocabsJson = new JSONArray();
                    for (String vocab : vocabs) {
                        vocabsJson.put(vocab);
                    }
                    vocabJson.put("vocabs", vocabsJson);
                }
                vocabJson.put("method", posted ? "POST" : "DELETE");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            bc.publish("upload.vocab", vocabJson.toString());
        } else {
            log("updateVocab failed due to null busclient");
        }
        return reqId;
    }

    public String updateDeviceInfo(String DeviceJson) {
        String reqId = UUID.randomUUID().toString();
        BusClient bc = node.getBusClient();
        if (bc != null) {
            // The request id travels as the third frame, so a reply can be matched to the id
            // returned here.
            bc.publish("upload.device", DeviceJson, reqId);
        } else {
            log("updateDeviceInfo failed due to null busclient");
        }

        return reqId;
    }

    public String getDeviceInfo() {
        BusClient bc = node.getBusClient();
        // A synchronous RPC. The method returns null when there is no bus client or the reply
        // carries no value.
        BusClient.RPCResult rpcResult = bc != null ? bc.call("/local_keys/device_info", "get") : null;
        if (rpcResult != null && rpcResult.retval != null) {
            return new String(rpcResult.retval);
        } else {
            log("getDeviceInfo rpc result is null");
            return null;
        }
    }

    public void speak(String text, int priority) {
        BusClient bc = node.getBusClient();
        if (bc != null) {
            // The priority is sent as its decimal string, for example 2 becomes "2".
            bc.publish("speak", text, priority + "");
        } else {
            log("speak failed due to null busclient");
        }
    }

    public void speak(String rtype, int priority, String id, int ttl) {
        BusClient bc = node.getBusClient();
        if (bc != null) {
            // Frames in order: rtype, priority, id, ttl, with both numbers sent as strings.
            bc.publish("speak", rtype, priority + "", id, ttl + "");
        } else {
            log("speak failed due to null busclient");
        }
    }

    public interface OnReadyListener {
        void onReady();
    }

    public void setOnReadyListener(OnReadyListener listener) {
        this.readyListener = listener;
    }

    /**
     * Observers are cleared while the bus client can still unsubscribe. destroyed is set before
     * the client is deleted, so onDestroy, if it runs, does not start a new node.
     */
    public void destroy() {
        clearCommandObserver();
        clearNativeApiObserver();
        destroyed = true;
        BusClient bc = node.getBusClient();
        if (bc != null) {
            bc.delete();
        }
    }

    public void triggerEvent(String event, String data) {
        // A sticky publish on input.event with the event name and data as separate frames.
        node.publishSticky("input.event", event, data);
    }

    public void advancedPublish(String topic, String message) {
        node.publishSticky(topic, message);
    }

    public String toString() {
        String result = node.getName() + "\n";
        // When nativeApis is set, only that list is appended; commands appear only when nativeApis
        // is null.
        if (nativeApis != null) {
            result += nativeApis.toString();
        } else {
            result += "Null NativeApi\n";
            result += commands != null ? commands.toString() : "Null Command\n";
        }
        return result;
    }

    /**
     * The Log path writes with tag "aios." plus objectName, and only while
     * BusClient.DEFAULT_LOGLEVEL is 3 or less. Reflection errors are swallowed. The System.out
     * fallback always prints.
     */
    private void log(String msg) {
        if (logMethod != null) {
            try {
                if (BusClient.DEFAULT_LOGLEVEL <= 3) {
                    logMethod.invoke(null, "aios." + objectName, msg);
                }
            } catch (Exception ex) {
            }
        } else {
            System.out.println(objectName + " - " + msg);
        }
    }
}
