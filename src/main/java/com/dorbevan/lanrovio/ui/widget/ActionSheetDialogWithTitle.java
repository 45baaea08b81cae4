/*
 * Extends `ActionSheetDialog` with a smaller gray subtitle row placed directly under the title.
 * The row is hidden until `setSubtitle` or `setMessage` gives it text. It also narrows the return
 * type of `builder` and `setTitle(String)`, so chains can still reach the subclass methods.
 */
package com.dorbevan.lanrovio.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

/**
 * 带副标题(说明文字)的 {@link ActionSheetDialog}.
 */
public class ActionSheetDialogWithTitle extends ActionSheetDialog {

    private final TextView subtitleView;

    public ActionSheetDialogWithTitle(Context context) {
        super(context);
        subtitleView = createText(12, Color.GRAY);
        subtitleView.setVisibility(View.GONE);
        // Index 1 puts the subtitle right after the title, which is at index 0. No items exist
        // yet, so all later items come after it.
        sheet.addView(subtitleView, 1);
    }

    @Override
    public ActionSheetDialogWithTitle builder() {
        return this;
    }

    /**
     * `setTitle(int)` in the base calls this overload, but it still returns the base type, which
     * ends access to the subclass methods in a chain.
     */
    @Override
    public ActionSheetDialogWithTitle setTitle(String title) {
        super.setTitle(title);
        return this;
    }

    public ActionSheetDialogWithTitle setSubtitle(String subtitle) {
        subtitleView.setText(subtitle);
        subtitleView.setVisibility(View.VISIBLE);
        return this;
    }

    public ActionSheetDialogWithTitle setMessage(String message) {
        return setSubtitle(message);
    }

    public ActionSheetDialogWithTitle setNegativeButton(int textRes, boolean bold) {
        setCancelButton(textRes, bold);
        return this;
    }
}
