/*
 * Backs the POI selection list. showSelect reads the POI list and search context from the bundle,
 * puts the selection fragment on the container and binds itself to it. fromWhere decides what
 * onConfirm and chooseItem ask of the route-plan module, and each of those actions first resets
 * the voice module and then reports a statistic. Voice paging arrives through onListData, which
 * replaces the list and moves the view to a zero-based page, and avatar events are passed to the
 * view. On resume the mirror gets a screen-capture message, and on detach the mirror's voice tip
 * is closed.
 */
package com.dorbevan.lanrovio.navigation.presenter;

import android.text.TextUtils;

import com.dorbevan.ailbs.bean.PoiInfo;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.lanrovio.base.VoicePresenter;
import com.dorbevan.lanrovio.mirror.MirrorManager;
import com.dorbevan.lanrovio.navigation.NaviApplication;
import com.dorbevan.lanrovio.navigation.manager.NaviManager;
import com.dorbevan.lanrovio.navigation.statistics.NaviStatisticsReporter;
import com.dorbevan.lanrovio.navigation.ui.page.PoiSelectFragment;
import com.dorbevan.lanrovio.stack.FragmentContainer;
import com.dorbevan.lanrovio.stack.NodeFragmentBundle;
import com.dorbevan.lanrovio.utils.VoiceAudioUtils;
import com.dorbevan.lanrovio.voice.TtsManager;
import com.dorbevan.modules.ModuleRegistry;

