/*
 * Builds the guide pager's pages. setData hands the items to the parent adapter and keeps the same
 * list. createPageView then turns the entry at each position into a GuidePageView. setData has to
 * run first, because the list starts out null.
 */
package com.norrenia.blehud.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.dorbevan.lanrovio.common.page.adapter.CommonSelectorPagerAdapter;
import com.dorbevan.lanrovio.common.page.listener.PageShownListener;
import com.norrenia.blehud.model.GuidePage;

import java.util.List;

public class BleGuidePageAdapter extends CommonSelectorPagerAdapter<GuidePage> {
    private List<GuidePage> pages = null;
    private Context         context;

    public BleGuidePageAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void setData(List<GuidePage> items, int pageSize, int maxPages, PageShownListener listener) {
        super.setData(items, pageSize, maxPages, listener);
        pages = items;
    }

    @Override
    public View createPageView(ViewGroup parent, int position, List<GuidePage> pageItems) {
        GuidePageView guidePageView = new GuidePageView(context);
        // Reads the list kept by setData and ignores the pageItems argument.
        guidePageView.setGuidePage(pages.get(position));
        return guidePageView;
    }
}
