// Stand-in for the speech SDK's agent: the app's side of the DDS bus. It joins the bus as "agent", hands the topics
// the app subscribed to its observers ("command://x" to CommandObserver, "native://x" to NativeApiObserver, any
// other topic to MessageObserver) and publishes the app's dialog, upload and audio requests to the kernel. Its TTS
// engine comes up with it, so the engine's node is on the bus (and hears sys.tts.end) before the first speak.
package com.quavador.dui.dds.agent;

import android.content.Context;

import com.quavador.dui.BaseNode;
import com.quavador.dui.BusClient;
import com.quavador.dui.dds.DDS;
import com.quavador.dui.dds.agent.tts.TTSEngine;
import com.quavador.dui.dds.agent.wakeup.WakeupEngine;
import com.quavador.dui.dds.exceptions.DDSNotInitCompleteException;
import com.quavador.dui.dds.nodes.RecorderExNode;
import com.quavador.dui.dsk.duiwidget.CommandObserver;
import com.quavador.dui.dsk.duiwidget.DuiWidget;
import com.quavador.dui.dsk.duiwidget.NativeApiObserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Agent {

    public enum RecorderMode {
        PCM, OPUS
    }

    private final Map<String, List<Object>> observers = new LinkedHashMap<>();

    private final BaseNode node = new BaseNode() {
        @Override
        public String getName() {
            return "agent";
        }

        @Override
        public String getAddress() {
            return DDS.BUS_SERVER_ADDR;
        }

        @Override
        public void onJoin() {
            String[] topics;
            synchronized (observers) {
                topics = observers.keySet().toArray(new String[0]);
            }
            if (topics.length > 0) {
                bc.subscribe(topics);
            }
        }

        @Override
        public void onMessage(String topic, byte[]... data) {
            String text = data.length > 0 ? new String(data[0]) : null;
            List<Object> list;
            synchronized (observers) {
                list = observers.get(topic);
                list = list == null ? null : new ArrayList<>(list);
            }
            if (list == null) {
                return;
            }
            for (Object observer : list) {
                if (observer instanceof CommandObserver) {
                    ((CommandObserver) observer).onCall(topic.substring("command://".length()), text);
                } else if (observer instanceof NativeApiObserver) {
                    ((NativeApiObserver) observer).onQuery(topic.substring("native://".length()), text);
                } else {
                    ((MessageObserver) observer).onMessage(topic, text);
                }
            }
        }
    };

    public Agent(Context context) {
    }

    public void start() {
        node.start();
        TTSEngine.getInstance();
    }

    public void stop() {
        node.stop();
    }

    public BusClient getBusClient() {
        return node.getBusClient();
    }

    public WakeupEngine getWakeupEngine() throws DDSNotInitCompleteException {
        return WakeupEngine.getInstance();
    }

    public ASREngine getASREngine() throws DDSNotInitCompleteException {
        return ASREngine.getInstance();
    }

    public TTSEngine getTTSEngine() throws DDSNotInitCompleteException {
        return TTSEngine.getInstance();
    }

    public void subscribe(String[] messages, MessageObserver observer) {
        add(messages, "", observer);
    }

    public void subscribe(String[] commands, CommandObserver observer) {
        add(commands, "command://", observer);
    }

    public void subscribe(String[] nativeApis, NativeApiObserver observer) {
        add(nativeApis, "native://", observer);
    }

    public void unSubscribe(Object observer) {
        List<String> dropped = new ArrayList<>();
        synchronized (observers) {
            for (Map.Entry<String, List<Object>> entry : observers.entrySet()) {
                if (entry.getValue().remove(observer) && entry.getValue().isEmpty()) {
                    dropped.add(entry.getKey());
                }
            }
            for (String topic : dropped) {
                observers.remove(topic);
            }
        }
        BusClient bc = getBusClient();
        if (bc != null && !dropped.isEmpty()) {
            bc.unsubscribe(dropped.toArray(new String[0]));
        }
    }

    private void add(String[] names, String prefix, Object observer) {
        if (names == null) {
            return;
        }
        String[] topics = new String[names.length];
        synchronized (observers) {
            for (int i = 0; i < names.length; i++) {
                topics[i] = prefix + names[i];
                List<Object> list = observers.get(topics[i]);
                if (list == null) {
                    list = new ArrayList<>();
                    observers.put(topics[i], list);
                }
                list.add(observer);
            }
        }
        BusClient bc = getBusClient();
        if (bc != null) {
            bc.subscribe(topics);
        }
    }

    public void feedbackNativeApiResult(String nativeApi, DuiWidget widget) {
        node.publishSticky("input.dm.data", "native://" + nativeApi, widget.toString());
    }

    public void publishSticky(String topic) {
        node.publishSticky(topic);
    }

    public void startDialog() throws DDSNotInitCompleteException {
        publish("dialog.ctrl", "start");
    }

    public void stopDialog() throws DDSNotInitCompleteException {
        publish("dialog.ctrl", "stop");
    }

    public void avatarClick(String greeting) throws DDSNotInitCompleteException {
        publish("avatar.click", greeting == null ? "" : greeting);
    }

    public void avatarPress() throws DDSNotInitCompleteException {
        publish("avatar.press");
    }

    public void avatarRelease() throws DDSNotInitCompleteException {
        publish("avatar.release");
    }

    public void triggerIntent(String skill, String task, String intent, String slots) throws DDSNotInitCompleteException {
        JSONObject json = new JSONObject();
        try {
            json.put("skill", skill);
            json.put("task", task);
            json.put("intent", intent);
            if (slots != null && slots.length() > 0) {
                json.put("slots", new JSONObject(slots));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        publish("input.intent", json.toString());
    }

    public void feedPcm(byte[] pcm) throws DDSNotInitCompleteException {
        RecorderExNode.feedPcm(pcm);
    }

    public void feedOpus(byte[] opus) throws DDSNotInitCompleteException {
        RecorderExNode.feedOpus(opus);
    }

    public void setRecorderMode(RecorderMode mode) throws DDSNotInitCompleteException {
        RecorderExNode.setMode(mode.name());
    }

    public String updateVocab(String vocabName, String[] vocabs, boolean posted) throws DDSNotInitCompleteException {
        String reqId = UUID.randomUUID().toString();
        JSONObject json = new JSONObject();
        try {
            json.put("reqId", reqId);
            json.put("type", "vocab");
            json.put("vocabName", vocabName);
            if (vocabs != null) {
                JSONArray array = new JSONArray();
                for (String vocab : vocabs) {
                    array.put(vocab);
                }
                json.put("vocabs", array);
            }
            json.put("method", posted ? "POST" : "DELETE");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        publish("upload.vocab", json.toString(), reqId);
        return reqId;
    }

    public String updateVocabs(VocabIntent intent) throws DDSNotInitCompleteException {
        String reqId = UUID.randomUUID().toString();
        publish("upload.vocab", intent.toJson(), reqId);
        return reqId;
    }

    public String updateDeviceInfo(String deviceJson) throws DDSNotInitCompleteException {
        String reqId = UUID.randomUUID().toString();
        publish("upload.device", deviceJson, reqId);
        return reqId;
    }

    public String getDeviceInfo() throws DDSNotInitCompleteException {
        BusClient bc = getBusClient();
        BusClient.RPCResult result = bc == null ? null : bc.call("/local_keys/device_info", "get");
        return result == null || result.retval == null ? null : new String(result.retval);
    }

    public String updateSkillContext(ContextIntent intent) throws DDSNotInitCompleteException {
        String reqId = UUID.randomUUID().toString();
        publish("upload.context.skill", intent.toString(), reqId);
        return reqId;
    }

    public String updateProductContext(ContextIntent intent) throws DDSNotInitCompleteException {
        String reqId = UUID.randomUUID().toString();
        publish("upload.context.product", intent.toString(), reqId);
        return reqId;
    }

    private void publish(String topic, String... contents) throws DDSNotInitCompleteException {
        BusClient bc = getBusClient();
        if (bc == null) {
            throw new DDSNotInitCompleteException();
        }
        bc.publish(topic, contents);
    }
}
