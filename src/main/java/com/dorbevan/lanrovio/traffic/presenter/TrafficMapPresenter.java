/*
 * Drives the traffic map screen. It opens the initial traffic page in a fragment container,
 * reverse-geocodes points, queries traffic and speaks the results. It also sends route and address
 * commands to the voice module, asks the music provider over the local router for data, and relays
 * WeChat and music events to the view. Asynchronous results come back through listeners and reach
 * the view only while one is attached, and several relays are posted through the inherited
 * handler. The queryGeneration counter is shared between cancelQueries and the resolvePoi
 * callbacks, so a newer request silences older ones.
 */
package com.dorbevan.lanrovio.traffic.presenter;

import android.text.TextUtils;

import com.dorbevan.ailbs.bean.PoiInfo;
import com.dorbevan.ailbs.bean.query.QueryOption;
import com.dorbevan.ailbs.bean.query.QueryResult;
import com.dorbevan.ailbs.bean.query.QuerySource;
import com.dorbevan.ailbs.bean.query.listener.QueryResultListener;
import com.dorbevan.ailbs.bean.query.option.ReverseGeocodeQueryOption;
import com.dorbevan.ailbs.bean.query.result.ReverseGeocodeQueryResult;
import com.dorbevan.account.address.AddressDataManager;
import com.dorbevan.aitelcomm.music.bean.MusicInfo;
import com.dorbevan.basepref.BasePrefProvider;
import com.dorbevan.lanrovio.base.BasePresenter;
import com.dorbevan.lanrovio.common.GlobalServices;
import com.dorbevan.lanrovio.stack.FragmentContainer;
import com.dorbevan.lanrovio.stack.NodeFragmentBundle;
import com.dorbevan.lanrovio.traffic.R;
import com.dorbevan.lanrovio.traffic.TrafficApplicationLogic;
import com.dorbevan.lanrovio.traffic.query.QueryCallback;
import com.dorbevan.lanrovio.traffic.query.TrafficQueryHelper;
import com.dorbevan.lanrovio.traffic.query.bean.BaseTrafficInfo;
import com.dorbevan.lanrovio.traffic.query.bean.PointTrafficInfo;
import com.dorbevan.lanrovio.traffic.query.bean.RoadTrafficInfo;
import com.dorbevan.lanrovio.traffic.ui.page.TrafficInitFragment;
import com.dorbevan.lanrovio.utils.VoiceAudioUtils;
import com.dorbevan.lanrovio.voice.TtsManager;
import com.dorbevan.lanrovio.wechat.WeChatIncomingMsgInfo;
import com.dorbevan.lanrovio.wechat.WeChatManager;
import com.dorbevan.macore.router.LocalRouter;
import com.dorbevan.macore.router.RouterRequestBuilder;
import com.dorbevan.modules.ModuleRegistry;

import java.lang.ref.Reference;

import org.json.JSONException;
import org.json.JSONObject;

public class TrafficMapPresenter extends BasePresenter<TrafficMapContract.View2> implements TrafficMapContract.Presenter {
    /**
     * Held through a Reference, so the container can be gone; openTrafficPage checks both the
     * holder and its target before use.
     */
    private Reference<FragmentContainer> containerRef;

    /**
     * Bumped by cancelQueries. Each resolvePoi captures the value after its own bump and drops any
     * result whose captured value no longer matches. Volatile, so a read on another thread sees
     * the latest increment.
     */
    private volatile int queryGeneration;

    public TrafficMapPresenter(Reference<FragmentContainer> containerRef) {
        this.containerRef = containerRef;
    }

    @Override
    public void onViewAttached() {
    }

    @Override
    public void onViewDetached() {
    }

    /**
     * Does nothing when the holder or its container is null. Otherwise it replaces the current
     * fragment with a TrafficInitFragment and hands it this presenter, relying on that new
     * fragment being the top fragment right after replaceFragment.
     */
    public void openTrafficPage(NodeFragmentBundle bundle) {
        if (containerRef == null || containerRef.get() == null) {
            return;
        }
        prepareBundle(bundle);
        containerRef.get().replaceFragment(TrafficInitFragment.class, bundle, 0, 0);
        ((TrafficInitFragment) containerRef.get().getTopFragment()).setTrafficPresenter(this);
    }

