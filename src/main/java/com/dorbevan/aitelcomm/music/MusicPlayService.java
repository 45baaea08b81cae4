/*
 * Defines the Binder contract for controlling a music player from another process and holds both
 * ends of it: Stub, which a service subclasses to receive calls, and its nested Proxy2, which a
 * client uses to send them. A client passes an IBinder to Stub.asInterface and gets either the
 * local Stub object or a Proxy2 wrapping the binder. Each Proxy2 method writes an interface token
 * and its arguments into a Parcel, sends them under a fixed transaction code, then reads back an
 * exception header and any result. Stub.onTransact matches the code, checks the token, reads the
 * arguments in the same order, calls the abstract method and writes the reply, so codes and field
 * order must stay in step across the two classes. The PlayerNotifier binder passed to playMusic
 * and enqueue gives the service a way to call the client back.
 */
package com.dorbevan.aitelcomm.music;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.dorbevan.aitelcomm.music.bean.MusicInfo;

/**
 * Implemented by a Stub subclass in the service process; a caller holding a Proxy2 gets
 * RemoteException when the binder call itself fails.
 */
public interface MusicPlayService extends IInterface {
   void start() throws RemoteException;

   /**
    * Sent under code 7 as a float followed by an int; what the two values mean is left to the Stub
    * implementation.
    */
   void setPlaybackRate(float rate, int value) throws RemoteException;

   /**
    * Sent under code 11; info may be null because a presence int precedes it, and a null notifier
    * travels as a null binder.
    */
   void enqueue(MusicInfo info, PlayerNotifier notifier) throws RemoteException;

   /**
    * Sent under code 2; info and notifier follow the same null rules as enqueue, and flag travels
    * as the int 1 or 0.
    */
   void playMusic(MusicInfo info, boolean flag, PlayerNotifier notifier) throws RemoteException;

   boolean isBuffering() throws RemoteException;

   boolean isStopped() throws RemoteException;

   boolean isPaused() throws RemoteException;

   boolean isPlaying() throws RemoteException;

   void pause() throws RemoteException;

   void stop() throws RemoteException;

   boolean hasNext() throws RemoteException;

   boolean isAvailable() throws RemoteException;

   abstract class Stub extends Binder implements MusicPlayService {
      /**
       * Registering under the descriptor lets queryLocalInterface on this binder return this
       * object; Proxy2 writes the same string and enforceInterface checks it, so a change must be
       * made in all three places.
       */
      public Stub() {
         this.attachInterface(this, "com.dorbevan.aitelcomm.music.IMusicPlayService");
      }

      /**
       * Returns null for a null binder. A binder whose Stub lives in this process yields that Stub
       * itself, so calls are plain method calls; any other binder is wrapped in a new Proxy2 that
       * marshals each call into a transaction.
       */
      public static MusicPlayService asInterface(IBinder binder) {
         if(binder == null) {
            return null;
         } else {
            IInterface iface = binder.queryLocalInterface("com.dorbevan.aitelcomm.music.IMusicPlayService");
            return iface != null && iface instanceof MusicPlayService?(MusicPlayService)iface:new MusicPlayService.Stub.Proxy2(binder);
         }
      }

      @Override
      public IBinder asBinder() {
         return this;
      }

