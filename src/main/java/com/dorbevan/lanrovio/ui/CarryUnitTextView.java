/*
 * Text view that renders numbers with their units (distance, duration, cost, count and speed) by
 * styling the numeric run and the unit run with separate text appearances. Each setter builds a
 * SpannableString, spans the number with getStyleId() and any prefix and unit with
 * getUnitStyleId(), then replaces the text. Both style lookups fall back to built-in styles chosen
 * by the focus flag when no appearance was set, and pass the result through the skin library.
 * setFocus and the appearance setters therefore take effect only for text set after them.
 */
package com.dorbevan.lanrovio.ui;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.util.AttributeSet;

import com.dorbevan.aibase.common.DistanceFormatter;
import com.dorbevan.lanrovio.R;

/**
 * @Description:自定义TextView 实现多种文本大小展示
 */

public class CarryUnitTextView extends AppCompatTextView {

    private final static String TAG = CarryUnitTextView.class.getName();
    private boolean focus = false;
    /**
     * Zero means no explicit appearance, so the focus-based default style is used instead.
     */
    private int textAppearanceId = 0;
    private int unitTextAppearanceId = 0;
    /**
     * Shown before the number in the unit style; it is empty by default, so its span covers
     * nothing.
     */
    private String distancePrefix = "";
    private String unitText = "";

