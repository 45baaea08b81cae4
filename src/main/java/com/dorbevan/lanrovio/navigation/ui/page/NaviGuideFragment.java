/*
 * Renders turn-by-turn guidance over the navigation map and turns user actions into preference,
 * map and presenter calls. The presenter pushes data in through the IniContract.View2 methods:
 * updateNaviInfo fills the normal and the mirror turn card plus remaining distance, time, speed
 * and limit, and other calls drive the traffic bar, cross image, music player, WeChat badge and
 * the info card. onViewClicked maps taps to preference changes, map camera moves, calls into the
 * navigation-status or voice module, and presenter requests. Registering as the NaviModule in
 * onViewCreated lets voice commands reach setDayNightMode, zoomIn, zoomOut and setOverviewMode
 * until onDestroyView unregisters it.
 */
package com.dorbevan.lanrovio.navigation.ui.page;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.InnerNaviInfo;
import com.amap.api.navi.model.NaviPath;
import com.dorbevan.aibase.common.DistanceFormatter;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.common.UnitConversionUtil;
import com.dorbevan.ailbs.bean.PoiInfo;
import com.dorbevan.ailbs.bean.navi.NaviInfo;
import com.dorbevan.ailbs.bean.navi.NaviParallelRoadStatusInfo;
import com.dorbevan.ailbs.bean.route.MultiRouteStrategy;
import com.dorbevan.ailbs.bean.route.RouteInfo;
import com.dorbevan.ailbs.navi.widget.DriveWayView;
import com.dorbevan.ailbs.navi.widget.NaviCrossImageView;
import com.dorbevan.ailbs.widget.NavCustomCrossView;
import com.dorbevan.aitelcomm.music.bean.MusicInfo;
import com.dorbevan.basepref.BasePrefProvider;
import com.dorbevan.lanrovio.navigation.NaviActivity;
import com.dorbevan.lanrovio.navigation.R;
import com.dorbevan.lanrovio.navigation.preference.NaviPrefHelper;
import com.dorbevan.lanrovio.navigation.presenter.IniContract;
import com.dorbevan.lanrovio.navigation.presenter.NaviGuidePresenterImpl;
import com.dorbevan.lanrovio.navigation.ui.map.navi.NaviMapContainer;
import com.dorbevan.lanrovio.navigation.ui.more.CarSettings;
import com.dorbevan.lanrovio.navigation.ui.more.SetCarNumberFragment;
import com.dorbevan.lanrovio.navigation.ui.trafficbar.TrafficProgressBar;
import com.dorbevan.lanrovio.navigation.ui.vitualmap.VirtualMapView;
import com.dorbevan.lanrovio.navigation.ui.widget.NaviServiceAreaView;
import com.dorbevan.lanrovio.navigation.ui.widget.SpeedLayout;
import com.dorbevan.lanrovio.stack.BasePresenterFragment;
import com.dorbevan.lanrovio.stack.NodeFragmentBundle;
import com.dorbevan.lanrovio.ui.CarryUnitTextView;
import com.dorbevan.lanrovio.ui.LimitSpeedTextView;
import com.dorbevan.lanrovio.ui.MaterialImageView;
import com.dorbevan.lanrovio.ui.widget.ProgressPlayButton;
import com.dorbevan.lanrovio.ui.widget.RotateImageView;
import com.dorbevan.lanrovio.ui.widget.homecard.HomeCardContainer;
import com.dorbevan.lanrovio.wechat.WeChatIncomingMsgInfo;
import com.dorbevan.modules.ModuleRegistry;
import com.dorbevan.modules.NaviModule;

import java.util.List;

/**
 * 导航诱导页: the turn card, remaining distance and time, lanes, cross images, traffic bar, music
 * player and WeChat badge over the navigation map, plus the in-navigation settings panel. The
 * presenter comes from NaviGuidePresenterImpl.openGuideFragment through setNaviPresenter.
 */
