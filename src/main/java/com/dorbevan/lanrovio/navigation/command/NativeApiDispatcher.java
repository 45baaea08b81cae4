/*
 * Routes voice requests, each identified by an api string with a JSON payload, to the route
 * planning, navigation status and voice modules. dispatch decides whether a request first needs
 * the route screen opened and the route plan module ready, and otherwise hands it straight to
 * handleRequest. handleRequest checks location permission and GPS, parses the payload, and
 * branches on the api: it pulls destination slots out of the NLU result or reads poi lists and
 * indexes, then calls the matching module. Spoken replies are returned as widgets through the
 * voice module's setCallback. locationToPoi turns the current location fix, or the stored last
 * location, into a PoiInfo.
 */
package com.dorbevan.lanrovio.navigation.command;

import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.common.logger.LogLevel;
import com.dorbevan.aibase.component.voice.widget.ListWidget2;
import com.dorbevan.aibase.component.voice.widget.TextWidget2;
import com.dorbevan.account.address.AddressDataManager;
import com.dorbevan.ailbs.bean.AILocation;
import com.dorbevan.ailbs.bean.AILonlat;
import com.dorbevan.ailbs.bean.PoiInfo;
import com.dorbevan.ailbs.bean.navi.NaviParallelRoadStatusInfo;
import com.dorbevan.ailbs.bean.query.QueryOption;
import com.dorbevan.ailbs.bean.query.QueryResult;
import com.dorbevan.ailbs.bean.query.QuerySource;
import com.dorbevan.ailbs.bean.query.listener.QueryResultListener;
import com.dorbevan.ailbs.bean.query.option.ReverseGeocodeQueryOption;
import com.dorbevan.ailbs.bean.query.result.ReverseGeocodeQueryResult;
import com.dorbevan.basepref.BasePrefProvider;
import com.dorbevan.lanrovio.common.GlobalServices;
import com.dorbevan.lanrovio.navigation.NaviApplication;
import com.dorbevan.lanrovio.navigation.dui.poi.PoiJsonConverter;
import com.dorbevan.lanrovio.navigation.preference.NaviPrefHelper;
import com.dorbevan.lanrovio.permission.PermissionChecker;
import com.dorbevan.lanrovio.permission.PermissionType;
import com.dorbevan.lanrovio.utils.PoiJsonParser;
import com.dorbevan.lanrovio.voice.TtsManager;
import com.dorbevan.lanrovio.voice.VoiceService;
import com.dorbevan.modules.AppConfig;
import com.dorbevan.modules.ModuleRegistry;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class NativeApiDispatcher {

    private static String TAG = "DuiNativeApiObserver-navi";
    private static boolean ready = false;

    /**
     * Background HandlerThread, started once in the static block when the class loads;
     * addressHandler posts work onto its looper.
     */
    private static HandlerThread addressThread = new HandlerThread("address_thread_pool");
    private static Handler addressHandler;

    static {
        // start() must run before getLooper(): getLooper returns null for a thread that is not
        // alive, and otherwise waits until the looper has been created.
        addressThread.start();
        addressHandler = new Handler(addressThread.getLooper());
    }

    /**
     * Entry point for every api. Requests that depend on route planning are deferred until the
     * route plan module exists; all others go straight to handleRequest on the calling thread.
     */
    public static void dispatch(final String api, final String data) {
        Logger.log(TAG, "nativeApi : " + api + " data  : " + data);
        // These five apis all need the route plan module, so they open the route screen and wait
        // for it unless a special case below answers them first.
        if (
                api.equals("com.dorbevan.navi.address.common.get")
                        || api.equals("com.dorbevan.navi.history.address.get")
                        || api.equals("com.dorbevan.navi.address.get")
                        || api.equals("com.dorbevan.navi.common.get")
                        || api.equals("com.dorbevan.navi.route.get.default")
                ) {
            if (ModuleRegistry.hasNaviStatusModule() && api.equals("com.dorbevan.navi.continue.get")) {
                handleRequest(api, data);
                return;
            }
            // In the park or route channel a history request skips opening the route screen;
            // handleRequest then resets the channel, so the next history request goes through the
            // normal wait path.
            if (api.equals("com.dorbevan.navi.history.address.get") && (AppConfig.getChannel().equals("park")
                    || AppConfig.getChannel().equals("route"))) {
                handleRequest(api, data);
                return;
            }
            // Opens the route screen, which is expected to register the route plan module; the
            // Observable below polls until ModuleRegistry reports it.
            NaviApplication.openRoute();
            // 等待路径规划模块就绪后再处理请求
            Observable.create(new ObservableOnSubscribe<String>() {
                @Override
                public void subscribe(ObservableEmitter<String> e) {
                    // Counts 50 ms polls. The check i > 40 first passes after the 41st sleep,
                    // about 2.05 s, and then passes again on every later poll, so the wake-screen
                    // flag is set repeatedly while the wait goes on.
                    int i = 0;
                    while (!ModuleRegistry.hasRoutePlanModule()) {
                        try {
                            Thread.sleep(50);
                            i ++;
                            if (i > 40) {
                                //等待超过两秒后设置唤醒屏幕标记
                                BasePrefProvider.setKeyWakeupScreen(NaviApplication.getMaApplication(), true);
                            }
                        } catch (InterruptedException ex) {
                            // An interrupt is only logged and the loop keeps polling, so the wait
                            // ends only when the module appears.
                            ex.printStackTrace();
                        }
                    }
                    // There is no subscribeOn, so this polling loop runs on the thread that called
                    // dispatch and blocks it until the module exists. Only the handling below is
                    // moved to the main thread, by observeOn.
                    e.onNext(data);
                }
            }).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<String>() {
                        @Override
                        public void accept(String s) throws Exception {
                            // Uses the captured api and data; s carries the same data string.
                            handleRequest(api, data);
                        }
                    });
            return;
        }

       // Apis outside the route-planning set, such as route selection, strategy or the
       // current-location query, are handled at once without waiting.
       handleRequest(api, data);
    }

    /**
     * Handles one request after dispatch. On missing permission or GPS it reports an error and
     * stops routing; otherwise it parses data as a JSON object and branches on the api string.
     * Most branches answer through a module call or a voice widget.
     */
    private static void handleRequest(String api, String data) {
        if (!PermissionChecker.hasLocationPermission() || !PermissionChecker.isGpsOpen()) {
            ModuleRegistry.getVoiceModule().refresh();
            if (!PermissionChecker.hasLocationPermission()){
                // Missing location permission takes precedence over GPS being off. The view mode
                // receives the ordinal of the matching PermissionType, so changing the enum order
                // changes the mode sent.
                ModuleRegistry.getNaviControlModule().setViewMode(PermissionType.PERMISSION_LOCATION.ordinal());
            } else if (!PermissionChecker.isGpsOpen()) {
                ModuleRegistry.getNaviControlModule().setViewMode(PermissionType.PERMISSION_GPS.ordinal());
            }
            // The error event is sent before routing is stopped, and no api-specific handling
            // happens in this case.
            PoiJsonConverter.sendEvent(api, "","error","no_permission");
            ModuleRegistry.getRoutePlanModule().stopRoute();
            return;
        }
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(data);
        } catch (JSONException e) {
            e.printStackTrace();
            // A payload that is not a JSON object ends the request here, with no widget or event
            // sent back.
            return;
        }

        if (api.equals("com.dorbevan.navi.address.common.get")) {
            // An absent or empty addr_type does nothing, and no reply is sent for it.
            String addrType = jsonObject.optString("addr_type", "");
            if (!TextUtils.isEmpty(addrType)) {
                ModuleRegistry.getRoutePlanModule().selectRouteByType("com.dorbevan.navi.address.common.get", addrType);
            }
        } else if (api.equals("com.dorbevan.navi.address.get")) {
            String type = "";
            String destination = "";
            String anyLocation = "";
            // favorite names a saved address; it is used only if AddressDataManager finds a poi
            // for it.
            String favorite = jsonObject.optString("favorite","");
            JSONObject nlu = jsonObject.optJSONObject("nlu");
            if (nlu != null) {
                JSONObject semantics = nlu.optJSONObject("semantics");
                if (semantics != null) {
                    JSONObject request = semantics.optJSONObject("request");
                    if (request != null) {
                        JSONArray slots = request.optJSONArray("slots");
                        if (slots != null) {
                            // Walks nlu.semantics.request.slots as name/value pairs. Entries with
                            // an empty name or value are skipped, and a later slot with the same
                            // name overwrites an earlier one.
                            for (int i = 0; i < slots.length(); i++)   {
                                JSONObject slot = slots.optJSONObject(i);
                                String name = slot.optString("name");
                                String value = slot.optString("value");
                                if (TextUtils.isEmpty(name) || TextUtils.isEmpty(value)) {
                                    continue;
                                }
                                else if (name.equalsIgnoreCase("终点名称")) {
                                    destination = value;
                                }
                                else if (name.equalsIgnoreCase("终点类型")) {
                                    type = value;
                                }
                                else if (name.equalsIgnoreCase("任意目的地")) {
                                    anyLocation = value;
                                }
                            }
                        }
                    }
                }
                // The flat nlu.slots object is a fallback: it fills only the values that the slot
                // array left empty, so the array wins when both are present.
                JSONObject slots = nlu.optJSONObject("slots");
                if (slots != null) {
                    if (TextUtils.isEmpty(destination))    {
                        destination = slots.optString("终点名称");
                    }
                    if (TextUtils.isEmpty(type))    {
                        type = slots.optString("终点类型");
                    }
                    if (TextUtils.isEmpty(anyLocation))    {
                        anyLocation = slots.optString("任意目的地");
                    }
                }
            }
            // Priority is: known favorite, then destination but only when no type was given, then
            // type, then any-location. Example: type "hotel" with destination "X" goes to
            // setDestinationCoords with "hotel"; destination "X" alone goes to setRouteParams with
            // "X".
            if(!TextUtils.isEmpty(favorite) &&
                    AddressDataManager.getInstance().findPoiInfo(favorite) != null){
                Logger.log(TAG, "NAVI_API_ADDRESS_GET addrType: " + favorite);
                ModuleRegistry.getRoutePlanModule().selectRouteByType("com.dorbevan.navi.address.get", favorite);
            }else if (TextUtils.isEmpty(type) && !TextUtils.isEmpty(destination)) {
                ModuleRegistry.getRoutePlanModule().setRouteParams(api, destination);
            } else if (!TextUtils.isEmpty(type)) {
                ModuleRegistry.getRoutePlanModule().setDestinationCoords(api, type);
            } else if (!TextUtils.isEmpty(anyLocation)) {
                ModuleRegistry.getRoutePlanModule().setRouteParams(api, anyLocation);
            }
            else {
                //设置空白界面，防止语音播放空白
                ModuleRegistry.getVoiceModule().setCallback(api, new ListWidget2.Builder().build());
            }
            Logger.log(TAG, "com.dorbevan.navi.address.get type:" + type +",destination:" + destination);
        } else if (api.equals("com.dorbevan.navi.common.get")) {
            // Same slot extraction as the address branch, but without the favorite lookup and with
            // a different priority below.
            String type = "";
            String destination = "";
            String anyLocation = "";
            JSONObject nlu = jsonObject.optJSONObject("nlu");
            if (nlu != null) {
                JSONObject semantics = nlu.optJSONObject("semantics");
                if (semantics != null) {
                    JSONObject request = semantics.optJSONObject("request");
                    if (request != null) {
                        JSONArray slots = request.optJSONArray("slots");
                        if (slots != null) {
                            for (int i = 0; i < slots.length(); i++)   {
                                JSONObject slot = slots.optJSONObject(i);
                                String name = slot.optString("name");
                                String value = slot.optString("value");
                                if (TextUtils.isEmpty(name) || TextUtils.isEmpty(value)) {
                                    continue;
                                }
                                else if (name.equalsIgnoreCase("终点名称")) {
                                    destination = value;
                                }
                                else if (name.equalsIgnoreCase("终点类型")) {
                                    type = value;
                                }
                                else if (name.equalsIgnoreCase("任意目的地")) {
                                    anyLocation = value;
                                }
                            }
                        }
                    }
                }
                JSONObject slots = nlu.optJSONObject("slots");
                if (slots != null) {
                    if (TextUtils.isEmpty(destination))    {
                        destination = slots.optString("终点名称");
                    }
                    if (TextUtils.isEmpty(type))    {
                        type = slots.optString("终点类型");
                    }
                    if (TextUtils.isEmpty(anyLocation))    {
                        anyLocation = slots.optString("任意目的地");
                    }
                }
            }
            // Here destination wins over type, the reverse of the address branch: destination "X"
            // with type "hotel" calls setRouteParams with "X".
            if (!TextUtils.isEmpty(destination))    {
                ModuleRegistry.getRoutePlanModule().setRouteParams(api, destination);
            }
            else if (!TextUtils.isEmpty(type))  {
                ModuleRegistry.getRoutePlanModule().setDestinationCoords(api, type);
            }
            else if (!TextUtils.isEmpty(anyLocation)) {
                ModuleRegistry.getRoutePlanModule().setRouteParams(api, anyLocation);
            }
            else {
                //设置空白界面，防止语音播放空白
                ModuleRegistry.getVoiceModule().setCallback(api, new ListWidget2.Builder().build());
            }
            return;
        } else if (api.equals("com.dorbevan.navi.common.current.get")) {
            // Not in dispatch's route-planning set, so this runs at once on the caller's thread.
            String addrType = jsonObject.optString("addr_type", "");

            // When the route plan module exists it answers the query itself, and the location
            // lookup below is skipped.
            if (ModuleRegistry.hasRoutePlanModule()) {
                ModuleRegistry.getRoutePlanModule().queryRoute(api,addrType);
                return;
            }

            if (GlobalServices.getLocationService() != null) {
                // A poi built from a live fix gets coordinates and a city but no name from
                // locationToPoi, so it normally takes the reverse-geocode path. A stored last
                // location may already carry a name.
                final PoiInfo poi = locationToPoi(GlobalServices.getLocationService().getCurrentLocation());
                if (poi != null) {
                    if (TextUtils.isEmpty(poi.getName())) {
                        //在线query
                        ReverseGeocodeQueryOption option = new ReverseGeocodeQueryOption();
                        option.location(poi.getPoint());
                        // The reply is sent asynchronously from the listener. On success the poi
                        // is named after the simple address before the text widget is built; on
                        // error an empty text widget is sent.
                        GlobalServices.getQueryService().query(option, new QueryResultListener() {
                            @Override
                            public void onSuccess(QueryOption queryOption, QueryResult queryResult) {
                                ReverseGeocodeQueryResult result = (ReverseGeocodeQueryResult)queryResult;
                                poi.setName(result.getSimpleAddress());
                                ModuleRegistry.getVoiceModule().setCallback(api,
                                        new TextWidget2.Builder().text(poi.getName()).build());
                            }

                            @Override
                            public void onError(QueryOption queryOption, int errorCode, String message) {
                                ModuleRegistry.getVoiceModule().setCallback(api,
                                        new TextWidget2.Builder().build());
                            }
                        }, QuerySource.AMAP);
                    } else {
                        ModuleRegistry.getVoiceModule().setCallback(api,
                                new TextWidget2.Builder().text(poi.getName()).build());
                    }
                } else {
                    // With no usable location, or no location service below, an empty text widget
                    // is still returned as the reply.
                    ModuleRegistry.getVoiceModule().setCallback(api,
                            new TextWidget2.Builder().build());

                }
            } else {
                ModuleRegistry.getVoiceModule().setCallback(api,
                        new TextWidget2.Builder().build());
            }
            return;
        } else if (api.equals("com.dorbevan.navi.history.address.get")) {
            //场景为park或者route时，重置场景并设置空白界面
            if (AppConfig.getChannel().equals("park") || AppConfig.getChannel().equals("route")){
                // Clears the park/route channel by storing the string "null", which sends later
                // history requests through dispatch's normal route-opening path.
                AppConfig.setChannel("null");
                //设置空白界面，防止语音播放空白
                ModuleRegistry.getVoiceModule().setCallback(api, new ListWidget2.Builder().build());
            }else {
                ModuleRegistry.getRoutePlanModule().setDestinationName(api);
            }
            return;
        } else if (api.equals("com.dorbevan.navi.route.get.select")) {
            Logger.log(TAG, "route select start...");
            // index defaults to "1" and endPosition to 1, a 1-based route position. Examples with
            // 4 routes: "last" gives 4, "center" gives (4+1)/2 = 2 (3 routes also give 2), "2"
            // gives 2, and a route id equal to routeIds[2] gives 3.
            String index = jsonObject.optString("index", "1");
            String[] routeIds = ModuleRegistry.getRoutePlanModule().getRouteIds();
            int endPosition = 1;
            // With no route ids the requested index is ignored and position 1 is used.
            if (routeIds != null && routeIds.length > 0) {
                if (index.equals("last")) {
                    endPosition = routeIds.length;
                } else if (index.equals("center")) {
                    endPosition = (routeIds.length + 1) / 2;
                } else if (!TextUtils.isDigitsOnly(index)) {
                    // 非数字时按路线标识寻找对应的路线
                    for (int i = 0; i < routeIds.length; i++) {
                        // An id that matches no route leaves endPosition at 1.
                        if (TextUtils.equals(routeIds[i], index)) {
                            endPosition = i + 1;
                            break;
                        }
                    }
                } else {
                    try {
                        // A digit string too large for an int throws here, is caught, and leaves
                        // endPosition at 1. Other numbers are passed on unchanged.
                        endPosition = Integer.parseInt(index);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }

            }
            ModuleRegistry.getRoutePlanModule().setRouteMode(endPosition);
            Logger.log(TAG, "route select end position:" + endPosition);
        } else if (api.equals("com.dorbevan.navi.continue.get")) {
            // While navigation is running, continuing is refused with a spoken text. Otherwise the
            // reply is the name of the last unfinished destination stored in preferences, or an
            // empty text if none exists.
            if (ModuleRegistry.hasNaviStatusModule() && ModuleRegistry.getNaviStatusModule().isNaviRunning()) {
                ModuleRegistry.getVoiceModule().setCallback(api,
                        new TextWidget2.Builder().text("导航中不需要执行继续导航").build());
            } else {
                PoiInfo lastDestination = NaviPrefHelper.getLatestNoFinishNaviInfo(NaviApplication.getMaApplication());
                if (lastDestination != null) {
                    ModuleRegistry.getVoiceModule().setCallback(api,
                            new TextWidget2.Builder().text(lastDestination.getName()).build());
                } else {
                    ModuleRegistry.getVoiceModule().setCallback(api,
                            new TextWidget2.Builder().build());
                }
            }
        } else if (api.equals("com.dorbevan.navi.route.get.strategy")) {
            String strategy = jsonObject.optString("strategy");
            // The preference defaults to on. Only the first request slot is read, and only the
            // exact value "关" switches it off; any other value, or no slot at all, keeps it on.
            String preferenceSlotValue = "开";
            boolean preference = true;
            JSONObject nlu = jsonObject.optJSONObject("nlu");
            if (nlu != null) {
                JSONObject semantics = nlu.optJSONObject("semantics");
                if (semantics != null) {
                    JSONObject request = semantics.optJSONObject("request");
                    if (request != null) {
                        JSONArray slots = request.optJSONArray("slots");
                        if (slots != null && slots.optJSONObject(0) != null) {
                            preferenceSlotValue = slots.optJSONObject(0).optString("value", "开");
                            if (!TextUtils.isEmpty(preferenceSlotValue) && "关".equals(preferenceSlotValue)) {
                                preference = false;
                            } else {
                                preference = true;
                            }
                        }
                    }
                }
            }

            // The route plan module takes precedence over the navi status module. With neither
            // present the request is answered by speech alone: current speech is stopped and a
            // not-supported message is spoken.
            if (ModuleRegistry.hasRoutePlanModule()) {
                ModuleRegistry.getRoutePlanModule().setRouteOptions(api, strategy, preference);
            } else if (ModuleRegistry.hasNaviStatusModule()) {
                ModuleRegistry.getNaviStatusModule().setTtsMessage(api, strategy, preference);
            } else {
                VoiceService.getInstance().stopAllSpeech();
                TtsManager.getInstance().speak("当前场景不支持", 2);
            }
        }
        else if (api.equals("com.dorbevan.navi.carpark.get"))  {
            ModuleRegistry.getNaviStatusModule().setNaviText(api);
        }
        else if (api.equals("com.dorbevan.navi.parallel.get")) {
            // A missing parallel-road status is reported as "0" in the widget's "parallel" extra
            // instead of failing.
            NaviParallelRoadStatusInfo info = ModuleRegistry.getNaviStatusModule().getParallelRoadStatus();
            ModuleRegistry.getVoiceModule().setCallback(api,
                    new TextWidget2.Builder().putExtra("parallel", String.valueOf(
                            info == null ? 0 : info.getmParallelRoadStatusFlag())).build());
        }
        else if (api.equals("com.dorbevan.navi.route.get.default")) {
            // Three payload shapes are accepted: an endPoi string; an address_type with or without
            // a content poi array; or a bare content poi array. Each shape that yields a poi ends
            // in setWaypoint with the source code.
            String source = null;
            PoiInfo dest = null;
            String originType = null;
            String originName = null;

            // The endPoi case: the string is parsed into one poi. If address_type is present it
            // sets a named origin, even when its value is empty, before the waypoint is set.
            if (jsonObject.has("endPoi")) {
                String endPoiValue = jsonObject.optString("endPoi");
                dest = PoiJsonParser.parsePoiInfo(endPoiValue);

                originType = jsonObject.optString("address_type");
                if (jsonObject.has("address_type")) {
                    ModuleRegistry.getRoutePlanModule().setOriginWithName(dest, originType);
                }

                source = jsonObject.optString("source");
                int src = 0;
                if (!TextUtils.isEmpty(source)) {
                    // source is converted to an int code and defaults to 0 when absent or empty.
                    // Example: "source":"2" passes 2 to setWaypoint.
                    src = Integer.parseInt(source);
                }
                ModuleRegistry.getRoutePlanModule().setWaypoint(api, dest, src);
            } else {

                // No endPoi here, so this branch is taken only when address_type is present.
                if (jsonObject.has("address_type") || jsonObject.has("endPoi")) {
                    if (jsonObject.has("address_type")) {
                        originType = jsonObject.optString("address_type");

                        if (jsonObject.has("content")) {
                            originName = jsonObject.optString("content");
                            JSONArray pois = null;
                            try {
                                // content must hold a JSON array of pois. A parse failure or an
                                // empty result ends the request without a reply.
                                pois = new JSONArray(originName);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            if (pois == null) {
                                return;
                            }
                            List list = PoiJsonParser.parsePoiArray(pois);
                            if (list.isEmpty()) {
                                return;
                            }
                            // Only the first parsed poi is used, both as the named origin and as
                            // the waypoint.
                            dest = (PoiInfo) list.get(0);

                            if (!TextUtils.isEmpty(originType)) {
                                ModuleRegistry.getRoutePlanModule().setOriginWithName(dest, originType);
                            }

                            source = jsonObject.optString("source");
                            int src = 0;
                            if (!TextUtils.isEmpty(source)) {
                                src = Integer.parseInt(source);
                            }
                            ModuleRegistry.getRoutePlanModule().setWaypoint(api, dest, src);
                        } else {
                            if (!TextUtils.isEmpty(originType)) {
                                // With address_type but no content, the type alone asks the route
                                // plan module to fetch a route, and an empty type does nothing.
                                ModuleRegistry.getRoutePlanModule().fetchRoute(api, originType);
                            }
                            return;
                        }
                    } else {
                        return;
                    }
                } else {
                    // Neither endPoi nor address_type: content is read as a poi array, and its
                    // first entry becomes the waypoint without setting any origin.
                    String list = jsonObject.optString("content");
                    JSONArray json = null;
                    try {
                        json = new JSONArray(list);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    if (json == null) {
                        return;
                    }
                    List arrayList = PoiJsonParser.parsePoiArray(json);
                    if (arrayList.isEmpty()) {
                        return;
                    }

                    dest = (PoiInfo) arrayList.get(0);
                    source = jsonObject.optString("source");
                    int src = 0;
                    if (!TextUtils.isEmpty(source)) {
                        src = Integer.parseInt(source);
                    }
                    ModuleRegistry.getRoutePlanModule().setWaypoint(api, dest, src);
                }
            }
        }
    }

    /**
     * Builds a PoiInfo from a location fix, or falls back to the last location stored in
     * preferences. Returns null when neither has a longitude above 10.
     */
    public static PoiInfo locationToPoi(AILocation location) {
        // A null location, or one whose longitude is not above 10, is treated as no usable fix.
        if (location != null && location.getLongitude() > 10) {
            Logger.log(TAG, "fix location = " + location.toString(), LogLevel.RELEASE);
            PoiInfo poi = new PoiInfo();
            // A fix from the "gps" provider has its coordinates converted through the query
            // service, and the city is taken from the converted point. Other providers keep their
            // raw coordinates and the fix's own city.
            if ("gps".equals(location.getProvider())) {
                //convert gps
                AILonlat gps = GlobalServices.getQueryService().convertCoordinate(new AILonlat(location.getLongitude(), location.getLatitude()));
                poi.setLongitude(gps.getLon());
                poi.setLatitude(gps.getLat());
                poi.setCityName(gps.getCity());
                Logger.log(TAG, "fix gps location = " + gps.toString(), LogLevel.RELEASE);
            } else {
                AILonlat gps = new AILonlat(location.getLongitude(), location.getLatitude());
                poi.setLongitude(gps.getLon());
                poi.setLatitude(gps.getLat());
                poi.setCityName(location.getCity());
                Logger.log(TAG, "fix network location = " + gps.toString(), LogLevel.RELEASE);
            }
            return poi;
        } else {
            // The stored last location must pass the same longitude check as a live fix before it
            // is returned.
            PoiInfo poi = NaviPrefHelper.getLastLocation(NaviApplication.getMaApplication());
            if (poi != null && poi.getLongitude() > 10) {
                return poi;
            } else {
                return null;
            }
        }
    }
}
