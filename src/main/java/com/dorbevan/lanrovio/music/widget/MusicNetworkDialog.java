/*
 * A dialog that cannot be cancelled and shows a name, a confirm button and a cancel button. It
 * reports the user's choice to a NetworkDialogListener. Its views are bound when it is created and
 * again on each later attach, and they are unbound on detach.
 */
package com.dorbevan.lanrovio.music.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dorbevan.lanrovio.music.R;

public class MusicNetworkDialog extends Dialog {
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_confirm)
    TextView tvConfirm;

    Unbinder unbinder;
    private NetworkDialogListener listener;

    protected MusicNetworkDialog() {
        super(null);
    }

    public MusicNetworkDialog(Context context, NetworkDialogListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView(getContext());
    }

    private void initView(Context context) {
        // The dialog cannot be closed with the back button or by touching outside it, so the user
        // must press confirm or cancel.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_music_network);
        // Binding must come after setContentView, because the view lookups need the inflated
        // layout.
        unbinder = ButterKnife.bind(this);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // On the first show, onCreate has already bound the views, so this only rebinds after a
        // detach has cleared the binder.
        if (unbinder == null) {
            unbinder = ButterKnife.bind(this);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Binding happens in onCreate and again on each later attach, and unbind throws on a
        // second call, so this runs once per bind.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    /**
     * 设置ButterKnife监听
     */
    @OnClick({R.id.tv_confirm, R.id.tv_cancel})
    public void onViewClicked(View view) {
        // Any other id falls through and does nothing. A null listener makes both buttons do
        // nothing as well.
        switch (view.getId()) {
            case R.id.tv_confirm:
                if (listener != null) {
                    listener.onConfirm();
                }
                break;
            case R.id.tv_cancel:

                if (listener != null) {
                    listener.onCancel();
                }
                break;
        }
    }

    /**
     * The callback implemented by the dialog's owner. Exactly one of these methods runs per button
     * press.
     */
    public interface NetworkDialogListener {
        void onCancel();

        void onConfirm();
    }

    /**
     * The same listener under the names other pages and presenters use.
     */
    public interface OnMusicNetWorkListener extends NetworkDialogListener {
    }
}
