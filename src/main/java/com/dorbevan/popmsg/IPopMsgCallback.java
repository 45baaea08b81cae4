/*
 * Binder interface through which the popup side reports that a message was shown, or that an
 * action was taken, optionally with an extra key. Stub receives the calls and dispatches them to
 * the abstract methods. Its proxy sends every call one-way, so the sender does not wait and gets
 * no reply or remote exception. Reader and writer must agree on the descriptor, the three
 * transaction codes and the argument order: the presence flag, the message, then the strings.
 */
package com.dorbevan.popmsg;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.dorbevan.popmsg.bean.PopupMessage;

public interface IPopMsgCallback extends IInterface {

    void onPopupShown(PopupMessage message) throws RemoteException;

    /**
     * Same as onPopupAction but also carries an extra key string after the action.
     */
    void onPopupActionWithExtra(PopupMessage message, String action, String extraKey)
            throws RemoteException;

    void onPopupAction(PopupMessage message, String action) throws RemoteException;

    abstract class Stub extends Binder implements IPopMsgCallback {

        /**
         * Token checked on every incoming call; it must match in both processes.
         */
        private static final java.lang.String DESCRIPTOR = "com.dorbevan.popmsg.IPopMsgCallback";
        /**
         * Codes 0 to 2 past the first user transaction; their order is part of the wire contract
         * with the proxy.
         */
        static final int TRANSACTION_onPopupShown = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_onPopupActionWithExtra = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_onPopupAction = (IBinder.FIRST_CALL_TRANSACTION + 2);

        public Stub() {
            // Registers this object so queryLocalInterface returns it for callers in the same
            // process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an IPopMsgCallback interface, generating a
         * proxy if needed.
         */
        public static com.dorbevan.popmsg.IPopMsgCallback asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // Non-null only in the same process, where the Stub itself is returned and no
            // parceling happens.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof com.dorbevan.popmsg.IPopMsgCallback))) {
                return ((com.dorbevan.popmsg.IPopMsgCallback) iin);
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
                case TRANSACTION_onPopupShown: {
                    // Throws SecurityException when the parcel's token does not match the
                    // descriptor.
                    data.enforceInterface(DESCRIPTOR);
                    PopupMessage _arg0;
                    // Presence flag: 0 means the sender passed a null message.
                    if (0 != data.readInt()) {
                        _arg0 = PopupMessage.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    // No reply is written because the proxy sends one-way with a null reply
                    // parcel.
                    this.onPopupShown(_arg0);
                    return true;
                }
                case TRANSACTION_onPopupActionWithExtra: {
                    data.enforceInterface(DESCRIPTOR);
                    PopupMessage _arg0;
                    if (0 != data.readInt()) {
                        _arg0 = PopupMessage.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    java.lang.String _arg1;
                    // Strings are read in the order the proxy wrote them, action first and then
                    // the extra key.
                    _arg1 = data.readString();
                    java.lang.String _arg2;
                    _arg2 = data.readString();
                    this.onPopupActionWithExtra(_arg0, _arg1, _arg2);
                    return true;
                }
                case TRANSACTION_onPopupAction: {
                    data.enforceInterface(DESCRIPTOR);
                    PopupMessage _arg0;
                    if (0 != data.readInt()) {
                        _arg0 = PopupMessage.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    java.lang.String _arg1;
                    _arg1 = data.readString();
                    this.onPopupAction(_arg0, _arg1);
                    return true;
                }
                // Answers the framework's query for the descriptor.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
            }
            // Unrecognized codes are left to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Client-side wrapper that sends each callback one-way to the remote binder.
         */
        private static class Proxy2 implements IPopMsgCallback {
            private IBinder remote;

            Proxy2(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onPopupShown(PopupMessage msg) throws RemoteException {
                // Only a data parcel is needed, since one-way calls get no reply.
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (msg != null) {
                        _data.writeInt(1);
                        msg.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // FLAG_ONEWAY returns once the call is queued, so errors thrown in the
                    // receiver never reach this caller.
                    remote.transact(Stub.TRANSACTION_onPopupShown, _data, null,
                            IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onPopupActionWithExtra(PopupMessage msg, String action, String extraKey)
                    throws RemoteException {
                Parcel _data = Parcel.obtain();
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
                    // The write order must match the reads in onTransact; swapping these two would
                    // swap action and key on the receiving side.
                    _data.writeString(action);
                    _data.writeString(extraKey);
                    remote.transact(Stub.TRANSACTION_onPopupActionWithExtra, _data, null,
                            IBinder.FLAG_ONEWAY);
                } finally {
                    // Recycled in finally so the parcel goes back to the pool even if transact
                    // throws.
                    _data.recycle();
                }
            }

            @Override
            public void onPopupAction(PopupMessage msg, String action) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (msg != null) {
                        _data.writeInt(1);
                        msg.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Only the action follows the message here, matching the two reads for this
                    // code in onTransact.
                    _data.writeString(action);
                    remote.transact(Stub.TRANSACTION_onPopupAction, _data, null,
                            IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }
    }
}
