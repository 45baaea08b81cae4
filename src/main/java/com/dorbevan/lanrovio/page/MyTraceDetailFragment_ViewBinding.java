/*
 * Wires MyTraceDetailFragment's annotated fields and back button to views found in an inflated
 * layout, and undoes that wiring on unbind. ButterKnife.bind finds this class by the target's name
 * plus _ViewBinding, runs the constructor once, and returns the instance as the fragment's
 * Unbinder. Each lookup fails when the id is missing or the view has another type, and the quoted
 * text names the field in that failure. unbind may run only once: it clears the fields, drops the
 * click listener, and refuses any later call.
 */
package com.dorbevan.lanrovio.page;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorbevan.lanrovio.R;
import com.dorbevan.lanrovio.navigation.ui.map.trace.TraceMapView;

public class MyTraceDetailFragment_ViewBinding implements Unbinder {
    private MyTraceDetailFragment target;

    /**
     * Kept so that unbind can detach the click listener from the back view.
     */
    private View backView;

    @UiThread
    public MyTraceDetailFragment_ViewBinding(final MyTraceDetailFragment target, View source) {
        this.target = target;

        View view;
        target.tvTotal = Utils.findRequiredViewAsType(source, R.id.tv_total, "field 'tvTotal'", TextView.class);
        target.ivLine = Utils.findRequiredViewAsType(source, R.id.iv_line, "field 'ivLine'", ImageView.class);
        target.tvStart = Utils.findRequiredViewAsType(source, R.id.tv_start, "field 'tvStart'", TextView.class);
        target.tvEnd = Utils.findRequiredViewAsType(source, R.id.tv_end, "field 'tvEnd'", TextView.class);
        target.tvNumberAverage = Utils.findRequiredViewAsType(source, R.id.tv_number_average, "field 'tvNumberAverage'", TextView.class);
        target.tvNumberSpeed = Utils.findRequiredViewAsType(source, R.id.tv_number_speed, "field 'tvNumberSpeed'", TextView.class);
        target.tvNumberTime = Utils.findRequiredViewAsType(source, R.id.tv_number_time, "field 'tvNumberTime'", TextView.class);
        target.tvNumberOverspeed = Utils.findRequiredViewAsType(source, R.id.tv_number_overspeed, "field 'tvNumberOverspeed'", TextView.class);
        target.clCard = Utils.findRequiredViewAsType(source, R.id.cl_card, "field 'clCard'", ConstraintLayout.class);
        target.traceMapView = Utils.findRequiredViewAsType(source, R.id.trace_view, "field 'traceMapView'", TraceMapView.class);
        target.tvContentAverage = Utils.findRequiredViewAsType(source, R.id.tv_content_average, "field 'tvContentAverage'", TextView.class);
        target.tvContentSpeed = Utils.findRequiredViewAsType(source, R.id.tv_content_speed, "field 'tvContentSpeed'", TextView.class);
        target.tvContentTime = Utils.findRequiredViewAsType(source, R.id.tv_content_time, "field 'tvContentTime'", TextView.class);
        target.tvContentOverspeed = Utils.findRequiredViewAsType(source, R.id.tv_content_overspeed, "field 'tvContentOverspeed'", TextView.class);
        // The back id comes from another package's R class, and the text names the method in the
        // missing-view failure.
        view = Utils.findRequiredView(source, com.dorbevan.car.R.id.iv_back, "method 'onViewClicked'");
        backView = view;
        // The debouncing listener drops further clicks that arrive before the main thread has run
        // its reset, so a fast double tap calls onViewClicked only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        MyTraceDetailFragment target = this.target;
        // Clearing target first means a second unbind throws instead of clearing the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this point, fragment code that reaches these fields sees null, which is why
        // MyTraceDetailFragment's callbacks check for it.
        target.tvTotal = null;
        target.ivLine = null;
        target.tvStart = null;
        target.tvEnd = null;
        target.tvNumberAverage = null;
        target.tvNumberSpeed = null;
        target.tvNumberTime = null;
        target.tvNumberOverspeed = null;
        target.clCard = null;
        target.traceMapView = null;
        target.tvContentAverage = null;
        target.tvContentSpeed = null;
        target.tvContentTime = null;
        target.tvContentOverspeed = null;

        // Removing the listener stops the back view from keeping a reference to the fragment after
        // unbind.
        backView.setOnClickListener(null);
        backView = null;

    }
}
