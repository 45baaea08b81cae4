/*
 * Looks up the fragment's views in a source view hierarchy by resource id, stores them in the
 * fragment's fields, and routes clicks on eleven of them to the fragment's onViewClicked handlers.
 * The constructor does all the binding in one pass on the UI thread. unbind reverses it by nulling
 * every fragment field the constructor assigned and detaching each click listener it set. The
 * private View fields exist only so unbind can reach the clicked views later, including the back
 * and offline-map views, which have no fragment field. unbind must follow construction and run
 * only once, because a second call finds target null and throws.
 */
package com.dorbevan.lanrovio.page;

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

import com.dorbevan.lanrovio.R;

public class NaviSetFragment_ViewBinding implements Unbinder {
  /**
   * Kept so unbind can reach the fragment; unbind nulls it, and that null is also the only record
   * that bindings were already cleared.
   */
  private NaviSetFragment target;

  /**
   * Each of these fields keeps one clickable view so unbind can remove its listener; the
   * fragment's own fields would not cover the back and offline-map views, which are bound only for
   * their clicks.
   */
  private View viewSetCarNumber;

  private View viewAvoidCost;

  private View viewNoExpressways;

  private View viewExpressways;

  private View viewRoadRound;

  private View viewRoadVertical;

  private View viewAuto;

  private View viewDay;

  private View viewNight;

  private View viewBack;

  private View viewSetOfflineMap;

