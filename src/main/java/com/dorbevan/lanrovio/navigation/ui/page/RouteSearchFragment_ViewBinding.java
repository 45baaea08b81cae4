/*
 * Binds RouteSearchFragment fields to views in an inflated layout and routes six views' clicks to
 * the fragment's onViewClicked. The constructor looks up each required view, casts it to the field
 * type and keeps the clickable ones so unbind can detach their listeners. unbind nulls every
 * target field and listener and can run only once per binding.
 */
package com.dorbevan.lanrovio.navigation.ui.page;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.Group;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorbevan.lanrovio.navigation.R;
import com.dorbevan.lanrovio.navigation.ui.map.route.RouteMapView;
import com.dorbevan.lanrovio.navigation.ui.widget.NavigationPathDetailView;

public class RouteSearchFragment_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null value marks the binding as released.
   */
  private RouteSearchFragment target;

  /**
   * These six references are kept only so unbind can remove their click listeners; iv_back has no
   * target field at all.
   */
  private View viewBack;

  private View viewStrategyExpressways;

  private View viewStrategyNoExpressways;

  private View viewStrategySmart;

  private View viewStrategyAvoidCost;

  private View viewTraffic;

  @UiThread
  public RouteSearchFragment_ViewBinding(final RouteSearchFragment target, View source) {
    this.target = target;

    // Reused for each view that needs both a field assignment and a click listener.
    View view;
    // findRequiredViewAsType throws if the id is missing or the view has another type, naming the
    // field in the message.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.routeMapView = Utils.findRequiredViewAsType(source, R.id.map_route, "field 'routeMapView'", RouteMapView.class);
    target.routeMapBackground = Utils.findRequiredView(source, R.id.map_background, "field 'routeMapBackground'");
    target.pathDetailView = Utils.findRequiredViewAsType(source, R.id.navigation_path_detail_view, "field 'pathDetailView'", NavigationPathDetailView.class);
    target.group_strategy = Utils.findRequiredViewAsType(source, R.id.group_strategy, "field 'group_strategy'", Group.class);
    // The lookup and the cast are separate steps, so the same View object gets both the field and
    // the listener.
    view = Utils.findRequiredView(source, R.id.tv_strategy_Smart, "field 'tv_strategy_Smart' and method 'onViewClicked'");
    target.tv_strategy_Smart = Utils.castView(view, R.id.tv_strategy_Smart, "field 'tv_strategy_Smart'", CheckBox.class);
    viewStrategySmart = view;
    // DebouncingOnClickListener drops further clicks until its post-click reset has run, so a
    // double tap reaches onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_strategy_NoExpressways, "field 'tv_strategy_NoExpressways' and method 'onViewClicked'");
    target.tv_strategy_NoExpressways = Utils.castView(view, R.id.tv_strategy_NoExpressways, "field 'tv_strategy_NoExpressways'", CheckBox.class);
    viewStrategyNoExpressways = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_strategy_Expressways, "field 'tv_strategy_Expressways' and method 'onViewClicked'");
    target.tv_strategy_Expressways = Utils.castView(view, R.id.tv_strategy_Expressways, "field 'tv_strategy_Expressways'", CheckBox.class);
    viewStrategyExpressways = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_strategy_avoid_cost, "field 'tv_strategy_avoid_cost' and method 'onViewClicked'");
    target.tv_strategy_avoid_cost = Utils.castView(view, R.id.tv_strategy_avoid_cost, "field 'tv_strategy_avoid_cost'", CheckBox.class);
    viewStrategyAvoidCost = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_traffic, "field 'iv_traffic' and method 'onViewClicked'");
    target.iv_traffic = Utils.castView(view, R.id.iv_traffic, "field 'iv_traffic'", ImageView.class);
    viewTraffic = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // iv_back is looked up only for its click handler.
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
    RouteSearchFragment target = this.target;
    // A second call throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so the binding is marked released before any field is nulled.
    this.target = null;

    target.tvTitle = null;
    target.routeMapView = null;
    target.routeMapBackground = null;
    target.pathDetailView = null;
    target.group_strategy = null;
    target.tv_strategy_Smart = null;
    target.tv_strategy_NoExpressways = null;
    target.tv_strategy_Expressways = null;
    target.tv_strategy_avoid_cost = null;
    target.iv_traffic = null;

    // Detaching the listeners drops their references to target.
    viewStrategySmart.setOnClickListener(null);
    viewStrategySmart = null;
    viewStrategyNoExpressways.setOnClickListener(null);
    viewStrategyNoExpressways = null;
    viewStrategyExpressways.setOnClickListener(null);
    viewStrategyExpressways = null;
    viewStrategyAvoidCost.setOnClickListener(null);
    viewStrategyAvoidCost = null;
    viewTraffic.setOnClickListener(null);
    viewTraffic = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
  }
}
