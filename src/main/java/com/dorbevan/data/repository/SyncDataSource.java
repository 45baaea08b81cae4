package com.dorbevan.data.repository;

import android.support.annotation.NonNull;

import com.dorbevan.common.db.model.MixedFieldRecord;

import java.util.List;

/**
 * Bulk operations on MixedFieldRecord rows. deleteAll and loadDeleted report back through the same
 * LoadCallback as loadAll.
 */
public interface SyncDataSource {

    void loadAll(@NonNull LoadCallback callback);

    void updateAll(List<MixedFieldRecord> needUpdate);

    void insertAll(List<MixedFieldRecord> needInsert);

    void replaceAll(List<MixedFieldRecord> datas);

    void deleteAll(@NonNull LoadCallback callback);

    void removeAll(List<MixedFieldRecord> needRemove);

    void loadDeleted(@NonNull LoadCallback callback);

    interface LoadCallback {

        void onLoaded(List<MixedFieldRecord> records);

        void onEmpty();

    }

}
