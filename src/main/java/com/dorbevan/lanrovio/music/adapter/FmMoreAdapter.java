/*
 * Feeds a grid RecyclerView with MusicInfo items framed by an optional header view at position 0
 * and an optional no-more footer after the last item. getItemCount and getItemViewType decide
 * which slots exist, and onCreateViewHolder picks a layout and holder from the view type,
 * channelType and useDmhLayout. onBindViewHolder fills each item holder, subtracting one from the
 * adapter position to index the list, and runs a spinning indicator while the item reports
 * buffering. Radio item clicks go to the registered OnItemClickListener, while news clicks mark
 * the item buffering, redraw the grid and send a voice command.
 */
package com.dorbevan.lanrovio.music.adapter;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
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
import com.dorbevan.lanrovio.music.R;
import com.dorbevan.lanrovio.music.MusicModule;
import com.dorbevan.lanrovio.music.playlist.ImageLoader2;
import com.dorbevan.lanrovio.music.statistics.MusicStatistics;
import com.dorbevan.lanrovio.ui.NewsIconView;
import com.dorbevan.modules.ModuleRegistry;

import java.util.List;

public class FmMoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Holds MusicInfo objects, cast at each use. List index i appears at adapter position i + 1
     * because slot 0 is reserved for the header.
     */
    private List musicList;
    private Context context;
    /**
     * Compared against two fixed codes in onCreateViewHolder to choose the item holder; any other
     * value gets MoreMusicViewHolder.
     */
    private int channelType;
    private OnItemClickListener itemClickListener;

    public FmMoreAdapter(Context context, List list, int channelType, boolean showNoMore) {
        this.context = context;
        this.channelType = channelType;
        musicList = list;
        this.showNoMore = showNoMore;
    }

    /**
     * Checked both when the footer holder is created and when it is bound, selecting the alternate
     * footer layout and the extra steps that fill it.
     */
    public void setUseDmhLayout(boolean useDmh){
        this.useDmhLayout = useDmh;
    }

    private boolean showNoMore = false;
    private boolean useDmhLayout = false;
    /**
     * While null, position 0 is not given the header type and no header holder is built.
     */
    private View headerView;

    /**
     * Only the ordinals of these constants reach RecyclerView as view type numbers, and every
     * comparison in this class uses those ordinals.
     */
    private enum ITEM_TYPE{
        ITEM_TYPE_HEADER,
        ITEM_TYPE_MUSIC,
        ITEM_TYPE_NO_MORE
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // The footer uses either the alternate layout with its own holder or the plain
        // item_no_more layout wrapped in SimpleViewHolder.
        if (viewType == ITEM_TYPE.ITEM_TYPE_NO_MORE.ordinal()){
            if(useDmhLayout){
                holder = new DMHNoMoreViewHolder(LayoutInflater.from(context).inflate(R.layout.item_dmh_no_more,parent,false));
            }else{
                holder = new SimpleViewHolder(LayoutInflater.from(context).inflate(R.layout.item_no_more, parent, false));
            }
        }else if (viewType == ITEM_TYPE.ITEM_TYPE_MUSIC.ordinal()){
            if(channelType==862){//新闻导播台
                holder = new NewsViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_news_grid_item_view,parent,false));
            }else if(channelType==105){
                // DMHViewHolder and MoreMusicViewHolder inflate the same grid layout and bind the
                // same way; they differ only in how onClick reports statistics.
                holder = new DMHViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_fm_grid_item_view, parent, false));
            }else{
                holder = new MoreMusicViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_fm_grid_item_view, parent, false));
            }
        }else if (viewType == ITEM_TYPE.ITEM_TYPE_HEADER.ordinal()){
            // Wraps the view passed to setHeaderView, so a header must be set before RecyclerView
            // asks for this type.
            holder = new SimpleViewHolder(headerView);
        }
        return holder;
    }

    /**
     * Resets the buffering flag on every item without notifying the RecyclerView; the caller must
     * refresh, as NewsViewHolder.onClick does with notifyDataSetChanged.
     */
    public void clearSelection() {
        if (musicList != null) {
            for (int i = 0; i < musicList.size(); i++) {
                ((MusicInfo) musicList.get(i)).setBuffering(false);
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The header view is supplied ready-made, so there is nothing to bind.
        if (getItemViewType(position) == ITEM_TYPE.ITEM_TYPE_HEADER.ordinal()){
            return;
        }

        // The plain footer needs no binding. The alternate footer hides its main text and shows an
        // emptied no-more text and the logo, after which none of the item holder checks below
        // match.
        if (getItemViewType(position) == ITEM_TYPE.ITEM_TYPE_NO_MORE.ordinal()){
            if (!useDmhLayout) {
                return;
            }
            ((DMHNoMoreViewHolder) holder).tv_content.setVisibility(View.GONE);
            ((DMHNoMoreViewHolder) holder).tv_content_nomore.setText("");
            ((DMHNoMoreViewHolder) holder).tv_content_nomore.setVisibility(View.VISIBLE);
            ((DMHNoMoreViewHolder) holder).ivLogo.setVisibility(View.VISIBLE);
        }

        // The adapter position minus one gives the list index; with the header present, position 1
        // shows musicList.get(0). The picture is loaded resized to 80 by 80.
        if (holder instanceof MoreMusicViewHolder) {
            MusicInfo musicInfo = (MusicInfo) musicList.get(position - 1);
            String url = musicInfo.getImgUrl();
            ImageLoader2.loadImageResized("FmMoreAdapter", url, ((MoreMusicViewHolder) holder).ivFmPic, 80, 80);
            ((MoreMusicViewHolder) holder).tvFmName.setText(musicInfo.getSongName());

            // Holders are recycled, so both branches are needed. A holder that spun for a
            // buffering item must hide and pause its spinner when rebound to an item that is not
            // buffering.
            if (musicInfo.isBuffering()) {
                ((MoreMusicViewHolder) holder).iv_loading.setVisibility(View.VISIBLE);
                ((MoreMusicViewHolder) holder).loadingAnimator.start();
            } else {
                ((MoreMusicViewHolder) holder).iv_loading.setVisibility(View.GONE);
                ((MoreMusicViewHolder) holder).loadingAnimator.pause();
            }
        }else if (holder instanceof NewsViewHolder){
            // News entries reuse MusicInfo. The image-url field carries a color string that is
            // parsed with Color.parseColor for the icon background, and the first two characters
            // of the song name become the icon text.
            MusicInfo musicInfo = (MusicInfo) musicList.get(position - 1);
            ((NewsViewHolder) holder).tvNewsTitle.setText(musicInfo.getSongName());

                ((NewsViewHolder) holder).ivNewsPic.setmBgColor(Color.parseColor(musicInfo.getImgUrl()));
            ((NewsViewHolder) holder).ivNewsPic.setText(musicInfo.getSongName().substring(0,2));
            if (musicInfo.isBuffering()) {
                ((NewsViewHolder) holder).ivLoading.setVisibility(View.VISIBLE);
                ((NewsViewHolder) holder).loadingAnimator.start();
            } else {
                ((NewsViewHolder) holder).ivLoading.setVisibility(View.GONE);
                ((NewsViewHolder) holder).loadingAnimator.pause();
            }
        }else if (holder instanceof DMHViewHolder){
            MusicInfo musicInfo = (MusicInfo) musicList.get(position - 1);
            String url = musicInfo.getImgUrl();
            ImageLoader2.loadImageResized("FmMoreAdapter", url, ((DMHViewHolder) holder).ivFmPic, 80, 80);
            ((DMHViewHolder) holder).tvFmName.setText(musicInfo.getSongName());

            if (musicInfo.isBuffering()) {
                ((DMHViewHolder) holder).iv_loading.setVisibility(View.VISIBLE);
                ((DMHViewHolder) holder).loadingAnimator.start();
            } else {
                ((DMHViewHolder) holder).iv_loading.setVisibility(View.GONE);
                ((DMHViewHolder) holder).loadingAnimator.pause();
            }
        }
    }

    /**
     * A null or empty list yields zero, which hides the header and footer as well. For example, 4
     * items with showNoMore give 6 slots.
     */
    @Override
    public int getItemCount() {
        // one extra slot for the header, one more for the footer when it is shown
        return musicList==null?0:musicList.isEmpty()?0:showNoMore?musicList.size()+2:musicList.size()+1;
    }

    /**
     * Only slot 0 is notified; while the list is empty the count stays zero and the header is not
     * shown.
     */
    public void setHeaderView(View headerView){
        this.headerView = headerView;
        notifyItemChanged(0);
    }

    @Override
    public int getItemViewType(int position) {
        // For example, with 3 items, a header and showNoMore, position 0 is the header, positions
        // 1 to 3 are music items and position 4 (3 + 1) is the footer. Without a header, position
        // 0 gets the music type.
        ITEM_TYPE type = position == 0&& headerView!=null? ITEM_TYPE.ITEM_TYPE_HEADER: (showNoMore&&position==musicList.size()+1) ? ITEM_TYPE.ITEM_TYPE_NO_MORE : ITEM_TYPE.ITEM_TYPE_MUSIC;

        return type.ordinal();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // The span lookup is installed only for grid layouts. Header and footer fill a whole row
        // and each item takes one column, so with 3 columns a row holds 3 items.
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) manager;
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (getItemViewType(position) == ITEM_TYPE.ITEM_TYPE_HEADER.ordinal()
                            || getItemViewType(position) == ITEM_TYPE.ITEM_TYPE_NO_MORE.ordinal())
                        return gridLayoutManager.getSpanCount();
                    return 1;
                }
            });
        }
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener){
        this.itemClickListener = itemClickListener;
    }

    /**
     * Receives the list index, which is the adapter position minus one, not the adapter position.
     */
    public interface OnItemClickListener{
        void onClick(int position);
    }

    /**
     * Used for the header and the plain footer, neither of which has annotated view fields to
     * bind.
     */
    class SimpleViewHolder extends RecyclerView.ViewHolder{
        public SimpleViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    class MoreMusicViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @BindView(R.id.iv_radio_pic)
        SimpleDraweeView ivFmPic;
        @BindView(R.id.tv_radio_name)
        TextView tvFmName;
        @BindView(R.id.iv_loading)
        ImageView iv_loading;
        /**
         * Created once per holder and reused across binds; onBindViewHolder starts or pauses it
         * according to the item's buffering flag.
         */
        ObjectAnimator loadingAnimator;


        public MoreMusicViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this);
            // Rotates the indicator through 360 degrees at constant speed every 900 ms, and a
            // repeat count of -1 (ValueAnimator.INFINITE) keeps it spinning until it is paused.
            loadingAnimator = ObjectAnimator.ofPropertyValuesHolder(iv_loading,
                    PropertyValuesHolder.ofFloat("rotation", 360f));

            loadingAnimator.setInterpolator(new LinearInterpolator());
            loadingAnimator.setDuration(900);
            loadingAnimator.setRepeatCount(-1
            );
            loadingAnimator.setRepeatMode(ValueAnimator.RESTART);

        }

        /**
         * Acts only when a listener is set. It reports the item name to statistics, making the
         * same call on both branches, then passes the list index to the listener.
         */
        @Override
        public void onClick(View v) {
            Logger.d("FmMoreAdapter", "onclick"+getAdapterPosition());
            if(itemClickListener!=null){
                MusicInfo musicInfo = (MusicInfo) musicList.get(getAdapterPosition()-1);
                if(musicInfo!=null){
                    if(musicInfo.isQplayContent()){
                        MusicStatistics.reportCategoryAlbum(MusicModule.getApplication(),"", musicInfo.getSongName());
                    }else{
                        MusicStatistics.reportCategoryAlbum(MusicModule.getApplication(),"", musicInfo.getSongName());
                    }
                }
                itemClickListener.onClick(getAdapterPosition()-1);
            }
        }
    }

    class NewsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @BindView(R.id.newsIconView)
        NewsIconView ivNewsPic;
        @BindView(R.id.tvNewsTitle)
        TextView tvNewsTitle;
        @BindView(R.id.iv_loading)
        ImageView ivLoading;

        ObjectAnimator loadingAnimator;

        public NewsViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this);
            // Same spinner setup as the other item holders: a linear, endlessly restarting 900 ms
            // full turn.
            loadingAnimator = ObjectAnimator.ofPropertyValuesHolder(ivLoading,
                    PropertyValuesHolder.ofFloat("rotation", 360f));

            loadingAnimator.setInterpolator(new LinearInterpolator());
            loadingAnimator.setDuration(900);
            loadingAnimator.setRepeatCount(-1);
            loadingAnimator.setRepeatMode(ValueAnimator.RESTART);
        }


        /**
         * Does not use itemClickListener. It clears buffering on all items, sets it on the clicked
         * one and redraws the whole grid so the spinner moves to that tile, then sends a voice
         * command ending with the first two characters of the song name.
         */
        @Override
        public void onClick(View v) {
            Logger.d("FmMoreAdapter", "onClick");
            int position = getAdapterPosition();
            clearSelection();
            if(musicList!=null&&musicList.size()>=position-1&&musicList.get(position-1)!=null){
                ((MusicInfo) musicList.get(position-1)).setBuffering(true);
                notifyDataSetChanged();
                ModuleRegistry.getVoiceModule().addCommand("示例乐听头条", "" , "加载更多头条新闻" , ""+((MusicInfo) musicList.get(position-1)).getSongName().substring(0,2)+"");
            }

        }
    }

    /**
     * Alternate footer holder whose three fields are filled by its binding class and set up in
     * onBindViewHolder.
     */
    class DMHNoMoreViewHolder extends RecyclerView.ViewHolder{
        @BindView(R.id.tv_content)
        TextView tv_content;
        @BindView(R.id.tv_content_nomore)
        TextView tv_content_nomore;
        @BindView(R.id.dmh_logo)
        ImageView ivLogo;

        public DMHNoMoreViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    class DMHViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @BindView(R.id.iv_radio_pic)
        SimpleDraweeView ivFmPic;
        @BindView(R.id.tv_radio_name)
        TextView tvFmName;
        @BindView(R.id.iv_loading)
        ImageView iv_loading;
        ObjectAnimator loadingAnimator;


        public DMHViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this);
            loadingAnimator = ObjectAnimator.ofPropertyValuesHolder(iv_loading,
                    PropertyValuesHolder.ofFloat("rotation", 360f));

            loadingAnimator.setInterpolator(new LinearInterpolator());
            loadingAnimator.setDuration(900);
            loadingAnimator.setRepeatCount(-1
            );
            loadingAnimator.setRepeatMode(ValueAnimator.RESTART);

        }

        /**
         * Same flow as MoreMusicViewHolder.onClick with a single statistics call: report the item
         * name, then forward the list index to the listener.
         */
        @Override
        public void onClick(View v) {
            Logger.d("FmMoreAdapter", "onclick"+getAdapterPosition());
            if(itemClickListener!=null){MusicInfo musicInfo = (MusicInfo) musicList.get(getAdapterPosition()-1);
                MusicStatistics.reportCategoryAlbum(MusicModule.getApplication(),"", musicInfo.getSongName());
                itemClickListener.onClick(getAdapterPosition()-1);
            }
        }
    }

}
