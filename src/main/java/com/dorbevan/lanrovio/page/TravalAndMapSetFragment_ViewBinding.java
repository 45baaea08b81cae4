/*
 * Binds views from a TravalAndMapSetFragment layout to that fragment's fields and routes clicks on
 * eleven views to its onViewClicked methods: ten of them call onViewClicked(View) and the back
 * view calls onViewClicked(). The constructor runs on the UI thread after the layout exists. It
 * looks up each view by id, checks its type, stores it on the target, and for clickable views
 * keeps a private reference and attaches a debouncing listener. unbind undoes all of this once: it
 * nulls the fragment's fields, detaches every listener and drops the references. A second call
 * throws.
 */
package com.dorbevan.lanrovio.page;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorbevan.lanrovio.R;

public class TravalAndMapSetFragment_ViewBinding implements Unbinder {
    /**
     * The fragment being bound. unbind sets it to null, and that null is how a second unbind call
     * is detected.
     */
    private TravalAndMapSetFragment target;

    /**
     * This and the view fields below hold only views that were given a click listener, so unbind
     * can detach each one. Views bound only as fields on the target are not kept here.
     */
    private View viewSetCarNumber;

    private View viewAutoMode;

    private View viewDayMode;

    private View viewNightMode;

    private View viewRouteAuto;

    private View viewRouteNoHighSpeed;

    private View viewRouteHighSpeed;

    private View viewVoiceDetail;

    private View viewVoiceSimple;

    private View viewBack;

    private View viewSetOfflineMap;

