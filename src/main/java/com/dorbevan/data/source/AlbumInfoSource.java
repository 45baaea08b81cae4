/*
 * Contract for reading and saving per-album records, with results delivered through callbacks that
 * signal either the data or its absence.
 */
package com.dorbevan.data.source;

import com.dorbevan.common.db.model.XmlyAlbumInfo;

import java.util.List;

/**
 * Last played track per Ximalaya album.
 */
public interface AlbumInfoSource {

    interface AlbumInfoSourceCallback {
        void onAlbumInfoLoaded(List<XmlyAlbumInfo> albumInfos);

        void onDataNotAvailable();
    }

    interface getAlbumInfoCallback {
        void onAlbumInfoLoaded(XmlyAlbumInfo albumInfo);

        void onDataNotAvailable();
    }

    void getAll(AlbumInfoSourceCallback callback);

    void saveAlbumInfo(XmlyAlbumInfo albumInfo);

    /**
     * albumId selects the record; the result or its absence comes back through
     * getAlbumInfoCallback.
     */
    void getAlbumInfoById(long albumId, getAlbumInfoCallback callback);
}
