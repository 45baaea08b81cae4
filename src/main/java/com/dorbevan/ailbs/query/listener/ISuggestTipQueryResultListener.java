/*
 * Defines a Binder callback through which suggestion-tip query results are returned across
 * processes, with the two outcomes onSuccess and onError. Stub is the receiving side: it unpacks
 * incoming parcels in onTransact and dispatches them to the concrete implementation's methods.
 * Proxy is the sending side: it writes the same arguments, in the same order, into a parcel and
 * transacts it one-way. asInterface picks between the local object and a Proxy, so callers get an
 * ISuggestTipQueryResultListener either way.
 */
package com.dorbevan.ailbs.query.listener;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.dorbevan.ailbs.bean.query.option.SuggestTipQueryOption;
import com.dorbevan.ailbs.bean.query.result.SuggestTipQueryResult;

/**
 * Suggestion Tip Query Result {@link ISuggestTipQueryResultListener}
 *
 */
public interface ISuggestTipQueryResultListener extends IInterface {
    /**
     * Called when the suggestion tip query is successful.
     * 
     * @param query        input query option
     * @param queryResult  search result
     * @throws RemoteException os exception
     */
    void onSuccess(SuggestTipQueryOption query, SuggestTipQueryResult queryResult) throws RemoteException;

    /**
     * Called when the suggestion tip query fails.
     * 
     * @param query      input query option
     * @param errCode    error code
     * @param errMessage error message
     * @throws RemoteException os exception
     */
    void onError(SuggestTipQueryOption query, int errCode, String errMessage) throws RemoteException;

    /**
     * Subclasses implement onSuccess and onError; the Stub itself is the Binder that is handed to
     * the remote querying side.
     */
    abstract class Stub extends Binder implements ISuggestTipQueryResultListener {

        /**
         * Written as the interface token by Proxy and checked by enforceInterface, so both
         * processes must use the identical string or every call is rejected.
         */
        private static final String DESCRIPTOR = "com.dorbevan.ailbs.query.listener.ISuggestTipQueryResultListener";
        /**
         * Transaction codes must stay the same on both sides; reordering them would route
         * onSuccess parcels into onError and vice versa.
         */
        static final int TRANSACTION_onSuccess = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_onError = (IBinder.FIRST_CALL_TRANSACTION + 1);

        public Stub() {
            // Registering this object under DESCRIPTOR is what lets queryLocalInterface find it
            // when caller and listener share a process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the object itself when it lives in this process (no
         * parceling), and otherwise wraps the remote binder in a Proxy.
         */
        public static ISuggestTipQueryResultListener asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof ISuggestTipQueryResultListener))) {
                return ((ISuggestTipQueryResultListener) iin);
            }
            return new ISuggestTipQueryResultListener.Stub.Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers the framework's descriptor query so the remote side can identify this
                // interface.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onSuccess: {
                    // Throws SecurityException if the parcel's token was not written with
                    // DESCRIPTOR.
                    data.enforceInterface(DESCRIPTOR);
                    SuggestTipQueryOption _arg0;
                    // Each parcelable is preceded by a presence flag: 0 means null, anything else
                    // means the object follows, matching the 1/0 written in Proxy.
                    if ((0 != data.readInt())) {
                        _arg0 = SuggestTipQueryOption.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    SuggestTipQueryResult _arg1;
                    if ((0 != data.readInt())) {
                        _arg1 = SuggestTipQueryResult.CREATOR.createFromParcel(data);
                    } else {
                        _arg1 = null;
                    }
                    // No reply is written because Proxy sends with FLAG_ONEWAY and passes a null
                    // reply parcel.
                    this.onSuccess(_arg0, _arg1);
                    return true;
                }
                case TRANSACTION_onError: {
                    data.enforceInterface(DESCRIPTOR);
                    SuggestTipQueryOption _arg0;
                    if ((0 != data.readInt())) {
                        _arg0 = SuggestTipQueryOption.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    int _arg1;
                    // Reads must follow the write order in Proxy.onError: flag and option, then
                    // errCode, then errMessage.
                    _arg1 = data.readInt();
                    java.lang.String _arg2;
                    _arg2 = data.readString();
                    this.onError(_arg0, _arg1, _arg2);
                    return true;
                }
            }
            // Unknown codes fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements ISuggestTipQueryResultListener {
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void onSuccess(SuggestTipQueryOption query, SuggestTipQueryResult queryResult) throws android.os.RemoteException {
                // Parcels come from a shared pool, so the finally block recycles it even when
                // writeToParcel or transact throws.
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((query != null)) {
                        _data.writeInt(1);
                        query.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    if ((queryResult != null)) {
                        _data.writeInt(1);
                        queryResult.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // FLAG_ONEWAY makes transact return without waiting for the listener to run,
                    // so exceptions thrown inside the remote onSuccess are not reported back here.
                    mRemote.transact(Stub.TRANSACTION_onSuccess, _data, null, android.os.IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onError(SuggestTipQueryOption query, int errCode, java.lang.String errMessage) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((query != null)) {
                        _data.writeInt(1);
                        query.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeInt(errCode);
                    _data.writeString(errMessage);
                    mRemote.transact(Stub.TRANSACTION_onError, _data, null, android.os.IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }
    }
}
