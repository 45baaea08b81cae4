/*
 * Card view for a paged template list. The constructor inflates the layout and caches the title,
 * dialog title, icon and selector views, which the abstract parent reads through the overridden
 * getters. setDatas fills the header from the list, then hands the adapter to the selector view on
 * a starting page, choosing a text or image page indicator by item count. The quit button reports
 * to an optional QuitListener and then hides the whole card.
 */
package com.dorbevan.lanrovio.ui.widget.homecard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.lanrovio.bean.TmplList;
import com.dorbevan.lanrovio.common.page.CommonSelectorView;
import com.dorbevan.lanrovio.common.page.PageCallbacks.PageCheckListener;
import com.dorbevan.lanrovio.common.page.SelectorPagerIndicator;
import com.dorbevan.lanrovio.ui.R;
import com.dorbevan.lanrovio.ui.adapter.AbstractTmplPageAdapter;

public class TmplListCardWidget extends TmplAbstractWidget {

    private static final String TAG = "TmplListCardWidget";
    private TextView dlgTitleTv;
    private TextView titleTv;
    private ImageView iconView;
    CommonSelectorView selectorView;
    private QuitListener listener;

    public TmplListCardWidget(Context context) {
        this(context, null);
    }

    public TmplListCardWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        Logger.d(TAG, "TmplListCardWidget: ");
        inflate(context, R.layout.layout_card_tmpl_list, this);
        selectorView = findViewById(R.id.selector_view);
        iconView = findViewById(R.id.iv_icon);
        dlgTitleTv = findViewById(R.id.tv_dlg_title);
        titleTv = findViewById(R.id.tv_title);
        // The card hides itself after the callback, whether or not a listener was set.
        findViewById(R.id.tv_quit).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onQuit();
                }
                setVisibility(GONE);
            }
        });
    }

    @Override
    TextView getTitleTv() {
        return titleTv;
    }

    @Override
    TextView getDlgTv() {
        return dlgTitleTv;
    }

    @Override
    ImageView getIconView() {
        return iconView;
    }

    public CommonSelectorView getSelectorView() {
        return selectorView;
    }

    /**
     * Overloads View.setOnClickListener by parameter type: it stores only the quit callback and
     * registers no click handler on this view; passing null clears it.
     */
    public void setOnClickListener(QuitListener listener) {
        this.listener = listener;
    }

    public <T> void setDatas(TmplList<T> list, AbstractTmplPageAdapter<T> adapter) {
        setDlgTitle(list);
        setTitle(list.getTitle());
        setIcon(list.getSource());
        // The list's current page is 1-based while the selector index is 0-based, so page 3 opens
        // index 2; page 0 or below is clamped to index 0.
        int index = list.getCurrentPage() - 1;
        index = index < 0 ? 0 : index;
        showPages(adapter, index);
    }

    /**
     * Example: 25 items with a page size of 5 and an image limit of 4 pages exceed 20, so the text
     * indicator is used; 20 items would keep the image indicator.
     */
    private <T> void showPages(AbstractTmplPageAdapter<T> adapter, int index) {
        // Text indicator when the items exceed what the image indicator can show
        selectorView.setIndicatorStyle(adapter.getItemCount() > adapter.getPageSize() * adapter.getImagePageLimit() ?
                SelectorPagerIndicator.SelectorPagerIndicatorStyle.TXT :
                SelectorPagerIndicator.SelectorPagerIndicatorStyle.IMAGE);
        selectorView.setAdapter(adapter, index);
        selectorView.setVisibility(VISIBLE);
    }

    public void setOnPageUserScrollerListener(PageCheckListener listener) {
        selectorView.setOnPageUserScrollerListener(listener);
    }

    public interface QuitListener {
        void onQuit();
    }
}
