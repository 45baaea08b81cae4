/*
 * Modal dialog with confirm and cancel buttons that report to an ExitCallback. The layout is set
 * and the views are bound with ButterKnife in onCreate; an outside touch does nothing, and the
 * back key closes it through onKeyDown.
 */
package com.dorbevan.lanrovio.navigation.ui.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dorbevan.lanrovio.navigation.R;
import com.dorbevan.lanrovio.stack.ImmerseDialog;

public class NavigationExitDialog extends ImmerseDialog {

    Unbinder unbinder;

    @BindView(R.id.tv_name)
    TextView tv_name;

    @BindView(R.id.tv_confirm)
    TextView tv_confirm;

    protected NavigationExitDialog() {
        super(null, 0);
    }

    public interface ExitCallback {
        void onCancel2();

        void onConfirm();
    }

    private ExitCallback callback;

    public void setCallback(ExitCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        initDialog(getContext());
    }

    private void initDialog(Context context) {
        // Not cancelable, so neither back nor an outside touch cancels it through the dialog's own
        // handling.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.navigation_exit_dialog);
        // Binding must follow setContentView so the annotated fields find their views; the
        // unbinder is released in the cancel listener.
        unbinder = ButterKnife.bind(this);
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (unbinder != null) {
                    unbinder.unbind();
                }
                unbinder = null;
            }
        });
    }


    @OnClick({R.id.tv_confirm, R.id.tv_cancel})
    public void onViewClicked(View view) {

        // The buttons only call the callback and do not dismiss the dialog; with no callback set,
        // a click does nothing.
        switch (view.getId()) {
            case R.id.tv_confirm: {
                if (callback != null) {
                    callback.onConfirm();
                }
                break;
            }
            case R.id.tv_cancel: {
                if (callback != null) {
                    callback.onCancel2();
                }
                break;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        if(keyCode==KeyEvent.KEYCODE_BACK){
            // Dismissed directly because the dialog is not cancelable; the key event still goes on
            // to the superclass.
            dismiss();
        }
        return super.onKeyDown(keyCode, event);
    }
}
