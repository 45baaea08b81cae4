/*
 * ButterKnife binding that fills MyTraceActivity.fragmentContainer from the view with id
 * fragment_container and clears it again on unbind.
 */
package com.dorbevan.lanrovio;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorbevan.lanrovio.stack.FragmentContainer;

public class MyTraceActivity_ViewBinding implements Unbinder {
    private MyTraceActivity target;

    @UiThread
    public MyTraceActivity_ViewBinding(MyTraceActivity target, View source) {
        this.target = target;

        // Fails if the id is missing or the view is not a FragmentContainer. The field description
        // string goes into that error.
        target.fragmentContainer = Utils.findRequiredViewAsType(source, R.id.fragment_container, "field 'fragmentContainer'", FragmentContainer.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MyTraceActivity target = this.target;
        // A second unbind throws, because the first one nulls target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.fragmentContainer = null;
    }
}
