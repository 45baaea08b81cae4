/*
 * Defines a Binder IPC contract through which firmware-update progress, completion and errors
 * reach a listener in another process. The stub reads the single int in each transaction and calls
 * the matching method. For a remote binder, asInterface returns a proxy that writes that int after
 * the descriptor token and sends it one-way. Transaction codes are 1 for onProgress, 2 for onError
 * and 3 for onComplete, which is not the declaration order, so stub and proxy must stay paired.
 */
package com.dorbevan.aicore.bluetooth;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface FotaListener extends IInterface {

    /**
     * 升级进度
     */
    void onProgress(int progress) throws RemoteException;

    /**
     * 升级完成
     */
    void onComplete(int error) throws RemoteException;

    /**
     * 发生错误
     */
    void onError(int errorId) throws RemoteException;

    abstract class FotaListenerStub extends Binder implements FotaListener {

        public FotaListenerStub() {
            String DESCRIPTOR = "com.dorbevan.aicore.bluetooth.IFotaListener";
            // Attaching under the descriptor lets asInterface hand back this object itself when
            // used inside the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the local listener when one is registered for the
         * descriptor, and otherwise a proxy that forwards calls over the binder.
         */
        public static FotaListener asInterface(IBinder binder) {
            if ((binder == null)) {
                return null;
            }
            String DESCRIPTOR = "com.dorbevan.aicore.bluetooth.IFotaListener";
            IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof FotaListener) {
                return ((FotaListener) iin);
            }
            return new FotaListenerProxy(binder);
        }

        @Override
        public boolean onTransact(int _code, Parcel _data, Parcel _reply, int arg3) throws RemoteException {
            String DESCRIPTOR = "com.dorbevan.aicore.bluetooth.IFotaListener";
            switch (_code) {
                case INTERFACE_TRANSACTION: {
                    _reply.writeString(DESCRIPTOR);
                    return true;
                }
                // Each case checks the token, then reads one int. For example, a proxy call
                // onError(5) arrives as code 2 carrying 5 and is passed to onError.
                case 1: {
                    _data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    _arg0 = _data.readInt();
                    this.onProgress(_arg0);
                    return true;
                }
                case 2: {
                    _data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    _arg0 = _data.readInt();
                    this.onError(_arg0);
                    return true;
                }
                case 3: {
                    _data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    _arg0 = _data.readInt();
                    this.onComplete(_arg0);
                    return true;
                }
            }
            // Unknown codes go to Binder's default handling.
            return super.onTransact(_code, _data, _reply, arg3);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class FotaListenerProxy implements FotaListener {

            private IBinder remote;

            FotaListenerProxy(IBinder binder) {
                remote = binder;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onProgress(int progress) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    String DESCRIPTOR = "com.dorbevan.aicore.bluetooth.IFotaListener";
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(progress);
                    // One-way (flag 1) with no reply, so the caller does not wait for the
                    // listener's onProgress to run.
                    remote.transact(1, _data, null, 1);
                } finally {
                    // Recycling in finally returns the parcel to the pool even if transact throws.
                    _data.recycle();
                }
            }

            @Override
            public void onError(int errorId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    String DESCRIPTOR = "com.dorbevan.aicore.bluetooth.IFotaListener";
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(errorId);
                    remote.transact(2, _data, null, 1);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onComplete(int error) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    String DESCRIPTOR = "com.dorbevan.aicore.bluetooth.IFotaListener";
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(error);
                    remote.transact(3, _data, null, 1);
                } finally {
                    _data.recycle();
                }
            }
        }
    }
}
