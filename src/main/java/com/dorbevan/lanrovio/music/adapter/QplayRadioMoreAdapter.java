/*
 * Lays out MusicInfo entries in a grid, with an optional header view at position 0 and, in
 * category mode, a trailing "no more" row. List indices are adapter positions minus offset(),
 * which is 1 while a header is set. onAttachedToRecyclerView makes the header and footer fill a
 * whole row of a GridLayoutManager, while each entry takes one span. Tapping an entry clears the
 * buffering flag on every entry, sets it on the tapped one, reports its list index and rebinds
 * everything. This leaves the loading icon showing on that entry only.
 */
package com.dorbevan.lanrovio.music.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dorbevan.aitelcomm.music.bean.MusicInfo;
import com.dorbevan.lanrovio.music.R;
import com.dorbevan.lanrovio.music.playlist.ImageLoader2;

import java.util.List;

/**
 * QQ音乐电台/歌单的更多页：头部 + 4列网格，分类模式下不再加载更多，末尾显示"没有更多"
 */
public class QplayRadioMoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_RADIO = 1;
    private static final int TYPE_NO_MORE = 2;

    private Context context;
    private List<MusicInfo> musicList;
    private boolean showNoMore;
    private View headerView;
    private OnRadioClickListener radioClickListener;

    public QplayRadioMoreAdapter(Context context, List<MusicInfo> list, boolean categoryMode) {
        this.context = context;
        this.musicList = list;
        // Category mode adds the footer row after the last entry.
        this.showNoMore = categoryMode;
    }

    public void setHeaderView(View headerView) {
        this.headerView = headerView;
        // The insert is announced only when rows exist, because an empty list reports no rows at
        // all, header included.
        if (getItemCount() > 0) {
            notifyItemInserted(0);
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0 && headerView != null) {
            return TYPE_HEADER;
        }
        // Example: with a header and 8 entries in category mode, positions 1 to 8 are entries and
        // position 9 (8 + 1) is the footer.
        return showNoMore && position == musicList.size() + offset() ? TYPE_NO_MORE : TYPE_RADIO;
    }

    private int offset() {
        return headerView != null ? 1 : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            // Header and footer need no binding, so plain holders suffice; onBindViewHolder skips
            // them because they are not RadioViewHolder.
            return new RecyclerView.ViewHolder(headerView) {
            };
        }
        if (viewType == TYPE_NO_MORE) {
            return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_no_more, parent, false)) {
            };
        }
        return new RadioViewHolder(LayoutInflater.from(context).inflate(R.layout.qplay_more_rv_item_view, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof RadioViewHolder) {
            // Position 1 with a header maps to entry 0.
            MusicInfo info = musicList.get(position - offset());
            RadioViewHolder radioHolder = (RadioViewHolder) holder;
            ImageLoader2.loadPlainImage("QplayRadioMoreAdapter", info.getImgUrl(), radioHolder.cover);
            radioHolder.name.setText(info.getSongName());
            radioHolder.loading.setVisibility(info.isBuffering() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // A null or empty list shows nothing, neither header nor footer.
        if (musicList == null || musicList.isEmpty()) {
            return 0;
        }
        // Example: 8 entries, a header and category mode give 8 + 1 + 1 = 10 rows.
        return musicList.size() + offset() + (showNoMore ? 1 : 0);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Only a GridLayoutManager already set when the adapter attaches gets the span lookup.
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) manager;
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Anything that is not an entry spans the full row, so header and footer
                    // stretch across all columns.
                    return getItemViewType(position) == TYPE_RADIO ? 1 : gridLayoutManager.getSpanCount();
                }
            });
        }
    }

    public void setOnRadioClickListener(OnRadioClickListener listener) {
        this.radioClickListener = listener;
    }

    public interface OnRadioClickListener {
        void onClick(int position);
    }

    class RadioViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        SimpleDraweeView cover;
        ImageView loading;
        TextView name;

        RadioViewHolder(View itemView) {
            super(itemView);
            cover = (SimpleDraweeView) itemView.findViewById(R.id.ivMusicPic);
            loading = (ImageView) itemView.findViewById(R.id.ivLoading);
            name = (TextView) itemView.findViewById(R.id.tvName);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // NO_POSITION, reported while the holder is being removed or rebound, is ignored so it
            // is never used as a list index.
            if (radioClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                int position = getAdapterPosition() - offset();
                for (MusicInfo info : musicList) {
                    info.setBuffering(false);
                }
                musicList.get(position).setBuffering(true);
                radioClickListener.onClick(position);
                // The previously buffering entry may sit anywhere in the list, so every row is
                // rebound.
                notifyDataSetChanged();
            }
        }
    }
}
