/*
 * Drives a navigation start page that lists recent destinations from history records, shows home
 * and company traffic, and turns a chosen place into a waypoint on the route planning module.
 * showFragment must run first, because it stores the api source that later branches test and the
 * IniFragment that the load callbacks draw on. loadPoiHistories converts records into PoiInfo
 * objects held in poiInfos and may hand them to the voice module as a paged list widget. For the
 * "user.click" source it also speaks a prompt whose completion can reopen the voice dialog. When
 * that completion arrives while the app is not resumed, pendingRecovery defers the replay to
 * showMirrorVoiceTip; close clears active and pendingRecovery so late callbacks do nothing.
 */
package com.dorbevan.lanrovio.navigation.presenter;

import android.text.TextUtils;

import com.dorbevan.account.address.AddressDataManager;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.component.voice.widget.ListWidget2;
import com.dorbevan.ailbs.bean.AILonlat;
import com.dorbevan.ailbs.bean.PoiInfo;
import com.dorbevan.ailbs.bean.traffic.TrafficStatus;
import com.dorbevan.lanrovio.base.AppLifecycleTracker;
import com.dorbevan.lanrovio.base.VoicePresenter;
import com.dorbevan.lanrovio.common.GlobalServices;
import com.dorbevan.lanrovio.mirror.MirrorManager;
import com.dorbevan.lanrovio.navigation.NaviApplication;
import com.dorbevan.lanrovio.navigation.R;
import com.dorbevan.lanrovio.navigation.dui.poi.PoiJsonConverter;
import com.dorbevan.lanrovio.navigation.manager.HomeCompanyTrafficManager;
import com.dorbevan.lanrovio.navigation.manager.NaviLocationManager;
import com.dorbevan.lanrovio.navigation.search.PoiSearchAdapter;
import com.dorbevan.lanrovio.navigation.statistics.NaviStatisticsReporter;
import com.dorbevan.lanrovio.navigation.ui.page.IniFragment;
import com.dorbevan.lanrovio.stack.FragmentContainer;
import com.dorbevan.lanrovio.stack.NodeFragmentBundle;
import com.dorbevan.lanrovio.utils.VoiceAudioUtils;
import com.dorbevan.lanrovio.voice.TtsManager;
import com.dorbevan.lanrovio.voice.VoiceMessageManager;
import com.dorbevan.lanrovio.voice.VoiceService;
import com.dorbevan.common.StorageConfig;
import com.dorbevan.common.db.model.TimedRecord;
import com.dorbevan.data.repository.ListLoader;
import com.dorbevan.modules.ModuleRegistry;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IniPresenterImpl extends VoicePresenter<TrafficContract.TrafficView> implements TrafficContract
        .TrafficPresenter {

    /**
     * Container used for fragment swaps and handed on to PoiSuggestPresenterImpl; showFragment
     * only logs a failure when the reference or its target is null.
     */
    private Reference<FragmentContainer> containerRef;
    private ListLoader poiHistoryLoader;
    /**
     * Set in the constructor and cleared only by close; the TTS completion in recoverNaviDialog
     * returns early when it is false, so speech ending after close opens no dialog.
     */
    private boolean active;
    private IniFragment fragment;
    /**
     * Entry source read by readApi. The value "user.click" triggers dialog recovery after loading,
     * and isNotUserClick decides whether the list is pushed to the voice module. It stays null
     * until showFragment receives a bundle.
     */
    private String api;
    /**
     * Current destination list, rebuilt in place by loadPoiHistories and replaced wholesale by
     * onListData; showMirrorVoiceTip serialises whatever it holds at that moment.
     */
    private List<PoiInfo> poiInfos = new ArrayList<>();


    /**
     * True when the prompt finished while the app was not resumed; showMirrorVoiceTip then replays
     * the list widget once the tip is shown with toShow set.
     */
    private boolean pendingRecovery = false;

    /**
     * Looks up the home entry through AddressDataManager and logs it; a null result makes
     * navigateHome fall back to the route module instead of setting a waypoint.
     */
    public PoiInfo getHome() {
        PoiInfo info = AddressDataManager.getInstance().findPoiInfo("");
        Logger.i("IniPresenterImpl", "getHome: info = " + info);
        return info;
    }

    /**
     * Same kind of lookup as getHome, used by navigateCompany, where a null result leads to a
     * waypoint removal.
     */
    public PoiInfo getCompany() {

        PoiInfo info = AddressDataManager.getInstance().findPoiInfo("");
        Logger.i("IniPresenterImpl", "getCompany: info = " + info);
        return info;
    }

    /**
     * Resets the voice module first, even when no route planning module exists and the method
     * returns early. A home POI becomes waypoint 0 under the current api. Otherwise the route
     * module selects a route tagged "user.click" and a pause is reported.
     */
    public void navigateHome() {
        ModuleRegistry.getVoiceModule().reset();
        if (!ModuleRegistry.hasRoutePlanModule()) {
            return;
        }
        PoiInfo poiInfo = getHome();
        if (poiInfo != null) {
            ModuleRegistry.getRoutePlanModule().setWaypoint(api, poiInfo, 0);
        } else {
            ModuleRegistry.getRoutePlanModule().selectRoute("user.click");
            NaviStatisticsReporter.reportNavPause(NaviApplication.getMaApplication());
        }
    }

    /**
     * Follows navigateHome for the company POI, but its fallback removes a "user.click" waypoint
     * and reports a resume instead.
     */
    public void navigateCompany() {
        ModuleRegistry.getVoiceModule().reset();
        if (!ModuleRegistry.hasRoutePlanModule()) {
            return;
        }
        PoiInfo poiInfo = getCompany();
        if (poiInfo != null) {
            ModuleRegistry.getRoutePlanModule().setWaypoint(api, poiInfo, 0);
        } else {
            ModuleRegistry.getRoutePlanModule().removeWaypoint("user.click");
            NaviStatisticsReporter.reportNavResume(NaviApplication.getMaApplication());
        }
    }

    @Override
    public void onViewAttached() {
        super.onViewAttached();
    }

    /**
     * Calls the superclass detach directly, so the traffic reset and mirror tip closing in this
     * class's onViewDetached do not run here. Clearing active and pendingRecovery makes any later
     * TTS completion or mirror tip skip dialog recovery. The activity is finished only when both a
     * view and its activity exist.
     */
    public void close() {
        super.onViewDetached();
        active = false;
        pendingRecovery = false;
        VoiceService.getInstance().stopAllSpeech();
        if (getView() != null && getView().getActivity() != null) {
            getView().getActivity().finish();
        }
    }

    /**
     * Starts active with no pending recovery; api and fragment stay unset until showFragment runs.
     */
    public IniPresenterImpl(Reference<FragmentContainer> ref, ListLoader listLoader) {
        containerRef = ref;
        poiHistoryLoader = listLoader;
        active = true;
        pendingRecovery = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers trafficListener on every resume. The manager receives only a WeakReference, so
        // the trafficListener field is what keeps the callback reachable while this presenter
        // lives.
        HomeCompanyTrafficManager.getInstance().startTraffic(NaviApplication.getMaApplication(),
                new WeakReference<HomeCompanyTrafficManager.TrafficCallback>(trafficListener));
    }

    @Override
    public void showMirrorVoiceTip(boolean toShow) {
        super.showMirrorVoiceTip(toShow);

        MirrorManager.getInstance().sendVoiceTip(NaviApplication.getMaApplication().getString(R.string
                .search_poi_prompt));

        // Replays a deferred recovery with the same list widget that recoverNaviDialog posts:
        // three items per page, with totalPages rounded up. For example, 7 POIs give (7+2)/3 = 3
        // pages and 6 give 2; a null poiInfos yields an empty widget with 0 pages.
        if (toShow && pendingRecovery) {
            ModuleRegistry.getVoiceModule().reset();
            try {
                JSONObject asyncObj = new JSONObject();
                JSONObject content = new JSONObject();
                asyncObj.put("skillId", "");
                content.put("intent", "");
                content.put("task", "");

                if (poiInfos != null) {
                    JSONObject widget = new JSONObject();
                    widget.put("type", "list");
                    widget.put("name", "default");
                    widget.put("itemsPerPage", 3);
                    widget.put("totalPages", (poiInfos.size() + 2) / 3);
                    widget.put("currentPage", 1);
                    widget.put("count", poiInfos.size());
                    widget.put("content", VoiceAudioUtils.PoiJsonWriter.toJsonArray(poiInfos));
                    content.put("widget", widget);
                } else {
                    JSONObject widget = new JSONObject();
                    widget.put("type", "list");
                    widget.put("name", "default");
                    widget.put("itemsPerPage", 3);
                    widget.put("totalPages", 0);
                    widget.put("currentPage", 1);
                    widget.put("count", 0);
                    widget.put("content", new JSONArray());
                    content.put("widget", widget);
                }
                asyncObj.put("async", content);
                ModuleRegistry.getVoiceModule().handleJson(asyncObj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The dialog is cancelled right after the JSON is handled, as recoverNaviDialog does
            // when a dialog was already active.
            ModuleRegistry.getVoiceModule().cancel();
        }
    }

    /**
     * Forwards home and company route results to the view only while it exists and is inflated,
     * passing 1 for home and 2 for company; unavailable routes leave the view unchanged.
     */
    private HomeCompanyTrafficManager.TrafficCallback trafficListener = new
            HomeCompanyTrafficManager.TrafficCallback() {

                @Override
                public void onHomeRouteUpdated(int cost, int distance, Map<Integer, TrafficStatus.Status>
                        trafficStatusMap) {
                    if (getView() != null && isViewInflated) {
                        getView().showTrafficStatus(cost, distance, trafficStatusMap, 1);
                    }
                }

                @Override
                public void onHomeRouteUnavailable() {

                }

                @Override
                public void onCompanyRouteUpdated(int cost, int distance, Map<Integer, TrafficStatus.Status>
                        trafficStatusMap) {
                    if (getView() != null && isViewInflated) {
                        getView().showTrafficStatus(cost, distance, trafficStatusMap, 2);
                    }
                }

                @Override
                public void onCompanyRouteUnavailable() {

                }
            };

    /**
     * Stops the home and company traffic updates started in onResume and closes the mirror voice
     * tip after the superclass detach.
     */
    @Override
    public void onViewDetached() {
        super.onViewDetached();
        HomeCompanyTrafficManager.getInstance().reset();
        MirrorManager.getInstance().sendCloseVoiceTip();
    }

    public void release() {

    }

    /**
     * Reads the api before swapping fragments. An IniFragment already on top is popped before the
     * replace, so repeated calls keep a single instance. The new top is cast to IniFragment and
     * bound to this presenter, and loadPoiHistories relies on that fragment.
     */
    public void showFragment(NodeFragmentBundle bundle) {
        String msg = "iniNavi show fragment fail.";
        if (null != containerRef && containerRef.get() != null) {
            readApi(bundle);
            if (containerRef.get().getTopFragment() instanceof IniFragment) {
                containerRef.get().popFragment();
            }
            containerRef.get().replaceFragment(IniFragment.class);
            fragment = (IniFragment) containerRef.get().getTopFragment();
            fragment.attachPresenter(this);
            msg = "iniNavi show fragment success.";
        }

        Logger.i("IniPresenterImpl", msg);
    }

    /**
     * A null bundle keeps the previous api; a bundle without the key sets it to an empty string.
     */
    private void readApi(NodeFragmentBundle bundle) {
        if (null == bundle) {
            return;
        }

        api = bundle.getString("api", "");
    }

    public void requestTrafficStatus() {
        HomeCompanyTrafficManager.getInstance().refresh();
        Logger.i("IniPresenterImpl", "requestTrafficStatus...");
    }

    public List<PoiInfo> getPoiInfos() {
        return poiInfos;
    }


    /**
     * Requires showFragment to have set fragment first, since both load callbacks call into it.
     */
    public void loadPoiHistories() {
        MirrorManager.getInstance().sendVoiceTip(NaviApplication.getMaApplication().getString(R.string.search_poi_prompt));

        poiHistoryLoader.load(new ListLoader.ListCallback() {

            @Override
            public void onLoaded(List<TimedRecord> list) {
                JSONArray histories = new JSONArray();
                // The list is cleared only once results arrive, so getPoiInfos still returns the
                // previous entries until then.
                poiInfos.clear();
                for (TimedRecord timedRecord : list) {
                    if (timedRecord == null) {
                        continue;
                    }

                    // Each record maps to a PoiInfo, with count as latitude, rank as longitude,
                    // and name and token as name and address; for example, a count of 31230416
                    // gives 31.230416.
                    PoiInfo poiInfo = new PoiInfo();
                    // 坐标以整数微度存储
                    double lat = timedRecord.getCount() / 1e6d;
                    double lng = timedRecord.getRank() / 1e6d;
                    Logger.i("IniPresenterImpl", "loadPoiHistories local: lat = " + lat + ",lng = " + lng);
                    String cityName = GlobalServices.getQueryService().getCityName(lat, lng);
                    poiInfo.setCityName(cityName);
                    poiInfo.setName(timedRecord.getName());
                    poiInfo.setAddress(timedRecord.getToken());
                    poiInfo.setLongitude(lng);
                    poiInfo.setLatitude(lat);

                    // 计算当前位置的距离
                    PoiInfo currentPoi = NaviLocationManager.getInstance().getPoiInfo();
                    // Distance stays unset when no current location is known; otherwise it is
                    // truncated to an int.
                    if (currentPoi != null) {
                        int distance = (int) new AILonlat(lng, lat).distanceTo(new AILonlat(currentPoi.getLongitude
                                (), currentPoi.getLatitude()));
                        poiInfo.setDistance(distance);
                    }

                    // A record that fails to serialise is still added to poiInfos, so histories
                    // can hold fewer entries than poiInfos.
                    try {
                        histories.put(poiInfo.toJson());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    poiInfos.add(poiInfo);
                }

                // Only sources that isNotUserClick accepts get the list pushed to the voice module
                // as a widget keyed by api.
                if (VoiceAudioUtils.isNotUserClick(api)) {
                    ListWidget2 poiListWidget = PoiJsonConverter.parsePoiList(histories.toString());
                    ModuleRegistry.getVoiceModule().setCallback(api, poiListWidget);
                }

                boolean isDialogStart = VoiceMessageManager.getInstance().getDialogActive();
                Logger.i("IniPresenterImpl", "poi history native get api:" + api
                        + ",pois:" + histories + ", isDialogStart:" + isDialogStart);
                fragment.showHistory(list);

                // A "user.click" entry triggers the spoken prompt and dialog recovery with the
                // list just built.
                if (TextUtils.equals(api, "user.click")) {
                    recoverNaviDialog(poiInfos, isDialogStart);
                }
            }

            @Override
            public void onEmpty() {
                // An empty api skips the empty-result message; the selector is hidden instead of
                // showing history, and recovery gets a null list.
                if (!TextUtils.isEmpty(api)) {
                    PoiSearchAdapter.sendPoiResultMsg(api, "[]");
                }
                boolean isDialogStart = VoiceMessageManager.getInstance().getDialogActive();
                Logger.i("IniPresenterImpl", "poi history native get api:" + api
                        + ",pois:[]" + ", isDialogStart:" + isDialogStart);
                fragment.hideSelector();
                if (TextUtils.equals(api, "user.click")) {
                    recoverNaviDialog(null, isDialogStart);
                }
            }
        });
    }

    /**
     * Clears other TTS listeners, then speaks the search prompt under the tag that navigateToPoi
     * cancels. On a clean finish it resets the dialog if one is active, or opens one otherwise,
     * and then posts the list widget. A null poiInfos produces an empty widget.
     */
    private void recoverNaviDialog(final List<PoiInfo> poiInfos, final boolean inDialog) {
        TtsManager.getInstance().clearListeners();
        TtsManager.getInstance().speak(NaviApplication.getMaApplication().getString(R.string.search_poi_prompt),
                0, "com.dorbevan.navi.ini", new TtsManager.TtsListener() {

                    @Override
                    public void onPlayBeginning(String ttsID) {

                    }

                    @Override
                    public void onPlayEnd(String ttsID, int errorCode) {
                        Logger.i("IniPresenterImpl", "recoveryNaviDialog, ttsID:" + ttsID
                                + ", errorCode:" + errorCode
                                + ", inDialog:" + inDialog);
                        // Failed playback and a closed presenter both abort here without changing
                        // pendingRecovery.
                        if (errorCode != 0) {
                            Logger.w("IniPresenterImpl", "ignore recoveryNaviDialog, ttsID:" +
                                    ttsID + ", errorCode:" + errorCode);
                            return;
                        }

                        if (!active) {
                            Logger.w("IniPresenterImpl", "ignore recoveryNaviDialog, not enableStart");
                            return;
                        }

                        // Debug mode bypasses the foreground check; in the background the replay
                        // is left to showMirrorVoiceTip through pendingRecovery.
                        boolean enableStart = AppLifecycleTracker.isAppResumed() || StorageConfig.debugMode;
                        if (!enableStart) {
                            Logger.w("IniPresenterImpl", "ignore recoveryNaviDialog, app background");
                            pendingRecovery = true;
                            return;
                        }

                        pendingRecovery = false;

                        if (inDialog) {
                            ModuleRegistry.getVoiceModule().reset();
                        } else {
                            ModuleRegistry.getVoiceModule().open();
                        }

                        try {
                            JSONObject asyncObj = new JSONObject();
                            JSONObject content = new JSONObject();
                            asyncObj.put("skillId", "");
                            content.put("intent", "");
                            content.put("task", "");

                            if (poiInfos != null) {
                                JSONObject widget = new JSONObject();
                                widget.put("type", "list");
                                widget.put("name", "default");
                                widget.put("itemsPerPage", 3);
                                widget.put("totalPages", (poiInfos.size() + 2) / 3);
                                widget.put("currentPage", 1);
                                widget.put("count", poiInfos.size());
                                widget.put("content", VoiceAudioUtils.PoiJsonWriter.toJsonArray(poiInfos));
                                content.put("widget", widget);
                            } else {
                                JSONObject widget = new JSONObject();
                                widget.put("type", "list");
                                widget.put("name", "default");
                                widget.put("itemsPerPage", 3);
                                widget.put("totalPages", 0);
                                widget.put("currentPage", 1);
                                widget.put("count", 0);
                                widget.put("content", new JSONArray());
                                content.put("widget", widget);
                            }
                            asyncObj.put("async", content);
                            ModuleRegistry.getVoiceModule().handleJson(asyncObj);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // The dialog is cancelled after posting only when one was already active;
                        // a dialog opened above stays open.
                        if (inDialog) {
                            ModuleRegistry.getVoiceModule().cancel();
                        }
                    }
                });

    }

    /**
     * Hands the keyword and its origin to a new PoiSuggestPresenterImpl sharing this container,
     * which shows the suggestion page, then reports a start.
     */
    public void searchPoi(String fromWhere, String keyword) {
        PoiSuggestPresenterImpl presenter = new PoiSuggestPresenterImpl(containerRef);
        NodeFragmentBundle bundle = new NodeFragmentBundle();
        bundle.putString("keyword", keyword);
        bundle.putString("fromWhere", fromWhere);
        presenter.showPoiSuggest(bundle);
        NaviStatisticsReporter.reportNavStart(NaviApplication.getMaApplication());
    }

    /**
     * Stops the prompt speech started by recoverNaviDialog, then sets the chosen POI as waypoint 0
     * with the "user.click" source. Each module call is skipped when its module is absent, and the
     * stop is reported either way.
     */
    public void navigateToPoi(PoiInfo poiInfo) {
        TtsManager.getInstance().cancel("com.dorbevan.navi.ini");
        if (ModuleRegistry.hasVoiceModule()) {
            ModuleRegistry.getVoiceModule().reset();
        }
        if (ModuleRegistry.hasRoutePlanModule()) {
            ModuleRegistry.getRoutePlanModule().setWaypoint("user.click", poiInfo, 0);
        }
        NaviStatisticsReporter.reportNavStop(NaviApplication.getMaApplication());
    }

    public void refreshView() {
        if (getView() != null) {
            getView().updateCommonSite();
        }
    }


    /**
     * Posts a user-select skill for the given index with empty answer and voice text, framed by a
     * reset and a cancel. A null skill object is not posted, but the cancel and the report still
     * run.
     */
    public void sendSelection(int selectIndex) {
        ModuleRegistry.getVoiceModule().reset();
        int index = selectIndex;
        String voice = "";
        String customAnswer = "";
        JSONObject obj = VoiceAudioUtils.VoiceAudioInfo.buildUserSelectPageSkill(customAnswer, voice, index);
        if (obj != null) {
            ModuleRegistry.getVoiceModule().handleJson(obj);
        }
        ModuleRegistry.getVoiceModule().cancel();
        NaviStatisticsReporter.reportRouteRecalc(NaviApplication.getMaApplication());
    }


    /**
     * Clears the shown input text after the superclass handles the finished query.
     */
    @Override
    public void onInputEnd(String query) {
        super.onInputEnd(query);
        if (getView() != null) {
            getView().setInputText("");
        }
    }

    @Override
    public void onListData(String content) {
        try {
            JSONObject json = new JSONObject(content);
            poiInfos = VoiceAudioUtils.PoiJsonParser.parsePoiListFromContent(json);
            // currentPage is 1-based, so "2" becomes 1. A missing or non-numeric page throws into
            // the catch after poiInfos has already been replaced.
            int trafficLevel = Integer.parseInt(json.optString("currentPage")) - 1;
            getView().setTrafficLevel(trafficLevel);
            Logger.i("IniPresenterImpl", "onListWidget poiInfo list size:" + poiInfos.size() + ",index:" +
                    trafficLevel);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Logger.i("IniPresenterImpl", "onListWidget content:" + content);
    }

    /**
     * Treats an incoming list widget as the avatar starting to speak.
     */
    @Override
    public void onListWidget(String content) {
        Logger.i("IniPresenterImpl", "onBeginSpeak...");
        onDialogJump("avatar.speaking");
    }

    /**
     * Maps to "avatar.idel", which has no case in onDialogJump's switch, so only the superclass
     * handles it.
     */
    @Override
    public void onDialogStartWithCode(String text, int errorCode) {
        Logger.i("IniPresenterImpl", "onEndSpeak...");
        onDialogJump("avatar.idel");
    }

    /**
     * After the superclass runs, only the three listed states reach the fragment, and only while
     * the view exists and is inflated; any other state is ignored here.
     */
    @Override
    public void onDialogJump(String state) {
        super.onDialogJump(state);
        if (getView() != null && isViewInflated) {
            switch (state) {
                case "avatar.speaking": {
                    Logger.i("IniPresenterImpl", "is speaking");
                    fragment.showVoiceText("avatar.speaking");
                }
                break;
                case "avatar.listening": {
                    Logger.i("IniPresenterImpl", "is listening");
                    fragment.showVoiceText("avatar.listening");
                }
                break;
                case "avatar.understanding": {
                    Logger.i("IniPresenterImpl", "is understanding");
                    fragment.showVoiceText("avatar.understanding");
                }
                break;
            }
        }
    }
}
