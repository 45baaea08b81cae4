/*
 * Defines a Binder callback that delivers either a list of MusicInfo entries or an error code and
 * message, with Stub as the receiver's base class and Proxy2 as the sender's wrapper. Both calls
 * are sent one-way, so the sender does not wait for the receiver and no reply Parcel is written or
 * read.
 */
package com.dorbevan.aitelcomm.music;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.dorbevan.aitelcomm.music.bean.MusicInfo;

import java.util.List;

public interface MusicQueryCallback extends IInterface {
   /**
    * Sent under code 2 as an int followed by a string.
    */
   void onQueryError(int errorCode, String message) throws RemoteException;

   void onQueryResult(List<MusicInfo> list) throws RemoteException;

   abstract class Stub extends Binder implements MusicQueryCallback {
      public Stub() {
         this.attachInterface(this, "com.dorbevan.aitelcomm.music.IMusicQueryCallback");
      }

      public static MusicQueryCallback asInterface(IBinder binder) {
         if(binder == null) {
            return null;
         } else {
            IInterface iface = binder.queryLocalInterface("com.dorbevan.aitelcomm.music.IMusicQueryCallback");
            return iface != null && iface instanceof MusicQueryCallback?(MusicQueryCallback)iface:new MusicQueryCallback.Stub.Proxy2(binder);
         }
      }

      @Override
      public IBinder asBinder() {
         return this;
      }

      @Override
      public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
         switch(code) {
         case 1:
            data.enforceInterface("com.dorbevan.aitelcomm.music.IMusicQueryCallback");
            // Rebuilds the list from the typed-list encoding Proxy2 writes; nothing is written to
            // reply because the call arrives one-way.
            this.onQueryResult(data.createTypedArrayList(MusicInfo.CREATOR));
            return true;
         case 2:
            data.enforceInterface("com.dorbevan.aitelcomm.music.IMusicQueryCallback");
            // The int is read before the string, the order Proxy2.onQueryError writes them.
            this.onQueryError(data.readInt(), data.readString());
            return true;
         case 1598968902:
            // interface transaction: reply with the descriptor
            reply.writeString("com.dorbevan.aitelcomm.music.IMusicQueryCallback");
            return true;
         default:
            return super.onTransact(code, data, reply, flags);
         }
      }

      private static class Proxy2 implements MusicQueryCallback {
         private IBinder remote;

         Proxy2(IBinder remote) {
            this.remote = remote;
         }

         @Override
         public IBinder asBinder() {
            return this.remote;
         }

         @Override
         public void onQueryError(int errorCode, String message) throws RemoteException {
            Parcel data = Parcel.obtain();

            try {
               data.writeInterfaceToken("com.dorbevan.aitelcomm.music.IMusicQueryCallback");
               data.writeInt(errorCode);
               data.writeString(message);
               // Flag 1 is IBinder.FLAG_ONEWAY: transact returns without waiting and takes no
               // reply Parcel, so an exception thrown by the receiver's method is not reported
               // back here.
               this.remote.transact(2, data, null, 1);
            } finally {
               data.recycle();
            }

         }

         @Override
         public void onQueryResult(List<MusicInfo> list) throws RemoteException {
            Parcel data = Parcel.obtain();

            try {
               data.writeInterfaceToken("com.dorbevan.aitelcomm.music.IMusicQueryCallback");
               // Writes the list's length and then each MusicInfo, which createTypedArrayList on
               // the receiving side reads back in order.
               data.writeTypedList(list);
               this.remote.transact(1, data, null, 1);
            } finally {
               data.recycle();
            }

         }
      }
   }
}