    public void resolvePoi(PoiInfo poi) {
        // Cancelling first makes this the newest request. For example, generation 4 becomes 5, and
        // a callback from an earlier call that captured 4 is ignored.
        cancelQueries();
        final int generation = queryGeneration;
        ReverseGeocodeQueryOption options = new ReverseGeocodeQueryOption();
        options.location(poi.getPoint());
        GlobalServices.getQueryService().query(options, new QueryResultListener() {
            @Override
            public void onSuccess(QueryOption queryOption, QueryResult queryResult) {
                if (generation != queryGeneration) {
                    return;
                }
                ReverseGeocodeQueryResult result = (ReverseGeocodeQueryResult) queryResult;
                // If the point still carries the generic map-point label, the geocode result
                // supplies a real name: the first nearby POI's name plus the simple address, or,
                // with no POIs, the simple address as the name if it is non-empty. If both are
                // empty, the point is passed on unchanged. A point with its own name only gets its
                // address replaced.
                if (TextUtils.equals(TrafficApplicationLogic.getApplication().getString(R.string.map_point), poi.getName())) {
                    if (result.getPoiInfoList() != null && result.getPoiInfoList().size() > 0) {
                        poi.setName(result.getPoiInfoList().get(0).getName());
                        poi.setAddress(result.getSimpleAddress());
                    } else if (!TextUtils.isEmpty(result.getSimpleAddress())) {
                        poi.setName(result.getSimpleAddress());
                    }
                } else {
                    poi.setAddress(result.getSimpleAddress());
                }
                if (getView() != null) {
                    getView().onPoiResolved(poi);
                }
            }

            @Override
            public void onError(QueryOption queryOption, int i, String s) {

            }
        }, QuerySource.AMAP);
    }

    /**
     * Invalidates every pending resolvePoi callback by advancing the generation, and clears the
     * query service's cache.
     */
    public void cancelQueries() {
        queryGeneration++;
        GlobalServices.getQueryService().clearCache();
    }

