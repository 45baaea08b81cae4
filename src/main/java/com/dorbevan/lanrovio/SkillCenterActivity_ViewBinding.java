/*
 * ButterKnife binding for SkillCenterActivity. The constructor assigns fragmentContainer from the
 * required view fragment_container, and unbind, which the activity calls in onDestroy, nulls it
 * once.
 */
package com.dorbevan.lanrovio;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorbevan.lanrovio.stack.FragmentContainer;

public class SkillCenterActivity_ViewBinding implements Unbinder {
    private SkillCenterActivity target;

    @UiThread
    public SkillCenterActivity_ViewBinding(SkillCenterActivity target, View source) {
        this.target = target;

        target.fragmentContainer = Utils.findRequiredViewAsType(source, R.id.fragment_container, "field 'fragmentContainer'", FragmentContainer.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SkillCenterActivity target = this.target;
        // Throws on a second call, because the first sets target to null before clearing the
        // field.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.fragmentContainer = null;
    }
}
