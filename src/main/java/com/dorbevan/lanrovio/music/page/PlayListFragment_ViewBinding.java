/*
 * Connects a PlayListFragment's input text, selector view and three clickable icons to the
 * fragment's fields and to its onViewClicked handler. Views that take a click are also kept in
 * this object so unbind can detach their listeners. unbind may be called once, and a repeat call
 * throws.
 */
package com.dorbevan.lanrovio.music.page;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorbevan.lanrovio.common.page.CommonSelectorView;
import com.dorbevan.lanrovio.music.R;

public class PlayListFragment_ViewBinding implements Unbinder {
    private PlayListFragment target;

    private View viewTipCircle;

    private View viewBack;

    private View viewNaviEdit;

    @UiThread
    public PlayListFragment_ViewBinding(final PlayListFragment target, View source) {
        this.target = target;

        View view;
        target.tvInputEdit = Utils.findRequiredViewAsType(source, R.id.tv_input_edit, "field 'tvInputEdit'", TextView.class);
        target.mSelectorView = Utils.findRequiredViewAsType(source, R.id.music_selector_view, "field 'mSelectorView'", CommonSelectorView.class);
        // The view with id iv_tip_circle is stored in the target field mVoiceIcon, and its clicks
        // go to onViewClicked.
        view = Utils.findRequiredView(source, R.id.iv_tip_circle, "field 'mVoiceIcon' and method 'onViewClicked'");
        target.mVoiceIcon = Utils.castView(view, R.id.iv_tip_circle, "field 'mVoiceIcon'", ImageView.class);
        viewTipCircle = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // iv_back and ib_navi_edit are bound for clicks only, so the target has no fields for
        // them. All three listeners share onViewClicked, which must tell them apart by the clicked
        // view.
        view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
        viewBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ib_navi_edit, "method 'onViewClicked'");
        viewNaviEdit = view;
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
        PlayListFragment target = this.target;
        // The target reference is nulled right after this check, so a repeat call always throws
        // here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvInputEdit = null;
        target.mSelectorView = null;
        target.mVoiceIcon = null;

        // The stored views are used because the target's view fields are already null at this
        // point.
        viewTipCircle.setOnClickListener(null);
        viewTipCircle = null;
        viewBack.setOnClickListener(null);
        viewBack = null;
        viewNaviEdit.setOnClickListener(null);
        viewNaviEdit = null;
    }
}
