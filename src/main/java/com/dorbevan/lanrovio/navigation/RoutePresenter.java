/*
 * Presenter for RouteActivity that registers itself as the route plan module while its view is
 * attached. It turns each module call into a fragment shown in the container: history, POI search,
 * POI selection, route search or common-site editing. Every fragment presenter is built from the
 * weak container reference, so setContainer has to run before these calls can show anything. The
 * latest search, select and route presenters are kept in fields so that later calls (strategy,
 * page, route index, countdown) reach them; most of those calls do nothing while the field is
 * null. Replies to voice requests go through the voice module's setCallback, keyed by the api
 * string.
 */
package com.dorbevan.lanrovio.navigation;

import android.text.TextUtils;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.component.voice.widget.ListWidget2;
import com.dorbevan.aibase.component.voice.widget.TextWidget2;
import com.dorbevan.aibase.component.voice.widget.WidgetBuilder;
import com.dorbevan.aibase.util.AppExecutors;
import com.dorbevan.account.address.AddressDataManager;
import com.dorbevan.ailbs.bean.PoiInfo;
import com.dorbevan.ailbs.bean.query.QueryOption;
import com.dorbevan.ailbs.bean.query.QueryResult;
import com.dorbevan.ailbs.bean.query.QuerySource;
import com.dorbevan.ailbs.bean.query.listener.QueryResultListener;
import com.dorbevan.ailbs.bean.query.option.ReverseGeocodeQueryOption;
import com.dorbevan.ailbs.bean.query.result.ReverseGeocodeQueryResult;
import com.dorbevan.lanrovio.base.BasePresenter;
import com.dorbevan.lanrovio.common.GlobalServices;
import com.dorbevan.lanrovio.navigation.dui.poi.PoiJsonConverter;
import com.dorbevan.lanrovio.navigation.manager.NaviLocationManager;
import com.dorbevan.lanrovio.navigation.manager.NaviManager;
import com.dorbevan.lanrovio.navigation.preference.NaviPrefHelper;
import com.dorbevan.lanrovio.navigation.presenter.EditCommonSitePresenterImpl;
import com.dorbevan.lanrovio.navigation.presenter.IniPresenterImpl;
import com.dorbevan.lanrovio.navigation.presenter.PoiSearchPresenter;
import com.dorbevan.lanrovio.navigation.presenter.PoiSelectPresenter;
import com.dorbevan.lanrovio.navigation.presenter.PoiSuggestPresenterImpl;
import com.dorbevan.lanrovio.navigation.presenter.RouteSearchPresenter;
import com.dorbevan.lanrovio.navigation.search.RouteSearchAdapter;
import com.dorbevan.lanrovio.navigation.ui.page.IniFragment;
import com.dorbevan.lanrovio.stack.FragmentContainer;
import com.dorbevan.lanrovio.stack.NodeFragment;
import com.dorbevan.lanrovio.stack.NodeFragmentBundle;
import com.dorbevan.common.db.model.Address;
import com.dorbevan.data.repository.PoiHistoryRepository;
import com.dorbevan.modules.ModuleRegistry;
import com.dorbevan.modules.RoutePlanModule;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class RoutePresenter extends BasePresenter<RouteActivity> implements RoutePlanModule {

    /**
     * Weak, so the container is not kept alive through this presenter; the same reference is
     * handed to every fragment presenter created here, and it is null if setContainer never ran.
     */
    private Reference<FragmentContainer> containerRef;

    /**
     * Each of these holds only the most recently shown presenter of its kind; a new show call
     * replaces it, so earlier instances get no further updates from this class.
     */
    private PoiSearchPresenter searchFragment;
    private PoiSelectPresenter poiListFragment;
    private RouteSearchPresenter routeListFragment;
    private IniPresenterImpl historyFragment;

    public void setContainer(FragmentContainer container) {
        containerRef = new WeakReference<>(container);
    }

    @Override
    public void onViewAttached() {
        Logger.i("RoutePresenter", "register route moudle...");
        // From here on, ModuleRegistry route-plan calls land on this instance; onViewDetached
        // undoes it.
        ModuleRegistry.registerRoutePlanModule(this);
    }

    @Override
    public void onViewDetached() {
        Logger.i("RoutePresenter", "unregister route moudle...");
        // Clearing the presenters turns the null-guarded methods below into no-ops after detach.
        poiListFragment = null;
        historyFragment = null;
        routeListFragment = null;
        searchFragment = null;
        ModuleRegistry.unregisterRoutePlanModule();
    }

    @Override
    public void setDestinationName(String api) {
        NodeFragmentBundle bundle = new NodeFragmentBundle();
        bundle.putString("api", api);
        // A fresh history presenter is built on each call, backed by the PoiHistoryRepository
        // singleton, and shown with the api in its bundle.
        historyFragment = new IniPresenterImpl(containerRef, PoiHistoryRepository.getInstance(
                NaviApplication.getMaApplication(), new AppExecutors()));
        historyFragment.showFragment(bundle);
        Logger.i("RoutePresenter", "searchNaviHistoryPoi api:" + api);
    }

    @Override
    public void requestRoute() {
        // Only releases the history presenter; nothing happens if setDestinationName has not run
        // since the last detach.
        if (historyFragment != null)
            historyFragment.release();
    }

    @Override
    public void finishRoute() {
        Logger.i("RoutePresenter", "open route");
    }

    @Override
    public void stopRoute() {
        getView().finish();
        Logger.i("RoutePresenter", "exit navi");
    }

    @Override
    public void setRouteParams(String api, String keyword) {
        // setRouteParams and setDestinationCoords both replace searchFragment; setWaypoints later
        // reads its keyword or type, so the last search shown is the one used.
        searchFragment = new PoiSearchPresenter(containerRef);
        NodeFragmentBundle bundle = new NodeFragmentBundle();
        bundle.putString("api", api);
        bundle.putString("keyword", keyword);
        searchFragment.showSearch(bundle);
    }

    @Override
    public void setDestinationCoords(String api, String type) {
        searchFragment = new PoiSearchPresenter(containerRef);
        NodeFragmentBundle bundle = new NodeFragmentBundle();
        bundle.putString("api", api);
        bundle.putString("type", type);
        searchFragment.showSearch(bundle);
    }

    @Override
    public void setWaypoint(String api, PoiInfo info, int source) {
        // Any running navigation is stopped and any pending route search is cancelled before a new
        // route search is shown for this POI; fetchRoute reaches here with source 0.
        NaviManager.getInstance().stopNavi();
        RouteSearchAdapter.cancelRoute();
        routeListFragment = new RouteSearchPresenter(containerRef);
        NodeFragmentBundle bundle = new NodeFragmentBundle();
        bundle.putObject("poi", info);
        bundle.putString("nativeapi", api);
        bundle.putInt("source", source);
        routeListFragment.showRouteSearch(bundle);
    }

    @Override
    public void setRouteOptions(String api, String strategy, boolean open) {
        if (routeListFragment != null) {
            routeListFragment.updateStrategy(api, strategy, open);
        }
        Logger.i("RoutePresenter", "onRouteStrategy api:" + api + ", strategy:" + strategy + ","
                + " open:" + open);
    }

    @Override
    public void setPlanStrategy(int index) {
        if (routeListFragment != null) {
            // Passes true as the second argument, while setRouteMode passes false for the same
            // selectRoute call.
            routeListFragment.selectRoute(index, true);
        }
        Logger.i("RoutePresenter", "onRouteIndexSelect index:" + (index));
    }

    @Override
    public void clearRoute() {
        if (routeListFragment != null) {
            routeListFragment.startNavi();
        }
    }

    @Override
    public void cancelRoute() {
        // Resumes the last unfinished navigation saved in preferences with the saved route
        // strategy, creating a route presenter if none exists; without a saved POI nothing
        // happens.
        PoiInfo info = NaviPrefHelper.getLatestNoFinishNaviInfo(NaviApplication.getMaApplication());
        if (info != null) {
            int strategy = NaviPrefHelper.getNaviRoute(NaviApplication
                    .getMaApplication());
            if (routeListFragment == null) {
                routeListFragment = new RouteSearchPresenter(containerRef);
            }
            routeListFragment.startNaviWithStrategy(info, strategy);
        }
    }

    @Override
    public void setDestinationAddress(String pageDesc) {
        if (poiListFragment != null) {
            // pageDesc is one-based: "2" selects page index 1. A non-numeric value throws
            // NumberFormatException, but only while a select presenter exists.
            int i = Integer.parseInt(pageDesc) - 1;
            poiListFragment.selectPage(i);
        }
        Logger.i("RoutePresenter", "onPageSelect pageDesc:" + pageDesc);
    }

    @Override
    public void setWaypoints(List<PoiInfo> poiInfoList, int searchFor, String alias) {
        Logger.i("RoutePresenter", "onPoiList() called with: poiInfoList = [" + poiInfoList + "], "
                + "searchFor = [" + searchFor + "], alias = [" + alias + "]");
        poiListFragment = new PoiSelectPresenter(containerRef);
        NodeFragmentBundle bundle = new NodeFragmentBundle();
        bundle.putObject("pois", poiInfoList);
        // Search context is copied only when a search presenter exists: the keyword wins over the
        // type, and a non-empty alias sets fromWhere to "navi_favorite", otherwise fromWhere is an
        // empty string.
        if (searchFragment != null) {
            String keyword = searchFragment.getKeyword();
            String type = searchFragment.getType();
            String fromWhere = "";
            if (!TextUtils.isEmpty(alias)) {
                fromWhere = "navi_favorite";
            }
            if (!TextUtils.isEmpty(keyword)) {
                bundle.putString("keyword", keyword);
            } else if (!TextUtils.isEmpty(type)) {
                bundle.putString("type", type);
            }
            bundle.putString("fromWhere", fromWhere);
            bundle.putString("alias", alias);
        }
        poiListFragment.showSelect(bundle);
        Logger.i("RoutePresenter", "onPoiList size:" + poiInfoList.size());
    }

    @Override
    public void setRouteMode(int mode) {
        if (routeListFragment == null) {
            return;
        }
        routeListFragment.selectRoute(mode, false);
        // mode is one-based for the text lookups: mode 1 reads index 0 for the play-mode, detail
        // and tts texts, while selectRoute receives mode unchanged.
        String modeText = routeListFragment.getPlayModeText(mode - 1);
        String[] keys = {"text", "detail", "tts"};
        String[] values = {modeText, routeListFragment.getRouteDetailText(mode - 1),
                routeListFragment.getRouteTtsText(mode - 1)};
        // keys and values are parallel arrays, so each text lands on its key in the widget extras.
        ModuleRegistry.getVoiceModule().setCallback("com.dorbevan.navi.route.get.select", new
                TextWidget2.Builder().putExtras(keys, values).build());
        Logger.i("RoutePresenter", "setRoutePlan mode:" + modeText);
    }

    @Override
    public void selectRouteByType(String api, String alias) {
        Logger.i("RoutePresenter", "queryFavorSite: ");
        // The alias is looked up before the api is checked; an api matching neither branch gets no
        // reply.
        PoiInfo poiInfo = AddressDataManager.getInstance().findPoiInfo(alias);
        if (TextUtils.equals("com.dorbevan.navi.address.common.get", api)) {
            if (poiInfo == null) {
                // An empty text widget is the reply when no address is stored under the alias.
                ModuleRegistry.getVoiceModule().setCallback(api,
                        new TextWidget2.Builder().build());
            } else {
                ModuleRegistry.getVoiceModule().setCallback(api,
                        new TextWidget2.Builder().text(poiInfo.getName()).build());
            }
        } else if (TextUtils.equals("com.dorbevan.navi.address.get", api)) {
            if (poiInfo == null) {
                ModuleRegistry.getVoiceModule().setCallback(api,
                        new ListWidget2.Builder().build());
            } else {
                // Wraps the single POI in a JSON array for the list converter; on JSONException
                // the array stays empty and the converter receives "[]".
                JSONArray poiArray = new JSONArray();
                try {
                    poiArray.put(poiInfo.toJson());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                WidgetBuilder jsonWidget = PoiJsonConverter.parsePoiList(poiArray.toString());
                ModuleRegistry.getVoiceModule().setCallback(api, jsonWidget);
            }
        }
    }

    @Override
    public void setOrigin(PoiInfo info) {
        // Stores the POI under the alias "家", using that alias as its name when the name is empty;
        // setDestination does the same with "公司".
        if (TextUtils.isEmpty(info.getName())) {
            info.setName("家");
        }
        // addNewAddress reports through the callback; success is ignored here and only errors are
        // logged.
        AddressDataManager.getInstance().addNewAddress(NaviApplication
                .getMaApplication(), info, "家", new AddressDataManager.AddressCallback() {
            @Override
            public void onSuccess(Address address) {

            }

            @Override
            public void onError(int errorCode) {
                Logger.e("RoutePresenter", "addNewAddress onError() called with: errorCode = [" +
                        errorCode + "]");
            }
        });
    }

    @Override
    public void setDestination(PoiInfo info) {
        if (TextUtils.isEmpty(info.getName())) {
            info.setName("公司");
        }
        AddressDataManager.getInstance().addNewAddress(NaviApplication
                .getMaApplication(), info, "公司", new AddressDataManager.AddressCallback() {
            @Override
            public void onSuccess(Address address) {
                Logger.i("RoutePresenter", "addNewAddress onSuccess: ");
            }

            @Override
            public void onError(int errorCode) {
                Logger.e("RoutePresenter", "addNewAddress onError() called with: " +
                        "errorCode = [" + errorCode + "]");
            }
        });
    }

    @Override
    public void setOriginWithName(PoiInfo info, String name) {
        // The given name serves both as the fallback POI name and as the alias it is stored under.
        if (TextUtils.isEmpty(info.getName())) {
            info.setName(name);
        }
        AddressDataManager.getInstance().addNewAddress(NaviApplication
                .getMaApplication(), info, name, new AddressDataManager.AddressCallback() {
            @Override
            public void onSuccess(Address address) {
                Logger.i("RoutePresenter", "addNewAddress onSuccess: ");
            }

            @Override
            public void onError(int errorCode) {
                Logger.e("RoutePresenter", "addNewAddress onError() called with: " +
                        "errorCode = [" + errorCode + "]");
            }
        });
    }

    @Override
    public void selectRoute(String reason) {
        // The three edit-site methods differ only in the source value (1, 2, 3) and the alias:
        // selectRoute and removeWaypoint set their fixed alias only when a reason is given, while
        // replaceRoute always passes the caller's alias.
        EditCommonSitePresenterImpl fragment = new EditCommonSitePresenterImpl(containerRef);
        NodeFragmentBundle bundle = new NodeFragmentBundle();
        bundle.putInt("source", 1);
        if (!TextUtils.isEmpty(reason)) {
            bundle.putString("reason", reason);
            bundle.putString("alias", "家");
        }
        fragment.showEditSite(bundle);
    }

    @Override
    public void removeWaypoint(String reason) {
        EditCommonSitePresenterImpl fragment = new EditCommonSitePresenterImpl(containerRef);
        NodeFragmentBundle bundle = new NodeFragmentBundle();
        bundle.putInt("source", 2);
        if (!TextUtils.isEmpty(reason)) {
            bundle.putString("reason", reason);
            bundle.putString("alias", "公司");
        }
        fragment.showEditSite(bundle);
    }

    @Override
    public void replaceRoute(String reason, String alias) {
        EditCommonSitePresenterImpl fragment = new EditCommonSitePresenterImpl(containerRef);
        NodeFragmentBundle bundle = new NodeFragmentBundle();
        bundle.putInt("source", 3);
        bundle.putString("alias", alias);
        if (!TextUtils.isEmpty(reason)) {
            bundle.putString("reason", reason);
        }
        fragment.showEditSite(bundle);
    }

    /**
     * The route page closes with auto navigation on: a running countdown starts the selected route
     * at once.
     */
    public void activate() {
        // Starts the route only while a countdown is running; otherwise nothing happens.
        if (routeListFragment != null && routeListFragment.isCountDownRunning()) {
            routeListFragment.startRoute();
        }
    }

    public void deactivate() {
        if (routeListFragment != null) {
            // deactivate only pauses the countdown, whereas reset stops it.
            routeListFragment.pauseCountDown();
        }
    }

    public void reset() {
        if (routeListFragment != null) {
            routeListFragment.stopCountDown();
        }
    }

    public void openFavorPage(String alias, String keyword) {
        // The alias is passed under "fromWhere" rather than "alias".
        PoiSuggestPresenterImpl poiSuggestPresenter = new PoiSuggestPresenterImpl(containerRef);
        NodeFragmentBundle bundle = new NodeFragmentBundle();
        bundle.putString("keyword", keyword);
        bundle.putString("fromWhere", alias);
        poiSuggestPresenter.showPoiSuggest(bundle);
    }

    @Override
    public void fetchRoute(String api, String alias) {
        // An alias with no stored address does nothing; otherwise this follows the same path as
        // setWaypoint with source 0.
        PoiInfo addressInfo = AddressDataManager.getInstance().findPoiInfo(alias);

        if (addressInfo != null) {
            setWaypoint(api, addressInfo, 0);
        }
    }

    @Override
    public void setDestinationWithName(PoiInfo poiInfo, String name) {
        // Saves the address under the given name, then possibly issues a voice navigation command
        // depending on the top fragment.
        setOriginWithName(poiInfo, name);
        //发起导航
        finishIfTopIsIni();
    }

    private void finishIfTopIsIni() {
        // Outcomes: with no view or container nothing happens; an empty stack finishes the
        // activity; an IniFragment on top sends the navigation command; any other top fragment is
        // left alone.
        if (getView() == null || getView().getFragmentContainer() == null) return;

        NodeFragment topFragment = getView().getFragmentContainer().getTopFragment();
        if(topFragment == null){
            getView().finish();
            return ;
        }
        if (topFragment instanceof IniFragment) {
            sendNaviCommand("车萝卜青春版导航", "导航", "", "导航指令");
        }
    }

    @Override
    public void resetRoute() {
        // resetRoute calls onCountDown, while startRoute stops the countdown.
        if (routeListFragment != null)
            routeListFragment.onCountDown();
    }

    @Override
    public void startRoute() {
        if (routeListFragment != null)
            routeListFragment.stopCountDown();
    }

    @Override
    public String[] getRouteIds() {
        if (routeListFragment != null) {
            // Returns null when no route presenter exists, so callers must handle a null array.
            return routeListFragment.getRouteLabels();
        }
        return null;
    }

    private void sendNaviCommand(String feedback, String customSlot, String phoneMapping,
                                 String action) {
        if (ModuleRegistry.hasVoiceModule()) {
            // addCommand takes the action before the phone mapping; a null or empty mapping is
            // passed as "".
            ModuleRegistry.getVoiceModule().addCommand(feedback, customSlot, action, TextUtils
                    .isEmpty(phoneMapping) ? "" : phoneMapping);
        }
    }

    @Override
    public void queryRoute(final String api, String alias) {
        // With no current location, the reply is an empty widget. A named location replies with
        // its name at once. An unnamed one is first reverse-geocoded through the AMAP query
        // source, and the reply comes later from the listener.
        final PoiInfo current = NaviLocationManager.getInstance().getPoiInfo();
        if (current == null) {
            ModuleRegistry.getVoiceModule().setCallback(api,
                    new TextWidget2.Builder().build());
        } else {
            if (TextUtils.isEmpty(current.getName())) {
                ReverseGeocodeQueryOption option = new ReverseGeocodeQueryOption();
                option.location(current.getPoint());
                GlobalServices.getQueryService().query(option, new QueryResultListener() {
                    @Override
                    public void onSuccess(QueryOption option, QueryResult result) {
                        // The cast relies on a reverse-geocode option producing a
                        // ReverseGeocodeQueryResult; the address found is written back into this
                        // PoiInfo's name.
                        ReverseGeocodeQueryResult rs = (ReverseGeocodeQueryResult) result;
                        current.setName(rs.getAddress());
                        ModuleRegistry.getVoiceModule().setCallback(api,
                                new TextWidget2.Builder().text(current.getName()).build());
                    }

                    @Override
                    public void onError(QueryOption option, int errorCode, String errorMsg) {
                        // A failed reverse geocode still answers the api, with an empty widget.
                        ModuleRegistry.getVoiceModule().setCallback(api,
                                new TextWidget2.Builder().build());
                    }
                }, QuerySource.AMAP);
            } else {
                ModuleRegistry.getVoiceModule().setCallback(api,
                        new TextWidget2.Builder().text(current.getName()).build());
            }
        }
    }

}
