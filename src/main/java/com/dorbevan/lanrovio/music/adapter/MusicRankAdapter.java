/*
 * Shows a list of MusicInfo tracks as square cover tiles with names in a RecyclerView, sized by
 * the image size given at construction. Each track's buffering flag decides whether its tile shows
 * a spinning loading icon. Tapping a cover clears every flag, marks the tapped track as buffering,
 * reports the position to the RankClickListener and redraws all rows. setMusicList only stores the
 * list and does not notify, so the adapter needs a separate refresh before the change shows.
 */
package com.dorbevan.lanrovio.music.adapter;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dorbevan.aitelcomm.music.bean.MusicInfo;
import com.dorbevan.lanrovio.music.R;
import com.dorbevan.lanrovio.music.playlist.ImageLoader2;

import java.util.List;

/**
 * QQ 音乐数据Adapter
 */

public class MusicRankAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Held by reference, not copied, so the buffering flags set here change the caller's MusicInfo
     * objects.
     */
    private List<MusicInfo> musicList;
    /**
     * Side length in pixels applied to both the width and the height of every cover view.
     */
    private int imageSize = 0;
    RankClickListener itemClickListener;

    public MusicRankAdapter(int imageSize) {
        this.imageSize = imageSize;
    }

    public void setMusicList(List<MusicInfo> musics) {
        musicList = musics;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.qplay_more_rv_item_view, parent, false);
        View contentView = view.findViewById(R.id.ivMusicPic);
        ViewGroup.LayoutParams params = contentView.getLayoutParams();
        // The params object is changed in place before the view is attached, so the cover size
        // from the layout file is replaced by imageSize for both sides.
        params.width = imageSize;
        params.height = imageSize;
        return new RankViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Returns without touching the holder if no list is set or the position is out of range,
        // so the holder keeps whatever it last showed.
        if (musicList == null || musicList.size() <= position || position < 0) {
            return;
        }
        final MusicInfo musicInfo = musicList.get(position);
        // A null entry also leaves the recycled holder's previous content in place.
        if (musicInfo == null) return;
        String url = musicInfo.getImgUrl();

        RankViewHolder rankViewHolder = (RankViewHolder) holder;

        ImageLoader2.loadImageResized("QplayAidlRankAdapter", url, rankViewHolder.coverImage, 80, 80);
        rankViewHolder.nameText.setText(musicInfo.getSongName());
        // Both branches are needed because holders are recycled: a holder that was spinning for
        // one track must be stopped and hidden when it is rebound to a track that is not
        // buffering.
        if (musicInfo.isBuffering()) {
            rankViewHolder.loadingIcon.setVisibility(View.VISIBLE);
            rankViewHolder.loadingAnimator.start();
        } else {
            rankViewHolder.loadingAnimator.pause();
            rankViewHolder.loadingIcon.setVisibility(View.GONE);
        }
        // The order matters: clear all flags, flag the tapped track, notify the listener, then
        // redraw every row so only the tapped tile spins. The position is the one captured when
        // this row was bound.
        rankViewHolder.coverImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener set, a tap changes no flags and redraws nothing.
                if (itemClickListener != null) {
                    clearSelection();
                    musicList.get(position).setBuffering(true);
                    itemClickListener.onClick(position);
                    notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return musicList != null ? musicList.size() : 0;
    }

    /**
     * Only resets the flags, skipping null entries; it does not notify, so visible spinners stay
     * until their rows are rebound.
     */
    public void clearSelection() {
        if (musicList != null) {
            for (MusicInfo music : musicList) {
                if (music != null) music.setBuffering(false);
            }
        }
    }

    public class RankViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView coverImage;
        TextView nameText;
        ImageView loadingIcon;
        ObjectAnimator loadingAnimator;

        public RankViewHolder(View itemView) {
            super(itemView);
            coverImage = (SimpleDraweeView) itemView.findViewById(R.id.ivMusicPic);
            loadingIcon = (ImageView) itemView.findViewById(R.id.ivLoading);
            nameText = (TextView) itemView.findViewById(R.id.tvName);
            // Rotates the icon to 360 degrees over 900 ms at a constant speed and restarts
            // endlessly, giving one full turn every 0.9 seconds.
            loadingAnimator = ObjectAnimator.ofPropertyValuesHolder(
                    loadingIcon,
                    PropertyValuesHolder.ofFloat("rotation", 360f));
            loadingAnimator.setInterpolator(new LinearInterpolator());
            loadingAnimator.setDuration(900);
            loadingAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            loadingAnimator.setRepeatMode(ObjectAnimator.RESTART);
        }
    }

    public void setOnItemClickListener(RankClickListener listener) {
        itemClickListener = listener;
    }

    public interface RankClickListener {
        void onClick(int position);
    }
}
