/*
 * Controls a remote tire-pressure service: open and close start and stop it, and setWhichWheel
 * sends a serial for one wheel. The connection callback stores or clears the bound interface. Each
 * call builds a Replace-type pending action, runs it at once when the interface is connected, and
 * enqueues it in every case, so a connected call both runs now and sits in the queue. open and
 * close share one key, while setWhichWheel uses its own.
 */
package com.dorbevan.framework.service.car;

import android.content.ComponentName;
import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;

import com.dorbevan.aibase.common.AILog;
import com.dorbevan.aicar.tirepressure.AITirePressure;
import com.dorbevan.aicar.tirepressure.ITirePressureService;
import com.dorbevan.framework.service.HFService;
import com.dorbevan.framework.service.HFServiceCallback;
import com.dorbevan.framework.service.PendingAction;

/********************************************************************************
 * 此类是胎压包的manager
 ********************************************************************************/
public class HFTirePressureService extends HFService {
    private static final String PKG_NAME = "com.dorbevan.aicar";
    private static final String CLS_NAME = PKG_NAME + ".tirepressure.AITirePressureService";
    /**
     * Shared by open and close, so a queued start and a queued stop carry the same key; the
     * bracketed text is just part of the key string.
     */
    private static final String DEVICESTATUS = CLS_NAME + "[open|close]";

    /**
     * Null until connected and again after a disconnect; each action reads it when it runs, not
     * when it is built.
     */
    private ITirePressureService iTirePressureService;

    private HFServiceCallback serviceCallback = new HFServiceCallback() {
        public void onServiceConnected(ComponentName name,
                                       IBinder service) {
            iTirePressureService = ITirePressureService.Stub.asInterface(service);
        }

        public void onServiceDisconnected(ComponentName name) {
            iTirePressureService = null;
        }

    };

    @Override
    public HFServiceName getName() {
        return HFServiceName.HFTirePressureService;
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

    public void open() {
        PendingAction action = new PendingAction() {

            @Override
            public void run() {
                try {
                    iTirePressureService.start();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        };
        action.setKey(DEVICESTATUS);
        action.setType(PendingAction.PendingActionType.Replace);
        if (iTirePressureService != null) {
            action.run();
        }
        // Reached whether or not the action just ran, because the enqueue sits outside the if.
        enqueueAction(action);
    }

    public void close() {
        PendingAction action = new PendingAction() {

            @Override
            public void run() {
                try {
                    iTirePressureService.stop();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        };
        action.setKey(DEVICESTATUS);
        action.setType(PendingAction.PendingActionType.Replace);
        if (iTirePressureService != null) {
            action.run();
        }
        enqueueAction(action);
    }

    public void setWhichWheel(final AITirePressure.Wheel whichWheel, final String serial) {
        PendingAction action = new PendingAction() {

            @Override
            public void run() {
                try {
                    // Sends the enum's ordinal, so the index depends on the declaration order of
                    // AITirePressure.Wheel.
                    iTirePressureService.setPressure(whichWheel.ordinal(), serial);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        };
        // A fixed key for every wheel, so calls for different wheels carry the same key.
        action.setKey("setWhichWheel");
        action.setType(PendingAction.PendingActionType.Replace);
        if (iTirePressureService != null) {
            action.run();
        }
        enqueueAction(action);
    }
}
