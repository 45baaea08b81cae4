/*
 * Adapts the album-info store from the data.repository layer to AlbumInfoSource as a process-wide
 * singleton. Reads arrive as TrackTimeSpan records through store callbacks and are converted to
 * XmlyAlbumInfo, with startTime carried into albumId and endTime into musicId. Saves pass the
 * XmlyAlbumInfo straight to the store.
 */
package com.dorbevan.data.source;

import android.content.Context;

import com.dorbevan.aibase.utils.AppExecutors;
import com.dorbevan.common.db.model.TrackTimeSpan;
import com.dorbevan.common.db.model.XmlyAlbumInfo;
import com.dorbevan.data.repository.AddressDataSource;

import java.util.ArrayList;
import java.util.List;

/**
 * AlbumInfoSource over the album table of data.repository.AlbumInfoRepository.
 */
public class AlbumInfoRepository implements AlbumInfoSource {

    /**
     * volatile so that the double-checked locking in getInstance publishes a fully built instance
     * to other threads.
     */
    private static volatile AlbumInfoRepository instance;
    private final AddressDataSource store;

    private AlbumInfoRepository(Context context, AppExecutors executors) {
        store = com.dorbevan.data.repository.AlbumInfoRepository.getInstance(context, executors);
    }

    /**
     * Only the first call's context and executors are used; later calls return the existing
     * instance and ignore their arguments.
     */
    public static AlbumInfoRepository getInstance(Context context, AppExecutors executors) {
        if (instance == null) {
            synchronized (AlbumInfoRepository.class) {
                if (instance == null) {
                    instance = new AlbumInfoRepository(context, executors);
                }
            }
        }
        return instance;
    }

    /**
     * The field mapping is positional: span id to id, startTime to albumId, endTime to musicId.
     * For example, a span with startTime 42 and endTime 7 gives albumId 42 and musicId 7.
     */
    private static XmlyAlbumInfo toAlbumInfo(TrackTimeSpan span) {
        XmlyAlbumInfo info = new XmlyAlbumInfo();
        info.setId(span.getId());
        info.setAlbumId(span.getStartTime());
        info.setMusicId(span.getEndTime());
        return info;
    }

    @Override
    public void getAll(final AlbumInfoSourceCallback callback) {
        store.loadAll(new AddressDataSource.ListCallback() {
            @Override
            public void onLoaded(List<TrackTimeSpan> spans) {
                // Each span is converted in order, so the list handed to the callback has the same
                // size and order as the store's result.
                List<XmlyAlbumInfo> infos = new ArrayList<>();
                for (TrackTimeSpan span : spans) {
                    infos.add(toAlbumInfo(span));
                }
                callback.onAlbumInfoLoaded(infos);
            }

            @Override
            public void onEmpty() {
                callback.onDataNotAvailable();
            }
        });
    }

    @Override
    public void saveAlbumInfo(XmlyAlbumInfo albumInfo) {
        store.save(albumInfo);
    }

    @Override
    public void getAlbumInfoById(long albumId, final getAlbumInfoCallback callback) {
        // albumId is passed to loadById as given; when the store finds nothing, the callback gets
        // onDataNotAvailable instead of a null entry.
        store.loadById(albumId, new AddressDataSource.ItemCallback() {
            @Override
            public void onLoaded(TrackTimeSpan span) {
                callback.onAlbumInfoLoaded(toAlbumInfo(span));
            }

            @Override
            public void onEmpty() {
                callback.onDataNotAvailable();
            }
        });
    }
}
