/*
 * Binds a NewsViewHolder's icon view, title text and loading image to the views with matching ids
 * under the item root, and releases them on unbind. Every lookup demands that the view exists and
 * has the given type. After unbind the target is null, so any later unbind call throws
 * IllegalStateException instead of clearing twice.
 */
package com.dorbevan.lanrovio.music.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorbevan.lanrovio.music.R;
import com.dorbevan.lanrovio.ui.NewsIconView;

public class DMHFmMoreAdapter$NewsViewHolder_ViewBinding implements Unbinder {
    private DMHFmMoreAdapter.NewsViewHolder target;

    @UiThread
    public DMHFmMoreAdapter$NewsViewHolder_ViewBinding(DMHFmMoreAdapter.NewsViewHolder holder, View view) {
        this.target = holder;
        holder.ivNewsPic = Utils.findRequiredViewAsType(view, R.id.newsIconView, "field 'ivNewsPic'", NewsIconView.class);
        holder.tvNewsTitle = Utils.findRequiredViewAsType(view, R.id.tvNewsTitle, "field 'tvNewsTitle'", TextView.class);
        holder.ivLoading = Utils.findRequiredViewAsType(view, R.id.iv_loading, "field 'ivLoading'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        DMHFmMoreAdapter.NewsViewHolder holder = this.target;
        if (holder == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        holder.ivNewsPic = null;
        holder.tvNewsTitle = null;
        holder.ivLoading = null;
    }
}