      @Override
      public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
         // Zero written as the false value for each boolean query; a true result replaces it with
         // 1.
         byte defaultResult = 0;
         boolean handled = false;
         switch(code) {
         case 1:
            // Rejects the call when the caller's interface token does not match, before any
            // argument is read.
            data.enforceInterface("com.dorbevan.aitelcomm.music.IMusicPlayService");
            this.start();
            // Marks the reply as successful so that readException on the Proxy2 side returns
            // normally; the void calls write nothing more.
            reply.writeNoException();
            handled = true;
            break;
         case 2:
            data.enforceInterface("com.dorbevan.aitelcomm.music.IMusicPlayService");
            MusicInfo info;
            // A leading 0 means the caller passed null; any other value means a MusicInfo follows,
            // as Proxy2.playMusic writes it.
            if(data.readInt() != 0) {
               info = MusicInfo.CREATOR.createFromParcel(data);
            } else {
               info = null;
            }

            boolean flag;
            // Any nonzero int counts as true, matching the 1 or 0 Proxy2.playMusic writes.
            if(data.readInt() != 0) {
               flag = true;
            } else {
               flag = false;
            }

            // The notifier binder is read last, matching the write order; asInterface turns a null
            // binder into a null notifier and a binder from another process into a PlayerNotifier
            // proxy.
            this.playMusic(info, flag, PlayerNotifier.Stub.asInterface(data.readStrongBinder()));
            reply.writeNoException();
            handled = true;
            break;
         case 3:
            data.enforceInterface("com.dorbevan.aitelcomm.music.IMusicPlayService");
            boolean playing = this.isPlaying();
            // The exception header must come before the result, since Proxy2 calls readException
            // before readInt.
            reply.writeNoException();
            byte playingResult = defaultResult;
            if(playing) {
               playingResult = 1;
            }

            // Written as an int, 1 for true and 0 for false; Proxy2 treats any nonzero value as
            // true.
            reply.writeInt(playingResult);
            handled = true;
            break;
         case 4:
            data.enforceInterface("com.dorbevan.aitelcomm.music.IMusicPlayService");
            boolean paused = this.isPaused();
            reply.writeNoException();
            int pausedResult = defaultResult;
            if(paused) {
               pausedResult = 1;
            }

            reply.writeInt(pausedResult);
            handled = true;
            break;
         case 5:
            data.enforceInterface("com.dorbevan.aitelcomm.music.IMusicPlayService");
            this.pause();
            reply.writeNoException();
            handled = true;
            break;
         case 6:
            data.enforceInterface("com.dorbevan.aitelcomm.music.IMusicPlayService");
            this.stop();
            reply.writeNoException();
            handled = true;
            break;
         case 7:
            data.enforceInterface("com.dorbevan.aitelcomm.music.IMusicPlayService");
            // Java evaluates arguments left to right, so the float is read before the int, the
            // order Proxy2.setPlaybackRate writes them.
            this.setPlaybackRate(data.readFloat(), data.readInt());
            reply.writeNoException();
            handled = true;
            break;
         case 8:
            data.enforceInterface("com.dorbevan.aitelcomm.music.IMusicPlayService");
            boolean buffering = this.isBuffering();
            reply.writeNoException();
            int bufferingResult = defaultResult;
            if(buffering) {
               bufferingResult = 1;
            }

            reply.writeInt(bufferingResult);
            handled = true;
            break;
         case 9:
            data.enforceInterface("com.dorbevan.aitelcomm.music.IMusicPlayService");
            boolean stopped = this.isStopped();
            reply.writeNoException();
            int stoppedResult = defaultResult;
            if(stopped) {
               stoppedResult = 1;
            }

            reply.writeInt(stoppedResult);
            handled = true;
            break;
         case 10:
            data.enforceInterface("com.dorbevan.aitelcomm.music.IMusicPlayService");
            boolean next = this.hasNext();
            reply.writeNoException();
            int nextResult = defaultResult;
            if(next) {
               nextResult = 1;
            }

            reply.writeInt(nextResult);
            handled = true;
            break;
         case 11:
            data.enforceInterface("com.dorbevan.aitelcomm.music.IMusicPlayService");
            MusicInfo queuedInfo;
            // Same presence-int rule as playMusic: 0 yields a null MusicInfo.
            if(data.readInt() != 0) {
               queuedInfo = MusicInfo.CREATOR.createFromParcel(data);
            } else {
               queuedInfo = null;
            }

            // Unlike playMusic there is no flag int between the MusicInfo and the notifier binder,
            // matching Proxy2.enqueue.
            this.enqueue(queuedInfo, PlayerNotifier.Stub.asInterface(data.readStrongBinder()));
            reply.writeNoException();
            handled = true;
            break;
         case 12:
            data.enforceInterface("com.dorbevan.aitelcomm.music.IMusicPlayService");
            boolean available = this.isAvailable();
            reply.writeNoException();
            int availableResult = defaultResult;
            if(available) {
               availableResult = 1;
            }

            reply.writeInt(availableResult);
            handled = true;
            break;
         case 1598968902:
            // interface transaction: reply with the descriptor
            reply.writeString("com.dorbevan.aitelcomm.music.IMusicPlayService");
            handled = true;
            break;
         default:
            // Unknown codes fall through to Binder, which returns false for codes it does not
            // handle either.
            handled = super.onTransact(code, data, reply, flags);
         }

         return handled;
      }

      private static class Proxy2 implements MusicPlayService {
         /**
          * Binder of the service; asBinder returns it, so writing this proxy into a Parcel sends
          * the service's binder.
          */
         private IBinder remote;

         Proxy2(IBinder remote) {
            this.remote = remote;
         }

         @Override
         public IBinder asBinder() {
            return this.remote;
         }

         @Override
         public void enqueue(MusicInfo info, PlayerNotifier notifier) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            try {
               data.writeInterfaceToken("com.dorbevan.aitelcomm.music.IMusicPlayService");
               // Writes 1 then the MusicInfo, or only 0 for null, so the Stub can tell the cases
               // apart before reading.
               if(info != null) {
                  data.writeInt(1);
                  info.writeToParcel(data, 0);
               } else {
                  data.writeInt(0);
               }

               IBinder notifierBinder;
               if(notifier != null) {
                  notifierBinder = notifier.asBinder();
               } else {
                  notifierBinder = null;
               }

               // A null notifier is written as a null binder, which the Stub turns back into a
               // null PlayerNotifier.
               data.writeStrongBinder(notifierBinder);
               // Flags 0 makes the call synchronous: this thread blocks until the service's
               // onTransact returns and the reply is filled.
               this.remote.transact(11, data, reply, 0);
               // Rethrows here an exception the service side recorded in the reply; after
               // writeNoException it returns without effect.
               reply.readException();
            } finally {
               reply.recycle();
               data.recycle();
            }

         }

