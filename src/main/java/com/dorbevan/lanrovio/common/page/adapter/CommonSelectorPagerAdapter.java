/*
 * Pager adapter that cuts a list into fixed-size pages and builds one view per page on demand.
 * setData rebuilds the page list, notifies the pager and then reports that the first page is
 * shown. instantiateItem gets each page's view from getPageView, which defaults to createPageView,
 * and uses that view as the page's key object.
 */
package com.dorbevan.lanrovio.common.page.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.dorbevan.lanrovio.common.page.listener.PageShownListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits a list into pages of pageSize items (at most maxPages pages), one page view per page.
 * Subclasses build a page view in createPageView or getPageView.
 */
public abstract class CommonSelectorPagerAdapter<T> extends PagerAdapter {

    private final List<List<T>> pages = new ArrayList<>();
    private int itemCount;

    /**
     * Example: 23 items with pageSize 10 and maxPages 2 give two pages of 10 items each. The last
     * 3 items are dropped, while itemCount stays 23. A pageSize of 0 or less, or null data, leaves
     * no pages.
     */
    public void setData(List<T> data, int maxPages, int pageSize, PageShownListener listener) {
        pages.clear();
        itemCount = data == null ? 0 : data.size();
        if (data != null && pageSize > 0) {
            for (int i = 0; i < data.size() && pages.size() < maxPages; i += pageSize) {
                // Copies each sublist, so later changes to the caller's list do not reach the
                // pages.
                pages.add(new ArrayList<>(data.subList(i, Math.min(i + pageSize, data.size()))));
            }
        }
        notifyDataSetChanged();
        // Fires only after the notify and only when at least one page exists, so empty data never
        // calls the listener.
        if (listener != null && !pages.isEmpty()) {
            listener.onFirstPageShown();
        }
    }

    /**
     * Number of items passed to setData, also those beyond maxPages.
     */
    public int getItemCount() {
        return itemCount;
    }

    /**
     * The items of all pages, in order.
     */
    public List<T> getItems() {
        List<T> items = new ArrayList<>();
        for (List<T> page : pages) {
            items.addAll(page);
        }
        return items;
    }

    public View getPageView(ViewGroup container, int position, List<T> pageData) {
        return createPageView(container, position, pageData);
    }

    /**
     * Subclasses must override this or getPageView to supply a page view; the default here returns
     * null.
     */
    public View createPageView(ViewGroup container, int position, List<T> pageData) {
        return null;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = getPageView(container, position, pages.get(position));
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // Reports every page as changed, so notifyDataSetChanged discards all existing page views
        // and builds new ones instead of reusing them.
        return POSITION_NONE;
    }
}
