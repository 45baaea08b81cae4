/*
 * Shows a list of DeviceFirmware entries in a RecyclerView, either as plain text rows or as rows
 * with a picture. An optional full-width divider can come before the entries and an optional
 * full-width footer text after them. getItemCount and getItemViewType work out the row layout from
 * the list and the showDivider and showNoMore flags, and onBindViewHolder maps adapter positions
 * back to list indices with the same offset. An entry's verified flag marks it as loading, so its
 * row shows a spinning icon. Animators stop when rows leave the window and restart when they
 * return.
 */
package com.dorbevan.lanrovio.music.adapter;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.lanrovio.music.R;
import com.dorbevan.lanrovio.music.playlist.ImageLoader2;
import com.dorbevan.common.db.model.DeviceFirmware;

import java.util.List;

public class QplayMoreOnlineMusicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private Context context;
    /**
     * Held by reference, not copied: getItems returns this same list, and changes to it appear
     * only after the adapter is notified.
     */
    private List<DeviceFirmware> items;
    private OnItemClickListener onItemClickListener;
    /**
     * A value of 1 selects plain OnLine rows; any other value selects Rank rows with a picture.
     */
    private int listType;
    /**
     * showNoMore and showDivider each add one row to the count; nothing in this class turns either
     * of them off again.
     */
    private boolean showNoMore=false;
    private boolean showDivider=false;
    private String noMoreText="";


    /**
     * getItemViewType returns the ordinal of one of these constants, and onCreateViewHolder
     * compares the view type against those ordinals.
     */
    private enum ITEM_TYPE{
        ITEM_TYPE_ONLINE,//在线歌单
        ITEM_TYPE_RANK,//排行榜或者电台
        ITEM_TYPE_NO_MORE,//没有更多
        ITEM_DIVIDER//分割线
    }

    public QplayMoreOnlineMusicAdapter(Context context, List<DeviceFirmware> items, int listType, boolean showNoMore){
        this.context = context;
        this.items = items;
        this.listType = listType;
        this.showNoMore = showNoMore;
    }

    public List<DeviceFirmware> getItems() {
        return items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // An unknown view type leaves this null.
        RecyclerView.ViewHolder viewHolder=null;
        if(viewType==ITEM_TYPE.ITEM_TYPE_ONLINE.ordinal()){
            viewHolder=new OnLineViewHolder(LayoutInflater.from(context).inflate(R.layout.item_qplay_more_no_pic, parent, false));
            // A non-recyclable holder is not put in the shared pool, so the margin, spinner state
            // and animator set for one position are not reused for another.
            viewHolder.setIsRecyclable(false);
        }else if(viewType==ITEM_TYPE.ITEM_TYPE_RANK.ordinal()){
            viewHolder=new RankViewHolder(LayoutInflater.from(context).inflate(R.layout.item_qplay_more_with_pic, parent, false));
            viewHolder.setIsRecyclable(false);
        }else if(viewType==ITEM_TYPE.ITEM_TYPE_NO_MORE.ordinal()){
            viewHolder=new NoMoreViewHolder(LayoutInflater.from(context).inflate(R.layout.item_qplay_no_more,parent,false));
            viewHolder.setIsRecyclable(false);
        }else if(viewType==ITEM_TYPE.ITEM_DIVIDER.ordinal()){
            viewHolder=new DividerViewHolder(LayoutInflater.from(context).inflate(R.layout.divider_layout,parent,false));
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Example: with the divider on, position 0 is the divider and binds nothing, and adapter
        // position 3 is list index 2.
        int realPosition=position;
        if(showDivider){
            if(position==0){
                return;
            }
            else {
                realPosition=position-1;
            }
        }
        // Any position past the last entry is the footer. With 5 entries and both extras on,
        // position 6 gives realPosition 5, which equals the size, so the row shows noMoreText.
        if(items!=null&&realPosition>=items.size()){
            ((NoMoreViewHolder)holder).tv_content.setText(noMoreText);
            return;
        }
        if(holder instanceof OnLineViewHolder){
            assert items != null;
            DeviceFirmware data = items.get(realPosition);
            // A null entry or null version leaves the row as inflated.
            if(data!=null&&data.getVersion()!=null){
                ((OnLineViewHolder)holder).tvName.setText(data.getVersion());
                // getVerified returns a Boolean, so null counts as false. True shows the spinner
                // and hides the play button; anything else hides the spinner, pauses its animator
                // and shows the button.
                if(data.getVerified()!=null&&data.getVerified()){
                    ((OnLineViewHolder)holder).ivLoading.setVisibility(View.VISIBLE);
                    ((OnLineViewHolder)holder).loadingAnimator.start();
                    ((OnLineViewHolder)holder).playBtn.setVisibility(View.INVISIBLE);
                }else {
                    ((OnLineViewHolder)holder).ivLoading.setVisibility(View.GONE);
                    ((OnLineViewHolder)holder).loadingAnimator.pause();
                    ((OnLineViewHolder)holder).playBtn.setVisibility(View.VISIBLE);
                }
            }
        }else if(holder instanceof RankViewHolder){
            // The first three list entries get a top margin of 30 pixels on the picture, since
            // setMargins takes pixels.
            if(realPosition==0||realPosition==1||realPosition==2){
                ConstraintLayout.LayoutParams lay= (ConstraintLayout.LayoutParams) ((RankViewHolder)holder).ivPic.getLayoutParams();
                lay.setMargins(0, 30, 0, 0);
                ((RankViewHolder)holder).ivPic.setLayoutParams(lay);
            }
            if(items!=null&&items.get(realPosition)!=null){
                DeviceFirmware data = items.get(realPosition);
                String url = data.getUrl();
                ImageLoader2.loadPlainImage("QplayMoreOnlineMusicAdapter", url, ((RankViewHolder) holder).ivPic);
                if(data.getVersion()!=null){
                    ((RankViewHolder)holder).tvName.setText(data.getVersion());
                }
                // Works as on plain rows, except there is no play button to swap.
                if(data.getVerified()!=null&&data.getVerified()){
                    ((RankViewHolder)holder).ivLoading.setVisibility(View.VISIBLE);
                    ((RankViewHolder)holder).loadingAnimator.start();
                }else {
                    ((RankViewHolder)holder).ivLoading.setVisibility(View.GONE);
                    ((RankViewHolder)holder).loadingAnimator.pause();
                }
            }
        }
    }

    public void enableDivider(){
        this.showDivider=true;
        // new Handler() uses the calling thread's Looper, so this method must run on a thread that
        // has one. The refresh runs after the current call returns, while showDivider is already
        // true at once.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Cancelling stops the endless rotation while the row is off screen;
        // onViewAttachedToWindow starts it again if the icon is still visible.
        if(holder instanceof OnLineViewHolder){
            ((OnLineViewHolder)holder).loadingAnimator.cancel();
        }else if(holder instanceof RankViewHolder){
            ((RankViewHolder)holder).loadingAnimator.cancel();
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if(holder instanceof OnLineViewHolder){
            OnLineViewHolder h=(OnLineViewHolder)holder;
            // The isStarted check keeps this from restarting an animator that onBindViewHolder has
            // already started.
            if(h.ivLoading.getVisibility()==View.VISIBLE&&!h.loadingAnimator.isStarted()){
                h.loadingAnimator.start();
            }
        }else if(holder instanceof RankViewHolder){
            RankViewHolder h=(RankViewHolder)holder;
            if(h.ivLoading.getVisibility()==View.VISIBLE&&!h.loadingAnimator.isStarted()){
                h.loadingAnimator.start();
            }
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // Only a GridLayoutManager gets the lookup; other layout managers are left as they are.
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = ((GridLayoutManager) manager);
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // The footer and the divider fill a whole row, for example all 3 cells when
                    // the span count is 3. Every entry takes one cell.
                    return (getItemViewType(position) == ITEM_TYPE.ITEM_TYPE_NO_MORE.ordinal()||getItemViewType(position)==ITEM_TYPE.ITEM_DIVIDER.ordinal())
                            ? gridManager.getSpanCount() : 1;
                }
            });
        }
    }

    /**
     * Turns the footer on as well as setting its text, so the count grows by one and the whole
     * list redraws.
     */
    public void setNoMoreText(String text){
        this.noMoreText=text;
        showNoMore=true;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if(items!=null){
            // An empty list shows nothing, not even the divider or the footer.
            if(items.isEmpty()){
                return 0;
            }
            // Example: 5 entries give a count of 7 with both extras, 6 with one and 5 with none.
            if(showNoMore&&showDivider){
                return items.size()+2;
            }else if(showDivider||showNoMore){
                return items.size()+1;
            }else{
                return items.size();
            }
        }
        return 0;
    }

    /**
     * 清除所有条目的播放状态
     */
    public void clearPlayingState(){
        if(items!=null){
            int size = items.size();
            for (int i = 0; i < size; i++) {
                DeviceFirmware data=items.get(i);
                // Every entry must be non-null here. This only changes the flags; rows redraw when
                // the adapter is next notified.
                data.setVerified(false);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        ITEM_TYPE viewType;
        // The divider check comes first, so position 0 is never treated as an entry while the
        // divider is shown.
        if(showDivider&&position==0){
            viewType=ITEM_TYPE.ITEM_DIVIDER;
        }else {
            if(showNoMore) {
                // The footer is the position just past the last entry, moved down by one when the
                // divider takes position 0. With 5 entries that is position 6 with the divider and
                // 5 without.
                if ((showDivider&&position == items.size()+1)||(!showDivider&&position == items.size())) {
                    viewType=ITEM_TYPE.ITEM_TYPE_NO_MORE;
                }else {
                    viewType= listType == 1 ? ITEM_TYPE.ITEM_TYPE_ONLINE : ITEM_TYPE.ITEM_TYPE_RANK;
                }
            }else {
                viewType= listType == 1 ? ITEM_TYPE.ITEM_TYPE_ONLINE : ITEM_TYPE.ITEM_TYPE_RANK;
            }
        }
        return viewType.ordinal();
    }

    /**
     * 无图歌单
     */
    class OnLineViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        @BindView(R.id.online_line)
        ConstraintLayout clOnline;

        @BindView(R.id.tv_name)
        TextView tvName;

        @BindView(R.id.iv_loading)
        ImageView ivLoading;

        @BindView(R.id.iv_name)
        ImageView playBtn;

        /**
         * Spins ivLoading to 360 degrees every 900 ms, without end. A repeat count of -1 is
         * ValueAnimator.INFINITE, and the linear pace keeps each restart smooth.
         */
        ObjectAnimator loadingAnimator;

        public OnLineViewHolder(View itemView) {
            super(itemView);
            // Binding has to come before the animator is built, because the animator targets
            // ivLoading.
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this);

            loadingAnimator = ObjectAnimator.ofPropertyValuesHolder(ivLoading,
                    PropertyValuesHolder.ofFloat("rotation", new float[]{360f}));
            loadingAnimator.setInterpolator(new LinearInterpolator());
            loadingAnimator.setDuration(900);
            loadingAnimator.setRepeatCount(-1);
            loadingAnimator.setRepeatMode(ObjectAnimator.RESTART);
        }

        @Override
        public void onClick(View v) {
            Logger.d("QplayMoreOnlineMusicAdapter", "onClick + " + "view" + v);
            if (onItemClickListener != null) {
                // Clearing every entry before marking the clicked one leaves at most one entry
                // shown as loading.
                clearPlayingState();
                int position = getAdapterPosition();
                // The list index is the position minus one while the divider sits at position 0.
                // The listener still gets the raw adapter position, divider offset included.
                if(items!=null&&items.size()>0){
                    items.get(showDivider ? position-1 : position).setVerified(true);
                }
                onItemClickListener.onClick(position);
            }
        }
    }

    class RankViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        @BindView(R.id.cl_content)
        ConstraintLayout clContent;

        @BindView(R.id.iv_music_pic)
        SimpleDraweeView ivPic;

        @BindView(R.id.tv_list_name)
        TextView tvName;

        @BindView(R.id.iv_loading)
        ImageView ivLoading;

        ObjectAnimator loadingAnimator;

        public RankViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this);

            loadingAnimator = ObjectAnimator.ofPropertyValuesHolder(ivLoading,
                    PropertyValuesHolder.ofFloat("rotation", new float[]{360f}));
            loadingAnimator.setInterpolator(new LinearInterpolator());
            loadingAnimator.setDuration(900);
            loadingAnimator.setRepeatCount(-1);
            loadingAnimator.setRepeatMode(ObjectAnimator.RESTART);
        }

        @Override
        public void onClick(View v) {
            Logger.d("QplayMoreOnlineMusicAdapter", "onClick + " + "view" + v);
            v.getId();
            // Unlike a plain row, a click here changes no verified flag; the listener gets the
            // adapter position, including any divider offset.
            if (onItemClickListener != null) {
                onItemClickListener.onClick(getAdapterPosition());
            }
        }
    }

    class NoMoreViewHolder extends RecyclerView.ViewHolder{

        @BindView(R.id.tv_content)
        TextView tv_content;

        public NoMoreViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
        }
    }

    class DividerViewHolder extends RecyclerView.ViewHolder{

        public DividerViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
        }
    }

    /**
     * With no listener set, clicks on plain rows leave the verified flags unchanged as well.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Gets the adapter position of the clicked row, which counts the divider when it is shown.
     */
    public interface OnItemClickListener{
        void onClick(int position);
    }

}
