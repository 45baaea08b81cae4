/*
 * Builds a bottom sheet dialog entirely in code. A padded vertical root holds a white `sheet` with
 * the title and the items, and below it a separate cancel button that dismisses the dialog.
 * Setters change the views and return `this` so calls can be chained; `addSheetItem` appends items
 * in call order, numbered from 0. `show()` displays the dialog. Subclasses reuse `createText`,
 * `dp` and the protected `sheet` to add their own rows.
 */
package com.dorbevan.lanrovio.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorbevan.lanrovio.ui.R;

/**
 * 底部弹出的操作菜单: 可选标题, 若干菜单项, 以及底部的取消按钮.
 */
public class ActionSheetDialog {

    public enum SheetItemColor {
        Theme, Red
    }

    public interface OnSheetItemClickListener {
        void onClick(int which);
    }

    /**
     * Adds nothing to `OnSheetItemClickListener`, so either name can be passed to `addSheetItem`.
     */
    public interface SheetItemClickListener extends OnSheetItemClickListener {
    }

    public interface OnItemClickListener extends OnSheetItemClickListener {
    }

    protected final Context context;
    protected final Dialog dialog;
    protected final LinearLayout sheet;
    private final TextView titleView;
    private final TextView cancelView;
    /**
     * Next item index. It only grows, so each item keeps the index it got when it was added.
     */
    private int itemCount;

    public ActionSheetDialog(Context context) {
        this.context = context;
        int padding = dp(16);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        // A 16 dp padding on every side of the root keeps the sheet and the cancel button off the
        // screen edges.
        root.setPadding(padding, padding, padding, padding);

        sheet = new LinearLayout(context);
        sheet.setOrientation(LinearLayout.VERTICAL);
        sheet.setBackgroundColor(Color.WHITE);
        root.addView(sheet);

        // The title is the sheet's first child and stays hidden until a title is set.
        titleView = createText(14, Color.GRAY);
        titleView.setVisibility(View.GONE);
        sheet.addView(titleView);

        cancelView = createText(18, context.getResources().getColor(R.color.color_standard));
        cancelView.setBackgroundColor(Color.WHITE);
        cancelView.setText(android.R.string.cancel);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // An 8 dp gap between the sheet and the cancel button, which sits outside the sheet as its
        // own white block.
        params.topMargin = dp(8);
        root.addView(cancelView, params);

        dialog = new Dialog(context);
        // Must come before `setContentView`, since Android rejects feature requests once content
        // has been added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            // A transparent window background lets the padding around the white blocks show
            // through.
            window.setBackgroundDrawableResource(android.R.color.transparent);
            // The window is pinned to the bottom, full width, with a height that wraps its
            // content.
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    protected TextView createText(int sizeSp, int color) {
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(sizeSp);
        textView.setTextColor(color);
        textView.setPadding(0, dp(14), 0, dp(14));
        return textView;
    }

    protected int dp(int value) {
        // Converts dp to pixels, rounded to nearest: at density 2.625, 14 dp is 36.75 + 0.5, which
        // gives 37 px.
        return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * `builder`, `init` and `showTitle` change nothing and only return `this`; the title appears
     * through `setTitle` or `setShowTitle`.
     */
    public ActionSheetDialog builder() {
        return this;
    }

    public ActionSheetDialog init() {
        return this;
    }

    public ActionSheetDialog showTitle() {
        return this;
    }

    public ActionSheetDialog setTitle(String title) {
        titleView.setText(title);
        titleView.setVisibility(View.VISIBLE);
        return this;
    }

    public ActionSheetDialog setTitle(int titleRes) {
        return setTitle(context.getString(titleRes));
    }

    public ActionSheetDialog setTitle(int titleRes, boolean bold) {
        setTitle(titleRes);
        // The typeface is set after the text, and only this overload changes it; the others keep
        // the current typeface.
        titleView.setTypeface(bold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        return this;
    }

    public ActionSheetDialog setShowTitle(boolean show) {
        // Can hide a title that was already set, or show an empty one.
        titleView.setVisibility(show ? View.VISIBLE : View.GONE);
        return this;
    }

    public ActionSheetDialog setCancelButton(int textRes, boolean bold) {
        cancelView.setText(textRes);
        cancelView.setTypeface(bold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        return this;
    }

    public ActionSheetDialog setCancelText(int textRes, boolean bold) {
        return setCancelButton(textRes, bold);
    }

    public ActionSheetDialog setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    /**
     * 点击菜单项先关闭菜单, 再以菜单项序号(从0开始)回调.
     */
    public ActionSheetDialog addSheetItem(String text, SheetItemColor color, boolean bold,
                                          final OnSheetItemClickListener listener) {
        // Post-increment: the first item gets 0, the next gets 1, and so on.
        final int which = itemCount++;
        // `Red` uses plain red; any other value, including null, uses `R.color.color_standard`.
        TextView item = createText(18, color == SheetItemColor.Red ? Color.RED
                : context.getResources().getColor(R.color.color_standard));
        item.setText(text);
        item.setTypeface(bold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onClick(which);
                }
            }
        });
        // Appended at the end of the sheet, so items follow the title (and any rows a subclass
        // added earlier) in call order.
        sheet.addView(item);
        return this;
    }

    public void show() {
        dialog.show();
    }
}
