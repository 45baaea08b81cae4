/*
 * Builds the pages of a paged call-log selector. For each page index it receives that page's
 * CallRecord list. It wraps the list in a new vertical CallLogItemPageView wired to the
 * PageDataListener given at construction, so every page reports to that one listener.
 */
package com.dorbevan.lanrovio.phone.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.lanrovio.common.page.adapter.CommonSelectorPagerAdapter;
import com.dorbevan.lanrovio.common.page.listener.PageDataListener;
import com.dorbevan.lanrovio.phone.ui.widget.CallLogItemPageView;
import com.dorbevan.phone.bean.CallRecord;

import java.util.List;

public class CallLogSelPageAdapter extends CommonSelectorPagerAdapter<CallRecord> {

    private Context context;
    private PageDataListener listener;

    public CallLogSelPageAdapter(Context context, PageDataListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * A fresh view is built on every call, and no earlier page view is reused. The container
     * argument is not used here.
     */
    @Override
    public View createPageView(ViewGroup container, int pageIndex, List<CallRecord> regions) {
        Logger.d("SelPageAdapter", "getPageView(), pageIndex:" + pageIndex);
        CallLogItemPageView itemPageView = new CallLogItemPageView(context);
        itemPageView.setOrientation(LinearLayout.VERTICAL);
        itemPageView.setData(regions, listener);
        return itemPageView;
    }
}
