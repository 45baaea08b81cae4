/*
 * Feeds a RecyclerView with MusicInfo songs, shown as text rows with a play button when listType
 * is 1 or as rows with a cover picture otherwise, optionally preceded by a divider row and
 * followed by a row with a no-more message. getItemCount, getItemViewType and onBindViewHolder
 * share one position layout: the divider sits at 0 when showDivider is on, the songs come next,
 * and the message row comes last when showNoMore is on. A song row spins its loading icon while
 * its MusicInfo is buffering, and taps go to one OnItemClickListener.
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
import com.dorbevan.lanrovio.music.playlist.ImageLoader2;

import java.util.List;

public class QplayAidlMoreOnlineMusicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private OnItemClickListener listener;
    private Context context;
    private List<MusicInfo> musicList;
    /**
     * When true, one extra row after the songs shows noMoreText; setNoMoreText turns it on.
     */
    private boolean showNoMore = false;
    /**
     * When true, adapter position 0 is the divider and every song position shifts up by one; only
     * showDividerAndRefresh sets it, and nothing here turns it off again.
     */
    private boolean showDivider = false;
    private String noMoreText = "";
    /**
     * Width and height, in pixels, given to the picture of each rank row; the value -1 equals
     * ViewGroup.LayoutParams.MATCH_PARENT.
     */
    private int picSize = -1;

    /**
     * A value of 1 selects text-only online rows; any other value selects rank rows with a
     * picture.
     */
    private int listType;


    /**
     * Each constant's ordinal is the view type number handed to RecyclerView, so 0 is online, 1
     * rank, 2 no-more and 3 divider; reordering the constants changes those numbers.
     */
    private enum ITEM_TYPE {
        ITEM_TYPE_ONLINE,
        ITEM_TYPE_RANK,
        ITEM_TYPE_NO_MORE,
        ITEM_DIVIDER,
    }

    /**
     * Returns the same list object that the constructor stored, so changes made through it appear
     * after the next notify call.
     */
    public List<MusicInfo> getMusicList() {
        return musicList;
    }

    public QplayAidlMoreOnlineMusicAdapter(Context context, List<MusicInfo> musicList, int listType,
                                           boolean showNoMore, int picSize) {
        this.context = context;
        this.musicList = musicList;
        this.listType = listType;
        this.showNoMore = showNoMore;
        this.picSize = picSize;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ITEM_TYPE.ITEM_TYPE_ONLINE.ordinal()) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_qplay_more_no_pic, parent, false);
            RecyclerView.ViewHolder viewHolder = new OnLineViewHolder(view);
            // Holders of this type are not reused for other positions, so spinner state and layout
            // changes made while binding stay with their holder.
            viewHolder.setIsRecyclable(false);
            return viewHolder;
        } else if (viewType == ITEM_TYPE.ITEM_TYPE_RANK.ordinal()) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout
                    .item_qplay_more_with_pic, parent, false);
            ImageView iconView = view.findViewById(R.id.iv_music_pic);
            ViewGroup.LayoutParams params = iconView.getLayoutParams();
            // The picture is sized before the holder binds, e.g. a picSize of 120 gives a 120 by
            // 120 pixel icon.
            params.width = picSize;
            params.height = picSize;
            RecyclerView.ViewHolder viewHolder = new RankViewHolder(view);
            viewHolder.setIsRecyclable(false);
            return viewHolder;
        } else if (viewType == ITEM_TYPE.ITEM_TYPE_NO_MORE.ordinal()) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_qplay_no_more, parent, false);
            RecyclerView.ViewHolder viewHolder = new NoMoreViewHolder(view);
            viewHolder.setIsRecyclable(false);
            return viewHolder;
        } else if (viewType == ITEM_TYPE.ITEM_DIVIDER.ordinal()) {
            return new DividerViewHolder(LayoutInflater.from(context)
                    .inflate(R.layout.divider_layout, parent, false));
        }
        return null;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // With the divider on, adapter position 0 is the divider, and each later position is
        // reduced by one to index musicList; for example, adapter position 3 binds
        // musicList.get(2).
        if (showDivider) {
            if (position == 0) {
                // Binding the divider row keeps the divider on; no refresh is scheduled when it is
                // already on.
                showDividerAndRefresh();
                return;
            } else {
                position--;
            }
        }
        // Any index past the songs is the message row: with 5 songs and the divider on, adapter
        // position 6 becomes 5 here and receives noMoreText.
        if ((musicList != null && position >= musicList.size())) {
            ((NoMoreViewHolder) holder).tv_content.setText(noMoreText);
            return;
        }
        if (holder instanceof OnLineViewHolder) {
            assert musicList != null;
            final MusicInfo musicInfo = musicList.get(position);
            // A null item or a null song name leaves the row without any bound content.
            if (musicInfo == null || musicInfo.getSongName() == null) {
                return;
            }
            ((OnLineViewHolder) holder).tvName.setText(musicInfo.getSongName());
            // While the song is buffering, the spinner replaces the play button; INVISIBLE keeps
            // the button's place in the layout, whereas GONE removes the spinner's.
            if (musicInfo.isBuffering()) {
                ((OnLineViewHolder) holder).ivLoading.setVisibility(View.VISIBLE);
                ((OnLineViewHolder) holder).loadingAnimator.start();
                ((OnLineViewHolder) holder).playBtn.setVisibility(View.INVISIBLE);
            } else {
                ((OnLineViewHolder) holder).ivLoading.setVisibility(View.GONE);
                ((OnLineViewHolder) holder).loadingAnimator.pause();
                ((OnLineViewHolder) holder).playBtn.setVisibility(View.VISIBLE);
            }
        } else if (holder instanceof RankViewHolder) {
            // The first three rank positions get a 30 pixel top margin on the picture; nothing in
            // this code resets that margin on the holder.
            if (position == 0 || position == 1 || position == 2) {
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) ((RankViewHolder) holder).ivPic.getLayoutParams();
                params.setMargins(0, 30, 0, 0);
                ((RankViewHolder) holder).ivPic.setLayoutParams(params);
            }

            if (musicList == null || musicList.get(position) == null) {
                return;
            }
            final MusicInfo musicInfo = musicList.get(position);
            String url = musicInfo.getImgUrl();
            // Passes the image url with 80 and 80 as size arguments, independent of picSize.
            ImageLoader2.loadImageResized("QplayAidlMoreOnlineMusicAdapter", url, ((RankViewHolder) holder).ivPic, 80, 80);
            if (musicInfo.getSongName() != null) {
                ((RankViewHolder) holder).tvName.setText(musicInfo.getSongName());
            }
            if (musicInfo.isBuffering()) {
                ((RankViewHolder) holder).ivLoading.setVisibility(View.VISIBLE);
                ((RankViewHolder) holder).loadingAnimator.start();
            } else {
                ((RankViewHolder) holder).ivLoading.setVisibility(View.GONE);
                ((RankViewHolder) holder).loadingAnimator.pause();
            }
        }
    }

    /**
     * Turns the divider on once, and later calls return at once. The refresh is posted to the
     * calling thread's looper rather than run directly, since RecyclerView rejects data-change
     * notifications while it is laying out or binding.
     */
    public void showDividerAndRefresh() {
        if (showDivider) {
            return;
        }
        showDivider = true;
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        // Cancelling stops the endless spin of a row that has left the screen;
        // onViewAttachedToWindow starts it again if the loading icon is still visible.
        super.onViewDetachedFromWindow(holder);
        if (holder instanceof OnLineViewHolder) {
            ((OnLineViewHolder) holder).loadingAnimator.cancel();
        } else if (holder instanceof RankViewHolder) {
            ((RankViewHolder) holder).loadingAnimator.cancel();
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (holder instanceof OnLineViewHolder) {
            OnLineViewHolder h = (OnLineViewHolder) holder;
            // Starts the spin only when the icon is showing and the animator has not already been
            // started, so start is not called on a running animator.
            if (h.ivLoading.getVisibility() == View.VISIBLE && !h.loadingAnimator.isStarted()) {
                h.loadingAnimator.start();
            }
        } else if (holder instanceof RankViewHolder) {
            RankViewHolder h = (RankViewHolder) holder;
            if (h.ivLoading.getVisibility() == View.VISIBLE && !h.loadingAnimator.isStarted()) {
                h.loadingAnimator.start();
            }
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // In a grid only, the divider and the message row take every span while each song takes
        // one cell; with 3 spans, a song fills a third of a line and those rows fill all 3.
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = ((GridLayoutManager) manager);
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return getItemViewType(position) == ITEM_TYPE.ITEM_TYPE_NO_MORE.ordinal()
                            || getItemViewType(position) == ITEM_TYPE.ITEM_DIVIDER.ordinal() ? gridManager.getSpanCount() : 1;
                }
            });
        }
    }

    public void setNoMoreText(String noMoreText) {
        this.noMoreText = noMoreText;
        // Setting the text also turns the message row on and redraws the whole list, so
        // getItemCount grows by one if that row was off.
        showNoMore = true;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // The row count is the songs plus the divider and the message row when each is on; for
        // example, 5 songs give 7 with both, 6 with one and 5 with neither. An empty list gives 0,
        // so neither extra row shows without songs.
        if (musicList != null) {
            if (musicList.isEmpty()) {
                return 0;
            } else if (showNoMore && showDivider) {//有“暂无更多”加分隔条
                return musicList.size() + 2;
            } else if (!showDivider && !showNoMore) {//没"暂无更多",没分隔条
                return musicList.size();
            } else {//有分隔条/“暂无更多”之一。
                return musicList.size() + 1;
            }
        } else {
            return 0;
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Marks every song as not buffering but does not notify, so the spinners change only when the
     * rows are next bound.
     */
    public void clearPlayingState() {
        if (musicList != null) {
            for (int i = 0; i < musicList.size(); i++) {
                musicList.get(i).setBuffering(false);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        ITEM_TYPE itemType;
        // The type chosen here must match what onBindViewHolder expects at the same position.
        if (showDivider && position == 0) {
            itemType = ITEM_TYPE.ITEM_DIVIDER;
        } else {
            if (!showNoMore) {
                itemType = listType == 1 ? ITEM_TYPE.ITEM_TYPE_ONLINE : ITEM_TYPE.ITEM_TYPE_RANK;
            } else {//有“暂无更多”
                int lastIndexInList;
                if (showDivider) {//带分隔条
                    // With the divider the message row sits at size + 1, e.g. 6 for 5 songs;
                    // without it, the row sits at size, e.g. 5.
                    lastIndexInList = musicList.size() + 1;
                } else {
                    lastIndexInList = musicList.size();
                }
                if (position == lastIndexInList) {
                    itemType = ITEM_TYPE.ITEM_TYPE_NO_MORE;
                } else {
                    if (listType == 1) {
                        itemType = ITEM_TYPE.ITEM_TYPE_ONLINE;
                    } else {
                        itemType = ITEM_TYPE.ITEM_TYPE_RANK;
                    }
                }
            }
        }
        return itemType.ordinal();
    }

    /**
     * Holds the divider row, which has no bound fields.
     */
    class DividerViewHolder extends RecyclerView.ViewHolder {

        public DividerViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    class OnLineViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @BindView(R.id.online_line)
        ConstraintLayout clOnline;
        @BindView(R.id.tv_name)
        TextView tvName;
        /**
         * Spins ivLoading; it is built after ButterKnife.bind so that ivLoading is already set.
         */
        ObjectAnimator loadingAnimator;
        @BindView(R.id.iv_loading)
        ImageView ivLoading;
        @BindView(R.id.iv_name)
        ImageView playBtn;

        public OnLineViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this);
            // Rotates the icon to 360 degrees over 900 ms at a steady rate, repeating without end
            // (-1 is ValueAnimator.INFINITE), with each cycle restarting from the beginning.
            loadingAnimator = ObjectAnimator
                    .ofPropertyValuesHolder(ivLoading, PropertyValuesHolder.ofFloat("rotation", 360));
            loadingAnimator.setInterpolator(new LinearInterpolator());
            loadingAnimator.setDuration(900);
            loadingAnimator.setRepeatCount(-1);
            loadingAnimator.setRepeatMode(ValueAnimator.RESTART);
        }

        @Override
        public void onClick(View v) {
            Logger.d("QplayAidlMoreOnlineMusicAdapter", "onClick + view" + v);
            switch (v.getId()) {
                default:
                    if (QplayAidlMoreOnlineMusicAdapter.this.listener != null) {
                        // Clears every buffering flag, then marks only the tapped song as
                        // buffering, after removing the divider offset to get a list index. The
                        // listener still gets the raw adapter position, e.g. 3 for list index 2
                        // when the divider is on.
                        clearPlayingState();
                        int position = getAdapterPosition();
                        int index = showDivider ? position - 1 : position;
                        // The bounds check skips positions outside the songs, such as the
                        // NO_POSITION value -1 that getAdapterPosition returns while a layout
                        // change is pending.
                        if (musicList != null && index >= 0 && index < musicList.size()) {
                            musicList.get(index).setBuffering(true);
                        }
                        QplayAidlMoreOnlineMusicAdapter.this.listener.onClick(position);
                    }
                    break;
            }
        }
    }

    class RankViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @BindView(R.id.cl_content)
        ConstraintLayout clContent;
        @BindView(R.id.iv_music_pic)
        SimpleDraweeView ivPic;
        @BindView(R.id.tv_list_name)
        TextView tvName;
        ObjectAnimator loadingAnimator;
        @BindView(R.id.iv_loading)
        ImageView ivLoading;

        public RankViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this);
            // Uses the same endless 900 ms linear spin as the online row.
            loadingAnimator = ObjectAnimator
                    .ofPropertyValuesHolder(ivLoading, PropertyValuesHolder.ofFloat("rotation", 360));
            loadingAnimator.setInterpolator(new LinearInterpolator());
            loadingAnimator.setDuration(900);
            loadingAnimator.setRepeatCount(-1);
            loadingAnimator.setRepeatMode(ValueAnimator.RESTART);
        }

        @Override
        public void onClick(View v) {
            Logger.d("QplayAidlMoreOnlineMusicAdapter", "onClick + view" + v);
            switch (v.getId()) {
                default:
                    if (QplayAidlMoreOnlineMusicAdapter.this.listener != null) {
                        // Unlike the online row, this changes no buffering flag, and the reported
                        // position includes the divider offset when the divider is shown.
                        QplayAidlMoreOnlineMusicAdapter.this.listener.onClick(getAdapterPosition());
                    }
                    break;
            }
        }
    }

    /**
     * Shows noMoreText, which onBindViewHolder sets.
     */
    class NoMoreViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_content)
        TextView tv_content;

        public NoMoreViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Receives the adapter position of a tapped song row; that position counts the divider row
     * when the divider is shown.
     */
    public interface OnItemClickListener {
        void onClick(int position);
    }
}
