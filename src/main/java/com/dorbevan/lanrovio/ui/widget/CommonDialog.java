/*
 * Confirm/cancel message dialog with a title and a content view that accepts link spans, built in
 * onCreate from a wrapper layout. The fluent setters reach views that exist only after onCreate.
 * setCallback picks who hears button clicks and whether a click closes the dialog. Back-key and
 * click closing both go through tryDismiss, which skips dismiss while the owning activity is gone
 * or finishing.
 */
package com.dorbevan.lanrovio.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorbevan.lanrovio.stack.ImmerseDialog;
import com.dorbevan.lanrovio.ui.MaterialTextView;
import com.dorbevan.lanrovio.ui.R;

/**
 * 消息通用弹窗：包含有标题、内容、以及确认和取消按钮
 *
 */

public class CommonDialog extends ImmerseDialog implements View.OnClickListener {

    /**
     * When true, a button click closes the dialog before the callback runs. setCallback sets it.
     */
    private boolean dismissOnClick = false;
    private boolean backKeyDismiss = true; // 是否允许物理返回按键取消
    private DialogCallback callback;
    private ActionCallback confirmAction;
    private TextView titleView, contentView;
    private MaterialTextView confirmButton, cancelButton;
    /**
     * The context passed to the constructor. tryDismiss checks it to decide whether the owner
     * activity's state must be checked first.
     */
    private Context hostContext;
    private View divider;

    /**
     * An Activity context also becomes the owner activity, which tryDismiss inspects later.
     */
    public CommonDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        hostContext = context;
        if (context instanceof Activity) {
            setOwnerActivity((Activity) context);
        }
    }

    /**
     * Views are built here, so every setter except setTitleText needs onCreate to have run (for
     * example after show()); before that their view fields are still null.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    /**
     * Null-checked, so it does nothing before onCreate. Otherwise it also makes the title visible.
     */
    public CommonDialog setTitleText(String title){
        if (titleView != null){
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        }
        return this;
    }

    /**
     * LinkMovementMethod makes clickable spans inside the content respond to taps.
     */
    public CommonDialog setContent(SpannableString content){
        contentView.setText(content);
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
        return this;
    }

    public CommonDialog setConfirmText(String confirm){
        confirmButton.setText(confirm);
        return this;
    }

    public CommonDialog setCancelText(String cancel){
        cancelButton.setText(cancel);
        return this;
    }

    /**
     * Read by onKeyDown. The base back handling is already off because initView calls
     * setCancelable(false).
     */
    public CommonDialog setDismissOnBack(boolean flag){
        this.backKeyDismiss = flag;
        return this;
    }

    public CommonDialog setCancelTextColor(@ColorInt int color){
        cancelButton.setTextColor(color);
        return this;
    }

    public CommonDialog setConfirmTextColor(@ColorInt int color){
        confirmButton.setTextColor(color);
        return this;
    }

    /**
     * Size is in raw pixels, not sp, so callers must convert scaled sizes themselves.
     */
    public CommonDialog setCancelTextSize(float size){
        cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        return this;
    }

    public CommonDialog setConfirmTextSize(float size){
        confirmButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        return this;
    }

    private void initView() {
        setCancelable(false);  // 点击返回按键无效了
        setCanceledOnTouchOutside(false);  // 点击dialog外部无效

        // 1. 最外层容器
        LinearLayout wrapper = new LinearLayout(getContext());
        wrapper.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        wrapper.setOrientation(LinearLayout.VERTICAL);
        wrapper.setGravity(Gravity.CENTER);
        // 90 px of horizontal padding on each side keeps the card narrower than the full-width
        // wrapper.
        wrapper.setPadding(90, 0, 90, 0);
        // 2. 内部内容
        View content = LayoutInflater.from(getContext()).inflate(R.layout.common_dialog, null);
        wrapper.addView(content);
        setContentView(wrapper);

        // Titles are forced onto a single line, so long titles are cut rather than wrapped.
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setSingleLine();
        contentView = (TextView) findViewById(R.id.tv_content);
        confirmButton = (MaterialTextView) findViewById(R.id.tv_confirm);
        confirmButton.setOnClickListener(this);
        cancelButton = (MaterialTextView) findViewById(R.id.tv_cancel);
        cancelButton.setOnClickListener(this);
        divider = findViewById(R.id.sp_vert);

        // Back presses and outside touches do not cancel this dialog, so this listener only runs
        // if cancel() is called. It then forwards to callback.onCancel when a callback is set.
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (callback != null)
                    callback.onCancel();
            }
        });
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        // Closes through tryDismiss, which is dismiss rather than cancel, so the OnCancelListener
        // does not fire. The base handler still runs afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK && backKeyDismiss) {
            tryDismiss();
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * 业务方注册回调事件
     *
     * @param action 回调方法
     * @param close  是否点了按钮自动关闭
     */
    public CommonDialog setCallback(DialogCallback action, boolean close) {
        // Replaces any earlier callback. Because setButtonsVisible(false) runs, it needs onCreate
        // to have happened and always shows the cancel button and divider.
        this.callback = action;
        this.dismissOnClick = close;
        setButtonsVisible(false);
        return this;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_confirm) {
            // Dismissing happens before the callback, so a callback that shows the dialog again is
            // not undone by this click.
            if (dismissOnClick)
                tryDismiss();
            // A DialogCallback takes precedence; confirmAction runs only when no callback is set.
            if (callback != null)
                callback.onConfirm();
            else if (confirmAction != null)
                confirmAction.onConfirm();
        } else if (id == R.id.tv_cancel) {
            if (dismissOnClick)
                tryDismiss();
            if (callback != null)
                callback.onCancel();
        }
    }

    private void tryDismiss(){
        // For an Activity host, dismiss is skipped if the owner is null, finishing or destroyed,
        // so the window is not touched while it is being torn down. Other contexts always dismiss.
        if (hostContext instanceof Activity){
            if (getOwnerActivity() == null || getOwnerActivity().isFinishing() || getOwnerActivity().isDestroyed()){
                return;
            }
            dismiss();
        }else{
            dismiss();
        }
    }

    // true 时隐藏取消按钮，只保留确认按钮
    private void setButtonsVisible(boolean hideCancel) {
        if (hideCancel) {
            cancelButton.setVisibility(View.GONE);
            // INVISIBLE keeps the divider's space in the layout, while GONE on the cancel button
            // removes its space.
            divider.setVisibility(View.INVISIBLE);
        } else {
            cancelButton.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Lets the caller hear confirm and cancel clicks and the cancel listener set in initView.
     */
    public interface DialogCallback {
        void onConfirm();      // 确认按钮事件

        void onCancel();       // 取消按钮事件
    }

    public interface ActionCallback {
        void onConfirm();      // 确认按钮事件
    }

}
