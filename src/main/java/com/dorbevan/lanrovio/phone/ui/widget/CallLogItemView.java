/*
 * Shows one call record as a row with a 1-based index, the name or number, a formatted date and an
 * icon chosen by call type. The child views are looked up in onFinishInflate, so the row must be
 * inflated from a layout with those ids before setCallLog is called.
 */
package com.dorbevan.lanrovio.phone.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorbevan.aibase.common.DateUtils;
import com.dorbevan.lanrovio.phone.R;
import com.dorbevan.phone.bean.CallRecord;

public class CallLogItemView extends RelativeLayout {
    private TextView nameText, dateText;
    private TextView indexText;

    public CallLogItemView(Context context) {
        this(context, null);
    }

    public CallLogItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bindViews();
    }

    private void bindViews() {
        indexText = (TextView) findViewById(R.id.tvIndex);
        nameText = (TextView) findViewById(R.id.tvContactName);
        dateText = (TextView) findViewById(R.id.tvDate);
    }

    public void setCallLog(final CallRecord callLog, int index) {
        String name = callLog.getName();
        // An empty name falls back to the number.
        nameText.setText((TextUtils.isEmpty(name) ? callLog.getNumber() : name));
        dateText.setText(DateUtils.formatDate(callLog.getDate()));
        // Index 0 shows as "1".
        indexText.setText(String.valueOf(index + 1));
        // The type is compared as a string and must not be null. "1", "2" and "3" each pick an
        // icon, and any other value gets the same icon as "1".
        if (callLog.getType().equals("1")) {
            nameText.setCompoundDrawablesWithIntrinsicBounds(null, null, getContext().getResources().getDrawable(R.drawable.ic_phone_call), null);
        } else if (callLog.getType().equals("2")) {
            nameText.setCompoundDrawablesWithIntrinsicBounds(null, null, getContext().getResources().getDrawable(R.drawable.ic_phone_dial), null);
        } else if (callLog.getType().equals("3")) {
            nameText.setCompoundDrawablesWithIntrinsicBounds(null, null, getContext().getResources().getDrawable(R.drawable.ic_phone_missed), null);
        }else{
            nameText.setCompoundDrawablesWithIntrinsicBounds(null, null, getContext().getResources().getDrawable(R.drawable.ic_phone_call), null);
        }
    }
}
