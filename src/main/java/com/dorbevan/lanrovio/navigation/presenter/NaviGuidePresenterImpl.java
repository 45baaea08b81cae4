/*
 * Runs the navigation guidance screen's presenter: it forwards navigation events to the attached
 * view and handles voice-driven actions during a trip. Navigation callbacks come in here. The
 * latest guidance info and parallel-road status are cached for later queries, and each event is
 * passed to the view, some calls directly and some posted through the inherited handler. Guidance
 * updates drive a parking offer. Crossing one kilometre remaining uploads a parking status and
 * registers a parking voice command. A parking list that comes back is kept with a countdown, and
 * confirming, picking by index, cancelling or the countdown ending each stop it and upload a
 * status. The presenter also recalculates routes, switches route strategies, answers spoken
 * queries and relays music and chat events. readArguments must run before any method that reads
 * the destination or strategy.
 */
package com.dorbevan.lanrovio.navigation.presenter;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.InnerNaviInfo;
import com.amap.api.navi.model.NaviPath;
import com.dorbevan.aibase.common.DistanceFormatter;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.common.logger.LogLevel;
import com.dorbevan.aibase.component.voice.widget.ListWidget2;
import com.dorbevan.aibase.util2.DigitalCompareUtils;
import com.dorbevan.account.address.AddressDataManager;
import com.dorbevan.aitelcomm.music.bean.MusicInfo;
import com.dorbevan.aitrack.TrackManager;
import com.dorbevan.ailbs.bean.AILocation;
import com.dorbevan.ailbs.bean.PoiInfo;
import com.dorbevan.ailbs.bean.navi.NaviInfo;
import com.dorbevan.ailbs.bean.navi.NaviParallelRoadStatusInfo;
import com.dorbevan.ailbs.bean.query.QueryOption;
import com.dorbevan.ailbs.bean.query.QueryResult;
import com.dorbevan.ailbs.bean.query.listener.QueryResultListener;
import com.dorbevan.ailbs.bean.route.MultiRouteStrategy;
import com.dorbevan.ailbs.bean.route.RouteInfo;
import com.dorbevan.ailbs.bean.route.RouteStrategy;
import com.dorbevan.ailbs.bean.route.option.RouteSearchOption;
import com.dorbevan.ailbs.bean.route.result.RouteSearchResult;
import com.dorbevan.basepref.BasePrefProvider;
import com.dorbevan.lanrovio.base.VoicePresenter;
import com.dorbevan.lanrovio.common.MapEnv;
import com.dorbevan.lanrovio.navigation.NaviApplication;
import com.dorbevan.lanrovio.navigation.R;
import com.dorbevan.lanrovio.navigation.manager.NaviLocationManager;
import com.dorbevan.lanrovio.navigation.manager.NaviManager;
import com.dorbevan.lanrovio.navigation.storage.PrefHelper;
import com.dorbevan.lanrovio.navigation.search.PoiSearchAdapter;
import com.dorbevan.lanrovio.navigation.search.RouteSearchAdapter;
import com.dorbevan.lanrovio.navigation.statistics.NaviStatisticsReporter;
import com.dorbevan.lanrovio.navigation.ui.page.NaviGuideFragment;
import com.dorbevan.lanrovio.qa.ClientInfoModel;
import com.dorbevan.lanrovio.stack.FragmentContainer;
import com.dorbevan.lanrovio.stack.NodeFragmentBundle;
import com.dorbevan.lanrovio.utils.CountDownHelper;
import com.dorbevan.lanrovio.voice.TtsManager;
import com.dorbevan.lanrovio.voice.VoiceMessageManager;
import com.dorbevan.lanrovio.voice.VoiceService;
import com.dorbevan.lanrovio.wechat.WeChatIncomingMsgInfo;
import com.dorbevan.lanrovio.wechat.WeChatManager;
import com.dorbevan.macore.router.LocalRouter;
import com.dorbevan.macore.router.RouterRequestBuilder;
import com.dorbevan.modules.AppConfig;
import com.dorbevan.modules.ModuleRegistry;

