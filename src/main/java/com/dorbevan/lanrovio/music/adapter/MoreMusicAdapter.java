/*
 * Lists entries in a RecyclerView and can add one footer row after them. The choice is fixed by
 * showNoMore at construction. getItemCount and getItemViewType place that footer at position
 * items.size(). Binding only toggles the row divider, showing it on the first row alone; the item
 * contents are never read here. Taps on a row's root view report the adapter position to the
 * listener.
 */
package com.dorbevan.lanrovio.music.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dorbevan.lanrovio.music.R;

import java.util.List;

public class MoreMusicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List items;
    private OnItemClickListener onItemClickListener;
    /**
     * When this is true a footer row follows the last item, but only if the list is not empty.
     */
    private boolean showNoMore;

    private enum ITEM_TYPE {ITEM_TYPE_MUSIC, ITEM_TYPE_NO_MORE}

    /**
     * categorySource is taken for the caller's sake; these rows do not depend on it.
     */
    public MoreMusicAdapter(Context context, List items, int categorySource, boolean showNoMore) {
        this.context = context;
        this.items = items;
        this.showNoMore = showNoMore;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ITEM_TYPE.ITEM_TYPE_NO_MORE.ordinal()) {
            return new NoMoreViewHolder(LayoutInflater.from(context).inflate(R.layout.item_no_more, parent, false));
        } else if (viewType == ITEM_TYPE.ITEM_TYPE_MUSIC.ordinal()) {
            return new MoreMusicViewHolder(LayoutInflater.from(context).inflate(R.layout.item_more_music, parent, false));
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The footer sits at position items.size(). Returning here keeps it from reaching the
        // MoreMusicViewHolder cast below, which would throw for a NoMoreViewHolder.
        if (position >= items.size()) {
            return;
        }
        // Only the first row shows its divider; every later row hides it, which matters because
        // recycled holders keep the last visibility set.
        if (position == 0) {
            ((MoreMusicViewHolder) holder).dividerMoreMusic.setVisibility(View.VISIBLE);
        } else {
            ((MoreMusicViewHolder) holder).dividerMoreMusic.setVisibility(View.GONE);
        }

    }

    /**
     * An empty list gives 0 rows even when showNoMore is true. For example, 5 items with
     * showNoMore give 6 rows, and without it give 5.
     */
    @Override
    public int getItemCount() {
        if (items == null) {
            return 0;
        } else {
            if (items.isEmpty()) {
                return 0;
            }
            if (showNoMore) {
                return items.size() + 1;
            } else {
                return items.size();
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // With 5 items and showNoMore, position 5 is the footer. Without showNoMore every position
        // is an item row.
        if (showNoMore && position == items.size()) {
            return ITEM_TYPE.ITEM_TYPE_NO_MORE.ordinal();
        } else {
            return ITEM_TYPE.ITEM_TYPE_MUSIC.ordinal();
        }
    }

    class MoreMusicViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.iv_category_pic)
        SimpleDraweeView ivCategoryPic;
        @BindView(R.id.tv_category_name)
        TextView tvCategoryName;
        @BindView(R.id.tv_album_play_count)
        TextView tvAlbumPlayCount;
        @BindView(R.id.dividerMoreMusic)
        View dividerMoreMusic;

        public MoreMusicViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The listener is attached to the item root, so a tap is reported only if that root
            // view carries the id cl_root_more_music. A tap with no listener set is ignored.
            if (v.getId() == R.id.cl_root_more_music && onItemClickListener != null) {
                onItemClickListener.onClick(getAdapterPosition());
            }
        }
    }

    class NoMoreViewHolder extends RecyclerView.ViewHolder {

        public NoMoreViewHolder(View itemView) {
            super(itemView);
        }
    }

    public interface OnItemClickListener {

        void onClick(int position);
    }


}
