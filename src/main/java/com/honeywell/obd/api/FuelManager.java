/*
 * Runs a fuel-consumption session by binding an Activity to FuelService and relaying the remote
 * FuelListener callbacks to a caller's FuelListening. If the service is not yet connected,
 * startFuel validates its input and binds; if it is already connected, startFuel pushes new car
 * data instead. onServiceConnected hands over the car data and the listener, and stopFuel ends the
 * session and unbinds. Validation errors and failed remote calls in startFuel and on connection go
 * through fuelError, which does nothing when no FuelListening is set.
 */
package com.honeywell.obd.api;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.honeywell.obd.FuelListener;
import com.honeywell.obd.FuelService2;
import com.honeywell.obd.api.callback.FuelListening;
import com.honeywell.obd.bean.CarData;
import com.honeywell.obd.bean.FuelParams;
import com.honeywell.obd.fuel.FuelService;

public class FuelManager {

    /**
     * Set only in onServiceConnected and cleared by stopFuel; startFuel uses it to choose between
     * binding and updating the running service.
     */
    private FuelService2 iFuelService;
    private CarData carData;
    private FuelListening fuelListening;

    /**
     * Sends the car data before the listener; the car data is the value from the latest startFuel,
     * since startFuel stores the field before binding.
     */
    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            iFuelService = FuelService2.FuelServiceStub.asFuelService(iBinder);
            try {
                iFuelService.setCarData(carData);
                iFuelService.setFuelListener(listener);
            } catch (RemoteException e) {
                fuelError(ErrorCode.other);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {        }
    };

    public void startFuel(Activity activity,CarData carData,FuelListening fuelListening) {
        // Stored before validation so that a rejected call can still report paramsError (264) to
        // this listener.
        this.fuelListening = fuelListening;
        try {
            if(activity != null && fuelListening != null && carData != null && carData.isComplete()) {
                this.carData = carData;
                if(iFuelService == null) {
                    Intent intent = new Intent(activity, FuelService.class);
                    activity.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
                } else {
                    iFuelService.setCarData(carData);
                }
            } else {
                fuelError(ErrorCode.paramsError);
            }
        } catch (RemoteException e) {
            fuelError(ErrorCode.other);
        }
    }

    public void stopFuel(Activity activity) {
        if(activity != null && mConnection != null && iFuelService != null) {
            try {
                // Calls the remote startFuel before unbinding; a RemoteException is only printed,
                // and the unbind still runs.
                iFuelService.startFuel();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            activity.unbindService(mConnection);
            iFuelService = null;
        }
    }

    private void fuelError(int error) {
        if(fuelListening != null) {
            fuelListening.error(error);
        }
    }

    protected FuelListener listener = new FuelListener.FuelListenerStub() {
        @Override
        public void updateFuel(FuelParams fuelParams) throws RemoteException {
            if(fuelListening != null) {
                fuelListening.uploadFuel(fuelParams);
            }
        }

        @Override
        public void initEndFuel(FuelParams fuelParams, String s) throws RemoteException {
            if(fuelListening != null) {
                fuelListening.endFuel(fuelParams, s);
            }
        }

        @Override
        public void ignition(boolean isIgnition) throws RemoteException {
            if(fuelListening != null) {
                fuelListening.isIgnition(isIgnition);
            }
        }

        @Override
        public void initError(int error) throws RemoteException {
            fuelError(error);
        }
    };
}
