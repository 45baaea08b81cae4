/*
 * Acts as the "local_recorder" bus node that forwards externally fed audio. Clients start and stop
 * recording through published "recorder.ctrl" messages or through RPC, and the client list works
 * as a reference count: the state becomes "busy" on the first start and "idle" when the last
 * client stops, and each change is published on "local_recorder.state". The static feed methods
 * pass a copy of PCM, Opus or SBC buffers to the current PcmProxy, but only while the most
 * recently constructed instance is busy and has a bus client. The proxy type follows a static mode
 * and is rebuilt on construction and on setMode.
 */
package com.quavador.dui.dds.nodes;

import android.content.Context;
import android.text.TextUtils;

import com.quavador.ailog.AILog;
import com.quavador.dui.BaseNode;
import com.quavador.dui.BusClient;
import com.quavador.dui.dds.DDS;
import com.quavador.dui.dds.DDSConfig;
import com.quavador.dui.dds.nodes.codec.OpusPcmProxy;
import com.quavador.dui.dds.nodes.codec.PcmProxy;
import com.quavador.dui.dds.nodes.codec.SbcPcmProxy;
import com.quavador.dui.dds.utils.GlobalConfigUtil;

import java.io.PrintWriter;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class RecorderExNode extends BaseNode {

    private String state = "idle";
    private ArrayList<String> clients = new ArrayList<>();

    /**
     * Static so the static feed methods can reach a node. The last node constructed replaces any
     * earlier one.
     */
    private static RecorderExNode instance = null;
    private static PcmProxy recorder;
    /**
     * The mode and the proxy are shared by all instances, and setMode swaps in a new proxy object
     * immediately.
     */
    private static String mode = "PCM";

    public RecorderExNode(Context context, DDSConfig config) {
        instance = this;
        selectRecorder();
    }

    /**
     * Anything other than exactly "SBC" or "OPUS" (case-sensitive, null included) falls back to
     * the plain PcmProxy.
     */
    private static void selectRecorder() {
        if (TextUtils.equals(mode, "SBC")) {
            recorder = new SbcPcmProxy();
        } else if (TextUtils.equals(mode, "OPUS")) {
            recorder = new OpusPcmProxy();
        } else {
            recorder = new PcmProxy();
        }
    }

    public static void setMode(String mode) {
        AILog.d("AIRecorderEx", "setMode = " + mode);
        RecorderExNode.mode = mode;
        selectRecorder();
    }

    @Override
    public String getName() {
        return "local_recorder";
    }

    @Override
    public void onJoin() {
        super.onJoin();

        bc.subscribe("pickup.switch", "sys.vad.begin", "sys.vad.end", "recorder.ctrl", "recorder.enable_volume",
                "sys.dialog.start", "sys.dialog.end", "recorder.stream.cancel");
    }

    @Override
    public String getAddress() {
        return DDS.BUS_SERVER_ADDR;
    }

    @Override
    public void onExit() {
        super.onExit();

        bc.unsubscribe("pickup.switch", "sys.vad.begin", "sys.vad.end", "recorder.ctrl", "recorder.enable_volume",
                "sys.dialog.start", "sys.dialog.end", "recorder.stream.cancel");

        // Returning to idle makes checkReady fail, so fed audio is dropped after the node leaves
        // the bus.
        updateState("idle");
    }

    @Override
    public void onMessage(String topic, byte[]... args) {
        if (topic.equals("pickup.switch")) {
            // A pickup switch only retypes the proxy while recording. When idle, the type is set
            // instead on the next first start.
            if ("busy".equals(state)) {
                AILog.i("AIRecorderEx", "pickup switch, should renew Recorder");
                int moduleType = GlobalConfigUtil.getModuleType(bc);
                recorder.setType(moduleType);
            }
        } else if (topic.equals("sys.vad.begin")) {
            AILog.d("AIRecorderEx", "vad.begin");
            String extra = null;
            // The optional first argument is passed on as text; with no argument the proxy
            // receives null.
            if (args.length > 0) {
                extra = new String(args[0]);
            }

            recorder.onVadBegin(instance.bc, extra);

        } else if (topic.equals("sys.vad.end")) {
            AILog.d("AIRecorderEx", "vad.end");

            recorder.onVadEnd(instance.bc);
        } else if (topic.equals("recorder.stream.cancel")) {
            AILog.d("AIRecorderEx", "recorder.stream.cancel");
            recorder.reset();
        } else if ("recorder.ctrl".equals(topic)) {
            // For this topic the op comes first and the client id second, unlike the RPC form,
            // where the client id is args[0].
            String op = new String(args[0]);
            if (op.equals("start")) {
                checkArgs(args);
                String client = new String(args[1]);
                AILog.d("AIRecorderEx", "recorder.ctrl\t" + op + "\t" + client);
                // Only the move from zero clients to one sets the module type and switches to
                // busy. Later starts just join the list.
                boolean firstClient = addClient(client);
                if (firstClient) {
                    AILog.i("AIRecorderEx", "recoder start:" + client);
                    int moduleType = GlobalConfigUtil.getModuleType(bc);
                    recorder.setType(moduleType);
                    updateState("busy");
                }
                AILog.d("AIRecorderEx", describeClients());
            } else if (op.equals("stop")) {
                checkArgs(args);
                String client = new String(args[1]);

                AILog.d("AIRecorderEx", "recorder.ctrl\t" + op + "\t" + client);

                // With clients [wakeup, asr], stopping asr leaves [wakeup] and stays busy;
                // stopping wakeup then leaves [] and goes idle. Stopping an unknown id changes
                // nothing.
                boolean allClientStopped = removeClient(client);
                if (allClientStopped) {
                    AILog.i("AIRecorderEx", "recoder stop:" + client);
                    updateState("idle");
                }
            } else if (op.equals("stopall")) {
                // Forces idle no matter which clients started recording.
                clearClients();
                updateState("idle");
            }
        } else if (topic.equals("recorder.enable_volume")) {
            String str = new String(args[0]);
            // Only the exact text "true" enables volume; any other value disables it.
            boolean enable = TextUtils.equals(str, "true");
            recorder.setVolumeEnabled(enable);

        } else if (topic.equals("sys.dialog.start")) {

        } else if (topic.equals("sys.dialog.end")) {

        }
    }

    @Override
    public BusClient.RPCResult onCall(String topic, byte[]... args) {

        if ("/local_recorder/start".equals(topic)) {
            checkArgs(args);
            String client = new String(args[0]);
            AILog.d("AIRecorderEx", "/local_recorder/start\t" + client);

            boolean firstClient = addClient(client);
            if (firstClient) {
                AILog.i("AIRecorderEx", "recoder start:" + client);
                int moduleType = GlobalConfigUtil.getModuleType(bc);
                recorder.setType(moduleType);
                updateState("busy");
            }
            AILog.d("AIRecorderEx", describeClients());
        } else if ("/local_recorder/stop".equals(topic)) {
            checkArgs(args);
            String client = new String(args[0]);
            AILog.d("AIRecorderEx", "/local_recorder/stop\t" + client);
            boolean allClientsStopped = removeClient(client);
            if (allClientsStopped) {
                AILog.i("AIRecorderEx", "recoder stop:" + client);
                updateState("idle");
            }
        } else if ("/local_recorder/stop_all".equals(topic)) {
            clearClients();
            updateState("idle");
        } else {
            AILog.w("AIRecorderEx", "Unsupported RPC: " + topic);
            return null;
        }

        // Every handled call returns null, the same as an unsupported topic, so callers get no
        // result value.
        return null;
    }

    /**
     * Throwing here leaves onMessage or onCall before the client list or the state is touched.
     */
    private void checkArgs(byte[]... args) {
        if (args == null || args.length == 0) {
            throw new IllegalArgumentException("/local_recorder/start or stop needs argument to identify caller. For example: bc.call('/local_recorder/start', 'wakeup')");
        }
    }

    private boolean addClient(String client) {
        // Computed before adding. On an empty list, add("wakeup") returns true; adding "wakeup"
        // again returns false and the list stays [wakeup], so a single stop removes it.
        boolean firstClient = clients.size() == 0;

        if (!clients.contains(client)) {
            clients.add(client);
        }

        return firstClient;
    }

    private boolean removeClient(String client) {
        boolean allClientsStopped = false;

        // An id that is not in the list keeps the result false, even when the list is already
        // empty, so no idle state is published.
        if (clients.contains(client)) {
            clients.remove(client);
            allClientsStopped = clients.size() == 0;
        }

        return allClientsStopped;
    }

    private void clearClients() {
        clients.clear();
    }

    private String describeClients() {
        StringBuilder sb = new StringBuilder();
        sb.append("====Clients list: ");
        for (String client : clients) {
            sb.append(client).append("\t");
        }
        sb.append("=====");
        return sb.toString();
    }

    private static boolean checkReady() {
        // Audio is forwarded only while busy with a bus client present; otherwise it is logged and
        // dropped.
        if (instance != null && "busy".equals(instance.state) && instance.bc != null) {
            return true;
        }
        AILog.e("AIRecorderEx", instance == null ? "NULL Instance, drop" : "not started, drop");
        return false;
    }

    public static void feedPcm(byte[] pcm) {
        if (!checkReady()) return;
        // Copies the buffer so the caller may reuse its array right after the call. PCM goes to
        // feedPcm, while Opus and SBC frames go to onAudio.
        recorder.feedPcm(instance.bc, copyBytes(pcm));
    }

    public static void feedOpus(byte[] opus) {
        if (!checkReady()) return;

        // Null or empty encoded frames are dropped after the readiness check.
        if (opus == null || opus.length <= 0) {
            AILog.e("AIRecorderEx", "opus is null, drop");
            return;
        }

        recorder.onAudio(instance.bc, copyBytes(opus));
    }

    public static void feedSbc(byte[] sbc) {
        if (!checkReady()) return;

        if (sbc == null || sbc.length <= 0) {
            AILog.e("AIRecorderEx", "sbc is null, drop");
            return;
        }

        recorder.onAudio(instance.bc, copyBytes(sbc));
    }

    private void updateState(String state) {
        AILog.d("AIRecorderEx", "updateState : " + this.state + " -> " + state);
        this.state = state;
        // The state field changes even without a bus client; the state is published only when one
        // exists.
        if (bc != null) {
            JSONObject object = new JSONObject();
            try {
                // Gives a payload such as {"state":"busy"} or {"state":"idle"}.
                object.put("state", state);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            bc.publish("local_recorder.state", object.toString());
        }
    }

    private static byte[] copyBytes(byte[] bytes) {
        // Makes a full copy of the same length; a null input throws NullPointerException when its
        // length is read.
        byte[] result = new byte[bytes.length];
        System.arraycopy(bytes, 0, result, 0, bytes.length);
        return result;
    }

    @Override
    public void dump(PrintWriter pw) {
        super.dump(pw);
    }
}
