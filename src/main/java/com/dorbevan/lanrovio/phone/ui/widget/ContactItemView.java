/*
 * Shows one contact as a row with a 1-based index, name, number, location and operator. The child
 * views are looked up in onFinishInflate, so setData needs a row inflated from a layout with those
 * ids. applyTextAppearance switches the texts to the LargeTitleText and MiddleSubTitleText styles,
 * once per row.
 */
package com.dorbevan.lanrovio.phone.ui.widget;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorbevan.lanrovio.phone.R;
import com.dorbevan.phone.bean.ContactInfo;

public class ContactItemView extends RelativeLayout {
    private TextView nameText, phoneText, locationText, operatorText;
    private TextView indexText;
    /**
     * Set by the first applyTextAppearance call, so later calls leave the styles as they are.
     */
    private boolean styleApplied = false;

    public ContactItemView(Context context) {
        this(context, null);
    }

    public ContactItemView(Context context, AttributeSet attrs) {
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
        phoneText = (TextView) findViewById(R.id.tvPhoneNumber);
        locationText = (TextView) findViewById(R.id.tvLocation);
        operatorText = (TextView) findViewById(R.id.tvOperator);
    }

    public void setData(ContactInfo contactInfo, int position) {
        nameText.setText(contactInfo.getName());
        phoneText.setText(contactInfo.getNumber());
        indexText.setText(String.valueOf(position + 1));
        // When the location equals this fixed string, the operator moves into the location field
        // and the operator field is cleared. Otherwise each field shows its own value.
        if(TextUtils.equals("\u672a\u77e5",contactInfo.getLocation())) {
            locationText.setText(contactInfo.getOperator());
            operatorText.setText("");
        } else {
            locationText.setText(contactInfo.getLocation());
            operatorText.setText(contactInfo.getOperator());
        }

        int h= View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY);
        int w= View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST);
        measure(h,w);
        int height=getMeasuredHeight();
        nameText.measure(0,0);
        Paint paint=new Paint();
        paint.setTextSize(nameText.getTextSize());
        Paint.FontMetrics fontMetrics=paint.getFontMetrics();
        // Descent minus the negative top gives the full text height above and below the baseline,
        // rounded up: a top of -30.2 and a descent of 7.9 give 38.
        int off=(int)Math.ceil(fontMetrics.descent-fontMetrics.top);
        float s=nameText.getTextSize();
        int cutHeight=nameText.getMeasuredHeight();
        locationText.measure(0,0);
        int testA=locationText.getMeasuredHeight();
    }

    public void applyTextAppearance(){
        if(!styleApplied) {
            // Each child is null-checked because findViewById returns null when the inflated
            // layout lacks that id.
            if(indexText!=null){
                indexText.setTextAppearance(getContext(),R.style.LargeTitleText);
            }
            if (nameText!=null){
                nameText.setTextAppearance(getContext(), R.style.LargeTitleText);
            }
            if (phoneText!=null){
                phoneText.setTextAppearance(getContext(), R.style.LargeTitleText);
            }
            if (locationText!=null){
                locationText.setTextAppearance(getContext(), R.style.MiddleSubTitleText);
            }
            if (operatorText!=null){
                operatorText.setTextAppearance(getContext(), R.style.MiddleSubTitleText);
            }
        }
        // Set even when every child was null, so a later call does not try again.
        styleApplied=true;
    }
}
