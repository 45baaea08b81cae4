/*
 * Connects the three fields of a MoreMusicViewHolder (picture, name text and loading icon) to
 * views found by id under the item root, and detaches them later. Each lookup requires the view to
 * exist and to match the stated class. unbind clears the holder fields and the stored target, so
 * calling unbind twice throws IllegalStateException.
 */
package com.dorbevan.lanrovio.music.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dorbevan.lanrovio.music.R;

public class DMHFmMoreAdapter$MoreMusicViewHolder_ViewBinding implements Unbinder {
    private DMHFmMoreAdapter.MoreMusicViewHolder target;

    @UiThread
    public DMHFmMoreAdapter$MoreMusicViewHolder_ViewBinding(DMHFmMoreAdapter.MoreMusicViewHolder holder, View view) {
        this.target = holder;
        holder.ivFmPic = Utils.findRequiredViewAsType(view, R.id.iv_radio_pic, "", SimpleDraweeView.class);
        holder.tvFmName = Utils.findRequiredViewAsType(view, R.id.tv_radio_name, "field 'tvFmName'", TextView.class);
        holder.iv_loading = Utils.findRequiredViewAsType(view, R.id.iv_loading, "field 'iv_loading'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        DMHFmMoreAdapter.MoreMusicViewHolder holder = this.target;
        if (holder == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        holder.ivFmPic = null;
        holder.tvFmName = null;
        holder.iv_loading = null;
    }
}
