/*
 * Defines a callback-based contract for loading all time-span records, saving one, and looking one
 * up by id. Results come back through a list callback or a single-item callback, each with a
 * separate empty case.
 */
package com.dorbevan.data.repository;

import android.support.annotation.NonNull;

import com.dorbevan.common.db.model.TrackTimeSpan;

import java.util.List;

public interface AddressDataSource {

    interface ListCallback {

        void onLoaded(List<TrackTimeSpan> spans);

        void onEmpty();

    }

    interface ItemCallback{

        void onLoaded(TrackTimeSpan span);

        void onEmpty();

    }

    void loadAll(@NonNull ListCallback callback);

    void save(@NonNull TrackTimeSpan span);

    void loadById(long id, ItemCallback callback);

}
