/*
 * Connects a MyDeviceAdapter.ItemViewHolder to its inflated row. The constructor looks up five
 * child views by id and stores them in the holder's fields, then routes taps and long presses on
 * the device container to the holder's onClick and onLongClick. unbind reverses this exactly once,
 * clearing the holder fields and both listeners; a second call throws.
 */
package com.dorbevan.lanrovio.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dorbevan.lanrovio.R;
import com.dorbevan.lanrovio.ui.MaterialImageView;

public class MyDeviceAdapter$ItemViewHolder_ViewBinding implements Unbinder {

    /**
     * unbind sets this to null, which is how a repeated unbind is detected.
     */
    private MyDeviceAdapter.ItemViewHolder target;
    private View deviceView;

    @UiThread
    public MyDeviceAdapter$ItemViewHolder_ViewBinding(final MyDeviceAdapter.ItemViewHolder target, View source) {
        this.target = target;
        // Each lookup throws if the id is missing or the view is not of the stated type, naming
        // the field in the message, so a layout that drops one of these ids fails as soon as the
        // row is created.
        target.title = Utils.findRequiredViewAsType(source, R.id.tv_support_title, "field 'title'", TextView.class);
        target.ivXiaomi = Utils.findRequiredViewAsType(source, R.id.iv_xiaomi, "field 'ivXiaomi'" , SimpleDraweeView.class);
        target.ivReddot = Utils.findRequiredViewAsType(source, R.id.iv_reddot, "field 'ivReddot'", ImageView.class);
        target.tvSupportState = Utils.findRequiredViewAsType(source, R.id.tv_support_state, "field 'tvSupportState'", TextView.class);
        target.tvMore = Utils.findRequiredViewAsType(source, R.id.tv_more, "field 'tvMore'", MaterialImageView.class);
        deviceView = Utils.findRequiredView(source, R.id.cl_device_xiaomi, "method 'onClick' and method 'onLongClick'");
        // The debouncing listener ignores a click that arrives before the main thread has handled
        // an earlier debounced click, so a quick double tap reaches the holder only once.
        deviceView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        deviceView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View p0) {
                // The holder's result is passed through; it returns true, which consumes the long
                // press.
                return target.onLongClick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        MyDeviceAdapter.ItemViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.title = null;
        target.ivXiaomi = null;
        target.ivReddot = null;
        target.tvSupportState = null;
        target.tvMore = null;

        // Removing the listeners drops their references to the holder, so the view no longer keeps
        // the holder reachable.
        deviceView.setOnClickListener(null);
        deviceView.setOnLongClickListener(null);
        deviceView = null;
    }
}
