/*
 * Declares the callbacks of an OBD detection run as a Binder interface. In DetectionListenerStub,
 * asBinder returns the stub itself, so a local object serves as its own Binder.
 */
package com.honeywell.obd;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Callbacks of a detection run, passed to DetectionService2.setDetectionListener.
 */
public interface DetectionListener extends IInterface {

    void carVin(String vin) throws RemoteException;

    void ignitionHeat(boolean ignition) throws RemoteException;

    void temperature() throws RemoteException;

    void detectionOver(String data) throws RemoteException;

    void initProgress(int progress) throws RemoteException;

    void initError(int error) throws RemoteException;

    abstract class DetectionListenerStub extends Binder implements DetectionListener {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
