/*
 * Adapts the music JSON cache store to MusicJsonCacheSource as a lazily created singleton. Saves
 * go to the store with their type unchanged. Loads come back as a level and a LevelEntry, which
 * are rebuilt into a MusicJsonCache before the callback sees them.
 */
package com.dorbevan.data.source;

import android.content.Context;

import com.dorbevan.aibase.utils.AppExecutors;
import com.dorbevan.common.db.model.LevelEntry;
import com.dorbevan.common.db.model.MusicJsonCache;
import com.dorbevan.data.repository.MusicJsonDataSource;

/**
 * MusicJsonCacheSource over the MUSIC_JSON_CACHE table of data.repository.MusicJsonCacheRepository.
 */
public class MusicJsonCacheRepository implements MusicJsonCacheSource {

    /**
     * volatile for the double-checked locking in getInstance; the arguments of calls after the
     * first are ignored.
     */
    private static volatile MusicJsonCacheRepository instance;
    private final MusicJsonDataSource store;

    private MusicJsonCacheRepository(Context context, AppExecutors executors) {
        store = com.dorbevan.data.repository.MusicJsonCacheRepository.getInstance(context, executors);
    }

    public static MusicJsonCacheRepository getInstance(Context context, AppExecutors executors) {
        if (instance == null) {
            synchronized (MusicJsonCacheRepository.class) {
                if (instance == null) {
                    instance = new MusicJsonCacheRepository(context, executors);
                }
            }
        }
        return instance;
    }

    @Override
    public void saveMusicJsonCache(int type, MusicJsonCache jsonCache) {
        store.save(type, jsonCache);
    }

    @Override
    public void getMusicJsonByType(int type, final getMusicJsonCacheCallback callback) {
        store.load(type, new MusicJsonDataSource.LoadCallback() {
            @Override
            public void onLoaded(int level, LevelEntry levelEntry) {
                // The cache's type is set from the level the store reports, not from the requested
                // type, and its JSON text comes from the entry's label; the same level is passed
                // to the callback. Example: a LevelEntry with id 5 and label L at level 3 becomes
                // a cache with id 5, type 3 and json L.
                MusicJsonCache cache = new MusicJsonCache();
                cache.setId(levelEntry.getId());
                cache.setType(level);
                cache.setJson(levelEntry.getLabel());
                callback.onMusicCacheLoaded(level, cache);
            }

            @Override
            public void onEmpty() {
                callback.onDataNotAvailable();
            }
        });
    }
}
