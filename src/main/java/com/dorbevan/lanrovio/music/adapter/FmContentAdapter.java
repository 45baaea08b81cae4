/*
 * Adapter for the radio home page that shows one row per category, in the order the categories
 * were first added, with up to eight programs per row. The categories list keeps the row order,
 * and the rows map holds each category's programs. refreshMusicData, removeMusicItemData and
 * clearData update both together and redraw the whole list. getItemViewType picks a news, DMH or
 * plain FM row from the category id, and RowHolder holds the binding and click logic that all
 * three share. Clicks mark the tapped program as buffering and go to listeners set from outside,
 * chosen by the program's type.
 */
package com.dorbevan.lanrovio.music.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.common.Config;
import com.dorbevan.aitelcomm.music.bean.AlbumInfo;
import com.dorbevan.aitelcomm.music.bean.MusicInfo;
import com.dorbevan.lanrovio.music.R;
import com.dorbevan.lanrovio.music.category.MusicConstants;
import com.dorbevan.lanrovio.music.playlist.ImageLoader2;
import com.dorbevan.lanrovio.ui.MaterialImageView;
import com.dorbevan.lanrovio.ui.NewsIconView;

import java.util.ArrayList;
import java.util.List;

/**
 * 电台首页：每个分类一行，每行最多8个节目，862为新闻电台，105为DMH音乐电台
 */
