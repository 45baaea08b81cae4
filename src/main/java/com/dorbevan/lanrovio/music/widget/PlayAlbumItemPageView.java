/*
 * Fills a vertical LinearLayout with one row per album that has a usable name, each followed by a
 * one-dp divider, and reports taps through a PageDataListener with the list index and album. After
 * filling, it measures its natural size with no limits. It then registers a global layout listener
 * that, the first time the real height comes out smaller than that natural height, asks every row
 * to switch its text styles. needsAdjust and layoutListener are shared with that listener, so each
 * call resets both before building new rows.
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
import com.dorbevan.aitelcomm.music.bean.AlbumInfo;
import com.dorbevan.lanrovio.common.page.listener.PageDataListener;
import com.dorbevan.lanrovio.music.R;

import java.util.List;

/**
 * @Class PlayAlbumItemPageView
 * @Desc  玩听 相关的列表
 */

public class PlayAlbumItemPageView extends LinearLayout {

    private static final String TAG = PlayAlbumItemPageView.class.getName();
    /**
     * Guards the restyle so it runs at most once per populateAlbums call, even though the listener
     * stays registered and runs on every layout pass.
     */
    private boolean needsAdjust = true;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    public PlayAlbumItemPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayAlbumItemPageView(Context context) {
        this(context, null);
    }

    /**
     * Returns the width measured without limits, or 0 for a null or empty list.
     */
    public int populateAlbums(List<AlbumInfo> infoList, PageDataListener listener) {
        needsAdjust = true;
        removeAllViews();
        // The previous call's listener is removed first; otherwise it would keep comparing against
        // the older rows' measured height.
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
            // Each row has weight 1 against a sum of 4, so after the dividers' fixed heights the
            // remaining height is split in quarters: four rows fill it, and two rows leave half of
            // it empty.
            setWeightSum(4);

            for (int i = 0; i < size; i++) {
                final int position = i;
                final AlbumInfo albumInfo = infoList.get(i);
                // Albums whose name is empty or the literal "[]" get no row, but position still
                // counts them, so setData and the listener get the list index, not the row number.
                if (!TextUtils.isEmpty(albumInfo.getAlbumName())
                        && !TextUtils.equals("[]", albumInfo.getAlbumName())) {
                    LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1);
                    params.gravity = Gravity.CENTER;
                    PlayAlbumItemView itemView = (PlayAlbumItemView) inflater.inflate(R.layout.layout_album_item_view, this, false);
                    itemView.setData(albumInfo, position);
                    addView(itemView, params);
                    itemView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Logger.d(TAG, "onSelectPosition:" + position + ", listener:" + listener);
                            if (listener != null) {
                                listener.onPageData(position, albumInfo);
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
            // Unspecified specs give the height the rows want with no limit, which the listener
            // below compares with the height the parent actually grants.
            measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            width = getMeasuredWidth();
            final int measureHeight = getMeasuredHeight();
            final int measureWidth = width;

            getViewTreeObserver().addOnGlobalLayoutListener(layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (getHeight() < measureHeight && needsAdjust) {
                        for (int i = 0; i < getChildCount(); i++) {
                            View itemView = getChildAt(i);
                            if (itemView != null && itemView instanceof PlayAlbumItemView) {
                                ((PlayAlbumItemView) itemView).applyTextStyles();
                            }
                        }
                        needsAdjust = false;
                    }
                    Logger.d(TAG,
                            "gloabal width:" + measureWidth + ",height:" + getHeight() + ",measureWidth:" + measureWidth + ",measureHeight:" +
                                    measureHeight);
                }
            });
        }

        return width;
    }
}
