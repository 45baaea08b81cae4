/*
 * Caches a LayoutInflater made once from the given Context for RecyclerView adapters that extend
 * it, saving a lookup each time a holder is created.
 */
package com.dorbevan.car.obd.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;

public abstract class BaseObdAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private LayoutInflater inflater;

    public BaseObdAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public LayoutInflater getInflater() {
        return inflater;
    }

}
