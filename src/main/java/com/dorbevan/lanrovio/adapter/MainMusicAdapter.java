/*
 * Feeds one RecyclerView row of six tiles, each with a cover image, a title, a play count and a
 * spinning loading icon, from one of three lists chosen by the viewType given to the constructor:
 * 99 and 98 select the two album lists, 863 the song list. Callers hand in data through
 * setDataByType, which stores the list and asks for a refresh only when the contents differ;
 * onBindViewHolder then resets the row and fills all six tiles. A tap on a tile's image or title
 * goes through ItemViewHolder.onViewClicked to processContentClick. That method clears the
 * buffering flags, marks the tapped entry as buffering, reports it and hands it to the registered
 * listener, so the next bind shows that tile's spinner.
 */
package com.dorbevan.lanrovio.adapter;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.os.Handler;
import android.os.Looper;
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
import com.dorbevan.aibase.toast.ToastUtil;
import com.dorbevan.aitelcomm.music.bean.AlbumInfo;
import com.dorbevan.aitelcomm.music.bean.MusicInfo;
import com.dorbevan.lanrovio.R;
import com.dorbevan.lanrovio.music.MusicModule;
import com.dorbevan.lanrovio.music.playlist.ImageLoader2;
import com.dorbevan.lanrovio.music.statistics.MusicStatistics;
import com.dorbevan.lanrovio.utils.TextFormatUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows six Ximalaya albums or songs in a single item.
 */

