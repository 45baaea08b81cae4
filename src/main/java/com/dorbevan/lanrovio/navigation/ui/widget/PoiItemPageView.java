/*
 * Builds a vertical list of POI result rows from PoiInfo entries and returns the width the filled
 * list measures to. fillPoiList removes earlier rows, then inflates a PoiItemView for each entry
 * with a usable name, passes it the entry and its index in the list, and adds a one-dp divider
 * after it. A click on a row sends that index and entry to the PageDataListener passed in.
 */
package com.dorbevan.lanrovio.navigation.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.phone.DisplayUtils;
import com.dorbevan.ailbs.bean.PoiInfo;
import com.dorbevan.lanrovio.common.page.listener.PageDataListener;
import com.dorbevan.lanrovio.navigation.R;

import java.util.List;

public class PoiItemPageView extends LinearLayout {

    private final static String TAG = PoiItemPageView.class.getCanonicalName();

    public PoiItemPageView(Context context) {
        this(context, null);
    }

    public PoiItemPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param poiList：数据源
     * @param listener：点击回调，注意需自行做数组下标越界判断
     * @return：最宽的layout item宽，全为0则为没数据
     */
    public int fillPoiList(final List<PoiInfo> poiList, final PageDataListener listener) {
        // Clearing comes before the null and empty checks, so either case leaves no rows and
        // returns 0.
        removeAllViews();
        if (poiList == null) {
            return 0;
        }
        if (poiList.size() == 0) {
            return 0;
        }
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // The weight sum of 4 splits the height so that each weighted row gets a quarter of it.
        setWeightSum(4);
        for (int index = 0; index < poiList.size(); index++) {
            // Positions come from the full list, so a skipped entry still uses up its number: with
            // entry 0 skipped, entry 1 is labelled 2 and reports position 1.
            final int position = index;
            final PoiInfo item = poiList.get(position);
            // A name that is empty or the literal "[]" gets neither a row nor a divider.
            if (TextUtils.isEmpty(item.getName()) || TextUtils.equals("[]", item.getName())) {
                continue;
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, 0, 1);
            params.gravity = Gravity.CENTER;
            PoiItemView iv = (PoiItemView) inflater.inflate(R.layout.layout_poi_item_view, this, false);
            iv.setData(item, position);
            addView(iv, params);
            iv.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Logger.log(TAG, "onSelectPosition:" + position
                            + ", listener:" + String.valueOf(listener));

                    // A null listener leaves the tap logged but unhandled.
                    if (listener != null) {
                        listener.onPageData(position, item);
                    }
                }
            });

            // 添加分割线
            LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(getContext(), 1.0F));
            params.gravity = Gravity.CENTER;
            View divider = new View(getContext());
            divider.setBackgroundColor(getResources().getColor(R.color.list_divider));
            addView(divider, dividerParams);
        }
        // With UNSPECIFIED specs the list measures to its natural width, which is returned to the
        // caller.
        measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        return getMeasuredWidth();
    }

}
