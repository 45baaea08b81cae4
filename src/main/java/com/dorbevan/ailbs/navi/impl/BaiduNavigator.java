/*
 * Runs turn-by-turn navigation on the Baidu navigation SDK for a caller-supplied NaviOption.
 * startNavi first runs an asynchronous route plan. On success it turns the planned model into a
 * NaviInfo for listeners and packs it into a Bundle. That bundle initializes the SDK navigator
 * view, which is attached to the option's container before settings and SDK listeners are
 * installed. While guiding, SDK messages are turned into NaviInfo updates by a per-plan parser,
 * and page, TTS and yaw events go out through the BaseNavigator notify methods. The flags
 * isNaviStarted and isForceExitNavi link stopNavi and the page-jump callback, so an exit that
 * stopNavi requests is not reported as a navigation end.
 */
package com.dorbevan.ailbs.navi.impl;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.navisdk.BaiduNaviManager;
import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.baidu.navisdk.comapi.routeguide.BNRouteGuider;
import com.baidu.navisdk.comapi.routeguide.IRGInfoListener;
import com.baidu.navisdk.comapi.routeplan.BNRoutePlaner;
import com.baidu.navisdk.comapi.setting.BNSettingManager;
import com.baidu.navisdk.comapi.tts.BNavigatorTTSPlayer;
import com.baidu.navisdk.comapi.tts.IBNTTSPlayerListener;
import com.baidu.navisdk.model.RoutePlanModel;
import com.baidu.navisdk.model.datastruct.LocData;
import com.baidu.navisdk.model.datastruct.SensorData;
import com.baidu.navisdk.ui.routeguide.BNavigator;
import com.baidu.navisdk.ui.routeguide.IBNavigatorListener;
import com.baidu.navisdk.ui.routeguide.a.c;
import com.baidu.navisdk.ui.widget.RoutePlanObserver;
import com.baidu.navisdk.util.common.PreferenceHelper;
import com.baidu.nplatform.comapi.map.MapGLSurfaceView;
import com.dorbevan.aibase.common.AILog;
import com.dorbevan.aibase.common.logger.LogLevel;
import com.dorbevan.ailbs.bean.PoiInfo;
import com.dorbevan.ailbs.bean.navi.NaviInfo;
import com.dorbevan.ailbs.bean.query.Cancelable;
import com.dorbevan.ailbs.bean.query.QueryOption;
import com.dorbevan.ailbs.bean.query.QueryResult;
import com.dorbevan.ailbs.bean.query.QuerySource;
import com.dorbevan.ailbs.bean.query.listener.QueryResultListener;
import com.dorbevan.ailbs.navi.base.BaseNavigator;
import com.dorbevan.ailbs.navi.option.NaviOption;
import com.dorbevan.ailbs.navi.parser.BaiduNaviInfoParser;
import com.dorbevan.ailbs.navi.route.RouteUtils;
import com.dorbevan.ailbs.navi.route.impl.BaiduRoutePlan;
import com.dorbevan.ailbs.navi.route.result.RoutePlanResult;

public class BaiduNavigator extends BaseNavigator {

    private static final String TAG = "BaiduNavigator";

    /**
     * Handle from the latest route-plan query, which cancel() forwards to. It is replaced on each
     * startNavi and never reset to null, so cancel after a finished plan still calls the old
     * handle.
     */
    private Cancelable baiduRoutePlan;

    /**
     * True from a successful startNav until stopNavi or a page jump with timing 1 clears it;
     * stopNavi reads it to decide whether quitNav is needed.
     */
    private boolean isNaviStarted = false;
    /**
     * Set by stopNavi just before quitNav so the resulting page-jump callback skips notifyNaviEnd;
     * startNaviImpl resets it to false for each new session.
     */
    private boolean isForceExitNavi = false;

    /**
     * Built from each successful route plan. It is null before the first plan and after
     * destroyNavi, and the guidance callbacks below ignore their messages while it is null.
     */
    private BaiduNaviInfoParser mBaiduNaviInfoParser;

    /**
     * Latest option passed to startNavi, kept so the yaw-success callback can report against it.
     */
    private NaviOption naviOption;

    /**
     * Navigator view in the container; non-null only between a successful startNaviImpl and
     * stopNavi, which detaches it.
     */
    private View mNaviView;

