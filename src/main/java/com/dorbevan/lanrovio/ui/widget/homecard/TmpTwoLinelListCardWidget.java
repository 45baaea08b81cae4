/*
 * Shows a template list in a paged CommonSelectorView, under a header of dialog title, title and
 * source icon. setDatas fills the header through the TmplAbstractWidget helpers. It then hands the
 * adapter to the selector with the starting page and chooses the page indicator style from how
 * many items there are. The quit control notifies an optional OnQuitListener and hides the card.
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
import com.dorbevan.lanrovio.common.page.PageCallbacks;
import com.dorbevan.lanrovio.common.page.SelectorPagerIndicator;
import com.dorbevan.lanrovio.ui.R;
import com.dorbevan.lanrovio.ui.adapter.AbstractTmplPageAdapter;

public class TmpTwoLinelListCardWidget extends TmplAbstractWidget {
    private static final String TAG = "TmpTwoLinelListCardWidget";

    /**
     * Package-private, unlike the other views, and also exposed through getSelectorView.
     */
    CommonSelectorView selectorView;
    private ImageView iconView;
    private TextView dlgTitleTv;
    private TextView titleTv;
    private OnQuitListener listener;

    public TmpTwoLinelListCardWidget(Context context) {
        this(context, null);
    }

    public TmpTwoLinelListCardWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        Logger.debug(TAG, "TmplListCardWidget: ");
        inflate(context, R.layout.layout_card_tmpl_list2, this);
        selectorView = findViewById(R.id.selector_view);
        iconView = findViewById(R.id.iv_icon);
        dlgTitleTv = findViewById(R.id.tv_dlg_title);
        titleTv = findViewById(R.id.tv_title);
        findViewById(R.id.tv_quit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Notify first, then hide; the card is hidden even when no listener is set.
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
     * Takes an OnQuitListener, so it overloads View.setOnClickListener instead of overriding it;
     * passing a View.OnClickListener still reaches the platform method.
     */
    public void setOnClickListener(OnQuitListener listener) {
        this.listener = listener;
    }

    public <T> void setDatas(TmplList<T> tmplBase, AbstractTmplPageAdapter<T> weChatMsgPageAdapter) {
        setDlgTitle(tmplBase);
        // Going through setTitle also blocks updateTitle for the next 500 ms.
        setTitle(tmplBase.getTitle());
        setIcon(tmplBase.getSource());
        // The template's page number is 1-based and the selector's index is 0-based: page 2 gives
        // index 1, and page 0 or below is clamped to index 0.
        int index = tmplBase.getCurrentPage() - 1;
        if (index < 0) {
            index = 0;
        }
        configurePager(weChatMsgPageAdapter, index);
    }

    private <T> void configurePager(AbstractTmplPageAdapter<T> adapter, int index) {
        // The text indicator is chosen when the items exceed what the pages can hold. For example,
        // a page size of 4 and 5 max pages give 20: 21 items choose TXT, 20 choose IMAGE.
        if (adapter.getItemCount() > adapter.getPageSize() * adapter.getMaxPages()) {
            selectorView.setIndicatorStyle(SelectorPagerIndicator.SelectorPagerIndicatorStyle.TXT);
        } else {
            selectorView.setIndicatorStyle(SelectorPagerIndicator.SelectorPagerIndicatorStyle.IMAGE);
        }
        selectorView.setAdapter(adapter, index);
        selectorView.setVisibility(VISIBLE);
    }

    /**
     * Only forwards; the selector view holds the listener.
     */
    public void setOnPageUserScrollerListener(PageCallbacks.PageCheckListener pageListener) {
        selectorView.setOnPageUserScrollerListener(pageListener);
    }


    public interface OnQuitListener {
        void onQuit();
    }
}
