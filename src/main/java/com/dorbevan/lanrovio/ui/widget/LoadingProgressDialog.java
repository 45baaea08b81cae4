/*
 * ProgressDialog that swaps in its own layout with a message view sized to its content. The layout
 * is built in onCreate, which runs on the first show, so the show helpers call show() first and
 * only then touch messageView. dismiss is overridden to skip closing once the dialog's Activity is
 * finishing or destroyed.
 */
package com.dorbevan.lanrovio.ui.widget;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.dorbevan.lanrovio.ui.R;

/**
 * 指定加载样式的加载对话框
 *
 */

public class LoadingProgressDialog extends ProgressDialog {

    private TextView messageView;
    private OnDismissListener dismissListener;
    /**
     * Defaults to true. Only the three-argument constructor changes it, and initView applies it.
     */
    private boolean cancelable = true;

    public LoadingProgressDialog(Context context, int theme) {
        super(context, theme);
    }

    public LoadingProgressDialog(Context context, int theme, boolean cancelable){
        super(context, theme);
        this.cancelable = cancelable;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // messageView stays null until this runs, so setting text before the first show() would
        // fail.
        initView(getContext());
    }


    private void initView(Context context) {
        setCancelable(cancelable);
        setCanceledOnTouchOutside(false);  // 点击dialog外部无效

        setContentView(R.layout.common_loading_view);
        messageView = (TextView) findViewById(R.id.tv_load_dialog);
        // Wrap-content width and height let the window shrink around the custom layout instead of
        // the theme's default size.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);

        OnDismissListener callback = dismissListener;
    }


    /**
     * show() runs first so onCreate has built messageView before its text is set.
     */
    public void showWithMessage(String message) {
        super.show();
        messageView.setText(message);
    }

    public void showWithTextColor(int color){
        super.show();
        messageView.setTextColor(color);
    }

    @Override
    public void dismiss() {
        if (isShowing()){
            // The dialog's context wraps the one passed in, so the base context is what may be an
            // Activity. The cast assumes getContext() is a ContextWrapper.
            ContextWrapper contextWrapper = (ContextWrapper) getContext();
            Context context = contextWrapper.getBaseContext();
            if (context instanceof Activity){
                Activity activity = (Activity) context;
                // Skips closing while the host activity is finishing or destroyed; non-Activity
                // bases always close.
                if (activity.isFinishing() || activity.isDestroyed())
                    return;
                super.dismiss();
            }else{
                super.dismiss();
            }
        }

    }
}