import java.lang.ref.Reference;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PoiSelectPresenter extends VoicePresenter<PoiSelectContract.View2> implements PoiSelectContract.Presenter{

    /**
     * Candidates on screen; replaced by showSelect's bundle and again by each onListData page.
     */
    private List<PoiInfo> pois;

    private String type;
    private String keyword;

    /**
     * Caller tag from the bundle: empty, "navi_home", "navi_company" and "navi_favorite" each lead
     * to different branches in onConfirm and chooseItem.
     */
    private String fromWhere;
    /**
     * Name used when a favourite is saved; chooseItem's favourite branch does nothing while it is
     * empty.
     */
    private String alias;
    private Reference<FragmentContainer> containerRef;
    private PoiSelectFragment fragment;

    public PoiSelectPresenter(Reference<FragmentContainer> containerRef) {
        this.containerRef = containerRef;
    }

    @Override
    public void onViewAttached() {
        super.onViewAttached();
    }

    @Override
    public void onViewResumed() {
        super.onViewResumed();
        // Passes whether navigation runs in the background along with the capture flag.
        MirrorManager.getInstance().sendMirrorScreenCapture(false, NaviManager.getInstance().isNaviInBackground());
    }

    @Override
    public void onViewDetached() {
        super.onViewDetached();
        MirrorManager.getInstance().sendCloseVoiceTip();
    }

    public void onConfirm() {
        NaviStatisticsReporter.reportTrafficJam(NaviApplication.getMaApplication());
        ModuleRegistry.getVoiceModule().reset();
        if (ModuleRegistry.hasRoutePlanModule()) {
            // Empty fromWhere calls setDestinationName, "navi_home" calls selectRoute, and any
            // other value calls removeWaypoint, each tagged "user.click". Without a route-plan
            // module only the voice reset, the statistic and the main-page message run.
            if (TextUtils.isEmpty(fromWhere)){
                ModuleRegistry.getRoutePlanModule().setDestinationName("user.click");
            } else if (TextUtils.equals(fromWhere, "navi_home")){
                ModuleRegistry.getRoutePlanModule().selectRoute("user.click");
            } else {
                ModuleRegistry.getRoutePlanModule().removeWaypoint("user.click");
            }
        }

        // Tells the mirror to return to its main page, with the navigation background state.
        MirrorManager.getInstance().sendMainPage(NaviManager.getInstance().isNaviInBackground());
    }

    public void showSelect(NodeFragmentBundle bundle) {
        if(containerRef != null&&containerRef.get()!=null){
            readBundle(bundle);
            containerRef.get().replaceFragment(PoiSelectFragment.class, bundle, 0, 0);
            // The top fragment is taken to be the new PoiSelectFragment, which is then bound to
            // this presenter.
            fragment = (PoiSelectFragment) containerRef.get().getTopFragment();
            fragment.bindPresenter(this);
        }
    }

    private void readBundle(NodeFragmentBundle bundle) {
        // A null bundle leaves all fields as they were.
        if(bundle==null){
            return;
        }
        // The unchecked cast needs the stored object to be a List of PoiInfo.
        pois = (List<PoiInfo>) bundle.getObject("pois");
        type = bundle.getString("type", "");
        keyword = bundle.getString("keyword", "");
        alias = bundle.getString("alias", "");
        fromWhere = bundle.getString("fromWhere", "");
    }

    public void selectPage(int page) {
        getAttachedView().setPage(page);
    }


    public List<PoiInfo> getPois() {
        return pois;
    }

    public String getSearchText() {
        // Keyword wins when present; for example, keyword "" and type "parking" return "parking".
        if (TextUtils.isEmpty(keyword)){
            return type;
        }
        return keyword;
    }

    /**
     * title is not read. Opens the suggestion screen with the same keyword, alias, type and
     * fromWhere, so it keeps the current search context.
     */
    public void openDetail(String title) {
        PoiSuggestPresenterImpl suggestPresenter = new PoiSuggestPresenterImpl(containerRef);
        NodeFragmentBundle bundle = new NodeFragmentBundle();
        bundle.putString("keyword" ,keyword);
        bundle.putString("alias", alias);
        bundle.putString("type", type);
        bundle.putString("fromWhere", fromWhere);
        suggestPresenter.showPoiSuggest(bundle);

        NaviStatisticsReporter.reportRouteSearch(NaviApplication.getMaApplication());
    }

    /**
     * itemIndex is not read. Home sets the origin, company sets the destination, and a favourite
     * with a non-empty alias sets a named origin; the spoken confirmation plays even without a
     * route-plan module. For every fromWhere the POI is then set as waypoint 0, tagged
     * "user.click".
     */
    public void chooseItem(int itemIndex, PoiInfo poiInfo) {
        ModuleRegistry.getVoiceModule().reset();
        if ("navi_home".equals(fromWhere)) {
            if (ModuleRegistry.hasRoutePlanModule()) {
                ModuleRegistry.getRoutePlanModule().setOrigin(poiInfo);
            }
            TtsManager.getInstance().speak("已设置家的地址", 0);
        } else if ("navi_company".equals(fromWhere)) {
            if (ModuleRegistry.hasRoutePlanModule()) {
                ModuleRegistry.getRoutePlanModule().setDestination(poiInfo);
            }
            TtsManager.getInstance().speak("已设置公司的地址", 0);
        } else if ("navi_favorite".equals(fromWhere)) {
            if (!TextUtils.isEmpty(alias)) {
                if (ModuleRegistry.hasRoutePlanModule()) {
                    ModuleRegistry.getRoutePlanModule().setOriginWithName(poiInfo, alias);
                }
                TtsManager.getInstance().speak("" + alias + "", 0);
            }
        }
        if (ModuleRegistry.hasRoutePlanModule()) {
            ModuleRegistry.getRoutePlanModule().setWaypoint("user.click", poiInfo, 0);
        }
        NaviStatisticsReporter.reportArrival(NaviApplication.getMaApplication());
    }

    public void sendPage(int index) {
        ModuleRegistry.getVoiceModule().reset();

        // A null skill skips handleJson, but the voice session is still cancelled and the
        // statistic is still reported.
        JSONObject skillObject = VoiceAudioUtils.VoiceAudioInfo.buildUserSelectPageSkill("", !TextUtils.isEmpty(fromWhere)?"":"",
                index);
        if (skillObject != null) {
            ModuleRegistry.getVoiceModule().handleJson(skillObject);
        }
        ModuleRegistry.getVoiceModule().cancel();
        NaviStatisticsReporter.reportReroute(NaviApplication.getMaApplication());
    }

    @Override
    public void onListData(String pageContentStr) {
        try {
            // pois is replaced before the page is parsed, so a bad currentPage still updates the
            // list. A missing currentPage gives "", which fails parseInt and is caught.
            JSONObject pageContent = new JSONObject(pageContentStr);
            pois = VoiceAudioUtils.PoiJsonParser.parsePoiListFromContent(pageContent);
            // currentPage is one-based, for example "2" selects page 1.
            selectPage(Integer.parseInt(pageContent.optString("currentPage")) - 1);
        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDialogJump(String event) {
        super.onDialogJump(event);
        // Ignore events until a view is attached and inflated; only the three avatar states reach
        // the view.
        if (getAttachedView() == null || !isViewInflated) return;
        switch (event) {
            case "avatar.speaking":
                Logger.log("PoiSelectPresenterImpl","is speaking");
                getAttachedView().setAvatarState("avatar.speaking");
                break;
            case "avatar.listening":
                Logger.log("PoiSelectPresenterImpl","is listening");
                getAttachedView().setAvatarState("avatar.listening");
                break;
            case "avatar.understanding":
                Logger.log("PoiSelectPresenterImpl","is understanding");
                getAttachedView().setAvatarState("avatar.understanding");
                break;
            default:
                break;
        }
    }

}