public class MainMusicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Set once in the constructor; it decides which list onBindViewHolder draws and which list a
     * click reads from.
     */
    private int viewType;
    /**
     * These hold the caller's list objects, not copies, so buffering flags changed here are
     * visible to whoever else holds the same entries.
     */
    private List<AlbumInfo> albumsPrimary,albumsSecondary;
    private List<MusicInfo> musicList;
    private AlbumClickListener albumListener;
    private MusicClickListener musicListener;
    /**
     * Bound to the main looper so clearBufferStatus can move its refresh onto the UI thread when
     * called from elsewhere.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper());

    public MainMusicAdapter(int viewType) {
        this.viewType = viewType;
    }

    /**
     * The viewType argument is not used; every holder inflates the same layout, with attachToRoot
     * false because RecyclerView attaches the view itself.
     */
    public ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_main_xmly_music, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The viewType arriving here comes from RecyclerView's getItemViewType, which is not
        // overridden, not from this adapter's viewType field.
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Position is always 0 because getItemCount returns 1; which list is drawn depends only on
        // the viewType field, and any other value binds nothing and leaves the row as inflated.
        Logger.d("MainMusicAdapter","onBindViewHolder() called with: holder = [" + holder + "], position = [" + position + "]");
        // view types 99 and 98 show album lists, 863 shows the music list
        if(viewType == 99){
            bindAlbumItems(holder,albumsPrimary);
        }else if(viewType == 98){
            bindAlbumItems(holder,albumsSecondary);
        }else if(viewType == 863){
            bindMusicItems(holder,musicList);
        }
    }



    @Override
    public int getItemCount() {
        // The whole grid is a single row, so RecyclerView creates and binds just one holder per
        // adapter.
        return 1;
    }

    /**
     * The list is stored under the slot named by viewType and the row refreshed only when it
     * differs from the stored one; for example, an old list of six albums and a new list whose six
     * entries are equal under equals cause no refresh.
     */
    public void setDataByType(int viewType,List dataList){
        // Starts true and turns false at the first pair that is not equal, which ends the
        // comparison early.
        boolean isSame = true;
        if(viewType == 99){
            // Element-wise comparison runs only when both lists exist and have the same size; any
            // other case, including a null new list or a different length, replaces the list and
            // refreshes.
            if(albumsPrimary != null && dataList != null && dataList.size() == albumsPrimary.size()){
                for(int i = 0; i < dataList.size(); i ++){
                    if(!dataList.get(i).equals(albumsPrimary.get(i))){
                        isSame = false;
                        break;
                    }
                }
                if(!isSame){
                    // The raw List is stored without a type check; elements that are not AlbumInfo
                    // fail only later, when the bind reads them.
                    this.albumsPrimary = dataList;
                    notifyDataSetChanged();
                }
            }else{
                // A list shorter than six is stored too, but bindAlbumItems then returns early and
                // the row keeps what it showed before.
                this.albumsPrimary = dataList;
                notifyDataSetChanged();
            }
        }else if(viewType == 98){
            // Same rule as for the first album list, applied to the second one.
            if(albumsSecondary != null && dataList != null && dataList.size() == albumsSecondary.size()){
                for(int i = 0; i < dataList.size(); i ++){
                    if(!dataList.get(i).equals(albumsSecondary.get(i))){
                        isSame = false;
                        break;
                    }
                }
                if(!isSame){
                    this.albumsSecondary = dataList;
                    notifyDataSetChanged();
                }
            }else{
                this.albumsSecondary = dataList;
                notifyDataSetChanged();
            }
        }else if(viewType == 863){
            // Same rule again for songs, comparing MusicInfo entries with equals.
            if(musicList != null && dataList != null && dataList.size() == musicList.size()){
                for(int i = 0; i < dataList.size(); i ++){
                    if(!dataList.get(i).equals(musicList.get(i))){
                        isSame = false;
                        break;
                    }
                }
                if(!isSame){
                    this.musicList = dataList;
                    notifyDataSetChanged();
                }
            }else{
                this.musicList = dataList;
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Needs at least six entries; with fewer it logs and returns before resetViewHolder, so the
     * holder keeps its earlier images, titles and spinners.
     */
    private void bindAlbumItems(RecyclerView.ViewHolder viewHolder, List<AlbumInfo> infos) {
        if (infos == null || infos.isEmpty() || infos.size() < 6) {
            Logger.d("MainMusicAdapter","setXmlyMusicData() called with: holder = [" + viewHolder + "], infos = [" + infos + "]");
            return;
        }

        // Only the first six entries are shown; any extra entries are never bound.
        AlbumInfo info1 = infos.get(0);
        AlbumInfo info2 = infos.get(1);
        AlbumInfo info3 = infos.get(2);
        AlbumInfo info4 = infos.get(3);
        AlbumInfo info5 = infos.get(4);
        AlbumInfo info6 = infos.get(5);

        // Resetting first stops all spinners and makes every counter visible again, so state from
        // an earlier bind cannot leak into this one.
        resetViewHolder(viewHolder);

        String imgUrl = info1.getAlbumImgUrl();
        ItemViewHolder holder = (ItemViewHolder) viewHolder;
        // Each cover is requested at 80 by 80, with this adapter's name passed as the tag string.
        ImageLoader2.loadImageCached("MainMusicAdapter", imgUrl, holder.iv1, 80, 80);
        holder.tv1.setText(info1.getAlbumName());
        // A zero play count hides the counter with INVISIBLE, so it keeps its space in the layout.
        // resetViewHolder makes every counter visible again before this runs.
        if(info1.getPlayCount() != 0l) {
            holder.count1.setText(TextFormatUtils.formatCount(info1.getPlayCount()));
        }else{
            holder.count1.setVisibility(View.INVISIBLE);
        }
        ImageLoader2.loadImageCached("MainMusicAdapter", info2.getAlbumImgUrl(), holder.iv2, 80, 80);
        holder.tv2.setText(info2.getAlbumName());
        if(info2.getPlayCount() != 0l) {
            holder.count2.setText(TextFormatUtils.formatCount(info2.getPlayCount()));
        }else{
            holder.count2.setVisibility(View.INVISIBLE);
        }
        ImageLoader2.loadImageCached("MainMusicAdapter", info3.getAlbumImgUrl(), holder.iv3, 80, 80);
        holder.tv3.setText(info3.getAlbumName());
        if(info3.getPlayCount() != 0l) {
            holder.count3.setText(TextFormatUtils.formatCount(info3.getPlayCount()));
        }else{
            holder.count3.setVisibility(View.INVISIBLE);
        }
        ImageLoader2.loadImageCached("MainMusicAdapter", info4.getAlbumImgUrl(), holder.iv4, 80, 80);
        holder.tv4.setText(info4.getAlbumName());
        if(info4.getPlayCount() != 0l) {
            holder.count4.setText(TextFormatUtils.formatCount(info4.getPlayCount()));
        }else{
            holder.count4.setVisibility(View.INVISIBLE);
        }
        ImageLoader2.loadImageCached("MainMusicAdapter", info5.getAlbumImgUrl(), holder.iv5, 80, 80);
        holder.tv5.setText(info5.getAlbumName());
        if(info5.getPlayCount() != 0l){
            holder.count5.setText(TextFormatUtils.formatCount(info5.getPlayCount()));
        }else{
            holder.count5.setVisibility(View.INVISIBLE);
        }
        ImageLoader2.loadImageCached("MainMusicAdapter", info6.getAlbumImgUrl(), holder.iv6, 80, 80);
        holder.tv6.setText(info6.getAlbumName());
        if(info6.getPlayCount() != 0l) {
            holder.count6.setText(TextFormatUtils.formatCount(info6.getPlayCount()));
        }else{
            holder.count6.setVisibility(View.INVISIBLE);
        }

        // Spinners are switched on after the reset only for entries flagged as buffering;
        // animators.get(i) drives loading(i+1), matching the order in which the holder built the
        // list.
        if (info1.isBuffering()) {
            holder.loading1.setVisibility(View.VISIBLE);
            holder.animators.get(0).start();
        }
        if (info2.isBuffering()) {
            holder.loading2.setVisibility(View.VISIBLE);
            holder.animators.get(1).start();
        }
        if (info3.isBuffering()) {
            holder.loading3.setVisibility(View.VISIBLE);
            holder.animators.get(2).start();
        }
        if (info4.isBuffering()) {
            holder.loading4.setVisibility(View.VISIBLE);
            holder.animators.get(3).start();
        }
        if (info5.isBuffering()) {
            holder.loading5.setVisibility(View.VISIBLE);
            holder.animators.get(4).start();
        }
        if (info6.isBuffering()) {
            holder.loading6.setVisibility(View.VISIBLE);
            holder.animators.get(5).start();
        }
    }
    /**
     * Works like bindAlbumItems but reads image URL and song name from MusicInfo; the same
     * six-entry minimum applies.
     */
    private void bindMusicItems(RecyclerView.ViewHolder viewHolder, List<MusicInfo> infos) {
        if (infos == null || infos.isEmpty() || infos.size() < 6) {
            Logger.d("MainMusicAdapter","setXmlyMusicData() called with: holder = [" + viewHolder + "], infos = [" + infos + "]");
            return;
        }

        MusicInfo info1 = infos.get(0);
        MusicInfo info2 = infos.get(1);
        MusicInfo info3 = infos.get(2);
        MusicInfo info4 = infos.get(3);
        MusicInfo info5 = infos.get(4);
        MusicInfo info6 = infos.get(5);

        resetViewHolder(viewHolder);

        String imgUrl = info1.getImgUrl();
        ItemViewHolder holder = (ItemViewHolder) viewHolder;
        ImageLoader2.loadImageCached("MainMusicAdapter", imgUrl, holder.iv1, 80, 80);
        holder.tv1.setText(info1.getSongName());
        if(info1.getPlayCount() != 0l) {
            holder.count1.setText(TextFormatUtils.formatCount(info1.getPlayCount()));
        }else{
            holder.count1.setVisibility(View.INVISIBLE);
        }
        ImageLoader2.loadImageCached("MainMusicAdapter", info2.getImgUrl(), holder.iv2, 80, 80);
        holder.tv2.setText(info2.getSongName());
        if(info2.getPlayCount() != 0l) {
            holder.count2.setText(TextFormatUtils.formatCount(info2.getPlayCount()));
        }else{
            holder.count2.setVisibility(View.INVISIBLE);
        }
        ImageLoader2.loadImageCached("MainMusicAdapter", info3.getImgUrl(), holder.iv3, 80, 80);
        holder.tv3.setText(info3.getSongName());
        if(info3.getPlayCount() != 0l) {
            holder.count3.setText(TextFormatUtils.formatCount(info3.getPlayCount()));
        }else{
            holder.count3.setVisibility(View.INVISIBLE);
        }
        ImageLoader2.loadImageCached("MainMusicAdapter", info4.getImgUrl(), holder.iv4, 80, 80);
        holder.tv4.setText(info4.getSongName());
        if(info4.getPlayCount() != 0l) {
            holder.count4.setText(TextFormatUtils.formatCount(info4.getPlayCount()));
        }else{
            holder.count4.setVisibility(View.INVISIBLE);
        }
        ImageLoader2.loadImageCached("MainMusicAdapter", info5.getImgUrl(), holder.iv5, 80, 80);
        holder.tv5.setText(info5.getSongName());
        if(info5.getPlayCount() != 0l){
            holder.count5.setText(TextFormatUtils.formatCount(info5.getPlayCount()));
        }else{
            holder.count5.setVisibility(View.INVISIBLE);
        }
        ImageLoader2.loadImageCached("MainMusicAdapter", info6.getImgUrl(), holder.iv6, 80, 80);
        holder.tv6.setText(info6.getSongName());
        if(info6.getPlayCount() != 0l) {
            holder.count6.setText(TextFormatUtils.formatCount(info6.getPlayCount()));
        }else{
            holder.count6.setVisibility(View.INVISIBLE);
        }

        if (info1.isBuffering()) {
            holder.loading1.setVisibility(View.VISIBLE);
            holder.animators.get(0).start();
        }
        if (info2.isBuffering()) {
            holder.loading2.setVisibility(View.VISIBLE);
            holder.animators.get(1).start();
        }
        if (info3.isBuffering()) {
            holder.loading3.setVisibility(View.VISIBLE);
            holder.animators.get(2).start();
        }
        if (info4.isBuffering()) {
            holder.loading4.setVisibility(View.VISIBLE);
            holder.animators.get(3).start();
        }
        if (info5.isBuffering()) {
            holder.loading5.setVisibility(View.VISIBLE);
            holder.animators.get(4).start();
        }
        if (info6.isBuffering()) {
            holder.loading6.setVisibility(View.VISIBLE);
            holder.animators.get(5).start();
        }
    }


    /**
     * The spinners and play counters are reset here. Pausing keeps the animators for reuse, and a later start()
     * runs them again from the beginning.
     */
    private void resetViewHolder(RecyclerView.ViewHolder viewHolder) {
        ItemViewHolder holder = (ItemViewHolder) viewHolder;
        for (ObjectAnimator a : holder.animators) {
            a.pause();
        }
        // Spinners use GONE, so hidden ones take no room, while counters are made VISIBLE here and
        // are set INVISIBLE by the bind only when their play count is zero.
        holder.loading1.setVisibility(View.GONE);
        holder.loading2.setVisibility(View.GONE);
        holder.loading3.setVisibility(View.GONE);
        holder.loading4.setVisibility(View.GONE);
        holder.loading5.setVisibility(View.GONE);
        holder.loading6.setVisibility(View.GONE);
        holder.count1.setVisibility(View.VISIBLE);
        holder.count2.setVisibility(View.VISIBLE);
        holder.count3.setVisibility(View.VISIBLE);
        holder.count4.setVisibility(View.VISIBLE);
        holder.count5.setVisibility(View.VISIBLE);
        holder.count6.setVisibility(View.VISIBLE);
    }

    /**
     * Clears the buffering flag on the leading entries of all three lists, whichever one this
     * adapter shows, then requests a redraw.
     */
    public void clearBufferStatus() {
        Logger.d("MainMusicAdapter", "clearBufferStatus: ");
        if(albumsPrimary != null) {
            // The loop stops at whichever comes first, index 6 or the end of the list; for a
            // six-entry list i runs 0 through 5.
            for (int i = 0; i <= 6 && i < albumsPrimary.size(); i++) {
                albumsPrimary.get(i).setBuffering(false);
            }
        }
        if(albumsSecondary != null){
            for (int i = 0; i <= 6 && i < albumsSecondary.size(); i ++){
                albumsSecondary.get(i).setBuffering(false);
            }
        }
        if(musicList != null) {
            for (int i = 0; i <= 6 && i < musicList.size(); i++) {
                musicList.get(i).setBuffering(false);
            }
        }
        // RecyclerView change notifications must run on the main thread, so a call from another
        // thread posts the refresh there and it happens later.
        if(Looper.myLooper() != Looper.getMainLooper()){
            uiHandler.post(this::notifyDataSetChanged);
        }else {
            notifyDataSetChanged();
        }
    }

    /**
     * Either listener may be left null; processContentClick checks before calling it.
     */
    public void setAlbumClickListener(AlbumClickListener listener) {
        this.albumListener = listener;
    }
    public void setMusicClickListener(MusicClickListener listener) {
        this.musicListener = listener;
    }

    /**
     * index is the tile position 0 to 5, which is also the position of the entry in the shown
     * list.
     */
    public interface AlbumClickListener {
        void onClick(int index, AlbumInfo i);
    }
    public interface MusicClickListener {
        void onClick(int index, MusicInfo i);
    }

    /**
     * Non-static so it can read the adapter's lists, viewType and listeners on a click.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder{
        /**
         * Each tile has an image (iv), a play-count label (count), a spinner (loading) and a title
         * (tv); the numeric suffix is the tile position plus one.
         */
        @BindView(R.id.iv_1)
        SimpleDraweeView iv1;
        @BindView(R.id.count_1)
        TextView count1;
        @BindView(R.id.loading_1)
        ImageView loading1;
        @BindView(R.id.tv_1)
        TextView tv1;
        @BindView(R.id.iv_2)
        SimpleDraweeView iv2;
        @BindView(R.id.loading_2)
        ImageView loading2;
        @BindView(R.id.count_2)
        TextView count2;
        @BindView(R.id.tv_2)
        TextView tv2;
        @BindView(R.id.iv_3)
        SimpleDraweeView iv3;
        @BindView(R.id.loading_3)
        ImageView loading3;
        @BindView(R.id.count_3)
        TextView count3;
        @BindView(R.id.tv_3)
        TextView tv3;
        @BindView(R.id.iv_4)
        SimpleDraweeView iv4;
        @BindView(R.id.count_4)
        TextView count4;
        @BindView(R.id.loading_4)
        ImageView loading4;
        @BindView(R.id.tv_4)
        TextView tv4;
        @BindView(R.id.iv_5)
        SimpleDraweeView iv5;
        @BindView(R.id.loading_5)
        ImageView loading5;
        @BindView(R.id.count_5)
        TextView count5;
        @BindView(R.id.tv_5)
        TextView tv5;
        @BindView(R.id.iv_6)
        SimpleDraweeView iv6;
        @BindView(R.id.loading_6)
        ImageView loading6;
        @BindView(R.id.count_6)
        TextView count6;
        @BindView(R.id.tv_6)
        TextView tv6;

        /**
         * Holds one rotation animator per spinner, in order from loading1 to loading6.
         */
        ArrayList<ObjectAnimator> animators = new ArrayList<>();

        public ItemViewHolder(View itemView) {
            super(itemView);
            // Binding must come first; the spinner fields are null until ButterKnife fills them,
            // and the animators below target those fields.
            ButterKnife.bind(this, itemView);

            ArrayList<ImageView> views = new ArrayList<>();
            views.add(loading1);
            views.add(loading2);
            views.add(loading3);
            views.add(loading4);
            views.add(loading5);
            views.add(loading6);
            for (ImageView iv:views) {
                // Rotates the icon to 360 degrees; with a linear interpolator over 900 ms it turns
                // at a steady 0.4 degrees per millisecond, one full turn every 0.9 s.
                ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(iv,
                        PropertyValuesHolder.ofFloat("rotation", 360));
                animator.setInterpolator(new LinearInterpolator());
                animator.setDuration(900);
                // A repeat count of -1 is ObjectAnimator.INFINITE, so the spin runs until
                // resetViewHolder pauses it.
                animator.setRepeatCount(-1);
                animator.setRepeatMode(ObjectAnimator.RESTART);
                animators.add(animator);
            }
        }

        @OnClick({R.id.iv_1, R.id.iv_2, R.id.iv_3, R.id.iv_4, R.id.iv_5, R.id.iv_6,
                R.id.tv_1, R.id.tv_2, R.id.tv_3, R.id.tv_4, R.id.tv_5, R.id.tv_6})
        public void onViewClicked(View view) {
            int id = view.getId();
            int index = 0;
            Logger.d("MainMusicAdapter", "click view id:" + id+"position: "+getAdapterPosition());
            // getAdapterPosition is -1 (NO_POSITION) while the holder is not bound to an adapter
            // position, and a click in that state is ignored.
            if(getAdapterPosition() >= 0) {
                // Image and title of the same tile map to the same index, from 0 for tile 1 up to
                // 5 for tile 6.
                switch (id) {
                    case R.id.iv_1:
                    case R.id.tv_1:
                        index = 0;
                        break;
                    case R.id.iv_2:
                    case R.id.tv_2:
                        index = 1;
                        break;
                    case R.id.iv_3:
                    case R.id.tv_3:
                        index = 2;
                        break;
                    case R.id.iv_4:
                    case R.id.tv_4:
                        index = 3;
                        break;
                    case R.id.iv_5:
                    case R.id.tv_5:
                        index = 4;
                        break;
                    case R.id.iv_6:
                    case R.id.tv_6:
                        index = 5;
                        break;
                    // A click on any other view id is ignored without reaching
                    // processContentClick.
                    default:
                        return;
                }
                processContentClick(index);
            }
        }

        /**
         * Picks the list named by viewType, marks the tapped entry as buffering, reports it and
         * calls the listener; a missing list or an index past its end shows a toast instead.
         */
        private void processContentClick(int index) {
            Logger.d("MainMusicAdapter", "processContentClick() called with: index = [" + index + "]");
            // Clearing first leaves at most one flagged entry among the cleared ones; on the main
            // thread the refresh requested here binds in a later layout pass, so it sees the flag
            // set below.
            clearBufferStatus();
            switch(viewType){
                case 99:
                    if (albumsPrimary != null && index < albumsPrimary.size()) {
                        clearBufferStatus();
                        // Only a non-null entry gets the buffering flag, and that flag is what
                        // makes the next bind start its spinner.
                        if (albumsPrimary.get(index) != null) {
                            albumsPrimary.get(index).setBuffering(true);
                        }
                        // Reports the choice to statistics with a fixed source label and the
                        // album's name.
                        MusicStatistics.reportCategoryAlbum(MusicModule.getApplication(),"ximalaya",albumsPrimary.get(index).getAlbumName());
                        if (albumListener != null) {
                            albumListener.onClick(index, albumsPrimary.get(index));
                        }
                    }else{
                        // Reached when the album list is null or shorter than the tapped index,
                        // for example a 3-entry list and a tap on tile 5.
                        ToastUtil.show("网络不给力，请稍后再试");
                    }
                    break;
                case 98:
                    if (albumsSecondary != null && index < albumsSecondary.size()) {
                        clearBufferStatus();
                        if (albumsSecondary.get(index) != null) {
                            albumsSecondary.get(index).setBuffering(true);
                        }
                        MusicStatistics.reportCategoryAlbum(MusicModule.getApplication(),"ximalaya",albumsSecondary.get(index).getAlbumName());
                        if (albumListener != null) {
                            albumListener.onClick(index, albumsSecondary.get(index));
                        }

                    }else{
                        ToastUtil.show("网络不给力，请稍后再试");
                    }
                    break;
                case 863:
                    if(musicList != null && index < musicList.size()){
                        clearBufferStatus();
                        if(musicList.get(index) != null){
                            musicList.get(index).setBuffering(true);
                         }
                        // Songs go through the same album report call, with the song name in place
                        // of an album name.
                        MusicStatistics.reportCategoryAlbum(MusicModule.getApplication(),"ximalaya",musicList.get(index).getSongName());
                        if(musicListener != null) {
                            musicListener.onClick(index, musicList.get(index));
                        }
                    }else{
                        ToastUtil.show("网络不给力，请稍后再试");
                    }

                    break;
            }
        }
    }
}