    public CarryUnitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CarryUnitTextView(Context context, AttributeSet attrs, int defaultStyle) {
        super(context, attrs, defaultStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    public void setTextAppearance(Context context, int resId) {
        super.setTextAppearance(context, resId);
        // Recorded so later spans reuse the same appearance for the number; text already set keeps
        // its old spans.
        textAppearanceId = resId;
    }

    public void setFocus(boolean b) {
        focus = b;
    }

    public void setDistancePrefix(String prefix) {
        distancePrefix = prefix;
    }

    public void setUnitTextAppearance(int resId) {
        unitTextAppearanceId = resId;
    }

    /**
     * Example: with no appearance set and focus true, the number uses LargeSelectTextStyle2; with
     * focus false, it uses LargeTitleTextConst.
     */
    private int getStyleId() {
        int idStyle = textAppearanceId == 0
                ? (focus ? R.style.LargeSelectTextStyle2 : R.style.LargeTitleTextConst) : textAppearanceId;
        return getSkinStyleId(idStyle);
    }

    /**
     * The unit default differs from the number default only when not focused: MiddleTitleTextConst
     * versus LargeTitleTextConst.
     */
    private int getUnitStyleId() {
        int idStyle = unitTextAppearanceId == 0
                ? (focus ? R.style.LargeSelectTextStyle2 : R.style.MiddleTitleTextConst) : unitTextAppearanceId;
        return getSkinStyleId(idStyle);
    }

    // style id resolved through the skin library
    private int getSkinStyleId(int idStyle) {
        return skin.support.content.res.SkinCompatResources.getInstance().getResId(idStyle);
    }
    
    /**
     * parts[0] holds the whole units and parts[1] the remainder in thousandths; three spans cover
     * prefix, number and unit, and their offsets must match the concatenation order prefix +
     * number + unit.
     */
    private void setDistanceSpans(int[] parts, String unit) {
        int hour = parts[0];
        int minute = parts[1];
        SpannableString ss;
        if (hour > 0) {
            // Example: parts {3, 250} gives 3 + 250/1000 = 3.25, which is formatted by
            // DistanceFormatter and shown with the larger unit.
            double distance = hour + minute / 1000d;
            // Above 100 the remainder is dropped, so {120, 500} is formatted as 120.0.
            if (hour > 100) {
                distance = (double) hour;
            }
            String distanceStr = DistanceFormatter.format(distance);
            ss = new SpannableString(distancePrefix + distanceStr + unit);
            ss.setSpan(new TextAppearanceSpan(getContext(), getUnitStyleId()),
                    0, distancePrefix.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new TextAppearanceSpan(getContext(), getStyleId()),
                    distancePrefix.length(), distanceStr.length() + distancePrefix.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new TextAppearanceSpan(getContext(), getUnitStyleId()),
                    distancePrefix.length() + distanceStr.length(), distanceStr.length() + distancePrefix.length() + unit.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            // With parts[0] at zero or below, parts[1] is shown as a plain integer in the smaller
            // unit, e.g. {0, 800} shows 800 before the unit.
            String minuteStr = String.valueOf(minute);
            ss = new SpannableString(distancePrefix + minuteStr + unit);
            ss.setSpan(new TextAppearanceSpan(getContext(), getUnitStyleId()),
                    0, distancePrefix.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new TextAppearanceSpan(getContext(), getStyleId()),
                    distancePrefix.length(), minuteStr.length() + distancePrefix.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new TextAppearanceSpan(getContext(), getUnitStyleId()),
                    distancePrefix.length() + minuteStr.length(), minuteStr.length() + distancePrefix.length() + unit.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        setText(ss);
    }

    public void setDistanceTextUnitEN(int[] parts) {
        // The unit must follow the same parts[0] > 0 test as setDistanceSpans, or the number and
        // the unit would disagree.
        String unit = parts[0] > 0 ? "km" : "m";
        setDistanceSpans(parts, unit);
    }

    public void setDistanceTextUnitCN(int[] parts) {
        String unit = parts[0] > 0 ? "公里" : "米";
        setDistanceSpans(parts, unit);
    }

    /**
     * parts holds hours, minutes and seconds; at most two units are shown, minutes are dropped
     * from ten hours up, and seconds appear only when hours and minutes are both zero.
     */
    public void setTimeText(int[] parts) {
        int hour = parts[0];
        int minute = parts[1];
        int second = parts[2];
        // hourEnd and minuteEnd record where the hour and minute text end, so the span pass can
        // place the runs that follow; with no hours, hourEnd stays 0 and the minute run starts the
        // string.
        int hourEnd = 0;
        int minuteEnd = 0;
        StringBuffer sb = new StringBuffer();
        // Examples: {2, 15, 0} gives 2小时15分钟; {12, 15, 0} gives only 12小时.
        if (hour > 0 && minute > 0) {
            sb.append(hour).append("小时");
            hourEnd = sb.length();
            if (hour < 10) {
                sb.append(minute).append("分钟");
                minuteEnd = sb.length();
            }
        } else {
            // Reached when hours or minutes are zero: {3, 0, 0} gives 3小时 and {0, 40, 0} gives
            // 40分钟.
            if (hour > 0) {
                sb.append(hour).append("小时");
                hourEnd = sb.length();
                minuteEnd = sb.length();
            }
            if (hour < 10) {
                if (minute > 0) {
                    sb.append(minute).append("分钟");
                    minuteEnd = sb.length();
                }
            }
        }
        // Seconds show only with no hours and no minutes, e.g. {0, 0, 30} gives 30秒; all zeros
        // leave the text empty.
        if (hour == 0 && minute == 0) {
            if (second > 0) {
                sb.append(second).append("秒");
            }
        }
        // The span pass below mirrors the branches above and must stay in step with them, since
        // each offset assumes the exact text appended there.
        SpannableString ss = new SpannableString(sb.toString());

        if (hour > 0 && minute > 0) {
            ss.setSpan(new TextAppearanceSpan(getContext(), getStyleId()),
                    0, 0 + String.valueOf(hour).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new TextAppearanceSpan(getContext(), getUnitStyleId()),
                    0 + String.valueOf(hour).length(), 0 + String.valueOf(hour).length()
                            + "小时".length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (hour < 10) {
                ss.setSpan(new TextAppearanceSpan(getContext(), getStyleId()),
                        hourEnd, hourEnd + String.valueOf(minute).length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                ss.setSpan(new TextAppearanceSpan(getContext(), getUnitStyleId()),
                        hourEnd + String.valueOf(minute).length(),
                        hourEnd + String.valueOf(minute).length() + "分钟".length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } else {
            if (hour > 0) {
                ss.setSpan(new TextAppearanceSpan(getContext(), getStyleId()),
                        0, 0 + String.valueOf(hour).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                ss.setSpan(new TextAppearanceSpan(getContext(), getUnitStyleId()),
                        0 + String.valueOf(hour).length(), 0 + String.valueOf(hour).length()
                                + "小时".length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (hour < 10) {
                if (minute > 0) {
                    ss.setSpan(new TextAppearanceSpan(getContext(), getStyleId()),
                            hourEnd, hourEnd + String.valueOf(minute).length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ss.setSpan(new TextAppearanceSpan(getContext(), getUnitStyleId()),
                            hourEnd + String.valueOf(minute).length(), hourEnd + String.valueOf(minute).length()
                                    + "分钟".length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            if (hour == 0 && minute == 0) {
                if (second > 0) {
                    // minuteEnd is still 0 here because nothing comes before the seconds, so the
                    // seconds run starts at the beginning.
                    ss.setSpan(new TextAppearanceSpan(getContext(), getStyleId()),
                            minuteEnd, minuteEnd + String.valueOf(second).length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ss.setSpan(new TextAppearanceSpan(getContext(), getUnitStyleId()),
                            minuteEnd + String.valueOf(second).length(), minuteEnd +
                                    String.valueOf(second).length() + "秒".length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        setText(ss);
    }

    public void setCostText(int moneyPrice) {
        // The number run gets the main style and the trailing 元 the unit style; a negative price
        // keeps its minus sign inside the number span.
        SpannableString ss = new SpannableString(moneyPrice + "元");
        ss.setSpan(new TextAppearanceSpan(getContext(), getStyleId()),
                0, String.valueOf(moneyPrice).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new TextAppearanceSpan(getContext(), getUnitStyleId()),
                String.valueOf(moneyPrice).length(), String.valueOf(moneyPrice).length() + "元".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        setText(ss);
    }

    public void setCountText(int count) {
        SpannableString ss = new SpannableString(count + "次");
        // A positive count switches the number to a middle-sized style chosen by focus; zero or
        // below keeps the main number style, e.g. 0 renders with getStyleId().
        int number_style_id = getStyleId();
        if (count > 0) {
            number_style_id = getSkinStyleId(focus ? R.style.MiddleSelectTextStyle2 : R.style.MiddleTitleTextConst);
        }
        ss.setSpan(new TextAppearanceSpan(getContext(), number_style_id),
                0, String.valueOf(count).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new TextAppearanceSpan(getContext(), getUnitStyleId()),
                String.valueOf(count).length(), String.valueOf(count).length() + "次".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        setText(ss);
    }

    public void setSpeedText(float speed) {
        float speedStr = speed;
        // The speed goes through the same formatter as distances; the unit span starts right after
        // the formatted string.
        String str = DistanceFormatter.format(speedStr);
        SpannableString ss = new SpannableString(str + "公里/小时");
        ss.setSpan(new TextAppearanceSpan(getContext(), getStyleId()),
                0, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new TextAppearanceSpan(getContext(), getUnitStyleId()),
                String.valueOf(str).length(), String.valueOf(str).length() + "公里/小时".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        setText(ss);
    }
}
