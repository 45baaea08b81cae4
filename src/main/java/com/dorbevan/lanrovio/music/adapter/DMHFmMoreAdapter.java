/*
 * Feeds a grid RecyclerView from a list of MusicInfo entries, with position 0 reserved for a
 * header view and, when hasMore is set, one extra trailing row, so an item's index is its adapter
 * position minus one. channelType picks which holder class each music cell uses, and
 * onAttachedToRecyclerView makes the header and trailing rows span the full grid width. Each
 * item's buffering flag drives a spinning loading icon: a news cell sets that flag on click,
 * clears it on all other items via resetLoadingState, then redraws everything. Clicks on the other
 * cell types are reported to statistics and forwarded to ItemClickListener with the item index.
 */
package com.dorbevan.lanrovio.music.adapter;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Color;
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
import com.dorbevan.aitelcomm.music.bean.MusicInfo;
import com.dorbevan.lanrovio.music.MusicModule;
import com.dorbevan.lanrovio.music.R;
import com.dorbevan.lanrovio.music.playlist.ImageLoader2;
import com.dorbevan.lanrovio.music.statistics.MusicStatistics;
import com.dorbevan.lanrovio.ui.NewsIconView;
import com.dorbevan.modules.ModuleRegistry;

import java.util.List;

public class DMHFmMoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Raw list in which every element is cast to MusicInfo; index i is shown at adapter position i
     * + 1 because of the header slot.
     */
    private List items;
    private Context context;
    private View headerView;
    /**
     * When true, one extra row of type ITEM_TYPE_NO_MORE is appended after the last item.
     */
    private boolean hasMore;
    private ItemClickListener itemClickListener;
    /**
     * Selects the holder class for music rows in onCreateViewHolder; it applies to every music row
     * of this adapter, since the view type itself does not carry it.
     */
    private int channelType;


    /**
     * The view-type ints are these ordinals, so reordering the constants changes the numbers but
     * stays consistent, because every comparison goes through ordinal().
     */
    private enum ITEM_TYPE{
        ITEM_TYPE_HEADER,ITEM_TYPE_MUSIC,ITEM_TYPE_NO_MORE
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
       // Header and trailing rows both use the plain FooterViewHolder; any view type outside the
       // three enum values falls through to return null.
       if(viewType == ITEM_TYPE.ITEM_TYPE_NO_MORE.ordinal()){
           return new FooterViewHolder(LayoutInflater.from(context).inflate(R.layout.item_no_more,parent,false));
       }else if(viewType == ITEM_TYPE.ITEM_TYPE_MUSIC.ordinal()){
            // 862: news channel, 105: DMH channel
            if (channelType == 862){
                return new NewsViewHolder(LayoutInflater.from(context)
                        .inflate(R.layout.layout_news_grid_item_view,parent,false));
            }
            if (channelType == 105){
                return new DMHViewHolder(LayoutInflater.from(context)
                        .inflate(R.layout.layout_fm_grid_item_view,parent,false));
            }
            // Any other channel gets MoreMusicViewHolder with the same grid layout as the 105
            // case.
            MoreMusicViewHolder viewHolder = new MoreMusicViewHolder(LayoutInflater.from(context)
                    .inflate(R.layout.layout_fm_grid_item_view,parent,false));
            return viewHolder;
        }else if(viewType == ITEM_TYPE.ITEM_TYPE_HEADER.ordinal()){
            return new FooterViewHolder(headerView);
        }

        return null;
    }

    //重置列表所有item的加载状态
    public void resetLoadingState(){
        // Clears the buffering flag on every item but does not notify the adapter; the caller must
        // redraw, as NewsViewHolder.onClick does right after calling this.
        if(items != null){
            for(int i = 0 ;i<items.size();i++){
                MusicInfo musicInfo = (MusicInfo) items.get(i);
                musicInfo.setBuffering(false);
            }
        }
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header and trailing rows carry no per-position data, so they are left as inflated.
        if(getItemViewType(position) == ITEM_TYPE.ITEM_TYPE_HEADER.ordinal()){

        }else if(getItemViewType(position) == ITEM_TYPE.ITEM_TYPE_NO_MORE.ordinal()){

        }else{
            if(holder instanceof MoreMusicViewHolder){
                // The item index is position minus one for the header; for example, adapter
                // position 3 shows items.get(2).
                MusicInfo musicInfo = (MusicInfo) items.get(position - 1);
                String fmPicPath = musicInfo.getImgUrl();
                int costomFmIvWidth = 80;
                int customFmIvHeight = 80;
                MoreMusicViewHolder moreMusicViewHolder = (MoreMusicViewHolder) holder;
                ImageLoader2.loadImageResized(DMHFmMoreAdapter.class.getSimpleName(),
                        fmPicPath,moreMusicViewHolder.ivFmPic,costomFmIvWidth,customFmIvHeight);
                moreMusicViewHolder.tvFmName.setText(musicInfo.getSongName());
                // Both branches are needed because holders are recycled: a holder last bound to a
                // buffering item must hide its icon and pause its animator when it is rebound to
                // an idle one.
                if(musicInfo.isBuffering()){
                    moreMusicViewHolder.iv_loading.setVisibility(View.VISIBLE);
                    moreMusicViewHolder.loadingAnimator.start();
                }else{
                    moreMusicViewHolder.iv_loading.setVisibility(View.GONE);
                    moreMusicViewHolder.loadingAnimator.pause();
                }
            }else if (holder instanceof NewsViewHolder){
                MusicInfo musicInfo = (MusicInfo) items.get(position-1);
                NewsViewHolder newsViewHolder = (NewsViewHolder)holder;
                newsViewHolder.tvNewsTitle.setText(musicInfo.getSongName());
                // Here imgUrl holds a color string, not an image address; Color.parseColor throws
                // IllegalArgumentException if it is not a valid color such as #RRGGBB.
                newsViewHolder.ivNewsPic.setmBgColor(Color.parseColor(musicInfo.getImgUrl()));
                // The icon shows the first two characters of the title, so the song name must have
                // at least two characters or substring throws.
                newsViewHolder.ivNewsPic.setText(musicInfo.getSongName().substring(0,2));
                if(musicInfo.isBuffering()){
                    newsViewHolder.ivLoading.setVisibility(View.VISIBLE);
                    newsViewHolder.loadingAnimator.start();
                }else{
                    newsViewHolder.ivLoading.setVisibility(View.GONE);
                    newsViewHolder.loadingAnimator.pause();
                }
            }

        }
    }

    @Override
    public int getItemCount() {
       // A null or empty list yields zero rows, so the header is hidden too.
       if(items == null){
           return 0;
       }
       if(items.isEmpty()){
           return 0;
       }

       // Example: 10 items give 11 rows (header plus items), or 12 with hasMore, where the
       // trailing row sits at position 11.
       if(hasMore){//是否还有不更多
           return items.size() + 2;
       }

        return items.size()+1;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 counts as the header only while headerView is set.
        if(position == 0 && headerView != null){
            return ITEM_TYPE.ITEM_TYPE_HEADER.ordinal();
        }

        // With hasMore, items.size() + 1 is the last position; 10 items put the trailing row at
        // 11.
        if(hasMore && position == items.size() + 1){
            return ITEM_TYPE.ITEM_TYPE_NO_MORE.ordinal();
        }
        return ITEM_TYPE.ITEM_TYPE_MUSIC.ordinal();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Full-width rows are set up only for a GridLayoutManager; other layout managers are left
        // unchanged.
        if(layoutManager instanceof GridLayoutManager){
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Header and trailing rows take every span so they sit on a line of their own,
                    // while each item cell takes one column.
                    if(getItemViewType(position) == ITEM_TYPE.ITEM_TYPE_HEADER.ordinal() || getItemViewType(position) == ITEM_TYPE.ITEM_TYPE_NO_MORE.ordinal()){
                        return gridLayoutManager.getSpanCount();
                    }
                    return 1;
                }
            });
        }
    }

    /**
     * Plain holder with no bound fields, used for both the header view and the trailing row.
     */
    class FooterViewHolder extends RecyclerView.ViewHolder{

        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }

    class MoreMusicViewHolder  extends RecyclerView.ViewHolder implements View.OnClickListener{
        @BindView(R.id.iv_radio_pic)
        SimpleDraweeView ivFmPic;
        @BindView(R.id.tv_radio_name)
        TextView tvFmName;
        @BindView(R.id.iv_loading)
        ImageView iv_loading;       //每个item的loading图标

        ObjectAnimator loadingAnimator;     //控制loading图标的旋转播放

        public MoreMusicViewHolder(View itemView) {
            super(itemView);
            // Binding must come before the animator is built, because the animator targets
            // iv_loading.
            ButterKnife.bind(this,itemView);
            itemView.setOnClickListener(this);
            // A linear turn up to 360 degrees every 900 ms, restarting forever, gives a steady
            // spin; onBindViewHolder starts or pauses it according to the buffering flag.
            loadingAnimator = ObjectAnimator.ofPropertyValuesHolder(iv_loading,
                    PropertyValuesHolder.ofFloat("rotation",360));
            loadingAnimator.setInterpolator(new LinearInterpolator());
            loadingAnimator.setDuration(900);
            loadingAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            loadingAnimator.setRepeatMode(ObjectAnimator.RESTART);
        }

        @Override
        public void onClick(View v) {
            Logger.i(DMHFmMoreAdapter.class.getSimpleName(),"onclick" + getAdapterPosition());
            // With no listener set, a click does nothing, not even the statistics report.
            if(itemClickListener != null){
                // Adapter position minus one converts back to the item index, which is the same
                // index passed to the listener.
                MusicInfo musicInfo = (MusicInfo) items.get(getAdapterPosition() - 1);
                if (musicInfo!=null){
                    if (musicInfo.isQplayContent()) {
                        MusicStatistics.reportCategoryAlbum(MusicModule.getApplication(),"",
                                musicInfo.getSongName());
                    } else {
                        MusicStatistics.reportCategoryAlbum(MusicModule.getApplication(),"",
                                musicInfo.getSongName());
                    }
                }
                itemClickListener.onClick(getAdapterPosition() - 1);
            }
        }
    }

    /**
     * Holder for channel 105 cells, with the same fields and spinning loader setup as
     * MoreMusicViewHolder; a click reports the song name and forwards the item index.
     */
    class DMHViewHolder  extends RecyclerView.ViewHolder implements View.OnClickListener{
        @BindView(R.id.iv_radio_pic)
        SimpleDraweeView ivFmPic;
        @BindView(R.id.tv_radio_name)
        TextView tvFmName;
        @BindView(R.id.iv_loading)
        ImageView iv_loading;       //每个item的loading图标

        ObjectAnimator loadingAnimator;     //控制loading图标的旋转播放

        public DMHViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
            itemView.setOnClickListener(this);
            loadingAnimator = ObjectAnimator.ofPropertyValuesHolder(iv_loading,
                    PropertyValuesHolder.ofFloat("rotation",360));
            loadingAnimator.setInterpolator(new LinearInterpolator());
            loadingAnimator.setDuration(900);
            loadingAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            loadingAnimator.setRepeatMode(ObjectAnimator.RESTART);
        }

        @Override
        public void onClick(View v) {
            Logger.i(DMHFmMoreAdapter.class.getSimpleName(),"onclick" + getAdapterPosition());
            if(itemClickListener != null){
                MusicInfo musicInfo = (MusicInfo) items.get(getAdapterPosition() - 1);
                MusicStatistics.reportCategoryAlbum(MusicModule.getApplication(),"",
                        musicInfo.getSongName());
                itemClickListener.onClick(getAdapterPosition() - 1);
            }
        }
    }

    /**
     * Holder for channel 862 cells; a click marks its own item as loading instead of calling
     * ItemClickListener.
     */
    class NewsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        @BindView(R.id.newsIconView)
        NewsIconView ivNewsPic;
        @BindView(R.id.tvNewsTitle)
        TextView tvNewsTitle;
        @BindView(R.id.iv_loading)
        ImageView ivLoading;

        ObjectAnimator loadingAnimator;     //控制loading图标的旋转播放

        public NewsViewHolder(View view){
            super(view);
            ButterKnife.bind(this,view);
            itemView.setOnClickListener(this);

            loadingAnimator = ObjectAnimator.ofPropertyValuesHolder(ivLoading,
                    PropertyValuesHolder.ofFloat("rotation",360));
            loadingAnimator.setInterpolator(new LinearInterpolator());
            loadingAnimator.setDuration(900);
            loadingAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            loadingAnimator.setRepeatMode(ObjectAnimator.RESTART);
        }

        @Override
        public void onClick(View v) {
            Logger.i(DMHFmMoreAdapter.class.getSimpleName(),"onClick");
            int position = getAdapterPosition();

            // All flags are cleared first, so at most one item shows the loading icon after the
            // redraw.
            resetLoadingState();
            // Rejects the header slot, a holder with no valid position and an index past the list
            // end before touching the item.
            if (items != null && position >= 1 && items.size() > position - 1 && items.get(position - 1) != null) {
                MusicInfo musicInfo = (MusicInfo) items.get(position - 1);
                musicInfo.setBuffering(true);
                // A full redraw is needed because the item that was buffering before may be
                // anywhere in the list.
                DMHFmMoreAdapter.this.notifyDataSetChanged();
                // Sends a command to the voice module with fixed strings and the first two
                // characters of the clicked title, which is the same text shown in its icon.
                ModuleRegistry.getVoiceModule().addCommand("车萝卜乐听头条", "", "加载更多头条新闻",
                        ((MusicInfo) DMHFmMoreAdapter.this.items.get(position - 1)).getSongName().substring(0, 2) + "");
            }
        }
    }

    /**
     * Receives the item index, that is, the adapter position minus one, not the adapter position
     * itself.
     */
    public interface ItemClickListener{
        void onClick(int position);
    }
}
