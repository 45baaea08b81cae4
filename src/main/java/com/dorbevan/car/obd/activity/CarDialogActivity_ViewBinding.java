/*
 * Connects the car-choice dialog's layout to CarDialogActivity. The constructor finds each
 * required view in the given root and stores the five rows and five name labels in the activity's
 * fields. Clicks from the rows and from the ll_window container go to the activity's
 * onViewClicked(View), which sorts them by id. The six clicked views are also kept here so
 * unbind() can remove their listeners. unbind() clears everything and throws if it runs a second
 * time.
 */
package com.dorbevan.car.obd.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorbevan.car.R;

public class CarDialogActivity_ViewBinding implements Unbinder {
    /**
     * Becomes null once unbind() has run.
     */
    private CarDialogActivity target;
    /**
     * Clickable views, kept only so their listeners can be detached in unbind().
     */
    private View viewClCar1;
    private View viewClCar2;
    private View viewClCar3;
    private View viewClCar4;
    private View viewClCar5;
    private View viewLlWindow;

    @UiThread
    public CarDialogActivity_ViewBinding(CarDialogActivity target, View source) {
        this.target = target;

        View view;
        // Throws if the id is missing, and the label only feeds that error message; the same
        // lookup supplies both the cast field and the listener.
        view = Utils.findRequiredView(source, R.id.cl_car1, "field 'clCar1' and method 'onViewClicked'");
        target.clCar1 = Utils.castView(view, R.id.cl_car1, "field 'clCar1'", ConstraintLayout.class);
        viewClCar1 = view;
        // Debouncing drops repeat clicks until the listener re-enables, then forwards the tapped
        // view to onViewClicked.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.cl_car2, "field 'clCar2' and method 'onViewClicked'");
        target.clCar2 = Utils.castView(view, R.id.cl_car2, "field 'clCar2'", ConstraintLayout.class);
        viewClCar2 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.cl_car3, "field 'clCar3' and method 'onViewClicked'");
        target.clCar3 = Utils.castView(view, R.id.cl_car3, "field 'clCar3'", ConstraintLayout.class);
        viewClCar3 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.cl_car4, "field 'clCar4' and method 'onViewClicked'");
        target.clCar4 = Utils.castView(view, R.id.cl_car4, "field 'clCar4'", ConstraintLayout.class);
        viewClCar4 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.cl_car5, "field 'clCar5' and method 'onViewClicked'");
        target.clCar5 = Utils.castView(view, R.id.cl_car5, "field 'clCar5'", ConstraintLayout.class);
        viewClCar5 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // Labels have no handler, so lookup and cast happen in one call.
        target.tvCar1 = Utils.findRequiredViewAsType(source, R.id.tv_car1, "field 'tvCar1'", TextView.class);
        target.tvCar2 = Utils.findRequiredViewAsType(source, R.id.tv_car2, "field 'tvCar2'", TextView.class);
        target.tvCar3 = Utils.findRequiredViewAsType(source, R.id.tv_car3, "field 'tvCar3'", TextView.class);
        target.tvCar4 = Utils.findRequiredViewAsType(source, R.id.tv_car4, "field 'tvCar4'", TextView.class);
        target.tvCar5 = Utils.findRequiredViewAsType(source, R.id.tv_car5, "field 'tvCar5'", TextView.class);
        // ll_window is bound for its click alone and has no activity field.
        view = Utils.findRequiredView(source, R.id.ll_window, "method 'onViewClicked'");
        viewLlWindow = view;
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
        CarDialogActivity target = this.target;
        // A second unbind() finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields drops the activity's references to the rows and labels.
        target.clCar1 = null;
        target.clCar2 = null;
        target.clCar3 = null;
        target.clCar4 = null;
        target.clCar5 = null;
        target.tvCar1 = null;
        target.tvCar2 = null;
        target.tvCar3 = null;
        target.tvCar4 = null;
        target.tvCar5 = null;

        // Each listener holds the activity through target, so removing it drops that reference as
        // well.
        viewClCar1.setOnClickListener(null);
        viewClCar1 = null;
        viewClCar2.setOnClickListener(null);
        viewClCar2 = null;
        viewClCar3.setOnClickListener(null);
        viewClCar3 = null;
        viewClCar4.setOnClickListener(null);
        viewClCar4 = null;
        viewClCar5.setOnClickListener(null);
        viewClCar5 = null;
        viewLlWindow.setOnClickListener(null);
        viewLlWindow = null;
    }
}
