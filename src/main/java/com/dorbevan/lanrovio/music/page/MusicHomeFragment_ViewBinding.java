/*
 * Connects a MusicHomeFragment's four title tabs, its ViewPager, its voice icon and its back
 * button to the fragment's fields and click handlers, and later undoes that. The constructor looks
 * up each view in the given root, assigns the view fields on the target and attaches click
 * listeners that forward taps to the target's onClick or onViewClicked. Each clickable view is
 * also kept in this object so that unbind can detach its listener after the target's fields are
 * cleared. unbind works once per instance and throws if called again.
 */
package com.dorbevan.lanrovio.music.page;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorbevan.lanrovio.music.R;
import com.dorbevan.lanrovio.ui.MaterialImageView;

public class MusicHomeFragment_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, so a null value means the bindings are already cleared.
     */
    private MusicHomeFragment target;

    /**
     * Views that carry listeners are held here as well as on the target, because unbind nulls the
     * target fields before it removes the listeners.
     */
    private View viewTitle1;

    private View viewTitle2;

    private View viewTitle3;

    private View viewTitle4;

    private View viewVoice;

    private View viewBack;

    @UiThread
    public MusicHomeFragment_ViewBinding(final MusicHomeFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredView fails if the id is absent from the source layout, and the description
        // string is used in that error message.
        view = Utils.findRequiredView(source, R.id.title1, "field 'title1' and method 'onClick'");
        target.title1 = Utils.castView(view, R.id.title1, "field 'title1'", TextView.class);
        viewTitle1 = view;
        // The listener debounces rapid repeat taps before forwarding them to onClick, which
        // receives the tapped view so it can tell the four titles apart.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.title2, "field 'title2' and method 'onClick'");
        target.title2 = Utils.castView(view, R.id.title2, "field 'title2'", TextView.class);
        viewTitle2 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.title3, "field 'title3' and method 'onClick'");
        target.title3 = Utils.castView(view, R.id.title3, "field 'title3'", TextView.class);
        viewTitle3 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.title4, "field 'title4' and method 'onClick'");
        target.title4 = Utils.castView(view, R.id.title4, "field 'title4'", TextView.class);
        viewTitle4 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The pager only gets a field and no listener, so this binding keeps no separate reference
        // to it.
        target.vpMusic = Utils.findRequiredViewAsType(source, R.id.vp_music, "field 'vpMusic'", ViewPager.class);
        view = Utils.findRequiredView(source, R.id.iv_voice, "field 'mVoiceIcon' and method 'onViewClicked'");
        target.mVoiceIcon = Utils.castView(view, R.id.iv_voice, "field 'mVoiceIcon'", MaterialImageView.class);
        viewVoice = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The back button is bound only for its click, so the target has no field for it and
        // unbind only detaches its listener.
        view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
        viewBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        MusicHomeFragment target = this.target;
        // Because the field was nulled by the first call, a second unbind reaches this check and
        // throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.title1 = null;
        target.title2 = null;
        target.title3 = null;
        target.title4 = null;
        target.vpMusic = null;
        target.mVoiceIcon = null;

        // Removing each listener drops the anonymous listener and its captured target from the
        // view.
        viewTitle1.setOnClickListener(null);
        viewTitle1 = null;
        viewTitle2.setOnClickListener(null);
        viewTitle2 = null;
        viewTitle3.setOnClickListener(null);
        viewTitle3 = null;
        viewTitle4.setOnClickListener(null);
        viewTitle4 = null;
        viewVoice.setOnClickListener(null);
        viewVoice = null;
        viewBack.setOnClickListener(null);
        viewBack = null;
    }
}
