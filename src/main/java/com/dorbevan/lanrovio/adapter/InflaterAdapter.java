/*
 * Base RecyclerView adapter that builds one LayoutInflater from the given Context when
 * constructed, and lets subclasses reuse it through getInflater.
 */
package com.dorbevan.lanrovio.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;

public abstract class InflaterAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH>{
    private LayoutInflater inflater;

    public InflaterAdapter(Context context){
        inflater = LayoutInflater.from(context);
    }

    public LayoutInflater getInflater(){
        return inflater;
    }

}
