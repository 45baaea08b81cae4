/*
 * Renders one row for each picture template list item. Each row shows a 1-based number, an image
 * set from the item's URL on a Fresco drawee view, and a title, subtitle and description filled
 * through setHtmlText.
 */
package com.dorbevan.lanrovio.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dorbevan.lanrovio.bean.TmplListPicItem;
import com.dorbevan.lanrovio.ui.R;

public class TmplListPicPageView extends AbstractTmplPageView<TmplListPicItem> {
    public TmplListPicPageView(Context context) {
        super(context);
    }

    public TmplListPicPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    protected View createItemView(TmplListPicItem item, int index) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_tmpl_list_pic_item_view, null);
        TextView tvIdx = (TextView) view.findViewById(R.id.tvIdx);
        SimpleDraweeView ivImg = (SimpleDraweeView) view.findViewById(R.id.ivImg);
        TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        TextView tvSubTitle = (TextView) view.findViewById(R.id.tvSubTitle);
        TextView tvDesc = (TextView) view.findViewById(R.id.tvDesc);
        // The index is 0-based, so the first item is shown as "1".
        tvIdx.setText("" + (index + 1));
        // The drawee view takes the URL string and does the loading itself.
        ivImg.setImageURI(item.getImageUrl());
        setHtmlText(tvTitle, item.getTitle());
        setHtmlText(tvSubTitle, item.getSubTitle());
        setHtmlText(tvDesc, item.getDesc());
        return view;
    }


}
