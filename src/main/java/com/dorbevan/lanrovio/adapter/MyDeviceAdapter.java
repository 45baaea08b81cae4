/*
 * Shows paired devices with name, icon, connection state and an update marker, one row per
 * DeviceStateManager.DeviceState. setDevices replaces the list and rebinds every row. Binding
 * reads each state's device info, chooses the status text and colour from the connection state,
 * and then lets the device model override them. Rows are wired through ButterKnife, and taps and
 * long presses are forwarded to an OnDeviceClickListener with the device info found at the
 * holder's adapter position at the time of the tap.
 */
package com.dorbevan.lanrovio.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dorbevan.aibase.bean.BaseDeviceInfo;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.btmodule.manager.impl.DeviceStateManager;
import com.dorbevan.lanrovio.R;
import com.dorbevan.lanrovio.ui.MaterialImageView;
import com.dorbevan.lanrovio.utils.FrescoUtils;
import com.norrenia.blehud.Bt2ObdRomManager;

import java.util.ArrayList;
import java.util.List;

public class MyDeviceAdapter extends RecyclerView.Adapter {

    /**
     * Starts as an empty list so getItemCount works before setDevices is called; setDevices then
     * replaces it by reference.
     */
    private List<DeviceStateManager.DeviceState> devices = new ArrayList<>();
    private OnDeviceClickListener itemListener;
    private Context context;

    public MyDeviceAdapter(Context context){
        this.context=context;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position makes every row its own view type, so RecyclerView reuses a
        // holder only for the same position and never rebinds one device's row for another device.
        return position;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItemViewHolder((ItemViewHolder) holder, position);
    }

    public ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType){
        Logger.d("MyDeviceAdapter","onCreateViewHolder");
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_mydevice_item, parent,false);
        return new ItemViewHolder(view);
    }

    public void bindItemViewHolder(ItemViewHolder holder, int position){
        Logger.d("MyDeviceAdapter","onBindViewHolder");
        DeviceStateManager.DeviceState deviceState=devices.get(position);
        BaseDeviceInfo deviceInfo=deviceState.getDeviceInfo();
        // A state without device info leaves the row's views untouched, so it shows either the
        // freshly inflated layout or whatever an earlier bind at that position set.
        if(deviceInfo!=null){
            holder.title.setText(deviceInfo.getDeviceName());
            FrescoUtils.loadImage("MyDeviceAdapter", deviceInfo.getSmallIconUrl(), holder.ivXiaomi);
            if (deviceState.getState() == DeviceStateManager.DeviceState.State.CONNECTED) {
                holder.tvSupportState.setText("已连接");
                holder.tvSupportState.setTextColor(context.getResources().getColor(R.color.color_standard));
                // The red dot shows for a connected device when its state is new or updated, or
                // when Bt2ObdRomManager reports a newer version; that last check receives only the
                // context and no device, so while it returns true every connected row shows the
                // dot.
                if (deviceState.isNew() || deviceState.isUpdated() || Bt2ObdRomManager.INSTANCE.isNewerVersion(context)) {
                    holder.ivReddot.setVisibility(View.VISIBLE);
                } else {
                    holder.ivReddot.setVisibility(View.INVISIBLE);
                }
            } else {
                holder.tvSupportState.setTextColor(context.getResources().getColor(R.color.text_sub_title_color));
                holder.tvSupportState.setText("未连接");
                holder.ivReddot.setVisibility(View.INVISIBLE);
            }

            // This runs after the connection branch, so for DEVICE_NEWMAN its fixed text and
            // standard colour replace whichever status was just set and the more icon is hidden; a
            // disconnected DEVICE_NEWMAN therefore shows the same text as a connected one, with
            // the red dot still hidden.
            switch (deviceInfo.getEquipModel()) {
                case DEVICE_NEWMAN:
                    holder.tvMore.setVisibility(View.INVISIBLE);
                    holder.tvSupportState.setText("已绑定");
                    holder.tvSupportState.setTextColor(context.getResources().getColor(R.color.color_standard));
                    break;
                default:
                    holder.tvMore.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    public void setDevices(List<DeviceStateManager.DeviceState>list){
        // The list must not be null, because its size is read for the log before it is stored.
        Logger.d("MyDeviceAdapter","setData size"+list.size());
        this.devices=list;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return devices.size();
    }


    public void setOnDeviceClickListener(OnDeviceClickListener listener){
       this.itemListener=listener;
    }


    public interface OnDeviceClickListener {
        void onClick(BaseDeviceInfo deviceInfo);
        void onLongClick(BaseDeviceInfo deviceInfo);
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_support_title)
        TextView title;
        @BindView(R.id.iv_xiaomi)
        SimpleDraweeView ivXiaomi;
        @BindView(R.id.iv_reddot)
        ImageView ivReddot;
        @BindView(R.id.tv_support_state)
        TextView tvSupportState;
        @BindView(R.id.tv_more)
        MaterialImageView tvMore;


        public ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @OnClick(R.id.cl_device_xiaomi)
        public void onClick(View v) {
            Logger.d("MyDeviceAdapter", "click view id:" + v.getId() + "position: " + getAdapterPosition());
            int position = getAdapterPosition();
            // These checks drop taps that arrive while a layout pass is pending (position -1) or
            // after the list has shrunk since the row was bound.
            if (itemListener != null && devices != null && position >= 0 && position < devices.size()) {
                itemListener.onClick(devices.get(position).getDeviceInfo());
            }
        }


        @OnLongClick(R.id.cl_device_xiaomi)
        public boolean onLongClick(View v) {
            Logger.d("MyDeviceAdapter", "click view id:" + v.getId() + "position: " + getAdapterPosition());
            int position = getAdapterPosition();
            if (itemListener != null && devices != null && position >= 0 && position < devices.size()) {
                itemListener.onLongClick(devices.get(position).getDeviceInfo());
            }
            // Returning true consumes the long press, so the platform does not also deliver
            // onClick for the same touch.
            return true;
        }
    }


}
