/*
 * Declares a loader that delivers a TimedRecord list through a callback, with a separate onEmpty
 * path when there is no data.
 */
package com.dorbevan.data.repository;

import android.support.annotation.NonNull;

import com.dorbevan.common.db.model.TimedRecord;

import java.util.List;

/**
 * 业务数据加载器
 */

public interface ListLoader {
    interface ListCallback {
        void onLoaded(List<TimedRecord> data);

        void onEmpty();
    }

    void load(@NonNull final ListCallback callback);
}
