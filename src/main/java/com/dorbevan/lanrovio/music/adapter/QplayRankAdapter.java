/*
 * Shows DeviceFirmware entries as square cover images with their version as the name, and uses
 * each entry's verified flag as a single selection mark. A selected row shows a spinning loading
 * icon. A tap on a cover clears every flag, marks the tapped entry, tells the listener and redraws
 * all rows. The spinner also stops when its row leaves the window and restarts on return if still
 * visible. setRankItems does not redraw, so callers must notify after replacing the list.
 */
package com.dorbevan.lanrovio.music.adapter;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dorbevan.lanrovio.music.R;
import com.dorbevan.lanrovio.music.playlist.ImageLoader2;
import com.dorbevan.common.db.model.DeviceFirmware;

import java.util.List;

public class QplayRankAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<DeviceFirmware> rankItems;
    /**
     * Side length, in pixels, applied to both width and height of every cover image.
     */
    private int imageSize;
    OnItemClickListener onItemClickListener;

    public QplayRankAdapter(int imageSize) {
        this.imageSize = imageSize;
    }

    /**
     * Only the reference is stored. No notify call is made here, so the caller must trigger a
     * redraw.
     */
    public void setRankItems(List<DeviceFirmware> rankItems) {
        this.rankItems = rankItems;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(
                parent.getContext()).inflate(R.layout.qplay_more_rv_item_view, parent, false);
        // The cover's layout params are changed in place before the view is attached, so every
        // created row has a square cover of imageSize pixels.
        View v = view.findViewById(R.id.ivMusicPic);
        ViewGroup.LayoutParams params = v.getLayoutParams();
        params.width = imageSize;
        params.height = imageSize;
        return new RankViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Positions outside the list and null entries are skipped, leaving the holder showing
        // whatever it held before.
        if (rankItems != null && rankItems.size() > position && position >= 0) {
            DeviceFirmware item = rankItems.get(position);
            if (item != null) {
                String path = item.getUrl();
                RankViewHolder rankViewHolder = (RankViewHolder) holder;
                ImageLoader2.loadPlainImage("QplayRankAdapter", path, rankViewHolder.cover);
                rankViewHolder.nameView.setText(item.getVersion());
                // A null verified flag counts as not selected.
                if (item.getVerified() != null && item.getVerified()) {
                    rankViewHolder.loadingView.setVisibility(View.VISIBLE);
                    rankViewHolder.loadingAnimator.start();
                } else {
                    rankViewHolder.loadingAnimator.pause();
                    rankViewHolder.loadingView.setVisibility(View.GONE);
                }
                // Each bind installs a new listener holding this bind-time position. Selection
                // changes only when a listener is set: all flags are cleared, the tapped one is
                // set, and then a full redraw moves the spinner to that row.
                rankViewHolder.cover.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (onItemClickListener != null) {
                            clearSelection();
                            rankItems.get(position).setVerified(true);
                            onItemClickListener.onClick(position);
                            notifyDataSetChanged();
                        }
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        return rankItems != null ? rankItems.size() : 0;
    }

    /**
     * Resets the flag on every non-null entry but does not redraw; callers such as the cover click
     * notify afterwards.
     */
    public void clearSelection() {
        if (rankItems != null) {
            for (DeviceFirmware firmware : rankItems) {
                if (firmware != null) {
                    firmware.setVerified(false);
                }
            }
        }
    }

    public class RankViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView cover;
        TextView nameView;
        ImageView loadingView;
        ObjectAnimator loadingAnimator;

        public RankViewHolder(View itemView) {
            super(itemView);
            cover = (SimpleDraweeView) itemView.findViewById(R.id.ivMusicPic);
            loadingView = (ImageView) itemView.findViewById(R.id.ivLoading);
            nameView = (TextView) itemView.findViewById(R.id.tvName);

            // One full turn (0 to 360 degrees) every 900 ms at constant speed, repeated without
            // end until paused or cancelled.
            PropertyValuesHolder pvh = PropertyValuesHolder.ofFloat("rotation", 360F);
            loadingAnimator = ObjectAnimator.ofPropertyValuesHolder(loadingView, pvh);
            loadingAnimator.setInterpolator(new LinearInterpolator());
            loadingAnimator.setDuration(900);
            loadingAnimator.setRepeatCount(ValueAnimator.INFINITE);
            loadingAnimator.setRepeatMode(ValueAnimator.RESTART);

            // The spinner runs only while the row is attached to a window.
            loadingView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    // A row that was selected while off screen gets its spinner started again when
                    // it returns.
                    if (loadingView.getVisibility() == View.VISIBLE) {
                        loadingAnimator.start();
                    }
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    // Cancelling on detach stops the endless animation from running for rows that
                    // are no longer shown.
                    loadingAnimator.cancel();
                }
            });
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Receives the bind-time position of the tapped cover, after that entry has already been
     * marked as selected.
     */
    public interface OnItemClickListener {
        void onClick(int position);
    }
}
