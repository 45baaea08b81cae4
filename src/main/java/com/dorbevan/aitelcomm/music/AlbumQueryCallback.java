/*
 * Carries the result of an album query across processes over Binder. The receiver extends
 * AlbumQueryStub, which unpacks incoming transactions and calls its abstract methods. The sender
 * gets an AlbumQueryProxy from asInterface, which packs the arguments into a Parcel. Both sides
 * must agree on the descriptor string, the codes 1 and 2, and the order of the arguments. Both
 * calls are one-way, so the sender never waits for the receiver.
 */
package com.dorbevan.aitelcomm.music;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.dorbevan.aitelcomm.music.bean.AlbumInfo;

import java.util.List;

public interface AlbumQueryCallback extends IInterface {


    void onAlbumsLoaded(List<AlbumInfo> result) throws RemoteException;

    void onError(int errorCode, String errorMessage) throws RemoteException;

    abstract class AlbumQueryStub extends Binder implements AlbumQueryCallback {

        public AlbumQueryStub() {
            // Registering itself under the descriptor lets queryLocalInterface return this object
            // in the same process.
            this.attachInterface(this, "com.dorbevan.aitelcomm.music.IAlbumQueryCallback");
        }

        public static AlbumQueryCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface("com.dorbevan.aitelcomm.music.IAlbumQueryCallback");
                // In the same process, the stub itself is returned and calls skip parceling;
                // across processes, the IBinder is wrapped in a proxy.
                return (iin != null && iin instanceof AlbumQueryCallback) ? (AlbumQueryCallback) iin : new AlbumQueryStub.AlbumQueryProxy(obj);
            }
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case 1:
                    data.enforceInterface("com.dorbevan.aitelcomm.music.IAlbumQueryCallback");
                    // This reads the list in the form writeTypedList produced, building each
                    // element with AlbumInfo.CREATOR. Nothing is written to reply, because the
                    // sender passes no reply Parcel.
                    List<AlbumInfo> albums = data.createTypedArrayList(AlbumInfo.CREATOR);
                    this.onAlbumsLoaded(albums);
                    return true;
                case 2:
                    data.enforceInterface("com.dorbevan.aitelcomm.music.IAlbumQueryCallback");
                    int errorCode = data.readInt();
                    String errorMessage = data.readString();
                    this.onError(errorCode, errorMessage);
                    return true;
                // A descriptor query is answered by writing the descriptor string into reply.
                case 1598968902:
                    reply.writeString("com.dorbevan.aitelcomm.music.IAlbumQueryCallback");
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        public IBinder asBinder() {
            return this;
        }

        private static class AlbumQueryProxy implements AlbumQueryCallback {
            private IBinder remote;

            AlbumQueryProxy(IBinder remote) {
                this.remote = remote;
            }

            public IBinder asBinder() {
                return this.remote;
            }

            public void onAlbumsLoaded(List<AlbumInfo> result) throws RemoteException {
                Parcel _data = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.dorbevan.aitelcomm.music.IAlbumQueryCallback");
                    _data.writeTypedList(result);
                    // Flag 1 makes the transaction one-way, so it returns without waiting and no
                    // reply or receiver exception comes back.
                    this.remote.transact(1, _data, (Parcel) null, 1);
                } finally {
                    // The finally block returns the Parcel to the pool even when transact throws.
                    _data.recycle();
                }

            }

            public void onError(int errorCode, String errorMessage) throws RemoteException {
                Parcel _data = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.dorbevan.aitelcomm.music.IAlbumQueryCallback");
                    _data.writeInt(errorCode);
                    _data.writeString(errorMessage);
                    // The int is written before the string, matching the read order in case 2 of
                    // onTransact.
                    this.remote.transact(2, _data, (Parcel) null, 1);
                } finally {
                    _data.recycle();
                }

            }
        }
    }
}
