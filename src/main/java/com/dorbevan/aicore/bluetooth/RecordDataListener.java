/*
 * Defines a Binder IPC contract that delivers recorded audio bytes and a recording-active flag to
 * a listener in another process. asInterface returns a local implementation when the binder has
 * one registered under the descriptor. Otherwise it returns a proxy that parcels the single
 * argument and sends it one-way. onTransact on the receiving stub decodes code 1 as onRecording
 * and code 2 as onRecordData.
 */
package com.dorbevan.aicore.bluetooth;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 接收录音板录音数据接口
 */
public interface RecordDataListener extends IInterface {

    /**
     * 接收录音板录音数据
     *
     * @param data 录音数据
     */
    void onRecordData(byte[] data) throws RemoteException;

    /**
     * 接收到的录音数据是否在录音中
     */
    void onRecording(boolean isOngoing) throws RemoteException;

    abstract class RecordDataListenerStub extends Binder implements RecordDataListener {

        /**
         * A null binder gives null. Otherwise this returns the local object registered under the
         * descriptor, or a new proxy wrapping the binder.
         */
        public static RecordDataListener asInterface(IBinder binder) {
            if ((binder == null)) {
                return null;
            }
            String DESCRIPTOR = "com.dorbevan.aicore.bluetooth.IRecordDataListener";
            IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof RecordDataListener))) {
                return ((RecordDataListener) iin);
            }
            return new RecordDataListenerProxy(binder);
        }

        private static class RecordDataListenerProxy implements RecordDataListener {

            private IBinder remote;

            RecordDataListenerProxy(IBinder binder) {
                remote = binder;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onRecording(boolean isOngoing) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    String DESCRIPTOR = "com.dorbevan.aicore.bluetooth.IRecordDataListener";
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The boolean travels as 1 or 0, and the stub turns any non-zero value back
                    // into true.
                    _data.writeInt(((isOngoing) ? (1) : (0)));
                    int _result = 1;
                    // The local holds only the transaction code, 1, which onTransact maps to
                    // onRecording. Flag 1 makes the call one-way with no reply.
                    remote.transact(_result, _data, null, 1);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onRecordData(byte[] data) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    String DESCRIPTOR = "com.dorbevan.aicore.bluetooth.IRecordDataListener";
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // writeByteArray stores the length before the bytes. A null array is written
                    // as length -1, which createByteArray on the stub side turns back into null.
                    _data.writeByteArray(data);
                    int _result = 2;
                    remote.transact(_result, _data, null, 1);
                } finally {
                    _data.recycle();
                }
            }
        }

        @Override
        public boolean onTransact(int _code, Parcel _data, Parcel _reply, int arg3) throws RemoteException {
            String DESCRIPTOR = "com.dorbevan.aicore.bluetooth.IRecordDataListener";
            switch (_code) {
                case INTERFACE_TRANSACTION: {
                    _reply.writeString(DESCRIPTOR);
                }
                // The descriptor query returns true here, after its block, so it does not fall
                // into case 1.
                return true;
                case 1: {
                    _data.enforceInterface(DESCRIPTOR);
                    onRecording(_data.readInt() != 0);
                    return true;
                }
                case 2: {
                    _data.enforceInterface(DESCRIPTOR);
                    // createByteArray allocates a new array of the written length, so the listener
                    // receives its own array rather than the sender's.
                    byte[] _arg0 = _data.createByteArray();
                    this.onRecordData(_arg0);
                    return true;
                }
                default: {
                    // Codes other than 1, 2 and the descriptor query go to Binder's default
                    // handling.
                    return super.onTransact(_code, _data, _reply, arg3);
                }
            }
        }
    }
}
