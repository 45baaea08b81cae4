/*
 * RecyclerView adapter with a fixed set of seven rows. Rows 0 and 1 use a chart layout whose six
 * tiles are filled from a MusicInfo list, one list per row; rows 2 to 6 use a category layout and
 * get no data. onBindViewHolder picks the list by position, and bindNetEasyHolder fills each
 * tile's image, play count and label. The holder's onClick maps a tapped tile back to the same
 * list index and passes that entry's title and id to OnItemClickListener. Both sides use one index
 * order: 0 soaring, 1 new, 2 original, 3 hot, 4 billboard, 5 hiphop.
 */
package com.dorbevan.lanrovio.music.adapter;

import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.toast.ToastUtil;
import com.dorbevan.aitelcomm.music.bean.AlbumInfo;
import com.dorbevan.aitelcomm.music.bean.MusicInfo;
import com.dorbevan.lanrovio.music.R;
import com.dorbevan.lanrovio.music.playlist.ImageLoader2;
import com.dorbevan.lanrovio.utils.TextFormatUtils;

import java.util.List;

/**
 * Description:网络歌曲列表
 */

public class RemoteMusicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Row 0 reads the first list and row 1 the second; each needs at least six entries, because
     * tiles read fixed indexes 0 to 5.
     */
    private List<MusicInfo> netEasyFirstList; // 网易云榜单数据
    private List<MusicInfo> netEasySecondList;
    private List<AlbumInfo> soaringAlbums; // 飙升榜
    private List<AlbumInfo> newAlbums; // 新歌榜
    private List<AlbumInfo> hotAlbums; // 热歌榜
    private List<AlbumInfo> billboardAlbums;
    private List<AlbumInfo> hiphopAlbums; // 说唱榜
    private OnItemClickListener itemClickListener;
    /**
     * sectionTitles is indexed by adapter position (0 or 1). listNames is indexed 0 to 5 in the
     * same chart order as the MusicInfo lists.
     */
    private String[] sectionTitles;
    private String[] listNames;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // viewType is an ITEM_TYPE ordinal from getItemViewType, so with two constants one of the
        // two branches is always taken.
        if (viewType == ITEM_TYPE.ITEM_TYPE_NETEASY.ordinal()) {
            holder = new NetEasyViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_net_easy, parent, false));
        } else if (viewType == ITEM_TYPE.ITEM_TYPE_CATEGORY.ordinal()) {
            holder = new CategoryViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_xmly, parent, false));
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Logger.d("RemoteMusicAdapter", "position:" + position + ",holder:" + holder.getClass().getSimpleName());
        if (holder instanceof NetEasyViewHolder) {
            List<MusicInfo> netEasyList = null;
            // getItemViewType gives the chart layout only to positions 0 and 1, so the else branch
            // is a guard.
            if (position == 0) {
                netEasyList = netEasyFirstList;
            } else if (position == 1) {
                netEasyList = netEasySecondList;
            } else {
                return;
            }
            bindNetEasyHolder(holder, netEasyList, position);
        } else if (holder instanceof CategoryViewHolder) {
            List<AlbumInfo> label = null;
            // Category positions are each matched to an album list, but bindCategoryHolder ignores
            // the list, so these rows show only their layout.
            if (position == 3) {
                label = hotAlbums;
            } else if (position == 5) {
                label = hiphopAlbums;
            } else if (position == 4) {
                label = soaringAlbums;
            } else if (position == 2) {
                label = newAlbums;
            } else if (position == 6) {
                label = billboardAlbums;
            } else {
                return;
            }
            bindCategoryHolder(holder, label, position);
        }
    }

    /**
     * 填充网易云数据
     */
    private void bindNetEasyHolder(RecyclerView.ViewHolder holder, List<MusicInfo> netEasyList, int position) {
        NetEasyViewHolder viewHolder = (NetEasyViewHolder) holder;
        // The title is set before the list checks, so a null or empty list still updates the title
        // but leaves the tiles as a recycled holder last showed them.
        viewHolder.tvTopTitle.setText(sectionTitles[position]);
        if (netEasyList != null) {
            if (netEasyList.isEmpty()) {
                return;
            }
            // The index order here must match onClick; a list shorter than six entries throws
            // IndexOutOfBoundsException at these get calls.
            MusicInfo soaring = netEasyList.get(0);
            MusicInfo origin = netEasyList.get(2);
            MusicInfo                newMusic  = netEasyList.get(1);
            final MusicInfo          billboard = netEasyList.get(4);
            final MusicInfo          hot       = netEasyList.get(3);
            final MusicInfo          hiphop    = netEasyList.get(5);
            ImageLoader2.loadImage("RemoteMusicAdapter", hot.getImgUrl(), viewHolder.hotPic);
            viewHolder.hotPlayCount.setText(TextFormatUtils.formatCount(hot.getPlayCount()));
            // Row 0 hides the tile label (its text is still set to the chart name, listNames[2]
            // for hot) and shows the divider; row 1 shows the song name and hides the divider.
            if (position == 0) {
                viewHolder.hotListName.setVisibility(View.GONE);
                viewHolder.hotListName.setText(listNames[2]);
                viewHolder.itemDivier.setVisibility(View.VISIBLE);
            } else if (position == 1){
                viewHolder.hotListName.setVisibility(View.VISIBLE);
                viewHolder.hotListName.setText(hot.getSongName());
                viewHolder.itemDivier.setVisibility(View.GONE);
            }

            // Same pattern for the new-songs tile, which uses index 1 both in the list and in
            // listNames.
            ImageLoader2.loadImage("RemoteMusicAdapter", newMusic.getImgUrl(), viewHolder.newPic);
            viewHolder.newPlayCount.setText(TextFormatUtils.formatCount(newMusic.getPlayCount()));
            if (position == 0) {
                viewHolder.newListName.setVisibility(View.GONE);
                viewHolder.newListName.setText(listNames[1]);
            } else if (position == 1){
                viewHolder.newListName.setVisibility(View.VISIBLE);
                viewHolder.newListName.setText(newMusic.getSongName());
            }

            ImageLoader2.loadImage("RemoteMusicAdapter", billboard.getImgUrl(), viewHolder.billboardPic);
            viewHolder.billboardPlayCount.setText(TextFormatUtils.formatCount(billboard.getPlayCount()));
            if (position == 0) {
                viewHolder.billboardListName.setVisibility(View.GONE);
                viewHolder.billboardListName.setText(listNames[4]);
            } else if (position == 1){
                viewHolder.billboardListName.setVisibility(View.VISIBLE);
                viewHolder.billboardListName.setText(billboard.getSongName());
            }

            ImageLoader2.loadImage("RemoteMusicAdapter", origin.getImgUrl(), viewHolder.originalPic);
            viewHolder.originalPlayCount.setText(TextFormatUtils.formatCount(origin.getPlayCount()));
            if (position == 0) {
                viewHolder.originalListName.setVisibility(View.GONE);
                viewHolder.originalListName.setText(listNames[3]);
            } else if (position == 1){
                viewHolder.originalListName.setVisibility(View.VISIBLE);
                viewHolder.originalListName.setText(origin.getSongName());
            }

            ImageLoader2.loadImage("RemoteMusicAdapter", soaring.getImgUrl(), viewHolder.soaringPic);
            viewHolder.soaringPlayCount.setText(TextFormatUtils.formatCount(soaring.getPlayCount()));
            if (position == 0) {
                viewHolder.soaringListName.setVisibility(View.GONE);
                viewHolder.soaringListName.setText(listNames[0]);
            } else if (position == 1){
                viewHolder.soaringListName.setVisibility(View.VISIBLE);
                viewHolder.soaringListName.setText(soaring.getSongName());
            }

            // The hiphop tile uses index 5 in both arrays, the last entry the list must hold.
            ImageLoader2.loadImage("RemoteMusicAdapter", hiphop.getImgUrl(), viewHolder.hiphopPic);
            viewHolder.hiphopPlayCount.setText(TextFormatUtils.formatCount(hiphop.getPlayCount()));
            if (position == 0) {
                viewHolder.hiphopListName.setVisibility(View.GONE);
                viewHolder.hiphopListName.setText(listNames[5]);
            } else if (position == 1){
                viewHolder.hiphopListName.setVisibility(View.VISIBLE);
                viewHolder.hiphopListName.setText(hiphop.getSongName());
            }
        }
    }

    /**
     * 分类条目不绑定数据
     */
    private void bindCategoryHolder(RecyclerView.ViewHolder holder, List<AlbumInfo> label, int position) {
    }

    /**
     * Two chart rows plus five category rows; the count does not depend on whether any list is
     * loaded.
     */
    @Override
    public int getItemCount() {
        return 7;
    }

    @Override
    public int getItemViewType(int position) {
        // For example, position 1 gives ordinal 0 (chart) and position 3 gives ordinal 1
        // (category).
        return position == 0 || position == 1 ? ITEM_TYPE.ITEM_TYPE_NETEASY.ordinal()
                : ITEM_TYPE.ITEM_TYPE_CATEGORY.ordinal();
    }

    private enum ITEM_TYPE {
        ITEM_TYPE_NETEASY,
        ITEM_TYPE_CATEGORY
    }

    /**
     * Butter Knife fills the annotated fields; the per-tile children are then found in the
     * constructor.
     */
    class NetEasyViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_neteasy_top)
        TextView tvTopTitle;
        @BindView(R.id.cl_top_hot)
        ConstraintLayout clTopHot; // 热歌榜
        @BindView(R.id.cl_top_new)
        ConstraintLayout clTopNew; // 新歌榜
        @BindView(R.id.cl_top_billboard)
        ConstraintLayout clTopBillboard;
        @BindView(R.id.cl_top_original)
        ConstraintLayout clTopOriginal; // 原创榜
        @BindView(R.id.cl_top_soaring)
        ConstraintLayout clTopSoaring;
        @BindView(R.id.cl_top_hiphop)
        ConstraintLayout clTopHiphop; // 说唱榜
        @BindView(R.id.item_divider)
        View itemDivier; // 第一行歌单下面分割线

        private SimpleDraweeView hotPic;
        private SimpleDraweeView newPic;
        private SimpleDraweeView billboardPic;
        private SimpleDraweeView originalPic;
        private SimpleDraweeView soaringPic;
        private SimpleDraweeView hiphopPic;

        private TextView hotPlayCount;
        private TextView newPlayCount;
        private TextView billboardPlayCount;
        private TextView originalPlayCount;
        private TextView soaringPlayCount;
        private TextView hiphopPlayCount;

        private TextView hotListName;
        private TextView newListName;
        private TextView billboardListName;
        private TextView originalListName;
        private TextView soaringListName;
        private TextView hiphopListName;

        /**
         * ButterKnife.bind must run first, because the lookups below read the tile layouts it
         * assigns.
         */
        public NetEasyViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            // Each tile contains the same child ids, so the search starts at the tile; searching
            // itemView would return only the first tile's match for every tile.
            hotPlayCount = (TextView) clTopHot.findViewById(R.id.tv_play_count);
            newPlayCount = (TextView) clTopNew.findViewById(R.id.tv_play_count);
            billboardPlayCount = (TextView) clTopBillboard.findViewById(R.id.tv_play_count);
            originalPlayCount = (TextView) clTopOriginal.findViewById(R.id.tv_play_count);
            soaringPlayCount = (TextView) clTopSoaring.findViewById(R.id.tv_play_count);
            hiphopPlayCount = (TextView) clTopHiphop.findViewById(R.id.tv_play_count);

            hotPic = (SimpleDraweeView) clTopHot.findViewById(R.id.iv_music_pic);
            newPic = (SimpleDraweeView) clTopNew.findViewById(R.id.iv_music_pic);
            billboardPic = (SimpleDraweeView) clTopBillboard.findViewById(R.id.iv_music_pic);
            originalPic = (SimpleDraweeView) clTopOriginal.findViewById(R.id.iv_music_pic);
            soaringPic = (SimpleDraweeView) clTopSoaring.findViewById(R.id.iv_music_pic);
            hiphopPic = (SimpleDraweeView) clTopHiphop.findViewById(R.id.iv_music_pic);

            hotListName = (TextView) clTopHot.findViewById(R.id.tv_list_name);
            newListName = (TextView) clTopNew.findViewById(R.id.tv_list_name);
            billboardListName = (TextView) clTopBillboard.findViewById(R.id.tv_list_name);
            originalListName = (TextView) clTopOriginal.findViewById(R.id.tv_list_name);
            soaringListName = (TextView) clTopSoaring.findViewById(R.id.tv_list_name);
            hiphopListName = (TextView) clTopHiphop.findViewById(R.id.tv_list_name);
        }

        @OnClick({R.id.cl_top_hot, R.id.cl_top_new, R.id.cl_top_billboard, R.id.cl_top_original,
                R.id.cl_top_soaring, R.id.cl_top_hiphop, R.id.tv_more})
        public void onClick(View v) {
            // Both lists must be non-null before any tile responds, even though a tap in row 0
            // reads only the first list; otherwise a network-error toast is shown.
            if (netEasyFirstList != null && netEasySecondList != null) {
                MusicInfo mInfo = null;
                int id = v.getId();
                // The adapter position can be NO_POSITION (-1) while a layout is pending; that
                // value falls into the else branches and returns.
                int position = getAdapterPosition();
                // Tile id maps to list index as in bindNetEasyHolder: hot 3, new 1, billboard 4,
                // original 2, soaring 0, hiphop 5.
                if (id == R.id.cl_top_hot) {
                    if (position == 0) {
                        mInfo = netEasyFirstList.get(3);
                        if (itemClickListener == null) return;;
                    } else if (position == 1){
                        mInfo = netEasySecondList.get(3);
                        if (itemClickListener == null) return;;
                    } else {
                        return;
                    }

                } else if ( id == R.id.cl_top_new) {
                    if (position == 0) {
                        mInfo = netEasyFirstList.get(1);
                        if (itemClickListener == null) return;;
                    } else if (position == 1){
                        mInfo = netEasySecondList.get(1);
                        if (itemClickListener == null) return;;
                    } else {
                        return;
                    }

                } else if (id == R.id.cl_top_billboard) {
                    if (position == 0) {
                        mInfo = netEasyFirstList.get(4);
                        if (itemClickListener == null) return;;
                    } else if (position == 1){
                        mInfo = netEasySecondList.get(4);
                        if (itemClickListener == null) return;;
                    } else {
                        return;
                    }
                } else if (id == R.id.cl_top_original) {
                    if (position == 0) {
                        mInfo = netEasyFirstList.get(2);
                        if (itemClickListener == null) return;;
                    } else if (position == 1){
                        mInfo = netEasySecondList.get(2);
                        if (itemClickListener == null) return;;
                    } else {
                        return;
                    }
                } else if (id == R.id.cl_top_soaring) {
                    if (position == 0) {
                        mInfo = netEasyFirstList.get(0);
                        if (itemClickListener == null) return;;
                    } else if (position == 1){
                        mInfo = netEasySecondList.get(0);
                        if (itemClickListener == null) return;;
                    } else {
                        return;
                    }
                } else if (id == R.id.cl_top_hiphop) {
                    if (position == 0) {
                        mInfo = netEasyFirstList.get(5);
                        if (itemClickListener == null) return;;
                    } else if (position == 1){
                        mInfo = netEasySecondList.get(5);
                        if (itemClickListener == null) return;;
                    } else {
                        return;
                    }
                } else if (id == R.id.tv_more) {
                    return;
                } else {
                    return;
                }
                // Reached only after a tile branch set mInfo and found a listener. For example,
                // tapping the soaring tile in row 1 reports position 1 with the title and music id
                // of netEasySecondList.get(0).
                itemClickListener.onClick(position, mInfo.getTitle(), mInfo.getMusicId());
            } else {
                ToastUtil.show("网络不给力，请稍后再试");
            }
        }
    }

    /**
     * Holds no view references, because category rows bind no data.
     */
    class CategoryViewHolder extends RecyclerView.ViewHolder {

        public CategoryViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Receives the adapter position of the tapped row plus the chosen entry's title and id.
     */
    public interface OnItemClickListener {
        void onClick(int position, String albumTitle, long albumId);
    }
}
