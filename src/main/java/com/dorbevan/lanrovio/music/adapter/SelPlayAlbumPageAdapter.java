/*
 * Builds pages of a paged album list. Each call of createPageView gets a page's data list and
 * returns a new vertical PlayAlbumItemPageView filled with those albums. The listener given to the
 * constructor is handed to every page.
 */
package com.dorbevan.lanrovio.music.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dorbevan.aitelcomm.music.bean.AlbumInfo;
import com.dorbevan.lanrovio.common.page.adapter.CommonSelectorPagerAdapter;
import com.dorbevan.lanrovio.common.page.listener.PageDataListener;
import com.dorbevan.lanrovio.music.widget.PlayAlbumItemPageView;

import java.util.List;

/**
 * 专辑列表的ViewPager适配器
 */
public class SelPlayAlbumPageAdapter extends CommonSelectorPagerAdapter<AlbumInfo> {
    private Context context;
    private PageDataListener listener;

    public SelPlayAlbumPageAdapter(Context context, PageDataListener listener) {
        super();
        this.context = context;
        this.listener = listener;
    }

    @Override
    public View createPageView(ViewGroup pagesContainer, int pageIndex, List<AlbumInfo> dataList) {
        // A fresh view is made on each call, and pageIndex is not read, so the data list passed in
        // alone decides what the page shows.
        PlayAlbumItemPageView itemPageView = new PlayAlbumItemPageView(context);
        itemPageView.setOrientation(LinearLayout.VERTICAL);
        itemPageView.populateAlbums(dataList, listener);
        return itemPageView;
    }

}
