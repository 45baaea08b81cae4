/*
 * Shows a list of songs in a RecyclerView. Each row displays the song name and either a play icon
 * or a spinning loading icon, depending on the song's buffering flag. Two optional extra rows
 * frame the list: a divider at position 0 once showDivider has been called, and a trailing
 * end-of-list row when the no-more flag is set. getItemCount, getItemViewType, onBindViewHolder
 * and the row click handler all turn adapter positions into list indexes by subtracting one when
 * the divider is on. Tapping a row clears every buffering flag, marks the tapped song and reports
 * its index to the registered listener.
 */
package com.dorbevan.lanrovio.music.adapter;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aitelcomm.music.bean.MusicInfo;
import com.dorbevan.lanrovio.music.R;

import java.util.List;

public class DMHMoreOnlineMusicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<MusicInfo> musicList;
    private Context context;

    /**
     * Set by the constructor and forced on by setNoMoreText. When true, it adds one trailing row
     * after the songs.
     */
    private boolean noMoreVisible = false;
    /**
     * Only ever turned on, by showDivider. Once true, every song position is offset by one.
     */
    private boolean dividerVisible = false;
    private OnItemClickListener itemClickListener;
    /**
     * Compared with a fixed phrase in onBindViewHolder to choose which of the two end-row layouts
     * is shown.
     */
    private String noMoreText = "";

    public DMHMoreOnlineMusicAdapter(Context context, List<MusicInfo> musicList, boolean nomoreVisible) {
        this.context = context;
        // The list is held by reference, so the caller's later changes to it appear after a notify
        // call.
        this.musicList = musicList;
        this.noMoreVisible = nomoreVisible;
    }

    public List<MusicInfo> getMusicList() {
        return musicList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        // Online and no-more holders are marked non-recyclable, so each gets a freshly inflated
        // view. Divider holders can be reused.
        if (viewType == ITEM_TYPE.ITEM_TYPE_ONLINE.ordinal()) {
            viewHolder = new OnLineViewHolder(LayoutInflater.from(context).inflate(R.layout.item_qplay_more_no_pic, parent, false));
            viewHolder.setIsRecyclable(false);
        } else if (viewType == ITEM_TYPE.ITEM_TYPE_NO_MORE.ordinal()) {
            viewHolder = new NoMoreViewHolder(LayoutInflater.from(context).inflate(R.layout.item_dmh_no_more, parent, false));
            viewHolder.setIsRecyclable(false);
        } else if (viewType == ITEM_TYPE.ITEM_DIVIDER.ordinal()) {
            viewHolder = new DividerViewHolder(LayoutInflater.from(context).inflate(R.layout.divider_layout, parent, false));
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // With the divider shown, position 0 is the divider and list items are shifted by one
        if (dividerVisible) {
            if (position == 0) {
                return;
            } else {
                position = position - 1;
            }
        }

        // A position at or past the list size is the end row. Example: with five songs and no
        // divider, positions 0 to 4 are songs and 5 is the end row. With the divider, adapter
        // position 6 arrives here as 5.
        if (musicList == null || position < musicList.size()) {
            if (!(holder instanceof OnLineViewHolder)) {
                return;
            }

            assert musicList != null;
            MusicInfo musicInfo = musicList.get(position);

            if (musicInfo == null) {
                return;
            }

            if (musicInfo.getSongName() == null) {
                return;
            }

            OnLineViewHolder viewHolder = (OnLineViewHolder) holder;
            viewHolder.tvName.setText(musicInfo.getSongName());

            // While buffering, the play button is made INVISIBLE so it keeps its space. When idle,
            // the spinner is made GONE and its animator is paused rather than cancelled.
            if(musicInfo.isBuffering()){
                viewHolder.ivLoading.setVisibility(View.VISIBLE);
                viewHolder.loadingAnimator.start();
                viewHolder.playBtn.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.ivLoading.setVisibility(View.GONE);
                viewHolder.loadingAnimator.pause();
                viewHolder.playBtn.setVisibility(View.VISIBLE);
            }
        } else {
            // Any text other than the fixed phrase is shown in tv_content alone. The fixed phrase
            // instead shows the second text view together with the logo.
            if(!TextUtils.equals("没有更多了", noMoreText)) {
                NoMoreViewHolder viewHolder = (NoMoreViewHolder) holder;
                viewHolder.tv_content.setText(noMoreText);
                viewHolder.tv_content.setVisibility(View.VISIBLE);
                viewHolder.tv_content_nomore.setVisibility(View.GONE);
                viewHolder.ivLogo.setVisibility(View.GONE);
            } else {
                NoMoreViewHolder viewHolder = (NoMoreViewHolder) holder;
                viewHolder.tv_content.setVisibility(View.GONE);
                viewHolder.tv_content_nomore.setText("没有更多了");
                viewHolder.tv_content_nomore.setVisibility(View.VISIBLE);
                viewHolder.ivLogo.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * RecyclerView rejects change notifications during layout, so the refresh is posted to run
     * afterwards on this thread's looper.
     */
    public void showDivider() {
        dividerVisible = true;
        new Handler().post(() -> {
            DMHMoreOnlineMusicAdapter.this.notifyDataSetChanged();
        });
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            // In a grid, the divider and end rows span the full width while each song takes one
            // cell. The layout manager is read at attach time, so a grid set later gets no lookup.
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return getItemViewType(position) == ITEM_TYPE.ITEM_TYPE_NO_MORE.ordinal() || getItemViewType(position) == ITEM_TYPE.ITEM_DIVIDER.ordinal() ? gridLayoutManager.getSpanCount() : 1;
                }
            });
        }
    }

    public void setNoMoreText(String noMoreText) {
        this.noMoreText = noMoreText;
        // Setting any text also turns on the end row, so the row count grows by one if the row was
        // off.
        this.noMoreVisible = true ;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null or empty list gives zero rows, which hides the divider and end row as well.
        // Example: five songs with both extras give seven rows.
        if (musicList != null && !musicList.isEmpty()) {
            if (noMoreVisible && dividerVisible) {
                return musicList.size() + 2;
            } else if (dividerVisible || noMoreVisible) {
                return musicList.size() + 1;
            } else {
                return musicList.size();
            }
        }
        return 0;
    }

    /**
     * Only resets the flags and does not notify the adapter, so rows keep their old spinner state
     * until a refresh.
     */
    public void clearLoading(){
        if (musicList != null) {
            for (int i = 0; i < musicList.size(); i++) {
                musicList.get(i).setBuffering(false);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        ITEM_TYPE type = ITEM_TYPE.ITEM_TYPE_ONLINE;
        if (dividerVisible && position == 0) {
            type = ITEM_TYPE.ITEM_DIVIDER;
        } else {
            // The end row is the last position: list size plus one with the divider, or list size
            // without it. Example: with five songs and the divider, the end row is at 6.
            boolean isNoMorePos = (noMoreVisible && (dividerVisible && position == musicList.size() + 1 || !dividerVisible && position == musicList.size()));
            if (isNoMorePos) {
                type = ITEM_TYPE.ITEM_TYPE_NO_MORE;
            }
        }
        return type.ordinal();
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    class OnLineViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @BindView(R.id.online_line)
        ConstraintLayout clOnline;
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.iv_loading)
        ImageView ivLoading;
        @BindView(R.id.iv_name)
        ImageView playBtn;

        /**
         * Rotates the loading icon one full turn every 900 ms and repeats until it is paused or
         * cancelled. The row's attach and detach events start and cancel it.
         */
        ObjectAnimator loadingAnimator;

        public OnLineViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this);

            loadingAnimator = ObjectAnimator.ofPropertyValuesHolder(ivLoading, PropertyValuesHolder.ofFloat("rotation", 360f));
            loadingAnimator.setInterpolator(new LinearInterpolator());
            loadingAnimator.setDuration(900);
            loadingAnimator.setRepeatCount(ValueAnimator.INFINITE);
            loadingAnimator.setRepeatMode(ValueAnimator.RESTART);
            itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    // Restarts the spin when a buffering row returns to the window, since
                    // detaching cancelled it.
                    if (ivLoading.getVisibility() == View.VISIBLE && !loadingAnimator.isStarted()) {
                        loadingAnimator.start();
                    }
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    loadingAnimator.cancel();
                }
            });

        }

        @Override
        public void onClick(View v) {
            Logger.log("DMHMoreOnlineMusicAdapter", "onClick + view"+v);
            if (itemClickListener != null) {
                // Clears every flag before marking the tapped one, so at most one row shows the
                // spinner. The adapter position, less the divider row, is used as the list index
                // and passed to the listener.
                clearLoading();
                int pos = getAdapterPosition();
                if (dividerVisible) {
                    pos = pos - 1;
                }
                if(musicList !=null && musicList.size() >0){
                    musicList.get(pos).setBuffering(true);
                }
                itemClickListener.onClick(pos);
            }
        }
    }

    class NoMoreViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_content)
        TextView tv_content;
        @BindView(R.id.tv_content_nomore)
        TextView tv_content_nomore;
        @BindView(R.id.dmh_logo)
        ImageView ivLogo;


        public NoMoreViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    class DividerViewHolder extends RecyclerView.ViewHolder {

        public DividerViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public interface OnItemClickListener {
        /**
         * Receives the list index of the tapped song, already corrected for the divider row.
         */
        void onClick(int pos);
    }

    /**
     * The ordinals of these constants are the view type ids returned by getItemViewType and
     * matched in onCreateViewHolder, so reordering them changes those ids.
     */
    private enum ITEM_TYPE {
        ITEM_TYPE_ONLINE, ITEM_TYPE_NO_MORE, ITEM_DIVIDER
    }
}
