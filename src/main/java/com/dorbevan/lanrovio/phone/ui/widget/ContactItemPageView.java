/*
 * Builds a page of contact rows with dividers from a list, using one of two row layouts, and
 * reports row clicks to a PageDataListener with the contact and its index in the input list. After
 * measuring its natural size, setData registers a global layout listener. On the first layout pass
 * where the real height falls below that natural height, the listener restyles every contact row
 * through applyTextAppearance. setData returns the natural width, or 0 for a null or empty list.
 */
package com.dorbevan.lanrovio.phone.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.phone.DisplayUtils;
import com.dorbevan.lanrovio.common.page.listener.PageDataListener;
import com.dorbevan.lanrovio.phone.R;
import com.dorbevan.phone.bean.ContactInfo;

import java.util.List;

public class ContactItemPageView extends LinearLayout {
    private static final String logTag = ContactItemPageView.class.getName();

    /**
     * Reset to true by each setData. The layout listener clears it after restyling the rows once.
     */
    private boolean layoutPending=true;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    public ContactItemPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContactItemPageView(Context context) {
        this(context, null);
    }

    /**
     * isNew picks the newer row layout. Rows with an empty number are skipped, and later rows keep
     * their original index.
     */
    public int setData(List<ContactInfo> datas, final PageDataListener listener,final boolean isNew) {
        removeAllViews();
        layoutPending=true;
        int width = 0, height = 0;
        if (datas == null) {
            return width;
        }
        if(datas.size() == 0) {
            return width;
        }
        LayoutInflater inflater = LayoutInflater.from(getContext());
        setWeightSum(4);
        for (int i = 0; i < datas.size(); i++) {
            final ContactInfo contact = datas.get(i);
            if(TextUtils.isEmpty(contact.getNumber())) {
                continue;
            }
            // Rows fill the width and share the height by weight, each getting a quarter of the
            // space left after the dividers.
            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1);
            layoutParams.gravity = Gravity.CENTER;

            final int position = i;
            Logger.log(logTag, "contact:"+ contact + ", index:" + i);
            int layout=R.layout.widget_layout_contact_item_view;
            if(isNew){
                layout=R.layout.widget_layout_contact_item_view_new;
            }
            // Inflated without attaching. The cast requires the root of the chosen layout to be a
            // ContactItemView.
            final ContactItemView contactView = (ContactItemView) inflater.inflate(layout, this, false);
            contactView.setData(contact, position);
            addView(contactView, layoutParams);
            measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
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

        // An unconstrained measure gives the natural width and height, and that height becomes the
        // threshold the layout listener compares against.
        measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        width = getMeasuredWidth();
        height = getMeasuredHeight();
        Logger.log(logTag, "setData(), width:" + width + ", height:" + height);

        // Copied into final locals so the listener keeps the values from this call.
        final int measuredWidth=width;
        final int measuredHeight=height;

        // The listener of the previous call is replaced by a new one. It reads
        // layoutPending, so the rows are restyled at most once per setData.
        if(layoutListener!=null){
            getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
        layoutListener=new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Restyles only when the laid-out height is smaller than the natural one, for
                // example when rows that measured 600px are given 480px, and only on the first
                // such pass after setData.
                if(getHeight()<measuredHeight&&layoutPending) {
                    for(int i=0;i<getChildCount();i++){
                        View itemView=getChildAt(i);
                        // Dividers are plain Views and are skipped, so only contact rows are
                        // restyled.
                        if(itemView!=null&&itemView instanceof  ContactItemView){
                            ContactItemView contact= (ContactItemView) itemView;
                            contact.applyTextAppearance();
                        }
                    }
                    layoutPending=false;
                }
                // Logs on every layout pass, whether or not the rows were restyled.
                Logger.log(logTag,"gloabal width:"+measuredWidth+",height:"+getHeight()+",measureWidth:"+measuredWidth+",measureHeight:"+measuredHeight);
            }
        };
        // The listener stays registered after restyling and runs on every later layout pass until
        // the next setData replaces it.
        getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        return width;
    }

}
