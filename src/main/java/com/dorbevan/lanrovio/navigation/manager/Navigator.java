/*
 * Wraps a navigation adapter in one shared instance that starts and stops navigation, receives
 * every NavigatorListener callback and passes each one on to registered NavigatorEventListener
 * objects. Around that relay it keeps state from call to call. A main-thread Handler runs three
 * kinds of delayed task: a 30-second parallel-road window, a 5-second debounced traffic refresh
 * and a repeating 20-second yaw re-plan timer. Spoken guidance is rewritten, given a priority and
 * sent to TTSManager, and the destination of the last planned route stays in preferences until
 * navigation ends. startNavi registers this object with the adapter, so callbacks arrive only
 * after it runs, and stopNavi unregisters it.
 */
package com.dorbevan.lanrovio.navigation.manager;

import static com.dorbevan.aibase.common.logger.LogLevel.RELEASE;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.dorbevan.aibase.common.AILog;
import com.dorbevan.ailbs.bean.AILocation;
import com.dorbevan.ailbs.bean.PoiInfo;
import com.dorbevan.ailbs.bean.navi.NaviInfo;
import com.dorbevan.ailbs.bean.navi.NaviStatisticsInfo;
import com.dorbevan.ailbs.bean.query.Cancelable;
import com.dorbevan.ailbs.bean.query.QueryOption;
import com.dorbevan.ailbs.bean.query.QueryResult;
import com.dorbevan.ailbs.bean.query.QuerySource;
import com.dorbevan.ailbs.bean.query.listener.QueryResultListener;
import com.dorbevan.ailbs.bean.query.option.ReverseGeocodeQueryOption;
import com.dorbevan.ailbs.bean.query.result.ReverseGeocodeQueryResult;
import com.dorbevan.ailbs.bean.route.RouteInfo;
import com.dorbevan.ailbs.bean.route.RouteStrategy;
import com.dorbevan.ailbs.navi.listener.NavigatorListener;
import com.dorbevan.ailbs.navi.option.NaviOption;
import com.dorbevan.ailbs.navi.widget.NaviContainer;
import com.dorbevan.lanrovio.common.GlobalService;
import com.dorbevan.lanrovio.common.MapEnv;
import com.dorbevan.lanrovio.model.StatusModel;
import com.dorbevan.lanrovio.navigation.NaviApplicationLogic;
import com.dorbevan.lanrovio.navigation.R;
import com.dorbevan.lanrovio.navigation.lbs.NavigatorAdapter;
import com.dorbevan.lanrovio.navigation.storage.PrefHelper;
import com.dorbevan.lanrovio.navigation.utils.RouteUtils;
import com.dorbevan.lanrovio.navigation.utils.SpeedReplaceUtil;
import com.dorbevan.lanrovio.voice.TTSManager;
import com.dorbevan.core.sp.BasePrefProvider;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class Navigator implements NavigatorListener {

	private static final String TAG = "Navigator";
	/**
	 * Bound to the main looper, so every delayed task posted here runs on the main thread, one
	 * after another.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());
	private NavigatorAdapter mNavigatorAdapter;
	private NaviOption naviOption;
	private NaviInfo mNaviInfo;
	/**
	 * A single reused instance, so removing it by identity cancels whichever parallel window is
	 * pending.
	 */
	private ParallelRunnable parallelRunnable = new ParallelRunnable();
	/**
	 * Created on first use and reused, so a newer route replaces the one a pending refresh would
	 * have sent.
	 */
	private TrafficStatusUpdateRunnable mTrafficStatusUpdateRunnable;
	
	/**
	 * True from switchParallelRoad until ParallelRunnable runs 30 seconds later; while it is set,
	 * yaw events are ignored.
	 */
	private boolean isSwitchParallel;
	private boolean isPhoneWorking = false;
	private boolean isBackgroundNavi;
	
	private AtomicBoolean mAtomicBooleanNaviFirstText = new AtomicBoolean(true);
	/**
	 * When true, the next spoken guidance is followed once by the stored route summary; startNavi
	 * sets it again.
	 */
	private AtomicBoolean mAtomicBooleanPlayTopRoadNameText = new AtomicBoolean(true);
	private AtomicBoolean mAtomicBooleanPlayCarLimitInfoText = new AtomicBoolean(true);
	/**
	 * Holds the beep flag of the previous guidance text; a beep raises the priority of the
	 * following line.
	 */
	private AtomicBoolean mNextNaviTTSImportant = new AtomicBoolean(false);
	private boolean mIsUserCustomStrategy;
	/**
	 * Route summary built when a route is planned; spoken once with the next guidance text and
	 * then set to null.
	 */
	private String mTopRoadNameMsg;
	/**
	 * Used with matches(), which must match the whole text; the .* wrappers let the left-turn,
	 * right-turn or current-speed phrase appear anywhere, but without DOTALL a text that contains
	 * a line break never matches.
	 */
	private final String REGEX_ROAD_TURN = "(.*左转.*)|(.*右转.*)|(.*当前时速.*)";
	
	/**
	 * Iteration works on a snapshot, so a listener may unregister itself inside a callback without
	 * a ConcurrentModificationException.
	 */
	private List<NavigatorEventListener> mListeners = new CopyOnWriteArrayList<>();
	/**
	 * Destination last written to preferences; it lets a repeat save be skipped and tells
	 * clearLatestNaviInfo whether there is anything to clear.
	 */
	private PoiInfo mLatestNoFinishPoiInfo;
	/**
	 * Makes stopNavi do its work once per startNavi; startNavi sets it back to false.
	 */
	private boolean mIsNaviStoped = false;
	/**
	 * Counts yaw re-plan attempts; the yaw timer stops rescheduling itself once this passes 2.
	 */
	private int tryTimesForYaw;
	/**
	 * The pending yaw timer, or null; its reCalculateRouteTimeout flag tells the route success and
	 * failure handlers whether it has already fired.
	 */
	private ManualReCalculateRouteForYawTimer mManualReCalculateRouteForYawTask = null;

	/**
	 * volatile is needed for the double-checked locking in getInst, so another thread never sees a
	 * partly built instance.
	 */
	private static volatile Navigator inst = null;
	/**
	 * Last start point passed to setStartPoi; the asynchronous reverse-geocode result is compared
	 * against it to see whether it is still current.
	 */
	private PoiInfo startPoi;
	private Navigator() {
		mNavigatorAdapter = new NavigatorAdapter();
	}
	
	/**
	 * Creates the instance lazily under a class lock. Every caller shares one adapter, one
	 * listener list and all the timers.
	 */
	public static Navigator getInst() {
		if (inst == null) {
			synchronized (Navigator.class) {
				if (inst == null) {
					inst = new Navigator();
				}
			}
		}
		return inst;
	}
	
	/**
	 * The contains check makes a second registration of the same listener a no-op, so each event
	 * reaches it once.
	 */
	public void registerNavigatorEventListener(NavigatorEventListener listener) {
		if (!mListeners.contains(listener)) {
			mListeners.add(listener);
			AILog.d(TAG, "registerNavigatorEventListener: " + listener, RELEASE);
		}
	}
	
	public void unregisterNavigatorEventListener(NavigatorEventListener listener) {
		if (mListeners.contains(listener)) {
			mListeners.remove(listener);
			AILog.d(TAG, "unregisterNavigatorEventListener: " + listener, RELEASE);
		}
	}
	
	/**
	 * Clears the yaw count and cancels the parallel window and the yaw timer. Only stopNavi(true)
	 * calls it.
	 */
	private void reset() {
		tryTimesForYaw = 0;
		cancelParallelTask();
		cancelManualReCalculateRouteForYawTimer();

		AILog.d(TAG, "reset", RELEASE);
	}
	
	/**
	 * 手机是否在工作,如电话,对讲机.
	 * 相关动作停止,如TTS播放.
	 */
	public void setPhoneWorking(boolean isWorking) {
		// While true, onGetNavigationText drops all guidance and stopAll cuts off speech already
		// playing. Setting it back to false only lets later text through.
		this.isPhoneWorking = isWorking;
		if (this.isPhoneWorking) {
			TTSManager.getInstance().stopAll();
		}
	}	
	
    public Cancelable startNavi(Activity activity, 
                                NaviContainer naviContainer, 
                                PoiInfo startPoiInfo, 
                                PoiInfo destinationPoiInfo, 
                                RouteStrategy naviStrategy, 
                                boolean isUserCustomStrategy) {
        // Resets per-trip state, then builds the NaviOption, registers this object with the
        // adapter and starts. The Cancelable returned is the adapter's.
        tryTimesForYaw = 0;
        isBackgroundNavi = false;
        
        boolean isSimulator = isSimulatorNavi();
		// In simulator mode the speed is fixed at 120, which feeds the speech threshold: (30 +
		// 120) * 100 / 60 = 250.
		if (isSimulator) {
			StatusModel.getInstance().setCurrentSpeed(120);
		}
        mIsUserCustomStrategy = isUserCustomStrategy;

        naviOption = new NaviOption()
                .start(startPoiInfo)
                .end(destinationPoiInfo)
                .strategy(naviStrategy)
                .simulator(isSimulator)
                .container(naviContainer)
                .activity(activity);

        List<AILocation> mlocations = LocationManager.getInstance().getEncodedLocationList();
        // Each stored location becomes an unnamed PoiInfo, pushed in list order.
        for (AILocation aiLocation : mlocations) {
            PoiInfo poiInfo = new PoiInfo(aiLocation.getLatitude(), aiLocation.getLongitude(), "");
            naviOption.pushLocation(poiInfo);
        }
        
        // The car number is attached only when the limit setting is on and the number is
        // non-empty.
        if (BasePrefProvider.getLimitAble(NaviApplicationLogic.getApplication())) {
            String carNumber = BasePrefProvider.getCarNumber(NaviApplicationLogic.getApplication());
            if (!TextUtils.isEmpty(carNumber)) {
                naviOption.setCarNumber(carNumber);
            }
        } 

        // Registers before starting, so callbacks raised while navigation starts reach this
        // object.
        mNavigatorAdapter.registerLisener(MapEnv.getQuerySource(NaviApplicationLogic.getApplication()), this);
        mIsNaviStoped = false;
        // Cleared so onGetNavigationText does not use the remaining distance from an earlier trip.
        mNaviInfo = null;
        mAtomicBooleanPlayCarLimitInfoText.set(true);
        mAtomicBooleanPlayTopRoadNameText.set(true);
        AILog.d(TAG, "startNavi option:" + naviOption + " ,source:" 
								        		+ MapEnv.getQuerySource(NaviApplicationLogic.getApplication())
								        		+ " ,isUserCustomStrategy:" + mIsUserCustomStrategy,
								        		RELEASE);
    	return mNavigatorAdapter.startNavi(MapEnv.getQuerySource(NaviApplicationLogic.getApplication()), naviOption);
    }

	/**
	 * 停止导航
	 */
	public void stopNavi() {
		// The public stop always resets the yaw count and both timers.
		stopNavi(true);
	}
	
	private void stopNavi(boolean isReset) {
		// The yaw count and background flag are cleared even when navigation is already stopped.
		// The rest runs once, and this object stops receiving adapter callbacks as soon as it
		// unregisters.
		tryTimesForYaw = 0;
		isBackgroundNavi = false;
		if (!mIsNaviStoped) {
			mNavigatorAdapter.unregisterListener(MapEnv.getQuerySource(NaviApplicationLogic.getApplication()), this);
			mNavigatorAdapter.stopNavi(MapEnv.getQuerySource(NaviApplicationLogic.getApplication()));
			mIsNaviStoped = true;
			mIsUserCustomStrategy = false;
			if (isReset) {
				reset();
			}
			// Drops any pending traffic refresh; the next postRefreshTrafficStatus creates a new
			// runnable.
			if (mTrafficStatusUpdateRunnable != null) {
				mHandler.removeCallbacks(mTrafficStatusUpdateRunnable);
				mTrafficStatusUpdateRunnable = null;
			}
			AILog.d(TAG, "stopNavi source:" + MapEnv.getQuerySource(NaviApplicationLogic.getApplication())+ " ,reset:" + isReset,
											RELEASE);
		}
	}
	
	public boolean isNaviStoped(){
		return mIsNaviStoped;
	}
	
	private static boolean isSimulatorNavi() {
		// Reads the mock_navi flag from default preferences; false when it is absent.
		return PreferenceManager.getDefaultSharedPreferences(NaviApplicationLogic.getApplication()).getBoolean("mock_navi", false);
	}
	
	/**
	 * 切换主路或平行路
	 */
	public void switchParallelRoad() {
		AILog.d(TAG, "switchParallelRoad", RELEASE);
		// Opens the 30-second window before asking the adapter to switch, so yaw events caused by
		// the switch are already ignored.
		startParallelTask();
		if (mNavigatorAdapter != null){
			mNavigatorAdapter.switchParallelRoad();
		}
	}
	
	/**
	 * 详细模式播报设置
	 * @param detailPlayMode true表示详细模式播报;false表示普通模式播报
	 */
	public void setNaviDetailPlayMode(boolean detailPlayMode) {
		AILog.d(TAG, "setNaviDetailPlayMode, detailPlayMode=" + detailPlayMode, RELEASE);
		if (mNavigatorAdapter != null){
			mNavigatorAdapter.setNaviDetailPlayMode(detailPlayMode);
		}
	}
	
	 public void selectRouteId(int routeId) {
    	AILog.d(TAG, "selectRouteId, routeId=" + routeId, RELEASE);
        if (mNavigatorAdapter != null){
            mNavigatorAdapter.selectRouteId(routeId);
        }
	}
	
	private void notifyNaviInfoUpdate(NaviInfo naviInfo){
		// Each notify helper calls listeners on the caller's thread, in registration order, over a
		// snapshot of the list.
		for (NavigatorEventListener listener : mListeners) {
			listener.onNaviInfoUpdate(naviInfo);
		}
	}
	
	private void notifyCalculateRouteFail(QueryOption queryOption, int errCode) {
		for (NavigatorEventListener listener : mListeners) {
			listener.onCalculateRouteFail(queryOption, errCode);
		}
	}
	
	private void notifyReCalculateRouteForYaw() {
		for (NavigatorEventListener listener : mListeners) {
			listener.onReCalculateRouteForYaw();
		}
	}

	private void notifyCalculateRouteSuccessForYaw(RouteInfo routeInfo) {
		for (NavigatorEventListener listener : mListeners) {
			listener.onCalculateRouteSuccessForYaw(routeInfo);
		}
	}
	
	private void notifyCalculateRouteFailedForYaw() {
		for (NavigatorEventListener listener : mListeners) {
			listener.onCalculateRouteFailedForYaw();
		}
	}	
	
	
	private void notifyNaviShowCross(boolean show, Bitmap bitmap) {
		for (NavigatorEventListener listener : mListeners) {
			listener.onNaviShowCross(show, bitmap);
		}
	}	
	
	private void notifyNaviShowModeCross(boolean show, byte[] extendedCross) {
		for (NavigatorEventListener listener : mListeners) {
			listener.onNaviShowModeCross(show, extendedCross);
		}
	}	
	
	private void notifyNaviShowLaneInfo(boolean show, byte[] extendedLaneInfo, byte[] laneInfo) {
		for (NavigatorEventListener listener : mListeners) {
			listener.onNaviShowLaneInfo(show, extendedLaneInfo, laneInfo);
		}
	}	
	
	private void notifyParallelRoad(int parallelRoadType) {
		for (NavigatorEventListener listener : mListeners) {
			listener.onParallelRoad(parallelRoadType);
		}
	}	
	
	private void notifyLocationChange(AILocation aiLocation) {
		for (NavigatorEventListener listener : mListeners) {
			listener.onLocationChange(aiLocation);
		}
	}
	
	private void notifyNaviStart(NaviOption naviOption) {
		for (NavigatorEventListener listener : mListeners) {
			listener.onNaviStart(naviOption);
		}
	}

	private void notifyNaviEnd(NaviStatisticsInfo naviStatisticsInfo) {
		for (NavigatorEventListener listener : mListeners) {
			listener.onNaviEnd(naviStatisticsInfo);
		}
	}

	private void notifyGetNavigationText(String naviTxt) {
		for (NavigatorEventListener listener : mListeners) {
			listener.onGetNavigationText(naviTxt);
		}
	}	
	
	private void notifyRefreshNaviTraffic(RouteInfo naviInfo) {
		for (NavigatorEventListener listener : mListeners) {
			listener.onRefreshNaviTraffic(naviInfo);
		}
	}
	
	private void notifyCalculateRouteSuccess(RouteInfo naviInfo) {
		for (NavigatorEventListener listener : mListeners) {
			listener.onCalculateRouteSuccess(naviInfo);
		}
	}	
	
	private void startParallelTask() {
		// Cancelling first restarts the window instead of stacking runnables: switches at 0 s and
		// 20 s keep it open until 50 s.
		cancelParallelTask();
		
		mHandler.postDelayed(parallelRunnable, 30*1000);
		isSwitchParallel = true;
	}
	
	private void cancelParallelTask() {
		mHandler.removeCallbacks(parallelRunnable);
		isSwitchParallel = false;
	}
	
	private void startManualReCalculateRouteForYawTimer() {
		// The old timer is cancelled before being replaced, so only one yaw timer is pending at a
		// time.
		if (mManualReCalculateRouteForYawTask != null) {
			mManualReCalculateRouteForYawTask.cancel();
			mManualReCalculateRouteForYawTask = null;
		}
		mManualReCalculateRouteForYawTask = new ManualReCalculateRouteForYawTimer();
		// First yaw re-plan check fires after 20 seconds.
		mHandler.postDelayed(mManualReCalculateRouteForYawTask,20*1000);
		AILog.d(TAG, "startManualReCalculateRouteForYawTimer", RELEASE);
	}

	private void cancelManualReCalculateRouteForYawTimer() {
		if (mManualReCalculateRouteForYawTask != null) {
			mManualReCalculateRouteForYawTask.cancel();
			mManualReCalculateRouteForYawTask = null;
			AILog.d(TAG, "cancelManualReCalculateRouteForYawTimer", RELEASE);
		}
	}

	private String[] replaceSpeedVoice(String ttsText ,float currentSpeed) {
		// The cast truncates the speed, so 59.9 becomes 59. Element 0 of the result replaces the
		// text; an optional element 1 is a separate speed line.
		return SpeedReplaceUtil.replaceSpeedVoice((int) currentSpeed, ttsText);
	}
	
	public void setStartPoi(PoiInfo startPoi){
		// A null start point is ignored. A named point goes straight to the adapter; an unnamed
		// one is first named through a reverse-geocode query.
		if (startPoi != null){
			this.startPoi = startPoi;
			if (!TextUtils.isEmpty(startPoi.getName())){
				mNavigatorAdapter.setStartPoi(MapEnv.getQuerySource(NaviApplicationLogic.getApplication()), startPoi); 
			}else {
				ReverseGeocodeQueryOption queryOption = new ReverseGeocodeQueryOption();
				queryOption.location(this.startPoi.getPoint());
				final PoiInfo queriedPoi = startPoi;

				GlobalService.getQueryService().reverseGeocodeQuery(queryOption, new QueryResultListener() {
					@Override
					public void onSuccess(QueryOption queryOption, QueryResult result) {
						ReverseGeocodeQueryResult geocodeResult = (ReverseGeocodeQueryResult) result;
						 
						// This names the point that was queried, and hands it to the adapter only
						// while it is still the current start point.
						queriedPoi.setName(geocodeResult.getSimpleAddress());
						// The point is named even when it is stale, but it is passed on only while
						// it is still the current start point.
						if (Navigator.this.startPoi == queriedPoi) {
							mNavigatorAdapter.setStartPoi(MapEnv.getQuerySource(NaviApplicationLogic.getApplication()), queriedPoi);
						}
					}
					
					@Override
					public void onError(QueryOption queryOption, int errCode, String message) {
						// On error the current start point is passed on without a name, whichever
						// point that is by then.
						mNavigatorAdapter.setStartPoi(MapEnv.getQuerySource(NaviApplicationLogic.getApplication()), Navigator.this.startPoi);
					}
				},QuerySource.AMAP);
			}
		}
	}
	
	private class ParallelRunnable implements Runnable {
		@Override
		public void run() {
			// Ends the parallel window, so later yaw events are handled again.
			isSwitchParallel = false;
		}
	}
	
	@Override
	public void onNaviError(int type, String info) {
		// Any navigation error reaches listeners as a route-calculation failure with a fixed code
		// and the current naviOption.
		tryTimesForYaw = 0;
		notifyCalculateRouteFail(naviOption, 33);
	}
	
	@Override
	public void onNaviInfoUpdate(NaviInfo naviInfo) {
		// Cached so onGetNavigationText can read how much distance remains in the current step.
		mNaviInfo = naviInfo;
		notifyNaviInfoUpdate(naviInfo);
	}

	@Override
	public void onReCalculateRouteForYaw() {
		// Inside the parallel window a yaw event is ignored completely: no speech, no timer, no
		// count. Otherwise listeners hear of it unless the map source is MapSource.Baidu.
		if(!isSwitchParallel) {
			TTSManager.getInstance().speak("偏航了，重新规划路线", 2);
			AILog.e(TAG,"recalculateRoute ", RELEASE);
			MapEnv.MapSource mapSource = MapEnv.getMapSource(NaviApplicationLogic.getApplication());
			if (mapSource != MapEnv.MapSource.Baidu) {
				notifyReCalculateRouteForYaw();
			}
			// Starts the 20-second timer and then counts the attempt, so the first yaw leaves the
			// count at 1.
			startManualReCalculateRouteForYawTimer();
			tryTimesForYaw ++;
		}
	}

	@Override
	public void onReCalculateRouteForTraffic() {
		// A traffic reroute hides the lane, cross and model-cross views.
		notifyNaviShowLaneInfo(false, null, null);
		notifyNaviShowCross(false, null);
		notifyNaviShowModeCross(false, null);
	}

	@Override
	public void onTrafficStatusUpdate(NaviInfo naviInfo) {
		AILog.d(TAG, "onTrafficStatusUpdate naviInfo:"+ naviInfo, RELEASE);
		postRefreshTrafficStatus(naviInfo);
	}

	private void postRefreshTrafficStatus(RouteInfo naviInfo) {
		// Debounced: each call replaces the route and restarts the 5-second delay, so a burst of
		// calls gives one refresh with the latest route. Skipped for the MapSource.Baidu source.
		if (MapEnv.getMapSource(NaviApplicationLogic.getApplication()) != MapEnv.MapSource.Baidu) {
			if (mTrafficStatusUpdateRunnable == null) {
				mTrafficStatusUpdateRunnable = new TrafficStatusUpdateRunnable();
			}
			mTrafficStatusUpdateRunnable.setNaviInfo(naviInfo);
			mHandler.removeCallbacks(mTrafficStatusUpdateRunnable);
			mHandler.postDelayed(mTrafficStatusUpdateRunnable, 5 * 1000);
		}
	}
	
	private class TrafficStatusUpdateRunnable implements Runnable {
		RouteInfo naviInfo;
		
		public void setNaviInfo(RouteInfo naviInfo) {
			this.naviInfo = naviInfo;
		}
		
		@Override
		public void run() {
			AILog.d(TAG, "onTrafficStatusUpdate TrafficStatusUpdateRunnable run.");
			notifyRefreshNaviTraffic(naviInfo);
		}
	}

	@Override
	public void onNaviStart(NaviOption option) {
		AILog.d(TAG, "onNaviStart, option:" + option);
		tryTimesForYaw = 0;
		notifyNaviStart(option);
	}

	@Override
	public void onNaviEnd(final NaviStatisticsInfo naviStatisticsInfo) {
		AILog.d(TAG, "onNaviEnd, totalDistance:" + naviStatisticsInfo.getUseDistance() 
					 + " ,seconds:" + naviStatisticsInfo.getUseTime() 
			         + " ,overspeedCount:" + naviStatisticsInfo.getOverSpeedCount());
		tryTimesForYaw = 0;
		// Listeners learn of the end one second later, after the saved unfinished destination has
		// been cleared.
		mHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				clearLatestNaviInfo();
				notifyNaviEnd(naviStatisticsInfo);
			}
		}, 1000);
	}

	@Override
	public void onNaviPause() {
	}

	@Override
	public void onNaviResume() {
	}

	@Override
	public void onGetNavigationText(QuerySource naviTxtType, String type, boolean text) {
		// type is the guidance string and text is the beep flag; the source decides how the string
		// is handled.
		AILog.d(TAG, "onGetNavigationText naviTxtType:" + naviTxtType + ", type:" + text + ", text:" + type, RELEASE);
		if (!isPhoneWorking) {//电话时不播放导航提示
			String gpsWeak = "当前GPS信号弱，位置刷新可能不及时";
			// The GPS-weak message, compared ignoring case, is replaced with a shorter phrase.
			if (gpsWeak.equalsIgnoreCase(type)) {
				type = "GPS变差了，导航可能不及时";
			}
			
			boolean previousTTSIsDingDong = mNextNaviTTSImportant.get();
			boolean isDingdong = text;
			
			String speedText = "";
			
			float currentSpeed = StatusModel.getInstance().getSpeed();
			// Speed substitution runs only for the AMAP source with non-empty text.
			if (naviTxtType == QuerySource.AMAP 
					&& !TextUtils.isEmpty(type)) {
				String[] replacedSpeedVoice = replaceSpeedVoice(type, currentSpeed);
				type = replacedSpeedVoice[0];
				if (replacedSpeedVoice.length > 1 && !TextUtils.isEmpty(replacedSpeedVoice[1])) {
					speedText = replacedSpeedVoice[1];
				}
			}
			
			// The beep plays for either source, even when the BAIDU branch then skips the text.
			if (isDingdong) {
				GlobalService.getBeepPlayerService().playBeepAsync(NaviApplicationLogic.getApplication(), 4);
			}
			mNextNaviTTSImportant.set(isDingdong);
			if (mManualReCalculateRouteForYawTask != null && mManualReCalculateRouteForYawTask.reCalculateRouteTimeout) {
			}

			// Stays -1 while no NaviInfo has arrived; the threshold check then returns false.
			int intersectionDistance = -1;
			
			if (mNaviInfo != null) {
				intersectionDistance = mNaviInfo.getCurStepRetainDistance();
			}
			
			boolean isIntersectionDistanceThreshold = getIntersectionDistanceThreshold(intersectionDistance, currentSpeed);
			
			// && binds tighter than ||, so a null text can still count as important through
			// distance. Example: speed 60 gives threshold (30 + 60) * 100 / 60 = 150, and a
			// remaining distance of 100 is within it, so the priority is 3.
			boolean importantTTS = type != null && type.matches(REGEX_ROAD_TURN) || isIntersectionDistanceThreshold;
			int TTSPriority = importantTTS || previousTTSIsDingDong ? 3 : 2;
			// No line spoken here is marked as discardable.
			boolean canDiscard = false;
			if (naviTxtType == QuerySource.AMAP) {
				if (!TextUtils.isEmpty(type)) {
					TTSManager.getInstance().speak(type, TTSPriority, canDiscard);
					if (!TextUtils.isEmpty(speedText)) {
						TTSManager.getInstance().speak(speedText, TTSPriority, canDiscard);
					}
					// The route summary follows the first non-empty guidance after a start, and is
					// then consumed.
					if (mAtomicBooleanPlayTopRoadNameText.get()) {
						mAtomicBooleanPlayTopRoadNameText.set(false);
						if (!TextUtils.isEmpty(mTopRoadNameMsg)) {
							TTSManager.getInstance().speak(mTopRoadNameMsg, TTSPriority, canDiscard);
							mTopRoadNameMsg = null;
						}
					}
					if (mAtomicBooleanNaviFirstText.get()) {
						mAtomicBooleanNaviFirstText.set(false);
					}
				}
			} else if (naviTxtType == QuerySource.BAIDU) {
				// BAIDU text that comes with a beep is not spoken.
				if (!TextUtils.isEmpty(type) && !isDingdong) {
					TTSManager.getInstance().speak(type, TTSPriority, canDiscard);
					if (!TextUtils.isEmpty(speedText)) {
						TTSManager.getInstance().speak(speedText, TTSPriority, canDiscard);
					}

					if (mAtomicBooleanPlayTopRoadNameText.get()) {
						mAtomicBooleanPlayTopRoadNameText.set(false);
						if (!TextUtils.isEmpty(mTopRoadNameMsg)) {
							TTSManager.getInstance().speak(mTopRoadNameMsg, TTSPriority, canDiscard);
							mTopRoadNameMsg = null;
						}
					}
					if (mAtomicBooleanNaviFirstText.get()) {
						mAtomicBooleanNaviFirstText.set(false);
					}
				}				
			} else {
				AILog.w(TAG, "incorrect QuerySource: " + naviTxtType);
			}
			// Listeners receive the text, rewritten and possibly null, whether or not it was
			// spoken. Nothing reaches them while the phone is working.
			notifyGetNavigationText(type);
		}
	}

	@Override
	public void onCalculateRouteSuccess(QueryOption queryOption, final RouteInfo routeInfo, boolean isForYaw) {
		AILog.d(TAG, "onCalculateRouteSuccess isForYaw:" + isForYaw + ", routeInfo:" + routeInfo + ", recalculate-timer:" + mManualReCalculateRouteForYawTask, RELEASE);
		// Any successful plan resets the yaw count. Success is announced only when the yaw timer
		// had already fired, and the timer is cancelled either way.
		tryTimesForYaw = 0;
		if (mManualReCalculateRouteForYawTask != null) {
			boolean timeout = mManualReCalculateRouteForYawTask.reCalculateRouteTimeout;
			mManualReCalculateRouteForYawTask.cancel();
			mManualReCalculateRouteForYawTask = null;
			if (timeout) {
				TTSManager.getInstance().speak("重新规划路线成功", 3);
			}
		}

		// Yaw re-plans skip saving the destination; normal plans save it.
		if (isForYaw) {
			calculateRouteSuccessForYaw(queryOption, routeInfo);
		} else {
			calculateRouteSuccess(queryOption, routeInfo);
		}
	}

	@Override
	public void onCalculateRouteFailure(QueryOption queryOption, int errorCode, boolean isForYaw) {
		AILog.d(TAG, "onCalculateRouteFailure errCode:" + errorCode + " , isForYaw:" + isForYaw + " ," + mManualReCalculateRouteForYawTask, RELEASE);
		if (isForYaw) {
			// A yaw failure starts a timer only when none is pending and leaves the count
			// unchanged. A normal failure resets the count and reports to listeners.
			if (mManualReCalculateRouteForYawTask == null) {
				startManualReCalculateRouteForYawTimer();
			}
		} else {
			tryTimesForYaw = 0;
			calculateRouteFailure(queryOption, errorCode);
		}
	}	

	@Override
	public void onShowCross(boolean cross, Bitmap modelCross) {
		// Display callbacks here are passed to listeners unchanged.
		notifyNaviShowCross(cross, modelCross);
	}

	@Override
	public void onShowModeCross(boolean cross, byte[] extendedModelCross) {
		notifyNaviShowModeCross(cross, extendedModelCross);
	}

	@Override
	public void onShowLaneInfo(boolean show, byte[] extendedLaneInfo, byte[] laneInfo) {
		notifyNaviShowLaneInfo(show, extendedLaneInfo, laneInfo);
	}

	@Override
	public void onParallelRoad(int naviType) {
		notifyParallelRoad(naviType);
	}

	@Override
	public void onLoactionChange(AILocation location) {
		notifyLocationChange(location);
	}
	
	private void calculateRouteSuccess(QueryOption queryOption, final RouteInfo routeInfo) {
		// The destination is saved before listeners are told, then a traffic refresh is scheduled.
		saveLatestNaviInfo(routeInfo.getEndPoiInfo());
		if (MapEnv.getQuerySource(NaviApplicationLogic.getApplication()) == QuerySource.BAIDU) {
			calculateRouteSuccessBaidu(queryOption, routeInfo);
		} else {
			calculateRouteSuccessAMap(queryOption, routeInfo);
		}
		postRefreshTrafficStatus(routeInfo);
	}

	private void calculateRouteSuccessBaidu(QueryOption queryOption, final RouteInfo routeInfo) {
		AILog.d(TAG, "calculateRouteSuccessBaidu queryOption:" + queryOption, RELEASE);
		notifyCalculateRouteSuccess(routeInfo);
		// selectTopRoadName never returns null, so the restriction note is appended after a
		// full-width comma.
		mTopRoadNameMsg = selectTopRoadName(routeInfo);
		if (routeInfo.getRestrictionInfo() != null && !TextUtils.isEmpty(routeInfo.getRestrictionInfo().getDescription())) {
			mTopRoadNameMsg += "，" + routeInfo.getRestrictionInfo().getDescription();
		}
	}

	private void calculateRouteSuccessAMap(QueryOption queryOption, RouteInfo routeInfo) {
		AILog.d(TAG, "calculateRouteSuccessAMap queryOption:" + queryOption, RELEASE);
		notifyCalculateRouteSuccess(routeInfo);
		// Same summary as the BAIDU path; the two differ only in their log tag.
		mTopRoadNameMsg = selectTopRoadName(routeInfo);
		if (routeInfo.getRestrictionInfo() != null && !TextUtils.isEmpty(routeInfo.getRestrictionInfo().getDescription())) {
			mTopRoadNameMsg += "，" + routeInfo.getRestrictionInfo().getDescription();
		}
	}
	/**
	 * Builds an optional strategy prefix when the user chose the strategy (naviOption must then be
	 * set), then "途经" with up to three roads from RouteUtils. The result fills the second slot of
	 * fast_navi_format, with an empty first slot.
	 */
	public String selectTopRoadName(RouteInfo routeInfo) {
		StringBuffer mStringBuffer = new StringBuffer();
		String viaRoads = RouteUtils.getInstance().selectTopRoadName(routeInfo, 3);
		if (mIsUserCustomStrategy) {
			String strategyName = RouteStrategy.getRouteSearchStrategyDescrption(naviOption.getNaviStrategy());
			mStringBuffer.append(strategyName).append("路线，");
		}
		if (!TextUtils.isEmpty(viaRoads)) {
			mStringBuffer.append("途经").append(viaRoads);
		}
		String ttsViaRoads = mStringBuffer.toString();
		String message = NaviApplicationLogic.getApplication().getResources().getString(R.string.fast_navi_format, "", ttsViaRoads);
		AILog.d(TAG, "TopRoadNameMsg:" + message, RELEASE);
		return message;
	}	
	
	private void calculateRouteSuccessForYaw(QueryOption queryOption, RouteInfo routeInfo) {
		// The AMAP yaw path also schedules a traffic refresh; the BAIDU one does not.
		if (MapEnv.getQuerySource(NaviApplicationLogic.getApplication()) == QuerySource.BAIDU) {
			calculateRouteSuccessBaiduForYaw(queryOption, routeInfo);
		} else {
			calculateRouteSuccessAMapForYaw(queryOption, routeInfo);
		}
	}

	private void calculateRouteSuccessBaiduForYaw(QueryOption queryOption, final RouteInfo routeInfo) {
		AILog.d(TAG, "calculateRouteSuccessBaiduForYaw queryOption:" + queryOption, RELEASE);
		notifyCalculateRouteSuccessForYaw(routeInfo);
	}

	private void calculateRouteSuccessAMapForYaw(QueryOption queryOption, RouteInfo routeInfo) {
		AILog.d(TAG, "calculateRouteSuccessAMapForYaw queryOption:" + queryOption, RELEASE);
		notifyCalculateRouteSuccessForYaw(routeInfo);
		postRefreshTrafficStatus(routeInfo);
	}	
	
	private void calculateRouteFailure(QueryOption queryOption, int errorCode) {
		AILog.e(TAG,"CalRouteAndNaviListenerImpl onCalculateRouteFailure, errCode:"+ errorCode, RELEASE);
		// The failure code moves from its default to a second value when the yaw timer had already
		// fired, and the timer is cancelled either way.
		int errType = 32;
		boolean isRecalculateForYawFailed = false;
		if (mManualReCalculateRouteForYawTask != null) {
			isRecalculateForYawFailed = mManualReCalculateRouteForYawTask.reCalculateRouteTimeout;
			mManualReCalculateRouteForYawTask.cancel();
			mManualReCalculateRouteForYawTask = null;
		}
		if (isRecalculateForYawFailed) {
			AILog.e(TAG,"CalRouteAndNaviListenerImpl onCalculateRouteFailure, isRecalculateForYawFailed", RELEASE);
			//重新规划路线失败
			errType = 36;
		}
		notifyCalculateRouteFail(queryOption, errType);
	}

	public void setIsNaviInBackground(boolean isBackgroundNavi) {
		// startNavi and stopNavi both set this back to false.
		this.isBackgroundNavi = isBackgroundNavi;
	}
	
	public boolean isNavigatingInBackground() {
		return this.isBackgroundNavi;
	}

	/**
	 * On each run it marks the timeout and, while the count is at most 2, adds one and schedules a
	 * fresh timer. Trace: the yaw sets the count to 1; at 20 s it becomes 2, at 40 s 3, and at 60
	 * s nothing more is scheduled.
	 */
	private class ManualReCalculateRouteForYawTimer implements Runnable {
		private boolean reCalculateRouteTimeout = false;
		private boolean cancel = false;
		@Override
		public void run() {
			if (!cancel) {
				AILog.e(TAG, "ManualReCalculateRouteForYawTimer:: timeout. recalculate start", RELEASE);
				reCalculateRouteTimeout = true;
				if (isSwitchParallel || tryTimesForYaw <= 2) {
					if (tryTimesForYaw <= 2) {
						tryTimesForYaw++;
						startManualReCalculateRouteForYawTimer();
						// Marks the new timer as timed out at once, so the success and failure
						// handlers still see the timeout after rescheduling.
						mManualReCalculateRouteForYawTask.reCalculateRouteTimeout = true;
					}
				}
			}
		}
		
		@Override
		public String toString() {
			return super.toString() + ", timeout:" + reCalculateRouteTimeout;
		}

		public void cancel() {
			// Removes whichever timer the field holds. The cancel flag makes run a no-op if it has
			// already been dequeued.
			mHandler.removeCallbacks(mManualReCalculateRouteForYawTask);
			cancel = true;
		}
	}
	private void clearLatestNaviInfo() {
		// Preferences are cleared only when this instance saved a destination.
		if (mLatestNoFinishPoiInfo != null) {
			PrefHelper.clearLatestNoFinishNaviInfo(NaviApplicationLogic.getApplication());
			mLatestNoFinishPoiInfo = null;
			AILog.w(TAG, "clearLatestNaviInfo");
		}
	}

	private void saveLatestNaviInfo(PoiInfo poiInfo) {
		// Skips null and a POI equal to the last one saved, so repeated plans to the same
		// destination write once.
		if (poiInfo != null && !poiInfo.equals(mLatestNoFinishPoiInfo)) {
			mLatestNoFinishPoiInfo = poiInfo;
			PrefHelper.saveLatestNoFinishNaviInfo(NaviApplicationLogic.getApplication(), mLatestNoFinishPoiInfo);
			AILog.i(TAG, "saveLatestNaviInfo success , poiInfo:" + mLatestNoFinishPoiInfo, RELEASE);
		} else {
			AILog.w(TAG, "saveLatestNaviInfo failed , poiInfo:" + poiInfo + " , mLatestNoFinishPoiInfo:" + mLatestNoFinishPoiInfo);
		}
	}
	
	/**
	 * 距离是否在阈值内, 阈值随当前速度变化
	 * @param distance 距离
	 * @param currentSpeed 当前速度
	 * @return true表示距离在阈值内, false表示大于阈值
	 */
	public static boolean getIntersectionDistanceThreshold(final int distance, float currentSpeed) {
		// The threshold grows with speed and is truncated: speed 0 gives 50 and speed 90 gives
		// 200. A distance of -1 is never within it.
		int intersectionDistanceThreshold = (int) ((30f + currentSpeed) * 100f / 60f); 
		return distance > -1 && distance <= intersectionDistanceThreshold;
	}
	
	public void destroy(){
		// Resets flags, drops the option and forgets the saved destination without touching
		// preferences. Only the parallel window is cancelled; the adapter, listeners and other
		// timers are left as they are.
		isPhoneWorking = false;
		naviOption = null;
		mIsUserCustomStrategy = false;
		mLatestNoFinishPoiInfo = null;
		cancelParallelTask();
	}
}
