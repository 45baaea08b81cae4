/*
 * Defines saving and fetching three lists of mixed-field records, for rank, recommend and radio
 * data, all reporting through one shared callback type. A music list can also be saved, but no
 * getter is declared for it.
 */
package com.dorbevan.data.repository;

import android.support.annotation.NonNull;

import com.dorbevan.common.db.model.MixedFieldRecord;

import java.util.List;

public interface SyncDataSource {

    void getRankList(@NonNull LoadCallback callback);

    void saveRankList(List<MixedFieldRecord> needUpdate);

    void saveMusicList(List<MixedFieldRecord> needInsert);

    void saveRecommendList(List<MixedFieldRecord> datas);

    void getRecommendList(@NonNull LoadCallback callback);

    void saveRadioList(List<MixedFieldRecord> needRemove);

    void getRadioList(@NonNull LoadCallback callback);

    interface LoadCallback {

        void onLoaded(List<MixedFieldRecord> records);

        void onEmpty();

    }

}
