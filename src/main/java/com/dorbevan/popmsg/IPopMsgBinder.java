/*
 * Binder interface for asking another process to show or dismiss a popup message and passing along
 * a callback binder. Stub is the receiving side: onTransact unpacks each call and dispatches it to
 * the abstract methods that a service implements. asInterface gives same-process callers the Stub
 * itself and other callers a proxy that packs the arguments into a parcel and blocks until the
 * reply arrives. Both sides must write and read the fields in the same order and agree on the
 * descriptor and transaction codes.
 */
package com.dorbevan.popmsg;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.dorbevan.popmsg.bean.PopupMessage;

public interface IPopMsgBinder extends android.os.IInterface {

    void showPopup(PopupMessage popupMessage, IPopMsgCallback callback) throws RemoteException;

    void dismissPopup(PopupMessage popupMessage, IPopMsgCallback callback) throws RemoteException;

    abstract class Stub extends Binder implements IPopMsgBinder {

        /**
         * Interface token that the proxy writes and onTransact checks; both processes must use the
         * same string.
         */
        private static final java.lang.String DESCRIPTOR = "com.dorbevan.popmsg.IPopMsgBinder";
        /**
         * Codes are offsets from the first user transaction, and changing them breaks callers
         * built against the current values.
         */
        static final int TRANSACTION_showPopup = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_dismissPopup = (IBinder.FIRST_CALL_TRANSACTION + 1);

        public Stub() {
            // Registers this object under the descriptor so queryLocalInterface can find it within
            // the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an IPopMsgBinder interface,
         * generating a proxy if needed.
         */
        public static IPopMsgBinder asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // Non-null only when the binder lives in this process, which lets calls skip
            // parceling.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IPopMsgBinder))) {
                return ((IPopMsgBinder) iin);
            }
            return new Proxy2(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
                case TRANSACTION_showPopup: {
                    // Throws SecurityException if the parcel does not start with the matching
                    // interface token.
                    data.enforceInterface(DESCRIPTOR);
                    PopupMessage _arg0;
                    // Reads the presence flag written by the proxy: 0 means the message was null,
                    // and any other value means the message follows.
                    if (0 != data.readInt()) {
                        _arg0 = PopupMessage.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    // A null binder gives a null callback.
                    IPopMsgCallback _arg1 = IPopMsgCallback.Stub.asInterface(data
                            .readStrongBinder());
                    showPopup(_arg0, _arg1);
                    // Lets the proxy's readException see that the call finished without error.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_dismissPopup: {
                    data.enforceInterface(DESCRIPTOR);
                    PopupMessage _arg0;
                    if (0 != data.readInt()) {
                        _arg0 = PopupMessage.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    IPopMsgCallback _arg1 = IPopMsgCallback.Stub.asInterface(data
                            .readStrongBinder());
                    dismissPopup(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                // Answers the framework's query for the descriptor.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
            }
            // Any code not listed falls through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Client-side wrapper that parcels each call and sends it to the remote binder.
         */
        private static class Proxy2 implements IPopMsgBinder {
            private IBinder remote;

            Proxy2(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void showPopup(PopupMessage msg, IPopMsgCallback callback) throws RemoteException {
                // Parcels come from a pool and are recycled in finally, so they go back even if
                // transact throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Writes 1 and then the message, or 0 alone, to match the flag check in
                    // onTransact.
                    if (msg != null) {
                        _data.writeInt(1);
                        msg.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeStrongBinder((callback != null ? callback.asBinder() : null));
                    // Flags 0 makes this a blocking call that waits for the reply.
                    remote.transact(Stub.TRANSACTION_showPopup, _data, _reply, 0);
                    // Rethrows an exception that the remote side wrote into the reply.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void dismissPopup(PopupMessage msg, IPopMsgCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (msg != null) {
                        _data.writeInt(1);
                        msg.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeStrongBinder((callback != null ? callback.asBinder() : null));
                    // Same parcel layout as showPopup; only the transaction code differs.
                    remote.transact(Stub.TRANSACTION_dismissPopup, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