  @UiThread
  public NaviSetFragment_ViewBinding(final NaviSetFragment target, View source) {
    this.target = target;

    View view;
    // Views that only need a field use findRequiredViewAsType, which finds and casts in one step;
    // a view of another class fails the cast here.
    target.switchLimit = Utils.findRequiredViewAsType(source, R.id.switch_limit, "field 'switchLimit'", SwitchCompat.class);
    target.tvSetParking = Utils.findRequiredViewAsType(source, R.id.tv_set_parking, "field 'tvSetParking'", TextView.class);
    target.tvCarNumber = Utils.findRequiredViewAsType(source, R.id.tv_car_number, "field 'tvCarNumber'", TextView.class);
    target.switchParking = Utils.findRequiredViewAsType(source, R.id.switch_parking, "field 'switchParking'", SwitchCompat.class);
    // For a view that is both a field and a click target, the plain View is found first so one
    // reference can be cast into the fragment field and also kept in viewSetCarNumber for unbind.
    view = Utils.findRequiredView(source, R.id.rl_set_car_number, "field 'rlSetCarNumber' and method 'onViewClicked'");
    target.rlSetCarNumber = Utils.castView(view, R.id.rl_set_car_number, "field 'rlSetCarNumber'", RelativeLayout.class);
    viewSetCarNumber = view;
    // DebouncingOnClickListener ignores further clicks until it re-enables itself through a posted
    // runnable, so a quick double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Passing the clicked view lets the single onViewClicked(View) serve every view wired this
        // way and tell them apart.
        target.onViewClicked(v);
      }
    });
    target.switchNaviVoice = Utils.findRequiredViewAsType(source, R.id.navi_voice, "field 'switchNaviVoice'", SwitchCompat.class);
    // Unlike the other three strategy boxes, cb_strategy_avoid_congestion is bound as a field only
    // and gets no click listener here.
    target.cb_strategy_avoid_congestion = Utils.findRequiredViewAsType(source, R.id.cb_strategy_avoid_congestion, "field 'cb_strategy_avoid_congestion'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.cb_strategy_avoid_cost, "field 'cb_strategy_avoid_cost' and method 'onViewClicked'");
    target.cb_strategy_avoid_cost = Utils.castView(view, R.id.cb_strategy_avoid_cost, "field 'cb_strategy_avoid_cost'", CheckBox.class);
    viewAvoidCost = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.cb_strategy_noExpressways, "field 'cb_strategy_noExpressways' and method 'onViewClicked'");
    target.cb_strategy_noExpressways = Utils.castView(view, R.id.cb_strategy_noExpressways, "field 'cb_strategy_noExpressways'", CheckBox.class);
    viewNoExpressways = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.cb_strategy_Expressways, "field 'cb_strategy_Expressways' and method 'onViewClicked'");
    target.cb_strategy_Expressways = Utils.castView(view, R.id.cb_strategy_Expressways, "field 'cb_strategy_Expressways'", CheckBox.class);
    viewExpressways = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.switchAimlessMode = Utils.findRequiredViewAsType(source, R.id.switch_aimless_mode, "field 'switchAimlessMode'", SwitchCompat.class);
    // The two iv_select_road images are fields only; the clicks that go with them are wired on
    // iv_road_round and iv_road_vertical below.
    target.iv_select_road_vertical = Utils.findRequiredViewAsType(source, R.id.iv_select_road_vertical, "field 'iv_select_road_vertical'", ImageView.class);
    target.iv_select_road_round = Utils.findRequiredViewAsType(source, R.id.iv_select_road_round, "field 'iv_select_road_round'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_road_round, "field 'iv_road_round' and method 'onViewClicked'");
    target.iv_road_round = Utils.castView(view, R.id.iv_road_round, "field 'iv_road_round'", ImageView.class);
    viewRoadRound = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_road_vertical, "field 'iv_road_vertical' and method 'onViewClicked'");
    target.iv_road_vertical = Utils.castView(view, R.id.iv_road_vertical, "field 'iv_road_vertical'", ImageView.class);
    viewRoadVertical = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tv_mute_desc = Utils.findRequiredViewAsType(source, R.id.tv_mute_desc, "field 'tv_mute_desc'", TextView.class);
    target.tv_broadcast_desc = Utils.findRequiredViewAsType(source, R.id.tv_broadcast_desc, "field 'tv_broadcast_desc'", TextView.class);
    // navi_mute is stored as a RelativeLayout field with no click listener, as are the mute and
    // broadcast text views before it.
    target.navi_mute = Utils.findRequiredViewAsType(source, R.id.navi_mute, "field 'navi_mute'", RelativeLayout.class);
    target.swAimlessMute = Utils.findRequiredViewAsType(source, R.id.sw_aimless_mute, "field 'swAimlessMute'", SwitchCompat.class);
    view = Utils.findRequiredView(source, R.id.cb_auto, "field 'cb_auto' and method 'onViewClicked'");
    target.cb_auto = Utils.castView(view, R.id.cb_auto, "field 'cb_auto'", CheckBox.class);
    viewAuto = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.cb_day, "field 'cb_day' and method 'onViewClicked'");
    target.cb_day = Utils.castView(view, R.id.cb_day, "field 'cb_day'", CheckBox.class);
    viewDay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.cb_night, "field 'cb_night' and method 'onViewClicked'");
    target.cb_night = Utils.castView(view, R.id.cb_night, "field 'cb_night'", CheckBox.class);
    viewNight = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // This id comes from com.dorbevan.car.R, not this module's R, and its click calls the no-argument
    // onViewClicked, so the handler gets no view.
    view = Utils.findRequiredView(source, com.dorbevan.car.R.id.iv_back, "method 'onViewClicked'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
    // rl_set_offline_map is bound for its click only and nothing is stored in the fragment, so
    // viewSetOfflineMap is the only reference to it.
    view = Utils.findRequiredView(source, R.id.rl_set_offline_map, "method 'onViewClicked'");
    viewSetOfflineMap = view;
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
    NaviSetFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment's view fields stops the fragment from holding the view hierarchy after
    // unbinding; these are exactly the fields the constructor set, so a new field bound there
    // needs a matching null here.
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

    // Each listener captures the fragment, so clearing it drops the view's path back to the
    // fragment before the view field itself is released. None of these fields is null here,
    // because the constructor either assigned all of them or threw before an instance existed.
    viewSetCarNumber.setOnClickListener(null);
    viewSetCarNumber = null;
    viewAvoidCost.setOnClickListener(null);
    viewAvoidCost = null;
    viewNoExpressways.setOnClickListener(null);
    viewNoExpressways = null;
    viewExpressways.setOnClickListener(null);
    viewExpressways = null;
    viewRoadRound.setOnClickListener(null);
    viewRoadRound = null;
    viewRoadVertical.setOnClickListener(null);
    viewRoadVertical = null;
    viewAuto.setOnClickListener(null);
    viewAuto = null;
    viewDay.setOnClickListener(null);
    viewDay = null;
    viewNight.setOnClickListener(null);
    viewNight = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewSetOfflineMap.setOnClickListener(null);
    viewSetOfflineMap = null;
  }
}
