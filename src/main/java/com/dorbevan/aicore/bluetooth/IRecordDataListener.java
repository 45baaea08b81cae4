/*
 * Defines a one-way binder interface for delivering byte arrays across processes. Stub is the
 * receiving side: it attaches itself under DESCRIPTOR and turns incoming transactions back into
 * recordData calls. Proxy is the sending side: it packs the token and byte array into a Parcel and
 * sends it without waiting for a reply. asInterface picks between the local object and a new Proxy
 * for a given IBinder.
 */
package com.dorbevan.aicore.bluetooth;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IRecordDataListener extends IInterface {
    /**
     * @param data recorded data
     */
    void recordData(byte[] data) throws RemoteException;

    /**
     * Local-side IPC implementation stub class.
     */
    abstract class Stub extends Binder implements IRecordDataListener {
        private static final String DESCRIPTOR = "com.dorbevan.aicore.bluetooth.IRecordDataListener";
        /**
         * The Proxy sends this transaction code and onTransact switches on it, so both sides must
         * use the same value.
         */
        static final int TRANSACTION_recordData = 1;

        /**
         * Construct the stub at attach it to the
         * interface.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an IRecordDataListener
         * interface, generating a proxy if needed.
         */
        public static IRecordDataListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // In the same process this returns the Stub itself, so calls run directly without
            // parceling.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IRecordDataListener) {
                return (IRecordDataListener) iin;
            }
            return new IRecordDataListener.Stub.Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    // Answers the framework's descriptor query so callers can check which
                    // interface this binder implements.
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_recordData: {
                    // Checks the token written by Proxy's writeInterfaceToken; a mismatch throws
                    // SecurityException before the array is read.
                    data.enforceInterface(DESCRIPTOR);
                    this.recordData(data.createByteArray());
                    return true;
                }
            }
            // Codes not handled here fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IRecordDataListener {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void recordData(byte[] data) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeByteArray(data);
                    // With FLAG_ONEWAY and a null reply the call returns without waiting, so
                    // errors thrown by the remote recordData do not reach this caller.
                    mRemote.transact(Stub.TRANSACTION_recordData, _data, null,
                            IBinder.FLAG_ONEWAY);
                } finally {
                    // Returns the Parcel to the pool even when transact throws.
                    _data.recycle();
                }
            }
        }
    }
}
