/*
 * Lists OBD device names in a RecyclerView, marking each row with its live connection state and
 * whether it is the stored OBD. The list is replaced wholesale by notifyDataSetChanged(List).
 * Every bind reads state from the HoneyHelper singleton, so a row shows a connection change once
 * it is rebound, for example after a refresh.
 */
package com.dorbevan.car.obd.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorbevan.car.R;
import com.dorbevan.car.obd.core.HoneyHelper;

import java.util.List;

public class ObdInfoAdapter extends BaseSwipeAdapter<ObdInfoAdapter.ViewHolder> {

    private List<String> mDataList;
    public Context mContext;


    public ObdInfoAdapter(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    public void notifyDataSetChanged(List<String> dataList) {
        // The list is kept by reference, not copied; changing it elsewhere without calling this
        // again leaves the RecyclerView out of sync with its contents.
        mDataList = dataList;
        super.notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(getmInflater().inflate(R.layout.item_obd_info, parent, false), mContext);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.setData(mContext, mDataList.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list, the state before the first refresh, counts as zero rows.
        return mDataList == null ? 0 : mDataList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvInfo;
        TextView tvState;
        ImageView imageView;

        ViewHolder(View itemView, Context context) {
            super(itemView);
            tvInfo = (TextView) itemView.findViewById(R.id.info);
            tvState = (TextView) itemView.findViewById(R.id.obd_state);
            imageView = (ImageView) itemView.findViewById(R.id.iv_reconnect);
        }

        void setData(Context context, String info) {

            tvInfo.setText(info);
            // The connected label appears only when a device is connected and its name equals this
            // row's text; every other row gets an empty state.
            if (HoneyHelper.getInstance().isObdConntected()) {
                if (HoneyHelper.getInstance().getConnectingDeviceName().equals(info)) {
                    tvState.setText("已连接");
                } else {
                    tvState.setText("");
                }
            } else {
                tvState.setText("");
            }
            String obdName = HoneyHelper.getInstance().getObdName(context);
            // The reconnect icon marks the row whose text equals the saved OBD name; INVISIBLE
            // rather than GONE keeps the row layout the same on every line.
            if (info.equals(obdName)) {
                imageView.setVisibility(View.VISIBLE);
            } else {
                imageView.setVisibility(View.INVISIBLE);
            }
        }
    }
}
