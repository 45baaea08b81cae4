/*
 * Declares the Binder interface through which another process passes log records and changes
 * upload settings. There are three blocking calls: code 1 sends a Bundle behind a presence flag,
 * code 2 sends a long, and code 3 sends a boolean as an int. Each proxy method writes the
 * interface token and its arguments, transacts with flags 0 to wait for the stub, then calls
 * readException. The stub's onTransact reads the arguments in the same order, calls the
 * implementation and writes a success marker. Because the stub constructor attaches itself,
 * asInterface in the same process returns the implementation directly.
 */
package com.dorbevan.aicore.log;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ILogService extends IInterface
{
   void writeLog(Bundle bundle) throws RemoteException;
    void setUploadLimit(long limit) throws RemoteException;
    void setUploadEnabled(boolean enabled) throws RemoteException;
    abstract class ILogServiceStub extends Binder
            implements ILogService
    {
        public ILogServiceStub()
        {
            // Registers this object under the descriptor so queryLocalInterface in the same
            // process finds it and asInterface skips the proxy.
            attachInterface(this, "com.dorbevan.aicore.log.ILogService");
        }

        /**
         * Cast an IBinder object into an ILogService interface,
         * generating a proxy if needed.
         */
        public static ILogService asInterface(IBinder binder)
        {
            if (binder == null) {
                return null;
            }
            IInterface iInterface = binder.queryLocalInterface("com.dorbevan.aicore.log.ILogService");
            if ((iInterface != null) &&
                    ((iInterface instanceof ILogService))) {
                return (ILogService)iInterface;
            }
            return new ILogServiceProxy(binder);
        }

        public boolean onTransact(int paramInt1, Parcel paramParcel1, Parcel paramParcel2, int paramInt2)
                throws RemoteException {
            switch (paramInt1)
            {
                // This value equals IBinder.INTERFACE_TRANSACTION, and the reply carries the
                // descriptor for type checks.
                case 1598968902: {
                    paramParcel2.writeString("com.dorbevan.aicore.log.ILogService");
                    return true;
                }
                case 1: {
                    paramParcel1.enforceInterface("com.dorbevan.aicore.log.ILogService");
                    Bundle bundle;
                    // A nonzero flag means the proxy wrote a bundle, while 0 gives null, which
                    // writeLog receives as is.
                    if (paramParcel1.readInt() != 0) {
                        bundle = Bundle.CREATOR.createFromParcel(paramParcel1);
                    } else {
                        bundle = null;
                    }
                    writeLog(bundle);
                    // Marks success so the proxy's readException returns normally; an exception
                    // thrown by writeLog leaves onTransact before this line.
                    paramParcel2.writeNoException();
                    return true;

                }
                case 2: {
                    paramParcel1.enforceInterface("com.dorbevan.aicore.log.ILogService");
                    // The value is read as a long to match the proxy's writeLong, whatever the
                    // local name suggests.
                    long interval = paramParcel1.readLong();
                    setUploadLimit(interval);
                    paramParcel2.writeNoException();
                    return true;
                }
                case 3: {
                    paramParcel1.enforceInterface("com.dorbevan.aicore.log.ILogService");
                    // The boolean travels as an int, and any nonzero value counts as true; the
                    // proxy writes 1 or 0.
                    boolean enabled = paramParcel1.readInt() != 0;
                    setUploadEnabled(enabled);
                    paramParcel2.writeNoException();
                    return true;
                }
            }
            // Codes other than 1 to 3 and the descriptor query go to Binder's default handling.
            return super.onTransact(paramInt1, paramParcel1, paramParcel2, paramInt2);
        }

        @Override
        public IBinder asBinder()
        {
            return this;
        }

        private static class ILogServiceProxy implements ILogService {
            private IBinder remote;

            ILogServiceProxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void writeLog(Bundle bundle) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.dorbevan.aicore.log.ILogService");
                    if (bundle != null) {
                        data.writeInt(1);
                        bundle.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // Flags 0 make this a blocking call, so the thread waits until the stub's
                    // writeLog has returned.
                    this.remote.transact(1, data, reply, 0);
                    // Rethrows an exception that the remote side recorded in the reply, and
                    // returns quietly after writeNoException.
                    reply.readException();
                    return;
                } finally {
                    // Both parcels are recycled even if transact or readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setUploadLimit(long limit) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.dorbevan.aicore.log.ILogService");
                    data.writeLong(limit);
                    // Code 2 must match the stub's case for setUploadLimit; reordering codes on
                    // one side breaks the other.
                    remote.transact(2, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setUploadEnabled(boolean enabled) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.dorbevan.aicore.log.ILogService");
                    // Encoded as 1 or 0 because the stub decodes the flag with a nonzero test.
                    data.writeInt(enabled ? 1:0);
                    remote.transact(3, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
