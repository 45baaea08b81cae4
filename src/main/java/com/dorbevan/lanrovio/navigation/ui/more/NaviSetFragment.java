/*
 * A navigation settings page that fills its switches, check boxes and image buttons from stored
 * preferences, then writes each user change back through CarSettings or BasePrefProvider.
 * onViewCreated fixes the order of calls: restoreSettings fills the widgets before setupListeners
 * attaches their listeners, and then bindRouteStrategies and bindDayNightListeners wire the
 * remaining controls. The four route-strategy boxes share one MultiRouteStrategy object, which is
 * edited in place and saved after each accepted change. Opening the plate-number page and leaving
 * the page both behave differently depending on whether the host activity is a NaviActivity.
 */
package com.dorbevan.lanrovio.navigation.ui.more;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.amap.api.maps.offlinemap.OfflineMapActivity;
import com.dorbevan.ailbs.bean.route.MultiRouteStrategy;
import com.dorbevan.ailbs.bean.route.RouteStrategy;
import com.dorbevan.basepref.BasePrefProvider;
import com.dorbevan.lanrovio.analytics.EventNames;
import com.dorbevan.lanrovio.base.BasePresenter;
import com.dorbevan.lanrovio.common.GlobalServices;
import com.dorbevan.lanrovio.navigation.NaviActivity;
import com.dorbevan.lanrovio.navigation.NaviApplication;
import com.dorbevan.lanrovio.navigation.R;
import com.dorbevan.lanrovio.stack.BasePresenterFragment;
import com.dorbevan.lanrovio.ui.widget.ConfirmDialog;
import com.norrenia.blehud.BluetoothHudManager;

import java.util.Map;
import java.util.WeakHashMap;

import skin.support.SkinCompatManager;

/**
 * Implements NaviSetContracts.Callback; its setInputText and setOutputText are left empty in this
 * class.
 */
public class NaviSetFragment extends BasePresenterFragment implements NaviSetContracts.Callback {
    @BindView(R.id.sw_navi_voice)
    SwitchCompat switchNaviVoice;
    @BindView(R.id.switch_parking)
    SwitchCompat switchParking;
    @BindView(R.id.switch_limit)
    SwitchCompat switchLimit;
    @BindView(R.id.switch_aimless_mode)
    SwitchCompat switchAimlessMode;
    @BindView(R.id.cb_auto)
    CheckBox cb_auto;
    @BindView(R.id.cb_day)
    CheckBox cb_day;
    @BindView(R.id.cb_night)
    CheckBox cb_night;
    @BindView(R.id.rl_set_car_number)
    RelativeLayout rlSetCarNumber;
    @BindView(R.id.tv_car_number)
    TextView tvCarNumber;
    @BindView(R.id.set_parking)
    TextView tvSetParking;
    @BindView(R.id.cb_strategy_Expressways)
    CheckBox cb_strategy_Expressways;
    @BindView(R.id.cb_strategy_noExpressways)
    CheckBox cb_strategy_noExpressways;
    @BindView(R.id.cb_strategy_avoid_cost)
    CheckBox cb_strategy_avoid_cost;
    @BindView(R.id.cb_strategy_avoid_congestion)
    CheckBox cb_strategy_avoid_congestion;
    @BindView(R.id.iv_road_round)
    ImageView iv_road_round;
    @BindView(R.id.iv_road_vertical)
    ImageView iv_road_vertical;
    @BindView(R.id.iv_select_road_round)
    ImageView iv_select_road_round;
    @BindView(R.id.iv_select_road_vertical)
    ImageView iv_select_road_vertical;
    @BindView(R.id.sw_aimless_mute)
    SwitchCompat swAimlessMute;
    @BindView(R.id.tv_mute_desc)
    TextView tv_mute_desc;
    @BindView(R.id.navi_mute)
    RelativeLayout navi_mute;

