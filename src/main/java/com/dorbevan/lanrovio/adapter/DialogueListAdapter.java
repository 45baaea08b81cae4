/*
 * Shows question-and-answer records in one RecyclerView, optionally preceded by an image carousel
 * row and followed by a closing text row. Two flags decide the layout: hasBanner shifts every
 * record row down by one, and showNoMore appends one row after the records. getItemCount,
 * getItemViewType, onBindViewHolder and the row click handler all apply that same offset.
 * setBannerData and setNoMoreText turn the flags on and refresh the whole list. Taps on a row's
 * delete, preview or share icon reach the registered listener together with the record's index in
 * the items list.
 */
package com.dorbevan.lanrovio.adapter;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.common.QQMusicLauncher;
import com.dorbevan.basepref.BasePrefProvider;
import com.dorbevan.lanrovio.R;
import com.dorbevan.lanrovio.bean.QaResponseInfo;
import com.dorbevan.lanrovio.utils.AppNavigator;
import com.dorbevan.lanrovio.utils.FrescoImageLoader;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.List;

public class DialogueListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Raw list read by position and cast to QaResponseInfo whenever a record row is bound.
     */
    private List items;
    /**
     * Set at construction or later by setNoMoreText; nothing in this class turns it back off.
     */
    private boolean showNoMore = false;
    private String noMoreText = "";
    private OnQaClickListener clickListener;

    /**
     * Row kinds. getItemViewType returns their ordinal values and onCreateViewHolder compares
     * against the same ordinals, so both sides stay in step if the constants are reordered.
     */
    private enum ITEM_TYPE {
        ITEM_TYPE_DIALOGUE,
        ITEM_TYPE_NO_MORE,
        ITEM_TYPE_BANNER,
    }

    List<String> bannerTitles = new ArrayList<>();
    List<String> bannerImages = new ArrayList<>();
    List<String> bannerLinks = new ArrayList<>();
    /**
     * Set only by setBannerData; once it is true, position 0 is always the banner row.
     */
    private boolean hasBanner = false;

    /**
     * Kinds of tap reported to OnQaClickListener; the row holder sends DELETE, PREVIEW and SHARE.
     */
    public enum ItemClickType {
        DEFAULT,
        DELETE,
        PREVIEW,
        SHARE
    }

    public DialogueListAdapter(Context c, List d, boolean showNoMore) {
        this.context = c;
        this.items = d;
        this.showNoMore = showNoMore;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType yields only these three ordinals, so one branch always matches.
        RecyclerView.ViewHolder holder = null;
        if (viewType == ITEM_TYPE.ITEM_TYPE_NO_MORE.ordinal()) {
            holder = new NoMoreViewHolder(LayoutInflater.from(context).inflate(R.layout.item_qa_no_more, parent, false));
        } else if (viewType == ITEM_TYPE.ITEM_TYPE_DIALOGUE.ordinal()) {
            holder = new QAViewHolder(LayoutInflater.from(context).inflate(R.layout.item_qa_more, parent, false));
        } else if (viewType == ITEM_TYPE.ITEM_TYPE_BANNER.ordinal()) {
            holder = new BannerViewHolder(LayoutInflater.from(context).inflate(R.layout.banner_layout,parent,false));
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder h, int p) {
        if (hasBanner) {
            if (p == 0) {
                BannerViewHolder holder = (BannerViewHolder) h;
                showBanner(holder.banner, bannerImages, bannerLinks);
                return;
            }
            // Shifts to an index into items: with a banner, adapter position 3 reads items.get(2).
            p--;
        }

        // A position past the records can only be the footer. For example, with a banner, 5
        // records and the footer on, position 6 becomes 5, fails this check and binds the closing
        // text.
        if (items == null || p < items.size()) {
            //正常的对话item
            QaResponseInfo qaResponseInfo = (QaResponseInfo) items.get(p);
            QAViewHolder qaViewHolder = (QAViewHolder) h;
            qaViewHolder.ivStatus.setVisibility(View.VISIBLE);
            qaViewHolder.ivPreview.setVisibility(View.VISIBLE);
            qaViewHolder.ivShare.setVisibility(View.VISIBLE);
            if (qaResponseInfo != null) {
                // The preview and share icons follow this stored flag, not the record, so they
                // show or hide for all rows alike.
                boolean hasActivity = BasePrefProvider.hasActivity(context);
                    qaViewHolder.tvQuestion.setText(qaResponseInfo.getQuestion());
                    qaViewHolder.tvAnswer.setText(qaResponseInfo.getAnswer());
                    qaViewHolder.tvTime.setText(QQMusicLauncher.formatTime(qaResponseInfo.getTimestamp()));
                // The status icon shows only when the record's status equals 1.
                qaViewHolder.ivStatus.setVisibility(qaResponseInfo.getSatus() == 1 ? View.VISIBLE : View.GONE);
                qaViewHolder.ivPreview.setVisibility(hasActivity ? View.VISIBLE : View.GONE);
                qaViewHolder.ivShare.setVisibility(hasActivity ? View.VISIBLE : View.GONE);
            } else {
                // A null record hides all three icons and sets none of the texts.
                qaViewHolder.ivStatus.setVisibility(View.GONE);
                qaViewHolder.ivPreview.setVisibility(View.GONE);
                qaViewHolder.ivShare.setVisibility(View.GONE);
            }
        } else {
            // ItemViewType == ITEM_TYPE_NO_MORE
            NoMoreViewHolder noMoreViewHolder = (NoMoreViewHolder) h;
            noMoreViewHolder.tv_content.setText(noMoreText);
        }
    }

    @Override
    public int getItemViewType(int position) {
        ITEM_TYPE type = ITEM_TYPE.ITEM_TYPE_DIALOGUE;
        // Example with banner and footer both on and 5 records: position 0 is the banner, 1 to 5
        // are records, and 6 (items.size() + 1) is the footer. Without the banner, the footer sits
        // at 5.
        if (hasBanner && position == 0) {
            type = ITEM_TYPE.ITEM_TYPE_BANNER;
        } else {
            if (showNoMore && (hasBanner && position == items.size() + 1 || !hasBanner && position == items.size()) ) {
                type = ITEM_TYPE.ITEM_TYPE_NO_MORE;
            }
        }
        return type.ordinal();
    }

    @Override
    public int getItemCount() {
        // With 5 records this gives 7 rows when banner and footer are both on, 5 with neither, and
        // 6 with just one of them. A null or empty list gives 0.
        int count = 0;
        if (items != null) {
            // An empty list shows nothing at all, not even the banner or the footer.
            if (items.isEmpty()) {
                count = 0;
            } else if (showNoMore && hasBanner) {  // all
                count = items.size() + 2;
            } else if (!hasBanner && !showNoMore) {   // content only
                count = items.size();
            } else {                           // content plus either the banner or the no-more item
                count = items.size() + 1;
            }
        }
        return count;
    }

    public void setNoMoreText(String text) {
        this.noMoreText = text;
        // Setting the text also turns the footer on, even if the adapter was built with showNoMore
        // false.
        this.showNoMore = true;
        notifyDataSetChanged();
    }

    public void setBannerData(List<String> bannerTitles, List<String> bannerImages, List<String> bannerLinks) {
        this.hasBanner = true;
        // The three lists are stored by reference; only the image and link lists are passed to the
        // carousel in onBindViewHolder.
        this.bannerTitles = bannerTitles;
        this.bannerImages = bannerImages;
        this.bannerLinks = bannerLinks;

        notifyDataSetChanged();
    }

    /**
     * The third parameter receives bannerLinks from onBindViewHolder, so a tap opens the link at
     * the tapped index.
     */
    private void showBanner(Banner banner, List<?> bannerImages, final List<String> bannerTitles) {
        Logger.log("DialogueListAdapter", "showBanner banner：" + banner);
        // A missing view or list leaves the carousel as it was.
        if (banner == null || bannerImages == null || bannerTitles == null) {
            return;
        }
        // Auto play is stopped before the carousel is reconfigured; start then applies the new
        // images and click listener.
        banner.stopAutoPlay();
        banner.setImages(bannerImages).setImageLoader(new FrescoImageLoader())
                .setOnBannerListener(new com.youth.banner.listener.OnBannerListener() {
                    @Override
                    public void OnBannerClick(int position) {
                        // An index with no matching link, or any failure while opening the page,
                        // is caught and printed, so it never propagates out of the click handler.
                        try {
                            int index = position;
                            // The page title passed here is fixed text; only the link varies with
                            // the tapped position.
                            AppNavigator.openWebPage(context, "车萝卜小蜜", bannerTitles.get(index));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                })
                .start();

        banner.updateBannerStyle(1);
        banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    public void setOnQaClickListener(OnQaClickListener lis) {
        this.clickListener = lis;
    }

    public interface OnQaClickListener {
        void onClick(ItemClickType type, int position);
    }

    /**
     * Holds the closing row's text view, which is filled with noMoreText on bind.
     */
    class NoMoreViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_content)
        TextView tv_content;

        public NoMoreViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    class QAViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @BindView(R.id.divider)
        View divider;
        @BindView(R.id.tv_question)
        TextView tvQuestion;
        @BindView(R.id.tv_answer)
        TextView tvAnswer;
        @BindView(R.id.tv_time)
        TextView tvTime;
        @BindView(R.id.iv_delete)
        ImageView ivDelete;
        @BindView(R.id.iv_status)
        ImageView ivStatus;
        @BindView(R.id.iv_preview)
        ImageView ivPreview;
        @BindView(R.id.iv_share)
        ImageView ivShare;

        public QAViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            // Only these three icons get the listener; taps elsewhere in the row report nothing.
            ivDelete.setOnClickListener(this);
            ivPreview.setOnClickListener(this);
            ivShare.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            int pos = getAdapterPosition();
            // With a banner, record rows start at adapter position 1, so one is taken off to get
            // the items index; adapter position 3 reports index 2.
            if (hasBanner && pos > 0) {
                pos--;
            }
            // A missing position (-1) reports nothing.
            if (pos < 0) {
                return;
            }
            if (id == R.id.iv_delete) {
                // Each branch checks the listener, so a tap with no listener registered does
                // nothing.
                if (clickListener == null) {
                    return;
                }
                clickListener.onClick(ItemClickType.DELETE, pos);
            } else if (id == R.id.iv_preview) {
                if (clickListener == null) {
                    return;
                }
                clickListener.onClick(ItemClickType.PREVIEW, pos);
            } else if (id == R.id.iv_share) {
                if (clickListener == null) {
                    return;
                }
                clickListener.onClick(ItemClickType.SHARE, pos);
            }

        }
    }

    class BannerViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.banner)
        Banner banner;

        public BannerViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            banner.setBannerStyle(1);
        }
    }
}
