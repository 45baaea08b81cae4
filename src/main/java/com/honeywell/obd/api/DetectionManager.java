/*
 * Runs one OBD detection session: startDetection binds the given Activity to DetectionService, and
 * when the connection arrives the remote interface receives the listener stub and the car data.
 * Callbacks from the service are relayed to the caller's DetectionListening. A finished detection
 * or an init error ends the session through initStop, which stop also uses. The activity, listener
 * and car data fields live from startDetection until that teardown.
 */
package com.honeywell.obd.api;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.honeywell.obd.DetectionListener;
import com.honeywell.obd.DetectionService2;
import com.honeywell.obd.api.callback.DetectionListening;
import com.honeywell.obd.bean.CarData;
import com.honeywell.obd.detection.DetectionService;

public class DetectionManager {

    /**
     * Null until onServiceConnected runs, and null again after initStop; startDetection treats a
     * non-null value as a session already in progress.
     */
    private DetectionService2 iDetectionService;
    private DetectionListening listening;
    private Activity activity;
    private CarData carData;

    private ServiceConnection mConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service) {
            iDetectionService = DetectionService2.DetectionServiceStub.asDetectionService(service);
            try {
                iDetectionService.setDetectionListener(listener);
                iDetectionService.setCarData(carData);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        public void onServiceDisconnected(ComponentName className) {
        }
    };

    /**
     * Binder stub handed to the service; detectionOver and initError are terminal, forwarding to
     * the caller first and then unbinding.
     */
    private DetectionListener listener = new DetectionListener.DetectionListenerStub() {
        @Override
        public void carVin(String vin) throws RemoteException {
            listening.vin(vin);
        }

        @Override
        public void ignitionHeat(boolean ignition) throws RemoteException {
            listening.ignitionHeat(ignition);
        }

        @Override
        public void temperature() throws RemoteException {
            listening.temperature();
        }

        @Override
        public void detectionOver(String data) throws RemoteException {
            listening.detectionOver(data);
            initStop();
        }

        @Override
        public void initProgress(int progress) throws RemoteException {
            listening.initProgress(progress);
        }

        @Override
        public void initError(int error) throws RemoteException {
            listening.initError(error);
            initStop();
        }
    };

    /**
     * A complete CarData with a non-null activity and no connected service binds and returns. A
     * valid call while connected, or an invalid call with a non-null listener, reports paramsError
     * (264). An invalid call with a null listener is ignored.
     */
    public void startDetection(Activity activity,CarData carData,DetectionListening listening) {
        if(carData != null && carData.isComplete() && activity != null) {
            if(iDetectionService == null) {
                this.listening = listening;
                this.activity = activity;
                this.carData = carData;
                Intent intent = new Intent(activity, DetectionService.class);
                activity.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
                return;
            }
        } else if(listening == null) {
            return;
        }
        // invalid parameters or a detection is already running
        listening.initError(ErrorCode.paramsError);
    }

    /**
     * Calls startDetection on the remote service before dropping it, then unbinds and clears the
     * activity and listener so a later startDetection can bind again.
     */
    private void initStop() {
        try {
            if(iDetectionService != null) {
                iDetectionService.startDetection();
            }
            iDetectionService = null;
        }catch (RemoteException e) {}
        if(activity != null) {
            activity.unbindService(mConnection);
            activity = null;
            listening = null;
        }
    }

    public void stop() {
        if(iDetectionService != null) {
            initStop();
        }
    }
}
