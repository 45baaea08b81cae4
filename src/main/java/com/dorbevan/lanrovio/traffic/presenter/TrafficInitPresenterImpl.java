/*
 * Presenter for the traffic start page. It shows the page in a fragment container held through a
 * java.lang.ref.Reference, then serves the view's requests through the location query service,
 * preferences, TTS and the local router. Reverse geocoding and traffic queries finish
 * asynchronously in listeners, and each listener checks that the view still exists before updating
 * it. Route, home, company and music commands are not carried out here; they are sent as router
 * requests to the voice or music provider. Music info, music-ready and map-mode updates are posted
 * to mHandler before they reach the view.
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
import com.dorbevan.aitelcomm.music.bean.MusicInfo;
import com.dorbevan.lanrovio.base.AIBasePresenter;
import com.dorbevan.lanrovio.common.GlobalService;
import com.dorbevan.lanrovio.stack.FragmentContainer;
import com.dorbevan.lanrovio.stack.NodeFragmentBundle;
import com.dorbevan.lanrovio.traffic.R;
import com.dorbevan.lanrovio.traffic.TrafficApplicationLogic;
import com.dorbevan.lanrovio.traffic.query.TrafficQuery;
import com.dorbevan.lanrovio.traffic.query.TrafficQueryListener;
import com.dorbevan.lanrovio.traffic.query.bean.BaseTrafficInfo;
import com.dorbevan.lanrovio.traffic.query.bean.PointTrafficInfo;
import com.dorbevan.lanrovio.traffic.query.bean.RoadTrafficInfo;
import com.dorbevan.lanrovio.traffic.storage.PrefHelper;
import com.dorbevan.lanrovio.traffic.ui.page.TrafficInitFragment;
import com.dorbevan.lanrovio.utils.DuiUtils;
import com.dorbevan.lanrovio.voice.TTSManager;
import com.dorbevan.core.sp.BasePrefProvider;
import com.dorbevan.macore.router.LocalRouter;
import com.dorbevan.macore.router.RouterRequestUtil;

import java.lang.ref.Reference;

import org.json.JSONException;
import org.json.JSONObject;

public class TrafficInitPresenterImpl extends AIBasePresenter<TrafficInitContract.ITrafficInitView> implements
        TrafficInitContract.ITrafficInitPresenter{

    private static final String TAG = "TrafficInitPresenterImpl";

    /**
     * Held as a Reference, so the presenter does not keep the container alive; show does nothing
     * once the referent is cleared.
     */
    private Reference<FragmentContainer> fragmentContainerReference;

    public TrafficInitPresenterImpl(Reference<FragmentContainer> weakFragmentContainer) {
        this.fragmentContainerReference = weakFragmentContainer;
    }

    @Override
    public void back() {

    }

    @Override
    public void start() {

    }

    @Override
    public void end() {

    }


    @Override
    public void show(NodeFragmentBundle nodeFragmentBundle) {
        // Showing is skipped entirely when there is no reference or when its container has been
        // collected.
        if(null != fragmentContainerReference && null != fragmentContainerReference.get()){
            getArgs(nodeFragmentBundle);
            // The page must be replaced first so that getTopFragment on the next statement returns
            // this new TrafficInitFragment, which is what makes the cast hold.
            fragmentContainerReference.get().replaceFragment(TrafficInitFragment.class, nodeFragmentBundle, 0, 0);
            TrafficInitFragment homeListFragment = (TrafficInitFragment) fragmentContainerReference.get()
                    .getTopFragment();
            // Hands this presenter to the newly created fragment; the fragment's calls back into
            // the presenter go through this link.
            homeListFragment.setPresenter(this);
        }
    }

    @Override
    public void updateMusicOnReady()
    {
        // Posted to mHandler so the view call runs on that handler's thread. The view is read
        // inside the runnable because it may be gone by the time the runnable runs.
        mHandler.post(new Runnable() {
            @Override
            public void run()
            {
                if (getView() != null) {
                    getView().onMusicReady();
                }
            }
        });

    }


    @Override
    public void startReverseGeocode(final PoiInfo poiInfo) {
        // Any pending reverse-geocode query is cancelled before the new one starts, so an earlier
        // request's result does not overwrite this one.
        cancelSearch();
        ReverseGeocodeQueryOption reverseGeocodeQueryOption = new ReverseGeocodeQueryOption();
        // Only the point of poiInfo is sent. The same poiInfo object is then changed in place by
        // the listener and passed to the view.
        reverseGeocodeQueryOption.location(poiInfo.getPoint());
        GlobalService.getQueryService().reverseGeocodeQuery(reverseGeocodeQueryOption, new QueryResultListener() {
            @Override
            public void onSuccess(QueryOption queryOption, QueryResult queryResult) {
                //请求成功
                final ReverseGeocodeQueryResult reverseGeocodeQueryResult = (ReverseGeocodeQueryResult) queryResult;
                // When the place still has the map_point string as its name, the result supplies a
                // name as well as an address. Any other place keeps its name and only receives the
                // address.
                if(TextUtils.equals(TrafficApplicationLogic.getApplication().getString(R.string.map_point), poiInfo.getName())){
                    // Takes the first POI's name, with the simple address as the address. If the
                    // list is null or empty, the simple address becomes the name. If that is empty
                    // too, neither the name nor the address changes.
                    if(null != reverseGeocodeQueryResult.getPoiInfoList() && reverseGeocodeQueryResult.getPoiInfoList().size() > 0){
                        poiInfo.setName(((PoiInfo) reverseGeocodeQueryResult.getPoiInfoList().get(0)).getName());
                        poiInfo.setAddress(reverseGeocodeQueryResult.getSimpleAddress());
                    }else{
                        if(!TextUtils.isEmpty(reverseGeocodeQueryResult.getSimpleAddress())){
                            poiInfo.setName(reverseGeocodeQueryResult.getSimpleAddress());
                        }
                    }
                }else{
                    // The address is overwritten even when the result's simple address is empty.
                    poiInfo.setAddress(reverseGeocodeQueryResult.getSimpleAddress());
                }
                // The updated poiInfo is shown only if a view is still attached when the
                // asynchronous result arrives.
                if(getView() != null){
                    getView().showInfo(poiInfo);
                }
            }

            // On failure nothing reaches the view, and poiInfo keeps its previous fields.
            @Override
            public void onError(QueryOption queryOption, int errCode, String errMsg) {
                //请求失败
            }
        }, QuerySource.AMAP);
    }

    @Override
    public void cancelSearch() {
        GlobalService.getQueryService().cancelReverseGeocodeQuery();
    }

    @Override
    public void triggerRoute(PoiInfo poiInfo, int source) {

        // The slot JSON carries the serialised poi and the source as a string; for example,
        // routeSearch's source 3 is stored as "3".
        JSONObject param = new JSONObject();
        try {
            param.put("poi", DuiUtils.Slot.PoiInfo2Str(poiInfo));
            param.put("source", String.valueOf(source));
        } catch (JSONException e) {
            // If a put fails, the request below is still sent, with whatever entries were added.
            e.printStackTrace();
        }
        try {
            // Route planning is not done here. A trigger request with a fixed skill, task and
            // intent name is routed to the voice provider, with the slot JSON passed as text.
            LocalRouter.getInstance(TrafficApplicationLogic.getApplication()).rxRoute(TrafficApplicationLogic.getApplication(), RouterRequestUtil.obtain(TrafficApplicationLogic.getApplication())
                    .domain("com.dorbevan.lite:voice")
                    .provider("voice")
                    .action("system")
                    .data("type", "trigger")
                    .data("skill", "车萝卜青春版导航")//技能名称
                    .data("task", "路径规划")//任务名称
                    .data("slot", param.toString())
                    .data("intent", "路径规划"));//意图名称
        } catch (Exception e) {
            // Router failures are only printed; the caller gets no result either way.
            e.printStackTrace();
        }
    }

    @Override
    public void routeSearch(PoiInfo poiInfo) {
        // The same trigger as triggerRoute, with the source fixed at 3.
        triggerRoute(poiInfo, 3);
    }

    @Override
    public PoiInfo getHome() {
        // Read from preferences on every call rather than cached, so a newly saved home is seen at
        // once.
        return  PrefHelper.getNaviHomeSite(TrafficApplicationLogic.getApplication());
    }

    @Override
    public PoiInfo getCompany() {
        return PrefHelper.getNaviCompanySite(TrafficApplicationLogic.getApplication());
    }

    @Override
    public void goHome() {
        // Sends the same router trigger as triggerRoute, but the slot holds addressType 家 and
        // source 0 instead of a poi.
        JSONObject param = new JSONObject();
        try {
            param.put("addressType", "家");
            param.put("source", String.valueOf(0));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            LocalRouter.getInstance(TrafficApplicationLogic.getApplication()).rxRoute(TrafficApplicationLogic.getApplication(), RouterRequestUtil.obtain(TrafficApplicationLogic.getApplication())
                    .domain("com.dorbevan.lite:voice")
                    .provider("voice")
                    .action("system")
                    .data("type", "trigger")
                    .data("skill", "车萝卜青春版导航")//技能名称
                    .data("task", "路径规划")//任务名称
                    .data("slot", param.toString())
                    .data("intent", "路径规划"));//意图名称
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void goCompany() {
        // Same as goHome, except that addressType is 公司.
        JSONObject param = new JSONObject();
        try {
            param.put("addressType", "公司");
            param.put("source", String.valueOf(0));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            LocalRouter.getInstance(TrafficApplicationLogic.getApplication()).rxRoute(TrafficApplicationLogic.getApplication(), RouterRequestUtil.obtain(TrafficApplicationLogic.getApplication())
                    .domain("com.dorbevan.lite:voice")
                    .provider("voice")
                    .action("system")
                    .data("type", "trigger")
                    .data("skill", "车萝卜青春版导航")//技能名称
                    .data("task", "路径规划")//任务名称
                    .data("slot", param.toString())
                    .data("intent", "路径规划"));//意图名称
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void showTraffic(final PoiInfo poiInfo) {
        // makeTrafficInfo picks the query kind from the place, and the subtype it returns decides
        // the flag passed to the view.
        BaseTrafficInfo baseTrafficInfo = TrafficQuery.makeTrafficInfo(poiInfo);

        // True only for point or road traffic info. Any other subtype gives false, and so does
        // null, because instanceof is false for null.
        final boolean showInfo = baseTrafficInfo instanceof PointTrafficInfo ||
                baseTrafficInfo instanceof RoadTrafficInfo;
        // Both outcomes show the place on the view with the same flag. They differ only in what is
        // spoken: the fixed traffic_query_fail string on error, or the ttsContent returned by the
        // query on success.
        TrafficQuery.trafficQuery(baseTrafficInfo, new TrafficQueryListener() {
            @Override
            public void onError(int errorCode) {
                if(getView() != null){
                    getView().showTraffic(poiInfo, showInfo);
                }
                TTSManager.getInstance().speak(TrafficApplicationLogic.getApplication().getString(R.string.traffic_query_fail), 3);
            }

            @Override
            public void onSuccess(int action, String ttsContent, Object resultObj) {
                if(getView() != null){
                    getView().showTraffic(poiInfo, showInfo);
                }
                TTSManager.getInstance().speak(ttsContent, 3, "com.dorbevan.traffic.tts");
            }
        });
    }

    @Override
    public void zoomMap(boolean isZoomIn) {
        // Nothing is spoken when there is no view.
        if(getView() != null){
            // The view's boolean picks the prompt. For example, zooming in gives zoom_in_success
            // on true and max_zoom on false; zooming out gives zoom_out_success or min_zoom.
            boolean ret = getView().zoomMap(isZoomIn);
            if(ret){
                if(isZoomIn){
                    TTSManager.getInstance().speak(TrafficApplicationLogic.getApplication().getString(R.string.zoom_in_success), 2);
                }else{
                    TTSManager.getInstance().speak(TrafficApplicationLogic.getApplication().getString(R.string.zoom_out_success), 2);
                }
            }else{
                if(isZoomIn){
                    TTSManager.getInstance().speak(TrafficApplicationLogic.getApplication().getString(R.string.max_zoom), 2);
                }else{
                    TTSManager.getInstance().speak(TrafficApplicationLogic.getApplication().getString(R.string.min_zoom), 2);
                }
            }
        }
    }

    @Override
    public void setMapMode(final int mode) {
        // The theme mode is saved to preferences and applied to the view in the same posted
        // runnable. The preference is written even when the view is gone.
        mHandler.post(new Runnable() {
            @Override
            public void run()
            {
                BasePrefProvider.setThemeMode(TrafficApplicationLogic.getApplication(), mode);
                if (getView() != null) {
                    getView().setMapMode(mode);
                }
            }
        });

    }

    @Override
    public void setCarDirection(int degree) {
        if(getView() != null){
            getView().setCarDirection(degree);
        }
    }

    @Override
    public void startSilenceAnimator() {
        if(getView() != null){
            getView().startSilenceAnimator();
        }
    }

    @Override
    public void updateMusicInfo(final MusicInfo musicInfo, final boolean isPlaying, final boolean isExit) {
        // Arguments are captured as finals for the runnable, and the view update is skipped if the
        // view detaches before the runnable runs.
        mHandler.post(new Runnable() {
            @Override
            public void run()
            {
                if (getView() != null) {
                    getView().updatePlayerInfo(musicInfo, isPlaying, isExit);
                }
            }
        });

    }

    @Override
    public void requestMusicInfo() {
        try {
            // Music control also goes through the router. requestMusicInfo, switchPlayState and
            // nextSong send the same music request and differ only in the type value: request,
            // play_state or next_song.
            LocalRouter.getInstance(TrafficApplicationLogic.getApplication()).rxRoute(TrafficApplicationLogic.getApplication(), RouterRequestUtil.obtain
                    (TrafficApplicationLogic.getApplication())
                    .domain("com.dorbevan.lite")
                    .provider("music")
                    .action("music")
                    .data("data", "traffic")
                    .data("type", "request"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void switchPlayState() {
        try {
            LocalRouter.getInstance(TrafficApplicationLogic.getApplication()).rxRoute(TrafficApplicationLogic.getApplication(), RouterRequestUtil.obtain
                    (TrafficApplicationLogic.getApplication())
                    .domain("com.dorbevan.lite")
                    .provider("music")
                    .action("music")
                    .data("data", "traffic")
                    .data("type", "play_state"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void nextSong() {
        try {
            LocalRouter.getInstance(TrafficApplicationLogic.getApplication()).rxRoute(TrafficApplicationLogic.getApplication(), RouterRequestUtil.obtain
                    (TrafficApplicationLogic.getApplication())
                    .domain("com.dorbevan.lite")
                    .provider("music")
                    .action("music")
                    .data("data", "traffic")
                    .data("type", "next_song"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void resetMap() {
        // Returns the map view to its default state, if a view is attached.
        if(getView() != null){
            getView().reset2MapDefault();
        }
    }


    /**
     * Called by show before the fragment is created, but reads nothing from the bundle.
     */
    private void getArgs(NodeFragmentBundle nodeFragmentBundle){
    }
}
