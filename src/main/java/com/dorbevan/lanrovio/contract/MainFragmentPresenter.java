/*
 * Drives a main screen that loads music lists, starts playback and sends navigation commands to
 * the voice module. Music lists come in through musicCallback; results for categories 99 and 98
 * are stored as JSON in musicCache and read back from there when a remote load resets. Playback
 * paths ask the view to show a network dialog, and playback starts when its confirm callback or
 * its listener's pause callback fires. Navigation requests become JSON payloads handed to
 * sendNaviCommand, which resets the voice module before adding each command. The constructor
 * registers for network changes, which toggle the view's loading state, and unregisterNetwork
 * removes that registration.
 */
package com.dorbevan.lanrovio.contract;

import android.content.Context;
import android.text.TextUtils;

import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.Utils;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.phone.DeviceUtil2;
import com.dorbevan.aibase.phone.NetworkUtil;
import com.dorbevan.aibase.toast.ToastUtil;
import com.dorbevan.aibase.util.AppExecutors;
import com.dorbevan.ailbs.bean.PoiInfo;
import com.dorbevan.ailbs.bean.TipInfo;
import com.dorbevan.ailbs.bean.query.QueryOption;
import com.dorbevan.ailbs.bean.query.QueryResult;
import com.dorbevan.ailbs.bean.query.QuerySource;
import com.dorbevan.ailbs.bean.query.listener.QueryResultListener;
import com.dorbevan.ailbs.bean.query.option.SuggestTipQueryOption;
import com.dorbevan.ailbs.bean.query.result.SuggestTipQueryResult;
import com.dorbevan.aitelcomm.music.bean.AlbumInfo;
import com.dorbevan.aitelcomm.music.bean.MusicInfo;
import com.dorbevan.lanrovio.StartupTaskRunner;
import com.dorbevan.lanrovio.analytics.ActionRequests;
import com.dorbevan.lanrovio.base.VoicePresenter;
import com.dorbevan.lanrovio.common.GlobalServices;
import com.dorbevan.lanrovio.music.MusicManager;
import com.dorbevan.lanrovio.music.MusicModule;
import com.dorbevan.lanrovio.music.callback.listener.MusicCallback;
import com.dorbevan.lanrovio.music.callback.listener.MusicRepository;
import com.dorbevan.lanrovio.music.dui.parser.ResponseParser;
import com.dorbevan.lanrovio.music.playlist.MusicPlayListManager;
import com.dorbevan.lanrovio.music.playlist.QplayConvertUtil;
import com.dorbevan.lanrovio.music.playlist.QplayManager;
import com.dorbevan.lanrovio.music.statistics.MusicStatistics;
import com.dorbevan.lanrovio.music.widget.MusicNetworkDialog;
import com.dorbevan.lanrovio.navigation.manager.NaviLocationManager;
import com.dorbevan.lanrovio.qa.AppInitializer;
import com.dorbevan.lanrovio.utils.VoiceAudioUtils;
import com.dorbevan.lanrovio.voice.TtsManager;
import com.dorbevan.common.db.model.LevelEntry;
import com.dorbevan.data.repository.MusicJsonCacheRepository;
import com.dorbevan.data.repository.MusicJsonDataSource;
import com.dorbevan.framework.service.callback.MusicQueryCallback;
import com.dorbevan.modules.ModuleRegistry;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class MainFragmentPresenter extends VoicePresenter<MusicContract.MusicView> implements NetworkUtils.OnNetworkStatusChangedListener, MusicContract.MusicPresenter {

    /**
     * Read by the navigation helpers: "navi_home" or "navi_company" switches them into
     * saved-address mode and adds an address type to route requests.
     */
    private String naviType;
    /**
     * Fallback for navigateToDestination, used only when both the passed name and destinationName
     * are empty; it produces a nearby-search command.
     */
    private String searchType;
    private String destinationName;
    private MusicCallback musicCallback;
    /**
     * JSON cache for album lists, keyed by the same integer category that MusicLoadCallback
     * carries, so a save under 99 is what fetchCachedList(99) reads back.
     */
    private MusicJsonDataSource musicCache;
    private boolean dataLoaded = false;
    AppInitializer naviHelper = new AppInitializer();
    Context context;
    MusicContract.MusicView view;


    /**
     * Registering as a network listener here keeps this presenter referenced by NetworkUtils until
     * unregisterNetwork is called.
     */
    public MainFragmentPresenter(Context context, MusicContract.MusicView view) {
        this.context = context;
        this.view = view;
        musicCallback = MusicRepository.getInstance(MusicModule.getApplication(), new AppExecutors());
        musicCache = MusicJsonCacheRepository.getInstance(MusicModule.getApplication(), new AppExecutors());
        NetworkUtils.registerNetworkStatusChangedListener(this);
    }


    /**
     * Maps a tab position to one load request, each with its own category code. Position 0 gives
     * category 99 and position 1 gives 98; both are cached on success and reloaded from cache on
     * reset. Position 2 gives 863, which is only shown, never cached. Any other position sends no
     * request.
     */
    public void loadXmlyMusic(int position) {
        Logger.d("MainFragmentPresenter", "loadXmlyMusic() called with: position = [" + position + "]");
        switch (position) {
            case 0:
                musicCallback.loadPlaylistPage("163", 0, new MusicLoadCallback(99));
                break;
            case 1:
                // The device id plus offset 0 and size 20 ask for the first page of 20 entries for
                // this device.
                musicCallback.loadPlaylist(DeviceUtil2.getDeviceId(Utils.getApp()), 0, 20, new MusicLoadCallback(98));
                break;
            case 2:
                musicCallback.loadByKeyword("CustomRadioNew.json", new MusicLoadCallback(863));
                break;
            default:
                break;
        }
    }

    /**
     * Delegates to naviHelper and then reports an analytics event; no network check is made here,
     * unlike the other naviHelper entry points below.
     */
    public void openMusicPage() {
        naviHelper.openSettings();
        ActionRequests.reportEventD(StartupTaskRunner.getApplication());
    }


    @Override
    public void onConnected(NetworkUtils.NetworkType networkType) {
        if (view != null) {
            view.setLoading(false);
        }
    }

    @Override
    public void onDisconnected() {
        if (view != null) {
            view.setLoading(true);
        }
    }

    public void unregisterNetwork() {
        NetworkUtils.unregisterNetworkStatusChangedListener(this);
    }


    /**
     * Fetches the album's track list only when the network is up; otherwise only a network warning
     * toast appears. Once the list arrives, play starts through the dialog's confirm or the
     * playback listener's pause, whichever fires. If the view is null, the list is dropped and
     * nothing plays.
     */
    public void playXmlyAlbum(final AlbumInfo albumInfo) {
        Logger.d("MainFragmentPresenter", "playXmlyContent() called with: albumInfo = [" + albumInfo + "]");
        if (NetworkUtil.isNetworkAvailable()) {
            musicCallback.refreshAlbum(albumInfo, new MusicCallback.ListCallback() {
                @Override
                public void onLoaded(final List data) {
                    if (view != null)
                        view.showNetworkDialog(new MusicNetworkDialog.NetworkDialogListener() {
                                                           @Override
                                                           public void onConfirm() {
                                                               MusicPlayListManager.getInstance().playAlbum(albumInfo, data);
                                                           }

                                                           @Override
                                                           public void onCancel() {
                                                           }
                                                       }, new MusicManager.PlaybackManager.PlaybackListener() {
                                                           @Override
                                                           public void onStop() {

                                                           }

                                                           @Override
                                                           public void onPause() {
                                                               MusicPlayListManager.getInstance().playAlbum(albumInfo, data);
                                                           }
                                                       }
                        );
                }

                @Override
                public void onReset() {

                }
            });
        } else {
            ToastUtil.show("网络不好，请检查网络");
        }
    }


    /**
     * The third argument is a random value from 1 to 50, because nextInt(50) gives 0 to 49 before
     * the +1. For example, nextInt returning 0 passes 1.
     */
    public void playMusicTrack(MusicInfo info) {
        if (NetworkUtil.isNetworkAvailable()) {
            musicCallback.searchSongs((int) info.getMusicId(), info.getParentId(),
                    new Random().nextInt(50) + 1, 4, new TracksCallback());
        } else {
            ToastUtil.show("网络不好，请检查网络");
        }
    }

    /**
     * Requests 20 songs for this item and device; the result goes through TracksCallback, so
     * playback waits on the view's network dialog just as in playMusicTrack.
     */
    public void loadMusicList(MusicInfo item) {
        if (NetworkUtil.isNetworkAvailable()) {
            musicCallback.loadSong(item.getMusicId(),
                    DeviceUtil2.getDeviceId(Utils.getApp()), 20, new TracksCallback());
        } else {
            ToastUtil.show("网络不好，请检查网络");
        }
    }


    /**
     * Chooses between a direct route and a name-based request. Both coordinates must be non-zero
     * to build a PoiInfo route; a tip at lat 31.2, lon 0 falls back to navigateSavedAddress with
     * the tip's name. A null tip does nothing.
     */
    public void navigateToTip(TipInfo tipInfo) {
        if (tipInfo != null) {
            double lat = tipInfo.getLatitude();
            double lon = tipInfo.getLongitude();
            if (lat != 0 && lon != 0) {
                PoiInfo poi = new PoiInfo();
                poi.setLatitude(lat);
                poi.setLongitude(lon);
                poi.setAddress(tipInfo.getAddress());
                poi.setName(tipInfo.getName());
                MainFragmentPresenter.this.sendRoutePoi(poi);
            } else {
                String name = tipInfo.getName();
                MainFragmentPresenter.this.navigateSavedAddress(name);
            }
        }
    }

    /**
     * Looks up place suggestions near the current location. An empty query, or a missing current
     * PoiInfo, returns without calling the view, so earlier tips stay on screen.
     */
    public void querySuggestTips(String query) {
        if (!TextUtils.isEmpty(query)) {
            SuggestTipQueryOption option = new SuggestTipQueryOption();
            PoiInfo poiInfo = NaviLocationManager.getInstance().getPoiInfo();
            if (poiInfo == null) {
                return;
            }
            String city = poiInfo.getCityName();
            // When the location has no city name, it is derived from the coordinates through the
            // query service before the option is built.
            if (TextUtils.isEmpty(city)) {
                city = GlobalServices.getQueryService().getCityName(poiInfo.getLatitude(), poiInfo.getLongitude());
            }
            option.city(city).keywork(query);
            option.setLatitude(poiInfo.getLatitude());
            option.setLongitude(poiInfo.getLongitude());
            GlobalServices.getQueryService().query(option, new QueryResultListener() {
                @Override
                public void onSuccess(QueryOption queryOption, QueryResult queryResult) {
                    // The result is cast straight to the suggest-tip type, so this listener relies
                    // on the query service returning that type for a SuggestTipQueryOption.
                    List<TipInfo> tipList = ((SuggestTipQueryResult) queryResult).getTipInfoList();
                    for (TipInfo tip : tipList) {
                        Logger.d("MainFragmentPresenter", "suggest query tipInfo:" + tip);
                    }
                    if (view != null) {
                        view.showTips(tipList);
                    }
                }

                @Override
                public void onError(QueryOption queryOption, int i, String s) {
                    Logger.d("MainFragmentPresenter", "suggest query errCode:" + i + ",errMsg:" + s);
                    if (view != null) {
                        // An empty list rather than no call, so the view clears any tips from a
                        // previous query on failure.
                        view.showTips(new ArrayList<TipInfo>());
                    }
                }
            }, QuerySource.AMAP);
        }
    }

    /**
     * Needs the network: when offline it shows a toast and returns before the helper call and
     * before the analytics event.
     */
    public void openNaviHelper() {
        if (!NetworkUtil.isNetworkAvailable()) {
            ToastUtil.show("网络不给力");
            return;
        }
        naviHelper.launchPlayer();
        ActionRequests.reportEventC(StartupTaskRunner.getApplication());
    }



    /**
     * Two branches depend on whether the external player is available. If it is and already
     * connected, this returns at once. Otherwise it speaks a notice and asks the music query
     * service to connect, skipping that call if the service is null. If the player is not
     * available, it reports a statistics event and asks the view to show its install dialog.
     */
    public void startConnection() {
        Logger.d("MainFragmentPresenter", "startConnection: ");
        if (QplayConvertUtil.isQplayAvailable()) {
            Logger.d("MainFragmentPresenter", "startConnection: has installed qq music app");
            if (GlobalServices.getMusicPlayService().isQplayConnected()) {
                Logger.w("MainFragmentPresenter", "startQQMusic() called but is connected");
                return;
            }
            TtsManager.getInstance().speak("正在同步QQ音乐，几秒钟就好", 3);
            if (GlobalServices.getMusicQueryService() != null)
                GlobalServices.getMusicQueryService().startQplayConnect(true, false, null);
        } else {
            Logger.d("MainFragmentPresenter", "startConnection: not installed qq music app");
            MusicStatistics.reportHistoryEvent(MusicModule.getApplication());
            if (view != null) {
                view.showQplayDialog();
            }
        }
    }

    /**
     * Plays a ranked list only over an existing connection. When not connected, it calls
     * startConnection and returns; the rank id is not kept, so the caller has to call again once
     * connected. An empty or null result list leaves current playback unchanged.
     */
    public void playQplayRank(String id) {
        Logger.d("MainFragmentPresenter", "playQplay() called with: rankId = [" + id + "]");
        if (GlobalServices.getMusicPlayService().isQplayConnected()) {
            GlobalServices.getMusicQueryService().queryQplayList(true, id, 102, 0, new MusicQueryCallback() {

                @Override
                public void onResult(List<MusicInfo> list) {
                    if (list != null && !list.isEmpty()) {
                        MusicPlayListManager.getInstance().playMusicList(list);
                    }
                }

                @Override
                public void onError(int errCode, String errMsg) {
                    Logger.w("MainFragmentPresenter", "errCode :  " + errCode + ",errMsg : " + errMsg);
                    // Error codes are handed to QplayManager, which picks the toast text.
                    QplayManager.getInstance().showCommonToast(errCode);
                }
            });
        } else {
            Logger.w("MainFragmentPresenter", "playQplay() called but not connected");
            startConnection();
        }
    }

    /**
     * Same network guard as openNaviHelper, followed by a different helper call and analytics
     * event.
     */
    public void navigateHome() {
        if (!NetworkUtil.isNetworkAvailable()) {
            ToastUtil.show("网络不给力");
            return;
        }
        naviHelper.playMusicMode();
        ActionRequests.reportEventG(StartupTaskRunner.getApplication());
    }

    public void navigateToCompany() {
        if (!NetworkUtil.isNetworkAvailable()) {
            ToastUtil.show("网络不给力");
            return;
        }
        naviHelper.makePhoneCall();
        ActionRequests.reportEventF(StartupTaskRunner.getApplication());
    }

    /**
     * Same network guard, but unlike its siblings this one reports no analytics event.
     */
    public void openNearbySearch() {
        if (!NetworkUtil.isNetworkAvailable()) {
            ToastUtil.show("网络不给力");
            return;
        }
        naviHelper.playMusic();
    }

    public void release() {
    }




    /**
     * In home or company mode, builds a saved-address command whose JSON always holds the address
     * type. An empty data string sends only that type, under the modify-address intent. A
     * non-empty one also adds the destination name, under the set-address intent. Any other
     * naviType goes to navigateToDestination.
     */
    private void navigateSavedAddress(String data) {
        if ("navi_home".equals(naviType) || "navi_company".equals(naviType)) {
            try {
                JSONObject msgJson = new JSONObject();
                msgJson.put("常用地址类型", "navi_home".equals(naviType) ? "家" : "公司");
                String json = msgJson.toString();
                String intent = "";
                if (TextUtils.isEmpty(data)) {
                    intent = "修改地址";
                } else {
                    msgJson.put("终点名称", data);
                    // The JSON string is rebuilt after the second put; the earlier toString result
                    // would lack the destination name.
                    json = msgJson.toString();
                    intent = "设置常用地址";
                }
                sendNaviCommand("车萝卜青春版导航", "常用地址", json, intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Logged after the try block, so it also appears when building the JSON threw.
            Logger.d("MainFragmentPresenter", "onRouteText trigger search keyword...");
        } else {
            navigateToDestination(data);
        }
    }

    /**
     * Picks the destination in priority order: the passed data, then destinationName, then
     * searchType. The first two give a navigation command with the name; searchType gives a
     * nearby-search command with a type. If all three are empty, a bare navigation command goes
     * out with empty data.
     */
    private void navigateToDestination(String data) {
        try {
            JSONObject msgJson = new JSONObject();

            if (TextUtils.isEmpty(destinationName) && TextUtils.isEmpty(searchType) && TextUtils.isEmpty(data)) {
                sendNaviCommand("车萝卜青春版导航", "导航", "", "导航指令");
                return;
            }

            String upScene = "";
            String action = "";
            String intent = "";
            if (!TextUtils.isEmpty(data)) {
                msgJson.put("终点名称", data);
                upScene = "导航";
                action = msgJson.toString();
                intent = "导航";
            } else if (!TextUtils.isEmpty(destinationName)) {
                msgJson.put("终点名称", destinationName);
                upScene = "导航";
                action = msgJson.toString();
                intent = "导航";
            } else if (!TextUtils.isEmpty(searchType)) {
                msgJson.put("终点类型", searchType);
                upScene = "周边搜索";
                action = msgJson.toString();
                intent = "周边搜索";
            } else {
                return;
            }
            sendNaviCommand("车萝卜青春版导航", upScene, action, intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 路径规划
     */
    private void sendRoutePoi(PoiInfo poi) {
        JSONObject dataJson = new JSONObject();
        try {
            if ("navi_home".equals(naviType)) {
                dataJson.put("addressType", "家");
            } else if ("navi_company".equals(naviType)) {
                dataJson.put("addressType", "公司");
            }
            dataJson.put("poi", VoiceAudioUtils.PoiJsonParser.toJsonString(poi));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendNaviCommand("车萝卜青春版导航", "路径规划", dataJson.toString(), "路径规划");
        Logger.d("MainFragmentPresenter", "onRoutePoi trigger route plan...");
    }

    /**
     * Arguments reach addCommand in a different order: the fourth parameter, intent, goes third
     * and the third, data, goes last. The reset runs first, so each call replaces any earlier
     * pending command instead of adding to it. A null or empty data is sent as an empty string.
     */
    private void sendNaviCommand(String upScene, String action, String data, String intent) {
        ModuleRegistry.getVoiceModule().reset();
        if (TextUtils.isEmpty(data)) {
            data = "";
        }
        ModuleRegistry.getVoiceModule().addCommand(upScene, action, intent, data);
    }


    /**
     * Routes one list load to the view and keeps the category that decides caching. Categories 99
     * and 98 are saved on success and reloaded from cache on reset. Other categories, such as 863,
     * are only shown.
     */
    private class MusicLoadCallback implements MusicCallback.ListCallback {
        private int category;

        public MusicLoadCallback(int category) {
            this.category = category;
        }

        @Override
        public void onLoaded(List data) {
            Logger.d("MainFragmentPresenter", "onMusicLoaded() called with: category = [" + category + "]");
            // A null list is ignored entirely: nothing is cached and the view is not updated.
            if (data != null) {
                Logger.d("MainFragmentPresenter", "onMusicLoaded list:" + data.size());
                switch (category) {
                    case 99:
                        saveMusicList(data, 99);
                        break;
                    case 98:
                        saveMusicList(data, 98);
                        break;
                }
                if (view != null) {
                    view.showSearchResult(category, data);
                }
            }
        }

        /**
         * Stores the list as JSON in a LevelEntry, with the category as both its level and its
         * cache key, so fetchCachedList can parse it back with the matching parser.
         */
        private void saveMusicList(List list, int category) {
            String json = ResponseParser.albumListToJson(list);
            LevelEntry entry = new LevelEntry();
            entry.setLabel(json);
            entry.setLevel(category);
            musicCache.save(category, entry);
        }

        /**
         * Called when the remote load gives no data; only the cached categories get a fallback,
         * and any other category just logs.
         */
        @Override
        public void onReset() {
            Logger.d("MainFragmentPresenter", "onDataNotAvailable ..." + category);
            switch (category) {
                case 99:
                    fetchCachedList(99);
                    break;
                case 98:
                    fetchCachedList(98);
                    break;
            }
        }

        /**
         * Shows the cached album list for the category. When the cache is empty, it sets the
         * view's loading state only for category 99 while offline. Other empty cases leave the
         * view unchanged.
         */
        private void fetchCachedList(final int category) {
            musicCache.load(category, new MusicJsonDataSource.LoadCallback() {
                @Override
                public void onLoaded(int loadedCategory, LevelEntry entry) {
                    List<AlbumInfo> list = ResponseParser.parseAlbumList(entry.getLabel());
                    if (view != null) {
                        view.showSearchResult(category, list);
                    }
                    dataLoaded = true;
                }

                @Override
                public void onEmpty() {
                    Logger.d("MainFragmentPresenter", "onDataNotAvailable -- category : " + category);
                    if (category == 99 && !NetworkUtil.isNetworkAvailable() && view != null) {
                        view.setLoading(true);
                        dataLoaded = false;
                    }
                }
            });
        }
    }

    /**
     * Shared by playMusicTrack and loadMusicList. Like playXmlyAlbum, it starts the list from
     * index 0 on dialog confirm or listener pause; if the view is null the tracks are dropped.
     */
    private class TracksCallback implements MusicCallback.ListCallback {
        @Override
        public void onLoaded(final List data) {
            if (view != null) {
                view.showNetworkDialog(new MusicNetworkDialog.NetworkDialogListener() {
                                     @Override
                                     public void onConfirm() {
                                         Logger.d("MainFragmentPresenter", "TracksCallback onSuccess");
                                         MusicPlayListManager.getInstance().playMusicList(data, 0);
                                     }

                                     @Override
                                     public void onCancel() {

                                     }
                                 },
                        new MusicManager.PlaybackManager.PlaybackListener() {
                            @Override
                            public void onStop() {

                            }

                            @Override
                            public void onPause() {
                                Logger.d("MainFragmentPresenter", "TracksCallback onSuccess");
                                MusicPlayListManager.getInstance().playMusicList(data, 0);
                            }
                        }
                );
            }
        }

        /**
         * A failed track load only logs; the user gets no toast or view update.
         */
        @Override
        public void onReset() {
            Logger.w("MainFragmentPresenter", "TracksCallback onDataNotAvailable() called");
        }
    }
}
