/*
 * Modal dialog for a parking place that shows the place's name, address and formatted distance,
 * plus a cancel label that counts down. The caller drives the countdown through setCountdown, and
 * the dialog dismisses itself when the count reaches zero. Confirm and cancel are reported to a
 * ParkDialogListener. Views are bound by ButterKnife in onCreate, so setPoiInfo or setCountdown
 * calls made before the dialog is created hit the null-view guards and change nothing on screen.
 */
package com.dorbevan.lanrovio.navigation.ui.widget;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dorbevan.aibase.common.DistanceFormatter;
import com.dorbevan.ailbs.bean.PoiInfo;
import com.dorbevan.lanrovio.navigation.R;
import com.dorbevan.lanrovio.stack.ImmerseDialog;

public class NavigationParkDialog extends ImmerseDialog {


    @BindView(R.id.tv_name)
    TextView tv_name;
    @BindView(R.id.tv_addr)
    TextView tv_addr;
    @BindView(R.id.tv_dist)
    TextView tv_dist;
    @BindView(R.id.tv_cancel)
    TextView tv_cancel;
    private PoiInfo poiInfo;
    private ParkDialogListener listener;

    Unbinder unbinder;

    public NavigationParkDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView(getContext());
    }

    private void initView(Context context) {
        // Touches outside the dialog and the default back handling cannot close it; back is
        // handled in onKeyDown instead.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.navigation_park_dialog);
        unbinder = ButterKnife.bind(this);
    }


    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public void setPoiInfo(PoiInfo poiInfo) {
        this.poiInfo = poiInfo;
        fillInfo(poiInfo);
    }

    public void setCountdown(int countdown) {
        // The null guard covers calls made before onCreate has bound the views.
        if(tv_cancel == null) return;
        tv_cancel.setText(String.format(getContext().getString(R.string.park_cancle), countdown));
        // Any count of zero or below closes the dialog. For example, passing 0 still shows the
        // label with 0 and then dismisses.
        if(countdown <= 0) {
            dismiss();
        }
    }

    private void fillInfo(PoiInfo poiInfo) {
        //首先确保view都绑定好
        if(tv_name == null || tv_addr == null || tv_dist == null) return;
        if(tv_cancel == null) return;
        // poiInfo is dereferenced without a check, so a null PoiInfo reaching here after binding
        // throws.
        tv_name.setText(poiInfo.getName());
        tv_addr.setText(poiInfo.getAddress());
        tv_dist.setText(DistanceFormatter.format(poiInfo.getDistance()));
        // The first label always shows 10, whatever count the caller will tick down from.
        tv_cancel.setText(String.format(getContext().getString(R.string.park_cancle), 10));
    }

    @OnClick({R.id.tv_confirm, R.id.tv_cancel})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_confirm:
                // Neither button dismisses the dialog, so closing it after confirm or cancel is up
                // to the listener. Confirm passes the stored POI, which is null if setPoiInfo was
                // never called.
                if (listener != null) listener.onConfirm(poiInfo);
                break;
            case R.id.tv_cancel:
                if (listener != null)
                    listener.onCancel();
                break;
        }
    }

    public void setListener(ParkDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        boolean isComsume = true;
        // Only the first back event, with repeat count 0, is handled here: it calls onCancel and
        // then dismisses, but only when a listener is set. Without a listener the key is still
        // reported as consumed, so nothing happens. Repeated back events and all other keys go to
        // the superclass.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            if (listener != null) {
                listener.onCancel();
                dismiss();
                isComsume = true;
            }
        } else {
            isComsume = super.onKeyDown(keyCode, event);
        }
        return isComsume;
    }

    public interface ParkDialogListener {
        void onConfirm(PoiInfo poiInfo);

        void onCancel();
    }

}
