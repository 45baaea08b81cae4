/*
 * Shows a list of device states as rows holding the device name and small icon, and hands the
 * clicked row's device info to a registered listener. setData replaces the whole list, saves a
 * template into the preference store for each device it carries, then redraws all rows. Each row's
 * holder binds its views in its constructor. When clicked, it reads the enclosing adapter's shared
 * list and listener fields, so taps always reflect whatever list was set last.
 */
package com.dorbevan.lanrovio.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dorbevan.aibase.bean.BaseDeviceInfo;
import com.dorbevan.aibase.bean.EquipModel;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.basepref.BasePrefProvider;
import com.dorbevan.btmodule.manager.impl.DeviceStateManager;
import com.dorbevan.lanrovio.StartupTaskRunner;
import com.dorbevan.lanrovio.R;
import com.dorbevan.lanrovio.utils.FrescoUtils;

import java.util.ArrayList;
import java.util.List;

public class AddDeviceAdapter extends RecyclerView.Adapter<AddDeviceAdapter.ItemViewHolder> {

    /**
     * Replaced by reference in setData, not copied. It starts empty, so the count is zero before
     * any data arrives.
     */
    private List<DeviceStateManager.DeviceState> devices = new ArrayList<>();
    private OnDeviceClickListener listener;
    private Context context;

    public AddDeviceAdapter(Context context) {
        this.context = context;
        Logger.log("AddDeviceAdapter","onCreate");
    }
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Logger.log("AddDeviceAdapter","onCreateViewHolder");
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_adddevice_item, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder viewHolder, int position) {
        Logger.log("AddDeviceAdapter","onBindViewHolder");
        DeviceStateManager.DeviceState deviceState = devices.get(position);
        BaseDeviceInfo baseDeviceInfo = deviceState.getDeviceInfo();
        // A state without device info leaves the row's views as inflated, with no title or image
        // set.
        if(baseDeviceInfo!=null) {
            viewHolder.title.setText(baseDeviceInfo.getDeviceName());
            FrescoUtils.loadImage("AddDeviceAdapter",baseDeviceInfo.getSmallIconUrl(),viewHolder.ivXiaomi);
        }
    }

    @Override
    public int getItemCount() {
        return devices.size();
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_support_title)
        TextView title;
        @BindView(R.id.iv_xiaomi)
        SimpleDraweeView ivXiaomi;

        public ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @OnClick({R.id.cl_device_xiaomi})
        public void onClick(View v) {
            Logger.log("AddDeviceAdapter", "click view id:" + v.getId()+"position: "+getAdapterPosition());
            // getAdapterPosition is -1 while the adapter has pending changes, and the list may
            // have shrunk since binding, so the range check keeps get from throwing.
            int position = getAdapterPosition();
            if (listener != null && devices != null && position >= 0 && position < devices.size()) {
                listener.onClick(devices.get(position).getDeviceInfo());
            }
        }
    }

    public void setData(List<DeviceStateManager.DeviceState> data) {
        Logger.log("AddDeviceAdapter","setData size"+data.size());
        devices = data;
        if (data.size() > 0) {
            // Null entries and entries without device info are skipped here, but they stay in the
            // list and still count as rows.
            for (DeviceStateManager.DeviceState baseDeviceInfo : data) {
                BaseDeviceInfo deviceInfo = null;
                if(baseDeviceInfo!=null){
                    deviceInfo = baseDeviceInfo.getDeviceInfo();
                }
              if(deviceInfo!=null) {
                  // The two blue HUD models are saved through the blue-device call, which takes no
                  // model. Every other model is saved with its equip model passed as a key.
                  if (deviceInfo.getEquipModel() == EquipModel.COMMON_BLUE_HUD||deviceInfo.getEquipModel() == EquipModel.BLUE_HUD_BT2) {
                      BasePrefProvider.saveBlueDeviceTemplate(StartupTaskRunner.getApplication(), deviceInfo);
                  } else {
                      BasePrefProvider.saveDeviceTemplate(StartupTaskRunner.getApplication(), deviceInfo.getEquipModel(), deviceInfo);
                  }
              }
            }
        }

        // A full refresh is needed because the list reference itself changed, so every visible row
        // must be rebound.
        notifyDataSetChanged();
    }

    public void setOnDeviceClickListener(OnDeviceClickListener listener) {
        this.listener = listener;
    }

    public interface OnDeviceClickListener {
        void onClick(BaseDeviceInfo deviceInfo);
    }
}
