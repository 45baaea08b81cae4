/*
 * Defines the music player service's binder contract. Stub.asInterface returns the local player in
 * the same process, or a Proxy that sends each method as a numbered transaction. Stub.onTransact
 * decodes those transactions and calls the concrete player. Codes 1 to 13 follow the method
 * declarations in order, and both ends must write and read arguments in the same sequence. Every
 * reply, even for void methods, ends with an int that the proxy turns into a boolean, and void
 * calls ignore it.
 */
package com.dorbevan.aitelcomm.music;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.dorbevan.aitelcomm.music.bean.MusicInfo;

/**
 * Binder interface of MusicPlayService (the player other processes drive). Codes 1..13 in the order
 * below; boolean results travel as int 0/1 after the exception header.
 */
public interface IMusicPlayer extends IInterface {
    String DESCRIPTOR = "com.dorbevan.aitelcomm.music.IMusicPlayer";

    void init() throws RemoteException;

    void playOuterMusic(MusicInfo info, PlayerNotifier notifier) throws RemoteException;

    boolean isPlaying() throws RemoteException;

    void play(MusicInfo info, boolean continueLastPlay, PlayerNotifier notifier) throws RemoteException;

    boolean resume() throws RemoteException;

    boolean pause() throws RemoteException;

    void stop() throws RemoteException;

    void release() throws RemoteException;

    void setupVolume(float volume, int pan) throws RemoteException;

    boolean resumeByAudioFocus() throws RemoteException;

    boolean pauseByAudioFocus() throws RemoteException;

    boolean isQplayConnecting() throws RemoteException;

    boolean next() throws RemoteException;

    abstract class Stub extends Binder implements IMusicPlayer {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null; a same-process binder is used directly, without parceling.
         */
        public static IMusicPlayer asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iface = binder.queryLocalInterface(DESCRIPTOR);
            return iface instanceof IMusicPlayer ? (IMusicPlayer) iface : new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // The descriptor query is answered before the range check and needs no token; other
            // unknown codes go to Binder's default handling.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code < 1 || code > 13) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            // result stays false for void methods, so their replies carry 0 and keep the reply
            // layout uniform.
            boolean result = false;
            switch (code) {
                case 1:
                    init();
                    break;
                case 2:
                    playOuterMusic(readInfo(data), PlayerNotifier.Stub.asInterface(data.readStrongBinder()));
                    break;
                case 3:
                    result = isPlaying();
                    break;
                // Arguments are read in the order the proxy writes them: the info presence marker
                // and info, then the continue flag as an int, then the notifier binder, which may
                // be null.
                case 4:
                    MusicInfo info = readInfo(data);
                    boolean continueLastPlay = data.readInt() != 0;
                    play(info, continueLastPlay, PlayerNotifier.Stub.asInterface(data.readStrongBinder()));
                    break;
                case 5:
                    result = resume();
                    break;
                case 6:
                    result = pause();
                    break;
                case 7:
                    stop();
                    break;
                case 8:
                    release();
                    break;
                case 9:
                    // Float before int matches the proxy's order; for example setupVolume(0.5f,
                    // -1) is sent as 0.5 then -1 and read back in that order.
                    setupVolume(data.readFloat(), data.readInt());
                    break;
                case 10:
                    result = resumeByAudioFocus();
                    break;
                case 11:
                    result = pauseByAudioFocus();
                    break;
                case 12:
                    result = isQplayConnecting();
                    break;
                // After the range check, only code 13 (next) can reach the default branch.
                default:
                    result = next();
                    break;
            }
            reply.writeNoException();
            reply.writeInt(result ? 1 : 0);
            return true;
        }

        /**
         * A leading int 0 means null and nothing follows; a non-zero int means a MusicInfo
         * follows, written by its writeToParcel and read by its CREATOR.
         */
        private static MusicInfo readInfo(Parcel data) {
            return data.readInt() != 0 ? MusicInfo.CREATOR.createFromParcel(data) : null;
        }

        private static class Proxy implements IMusicPlayer {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /**
             * Single marshaller for every proxy method: only codes 2 and 4 write an info and a
             * notifier, only code 4 adds the flag, and only code 9 writes volume and pan. Unused
             * arguments are ignored for the other codes. Both parcels are recycled in finally,
             * after the result int has been read.
             */
            private boolean call(int code, MusicInfo info, Boolean flag, PlayerNotifier notifier, float volume, int pan)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (code == 2 || code == 4) {
                        if (info != null) {
                            data.writeInt(1);
                            info.writeToParcel(data, 0);
                        } else {
                            data.writeInt(0);
                        }
                        if (code == 4) {
                            // Code 4 comes only from play, which passes continueLastPlay boxed, so
                            // flag is never null here.
                            data.writeInt(flag ? 1 : 0);
                        }
                        data.writeStrongBinder(notifier != null ? notifier.asBinder() : null);
                    } else if (code == 9) {
                        data.writeFloat(volume);
                        data.writeInt(pan);
                    }
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void init() throws RemoteException {
                // The returned int is discarded for void calls.
                call(1, null, null, null, 0, 0);
            }

            @Override
            public void playOuterMusic(MusicInfo info, PlayerNotifier notifier) throws RemoteException {
                call(2, info, null, notifier, 0, 0);
            }

            @Override
            public boolean isPlaying() throws RemoteException {
                return call(3, null, null, null, 0, 0);
            }

            @Override
            public void play(MusicInfo info, boolean continueLastPlay, PlayerNotifier notifier) throws RemoteException {
                call(4, info, continueLastPlay, notifier, 0, 0);
            }

            @Override
            public boolean resume() throws RemoteException {
                return call(5, null, null, null, 0, 0);
            }

            @Override
            public boolean pause() throws RemoteException {
                return call(6, null, null, null, 0, 0);
            }

            @Override
            public void stop() throws RemoteException {
                call(7, null, null, null, 0, 0);
            }

            @Override
            public void release() throws RemoteException {
                call(8, null, null, null, 0, 0);
            }

            @Override
            public void setupVolume(float volume, int pan) throws RemoteException {
                call(9, null, null, null, volume, pan);
            }

            @Override
            public boolean resumeByAudioFocus() throws RemoteException {
                return call(10, null, null, null, 0, 0);
            }

            @Override
            public boolean pauseByAudioFocus() throws RemoteException {
                return call(11, null, null, null, 0, 0);
            }

            @Override
            public boolean isQplayConnecting() throws RemoteException {
                return call(12, null, null, null, 0, 0);
            }

            @Override
            public boolean next() throws RemoteException {
                return call(13, null, null, null, 0, 0);
            }
        }
    }
}
