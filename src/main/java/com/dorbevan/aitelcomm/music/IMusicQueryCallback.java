package com.dorbevan.aitelcomm.music;

import android.os.RemoteException;

import com.dorbevan.aitelcomm.music.bean.MusicInfo;

import java.util.List;

/**
 * MusicQueryCallback (same descriptor) as its binder clients name it; they implement either
 * onQueryResult/onQueryError or the older onResult/onError, and the Stub forwards the other pair.
 */
public interface IMusicQueryCallback extends MusicQueryCallback {
    void onResult(List<MusicInfo> list) throws RemoteException;

    void onError(int errorCode, String message) throws RemoteException;

    abstract class Stub extends MusicQueryCallback.Stub implements IMusicQueryCallback {
        @Override
        public void onQueryResult(List<MusicInfo> list) throws RemoteException {
            onResult(list);
        }

        @Override
        public void onQueryError(int errorCode, String message) throws RemoteException {
            onError(errorCode, message);
        }

        @Override
        public void onResult(List<MusicInfo> list) throws RemoteException {
            onQueryResult(list);
        }

        @Override
        public void onError(int errorCode, String message) throws RemoteException {
            onQueryError(errorCode, message);
        }
    }
}
