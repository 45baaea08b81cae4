/*
 * Builds and drives the app's main screen. It shows a map centred on the last known position,
 * travel-time estimates to the saved home and company addresses, a three-tab audio list, a search
 * dialog with live suggestions, shortcut buttons and a WeChat message badge. onCreateView
 * registers with EventBus and builds the views. It then waits 800 ms before starting the map,
 * route, GPS and network-listener setup. The presenter, cast to MainFragmentPresenter everywhere,
 * does the loading and navigation, and it answers through showSearchResult, showTips, setLoading
 * and showNetworkDialog. onResume and onHiddenChanged(false) start the location refresh loop, and
 * onPause and onHiddenChanged(true) stop it.
 */
package com.dorbevan.lanrovio.page;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.ConstraintSet;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.Utils;
import com.blankj.utilcode.util.ToastUtils;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.dorbevan.account.address.AddressDataManager;
import com.dorbevan.aibase.common.BackgroundExecutor;
import com.dorbevan.aibase.common.DistanceFormatter;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.common.logger.LogLevel;
import com.dorbevan.aibase.common.net.NetWorkMonitorManager;
import com.dorbevan.aibase.data.mmkv.MmkvAccountPreferences;
import com.dorbevan.aibase.phone.NetworkUtil;
import com.dorbevan.aibase.toast.ToastUtil;
import com.dorbevan.aibase.util.AppExecutors;
import com.dorbevan.aibase.flags.FlagHolder;
import com.dorbevan.ailbs.bean.AILocation;
import com.dorbevan.ailbs.bean.AILonlat;
import com.dorbevan.ailbs.bean.PoiInfo;
import com.dorbevan.ailbs.bean.TipInfo;
import com.dorbevan.ailbs.bean.query.QueryOption;
import com.dorbevan.ailbs.bean.query.QueryResult;
import com.dorbevan.ailbs.bean.query.listener.QueryResultListener;
import com.dorbevan.ailbs.bean.route.MultiRouteStrategy;
import com.dorbevan.ailbs.bean.route.RouteInfo;
import com.dorbevan.ailbs.bean.route.option.RouteSearchOption;
import com.dorbevan.ailbs.bean.route.result.RouteSearchResult;
import com.dorbevan.aitelcomm.music.bean.AlbumInfo;
import com.dorbevan.aitelcomm.music.bean.MusicInfo;
import com.dorbevan.lanrovio.FavoriteAddressActivity;
import com.dorbevan.lanrovio.event.ConnectingEvent;
import com.dorbevan.lanrovio.event.StartEvent;
import com.dorbevan.lanrovio.StartupTaskRunner;
import com.dorbevan.lanrovio.R;
import com.dorbevan.lanrovio.adapter.MainMusicAdapter;
import com.dorbevan.lanrovio.base.BasePresenter;
import com.dorbevan.lanrovio.common.MapEnv;
import com.dorbevan.lanrovio.location.MapLocationManager;
import com.dorbevan.lanrovio.music.MusicModule;
import com.dorbevan.lanrovio.music.callback.listener.MusicCallback;
import com.dorbevan.lanrovio.music.callback.listener.MusicRepository;
import com.dorbevan.lanrovio.music.player.PlaybackManager;
import com.dorbevan.lanrovio.music.player.PlayerCallback;
import com.dorbevan.lanrovio.music.playlist.ListDividerDecoration;
import com.dorbevan.lanrovio.music.playlist.MusicPlayListManager;
import com.dorbevan.lanrovio.music.playlist.QplayConvertUtil;
import com.dorbevan.lanrovio.music.playlist.QplayManager;
import com.dorbevan.lanrovio.music.widget.MusicNetworkDialog;
import com.dorbevan.lanrovio.navigation.manager.NaviLocationManager;
import com.dorbevan.lanrovio.navigation.search.RouteSearchAdapter;
import com.dorbevan.lanrovio.permission.CommonPermissionActivity;
import com.dorbevan.lanrovio.permission.PermissionChecker;
import com.dorbevan.lanrovio.permission.PermissionType;
import com.dorbevan.lanrovio.alias.PrefHelper;
import com.dorbevan.lanrovio.stack.BasePresenterFragment;
import com.dorbevan.lanrovio.analytics.ActionRequests;
import com.dorbevan.lanrovio.contract.MusicContract;
import com.dorbevan.lanrovio.contract.MainFragmentPresenter;
import com.dorbevan.lanrovio.tasks.FrescoInitTask;
import com.dorbevan.lanrovio.ui.MaterialImageView;
import com.dorbevan.lanrovio.ui.MaterialTextView;
import com.dorbevan.lanrovio.ui.widget.ConfirmDialog;
import com.dorbevan.lanrovio.ui.widget.CustomViewPager;
import com.dorbevan.lanrovio.ui.widget.PagerTitleView;
import com.dorbevan.lanrovio.utils.DensityUtils;
import com.dorbevan.lanrovio.utils.KeyboardUtils;
import com.dorbevan.lanrovio.utils.MarkerType;
import com.dorbevan.lanrovio.utils.MarkerUtils;
import com.dorbevan.lanrovio.utils.MusicIntentUtils;
import com.dorbevan.lanrovio.view.MainPlayerView;
import com.dorbevan.lanrovio.view.MainTextureMapView;
import com.dorbevan.lanrovio.voice.TtsManager;
import com.dorbevan.lanrovio.wechat.WeChatIncomingMsgInfo;
import com.dorbevan.lanrovio.wechat.WeChatManager;
import com.dorbevan.basepref.BasePrefProvider;
import com.dorbevan.macore.MaApplication;
import com.dorbevan.media.provider.MediaProviderImpl;
import com.dorbevan.modules.ModuleRegistry;
import com.dorbevan.data.repository.MusicJsonDataSource;
import com.dorbevan.data.repository.MusicJsonCacheRepository;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

import org.json.JSONException;
import org.json.JSONObject;
import org.opencv.android.OpenCVLoader;

