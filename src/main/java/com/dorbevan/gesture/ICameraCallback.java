/*
 * Defines a one-way Binder callback that delivers a camera picture, a status int and a command int
 * across processes. Stub is the receiving side: onTransact unpacks each incoming Parcel and calls
 * the matching abstract method, while asInterface hands back either the in-process Stub itself or
 * a Proxy2 around a remote IBinder. Proxy2 is the sending side and writes each call in the same
 * layout onTransact reads, keyed by the shared TRANSACTION_ codes.
 */
package com.dorbevan.gesture;

public interface ICameraCallback extends android.os.IInterface {
    /**
     * Local-side IPC implementation stub class.
     */
    static abstract class Stub extends android.os.Binder implements com.dorbevan.gesture.ICameraCallback {
        private static final java.lang.String DESCRIPTOR = "com.dorbevan.gesture.ICameraCallback";
        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            // Registering this object under DESCRIPTOR lets queryLocalInterface in asInterface
            // find it when caller and stub share a process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an ICameraCallback interface,
         * generating a proxy if needed.
         */
        public static com.dorbevan.gesture.ICameraCallback asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // A non-null result means the binder lives in this process, so the object is used
            // directly and calls skip parceling.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof com.dorbevan.gesture.ICameraCallback))) {
                return ((com.dorbevan.gesture.ICameraCallback) iin);
            }
            // Any other binder, such as one from another process, is wrapped so each call goes
            // through transact.
            return new Proxy2(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            switch (code) {
                // Answers the descriptor query by writing DESCRIPTOR into reply.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onCameraPicture: {
                    // Rejects a parcel whose interface token, written by Proxy2 through
                    // writeInterfaceToken, does not match DESCRIPTOR.
                    data.enforceInterface(DESCRIPTOR);
                    android.graphics.Bitmap _arg0;
                    // A leading int of 0 marks a null bitmap; any other value means the bitmap
                    // follows, matching the 1 or 0 that Proxy2 writes.
                    if ((0 != data.readInt())) {
                        _arg0 = android.graphics.Bitmap.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    this.onCameraPicture(_arg0);
                    // Returns true with nothing written to reply, since the sender makes every
                    // call here one-way.
                    return true;
                }
                case TRANSACTION_onCameraStatus: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    _arg0 = data.readInt();
                    this.onCameraStatus(_arg0);
                    return true;
                }
                case TRANSACTION_onCameraCommand: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    _arg0 = data.readInt();
                    this.onCameraCommand(_arg0);
                    return true;
                }
            }
            // Codes not handled above fall back to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Codes run consecutively from FIRST_CALL_TRANSACTION; Proxy2 and onTransact share these
         * constants, and a peer in another process must use the same numbers.
         */
        static final int TRANSACTION_onCameraPicture = (android.os.IBinder.FIRST_CALL_TRANSACTION);
        static final int TRANSACTION_onCameraStatus = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_onCameraCommand = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);

        private static class Proxy2 implements com.dorbevan.gesture.ICameraCallback {
            /**
             * The receiving side's binder, returned by asBinder so the proxy can be passed on or
             * compared.
             */
            private android.os.IBinder remote;

            Proxy2(android.os.IBinder remote) {
                this.remote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return remote;
            }

            @Override
            public void onCameraPicture(android.graphics.Bitmap picture) throws android.os.RemoteException {
                // The Parcel comes from the shared pool and is recycled in finally, even if
                // transact throws.
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((picture != null)) {
                        _data.writeInt(1);
                        picture.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // FLAG_ONEWAY with a null reply makes transact return without waiting for the
                    // receiver, so no result or exception from the receiver's method comes back.
                    remote.transact(ICameraCallback.Stub.TRANSACTION_onCameraPicture, _data, null, android.os.IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onCameraStatus(int status) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The int is written bare, matching the single readInt in onTransact.
                    _data.writeInt(status);
                    remote.transact(ICameraCallback.Stub.TRANSACTION_onCameraStatus, _data, null, android.os.IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onCameraCommand(int cmd) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(cmd);
                    remote.transact(ICameraCallback.Stub.TRANSACTION_onCameraCommand, _data, null, android.os.IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }
    }

    /**
     * Called on the receiving side with the decoded bitmap, which is null when the sender passed
     * null.
     */
    public void onCameraPicture(android.graphics.Bitmap picture) throws android.os.RemoteException;

    public void onCameraStatus(int status) throws android.os.RemoteException;

    public void onCameraCommand(int cmd) throws android.os.RemoteException;
}
