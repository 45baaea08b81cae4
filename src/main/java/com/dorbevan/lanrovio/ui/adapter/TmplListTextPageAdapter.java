/*
 * Supplies TmplListTextPageView pages to the template pager, with a column count of 3 that
 * populate uses as the least weight sum, and a page size of 16.
 */
package com.dorbevan.lanrovio.ui.adapter;

import android.content.Context;

import com.dorbevan.lanrovio.bean.TmplListTextItem;
import com.dorbevan.lanrovio.common.page.PageCallbacks.PageDataListener;
import com.dorbevan.lanrovio.ui.widget.AbstractTmplPageView;
import com.dorbevan.lanrovio.ui.widget.TmplListTextPageView;

public class TmplListTextPageAdapter extends AbstractTmplPageAdapter<TmplListTextItem> {
    public TmplListTextPageAdapter(Context context, PageDataListener<TmplListTextItem> dataListener) {
        super(context,dataListener);
    }

    @Override
    protected AbstractTmplPageView createPageView(Context context) {
        return new TmplListTextPageView(context);
    }

    @Override
    public int getColumnCount() {
        return 3;
    }

    /**
     * Replaces the base default of 99 as the page size that setData passes on.
     */
    @Override
    public int getPageSize() {
        return 16;
    }
}
