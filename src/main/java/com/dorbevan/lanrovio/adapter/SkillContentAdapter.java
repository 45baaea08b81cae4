/*
 * Feeds a RecyclerView with one row per SkillInfo, plus an optional footer row after the last
 * skill that shows noMoreText. getItemCount decides whether the footer slot exists.
 * getItemViewType picks a layout variant from the row's place in the list (single, first, middle,
 * last or footer), and onCreateViewHolder inflates that layout. onBindViewHolder then fills in the
 * icon, the title and the quoted entry terms, or else the footer text. Clicks on skill rows go,
 * with their adapter position, to the listener set through setOnItemClickListener.
 */
package com.dorbevan.lanrovio.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.lanrovio.R;
import com.dorbevan.lanrovio.bean.SkillInfo;
import com.dorbevan.lanrovio.utils.FrescoUtils;

import java.util.List;

public class SkillContentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<SkillInfo> skills;
    private OnItemClickListener itemClickListener;
    /**
     * When true, the row right after the last skill is the footer; setNoMoreText also turns this
     * on.
     */
    private boolean showNoMore = false;
    private String noMoreText = "";

    public interface OnItemClickListener {
        void onClick(int position);
    }

    public SkillContentAdapter(Context context, List<SkillInfo> skills, boolean showNoMore) {
        this.context = context;
        this.skills = skills;
        this.showNoMore = showNoMore;
    }

    public void setOnItemClickListener(OnItemClickListener l) {
        itemClickListener = l;
    }

    /**
     * Sets the footer text and forces the footer on, then refreshes every row, because turning the
     * footer on adds a row that getItemCount and getItemViewType now report.
     */
    public void setNoMoreText(String text) {
        noMoreText = text;
        showNoMore = true;
        notifyDataSetChanged();
    }

    /**
     * Each constant's ordinal serves as the int view type, so getItemViewType and
     * onCreateViewHolder both compare ordinals and stay in step if the constants are reordered.
     */
    private enum ITEM_TYPE {
        ITEM_TYPE_CONTENT_SINGLE, ITEM_TYPE_CONTENT_FIRST, ITEM_TYPE_CONTENT_LAST, ITEM_TYPE_CONTENT_MID, ITEM_TYPE_NO_MORE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(viewType == ITEM_TYPE.ITEM_TYPE_NO_MORE.ordinal()) {
            Logger.log("SkillContentAdapter", "onCreateViewHolder: ITEM_TYPE.ITEM_TYPE_NO_MORE");
            NoMoreViewHolder holder = new NoMoreViewHolder(LayoutInflater.from(context).inflate(R.layout.item_no_more, parent, false));
            // Every holder this method creates is marked non-recyclable, so RecyclerView does not
            // return it to its pool for reuse at another position.
            holder.setIsRecyclable(false);
            return holder;
        } else if(viewType == ITEM_TYPE.ITEM_TYPE_CONTENT_SINGLE.ordinal()) {
            Logger.log("SkillContentAdapter", "onCreateViewHolder: ITEM_TYPE.ITEM_TYPE_CONTENT_SINGLE");
            SkillContentViewHolder holder = new SkillContentViewHolder(LayoutInflater.from(context).inflate(R.layout.item_skill_content_single, parent, false));
            holder.setIsRecyclable(false);
            return holder;
        } else if(viewType == ITEM_TYPE.ITEM_TYPE_CONTENT_FIRST.ordinal()) {
            Logger.log("SkillContentAdapter", "onCreateViewHolder: ITEM_TYPE.ITEM_TYPE_CONTENT_FIRST");
            SkillContentViewHolder holder = new SkillContentViewHolder(LayoutInflater.from(context).inflate(R.layout.item_skill_content_first, parent, false));
            holder.setIsRecyclable(false);
            return holder;
        } else if(viewType == ITEM_TYPE.ITEM_TYPE_CONTENT_LAST.ordinal()) {
            Logger.log("SkillContentAdapter", "onCreateViewHolder: ITEM_TYPE.ITEM_TYPE_CONTENT_LAST");
            SkillContentViewHolder holder = new SkillContentViewHolder(LayoutInflater.from(context).inflate(R.layout.item_skill_content_last, parent, false));
            holder.setIsRecyclable(false);
            return holder;
        } else if(viewType == ITEM_TYPE.ITEM_TYPE_CONTENT_MID.ordinal()) {
            Logger.log("SkillContentAdapter", "onCreateViewHolder: ITEM_TYPE.ITEM_TYPE_CONTENT_MID");
            SkillContentViewHolder holder = new SkillContentViewHolder(LayoutInflater.from(context).inflate(R.layout.item_skill_content, parent, false));
            holder.setIsRecyclable(false);
            return holder;
        }

        // Reached only for a view type that matches no ITEM_TYPE ordinal, and getItemViewType
        // never returns such a value.
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        // This check runs first, so the footer position skills.size() never falls into the content
        // cases. Example: three skills with showNoMore give 0 first, 1 middle, 2 last and 3
        // footer.
        if(showNoMore && position == skills.size()) {
            return ITEM_TYPE.ITEM_TYPE_NO_MORE.ordinal();
        } else {
            // A one-skill list gets the single layout at position 0. With the footer on, position
            // 1 is then the footer.
            if(skills.size() == 1 && position == 0) {
                return ITEM_TYPE.ITEM_TYPE_CONTENT_SINGLE.ordinal();
            } else if(skills.size() > 1 && position == 0) {
                return ITEM_TYPE.ITEM_TYPE_CONTENT_FIRST.ordinal();
            } else if(skills.size() > 1 && position == skills.size()-1) {
                return ITEM_TYPE.ITEM_TYPE_CONTENT_LAST.ordinal();
            } else {
                return ITEM_TYPE.ITEM_TYPE_CONTENT_MID.ordinal();
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Positions inside the list bind skill content, and any other position is treated as the
        // footer. A null list also enters this branch and returns at the null check below.
        if(skills == null || (!(position >= skills.size()) && position >= 0)) {
            if(holder instanceof SkillContentViewHolder) {
                if(skills == null || skills.get(position) == null) {
                    return;
                }

                Logger.log("SkillContentAdapter", "onBindViewHolder: position == " + position);

                // Title and icon are set only when the name is present. The name and icon URL are
                // both passed to FrescoUtils.loadUrl.
                if(skills.get(position).getName() != null) {
                    String skillName = skills.get(position).getName();
                    String skillIconUrl = skills.get(position).getIconUrl();

                    FrescoUtils.loadUrl(skillName, skillIconUrl, ((SkillContentViewHolder) holder).icon);
                    ((SkillContentViewHolder) holder).title.setText(skills.get(position).getName());
                }

                // Without entry terms the content text is left unchanged; otherwise it is wrapped
                // in opening and closing curly double quotes.
                if(skills.get(position).getEntryTerms() == null) {
                    return;
                }

                ((SkillContentViewHolder) holder).content.setText("\u201c" + skills.get(position).getEntryTerms() + "\u201d");
            }
        } else {
            // A position past the list is the "no more" footer
            ((NoMoreViewHolder) holder).tvContent.setText(noMoreText);
        }
    }

    @Override
    public int getItemCount() {
        if(skills != null) {
            // An empty list reports no rows at all, so the footer stays hidden even when
            // showNoMore is true. With 4 skills and the footer on, the count is 5.
            if(skills.isEmpty()) {
                return 0;
            } else {
                // One extra row for the "no more" footer
                return showNoMore ? skills.size() + 1 : skills.size();
            }
        }

        return 0;
    }

    /**
     * Footer holder whose tvContent field is filled by
     * SkillContentAdapter$NoMoreViewHolder_ViewBinding through ButterKnife.bind.
     */
    class NoMoreViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_content)
        TextView tvContent;

        public NoMoreViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }
    }

    class SkillContentViewHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView icon;
        private TextView title;
        private TextView content;

        public SkillContentViewHolder(View itemView) {
            super(itemView);
            // The listener reads getAdapterPosition at click time, so the reported position
            // follows later changes to the list rather than the position at creation. Nothing is
            // reported while no listener is set.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(itemClickListener != null) {
                        itemClickListener.onClick(getAdapterPosition());
                    }
                }
            });
            icon = (SimpleDraweeView) itemView.findViewById(R.id.imageView);
            content = (TextView) itemView.findViewById(R.id.tv_skill_content);
            title = (TextView) itemView.findViewById(R.id.tv_skill_title);
        }
    }
}
