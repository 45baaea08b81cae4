/*
 * Builds the vertical list of music rows the same way the album page does, but for MusicInfo
 * items, with a choice between two row layouts and the current play position handed to each row.
 * Rows with a usable song name are added with a one-dp divider after each. Taps go to the
 * PageDataListener with the list index and item, and the return value is the width measured
 * without limits. A global layout listener, replaced on every call, runs updateLayout on every row
 * once if the granted height is below the measured one.
 */
package com.dorbevan.lanrovio.music.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.phone.ScreenUtils;
import com.dorbevan.aitelcomm.music.bean.MusicInfo;
import com.dorbevan.lanrovio.common.page.listener.PageDataListener;
import com.dorbevan.lanrovio.music.R;

import java.util.List;

/**
 * @Class PlayMusicItemPageView
 * @Desc 玩听 列表View
 */

public class PlayMusicItemPageView extends LinearLayout {

    private static final String TAG = PlayMusicItemPageView.class.getName();

    /**
     * Cleared after the first restyle and set again by each populateMusics call, so updateLayout
     * runs at most once per set of rows.
     */
    private boolean needsAdjust = true;

    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    public PlayMusicItemPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayMusicItemPageView(Context context) {
        this(context, null);
    }

    public int populateMusics(int currentPosition, List<MusicInfo> infoList, PageDataListener listener, boolean isNew) {
        removeAllViews();
        needsAdjust = true;
        // Dropping the old listener keeps a previous call from restyling rows against a stale
        // measured height.
        if (layoutListener != null) {
            getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            layoutListener = null;
        }
        int width = 0;
        if (infoList != null) {
            final int size = infoList.size();
            if (size == 0) {
                return 0;
            }
            LayoutInflater inflater = LayoutInflater.from(getContext());
            // With a weight sum of 4 and weight 1 per row, each row gets a quarter of the space
            // left after the dividers, whatever the item count.
            setWeightSum(4);

            for (int i = 0; i < size; i++) {
                final int position = i;
                final MusicInfo musicInfo = infoList.get(i);
                // Items whose song name is empty or the text "[]" are skipped, yet position keeps
                // the list index, so with items A, "[]", B the second row reports position 2.
                if (!TextUtils.isEmpty(musicInfo.getSongName())
                        && !TextUtils.equals("[]", musicInfo.getSongName())) {
                    LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1);
                    params.gravity = Gravity.CENTER;
                    int layoutId = R.layout.layout_play_music_item_view;
                    // isNew only picks the layout; both layouts must inflate to a
                    // PlayMusicItemView or the cast fails.
                    if (isNew) {
                        layoutId = R.layout.layout_play_music_item_view_new;
                    }
                    PlayMusicItemView itemView = (PlayMusicItemView) inflater.inflate(layoutId, this, false);
                    // currentPosition is passed unchanged to every row, and each row also gets its
                    // own list index.
                    itemView.setData(currentPosition, musicInfo, position);
                    addView(itemView, params);
                    itemView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Logger.d(TAG, "onSelectPosition:" + position + ", listener:" + listener);
                            if (listener != null) {
                                listener.onPageData(position, musicInfo);
                            }
                        }
                    });

                    LayoutParams dividerParams = new LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtils.dpToPx(getContext(), 1));
                    params.gravity = Gravity.CENTER;
                    View view = new View(getContext());
                    view.setBackgroundColor(getResources().getColor(R.color.list_divider));
                    addView(view, dividerParams);
                }
            }
            // Measuring with unspecified specs gives the rows' natural height, which becomes the
            // threshold the listener checks.
            measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            width = getMeasuredWidth();
            final int measureHeight = getMeasuredHeight();
            final int measureWidth = width;
            Logger.i(TAG, "width:" + PlayMusicItemPageView.this.getWidth() + ",height:" + getHeight() +
                    ",measureWidth:" + measureWidth + ",measureHeight:" + measureHeight);

            layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (getHeight() < measureHeight && needsAdjust) {
                        for (int i = 0; i < getChildCount(); i++) {
                            View itemView = getChildAt(i);
                            if (itemView != null && itemView instanceof PlayMusicItemView) {
                                ((PlayMusicItemView) itemView).updateLayout();
                            }
                        }
                        needsAdjust = false;
                    }
                    Logger.d(TAG,
                            "gloabal width:" + measureWidth + ",height:" + getHeight() + ",measureWidth:" + measureWidth + ",measureHeight:" +
                                    measureHeight);
                }
            };
            getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        }

        return width;
    }
}
