/*
 * Singleton adapter that hands saved play lists to the data.repository MusicListRepository.
 */
package com.dorbevan.data.source;

import android.content.Context;

import com.dorbevan.aibase.utils.AppExecutors;
import com.dorbevan.common.db.model.MixedFieldRecord;
import com.dorbevan.common.db.model.MusicList;

import java.util.ArrayList;
import java.util.List;

/**
 * MusicListSource over the MUSIC_LIST table of data.repository.MusicListRepository.
 */
public class MusicListRepository implements MusicListSource {

    private static volatile MusicListRepository instance;
    private final com.dorbevan.data.repository.MusicListRepository store;

    private MusicListRepository(Context context, AppExecutors executors) {
        store = com.dorbevan.data.repository.MusicListRepository.getInstance(context, executors);
    }

    /**
     * Double-checked locking on a volatile field. The context and executors of the first call
     * create the store, and later arguments are ignored.
     */
    public static MusicListRepository getInstance(Context context, AppExecutors executors) {
        if (instance == null) {
            synchronized (MusicListRepository.class) {
                if (instance == null) {
                    instance = new MusicListRepository(context, executors);
                }
            }
        }
        return instance;
    }

    @Override
    public void saveAll(List<MusicList> musicLists) {
        // The copy is needed because a List<MusicList> is not a List<MixedFieldRecord> under Java
        // generics. It keeps the elements and their order, and a null list throws
        // NullPointerException here.
        store.saveMusicList(new ArrayList<MixedFieldRecord>(musicLists));
    }
}