    /**
     * Packs the point as a JSON string and the source type as a decimal string into one
     * route-planning payload. A JSONException is only printed, which leaves the payload partly
     * filled. Nothing is sent when no voice module is registered.
     */
    public void sendRoutePoi(PoiInfo poi, int type) {
        JSONObject data = new JSONObject();
        try {
            data.put("poi", VoiceAudioUtils.PoiJsonParser.toJsonString(poi));
            data.put("source", String.valueOf(type));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (ModuleRegistry.hasVoiceModule()) {
            ModuleRegistry.getVoiceModule().addCommand("车萝卜青春版导航",
                    "路径规划",
                    "路径规划",
                    data.toString());
        }
    }

    public void navigateTo(PoiInfo info) {
        // Routes started here use source type 3, while sendHomeAddress and sendCompanyAddress use
        // 0.
        sendRoutePoi(info, 3);
    }

    public PoiInfo getHomeAddress() {
        return AddressDataManager.getInstance().findPoiInfo("家");
    }

    public PoiInfo getCompanyAddress() {
        return AddressDataManager.getInstance().findPoiInfo("公司");
    }

    /**
     * Uses the same route-planning command as sendRoutePoi, but the payload names the saved
     * address type with source 0 instead of carrying a point.
     */
    public void sendHomeAddress() {
        JSONObject data = new JSONObject();
        try {
            data.put("addressType", "家");
            data.put("source", String.valueOf(0));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (ModuleRegistry.hasVoiceModule()) {
            ModuleRegistry.getVoiceModule().addCommand("车萝卜青春版导航",
                    "路径规划",
                    "路径规划",
                    data.toString());
        }
    }

    public void sendCompanyAddress() {
        JSONObject data = new JSONObject();
        try {
            data.put("addressType", "公司");
            data.put("source", String.valueOf(0));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (ModuleRegistry.hasVoiceModule()) {
            ModuleRegistry.getVoiceModule().addCommand("车萝卜青春版导航",
                    "路径规划",
                    "路径规划",
                    data.toString());
        }
    }

    /**
     * Pair this with unregisterWeChatListener; both pass the same listener instance to the
     * manager.
     */
    public void registerWeChatListener() {
        WeChatManager.getInstance().registerListener(weChatListener);
    }

    public void unregisterWeChatListener() {
        WeChatManager.getInstance().unregisterListener(weChatListener);
    }

    public void queryTraffic(final PoiInfo poi) {
        BaseTrafficInfo trafficInfo = TrafficQueryHelper.createTrafficInfo(poi);
        // The flag is handed to the view unchanged on both success and failure.
        final boolean query = trafficInfo instanceof PointTrafficInfo || trafficInfo instanceof RoadTrafficInfo;
        TrafficQueryHelper.query(trafficInfo, new QueryCallback() {
            @Override
            public void onFailure(int i) {
                if (getView() != null) {
                    getView().onTrafficQueried(poi, query);
                }
                // Failure speaks a fixed failure message rather than any text from the helper.
                TtsManager.getInstance().speak(TrafficApplicationLogic.getApplication().getString(R.string.traffic_query_fail), 3);
            }

            @Override
            public void onSuccess(int i, String s, Object o) {
                if (getView() != null) {
                    getView().onTrafficQueried(poi, query);
                }
                // Success speaks the text returned by the query, with an extra tag argument the
                // failure path does not pass.
                TtsManager.getInstance().speak(s, 3, "com.dorbevan.traffic.tts");
            }
        });
    }

    /**
     * The result of tryZoom picks one of four messages: the zoom-in or zoom-out confirmation when
     * it returns true, and the max or min limit message when it returns false. Nothing is spoken
     * when no view is attached.
     */
    public void zoomMap(boolean zoomIn) {
        if (getView() != null) {
            if (getView().tryZoom(zoomIn)) {
                if (zoomIn) {
                    TtsManager.getInstance().speak(TrafficApplicationLogic.getApplication().getString(R.string.zoom_in_success), 2);
                } else {
                    TtsManager.getInstance().speak(TrafficApplicationLogic.getApplication().getString(R.string.zoom_out_success), 2);
                }
            } else {
                if (zoomIn) {
                    TtsManager.getInstance().speak(TrafficApplicationLogic.getApplication().getString(R.string.max_zoom), 2);
                } else {
                    TtsManager.getInstance().speak(TrafficApplicationLogic.getApplication().getString(R.string.min_zoom), 2);
                }
            }
        }
    }

    public void changeThemeMode(int mode) {
        // Both steps run inside the posted task, and the preference is stored before the view is
        // notified.
        handler.post(new Runnable() {
            @Override
            public void run() {
                BasePrefProvider.setThemeMode(TrafficApplicationLogic.getApplication(), mode);
                if (getView() != null) {
                    getView().onModeChanged(mode);
                }
            }
        });
    }

    /**
     * Unlike the posted music and WeChat relays, this method, refreshMusicView and
     * notifyRouteCleared call the view directly on the caller's thread.
     */
    public void changeSourceIndex(int index) {
        if (getView() != null) {
            getView().onSourceIndexChanged(index);
        }
    }

    public void refreshMusicView() {
        if (getView() != null) {
            getView().onMusicViewRefresh();
        }
    }

    public void updateMusic(final MusicInfo musicInfo, final boolean isPaused, final boolean isBuffering) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (getView() != null) {
                    getView().onMusicUpdated(musicInfo, isPaused, isBuffering);
                }
            }
        });

    }

    /**
     * The three music requests route the same domain, provider and action and differ only in the
     * type parameter (request, play_state, next_song). Any routing exception is printed and
     * dropped.
     */
    public void requestMusicData() {
        try {
            LocalRouter.getInstance(TrafficApplicationLogic.getApplication()).route(TrafficApplicationLogic.getApplication(),
                    RouterRequestBuilder.obtain(TrafficApplicationLogic.getApplication()).domain("com.dorbevan.lite")
                            .provider("music")
                            .action("music")
                            .param("data", "traffic")
                            .param("type", "request"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void requestPlayState() {
        try {
            LocalRouter.getInstance(TrafficApplicationLogic.getApplication()).route(TrafficApplicationLogic.getApplication(),
                    RouterRequestBuilder.obtain(TrafficApplicationLogic.getApplication()).domain("com.dorbevan.lite")
                            .provider("music")
                            .action("music")
                            .param("data", "traffic")
                            .param("type", "play_state"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void requestNextSong() {
        try {
            LocalRouter.getInstance(TrafficApplicationLogic.getApplication()).route(TrafficApplicationLogic.getApplication(),
                    RouterRequestBuilder.obtain(TrafficApplicationLogic.getApplication()).domain("com.dorbevan.lite")
                            .provider("music")
                            .action("music")
                            .param("data", "traffic")
                            .param("type", "next_song"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void notifyRouteCleared() {
        if (getView() != null) {
            getView().onRouteCleared();
        }
    }

    public void notifyMusicNotified() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (getView() != null) {
                    getView().onMusicNotified();
                }
            }
        });
    }

    private void prepareBundle(NodeFragmentBundle bundle) {
    }

    /**
     * Each callback is re-posted through the handler and reaches the view only if a view is
     * attached when the task runs. onIncomingMsg maps to onWeChatMessage, onMsgPlaying to
     * onWeChatMessageReceived, and onMsgExit passes its int to onTrafficSourceChanged.
     */
    WeChatManager.WeChatMsgListener weChatListener = new WeChatManager.WeChatMsgListener() {
        @Override
        public void onIncomingMsg(final WeChatIncomingMsgInfo o, final int vt) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (getView() != null) {
                        getView().onWeChatMessage(o, vt);
                    }
                }
            });
        }

        @Override
        public void onMsgPlaying(final WeChatIncomingMsgInfo o, final int vt) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (getView() != null) {
                        getView().onWeChatMessageReceived(o, vt);
                    }
                }
            });
        }

        @Override
        public void onMsgExit(final int i) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (getView() != null) {
                        getView().onTrafficSourceChanged(i);
                    }
                }
            });
        }
    };
}
