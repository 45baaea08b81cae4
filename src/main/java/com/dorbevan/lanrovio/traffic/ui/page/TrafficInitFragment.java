/*
 * Drives the live traffic map screen: it draws the user's position and a selected point on an
 * AMap, shows a music mini-player, a speed readout with speed-camera and limit warnings,
 * chat-message badges and home cards, and then returns to a follow-the-car view after a period
 * with no input. Lifecycle methods register the map, orientation, e-dog, status-topic, music and
 * card listeners and remove them again in onDestroyView. Map gestures, taps and presenter
 * callbacks all go through the same few helpers. showUI, hideUI, showPlayer and hidePlayer set
 * what is visible, updateLocationIcon sets the map direction mode, and each interaction restarts
 * one shared delayed resetTask. Shared flags (hasAudioFocus, hasMusicInfo, isDay, resetDelay) and
 * the direction status stored in TrafficPrefs decide which widgets appear and how the map rotates.
 */
package com.dorbevan.lanrovio.traffic.ui.page;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.AMapGestureListener;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Poi;
import com.dorbevan.aibase.common.DistanceFormatter;
import com.dorbevan.aibase.common.LocationUtils;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.common.TaskScheduler;
import com.dorbevan.aibase.phone.OrientationSensor;
import com.dorbevan.ailbs.bean.AILocation;
import com.dorbevan.ailbs.bean.AILonlat;
import com.dorbevan.ailbs.bean.PoiInfo;
import com.dorbevan.ailbs.bean.edog.EDogEventInfo;
import com.dorbevan.ailbs.edog.EDogListener;
import com.dorbevan.ailbs.utils.DistanceUtil;
import com.dorbevan.aitelcomm.music.bean.MusicInfo;
import com.dorbevan.basepref.BasePrefProvider;
import com.dorbevan.lanrovio.base.BasePresenter;
import com.dorbevan.lanrovio.bean.StatusInfo;
import com.dorbevan.lanrovio.qa.StatusBroadcaster;
import com.dorbevan.lanrovio.common.GlobalServices;
import com.dorbevan.lanrovio.dispatch.Listener;
import com.dorbevan.lanrovio.dispatch.TopicFilter;
import com.dorbevan.lanrovio.stack.BasePresenterMapFragment;
import com.dorbevan.lanrovio.stack.NodeFragmentBundle;
import com.dorbevan.lanrovio.traffic.R;
import com.dorbevan.lanrovio.traffic.TrafficApplicationLogic;
import com.dorbevan.lanrovio.traffic.edog.EdogTrafficManager;
import com.dorbevan.lanrovio.traffic.edog.TrafficLocationManager;
import com.dorbevan.lanrovio.traffic.presenter.TrafficMapContract;
import com.dorbevan.lanrovio.traffic.presenter.TrafficMapPresenter;
import com.dorbevan.lanrovio.traffic.prefs.TrafficPrefs;
import com.dorbevan.lanrovio.traffic.ui.map.TrafficMapView;
import com.dorbevan.lanrovio.traffic.ui.map.overlay.TrafficOverlay;
import com.dorbevan.lanrovio.ui.MaterialImageView;
import com.dorbevan.lanrovio.ui.widget.ProgressPlayButton;
import com.dorbevan.lanrovio.ui.widget.RotateImageView;
import com.dorbevan.lanrovio.ui.widget.homecard.HomeCardContainer;
import com.dorbevan.lanrovio.ui.widget.homecard.HomeCardManager;
import com.dorbevan.lanrovio.ui.widget.homecard.HomeCardPresenter;
import com.dorbevan.lanrovio.ui.widget.homecard.HomeCardViewImpl;
import com.dorbevan.lanrovio.ui.widget.homecard.QACardWidget;
import com.dorbevan.lanrovio.utils.NaviIntentUtils;
import com.dorbevan.lanrovio.utils.System.DevicePerformance;
import com.dorbevan.lanrovio.voice.TtsManager;
import com.dorbevan.lanrovio.wechat.WeChatIncomingMsgInfo;
import com.dorbevan.lanrovio.wechat.WeChatManager;
import com.dorbevan.framework.service.callback.PlaybackCallback;
import com.dorbevan.modules.ModuleRegistry;

import java.util.TimerTask;

import skin.support.SkinCompatManager;

public class TrafficInitFragment extends BasePresenterMapFragment implements AMap.OnCameraChangeListener, AMap.OnMapClickListener, AMap.OnMapLoadedListener, AMap.OnMapLongClickListener, AMap.OnMapTouchListener, AMap.OnPOIClickListener, OrientationSensor.OrientationListener, EDogListener, Listener<StatusInfo>, TrafficMapContract.View2 {
    @BindView(R.id.cl_player)
    View mPlayer;
    @BindView(R.id.iv_play_music_loading)
    RotateImageView ivPlayMusicLoading;
    @BindView(R.id.iv_play_music)
    ProgressPlayButton ivPlay;
    @BindView(R.id.iv_navi)
    MaterialImageView iv_navi;
    @BindView(R.id.iv_location)
    ImageView iv_location;
    @BindView(R.id.rl_info)
    View rl_info;
    @BindView(R.id.iv_center)
    ImageView iv_center;
    @BindView(R.id.iv_home)
    ImageView iv_home;
    @BindView(R.id.iv_company)
    ImageView iv_company;
    @BindView(R.id.iv_zoomin)
    ImageView iv_zoomin;
    @BindView(R.id.iv_zoomout)
    ImageView iv_zoomout;
    /**
     * Built lazily by initPoiAnimations on the first POI tap and then reused; its listener is
     * swapped on every tap.
     */
    private AnimationSet poiAnimationSet;
    /**
     * Recreated on each long press because its end offset depends on where the press landed.
     */
    private TranslateAnimation dropAnimation;
    /**
     * Overlay that owns camera following, zoom, rotation mode and location drawing; created in
     * setupViews and released and nulled in onDestroyView, so every use outside setup checks it
     * for null.
     */
    private TrafficOverlay mapPresenter;
    /**
     * Single reusable pin for the selected point. Its attached object is the PoiInfo set by
     * onPoiResolved, and a non-null object together with visibility means a point is currently
     * selected.
     */
    private Marker locationMarker;
    @BindView(R.id.tv_speed)
    TextView tv_speed;
    @BindView(R.id.tv_speed_unit)
    TextView tv_speed_unit;
    @BindView(R.id.speed_bg)
    View speed_bg;
    /**
     * Last speed reported by onLocation, stored before the negative clamp; updateSpeedStyle
     * compares it against the camera limit.
     */
    private int currentSpeed;
    @BindView(R.id.tv_name)
    TextView tv_name;
    @BindView(R.id.tv_addr)
    TextView tv_addr;
    @BindView(R.id.tv_dist)
    TextView tv_dist;
    private AMap aMap;
    /**
     * The one reset task instance. Every interaction calls removeCallbacks and then postDelayed on
     * iv_location with it, so at most one countdown is pending and each touch restarts the full
     * delay.
     */
    private ResetNavigatingTask resetTask = new ResetNavigatingTask();
    /**
     * Runs when the user has left the map alone for resetDelay ms and puts the screen back in
     * following mode, unless the view has already been destroyed.
     */
    private class ResetNavigatingTask implements java.lang.Runnable {
        public void run() {
            if (!isDestroyed) {
                resetToNavigating();
            }
            Logger.d(TrafficInitFragment.class.getSimpleName(), "run reset2Navigating isDestory:" + isDestroyed);
        }
    }

