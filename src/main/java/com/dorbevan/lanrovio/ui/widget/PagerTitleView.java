/*
 * A single-line, centered tab title for the MagicIndicator navigator that switches between a
 * normal style and a selected style. The navigator calls onSelected and onDeselected, which apply
 * the stored color, text size and fake bold for that state. The scroll-progress callbacks onLeave
 * and onEnter do nothing, so the style jumps between states and does not blend.
 */
package com.dorbevan.lanrovio.ui.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.Gravity;

import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

public class PagerTitleView extends AppCompatTextView implements IPagerTitleView {
    /**
     * Colors and sizes start at 0, so set both the normal and the selected values before the
     * navigator first calls onSelected or onDeselected; color 0 is transparent, and size 0 draws
     * no visible text.
     */
    protected int normalColor;
    protected int selectedColor;
    protected int normalTextSize;
    protected int selectedTextSize;
    protected boolean normalBold = false;
    protected boolean selectedBold = false;

    public PagerTitleView(Context context) {
        super(context, null);
        initView(context);
    }

    private void initView(Context context) {
        setGravity(Gravity.CENTER);
        // 10 dp of left and right padding, converted to pixels for the current display.
        int padding = UIUtil.dip2px(context, 10.0);
        setPadding(padding, 0, padding, 0);
        // Long titles stay on one line and end with an ellipsis.
        setSingleLine();
        setEllipsize(TextUtils.TruncateAt.END);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {

    }

    @Override
    public void onEnter(int index, int totalCount, float leavePercent, boolean leftToRight) {

    }

    /**
     * Applies the selected color, size and bold, while onDeselected applies the normal ones. Sizes are in
     * sp, as setTextSize(float) uses sp.
     */
    @Override
    public void onSelected(int index, int totalCount) {
        setTextColor(selectedColor);
        setTextSize(selectedTextSize);
        getPaint().setFakeBoldText(selectedBold);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        setTextColor(normalColor);
        setTextSize(normalTextSize);
        getPaint().setFakeBoldText(normalBold);
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    /**
     * The setters only store the value; it shows on the next onSelected or onDeselected call, not
     * at once.
     */
    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
    }

    public int getNormalColor() {
        return normalColor;
    }

    public void setNormalColor(int normalColor) {
        this.normalColor = normalColor;
    }

    public int getSelectedTextSize() {
        return selectedTextSize;
    }

    public void setSelectedTextSize(int selectedTextSize) {
        this.selectedTextSize = selectedTextSize;
    }

    public int getNormalTextSize() {
        return normalTextSize;
    }

    public void setNormalTextSize(int normalTextSize) {
        this.normalTextSize = normalTextSize;
    }

    public void setNormalBold(boolean normalBold) {
        this.normalBold = normalBold;
    }

    public void setSelectedBold(boolean selectedBold) {
        this.selectedBold = selectedBold;
    }
}
