/*
 * A dialog that shows a title, text and image, with a confirm button and a close area, and reports
 * each of them to an ImageDialogListener. initViews, run from onCreate, inflates
 * image_common_dialog into a centered, padded wrapper and looks up the views, so the setters work
 * only after the dialog has been created. Cancelling by back or outside touch is switched off;
 * back dismisses with no callback, and clicks leave dismissing to the listener.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorbevan.lanrovio.stack.ImmerseDialog;
import com.dorbevan.lanrovio.ui.R;

public class ImageDialog extends ImmerseDialog implements View.OnClickListener {
    private TextView titleView;
    private TextView contentView;
    private ImageView imageView;
    private Button confirmButton;
    private LinearLayout closeView;
    private ImageDialogListener actionListener;

    public ImageDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    /**
     * Writes straight to the view and keeps no pending value, so this setter and the next two need
     * onCreate to have run first, for example after show(); before that the view fields are null.
     */
    public void setTitleText(String title) {
        titleView.setText(title);
    }

    public void setContentText(String content) {
        contentView.setText(content);
    }

    /**
     * Sets the background of the view, not its image source, from a drawable resource id.
     */
    public void setImageBackground(int resId) {
        imageView.setBackgroundResource(resId);
    }

    private void initViews() {
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        // Fills the window (-1 is MATCH_PARENT) and centers the card with 90 px of padding on each
        // side.
        LinearLayout container = new LinearLayout(getContext());
        container.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
        container.setOrientation(LinearLayout.VERTICAL);
        container.setGravity(Gravity.CENTER);
        container.setPadding(90, 0, 90, 0);

        View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.image_common_dialog, null);
        container.addView(dialogView);

        setContentView(container);

        titleView = (TextView) findViewById(R.id.tv_title);
        contentView = (TextView) findViewById(R.id.tv_content);
        imageView = (ImageView) findViewById(R.id.iv_image);
        confirmButton = (Button) findViewById(R.id.btn_confirm);
        confirmButton.setOnClickListener(this);
        closeView = (LinearLayout) findViewById(R.id.ll_close);
        closeView.setOnClickListener(this);
        // Fires when cancel() is called; back and outside touches do not cancel this dialog.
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
        // dismiss() does not trigger the OnCancelListener, so back closes the dialog without
        // telling the listener.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dismiss();
        }
        return super.onKeyDown(keyCode, event);
    }

    public void setActionListener(ImageDialogListener listener) {
        this.actionListener = listener;
    }

    @Override
    public void onClick(View v) {
        // The confirm button maps to onConfirm and the close area to onCancel; the dialog stays
        // open either way.
        int id = v.getId();
        if(id == R.id.btn_confirm) {
            if(actionListener != null) {
                actionListener.onConfirm();
            }
        } else if(id == R.id.ll_close) {
            if(actionListener != null) {
                actionListener.onCancel();
            }
        }
    }

    public interface ImageDialogListener {
        void onCancel();
        void onConfirm();
    }
}