    /**
     * Main-looper handler used to move player and skin updates onto the UI thread. It is nulled in
     * onDestroyView, which is why callbacks test it for null before posting.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    private boolean mapLoaded = false;
    private boolean isDestroyed = false;
    private boolean hasAudioFocus = false;
    private boolean isDay = false;
    /**
     * Idle time in ms before resetTask fires. onTrafficQueried raises it to 15000 when nothing is
     * shown, and resetToNavigating puts it back to 5000 once the reset has run.
     */
    private long resetDelay = 5000;
    /**
     * hasMusicInfo and hasAudioFocus together decide whether the mini-player may appear: it needs
     * known music info and no audio focus.
     */
    private boolean hasMusicInfo = false;
    /**
     * Starts true, is cleared by setupViews and set again by onPause; onResume refreshes the
     * home/company and zoom buttons only while it is false.
     */
    private boolean isPaused = true;
    @BindView(R.id.iv_voice)
    MaterialImageView mVoiceIcon;
    private VoiceIconAnimator voiceIconTask;
    /**
     * Frame animation pulled from mVoiceIcon by VoiceIconAnimator; it is started and stopped with
     * resume and pause, but only on high-end devices.
     */
    private AnimationDrawable voiceAnimation;
    /**
     * Music service callbacks may arrive off the UI thread, so each one that touches ivPlay posts
     * to handler and checks that ivPlay is still bound when the runnable runs.
     */
    private PlaybackCallback playerListener = new PlaybackCallback() {

        @Override
        public void onStart() {
            Logger.d(TrafficInitFragment.class.getSimpleName(), "onReady() called");
            if (handler == null)
                return;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (null != ivPlay) {
                        ivPlay.setProgress(0);
                    }
                }
            });
        }

        // Scales the button to the track length: setMax(dur) then setProgress(dur * rate), so rate
        // 0.25 with dur 200 draws progress 50.
        @Override
        public void onProgress(float rate, int dur) {
            Logger.d(TrafficInitFragment.class.getSimpleName(), "onProgressStr() called with: rate = [" + rate + "], dur = [" + dur + "]");
            if (handler == null)
                return;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (null != ivPlay) {
                        ivPlay.setMax(dur);
                        ivPlay.setProgress(dur * rate);
                    }
                }
            });

        }

        @Override
        public void onStop(int errorCode) {
            Logger.d(TrafficInitFragment.class.getSimpleName(), "onError() called with: errorCode = [" + errorCode + "]");
        }

        // Switches the play button to state 0, the same state onMusicUpdated uses when nothing is
        // playing.
        @Override
        public void onSuccess(boolean isAudioFocus) {
            Logger.d(TrafficInitFragment.class.getSimpleName(), "onMusicPause() called with: isAudioFocus = [" + isAudioFocus + "]");
            if (handler == null)
                return;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (null != ivPlay) {
                        ivPlay.setState(0);
                    }
                }
            });
        }

        // Switches the play button to state 1, the same state onMusicUpdated uses while music is
        // playing.
        @Override
        public void onFinish(boolean isAudioFocus) {
            Logger.d(TrafficInitFragment.class.getSimpleName(), "onMusicResume() called with: isAudioFocus = [" + isAudioFocus + "]");

            if (handler == null)
                return;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (null != ivPlay) {
                        ivPlay.setState(1);
                    }
                }
            });
        }

        @Override
        public void onError(int playSecond) {
            Logger.d(TrafficInitFragment.class.getSimpleName(), "onComplete() called with: playSecond = [" + playSecond + "]");
            if (handler == null)
                return;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (null != ivPlay) {
                        ivPlay.setProgress(0.f);
                    }
                }
            });
        }
    };
    @BindView(R.id.iv_next_song)
    MaterialImageView iv_next_song;
    @BindView(R.id.tv_music_name)
    TextView tvMusicName;
    @BindView(R.id.tv_artist)
    TextView tvArtist;
    Unbinder unbinder;
    @BindView(R.id.home_card_container)
    HomeCardContainer homeCardContainer;
    /**
     * Card listener built in onCreateView and registered with the HomeCardManager singleton; it is
     * unregistered and nulled in onDestroyView.
     */
    private HomeCardManager.HomeCardListener homeCardListener;
    @BindView(R.id.iv_traffic_wechat)
    ImageView ivWeChat;
    @BindView(R.id.tv_wechat_num)
    TextView tvWeChatNum;

    @Override
    public void setPresenter(TrafficMapContract.Presenter presenter) {
        setTrafficPresenter(presenter);
    }

    @Override
    protected BasePresenter getBasePresenter() {
        return getTrafficPresenter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mapLoaded = false;
    }

    /**
     * Inflates and binds the layout first, because setupViews and the card presenter below need
     * the bound views. It then asks the presenter for music data, which arrives later through
     * onMusicUpdated.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View v = View.inflate(getActivity(), R.layout.fragment_traffic_init, null);
        unbinder = ButterKnife.bind(this, v);
        if (mPresenter != null) {
            ((TrafficMapPresenter) mPresenter).requestMusicData();
        }
        // Card presenter that ignores some caller flags: showQAView always passes showUpArrow and
        // showTwoLines as true, and showQAViewTwoLines always passes showIcon and showBottomBg as
        // true. Both drop the caller's action listener by passing null.
        HomeCardPresenter homeCardPresenter = new HomeCardPresenter(homeCardContainer) {
            @Override
            public void showQAView(String title, boolean showBottomBg, boolean showUpArrow, boolean showTwoLines, QACardWidget.OnQAActionListener onQAActionListener) {
                super.showQAView(title, showBottomBg, true, true, null);
            }

            @Override
            public void showQAViewTwoLines(String tts, String content, boolean showUpArrow, boolean showIcon, boolean showBottomBg, QACardWidget.OnQAActionListener listener) {
                super.showQAViewTwoLines(tts, content, showUpArrow, true, true, null);
            }
        };
        homeCardListener = new HomeCardViewImpl(homeCardPresenter);
        HomeCardManager.getInstance().registerListener(homeCardListener);
        // Reloads the skin only when the theme name from preferences differs from the skin
        // currently loaded, so a screen that already matches avoids a reload.
        if (!BasePrefProvider.resolveThemeName(getContext()).equalsIgnoreCase(SkinCompatManager.getInstance().getCurSkinName())) {
            SkinCompatManager.getInstance().loadSkin(BasePrefProvider.resolveThemeName(getContext()), 1);
        }
        setupViews();
        return v;
    }

    /**
     * Restarts the orientation sensor and voice animation that onPause stopped, and reapplies the
     * theme in case day/night changed while paused. It also re-syncs the chat badge with
     * WeChatManager.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!isPaused) {
            updateHomeCompanyVisibility();
            showZoomButtons();
        }
        OrientationSensor.getInstance().start(1);
        OrientationSensor.getInstance().addListener(this);
        if (voiceAnimation != null) {
            if (DevicePerformance.isHighEnd()) {
                voiceAnimation.start();
            }
        }
        onModeChanged(BasePrefProvider.getThemeMode(getContext()));
        // The idle reset is armed here only when a home or company shortcut exists and no info
        // card is open, so a point being viewed is not dismissed by a resume.
        if (mPresenter != null) {
            if (((TrafficMapPresenter) mPresenter).getHomeAddress() != null || ((TrafficMapPresenter) mPresenter).getCompanyAddress() != null) {
                if (rl_info != null && rl_info.getVisibility() != View.VISIBLE) {
                    iv_location.removeCallbacks(resetTask);
                    iv_location.postDelayed(resetTask, resetDelay);
                }
            }
        }
        // The badge is used only when the play switch is on and notification access is granted.
        // Otherwise queued messages are cleared and the switch is forced off, so the badge cannot
        // show stale counts.
        if (BasePrefProvider.isWechatPlaySwitch(TrafficApplicationLogic.getApplication()) && WeChatManager.getInstance().isNotificationListenerEnabled(TrafficApplicationLogic.getApplication())) {
            int allMsgSize = WeChatManager.getInstance().countAllMsgs();
            if (allMsgSize > 0) {
                // The badge is made visible only while no message is being played aloud, but the
                // count text is still updated.
                if (!WeChatManager.getInstance().isListening()) {
                    ivWeChat.setVisibility(View.VISIBLE);
                    tvWeChatNum.setVisibility(View.VISIBLE);
                }
                // Counts above two digits collapse to "...": 150 shows "...", while 42 shows "42".
                if (allMsgSize > 99) {
                    tvWeChatNum.setText("...");
                } else {
                    tvWeChatNum.setText(String.valueOf(allMsgSize));
                }
            } else {
                homeCardContainer.hideWechatCard();
                ivWeChat.setVisibility(View.GONE);
                tvWeChatNum.setVisibility(View.GONE);
            }
        } else {
            WeChatManager.getInstance().clearAll();
            homeCardContainer.hideWechatCard();
            ivWeChat.setVisibility(View.GONE);
            tvWeChatNum.setVisibility(View.GONE);
            BasePrefProvider.setWechatPlaySwitch(TrafficApplicationLogic.getApplication(), false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isPaused = true;
        OrientationSensor.getInstance().stop();
        OrientationSensor.getInstance().removeListener(this);
        if (voiceAnimation != null) {
            if (DevicePerformance.isHighEnd()) {
                voiceAnimation.stop();
            }
        }
    }


    /**
     * One-time setup after binding. The overlay must exist before updateLocationIcon,
     * enableMapFollow and the zoom helpers use it, and bindMapListeners must run before anything
     * touches aMap.
     */
    private void setupViews() {
        EdogTrafficManager.getInstance().addListener(this);
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        isDestroyed = false;
        isPaused = false;
        iv_center.setVisibility(View.GONE);
        homeCardContainer.setHomeCardBackground(true);
        mapPresenter = new TrafficOverlay((TrafficMapView) getHostObject(), TrafficApplicationLogic.getApplication());
        // Starts the direction status at 2 or 1 from the stored map-direction preference, so the
        // screen never opens in status 0, the static mode set after the user moves the map.
        if (TrafficPrefs.isMapDirection(TrafficApplicationLogic.getApplication())) {
            TrafficPrefs.setMapDirectionStatus(TrafficApplicationLogic.getApplication(), 2);
        } else {
            TrafficPrefs.setMapDirectionStatus(TrafficApplicationLogic.getApplication(), 1);
        }
        updateLocationIcon(false);
        updateHomeCompanyVisibility();
        bindMapListeners();
        enableMapFollow();
        showZoomButtons();

        ivPlay.setUseDayNightSkin(true);

        // Arms the first idle reset so the screen falls back to following mode 5 s after opening
        // with no input.
        iv_location.removeCallbacks(resetTask);
        iv_location.postDelayed(resetTask, resetDelay);

        if (DevicePerformance.isHighEnd()) {
            voiceIconTask = new VoiceIconAnimator();
            mVoiceIcon.postDelayed(voiceIconTask, 1500);
        }

        // Every 5 minutes (300000 ms), after an equal first delay, rechecks sunrise and sunset for
        // the current position. It reapplies the theme on the main thread only when the result
        // differs from isDay. The task is cancelled by name in onDestroyView.
        TaskScheduler.getInstance().schedule(new TimerTask() {
            @Override
            public void run() {
                boolean tDay = isDaytime();
                Logger.d(TrafficInitFragment.class.getSimpleName(), "check DayNightTask, tDay = " + tDay + ", isDay = " + isDay);
                if (isDay != tDay) {
                    if (handler != null) {
                        handler.post(() -> onModeChanged(BasePrefProvider.getThemeMode(getContext())));
                    }
                }
            }
        }, "DayNightTask", 300000, 300000);
        Logger.d(TrafficInitFragment.class.getSimpleName(), "initView...");
    }

    /**
     * Loads the silence animation into the voice icon and starts it. The drawable is cast to
     * AnimationDrawable, so anim_silence_small must be an animation-list resource.
     */
    private class VoiceIconAnimator implements Runnable {
        @Override
        public void run() {
            if (mVoiceIcon != null) {
                mVoiceIcon.setImageResource(R.drawable.anim_silence_small);
                if (mVoiceIcon.getDrawable() != null) {
                    if (DevicePerformance.isHighEnd()) {
                        voiceAnimation = (AnimationDrawable) mVoiceIcon.getDrawable();
                        voiceAnimation.start();
                    }
                }
            }
        }
    }


    /**
     * Back handling has three tiers. An open home card is closed first (ending an active navi
     * session if there is one). Otherwise a selected point is dismissed and the idle countdown
     * restarted. Only when neither applies does it return false so the host handles the key, after
     * cancelling the pending reset.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (homeCardContainer != null && homeCardContainer.getVisibility() == View.VISIBLE) {
            if (ModuleRegistry.getNaviControlModule().isInSession()) {
                ModuleRegistry.getNaviControlModule().exitSession();
            } else {
                HomeCardManager.getInstance().clickBack();
            }
            return true;
        } else if (locationMarker != null && locationMarker.getObject() != null && locationMarker.isVisible()) {
            if (iv_location != null) {
                iv_location.removeCallbacks(resetTask);
                iv_location.postDelayed(resetTask, resetDelay);
                hideMarkerAndRestoreBar();
            }
            return true;
        } else {
            if (iv_location != null) {
                iv_location.removeCallbacks(resetTask);
            }
            return false;
        }
    }

    private void enableMapFollow() {
        mapPresenter.setTrafficEnabled(true);
    }

    /**
     * Shows each shortcut only when the presenter has that address. When there is no presenter
     * both buttons keep their current visibility.
     */
    private void updateHomeCompanyVisibility() {
        if (mPresenter != null) {
            if (((TrafficMapPresenter) mPresenter).getHomeAddress() != null) {
                iv_home.setVisibility(View.VISIBLE);
            } else {
                iv_home.setVisibility(View.GONE);
            }
            if (((TrafficMapPresenter) mPresenter).getCompanyAddress() != null) {
                iv_company.setVisibility(View.VISIBLE);
            } else {
                iv_company.setVisibility(View.GONE);
            }
        }
    }

    private void showZoomButtons() {
        iv_zoomin.setVisibility(View.VISIBLE);
        iv_zoomout.setVisibility(View.VISIBLE);
        updateZoomButtons();
    }

    /**
     * The bounds 19 and 5 match the map's max and min zoom set in bindMapListeners, so at level 19
     * zoom-in is greyed and unclickable, and at 5 zoom-out is. Any level in between enables both.
     */
    private void updateZoomButtons() {
        float level = TrafficPrefs.getMapLevel(getHostActivity());
        if (level >= 19.0f) {
            iv_zoomin.setImageResource(R.drawable.ic_nav_enlarge_disabled);
            iv_zoomin.setClickable(false);
        } else {
            iv_zoomin.setImageResource(R.drawable.ic_nav_enlarge);
            iv_zoomin.setClickable(true);
        }

        if (level <= 5.0f) {
            iv_zoomout.setImageResource(R.drawable.ic_nav_narrow_disabled);
            iv_zoomout.setClickable(false);
        } else {
            iv_zoomout.setImageResource(R.drawable.ic_nav_narrow);
            iv_zoomout.setClickable(true);
        }
    }

    /**
     * Status 2 shows the car-head icon with map-rotate mode, 1 shows the north icon with
     * car-rotate mode, and 0 shows the resetting icon with static mode. With changeState each
     * locate press toggles between 1 and 2 and saves the choice. From 0 it returns to whichever of
     * 1 or 2 the saved preference names, so 1 becomes 2 and sets isMapDirection to true.
     */
    private void updateLocationIcon(boolean changeState) {
        int status = TrafficPrefs.getMapDirectionStatus(TrafficApplicationLogic.getApplication());
        if (changeState) {
            if (status == 0) {
                status = TrafficPrefs.isMapDirection(TrafficApplicationLogic.getApplication()) ? 2 : 1;
            } else if (status == 1) {
                status = 2;
                TrafficPrefs.setMapDirection(TrafficApplicationLogic.getApplication(), true);
            } else if (status == 2) {
                status = 1;
                TrafficPrefs.setMapDirection(TrafficApplicationLogic.getApplication(), false);
            }
            TrafficPrefs.setMapDirectionStatus(TrafficApplicationLogic.getApplication(), status);
        }
        if (status == 2) {
            iv_location.setImageResource(R.drawable.ic_traffic_carhead);
            mapPresenter.setMapRotateMode();
        } else if (status == 1) {
            iv_location.setImageResource(R.drawable.ic_traffic_north);
            mapPresenter.setCarRotateMode();
        } else if (status == 0) {
            iv_location.setImageResource(R.drawable.ic_traffic_resetting);
            mapPresenter.setStaticMode();
        }
    }

    /**
     * Routes map touches, clicks, long presses, POI taps, camera moves and double taps into this
     * fragment. The load listener is set last because onMapLoaded creates the marker these
     * handlers depend on.
     */
    private void bindMapListeners() {
        aMap = ((TrafficMapView) getHostObject()).getMap();
        aMap.setOnMapTouchListener(this);
        aMap.setOnMapLongClickListener(this);
        aMap.setOnMapClickListener(this);
        aMap.setOnPOIClickListener(this);
        aMap.setOnCameraChangeListener(this);
        aMap.setAMapGestureListener(new MapGestureHandler());
        aMap.setMaxZoomLevel(19.0f);
        aMap.setMinZoomLevel(5.0f);
        aMap.setOnMapLoadedListener(this);
    }

    /**
     * Runs once the map is ready. The marker is created here, so the touch, long-press and POI
     * handlers, which all need locationMarker, do nothing before this point.
     */
    @Override
    public void onMapLoaded() {
        addLocationMarker();
        onModeChanged(BasePrefProvider.getThemeMode(TrafficApplicationLogic.getApplication()));
        // If the overlay has no location yet, it is seeded from the last known POI so the car
        // appears at once. A zero latitude or longitude is treated as no fix.
        if (mapPresenter != null && mapPresenter.getCurrentLocation() == null) {
            PoiInfo info = TrafficLocationManager.getInstance().getCurrentPoi();
            if (info != null && info.getLongitude() != 0 && info.getLatitude() != 0) {
                AILocation location = new AILocation("lbs");
                location.setPoint(info.getLongitude(), info.getLatitude(), info.getCityName());
                mapPresenter.updateLocation(location);
            }
        }
        if (ModuleRegistry.hasTrafficModule()) ModuleRegistry.getTrafficModule().setTrafficEnabled(true);
        mapLoaded = true;
        Logger.d(TrafficInitFragment.class.getSimpleName(), "onMapLoaded thread name:" + Thread.currentThread().getName());
    }

    /**
     * Destroys any previous marker so a repeated load leaves one pin only. The anchor (0.5, 1.0)
     * puts the pin's bottom-centre tip on the coordinate, and the marker stays hidden until a
     * point is chosen.
     */
    private void addLocationMarker() {
        if (locationMarker != null) locationMarker.destroy();
        locationMarker = aMap.addMarker(new MarkerOptions().visible(true).icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_traffic_location))).anchor(0.5f, 1.0f));
        locationMarker.setVisible(false);
    }

    /**
     * These registrations are paired with the removals in onDestroyView, and the music callback is
     * registered only when the service already exists.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mPresenter != null) {
            ((TrafficMapPresenter) mPresenter).registerWeChatListener();
        }
        EdogTrafficManager.getInstance().addListener(this);
        registerObservers();
        if (GlobalServices.getMusicPlayService() != null) {
            GlobalServices.getMusicPlayService().registerCallback(playerListener);
        }
    }

    /**
     * Listeners, timers and posted runnables are removed before the views are unbound and the
     * handler is cleared, so no pending callback touches a released view. playerListener is
     * unregistered only when the music service exists to unregister it from.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (GlobalServices.getMusicPlayService() != null) {
            GlobalServices.getMusicPlayService().unregisterCallback(playerListener);
        }
        TaskScheduler.getInstance().cancel("DayNightTask");
        isDestroyed = true;
        isPaused = false;
        iv_location.removeCallbacks(resetTask);
        unregisterObservers();
        aMap.setOnMapTouchListener(null);
        aMap.setOnMapLoadedListener(null);
        aMap = null;
        EdogTrafficManager.getInstance().removeListener(this);
        if (mapPresenter != null) {
            mapPresenter.release();
            mapPresenter = null;
        }
        if (locationMarker != null) locationMarker.destroy();
        if (voiceAnimation != null) {
            voiceAnimation.stop();
        }
        if (mPresenter != null) {
            ((TrafficMapPresenter) mPresenter).unregisterWeChatListener();
        }
        HomeCardManager.getInstance().unregisterListener(homeCardListener);
        homeCardListener = null;
        mVoiceIcon.removeCallbacks(voiceIconTask);
        unbinder.unbind();
        mapLoaded = false;
        handler.removeCallbacksAndMessages(null);
        handler = null;
    }


    protected TrafficMapPresenter getTrafficPresenter() {
        return null;
    }

    public void setTrafficPresenter(TrafficMapContract.Presenter presenter) {
        this.mPresenter = (TrafficMapPresenter) presenter;
    }

    /**
     * Speed is truncated to an int (42.9 becomes 42) and the text is redrawn only when it changes.
     * A negative value is shown as 0, but currentSpeed keeps the raw value.
     */
    @Override
    public void onLocation(AILocation location) {
        if (mapPresenter != null && location != null)
            mapPresenter.updateLocation(location);
        if (location == null)
            return;
        int speed = (int) location.getSpeed();
        if (currentSpeed != speed) {
            currentSpeed = speed;
            if (speed < 0) {
                speed = 0;
            }
            tv_speed.setText(String.valueOf(speed));
        }
    }

    private long touchDownTime = 0;
    private boolean isDragging = false;
    private Point touchDownPoint;

    /**
     * Ignores touches while a selected point is shown, so panning cannot override it. A gesture
     * counts as a drag once it lasts over 500 ms or moves more than 10 px on either axis: a down
     * at (100,200) followed by a move to (105,212) is a drag because y moved 12.
     */
    @Override
    public void onTouch(MotionEvent event) {
        if (locationMarker == null)
            return;
        if (locationMarker.isVisible())
            return;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownTime = System.currentTimeMillis();
                touchDownPoint = new Point(((int) event.getX()), (int) event.getY());
                isDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!isDragging
                        && (System.currentTimeMillis() - touchDownTime > 500
                        || Math.abs(((int) event.getX()) - touchDownPoint.x) > 10 || Math.abs((int) event.getY()
                        - touchDownPoint.y) > 10)) {
                    isDragging = true;
                    Logger.d(TrafficInitFragment.class.getSimpleName(), "onTouch Move drag map ...");
                }
                break;
            case MotionEvent.ACTION_UP:
                Logger.d(TrafficInitFragment.class.getSimpleName(), "onTouch up ...");
                break;
        }
        // Every touch brings the controls back. A drag also switches to static status 0, stops
        // following and restarts the idle countdown.
        showUI();
        if (isDragging) {
            onSourceIndexChanged(0);
            if (mapPresenter != null)
                mapPresenter.disableFollow();
            iv_location.removeCallbacks(resetTask);
            iv_location.postDelayed(resetTask, resetDelay);
        }
        Logger.d(TrafficInitFragment.class.getSimpleName(), "onTouch ....isDrag:" + isDragging);
    }

    private void onPlayMusicClicked() {
        if (mPresenter != null) {
            ((TrafficMapPresenter) mPresenter).requestPlayState();
        }
        iv_location.removeCallbacks(resetTask);
        iv_location.postDelayed(resetTask, resetDelay);
    }

    private void onNextSongClicked() {
        if (mPresenter != null) {
            ((TrafficMapPresenter) mPresenter).requestNextSong();
        }
        iv_location.removeCallbacks(resetTask);
        iv_location.postDelayed(resetTask, resetDelay);
    }


    /**
     * Single click dispatcher for the bound buttons. Most actions restart the idle countdown so
     * the controls stay up while in use.
     */
    @OnClick({R.id.iv_back, R.id.iv_voice, R.id.tv_edit_search, R.id.iv_location, R.id.iv_navi, R.id.iv_home, R.id.iv_company,
            R.id.iv_zoomin, R.id.iv_zoomout, R.id.iv_play_music, R.id.iv_next_song, R.id.iv_traffic_wechat})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                getHostActivity().finish();
                break;
            case R.id.iv_location:
                onLocateClicked();
                break;
            case R.id.iv_navi:
                // Routes to the point currently attached to the marker by onPoiResolved, so this
                // relies on a point having been selected.
                if (mPresenter != null) {
                    ((TrafficMapPresenter) mPresenter).sendRoutePoi((PoiInfo) locationMarker.getObject(), 0);
                }
                break;
            case R.id.iv_home:
                if (mPresenter != null) {
                    ((TrafficMapPresenter) mPresenter).sendHomeAddress();
                }
                break;
            case R.id.iv_company:
                if (mPresenter != null) {
                    ((TrafficMapPresenter) mPresenter).sendCompanyAddress();
                }
                break;
            case R.id.iv_zoomin:
                // The zoom buttons restart the countdown only when no info card is open; tryZoom
                // can restart it again when no point is attached to the marker.
                if ((rl_info != null && rl_info.getVisibility() != View.VISIBLE)) {
                    if (iv_location != null) {
                        iv_location.removeCallbacks(resetTask);
                        iv_location.postDelayed(resetTask, resetDelay);
                    }
                }
                tryZoom(true);
                break;
            case R.id.iv_zoomout:
                if ((rl_info != null && rl_info.getVisibility() != View.VISIBLE)) {
                    if (iv_location != null) {
                        iv_location.removeCallbacks(resetTask);
                        iv_location.postDelayed(resetTask, resetDelay);
                    }
                }
                tryZoom(false);
                break;
            case R.id.tv_edit_search:
                NaviIntentUtils.startEditSuggest(getHostActivity());
                break;
            case R.id.iv_voice:
                if (ModuleRegistry.hasVoiceModule()) {
                    ModuleRegistry.getVoiceModule().resume();
                }
                break;
            case R.id.iv_play_music:
                onPlayMusicClicked();
                break;
            case R.id.iv_next_song:
                onNextSongClicked();
                break;
            // Hides the badge before opening the message view, since the pending messages are
            // about to be viewed.
            case R.id.iv_traffic_wechat:
                ivWeChat.setVisibility(View.GONE);
                tvWeChatNum.setVisibility(View.GONE);
                if (ModuleRegistry.hasNaviControlModule()) {
                    ModuleRegistry.getNaviControlModule().openWeChat();
                }
                break;
        }
    }


    /**
     * Returns whether the overlay zoomed and then refreshes the button states. With no overlay it
     * returns false and leaves the buttons as they are.
     */
    @Override
    public boolean tryZoom(boolean zoomIn) {
        boolean result = false;
        if (mapPresenter != null) {
            result = zoomIn ? mapPresenter.zoomIn() : mapPresenter.zoomOut();
            updateZoomButtons();
        }
        if (locationMarker != null && locationMarker.getObject() == null) {
            iv_location.removeCallbacks(resetTask);
            iv_location.postDelayed(resetTask, resetDelay);
        }
        return result;
    }

    /**
     * Called with the result of a traffic query. With needShow the marker and info card move to
     * the point. Without it any selected point is dismissed and the idle delay is lengthened to
     * 15000 ms. Either way the map leaves follow mode, enters static status 0 and moves to the
     * point.
     */
    @Override
    public void onTrafficQueried(PoiInfo poiInfo, boolean needShow) {
        TrafficPrefs.setTrafficStatus(TrafficApplicationLogic.getApplication(), true);
        if (needShow) {
            if (locationMarker != null) {
                locationMarker.setVisible(true);
                locationMarker.setPosition(new LatLng(poiInfo.getLatitude(), poiInfo.getLongitude()));
            }
            onPoiResolved(poiInfo);
        } else {
            if (locationMarker != null && locationMarker.getObject() != null && locationMarker.isVisible()) {
                hideMarkerAndRestoreBar();
            }
            resetDelay = 15000;
            iv_location.removeCallbacks(resetTask);
            iv_location.postDelayed(resetTask, resetDelay);
        }
        iv_location.setVisibility(View.VISIBLE);
        showZoomButtons();
        if (mapPresenter != null) {
            mapPresenter.disableFollow();
            mapPresenter.setTrafficEnabled(true);
            TrafficPrefs.setMapDirectionStatus(TrafficApplicationLogic.getApplication(), 0);
            updateLocationIcon(false);
            mapPresenter.moveToPoi(poiInfo, new TrafficOverlay.TrafficOverlayCallback() {
            });
        }
    }

    /**
     * Returns false, and so night, when there is no usable position, because a zero latitude or
     * longitude counts as unknown.
     */
    private boolean isDaytime() {
        PoiInfo info = TrafficLocationManager.getInstance().getCurrentPoi();
        return info != null && info.getLatitude() != 0 && info.getLongitude() != 0 && LocationUtils.isDaytime(System.currentTimeMillis(), info.getLongitude(), info.getLatitude());
    }

    /**
     * Theme mode 0 picks the normal or night map from the sun at the current position and records
     * the result in isDay; mode 1 forces the normal map and mode 2 forces night. aMap and handler
     * must still be set, so this must not run after onDestroyView.
     */
    @Override
    public void onModeChanged(int themeMode) {
        boolean day = "theme_day".equalsIgnoreCase(BasePrefProvider.resolveThemeName(getHostActivity()));
        skin.support.utils.StatusBarUtils.with(getHostActivity()).setLightStatusBar(day).apply();
        switch (themeMode) {
            case 0:
                isDay = isDaytime();
                if (isDay) {
                    aMap.setMapCustomEnable(false);
                    aMap.setMapType(AMap.MAP_TYPE_NORMAL);
                } else {
                    aMap.setMapCustomEnable(false);
                    aMap.setMapType(AMap.MAP_TYPE_NIGHT);
                }
                break;
            case 1:
                aMap.setMapCustomEnable(false);
                aMap.setMapType(AMap.MAP_TYPE_NORMAL);
                break;
            case 2:
                aMap.setMapCustomEnable(false);
                aMap.setMapType(AMap.MAP_TYPE_NIGHT);
                break;
        }
        // The play button skin is refreshed on the next main-loop pass, after the status bar and
        // map changes above.
        handler.post(new Runnable() {
            @Override
            public void run() {
                ivPlay.updateSkin();
            }
        });
    }

    /**
     * Status 0 is stored without touching the saved direction preference, so a later locate press
     * can return to the previous rotate mode. The icon update is posted so it also runs on the UI
     * thread when the caller is elsewhere.
     */
    @Override
    public void onSourceIndexChanged(int sourceIndex) {
        TrafficPrefs.setMapDirectionStatus(TrafficApplicationLogic.getApplication(), sourceIndex);
        if (sourceIndex != 0) {
            TrafficPrefs.setMapDirection(TrafficApplicationLogic.getApplication(), sourceIndex == 2);
        }
        iv_location.post(new Runnable() {
            @Override
            public void run() {
                updateLocationIcon(false);
            }
        });
    }

    /**
     * The player is first shown or hidden from audio focus alone, then narrowed down when info
     * exists. It is hidden when the zoom buttons are hidden (controls collapsed) or when an info
     * card is open. It is shown only while the locate button is up with no card, which also
     * restarts the idle countdown.
     */
    @Override
    public void onMusicUpdated(MusicInfo info, boolean isPlaying, boolean isAudioFocus) {
        if (isAudioFocus) {
            hasAudioFocus = true;
            hidePlayer();
        } else {
            hasAudioFocus = false;
            showPlayer();
        }
        if (info != null) {
            if (!iv_zoomin.isShown()) {
                hidePlayer();
            } else if (iv_location.isShown() && !rl_info.isShown()) {
                if (!isAudioFocus)
                    showPlayer();
                iv_location.removeCallbacks(resetTask);
                iv_location.postDelayed(resetTask, resetDelay);
            } else {
                hidePlayer();
            }
            hasMusicInfo = true;
            // Playing also ends any loading spinner started by onMusicNotified and brings back the
            // play button if the player is visible.
            if (isPlaying) {
                if (mPlayer.getVisibility() == View.VISIBLE) {
                    ivPlay.setVisibility(View.VISIBLE);
                }

                ivPlayMusicLoading.setVisibility(View.GONE);
                ivPlayMusicLoading.requestStop();
                ivPlay.setState(1);
            } else {
                ivPlay.setState(0);
            }
            tvMusicName.setText(info.getSongName());
            String artist = info.getArtist();
            // The artist is appended with a leading dash, so the song and artist read together, as
            // in "Song" followed by "-Artist". An empty artist clears the field.
            if (!TextUtils.isEmpty(artist)) {
                tvArtist.setText("-" + artist);
            } else {
                tvArtist.setText("");
            }
        } else {
            hasMusicInfo = false;
            hidePlayer();
        }
        Logger.d(TrafficInitFragment.class.getSimpleName(), "updatePlayerInfo info:" + info + ",isPlaying；" + isPlaying);
    }

    /**
     * When a route is cleared the map returns to its default zoom, follows the car again, and the
     * controls collapse.
     */
    @Override
    public void onRouteCleared() {
        if (mapPresenter != null) {
            mapPresenter.resetZoom();
            mapPresenter.enableFollow(true);
        }
        hideUI();
    }

    /**
     * Locate press: stops the current announcement, cycles the direction mode, drops any selected
     * point and pending queries, and restarts the countdown. The player check reads
     * rl_info.isShown() before hideInfoCard runs, so it sees the card as it was at the press.
     */
    private void onLocateClicked() {

        TtsManager.getInstance().cancel("com.dorbevan.traffic.tts");
        updateLocationIcon(true);
        if (locationMarker != null) {
            locationMarker.setVisible(false);
        }
        if (mPresenter != null) {
            ((TrafficMapPresenter) mPresenter).cancelQueries();
        }
        if (mPlayer.getVisibility() != View.VISIBLE) {
            if (!hasAudioFocus) {
                if (hasMusicInfo && rl_info.isShown()) {
                    showPlayer();
                } else {
                    hidePlayer();
                }
            } else {
                hidePlayer();
            }
        }
        hideInfoCard();

        iv_location.removeCallbacks(resetTask);
        iv_location.postDelayed(resetTask, resetDelay);
    }

    /**
     * Listeners are detached before cancel because cancel can still fire onAnimationEnd. Without
     * this, a superseded tap would place the marker and start a traffic query.
     */
    private void cancelCenterAnimations() {
        if (iv_center != null && iv_center.getAnimation() != null) {
            iv_center.getAnimation().cancel();
            iv_center.clearAnimation();
            iv_center.setAnimation(null);
        }
        if (dropAnimation != null) {
            dropAnimation.setAnimationListener(null);
            dropAnimation.cancel();
        }
        if (poiAnimationSet != null) {
            poiAnimationSet.setAnimationListener(null);
            poiAnimationSet.cancel();
        }
    }

    /**
     * POI pop-in animation: over 200 ms the pin rises 30 px while it scales up from nothing,
     * anchored at its bottom centre.
     */
    private void initPoiAnimations() {
        TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, -30);
        translateAnimation.setDuration(200);
        translateAnimation.setInterpolator(new AccelerateInterpolator());
        ScaleAnimation scaleAnimation = new ScaleAnimation(0f, 1f, 0f, 1f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 1f);
        scaleAnimation.setDuration(200);
        scaleAnimation.setFillAfter(false);
        scaleAnimation.setInterpolator(new LinearInterpolator());
        poiAnimationSet = new AnimationSet(true);
        poiAnimationSet.addAnimation(translateAnimation);
        poiAnimationSet.addAnimation(scaleAnimation);
    }

    /**
     * Pans to the point while keeping the current zoom level.
     */
    private void animateCameraTo(double latitude, double longitude) {
        LatLng latLng = new LatLng(latitude, longitude);
        aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, aMap.getCameraPosition().zoom));
        Logger.d("TrafficOverLay", "goAnimateCamera...");
    }

    /**
     * Subscribes to speed-limit, max-speed and camera topics. onEvent acts only on the camera and
     * limit topics.
     */
    private void registerObservers() {
        TopicFilter filter = new TopicFilter();
        filter.addTopic("com.observer.action.LIMIT_SPEED_CHANGED");
        filter.addTopic("com.observer.action.MAX_SPEED_CHANGED");
        filter.addTopic("com.observer.action.CAMERA_MONITOR_CHANGED");
        StatusBroadcaster.getInstance().addListener(this, filter);
    }

    private void unregisterObservers() {
        StatusBroadcaster.getInstance().removeListener(this);
    }

    /**
     * Centres the pin horizontally on the screen x and pins it to the top; the drop animation then
     * moves it down. Before layout the view reports 0 size, so the marker drawable's intrinsic
     * size is used instead. With x 400 and width 60 the left margin is 370.
     */
    private void setCenterPinPosition(final Point screenPoint) {
        int width = iv_center.getWidth();
        int height = iv_center.getHeight();
        if (width == 0 || height == 0) {
            width = getResources().getDrawable(R.drawable.ic_traffic_location).getIntrinsicWidth();
            height = getResources().getDrawable(R.drawable.ic_traffic_location).getIntrinsicHeight();
        }
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) iv_center.getLayoutParams();
        params.leftMargin = screenPoint.x - width / 2;
        params.topMargin = 0;
        iv_center.setLayoutParams(params);
    }

    /**
     * Long press drops a pin. The translation ends at screenPoint.y minus the pin height, so the
     * pin's bottom lands on the pressed point, matching the marker's bottom anchor. When the drop
     * ends, the real marker, info card, optional saved position and traffic query take over from
     * the animated view.
     */
    @Override
    public void onMapLongClick(final LatLng latLng) {
        if (locationMarker == null)
            return;
        iv_location.removeCallbacks(resetTask);
        onSourceIndexChanged(0);
        if (mapPresenter != null) mapPresenter.disableFollow();
        cancelCenterAnimations();
        final Point screenPoint = aMap.getProjection().toScreenLocation(latLng);
        dropAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.ABSOLUTE, 0, Animation.ABSOLUTE, screenPoint.y - iv_center.getHeight());
        dropAnimation.setDuration(250);
        dropAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        if (iv_center != null && dropAnimation != null) {
            dropAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    iv_center.setVisibility(View.VISIBLE);
                    setCenterPinPosition(new Point(screenPoint.x, 0));
                    hidePlayer();
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (locationMarker == null)
                        return;
                    iv_center.setVisibility(View.GONE);
                    locationMarker.setVisible(true);
                    locationMarker.setPosition(latLng);
                    animateCameraTo(latLng.latitude, latLng.longitude);
                    PoiInfo poiInfo = new PoiInfo();
                    poiInfo.setName(getString(R.string.map_point));
                    poiInfo.setLatitude(latLng.latitude);
                    poiInfo.setLongitude(latLng.longitude);
                    onPoiResolved(poiInfo);
                    saveManualPosition(latLng);
                    if (mPresenter != null) {
                        ((TrafficMapPresenter) mPresenter).queryTraffic(poiInfo);
                    }
                    hidePlayer();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            iv_center.startAnimation(dropAnimation);
            hidePlayer();
        }
        Logger.d(TrafficInitFragment.class.getSimpleName(), "onMapLongClick ....");
    }

    /**
     * When manual positioning is on, each long-pressed point is appended as "lat,lng#" to one
     * string: starting from empty, a press at 31.2, 121.5 stores "31.2,121.5#".
     */
    private void saveManualPosition(final LatLng latLng) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(TrafficApplicationLogic.getApplication());
        if (prefs.getBoolean("is_manual_position", false)) {
            String oldValue = prefs.getString("solid_position_points", "");
            String newValue = oldValue + latLng.latitude + "," + latLng.longitude + "#";
            prefs.edit().putString("solid_position_points", newValue).apply();
        }
    }

    /**
     * A plain map tap redraws the locate icon for the current status without changing the mode,
     * dismisses any selected point and restarts the countdown.
     */
    @Override
    public void onMapClick(LatLng latLng) {
        int status = TrafficPrefs.getMapDirectionStatus(TrafficApplicationLogic.getApplication());
        if (status == 2) {
            iv_location.setImageResource(R.drawable.ic_traffic_carhead);
        } else if (status == 1) {
            iv_location.setImageResource(R.drawable.ic_traffic_north);
        } else if (status == 0) {
            iv_location.setImageResource(R.drawable.ic_traffic_resetting);
        }
        iv_location.removeCallbacks(resetTask);
        iv_location.postDelayed(resetTask, resetDelay);
        hideMarkerAndRestoreBar();
        Logger.d(TrafficInitFragment.class.getSimpleName(), "onMapClick ....");
    }

    /**
     * Same flow as a long press, but the pin pops in at the tapped POI and the info card uses the
     * POI's own name.
     */
    @Override
    public void onPOIClick(final Poi poi) {
        if (locationMarker == null)
            return;
        iv_location.removeCallbacks(resetTask);
        onSourceIndexChanged(0);
        if (mapPresenter != null)
            mapPresenter.disableFollow();
        locationMarker.setVisible(false);
        cancelCenterAnimations();
        if (poiAnimationSet == null) initPoiAnimations();
        iv_center.setVisibility(View.VISIBLE);
        if (iv_center != null && poiAnimationSet != null) {
            poiAnimationSet.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    Logger.d(TrafficInitFragment.class.getSimpleName(), "on ainimation startCount");
                    Point screenPoint = aMap.getProjection().toScreenLocation(poi.getCoordinate());
                    setCenterPinPosition(screenPoint);
                    hidePlayer();
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (poi == null)
                        return;
                    iv_center.setVisibility(View.GONE);
                    locationMarker.setVisible(true);
                    locationMarker.setPosition(poi.getCoordinate());
                    animateCameraTo(poi.getCoordinate().latitude, poi.getCoordinate().longitude);
                    PoiInfo poiInfo = new PoiInfo();
                    poiInfo.setName(poi.getName());
                    poiInfo.setLatitude(poi.getCoordinate().latitude);
                    poiInfo.setLongitude(poi.getCoordinate().longitude);
                    onPoiResolved(poiInfo);
                    if (mPresenter != null) {
                        ((TrafficMapPresenter) mPresenter).queryTraffic(poiInfo);
                    }
                    hidePlayer();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            iv_center.startAnimation(poiAnimationSet);
            hidePlayer();
        }
        Logger.d(TrafficInitFragment.class.getSimpleName(), "onPOIClick ....");
    }

    /**
     * Fills the info card for the chosen point and attaches it to the marker, which the navi
     * button and back handling later read. Any old address and distance text is cleared first. The
     * distance comes from the last known position and is formatted by DistanceFormatter; with no
     * position the distance line is hidden.
     */
    @Override
    public void onPoiResolved(PoiInfo poiInfo) {
        iv_location.removeCallbacks(resetTask);
        if (mPlayer.isShown()) {
            hidePlayer();
        }
        showInfoCard();
        if (locationMarker != null)
            locationMarker.setObject(poiInfo);
        tv_name.setText(poiInfo.getName());
        tv_addr.setText("");
        tv_dist.setText("");
        PoiInfo currentLocation = TrafficLocationManager.getInstance().getCurrentPoi();
        if (currentLocation != null) {
            int dis = ((int) (DistanceUtil.distanceMeters(currentLocation.getLatitude(), currentLocation.getLongitude(),
                    poiInfo.getLatitude(), poiInfo.getLongitude())));
            tv_dist.setText(DistanceFormatter.formatDistance((float) dis));
        } else {
            tv_dist.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(poiInfo.getAddress())) {
            tv_addr.setText(poiInfo.getAddress());
        }
    }

    /**
     * Closes the card and marker and cancels pending queries. The player returns only when there
     * is music info, no audio focus and no visible card.
     */
    private void hideMarkerAndRestoreBar() {
        hideInfoCard();
        if (locationMarker != null) {
            locationMarker.setVisible(false);
        }
        if (mPresenter != null) {
            ((TrafficMapPresenter) mPresenter).cancelQueries();
        }
        if (!hasAudioFocus) {
            if (hasMusicInfo && !rl_info.isShown()) {
                showPlayer();
            } else {
                hidePlayer();
            }
        } else {
            hidePlayer();
        }
    }

    private void showPlayer() {
        mPlayer.setVisibility(View.VISIBLE);
        tvMusicName.setVisibility(View.VISIBLE);
        tvArtist.setVisibility(View.VISIBLE);
        iv_next_song.setVisibility(View.VISIBLE);
        ivPlay.setVisibility(View.VISIBLE);
    }

    private void hidePlayer() {
        mPlayer.setVisibility(View.GONE);
        tvMusicName.setVisibility(View.GONE);
        tvArtist.setVisibility(View.GONE);
        iv_next_song.setVisibility(View.GONE);
        ivPlay.setVisibility(View.GONE);
    }

    private void showInfoCard() {
        rl_info.setVisibility(View.VISIBLE);
        tv_dist.setVisibility(View.VISIBLE);
        tv_addr.setVisibility(View.VISIBLE);
        tv_name.setVisibility(View.VISIBLE);
        iv_navi.setVisibility(View.VISIBLE);
    }

    private void hideInfoCard() {
        rl_info.setVisibility(View.GONE);
        tv_dist.setVisibility(View.GONE);
        tv_addr.setVisibility(View.GONE);
        tv_name.setVisibility(View.GONE);
        iv_navi.setVisibility(View.GONE);
    }

    /**
     * Collapses the controls to the map and locate icon. The icon is refreshed from the stored
     * status without changing it.
     */
    private void hideUI() {
        updateLocationIcon(false);
        iv_home.setVisibility(View.GONE);
        iv_company.setVisibility(View.GONE);
        iv_zoomout.setVisibility(View.GONE);
        iv_zoomin.setVisibility(View.GONE);
        hidePlayer();
        Logger.d(TrafficInitFragment.class.getSimpleName(), "hideUI isHasMusicInfo:" + hasMusicInfo);
    }

    /**
     * Restores all controls. The player follows the same focus, music and card rule as
     * hideMarkerAndRestoreBar.
     */
    private void showUI() {
        iv_location.setVisibility(View.VISIBLE);
        if (!hasAudioFocus) {
            if (hasMusicInfo && !rl_info.isShown()) {
                showPlayer();
            } else {
                hidePlayer();
            }
        } else {
            hidePlayer();
        }
        updateHomeCompanyVisibility();
        showZoomButtons();
        Logger.d(TrafficInitFragment.class.getSimpleName(), "showUI isHasMusicInfo:" + hasMusicInfo);
    }

    /**
     * Body of the idle reset: the map follows the car again, the controls collapse, and the delay
     * goes back to 5000 ms in case onTrafficQueried raised it.
     */
    private void resetToNavigating() {
        if (mapPresenter != null)
            mapPresenter.enableFollow(false);
        hideUI();
        resetDelay = 5000;
    }


    /**
     * With a camera present, a positive limit draws a limit sign and anything else draws a plain
     * camera. Without one both drawings are cleared and the speed style goes back to normal.
     */
    public void onEvent(String action, StatusInfo statusInfo) {
        if (TextUtils.equals(action, "com.observer.action.CAMERA_MONITOR_CHANGED") ||
                TextUtils.equals(action, "com.observer.action.LIMIT_SPEED_CHANGED")) {
            if (statusInfo.hasMonitorCamera()) {
                AILonlat lonlat = statusInfo.getCameraPos();
                int distance = (int) statusInfo.getMonitorCameraDistance();
                int limitSpeed = statusInfo.getLimitSpeed();
                if (limitSpeed <= 0) {
                    ((TrafficMapView) getHostObject()).drawCamera(lonlat, distance);
                } else {
                    ((TrafficMapView) getHostObject()).drawLimitSpeed(lonlat, distance, limitSpeed);
                }
                Logger.d(TrafficInitFragment.class.getSimpleName(), "update camera: speedLimit:" + limitSpeed + ", dist:" + distance + ", lonlat" + lonlat.toString());
                updateSpeedStyle(limitSpeed);
            } else {
                ((TrafficMapView) getHostObject()).drawCamera(null, 0);
                ((TrafficMapView) getHostObject()).drawLimitSpeed(null, 0, 0);
                updateSpeedStyle(0);
            }
        }
    }

    /**
     * The red style applies only while a positive limit is exceeded: limit 60 with currentSpeed 72
     * turns red, and limit 0 always stays blue.
     */
    private void updateSpeedStyle(int limitSpeed) {
        if (limitSpeed > 0 && currentSpeed > limitSpeed) {
            speed_bg.setBackgroundResource(R.drawable.ic_nav_speeding_overspeed);
            tv_speed.setTextAppearance(getContext(), R.style.XXLargeRedText);
            tv_speed_unit.setTextAppearance(getContext(), R.style.SmallRedBoldText);
        } else {
            speed_bg.setBackgroundResource(R.drawable.ic_nav_speebg);
            tv_speed.setTextAppearance(getContext(), R.style.XXLargeBlueText);
            tv_speed_unit.setTextAppearance(getContext(), R.style.SmallBlueBoldText);
        }
    }


    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
    }


    /**
     * Refreshes the zoom buttons after any camera change, including pinch zoom, so they match the
     * new level.
     */
    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        updateZoomButtons();
    }


    /**
     * Compass bearing is applied only while stationary. The value is shifted into 0 to 359 with
     * (int)(azimuth + 720) % 360: -90 gives 630 and so 270, and 45.7 gives 45.
     */
    @Override
    public void onOrientationChanged(float azimuth, float pitch, float roll) {
        if (!TrafficLocationManager.getInstance().isMoving()) {
            int newBearing = (int) (azimuth + 720) % 360;
            if (mapPresenter != null)
                mapPresenter.setBearing(newBearing);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.d(TrafficInitFragment.class.getSimpleName(), "onActivityResult " + requestCode + ", resultCode:" + resultCode + ",data:" + data);
    }


    @Override
    public void onEDogText(String text) {
    }


    /**
     * Unlike onWeChatMessageReceived, this updates the badge whether or not a message is being
     * played, and always closes the message card.
     */
    @Override
    public void onTrafficSourceChanged(int allWxCount) {
        Logger.d(TrafficInitFragment.class.getSimpleName(), "onWeChatMsgExit traffic allWxCount:" + allWxCount + ",isWeChatPlaying:" + WeChatManager.getInstance().isListening());
        if (allWxCount > 0) {
            ivWeChat.setVisibility(View.VISIBLE);
            tvWeChatNum.setVisibility(View.VISIBLE);
            if (allWxCount > 99) {
                tvWeChatNum.setText("...");
            } else {
                tvWeChatNum.setText(String.valueOf(allWxCount));
            }
        } else {
            ivWeChat.setVisibility(View.GONE);
            tvWeChatNum.setVisibility(View.GONE);
        }
        homeCardContainer.hideWechatCard();
    }


    /**
     * The badge changes only while no message is being played aloud, so the live card is not
     * paired with a badge.
     */
    @Override
    public void onWeChatMessageReceived(WeChatIncomingMsgInfo msgInfo, int allWxCount) {
        Logger.d(TrafficInitFragment.class.getSimpleName(), "incomingMsg traffic allWxCount:" + allWxCount + ",isWeChatPlaying:" + WeChatManager.getInstance().isListening() + ",msgInfo:" + msgInfo);
        if (!WeChatManager.getInstance().isListening()) {
            if (allWxCount > 0) {
                ivWeChat.setVisibility(View.VISIBLE);
                tvWeChatNum.setVisibility(View.VISIBLE);
                if (allWxCount > 99) {
                    tvWeChatNum.setText("...");
                } else {
                    tvWeChatNum.setText(String.valueOf(allWxCount));
                }
            } else {
                ivWeChat.setVisibility(View.GONE);
                tvWeChatNum.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 微信消息处理
     */
    @Override
    public void onWeChatMessage(final WeChatIncomingMsgInfo msgInfo, int allWxCount) {
        Logger.d(TrafficInitFragment.class.getSimpleName(), "playingWxMsg traffic allWxCount:" + allWxCount + ",isWeChatPlaying:" + WeChatManager.getInstance().isListening() + ",msgInfo:" + msgInfo);
        // The badge is hidden while a message is played as a card; a null message only closes the
        // card.
        ivWeChat.setVisibility(View.GONE);
        tvWeChatNum.setVisibility(View.GONE);

        if (msgInfo != null) {
            HomeCardManager.getInstance().showWechatCard(msgInfo, true);
        } else {
            homeCardContainer.hideWechatCard();
        }
    }


    /**
     * Restarts the voice icon animation 1.5 s later. The pending starter is removed first so only
     * one is queued.
     */
    @Override
    public void onMusicViewRefresh() {
        if (voiceAnimation != null) {
            if (DevicePerformance.isHighEnd()) {
                voiceAnimation.stop();
            }
        }
        mVoiceIcon.removeCallbacks(voiceIconTask);
        if (DevicePerformance.isHighEnd()) {
            voiceIconTask = new VoiceIconAnimator();
            mVoiceIcon.postDelayed(voiceIconTask, 1500);
        }
    }


    @Override
    public void onTip() {

    }


    @Override
    public void onEDogEvent(EDogEventInfo event) {

    }


    /**
     * Swaps the play button for a spinner while the player is visible. onMusicUpdated ends the
     * spinner when playback starts.
     */
    @Override
    public void onMusicNotified() {
        if (ivPlay == null || ivPlayMusicLoading == null) return;
        if (mPlayer.getVisibility() != View.VISIBLE) {
            return;
        }
        ivPlay.setVisibility(View.INVISIBLE);
        ivPlayMusicLoading.setVisibility(View.VISIBLE);
        ivPlayMusicLoading.requestStart();
    }


    @Override
    protected void onBundleReceived(NodeFragmentBundle bundle) {
    }


    @Override
    public void setInputText(String status) {

    }


    @Override
    public void setOutputText(String status) {

    }

    /**
     * Of the map gestures, only a double tap does anything.
     */
    private class MapGestureHandler implements AMapGestureListener {


        @Override
        public void onDown(float x, float y) {

        }


        @Override
        public void onUp(float x, float y) {

        }


        @Override
        public void onSingleTap(float x, float y) {

        }


        /**
         * A double tap zooms the map, so it is handled like a drag: controls shown, static status
         * 0, follow off, and the countdown restarted.
         */
        @Override
        public void onDoubleTap(float x, float y) {
            showUI();
            onSourceIndexChanged(0);
            if (mapPresenter != null)
                mapPresenter.disableFollow();
            iv_location.removeCallbacks(resetTask);
            iv_location.postDelayed(resetTask, resetDelay);
        }


        @Override
        public void onFling(float velocityX, float velocityY) {

        }


        @Override
        public void onScroll(float distanceX, float distanceY) {

        }


        @Override
        public void onLongPress(float x, float y) {

        }


        @Override
        public void onMapStable() {

        }


    }

}
