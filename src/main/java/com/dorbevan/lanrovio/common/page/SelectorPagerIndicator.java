/*
 * Renders the page position inside this LinearLayout as a row of dots, a "current/total" label, or
 * a single change button, depending on style and page count. totalPage, selectedPage and style are
 * the shared state; setTotalPage, setSelectedPage and changeStyle each store their value and call
 * refreshView, which discards all children and rebuilds them. Dot views are cached and reused
 * across rebuilds, while the text label and button are created anew each time. The change button
 * forwards clicks to an OnButtonClickListener.
 */
package com.dorbevan.lanrovio.common.page;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.lanrovio.ui.R;
import com.dorbevan.lanrovio.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

public class SelectorPagerIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {

    public enum SelectorPagerIndicatorStyle {
        IMAGE, TXT, CHANGE, NONE
    }

    /**
     * Set by setTotalPage; zero or less leaves the indicator empty and makes setSelectedPage a
     * no-op.
     */
    private int totalPage;
    private SelectorPagerIndicatorStyle style = SelectorPagerIndicatorStyle.IMAGE;
    /**
     * Zero-based index of the highlighted page, shown one-based in the text styles.
     */
    private int selectedPage = 0;
    /**
     * Cache of dot views that only grows, so switching between page counts reuses earlier dots
     * instead of creating new ones.
     */
    private List<ImageView> indicatorViews = new ArrayList<ImageView>();
    private TextView pageText;
    private TextView changeButton;
    private OnButtonClickListener buttonClickListener;

    //=======================================================================================
    //									 Constructor Functions
    //=======================================================================================

    public SelectorPagerIndicator(Context context) {
        this(context, null);
    }

    public SelectorPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SelectorPagerIndicator(Context context, AttributeSet attrs,
                                  int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnButtonClickListener(OnButtonClickListener listener) {
        buttonClickListener = listener;
    }

    /**
     * 设置页码总数
     *
     * @param count 页码总数
     */
    public void setTotalPage(int count) {
        Logger.i("SelectorPagerIndicator", "setTotalPage:" + count);
        totalPage = count;
        refreshView();
    }

    private void refreshView() {
        Logger.d("SelectorPagerIndicator", "refreshView");
        // Every refresh starts from an empty layout, so views added earlier never pile up.
        removeAllViews();
        if (totalPage < 1) {

        } else if (totalPage == 1) {
            // With exactly one page only the CHANGE style shows anything, the button; IMAGE, TXT
            // and NONE leave the indicator empty.
            if (SelectorPagerIndicatorStyle.CHANGE == style) {
                Logger.d("SelectorPagerIndicator", "refreshView style == change");
                changeButton = createChangeButton();
                addView(changeButton);
                changeButton.setText("换一批");
                // The listener field is read at click time, so a listener set after this refresh
                // still receives clicks.
                changeButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (buttonClickListener != null) {
                            buttonClickListener.onButtonClick();
                        }
                    }
                });
            }
        } else {
            switch (style) {
                case IMAGE:
                    //创建生成图片指示器
                    for (int i = indicatorViews.size(); i < totalPage; i++) {
                        indicatorViews.add(createDotView());
                    }
                    //更新图片指示器样式
                    for (int i = 0; i < totalPage; i++) {
                        // All dots are reset to gray through SkinCompatResources so the active
                        // skin's drawable is used, then the selected one is set to white below.
                        indicatorViews.get(i).setImageResource(
                                skin.support.content.res.SkinCompatResources.getInstance()
                                        .getResId(R.drawable.ic_circle_indicator_gray));
                        addView(indicatorViews.get(i));
                    }
                    indicatorViews.get(selectedPage).setImageResource(
                            skin.support.content.res.SkinCompatResources.getInstance()
                                    .getResId(R.drawable.ic_circle_indicator_white));
                    break;
                case TXT:
                case CHANGE:
                    // TXT and CHANGE behave the same with more than one page; CHANGE differs only
                    // at one page, where it shows the button instead.
                    pageText = createTextView();
                    addView(pageText);
                    // Shows the one-based position, e.g. selectedPage 0 with totalPage 5 gives
                    // "1/5".
                    pageText.setText((selectedPage + 1) + "/" + totalPage);
                    break;
                case NONE:
                    break;
            }
        }
    }

    public void changeStyle(SelectorPagerIndicatorStyle style) {
        Logger.d("SelectorPagerIndicator", "changeStyle :" + style);
        this.style = style;
        refreshView();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * 生成单个小图点
     */
    private ImageView createDotView() {
        ImageView view = new ImageView(getContext());
        // This plain gray resource is replaced by the skin-resolved one in refreshView before the
        // dot is shown.
        view.setImageResource(R.drawable.ic_circle_indicator_gray);

        int val = getResources().getDimensionPixelSize(R.dimen.comm_selector_page_indicator_padding);
        // Padding on the left and right only spaces the dots apart.
        view.setPadding(val, 0, val, 0);
        return view;
    }

    private TextView createTextView() {
        TextView view = new TextView(getContext());
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(layoutParams);
        view.setMinWidth(ResourceUtils.getDimenPixelOffset(getContext(), R.dimen.comm_selector_page_indicator_textminwidth));
        view.setGravity(Gravity.CENTER);
        view.setTextColor(ResourceUtils.getColor(getContext(), R.color.text_sub_title_color));
        // Text size is given in pixels, so the dimension's pixel offset is used directly without
        // scaling.
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtils.getDimenPixelOffset(getContext(), R.dimen.text_size_xlarge));
        return view;
    }

    private TextView createChangeButton() {
        TextView view = new TextView(getContext());
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(layoutParams);
        view.setMinWidth(ResourceUtils.getDimenPixelOffset(getContext(), R.dimen.comm_selector_page_indicator_buttonminwidth));
        view.setGravity(Gravity.CENTER);
        view.setTextColor(ResourceUtils.getColor(getContext(), R.color.color_standard));
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtils.getDimenPixelOffset(getContext(), R.dimen.text_size_xlarge));
        return view;
    }

    //=======================================================================================
    //									 Override Functions
    //=======================================================================================
    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
        Logger.i("SelectorPagerIndicator", "onPageScrollStateChanged:" + arg0);
    }

    @Override
    public void onPageSelected(int arg0) {
        Logger.i("SelectorPagerIndicator", "onPageSelected:" + arg0);
        // CommonSelectorView forwards its own onPageSelected here, so each pager selection
        // rebuilds the indicator.
        setSelectedPage(arg0);
    }

    /**
     * 设置当前选中页码
     *
     * @param page 当前页码
     */
    public void setSelectedPage(int page) {
        // Selections made before setTotalPage are dropped, not stored, so the total must be set
        // first.
        if (totalPage <= 0) {
            Logger.w("SelectorPagerIndicator", "setSelectedPage:" + page + ", but total page is:" + totalPage);
            return;
        }
        Logger.i("SelectorPagerIndicator", "setSelectedPage:" + page);
        // Only pages at or above totalPage wrap: with totalPage 3, page 4 becomes 1 and page 3
        // becomes 0.
        selectedPage = page >= totalPage ? page % totalPage : page;
        refreshView();
    }

    /**
     * Receives clicks on the change button shown in the CHANGE style with one page.
     */
    public interface OnButtonClickListener {
        public void onButtonClick();
    }
}
