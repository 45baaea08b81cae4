/*
 * Receiving side of the CVBS result callback: a client subclasses Stub, implements onResult and
 * passes the Stub to ICvbsService.send; the service's call arrives in onTransact.
 */
package com.dorbevan.aicar.cvbs;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Reply of the CVBS camera service to one command (transaction 1, the result string).
 */
public interface ICvbsCallback extends IInterface {
    /**
     * Sender and receiver must use this exact string, or enforceInterface rejects the call.
     */
    String DESCRIPTOR = "com.dorbevan.aicar.cvbs.ICvbsCallback";

    void onResult(String result) throws RemoteException;

    abstract class Stub extends Binder implements ICvbsCallback {

        /**
         * Lets queryLocalInterface return this object directly to callers in the same process.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == IBinder.FIRST_CALL_TRANSACTION) {
                // Throws SecurityException if the caller wrote a different token.
                data.enforceInterface(DESCRIPTOR);
                onResult(data.readString());
                reply.writeNoException();
                return true;
            }
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }
    }
}
