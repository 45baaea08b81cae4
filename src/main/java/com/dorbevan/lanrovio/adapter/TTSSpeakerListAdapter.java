/*
 * Fills a RecyclerView from one flat list in which some entries act as category headers, and can
 * add a footer row after the last entry. getItemViewType sorts each position into header, speaker
 * or footer, and onCreateViewHolder inflates the matching layout. onBindViewHolder then casts the
 * holder back to that kind and fills it from the entry's type, status, download percent and price.
 * The id set through setCurrentTtsId decides which speaker row shows the selected mark. Taps on a
 * row's play icon or action button go to the registered listener together with the row position.
 */
package com.dorbevan.lanrovio.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorbevan.lanrovio.StartupTaskRunner;
import com.dorbevan.lanrovio.R;
import com.dorbevan.lanrovio.bean.TTSSpeakerInfo;
import com.dorbevan.lanrovio.ui.MaterialImageView;
import com.dorbevan.lanrovio.widget.FlikerProgressBar;

import java.util.List;

public class TTSSpeakerListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * A raw list whose entries are cast to TTSSpeakerInfo when read. Header entries sit in it
     * beside the speakers, so adapter positions index it directly.
     */
    private List speakers;
    /**
     * The id of the speaker drawn as selected. Null or empty selects no row.
     */
    private String currentTtsId;
    /**
     * When true, one extra footer row sits at position speakers.size(), just past the last entry.
     */
    private boolean showNoMore = false;
    private OnSpeakerClickListener itemClickListener;

    /**
     * Tells the listener which control was tapped: AUDITATION for the play icon, SELECT for the
     * action button. This adapter never sends DEFAULT.
     */
    public enum ItemClickType {
        DEFAULT, AUDITATION, SELECT
    }

    public TTSSpeakerListAdapter(Context context, List speakers, boolean showNoMore) {
        super();
        this.context = context;
        this.speakers = speakers;
        this.showNoMore = showNoMore;
    }

    /**
     * The ordinal of each constant is used as the RecyclerView view type. getItemViewType and
     * onCreateViewHolder both go through ordinal(), so the two stay in step.
     */
    private enum ITEM_TYPE {
        ITEM_TYPE_CONTENT, ITEM_TYPE_NO_MORE, ITEM_TYPE_TITLE
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for a view type that matches no ordinal, such as -1. getItemViewType returns
        // -1 only when getItemCount is 0, so no row asks for that type.
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == ITEM_TYPE.ITEM_TYPE_NO_MORE.ordinal()) {
            viewHolder = new NoMoreViewHolder(LayoutInflater.from(context).inflate(R.layout.item_speaker_no_more, parent, false));
        } else if (viewType == ITEM_TYPE.ITEM_TYPE_CONTENT.ordinal()) {
            viewHolder = new SpeakerViewHolder(LayoutInflater.from(context).inflate(R.layout.item_speaker_more, parent, false));
        } else if (viewType == ITEM_TYPE.ITEM_TYPE_TITLE.ordinal()) {
            viewHolder = new CategoryViewHolder(LayoutInflater.from(context).inflate(R.layout.item_speaker_category, parent, false));
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // A position equal to size passes this check on purpose, because it is the footer slot
        // handled next.
        if (speakers == null || position > speakers.size()) {
            return;
        }
        if (showNoMore && position == speakers.size()) {
            // This cast holds because getItemViewType gave NO_MORE for this same position and
            // showNoMore setting.
            NoMoreViewHolder viewHolder = (NoMoreViewHolder) holder;
            viewHolder.tvContent.setText("没有更多了");
            return;
        }

        TTSSpeakerInfo info = (TTSSpeakerInfo) speakers.get(position);

        // A header entry has no speaker fields to show, so its id itself becomes the heading text.
        if (isTitleInfo(info)) {
            CategoryViewHolder viewHolder = (CategoryViewHolder) holder;
            viewHolder.tv_content.setText(info.getTtsId());
            return;
        }

        SpeakerViewHolder viewHolder = (SpeakerViewHolder) holder;
        // Holders are recycled, so every view goes back to its base visibility first. The branches
        // below only turn on what this entry needs, which keeps a badge or button left over from
        // an earlier entry from showing.
        viewHolder.tvSpeakerName.setVisibility(View.VISIBLE);
        viewHolder.tvSpeakerContent.setVisibility(View.VISIBLE);
        viewHolder.ivSpeakerPlay.setVisibility(View.VISIBLE);
        viewHolder.viewSpeakerDivider.setVisibility(View.VISIBLE);
        viewHolder.tvSpeakerStatus.setVisibility(View.GONE);
        viewHolder.ivSpeakerSelected.setVisibility(View.GONE);
        viewHolder.btnSpeakerOperate.setVisibility(View.GONE);
        viewHolder.bpDwonload.setVisibility(View.INVISIBLE);

        // Stays null for the last entry. A null counts as "not a title" in
        // isTitleInfo.
        TTSSpeakerInfo nextInfo = null;
        // The try keeps a failed read or cast of the next entry from breaking the bind, and leaves
        // nextInfo null in that case.
        if (position >= 0 && position + 1 < speakers.size()) {
            try {
                nextInfo = (TTSSpeakerInfo) speakers.get(position + 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Hide the divider before a category title or before the "no more" footer
        if (isTitleInfo(nextInfo) || (showNoMore && position + 1 == speakers.size())) {
            viewHolder.viewSpeakerDivider.setVisibility(View.GONE);
        }

        viewHolder.tvSpeakerName.setText(info.getTtsName());
        viewHolder.tvSpeakerContent.setText(info.getTtsDetail());

        // The play icon is chosen again from the entry's playing flag on every bind.
        if (info.isPlaying()) {
            viewHolder.ivSpeakerPlay.setImageResource(R.drawable.ic_more_voice);
        } else {
            viewHolder.ivSpeakerPlay.setImageResource(R.drawable.ic_more_transmit);
        }
        // A row counts as selected only when its id equals currentTtsId. Each call to
        // setCurrentTtsId rebinds all rows, so the mark moves.
        boolean isSelected = isCurrentSpeaker(currentTtsId, info);

        String type = info.getType();

        // Type "0" shows the selected mark when the row is current and a filled action button
        // otherwise. Any type other than "0", "1" or "2" keeps only the reset state set above.
        if (TextUtils.equals(type, "0")) {
            viewHolder.bpDwonload.setVisibility(View.INVISIBLE);
            if (isSelected) {
                viewHolder.ivSpeakerSelected.setVisibility(View.VISIBLE);
            } else {
                viewHolder.btnSpeakerOperate.setVisibility(View.VISIBLE);
                viewHolder.btnSpeakerOperate.setBackgroundResource(R.drawable.ic_retangle_speaker_solid);
                viewHolder.btnSpeakerOperate.setTextColor(StartupTaskRunner.getApplication().getResources().getColor(R.color.white));
                viewHolder.btnSpeakerOperate.setText("使用");
            }
        } else if (TextUtils.equals(type, "1")) {
            // Type "1": a current row shows only the selected mark. Otherwise, status "1" gets the
            // stroke button and a gray badge. Any other status gets the filled button, a blue
            // deadline badge when a deadline is set, another label when isExist() is false, and
            // the download bar state.
            if (isSelected) {
                viewHolder.bpDwonload.setVisibility(View.INVISIBLE);
                viewHolder.ivSpeakerSelected.setVisibility(View.VISIBLE);
            } else {
                viewHolder.btnSpeakerOperate.setVisibility(View.VISIBLE);
                if (TextUtils.equals(info.getStatus(), "1")) {
                    viewHolder.btnSpeakerOperate.setBackgroundResource(R.drawable.ic_retangle_speaker_stroke);
                    viewHolder.btnSpeakerOperate.setTextColor(StartupTaskRunner.getApplication().getResources().getColor(R.color.color_standard));
                    viewHolder.btnSpeakerOperate.setText("续约");
                    viewHolder.tvSpeakerStatus.setBackgroundResource(R.drawable.ic_retangle_speaker_status_gray);
                    viewHolder.tvSpeakerStatus.setVisibility(View.VISIBLE);
                    viewHolder.tvSpeakerStatus.setText("已过期");
                } else {
                    viewHolder.btnSpeakerOperate.setBackgroundResource(R.drawable.ic_retangle_speaker_solid);
                    viewHolder.btnSpeakerOperate.setTextColor(StartupTaskRunner.getApplication().getResources().getColor(R.color.white));
                    viewHolder.btnSpeakerOperate.setText("使用");

                    String deadlineTime = info.getDeadlineTime();
                    if (!TextUtils.isEmpty(deadlineTime)) {
                        viewHolder.tvSpeakerStatus.setBackgroundResource(R.drawable.ic_retangle_speaker_status_blue);
                        viewHolder.tvSpeakerStatus.setVisibility(View.VISIBLE);
                        viewHolder.tvSpeakerStatus.setText(String.valueOf(deadlineTime));
                    }
                    if (!info.isExist()) {
                        viewHolder.btnSpeakerOperate.setText("下载");
                    }
                    // A positive percent shows progress. -1 marks the unzipping state. Both hide
                    // the button and the selected mark. Other values leave the bar hidden.
                    if (info.getPercent() > 0) {
                        viewHolder.bpDwonload.setVisibility(View.VISIBLE);
                        viewHolder.bpDwonload.setProgress(info.getPercent());
                        viewHolder.ivSpeakerSelected.setVisibility(View.INVISIBLE);
                        viewHolder.btnSpeakerOperate.setVisibility(View.INVISIBLE);
                    } else if (info.getPercent() == -1) {
                        viewHolder.bpDwonload.setVisibility(View.VISIBLE);
                        viewHolder.bpDwonload.setUnziping(true);
                        viewHolder.ivSpeakerSelected.setVisibility(View.INVISIBLE);
                        viewHolder.btnSpeakerOperate.setVisibility(View.INVISIBLE);
                    }
                }
            }

        } else if (TextUtils.equals(type, "2")) {
            // Type "2" always shows the stroke button. The status badge appears only for a
            // non-empty price, and price "0" shows a fixed label in place of the number.
            viewHolder.btnSpeakerOperate.setVisibility(View.VISIBLE);
            viewHolder.btnSpeakerOperate.setBackgroundResource(R.drawable.ic_retangle_speaker_stroke);
            viewHolder.btnSpeakerOperate.setTextColor(StartupTaskRunner.getApplication().getResources().getColor(R.color.color_standard));
            viewHolder.btnSpeakerOperate.setText("购买");

            String price = info.getPrice();
            if (TextUtils.isEmpty(price)) {
                // With an empty price, the badge keeps the GONE state from the reset above.
                return;
            }
            viewHolder.tvSpeakerStatus.setVisibility(View.VISIBLE);
            viewHolder.tvSpeakerStatus.setBackgroundResource(R.drawable.ic_retangle_speaker_status_blue);
            if (TextUtils.equals(price, "0")) {
                viewHolder.tvSpeakerStatus.setText("免费");
            } else {
                viewHolder.tvSpeakerStatus.setText(String.valueOf(price));
            }


        }
    }

    @Override
    public int getItemCount() {
        // Null and empty lists both give zero rows, so the footer never shows alone. Otherwise the
        // footer adds one row: 3 entries with showNoMore give 4.
        if (speakers == null) {
            return 0;
        }
        if (speakers.isEmpty()) {
            return 0;
        }
        return showNoMore ? speakers.size() + 1 : speakers.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (speakers == null) {
            return -1;
        }

        if (speakers.isEmpty()) {
            return -1;
        }

        // At the footer position, get(size) throws and the error is swallowed, so ttsId stays
        // empty and the code falls through to the footer check. For example, with 3 entries and
        // showNoMore set, position 3 becomes NO_MORE.
        String ttsId = "";
        try {
            ttsId = ((TTSSpeakerInfo) speakers.get(position)).getTtsId();
        } catch (Exception e) {
        }

        ITEM_TYPE itemType = ITEM_TYPE.ITEM_TYPE_CONTENT;
        // These are the same three ids as in isTitleInfo, and the two checks must change together,
        // or the holder kind and the bind branch disagree and the cast in onBindViewHolder fails.
        if (TextUtils.equals(ttsId, "默认") || TextUtils.equals(ttsId, "已购买") || TextUtils.equals(ttsId, "声优广场")) {
            itemType = ITEM_TYPE.ITEM_TYPE_TITLE;
        } else {
            if (showNoMore && position == speakers.size()) {
                itemType = ITEM_TYPE.ITEM_TYPE_NO_MORE;
            } else {
                itemType = ITEM_TYPE.ITEM_TYPE_CONTENT;
            }
        }

        return itemType.ordinal();
    }

    class SpeakerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.iv_speaker_play)
        ImageView ivSpeakerPlay;
        @BindView(R.id.tv_speaker_name)
        TextView tvSpeakerName;
        @BindView(R.id.tv_speaker_status)
        TextView tvSpeakerStatus;
        @BindView(R.id.tv_speaker_content)
        TextView tvSpeakerContent;
        @BindView(R.id.iv_speaker_selected)
        MaterialImageView ivSpeakerSelected;
        @BindView(R.id.btn_speaker_operate)
        Button btnSpeakerOperate;
        @BindView(R.id.view_speaker_divider)
        View viewSpeakerDivider;
        @BindView(R.id.pbDownload)
        FlikerProgressBar bpDwonload;

        public SpeakerViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            ivSpeakerPlay.setOnClickListener(this);
            btnSpeakerOperate.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition gives the row's current index, which equals its index in
            // speakers, because headers are list entries too.
            switch (v.getId()) {
                case R.id.iv_speaker_play:
                    if (itemClickListener == null) {
                        break;
                    }
                    itemClickListener.onClick(ItemClickType.AUDITATION, getAdapterPosition());
                    break;
                case R.id.btn_speaker_operate:
                    if (itemClickListener == null) {
                        break;
                    }
                    itemClickListener.onClick(ItemClickType.SELECT, getAdapterPosition());
                    break;
            }
        }
    }

    /**
     * Rebinds every row, so the selected mark and the buttons are redrawn for the new id.
     */
    public void setCurrentTtsId(String currentTtsId) {
        this.currentTtsId = currentTtsId;
        notifyDataSetChanged();

    }

    class CategoryViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_content)
        TextView tv_content;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    class NoMoreViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_content)
        TextView tvContent;

        public NoMoreViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Replaces any earlier listener. Null turns clicks off, because onClick checks for it before
     * calling.
     */
    public void setItemClickListener(OnSpeakerClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface OnSpeakerClickListener {
        void onClick(ItemClickType type, int position);
    }

    /**
     * A null entry never counts as a header. This lets onBindViewHolder pass the missing next
     * entry of the last row without a separate check.
     */
    private boolean isTitleInfo(TTSSpeakerInfo info) {
        if (info == null) {
            return false;
        }
        String ttsId = info.getTtsId();
        if (TextUtils.equals(ttsId, "默认")
                || TextUtils.equals(ttsId, "已购买") || TextUtils.equals(ttsId, "声优广场")) {
            return true;
        }
        return false;
    }

    /**
     * An empty id on either side never matches, so a blank currentTtsId or a blank entry id never
     * marks a row as selected.
     */
    private boolean isCurrentSpeaker(String currentTtsId, TTSSpeakerInfo info) {
        if (info == null || TextUtils.isEmpty(info.getTtsId())) {
            return false;
        }

        return !TextUtils.isEmpty(currentTtsId) && TextUtils.equals(currentTtsId, info.getTtsId());
    }
}
