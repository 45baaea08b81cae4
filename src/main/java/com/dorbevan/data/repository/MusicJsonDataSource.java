/*
 * Defines saving and loading one level entry per integer level; the load callback echoes the level
 * back or reports empty.
 */
package com.dorbevan.data.repository;

import android.support.annotation.NonNull;

import com.dorbevan.common.db.model.LevelEntry;

public interface MusicJsonDataSource {

    interface LoadCallback {

        void onLoaded(int level, LevelEntry levelEntry);

        void onEmpty();

    }

    void save(int level, @NonNull LevelEntry levelEntry);

    void load(int level, LoadCallback callback);

}
