/*
 * Base adapter for swipe lists that keeps one LayoutInflater, made from the given context, for
 * subclasses to inflate rows.
 */
package com.dorbevan.car.obd.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;

import java.util.List;

/**
 * Like BaseCarSwipeAdapter, for rows that show plain names.
 */
public abstract class BaseSwipeAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private LayoutInflater mInflater;

    public BaseSwipeAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    public LayoutInflater getmInflater() {
        return mInflater;
    }

    /**
     * Overloads the no-argument notifyDataSetChanged; subclasses take the new list of names here.
     */
    public abstract void notifyDataSetChanged(List<String> dataList);
}
