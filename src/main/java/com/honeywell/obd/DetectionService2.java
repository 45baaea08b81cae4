package com.honeywell.obd;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.honeywell.obd.bean.CarData;

/**
 * Binder interface of DetectionService. The service runs in the app's process, so the client gets
 * the stub itself back from asDetectionService.
 */
public interface DetectionService2 extends IInterface {

    /**
     * Ends the running detection and stops the service.
     */
    void startDetection() throws RemoteException;

    void setDetectionListener(DetectionListener listener) throws RemoteException;

    /**
     * Starts a detection for this car.
     */
    void setCarData(CarData data) throws RemoteException;

    abstract class DetectionServiceStub extends Binder implements DetectionService2 {
        private static final String DESCRIPTOR = "com.honeywell.obd.DetectionService2";

        public DetectionServiceStub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static DetectionService2 asDetectionService(IBinder binder) {
            return binder == null ? null : (DetectionService2) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
