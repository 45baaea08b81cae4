/*
 * Sends short text commands to a remote CVBS camera service over a bound interface and hands each
 * reply string back to an optional caller callback. create binds the service, and the connection
 * callback stores or clears the interface that every command checks. Each public method funnels
 * into sendCommand, which runs the command at once when connected or queues it. destroy unbinds
 * and drops queued actions.
 */
package com.dorbevan.framework.service.car;

import android.content.ComponentName;
import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;

import com.dorbevan.aibase.common.AILog;
import com.dorbevan.aicar.cvbs.AICvbsCallback;
import com.dorbevan.aicar.cvbs.ICvbsCallback;
import com.dorbevan.aicar.cvbs.ICvbsService;
import com.dorbevan.framework.service.HFService;
import com.dorbevan.framework.service.HFServiceCallback;
import com.dorbevan.framework.service.PendingAction;

/********************************************************************************
 * 此类是CVBS摄像头的一个manager
 ********************************************************************************/
public class HFCvbsCameraService extends HFService {
    private final static String TAG = "HFCvbsCameraService";
    private static final String PKG_NAME = "com.dorbevan.aicar";
    private static final String CLS_NAME = PKG_NAME + ".cvbs.AICvbsService";

    /**
     * Null until the bind connects and again after a disconnect; sendCommand reads it to choose
     * between running a command now and queuing it.
     */
    private ICvbsService cvbsService;
    /**
     * Receives bind events from the base class; in the shown code it is the only writer of
     * cvbsService.
     */
    private HFServiceCallback serviceCallback = new HFServiceCallback() {
        public void onServiceConnected(android.content.ComponentName name, IBinder service) {
            cvbsService = ICvbsService.Stub.asInterface(service);
        }

        public void onServiceDisconnected(ComponentName name) {
            cvbsService = null;
        }

    };

    @Override
    public HFServiceName getName() {
        return HFServiceName.HFCvbsCameraService;
    }

    @Override
    public void create(Context context) {
        AILog.d("HudSystem", "try to bind obd service");
        bindService(context, PKG_NAME, CLS_NAME, serviceCallback);
    }

    @Override
    public void destroy(Context context) {
        // Unbinds even after a disconnect; pending actions are cleared either way.
        unbindService(context);
        clearActions();
    }

    public void turnOff(final AICvbsCallback callback) {
        // The reply to "$turnoff#" reaches the given callback, which may be null; capture works
        // the same way with "$capimg#".
        sendCommand("$turnoff#", callback);
    }

    public void capture(final AICvbsCallback callback) {
        AILog.i(TAG, "capture start" + callback);
        sendCommand("$capimg#", callback);
    }

    public void closeRecordWifi() {
        // The callback passed here only logs, so the reply string itself is dropped;
        // openRecordWifi does the same for "$wifion#".
        sendCommand("$wifioff#", new AICvbsCallback() {
            @Override
            public void onResult(String result) {
                AILog.i(TAG, "closeRecordWifi finish");
            }
        });
    }

    public void openRecordWifi() {
        sendCommand("$wifion#", new AICvbsCallback() {
            @Override
            public void onResult(String result) {
                AILog.i(TAG, "openeRecordWifi finish");
            }
        });
    }

    /**
     * Wraps the command in a Replace-type pending action whose key is the class name plus the
     * command. It runs at once while the service is connected, else it is queued until the bind
     * connects.
     */
    private void sendCommand(final String command, final AICvbsCallback callback) {
        PendingAction action = new PendingAction() {

            @Override
            public void run() {
                AILog.i(TAG, "sendCommand:" + command);
                try {
                    // The reply arrives through a binder stub, so onResult runs on a binder thread
                    // rather than the caller's thread.
                    cvbsService.send(command, new ICvbsCallback.Stub() {

                        @Override
                        public void onResult(String result) throws RemoteException {
                            AILog.i(TAG, "onResult:" + result);
                            // A null caller callback is allowed; the reply is then only logged.
                            if (callback != null) {
                                callback.onResult(result);
                            }
                        }
                    });
                } catch (RemoteException e) {
                    // On RemoteException the trace is printed and the caller's callback receives
                    // a null result.
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onResult(null);
                    }
                }
            }
        };

        // For example, capture uses the key "com.dorbevan.aicar.cvbs.AICvbsService$capimg#", so
        // repeats of the same command share one key.
        String key = CLS_NAME + command;
        action.setKey(key);
        // The Replace type and the per-command key are what the base queue sees for this action;
        // commands with different text never share a key.
        action.setType(PendingAction.PendingActionType.Replace);
        // Checked only at call time: when connected, the action runs on the calling thread right
        // away instead of being queued.
        if (cvbsService != null) {
            action.run();
        } else {
            enqueueAction(action);
        }
    }
}
