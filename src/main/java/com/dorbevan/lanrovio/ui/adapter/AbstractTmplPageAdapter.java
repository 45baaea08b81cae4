/*
 * Builds each page of a template-list pager. getPageView takes the view from the subclass's
 * createPageView and fills it with that page's items, the data listener given to the constructor
 * and the column count. setData passes this class's page size and column count on to the parent's
 * four-argument setData, so a subclass changes paging only by overriding getPageSize and
 * getColumnCount. The defaults here are 3 for getMaxPages and 99 for getPageSize.
 */
package com.dorbevan.lanrovio.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.lanrovio.common.page.adapter.CommonSelectorPagerAdapter;
import com.dorbevan.lanrovio.common.page.PageCallbacks.PageDataListener;
import com.dorbevan.lanrovio.common.page.PageCallbacks.PageShownListener;
import com.dorbevan.lanrovio.ui.widget.AbstractTmplPageView;

import java.util.List;

public abstract class AbstractTmplPageAdapter<T> extends CommonSelectorPagerAdapter<T> {

    /**
     * Taken from the runtime class, so log lines name the concrete subclass rather than this base
     * class.
     */
    private final String TAG = getClass().getSimpleName();
    private Context mContext;
    private PageDataListener<T> mDataListener;

    public AbstractTmplPageAdapter(Context context, PageDataListener<T> dataListener) {
        mContext = context;
        mDataListener = dataListener;
    }

    /**
     * Logs the page index and its items before building the page.
     */
    @Override
    public View getPageView(ViewGroup container, int position, List<T> pageatas) {
        Logger.info(TAG, "getPageView with: pageIndex = " + position + ", pageDataList = " + pageatas);
        AbstractTmplPageView pageView = createPageView(mContext);
        pageView.populate(pageatas, mDataListener, getColumnCount());
        return pageView;
    }

    public void setData(List<T> data, PageShownListener pageShownListener) {
        setData(data, getPageSize(), getColumnCount(), pageShownListener);
    }

    protected abstract AbstractTmplPageView createPageView(Context context);

    public int getMaxPages() {
        return 3;
    }

    /**
     * Follows getMaxPages, so a subclass that overrides only getMaxPages changes this limit too.
     */
    public int getImagePageLimit() {
        return getMaxPages();
    }

    public int getPageSize() {
        return 99;
    }

    public abstract int getColumnCount();

}
