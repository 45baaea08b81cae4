/*
 * Supplies a selector pager with POI pages. Each page is a new vertical PoiItemPageView filled
 * with that page's POI list and the listener given at construction.
 */
package com.dorbevan.lanrovio.navigation.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dorbevan.ailbs.bean.PoiInfo;
import com.dorbevan.lanrovio.common.page.adapter.CommonSelectorPagerAdapter;
import com.dorbevan.lanrovio.common.page.listener.PageDataListener;
import com.dorbevan.lanrovio.navigation.ui.widget.PoiItemPageView;

import java.util.List;

public class SelPageAdapter extends CommonSelectorPagerAdapter<PoiInfo>{
    private Context context;
    /**
     * Kept from construction and passed to every page view, so all pages report to the same
     * listener.
     */
    private PageDataListener listener;

    public SelPageAdapter(Context context, PageDataListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public View createPageView(ViewGroup container, int position, List<PoiInfo> datas) {
        // A new view is created on each call and gets only the page's data list and the shared
        // listener.
        PoiItemPageView pageView = new PoiItemPageView(context);
        pageView.setOrientation(LinearLayout.VERTICAL);
        pageView.fillPoiList(datas, listener);
        return pageView;
    }
}
