/*
 * Supplies TmplListPicPageView pages to the template pager, with a page size of 16 and a column
 * count of 3 that populate uses as the least weight sum.
 */
package com.dorbevan.lanrovio.ui.adapter;

import android.content.Context;

import com.dorbevan.lanrovio.bean.TmplListPicItem;
import com.dorbevan.lanrovio.common.page.PageCallbacks.PageDataListener;
import com.dorbevan.lanrovio.ui.widget.AbstractTmplPageView;
import com.dorbevan.lanrovio.ui.widget.TmplListPicPageView;

public class TmplListPicPageAdapter extends AbstractTmplPageAdapter<TmplListPicItem> {
    public TmplListPicPageAdapter(Context context, PageDataListener<TmplListPicItem> dataListener) {
        super(context,dataListener);
    }

    @Override
    protected AbstractTmplPageView createPageView(Context context) {
        return new TmplListPicPageView(context);
    }

    /**
     * Replaces the base default of 99 as the page size that setData passes on.
     */
    @Override
    public int getPageSize() {
        return 16;
    }

    @Override
    public int getColumnCount() {
        return 3;
    }
}