import java.lang.ref.Reference;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NaviGuidePresenterImpl extends VoicePresenter<IniContract.View2> implements IniContract.Presenter {

    private static final String TAG = "NaviGuidePresenterImpl";
    /**
     * Weak-or-soft handle to the fragment host, so the presenter does not keep the container
     * reachable; it is checked for both a null reference and a cleared target before use.
     */
    private Reference<FragmentContainer> containerRef;
    /**
     * Strategy handed in through readArguments; its ordinal is passed whenever navigation is
     * redirected to a parking spot or a recalculated route.
     */
    private RouteStrategy routeStrategy;
    /**
     * Trip destination from readArguments; it is the route end for recalculation, the centre for
     * nearby parking searches and the subject of the parking and home/company checks.
     */
    private PoiInfo destination;
    /**
     * Drives the parking offer; its finish callback cancels the offer and its tick callback moves
     * the view's highlighted row.
     */
    private CountDownHelper countdownTimer;
    /**
     * Latest non-null guidance update; showRemainDistance, showRemainTime, refreshView and the
     * reroute comparison all read it, and it stays null until the first update.
     */
    private NaviInfo naviInfo;
    private NaviParallelRoadStatusInfo parallelRoadStatus;
    /**
     * Parking candidates from the last parking result; index 0 is the default pick on confirm, and
     * resetNavigation clears it.
     */
    private List<PoiInfo> poiList;
    /**
     * Remaining distance from the previous update, kept so the one-kilometre check fires on the
     * crossing and not on every update below it.
     */
    private int lastRetainDistance;
    /**
     * Auto-parking preference, read once at construction, so a later change to the preference is
     * not seen by this instance.
     */
    private boolean naviGuideEnabled;

    public NaviGuidePresenterImpl(Reference<FragmentContainer> containerRef) {
        this.containerRef = containerRef;
        // Enables or disables the whole one-kilometre parking offer in onNaviInfoUpdate.
        naviGuideEnabled = BasePrefProvider.isAutoParking(NaviApplication.getMaApplication());
        countdownTimer = new CountDownHelper();
        countdownTimer.setListener(new CountDownHelper.CountDownListener() {
            @Override
            public void onFinish(String tips) {
                // When the countdown runs out without a choice, the offer is treated exactly like
                // a spoken cancel.
                onParkCancel();
            }

            @Override
            public void onTick(int selectedIndex) {
                if (getView() != null) {
                    getView().setSelectedIndex(selectedIndex);
                }
            }
        });

    }

    /**
     * 清除导航界面，并停止倒计时
     */
    private void resetNavigation() {
        poiList = null;
        countdownTimer.cancel();
        if (getView() != null) {
            getView().clearResult();
        }
    }

    @Override
    public void stopVoiceBroadcast() {
        // Silences all queued speech first, then notifies the navigation status module, if one is
        // registered, that navigation is starting.
        TtsManager.getInstance().shutupAll();
        if (ModuleRegistry.hasNaviStatusModule()) {
            ModuleRegistry.getNaviStatusModule().notifyNaviStart();
        }
    }

    @Override
    public void onNaviExit() {
        // Resets the uploaded navigation purpose to "null" so a pending parking status does not
        // remain after exit.
        uploadNaviStatus("null");
        VoiceService.getInstance().stopAllSpeech();
    }

    @Override
    public void readArguments(NodeFragmentBundle args) {
        // Keys "dest" and "strategy" must hold a PoiInfo and a RouteStrategy; any other type fails
        // the cast here.
        destination = (PoiInfo) args.get("dest");
        routeStrategy = (RouteStrategy) args.get("strategy");
    }

    @Override
    public void openGuideFragment(NodeFragmentBundle bundle) {
        // Both the reference and its target are checked, since the container may already have been
        // released.
        if (containerRef != null && containerRef.get() != null) {
            containerRef.get().replaceFragment(NaviGuideFragment.class);
            // Relies on replaceFragment having made the new guide fragment the top one, so the
            // cast and the wiring back to this presenter hit the right page.
            NaviGuideFragment fragment = (NaviGuideFragment) containerRef.get().getTopFragment();
            fragment.setNaviPresenter(this);
        }
    }

    @Override
    public void onRouteSelected(RouteInfo routeInfo) {
        resetNavigation();
        if (getView() != null) {
            getView().showRoute(routeInfo);
        }
    }

    @Override
    public void onNaviInfoUpdate(NaviInfo naviInfo) {

        // A null update is dropped before anything else, so the cached info and lastRetainDistance
        // keep their previous values.
        if (naviInfo == null) {
            return;
        }

        // The offer is only considered once a previous update exists, guidance is in the
        // foreground, auto-parking is on and no voice dialog is open.
        if (this.naviInfo != null
                && !NaviManager.getInstance().isNaviInBackground()
                && naviGuideEnabled
                && !VoiceMessageManager.getInstance().getDialogActive()) {
            // 距离目的地1公里的时候，提示停车导航
            int retainDistance = naviInfo.getPathRetainDistance();
            // Fires only on the update that crosses one kilometre. For example, last 1050 and now
            // 980 starts parking; the next update of 950 sees last 980, which is not above 1000,
            // so it does not fire again. Parking-lot destinations and home or company destinations
            // are skipped.
            if (lastRetainDistance > 1000
                    && retainDistance <= 1000
                    && !isParkingDestination()
                    && !isNearHomeOrCompany()) {
                startParking();
            }

        }
        // The cache and the crossing baseline are updated after the check, so the check compares
        // against the previous update and not the current one.
        this.naviInfo = naviInfo;
        lastRetainDistance = this.naviInfo.getPathRetainDistance();

        if (getView() != null) {
            getView().updateNaviInfo(naviInfo);
        }
    }

    @Override
    public void onLocationUpdate(AMapNaviLocation naviLocation) {
        if (getView() != null) {
            getView().updateLocation(naviLocation);
        }
    }

    @Override
    public void notifyRouteFlag(boolean showRouteFlag) {
        if (getView() == null) {
            return;
        }
        getView().setLoading(showRouteFlag);
    }

    @Override
    public void showNaviTip(String text) {
        if (getView() == null) {
            return;
        }

        getView().showText(text);
    }

    @Override
    public void onPathsUpdated(NaviPath[] paths) {
        if (getView() != null) {
            getView().showNaviPaths(paths);
        }
    }

    public void onRerouteStarted() {
        if (getView() != null) {
            getView().showRerouting();
        }
    }

    @Override
    public void onInnerNaviInfoUpdated(InnerNaviInfo[] infoArr) {
        if (getView() != null) {
            getView().updateInnerNaviInfos(infoArr);
        }
    }

    @Override
    public void onNaviImageReady(final boolean show, final Bitmap bitmap) {
        if (getView() != null) {
            // The bitmap is applied through the handler; the view is only checked once, before
            // posting.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    getView().setBackground(show, bitmap);
                }
            });
        }
    }

    public void onByteDataReceived(boolean isBackColor,byte[] data) {
        if (getView() != null) {
            getView().showImage(isBackColor,data);
        }
    }

    @Override
    public void onLaneDataUpdated(boolean isBackLane, int laneNum, int[] laneBackArr,
                                  int[] laneFrontArr) {
        if (getView() != null) {
            getView().showTrafficBar(isBackLane, laneNum, laneBackArr, laneFrontArr);
        }
    }

    @Override
    public void onRouteInfoReady(RouteInfo routeInfo) {
        if (getView() != null) {
            getView().showRouteDetail(routeInfo);
        }
    }

    @Override
    public void onNaviStarted() {
        // Loading is hidden through the handler, with the view checked when the runnable runs.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (getView() != null) {
                    getView().hideLoading();
                }
            }
        });
    }

    @Override
    public void zoomIn() {
        // Both the view and the handler must exist before posting; the spoken reply is chosen
        // inside the posted runnable.
        if (getView() == null || handler == null) {
            return;
        }
        handler.post(() -> {
            // When the view reports no route showing, the max-zoom phrase is spoken; otherwise the
            // zoom-in success phrase is spoken. The second speak argument is 3 in both cases.
            if (!getView().isRouteShowing()) {
                TtsManager.getInstance().speak(NaviApplication.getMaApplication().getString(R.string.max_zoom), 3);
            } else {
                TtsManager.getInstance().speak(NaviApplication.getMaApplication().getString(R.string.zoom_in_success), 3);
            }
        });
    }

    @Override
    public void zoomOut() {
        if (getView() == null || handler == null) {
            return;
        }
        handler.post(() -> {
            // The choice between the min-zoom phrase and the zoom-out success phrase follows the
            // view's isVoiceActive result.
            if (!getView().isVoiceActive()) {
                TtsManager.getInstance().speak(NaviApplication.getMaApplication().getString(R.string.min_zoom), 3);
            } else {
                TtsManager.getInstance().speak(NaviApplication.getMaApplication().getString(R.string.zoom_out_success), 3);
            }
        });
    }

    /**
     * Shows the last guidance info again, for a view that was hidden or rebuilt.
     */
    public void refreshView() {
        if (getView() != null && naviInfo != null) {
            // Nothing is shown if no guidance update has arrived yet, since naviInfo stays null
            // until then.
            getView().updateNaviInfo(naviInfo);
        }
    }

    /**
     * With the guide hidden the view shows idle; shown again, it gets the last guidance info.
     */
    public void onMapModeChanged(boolean showGuide) {
        if (getView() == null) {
            return;
        }
        if (showGuide) {
            refreshView();
        } else {
            getView().showIdle();
        }
    }

    @Override
    public void setPlayingState(boolean isPlaying) {
        if (getView() != null) {
            getView().setPlaying(isPlaying);
        }
    }

    @Override
    public void onStatusCodeChanged(final int code) {
        // The code is saved as the theme mode preference before the view is updated, both inside
        // the posted runnable.
        handler.post(new Runnable() {
            @Override
            public void run() {
                BasePrefProvider.setThemeMode(NaviApplication.getMaApplication(), code);
                if (getView() != null) {
                    getView().setStatus(code);
                }
            }
        });
    }

    private boolean isParkingDestination() {
        // A missing destination counts as a parking lot, which makes onNaviInfoUpdate skip the
        // offer and keeps isNearHomeOrCompany from running with a null destination.
        if (destination != null) {
            // 名称为空或包含“停车场”字段时视为停车场
            if (destination.getName() == null ||
                    destination.getName().matches("(.*停车场.*)")) {
                return true;
            }
        } else {
            return true;
        }
        return false;
    }

    /**
     * 判断目的地是否为家或公司的地址
     *
     * @return true 表示目的地是家或公司
     */
    private boolean isNearHomeOrCompany() {
        // Saved addresses are looked up under the keys "家" and "公司"; a destination counts only
        // when both latitude and longitude match via DigitalCompareUtils at scale 6.
        PoiInfo home = AddressDataManager.getInstance().findPoiInfo("家");
        // Reads destination without its own null check; the short-circuit order in
        // onNaviInfoUpdate only reaches here after isParkingDestination has returned false, which
        // needs a non-null destination.
        if (home != null
                && DigitalCompareUtils.equalsWithScale(home.getLatitude(), destination.getLatitude(), 6)
                && DigitalCompareUtils.equalsWithScale(home.getLongitude(), destination.getLongitude(), 6)) {
            return true;
        }

        PoiInfo company = AddressDataManager.getInstance().findPoiInfo("公司");
        if (company != null
                && DigitalCompareUtils.equalsWithScale(company.getLatitude(), destination.getLatitude(), 6)
                && DigitalCompareUtils.equalsWithScale(company.getLongitude(), destination.getLongitude(), 6)) {
            return true;
        }

        return false;
    }

    public void recalculateRoute(final boolean isReset) {
        // The whole request is built inside a posted runnable, so the view goes idle and the
        // stored preferences are read when it runs, not at call time.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (getView() != null) {
                    getView().showIdle();
                }

                PoiInfo startPoi = NaviLocationManager.getInstance().getPoiInfo();
                // 依次加入历史定位点
                RouteSearchOption routeSearchOption = new RouteSearchOption();
                // Each past fix becomes an unnamed PoiInfo pushed onto the option before start and
                // end are set.
                for (AILocation ailocation : NaviLocationManager.getInstance().getLocationHistory()) {
                    PoiInfo poiInfo = new PoiInfo(ailocation.getLatitude(), ailocation.getLongitude(), "");
                    routeSearchOption.pushLocation(poiInfo);
                }
                routeSearchOption.start(startPoi);
                // 设置结束坐标
                routeSearchOption.end(destination);
                // 设置规划策略
                routeSearchOption.strategy(new MultiRouteStrategy[] {BasePrefProvider.getNaviMultiStrategy(NaviApplication.getMaApplication())});
                // Car number and type are only added when the restriction preference is on and a
                // non-empty plate is stored; otherwise the request carries neither.
                if (BasePrefProvider.isSetLimit(NaviApplication.getMaApplication())) {
                    String carNumber = BasePrefProvider.getCarNumber(NaviApplication.getMaApplication());
                    if (!TextUtils.isEmpty(carNumber)) {
                        routeSearchOption.setCarNumber(carNumber);
                        routeSearchOption.setCarType(BasePrefProvider.getCarType(NaviApplication.getMaApplication()));
                    }
                }
                // The listener keeps isReset so every reply to this request is reported with the
                // same flag.
                RouteSearchAdapter.requestRoute(routeSearchOption, new RecalculateRouteListenerImpl(isReset), MapEnv.getQuerySource(NaviApplication.getMaApplication()));

            }
        });
    }

    public void searchAround(String middlePoiKey) {
        // Searches near the trip destination with the given key, passing this presenter as the
        // receiver of the result.
        PoiSearchAdapter.searchNearbyPark(middlePoiKey,destination,this);
    }

    @Override
    public void onParkingListReceived(List<PoiInfo> poiList, boolean showCountdown) {
        // The list is stored in both branches, so a later confirm or index pick uses it even when
        // it was only offered by countdown.
        this.poiList = poiList;

        if (showCountdown) {
            // With a countdown, the first candidate is noted in the tracking session when one
            // exists, and a countdown of 10000 starts; only the other branch sends the list to the
            // view.
            if(TrackManager.getInstance().getTracker().getSession() != null
                    && poiList.size() > 0 ) {
                TrackManager.getInstance().getTracker().getSession().setParkingPoi(poiList.get(0));
            }
            countdownTimer.startCountDown(10000);
        } else {
            countdownTimer.cancel();
            if (getView() != null) {
                getView().showPoiList(poiList);
            }
        }
    }

    @Override
    public void onParkingFinished(int index) {
        // The countdown is stopped first, so its finish callback cannot cancel the offer after a
        // choice has been made.
        countdownTimer.cancel();
        uploadNaviStatus("null");
        // Voice commands arrive off the main thread, so the view is touched on the handler.
        handler.post(() -> {
            if (getView() != null) {
                getView().hideCard();
            }
        });

        // The spoken index is 1-based, as the shown list is numbered.
        if (poiList != null && index > 0 && poiList.size() >= index) {
            // The navigation status module is used directly here, without the hasNaviStatusModule
            // check used in stopVoiceBroadcast.
            ModuleRegistry.getNaviStatusModule().setNaviDestination(poiList.get(index - 1), routeStrategy.ordinal(), false);
        }
    }

    @Override
    public void onParkConfirm() {
        // Confirming always takes candidate 0; unlike onParkCancel and onParkingFinished, the card
        // is hidden directly and not through the handler.
        VoiceService.getInstance().stopAllSpeech();
        countdownTimer.cancel();
        uploadNaviStatus("null");
        if (getView() != null) {
            getView().hideCard();
        }

        // With no candidates, confirming only stops speech and the countdown, uploads the status
        // and hides the card; navigation is not redirected.
        if (poiList != null && poiList.size() > 0) {
            if (TrackManager.getInstance().getTracker().getSession() != null) {
                TrackManager.getInstance().getTracker().getSession().recordParkingPoi(poiList.get(0));
            }
            Logger.log(TAG, "onParkConfirm: ");

            // The last argument is false here, while switchRouteStrategy passes true when it
            // re-navigates.
            ModuleRegistry.getNaviStatusModule().setNaviDestination(poiList.get(0), routeStrategy.ordinal(), false);
        }

    }

    @Override
    public void onParkCancel() {
        VoiceService.getInstance().stopAllSpeech();

        countdownTimer.cancel();
        uploadNaviStatus("null");
        handler.post(() -> {
            if (getView() != null) {
                getView().hideCard();
            }
        });
    }

    @Override
    public void onParallelRoadStatusChanged(NaviParallelRoadStatusInfo parallelStatus) {
        // Cached so getParallelRoadStatus can answer even after the view missed the update.
        parallelRoadStatus = parallelStatus;

        if (getView() != null) {
            getView().updateParallelRoad(parallelStatus);
        }
    }

    @Override
    public NaviParallelRoadStatusInfo getParallelRoadStatus() {
        return parallelRoadStatus;
    }

    @Override
    public void switchRouteStrategy(String command, String strategy, boolean supportNoExp) {
        if (!TextUtils.isEmpty(command)) {
            ModuleRegistry.getVoiceModule().setCallback(command, new ListWidget2.Builder().build());
        }
        VoiceService.getInstance().stopAllSpeech();

        // The stored strategy index must fall within RouteStrategy.values(); an out-of-range value
        // gives the spoken failure "路线切换失败" and nothing is changed.
        int currentRouteIndex = PrefHelper.getNaviStategy(NaviApplication.getMaApplication());
        if (currentRouteIndex < 0 || currentRouteIndex >= RouteStrategy.values().length) {
            TtsManager.getInstance().speak("路线切换失败", 3);
        } else {
            RouteStrategy newStrategy = RouteStrategy.getRouteSearchStrategy(strategy);
            MultiRouteStrategy multiStrategy = BasePrefProvider.getNaviMultiStrategy(NaviApplication.getMaApplication());
            // With supportNoExp the new strategy is added, otherwise it is removed. A true result
            // means the set changed, so it is saved and navigation restarts with the flag true.
            if ((supportNoExp ? multiStrategy.addStrategy(newStrategy) : multiStrategy.removeStrategy(newStrategy))) {
                BasePrefProvider.setNaviMultiStrategy(NaviApplication.getMaApplication(), multiStrategy);
                PrefHelper.saveNaviStrategy(NaviApplication.getMaApplication(), RouteStrategy.getRouteSearchStrategy(strategy).ordinal());
                ModuleRegistry.getNaviStatusModule().setNaviDestination(destination, RouteStrategy.getRouteSearchStrategy(strategy).ordinal(), true);
            } else {
                // When nothing changed, the reply reports the current state, for example "当前已使用"
                // plus the strategy name plus "策略".
                TtsManager.getInstance().speak("当前" + (supportNoExp ? "已使用" : "未使用") + strategy + "策略", 3);
            }

        }

    }


    @Override
    public void showTrafficMode() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (getView() != null) {
                    getView().setMuted(true);
                }
            }
        });

    }

    @Override
    public void onMusicInfoChanged(final MusicInfo music, final boolean isPlaying, final boolean isComplete) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (getView() != null) {
                    getView().playMusic(music, isPlaying, isComplete);
                }
            }
        });
    }

    @Override
    public void onArrivedDestination() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (getView() != null) {
                    getView().detachView();
                }
            }
        });

    }

    @Override
    public void requestMusic() {
        try {
            // Sends a local router request to the music path with extras data=navi and
            // type=request; any exception is printed and not rethrown.
            LocalRouter.getInstance(NaviApplication.getMaApplication()).route(NaviApplication.getMaApplication(),
                    RouterRequestBuilder.of(NaviApplication.getMaApplication()).setPackage("com.dorbevan.lite").setHost("music").setPath("music").putExtra("data","navi").putExtra("type","request"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void requestMusicPlayState() {
        try {
            // Same route as requestMusic, but with type=play_state.
            LocalRouter.getInstance(NaviApplication.getMaApplication()).route(NaviApplication.getMaApplication(),
                    RouterRequestBuilder.of(NaviApplication.getMaApplication()).setPackage("com.dorbevan.lite").setHost("music").setPath("music").putExtra("data","navi").putExtra("type","play_state"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void requestNextSong() {
        try {
            // Same route as requestMusic, but with type=next_song.
            LocalRouter.getInstance(NaviApplication.getMaApplication()).route(NaviApplication.getMaApplication(),
                    RouterRequestBuilder.of(NaviApplication.getMaApplication()).setPackage("com.dorbevan.lite").setHost("music").setPath("music").putExtra("data","navi").putExtra("type","next_song"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showRemainDistance() {
        if (naviInfo != null) {
            // Both values come from the cached guidance info and must format to non-empty text,
            // and a view with a context is needed, before anything is spoken.
            String formatTime = DistanceFormatter.formatTime(naviInfo.getPathRetainTime());
            String formatDistance = DistanceFormatter.formatDistance((float) naviInfo.getPathRetainDistance());
            if (!TextUtils.isEmpty(formatTime) && !TextUtils.isEmpty(formatDistance) && getView() != null && getView().getContext() != null) {
                // The template gets distance then time; showRemainTime uses the same two values in
                // the reverse order with its own template.
                TtsManager.getInstance().speak(String.format(getView().getContext().getString(R.string.navigation_query_remain_distance),
                        formatDistance, formatTime), 2);
            }
        }
    }

    @Override
    public void showRemainTime() {
        if (naviInfo != null) {
            String formatTime = DistanceFormatter.formatTime(naviInfo.getPathRetainTime());
            String formatDistance = DistanceFormatter.formatDistance((float) naviInfo.getPathRetainDistance());
            if (!TextUtils.isEmpty(formatTime) && !TextUtils.isEmpty(formatDistance) && getView() != null && getView().getContext() != null) {
                // Time comes first here, then distance, matching navigation_query_remain_time.
                TtsManager.getInstance().speak(String.format(getView().getContext().getString(R.string.navigation_query_remain_time),
                        formatTime, formatDistance), 2);
            }
        }
    }

    @Override
    public void showDestination() {
        if (destination != null) {
            // The local variable shadows the field: the name is used, the address is the fallback,
            // and nothing is spoken if both are empty.
            String destination = this.destination.getName();
            if (TextUtils.isEmpty(destination)) {
                destination = this.destination.getAddress();
            }
            if (!TextUtils.isEmpty(destination) && getView() != null && getView().getContext() != null) {
                TtsManager.getInstance().speak(String.format(getView().getContext().getString(R.string.navigation_query_dest), destination), 2);
            }
        }
    }

    /**
     * 请求停车场搜索的信息
     */
    private void startParking() {

        // The park status is uploaded even when no voice module is present, so the channel changes
        // before the early return.
        uploadNaviStatus("park");

        if (!ModuleRegistry.hasVoiceModule()) {
            return;
        }

        // Registers a voice command tied to "停车场"; the parking offer is then driven by the voice
        // module and not by this method.
        ModuleRegistry.getVoiceModule().addCommand("示例青春版导航", "停车场", "停车场意图", "");
    }

    private static void uploadNaviStatus(String result) {
        JSONObject taskInfo = new JSONObject();
        // Any result other than "park" sets the channel to "null", so the channel and the uploaded
        // navi4what value agree for the values used here.
        AppConfig.setChannel(result.equals("park") ? "park" : "null");
        try {
            taskInfo.put("navi4what", result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Sent as a JSON object with a single key, navi4what, whose value is the result string.
        ClientInfoModel.getInstance().uploadStatusInfo(taskInfo);
        Log.d(TAG, "onDialogEnd: uploadTaskStatus->:" + taskInfo.toString());
    }


    @Override
    public void showText(String text) {
        // The base handling runs first; then the view is told of voice activity for every text.
        super.showText(text);
        if (getView() != null) {
            getView().onVoiceEvent();
        }

        // Two fixed event texts trigger reports: "api.avatarClick" reports car speed and
        // "wakeup.major" reports route deviation.
        if (TextUtils.equals(text, "api.avatarClick")) {
            NaviStatisticsReporter.reportCarSpeed(NaviApplication.getMaApplication());
        } else if (TextUtils.equals(text, "wakeup.major")) {
            NaviStatisticsReporter.reportRouteDeviation(NaviApplication.getMaApplication());
        }
    }

    @Override
    public void dismissDialogView() {
        getView().dismissDialog();
    }

    @Override
    public void registerWechatListener() {
        WeChatManager.getInstance().registerListener(wechatListener);
    }

    @Override
    public void unregisterWechatListener() {
        WeChatManager.getInstance().unregisterListener(wechatListener);
    }

    /**
     * One listener instance is kept so the register and unregister calls pass the same object to
     * WeChatManager.
     */
    WeChatManager.WeChatMsgListener wechatListener = new WeChatManager.WeChatMsgListener() {
        @Override
        public void onIncomingMsg(final WeChatIncomingMsgInfo msg, final int rt) {
            // Each chat callback only hops onto the handler and passes its arguments to the
            // matching view method, with the view checked when the runnable runs.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (getView() != null) {
                        getView().showWeChatMsg(msg, rt);
                    }
                }
            });
        }

        @Override
        public void onMsgPlaying(final WeChatIncomingMsgInfo msg, final int type) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (getView() != null) {
                        getView().showWeChatPrompt(msg, type);
                    }
                }
            });
        }

        @Override
        public void onMsgExit(final int currentProgress) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (getView() != null) {
                        getView().setProgress(currentProgress);
                    }
                }
            });
        }

    };

    /**
     * 线路重新规划监听器
     *
     */
    private class RecalculateRouteListenerImpl implements QueryResultListener {
        /**
         * Set once per request, so each reply reports whether it answers a reset request or a
         * plain recalculation.
         */
        private boolean isReset;

        public RecalculateRouteListenerImpl(boolean isReset) {
            super();
            this.isReset = isReset;
        }

        @Override
        public void onSuccess(QueryOption routePlanningOption, QueryResult queryResult) {
            RouteSearchResult routeSearchResult = (RouteSearchResult) queryResult;
            List<RouteInfo> result = routeSearchResult.getRouteInfoList();
            Logger.log(TAG, "RecalculateRouteListenerImpl Complete " + result, LogLevel.RELEASE);

            // Only the first returned route is compared with the current trip.
            RouteInfo routeInfo = result.get(0);
            int searchLength = routeInfo.getAllLength();
            int searchTime = routeInfo.getAllTime();

            // Without cached guidance both remaining values are 0, and a remaining time of 0
            // always leads to the no-improvement reply.
            int retainDistance = naviInfo != null ? naviInfo.getPathRetainDistance() : 0;
            int retainTime = naviInfo != null ? naviInfo.getPathRetainTime() : 0;

            Logger.log(TAG, "isNoExpressway:" + false + " ,searchlength:" + searchLength + " ,searchtime: " + searchTime +
                    " ,current retainDistance:" + retainDistance + " ,current retainTime: " + retainTime, LogLevel.RELEASE);
            // Switches only if the new route is more than 120 faster. For example, remaining 900
            // and searched 600 gives 720 < 900, so code 0 is shown with a tip built from 300 and
            // navigation restarts; searched 800 gives 920, so code 1 is shown.
            if (retainTime != 0 && searchTime + 120 < retainTime) {
                String tip = "";
                if (searchTime < retainTime) {
                    tip = String.format("新路线预计节省%s", DistanceFormatter.formatTime(retainTime - searchTime));
                }
                if (getView() != null) {
                    getView().showMessage(0, tip, isReset);
                }
                // Re-navigates to the same destination with the stored strategy, passing isReset
                // through.
                ModuleRegistry.getNaviStatusModule().setNaviDestination(destination, routeStrategy.ordinal(), isReset);
            } else {
                if (getView() != null) {
                    getView().showMessage(1, "", isReset);
                }
            }
        }

        @Override
        public void onError(QueryOption routePlanningOption, int errorCode, String desc) {
            if (getView() != null) {
                // Errors are reported to the view with code -1 and no text; navigation is left
                // unchanged.
                getView().showMessage(-1, "", isReset);
            }
        }
    }

}
