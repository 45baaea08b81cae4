/*
 * Defines the hotspot-messaging service's binder contract. A Stub decodes incoming transactions
 * onto the service methods, and a Proxy turns client calls into transactions with fixed codes 1 to
 * 8. Only isRunning returns data: its reply is an exception header plus an int 0 or 1, while every
 * other reply carries only the header. Listener arguments cross as strong binders and are
 * rewrapped on the service side by the listener Stub.asInterface calls.
 */
package com.dorbevan.aitelcomm.ipmsg;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of IpMsgService: start and stop the hotspot messaging, send text to the HUD and
 * (un)register device-status and data listeners. Codes 1 to 8 follow the method order below.
 */
public interface IpMsgManager extends IInterface {
    String DESCRIPTOR = "com.dorbevan.aitelcomm.ipmsg.IpMsgManager";

    void start() throws RemoteException;

    void stop() throws RemoteException;

    boolean isRunning() throws RemoteException;

    void registerReceiver(String s, DataSendListener listener) throws RemoteException;

    void registerCallback(DeviceStatusListener listener) throws RemoteException;

    void unregisterCallback(DeviceStatusListener listener) throws RemoteException;

    void registerListener(DataReceiveListener listener) throws RemoteException;

    void unregisterListener(DataReceiveListener listener) throws RemoteException;

    abstract class Stub extends Binder implements IpMsgManager {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null; a same-process binder is returned as the service object
         * itself, and a remote one is wrapped in a new Proxy.
         */
        public static IpMsgManager asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            return local instanceof IpMsgManager ? (IpMsgManager) local : new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Codes 1 to 8 match the interface methods in declaration order. Any other code, apart
            // from the descriptor query above, goes to Binder's default handling before any token
            // check.
            if (code < 1 || code > 8) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case 1:
                    start();
                    break;
                case 2:
                    stop();
                    break;
                // isRunning is the only case that writes a payload, so it finishes its own reply
                // and returns early instead of reaching the shared writeNoException below.
                case 3:
                    boolean running = isRunning();
                    reply.writeNoException();
                    reply.writeInt(running ? 1 : 0);
                    return true;
                case 4:
                    // The service reads a string and then a binder here, which is why the proxy's
                    // registerReceiver always sends a string.
                    registerReceiver(data.readString(), DataSendListener.Stub.asInterface(data.readStrongBinder()));
                    break;
                case 5:
                    registerCallback(DeviceStatusListener.Stub.asInterface(data.readStrongBinder()));
                    break;
                case 6:
                    unregisterCallback(DeviceStatusListener.Stub.asInterface(data.readStrongBinder()));
                    break;
                case 7:
                    registerListener(DataReceiveListener.Stub.asInterface(data.readStrongBinder()));
                    break;
                // After the range check, only code 8 reaches the default branch.
                default:
                    unregisterListener(DataReceiveListener.Stub.asInterface(data.readStrongBinder()));
                    break;
            }
            reply.writeNoException();
            return true;
        }

        private static class Proxy implements IpMsgManager {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /**
             * Writes the token, then the string and the listener binder only when each is
             * non-null. It returns the reply still open: the caller must read from it and recycle
             * it, while data is recycled here. For example registerCallback(l) sends code 5 with
             * the token and l's binder.
             */
            private Parcel call(int code, String s, IInterface listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (s != null) {
                        data.writeString(s);
                    }
                    if (listener != null) {
                        data.writeStrongBinder(listener.asBinder());
                    }
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                    return reply;
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void start() throws RemoteException {
                call(1, null, null).recycle();
            }

            @Override
            public void stop() throws RemoteException {
                call(2, null, null).recycle();
            }

            @Override
            public boolean isRunning() throws RemoteException {
                // The flag is read before recycling, because a recycled parcel can no longer be
                // read.
                Parcel reply = call(3, null, null);
                boolean running = reply.readInt() != 0;
                reply.recycle();
                return running;
            }

            @Override
            public void registerReceiver(String s, DataSendListener listener) throws RemoteException {
                // A null string becomes empty because call skips null strings, and the service
                // always reads one string before the binder for code 4; otherwise the binder would
                // be read in the string's place.
                call(4, s == null ? "" : s, listener).recycle();
            }

            @Override
            public void registerCallback(DeviceStatusListener listener) throws RemoteException {
                call(5, null, listener).recycle();
            }

            @Override
            public void unregisterCallback(DeviceStatusListener listener) throws RemoteException {
                call(6, null, listener).recycle();
            }

            @Override
            public void registerListener(DataReceiveListener listener) throws RemoteException {
                call(7, null, listener).recycle();
            }

            @Override
            public void unregisterListener(DataReceiveListener listener) throws RemoteException {
                call(8, null, listener).recycle();
            }
        }
    }
}