    //是否打开车限提醒
    private boolean pendingLimitEnable = false;
    /**
     * Set in onCreateView and released in onDestroyView; the bound view fields must not be used
     * after that.
     */
    Unbinder unbinder;
    /**
     * Stays true only until the end of restoreSettings, and the switch listeners skip their event
     * report and parking hook while it is set. restoreSettings clears it before setupListeners
     * runs, so the restored states reach no listener either way.
     */
    private boolean isInitializing = true;
    /**
     * Loaded once in bindRouteStrategies and changed in place by the four strategy check boxes;
     * each accepted add or remove saves the whole object back to preferences.
     */
    private MultiRouteStrategy routeStrategy;
    @BindView(R.id.tv_broadcast_desc)
    TextView tv_broadcast_desc;

    @Override
    public void setPresenter(Object presenter) {
        // The cast is unchecked, so a presenter that is not a NaviSetContracts.Tag throws
        // ClassCastException here.
        setViewListener((NaviSetContracts.Tag) presenter);
    }

    @Override
    protected BasePresenter createPresenter() {
        // Delegates to newPresenter, which returns null in this class; a subclass supplies a real
        // presenter by overriding it.
        return newPresenter();
    }

    /**
     * Empty hook; setPresenter passes the cast presenter here.
     */
    public void setViewListener(NaviSetContracts.Tag tag) {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState) {
        // Inflates without a parent, so the root takes no layout params from container;
        // ButterKnife then binds every @BindView field to this tree.
        View rootView = View.inflate(getContext(), R.layout.fragment_navi_set, null);
        // A clickable root consumes touches that miss the child widgets, so they do not fall
        // through to views behind this page.
        rootView.setClickable(true);
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    protected CarNumberPresenter newPresenter() {
        return null;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters here: the widgets are set from preferences before any listener exists, so
        // restoring writes nothing back and reports no events.
        restoreSettings();
        setupListeners();
        // Unlike the switches, the strategy boxes get their listeners before their initial checks,
        // so those initial checks do run the listeners.
        bindRouteStrategies();
        bindDayNightListeners();
    }

    private void setupListeners() {
        // Turning the limit reminder on needs a stored plate number. With no plate, a tap sets
        // pendingLimitEnable, unchecks the switch and opens the plate page. With a plate, the
        // license flag is saved and, once initialization is over, a turnOn event is reported.
        switchLimit.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    String carNumber = BasePrefProvider.getCarNumber(NaviApplication
                            .getMaApplication());
                    if (TextUtils.isEmpty(carNumber)) {
                        pendingLimitEnable = true;
                        switchLimit.setChecked(false);
                        openCarNumberSetting();
                    } else {
                        CarSettings.setLicenseOpen(NaviApplication.getMaApplication(), true);
                        if (isInitializing) {
                            return;
                        }
                        reportVoiceSwitch(true);
                    }
                } else {
                    pendingLimitEnable = false;
                    CarSettings.setLicenseOpen(NaviApplication.getMaApplication(), false);
                    if (isInitializing) {
                        return;
                    }
                    reportVoiceSwitch(false);
                }
            }
        });

        // Saves the parking-recommendation flag on every change; onParkingChanged is a hook that
        // is empty in this class.
        switchParking.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    CarSettings.setParkingRecommend(NaviApplication.getMaApplication(), true); //自动推荐停车场
                    if (isInitializing) {
                        return;
                    }
                    onParkingChanged(true);
                } else {
                    CarSettings.setParkingRecommend(NaviApplication.getMaApplication(), false); //不推荐停车场
                    if (isInitializing) {
                        return;
                    }
                    onParkingChanged(false);
                }
            }
        });

        // The voice switch is driven by touch instead of a checked listener. On ACTION_DOWN, an
        // unchecked switch is turned on and saved at once, while a checked one opens a
        // confirmation dialog, which alone can turn it off. Returning true consumes the event, so
        // the switch's own toggle handling does not run for it.
        switchNaviVoice.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (((SwitchCompat) v).isChecked()) {
                    showCloseNaviVoiceDialog();
                    return false;
                } else {
                    switchNaviVoice.setChecked(true);
                    CarSettings.setNaviVoiceBroadcast(NaviApplication.getMaApplication(), true);
                }
            }
            return true;
        });

        // Cruise mode controls whether the mute row is visible. Switching it off also hides that
        // row and turns the Bluetooth HUD switch off.
        switchAimlessMode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    CarSettings.setCruiseMode(NaviApplication.getMaApplication(), true);
                    tv_mute_desc.setVisibility(View.VISIBLE);
                    navi_mute.setVisibility(View.VISIBLE);
                } else {
                    CarSettings.setCruiseMode(NaviApplication.getMaApplication(), false);
                    tv_mute_desc.setVisibility(View.GONE);
                    navi_mute.setVisibility(View.GONE);
                    BluetoothHudManager.Companion.getInstance().setBtHudSwitch(false);
                }
            }
        });

        swAimlessMute.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Saves the cruise-mute flag directly; unlike the other switches, it has no
                // initialization guard and reports no event.
                CarSettings.setCruiseMute(NaviApplication.getMaApplication(), isChecked);
            }
        });
    }

    /**
     * Builds the confirmation dialog for turning navigation voice off. Only onConfirm unchecks the
     * switch and saves false; cancel just dismisses the dialog and leaves voice on.
     */
    void showCloseNaviVoiceDialog() {
        ConfirmDialog conDialog = new ConfirmDialog(getContext(), com.dorbevan.lanrovio.ui
                .R.style.TransparentDialog);
        conDialog.setListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                conDialog.dismiss();
                switchNaviVoice.setChecked(false);
                CarSettings.setNaviVoiceBroadcast(NaviApplication.getMaApplication(), false);
            }

            @Override
            public void onCancel() {
                conDialog.dismiss();
            }
        });
        conDialog.show(getActivity());
        conDialog.setCancelText("取消");
        conDialog.setConfirmText("确认关闭");
        conDialog.setConfirmColor(getResources().getColor(R.color.text_dialog_limit));
        conDialog.setContent(
                getResources().getString(R.string.blehud_close_navi_voice_hint));
    }

    /**
     * Copies the stored preferences into the widgets. When onViewCreated calls it, no listeners
     * are attached yet, so the setChecked calls here save nothing.
     */
    private void restoreSettings() {
        updateDayNightButtons();
        // Hides the mute row when cruise mode is off, matching what the cruise switch listener
        // does later.
        if (!BasePrefProvider.isTrafficAimless(NaviApplication.getMaApplication())) {
            navi_mute.setVisibility(View.GONE);
            tv_mute_desc.setVisibility(View.GONE);
        }
        boolean isAimlessMute = BasePrefProvider.isTrafficAimlessMute(NaviApplication
                .getMaApplication());
        swAimlessMute.setChecked(isAimlessMute);
        switchLimit.setChecked(BasePrefProvider.isSetLimit(NaviApplication.getMaApplication()));
        switchParking.setChecked(BasePrefProvider.isAutoParking(NaviApplication
                .getMaApplication()));
        switchNaviVoice.setChecked(BasePrefProvider.isNaviVoice(NaviApplication
                .getMaApplication()));
        String carNumber = BasePrefProvider.getCarNumber(NaviApplication.getMaApplication());
        // The plate row is shown only for a non-empty plate; a null or empty value hides it.
        if (!TextUtils.isEmpty(carNumber)) {
            rlSetCarNumber.setVisibility(View.VISIBLE);
            tvCarNumber.setText(carNumber);
        } else {
            rlSetCarNumber.setVisibility(View.GONE);
        }
        switchAimlessMode.setChecked(BasePrefProvider.isTrafficAimless(NaviApplication.getMaApplication()));

        isInitializing = false;

        // Only the values "smallmap" and "trafficbar" change the overview images and markers; any
        // other stored value leaves the layout's default look.
        if ("smallmap".equals(BasePrefProvider.getNaviTrafficOverviewSetting(getContext()))) {
            iv_select_road_round.setVisibility(View.VISIBLE);
            iv_select_road_vertical.setVisibility(View.INVISIBLE);
            iv_road_round.setImageResource(R.drawable.round_nav_map_selected);
            iv_road_vertical.setImageResource(R.drawable.vertical_nav_map_unselected);
        } else if ("trafficbar".equals(BasePrefProvider.getNaviTrafficOverviewSetting(getContext()))) {
            iv_select_road_round.setVisibility(View.INVISIBLE);
            iv_select_road_vertical.setVisibility(View.VISIBLE);
            iv_road_vertical.setImageResource(R.drawable.vertical_nav_map_selected);
            iv_road_round.setImageResource(R.drawable.round_nav_map_unselected);
        }
    }

    /**
     * Styles the three day/night boxes from the stored theme mode, using 0 for auto, 1 for day and
     * 2 for night, the same codes bindDayNightListeners saves. Any other value keeps the layout's
     * styles, but applySkin runs in every case. Only colours and backgrounds are set here; the
     * checked states of the boxes are not changed.
     */
    private void updateDayNightButtons() {
        int linkCheckedId = BasePrefProvider.getThemeMode(NaviApplication
                .getMaApplication());
        if (linkCheckedId == 0) {
            cb_auto.setTextColor(getResources().getColor(R.color.white));
            cb_day.setTextColor(getResources().getColor(R.color.text_black_color));
            cb_night.setTextColor(getResources().getColor(R.color.text_black_color));
            cb_auto.setBackgroundResource(R.drawable.shape_button_selected);
            cb_day.setBackgroundResource(R.drawable.shape_button_common);
            cb_night.setBackgroundResource(R.drawable.shape_button_common);
        } else if (linkCheckedId == 1) {
            cb_day.setTextColor(getResources().getColor(R.color.white));
            cb_auto.setTextColor(getResources().getColor(R.color.text_black_color));
            cb_night.setTextColor(getResources().getColor(R.color.text_black_color));
            cb_auto.setBackgroundResource(R.drawable.shape_button_common);
            cb_day.setBackgroundResource(R.drawable.shape_button_selected);
            cb_night.setBackgroundResource(R.drawable.shape_button_common);
        } else if (linkCheckedId == 2) {
            cb_auto.setTextColor(getResources().getColor(R.color.text_black_color));
            cb_day.setTextColor(getResources().getColor(R.color.text_black_color));
            cb_night.setTextColor(getResources().getColor(R.color.white));
            cb_auto.setBackgroundResource(R.drawable.shape_button_common);
            cb_day.setBackgroundResource(R.drawable.shape_button_common);
            cb_night.setBackgroundResource(R.drawable.shape_button_selected);
        }
        applySkin();
    }

    private void bindDayNightListeners() {
        // Each box acts like a radio button: when checked, it takes the selected style, unchecks
        // the other two (whose listeners ignore the unchecked event) and saves its mode. For
        // example, checking cb_night turns its text white on the selected shape and stores 2;
        // unchecking a box stores nothing.
        cb_auto.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                cb_auto.setTextColor(getResources().getColor(R.color.white));
                cb_day.setTextColor(getResources().getColor(R.color.text_black_color));
                cb_night.setTextColor(getResources().getColor(R.color.text_black_color));
                cb_auto.setBackgroundResource(R.drawable.shape_button_selected);
                cb_day.setBackgroundResource(R.drawable.shape_button_common);
                cb_night.setBackgroundResource(R.drawable.shape_button_common);
                cb_day.setChecked(false);
                cb_night.setChecked(false);
                CarSettings.setDayNightMode(NaviApplication.getMaApplication(), 0);
            }
        });
        cb_day.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                cb_day.setTextColor(getResources().getColor(R.color.white));
                cb_auto.setTextColor(getResources().getColor(R.color.text_black_color));
                cb_night.setTextColor(getResources().getColor(R.color.text_black_color));
                cb_day.setBackgroundResource(R.drawable.shape_button_selected);
                cb_auto.setBackgroundResource(R.drawable.shape_button_common);
                cb_night.setBackgroundResource(R.drawable.shape_button_common);
                cb_auto.setChecked(false);
                cb_night.setChecked(false);
                CarSettings.setDayNightMode(NaviApplication.getMaApplication(), 1);
            }
        });
        cb_night.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                cb_night.setTextColor(getResources().getColor(R.color.white));
                cb_day.setTextColor(getResources().getColor(R.color.text_black_color));
                cb_auto.setTextColor(getResources().getColor(R.color.text_black_color));
                cb_night.setBackgroundResource(R.drawable.shape_button_selected);
                cb_day.setBackgroundResource(R.drawable.shape_button_common);
                cb_auto.setBackgroundResource(R.drawable.shape_button_common);
                cb_auto.setChecked(false);
                cb_day.setChecked(false);
                CarSettings.setDayNightMode(NaviApplication.getMaApplication(), 2); // 2 night
            }
        });
    }

    /**
     * Reloads the skin named for the current theme setting; it is called after the theme mode is
     * restored and after a day/night box is clicked.
     */
    private void applySkin() {
        SkinCompatManager.getInstance().loadSkin(BasePrefProvider.resolveThemeName(getContext()),
                1);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops ButterKnife's references to the views; the bound fields must not be used after
        // this.
        unbinder.unbind();
    }

    @OnClick(R.id.tv_back)
    public void onViewClicked() {
        // In a NaviActivity setAnimations pops this page with the slide animations; any other
        // host (MoreFunctionActivity) is finished, as its other settings pages do.
        if (getHostActivity() != null && getHostActivity() instanceof NaviActivity) {
            ((NaviActivity) getHostActivity()).getFragmentContainer().setAnimations
                    (R.anim.slide_right, R.anim.slide_left);
        } else if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * Callback methods that are left empty in this class.
     */
    @Override
    public void setInputText(String inputText) {

    }

    @Override
    public void setOutputText(String outputText) {

    }

    @OnClick({R.id.rl_set_car_number, R.id.rl_set_offline_map, R.id.iv_road_round, R.id
            .iv_road_vertical, R.id.cb_strategy_noExpressways, R.id.cb_strategy_Expressways,
            R.id.cb_strategy_avoid_cost, R.id.cb_auto, R.id.cb_day, R.id.cb_night})
    public void onViewClicked(View view) {
        // CompoundButton toggles its state before it dispatches the click, so a box's
        // checked-change listener has already run when this method is called. For cb_auto, cb_day
        // and cb_night, the new mode is therefore already saved when applySkin reads it.
        switch (view.getId()) {
            case R.id.rl_set_car_number: //设置车牌号
                openCarNumberSetting();
                break;
            case R.id.rl_set_offline_map: //离线地图
                openOfflineMap();
                break;
            // Saves "smallmap" and marks the round image as selected; the vertical case mirrors
            // this with "trafficbar".
            case R.id.iv_road_round:
                CarSettings.setNaviTrafficOverview(getContext(), "smallmap");
                iv_select_road_round.setVisibility(View.VISIBLE);
                iv_select_road_vertical.setVisibility(View.GONE);
                iv_road_round.setImageResource(R.drawable.round_nav_map_selected);
                iv_road_vertical.setImageResource(R.drawable.vertical_nav_map_unselected);
                break;
            case R.id.iv_road_vertical:
                CarSettings.setNaviTrafficOverview(getContext(), "trafficbar");
                iv_select_road_round.setVisibility(View.GONE);
                iv_select_road_vertical.setVisibility(View.VISIBLE);
                iv_road_vertical.setImageResource(R.drawable.vertical_nav_map_selected);
                iv_road_round.setImageResource(R.drawable.round_nav_map_unselected);
                break;
            case R.id.cb_auto:
            case R.id.cb_day:
            case R.id.cb_night:
                applySkin();
                break;
            // Highway priority excludes both avoiding highways and avoiding cost. Unchecking those
            // boxes runs their listeners, which remove their strategies from routeStrategy. The
            // avoid-congestion box is not touched.
            case R.id.cb_strategy_Expressways:
                if (cb_strategy_noExpressways.isChecked()) {
                    cb_strategy_noExpressways.setChecked(false);
                }
                if (cb_strategy_avoid_cost.isChecked()) {
                    cb_strategy_avoid_cost.setChecked(false);
                }
                break;
            // In the other direction, choosing either of these boxes clears highway priority.
            case R.id.cb_strategy_noExpressways:
            case R.id.cb_strategy_avoid_cost:
                if (cb_strategy_Expressways.isChecked()) {
                    cb_strategy_Expressways.setChecked(false);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Re-reads the plate each time the page becomes visible, for example after returning from
        // the plate page. If pendingLimitEnable is set and a plate now exists, the limit switch is
        // checked and the limit preference is stored. This method reads bound views, which exist
        // only between onCreateView and onDestroyView.
        if (isVisibleToUser) { // 可见
            String carNumber = BasePrefProvider.getCarNumber(NaviApplication.getMaApplication());
            if (!TextUtils.isEmpty(carNumber)) {
                rlSetCarNumber.setVisibility(View.VISIBLE);
                tvCarNumber.setText(carNumber);
                if (pendingLimitEnable) { // 当车牌号更改，改成有车牌，修改车限提醒
                    switchLimit.setChecked(true);
                    BasePrefProvider.setLimit(NaviApplication.getMaApplication(), true);
                }
            } else {
                rlSetCarNumber.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Only a NaviActivity host can push the plate page; in any other host this method does
     * nothing.
     */
    public void openCarNumberSetting() {
        if (getHostActivity() != null && getHostActivity() instanceof NaviActivity) {
            ((NaviActivity) getHostActivity()).getFragmentContainer().pushFragment(SetCarNumberFragment.class);
        }
    }

    public void openOfflineMap() {
        // Opens the offline map as a separate activity instead of pushing a fragment.
        startActivity(new Intent(NaviApplication.getMaApplication(), OfflineMapActivity
                .class));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Before the base handling runs, a NaviActivity host gets the same slide animations that
        // the back button sets.
        if (getHostActivity() != null && getHostActivity() instanceof NaviActivity) {
            ((NaviActivity) getHostActivity()).getFragmentContainer().setAnimations
                    (R.anim.slide_right, R.anim.slide_left);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Reports a change of the limit-reminder switch. The action is turnOn or turnOff, and desc is
     * the stored plate, or an empty string when none is stored. Nothing is sent when no analytics
     * service is registered.
     */
    private void reportVoiceSwitch(boolean isSwitch) {
        Map<String, String> map = new WeakHashMap<>();
        String carNumber = BasePrefProvider.getCarNumber(NaviApplication.getMaApplication());
        map.put("action", isSwitch ? "turnOn" : "turnOff");
        map.put("desc", carNumber == null ? "" : carNumber);
        if (GlobalServices.getPageAnalyseService() != null) {
            GlobalServices.getPageAnalyseService().trackEvent(NaviApplication.getMaApplication()
                    , EventNames.EventGroups.MoreEvents.moreLimit[0]
                    , EventNames.EventGroups.MoreEvents.moreLimit[1], map, true);
        }
    }

    /**
     * Each of the four boxes styles itself, adds or removes its RouteStrategy in the shared
     * routeStrategy, and saves the object only when that call returns true. For example, if a box
     * starts unchecked and the stored strategy reports isAvoidCost as true, setChecked(true) below
     * fires its listener, which calls addStrategy(AvoidCost) and saves only on a true result.
     */
    private void bindRouteStrategies() {
        routeStrategy = BasePrefProvider.getNaviMultiStrategy(NaviApplication.getMaApplication());

        cb_strategy_avoid_congestion.setOnCheckedChangeListener((buttonView, isChecked) -> {
            cb_strategy_avoid_congestion.setBackgroundResource(isChecked ? R.drawable.shape_button_selected : R.drawable.shape_button_common);
            cb_strategy_avoid_congestion.setTextColor(isChecked ? getResources().getColor(R.color.white) : getResources().getColor(R.color.text_black_color));
            boolean handled = isChecked ? routeStrategy.addStrategy(RouteStrategy.AvoidCongestionAndFast) : routeStrategy.removeStrategy(RouteStrategy.AvoidCongestionAndFast);
            if (handled) {
                BasePrefProvider.setNaviMultiStrategy(NaviApplication.getMaApplication(), routeStrategy);
            }
        });

        cb_strategy_Expressways.setOnCheckedChangeListener((buttonView, isChecked) -> {
            cb_strategy_Expressways.setBackgroundResource(isChecked ? R.drawable.shape_button_selected : R.drawable.shape_button_common);
            cb_strategy_Expressways.setTextColor(isChecked ? getResources().getColor(R.color.white) : getResources().getColor(R.color.text_black_color));
            boolean handled = isChecked ? routeStrategy.addStrategy(RouteStrategy.AvoidCongestionAndExpressways) : routeStrategy.removeStrategy(RouteStrategy.AvoidCongestionAndExpressways);
            if (handled) {
                BasePrefProvider.setNaviMultiStrategy(NaviApplication.getMaApplication(), routeStrategy);
            }
        });

        cb_strategy_noExpressways.setOnCheckedChangeListener((buttonView, isChecked) -> {
            cb_strategy_noExpressways.setBackgroundResource(isChecked ? R.drawable.shape_button_selected : R.drawable.shape_button_common);
            cb_strategy_noExpressways.setTextColor(isChecked ? getResources().getColor(R.color.white) : getResources().getColor(R.color.text_black_color));
            boolean handled = isChecked ? routeStrategy.addStrategy(RouteStrategy.AvoidCongestionAndNoExpressways) : routeStrategy.removeStrategy(RouteStrategy.AvoidCongestionAndNoExpressways);
            if (handled) {
                BasePrefProvider.setNaviMultiStrategy(NaviApplication.getMaApplication(), routeStrategy);
            }
        });

        cb_strategy_avoid_cost.setOnCheckedChangeListener((buttonView, isChecked) -> {
            cb_strategy_avoid_cost.setBackgroundResource(isChecked ? R.drawable.shape_button_selected : R.drawable.shape_button_common);
            cb_strategy_avoid_cost.setTextColor(isChecked ? getResources().getColor(R.color.white) : getResources().getColor(R.color.text_black_color));
            boolean handled = isChecked ? routeStrategy.addStrategy(RouteStrategy.AvoidCost) : routeStrategy.removeStrategy(RouteStrategy.AvoidCost);
            if (handled) {
                BasePrefProvider.setNaviMultiStrategy(NaviApplication.getMaApplication(), routeStrategy);
            }
        });

        // Setting the initial states last lets the listeners above style the boxes. A box whose
        // state does not change gets no callback and keeps its layout style.
        cb_strategy_avoid_cost.setChecked(routeStrategy.isAvoidCost());
        cb_strategy_avoid_congestion.setChecked(routeStrategy.isAvoidCongestion());
        cb_strategy_Expressways.setChecked(routeStrategy.isPrioritiseHighway());
        cb_strategy_noExpressways.setChecked(routeStrategy.isAvoidHighway());
    }

    /**
     * Empty hook, called by the parking switch once initialization is over.
     */
    private void onParkingChanged(boolean isChecked) {

    }
}
