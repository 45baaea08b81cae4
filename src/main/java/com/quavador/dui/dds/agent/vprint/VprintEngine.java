/*
 * Lazily created singleton that joins the message bus through its own node and forwards the
 * voiceprint result, state and error topics to one registered listener. start, getMode and stop
 * publish commands on the agent's bus client rather than the node's. Subscribing needs both the
 * node's bus client (set in onJoin) and a listener, so it is tried from both places. Whichever
 * happens second actually subscribes. Every public method except getInstance first requires the
 * init status to be exactly 2.
 */
package com.quavador.dui.dds.agent.vprint;

import android.util.Log;

import com.quavador.ailog.AILog;
import com.quavador.dui.BaseNode;
import com.quavador.dui.BusClient;
import com.quavador.dui.dds.DDS;
import com.quavador.dui.dds.exceptions.DDSNotInitCompleteException;
import com.quavador.libbase.CoreHolder;
import com.quavador.libbase.export.bean.VprintIntent;

public class VprintEngine {
    private BaseNode mNode;
    /**
     * Stays null until the node's onJoin runs, so subscribe and unSubscribe do nothing before
     * then.
     */
    private volatile BusClient mBc;
    private static VprintEngine mInstance;
    private volatile VprintListener mListener;
    private static final String TAG = "VprintEngine";

    /**
     * Starting the node here means the first getInstance call already begins joining the bus.
     */
    private VprintEngine() {
        mNode = new BaseNode() {
            @Override
            public String getName() {
                return TAG;
            }

            @Override
            public String getAddress() {
                return DDS.BUS_SERVER_ADDR;
            }

            @Override
            public void onJoin() {
                super.onJoin();
                // Stored before subscribe because subscribe returns without acting while mBc is
                // null.
                mBc = bc;
                subscribe();
            }

            @Override
            public void onMessage(String topic, byte[]... message) {
                // Only the first payload frame is decoded, and an absent payload reaches the
                // listener as an empty string.
                String msg = "";
                if (message != null && message.length > 0) {
                    msg = new String(message[0]);
                }

                Log.e("devtag","vprintEngine result = "+msg);
                // Topics other than these three are ignored.
                switch (topic) {
                    case "sys.vprint.result":
                        onCallback(msg, 0);
                        break;
                    case "sys.vprint.state":
                        onCallback(msg, 1);
                        break;
                    case "sys.vprint.error":
                        // vprint 异常信息事件回调
                        onCallback(msg, 2);
                        break;
                }
            }

            @Override
            public BusClient.RPCResult onCall(String method, byte[]... message) {
                // This node serves no RPC methods; every call gets null.
                return null;
            }
        };
        mNode.start();
    }

    /**
     * Codes: 0 is a result, 1 a state, 2 an error; other codes, or no listener, drop the message.
     */
    private void onCallback(String msg, int i) {
        if (mListener != null) {
            if (i == 0) {
                mListener.onResults(msg);
            } else if (i == 1) {
                mListener.onState(msg);
            } else if (i == 2) {
                mListener.onError(msg);
            }
        }
    }


    public static VprintEngine getInstance() {
        if (mInstance == null) {
            mInstance = new VprintEngine();
        }
        return mInstance;
    }


    /**
     * The init check runs before the listener is stored, so a throw keeps the previous listener. A
     * non-null listener subscribes now if the node has joined, otherwise onJoin does it later.
     */
    public void setVprintListener(VprintListener listener) throws DDSNotInitCompleteException {
        checkInitComplete();
        mListener = listener;
        if (listener != null) {
            subscribe();
        } else {
            unSubscribe();
        }
    }

    private void subscribe() {
        if (mBc != null && mListener != null) {
            String[] topics = new String[]{"sys.vprint.result", "sys.vprint.state", "sys.vprint.error"};
            mBc.subscribe(topics);
        }
    }

    /**
     * Needs only the bus client, so it also clears topics subscribed while a listener was set.
     */
    private void unSubscribe() {
        if (mBc != null) {
            String[] topics = new String[]{"sys.vprint.result", "sys.vprint.state", "sys.vprint.error"};
            mBc.unsubscribe(topics);
        }
    }


    public void start(VprintIntent vprintIntent) throws DDSNotInitCompleteException {
        checkInitComplete();
        // Uses the agent's bus client, so commands do not wait for this engine's node to join. If
        // that client is null, the command is logged and dropped.
        BusClient busClient = DDS.getInstance().getAgent().getBusClient();
        if (busClient != null) {
            busClient.publish("command://vprint.start_intent", CoreHolder.getInstance().serialize(vprintIntent));
        } else {
            AILog.e(TAG, "registVprint failed due to null busclient");
        }
    }


    /**
     * Only publishes the request and returns nothing.
     */
    public void getMode() throws DDSNotInitCompleteException {
        checkInitComplete();
        BusClient busClient = DDS.getInstance().getAgent().getBusClient();
        if (busClient != null) {
            busClient.publish("command://vprint.getMode");
        } else {
            AILog.e(TAG, "getMode failed due to null busclient");
        }
    }


    public void stop() throws DDSNotInitCompleteException {
        checkInitComplete();
        BusClient busClient = DDS.getInstance().getAgent().getBusClient();
        if (busClient != null) {
            busClient.publish("command://vprint.stop");
        } else {
            AILog.e(TAG, "stopVprint failed due to null busclient");
        }
    }

    private void checkInitComplete() throws DDSNotInitCompleteException {
        // Any status other than 2 throws.
        int initStatus = DDS.getInstance().getInitStatus();
        // 2: init completed
        if (initStatus != 2) {
            throw new DDSNotInitCompleteException();
        }
    }
}
