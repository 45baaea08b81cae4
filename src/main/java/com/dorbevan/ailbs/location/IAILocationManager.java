/*
 * Defines the location manager's Binder contract. The nested stub reads each incoming transaction
 * and calls the matching method on the service side. Its private proxy turns each method call into
 * a synchronous transaction on a remote binder. Both sides rely on the same descriptor and on
 * codes 1 to 6 for init, createReceiver, removeReceiver, isProviderEnabled, getLastLocation and
 * destroy, with arguments written and read in the same order. The service side writes a
 * no-exception marker before any result, and the proxy reads it back with readException before
 * reading the result.
 */
package com.dorbevan.ailbs.location;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.dorbevan.ailbs.bean.AILocation;

/**
 * AI定位管理器接口
 */
public interface IAILocationManager extends IInterface {
    void init() throws RemoteException;
    void createReceiver(String provider, com.dorbevan.ailbs.location.listener.AILocationListener receiver) throws RemoteException;
    void removeReceiver(com.dorbevan.ailbs.location.listener.AILocationListener receiver) throws RemoteException;
    boolean isProviderEnabled(String provider) throws RemoteException;
    AILocation getLastLocation() throws RemoteException;
    void destroy() throws RemoteException;

    static abstract class IAILocationManagerStub extends Binder implements IAILocationManager {

        public IAILocationManagerStub() {
            // Attaching the stub under its descriptor lets asInterface in the same process find it
            // through queryLocalInterface and call it directly instead of through a proxy.
            this.attachInterface(this, "com.dorbevan.ailbs.location.IAILocationManager");
        }

        /**
         * Returns null for a null binder, the stub itself when the binder is local, and otherwise
         * a proxy over the remote binder.
         */
        public static IAILocationManager asInterface(IBinder obj) {
            if (obj == null) return null;
            IInterface iin = obj.queryLocalInterface("com.dorbevan.ailbs.location.IAILocationManager");
            if (iin != null && iin instanceof IAILocationManager) {
                return (IAILocationManager) iin;
            }
            return new IAILocationManagerProxy(obj);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers the framework's descriptor query; no token check is done for this code.
                case INTERFACE_TRANSACTION: {
                    reply.writeString("com.dorbevan.ailbs.location.IAILocationManager");
                    return true;
                }

                case 1: {
                    // enforceInterface checks that the caller wrote this descriptor as its token
                    // and throws SecurityException if it did not.
                    data.enforceInterface("com.dorbevan.ailbs.location.IAILocationManager");
                    init();
                    reply.writeNoException();
                    return true;
                }

                case 2:
                    data.enforceInterface("com.dorbevan.ailbs.location.IAILocationManager");
                    // Arguments are read in the order the proxy wrote them: the provider string
                    // first, then the listener binder, wrapped as a listener interface.
                    String provider = data.readString();
                    com.dorbevan.ailbs.location.listener.AILocationListener listener = com.dorbevan.ailbs.location.listener.AILocationListener.Stub.asInterface(data.readStrongBinder());
                    this.createReceiver(provider, listener);
                    reply.writeNoException();
                    return true;
                case 3: {
                    data.enforceInterface("com.dorbevan.ailbs.location.IAILocationManager");
                    com.dorbevan.ailbs.location.listener.AILocationListener removedListener = com.dorbevan.ailbs.location.listener.AILocationListener.Stub.asInterface(data.readStrongBinder());
                    this.removeReceiver(removedListener);
                    reply.writeNoException();
                    return true;
                }

                case 4:
                    data.enforceInterface("com.dorbevan.ailbs.location.IAILocationManager");
                    // The boolean is written as an int after the no-exception marker, 1 for true
                    // and 0 for false.
                    boolean enabled = this.isProviderEnabled(data.readString());
                    reply.writeNoException();
                    reply.writeInt(enabled?1:0);
                    return true;
                case 5:
                    data.enforceInterface("com.dorbevan.ailbs.location.IAILocationManager");
                    AILocation location = this.getLastLocation();
                    reply.writeNoException();
                    // A presence int precedes the location: 0 for none, or 1 followed by the
                    // parceled location. The flag 1 passed to writeToParcel is the return-value
                    // write flag.
                    if (location != null) {
                        reply.writeInt(1);
                        location.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }

                    return true;
                case 6: {
                    data.enforceInterface("com.dorbevan.ailbs.location.IAILocationManager");
                    destroy();
                    reply.writeNoException();
                    return true;
                }
            }
            // Unknown codes go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class IAILocationManagerProxy implements IAILocationManager {

            /**
             * The remote manager's binder that every call is sent to.
             */
            private IBinder remote;

            IAILocationManagerProxy(IBinder obj) {
                super();
                this.remote = obj;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void init() throws RemoteException {
                // Both parcels come from the pool and are recycled in finally, so they are
                // returned even when transact or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.dorbevan.ailbs.location.IAILocationManager");
                    // Flags 0 make the call synchronous: it blocks until the service's onTransact
                    // has written the reply, even though the service side only posts the work.
                    remote.transact(1, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void createReceiver(String provider, com.dorbevan.ailbs.location.listener.AILocationListener receiver) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.dorbevan.ailbs.location.IAILocationManager");
                    data.writeString(provider);
                    // A null listener is sent as a null binder rather than failing here.
                    data.writeStrongBinder(receiver != null ? receiver.asBinder() : null);
                    remote.transact(2, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void removeReceiver(com.dorbevan.ailbs.location.listener.AILocationListener receiver) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.dorbevan.ailbs.location.IAILocationManager");
                    data.writeStrongBinder(receiver != null ? receiver.asBinder() : null);
                    remote.transact(3, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isProviderEnabled(String provider) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.dorbevan.ailbs.location.IAILocationManager");
                    data.writeString(provider);
                    remote.transact(4, data, reply, 0);
                    reply.readException();
                    // Any nonzero int decodes as true.
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public AILocation getLastLocation() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.dorbevan.ailbs.location.IAILocationManager");
                    remote.transact(5, data, reply, 0);
                    reply.readException();
                    // Mirrors the stub's presence flag: 0 yields null, and any other value
                    // rebuilds the location from the rest of the reply.
                    return reply.readInt() != 0 ? AILocation.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void destroy() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.dorbevan.ailbs.location.IAILocationManager");
                    remote.transact(6, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