    /**
     * Validates the option, closes leftover SDK dialogs, then starts a route plan and returns its
     * cancel handle at once; navigation itself starts later in onSuccess. A null option throws
     * before naviOption is stored, and a null activity throws before any dialog is touched.
     */
    @Override
    public Cancelable startNavi(NaviOption naviOption) {
        if (naviOption == null) {
            throw new IllegalArgumentException("navi option can not be null");
        }

        if (naviOption.getActivity() == null) {
            throw new IllegalArgumentException("activity can not be null");
        }
        this.naviOption = naviOption;

        AILog.d(TAG, "startNavi option: " + naviOption, LogLevel.RELEASE);

        dismissDialog();

        // A fresh observer on each call. It is registered with the route planner only in
        // setListener after navigation starts, and dismissDialog uses it to close its dialogs.
        mRoutePlanObserver = new RoutePlanObserver(naviOption.getActivity(),
                new RoutePlanObserver.IJumpToDownloadListener() {
                    @Override
                    public void onJumpToDownloadOfflineData() {
                    }
                });

        baiduRoutePlan = new BaiduRoutePlan().query(naviOption, new
                QueryResultListener() {
                    @Override
                    public void onSuccess(QueryOption option, QueryResult queryResult) {

                        // The result is cast to a RoutePlanModel result. The route-success
                        // notification happens before the navigator starts, so listeners see the
                        // route even if the start then fails.
                        RoutePlanResult<RoutePlanModel> routePlanResult =
                                (RoutePlanResult<RoutePlanModel>) queryResult;
                        RoutePlanModel model = routePlanResult.getData();
                        NaviInfo naviInfo = RouteUtils.parseBaiduMapRoutePlan(naviOption, model);
                        notifyCalculateRouteSuccess(naviOption, naviInfo, false);
                        // Replacing the parser here makes this session's guidance messages parse
                        // against the newly planned route.
                        mBaiduNaviInfoParser = new BaiduNaviInfoParser(naviInfo);
                        Bundle bundle = getBundle(naviOption, model);

                        // Settings and listeners are applied only after startNaviImpl succeeds. A
                        // null bundle (from a null model) or a failed startNav reports error -1
                        // instead and registers no SDK listeners.
                        if (bundle != null && startNaviImpl(naviOption, bundle)) {
                            setting(naviOption);
                            setListener(naviOption);
                            notifyNaviStart(naviOption);
                        } else {
                            notifyNaviError(-1,"navigation start fail");
                        }
                    }

                    @Override
                    public void onError(QueryOption option, int errCode,
                                        String errMsg) {
                        // A failed plan reports only a route failure; no navigation start or error
                        // is notified.
                        notifyCalculateRouteFailure(naviOption, errCode, false);
                    }
                }, null);

        return baiduRoutePlan;
    }

    /**
     * Tears down the current session. When no navigation was started and no view is attached, it
     * only closes dialogs, so a second call does nothing more.
     */
    @Override
    public void stopNavi() {
        dismissDialog();

        if (isNaviStarted || mNaviView != null) {
            // An exit from inside the navigation page has already quit navigation.
            if (isNaviStarted) {
                isNaviStarted = false;
                // The flag must be set before quitNav, because the page-jump callback with timing
                // 1 checks it to decide whether to report notifyNaviEnd.
                isForceExitNavi = true;
                BNavigator.getInstance().quitNav();
            }
            // In both cases the navigator is destroyed and the planner and guider registrations
            // from setListener are undone.
            BNavigator.destory();
            BNRoutePlaner.getInstance().setObserver(null);
            BNRouteGuider.getInstance().removeRGInfoListeners(mIRGInfoListener);
            // The view is removed only when its parent is a ViewGroup; the reference is dropped
            // either way.
            if (mNaviView != null && mNaviView.getParent() instanceof ViewGroup) {
                ((ViewGroup) mNaviView.getParent()).removeView(mNaviView);
            }
            mNaviView = null;
            AILog.d(TAG, "stopNavi", LogLevel.RELEASE);
        }
    }

    @Override
    public void pauseNavi() {
        // Only logs; no navigator state changes.
        AILog.d(TAG, "pauseNavi", LogLevel.RELEASE);
    }

    @Override
    public void resumeNavi() {
        // Only logs; no navigator state changes.
        AILog.d(TAG, "resumeNavi", LogLevel.RELEASE);
    }

    @Override
    public void destroyNavi() {
        // Dropping the parser makes later guidance callbacks ignore their messages. It does not
        // stop navigation or detach listeners, so stopNavi is still needed for that.
        AILog.d(TAG, "destroyNavi", LogLevel.RELEASE);
        mBaiduNaviInfoParser = null;
    }

