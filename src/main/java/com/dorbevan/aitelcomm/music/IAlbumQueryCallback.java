package com.dorbevan.aitelcomm.music;

import android.os.RemoteException;

import com.dorbevan.aitelcomm.music.bean.AlbumInfo;

import java.util.List;

/**
 * AlbumQueryCallback (same descriptor) as its binder clients name it; onResult is the older name
 * of onAlbumsLoaded.
 */
public interface IAlbumQueryCallback extends AlbumQueryCallback {
    void onResult(List<AlbumInfo> result) throws RemoteException;

    abstract class Stub extends AlbumQueryCallback.AlbumQueryStub implements IAlbumQueryCallback {
        @Override
        public void onAlbumsLoaded(List<AlbumInfo> result) throws RemoteException {
            onResult(result);
        }
    }
}
