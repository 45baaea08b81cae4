/*
 * Supplies a selector pager with pages of timed history records. Each page is a new vertical
 * PoiHistoryItemPageView filled with that page's records and the listener given at construction.
 */
package com.dorbevan.lanrovio.navigation.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dorbevan.lanrovio.common.page.adapter.CommonSelectorPagerAdapter;
import com.dorbevan.lanrovio.common.page.listener.PageDataListener;
import com.dorbevan.lanrovio.navigation.ui.widget.PoiHistoryItemPageView;
import com.dorbevan.common.db.model.TimedRecord;

import java.util.List;

public class SelPoiHistoryPageAdapter extends CommonSelectorPagerAdapter<TimedRecord>{
    private Context context;
    /**
     * Kept from construction and passed to every history page, so each page reports to the same
     * listener.
     */
    private PageDataListener listener;

    public SelPoiHistoryPageAdapter(Context context, PageDataListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public View createPageView(ViewGroup container, int position, List<TimedRecord> datas) {
        // A new view is created on each call and receives only that page's record list and the
        // shared listener.
        PoiHistoryItemPageView pageView = new PoiHistoryItemPageView(context);
        pageView.setOrientation(LinearLayout.VERTICAL);
        pageView.fillHistory(datas, listener);
        return pageView;
    }
}
