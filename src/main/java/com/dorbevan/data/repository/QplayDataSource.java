/*
 * Defines loading and replacing two separate lists of device firmware records, one pending and one
 * synced, each with its own callback that tells a non-empty result from an empty one.
 */
package com.dorbevan.data.repository;

import android.support.annotation.NonNull;

import com.dorbevan.common.db.model.DeviceFirmware;

import java.util.List;

public interface QplayDataSource {

    interface SyncedLoadCallback {

        void onLoaded(List<DeviceFirmware> notes);

        void onEmpty();

    }

    interface PendingLoadCallback {

        void onLoaded(List<DeviceFirmware> notes);

        void onEmpty();

    }

    void loadPending(@NonNull PendingLoadCallback callback);


    void loadSynced(@NonNull SyncedLoadCallback callback);

    void savePending(@NonNull List<DeviceFirmware> pendingList);

    void saveSynced(@NonNull List<DeviceFirmware> syncedList);

}
