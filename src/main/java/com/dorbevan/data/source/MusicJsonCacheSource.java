/*
 * Contract for storing a JSON cache per integer type and loading it back through a callback.
 */
package com.dorbevan.data.source;

import com.dorbevan.common.db.model.MusicJsonCache;

/**
 * Music json cache keyed by category type.
 */
public interface MusicJsonCacheSource {

    interface getMusicJsonCacheCallback {
        void onMusicCacheLoaded(int type, MusicJsonCache jsonCache);

        void onDataNotAvailable();
    }

    void saveMusicJsonCache(int type, MusicJsonCache jsonCache);

    void getMusicJsonByType(int type, getMusicJsonCacheCallback callback);
}