    @Override
    public void setStartPoi(PoiInfo startPoi) {
    }

    @Override
    public void cancel() {
        // Cancels only the route-plan query; a navigation already started is left to stopNavi.
        if (baiduRoutePlan != null) {
            baiduRoutePlan.cancel();
            AILog.d(TAG, "cancel", LogLevel.RELEASE);
        }
    }

    /**
     * Builds the start parameters for BNavigator.init from the planned model, returning null for a
     * null model. Coordinates are the nodes' E6 integers, with x as longitude and y as latitude.
     * For example, a longitude of 116.404 goes in as 116404000.
     */
    private Bundle getBundle(NaviOption option, RoutePlanModel model) {
        Bundle bundle = null;
        if (model == null) {
            return null;
        }

        bundle = new Bundle();
        bundle.putInt("routeguide_view_mode", 0);
        bundle.putInt("calroute_done", 0);
        bundle.putInt("start_x", model.getStartNode().getLongitudeE6());
        bundle.putInt("start_y", model.getStartNode().getLatitudeE6());
        bundle.putInt("end_x", model.getEndNode().getLongitudeE6());
        bundle.putInt("end_y", model.getEndNode().getLatitudeE6());
        bundle.putString("start_name", model.getStartName(option.getActivity(), false));
        bundle.putString("end_name", model.getEndName(option.getActivity(), false));
        // The calculation mode is read from the route planner singleton rather than from the
        // option, so guidance uses the planner's current mode.
        int calcMode = BNRoutePlaner.getInstance().getCalcMode();
        bundle.putInt("calcroute_mode", calcMode);
        if (option.isSimulator()) {
            // 模拟导航
            bundle.putInt("locate_mode", 2);
        } else {
            //真实gps导航
            bundle.putInt("locate_mode", 1);
        }
        return bundle;
    }

    private boolean startNaviImpl(NaviOption option, Bundle bundle) {
        // The force-exit flag is cleared first, so an exit from inside this new session is
        // reported as an end. The view is created and initialized before startNav is attempted.
        isForceExitNavi = false;
        View naviView = create(option.getActivity(), bundle);
        isNaviStarted = BNavigator.getInstance().startNav();
        if (isNaviStarted) {
            // The container must be non-null here. The view is only attached when startNav
            // succeeds; otherwise the initialized navigator is destroyed.
            option.getContainer().addView(naviView);
            mNaviView = naviView;
        } else {
            BNavigator.destory();
        }
        AILog.d(TAG, "startNavi " + isNaviStarted);
        return isNaviStarted;
    }

    /**
     * Writes the day/night preference, creates the SDK map surface and initializes the navigator
     * with the bundle, returning its root view. Neither the view nor any of its descendants can
     * take focus.
     */
    private View create(Activity activity, Bundle bundle) {
        // The same day/night value is written again through BNSettingManager in setting() once
        // navigation has started.
        PreferenceHelper.getInstance(activity).putInt("NAVI_MODE_DAY_AND_NIGHT", 3);
        MapGLSurfaceView mapGLSurfaceView =
                BaiduNaviManager.getInstance().
                        createNMapView(activity);
        View naviView = BNavigator.getInstance().init(activity, bundle, mapGLSurfaceView);
        naviView.setFocusable(false);
        if (naviView instanceof ViewGroup) {
            ((ViewGroup) naviView).setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        }
        return naviView;
    }

    /**
     * Runs only after startNav succeeds, fetching the settings manager for the option's activity
     * on each call. It turns off the traffic map display and switches on the remaining listed
     * options.
     */
    private void setting(NaviOption option) {
        BNMapController.getInstance().showTrafficMap(false);
        BNSettingManager.getInstance(option.getActivity())
                .setNaviDayAndNightMode(3);
        BNSettingManager.getInstance(option.getActivity()).setITSOnOff(true);
        BNSettingManager.getInstance(option.getActivity()).setNaviAlwaysBright(true);
        BNSettingManager.getInstance(option.getActivity()).setOtherCameraSpeakEnable(true);
        BNSettingManager.getInstance(option.getActivity()).setOverSpeedSpeakEnable(true);
    }

