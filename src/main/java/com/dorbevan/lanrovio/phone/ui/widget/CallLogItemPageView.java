/*
 * Fills itself with one row per call record that has a number, each followed by a 1dp divider. A
 * row click is reported to a PageDataListener with the record and its index in the input list.
 * Every setData call replaces the previous rows, then measures the view without limits and returns
 * its natural width.
 */
package com.dorbevan.lanrovio.phone.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.phone.DisplayUtils;
import com.dorbevan.lanrovio.common.page.listener.PageDataListener;
import com.dorbevan.lanrovio.phone.R;
import com.dorbevan.phone.bean.CallRecord;

import java.util.List;

public class CallLogItemPageView extends LinearLayout {
    private static final String logTag = CallLogItemPageView.class.getName();

    public CallLogItemPageView(Context context) {
        this(context, null);
    }

    public CallLogItemPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returns 0 for a null or empty list, and the view is left empty.
     */
    public int setData(List<CallRecord> datas, final PageDataListener listener) {
        removeAllViews();

        int width = 0, height = 0;
        if (datas == null) {
            return width;
        }
        if(datas.size() == 0) {
            return width;
        }
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // With weight 1 per row against a sum of 4, each row gets a quarter of the space left
        // after the dividers along the layout's orientation, so fewer than four rows leave some
        // space unused.
        setWeightSum(4);
        for (int i = 0; i < datas.size(); i++) {
            final CallRecord contact = datas.get(i);
            // Skipped records keep their place in the numbering: with records 0 and 2 shown and
            // record 1 empty, the rows read 1 and 3.
            if(TextUtils.isEmpty(contact.getNumber())) {
                continue;
            }
            LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, 0, 1);
            layoutParams.gravity = Gravity.CENTER;

            final int position = i;
            Logger.log(logTag, "contact:"+ contact + ", index:" + i);
            // Inflated without attaching, so addView applies the weighted params in place of the
            // layout's own.
            final CallLogItemView contactView = (CallLogItemView) inflater.inflate(R.layout.widget_layout_calllog_item_view, this, false);
            contactView.setCallLog(contact, position);
            addView(contactView, layoutParams);

            contactView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Logger.log(logTag, "onSelectPosition:"+ position + ", listener:" +listener);
                    if(listener != null) {
                        listener.onPageData(position, contact);
                    }
                }
            });

            // 添加分隔线
            LayoutParams lineLayoutParam =new LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtils.dipToPx(getContext(),1f));
            layoutParams.gravity = Gravity.CENTER;
            View line=new View(getContext());
            line.setBackgroundColor(getResources().getColor(R.color.list_divider));
            addView(line,lineLayoutParam);
        }
        Logger.log(logTag, "setData(), datas.size:" + datas.size());

        // UNSPECIFIED on both axes measures the natural size whatever the parent allows. Only the
        // width is returned; the height is just logged.
        measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        width = getMeasuredWidth();
        height = getMeasuredHeight();
        Logger.log(logTag, "setData(), width:" + width + ", height:" + height);
        return width;
    }
}
