/*
 * Shows DeviceFirmware items as RecyclerView rows. Each row is a horizontal LinearLayout of three
 * equal-width cells, built once per holder, and the caller passes the data already split into
 * rows. Each cell shows the item's url as the cover and its version as the name. The verified flag
 * serves as a selection marker: tapping a cover clears it on every item, sets it on the tapped
 * one, tells the listener and rebinds all rows, so ivLoading shows on that item alone.
 */
package com.dorbevan.lanrovio.music.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dorbevan.common.db.model.DeviceFirmware;
import com.dorbevan.lanrovio.music.R;
import com.dorbevan.lanrovio.music.playlist.ImageLoader2;

import java.util.List;

/**
 * QQ音乐排行榜/歌单更多页：每行最多3个，showTitle为true时在封面下显示名称
 */
public class QplayMoreRankMusicAdapter extends RecyclerView.Adapter<QplayMoreRankMusicAdapter.RowViewHolder> {
    /**
     * onCreateViewHolder builds this many cells and onBindViewHolder walks this many, so a row
     * list longer than three shows only its first three items.
     */
    private static final int ROW_SIZE = 3;

    private Context context;
    private List<List<DeviceFirmware>> rows;
    private boolean showTitle;
    private OnRankClickListener rankClickListener;

    public QplayMoreRankMusicAdapter(Context context, List<List<DeviceFirmware>> rows, int qplayType, boolean showTitle) {
        this.context = context;
        this.rows = rows;
        this.showTitle = showTitle;
    }

    @Override
    public RowViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        // RecyclerView.LayoutParams are needed because the row itself is the holder's item view.
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        for (int i = 0; i < ROW_SIZE; i++) {
            View item = LayoutInflater.from(context).inflate(R.layout.qplay_more_rv_item_view, row, false);
            // Width 0 with weight 1 splits the row evenly, so a row of two items keeps the same
            // cell sizes as a full row.
            row.addView(item, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        return new RowViewHolder(row);
    }

    @Override
    public void onBindViewHolder(RowViewHolder holder, int position) {
        List<DeviceFirmware> row = rows.get(position);
        for (int i = 0; i < ROW_SIZE; i++) {
            View item = holder.row.getChildAt(i);
            // INVISIBLE rather than GONE keeps the empty cell's space, so a short last row stays
            // aligned with the full rows; bound cells set VISIBLE again because holders are
            // reused.
            if (i >= row.size()) {
                item.setVisibility(View.INVISIBLE);
                continue;
            }
            final DeviceFirmware music = row.get(i);
            item.setVisibility(View.VISIBLE);
            SimpleDraweeView cover = (SimpleDraweeView) item.findViewById(R.id.ivMusicPic);
            ImageLoader2.loadPlainImage("QplayMoreRankMusicAdapter", music.getUrl(), cover);
            TextView name = (TextView) item.findViewById(R.id.tvName);
            name.setText(music.getVersion());
            name.setVisibility(showTitle ? View.VISIBLE : View.GONE);
            // Boolean.TRUE.equals treats a null flag as unmarked.
            item.findViewById(R.id.ivLoading).setVisibility(Boolean.TRUE.equals(music.getVerified()) ? View.VISIBLE : View.GONE);
            cover.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener set, a tap changes nothing, not even the marker.
                    if (rankClickListener != null) {
                        // The previous mark may be in any row, so every row is cleared before
                        // marking, and every row is rebound after.
                        for (List<DeviceFirmware> list : rows) {
                            for (DeviceFirmware info : list) {
                                info.setVerified(false);
                            }
                        }
                        music.setVerified(true);
                        rankClickListener.onClick(music);
                        notifyDataSetChanged();
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null row list gives an empty list view instead of throwing.
        return rows != null ? rows.size() : 0;
    }

    public void setOnRankClickListener(OnRankClickListener listener) {
        this.rankClickListener = listener;
    }

    public interface OnRankClickListener {
        void onClick(DeviceFirmware music);
    }

    static class RowViewHolder extends RecyclerView.ViewHolder {
        LinearLayout row;

        RowViewHolder(LinearLayout row) {
            super(row);
            this.row = row;
        }
    }
}
