/*
 * Defines a one-way Binder callback that carries a string id and an optional Bundle between
 * processes. The stub decodes incoming transaction code 1 and calls onDataReceived. The proxy
 * writes the same layout: interface token, string, presence flag, then the bundle. It sends the
 * call as one-way, so the caller never waits for or reads a reply. asInterface returns the local
 * object when the binder yields one for the descriptor, and otherwise wraps the binder in the
 * proxy.
 */
package com.dorbevan.aicore.data;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder callback that delivers a string key together with a data bundle.
 */
public interface DataCallback extends IInterface
{
    void onDataReceived(String pageId, Bundle data) throws RemoteException;

     abstract class DataCallbackStub extends Binder
            implements DataCallback
    {
        /**
         * Cast an IBinder object into a DataCallback interface,
         * generating a proxy if needed.
         */
        public static DataCallback asInterface(IBinder binder)
        {
            if (binder == null) {
                return null;
            }
            // A non-null result means the binder lives in this process under this descriptor, so
            // calls can skip parcel marshalling.
            IInterface iInterface = binder.queryLocalInterface("com.dorbevan.aicore.data.IDataCallback");
            if ((iInterface != null) &&
                    ((iInterface instanceof DataCallback))) {
                return (DataCallback)iInterface;
            }
            return new DataCallbackProxy(binder);
        }

        public boolean onTransact(int paramInt1, Parcel paramParcel1, Parcel paramParcel2, int paramInt2)
                throws RemoteException {
            switch (paramInt1) {
                case IBinder.INTERFACE_TRANSACTION: {
                    // Answers the framework's descriptor query so the other side can confirm which
                    // interface this binder implements.
                    paramParcel2.writeString("com.dorbevan.aicore.data.IDataCallback");
                    return true;
                }
                case 1: {
                    // Throws if the caller's interface token differs, so data written for another
                    // interface is not misread.
                    paramParcel1.enforceInterface("com.dorbevan.aicore.data.IDataCallback");
                    String pageId = paramParcel1.readString();
                    Bundle bundle;
                    // The proxy writes a nonzero int before a bundle and 0 for null, and this read
                    // must mirror that order exactly.
                    if (paramParcel1.readInt() != 0) {
                        bundle = Bundle.CREATOR.createFromParcel(paramParcel1);
                    } else {
                        bundle = null;
                    }
                    // No reply is written because the proxy sends this code one-way with a null
                    // reply parcel.
                    onDataReceived(pageId, bundle);
                    return true;
                }
            }
            // Unknown codes fall through to Binder's default handling.
            return super.onTransact(paramInt1, paramParcel1, paramParcel2, paramInt2);
        }

        @Override
        public IBinder asBinder()
        {
            return this;
        }

        private static class DataCallbackProxy implements DataCallback {
            private IBinder remote;

            DataCallbackProxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void onDataReceived(String pageId, Bundle data) throws RemoteException
            {
                Parcel parcel = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken("com.dorbevan.aicore.data.IDataCallback");
                    parcel.writeString(pageId);
                    if (data != null) {
                        parcel.writeInt(1);
                        data.writeToParcel(parcel, 0);
                    } else {
                        parcel.writeInt(0);
                    }
                    // Flag 1 is IBinder.FLAG_ONEWAY, so transact returns without waiting, and
                    // exceptions raised in the receiver never reach this caller.
                    this.remote.transact(1, parcel, null, 1);
                    return;
                } finally {
                    // Recycling in finally returns the parcel to the pool even when transact
                    // throws.
                    parcel.recycle();
                }
            }
        }
    }
}
