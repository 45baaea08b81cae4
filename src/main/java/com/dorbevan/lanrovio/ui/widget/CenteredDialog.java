/*
 * Shows a caller-supplied view in a dialog whose window gravity is centered, keeping the theme's
 * size. The back key closes it through the base handling unless backPressBlocked is true.
 */
package com.dorbevan.lanrovio.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 自定义对话框
 * 1、居中显示view
 * 2、点击回退键可以关闭
 *
 */

public class CenteredDialog extends Dialog {

    private boolean backPressBlocked = false;
    private static int defaultWidth = 200;
    private static int defaultHeight = 200;

    public CenteredDialog(Context context, int width, int height, View layout, int dialogTheme) {
        super(context, dialogTheme);
        setContentView(layout);
        Window win = getWindow();
        assert win != null;
        WindowManager.LayoutParams params = win.getAttributes();
        params.gravity = Gravity.CENTER;
        win.setAttributes(params);
    }


    @Override
    public void onBackPressed() {
        // backPressBlocked starts false and nothing here sets it, so the base handler runs and
        // cancels the dialog when it is cancelable.
        if (!backPressBlocked)
            super.onBackPressed();
    }
}
