/*
 * Backs an AdapterView with ObdBean items, showing each item's OBD name in the ble_name TextView
 * of adapter_ble. The list is stored by reference, not copied. Changes to it appear only after the
 * host calls notifyDataSetChanged.
 */
package com.dorbevan.car.obd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorbevan.car.R;
import com.dorbevan.obd.model.ObdBean;

import java.util.List;

public class BleDeviceNameAdapter extends BaseAdapter {


    private List<ObdBean> items;
    private Context context;

    public BleDeviceNameAdapter(Context context, List<ObdBean> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // items must be non-null, or every count and lookup throws.
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change when the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BleViewHolder holder;

        // Inflates and looks up the TextView only when no recycled view is given. Recycled views
        // reuse the holder kept in their tag.
        if (convertView == null) {
            holder = new BleViewHolder();
            // attachToRoot false applies the parent's layout params without adding the view, which
            // the AdapterView does itself.
            convertView = LayoutInflater.from(context)
                    .inflate(R.layout.adapter_ble, parent, false);
            holder.nameView = (TextView) convertView.findViewById(R.id.ble_name);
            convertView.setTag(holder);
        } else {
            holder = (BleViewHolder) convertView.getTag();
        }
        holder.nameView.setText(items.get(position).getObdName());
        return convertView;
    }

    static class BleViewHolder {
        TextView nameView;
    }

}
