/*
 * Connects a navigation guidance fragment to the views of its inflated layout with ButterKnife.
 * The constructor looks up each view id in the source view and assigns the result to a field on
 * the fragment, checking its type where the field has one. For clickable views it also attaches a
 * debounced listener that forwards the click to the fragment's single onViewClicked(View) method.
 * It keeps its own reference to each clickable view so that unbind() can detach those listeners
 * after it has nulled the fragment's fields. unbind() may run only once per binding.
 */
package com.dorbevan.lanrovio.navigation.ui.page;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorbevan.ailbs.navi.widget.DriveWayView;
import com.dorbevan.ailbs.navi.widget.NaviCrossImageView;
import com.dorbevan.ailbs.widget.NavCustomCrossView;
import com.dorbevan.lanrovio.navigation.R;
import com.dorbevan.lanrovio.navigation.ui.trafficbar.TrafficProgressBar;
import com.dorbevan.lanrovio.navigation.ui.vitualmap.VirtualMapView;
import com.dorbevan.lanrovio.navigation.ui.widget.NaviServiceAreaView;
import com.dorbevan.lanrovio.navigation.ui.widget.SpeedLayout;
import com.dorbevan.lanrovio.ui.CarryUnitTextView;
import com.dorbevan.lanrovio.ui.LimitSpeedTextView;
import com.dorbevan.lanrovio.ui.MaterialImageView;
import com.dorbevan.lanrovio.ui.widget.ProgressPlayButton;
import com.dorbevan.lanrovio.ui.widget.RotateImageView;
import com.dorbevan.lanrovio.ui.widget.homecard.HomeCardContainer;

/**
 * Holds one binding between a fragment and a view tree. The fragment's view fields stay valid from
 * the end of the constructor until unbind() runs.
 */
