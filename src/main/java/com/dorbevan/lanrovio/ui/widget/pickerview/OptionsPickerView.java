/*
 * Builds a bottom-anchored dialog in code, with a bar of cancel and submit text buttons split by a
 * weighted spacer above a NumberPicker wheel. The wheel shows the string form of each item given
 * to setPicker. Callers set the texts, options and listeners, then call show, which opens the
 * dialog and slides the content in with the animation chosen for Gravity.BOTTOM. Both buttons
 * dismiss the dialog before calling their listener. Submit reports the wheel's current value as
 * the first index and always passes 0 for the other two.
 */
package com.dorbevan.lanrovio.ui.widget.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.dorbevan.lanrovio.ui.widget.pickerview.utils.PickerViewAnimateUtil;

import java.util.List;

/**
 * 底部弹出的单列条件选择器: 顶部为取消/确定, 下方为选项滚轮.
 */
public class OptionsPickerView<T> {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int option2, int options3);
    }

    public interface OnCancelListener {
        void onCancel();
    }

    private final Context context;
    private final Dialog dialog;
    private final LinearLayout content;
    private final TextView cancelView;
    private final TextView submitView;
    private final NumberPicker wheel;
    /**
     * Either listener may stay null; the click handlers check first, so the dialog still closes.
     */
    private OnOptionsSelectListener selectListener;
    private OnCancelListener cancelListener;

    public OptionsPickerView(Context context) {
        this.context = context;
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(context);
        cancelView = createButton();
        submitView = createButton();
        View space = new View(context);
        bar.addView(cancelView);
        bar.addView(space, new LinearLayout.LayoutParams(0, 1, 1));
        bar.addView(submitView);
        content.addView(bar);

        wheel = new NumberPicker(context);
        // Blocking descendant focus keeps the wheel's inner text field from being focused, so
        // values are picked by scrolling rather than typing.
        wheel.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        content.addView(wheel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(content);
        Window window = dialog.getWindow();
        // getWindow can return null for a Dialog, so the bottom gravity and full width are applied
        // only when a window exists.
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (cancelListener != null) {
                    cancelListener.onCancel();
                }
            }
        });
        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (selectListener != null) {
                    // Only the wheel value is reported; with options [a, b, c] and b showing, the
                    // listener gets (1, 0, 0).
                    selectListener.onOptionsSelect(wheel.getValue(), 0, 0);
                }
            }
        });
    }

    private TextView createButton() {
        TextView textView = new TextView(context);
        // This is 16 dp turned into pixels by the screen density and truncated, so it gives 32 px
        // at density 2.0.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        textView.setTextSize(16);
        return textView;
    }

    public void setPicker(List<T> options) {
        String[] values = new String[options.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = String.valueOf(options.get(i));
        }
        // The old strings are cleared first, so the new range is never applied while the previous,
        // possibly shorter, array is still attached.
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        // An empty list still gives the range 0..0 with no strings, so the wheel shows the plain
        // number 0; three items give the range 0..2.
        wheel.setMaxValue(Math.max(0, values.length - 1));
        wheel.setDisplayedValues(values.length > 0 ? values : null);
    }

    public void setCancelText(String text) {
        cancelView.setText(text);
    }

    public void setSubmitText(String text) {
        submitView.setText(text);
    }

    public void setCyclic(boolean cyclic) {
        wheel.setWrapSelectorWheel(cyclic);
    }

    /**
     * Call this after setPicker, since the value is an index into the range set there.
     */
    public void setSelectOptions(int option) {
        wheel.setValue(option);
    }

    public void setOnOptionsSelectListener(OnOptionsSelectListener listener) {
        this.selectListener = listener;
    }

    public void setOnCancelListener(OnCancelListener listener) {
        this.cancelListener = listener;
    }

    public void show() {
        dialog.show();
        // The animation is loaded on each call and applied to the content view, not to the dialog
        // window.
        content.startAnimation(AnimationUtils.loadAnimation(context,
                PickerViewAnimateUtil.getAnimationResource(Gravity.BOTTOM, true)));
    }
}
