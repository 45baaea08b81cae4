/*
 * Composite view that couples a CommonViewPager with a SelectorPagerIndicator and relays page
 * changes from the pager to the indicator and to two optional listeners. Jumps made by code go
 * through showPageAnimated, which wraps out-of-range positions, updates the indicator, and sets
 * scrollFromCode so that the following onPageSelected reports the change as not user-made. The
 * pager's change listener is this view, registered at construction and on attach and cleared on
 * detach.
 */
package com.dorbevan.lanrovio.common.page;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.lanrovio.common.page.listener.PageCheckListener;
import com.dorbevan.lanrovio.common.page.listener.PageSelectListener;
import com.dorbevan.lanrovio.ui.R;

/**
 * <p>
 * 包含ViewPager和页码指示器即可选择的页码提示器
 * </p>
 *
 */
public class CommonSelectorView extends RelativeLayout implements ViewPager.OnPageChangeListener {

    protected CommonViewPager viewPager;
    protected SelectorPagerIndicator indicator;
    private PageSelectListener pageListener;
    private PageCheckListener userScrollListener;
    /**
     * Set only in showPageAnimated when the page actually changes, and cleared by the next
     * onPageSelected.
     */
    private boolean scrollFromCode = false;    //为true时表示由代码调用滚动导致的选中，false时为用户滚动


    //=======================================================================================
    //									 Constructor Functions
    //=======================================================================================

    public CommonSelectorView(Context context) {
        this(context, null);
    }

    public CommonSelectorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.common_selector_view, this);
        viewPager = (CommonViewPager) findViewById(R.id.selector_viewpager_view);
        indicator = (SelectorPagerIndicator) findViewById(R.id.selector_indicator_view);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CommonSelectorView);
        if (typedArray.hasValue(R.styleable.CommonSelectorView_indicator_height)) {
            // The default of 60 is never used because the value is read only when the attribute is
            // present; the dimension is in pixels and is truncated to int below.
            float indicatorHeight = typedArray.getDimension(R.styleable.CommonSelectorView_indicator_height, 60);
            Logger.d("CommonSelectorView", "CommonSelectorView with: indicatorHeight = " +
                    indicatorHeight);

            ViewGroup.LayoutParams params = indicator.getLayoutParams();
            params.height = (int) indicatorHeight;
            indicator.setLayoutParams(params);
            indicator.requestLayout();
        }
        // Recycling returns the shared TypedArray, so it must not be read after this.
        typedArray.recycle();

        viewPager.setOnPageChangeListener(this);

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Re-registers because onDetachedFromWindow clears the listener, so a view moved to
        // another window still tracks pages.
        viewPager.setOnPageChangeListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Until reattached, the pager no longer calls back into this view or its indicator.
        viewPager.setOnPageChangeListener(null);
    }

    public void setIndicatorStyle(SelectorPagerIndicator.SelectorPagerIndicatorStyle style) {
        if (indicator != null) {
            indicator.changeStyle(style);
        }
    }

    public void setIndicatorStyleWithListener(SelectorPagerIndicator.SelectorPagerIndicatorStyle style, SelectorPagerIndicator.OnButtonClickListener listener) {
        if (indicator != null) {
            indicator.changeStyle(style);
            if (listener != null) {
                indicator.setOnButtonClickListener(listener);
            }
        }
    }

//=======================================================================================
//									 Override Functions
//=======================================================================================

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
        if (indicator != null) {
            indicator.onPageScrolled(arg0, arg1, arg2);
        }
    }

    @Override
    public void onPageSelected(int arg0) {
        Logger.d("CommonSelectorView", "onPageSelected position:" + arg0 + ",userScroll:" + !scrollFromCode);
        if (indicator != null) {
            indicator.onPageSelected(arg0);
        }

        //当超过一页时，才将滑动事件进行传递
        if (userScrollListener != null && getTotalCount() > 1) {
            userScrollListener.onPageChecked(arg0, !scrollFromCode);
        }

        // Clearing here limits the code flag to the one selection that showPageAnimated triggered.
        if (scrollFromCode) {
            scrollFromCode = false;
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
        if (indicator != null) {
            indicator.onPageScrollStateChanged(arg0);
        }
    }

    /**
     * 设置页码监听器
     *
     * @param listener 页码监听器
     */
    public void setOnPageListener(PageSelectListener listener) {
        pageListener = listener;
    }

    /**
     * 设置用户滑动监听器
     *
     * @param listener 滚动监听器
     */
    public void setOnPageUserScrollerListener(PageCheckListener listener) {
        userScrollListener = listener;
    }

    /**
     * 绑定ViewPager数据适配器
     *
     * @param adapter 数据适配器
     */
    public void setAdapter(PagerAdapter adapter) {
        setAdapter(adapter, 0);
    }

    /**
     * 绑定ViewPager数据适配器, 并跳转到指定页码
     *
     * @param adapter 数据适配器
     * @param page    默认页码
     */
    public void setAdapter(PagerAdapter adapter, int page) {
        viewPager.setAdapter(adapter);
        // Passing false skips pageListener, so binding data does not report a selection; the
        // position still wraps as in showPageAnimated.
        showPageAnimated(page, false);
        // measure(0, 0) uses an UNSPECIFIED spec, letting both children compute their natural size
        // straight after the data change.
        viewPager.measure(0, 0);
        indicator.measure(0, 0);
    }

    /**
     * 获取当前显示页码
     */
    public int getCurrentItem() {
        return viewPager.getCurrentItem();
    }

    /**
     * 获取页码总数
     */
    public int getTotalCount() {
        // Throws NullPointerException when no adapter has been set, since getAdapter() then
        // returns null.
        return viewPager.getAdapter().getCount();
    }

    /**
     * 跳转到指定页码
     *
     * @param position 指定页码
     * @return 实际跳转的页码
     */
    public int showPage(int position) {
        return showPageAnimated(position, true);
    }

    public int showPageAnimated(int position, boolean needScroll){
        Logger.d("CommonSelectorView", "showPage position:" + position + ",isUserScroll:" + !scrollFromCode);
        int from, target = 0, count = getTotalCount();
        if (count > 0) {
            from = viewPager.getCurrentItem();
            boolean selectItem = false;

            // Out-of-range positions wrap: with count 3, position -1 goes to page 2 and position 3
            // to page 0, both without animation; position 1 stays 1 and is smooth-scrolled because
            // selectItem is the smoothScroll argument.
            if (position < 0) {
                target = count - 1;
            } else if (position > count - 1) {
                target = 0;
            } else {
                target = position;
                selectItem = true;
            }
            // The flag is raised only when the page changes, since only onPageSelected clears it;
            // raised without a selection it would stay true.
            if (target != from) {
                scrollFromCode = true;
            }
            // The indicator gets the count before the selection because setSelectedPage ignores
            // pages while its total is zero.
            indicator.setTotalPage(count);
            indicator.setSelectedPage(target);
            viewPager.setCurrentItem(target, selectItem); // 包含了onPageSelected 的回调
        } else {
            // With no pages the position is returned unchanged and from equals target, so
            // pageListener hears no change.
            target = position;
            from = target;
        }

        // needScroll decides only whether pageListener is told and has no effect on animation; the
        // second argument is true when the page moved.
        if (needScroll) {
            if (pageListener != null) {
                pageListener.onPageSelected(target, from != target);
            }
        }

        return target;
    }

    public CommonViewPager getViewPagerView() {
        return viewPager;
    }
}