public class NaviGuideFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound. It is non-null from construction until unbind(), which sets it to
   * null and uses that null to detect a second call.
   */
  private NaviGuideFragment target;

  /**
   * Each field of this kind keeps the raw View that received a click listener. The fragment's own
   * field for that view is nulled before the listeners are removed, so unbind() needs this
   * separate reference. Some of these views have no field on the fragment at all.
   */
  private View ivTrafficView;

  private View ivNaviVoiceView;

  private View ivZoominView;

  private View ivZoomoutView;

  private View ivOptView;

  private View ivVoiceView;

  private View vmMapView;

  private View ivNextSongView;

  private View tvContinueView;

  private View ivPlayMusicView;

  private View ivTrafficMirrorView;

  private View ivZoominMirrorView;

  private View ivZoomoutMirrorView;

  private View ivNaviWechatView;

  private View ivNaviWechatMirrorView;

  private View pbTrafficBarView;

  private View ivGpsQView;

  private View rlNaviSettingView;

  private View rlSetCarNumberView;

  private View cbStrategyAvoidCongestionView;

  private View cbStrategyAvoidCostView;

  private View cbStrategyNoExpresswaysView;

  private View cbStrategyExpresswaysView;

  private View ivRoadRoundView;

  private View ivRoadVerticalView;

  private View ivMainView;

  private View ivBridgeView;

  private View ivWholeView;

  private View tvMoreView;

  private View tvNaviExitView;

  private View ivOptMirrorView;

  private View tvNaviSettingView;

  private View llNaviSettingView;

  private View btnCompleteView;

  /**
   * Must run on the main thread, as Android views require. It normally runs right after the
   * fragment's layout is inflated. If any id is missing from source, or a view has the wrong
   * class, an exception is thrown partway through. The fields assigned before that point stay set,
   * and the caller gets no Unbinder.
   */
  @UiThread
  public NaviGuideFragment_ViewBinding(NaviGuideFragment target, View source) {
    this.target = target;

    // Reused for every clickable view. It is read by the lookup, the cast, the field store and the
    // listener call that follow.
    View view;
    // findRequiredView throws IllegalStateException when the id is not found under source. The
    // description string names the field and method, so that message identifies which binding
    // failed.
    view = Utils.findRequiredView(source, R.id.iv_traffic, "field 'iv_traffic' and method 'onViewClicked'");
    // castView checks that the found view is an ImageView and throws with the field description if
    // the layout declares some other class.
    target.iv_traffic = Utils.castView(view, R.id.iv_traffic, "field 'iv_traffic'", ImageView.class);
    // The same instance is kept here so that unbind() can still reach it after target.iv_traffic
    // has been nulled.
    ivTrafficView = view;
    // ButterKnife's DebouncingOnClickListener shares one enabled flag across all its instances.
    // After a click is handled, any further click on these views is dropped until a re-enable
    // posted to the main thread has run. A rapid double tap therefore reaches the fragment once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Every clickable view calls this one method with itself as v, so the fragment must tell
        // the views apart, typically by v.getId(). The anonymous class captures the constructor
        // parameter target, not the field, so it keeps the fragment reachable until the listener
        // is removed.
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_navi_voice, "field 'iv_navi_voice' and method 'onViewClicked'");
    target.iv_navi_voice = Utils.castView(view, R.id.iv_navi_voice, "field 'iv_navi_voice'", ImageView.class);
    ivNaviVoiceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_zoomin, "field 'iv_zoomin' and method 'onViewClicked'");
    target.iv_zoomin = Utils.castView(view, R.id.iv_zoomin, "field 'iv_zoomin'", ImageView.class);
    ivZoominView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_zoomout, "field 'iv_zoomout' and method 'onViewClicked'");
    target.iv_zoomout = Utils.castView(view, R.id.iv_zoomout, "field 'iv_zoomout'", ImageView.class);
    ivZoomoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_opt, "field 'iv_opt' and method 'onViewClicked'");
    target.iv_opt = Utils.castView(view, R.id.iv_opt, "field 'iv_opt'", ImageView.class);
    ivOptView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The fragment field is named mVoiceIcon but the id is iv_voice. The stored reference is named
    // after the id, so search by id when tracing this view's click.
    view = Utils.findRequiredView(source, R.id.iv_voice, "field 'mVoiceIcon' and method 'onViewClicked'");
    target.mVoiceIcon = Utils.castView(view, R.id.iv_voice, "field 'mVoiceIcon'", ImageView.class);
    ivVoiceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Bound as a plain View with no cast, so any layout class at this id is accepted.
    target.mGuideInfo = Utils.findRequiredView(source, R.id.rl_guide, "field 'mGuideInfo'");
    // findRequiredViewAsType combines the lookup and the type check in one call. Views bound this
    // way get no click listener.
    target.iv_guide = Utils.findRequiredViewAsType(source, R.id.iv_guide, "field 'iv_guide'", ImageView.class);
    target.tv_distance = Utils.findRequiredViewAsType(source, R.id.tv_distance, "field 'tv_distance'", TextView.class);
    target.tv_unit = Utils.findRequiredViewAsType(source, R.id.tv_unit, "field 'tv_unit'", TextView.class);
    target.tv_road = Utils.findRequiredViewAsType(source, R.id.tv_road, "field 'tv_road'", TextView.class);
    // The layout must declare these as the custom widget classes, not a plain ImageView. Otherwise
    // castView throws while binding.
    target.iv_drive = Utils.findRequiredViewAsType(source, R.id.iv_drive, "field 'iv_drive'", DriveWayView.class);
    target.iv_cross = Utils.findRequiredViewAsType(source, R.id.iv_cross, "field 'iv_cross'", NaviCrossImageView.class);
    // The map view is clickable, so a tap on it also goes through onViewClicked. This differs from
    // vm_map_mirror further down, which gets no listener.
    view = Utils.findRequiredView(source, R.id.vm_map, "field 'vm_map' and method 'onViewClicked'");
    target.vm_map = Utils.castView(view, R.id.vm_map, "field 'vm_map'", VirtualMapView.class);
    vmMapView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // ivNextSong must be a MaterialImageView. A plain ImageView at this id fails the type check.
    view = Utils.findRequiredView(source, R.id.iv_next_song, "field 'ivNextSong' and method 'onViewClicked'");
    target.ivNextSong = Utils.castView(view, R.id.iv_next_song, "field 'ivNextSong'", MaterialImageView.class);
    ivNextSongView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Bound as plain Views, like mGuideInfo, so only visibility or layout changes can be made
    // through these fields without a cast.
    target.remainDistanceAndContinue = Utils.findRequiredView(source, R.id.remainDistanceAndContinue, "field 'remainDistanceAndContinue'");
    target.ll_remain_distance_time = Utils.findRequiredView(source, R.id.ll_remain_distance_time, "field 'll_remain_distance_time'");
    // Both values must be CarryUnitTextView instances, which is why the typed lookup is used here.
    target.tv_retain_dist = Utils.findRequiredViewAsType(source, R.id.tv_retain_dist, "field 'tv_retain_dist'", CarryUnitTextView.class);
    target.tv_retain_time = Utils.findRequiredViewAsType(source, R.id.tv_retain_time, "field 'tv_retain_time'", CarryUnitTextView.class);
    // Bound in the same way as the image buttons above. Its clicks reach the same onViewClicked
    // method.
    view = Utils.findRequiredView(source, R.id.tv_continue, "field 'tv_continue' and method 'onViewClicked'");
    target.tv_continue = Utils.castView(view, R.id.tv_continue, "field 'tv_continue'", TextView.class);
    tvContinueView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.iv_gps = Utils.findRequiredViewAsType(source, R.id.iv_gps, "field 'iv_gps'", ImageView.class);
    target.ll_player = Utils.findRequiredViewAsType(source, R.id.ll_player, "field 'll_player'", LinearLayout.class);
    // Field ivPlay, id iv_play_music and stored reference ivPlayMusicView all refer to one
    // ProgressPlayButton.
    view = Utils.findRequiredView(source, R.id.iv_play_music, "field 'ivPlay' and method 'onViewClicked'");
    target.ivPlay = Utils.castView(view, R.id.iv_play_music, "field 'ivPlay'", ProgressPlayButton.class);
    ivPlayMusicView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The track name, artist and loading spinner are display-only. Only ivPlay and ivNextSong in
    // the player area receive clicks.
    target.tvMusicName = Utils.findRequiredViewAsType(source, R.id.tv_music_name, "field 'tvMusicName'", TextView.class);
    target.tvArtist = Utils.findRequiredViewAsType(source, R.id.tv_artist, "field 'tvArtist'", TextView.class);
    target.ivPlayMusicLoading = Utils.findRequiredViewAsType(source, R.id.iv_play_music_loading, "field 'ivPlayMusicLoading'", RotateImageView.class);
    // From here a second set of views with _mirror ids is bound. Each is a separate view instance
    // with its own fragment field, so the fragment must update both sets itself.
    target.mViewMirror = Utils.findRequiredView(source, R.id.view_mirror, "field 'mViewMirror'");
    target.mGuideInfoMirror = Utils.findRequiredView(source, R.id.rl_guide_mirror, "field 'mGuideInfoMirror'");
    target.iv_guide_mirror = Utils.findRequiredViewAsType(source, R.id.iv_guide_mirror, "field 'iv_guide_mirror'", ImageView.class);
    target.tv_distance_mirror = Utils.findRequiredViewAsType(source, R.id.tv_distance_mirror, "field 'tv_distance_mirror'", TextView.class);
    target.tv_unit_mirror = Utils.findRequiredViewAsType(source, R.id.tv_unit_mirror, "field 'tv_unit_mirror'", TextView.class);
    target.tv_road_mirror = Utils.findRequiredViewAsType(source, R.id.tv_road_mirror, "field 'tv_road_mirror'", TextView.class);
    target.hud_connected_view = Utils.findRequiredView(source, R.id.hud_connected_view, "field 'hud_connected_view'");
    // Unlike vm_map, this map gets no click listener, so taps on it never reach onViewClicked.
    target.vm_map_mirror = Utils.findRequiredViewAsType(source, R.id.vm_map_mirror, "field 'vm_map_mirror'", VirtualMapView.class);
    // Mirror buttons forward to the same onViewClicked as their counterparts. The fragment sees
    // iv_traffic_mirror as a distinct id from iv_traffic.
    view = Utils.findRequiredView(source, R.id.iv_traffic_mirror, "field 'iv_traffic_mirror' and method 'onViewClicked'");
    target.iv_traffic_mirror = Utils.castView(view, R.id.iv_traffic_mirror, "field 'iv_traffic_mirror'", ImageView.class);
    ivTrafficMirrorView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_zoomin_mirror, "field 'iv_zoomin_mirror' and method 'onViewClicked'");
    target.iv_zoomin_mirror = Utils.castView(view, R.id.iv_zoomin_mirror, "field 'iv_zoomin_mirror'", ImageView.class);
    ivZoominMirrorView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_zoomout_mirror, "field 'iv_zoomout_mirror' and method 'onViewClicked'");
    target.iv_zoomout_mirror = Utils.castView(view, R.id.iv_zoomout_mirror, "field 'iv_zoomout_mirror'", ImageView.class);
    ivZoomoutMirrorView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // A LimitSpeedTextView, looked up without any click handling.
    target.tv_speed_mirror = Utils.findRequiredViewAsType(source, R.id.tv_speed_mirror, "field 'tv_speed_mirror'", LimitSpeedTextView.class);
    // The icons are clickable, while the counts bound after each one, tvWeChatNum and
    // tvWeChatNumMirror, are display-only TextViews.
    view = Utils.findRequiredView(source, R.id.iv_navi_wechat, "field 'ivWeChat' and method 'onViewClicked'");
    target.ivWeChat = Utils.castView(view, R.id.iv_navi_wechat, "field 'ivWeChat'", ImageView.class);
    ivNaviWechatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvWeChatNum = Utils.findRequiredViewAsType(source, R.id.tv_navi_wechat_num, "field 'tvWeChatNum'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_navi_wechat_mirror, "field 'ivWeChatMirror' and method 'onViewClicked'");
    target.ivWeChatMirror = Utils.castView(view, R.id.iv_navi_wechat_mirror, "field 'ivWeChatMirror'", ImageView.class);
    ivNaviWechatMirrorView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvWeChatNumMirror = Utils.findRequiredViewAsType(source, R.id.tv_navi_wechat_num_mirror, "field 'tvWeChatNumMirror'", TextView.class);
    // Both are custom container widgets bound by type only. Any interaction inside them is handled
    // by the widgets themselves, not through this class.
    target.naviServiceAreaView = Utils.findRequiredViewAsType(source, R.id.id_navi_service_area, "field 'naviServiceAreaView'", NaviServiceAreaView.class);
    target.homeCardContainer = Utils.findRequiredViewAsType(source, R.id.id_home_card, "field 'homeCardContainer'", HomeCardContainer.class);
    // The traffic progress bar is clickable. Its field name mTrafficProgressBar and its id
    // pb_trafficBar differ, and the stored reference pbTrafficBarView follows the id.
    view = Utils.findRequiredView(source, R.id.pb_trafficBar, "field 'mTrafficProgressBar' and method 'onViewClicked'");
    target.mTrafficProgressBar = Utils.castView(view, R.id.pb_trafficBar, "field 'mTrafficProgressBar'", TrafficProgressBar.class);
    pbTrafficBarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // These speed and distance views are display-only and get no listeners.
    target.speedLayout = Utils.findRequiredViewAsType(source, R.id.speedLayout, "field 'speedLayout'", SpeedLayout.class);
    target.tvAverageSpeed = Utils.findRequiredViewAsType(source, R.id.tvAverageSpeed, "field 'tvAverageSpeed'", TextView.class);
    target.tvSpeedLimit = Utils.findRequiredViewAsType(source, R.id.tvSpeedLimit, "field 'tvSpeedLimit'", TextView.class);
    target.tvDistanceRemain = Utils.findRequiredViewAsType(source, R.id.tvDistanceRemain, "field 'tvDistanceRemain'", TextView.class);
    target.tvDistanceRemainUnit = Utils.findRequiredViewAsType(source, R.id.tvDistanceRemainUnit, "field 'tvDistanceRemainUnit'", TextView.class);
    // iv_gps_q is clickable, while iv_gps, bound earlier, is not. Each is a distinct view.
    view = Utils.findRequiredView(source, R.id.iv_gps_q, "field 'iv_gps_q' and method 'onViewClicked'");
    target.iv_gps_q = Utils.castView(view, R.id.iv_gps_q, "field 'iv_gps_q'", ImageView.class);
    ivGpsQView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The id custom_NavCross maps to field mNavCustomCrossView, which must be a
    // NavCustomCrossView.
    target.mNavCustomCrossView = Utils.findRequiredViewAsType(source, R.id.custom_NavCross, "field 'mNavCustomCrossView'", NavCustomCrossView.class);
    // The container itself receives the click, so taps anywhere inside it reach onViewClicked
    // unless a child consumes them.
    view = Utils.findRequiredView(source, R.id.rl_navi_setting, "field 'rl_navi_setting' and method 'onViewClicked'");
    target.rl_navi_setting = Utils.castView(view, R.id.rl_navi_setting, "field 'rl_navi_setting'", RelativeLayout.class);
    rlNaviSettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_set_car_number, "field 'rlSetCarNumber' and method 'onViewClicked'");
    target.rlSetCarNumber = Utils.castView(view, R.id.rl_set_car_number, "field 'rlSetCarNumber'", RelativeLayout.class);
    rlSetCarNumberView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Display-only text beside the clickable rlSetCarNumber row.
    target.tvCarNumber = Utils.findRequiredViewAsType(source, R.id.tv_car_number, "field 'tvCarNumber'", TextView.class);
    // The route option CheckBoxes use a click listener, not a checked-change listener. A CheckBox
    // toggles its checked state before calling its click listener, so onViewClicked sees the new
    // state. A programmatic setChecked does not trigger onViewClicked.
    view = Utils.findRequiredView(source, R.id.cb_strategy_avoid_congestion, "field 'cb_strategy_avoid_congestion' and method 'onViewClicked'");
    target.cb_strategy_avoid_congestion = Utils.castView(view, R.id.cb_strategy_avoid_congestion, "field 'cb_strategy_avoid_congestion'", CheckBox.class);
    cbStrategyAvoidCongestionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.cb_strategy_avoid_cost, "field 'cb_strategy_avoid_cost' and method 'onViewClicked'");
    target.cb_strategy_avoid_cost = Utils.castView(view, R.id.cb_strategy_avoid_cost, "field 'cb_strategy_avoid_cost'", CheckBox.class);
    cbStrategyAvoidCostView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.cb_strategy_noExpressways, "field 'cb_strategy_noExpressways' and method 'onViewClicked'");
    target.cb_strategy_noExpressways = Utils.castView(view, R.id.cb_strategy_noExpressways, "field 'cb_strategy_noExpressways'", CheckBox.class);
    cbStrategyNoExpresswaysView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.cb_strategy_Expressways, "field 'cb_strategy_Expressways' and method 'onViewClicked'");
    target.cb_strategy_Expressways = Utils.castView(view, R.id.cb_strategy_Expressways, "field 'cb_strategy_Expressways'", CheckBox.class);
    cbStrategyExpresswaysView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The two selection indicators are display-only. Clicks go to iv_road_round and
    // iv_road_vertical, bound next.
    target.iv_select_road_vertical = Utils.findRequiredViewAsType(source, R.id.iv_select_road_vertical, "field 'iv_select_road_vertical'", ImageView.class);
    target.iv_select_road_round = Utils.findRequiredViewAsType(source, R.id.iv_select_road_round, "field 'iv_select_road_round'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_road_round, "field 'iv_road_round' and method 'onViewClicked'");
    target.iv_road_round = Utils.castView(view, R.id.iv_road_round, "field 'iv_road_round'", ImageView.class);
    ivRoadRoundView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_road_vertical, "field 'iv_road_vertical' and method 'onViewClicked'");
    target.iv_road_vertical = Utils.castView(view, R.id.iv_road_vertical, "field 'iv_road_vertical'", ImageView.class);
    ivRoadVerticalView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The SwitchCompat toggles get no listener here. Any reaction to their changes has to be wired
    // elsewhere.
    target.switchNaviVoice = Utils.findRequiredViewAsType(source, R.id.navi_voice, "field 'switchNaviVoice'", SwitchCompat.class);
    target.switchLimit = Utils.findRequiredViewAsType(source, R.id.switch_limit, "field 'switchLimit'", SwitchCompat.class);
    // iv_main, iv_bridge and iv_whole follow the same clickable ImageView pattern, each sharing
    // onViewClicked.
    view = Utils.findRequiredView(source, R.id.iv_main, "field 'iv_main' and method 'onViewClicked'");
    target.iv_main = Utils.castView(view, R.id.iv_main, "field 'iv_main'", ImageView.class);
    ivMainView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_bridge, "field 'iv_bridge' and method 'onViewClicked'");
    target.iv_bridge = Utils.castView(view, R.id.iv_bridge, "field 'iv_bridge'", ImageView.class);
    ivBridgeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_whole, "field 'iv_whole' and method 'onViewClicked'");
    target.iv_whole = Utils.castView(view, R.id.iv_whole, "field 'iv_whole'", ImageView.class);
    ivWholeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The last view that has both a fragment field and a click listener.
    view = Utils.findRequiredView(source, R.id.tv_more, "field 'tv_more' and method 'onViewClicked'");
    target.tv_more = Utils.castView(view, R.id.tv_more, "field 'tv_more'", TextView.class);
    tvMoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Only the click is bound for this id, so the description names just the method, and the
    // fragment has no field for it. The found view is not cast, so any View class is accepted.
    view = Utils.findRequiredView(source, R.id.tv_navi_exit, "method 'onViewClicked'");
    tvNaviExitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The mirror opt button has a listener only, unlike iv_opt, which also gets a field on the
    // fragment.
    view = Utils.findRequiredView(source, R.id.iv_opt_mirror, "method 'onViewClicked'");
    ivOptMirrorView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Like tv_navi_exit, reached only through ivOptMirrorView-style references kept here, never
    // through a fragment field.
    view = Utils.findRequiredView(source, R.id.tv_navi_setting, "method 'onViewClicked'");
    tvNaviSettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The ll_navi_setting container and rl_navi_setting are separate ids. Both forward to
    // onViewClicked.
    view = Utils.findRequiredView(source, R.id.ll_navi_setting, "method 'onViewClicked'");
    llNaviSettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The final listener-only binding. btnCompleteView is the sole reference to this view kept by
    // either object.
    view = Utils.findRequiredView(source, R.id.btn_complete, "method 'onViewClicked'");
    btnCompleteView = view;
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
    // Copied into a local so the field can be cleared first while the fragment's fields are still
    // reached through this reference.
    NaviGuideFragment target = this.target;
    // A second unbind() finds target null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before any other work, so a call that fails partway still counts as unbound.
    this.target = null;

    // Nulls every fragment field the constructor set, in the same order. Any access to these
    // fields after unbind() gets null, so fragment code running later must check them.
    target.iv_traffic = null;
    target.iv_navi_voice = null;
    target.iv_zoomin = null;
    target.iv_zoomout = null;
    target.iv_opt = null;
    target.mVoiceIcon = null;
    target.mGuideInfo = null;
    target.iv_guide = null;
    target.tv_distance = null;
    target.tv_unit = null;
    target.tv_road = null;
    target.iv_drive = null;
    target.iv_cross = null;
    target.vm_map = null;
    target.ivNextSong = null;
    target.remainDistanceAndContinue = null;
    target.ll_remain_distance_time = null;
    target.tv_retain_dist = null;
    target.tv_retain_time = null;
    target.tv_continue = null;
    target.iv_gps = null;
    target.ll_player = null;
    target.ivPlay = null;
    target.tvMusicName = null;
    target.tvArtist = null;
    target.ivPlayMusicLoading = null;
    target.mViewMirror = null;
    target.mGuideInfoMirror = null;
    target.iv_guide_mirror = null;
    target.tv_distance_mirror = null;
    target.tv_unit_mirror = null;
    target.tv_road_mirror = null;
    target.hud_connected_view = null;
    target.vm_map_mirror = null;
    target.iv_traffic_mirror = null;
    target.iv_zoomin_mirror = null;
    target.iv_zoomout_mirror = null;
    target.tv_speed_mirror = null;
    target.ivWeChat = null;
    target.tvWeChatNum = null;
    target.ivWeChatMirror = null;
    target.tvWeChatNumMirror = null;
    target.naviServiceAreaView = null;
    target.homeCardContainer = null;
    target.mTrafficProgressBar = null;
    target.speedLayout = null;
    target.tvAverageSpeed = null;
    target.tvSpeedLimit = null;
    target.tvDistanceRemain = null;
    target.tvDistanceRemainUnit = null;
    target.iv_gps_q = null;
    target.mNavCustomCrossView = null;
    target.rl_navi_setting = null;
    target.rlSetCarNumber = null;
    target.tvCarNumber = null;
    target.cb_strategy_avoid_congestion = null;
    target.cb_strategy_avoid_cost = null;
    target.cb_strategy_noExpressways = null;
    target.cb_strategy_Expressways = null;
    target.iv_select_road_vertical = null;
    target.iv_select_road_round = null;
    target.iv_road_round = null;
    target.iv_road_vertical = null;
    target.switchNaviVoice = null;
    target.switchLimit = null;
    target.iv_main = null;
    target.iv_bridge = null;
    target.iv_whole = null;
    // The five listener-only views have no fragment field to clear, so they appear only in the
    // listener removal below.
    target.tv_more = null;

    // Detaching each listener drops its captured reference to the fragment, and clicks stop
    // reaching onViewClicked. The stored view is then nulled so this binding no longer holds the
    // view tree.
    ivTrafficView.setOnClickListener(null);
    ivTrafficView = null;
    ivNaviVoiceView.setOnClickListener(null);
    ivNaviVoiceView = null;
    ivZoominView.setOnClickListener(null);
    ivZoominView = null;
    ivZoomoutView.setOnClickListener(null);
    ivZoomoutView = null;
    ivOptView.setOnClickListener(null);
    ivOptView = null;
    ivVoiceView.setOnClickListener(null);
    ivVoiceView = null;
    vmMapView.setOnClickListener(null);
    vmMapView = null;
    ivNextSongView.setOnClickListener(null);
    ivNextSongView = null;
    tvContinueView.setOnClickListener(null);
    tvContinueView = null;
    ivPlayMusicView.setOnClickListener(null);
    ivPlayMusicView = null;
    ivTrafficMirrorView.setOnClickListener(null);
    ivTrafficMirrorView = null;
    ivZoominMirrorView.setOnClickListener(null);
    ivZoominMirrorView = null;
    ivZoomoutMirrorView.setOnClickListener(null);
    ivZoomoutMirrorView = null;
    ivNaviWechatView.setOnClickListener(null);
    ivNaviWechatView = null;
    ivNaviWechatMirrorView.setOnClickListener(null);
    ivNaviWechatMirrorView = null;
    pbTrafficBarView.setOnClickListener(null);
    pbTrafficBarView = null;
    ivGpsQView.setOnClickListener(null);
    ivGpsQView = null;
    rlNaviSettingView.setOnClickListener(null);
    rlNaviSettingView = null;
    rlSetCarNumberView.setOnClickListener(null);
    rlSetCarNumberView = null;
    cbStrategyAvoidCongestionView.setOnClickListener(null);
    cbStrategyAvoidCongestionView = null;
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
    ivMainView.setOnClickListener(null);
    ivMainView = null;
    ivBridgeView.setOnClickListener(null);
    ivBridgeView = null;
    ivWholeView.setOnClickListener(null);
    ivWholeView = null;
    tvMoreView.setOnClickListener(null);
    tvMoreView = null;
    // tv_navi_exit, iv_opt_mirror, tv_navi_setting, ll_navi_setting and btn_complete are detached
    // only here, since nothing on the fragment referred to them.
    tvNaviExitView.setOnClickListener(null);
    tvNaviExitView = null;
    ivOptMirrorView.setOnClickListener(null);
    ivOptMirrorView = null;
    tvNaviSettingView.setOnClickListener(null);
    tvNaviSettingView = null;
    llNaviSettingView.setOnClickListener(null);
    llNaviSettingView = null;
    // The last click-bound view is detached, leaving this binding with no references to the
    // fragment or its views.
    btnCompleteView.setOnClickListener(null);
    btnCompleteView = null;
  }
}