    /**
     * Each findRequiredView and findRequiredViewAsType throws if the id is missing from source,
     * and the description string goes into the message. A layout missing any of these ids
     * therefore fails here, not later. The type check rejects a mismatch, so, for example,
     * switch_limit must be a SwitchCompat.
     */
    @UiThread
    public TravalAndMapSetFragment_ViewBinding(final TravalAndMapSetFragment target, View source) {
        this.target = target;

        // One variable is reused for every clickable lookup. Each result is copied into its own
        // field before the next lookup overwrites it.
        View view;
        target.switchLimit = Utils.findRequiredViewAsType(source, R.id.switch_limit, "field 'switchLimit'", SwitchCompat.class);
        target.tvSetParking = Utils.findRequiredViewAsType(source, R.id.tv_set_parking, "field 'tvSetParking'", TextView.class);
        target.tvCarNumber = Utils.findRequiredViewAsType(source, R.id.tv_car_number, "field 'tvCarNumber'", TextView.class);
        target.switchParking = Utils.findRequiredViewAsType(source, R.id.switch_parking, "field 'switchParking'", SwitchCompat.class);
        target.switchBroadcast = Utils.findRequiredViewAsType(source, R.id.switch_broadcast, "field 'switchBroadcast'", SwitchCompat.class);
        target.switchDog = Utils.findRequiredViewAsType(source, R.id.switch_dog, "field 'switchDog'", SwitchCompat.class);
        // rlSetCarNumber is both a fragment field and a click source: the same view object is cast
        // for the field and kept for the listener.
        view = Utils.findRequiredView(source, R.id.rl_set_car_number, "field 'rlSetCarNumber' and method 'onViewClicked'");
        target.rlSetCarNumber = Utils.castView(view, R.id.rl_set_car_number, "field 'rlSetCarNumber'", RelativeLayout.class);
        viewSetCarNumber = view;
        // DebouncingOnClickListener drops any click that arrives before the main-thread runnable
        // it posts re-enables clicks. The flag is shared by all such listeners, so two quick taps
        // on different buttons count once. The clicked view is passed on so the fragment can
        // switch on its id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The three mode buttons, the three route buttons and the two voice buttons below all
        // repeat this pattern and all feed the same onViewClicked(View).
        view = Utils.findRequiredView(source, R.id.bt_auto_mode, "field 'btAutoMode' and method 'onViewClicked'");
        target.btAutoMode = Utils.castView(view, R.id.bt_auto_mode, "field 'btAutoMode'", Button.class);
        viewAutoMode = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.bt_day_mode, "field 'btDayMode' and method 'onViewClicked'");
        target.btDayMode = Utils.castView(view, R.id.bt_day_mode, "field 'btDayMode'", Button.class);
        viewDayMode = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.bt_night_mode, "field 'btNightMode' and method 'onViewClicked'");
        target.btNightMode = Utils.castView(view, R.id.bt_night_mode, "field 'btNightMode'", Button.class);
        viewNightMode = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.bt_route_auto, "field 'btRoutAuto' and method 'onViewClicked'");
        target.btRoutAuto = Utils.castView(view, R.id.bt_route_auto, "field 'btRoutAuto'", Button.class);
        viewRouteAuto = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.bt_route_no_high_speed, "field 'btRoutNoHighSpeed' and method 'onViewClicked'");
        target.btRoutNoHighSpeed = Utils.castView(view, R.id.bt_route_no_high_speed, "field 'btRoutNoHighSpeed'", Button.class);
        viewRouteNoHighSpeed = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.bt_route_high_speed, "field 'btRoutHighSpeed' and method 'onViewClicked'");
        target.btRoutHighSpeed = Utils.castView(view, R.id.bt_route_high_speed, "field 'btRoutHighSpeed'", Button.class);
        viewRouteHighSpeed = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.bt_voice_detail, "field 'btVoiceDetail' and method 'onViewClicked'");
        target.btVoiceDetail = Utils.castView(view, R.id.bt_voice_detail, "field 'btVoiceDetail'", Button.class);
        viewVoiceDetail = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.bt_vocie_simple, "field 'btVoiceSimple' and method 'onViewClicked'");
        target.btVoiceSimple = Utils.castView(view, R.id.bt_vocie_simple, "field 'btVoiceSimple'", Button.class);
        viewVoiceSimple = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // This id comes from com.dorbevan.car.R, not this package's R. It is wired to the no-argument
        // onViewClicked(), so the clicked view is not passed on.
        view = Utils.findRequiredView(source, com.dorbevan.car.R.id.iv_back, "method 'onViewClicked'");
        viewBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked();
            }
        });
        // This row gets only a listener and has no fragment field, so unbind has nothing to null
        // on the target for it. The back view is the same.
        view = Utils.findRequiredView(source, R.id.rl_set_offline_map, "method 'onViewClicked'");
        viewSetOfflineMap = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    /**
     * Clearing the target reference first means a second call sees null and throws, instead of
     * calling setOnClickListener on view fields that are already null.
     */
    @Override
    @CallSuper
    public void unbind() {
        TravalAndMapSetFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Only the field-bound views are nulled here; the back and offline-map views were never
        // assigned to fragment fields.
        target.switchLimit = null;
        target.tvSetParking = null;
        target.tvCarNumber = null;
        target.switchParking = null;
        target.switchBroadcast = null;
        target.switchDog = null;
        target.rlSetCarNumber = null;
        target.btAutoMode = null;
        target.btDayMode = null;
        target.btNightMode = null;
        target.btRoutAuto = null;
        target.btRoutNoHighSpeed = null;
        target.btRoutHighSpeed = null;
        target.btVoiceDetail = null;
        target.btVoiceSimple = null;

        // Removing each listener drops the anonymous class's reference to target, so the view no
        // longer keeps the fragment reachable. The private reference is cleared after that.
        viewSetCarNumber.setOnClickListener(null);
        viewSetCarNumber = null;
        viewAutoMode.setOnClickListener(null);
        viewAutoMode = null;
        viewDayMode.setOnClickListener(null);
        viewDayMode = null;
        viewNightMode.setOnClickListener(null);
        viewNightMode = null;
        viewRouteAuto.setOnClickListener(null);
        viewRouteAuto = null;
        viewRouteNoHighSpeed.setOnClickListener(null);
        viewRouteNoHighSpeed = null;
        viewRouteHighSpeed.setOnClickListener(null);
        viewRouteHighSpeed = null;
        viewVoiceDetail.setOnClickListener(null);
        viewVoiceDetail = null;
        viewVoiceSimple.setOnClickListener(null);
        viewVoiceSimple = null;
        viewBack.setOnClickListener(null);
        viewBack = null;
        viewSetOfflineMap.setOnClickListener(null);
        viewSetOfflineMap = null;
    }
}