         @Override
         public boolean hasNext() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            boolean result;
            try {
               data.writeInterfaceToken("com.dorbevan.aitelcomm.music.IMusicPlayService");
               this.remote.transact(10, data, reply, 0);
               reply.readException();
               // Reads the 0 or 1 the Stub wrote under code 10; any nonzero value maps to true.
               int value = reply.readInt();
               result = false;
               if(value != 0) {
                  result = true;
               }
            } finally {
               reply.recycle();
               data.recycle();
            }

            return result;
         }

         @Override
         public boolean isAvailable() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            boolean result;
            try {
               data.writeInterfaceToken("com.dorbevan.aitelcomm.music.IMusicPlayService");
               this.remote.transact(12, data, reply, 0);
               reply.readException();
               // Code 12 result, decoded the same way as hasNext.
               int value = reply.readInt();
               result = false;
               if(value != 0) {
                  result = true;
               }
            } finally {
               reply.recycle();
               data.recycle();
            }

            return result;
         }

         @Override
         public boolean isBuffering() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            boolean result;
            try {
               data.writeInterfaceToken("com.dorbevan.aitelcomm.music.IMusicPlayService");
               this.remote.transact(8, data, reply, 0);
               reply.readException();
               // Code 8 result; the Stub's case 8 writes it after the exception header.
               int value = reply.readInt();
               result = false;
               if(value != 0) {
                  result = true;
               }
            } finally {
               reply.recycle();
               data.recycle();
            }

            return result;
         }

         @Override
         public boolean isPaused() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            boolean result;
            try {
               data.writeInterfaceToken("com.dorbevan.aitelcomm.music.IMusicPlayService");
               this.remote.transact(4, data, reply, 0);
               reply.readException();
               // Code 4 result.
               int value = reply.readInt();
               result = false;
               if(value != 0) {
                  result = true;
               }
            } finally {
               reply.recycle();
               data.recycle();
            }

            return result;
         }

         @Override
         public boolean isPlaying() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            boolean result;
            try {
               data.writeInterfaceToken("com.dorbevan.aitelcomm.music.IMusicPlayService");
               this.remote.transact(3, data, reply, 0);
               reply.readException();
               // Code 3 result.
               int value = reply.readInt();
               result = false;
               if(value != 0) {
                  result = true;
               }
            } finally {
               reply.recycle();
               data.recycle();
            }

            return result;
         }

         @Override
         public boolean isStopped() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            boolean result;
            try {
               data.writeInterfaceToken("com.dorbevan.aitelcomm.music.IMusicPlayService");
               this.remote.transact(9, data, reply, 0);
               reply.readException();
               // Code 9 result.
               int value = reply.readInt();
               result = false;
               if(value != 0) {
                  result = true;
               }
            } finally {
               reply.recycle();
               data.recycle();
            }

            return result;
         }

         @Override
         public void pause() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            try {
               data.writeInterfaceToken("com.dorbevan.aitelcomm.music.IMusicPlayService");
               // Code 5 carries only the interface token.
               this.remote.transact(5, data, reply, 0);
               reply.readException();
            } finally {
               reply.recycle();
               data.recycle();
            }

         }

         @Override
         public void playMusic(MusicInfo info, boolean flag, PlayerNotifier notifier) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            try {
               data.writeInterfaceToken("com.dorbevan.aitelcomm.music.IMusicPlayService");
               if(info != null) {
                  data.writeInt(1);
                  info.writeToParcel(data, 0);
               } else {
                  data.writeInt(0);
               }

               // The boolean is written as an int, 1 or 0, between the MusicInfo and the notifier
               // binder.
               int flagValue;
               if(flag) {
                  flagValue = 1;
               } else {
                  flagValue = 0;
               }

               data.writeInt(flagValue);
               IBinder notifierBinder;
               if(notifier != null) {
                  notifierBinder = notifier.asBinder();
               } else {
                  notifierBinder = null;
               }

               data.writeStrongBinder(notifierBinder);
               this.remote.transact(2, data, reply, 0);
               reply.readException();
            } finally {
               reply.recycle();
               data.recycle();
            }

         }

         @Override
         public void setPlaybackRate(float rate, int value) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            try {
               data.writeInterfaceToken("com.dorbevan.aitelcomm.music.IMusicPlayService");
               // Float first, then int, the order the Stub's case 7 reads them.
               data.writeFloat(rate);
               data.writeInt(value);
               this.remote.transact(7, data, reply, 0);
               reply.readException();
            } finally {
               reply.recycle();
               data.recycle();
            }

         }

         @Override
         public void start() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            try {
               data.writeInterfaceToken("com.dorbevan.aitelcomm.music.IMusicPlayService");
               // Code 1 carries only the interface token.
               this.remote.transact(1, data, reply, 0);
               reply.readException();
            } finally {
               reply.recycle();
               data.recycle();
            }

         }

         @Override
         public void stop() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            try {
               data.writeInterfaceToken("com.dorbevan.aitelcomm.music.IMusicPlayService");
               // Code 6 carries only the interface token.
               this.remote.transact(6, data, reply, 0);
               reply.readException();
            } finally {
               reply.recycle();
               data.recycle();
            }

         }
      }
   }
}
