/*
 * Shows local songs in a RecyclerView, with one footer row after the last song, or a single
 * placeholder row when the list is empty. getItemCount and getItemViewType share one layout rule:
 * song rows take positions 0 to size-1, and position size is the footer. onBindViewHolder fills
 * only song rows. It sets the name and the artist, and uses the playing flag to pick the title
 * colour and to show or hide a running animation. Taps on a song row report its adapter position
 * to the listener.
 */
package com.dorbevan.lanrovio.music.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aitelcomm.music.bean.MusicInfo;
import com.dorbevan.lanrovio.music.R;

import java.util.List;

public class LocalMusicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<MusicInfo> musicList;
    private OnItemClickListener itemClickListener;
    private Context context;

    /**
     * View types are the enum ordinals: 0 for a song, 1 for the empty placeholder, 2 for the
     * footer.
     */
    private enum ITEM_TYPE {ITEM_TYPE_MUSIC, ITEM_TYPE_EMPTY, ITEM_TYPE_NO_MORE}

    public LocalMusicAdapter(Context context, List<MusicInfo> musicList) {
        this.musicList = musicList;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ITEM_TYPE.ITEM_TYPE_MUSIC.ordinal()) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_local_music, parent, false);
            return new MusicViewHolder(view);
        } else if (viewType == ITEM_TYPE.ITEM_TYPE_EMPTY.ordinal()) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_local_empty, parent, false);
            return new EmptyViewHolder(view);
        } else if (viewType == ITEM_TYPE.ITEM_TYPE_NO_MORE.ordinal()) {
            return new NoMoreViewHolder(LayoutInflater.from(context).inflate(R.layout.item_no_more, parent, false));
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MusicViewHolder) {
            // Only song rows reach this point, so position is always below musicList.size() and
            // the footer position is never used as an index.
            MusicInfo music = musicList.get(position);
            MusicViewHolder musicViewHolder = (MusicViewHolder) holder;
            musicViewHolder.tvMusicName.setText(music.getSongName());
            String artist = music.getArtist();
            // MediaStore's unknown-artist marker is replaced by a fixed label instead of being
            // shown as it is.
            if (MediaStore.UNKNOWN_STRING.equals(artist)) {
                musicViewHolder.tvMusicInfo.setText("未知");
            } else {
                musicViewHolder.tvMusicInfo.setVisibility(View.VISIBLE);
                musicViewHolder.tvMusicInfo.setText(artist);
            }
            Logger.log("LocalMusicAdapter","isPlaying:"+music.isPlaying());
            // A playing song gets the highlight colour and a visible, running animation. Any other
            // song gets the normal colour and a hidden, stopped one. The image's drawable must be
            // an AnimationDrawable, or the cast throws.
            if (music.isPlaying()) {
                musicViewHolder.tvMusicName.setTextColor(context.getResources().getColor(R.color.color_standard));
                musicViewHolder.ivMusicPlaying.setVisibility(View.VISIBLE);
                AnimationDrawable drawable = (AnimationDrawable) musicViewHolder.ivMusicPlaying.getDrawable();
                drawable.start();
            } else {
                musicViewHolder.tvMusicName.setTextColor(context.getResources().getColor(R.color.text_main_title_color));
                musicViewHolder.ivMusicPlaying.setVisibility(View.GONE);
                AnimationDrawable drawable = (AnimationDrawable) musicViewHolder.ivMusicPlaying.getDrawable();
                drawable.stop();
            }

        }
    }

    /**
     * A null list gives 0 rows and an empty list gives 1 placeholder row. For example, 3 songs
     * give 4 rows: songs at positions 0 to 2 and the footer at 3.
     */
    @Override
    public int getItemCount() {
        if (musicList == null) {
            return 0;
        } else if (musicList.isEmpty()) {
            return 1;
        } else {
            return musicList.size() + 1;
        }

    }

    @Override
    public int getItemViewType(int position) {
        // The list is not checked for null here; with a null list the count is 0, so no position
        // is asked for. With 3 songs, position 3 equals the size and becomes the footer.
        if (musicList.isEmpty()) {
            return ITEM_TYPE.ITEM_TYPE_EMPTY.ordinal();
        }else if(position==musicList.size()){
            return ITEM_TYPE.ITEM_TYPE_NO_MORE.ordinal();
        }else {
            return ITEM_TYPE.ITEM_TYPE_MUSIC.ordinal();
        }

    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * The adapter keeps the given list reference and redraws every row. Later changes to that same
     * list are only shown after another notify call.
     */
    public void setMusicList(List<MusicInfo> musicList) {
        this.musicList = musicList;
        notifyDataSetChanged();
    }

    class MusicViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.tv_music_name)
        TextView tvMusicName;
        @BindView(R.id.tv_music_info)
        TextView tvMusicInfo;
        @BindView(R.id.iv_music_playing)
        ImageView ivMusicPlaying;

        View rootView;

        private MusicViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            rootView = itemView;
            rootView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The adapter position is passed on unchecked, so it can be RecyclerView.NO_POSITION
            // if the row is no longer in the data.
            int position = getAdapterPosition();
            if (itemClickListener != null) {
                itemClickListener.onClick(position);
            }
        }
    }

    /**
     * The placeholder shown when the list is empty has no data to bind.
     */
    class EmptyViewHolder extends RecyclerView.ViewHolder {

        public EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * The footer row is a static layout with nothing to bind.
     */
    class NoMoreViewHolder extends RecyclerView.ViewHolder {

        public NoMoreViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Receives the adapter position of the tapped song row, which indexes musicList.
     */
    public interface OnItemClickListener {
        void onClick(int position);
    }


}