    /**
     * Registers this class's callbacks with the SDK singletons. stopNavi later clears the planner
     * observer and removes the guidance listener, but the navigator and TTS listeners set here
     * stay registered.
     */
    private void setListener(NaviOption option) {
        BNavigator.getInstance().setListener(mBNavigatorListener);
        BNavigatorTTSPlayer.setTTSPlayerListener(mBNTtsPlayerListener);
        BNRoutePlaner.getInstance().setObserver(mRoutePlanObserver);
        BNRouteGuider.getInstance().addRGInfoListeners(mIRGInfoListener);
    }


    /**
     * Receives navigator page and state events; only page jumps, the start notice and yaw events
     * are acted on.
     */
    private IBNavigatorListener mBNavigatorListener = new IBNavigatorListener() {

        @Override
        public void onPageJump(int jumpTiming, Object arg) {
            AILog.d(TAG, "onPageJump, jumpTiming:" + jumpTiming);
            // 1: navigation page has been quit
            if (1 == jumpTiming) {
                isNaviStarted = false;
                // An exit started by stopNavi sets isForceExitNavi first, so only an exit from
                // inside the navigation page reports notifyNaviEnd.
                if (!isForceExitNavi) {
                    AILog.d(TAG, "notify end navi ");
                    notifyNaviEnd(null);
                }
            }
        }

        @Override
        public void notifyStartNav() {
            AILog.d(TAG, "notifyStartNav");

            // Closes the SDK wait dialog once navigation has actually started.
            BaiduNaviManager.getInstance().dismissWaitProgressDialog();
        }

        @Override
        public void notifyLoacteData(LocData locData) {

        }

        @Override
        public void notifyNmeaData(String nmea) {

        }

        @Override
        public void notifySensorData(SensorData sensorData) {

        }

        @Override
        public void notifyGPSStatusData(int status) {

        }

        @Override
        public void notifyViewModeChanged(int viewMode) {

        }

        @Override
        public void onYawingRequestStart() {
            AILog.d(TAG, "onYawingRequestStart");
            // Yaw start maps to a reroute notification. Yaw success maps to a route-success with
            // the reroute flag true and no NaviInfo attached.
            notifyReCalculateRouteForYaw();
        }

        @Override
        public void onYawingRequestSuccess() {
            AILog.d(TAG, "onYawingRequestSuccess");
            notifyCalculateRouteSuccess(naviOption, null, true);
        }
    };


    /**
     * Created in startNavi; dismissDialog skips it while it is still null before the first call.
     */
    private RoutePlanObserver mRoutePlanObserver = null;

    /**
     * Forwards each spoken guidance text to listeners, tagged with the Baidu source.
     */
    private IBNTTSPlayerListener mBNTtsPlayerListener = new IBNTTSPlayerListener() {

        @Override
        public int playTTSText(String text, int type) {
            AILog.d(TAG, "playTTSText = " + text + " type=" + type);
            // The third argument is true only when the text equals the fixed literal exactly; any
            // other text, including empty or null, gives false.
            notifyGetNavigationText(QuerySource.BAIDU, text, !TextUtils.isEmpty(text) && "叮。".equals(text));
            return 0;
        }

        @Override
        public int getTTSState() {
            // A constant state is returned regardless of what playTTSText has done.
            return 1;
        }

        @Override
        public void phoneHangUp() {

        }

        @Override
        public void phoneCalling() {

        }

    };

