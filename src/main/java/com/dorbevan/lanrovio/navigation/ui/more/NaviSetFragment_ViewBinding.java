/*
 * Connects NaviSetFragment to its inflated layout: the constructor looks up each view by id,
 * stores it in the fragment's fields, and attaches click listeners that forward to the fragment's
 * onViewClicked, and unbind reverses both steps. A view that has a click handler is also kept in a
 * field of this class, because unbind needs it to detach the listener after the fragment's own
 * references are cleared. The constructor must run on the UI thread after the layout exists, and
 * unbind may run only once per binding.
 */
package com.dorbevan.lanrovio.navigation.ui.more;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorbevan.lanrovio.navigation.R;

public class NaviSetFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound; unbind sets it to null, which is how a second unbind is detected.
   */
  private NaviSetFragment target;

  /**
   * Views with listeners, held only so unbind can remove those listeners, including the back and
   * offline map views, which are never assigned to fragment fields here.
   */
  private View rlSetCarNumberView;
  private View cbStrategyAvoidCostView;
  private View cbStrategyNoExpresswaysView;
  private View cbStrategyExpresswaysView;
  private View ivRoadRoundView;
  private View ivRoadVerticalView;
  private View cbAutoView;
  private View cbDayView;
  private View cbNightView;
  private View ivBackView;
  private View rlSetOfflineMapView;

  @UiThread
  public NaviSetFragment_ViewBinding(final NaviSetFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws an exception naming the field when the id is absent from the
    // layout or the view has another type, so a layout change fails here rather than as a later
    // null.
    target.switchLimit = Utils.findRequiredViewAsType(source, R.id.switch_limit, "field 'switchLimit'", SwitchCompat.class);
    target.tvSetParking = Utils.findRequiredViewAsType(source, R.id.tv_set_parking, "field 'tvSetParking'", TextView.class);
    target.tvCarNumber = Utils.findRequiredViewAsType(source, R.id.tv_car_number, "field 'tvCarNumber'", TextView.class);
    target.switchParking = Utils.findRequiredViewAsType(source, R.id.switch_parking, "field 'switchParking'", SwitchCompat.class);
    // For views that are both fields and click targets, the view is looked up once and cast for
    // the field, and that same instance is stored for unbind and given the listener.
    view = Utils.findRequiredView(source, R.id.rl_set_car_number, "field 'rlSetCarNumber' and method 'onViewClicked'");
    target.rlSetCarNumber = Utils.castView(view, R.id.rl_set_car_number, "field 'rlSetCarNumber'", RelativeLayout.class);
    rlSetCarNumberView = view;
    // DebouncingOnClickListener lets only the first click through until a posted runnable
    // re-enables clicks, and that flag is shared by all such listeners, so quick taps on two of
    // these views run only one handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is passed so the fragment can tell which of its controls fired.
        target.onViewClicked(p0);
      }
    });
    target.switchNaviVoice = Utils.findRequiredViewAsType(source, R.id.navi_voice, "field 'switchNaviVoice'", SwitchCompat.class);
    // The congestion checkbox is bound without a listener, unlike the other strategy checkboxes,
    // so its clicks do not reach onViewClicked through this class.
    target.cb_strategy_avoid_congestion = Utils.findRequiredViewAsType(source, R.id.cb_strategy_avoid_congestion, "field 'cb_strategy_avoid_congestion'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.cb_strategy_avoid_cost, "field 'cb_strategy_avoid_cost' and method 'onViewClicked'");
    target.cb_strategy_avoid_cost = Utils.castView(view, R.id.cb_strategy_avoid_cost, "field 'cb_strategy_avoid_cost'", CheckBox.class);
    cbStrategyAvoidCostView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cb_strategy_noExpressways, "field 'cb_strategy_noExpressways' and method 'onViewClicked'");
    target.cb_strategy_noExpressways = Utils.castView(view, R.id.cb_strategy_noExpressways, "field 'cb_strategy_noExpressways'", CheckBox.class);
    cbStrategyNoExpresswaysView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cb_strategy_Expressways, "field 'cb_strategy_Expressways' and method 'onViewClicked'");
    target.cb_strategy_Expressways = Utils.castView(view, R.id.cb_strategy_Expressways, "field 'cb_strategy_Expressways'", CheckBox.class);
    cbStrategyExpresswaysView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.switchAimlessMode = Utils.findRequiredViewAsType(source, R.id.switch_aimless_mode, "field 'switchAimlessMode'", SwitchCompat.class);
    target.iv_select_road_vertical = Utils.findRequiredViewAsType(source, R.id.iv_select_road_vertical, "field 'iv_select_road_vertical'", ImageView.class);
    target.iv_select_road_round = Utils.findRequiredViewAsType(source, R.id.iv_select_road_round, "field 'iv_select_road_round'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_road_round, "field 'iv_road_round' and method 'onViewClicked'");
    target.iv_road_round = Utils.castView(view, R.id.iv_road_round, "field 'iv_road_round'", ImageView.class);
    ivRoadRoundView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_road_vertical, "field 'iv_road_vertical' and method 'onViewClicked'");
    target.iv_road_vertical = Utils.castView(view, R.id.iv_road_vertical, "field 'iv_road_vertical'", ImageView.class);
    ivRoadVerticalView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Plain field bindings with no listener; unbind only nulls them.
    target.tv_mute_desc = Utils.findRequiredViewAsType(source, R.id.tv_mute_desc, "field 'tv_mute_desc'", TextView.class);
    target.tv_broadcast_desc = Utils.findRequiredViewAsType(source, R.id.tv_broadcast_desc, "field 'tv_broadcast_desc'", TextView.class);
    target.navi_mute = Utils.findRequiredViewAsType(source, R.id.navi_mute, "field 'navi_mute'", RelativeLayout.class);
    target.swAimlessMute = Utils.findRequiredViewAsType(source, R.id.sw_aimless_mute, "field 'swAimlessMute'", SwitchCompat.class);
    view = Utils.findRequiredView(source, R.id.cb_auto, "field 'cb_auto' and method 'onViewClicked'");
    target.cb_auto = Utils.castView(view, R.id.cb_auto, "field 'cb_auto'", CheckBox.class);
    cbAutoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cb_day, "field 'cb_day' and method 'onViewClicked'");
    target.cb_day = Utils.castView(view, R.id.cb_day, "field 'cb_day'", CheckBox.class);
    cbDayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cb_night, "field 'cb_night' and method 'onViewClicked'");
    target.cb_night = Utils.castView(view, R.id.cb_night, "field 'cb_night'", CheckBox.class);
    cbNightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The back view is looked up only for its listener; no fragment field is set for it.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // This handler calls the no-argument onViewClicked overload, so the fragment does not
        // learn which view was clicked.
        target.onViewClicked();
      }
    });
    // The offline map row also gets only a listener, and it passes the clicked view like the
    // others.
    view = Utils.findRequiredView(source, R.id.rl_set_offline_map, "method 'onViewClicked'");
    rlSetOfflineMapView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    NaviSetFragment target = this.target;
    // Copying the target to a local and nulling the field first means a repeated unbind throws
    // instead of touching already cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every fragment field bound in the constructor so the fragment holds no views after its
    // view is destroyed.
    target.switchLimit = null;
    target.tvSetParking = null;
    target.tvCarNumber = null;
    target.switchParking = null;
    target.rlSetCarNumber = null;
    target.switchNaviVoice = null;
    target.cb_strategy_avoid_congestion = null;
    target.cb_strategy_avoid_cost = null;
    target.cb_strategy_noExpressways = null;
    target.cb_strategy_Expressways = null;
    target.switchAimlessMode = null;
    target.iv_select_road_vertical = null;
    target.iv_select_road_round = null;
    target.iv_road_round = null;
    target.iv_road_vertical = null;
    target.tv_mute_desc = null;
    target.tv_broadcast_desc = null;
    target.navi_mute = null;
    target.swAimlessMute = null;
    target.cb_auto = null;
    target.cb_day = null;
    target.cb_night = null;

    // Each anonymous listener captures the fragment, so removing it stops the views from keeping
    // the fragment reachable; this needs the stored view fields, which are then dropped too.
    rlSetCarNumberView.setOnClickListener(null);
    rlSetCarNumberView = null;
    cbStrategyAvoidCostView.setOnClickListener(null);
    cbStrategyAvoidCostView = null;
    cbStrategyNoExpresswaysView.setOnClickListener(null);
    cbStrategyNoExpresswaysView = null;
    cbStrategyExpresswaysView.setOnClickListener(null);
    cbStrategyExpresswaysView = null;
    ivRoadRoundView.setOnClickListener(null);
    ivRoadRoundView = null;
    ivRoadVerticalView.setOnClickListener(null);
    ivRoadVerticalView = null;
    cbAutoView.setOnClickListener(null);
    cbAutoView = null;
    cbDayView.setOnClickListener(null);
    cbDayView = null;
    cbNightView.setOnClickListener(null);
    cbNightView = null;
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    rlSetOfflineMapView.setOnClickListener(null);
    rlSetOfflineMapView = null;
  }
}
