/*
 * Defines a two-method callback for route query outcomes that can be called across processes
 * through Binder. Stub is the receiving side: onTransact reads the arguments from the incoming
 * Parcel and calls the implementer's onQuerySuccess or onQueryError. Proxy2 is the sending side:
 * it writes the same arguments in the same order and sends a one-way transaction to the remote
 * Binder. asInterface chooses between them, so a caller in the same process gets the Stub itself
 * and skips parceling.
 */
package com.dorbevan.ailbs.route.listener;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.dorbevan.ailbs.bean.route.option.RouteSearchOption;
import com.dorbevan.ailbs.bean.route.result.RouteSearchResult;

public interface RouteQueryResultListener extends IInterface {

    void onQuerySuccess(RouteSearchOption option, RouteSearchResult result) throws RemoteException;

    void onQueryError(RouteSearchOption option, int errCode, String errMsg) throws RemoteException;

    abstract class Stub extends Binder implements RouteQueryResultListener {

        /**
         * Interface token that the proxy writes and the stub checks with enforceInterface. Both
         * ends must use this exact string.
         */
        private static final String DESCRIPTOR = "com.dorbevan.ailbs.route.listener.IRouteQueryResultListener";
        /**
         * Transaction codes select the method, so sender and receiver must map them identically.
         */
        private static final int TRANSACTION_onQuerySuccess = (IBinder.FIRST_CALL_TRANSACTION + 0);
        private static final int TRANSACTION_onQueryError = (IBinder.FIRST_CALL_TRANSACTION + 1);

        /**
         * Registering the descriptor lets queryLocalInterface in asInterface find this object when
         * the Binder is local.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder and the local implementation when the binder is in this
         * process. Otherwise it returns a Proxy2 that forwards calls over the binder.
         */
        public static RouteQueryResultListener asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }

            IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (iInterface != null && iInterface instanceof RouteQueryResultListener) {
                return (RouteQueryResultListener) iInterface;
            }

            return new Proxy2(binder);
        }

        @Override
        public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i1) throws RemoteException {
            switch (i) {
                case TRANSACTION_onQuerySuccess: {
                    parcel.enforceInterface(DESCRIPTOR);
                    RouteSearchOption arg0;
                    // Each parcelable argument is preceded by an int flag. A nonzero flag means an
                    // object follows and 0 means null, matching the 1 or 0 that the proxy writes.
                    if (0 != parcel.readInt()) {
                        arg0 = RouteSearchOption.CREATOR.createFromParcel(parcel);
                    } else {
                        arg0 = null;
                    }

                    RouteSearchResult arg1;
                    if (0 != parcel.readInt()) {
                        arg1 = RouteSearchResult.CREATOR.createFromParcel(parcel);
                    } else {
                        arg1 = null;
                    }

                    onQuerySuccess(arg0, arg1);
                    return true;
                }
                case TRANSACTION_onQueryError: {
                    parcel.enforceInterface(DESCRIPTOR);
                    RouteSearchOption option;
                    if (0 != parcel.readInt()) {
                        option = RouteSearchOption.CREATOR.createFromParcel(parcel);
                    } else {
                        option = null;
                    }

                    // Read after the option, in the order the proxy writes them: flag, option,
                    // error code, message.
                    int errCode = parcel.readInt();
                    String errMsg = parcel.readString();
                    onQueryError(option, errCode, errMsg);
                    return true;
                }
                // Answers the framework's descriptor query by writing the token into the reply.
                case IBinder.INTERFACE_TRANSACTION: {
                    parcel2.writeString(DESCRIPTOR);
                    return true;
                }
            }
            // Unknown transaction codes fall through to Binder's default handling.
            return super.onTransact(i, parcel, parcel2, i1);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        // ############################################################
        // ############################  Proxy  #######################
        // ############################################################

        private static class Proxy2 implements RouteQueryResultListener {

            private IBinder remote;

            Proxy2(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onQuerySuccess(RouteSearchOption option, RouteSearchResult result) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);

                    if (option != null) {
                        data.writeInt(1);
                        option.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    if (result != null) {
                        data.writeInt(1);
                        result.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    // FLAG_ONEWAY makes transact return without waiting for the receiver. No reply
                    // parcel is passed, and an error thrown in the remote callback is not seen
                    // here.
                    remote.transact(TRANSACTION_onQuerySuccess, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    // Recycled in finally, so the pooled Parcel is returned even when writing or
                    // transact throws.
                    data.recycle();
                }
            }

            @Override
            public void onQueryError(RouteSearchOption option, int errCode, String errMsg) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {

                    data.writeInterfaceToken(DESCRIPTOR);
                    if (option != null) {
                        data.writeInt(1);
                        option.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    // errCode and errMsg are written after the option, in the order onTransact
                    // reads them back.
                    data.writeInt(errCode);
                    data.writeString(errMsg);

                    remote.transact(TRANSACTION_onQueryError, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }
        }
    }
}
