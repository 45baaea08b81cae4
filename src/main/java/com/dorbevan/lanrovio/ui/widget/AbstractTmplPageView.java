/*
 * Lays out one page of items as a vertical stack. populate clears the old children, then for each
 * item adds the subclass's createItemView result with equal weight, a click handler that reports
 * that item's index and value, and a 1 dp divider before the next item. It then measures itself
 * with no size limits and returns the measured width. setHtmlText lets subclasses show strings
 * that carry HTML markup.
 */
package com.dorbevan.lanrovio.ui.widget;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.phone.DisplayUtils;
import com.dorbevan.lanrovio.common.page.PageCallbacks.PageDataListener;
import com.dorbevan.lanrovio.ui.R;

import java.util.List;

public abstract class AbstractTmplPageView<T> extends LinearLayout {

    private static final String TAG = "com.dorbevan.lanrovio.ui.widget.AbstractTmplPageView";
    protected Context context;

    public AbstractTmplPageView(Context context) {
        this(context, null);
    }

    public AbstractTmplPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setOrientation(LinearLayout.VERTICAL);
    }

    /**
     * Called once for each item, in list order, with pos equal to the item's index in the list.
     */
    protected abstract View createItemView(T item, int pos);

    /**
     * Returns 0 for a null or empty list, after the old children are already removed, so a reused
     * view is left blank.
     */
    public int populate(List<T> items, PageDataListener<T> listener, int columnCount) {
        removeAllViews();
        if (items == null || items.size() == 0) {
            return 0;
        }
        // Each item has height 0 and weight 1 against a weight sum equal to the column count, or to
        // the item count when there are more items. So 3
        // items with 3 columns each get a third of the space left after dividers.
        setWeightSum(Math.max(columnCount, items.size()));
        int c = items.size();
        for (int i = 0; i < c; i++) {
            // Final copies let each click handler report its own index and item rather than the
            // loop's last values.
            final int index = i;
            final T item = items.get(i);
            LayoutParams itemParams = new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0F);
            itemParams.gravity = Gravity.CENTER;
            View itemView = createItemView(item, i);
            addView(itemView, itemParams);
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    Logger.info(TAG, "onSelectPosition:" + index + ", listener:" + listener);
                    // With no listener a click is only logged.
                    if (listener != null) {
                        listener.onPageData(index, item);
                    }
                }
            });
            // Dividers go only between items, so 3 items give 5 children: item, divider, item,
            // divider, item.
            if (i != items.size() - 1) {
                LayoutParams dividerParams = new LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(getContext(), 1.0F));
                itemParams.gravity = Gravity.CENTER;
                View divider = new View(getContext());
                divider.setBackgroundColor(getResources().getColor(R.color.list_divider));
                addView(divider, dividerParams);
            }
        }
        // Both specs are UNSPECIFIED, so the measured width comes from the children's own sizes
        // rather than from any parent limit.
        measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        return getMeasuredWidth();
    }

    /**
     * A null text leaves whatever the TextView showed before.
     */
    protected void setHtmlText(TextView txt, String text) {
        if (text != null) {
            txt.setText(Html.fromHtml(text));
        }
    }

}
