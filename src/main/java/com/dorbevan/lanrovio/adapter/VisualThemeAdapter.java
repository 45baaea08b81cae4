/*
 * Shows theme entries in a list, each drawn by a VisualThemeView that gets the entry together with
 * one category string shared by all rows. updateThemes replaces both the list and the category,
 * then redraws every row. A click on a row reports the tapped view and the entry now at that row
 * to the registered listener.
 */
package com.dorbevan.lanrovio.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorbevan.lanrovio.R;
import com.dorbevan.lanrovio.bean.VisualThemeInfo;
import com.dorbevan.lanrovio.widget.VisualThemeView;

import java.util.List;

public class VisualThemeAdapter extends RecyclerView.Adapter<VisualThemeAdapter.VisualThemeViewHolder> {

    public interface OnThemeClickListener {
        void onItemClick(View view, VisualThemeInfo themeInfo);
    }

    private List<VisualThemeInfo> themes;
    private String category;
    private OnThemeClickListener itemClickListener;

    public VisualThemeAdapter(List<VisualThemeInfo> themes, String category) {
        this.themes = themes;
        this.category = category;
    }

    /**
     * Both values are replaced together, because every row is drawn with the same category.
     */
    public void updateThemes(List<VisualThemeInfo> themes, String category) {
        this.themes = themes;
        this.category = category;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnThemeClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public VisualThemeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.layout_visualimage_item, parent, false);
        // The root of this layout must be a VisualThemeView, or this cast throws
        // ClassCastException.
        return new VisualThemeViewHolder((VisualThemeView) view);
    }

    @Override
    public void onBindViewHolder(final VisualThemeViewHolder holder, int position) {
        holder.themeView.setPictorialInfo(themes.get(position), category);
        // A new listener is set on every bind. It reads the holder's position at click time, not
        // the bound position, so a row that has moved since binding still reports its current
        // entry.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int adapterPosition = holder.getAdapterPosition();
                // NO_POSITION means the row is no longer tied to an index in the list, for example
                // while it is being removed, so the click is dropped.
                if (itemClickListener != null && adapterPosition != RecyclerView.NO_POSITION) {
                    itemClickListener.onItemClick(v, themes.get(adapterPosition));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so onBindViewHolder is never called with it.
        return themes == null ? 0 : themes.size();
    }

    public static class VisualThemeViewHolder extends RecyclerView.ViewHolder {

        VisualThemeView themeView;

        public VisualThemeViewHolder(VisualThemeView itemView) {
            super(itemView);
            this.themeView = itemView;
        }
    }

}
