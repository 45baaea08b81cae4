/*
 * Confirmation dialog that shows a name and a confirm label and reports taps on the label to an
 * optional listener. Its content is built in onCreate by wrapping an inflated layout in a padded,
 * centred vertical LinearLayout. The name and confirm views are looked up there, so setName and
 * setConfirmTextColor need the dialog to have been created first (for example by show()); before
 * that the fields are still null. Cancel and outside-touch dismissal are turned off, but the back
 * key still dismisses it.
 */
package com.dorbevan.lanrovio.ui.widget;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorbevan.lanrovio.stack.ImmerseDialog;
import com.dorbevan.lanrovio.ui.R;

public class ObdConfirmDialog extends ImmerseDialog implements
        View.OnClickListener {


    public ObdConfirmDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    public void setName(String name) {
        nameView.setText(name);
    }
    public void setConfirmTextColor(int color) {
        confirmView.setTextColor(color);
    }
    private void initViews() {
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        LinearLayout view = new LinearLayout(getContext());
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        view.setOrientation(LinearLayout.VERTICAL);
        view.setGravity(Gravity.CENTER);
        // These padding values are raw pixels, not dp.
        view.setPadding(90,0,90,0);
        view.addView(LayoutInflater.from(getContext()).inflate(
                R.layout.obd_confirm_dialog, null));
        setContentView(view);
        nameView = (TextView) findViewById(R.id.tv_name);
        confirmView = (TextView) findViewById(R.id.tv_confirm);
        confirmView.setOnClickListener(this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        // Back dismisses the dialog first, and the key event is then still passed to the
        // superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dismiss();
        }
        return super.onKeyDown(keyCode, event);
    }

    TextView nameView;
    TextView confirmView;

    public void setConfirmListener(ConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    private ConfirmListener confirmListener;

    @Override
    public void onClick(View view) {
        int clickId = view.getId();
        // This handler only notifies the listener; it does not dismiss the dialog itself.
        if (clickId == R.id.tv_confirm) {
            if(confirmListener != null)
                confirmListener.onConfirm();
        }
    }

    public interface ConfirmListener{
        public void onConfirm();
    }
}
