/*
 * Renders one row for each plain template list item. Each row is a freshly inflated layout whose
 * title, subtitle and description are filled through the base class's setHtmlText.
 */
package com.dorbevan.lanrovio.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dorbevan.lanrovio.bean.TmplListNormalItem;
import com.dorbevan.lanrovio.ui.R;

public class TmplListNormalPageView extends AbstractTmplPageView<TmplListNormalItem> {
    public TmplListNormalPageView(Context context) {
        super(context);
    }

    public TmplListNormalPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    protected View createItemView(TmplListNormalItem item, int index) {
        // The layout is inflated with no parent, so the root's XML layout params are dropped. The
        // index argument is not used for this row type.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_tmpl_list_normal_item_view, null);
        TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        TextView tvSubTitle = (TextView) view.findViewById(R.id.tvSubTitle);
        TextView tvDesc = (TextView) view.findViewById(R.id.tvDesc);
        setHtmlText(tvTitle, item.getTitle());
        setHtmlText(tvSubTitle, item.getSubTitle());
        setHtmlText(tvDesc, item.getDesc());
        return view;

    }
}