public class FmContentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "FmContentAdapter";
    /**
     * Must stay 8, since every holder has exactly eight title, icon and loading views and the slot
     * loops index those arrays.
     */
    private static final int PAGE_SIZE = 8;
    private static final int TYPE_FM = 0;
    private static final int TYPE_DMH = 1;
    private static final int TYPE_NEWS = 2;

    /**
     * Category ids in first-added order; an adapter position is an index into this list.
     */
    private final List<Integer> categories = new ArrayList<>();
    /**
     * Programs per category id; a list may hold MusicInfo or AlbumInfo items and may be longer
     * than PAGE_SIZE.
     */
    private final SparseArray<List> rows = new SparseArray<>();
    private MoreClickListener moreClickListener;
    private XimalayaClickListener ximalayaClickListener;
    private ItemClickListener itemClickListener;
    private QqMusicClickListener qqMusicClickListener;
    private NewsClickListener newsClickListener;

    /**
     * A known category keeps its row position and only its list is replaced, while a new one is
     * appended. For example, with rows [862, 105], refreshing 105 keeps it second and adding 7
     * makes it third.
     */
    public void refreshMusicData(int category, List list) {
        if (!categories.contains(category)) {
            categories.add(category);
        }
        rows.put(category, list);
        notifyDataSetChanged();
    }

    public void removeMusicItemData(int category) {
        // Integer.valueOf makes this remove the id by value; remove(int) would remove by position.
        categories.remove(Integer.valueOf(category));
        rows.remove(category);
        notifyDataSetChanged();
    }

    public void clearData() {
        categories.clear();
        rows.clear();
        notifyDataSetChanged();
    }

    //重置所有节目的加载状态
    public void resetLoadingState() {
        // Only the buffering flags change here, not the views: the adapter is not notified, so
        // spinners update when rows are next bound. AlbumInfo items are skipped because they have
        // no such flag.
        for (int i = 0; i < rows.size(); i++) {
            for (Object item : rows.valueAt(i)) {
                if (item instanceof MusicInfo) {
                    ((MusicInfo) item).setBuffering(false);
                }
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        int category = categories.get(position);
        // For example, category 862 gives TYPE_NEWS, 105 gives TYPE_DMH, and any other id gives
        // TYPE_FM.
        return category == 862 ? TYPE_NEWS : category == 105 ? TYPE_DMH : TYPE_FM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // News rows have their own layout; DMH and FM rows share one layout and differ only in
        // holder class.
        if (viewType == TYPE_NEWS) {
            return new NewsViewHolder(inflater.inflate(R.layout.item_news_content, parent, false));
        }
        View view = inflater.inflate(R.layout.item_fm_content, parent, false);
        return viewType == TYPE_DMH ? new DMHViewHolder(view) : new FMViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((RowHolder) holder).bind(position, categories.get(position));
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    abstract class RowHolder extends RecyclerView.ViewHolder {
        TextView tvTopTitle;
        TextView tvSubTitle;
        View itemDivier;
        TextView tv1, tv2, tv3, tv4, tv5, tv6, tv7, tv8;
        ImageView loading1, loading2, loading3, loading4, loading5, loading6, loading7, loading8;
        /**
         * Category of the row last bound; clicks look up its list in rows by this id, so they see
         * the current data.
         */
        int category;

        RowHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        abstract View[] icons();

        abstract View more();

        abstract void showIcon(View icon, Object item);

        void bind(int position, int category) {
            this.category = category;
            tvTopTitle.setText(MusicConstants.CategoryNames.categoryNameById.get(category));
            // The first row has no divider above it.
            itemDivier.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
            List list = rows.get(category);
            View[] icons = icons();
            TextView[] titles = {tv1, tv2, tv3, tv4, tv5, tv6, tv7, tv8};
            ImageView[] loadings = {loading1, loading2, loading3, loading4, loading5, loading6, loading7, loading8};
            // Slots past the list's end are hidden, e.g. a list of 5 shows slots 0 to 4 and hides
            // 5 to 7. Spinners are hidden first and shown again only for buffering MusicInfo
            // items, so a recycled holder keeps no stale spinner.
            for (int i = 0; i < PAGE_SIZE; i++) {
                int visibility = i < list.size() ? View.VISIBLE : View.GONE;
                icons[i].setVisibility(visibility);
                titles[i].setVisibility(visibility);
                loadings[i].setVisibility(View.GONE);
                if (i < list.size()) {
                    Object item = list.get(i);
                    // Any item that is not a MusicInfo is taken to be an AlbumInfo.
                    titles[i].setText(item instanceof MusicInfo ? ((MusicInfo) item).getSongName()
                            : ((AlbumInfo) item).getAlbumName());
                    showIcon(icons[i], item);
                    if (item instanceof MusicInfo && ((MusicInfo) item).isBuffering()) {
                        loadings[i].setVisibility(View.VISIBLE);
                    }
                }
            }
            // More appears only when the list exceeds eight items: 9 shows it, 8 hides it.
            more().setVisibility(list.size() > PAGE_SIZE ? View.VISIBLE : View.GONE);
        }

        void onViewClicked(View view) {
            List list = rows.get(category);
            if (view == more()) {
                // The whole category list is passed, with the category id as the third argument
                // and PAGE_SIZE as the fourth.
                moreClickListener.onMoreClick(getAdapterPosition(), list, category, PAGE_SIZE);
                return;
            }
            TextView[] titles = {tv1, tv2, tv3, tv4, tv5, tv6, tv7, tv8};
            View[] icons = icons();
            // The item is read only for the slot whose icon or title was clicked, and only a
            // MusicInfo plays; album slots do nothing here. Hidden slots can't be clicked, so the
            // index stays inside the list.
            for (int i = 0; i < PAGE_SIZE; i++) {
                if ((view == icons[i] || view == titles[i]) && list.get(i) instanceof MusicInfo) {
                    onItemClicked(i, list);
                }
            }
        }

        void onItemClicked(int index, List list) {
            MusicInfo musicInfo = (MusicInfo) list.get(index);
            Logger.d(TAG, "onItemClicked category:" + category + ",index:" + index);
            // Clears every buffering flag first so that only the clicked program is marked.
            resetLoadingState();
            musicInfo.setBuffering(true);
            // The checks run in this order: ONE_KEY and SDK_TAG types go to the Ximalaya listener
            // before the QQ check, DMH_MUSIC_RADIO content goes to itemClickListener, and
            // everything else falls back to the Ximalaya listener.
            if ("ONE_KEY".equals(musicInfo.getType()) || "SDK_TAG".equals(musicInfo.getType())) {
                ximalayaClickListener.onClick(index, list);
            } else if (musicInfo.isQplayContent()) {
                qqMusicClickListener.onClick(index, list);
            } else if ("DMH_MUSIC_RADIO".equals(musicInfo.getCtype())) {
                itemClickListener.onClick(index, list);
            } else {
                ximalayaClickListener.onClick(index, list);
            }
        }
    }

    class FMViewHolder extends RowHolder {
        MaterialImageView ivFmMore;
        SimpleDraweeView iv1, iv2, iv3, iv4, iv5, iv6, iv7, iv8;

        FMViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        View[] icons() {
            return new View[]{iv1, iv2, iv3, iv4, iv5, iv6, iv7, iv8};
        }

        @Override
        View more() {
            return ivFmMore;
        }

        @Override
        void showIcon(View icon, Object item) {
            String url = item instanceof MusicInfo ? ((MusicInfo) item).getImgUrl() : ((AlbumInfo) item).getAlbumImgUrl();
            // Images are requested at 80 by 80.
            ImageLoader2.loadImageResized(TAG, url, (SimpleDraweeView) icon, 80, 80);
        }
    }

    /**
     * DMH rows bind and click exactly like FM rows; only the view type differs.
     */
    class DMHViewHolder extends FMViewHolder {
        DMHViewHolder(View itemView) {
            super(itemView);
        }
    }

    class NewsViewHolder extends RowHolder {
        MaterialImageView ivNewMore;
        NewsIconView iv1, iv2, iv3, iv4, iv5, iv6, iv7, iv8;

        NewsViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        View[] icons() {
            return new View[]{iv1, iv2, iv3, iv4, iv5, iv6, iv7, iv8};
        }

        @Override
        View more() {
            return ivNewMore;
        }

        @Override
        void showIcon(View icon, Object item) {
            // For news items the image url field holds a colour string read by Color.parseColor,
            // and the icon shows the first two characters of the program name.
            MusicInfo musicInfo = (MusicInfo) item;
            ((NewsIconView) icon).setmBgColor(Color.parseColor(musicInfo.getImgUrl()));
            ((NewsIconView) icon).setText(musicInfo.getSongName().substring(0, 2));
        }

        @Override
        void onItemClicked(int index, List list) {
            // News clicks don't pass the list on: they ask newsClickListener for the news skill,
            // with fixed prompt texts and the first two characters of the program name as the
            // detail.
            resetLoadingState();
            ((MusicInfo) list.get(index)).setBuffering(true);
            newsClickListener.onClick(Config.TriggerConstants.TAG_SKILL_LETING_NEWS, "播报新闻", "加载更多头条新闻",
                    ((MusicInfo) list.get(index)).getSongName().substring(0, 2));
        }
    }

    public void setMoreClickListener(MoreClickListener listener) {
        this.moreClickListener = listener;
    }

    public void setXimalayaClickListener(XimalayaClickListener listener) {
        this.ximalayaClickListener = listener;
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setQqMusicClickListener(QqMusicClickListener listener) {
        this.qqMusicClickListener = listener;
    }

    public void setNewsClickListener(NewsClickListener listener) {
        this.newsClickListener = listener;
    }

    public interface MoreClickListener {
        /**
         * pageIndex receives the row's adapter position.
         */
        void onMoreClick(int pageIndex, List<? extends MusicInfo> musicInfoList, int miniListSize, int pageSize);
    }

    public interface XimalayaClickListener {
        void onClick(int pageIndex, List<MusicInfo> musicInfoList);
    }

    public interface ItemClickListener {
        void onClick(int pageIndex, List<MusicInfo> musicInfoList);
    }

    public interface QqMusicClickListener {
        void onClick(int pageIndex, List<MusicInfo> musicInfoList);
    }

    public interface NewsClickListener {
        void onClick(String albumName, String title, String id, String detail);
    }
}