public class MainFragment extends BasePresenterFragment implements View.OnClickListener, MusicContract.MusicView {
    public static String FROM_MAIN_TAG = "FROM_MAIN";
    /**
     * Main-looper handler used to move callback work onto the UI thread and to run the delayed
     * setup from onCreateView. onDestroy clears all of its callbacks, so a setup or post still
     * pending at that point never runs.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    View rootView = null;
    /**
     * Built once in initView and reused by checkGpsEnabled each time GPS is found off. Confirming
     * it opens the system location settings.
     */
    ConfirmDialog netDialog = null;
    /**
     * Shown together with netErrorText when onResume finds no connection, or when setLoading(true)
     * is called.
     */
    ImageView netErrorIcon;
    TextView netErrorText;
    /**
     * Starts acting only once showSearchDialog attaches it to searchEditText. It sends a
     * suggestion query to the presenter on every change that leaves text in the box, and the
     * answers come back through showTips.
     */
    TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            Logger.d("MainFragment", "beforeTextChanged text:" + s.toString());
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            Logger.d("MainFragment", "onTextChanged text:" + s.toString());
            // searchEditText and suggestDelIcon are assigned in the same block of
            // showSearchDialog, so this null check also covers the icon.
            if (searchEditText != null) {
                if (s.length() > 0) {
                    suggestDelIcon.setVisibility(View.VISIBLE);
                    if (presenter != null) {
                        ((MainFragmentPresenter) presenter).querySuggestTips(s.toString());
                    }
                } else {
                    // Emptying the box only hides the delete icon. The old suggestion rows stay
                    // until the caller empties the adapter, as the delete and reopen paths do.
                    suggestDelIcon.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            Logger.d("MainFragment", "beforeTextChanged afterTextChanged:" + s.toString());
        }
    };
    /**
     * Holds the rank, hot and new spinners at indexes 0, 1 and 2. loadingAnimators is filled in
     * the same order, and startBuffering(position) indexes both lists with the same number.
     */
    ArrayList<View> loadingIcons = new ArrayList<>();
    /**
     * Child fragment placed in devBannerContainer by initView. setDevBannerAnchor moves that
     * container's right edge when the WeChat badge appears or disappears.
     */
    DeviceBannerFragment deviceBannerFragment;
    private ConstraintLayout mainLayout;
    /**
     * Single object that updateMapLocation overwrites on each refresh before handing it to the
     * marker factory.
     */
    private AILonlat currentLonlat = new AILonlat();
    /**
     * Delay between two location refreshes, in milliseconds (5 s).
     */
    private final int locationRefreshMs = 5000;
    /**
     * Zoom used for every camera move made by this fragment.
     */
    private final float zoomLevel = 15.0F;
    /**
     * Any message starts the chain: updateMapLocation(true) runs on the main thread and re-sends
     * message 0 after locationRefreshMs, replacing any pending one, so only one chain runs.
     * Only removeCallbacksAndMessages(null), in onPause and in onHiddenChanged(true), stops it.
     */
    public Handler locationHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            updateMapLocation(true);
        }
    };
    /**
     * Kept so each refresh can remove the previous marker before drawing a new one, which leaves
     * at most one location marker on the map.
     */
    private Marker locationMarker;
    private TextView homeRouteText;
    private TextView companyRouteText;
    private boolean initialized;
    private ArrayList<ObjectAnimator> loadingAnimators = new ArrayList<>();
    private boolean loading = false;
    private ImageView rankIcon;
    private ImageView hotIcon;
    private ImageView newIcon;
    private ImageView loadingRankIcon;
    private ImageView loadingHotIcon;
    private ImageView loadingNewIcon;
    private DisplayMetrics displayMetrics;
    /**
     * Both values are set in onCreateView and passed to aMap.setPointToCenter. For example, a
     * 1080-pixel-wide display gives screenCenterX = 540, and bannerOffset is 134 dp converted to
     * pixels.
     */
    private int screenCenterX;
    private int bannerOffset;
    /**
     * Title index i selects page i of viewPager. Pages are added in initMusicView in the order
     * rank (99), hot (98), new (863), so this order must stay aligned with them.
     */
    private String[] tabTitles = new String[]{"有声排行榜", "猜你喜欢", "主题电台"};
    private MainPlayerView playerView;
    private MagicIndicator magicIndicator;
    private MusicJsonDataSource musicManager;
    /**
     * Index of the tab last selected. onResume reloads this tab's content.
     */
    private int currentPage = 0;
    private CustomViewPager viewPager;
    private MainMusicAdapter rankAdapter, hotAdapter, newAdapter;
    private EditText searchEditText;
    private SuggestTipAdapter suggestAdapter;
    /**
     * Album taps on the first tab stop every spinner, report the click and ask the presenter to
     * play the album. Taps with a null album, or made while there is no presenter, are ignored.
     */
    private MainMusicAdapter.AlbumClickListener rankClickListener = new MainMusicAdapter.AlbumClickListener() {
        @Override
        public void onClick(int position, AlbumInfo album) {
            if (album != null && presenter != null) {
                stopBuffering();
                ActionRequests.reportAudioRankClick(StartupTaskRunner.getApplication());
                ((MainFragmentPresenter) presenter).playXmlyAlbum(album);
            }
        }
    };
    private MainMusicAdapter.AlbumClickListener hotClickListener = new MainMusicAdapter.AlbumClickListener() {
        @Override
        public void onClick(int position, AlbumInfo album) {
            if (album != null && presenter != null) {
                stopBuffering();
                ActionRequests.reportGuessLikeClick(StartupTaskRunner.getApplication());
                ((MainFragmentPresenter) presenter).playXmlyAlbum(album);
            }
        }
    };
    /**
     * Third-tab taps are reported and the spinners stopped before the item's source is checked.
     */
    private MainMusicAdapter.MusicClickListener newClickListener = new MainMusicAdapter.MusicClickListener() {
        @Override
        public void onClick(int position, MusicInfo musicInfo) {
            if (musicInfo != null && presenter != null) {
                ActionRequests.reportRadioClick(StartupTaskRunner.getApplication());
                stopBuffering();
                // Only two source tags lead to playback: "ONE_KEY" loads a list and "SDK_TAG"
                // plays the track directly. An item with any other source only stops the spinners.
                if ("ONE_KEY".equals(musicInfo.getSource())) {
                    ((MainFragmentPresenter) presenter).loadMusicList(musicInfo);
                } else if ("SDK_TAG".equals(musicInfo.getSource())) {
                    ((MainFragmentPresenter) presenter).playMusicTrack(musicInfo);
                }
            }
        }
    };
    private MusicCallback musicDataSource;
    private NestedScrollView nestScrollView;
    private MaterialTextView searchButton;
    private Dialog searchDialog;
    private ConstraintLayout searchContentLayout;
    private ImageView suggestDelIcon, searchBackIcon, topIcon;
    private RecyclerView suggestRecycler;
    private LinearLayout spaceLayout;
    private TextView wechatNumText;
    private MaterialImageView wechatIcon;
    /**
     * Set the first time a home address is found and never cleared afterwards. Once it is set,
     * updateFavorLocation stops showing the "去设置" prompt and stops starting the company route on
     * its own.
     */
    private PoiInfo homePoi;
    /**
     * Company address that was last routed. calculateCompanyRoute compares against it with equals
     * and sends a new request only when the address differs.
     */
    private PoiInfo lastCompanyPoi;
    /**
     * Registered in initMusicView and removed in onDestroy. Only onPlayStart does anything: it
     * clears the per-row buffering marks of all three adapters and hides the spinners. It posts
     * that work to handler so the view changes run on the UI thread whichever thread delivers the
     * callback.
     */
    private PlayerCallback musicStateListener = new PlayerCallback() {
        @Override
        public void onPlayStart() {
            handler.post(new Runnable() {
                public void run() {
                    rankAdapter.clearBufferStatus();
                    hotAdapter.clearBufferStatus();
                    newAdapter.clearBufferStatus();
                    stopBuffering();
                }
            });
        }

        @Override
        public void onBuffering(boolean playing) {

        }

        @Override
        public void onMuteChanged(boolean buffering) {

        }

        @Override
        public void onProgress(float progress, int duration) {

        }

        @Override
        public void onSeek(int currentIndex) {

        }

        @Override
        public void onTrackChanged(MusicInfo musicInfo, int duration) {

        }

        @Override
        public void onCompletion() {

        }

        @Override
        public void onPauseRequest() {

        }
    };
    private TextView musicText;
    private AMap aMap;
    private TextView readingText;
    private TextView phoneText;
    private TextView naviText;
    private AMap.OnMyLocationChangeListener myLocationListener = new AMap.OnMyLocationChangeListener() {
        @Override
        public void onMyLocationChange(Location location) {
            Logger.d("MainFragment", "onMyLocationChange: ");
            if (location != null) {
                // 定位回调监听
                final LatLng cur_location = new LatLng(location.getLatitude(), location.getLongitude());
                aMap.moveCamera(CameraUpdateFactory.newCameraPosition(CameraPosition.fromLatLngZoom(cur_location, zoomLevel)));
            }
        }
    };

    @Override
    public void setPresenter(MusicContract.MusicPresenter o) {
        attachPresenter(o);
    }

    @Override
    protected BasePresenter createPresenter() {
        // The presenter comes from newPresenter, which is why every use of presenter in this class
        // casts it to MainFragmentPresenter.
        return newPresenter();
    }

    /**
     * Runs on the main thread through locationHandler. It draws nothing while aMap is null, which holds until
     * onMapLoaded fires in initMap, and nothing while there is no last POI. The loop is re-armed
     * either way when loop is true.
     */
    private void updateMapLocation(boolean loop) {
        final PoiInfo poiInfo = MapLocationManager.getInstance().getLastPoi();
        // Bearing from the location manager turns the map so it faces the current heading. It is
        // read on every tick, even when nothing is drawn.
        float bearing = MapLocationManager.getInstance().getBearing();
        if (aMap != null && poiInfo != null) {
            // The previous marker is removed first so each tick replaces the marker instead of
            // adding another.
            if (locationMarker != null) {
                locationMarker.remove();
            }
            currentLonlat.setLat(poiInfo.getLatitude());
            currentLonlat.setLon(poiInfo.getLongitude());
            locationMarker = MarkerUtils.createMarker(getActivity(), aMap, new MarkerType(MarkerType.Type.Bitmap, currentLonlat, 0.5f, 1.0f, R.drawable.icon_main_location));

            CameraPosition lastPosition = new CameraPosition.Builder()
                    .target(new LatLng(poiInfo.getLatitude(), poiInfo.getLongitude(), false))
                    .bearing(bearing)
                    .zoom(zoomLevel).build();
            aMap.moveCamera(CameraUpdateFactory.newCameraPosition(lastPosition));
            // Runs after moveCamera. It places the map's centre point at (screenCenterX,
            // bannerOffset), i.e. horizontally centred and bannerOffset pixels from the top of the
            // view.
            aMap.setPointToCenter(screenCenterX, bannerOffset);
        }

        if (loop) {
            // onResume and onHiddenChanged can both start the loop. Removing the pending message
            // before sending keeps a single delayed message in the queue.
            locationHandler.removeMessages(0);
            locationHandler.sendEmptyMessageDelayed(0, locationRefreshMs);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Registers the onEventMainThread handlers for QplayManager.ConnectEvent and FlagHolder.
        // onDestroy unregisters them.
        EventBus.getDefault().register(this);
        rootView = View.inflate(getContext(), R.layout.fragment_main, null);
        homeLayout = rootView.findViewById(R.id.ll_home);
        companyLayout = rootView.findViewById(R.id.ll_company);
        homeLayout.setOnClickListener(this);
        companyLayout.setOnClickListener(this);
        musicDataSource = MusicRepository.getInstance(MusicModule.getApplication(), new AppExecutors());
        musicManager = MusicJsonCacheRepository.getInstance(MusicModule.getApplication(), new AppExecutors());
        // initView must run first, because initMusicView uses playerView, viewPager and the
        // loading icons that initView looks up.
        initView();
        initMusicView();
        // Map creation, the first route calculation, the OpenCV load check, the GPS prompt and the
        // network listener all wait 800 ms. Because this goes through handler, onDestroy's
        // removeCallbacksAndMessages cancels the block if the fragment is destroyed sooner.
        handler.postDelayed(() -> {
            initMap();
            updateFavorLocation();
            Logger.d("MainFragment", OpenCVLoader.initDebug() ? "OpenCV initialize success" : "OpenCV initialize failed");
            checkGpsEnabled();
            registNetworkState();
        }, 800);

        // These values are set before onCreateView returns. updateMapLocation reads them, and it
        // first runs from the onResume message, which comes after this point.
        displayMetrics = getActivity().getResources().getDisplayMetrics();
        screenCenterX = displayMetrics.widthPixels / 2;
        bannerOffset = DensityUtils.dp2px(getActivity(), 134.0F);
        return rootView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Handles show/hide transactions, which do not trigger onResume or onPause. It does the
        // same map, location-loop and WeChat work those callbacks do.
        super.onHiddenChanged(hidden);
        Logger.d("MainFragment", "onHiddenChanged: " + hidden);
        if (mapView != null) {
            if (hidden) {
                mapView.onPause();
            } else {
                mapView.onResume();
                // Showing the fragment again recalculates the route times, since the position or
                // saved addresses may have changed while it was hidden.
                updateFavorLocation();
            }
        }

        if (hidden) {
            locationHandler.removeCallbacksAndMessages(null);
        } else {
            locationHandler.sendEmptyMessage(0);
            refreshWeChat();
        }
        // Other subscribers learn whether the main screen is hidden: true is posted when it hides
        // and false when it shows.
        EventBus.getDefault().post(new ConnectingEvent(hidden));
    }

    public void onEventMainThread(QplayManager.ConnectEvent event) {
        Logger.d("MainFragment", "onEventMainThread: QplayConnectEvent " + event);
        if (event != null) {
            // A null event is ignored. Otherwise the connection flag of the event decides which
            // music panel is visible.
            showContentView(event.isConnected);
        }

    }

    /**
     * Exactly one of the two panels stays visible: true shows the content panel and hides the
     * guide, and false does the opposite. A panel that was not found is skipped.
     */
    public void showContentView(boolean flag) {
        Logger.d("MainFragment", "showContentView() called with: flag = [" + flag + "]");
        if (qqMusicGuide != null) {
            qqMusicGuide.setVisibility(flag ? View.GONE : View.VISIBLE);
        }

        if (qqMusicContent != null) {
            qqMusicContent.setVisibility(flag ? View.VISIBLE : View.GONE);
        }
    }

    private void initMusicView() {
        Logger.d("MainFragment", "initMusicView: ");
        MusicPlayListManager.getInstance().addListener(musicStateListener);
        playerView.refreshMusicState();
        ((MainFragmentPresenter) presenter).release();
        // The media provider is initialised only when the account preferences report ready.
        // Otherwise the method only logs an error and carries on building the tabs, so the lists
        // still exist without it.
        if (MmkvAccountPreferences.getInstance().isReady()) {
            MediaProviderImpl.getInstance().init(StartupTaskRunner.getApplication());
        } else {
            Logger.e("MainFragment", "initXmlyPlayer() but not logined");
        }
        QplayManager.getInstance().registerCallback();
        // The add order fixes the index mapping 0 = rank, 1 = hot, 2 = new. It matches
        // startBuffering(0/1/2) in the iv_rank, iv_hot and iv_new click cases.
        loadingIcons.add(loadingRankIcon);
        loadingIcons.add(loadingHotIcon);
        loadingIcons.add(loadingNewIcon);

        for (View loadingIcon : loadingIcons) {
            // Each animator turns its icon to 360° in 900 ms at constant speed and repeats forever
            // (-1 is ValueAnimator.INFINITE) from the start. None is started here; startBuffering
            // starts one and stopBuffering pauses them all.
            ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(loadingIcon, PropertyValuesHolder.ofFloat("rotation", 360f));
            objectAnimator.setInterpolator(new LinearInterpolator());
            objectAnimator.setDuration(900);
            objectAnimator.setRepeatCount(-1);
            objectAnimator.setRepeatMode(ValueAnimator.RESTART);
            loadingAnimators.add(objectAnimator);
        }

        // The three pages are built in code. The numbers given to each MainMusicAdapter (99, 98,
        // 863) are the same category ids that showSearchResult uses to route results, so both
        // places must change together.
        ArrayList<RecyclerView> list = new ArrayList<>();
        RecyclerView recyclerView = new RecyclerView(getContext());
        rankAdapter = new MainMusicAdapter(99);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(rankAdapter);
        list.add(recyclerView);
        rankAdapter.setAlbumClickListener(rankClickListener);
        RecyclerView recyclerView1 = new RecyclerView(getContext());
        hotAdapter = new MainMusicAdapter(98);
        recyclerView1.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView1.setAdapter(hotAdapter);
        list.add(recyclerView1);
        hotAdapter.setAlbumClickListener(hotClickListener);
        RecyclerView recyclerView2 = new RecyclerView(getContext());
        newAdapter = new MainMusicAdapter(863);
        recyclerView2.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView2.setAdapter(newAdapter);
        list.add(recyclerView2);
        newAdapter.setMusicClickListener(newClickListener);
        MenuViewPagerAdapter adapter2 = new MenuViewPagerAdapter(list);
        // With three pages, an offscreen limit of 2 keeps every page attached, so results for a
        // tab that is not visible still reach a live list.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(adapter2);
        magicIndicator = rootView.findViewById(R.id.magic_indicator);
        CommonNavigator commonNavigator = new CommonNavigator(getHostActivity());
        commonNavigator.setAdjustMode(true);
        // The navigator makes one title view per entry of tabTitles. Tapping a title selects that
        // page, and a fixed-width line marks the selected tab.
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return tabTitles == null ? 0 : tabTitles.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                PagerTitleView simplePagerTitleView = new PagerTitleView(context);
                simplePagerTitleView.setNormalColor(0xFF333333);
                simplePagerTitleView.setSelectedColor(0xFF333333);
                simplePagerTitleView.setNormalTextSize(16);
                simplePagerTitleView.setSelectedTextSize(18);
                simplePagerTitleView.setNormalBold(false);
                simplePagerTitleView.setSelectedBold(true);
                simplePagerTitleView.setText(tabTitles[index]);
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewPager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }


            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineWidth(55.0F);
                indicator.setColors(0xFF0DD0A5);
                indicator.setLineHeight(6.0F);
                return indicator;
            }
        });

        magicIndicator.setNavigator(commonNavigator);
        // Keeps the indicator in step with the pager's scrolling and page changes.
        ViewPagerHelper.bind(magicIndicator, viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(final int position) {
                currentPage = position;
                BackgroundExecutor.getInstance().execute(() -> {
                    if (presenter != null) {
                        ((MainFragmentPresenter) presenter).loadXmlyMusic(position);
                    }
                });
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void initMap() {
        // mapView is assigned in initView. The check covers onDestroy having set it to null before
        // this delayed call runs.
        if (mapView == null) {
            Logger.d("MainFragment", "initMap mapView = null");
            return;
        }
        Logger.d("MainFragment", "initMap: ");
        // The load callback is the only place that assigns aMap. Until it fires, every tick of
        // updateMapLocation leaves the map untouched. A tap and a long press on the map both ask
        // the presenter to open the music page.
        mapView.createWithListeners(null, () -> {
            Logger.d("MainFragment", "initMap: onMapLoaded");
            aMap = mapView.getmAMap();
        }, new MainTextureMapView.MapClickCallback() {
            @Override
            public void onClick(LatLng latLng) {
                Logger.d("MainFragment", "mapview onClick: ");
                ((MainFragmentPresenter) presenter).openMusicPage();
            }

            @Override
            public void onLongClick(LatLng latLng) {
                Logger.d("MainFragment", "mapview onLongClick: ");
                ((MainFragmentPresenter) presenter).openMusicPage();
            }
        }, null);
        // The map sits inside nestScrollView. While a touch is in progress, the scroll view is
        // told not to intercept, so map drags are not taken as page scrolls. On ACTION_UP that
        // block is lifted. Returning false still lets the map handle the event.
        mapView.getChildAt(0).setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                if (ev.getAction() == MotionEvent.ACTION_UP) {
                    nestScrollView.requestDisallowInterceptTouchEvent(false);
                } else {
                    nestScrollView.requestDisallowInterceptTouchEvent(true);
                }

                return false;
            }
        });
    }

    /**
     * The first call builds and wires the dialog. Later calls only reset the text and the
     * suggestion list and show the same dialog again. Both paths then show the soft keyboard.
     */
    private void showSearchDialog() {
        Logger.d("MainFragment", "showSearchDialog: ");
        ActionRequests.reportSearchClick(StartupTaskRunner.getApplication());
        if (searchDialog == null) {
            searchDialog = new Dialog(getHostActivity(), R.style.MainSearchDialog);
            View view = View.inflate(getHostActivity(), R.layout.dialog_main_search, null);
            searchEditText = (EditText) view.findViewById(R.id.editText);
            searchContentLayout = (ConstraintLayout) view.findViewById(R.id.cl_content);
            suggestDelIcon = view.findViewById(R.id.iv_suggest_del);
            suggestDelIcon.setOnClickListener(this);
            searchContentLayout.setOnClickListener(this);
            spaceLayout = view.findViewById(R.id.ll_space);
            spaceLayout.setOnClickListener(this);
            searchBackIcon = (ImageView) view.findViewById(R.id.iv_search_back);
            searchBackIcon.setOnClickListener(this);
            searchButton = (MaterialTextView) view.findViewById(R.id.tv_bt_search);
            topIcon = (ImageView) view.findViewById(R.id.iv_top);
            topIcon.setOnClickListener(this);
            suggestRecycler = (RecyclerView) view.findViewById(R.id.recyclerView);
            searchButton.setOnClickListener(this);
            // Whichever path closes the dialog, including the back key, the keyboard is hidden and
            // its input-method references are released on dismiss.
            searchDialog.setOnDismissListener(di -> {
                Logger.d("MainFragment", "showSearchDialog: onDissmiss");
                com.blankj.utilcode.util.KeyboardUtils.hideSoftInput(getActivity());
                com.blankj.utilcode.util.KeyboardUtils.fixSoftInputLeaks(getActivity());
            });
            searchDialog.show();
            searchDialog.setContentView(view);
            Window window = searchDialog.getWindow();
            if (window != null) {
                window.setGravity(Gravity.BOTTOM);
                // The dialog fills the screen, anchored at the bottom, with its own window
                // animation style.
                window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                window.setWindowAnimations(R.style.main_search_dialog);
            }

            suggestRecycler.setLayoutManager(new LinearLayoutManager(getHostActivity(), LinearLayoutManager.VERTICAL, false));
            suggestAdapter = new SuggestTipAdapter(new ArrayList<>());
            ListDividerDecoration decoration = new ListDividerDecoration(getActivity(), 1);
            decoration.setDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.shape_music_local_divider));
            suggestRecycler.addItemDecoration(decoration);
            // Tapping a suggestion navigates to that tip and closes the dialog. If there is no
            // presenter, the tap does nothing and the dialog stays open.
            suggestAdapter.setItemClickListener((v, data) -> {
                if (presenter != null) {
                    ((MainFragmentPresenter) presenter).navigateToTip(data);
                    hideSearchDialog();
                }

            });
            suggestRecycler.setAdapter(suggestAdapter);
            searchEditText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
            // Empty text is ignored. Otherwise the typed text becomes a TipInfo that carries only
            // a name. The listener always returns true, so the IME's default action never runs,
            // even for empty text.
            searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    String content = searchEditText.getText().toString();
                    if (!TextUtils.isEmpty(content)) {
                        switch (actionId) {
                            case EditorInfo.IME_ACTION_GO:
                            case EditorInfo.IME_ACTION_SEARCH:
                            case EditorInfo.IME_ACTION_SEND:
                            case EditorInfo.IME_ACTION_NEXT:
                            case EditorInfo.IME_ACTION_DONE:
                                if (presenter != null) {
                                    TipInfo tipInfo = new TipInfo();
                                    tipInfo.setName(content);
                                    ((MainFragmentPresenter) presenter).navigateToTip(tipInfo);
                                }
                                break;
                            // Other action ids are accepted only when they come from a hardware
                            // Enter key.
                            default:
                                // the key event is null when the action did not come from the enter key
                                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                                    if (presenter != null) {
                                        TipInfo tipInfo = new TipInfo();
                                        tipInfo.setName(content);
                                        ((MainFragmentPresenter) presenter).navigateToTip(tipInfo);
                                    }
                                }
                                break;
                        }
                        // After any non-empty submit, focus and keyboard are dropped, but the
                        // dialog stays open.
                        searchEditText.clearFocus();
                        KeyboardUtils.hideKeyboard(getActivity(), searchEditText);
                    }

                    return true;
                }
            });
            searchEditText.addTextChangedListener(searchWatcher);
            searchEditText.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        // The delete icon hides the cursor. A new touch shows it again, and
                        // returning false lets the EditText handle the touch as usual.
                        searchEditText.setCursorVisible(true);// 再次点击显示光标
                    }
                    return false;
                }
            });

        } else {
            if (searchEditText != null) {
                // Clearing the text fires searchWatcher with empty text, which hides the delete
                // icon. The suggestion list is then emptied by hand.
                searchEditText.setText("");
                suggestAdapter.updateData(new ArrayList<>());
                searchEditText.requestFocus();
            }

            searchDialog.show();
        }

        if (searchEditText != null) {
            // Posting with a 0 ms delay queues the keyboard request after the current message, so
            // the dialog's window has been shown before the keyboard is asked for.
            searchEditText.postDelayed(() -> KeyboardUtils.showKeyboard(getContext(), searchEditText), 0L);
        }


    }

    private void hideSearchDialog() {
        Logger.d("MainFragment", "hideSearchDialog: ");
        // Closes only a dialog that exists and is showing, so calling it when the dialog is
        // already closed, or was never built, does nothing.
        if (searchDialog != null && searchDialog.isShowing()) {
            searchEditText.clearFocus();
            KeyboardUtils.hideKeyboard(getActivity(), searchEditText);
            searchDialog.dismiss();
        }
    }

    @Override
    public void showTips(List<TipInfo> tips) {
        if (searchEditText != null && TextUtils.isEmpty(searchEditText.getText().toString())) {
            return;
        } //有文字才显示推荐
        // A null tips list leaves the rows already shown in place.
        if (suggestAdapter != null && tips != null) {
            suggestAdapter.updateData(tips);
        }
    }


    @Override
    public void onClick(View v) {
        // Several view ids share a case: any of the three home views, for example, leads to the
        // same home logic.
        if (v == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.btn_go_qplay:
            case R.id.iv_music_bg:
                if (presenter != null) {
                    ((MainFragmentPresenter) presenter).startConnection();
                }
                break;
            case R.id.ll_home:
            case R.id.tv_go_home:
            case R.id.tv_go_home_content:
                // If a saved "家" (home) address exists, navigation starts right away. Otherwise
                // the favourite-address page opens with SET_HOME so the user can set one. The
                // company case works the same way with "公司" and SET_COMPANY.
                if (AddressDataManager.getInstance().findPoiInfo("家") != null) {
                    goHome();
                } else {
                    go2FavorAddressPage(true);
                }
                break;
            case R.id.ll_company:
            case R.id.tv_go_company:
            case R.id.tv_go_company_content:
                if (AddressDataManager.getInstance().findPoiInfo("公司") != null) {
                    goCompany();
                } else {
                    go2FavorAddressPage(false);
                }
                break;
            // Each rank icon passes the rank constant for its label to the presenter. It then
            // starts the spinner at its index, which hides any other spinner first.
            case R.id.iv_rank:
                if (presenter != null) {
                    ActionRequests.reportSoaringRankClick(StartupTaskRunner.getApplication());
                    ((MainFragmentPresenter) presenter).playQplayRank(QplayConvertUtil.getRankConstant("飙升榜"));
                    startBuffering(0);
                }
                break;
            case R.id.iv_hot:
                if (presenter != null) {
                    ActionRequests.reportHotRankClick(StartupTaskRunner.getApplication());
                    ((MainFragmentPresenter) presenter).playQplayRank(QplayConvertUtil.getRankConstant("热歌榜"));
                    startBuffering(1);
                }
                break;
            case R.id.iv_new:
                if (presenter != null) {
                    ActionRequests.reportNewRankClick(StartupTaskRunner.getApplication());
                    ((MainFragmentPresenter) presenter).playQplayRank(QplayConvertUtil.getRankConstant("新歌榜"));
                    startBuffering(2);
                }
                break;
            case R.id.cl_search_view:
                showSearchDialog();
                break;
            case R.id.cl_content:
                // Tapping the dialog's content area only hides the keyboard.
                KeyboardUtils.hideKeyboard(getActivity(), searchEditText);
                break;
            case R.id.iv_suggest_del:
                // Clears the box, hides the cursor, empties the suggestions and drops focus. The
                // dialog stays open.
                if (searchEditText != null) {
                    searchEditText.setText("");
                    searchEditText.setCursorVisible(false);
                    suggestAdapter.updateData(new ArrayList<>());
                    searchEditText.clearFocus();
                }
                break;
            case R.id.iv_search_back:
                case R.id.iv_top:
                case R.id.ll_space:
                hideSearchDialog();
                break;
            case R.id.tv_bt_search:
                // The search button does nothing with empty text. If no suggestions are listed it
                // shows a "没找到" toast and stops. Otherwise it navigates using the typed text, not
                // a suggestion, and leaves the dialog open.
                if (searchEditText != null && searchEditText.length() > 0) {
                    if (suggestAdapter.getItemCount() <= 0) {
                        ToastUtils.showShort("没找到");
                        return;
                    }
                    if (presenter != null) {
                        String content = searchEditText.getText().toString();
                        if (!TextUtils.isEmpty(content) && presenter != null) {
                            TipInfo tipInfo = new TipInfo();
                            tipInfo.setName(content);
                            ((MainFragmentPresenter) presenter).navigateToTip(tipInfo);
                        }

                    }

                }
                break;
            case R.id.tv_navi:
                // Three outcomes. With location permission and GPS on, the navigation helper
                // opens. Without location permission, the permission page opens with from_navi
                // set. With permission but GPS off, the GPS permission page opens.
                if (PermissionChecker.hasLocationPermission() && PermissionChecker.isGpsOpen()) {
                    ((MainFragmentPresenter) presenter).openNaviHelper();
                } else if (!PermissionChecker.hasLocationPermission()) {
                    Intent intent = new Intent(getHostActivity(), CommonPermissionActivity.class);
                    intent.putExtra("from_navi", true);
                    intent.putExtra("permission_type", PermissionType.PERMISSION_LOCATION);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getHostActivity(), CommonPermissionActivity.class);
                    intent.putExtra("permission_type", PermissionType.PERMISSION_GPS);
                    startActivity(intent);
                }
                break;
            case R.id.tv_music:
                ((MainFragmentPresenter) presenter).openNearbySearch();
                break;
            case R.id.tv_phone:
                // With call permission the presenter handles the tap; otherwise the call-phone
                // permission page opens.
                if (PermissionChecker.hasCallPhonePermission()) {
                    ((MainFragmentPresenter) presenter).navigateToCompany();
                } else {
                    Intent intent = new Intent(getHostActivity(), CommonPermissionActivity.class);
                    intent.putExtra("permission_type", PermissionType.PERMISSION_CALL_PHONE);
                    startActivity(intent);
                }
                break;
            case R.id.tv_reading:
                ActionRequests.reportReadingClick(StartupTaskRunner.getApplication());
                ((MainFragmentPresenter) presenter).navigateHome();
                break;
            case R.id.iv_wechat:
                // Tapping the WeChat icon hides the badge and moves the banner's right edge back
                // to iv_more. The WeChat screen opens only if the control module is registered.
                wechatIcon.setVisibility(View.GONE);
                wechatNumText.setVisibility(View.GONE);
                setDevBannerAnchor(false);
                if (ModuleRegistry.hasNaviControlModule()) {
                    ModuleRegistry.getNaviControlModule().openWeChat();
                }
                break;
            default:
                break;


        }
    }

    /**
     * Calls stopBuffering first, so at most one spinner is visible and animating. position must be
     * 0, 1 or 2, the indexes filled in initMusicView.
     */
    private void startBuffering(int position) {
        Logger.d("MainFragment", "startBuffering() called with: index = [" + position + "]");
        stopBuffering();
        loadingAnimators.get(position).start();
        loadingIcons.get(position).setVisibility(View.VISIBLE);
    }

    private Button goQplayButton;
    private ConstraintLayout qqMusicContent;
    private ConstraintLayout qqMusicGuide;

    /**
     * Builds the dialog on the main thread, since this view callback may come from another thread.
     * Confirm opens a web page through ACTION_VIEW and dismisses; cancel only dismisses. The texts
     * are set after show.
     */
    @Override
    public void showQplayDialog() {
        Logger.d("MainFragment", "showQplayDialog");
        handler.post(new Runnable() {
            @Override
            public void run() {
                ConfirmDialog dialog = new ConfirmDialog(getActivity(), R.style.TransparentDialog);
                dialog.setListener(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        Uri content_url = Uri.parse("https://y.qq.com/apg/463/index.html");
                        Intent intent = new Intent("android.intent.action.VIEW", content_url);
                        startActivity(intent);
                        dialog.dismiss();
                    }

                    @Override
                    public void onCancel() {
                        dialog.dismiss();
                    }
                });
                dialog.show(getActivity());
                dialog.setConfirmText("安装");
                dialog.setConfirmColor(getResources().getColor(R.color.color_standard));
                dialog.setCancelText("取消");
                dialog.setContent("播放音乐需要先连接QQ音乐，\n请先安装QQ音乐");

            }
        });

    }

    /**
     * A count of 1–99 is shown as is, and larger counts as "...". For example 5 shows "5" and 120
     * shows "...". Zero or less hides the badge. In each case the banner is re-anchored to match.
     */
    public void updateWeChatBadge(int num) {
        if (num > 0) {
            wechatIcon.setVisibility(View.VISIBLE);
            wechatNumText.setVisibility(View.VISIBLE);
            if (num > 99) {
                wechatNumText.setText("...");
            } else {
                wechatNumText.setText(String.valueOf(num));
            }
            setDevBannerAnchor(true);
        } else {
            wechatIcon.setVisibility(View.GONE);
            wechatNumText.setVisibility(View.GONE);
            setDevBannerAnchor(false);
        }
    }

    /**
     * Applies the same display rules as updateWeChatBadge, but does nothing at all while
     * WeChatManager reports that it is listening.
     */
    public void updateWeChatMsgCount(WeChatIncomingMsgInfo info, int count) {
        if (WeChatManager.getInstance().isListening()) {
            return;
        }

        if (count > 0) {
            wechatIcon.setVisibility(View.VISIBLE);
            wechatNumText.setVisibility(View.VISIBLE);
            if (count > 99) {
                wechatNumText.setText("...");
            } else {
                wechatNumText.setText(String.valueOf(count));
            }
            setDevBannerAnchor(true);
        } else {
            wechatIcon.setVisibility(View.GONE);
            wechatNumText.setVisibility(View.GONE);
            setDevBannerAnchor(false);
        }
    }

    private void go2FavorAddressPage(boolean isHome) {
        Logger.d("MainFragment", "go2FavorAddressPage() called with: isHome = [" + isHome + "]");
        Intent intent = new Intent(getContext(), FavoriteAddressActivity.class);
        intent.setAction("ACTION_FROM_MAIN");
        // The extra key (SET_HOME or SET_COMPANY, value true) tells the address page which entry
        // to edit. The action marks that it was opened from this screen.
        intent.putExtra(isHome ? "SET_HOME" : "SET_COMPANY", true);
        startActivity(intent);
    }

    public void goCompany() {
        Logger.d("MainFragment", "goCompany: ");
        ActionRequests.reportGoCompany(StartupTaskRunner.getApplication());
        // With no network, only a toast is shown: no speech and no route command.
        if (!NetworkUtil.isNetworkAvailable()) {
            ToastUtil.show("网络不给力");
            return;
        }
        // Speech and the route command are independent. The command is sent right after speak is
        // called and does not wait for onPlayEnd, which only logs.
        TtsManager.getInstance().speak("好，我们去公司", 3, new TtsManager.TtsListener() {
            @Override
            public void onPlayBeginning(String s) {

            }

            @Override
            public void onPlayEnd(String text, int errCode) {
                Logger.d("MainFragment", "goCompany: " + text + ", errCode:" + errCode);
            }
        });
        JSONObject params = new JSONObject();
        // put with non-null string keys and string values does not throw, so the catch is only
        // there because the signature declares JSONException. The payload is
        // {"addressType":"公司","source":"0"}.
        try {
            params.put("addressType", "公司");
            params.put("source", String.valueOf(0));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The command is sent only if a voice module is registered; otherwise only the speech
        // happens.
        if (ModuleRegistry.hasVoiceModule()) {
            ModuleRegistry.getVoiceModule().addCommand("车萝卜青春版导航", "路径规划", "路径规划", params.toString());
        }

    }

    public void goHome() {
        Logger.d("MainFragment", "goHome: ");
        ActionRequests.reportGoHome(StartupTaskRunner.getApplication());
        // The same offline check as goCompany: no network means a toast and nothing more.
        if (!NetworkUtil.isNetworkAvailable()) {
            ToastUtil.show("网络不给力");
            return;
        }
        TtsManager.getInstance().speak("好，我们回家", 3, new TtsManager.TtsListener() {
            @Override
            public void onPlayBeginning(String s) {

            }

            @Override
            public void onPlayEnd(String text, int errCode) {
                Logger.d("MainFragment", "goHome: " + text + ", errCode:" + errCode);
            }
        });
        // Same payload shape as goCompany, with "家" as the addressType.
        JSONObject params = new JSONObject();
        try {
            params.put("addressType", "家");
            params.put("source", String.valueOf(0));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (ModuleRegistry.hasVoiceModule()) {
            ModuleRegistry.getVoiceModule().addCommand("车萝卜青春版导航", "路径规划", "路径规划", params.toString());
        }
    }

    public void attachPresenter(MusicContract.MusicPresenter presenter) {

    }

    @Override
    public void setInputText(String s) {

    }

    @Override
    public void setOutputText(String s) {

    }

    /**
     * Passes this fragment as the presenter's view. It is protected, so a subclass can supply
     * another MainFragmentPresenter.
     */
    protected MainFragmentPresenter newPresenter() {
        return new MainFragmentPresenter(getContext(), this);
    }

    /**
     * Hides all three spinners. Animators are paused rather than cancelled; pausing one that was
     * never started has no effect, and the next start() restarts it from the beginning.
     */
    private void stopBuffering() {
        for (View view : loadingIcons) {
            view.setVisibility(View.GONE);
        }

        for (ObjectAnimator animator : loadingAnimators) {
            animator.pause();
        }
    }

    @Override
    public void showSearchResult(final int typeId, final List list) {
        Logger.d("MainFragment", "loadXmlyView() called with: category = [" + typeId + "]");
        // Category id to list: 98 goes to hotAdapter, 99 to rankAdapter and 863 to newAdapter. Any
        // other id returns without touching a list. The update is posted because results may
        // arrive off the main thread.
        handler.post(() -> {
            MainMusicAdapter adapter = null;
            switch (typeId) {
                case 98:
                    adapter = hotAdapter;
                    break;
                case 99:
                    adapter = rankAdapter;
                    break;
                case 863:
                    adapter = newAdapter;
                    break;
                default:
                    return;
            }
            adapter.setDataByType(typeId, list);
        });
    }

    @Override
    public void setLoading(boolean isLoading) {
        // true shows the network-error icon and text, and false hides both. No separate loading
        // view is involved.
        netErrorIcon.setVisibility(isLoading ? View.VISIBLE : View.GONE);
        netErrorText.setVisibility(isLoading ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showNetworkDialog(MusicNetworkDialog.NetworkDialogListener valueCallback, PlaybackManager.PlaybackListener listener) {
        // Checked in order. On Wi-Fi, playback is confirmed. Otherwise, if mobile-data music is
        // allowed in preferences, playback is confirmed and the data-use toast appears only the
        // first time, after which isMusicNetPlay is set so it is skipped later. Otherwise, on
        // mobile data, the playback listener is stored and a music dialog opens without confirming
        // here. With no network at all, playback is confirmed anyway.
        if (NetWorkMonitorManager.getInstance().isWifiConnected(Utils.getApp())) {
            valueCallback.onConfirm();
        } else if (BasePrefProvider.isMusicNet(MusicModule.getApplication())) {
            valueCallback.onConfirm();
            if (!BasePrefProvider.isMusicNetPlay(MusicModule.getApplication())) {
                ThreadUtils.runOnUiThread(() -> ToastUtil.show("播放在线内容会消耗手机流量"));
            }
            BasePrefProvider.setMusicNetPlay(MusicModule.getApplication(), true);
        } else if (NetWorkMonitorManager.getInstance().isMobileConnected(Utils.getApp())) {
            PlaybackManager.getInstance().setListener(listener);
            MusicIntentUtils.openMusicDialog(MusicModule.getApplication(), false, false, false);
        } else {
            valueCallback.onConfirm();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the EventBus and player-listener registrations made in onCreateView and
        // initMusicView.
        EventBus.getDefault().unregister(this);
        MusicPlayListManager.getInstance().removeListener(musicStateListener);
        ((MainFragmentPresenter) presenter).detachView();
        ((MainFragmentPresenter) presenter).unregisterNetwork();
        if (mapView != null) {
            mapView.onDestroy();
            // With mapView null, later initMap, onResume, onPause and onHiddenChanged calls leave
            // the map alone.
            mapView = null;
        }
        if (aMap != null) {
            aMap.setMyLocationEnabled(false);
        }
        // Drops the delayed setup block and any queued UI posts, so none of them runs against a
        // destroyed fragment.
        handler.removeCallbacksAndMessages(null);
        if (networkStatusListener != null) {
            NetworkUtils.unregisterNetworkStatusChangedListener(networkStatusListener);
            networkStatusListener = null;
        }
    }

    private void initView() {
        Logger.d("MainFragment", "initView: ");
        // Fresco is initialised here only if nothing has initialised it yet.
        if (!Fresco.hasBeenInitialized()) {
            FrescoInitTask.initFresco(MaApplication.getMaApplication());
        }
        TextView tvAddDevice = (TextView) rootView.findViewById(R.id.tv_add_device);
        mainLayout = rootView.findViewById(R.id.cl_main);
        wechatIcon = rootView.findViewById(R.id.iv_wechat);
        wechatIcon.setOnClickListener(this);
        wechatNumText = rootView.findViewById(R.id.tv_wechat_num);
        // wechatNumText, the loading icons and the map view are wired to onClick too. Their ids
        // have no case there, so taps on them fall through to default and do nothing.
        wechatNumText.setOnClickListener(this);
        ConstraintLayout cl = (ConstraintLayout) rootView.findViewById(R.id.cl_address);
        qqMusicGuide = (ConstraintLayout) rootView.findViewById(R.id.cl_qq_music_guide);
        qqMusicContent = (ConstraintLayout) rootView.findViewById(R.id.cl_qq_music_content);
        goQplayButton = (Button) rootView.findViewById(R.id.btn_go_qplay);
        rootView.findViewById(R.id.cl_search_view).setOnClickListener(this);
        rootView.findViewById(R.id.iv_music_bg).setOnClickListener(this);
        goQplayButton.setOnClickListener(this);
        magicIndicator = rootView.findViewById(R.id.magic_indicator);
        playerView = (MainPlayerView) rootView.findViewById(R.id.cl_player);
        viewPager = rootView.findViewById(R.id.vp_music);
        rankIcon = (ImageView) rootView.findViewById(R.id.iv_rank);
        rankIcon.setOnClickListener(this);
        hotIcon = (ImageView) rootView.findViewById(R.id.iv_hot);
        hotIcon.setOnClickListener(this);
        newIcon = (ImageView) rootView.findViewById(R.id.iv_new);
        newIcon.setOnClickListener(this);
        loadingRankIcon = (ImageView) rootView.findViewById(R.id.loading_rank);
        loadingRankIcon.setOnClickListener(this);
        loadingHotIcon = (ImageView) rootView.findViewById(R.id.loading_hot);
        loadingHotIcon.setOnClickListener(this);
        loadingNewIcon = (ImageView) rootView.findViewById(R.id.loading_new);
        loadingNewIcon.setOnClickListener(this);


        homeRouteText = (TextView) rootView.findViewById(R.id.tv_go_home_content);
        homeRouteText.setOnClickListener(this);
        companyRouteText = (TextView) rootView.findViewById(R.id.tv_go_company_content);
        companyRouteText.setOnClickListener(this);

        TextView tvHome = (TextView) rootView.findViewById(R.id.tv_go_home);
        tvHome.setOnClickListener(this);
        TextView tvCompany = (TextView) rootView.findViewById(R.id.tv_go_company);
        tvCompany.setOnClickListener(this);

        // Only found here. initMap, run later from the delayed block, creates the map.
        mapView = (MainTextureMapView) rootView.findViewById(R.id.map);
        mapView.setOnClickListener(this);
        nestScrollView = (NestedScrollView) rootView.findViewById(R.id.nest_scroll);
        nestScrollView.setSmoothScrollingEnabled(true);
        naviText = (TextView) rootView.findViewById(R.id.tv_navi);
        naviText.setOnClickListener(this);

        musicText = (TextView) rootView.findViewById(R.id.tv_music);
        musicText.setOnClickListener(this);
        phoneText = (TextView) rootView.findViewById(R.id.tv_phone);
        phoneText.setOnClickListener(this);
        readingText = (TextView) rootView.findViewById(R.id.tv_reading);
        readingText.setOnClickListener(this);
        netErrorIcon = (ImageView) rootView.findViewById(R.id.ivNetError);
        netErrorText = (TextView) rootView.findViewById(R.id.tvNetError);

        deviceBannerFragment = new DeviceBannerFragment();
        // Puts the banner fragment into its container. commit runs the transaction asynchronously
        // on the main thread.
        getChildFragmentManager().beginTransaction().replace(R.id.devBannerContainer, deviceBannerFragment).commit();

        netDialog = new ConfirmDialog(getHostActivity(), R.style.TransparentDialog);
        netDialog.setListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                netDialog.dismiss();
                // If no activity handles the location-settings intent, startActivity throws. The
                // catch then shows a long toast instead of leaving the user without feedback.
                try {
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showLong(R.string.blehud_sys_loc_use_open_tip);
                }
            }

            @Override
            public void onCancel() {
                netDialog.dismiss();
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts the location loop immediately; each tick re-arms itself every 5 s until onPause.
        locationHandler.sendEmptyMessage(0);
        BackgroundExecutor.getInstance().execute(() -> {
            if (presenter != null) {
                ((MainFragmentPresenter) presenter).loadXmlyMusic(currentPage);
            }
        });

        // The offline views follow connectivity only when the fragment resumes; later changes
        // reach them only through setLoading.
        boolean network_connected = NetworkUtils.isConnected();
        netErrorIcon.setVisibility(network_connected ? View.GONE : View.VISIBLE);
        netErrorText.setVisibility(network_connected ? View.GONE : View.VISIBLE);
        if (mapView != null) {
            mapView.onResume();
        }
        refreshWeChat();

    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the location loop, so no map updates happen while the fragment is paused.
        locationHandler.removeCallbacksAndMessages(null);
        if (mapView != null) {
            mapView.onPause();
        }
    }

    void checkGpsEnabled() {
        // Returns quietly when there is no host activity or no location service.
        Activity activity = getHostActivity();
        if (activity == null)
            return;
        LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null)
            return;
        // Only the GPS provider is checked, so the prompt appears whenever GPS is off, even if
        // other providers are enabled.
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            netDialog.show(getHostActivity());
            netDialog.setConfirmText("开启");
            netDialog.setConfirmColor(getContext().getResources().getColor(R.color.color_prompt_warn_high));
            netDialog.setCancelText("取消");
            netDialog.setContent(getResources().getString(R.string.gps_alert));
        }
    }

    private NetworkUtils.OnNetworkStatusChangedListener networkStatusListener;

    private void registNetworkState() {
        Logger.d("MainFragment", "registNetWorkState: ");
        // Removes any earlier listener before adding the new one, so repeated calls leave a single
        // registration. onDestroy removes it.
        if (networkStatusListener != null) {
            NetworkUtils.unregisterNetworkStatusChangedListener(networkStatusListener);
        }
        networkStatusListener = new NetworkUtils.OnNetworkStatusChangedListener() {
            @Override
            public void onConnected(NetworkUtils.NetworkType type) {
                // On reconnect, a FlagHolder is posted, and this fragment's own
                // onEventMainThread(FlagHolder) turns it into a route recalculation. Disconnects
                // are ignored.
                EventBus.getDefault().post(new FlagHolder());
            }

            @Override
            public void onDisconnected() {

            }
        };
        NetworkUtils.registerNetworkStatusChangedListener(networkStatusListener);
    }

    /**
     * Any FlagHolder posted on the bus, from the network listener or elsewhere, recalculates the
     * home and company route times on the main thread.
     */
    public void onEventMainThread(FlagHolder event) {
        Logger.d("MainFragment", "onEventMainThread: AddressEvent");
        if (event != null) {
            updateFavorLocation();
        }
    }

    /**
     * Does nothing until there is a current position. If a home address is saved, a route from the
     * current position to home is requested, with the recent location history pushed in and the
     * saved strategy applied. If no home has ever been seen, the home label shows "去设置" and the
     * company route is requested directly. Otherwise the company route is requested only after the
     * home route succeeds.
     */
    private void updateFavorLocation() {
        Logger.d("MainFragment", "updateFavorLocation: ");
        PoiInfo currPoi = NaviLocationManager.getInstance().getPoiInfo();
        PoiInfo poiHome = AddressDataManager.getInstance().findPoiInfo("家");
        if (null != currPoi) {
            if (null != poiHome) {
                homePoi = poiHome;
                RouteSearchOption routeSearchOption = new RouteSearchOption();
                for (AILocation location : NaviLocationManager.getInstance().getLocationHistory()) {
                    routeSearchOption.pushLocation(new PoiInfo(location.getLatitude(), location.getLongitude(), ""));
                }
                routeSearchOption.start(currPoi);
                routeSearchOption.end(homePoi);
                routeSearchOption.strategy(new MultiRouteStrategy[]{BasePrefProvider.getNaviMultiStrategy(StartupTaskRunner.getApplication())});
                // RouteSearchAdapter.stopSearch is called before each request. The company request
                // is started from HomeRouteListener.onSuccess, once the home result has arrived,
                // not alongside the home request.
                RouteSearchAdapter.stopSearch();
                RouteSearchAdapter.requestRoute(routeSearchOption, new HomeRouteListener(), MapEnv.getQuerySource(StartupTaskRunner.getApplication()));
                Logger.d("MainFragment", "route home ,routeSearchOption=" + routeSearchOption, LogLevel.RELEASE);
            } else if (null == homePoi) {
                homeRouteText.setText("去设置");
                calculateCompanyRoute();
            }
        }
    }

    private void calculateCompanyRoute() {
        PoiInfo currPoi = NaviLocationManager.getInstance().getPoiInfo();
        PoiInfo company = AddressDataManager.getInstance().findPoiInfo("公司");
        // The company route is requested only when a company address exists and differs from the
        // last one routed. As a result, the company time is computed once for each distinct
        // address, not on every refresh.
        if (null != company && !company.equals(lastCompanyPoi)) {
            lastCompanyPoi = company;
            RouteSearchOption routeSearchOption = new RouteSearchOption();
            for (AILocation location : NaviLocationManager.getInstance().getLocationHistory()) {
                routeSearchOption.pushLocation(new PoiInfo(location.getLatitude(), location.getLongitude(), ""));
            }
            routeSearchOption.start(currPoi);
            routeSearchOption.end(company);
            routeSearchOption.strategy(new MultiRouteStrategy[]{BasePrefProvider.getNaviMultiStrategy(StartupTaskRunner.getApplication())});
            RouteSearchAdapter.stopSearch();
            RouteSearchAdapter.requestRoute(routeSearchOption, new CompanyRouteListener(), MapEnv.getQuerySource(StartupTaskRunner.getApplication()));
            Logger.d("MainFragment", "route company ,routeSearchOption=" + routeSearchOption, LogLevel.RELEASE);
        } else if (lastCompanyPoi == null) {
            companyRouteText.setText("去设置");
        }
    }

    /**
     * Copies the current constraints of mainLayout and ties the banner's right edge to the left of
     * iv_wechat when the badge is shown, or of iv_more otherwise. applyTo then lays out the screen
     * again.
     */
    void setDevBannerAnchor(boolean toWechat) {
        ConstraintSet cs = new ConstraintSet();
        cs.clone(mainLayout);
        cs.connect(R.id.devBannerContainer, ConstraintSet.RIGHT, toWechat ? R.id.iv_wechat : R.id.iv_more, ConstraintSet.LEFT);
        cs.applyTo(mainLayout);
    }

    private void refreshWeChat() {
        Logger.d("MainFragment", "refreshWeChat: ");
        // The badge is used only when the user switch is on and the notification listener is
        // enabled for this app.
        if (PrefHelper.isWechatPlaySwitch(StartupTaskRunner.getApplication()) && WeChatManager.getInstance().isNotificationListenerEnabled((Context) getHostActivity())) {
            int count = WeChatManager.getInstance().countAllMsgs();
            if (count > 0) {
                // While WeChatManager is listening, the badge is not made visible, but its text is
                // still updated.
                if (!WeChatManager.getInstance().isListening()) {
                    wechatIcon.setVisibility(View.VISIBLE);
                    wechatNumText.setVisibility(View.VISIBLE);
                    setDevBannerAnchor(true);
                }
                if (count > 99) {
                    wechatNumText.setText("...");
                } else {
                    wechatNumText.setText(String.valueOf(count));
                }
            } else {
                // With no messages, a StartEvent(true) is posted and the badge hidden.
                EventBus.getDefault().post(new StartEvent(true));
                wechatIcon.setVisibility(View.GONE);
                wechatNumText.setVisibility(View.GONE);
                setDevBannerAnchor(false);
            }
        } else {
            // If the switch is off or the notification listener is not enabled, stored messages
            // are cleared, the badge is hidden and the switch is turned off in preferences. Losing
            // the listener therefore turns the feature off until the user enables it again.
            WeChatManager.getInstance().clearAll();
            EventBus.getDefault().post(new StartEvent(true));
            wechatIcon.setVisibility(View.GONE);
            wechatNumText.setVisibility(View.GONE);
            setDevBannerAnchor(false);
            PrefHelper.setWechatPlaySwitch(StartupTaskRunner.getApplication(), false);
        }
    }


    /**
     * Shows the first route's total time on the home label, on the UI thread. It then starts the
     * company calculation from the callback thread. An error is only logged, so in that case the
     * company route is not started from here.
     */
    private class HomeRouteListener implements QueryResultListener {
        @Override
        public void onSuccess(QueryOption option, QueryResult result) {
            Logger.d("MainFragment", "HomeRouteListener onSuccess: ");
            // The result is cast to RouteSearchResult; requestRoute is called with a
            // RouteSearchOption, so a route result is what the cast expects.
            RouteSearchResult searchResult = (RouteSearchResult) result;
            List<RouteInfo> routeInfoList = searchResult.getRouteInfoList();
            RouteInfo routeInfo = routeInfoList.get(0);
            if (routeInfo != null) {
                ThreadUtils.runOnUiThread(() -> {
                    String time = DistanceFormatter.formatTime(routeInfo.getAllTime());
                    homeRouteText.setText(time);
                });
            }
            calculateCompanyRoute();
        }

        @Override
        public void onError(QueryOption option, int errorCode, String errorMessage) {
            Logger.e("MainFragment", "CalculateHomeRoute onError errCode:" + errorCode + ",errMsg:" + errorMessage, LogLevel.RELEASE);
        }
    }

    /**
     * The time text is formatted on the callback thread and only the label update is moved to the
     * UI thread. Errors are only logged, leaving the previous text.
     */
    private class CompanyRouteListener implements QueryResultListener {
        @Override
        public void onSuccess(QueryOption option, QueryResult result) {
            Logger.d("MainFragment", "CompanyRouteListener onSuccess: ");
            RouteSearchResult searchResult = (RouteSearchResult) result;
            List<RouteInfo> routeInfoList = searchResult.getRouteInfoList();
            RouteInfo routeInfo = routeInfoList.get(0);
            if (routeInfo != null) {
                String text = DistanceFormatter.formatTime(routeInfo.getAllTime());
                Logger.d("MainFragment", "CompanyRouteListener: text = " + text);
                ThreadUtils.runOnUiThread(() -> {
                    companyRouteText.setText(text);
                });
            }
        }


        @Override
        public void onError(QueryOption option, int errorCode, String errorMessage) {
            Logger.e("MainFragment", "CalculateHomeRoute onError errCode:" + errorCode + ",errMsg:" + errorMessage, LogLevel.RELEASE);
        }
    }

    /**
     * Pages are RecyclerViews built ahead of time. instantiateItem adds the page view and returns
     * that same view as the page key, so isViewFromObject can compare by identity. destroyItem
     * removes the view again.
     */
    public static class MenuViewPagerAdapter extends PagerAdapter {
        private ArrayList<RecyclerView> pageList;

        public MenuViewPagerAdapter(ArrayList<RecyclerView> pageList) {
            this.pageList = pageList;
        }

        @Override
        public int getCount() {
            // Gives the number of pages; the isEmpty test yields 0, which size() would also
            // return.
            return pageList.isEmpty() ? 0 : pageList.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object item) {
            return view == item;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(pageList.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(pageList.get(position));
            return pageList.get(position);
        }
    }

    public static class SuggestTipAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<TipInfo> tipList;
        private OnItemClickListener itemClickListener;

        public SuggestTipAdapter(List<TipInfo> tipList) {
            this.tipList = tipList;
        }

        /**
         * Replaces the list reference and redraws every row. A null list shows no rows, because
         * getItemCount treats it as empty.
         */
        public void updateData(List<TipInfo> tipList) {
            this.tipList = tipList;
            notifyDataSetChanged();
        }

        public void setItemClickListener(OnItemClickListener itemClickListener) {
            this.itemClickListener = itemClickListener;
        }


        @Override
        public int getItemViewType(int position) {
            // The first row always uses the head layout and every later row the item layout; the
            // enum ordinal serves as the view type (HEAD 0, ITEM 1).
            return position == 0 ? TYPE.HEAD.ordinal() : TYPE.ITEM.ordinal();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = null;
            if (viewType == TYPE.HEAD.ordinal()) {
                inflater = LayoutInflater.from(parent.getContext());
                View headView = inflater.inflate(R.layout.layout_poi_suggest_head_item_view_main, parent, false);
                return new HeadViewHolder(headView);
            } else {
                inflater = LayoutInflater.from(parent.getContext());
                View itemView = inflater.inflate(R.layout.layout_poi_suggest_item_view_main, parent, false);
                return new ItemViewHolder(itemView);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (position == 0) {
                bindHeadHolder((HeadViewHolder) holder, position);
            } else {
                bindItemHolder((ItemViewHolder) holder, position);
            }
        }

        /**
         * Fills the head row. It uses the same rules as bindItemHolder and differs only in the
         * holder type and layout.
         */
        private void bindHeadHolder(HeadViewHolder holder, int position) {
            holder.searchNameText.setText(tipList.get(position).getName());
            holder.poiNameText.setText(tipList.get(position).getName());
            holder.distanceText.setVisibility(View.VISIBLE);
            holder.distanceText.setText(tipList.get(position).getAddress());
            double lat = tipList.get(position).getLatitude();
            double lon = tipList.get(position).getLongitude();
            // A tip counts as having a location only when both coordinates are non-zero. Such a
            // tip gets the address icon and a visible "go" label. For example, a tip with lat 0
            // gets the search icon, and its "go" label turns INVISIBLE, still taking up space.
            if (lat != 0 && lon != 0) {
                holder.typeIcon.setImageResource(R.drawable.ic_nav_address);
                holder.goText.setVisibility(View.VISIBLE);
            } else {
                holder.typeIcon.setImageResource(R.drawable.ic_nav_search);
                holder.goText.setVisibility(View.INVISIBLE);
            }

            // With an empty address the plain name is shown. With an address, the POI name is
            // shown and the plain name is removed from layout with GONE.
            if (TextUtils.isEmpty(tipList.get(position).getAddress())) {
                holder.poiNameText.setVisibility(View.INVISIBLE);
                holder.searchNameText.setVisibility(View.VISIBLE);
            } else {
                holder.poiNameText.setVisibility(View.VISIBLE);
                holder.searchNameText.setVisibility(View.GONE);
            }


            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null && tipList != null) {
                        // The position is read at click time, since rows may have moved after
                        // binding. NO_POSITION (-1), or a position past the end of the current
                        // list, is logged instead of being passed to the listener.
                        if (holder.getAdapterPosition() >= 0 && tipList.size() > holder.getAdapterPosition()) {
                            itemClickListener.onItemClick(v, tipList.get(holder.getAdapterPosition()));
                        } else {
                            Logger.e("MainFragment", "invalid click position: " + holder.getAdapterPosition() + ", size:" + tipList.size());
                        }
                    }
                }
            });
        }

        private void bindItemHolder(ItemViewHolder holder, int position) {
            holder.searchNameText.setText(tipList.get(position).getName());
            holder.poiNameText.setText(tipList.get(position).getName());
            holder.distanceText.setVisibility(View.VISIBLE);
            holder.distanceText.setText(tipList.get(position).getAddress());
            double lat = tipList.get(position).getLatitude();
            double lon = tipList.get(position).getLongitude();
            if (lat != 0 && lon != 0) {
                holder.typeIcon.setImageResource(R.drawable.ic_nav_address);
                holder.goText.setVisibility(View.VISIBLE);
            } else {
                holder.typeIcon.setImageResource(R.drawable.ic_nav_search);
                holder.goText.setVisibility(View.INVISIBLE);
            }

            if (TextUtils.isEmpty(tipList.get(position).getAddress())) {
                holder.poiNameText.setVisibility(View.INVISIBLE);
                holder.searchNameText.setVisibility(View.VISIBLE);
            } else {
                holder.poiNameText.setVisibility(View.VISIBLE);
                holder.searchNameText.setVisibility(View.GONE);
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null && tipList != null) {
                        if (holder.getAdapterPosition() >= 0 && tipList.size() > holder.getAdapterPosition()) {
                            itemClickListener.onItemClick(v, tipList.get(holder.getAdapterPosition()));
                        } else {
                            Logger.e("MainFragment", "invalid click position: " + holder.getAdapterPosition() + ", size:" + tipList.size());
                        }
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return tipList == null ? 0 : tipList.size();
        }

        public interface OnItemClickListener {
            void onItemClick(View v, TipInfo data);
        }

        /**
         * Both holders look up the same five ids, so the head layout and the item layout must each
         * contain all of them.
         */
        public static class HeadViewHolder extends RecyclerView.ViewHolder {
            TextView searchNameText;
            TextView poiNameText;
            TextView distanceText;
            ImageView typeIcon;
            TextView goText;

            public HeadViewHolder(View itemView) {
                super(itemView);
                searchNameText = (TextView) itemView.findViewById(R.id.tvPoiSearchName);
                poiNameText = (TextView) itemView.findViewById(R.id.tvPoiName);
                distanceText = (TextView) itemView.findViewById(R.id.tvPoiDistance);
                typeIcon = (ImageView) itemView.findViewById(R.id.iv_search_type);
                goText = (TextView) itemView.findViewById(R.id.tv_go);
            }
        }

        public static class ItemViewHolder extends RecyclerView.ViewHolder {
            TextView searchNameText;
            TextView poiNameText;
            TextView distanceText;
            ImageView typeIcon;
            TextView goText;

            public ItemViewHolder(View itemView) {
                super(itemView);
                searchNameText = (TextView) itemView.findViewById(R.id.tvPoiSearchName);
                poiNameText = (TextView) itemView.findViewById(R.id.tvPoiName);
                distanceText = (TextView) itemView.findViewById(R.id.tvPoiDistance);
                typeIcon = (ImageView) itemView.findViewById(R.id.iv_search_type);
                goText = (TextView) itemView.findViewById(R.id.tv_go);
            }
        }

        enum TYPE {
            HEAD, ITEM
        }
    }


    /**
     * Assigned in initView and set to null in onDestroy. Every other method checks it for null
     * before use.
     */
    private MainTextureMapView mapView;
    /**
     * Both layouts open the home or company route through onClick, as the matching text views do.
     */
    private ConstraintLayout homeLayout, companyLayout;
}
