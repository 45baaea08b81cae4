/*
 * Relays text-to-speech requests from the bus to a registered TTSRequestListener and publishes the
 * resulting state. Requests come in as tts.ctrl messages or as /local_tts RPCs. A start request
 * passes the content and a text or ssml type to the listener and sets busy; a stop request calls
 * onStop and sets idle. The static instance field holds the most recently constructed node, and
 * registerListener and waitIfBusy both act through it.
 */
package com.quavador.dui.dds.nodes;

import com.quavador.ailog.AILog;
import com.quavador.dui.BaseNode;
import com.quavador.dui.BusClient;
import com.quavador.dui.dds.DDS;
import com.quavador.dui.dds.agent.tts.TTSRequestListener;

import java.io.PrintWriter;

import org.json.JSONException;
import org.json.JSONObject;

public class LocalTtsNode extends BaseNode {

    /**
     * Set by the constructor and cleared on exit; the static methods drop their request while it
     * is null.
     */
    private static LocalTtsNode instance;
    private String state = "idle";

    private TTSRequestListener listener;

    public LocalTtsNode() {
        instance = this;
    }

    @Override
    public String getName() {
        return "local_tts";
    }

    @Override
    public String getAddress() {
        return DDS.BUS_SERVER_ADDR;
    }

    @Override
    public void onJoin() {
        super.onJoin();
        bc.subscribe("tts.ctrl");
    }

    @Override
    public void onExit() {
        super.onExit();
        // Publishes idle only if the node was not already idle, then clears instance, so any
        // listener registered after this is dropped.
        setState("idle");
        bc.unsubscribe("tts.ctrl");
        instance = null;
    }

    @Override
    public void onMessage(String topic, byte[]... message) {
        super.onMessage(topic, message);
        if ("tts.ctrl".equals(topic)) {
            String cmd = new String(message[0]);
            if (cmd.equals("start")) {
                String content = new String(message[1]);
                String type = "text";
                // In the topic form message[1] holds the content and a non-empty message[2] marks
                // SSML; in the RPC form each part sits one index lower.
                if (message.length > 2 && new String(message[2]).length() > 0) {
                    type = "ssml";
                }
                if (listener != null) {
                    listener.onStart(type, content);
                }

                setState("busy");
            } else if (cmd.equals("stop")) {
                if (listener != null) {
                    listener.onStop();
                }
                setState("idle");
            } else {
                AILog.i("AITtsEx", "Unsupported tts ctrl");
            }
        }
    }

    @Override
    public BusClient.RPCResult onCall(String method, byte[]... message) {
        AILog.d("AITtsEx", method);
        if ("/local_tts/start".equals(method)) {
            String content = new String(message[0]);
            String type = "text";
            if (message.length >= 2 && new String(message[1]).length() > 0) {
                type = "ssml";
            }
            if(listener != null){
                listener.onStart(type,content);
            }
            setState("busy");
        } else if ("/local_tts/stop".equals(method)) {
            if (listener != null) {
                listener.onStop();
            }
            setState("idle");
        } else {
            AILog.d("AITtsEx", "Ignored RPC: " + method);
        }

        return null;
    }

    /**
     * Ignores a repeat of the current state, so a second stop publishes nothing. The field changes
     * even with no bus client, but publishing needs one, and each change goes to both
     * local_tts.state and local_player.state.
     */
    private void setState(String newState) {
        if(state.equals(newState)) {
            AILog.d("AITtsEx", "state not changed, ignore");
            return;
        }
        state = newState;
        if (bc != null) {
            JSONObject stateObj = new JSONObject();
            try {
                stateObj.put("state", newState);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            bc.publish("local_tts.state", stateObj.toString());
            bc.publish("local_player.state", stateObj.toString());
        }
    }

    private void setListener(TTSRequestListener listener) {
        this.listener = listener;
    }

    public static void waitIfBusy() {
        if (instance == null) {
            AILog.d("AITtsEx", "NULL Instance, drop");
            return;
        }
        // Only a busy node with a bus client moves to wait; a later start or stop replaces wait
        // with busy or idle.
        if (!"busy".equals(instance.state) || instance.bc == null) {
            AILog.d("AITtsEx", "not started, drop");
            return;
        }
        instance.setState("wait");
    }

    public static void registerListener(TTSRequestListener listener){
        if(instance == null){
            AILog.d("AITtsEx", "NULL Instance, drop");
            return;
        }
        instance.setListener(listener);
    }

    @Override
    public void dump(PrintWriter printer) {
        super.dump(printer);
    }
}
