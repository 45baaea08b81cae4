/*
 * Contract for saving, clearing, counting and reading recent places. Reads report through a
 * callback that separates an empty result from a loaded list.
 */
package com.dorbevan.data.source;

import android.support.annotation.NonNull;

import com.dorbevan.common.db.model.PoiHistory;

import java.util.List;

public interface PoiHistorySource {

    void getAll(@NonNull LoadHistoryPoiCallback callback);

    void deleteAll();

    void saveHistoryPoi(@NonNull PoiHistory poiHistory);

    long getCount();

    interface LoadHistoryPoiCallback{
        void onPoiHistoryLoaded(List<PoiHistory> poiHistories);

        void onDataNotAvailable();
    }
}