public class NaviGuideFragment extends BasePresenterFragment<IniContract.View2, NaviGuidePresenterImpl>
        implements IniContract.View2, NaviModule {

    /**
     * True while the map follows the car; the map container clears it when the whole path is shown.
     */
    public static boolean mapCenterLocked = true;

    ImageView iv_traffic, iv_navi_voice, iv_zoomin, iv_zoomout, iv_opt, mVoiceIcon, iv_guide, iv_gps;
    View mGuideInfo, remainDistanceAndContinue, ll_remain_distance_time, mViewMirror, mGuideInfoMirror, hud_connected_view;
    TextView tv_distance, tv_unit, tv_road, tv_continue, tvMusicName, tvArtist;
    DriveWayView iv_drive;
    NaviCrossImageView iv_cross;
    VirtualMapView vm_map, vm_map_mirror;
    MaterialImageView ivNextSong;
    CarryUnitTextView tv_retain_dist, tv_retain_time;
    LinearLayout ll_player;
    ProgressPlayButton ivPlay;
    RotateImageView ivPlayMusicLoading;
    ImageView iv_guide_mirror, iv_traffic_mirror, iv_zoomin_mirror, iv_zoomout_mirror, ivWeChat, ivWeChatMirror, iv_gps_q;
    TextView tv_distance_mirror, tv_unit_mirror, tv_road_mirror, tvWeChatNum, tvWeChatNumMirror;
    LimitSpeedTextView tv_speed_mirror;
    NaviServiceAreaView naviServiceAreaView;
    HomeCardContainer homeCardContainer;
    TrafficProgressBar mTrafficProgressBar;
    SpeedLayout speedLayout;
    TextView tvAverageSpeed, tvSpeedLimit, tvDistanceRemain, tvDistanceRemainUnit, tvCarNumber, tv_more;
    NavCustomCrossView mNavCustomCrossView;
    RelativeLayout rl_navi_setting, rlSetCarNumber;
    CheckBox cb_strategy_avoid_congestion, cb_strategy_avoid_cost, cb_strategy_noExpressways, cb_strategy_Expressways;
    ImageView iv_select_road_vertical, iv_select_road_round, iv_road_round, iv_road_vertical, iv_main, iv_bridge, iv_whole;
    SwitchCompat switchNaviVoice, switchLimit;

    private Unbinder unbinder;
    /**
     * Count of WeChat messages since the badge was last tapped: showWeChatPrompt raises it by one,
     * and tapping the badge resets it to 0.
     */
    private int weChatCount;

    @Override
    protected NaviGuidePresenterImpl createPresenter() {
        // Returns null because the presenter arrives later through setNaviPresenter; each
        // presenter call in this class is therefore guarded against null.
        return null;
    }

    public void setNaviPresenter(NaviGuidePresenterImpl naviPresenter) {
        // attachView comes first. onViewInflateFinish runs here only if the view already exists,
        // and otherwise onViewCreated calls it, so whichever of presenter and view arrives second
        // triggers it.
        presenter = naviPresenter;
        naviPresenter.attachView(this);
        if (getView() != null) {
            naviPresenter.onViewInflateFinish();
        }
    }

    @Override
    public void setPresenter(IniContract.Presenter presenter) {
        // Only a NaviGuidePresenterImpl is taken; any other presenter, or null, is ignored.
        if (presenter instanceof NaviGuidePresenterImpl) {
            setNaviPresenter((NaviGuidePresenterImpl) presenter);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_navi_guide, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The settings panel and the info card start hidden; the panel opens only from the
        // settings buttons, and the card shows only when text or data arrives.
        rl_navi_setting.setVisibility(View.GONE);
        homeCardContainer.setVisibility(View.GONE);
        // Reading the preferences here makes the voice switch, check boxes and overview marks show
        // stored values before any guidance data arrives.
        refreshNaviVoiceState();
        refreshSettings();
        if (presenter != null) {
            presenter.onViewInflateFinish();
        }
        ModuleRegistry.registerNaviModule(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering stops voice commands from reaching this fragment once its view is being
        // torn down.
        ModuleRegistry.unregisterNaviModule();
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    @Override
    protected void onBundleReceived(NodeFragmentBundle bundle) {
        // Arguments reach the presenter only if it has already been set; a bundle that arrives
        // earlier is not kept.
        if (presenter != null && bundle != null) {
            presenter.readArguments(bundle);
        }
    }

    private NaviMapContainer getMapContainer() {
        // Outside NaviActivity there is no map container, so getMap returns null as well, and the
        // map actions below do nothing.
        return getActivity() instanceof NaviActivity ? ((NaviActivity) getActivity()).getMapContainer() : null;
    }

    private AMap getMap() {
        NaviMapContainer mapContainer = getMapContainer();
        return mapContainer != null ? mapContainer.getMap() : null;
    }

    // ---- NaviModule: the common voice commands while guidance shows ----
    @Override
    public void setDayNightMode(int mode) {
        // The mode is stored even without a map container; the theme reaches the map only inside
        // NaviActivity.
        CarSettings.setDayNightMode(getContext(), mode);
        NaviMapContainer mapContainer = getMapContainer();
        if (mapContainer != null) {
            mapContainer.applyNaviTheme(mode);
        }
    }

    @Override
    public void zoomIn() {
        // A no-op outside NaviActivity, where getMap returns null; zoomOut behaves the same way.
        AMap map = getMap();
        if (map != null) {
            map.moveCamera(CameraUpdateFactory.zoomIn());
        }
    }

    @Override
    public void zoomOut() {
        AMap map = getMap();
        if (map != null) {
            map.moveCamera(CameraUpdateFactory.zoomOut());
        }
    }

    /** CommandObserver2 has stored the choice already; the guide shows it. */
    @Override
    public void setOverviewMode(String mode) {
        // refreshSettings rereads the overview setting, so the selection marks and the traffic bar
        // follow the stored choice.
        refreshSettings();
    }

    public void onViewClicked(View v) {
        int id = v.getId();
        // The map is looked up once per click; when it is null, the map branches below skip their
        // camera or traffic change.
        AMap map = getMap();
        if (id == R.id.iv_traffic || id == R.id.iv_traffic_mirror) {
            // Toggle: the stored flag is inverted, saved, applied to the map if there is one, and
            // set on both the normal and the mirror button so they stay in step.
            boolean show = !NaviPrefHelper.isNaviTrafficShow(getContext());
            NaviPrefHelper.setNaviTrafficShow(getContext(), show);
            if (map != null) {
                map.setTrafficEnabled(show);
            }
            iv_traffic.setSelected(show);
            iv_traffic_mirror.setSelected(show);
        } else if (id == R.id.iv_navi_voice) {
            BasePrefProvider.setNaviVoice(getContext(), !BasePrefProvider.isNaviVoice(getContext()));
            refreshNaviVoiceState();
        } else if (id == R.id.iv_zoomin || id == R.id.iv_zoomin_mirror) {
            if (map != null) {
                map.moveCamera(CameraUpdateFactory.zoomIn());
            }
        } else if (id == R.id.iv_zoomout || id == R.id.iv_zoomout_mirror) {
            if (map != null) {
                map.moveCamera(CameraUpdateFactory.zoomOut());
            }
        } else if (id == R.id.iv_whole || id == R.id.vm_map) {
            NaviMapContainer mapContainer = getMapContainer();
            if (mapContainer != null) {
                // Clearing mapCenterLocked first marks that the map has stopped following the car
                // while the whole route is shown.
                mapCenterLocked = false;
                mapContainer.showWholePath();
                mapContainer.scheduleCancelWholePath();
            }
        } else if (id == R.id.iv_opt || id == R.id.iv_opt_mirror || id == R.id.tv_more || id == R.id.tv_navi_setting) {
            refreshSettings();
            // Refreshing first throws away check box changes left from an earlier open that was
            // not completed, so the panel opens on the stored values.
            rl_navi_setting.setVisibility(View.VISIBLE);
        } else if (id == R.id.btn_complete || id == R.id.rl_navi_setting) {
            // Both the complete button and the panel background save before hiding; dismissDialog
            // is the path that hides the panel without saving.
            applySettings();
            rl_navi_setting.setVisibility(View.GONE);
        } else if (id == R.id.rl_set_car_number) {
            // Opens the plate page on the activity's fragment stack; in any other activity the tap
            // does nothing.
            if (getActivity() instanceof NaviActivity) {
                ((NaviActivity) getActivity()).getFragmentContainer().pushFragment(SetCarNumberFragment.class);
            }
        } else if (id == R.id.iv_road_round || id == R.id.iv_road_vertical) {
            // iv_road_round stores "smallmap" and iv_road_vertical stores "trafficbar";
            // refreshSettings then moves the marks and hides the traffic bar for "smallmap".
            BasePrefProvider.setNaviTrafficOverviewSetting(getContext(), id == R.id.iv_road_round ? "smallmap" : "trafficbar");
            refreshSettings();
        } else if (id == R.id.iv_main || id == R.id.iv_bridge) {
            if (ModuleRegistry.hasNaviStatusModule()) {
                // The bridge button sends 1 and the main-road button sends 2 to the
                // navigation-status module; nothing happens when no such module is registered.
                ModuleRegistry.getNaviStatusModule().setNaviStatus(id == R.id.iv_bridge ? 1 : 2);
            }
        } else if (id == R.id.iv_voice) {
            if (ModuleRegistry.hasVoiceModule()) {
                ModuleRegistry.getVoiceModule().wakeUp();
            }
        } else if (id == R.id.iv_play_music && presenter != null) {
            presenter.requestMusicPlayState();
        } else if (id == R.id.iv_next_song && presenter != null) {
            presenter.requestNextSong();
        } else if (id == R.id.tv_continue && presenter != null) {
            presenter.onParkConfirm();
        } else if ((id == R.id.iv_navi_wechat || id == R.id.iv_navi_wechat_mirror) && presenter != null) {
            // The count is cleared before the presenter registers the WeChat listener, so both
            // badges hide (count 0 gives GONE).
            weChatCount = 0;
            showWeChatCount();
            presenter.registerWechatListener();
        } else if (id == R.id.tv_navi_exit && presenter != null) {
            // The presenter is told to end navigation before the activity finishes; with no
            // presenter the exit tap does nothing.
            presenter.onNaviExit();
            getActivity().finish();
        } else if (id == R.id.pb_trafficBar || id == R.id.cb_strategy_avoid_congestion || id == R.id.cb_strategy_avoid_cost
                || id == R.id.cb_strategy_noExpressways || id == R.id.cb_strategy_Expressways) {
            // Check boxes keep their own state until "complete"; the traffic bar has no action.
            Logger.d(tag, "onViewClicked " + getResources().getResourceEntryName(id));
        }
    }

    /**
     * Shows the navigation voice switch as it is stored.
     */
    public void refreshNaviVoiceState() {
        if (iv_navi_voice != null) {
            // The null check on iv_navi_voice makes this a no-op when the view is not bound;
            // otherwise both the toolbar icon and the panel switch show the stored voice flag.
            boolean on = BasePrefProvider.isNaviVoice(getContext());
            iv_navi_voice.setSelected(on);
            switchNaviVoice.setChecked(on);
        }
    }

    public void showVoiceIcon() {
        if (mVoiceIcon != null) {
            mVoiceIcon.setVisibility(View.VISIBLE);
        }
    }

    public void hideVoiceIcon() {
        if (mVoiceIcon != null) {
            mVoiceIcon.setVisibility(View.INVISIBLE);
        }
    }

    private void refreshSettings() {
        // Mirrors the four flags of the stored strategy into the check boxes, then shows the plate
        // and the limit switch.
        MultiRouteStrategy strategy = BasePrefProvider.getNaviMultiStrategy(getContext());
        cb_strategy_avoid_congestion.setChecked(strategy.isAvoidCongestion());
        cb_strategy_avoid_cost.setChecked(strategy.isAvoidCost());
        cb_strategy_noExpressways.setChecked(strategy.isAvoidHighway());
        cb_strategy_Expressways.setChecked(strategy.isPrioritiseHighway());
        String carNumber = BasePrefProvider.getCarNumber(getContext());
        tvCarNumber.setText(carNumber);
        // The limit switch shows on only when limits are enabled and a plate is stored; enabled
        // with an empty or missing plate shows off.
        switchLimit.setChecked(BasePrefProvider.isSetLimit(getContext()) && !TextUtils.isEmpty(carNumber));
        // Any overview setting other than "smallmap", none included, counts as the vertical
        // traffic bar.
        boolean round = "smallmap".equals(BasePrefProvider.getNaviTrafficOverviewSetting(getContext()));
        iv_select_road_round.setVisibility(round ? View.VISIBLE : View.INVISIBLE);
        iv_select_road_vertical.setVisibility(round ? View.INVISIBLE : View.VISIBLE);
        mTrafficProgressBar.setVisibility(round ? View.GONE : View.VISIBLE);
    }

    private void applySettings() {
        // Only the four flags shown in the panel are changed on the stored strategy before it is
        // saved back.
        MultiRouteStrategy strategy = BasePrefProvider.getNaviMultiStrategy(getContext());
        strategy.setAvoidCongestion(cb_strategy_avoid_congestion.isChecked())
                .setAvoidCost(cb_strategy_avoid_cost.isChecked())
                .setAvoidHighway(cb_strategy_noExpressways.isChecked())
                .setPrioritiseHighway(cb_strategy_Expressways.isChecked());
        BasePrefProvider.setNaviMultiStrategy(getContext(), strategy);
        // Both switches are saved as well; refreshNaviVoiceState then brings the toolbar voice
        // icon in line with the new voice flag.
        BasePrefProvider.setNaviVoice(getContext(), switchNaviVoice.isChecked());
        BasePrefProvider.setLimit(getContext(), switchLimit.isChecked());
        refreshNaviVoiceState();
    }

    private void showWeChatCount() {
        // Counts above 99 show as "99+", so 120 gives "99+" and 7 gives "7"; at 0 or below both
        // badges hide.
        String count = weChatCount > 99 ? "99+" : String.valueOf(weChatCount);
        int visibility = weChatCount > 0 ? View.VISIBLE : View.GONE;
        tvWeChatNum.setText(count);
        tvWeChatNum.setVisibility(visibility);
        tvWeChatNumMirror.setText(count);
        tvWeChatNumMirror.setVisibility(visibility);
    }

    private void setTurn(ImageView icon, TextView distance, TextView unit, TextView road, NaviInfo info) {
        // When the info carries no bitmap, the previous turn icon stays.
        if (info.getIconBitmap() != null) {
            icon.setImageBitmap(info.getIconBitmap());
        }
        String text = DistanceFormatter.formatDistance(info.getCurStepRetainDistance());
        // The formatter ends with the unit ("120米", "1.2公里"); the digits and the unit go to their own views.
        int split = 0;
        // For "1.2公里" the scan passes '1', '.' and '2' and stops at index 3, giving "1.2" and
        // "公里"; if the text starts with neither a digit nor '.', split stays 0 and everything goes
        // to the unit view.
        while (split < text.length() && (Character.isDigit(text.charAt(split)) || text.charAt(split) == '.')) {
            split++;
        }
        distance.setText(text.substring(0, split));
        unit.setText(text.substring(split));
        road.setText(info.getNextRoadName());
    }

    @Override
    public void showIdle() {
        mGuideInfo.setVisibility(View.GONE);
        mGuideInfoMirror.setVisibility(View.GONE);
        ll_remain_distance_time.setVisibility(View.GONE);
    }

    @Override
    public void updateLocation(AMapNaviLocation location) {
        iv_gps.setVisibility(View.GONE);
        iv_gps_q.setVisibility(View.GONE);
    }

    @Override
    public void updateNaviInfo(NaviInfo naviInfo) {
        // unbinder is null before onCreateView and after onDestroyView, so presenter updates
        // outside that window are dropped instead of touching views that are not bound.
        if (naviInfo == null || unbinder == null) {
            return;
        }
        mGuideInfo.setVisibility(View.VISIBLE);
        mGuideInfoMirror.setVisibility(View.VISIBLE);
        ll_remain_distance_time.setVisibility(View.VISIBLE);
        // The same NaviInfo fills both the main and the mirror turn card.
        setTurn(iv_guide, tv_distance, tv_unit, tv_road, naviInfo);
        setTurn(iv_guide_mirror, tv_distance_mirror, tv_unit_mirror, tv_road_mirror, naviInfo);
        tv_retain_dist.setDistanceTextUnitCN(DistanceFormatter.formatLength(naviInfo.getPathRetainDistance()));
        tv_retain_time.setTimeText(UnitConversionUtil.formatSecond(naviInfo.getPathRetainTime()));
        tvDistanceRemain.setText(DistanceFormatter.formatDistance(naviInfo.getPathRetainDistance()));
        // The speed is truncated to an int, so 59.9 shows as "59".
        tvAverageSpeed.setText(String.valueOf((int) naviInfo.getCarSpeed()));
        int limit = naviInfo.getLimitSpeed();
        // A limit of 0 or less leaves the text empty, while the mirror view always receives the
        // raw value.
        tvSpeedLimit.setText(limit > 0 ? String.valueOf(limit) : "");
        tv_speed_mirror.setLimitSpeed(limit);
        mNavCustomCrossView.setCurStepRetainDistance(naviInfo.getCurStepRetainDistance(), naviInfo.getCurStepRetainDistance());
        naviServiceAreaView.setData(naviInfo.getNaviServiceAreaInfo(), false);
    }

    @Override
    public void updateInnerNaviInfos(InnerNaviInfo[] extraNaviInfos) {
        Logger.d(tag, "updateInnerNaviInfos: " + (extraNaviInfos == null ? 0 : extraNaviInfos.length));
    }

    @Override
    public void updateParallelRoad(NaviParallelRoadStatusInfo info) {
        // A null info counts as flag 0; any flag other than 1 or 2 hides both buttons.
        int elevated = info == null ? 0 : info.getmElevatedRoadStatusFlag();
        // 1: on the elevated road, so "below" is offered; 2: below it, so "on the bridge" is offered.
        iv_main.setVisibility(elevated == 1 ? View.VISIBLE : View.GONE);
        iv_bridge.setVisibility(elevated == 2 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showNaviPaths(NaviPath[] paths) {
        Logger.d(tag, "showNaviPaths: " + (paths == null ? 0 : paths.length));
    }

    @Override
    public void showRouteDetail(RouteInfo info) {
        // Detail and plain route display share one path, which fills remaining distance and time
        // from the whole route's length and time.
        showRoute(info);
    }

    @Override
    public void showRoute(RouteInfo info) {
        if (info == null) {
            return;
        }
        tvDistanceRemain.setText(DistanceFormatter.formatDistance(info.getAllLength()));
        tv_retain_dist.setDistanceTextUnitCN(DistanceFormatter.formatLength(info.getAllLength()));
        tv_retain_time.setTimeText(UnitConversionUtil.formatSecond(info.getAllTime()));
        ll_remain_distance_time.setVisibility(View.VISIBLE);
    }

    @Override
    public void showWeChatPrompt(WeChatIncomingMsgInfo info, int interval) {
        // Each prompt only raises the badge count; the message text is not shown here.
        weChatCount++;
        showWeChatCount();
    }

    @Override
    public void showWeChatMsg(WeChatIncomingMsgInfo info, int interval) {
        homeCardContainer.setVisibility(View.VISIBLE);
        homeCardContainer.showSingleLineView(info.getNickName() + ": " + info.getContent(), true, null);
    }

    @Override
    public void playMusic(MusicInfo musicInfo, boolean fromList, boolean isSearch) {
        // A null song hides the player bar; otherwise setPlaying receives fromList, so the button
        // shows state 1 only when the song came from a list.
        if (musicInfo == null) {
            ll_player.setVisibility(View.GONE);
            return;
        }
        ll_player.setVisibility(View.VISIBLE);
        tvMusicName.setText(musicInfo.getSongName());
        tvArtist.setText(musicInfo.getArtist());
        setPlaying(fromList);
    }

    @Override
    public void setPlaying(boolean playing) {
        // ProgressPlayButton receives 1 for playing and 0 for not playing.
        ivPlay.setState(playing ? 1 : 0);
    }

    @Override
    public void setLoading(boolean loading) {
        ivPlayMusicLoading.setVisibility(loading ? View.VISIBLE : View.GONE);
        // The rotating loader is started and stopped together with its visibility.
        if (loading) {
            ivPlayMusicLoading.requestStart();
        } else {
            ivPlayMusicLoading.requestStop();
        }
    }

    @Override
    public void showPoiList(List<PoiInfo> poiInfos) {
        // A null or empty list hides the card instead of showing an empty line.
        if (poiInfos == null || poiInfos.isEmpty()) {
            hideCard();
            return;
        }
        StringBuilder names = new StringBuilder();
        // Names are numbered from 1 and separated by spaces, so POIs named A and B give "1.A 2.B"
        // once the trailing space is trimmed.
        for (int i = 0; i < poiInfos.size(); i++) {
            names.append(i + 1).append('.').append(poiInfos.get(i).getName()).append(' ');
        }
        homeCardContainer.setVisibility(View.VISIBLE);
        homeCardContainer.showSingleLineView(names.toString().trim(), true, null);
        // The continue row shows with the list; setSelectedIndex writes the chosen number into it,
        // and clearResult hides it again.
        remainDistanceAndContinue.setVisibility(View.VISIBLE);
    }

    @Override
    public void setSelectedIndex(int selected) {
        tv_continue.setText(String.valueOf(selected));
    }

    @Override
    public void setProgress(int percent) {
        Logger.d(tag, "WeChat message progress:" + percent);
    }

    @Override
    public void showTrafficBar(boolean showTrafficBar, int lengthSum, int[] lengths, int[] colors) {
        mTrafficProgressBar.setSegments(lengths, colors);
    }

    @Override
    public void showImage(boolean isImage, byte[] data) {
        // Decoding happens only when isImage is set and data is present; a byte array that cannot
        // be decoded yields null, which, like the other cases, hides the cross image.
        Bitmap bitmap = isImage && data != null ? BitmapFactory.decodeByteArray(data, 0, data.length) : null;
        setBackground(bitmap != null, bitmap);
    }

    @Override
    public void setBackground(boolean simple, Bitmap bitmap) {
        if (simple && bitmap != null) {
            iv_cross.setImageBitmap(bitmap);
            iv_cross.setVisibility(View.VISIBLE);
        } else {
            iv_cross.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean isRouteShowing() {
        // Guidance counts as showing while the turn card is visible, which updateNaviInfo sets and
        // showIdle clears.
        return mGuideInfo != null && mGuideInfo.getVisibility() == View.VISIBLE;
    }

    @Override
    public void showText(String text) {
        homeCardContainer.setVisibility(View.VISIBLE);
        homeCardContainer.showSingleLineView(text, false, null);
    }

    @Override
    public void showMessage(int type, String message, boolean isAutoClose) {
        // Type 0 with text shows that text on the card; in any other case the card is hidden only
        // when isAutoClose is set, and otherwise left as it is.
        if (type == 0 && !TextUtils.isEmpty(message)) {
            showText(message);
        } else if (isAutoClose) {
            hideCard();
        }
    }

    @Override
    public void dismissDialog() {
        // Hides the settings panel without applySettings, so check box changes are dropped; the
        // next open reloads them from preferences.
        rl_navi_setting.setVisibility(View.GONE);
        hideCard();
    }

    @Override
    public void setStatus(int status) {
        Logger.d(tag, "setStatus theme:" + status);
    }

    @Override
    public void isViewAttached() {
    }

    @Override
    public void detachView() {
        // Hands detaching on to the presenter; with no presenter set, nothing happens.
        if (presenter != null) {
            presenter.detachView();
        }
    }

    @Override
    public boolean isVoiceActive() {
        // Voice counts as active while mVoiceIcon is not visible: onVoiceEvent makes it INVISIBLE
        // through hideVoiceIcon, and showVoiceIcon restores it. With no icon bound the answer is
        // false.
        return mVoiceIcon != null && mVoiceIcon.getVisibility() != View.VISIBLE;
    }

    @Override
    public void hideLoading() {
        setLoading(false);
    }

    @Override
    public void clearResult() {
        // Clearing a result hides both the card and the continue row that showPoiList opened.
        hideCard();
        remainDistanceAndContinue.setVisibility(View.GONE);
    }

    @Override
    public void setMuted(boolean muted) {
        // The icon is selected when sound is on, the same sense refreshNaviVoiceState uses for the
        // stored voice flag.
        iv_navi_voice.setSelected(!muted);
    }

    @Override
    public void onViewDetached() {
    }

    @Override
    public void getView3() {
    }

    @Override
    public void showRerouting() {
        // Rerouting uses the same single-line card as showText, so the next card text or hideCard
        // replaces it.
        showText(getString(R.string.navi_rerouting));
    }

    @Override
    public void hideCard() {
        homeCardContainer.setVisibility(View.GONE);
    }

    @Override
    public void onVoiceEvent() {
        hideVoiceIcon();
    }

    @Override
    public void setInputText(String text) {
        // Voice input and output text both go to the same card through showText, so each replaces
        // whatever the card showed.
        showText(text);
    }

    @Override
    public void setOutputText(String text) {
        showText(text);
    }
}
