/*
 * Renders a list of MusicInfo entries as tiles, each with a cover image sized to a square of the
 * constructor's itemSize, the song name and a loading icon. Each item's buffering flag decides
 * whether its icon spins. Tapping a cover clears every flag, sets the tapped one, reports the
 * adapter position to the registered OnItemClickListener and redraws the whole list, so after a
 * tap only the tapped item is marked buffering. setMusicItems and clearSelection change only the
 * data, so a notify call is needed before the rows update.
 */
package com.dorbevan.lanrovio.music.adapter;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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

import java.util.ArrayList;
import java.util.List;

public class QplayMoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<MusicInfo> musicItems = new ArrayList<>();

    /**
     * Copies the given items into the adapter's own list in place, so later adds or removes in the
     * caller's list are not seen here; no notify call is made.
     */
    public void setMusicItems(List<MusicInfo> musicItems) {
        if (this.musicItems != null) {
            this.musicItems.clear();
            this.musicItems.addAll(musicItems);
        }
    }

    public static class QplayMoreViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView coverImage;
        ImageView loadingIcon;
        TextView nameText;
        ObjectAnimator loadingAnimator;

        public QplayMoreViewHolder(View itemView) {
            super(itemView);
            coverImage = (SimpleDraweeView) itemView.findViewById(R.id.ivMusicPic);
            loadingIcon = (ImageView) itemView.findViewById(R.id.ivLoading);
            nameText = (TextView) itemView.findViewById(R.id.tvName);

            // One linear 360 degree turn every 900 ms, repeated endlessly with RESTART, so the
            // spin runs at a constant speed without a visible jump.
            loadingAnimator = ObjectAnimator.ofPropertyValuesHolder(loadingIcon,
                    PropertyValuesHolder.ofFloat("rotation", 360f));
            loadingAnimator.setInterpolator(new LinearInterpolator());
            loadingAnimator.setDuration(900);
            loadingAnimator.setRepeatCount(ValueAnimator.INFINITE);
            loadingAnimator.setRepeatMode(ValueAnimator.RESTART);
        }
    }

    /**
     * Pixel size applied to both the width and the height of each cover image.
     */
    private int itemSize; // item size

    private OnItemClickListener itemClickListener;

    public QplayMoreAdapter(int itemSize) {
        this.itemSize = itemSize;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.qplay_more_rv_item_view,
                parent, false);
        // Setting the cover's layout params here, before the holder exists, makes every tile
        // square at itemSize whatever size the layout file gives it.
        ViewGroup.LayoutParams params = view.findViewById(R.id.ivMusicPic).getLayoutParams();
        params.height = params.width = itemSize;

        return new QplayMoreViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Reads the item at the holder's adapter position; a null entry leaves the recycled row
        // showing whatever it showed before.
        MusicInfo info = musicItems.get(holder.getAdapterPosition());
        if (info != null) {
           // Placeholder type 0 when ctype is exactly "Aidl-Like" and 1 otherwise, including a
           // null ctype, since TextUtils.equals accepts null.
           final int defaultPicType = TextUtils.equals("Aidl-Like", info.getCtype()) ? 0 : 1;
            QplayMoreViewHolder qplayMoreViewHolder = (QplayMoreViewHolder) holder;
            ImageLoader2.loadResourceImage("QplayPersonAidlAdapter",defaultPicType,qplayMoreViewHolder.coverImage);
            qplayMoreViewHolder.nameText.setText(info.getSongName());

            qplayMoreViewHolder.coverImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onClick(holder.getAdapterPosition());
                    }
                }
            });

            // Recycled holders keep their old animator state, so each bind either starts the spin
            // or pauses it and hides the icon.
            if (info.isBuffering()) {
                qplayMoreViewHolder.loadingIcon.setVisibility(View.VISIBLE);
                qplayMoreViewHolder.loadingAnimator.start();
            } else {
                qplayMoreViewHolder.loadingAnimator.pause();
                qplayMoreViewHolder.loadingIcon.setVisibility(View.GONE);
            }

            // NO_POSITION (-1) means the row has left the adapter, so the tap is ignored;
            // otherwise all flags are cleared before the tapped one is set, and the full redraw
            // afterwards refreshes every spinner.
            qplayMoreViewHolder.coverImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null && holder.getAdapterPosition() >= 0) {
                        clearSelection();
                        musicItems.get(holder.getAdapterPosition()).setBuffering(true);
                        itemClickListener.onClick(holder.getAdapterPosition());
                        notifyDataSetChanged();
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return musicItems != null ? musicItems.size() : 0;
    }

    /**
     * Resets the buffering flag on every item without redrawing; the tap handler follows it with
     * notifyDataSetChanged.
     */
    public void clearSelection() {
        if (musicItems != null) {
            for (MusicInfo info : musicItems) {
                info.setBuffering(false);
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface OnItemClickListener {
        void onClick(int position);
    }
}
