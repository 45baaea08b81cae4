/*
 * Contract through which fuel sampling reports fuel readings, the end of initialisation with a log
 * id, ignition changes and init error codes; the abstract stub returns itself as its binder.
 */
package com.honeywell.obd;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.honeywell.obd.bean.FuelParams;

/**
 * Callbacks of fuel sampling, passed to FuelService2.setFuelListener.
 */
public interface FuelListener extends IInterface {

    void updateFuel(FuelParams fuelParams) throws RemoteException;

    void initEndFuel(FuelParams fuelParams, String logId) throws RemoteException;

    void ignition(boolean isIgnition) throws RemoteException;

    void initError(int error) throws RemoteException;

    abstract class FuelListenerStub extends Binder implements FuelListener {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