    /**
     * Routes each guidance message to the matching parser method. Only simple-guide updates,
     * remaining distance/time updates and the three raster expand-map events produce a NaviInfo
     * for listeners; the others only feed the parser.
     */
    private IRGInfoListener mIRGInfoListener = new IRGInfoListener() {

        @Override
        public void onSimpleGuideInfoShow(Message message) {
            // Every callback checks the parser first, because messages can arrive before a plan
            // succeeds or after destroyNavi cleared it.
            if (mBaiduNaviInfoParser != null) {
                mBaiduNaviInfoParser.parserSimpleGuideInfoShow(message);
            }
        }

        @Override
        public void onSimpleGuideInfoUpdate(Message message) {
            if (mBaiduNaviInfoParser != null) {
                NaviInfo naviInfo = mBaiduNaviInfoParser.parserSimpleGuideInfoUpdate(message);
                // The parser's result is passed on without a null check.
                notifyNaviInfoUpdate(naviInfo);
            }
        }

        @Override
        public void onSimpleGuideInfoHide(Message message) {
            if (mBaiduNaviInfoParser != null) {
                mBaiduNaviInfoParser.parserSimpleGuideInfoHide(message);
            }
        }

        @Override
        public void onRemainDistTimeUpdate(Message message) {
            if (mBaiduNaviInfoParser != null) {
                NaviInfo naviInfo = mBaiduNaviInfoParser.parserRemainDistTimeUpdate(message);
                notifyNaviInfoUpdate(naviInfo);
            }
        }

        @Override
        public void onAssistInfoShow(Message message) {
            if (mBaiduNaviInfoParser != null) {
                mBaiduNaviInfoParser.parserAssistInfoShow(message);
            }
        }

        @Override
        public void onAssistInfoUpdate(Message message) {
            if (mBaiduNaviInfoParser != null) {
                mBaiduNaviInfoParser.parserAssistInfoUpdate(message);
            }
        }

        @Override
        public void onAssistInfoHide(Message message) {
            if (mBaiduNaviInfoParser != null) {
                mBaiduNaviInfoParser.parserAssistInfoHide(message);
            }
        }

        @Override
        public void onRasterExpandMapShow(Message message) {
            if (mBaiduNaviInfoParser != null) {
                NaviInfo naviInfo = mBaiduNaviInfoParser.parserRasterExpandMapShow(message);
                notifyNaviInfoUpdate(naviInfo);
            }
        }

        @Override
        public void onRasterExpandMapUpdate(Message message) {
            if (mBaiduNaviInfoParser != null) {
                NaviInfo naviInfo = mBaiduNaviInfoParser.parserRasterExpandMapUpdate(message);
                notifyNaviInfoUpdate(naviInfo);
            }
        }

        @Override
        public void onRasterExpandMapHide(Message message) {
            if (mBaiduNaviInfoParser != null) {
                NaviInfo naviInfo = mBaiduNaviInfoParser.parserRasterExpandMapHide(message);
                notifyNaviInfoUpdate(naviInfo);
            }
        }

        @Override
        public void onDirectBoardShow(Message message) {
            if (mBaiduNaviInfoParser != null) {
                mBaiduNaviInfoParser.parserDirectBoardShow(message);
            }
        }

        @Override
        public void onDirectBoardUpdate(Message message) {
            if (mBaiduNaviInfoParser != null) {
                mBaiduNaviInfoParser.parserDirectBoardUpdate(message);
            }
        }

        @Override
        public void onDirectBoardHide(Message message) {
            if (mBaiduNaviInfoParser != null) {
                mBaiduNaviInfoParser.parserDirectBoardHide(message);
            }
        }

        @Override
        public void onVectorExpandMapShow(Message message) {
            if (mBaiduNaviInfoParser != null) {
                mBaiduNaviInfoParser.parserVectorExpandMapShow(message);
            }
        }

        @Override
        public void onVectorExpandMapUpdate(Message message) {
            if (mBaiduNaviInfoParser != null) {
                mBaiduNaviInfoParser.parserVectorExpandMapUpdate(message);
            }
        }

        @Override
        public void onVectorExpandMapHide(Message message) {
            if (mBaiduNaviInfoParser != null) {
                mBaiduNaviInfoParser.parserVectorExpandMapHide(message);
            }
        }

        @Override
        public void onCurRoadNameUpdate(Message message) {
            if (mBaiduNaviInfoParser != null) {
                mBaiduNaviInfoParser.parserCurRoadNameUpdate(message);
            }
        }

        @Override
        public void onHUDUpdate(Message message) {
            if (mBaiduNaviInfoParser != null) {
                mBaiduNaviInfoParser.parserHUDUpdate(message);
            }
        }

        @Override
        public void onRGSyncOperation(Message message) {
            if (mBaiduNaviInfoParser != null) {
                mBaiduNaviInfoParser.parserRGSyncOperation(message);
            }
        }

    };

    /**
     * Closes the dialogs the SDK may show: the wait progress dialog and, once an observer exists,
     * its message, waiting, networking and traffic-jam-avoidance dialogs. It runs at the start of
     * both startNavi and stopNavi, so no dialog from an earlier session stays on screen.
     */
    private void dismissDialog() {
        c.a().F();
        BaiduNaviManager.getInstance().dismissWaitProgressDialog();

        if (mRoutePlanObserver != null) {
            mRoutePlanObserver.dismissMessageDialog();
            mRoutePlanObserver.dismissWaitProgressDialog();
            mRoutePlanObserver.dismissRoutePlanNetworkingDialog();
            mRoutePlanObserver.dismissRoutePlanAvoidTrafficJamDialog();
        }
        AILog.d(TAG, "dismissDialog");
    }

}
