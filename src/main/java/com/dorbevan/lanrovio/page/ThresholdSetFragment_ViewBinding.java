/*
 * Butter Knife binding for ThresholdSetFragment. The constructor looks up each annotated view in
 * the inflated layout, assigns the six buttons and the switch to the fragment's fields, and wires
 * click listeners that call back into the fragment's two onViewClicked methods. Views that get
 * listeners are also kept in this object's own fields, so unbind can detach those listeners and
 * drop every reference to the fragment. ButterKnife.bind creates it, and the fragment's
 * onDestroyView calls unbind.
 */
package com.dorbevan.lanrovio.page;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorbevan.lanrovio.R;

public class ThresholdSetFragment_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and nulled first in unbind; a null value marks the binding as already
     * cleared.
     */
    private ThresholdSetFragment target;

    /**
     * Views that received a click listener, kept only so unbind can remove it. The switch gets no
     * listener here and is not stored.
     */
    private View viewDifficult;
    private View viewEasy;
    private View viewNormal;
    private View viewModeOne;
    private View viewModeTwo;
    private View viewModeThree;
    private View viewBack;

    /**
     * Must run on the main thread. findRequiredView throws IllegalStateException, quoting the
     * given description, when an id is absent from the layout, and castView does the same when the
     * view is not a Button.
     */
    @UiThread
    public ThresholdSetFragment_ViewBinding(final ThresholdSetFragment target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.btn_difficult, "field 'btnDifficult' and method 'onViewClicked'");
        target.btnDifficult = Utils.castView(view, R.id.btn_difficult, "field 'btnDifficult'", Button.class);
        viewDifficult = view;
        // DebouncingOnClickListener drops repeat clicks until it re-enables itself on the main
        // thread. Each anonymous listener captures target, which is why unbind removes them.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_normal, "field 'btnNormal' and method 'onViewClicked'");
        target.btnNormal = Utils.castView(view, R.id.btn_normal, "field 'btnNormal'", Button.class);
        viewNormal = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_easy, "field 'btnEasy' and method 'onViewClicked'");
        target.btnEasy = Utils.castView(view, R.id.btn_easy, "field 'btnEasy'", Button.class);
        viewEasy = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_mode_one, "field 'btnModeOne' and method 'onViewClicked'");
        target.btnModeOne = Utils.castView(view, R.id.btn_mode_one, "field 'btnModeOne'", Button.class);
        viewModeOne = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_mode_two, "field 'btnModeTwo' and method 'onViewClicked'");
        target.btnModeTwo = Utils.castView(view, R.id.btn_mode_two, "field 'btnModeTwo'", Button.class);
        viewModeTwo = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_mode_three, "field 'btnModeThree' and method 'onViewClicked'");
        target.btnModeThree = Utils.castView(view, R.id.btn_mode_three, "field 'btnModeThree'", Button.class);
        viewModeThree = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        // The switch is only assigned, not given a listener here; the fragment attaches its own
        // checked listener in refreshButtonStyles.
        target.switchBtMode = Utils.findRequiredViewAsType(source, R.id.switch_btMode, "field 'switchBtMode'", SwitchCompat.class);
        // The back icon id comes from com.dorbevan.car.R and routes to the no-argument
        // onViewClicked; the icon has no field on the fragment.
        view = Utils.findRequiredView(source, com.dorbevan.car.R.id.iv_back, "method 'onViewClicked'");
        viewBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked();
            }
        });
    }

    /**
     * Can succeed only once, because a second call finds target null and throws. It clears the
     * fragment's view fields, then removes each stored listener so the views no longer reach the
     * fragment through the captured target.
     */
    @Override
    @CallSuper
    public void unbind() {
        ThresholdSetFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.btnDifficult = null;
        target.btnNormal = null;
        target.btnEasy = null;
        target.btnModeOne = null;
        target.btnModeTwo = null;
        target.btnModeThree = null;
        target.switchBtMode = null;

        viewDifficult.setOnClickListener(null);
        viewDifficult = null;
        viewNormal.setOnClickListener(null);
        viewNormal = null;
        viewEasy.setOnClickListener(null);
        viewEasy = null;
        viewModeOne.setOnClickListener(null);
        viewModeOne = null;
        viewModeTwo.setOnClickListener(null);
        viewModeTwo = null;
        viewModeThree.setOnClickListener(null);
        viewModeThree = null;
        viewBack.setOnClickListener(null);
        viewBack = null;
    }
}
