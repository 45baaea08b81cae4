/*
 * Shows a fixed list of 17 rows, one per audio category. Each row displays the first three albums
 * of its category, with image, name, play count and a spinning loading icon. updateAlbums maps a
 * category id to a row, stores the album list in that row's field and redraws only that row.
 * bindAlbums fills a holder from the field chosen by onBindViewHolder. Clicks in a row go through
 * the holder's onViewClicked. An album click clears every buffering flag through
 * resetLoadingStates before calling OnAlbumClickListener. The more button calls
 * OnCategoryRequestListener with the row's category id.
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

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.toast.ToastUtil;
import com.dorbevan.aitelcomm.music.bean.AlbumInfo;
import com.dorbevan.lanrovio.music.R;
import com.dorbevan.lanrovio.music.playlist.ImageLoader2;
import com.dorbevan.lanrovio.ui.MaterialImageView;
import com.dorbevan.lanrovio.utils.TextFormatUtils;

import java.util.ArrayList;
import java.util.List;

public class XmlyContentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The index is the row position. Keep this order in step with the switch in onBindViewHolder,
     * the positions in updateAlbums and the category ids in onViewClicked.
     */
    private String[] categoryTitles = {"有声排行榜", "猜你喜欢", "有声书", "娱乐", "相声评书", "脱口秀",
            "儿童", "广播剧", "汽车", "电影", "旅游", "畅销书", "IT科技", "商业财经", "历史", "人文", "戏曲"};
    /**
     * Both listeners may stay null. onViewClicked then drops the matching clicks without any
     * message.
     */
    private OnCategoryRequestListener categoryRequestListener;
    private OnAlbumClickListener albumClickListener;

    /**
     * Each list stays null until updateAlbums stores one with at least three albums for its
     * category, and clearData sets it back to null.
     */
    private List<AlbumInfo> rankAlbums = null;
    private List<AlbumInfo> guessLikeAlbums = null;
    private List<AlbumInfo> audiobookAlbums = null;
    private List<AlbumInfo> entertainmentAlbums = null;
    private List<AlbumInfo> crosstalkAlbums = null;
    private List<AlbumInfo> talkShowAlbums = null;
    private List<AlbumInfo> childrenAlbums = null;
    private List<AlbumInfo> radioDramaAlbums = null;
    private List<AlbumInfo> carAlbums = null;
    private List<AlbumInfo> movieAlbums = null;
    private List<AlbumInfo> travelAlbums = null;
    private List<AlbumInfo> bestsellerAlbums = null;
    private List<AlbumInfo> itAlbums = null;
    private List<AlbumInfo> businessAlbums = null;
    private List<AlbumInfo> historyAlbums = null;
    private List<AlbumInfo> humanitiesAlbums = null;
    private List<AlbumInfo> operaAlbums = null;

    public XmlyContentAdapter() {
        Logger.d("XmlyContentAdapter", "onCreate");
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the item view itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_xmly, parent, false);
        return new XmlyCategoryViewHolder(itemView);
    }

    /**
     * Every position is its own view type, so there are 17 types. RecyclerView pools holders per
     * type, which means a holder made for row 3 is only ever reused for row 3.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Picks the list field for the row. getItemCount is 17, so the position is always within
        // the 0 to 16 cases.
        switch (position) {
            case 0:
                bindAlbums(holder, rankAlbums, position);
                break;
            case 1:
                bindAlbums(holder, guessLikeAlbums, position);
                break;
            case 2:
                bindAlbums(holder, audiobookAlbums, position);
                break;
            case 3:
                bindAlbums(holder, entertainmentAlbums, position);
                break;
            case 4:
                bindAlbums(holder, crosstalkAlbums, position);
                break;
            case 5:
                bindAlbums(holder, talkShowAlbums, position);
                break;
            case 6:
                bindAlbums(holder, childrenAlbums, position);
                break;
            case 7:
                bindAlbums(holder, radioDramaAlbums, position);
                break;
            case 8:
                bindAlbums(holder, carAlbums, position);
                break;
            case 9:
                bindAlbums(holder, movieAlbums, position);
                break;
            case 10:
                bindAlbums(holder, travelAlbums, position);
                break;
            case 11:
                bindAlbums(holder, bestsellerAlbums, position);
                break;
            case 12:
                bindAlbums(holder, itAlbums, position);
                break;
            case 13:
                bindAlbums(holder, businessAlbums, position);
                break;
            case 14:
                bindAlbums(holder, historyAlbums, position);
                break;
            case 15:
                bindAlbums(holder, humanitiesAlbums, position);
                break;
            case 16:
                bindAlbums(holder, operaAlbums, position);
                break;
        }

    }

    /**
     * Clears the buffering flag on the first three albums of each stored list. It reads indexes 0
     * to 2 without a size check, which relies on updateAlbums storing only lists of three or more.
     * It changes no views; spinners change only when a row is bound again.
     */
    public void resetLoadingStates() {
        if (rankAlbums != null) {
            for (int i = 0; i <= 2; ++i) {
                AlbumInfo info = rankAlbums.get(i);
                info.setBuffering(false);
            }
        }
        if (guessLikeAlbums != null) {
            for (int i = 0; i <= 2; ++i) {
                AlbumInfo info = guessLikeAlbums.get(i);
                info.setBuffering(false);
            }
        }

        if (audiobookAlbums != null) {
            for (int i = 0; i <= 2; ++i) {
                AlbumInfo info = audiobookAlbums.get(i);
                info.setBuffering(false);
            }
        }

        if (entertainmentAlbums != null) {
            for (int i = 0; i <= 2; ++i) {
                AlbumInfo info = entertainmentAlbums.get(i);
                info.setBuffering(false);
            }
        }

        if (crosstalkAlbums != null) {
            for (int i = 0; i <= 2; ++i) {
                AlbumInfo info = crosstalkAlbums.get(i);
                info.setBuffering(false);
            }
        }

        if (talkShowAlbums != null) {
            for (int i = 0; i <= 2; ++i) {
                AlbumInfo info = talkShowAlbums.get(i);
                info.setBuffering(false);
            }
        }

        if (childrenAlbums != null) {
            for (int i = 0; i <= 2; ++i) {
                AlbumInfo info = childrenAlbums.get(i);
                info.setBuffering(false);
            }
        }

        if (radioDramaAlbums != null) {
            for (int i = 0; i <= 2; ++i) {
                AlbumInfo info = radioDramaAlbums.get(i);
                info.setBuffering(false);
            }
        }

        if (carAlbums != null) {
            for (int i = 0; i <= 2; ++i) {
                AlbumInfo info = carAlbums.get(i);
                info.setBuffering(false);
            }
        }

        if (movieAlbums != null) {
            for (int i = 0; i <= 2; ++i) {
                AlbumInfo info = movieAlbums.get(i);
                info.setBuffering(false);
            }
        }

        if (travelAlbums != null) {
            for (int i = 0; i <= 2; ++i) {
                AlbumInfo info = travelAlbums.get(i);
                info.setBuffering(false);
            }
        }

        if (bestsellerAlbums != null) {
            for (int i = 0; i <= 2; ++i) {
                AlbumInfo info = bestsellerAlbums.get(i);
                info.setBuffering(false);
            }
        }

        if (itAlbums != null) {
            for (int i = 0; i <= 2; ++i) {
                AlbumInfo info = itAlbums.get(i);
                info.setBuffering(false);
            }
        }

        if (businessAlbums != null) {
            for (int i = 0; i <= 2; ++i) {
                AlbumInfo info = businessAlbums.get(i);
                info.setBuffering(false);
            }
        }

        if (historyAlbums != null) {
            for (int i = 0; i <= 2; ++i) {
                AlbumInfo info = historyAlbums.get(i);
                info.setBuffering(false);
            }
        }

        if (humanitiesAlbums != null) {
            for (int i = 0; i <= 2; ++i) {
                AlbumInfo info = humanitiesAlbums.get(i);
                info.setBuffering(false);
            }
        }

        if (operaAlbums != null) {
            for (int i = 0; i <= 2; ++i) {
                AlbumInfo info = operaAlbums.get(i);
                info.setBuffering(false);
            }
        }
    }

    /**
     * Pauses all three spinner animators and hides the loading icons. bindAlbums calls this first
     * and then restarts only the buffering slots, so a spinner left from an earlier bind of the
     * same row does not linger.
     */
    private void stopLoading(RecyclerView.ViewHolder holder) {
        XmlyCategoryViewHolder vh = (XmlyCategoryViewHolder) holder;
        for (ObjectAnimator animator : vh.loadingAnimators){
            animator.pause();
        }
        vh.loading1.setVisibility(View.GONE);
        vh.loading2.setVisibility(View.GONE);
        vh.loading3.setVisibility(View.GONE);
    }

    /**
     * Sets the row title, then fills the three slots. position indexes categoryTitles as well as
     * choosing the subtitle rule. With a null list or fewer than three albums it only logs, so the
     * slots keep whatever they showed before.
     */
    private void bindAlbums(RecyclerView.ViewHolder holder, List<AlbumInfo> infos, int position) {
        XmlyCategoryViewHolder vh = (XmlyCategoryViewHolder) holder;
        vh.tvTopTitle.setText(categoryTitles[position]);
        // The three checks together amount to infos.size() >= 3.
        if (infos != null && !infos.isEmpty() && infos.size() >= 3) {
            // Only row 0 shows the subtitle and the divider. For example, position 2 hides both.
            if (position == 0) {
                vh.tvSubTitle.setVisibility(View.VISIBLE);
                vh.tvSubTitle.setText("\"小蜜，播放有声排行榜\"");
                vh.itemDivier.setVisibility(View.VISIBLE);
            } else {
                vh.tvSubTitle.setVisibility(View.GONE);
                vh.itemDivier.setVisibility(View.GONE);
            }
            //只显示前三个
            AlbumInfo albumInfo1 = infos.get(0);
            AlbumInfo albumInfo2 = infos.get(1);
            AlbumInfo albumInfo3 = infos.get(2);
            stopLoading(holder);

            //1
            ImageLoader2.loadImageResized("XmlyContentAdapter", albumInfo1.getAlbumImgUrl(), vh.iv1, 80, 80);
            vh.tv1.setText(albumInfo1.getAlbumName());
            // A play count of 0 makes the count INVISIBLE rather than GONE, so the slot keeps its
            // layout space.
            if (albumInfo1.getPlayCount() != 0) {
                vh.count1.setVisibility(View.VISIBLE);
                vh.count1.setText(TextFormatUtils.formatCount(albumInfo1.getPlayCount()));
            } else {
                vh.count1.setVisibility(View.INVISIBLE);
            }

            //2
            ImageLoader2.loadImageResized("XmlyContentAdapter", albumInfo2.getAlbumImgUrl(), vh.iv2, 80, 80);
            vh.tv2.setText(albumInfo2.getAlbumName());
            if (albumInfo2.getPlayCount() != 0) {
                vh.count2.setVisibility(View.VISIBLE);
                vh.count2.setText(TextFormatUtils.formatCount(albumInfo2.getPlayCount()));
            } else {
                vh.count2.setVisibility(View.INVISIBLE);
            }

            //3
            ImageLoader2.loadImageResized("XmlyContentAdapter", albumInfo3.getAlbumImgUrl(), vh.iv3, 80, 80);
            vh.tv3.setText(albumInfo3.getAlbumName());
            if (albumInfo3.getPlayCount() != 0) {
                vh.count3.setVisibility(View.VISIBLE);
                vh.count3.setText(TextFormatUtils.formatCount(albumInfo3.getPlayCount()));
            } else {
                vh.count3.setVisibility(View.INVISIBLE);
            }
            // Spinners start only for buffering albums, after stopLoading has hidden all three.
            // Animator index 0, 1 and 2 matches loading1, loading2 and loading3, the order the
            // holder's constructor built them in.
            if (albumInfo1.isBuffering()) {
                vh.loading1.setVisibility(View.VISIBLE);
                vh.loadingAnimators.get(0).start();
            }
            if (albumInfo2.isBuffering()) {
                vh.loading2.setVisibility(View.VISIBLE);
                vh.loadingAnimators.get(1).start();
            }
            if (albumInfo3.isBuffering()) {
                vh.loading3.setVisibility(View.VISIBLE);
                vh.loadingAnimators.get(2).start();
            }
        } else {
            Logger.d("XmlyContentAdapter", "setXmlyMusicData() called with: holder = [" + holder + "], infos = [" + infos + "], position = [" + position + "]");
        }
    }


    @Override
    public int getItemCount() {
        // Fixed at 17, the length of categoryTitles. Rows without data still show their title.
        return 17;
    }


    /**
     * Receives the more-button requests from onViewClicked.
     */
    public void setCategoryRequestListener(OnCategoryRequestListener requestListener) {
        this.categoryRequestListener = requestListener;
    }


    /**
     * Receives album clicks. When it is null, album taps are ignored.
     */
    public void setAlbumClickListener(OnAlbumClickListener albumClickListener) {
        this.albumClickListener = albumClickListener;
    }

    /**
     * Nulls all 17 lists but does not notify the adapter, so rows already drawn keep their content
     * until they are bound again. Album taps on those rows then show the network toast in
     * dispatchItemClick. The gc call is only a request to the runtime.
     */
    public void clearData() {
        Logger.d("XmlyContentAdapter", "removeData:");
        rankAlbums = null;
        guessLikeAlbums = null;
        audiobookAlbums = null;
        childrenAlbums = null;
        radioDramaAlbums = null;
        travelAlbums = null;
        carAlbums = null;
        movieAlbums = null;
        talkShowAlbums = null;
        humanitiesAlbums = null;
        historyAlbums = null;
        crosstalkAlbums = null;
        businessAlbums = null;
        bestsellerAlbums = null;
        itAlbums = null;
        operaAlbums = null;
        entertainmentAlbums = null;
        Runtime.getRuntime().gc();
    }


    // Stores the albums of a category id and refreshes the row that shows it
    public void updateAlbums(int categoryId, List<AlbumInfo> infos) {
        // infos must not be null, because size() is read before any check.
        Logger.d("XmlyContentAdapter", "category:" + categoryId + ",info = " + infos.size());
        if (infos.size() < 3) {
            // a row shows three albums (bindAlbums) and resetLoadingStates reads three: a shorter list stays out
            return;
        }
        // Category ids map to rows in an order different from the case order. For example, 28 goes
        // to row 5, 18 to row 12 and 8 to row 13. An id with no case returns without storing or
        // notifying.
        int position = 0;
        switch (categoryId) {
            case 99:
                position = 0;
                Logger.d("XmlyContentAdapter", "refreshMusicData " + categoryId);
                rankAlbums = infos;
                break;
            case 98:
                position = 1;
                Logger.d("XmlyContentAdapter", "refreshMusicData " + categoryId);
                guessLikeAlbums = infos;
                break;
            case 3:
                position = 2;
                Logger.d("XmlyContentAdapter", "refreshMusicData-----" + categoryId);
                audiobookAlbums = infos;
                break;
            case 4:
                position = 3;
                Logger.d("XmlyContentAdapter", "refreshMusicData-----" + categoryId);
                entertainmentAlbums = infos;
                break;
            case 12:
                position = 4;
                Logger.d("XmlyContentAdapter", "refreshMusicData----- " + categoryId);
                crosstalkAlbums = infos;
                break;
            case 6:
                position = 6;
                Logger.d("XmlyContentAdapter", "refreshMusicData----- " + categoryId);
                childrenAlbums = infos;
                break;
            case 15:
                position = 7;
                Logger.d("XmlyContentAdapter", "refreshMusicData----- " + categoryId);
                radioDramaAlbums = infos;
                break;
            case 21:
                position = 8;
                Logger.d("XmlyContentAdapter", "refreshMusicData----- " + categoryId);
                carAlbums = infos;
                break;
            case 23:
                position = 9;
                Logger.d("XmlyContentAdapter", "refreshMusicData----- " + categoryId);
                movieAlbums = infos;
                break;
            case 22:
                position = 10;
                Logger.d("XmlyContentAdapter", "refreshMusicData----- " + categoryId);
                travelAlbums = infos;
                break;
            case 46:
                position = 11;
                Logger.d("XmlyContentAdapter", "refreshMusicData----- " + categoryId);
                bestsellerAlbums = infos;
                break;
            case 9:
                position = 14;
                Logger.d("XmlyContentAdapter", "refreshMusicData----- " + categoryId);
                historyAlbums = infos;
                break;
            case 39:
                position = 15;
                Logger.d("XmlyContentAdapter", "refreshMusicData----- " + categoryId);
                humanitiesAlbums = infos;
                break;
            case 8:
                position = 13;
                Logger.d("XmlyContentAdapter", "refreshMusicData----- " + categoryId);
                businessAlbums = infos;
                break;
            case 16:
                position = 16;
                Logger.d("XmlyContentAdapter", "refreshMusicData----- " + categoryId);
                operaAlbums = infos;
                break;
            case 18:
                position = 12;
                Logger.d("XmlyContentAdapter", "refreshMusicData----- " + categoryId);
                itAlbums = infos;
                break;
            case 28:
                position = 5;
                Logger.d("XmlyContentAdapter", "refreshMusicData----- " + categoryId);
                talkShowAlbums = infos;
                break;
            default:
                return;
        }
        // Rebinds only the row whose list was replaced.
        notifyItemChanged(position);
    }

    /**
     * An inner class, so it reads the adapter's lists and listeners directly.
     */
    class XmlyCategoryViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.item_divider)
        View itemDivier;
        @BindView(R.id.tv_xmly_top)
        TextView tvTopTitle;
        @BindView(R.id.iv_more)
        MaterialImageView ivMore;
        @BindView(R.id.tv_xmly_subtitle)
        TextView tvSubTitle;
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
        /**
         * Holds three animators. Index i spins the loading view of slot i + 1.
         */
        ArrayList<ObjectAnimator> loadingAnimators =new ArrayList<>();

        public XmlyCategoryViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            ArrayList<View> views=new ArrayList<>();
            views.add(loading1);
            views.add(loading2);
            views.add(loading3);
            for (View v : views){
                // Rotates to 360 degrees with a linear speed, 900 ms per pass and endless
                // restarts, so the icon makes one turn every 0.9 s.
                ObjectAnimator animator = ObjectAnimator
                        .ofPropertyValuesHolder(v, PropertyValuesHolder.ofFloat("rotation", 360));
                animator.setInterpolator(new LinearInterpolator());
                animator.setDuration(900);
                animator.setRepeatCount(-1);
                animator.setRepeatMode(ObjectAnimator.RESTART);
                loadingAnimators.add(animator);
            }
        }

        /**
         * position is the row and index is the slot, 0 to 2. For example, row 2, slot 1 passes
         * audiobookAlbums.get(1) to the listener. A null list shows a toast and returns. The
         * caller has already checked that albumClickListener is not null.
         */
        private void dispatchItemClick(int position, int index) {
            // The buffering flags are cleared before the listener runs, but no row is redrawn
            // here.
            resetLoadingStates();
            switch (position) {
                case 0:
                    if (rankAlbums == null) {
                        ToastUtil.show("网络不给力，请稍后再试");
                        return;
                    }
                    albumClickListener.onClick(position, rankAlbums.get(index));
                    break;
                case 1:
                    if (guessLikeAlbums == null) {
                        ToastUtil.show("网络不给力，请稍后再试");
                        return;
                    }
                    albumClickListener.onClick(position, guessLikeAlbums.get(index));
                    break;
                case 2:
                    if (audiobookAlbums == null) {
                        ToastUtil.show("网络不给力，请稍后再试");
                        return;
                    }
                    albumClickListener.onClick(position, audiobookAlbums.get(index));
                    break;
                case 3:
                    if (entertainmentAlbums == null) {
                        ToastUtil.show("网络不给力，请稍后再试");
                        return;
                    }
                    albumClickListener.onClick(position, entertainmentAlbums.get(index));
                    break;
                case 4:
                    if (crosstalkAlbums == null) {
                        ToastUtil.show("网络不给力，请稍后再试");
                        return;
                    }
                    albumClickListener.onClick(position, crosstalkAlbums.get(index));
                    break;
                case 5:
                    if (talkShowAlbums == null) {
                        ToastUtil.show("网络不给力，请稍后再试");
                        return;
                    }
                    albumClickListener.onClick(position, talkShowAlbums.get(index));
                    break;
                case 6:
                    if (childrenAlbums == null) {
                        ToastUtil.show("网络不给力，请稍后再试");
                        return;
                    }
                    albumClickListener.onClick(position, childrenAlbums.get(index));
                    break;
                case 7:
                    if (radioDramaAlbums == null) {
                        ToastUtil.show("网络不给力，请稍后再试");
                        return;
                    }
                    albumClickListener.onClick(position, radioDramaAlbums.get(index));
                    break;
                case 8:
                    if (carAlbums == null) {
                        ToastUtil.show("网络不给力，请稍后再试");
                        return;
                    }
                    albumClickListener.onClick(position, carAlbums.get(index));
                    break;
                case 9:
                    if (movieAlbums == null) {
                        ToastUtil.show("网络不给力，请稍后再试");
                        return;
                    }
                    albumClickListener.onClick(position, movieAlbums.get(index));
                    break;
                case 10:
                    if (travelAlbums == null) {
                        ToastUtil.show("网络不给力，请稍后再试");
                        return;
                    }
                    albumClickListener.onClick(position, travelAlbums.get(index));
                    break;
                case 11:
                    if (bestsellerAlbums == null) {
                        ToastUtil.show("网络不给力，请稍后再试");
                        return;
                    }
                    albumClickListener.onClick(position, bestsellerAlbums.get(index));
                    break;
                case 12:
                    if (itAlbums == null) {
                        ToastUtil.show("网络不给力，请稍后再试");
                        return;
                    }
                    albumClickListener.onClick(position, itAlbums.get(index));
                    break;
                case 13:
                    if (businessAlbums == null) {
                        ToastUtil.show("网络不给力，请稍后再试");
                        return;
                    }
                    albumClickListener.onClick(position, businessAlbums.get(index));
                    break;
                case 14:
                    if (historyAlbums == null) {
                        ToastUtil.show("网络不给力，请稍后再试");
                        return;
                    }
                    albumClickListener.onClick(position, historyAlbums.get(index));
                    break;
                case 15:
                    if (humanitiesAlbums == null) {
                        ToastUtil.show("网络不给力，请稍后再试");
                        return;
                    }
                    albumClickListener.onClick(position, humanitiesAlbums.get(index));
                    break;
                case 16:
                    if (operaAlbums == null) {
                        ToastUtil.show("网络不给力，请稍后再试");
                        return;
                    }
                    albumClickListener.onClick(position, operaAlbums.get(index));
                    break;
            }
        }

        @OnClick({R.id.iv_more, R.id.iv_1, R.id.tv_1, R.id.iv_2, R.id.tv_2, R.id.iv_3, R.id.tv_3})
        public void onViewClicked(View view) {
            // getAdapterPosition can be NO_POSITION (-1) while the adapter is being updated. Then
            // no case matches in dispatchItemClick or in the more branch, and the click does
            // nothing.
            int id = view.getId();
            Logger.d("XmlyContentAdapter", "click view id:" + id +"position: " + getAdapterPosition());
            int position = getAdapterPosition();
            switch (id) {
                case R.id.iv_1:
                case R.id.tv_1:
                    if (albumClickListener != null) {
                        dispatchItemClick(position, 0);
                    }
                    break;
                case R.id.iv_2:
                case R.id.tv_2:
                    if (albumClickListener != null) {
                        dispatchItemClick(position, 1);
                    }
                    break;
                case R.id.iv_3:
                case R.id.tv_3:
                    if (albumClickListener != null) {
                        dispatchItemClick(position, 2);
                    }
                    break;
                case R.id.iv_more:
                case R.id.more_tab:
                    // Passes the row, its current list (which may be null), the category id and a
                    // page size. The page size is 1 for rows 0 and 1 and 3 for the others. The ids
                    // are the same ones updateAlbums maps back to rows: row 5 sends 28, and
                    // updateAlbums puts 28 back into row 5.
                    if (categoryRequestListener != null) {
                        if (position == 0) {
                            categoryRequestListener.requestCategory(position, rankAlbums, 99, 1);
                        } else if (position == 2) {
                            categoryRequestListener.requestCategory(position, audiobookAlbums, 3, 3);
                        } else if (position == 1) {
                            categoryRequestListener.requestCategory(position, guessLikeAlbums, 98, 1);
                        } else if (position == 3) {
                            categoryRequestListener.requestCategory(position, entertainmentAlbums, 4, 3);
                        } else if (position == 4) {
                            categoryRequestListener.requestCategory(position, crosstalkAlbums, 12, 3);
                        } else if (position == 5) {
                            categoryRequestListener.requestCategory(position, talkShowAlbums, 28, 3);
                        } else if (position == 6) {
                            categoryRequestListener.requestCategory(position, childrenAlbums, 6, 3);
                        } else if (position == 7) {
                            categoryRequestListener.requestCategory(position, radioDramaAlbums, 15, 3);
                        } else if (position == 8) {
                            categoryRequestListener.requestCategory(position, carAlbums, 21, 3);
                        } else if (position == 9) {
                            categoryRequestListener.requestCategory(position, movieAlbums, 23, 3);
                        } else if (position == 10) {
                            categoryRequestListener.requestCategory(position, travelAlbums, 22, 3);
                        } else if (position == 11) {
                            categoryRequestListener.requestCategory(position, bestsellerAlbums, 46, 3);
                        } else if (position == 12) {
                            categoryRequestListener.requestCategory(position, itAlbums, 18, 3);
                        } else if (position == 13) {
                            categoryRequestListener.requestCategory(position, businessAlbums, 8, 3);
                        } else if (position == 14) {
                            categoryRequestListener.requestCategory(position, historyAlbums, 9, 3);
                        } else if (position == 15) {
                            categoryRequestListener.requestCategory(position, humanitiesAlbums, 39, 3);
                        } else if (position == 16) {
                            categoryRequestListener.requestCategory(position, operaAlbums, 16, 3);
                        }
                    }
            }
        }
    }

    /**
     * lastInfo is the row's currently stored list, or null if none has arrived yet.
     */
    public interface OnCategoryRequestListener {
        void requestCategory(int position, List<AlbumInfo> lastInfo, int categoryId, int pageSize);
    }

    /**
     * position is the row the tapped album belongs to.
     */
    public interface OnAlbumClickListener {
        void onClick(int position, AlbumInfo albumInfo);
    }
}
