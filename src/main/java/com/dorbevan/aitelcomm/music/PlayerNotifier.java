/*
 * Defines a Binder callback through which a music player reports start, progress, state, playing,
 * mode and shuffle changes to a listener, with Stub as the listener's base class and Proxy2 as the
 * sender's wrapper. A sender gets a Proxy2 from Stub.asInterface; each Proxy2 method writes the
 * interface token and its arguments, makes a blocking transact under its own code and reads the
 * reply's exception header. Stub.onTransact maps that code back to the abstract method, reading
 * arguments in the order they were written. Unlike MusicQueryCallback these calls are synchronous,
 * so the sender waits until the listener's method returns.
 */
package com.dorbevan.aitelcomm.music;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface PlayerNotifier extends IInterface {
   void onStarted() throws RemoteException;

   void onProgress(float progress, int value) throws RemoteException;

   void onStateChanged(int state) throws RemoteException;

   void onPlayingChanged(boolean playing) throws RemoteException;

   void onModeChanged(int mode) throws RemoteException;

   void onShuffleChanged(boolean shuffle) throws RemoteException;

   abstract class Stub extends Binder implements PlayerNotifier {
      /**
       * The descriptor registered here must match the string Proxy2 writes and enforceInterface
       * checks.
       */
      public Stub() {
         this.attachInterface(this, "com.dorbevan.aitelcomm.music.IPlayerNotifyer");
      }

      /**
       * Returns null for a null binder, the local Stub when the listener lives in this process,
       * and otherwise a new Proxy2 around the binder.
       */
      public static PlayerNotifier asInterface(IBinder binder) {
         if(binder == null) {
            return null;
         } else {
            IInterface iface = binder.queryLocalInterface("com.dorbevan.aitelcomm.music.IPlayerNotifyer");
            return iface != null && iface instanceof PlayerNotifier?(PlayerNotifier)iface:new PlayerNotifier.Stub.Proxy2(binder);
         }
      }

      @Override
      public IBinder asBinder() {
         return this;
      }

      @Override
      public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
         // Starts false and becomes true only when a nonzero int is read; one case runs per call,
         // so cases 4 and 5 each start from false.
         boolean flag = false;
         boolean handled = false;
         switch(code) {
         case 1:
            data.enforceInterface("com.dorbevan.aitelcomm.music.IPlayerNotifyer");
            this.onStarted();
            reply.writeNoException();
            handled = true;
            break;
         case 2:
            data.enforceInterface("com.dorbevan.aitelcomm.music.IPlayerNotifyer");
            // The state int is passed on as read, with no range check.
            this.onStateChanged(data.readInt());
            reply.writeNoException();
            handled = true;
            break;
         case 3:
            data.enforceInterface("com.dorbevan.aitelcomm.music.IPlayerNotifyer");
            // Java evaluates arguments left to right, so the float is read before the int, the
            // order Proxy2.onProgress writes them.
            this.onProgress(data.readFloat(), data.readInt());
            reply.writeNoException();
            handled = true;
            break;
         case 4:
            data.enforceInterface("com.dorbevan.aitelcomm.music.IPlayerNotifyer");
            // Any nonzero int counts as true, matching the 1 or 0 Proxy2.onPlayingChanged writes.
            if(data.readInt() != 0) {
               flag = true;
            }

            this.onPlayingChanged(flag);
            // Lets readException on the sender's side return normally once the listener's method
            // has finished.
            reply.writeNoException();
            handled = true;
            break;
         case 5:
            data.enforceInterface("com.dorbevan.aitelcomm.music.IPlayerNotifyer");
            // Same decoding as case 4, for the value Proxy2.onShuffleChanged writes.
            if(data.readInt() != 0) {
               flag = true;
            }

            this.onShuffleChanged(flag);
            reply.writeNoException();
            handled = true;
            break;
         case 6:
            data.enforceInterface("com.dorbevan.aitelcomm.music.IPlayerNotifyer");
            this.onModeChanged(data.readInt());
            reply.writeNoException();
            handled = true;
            break;
         case 1598968902:
            // interface transaction: reply with the descriptor
            reply.writeString("com.dorbevan.aitelcomm.music.IPlayerNotifyer");
            handled = true;
            break;
         default:
            // Unknown codes are passed to Binder.onTransact, whose result is returned.
            handled = super.onTransact(code, data, reply, flags);
         }

         return handled;
      }

      /**
       * Sender-side wrapper that turns each callback into one synchronous transact on the
       * listener's binder, recycling both Parcels in finally even when the call throws.
       */
      private static class Proxy2 implements PlayerNotifier {
         private IBinder remote;

         Proxy2(IBinder remote) {
            this.remote = remote;
         }

         @Override
         public IBinder asBinder() {
            return this.remote;
         }

         @Override
         public void onModeChanged(int mode) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            try {
               data.writeInterfaceToken("com.dorbevan.aitelcomm.music.IPlayerNotifyer");
               data.writeInt(mode);
               // Flags 0 blocks until the listener's onTransact returns and has written the reply.
               this.remote.transact(6, data, reply, 0);
               // Rethrows here an exception the listener's side recorded in the reply.
               reply.readException();
            } finally {
               reply.recycle();
               data.recycle();
            }

         }

         @Override
         public void onPlayingChanged(boolean playing) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            try {
               data.writeInterfaceToken("com.dorbevan.aitelcomm.music.IPlayerNotifyer");
               int value;
               // The boolean travels as the int 1 or 0 under code 4.
               if(playing) {
                  value = 1;
               } else {
                  value = 0;
               }

               data.writeInt(value);
               this.remote.transact(4, data, reply, 0);
               reply.readException();
            } finally {
               reply.recycle();
               data.recycle();
            }

         }

         @Override
         public void onProgress(float progress, int value) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            try {
               data.writeInterfaceToken("com.dorbevan.aitelcomm.music.IPlayerNotifyer");
               // Float first, then int, the order the Stub's case 3 reads them.
               data.writeFloat(progress);
               data.writeInt(value);
               this.remote.transact(3, data, reply, 0);
               reply.readException();
            } finally {
               reply.recycle();
               data.recycle();
            }

         }

         @Override
         public void onShuffleChanged(boolean shuffle) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            try {
               data.writeInterfaceToken("com.dorbevan.aitelcomm.music.IPlayerNotifyer");
               int value;
               // The boolean travels as the int 1 or 0 under code 5.
               if(shuffle) {
                  value = 1;
               } else {
                  value = 0;
               }

               data.writeInt(value);
               this.remote.transact(5, data, reply, 0);
               reply.readException();
            } finally {
               reply.recycle();
               data.recycle();
            }

         }

         @Override
         public void onStarted() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            try {
               data.writeInterfaceToken("com.dorbevan.aitelcomm.music.IPlayerNotifyer");
               // Code 1 carries only the interface token.
               this.remote.transact(1, data, reply, 0);
               reply.readException();
            } finally {
               reply.recycle();
               data.recycle();
            }

         }

         @Override
         public void onStateChanged(int state) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            try {
               data.writeInterfaceToken("com.dorbevan.aitelcomm.music.IPlayerNotifyer");
               data.writeInt(state);
               // Code 2 carries the state int after the token.
               this.remote.transact(2, data, reply, 0);
               reply.readException();
            } finally {
               reply.recycle();
               data.recycle();
            }

         }
      }
   }
}
