/*
 * Builds the pages of a paged contact selector. Each page's ContactInfo list goes into a new
 * vertical ContactItemPageView, together with the shared PageDataListener and the layoutPending
 * flag chosen at construction, so every page of one adapter gets the same listener and flag.
 */
package com.dorbevan.lanrovio.phone.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.lanrovio.common.page.adapter.CommonSelectorPagerAdapter;
import com.dorbevan.lanrovio.common.page.listener.PageDataListener;
import com.dorbevan.lanrovio.phone.ui.widget.ContactItemPageView;
import com.dorbevan.phone.bean.ContactInfo;

import java.util.List;

public class ContactsSelPageAdapter extends CommonSelectorPagerAdapter<ContactInfo> {

    private Context context;
    private PageDataListener listener;
    /**
     * Passed unchanged to each page view's setData. It stays false when the two-argument
     * constructor is used.
     */
    private boolean layoutPending;

    /**
     * Leaves layoutPending at its default of false.
     */
    public ContactsSelPageAdapter(Context context, PageDataListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public ContactsSelPageAdapter(Context context, PageDataListener listener, boolean layoutPending) {
        this.context = context;
        this.listener = listener;
        this.layoutPending = layoutPending;
    }

    /**
     * A fresh view is built on every call, and the container argument is not used.
     */
    @Override
    public View createPageView(ViewGroup container, int pageIndex, List<ContactInfo> regions) {
        Logger.d("SelPageAdapter", "getPageView(), pageIndex:" + pageIndex);
        ContactItemPageView itemPageView = new ContactItemPageView(context);
        itemPageView.setOrientation(LinearLayout.VERTICAL);
        itemPageView.setData(regions, listener, layoutPending);
        return itemPageView;
    }
}
