/*
 * Lays out AlbumInfo items in a RecyclerView with row 0 reserved for an optional header view,
 * albums at rows 1 through size, and, when enabled, a final row showing a no-more text.
 * getItemCount, getItemViewType, onBindViewHolder and the click handler share that offset of one,
 * so the album at list index i lives at row i+1. On a GridLayoutManager the header and no-more
 * rows span every column while each album takes one. Each album's buffering flag drives a spinning
 * loading icon on its tile.
 */
package com.dorbevan.lanrovio.music.adapter;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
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
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aitelcomm.music.bean.AlbumInfo;
import com.dorbevan.lanrovio.music.R;
import com.dorbevan.lanrovio.music.playlist.ImageLoader2;
import com.dorbevan.lanrovio.utils.TextFormatUtils;

import java.util.List;

/**
 * 喜马拉雅栏目更多界面
 */

public class XmlyContentMoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The caller's view is used directly as row 0's item view rather than inflated.
     */
    private View headerView;
    /**
     * Adds one row after the albums. It is set by the constructor or by setNoMoreText, and nothing
     * in this class turns it back off.
     */
    private boolean showNoMore = false;
    private String noMoreText;
    private AlbumClickListener itemClickListener;
    private List<AlbumInfo> albums;

    public XmlyContentMoreAdapter(boolean showNoMore) {
        this.showNoMore = showNoMore;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View types are the enum ordinals. Any other value falls through to a null holder, though
        // getItemViewType only produces these three.
        if (viewType == ITEM_TYPE.ITEM_TYPE_NO_MORE.ordinal()) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_qplay_no_more, parent, false);
            return new NoMoreViewHolder(view);
        } else if (viewType == ITEM_TYPE.ITEM_TYPE_MUSIC.ordinal()) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_xmly_grid_item_view, parent, false);
            return new FmViewHolder(view);
        } else if (viewType == ITEM_TYPE.ITEM_TYPE_HEADER.ordinal()) {
            return new HeaderViewHolder(headerView);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // For example, with 3 albums and showNoMore on, rows run 0 to 4 and row 4 (at least 3 + 1)
        // binds the no-more text. With showNoMore off the count is size + 1, so this branch is not
        // reached.
        if (albums != null && position >= albums.size() + 1) {
            NoMoreViewHolder noMoreHolder = (NoMoreViewHolder) holder;
            noMoreHolder.tv_content.setText(noMoreText);
            return;
        }

        // Row 0 is never bound, whether it holds the header or, without a header, an empty album
        // holder.
        if (position == 0 || getItemViewType(position) == ITEM_TYPE.ITEM_TYPE_HEADER.ordinal()) {
            return;
        }
        if (getItemViewType(position) == ITEM_TYPE.ITEM_TYPE_NO_MORE.ordinal()) {
            return;
        }

        // Row 1 maps to albums.get(0), undoing the header offset.
        AlbumInfo albumInfo = albums.get(position - 1);
        String url = albumInfo.getAlbumImgUrl();
        FmViewHolder fmHolder = (FmViewHolder) holder;
        // 加载封面
        ImageLoader2.loadImageCached("XmlyContentMoreAdapter", url, fmHolder.ivPic, 80, 80);

        fmHolder.tvTitle.setText(albumInfo.getAlbumName());
        // A zero play count hides the text with INVISIBLE, which keeps its layout space, so tiles
        // with and without counts keep the same height.
        if (albumInfo.getPlayCount() != 0) {
            fmHolder.tvCount.setText(TextFormatUtils.formatCount(albumInfo.getPlayCount()));
            fmHolder.tvCount.setVisibility(View.VISIBLE);
        } else {
            fmHolder.tvCount.setVisibility(View.INVISIBLE);
        }
        // Both states are set explicitly because recycled holders may still be spinning from a
        // previous album.
        if (albumInfo.isBuffering()) {
            fmHolder.ivLoading.setVisibility(View.VISIBLE);
            fmHolder.loadingAnimator.start();
        } else {
            fmHolder.ivLoading.setVisibility(View.INVISIBLE);
            fmHolder.loadingAnimator.pause();
        }
    }

    /**
     * Clears the flags only and does not notify, so visible spinners keep running until their rows
     * are rebound.
     */
    public void resetLoadingStates() {
        if (albums != null) {
            for (AlbumInfo music : albums) {
                music.setBuffering(false);
            }
        }
    }

    @Override
    public int getItemCount() {
        // For example, 4 albums gives 5 rows, or 6 with showNoMore. An empty or null list gives 0
        // rows, so the header is not shown either.
        return albums == null ? 0 : (albums.isEmpty() ? 0 : (showNoMore ? albums.size() + 2 : albums.size() + 1));
    }

    @Override
    public int getItemViewType(int position) {
        // Without a header view, row 0 reports the music type and gets an album holder that
        // onBindViewHolder leaves blank.
        if (position == 0 && headerView != null) {
            return ITEM_TYPE.ITEM_TYPE_HEADER.ordinal();
        }
        // albums is read without a null check; this is reached only for positions below
        // getItemCount, which is 0 while albums is null.
        if (showNoMore && position == albums.size() + 1) {
            return ITEM_TYPE.ITEM_TYPE_NO_MORE.ordinal();
        }
        return ITEM_TYPE.ITEM_TYPE_MUSIC.ordinal();
    }

    /**
     * Row 0 is already counted, so setting the header refreshes the list rather than inserting a row.
     */
    public void setHeaderView(View view) {
        headerView = view;
        notifyDataSetChanged();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // Other layout managers keep their default span handling.
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) manager;
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // For example, with a span count of 3, the header and no-more rows take all 3
                    // columns and each album takes 1.
                    return (getItemViewType(position) == ITEM_TYPE.ITEM_TYPE_HEADER.ordinal()
                            || getItemViewType(position) == ITEM_TYPE.ITEM_TYPE_NO_MORE.ordinal())
                            ? gridLayoutManager.getSpanCount() : 1;
                }
            });
        }
    }

    /**
     * Setting the text also turns the no-more row on, adding one row at the end.
     */
    public void setNoMoreText(String text) {
        this.noMoreText = text;
        showNoMore = true;
        notifyDataSetChanged();
    }

    /**
     * The list is held by reference and redrawn at once, so buffering flags changed here are the
     * caller's objects.
     */
    public void setAlbums(List<AlbumInfo> albums) {
        this.albums = albums;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(AlbumClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * The ordinals 0, 1 and 2 act as the integer view types and are only compared within this
     * adapter.
     */
    private enum ITEM_TYPE {
        ITEM_TYPE_MUSIC,
        ITEM_TYPE_NO_MORE,
        ITEM_TYPE_HEADER
    }

    class FmViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_music_pic)
        SimpleDraweeView ivPic;

        @BindView(R.id.tv_play_count)
        TextView tvCount;

        @BindView(R.id.tv_list_name)
        TextView tvTitle;

        @BindView(R.id.iv_loading)
        ImageView ivLoading;

        ObjectAnimator loadingAnimator;


        public FmViewHolder(View itemView) {
            super(itemView);
            // Must run before the animator is built, since it fills ivLoading and wires the cover
            // click to onClick.
            ButterKnife.bind(this, itemView);
            loadingAnimator = ObjectAnimator.ofPropertyValuesHolder(
                    ivLoading,
                    PropertyValuesHolder.ofFloat("rotation", 360f));
            loadingAnimator.setInterpolator(new LinearInterpolator());
            loadingAnimator.setDuration(900);
            loadingAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            loadingAnimator.setRepeatMode(ObjectAnimator.RESTART);
        }

        @OnClick(R.id.iv_music_pic)
        public void onClick(View clickView) {
            Logger.log("XmlyContentMoreAdapter", "onClick " + (itemClickListener == null ? "listener = null" : ""));
            // getAdapterPosition can return NO_POSITION (-1) while the holder is unbound or an
            // update is pending; the pos > 0 check below rejects that as well as the header row.
            int pos = getAdapterPosition();
            // position 0 is the header, albums start at position 1
            if (itemClickListener != null && albums != null && (pos > 0 && pos <= albums.size())) {
                // For example, a click on row 3 reports position 3 and albums.get(2).
                itemClickListener.onClick(pos, albums.get(pos - 1));
            }
        }
    }

    /**
     * Holds no fields, because the header's content lives entirely in the caller's headerView.
     */
    class HeaderViewHolder extends RecyclerView.ViewHolder {

        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    class NoMoreViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_content)
        TextView tv_content;

        public NoMoreViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }


    public interface AlbumClickListener {
        void onClick(int position, AlbumInfo album);
    }
}
