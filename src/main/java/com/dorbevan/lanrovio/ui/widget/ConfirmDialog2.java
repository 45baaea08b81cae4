/*
 * A two-button confirmation dialog built on ImmerseDialog, with a title and subtitle, that reports
 * confirm and cancel to a ConfirmDialogListener. The views exist only once onCreate runs
 * initViews. Until then, the subtitle, confirm text, confirm color and cancel text setters keep
 * their values in pending fields, and initViews applies them after the lookup; setters called
 * later write straight to the views. Back presses and outside touches do not cancel the dialog,
 * and clicks do not close it, so the listener decides when it goes away.
 */
package com.dorbevan.lanrovio.ui.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorbevan.lanrovio.stack.ImmerseDialog;
import com.dorbevan.lanrovio.ui.R;

public class ConfirmDialog2 extends ImmerseDialog implements View.OnClickListener {
    private TextView titleView;
    private TextView subtitleView;
    private TextView confirmView;
    private TextView cancelView;
    private ConfirmDialogListener actionListener;
    /**
     * Pending fields hold values set before onCreate. Null means the caller never set one, so
     * initViews leaves the layout's own text.
     */
    private String pendingSubtitle;
    private String pendingConfirmText;
    /**
     * Boxed so that null can mean unset; an int field could not tell an unset color from a real
     * color value of 0.
     */
    private Integer pendingConfirmColor;
    private String pendingCancelText;

    public ConfirmDialog2(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    /**
     * The views are looked up in onCreate. This setter does nothing before that; the other setters
     * keep their value and it is applied when the views are looked up.
     */
    public void setTitleText(String title) {
        if(titleView != null) {
            titleView.setText(title);
        }
    }

    public void setSubtitleText(String subtitle) {
        pendingSubtitle = subtitle;
        if(subtitleView != null) {
            subtitleView.setText(subtitle);
        }
    }

    public void setConfirmText(String confirmText) {
        pendingConfirmText = confirmText;
        if(confirmView != null) {
            confirmView.setText(confirmText);
        }
    }

    public void setConfirmTextColor(int color){
        pendingConfirmColor = color;
        if(confirmView != null) {
            confirmView.setTextColor(color);
        }
    }

    public void setCancelText(String cancelText) {
        pendingCancelText = cancelText;
        if(cancelView != null) {
            cancelView.setText(cancelText);
        }
    }

    private void initViews() {
        // With both switched off, back and outside touches do not cancel the dialog, so the
        // OnCancelListener below does not fire from them.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        // The wrapper fills the window (-1 is MATCH_PARENT) and centers the inflated card with 90
        // px of side padding, so the card gets the window width minus 180 px.
        LinearLayout container = new LinearLayout(getContext());
        container.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
        container.setOrientation(LinearLayout.VERTICAL);
        container.setGravity(Gravity.CENTER);
        container.setPadding(90, 0, 90, 0);

        // Inflated with no parent, so the root layout attributes of the layout are not applied;
        // the container supplies params when the view is added.
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.obd_common_with_title_dialog, null);
        container.addView(contentView);

        setContentView(container);

        // These lookups must come after setContentView. The ids must exist in
        // obd_common_with_title_dialog, or the setOnClickListener calls below fail on null.
        titleView = (TextView) findViewById(R.id.tv_name);
        subtitleView = (TextView) findViewById(R.id.tv_name2);
        confirmView = (TextView) findViewById(R.id.tv_confirm);
        confirmView.setOnClickListener(this);
        cancelView = (TextView) findViewById(R.id.tv_cancel);
        cancelView.setOnClickListener(this);
        // Replays the values that were given to the setters before onCreate.
        if(pendingSubtitle != null) {
            subtitleView.setText(pendingSubtitle);
        }
        if(pendingConfirmText != null) {
            confirmView.setText(pendingConfirmText);
        }
        if(pendingConfirmColor != null) {
            confirmView.setTextColor(pendingConfirmColor);
        }
        if(pendingCancelText != null) {
            cancelView.setText(pendingCancelText);
        }
        // Passes a dialog cancel on to the listener's onCancel, the same callback the cancel view
        // uses.
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if(actionListener != null) {
                    actionListener.onCancel();
                }
            }
        });
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        // Back calls dismiss() and not cancel(), so the listener gets no callback; the event still
        // goes on to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dismiss();
        }
        return super.onKeyDown(keyCode, event);
    }

    public void setActionListener(ConfirmDialogListener listener) {
        this.actionListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Routes by view id: the confirm view goes to onConfirm and the cancel view to onCancel.
        // Neither branch dismisses, so the listener must close the dialog itself.
        int id = v.getId();
        if(id == R.id.tv_confirm) {
            if(actionListener != null) {
                actionListener.onConfirm();
            }
        } else if(id == R.id.tv_cancel) {
            if(actionListener != null) {
                actionListener.onCancel();
            }
        }
    }

    /**
     * onCancel comes both from the cancel view and from a cancel() of the dialog.
     */
    public interface ConfirmDialogListener {
        void onCancel();
        void onConfirm();
    }
}
