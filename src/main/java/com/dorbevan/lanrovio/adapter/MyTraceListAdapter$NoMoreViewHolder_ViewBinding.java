/*
 * Attaches a MyTraceListAdapter.NoMoreViewHolder to its footer row by finding the footer's text
 * view and storing it in the holder; unbind clears that field once and throws if called again.
 */
package com.dorbevan.lanrovio.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorbevan.lanrovio.R;

public class MyTraceListAdapter$NoMoreViewHolder_ViewBinding implements Unbinder {

    private MyTraceListAdapter.NoMoreViewHolder target;

    @UiThread
    public MyTraceListAdapter$NoMoreViewHolder_ViewBinding(MyTraceListAdapter.NoMoreViewHolder target, View source) {
        this.target = target;
        // This throws if the row has no TextView with id tv_content, so the footer layout must
        // keep that id.
        target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MyTraceListAdapter.NoMoreViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvContent = null;
    }
}
