/*
 * Connects a DevConnectingFragment to its layout. It stores the ignore, back, progress, failure,
 * title and rescan views in the fragment's fields and routes clicks on ignore, back and rescan to
 * the fragment. Ignore calls the no-argument onViewClicked, while back and rescan pass the clicked
 * view. unbind clears the six fields and three listeners once.
 */
package com.dorbevan.lanrovio.page;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorbevan.lanrovio.R;
import com.dorbevan.lanrovio.ui.MaterialImageView;

/**
 * Binds the connecting page. R here is com.dorbevan.lanrovio, so iv_back is named through
 * com.dorbevan.car.R.
 */
public class DevConnectingFragment_ViewBinding implements Unbinder {
    private DevConnectingFragment target;
    private View viewIgnore;
    private View viewBack;
    private View viewRescan;

    @UiThread
    public DevConnectingFragment_ViewBinding(final DevConnectingFragment target, View source) {
        this.target = target;
        // A missing or wrongly typed view makes findRequiredView or castView throw
        // IllegalStateException with this description.
        View view = Utils.findRequiredView(source, R.id.tv_ignore, "field 'tvIgnore' and method 'onViewClicked'");
        target.tvIgnore = Utils.castView(view, R.id.tv_ignore, "field 'tvIgnore'", TextView.class);
        this.viewIgnore = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Ignore uses the no-argument overload, unlike the other two views.
                target.onViewClicked();
            }
        });
        View view2 = Utils.findRequiredView(source, com.dorbevan.car.R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
        target.ivBack = Utils.castView(view2, com.dorbevan.car.R.id.iv_back, "field 'ivBack'", MaterialImageView.class);
        this.viewBack = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // connectProgress and connectFailed are plain ImageView lookups with no listeners, so
        // unbind only nulls them.
        target.connectProgress = Utils.findRequiredViewAsType(source, R.id.iv_connecting, "field 'connectProgress'", ImageView.class);
        target.connectFailed = Utils.findRequiredViewAsType(source, R.id.connect_fail, "field 'connectFailed'", ImageView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        View view3 = Utils.findRequiredView(source, R.id.bt_rescan, "field 'btReScan' and method 'onViewClicked'");
        // btReScan must be a Button here.
        target.btReScan = Utils.castView(view3, R.id.bt_rescan, "field 'btReScan'", Button.class);
        this.viewRescan = view3;
        // The debounce drops a click that arrives before handling of the previous one has
        // re-enabled clicks on the main thread.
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
        DevConnectingFragment target = this.target;
        if (target == null) {
            // A second unbind throws here.
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.tvIgnore = null;
            target.ivBack = null;
            target.connectProgress = null;
            target.connectFailed = null;
            target.tvTitle = null;
            target.btReScan = null;
            // Removing each listener releases the fragment it captured; the view fields are kept
            // for this step.
            this.viewIgnore.setOnClickListener(null);
            this.viewIgnore = null;
            this.viewBack.setOnClickListener(null);
            this.viewBack = null;
            this.viewRescan.setOnClickListener(null);
            this.viewRescan = null;
        }
    }
}
