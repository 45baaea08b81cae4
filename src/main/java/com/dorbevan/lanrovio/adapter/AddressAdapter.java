/*
 * Lists saved addresses in a RecyclerView, one row per Address, with its alias as a title and its
 * address text below it. setAddresses swaps in a whole list and triggers a full rebind; until it
 * is called the adapter reports zero rows. Each holder reads the adapter's current list when
 * tapped, so a click reports the position and Address from the list at tap time, not at bind time.
 */
package com.dorbevan.lanrovio.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorbevan.lanrovio.R;
import com.dorbevan.common.db.model.Address;

import java.util.List;

/**
 * The parent class provides getInflater, which createAddressViewHolder uses to inflate each row.
 */
public class AddressAdapter extends InflaterAdapter {
    /**
     * Null until setAddresses is called; getItemCount and the click handler both check for that.
     * The list is kept by reference, so later changes the caller makes to it appear only after
     * another notify.
     */
    private List<Address> addresses;
    private OnAddressClickListener itemClickListener;

    public AddressAdapter(Context context) {
        super(context);
    }

    public void setAddresses(List<Address> addresses) {
        this.addresses = addresses;
        super.notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnAddressClickListener listener){
        this.itemClickListener=listener;
    }


    public interface OnAddressClickListener{
        void onClick(int position,Address itemData);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates AddressViewHolder instances.
        bindAddressViewHolder((AddressViewHolder)holder,position);
    }

    public void bindAddressViewHolder(AddressViewHolder holder,int position){
        String alias=addresses.get(position).getAlias();
        // An empty alias or address clears the view's current text.
        if(!TextUtils.isEmpty(alias)){
            holder.setTitleText(alias);
        }else{
            holder.titleView.setText("");
        }

        String address=addresses.get(position).getAddress();
        if(!TextUtils.isEmpty(address)){
            holder.setContentText(address,false);
        }else{
            holder.contentView.setText("");
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createAddressViewHolder(parent,viewType);
    }

    public AddressViewHolder createAddressViewHolder(ViewGroup parent, int viewType){
        View view=getInflater().inflate(R.layout.item_address_content, parent, false);
        return new AddressViewHolder(view);
    }

    @Override
    public int getItemCount() {
     // A null list, before setAddresses or after it is passed null, shows as an empty list rather
     // than throwing.
     return addresses==null?0:addresses.size();
    }

    class AddressViewHolder extends RecyclerView.ViewHolder {

        TextView titleView;

        TextView contentView;

        public AddressViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.title);
            contentView = (TextView) itemView.findViewById(R.id.conent);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(itemClickListener!=null&&addresses!=null){
                        // getAdapterPosition returns -1 while a layout pass is pending, and the
                        // list may have shrunk since the row was bound; the range check drops such
                        // taps instead of throwing.
                        int position=getAdapterPosition();
                        if(position>=0&&position<addresses.size() ){
                            itemClickListener.onClick(position,addresses.get(position));
                        }
                    }
                }
            });
        }

        public void setTitleText(String title) {
            // The alias is wrapped in curly quotation marks after a fixed prefix, so an alias of
            // Home becomes “<prefix>Home”.
            titleView.setText("“导航去"+title+"”");
        }

        public void setContentText(String content, boolean isSelect) {
            contentView.setText(content);
        }
    }
}
