/*
 * Builds one PlayMusicItemPageView per pager page. Each page is laid out vertically and filled
 * with that page's MusicInfo items, the shared PageDataListener and the selectable setting. The
 * two-argument constructor leaves selectable false.
 */
package com.dorbevan.lanrovio.music.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dorbevan.aitelcomm.music.bean.MusicInfo;
import com.dorbevan.lanrovio.common.page.adapter.CommonSelectorPagerAdapter;
import com.dorbevan.lanrovio.common.page.listener.PageDataListener;
import com.dorbevan.lanrovio.music.widget.PlayMusicItemPageView;

import java.util.List;

/**
 * 自定义ViewPager适配器
 */
public class SelPlayMusicPageAdapter extends CommonSelectorPagerAdapter<MusicInfo> {
    private Context context;
    private PageDataListener listener;
    private boolean selectable;
    public SelPlayMusicPageAdapter(Context context, PageDataListener listener) {
        super();
        this.context = context;
        this.listener = listener;
    }

    public SelPlayMusicPageAdapter(Context context, PageDataListener listener,boolean isSelectable) {
        super();
        this.context = context;
        this.listener = listener;
        this.selectable = isSelectable;
    }

    @Override
    public View createPageView(ViewGroup pagesContainer, int pageIndex, List<MusicInfo> dataList) {
        PlayMusicItemPageView itemPageView = new PlayMusicItemPageView(context);
        itemPageView.setOrientation(LinearLayout.VERTICAL);
        // Passes the page index together with the data list the base adapter supplies for that
        // page, so the page view can relate its rows to their place in the full list.
        itemPageView.populateMusics(pageIndex, dataList, listener,selectable);
        return itemPageView;
    }

}
