package com.honeywell.obd;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.honeywell.obd.bean.CarData;

/**
 * Binder interface of FuelService. The service runs in the app's process, so the client gets the
 * stub itself back from asFuelService.
 */
public interface FuelService2 extends IInterface {

    /**
     * Ends sampling and stops the service.
     */
    void startFuel() throws RemoteException;

    void setFuelListener(FuelListener listener) throws RemoteException;

    /**
     * Starts sampling for this car.
     */
    void setCarData(CarData data) throws RemoteException;

    abstract class FuelServiceStub extends Binder implements FuelService2 {
        private static final String DESCRIPTOR = "com.honeywell.obd.FuelService2";

        public FuelServiceStub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static FuelService2 asFuelService(IBinder binder) {
            return binder == null ? null : (FuelService2) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
