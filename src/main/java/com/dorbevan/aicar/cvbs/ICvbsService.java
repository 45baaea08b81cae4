/*
 * Client side of the CVBS service: asInterface wraps the service binder, and Proxy.send parcels
 * the token, command and callback binder into one blocking transaction. Stub holds only
 * asInterface.
 */
package com.dorbevan.aicar.cvbs;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of the CVBS camera service in the com.dorbevan.aicar app. Transaction 1 sends
 * a command string such as "$capimg#"; the reply comes back through the ICvbsCallback.
 */
public interface ICvbsService extends IInterface {
    String DESCRIPTOR = "com.dorbevan.aicar.cvbs.ICvbsService";

    void send(String command, ICvbsCallback callback) throws RemoteException;

    abstract class Stub extends Binder implements ICvbsService {

        public static ICvbsService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // In the same process the binder is the service object itself and is used with no
            // parceling.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof ICvbsService) {
                return (ICvbsService) iin;
            }
            return new Proxy(obj);
        }

        private static class Proxy implements ICvbsService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void send(String command, ICvbsCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(command);
                    // The callback goes as a binder so the service can call onResult back; null is
                    // sent as a null binder.
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    // Flag 0 is a two-way call, so the thread waits for the service to return.
                    remote.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0);
                    // Rethrows an exception the service wrote into the reply.
                    reply.readException();
                } finally {
                    // Both parcels return to the pool even when transact throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
