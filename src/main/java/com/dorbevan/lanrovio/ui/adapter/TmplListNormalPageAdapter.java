/*
 * Supplies TmplListNormalPageView pages to the template pager, with a page size of 16 and a column
 * count of 3 that populate uses as the least weight sum.
 */
package com.dorbevan.lanrovio.ui.adapter;

import android.content.Context;

import com.dorbevan.lanrovio.bean.TmplListNormalItem;
import com.dorbevan.lanrovio.common.page.PageCallbacks.PageDataListener;
import com.dorbevan.lanrovio.ui.widget.AbstractTmplPageView;
import com.dorbevan.lanrovio.ui.widget.TmplListNormalPageView;

public class TmplListNormalPageAdapter extends AbstractTmplPageAdapter<TmplListNormalItem> {
    public TmplListNormalPageAdapter(Context context, PageDataListener<TmplListNormalItem> dataListener) {
        super(context,dataListener);
    }

    @Override
    protected AbstractTmplPageView createPageView(Context context) {
        return new TmplListNormalPageView(context);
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
