/*
 * Renders one row for each text-only template list item. Each row has a numbered label and four
 * fields filled through setHtmlText: a title and a subtitle, each with an extra field beside it.
 */
package com.dorbevan.lanrovio.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dorbevan.lanrovio.bean.TmplListTextItem;
import com.dorbevan.lanrovio.ui.R;

public class TmplListTextPageView extends AbstractTmplPageView<TmplListTextItem> {
    public TmplListTextPageView(Context context) {
        super(context);
    }

    public TmplListTextPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View createItemView(TmplListTextItem item, int index) {
        // A new view is inflated for every call, with no parent, so the root's XML layout params
        // are dropped.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_tmpl_list_text_item_view, null);
        TextView tvIdx = (TextView) view.findViewById(R.id.tvIdx);
        TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        TextView tvTitleExtra = (TextView) view.findViewById(R.id.tvTitleExtra);
        TextView tvSubTitle = (TextView) view.findViewById(R.id.tvSubTitle);
        TextView tvSubTitleExtra = (TextView) view.findViewById(R.id.tvSubTitleExtra);
        // The 1-based number is followed by a Chinese enumeration comma; for example, index 2
        // shows "3、".
        tvIdx.setText((index + 1) + "、");
        setHtmlText(tvTitle, item.getTitle());
        setHtmlText(tvTitleExtra, item.getTitleExtra());
        setHtmlText(tvSubTitle, item.getSubTitle());
        setHtmlText(tvSubTitleExtra, item.getSubTitleExtra());

        return view;
    }
}
