/*
 * Connects a MoreHomeFragment to its inflated layout. The constructor finds four required views by
 * id and stores them in the fragment's fields, and it routes clicks on the back and voice views to
 * onViewClicked through debouncing listeners. unbind reverses this by clearing the fields and the
 * listeners, and it can run only once per binding.
 */
package com.dorbevan.lanrovio.music.page;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorbevan.lanrovio.music.R;
import com.dorbevan.lanrovio.ui.MaterialImageView;

public class MoreHomeFragment_ViewBinding implements Unbinder {
    private MoreHomeFragment target;

    /**
     * Kept only so that unbind can detach the click listeners.
     */
    private View voiceIconView;
    private View backView;

    @UiThread
    public MoreHomeFragment_ViewBinding(final MoreHomeFragment target, View source) {
        this.target = target;

        View view;
        target.tlMusic = Utils.findRequiredViewAsType(source, R.id.tl_music, "field 'tlMusic'", TabLayout.class);
        target.vpMusic = Utils.findRequiredViewAsType(source, R.id.vp_music, "field 'vpMusic'", ViewPager.class);
        // The voice view is both a field and a click target, so it is looked up once and then cast
        // to MaterialImageView.
        view = Utils.findRequiredView(source, R.id.iv_voice, "field 'mVoiceIcon' and method 'onViewClicked'");
        target.mVoiceIcon = Utils.castView(view, R.id.iv_voice, "field 'mVoiceIcon'", MaterialImageView.class);
        voiceIconView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.tvCategoryTitle = Utils.findRequiredViewAsType(source, R.id.tv_category_title, "field 'tvCategoryTitle'", TextView.class);
        // The back view is only a click target and gets no field on the fragment.
        view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        MoreHomeFragment target = this.target;
        // A second call finds target null and throws, so each binding is released exactly once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tlMusic = null;
        target.vpMusic = null;
        target.mVoiceIcon = null;
        target.tvCategoryTitle = null;

        voiceIconView.setOnClickListener(null);
        voiceIconView = null;
        backView.setOnClickListener(null);
        backView = null;
    }
}
