/*
 * Connects a DevAutoConnectFragment to its layout. It stores ivBack, btOpenbt, ivConnecting and
 * clConnecting in the fragment's fields and hooks iv_back, tv_openbt and tv_connectnew to click
 * handlers. unbind clears the four fields and three listeners and throws if called again.
 */
package com.dorbevan.lanrovio.page;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorbevan.car.R;
import com.dorbevan.lanrovio.ui.MaterialImageView;

/**
 * Binds the auto-connect page. Here R is the com.dorbevan.car package and the other ids use
 * com.dorbevan.lanrovio.R explicitly.
 */
public class DevAutoConnectFragment_ViewBinding implements Unbinder {
    private DevAutoConnectFragment target;
    private View viewBack;
    private View viewOpenbt;
    private View viewConnectnew;

    @UiThread
    public DevAutoConnectFragment_ViewBinding(final DevAutoConnectFragment target, View source) {
        this.target = target;
        // A missing iv_back view throws IllegalStateException carrying this description.
        View view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
        target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", MaterialImageView.class);
        this.viewBack = view;
        // Debouncing drops a click that lands before the previous click's handler has finished and
        // clicks are re-enabled on the main thread.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Back calls the no-argument onViewClicked, a separate overload from the one the
                // other two views call with the clicked view.
                target.onViewClicked();
            }
        });
        View view2 = Utils.findRequiredView(source, com.dorbevan.lanrovio.R.id.tv_openbt, "field 'btOpenbt' and method 'onViewClicked'");
        target.btOpenbt = Utils.castView(view2, com.dorbevan.lanrovio.R.id.tv_openbt, "field 'btOpenbt'", TextView.class);
        this.viewOpenbt = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // clConnecting is typed as LinearLayout, and the lookup throws if the layout holds another
        // type under this id.
        target.ivConnecting = Utils.findRequiredViewAsType(source, com.dorbevan.lanrovio.R.id.iv_connecting, "field 'ivConnecting'", ImageView.class);
        target.clConnecting = Utils.findRequiredViewAsType(source, com.dorbevan.lanrovio.R.id.cl_connecting, "field 'clConnecting'", LinearLayout.class);
        // tv_connectnew only gets a listener; no fragment field refers to it.
        View view3 = Utils.findRequiredView(source, com.dorbevan.lanrovio.R.id.tv_connectnew, "method 'onViewClicked'");
        this.viewConnectnew = view3;
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        DevAutoConnectFragment target = this.target;
        // A repeat unbind throws here.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.ivBack = null;
            target.btOpenbt = null;
            target.ivConnecting = null;
            target.clConnecting = null;
            // Clearing the listeners drops the fragment reference that each anonymous listener
            // captured.
            this.viewBack.setOnClickListener(null);
            this.viewBack = null;
            this.viewOpenbt.setOnClickListener(null);
            this.viewOpenbt = null;
            this.viewConnectnew.setOnClickListener(null);
            this.viewConnectnew = null;
        }
    }
}
