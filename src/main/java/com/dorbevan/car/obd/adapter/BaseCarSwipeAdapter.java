/*
 * Base RecyclerView adapter that builds one LayoutInflater from the given context and leaves
 * subclasses to supply the car list through an abstract refresh method.
 */
package com.dorbevan.car.obd.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;

import com.dorbevan.lanrovio.bean.CarInfo;

import java.util.List;

public abstract class BaseCarSwipeAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    /**
     * Created once in the constructor; subclasses inflate row layouts through getmInflater().
     */
    private LayoutInflater mInflater;

    public LayoutInflater getmInflater() {
        return mInflater;
    }

    public BaseCarSwipeAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    /**
     * 刷新集合
     *
     * @param dataList
     */
    public abstract void notifyDataSetChanged(List<CarInfo> dataList);

}
