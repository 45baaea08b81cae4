/*
 * Routes voice-assistant navigation commands, each a command name plus a JSON text payload, to the
 * route module, the navi module, the voice module, stored preferences or a voice-skill trigger
 * sent through LocalRouter. onCall is the entry point. It clears the navi status for the two init
 * commands. For five commands that act on the route screen, it brings the app forward and holds
 * them until a route module exists, then hands them to call on the main thread. call parses the
 * payload once and picks one action from an if-else chain over the DuiConstants command names.
 */
package com.dorbevan.lanrovio.navigation.dui;

import android.text.TextUtils;

import com.dorbevan.aibase.common.AILog;
import com.dorbevan.ailbs.bean.PoiInfo;
import com.dorbevan.ailbs.bean.query.QueryOption;
import com.dorbevan.ailbs.bean.query.QueryResult;
import com.dorbevan.ailbs.bean.query.QuerySource;
import com.dorbevan.ailbs.bean.query.listener.QueryResultListener;
import com.dorbevan.ailbs.bean.query.option.ReverseGeocodeQueryOption;
import com.dorbevan.ailbs.bean.query.result.ReverseGeocodeQueryResult;
import com.dorbevan.lanrovio.common.GlobalService;
import com.dorbevan.lanrovio.navigation.NaviApplicationLogic;
import com.dorbevan.lanrovio.navigation.R;
import com.dorbevan.lanrovio.navigation.manager.LocationManager;
import com.dorbevan.lanrovio.navigation.storage.PrefHelper;
import com.dorbevan.lanrovio.utils.DuiUtils;
import com.dorbevan.lanrovio.voice.TTSManager;
import com.dorbevan.macore.router.LocalRouter;
import com.dorbevan.macore.router.RouterRequestUtil;
import com.dorbevan.module.AppModuleDelegate;
import com.dorbevan.module.ModuleStatusModel;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import org.json.JSONException;
import org.json.JSONObject;

public class DuiCommandObserver {
    private static final String TAG = "DuiCommandObserver-Navi";

    /**
     * Entry point for every command, with data passed on untouched; command must not be null,
     * because it is compared with equals before any branch runs.
     */
    public static void onCall(final String command, final String data) {
        AILog.d(TAG, "command:" + command + ",data:" + data);
        // Both init commands set the navi status to the literal string "null" before dispatch,
        // whichever path they take below.
        if (DuiConstants.NAVI_COMMAND_INI.equals(command) || DuiConstants.NAVI_COMMAND_JUMP_INI.equals(command)) {
            ModuleStatusModel.setNaviStatus("null");
        }
        if (command.equals(DuiConstants.NAVI_COMMAND_INI) || command.equals(DuiConstants.NAVI_COMMAND_JUMP_ROUTE) ||
                command.equals(DuiConstants.NAVI_COMMAND_JUMP_INI) || command.equals(DuiConstants.NAVI_COMMAND_COMMON_DISPLAY)
                || command.equals(DuiConstants.NAVI_COMMAND_ROUTE_CONTINUE)) {
            // The app is brought to the front first; the wait below then ends only once
            // hasRouteModule returns true.
            NaviApplicationLogic.bringToFront();
            // wait in the background until the route module is available, then dispatch on the main thread
            Observable.create(new ObservableOnSubscribe<String>() {
                @Override
                public void subscribe(ObservableEmitter<String> e) throws Exception {
                    // Polls every 50 ms with no time limit. No subscribeOn is set, so this loop
                    // runs on the thread that called onCall. An interrupt is only printed, and
                    // polling carries on.
                    while (!AppModuleDelegate.hasRouteModule()) {
                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException e1) {
                            e1.printStackTrace();
                        }
                    }
                    // One item is emitted and the stream is never completed; the consumer ignores
                    // the item and uses the captured command and data instead.
                    e.onNext(data);
                }
            }).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<String>() {
                        @Override
                        public void accept(String s) throws Exception {
                            // observeOn moves this call onto the Android main thread, after the
                            // route module is known to exist.
                            call(command, data);
                        }
                    });
        } else {
            // All other commands run at once on the caller's thread, whether or not the modules
            // they touch exist.
            call(command, data);
        }
    }

    /**
     * Parses data into a JSONObject and runs the one branch whose command name matches; an unknown
     * command does nothing. Branches that read fields need data to be valid JSON, since a parse
     * failure is only printed and leaves jsonObject null.
     */
    private static void call(final String command, final String data) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (TextUtils.equals(DuiConstants.NAVI_COMMAND_INI, command)) {
            // Init opens the route module that onCall waited for.
            AppModuleDelegate.getRouteModule().open();
        } else if (command.equals(DuiConstants.NAVI_COMMAND_JUMP_INI)) {
            // When "from" is "traffic" the jump closes the route module; any other value, or a
            // missing one (optString gives ""), fires the voice navigation skill with an empty
            // slot.
            String source = jsonObject.optString("from");
            if ("traffic".equals(source)) {
                AppModuleDelegate.getRouteModule().close();
            } else {
                try {
                    // Sends a trigger to the voice provider in the com.dorbevan.lite:voice domain,
                    // naming skill, task and intent; any routing exception is caught and printed,
                    // so the command has no further effect.
                    LocalRouter.getInstance(NaviApplicationLogic.getApplication())
                            .rxRoute(NaviApplicationLogic.getApplication(), RouterRequestUtil.obtain(NaviApplicationLogic.getApplication())
                                    .domain("com.dorbevan.lite:voice")
                                    .provider("voice")
                                    .action("system")
                                    .data("type", "trigger")
                                    .data("skill", "车萝卜青春版导航")
                                    .data("task", "导航")
                                    .data("slot", "")
                                    .data("intent", "导航指令"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (command.equals(DuiConstants.NAVI_COMMAND_COMMON_DISPLAY)) {
            // Only the values 家 and 公司 act, each calling the matching modify method with an empty
            // string; any other address_type is ignored.
            String addressType = jsonObject.optString("address_type", "");
            if (addressType.equals("家")) {
                AppModuleDelegate.getRouteModule().modifyHomeSite("");
            } else if (addressType.equals("公司")) {
                AppModuleDelegate.getRouteModule().modifyCompanySite("");
            }
        }
        else if (command.equals(DuiConstants.NAVI_COMMAND_ADDRESS_RESULT)) {
            // Mode 0 marks a plain address result; the common result branch below passes 1 or 2
            // instead.
            AppModuleDelegate.getRouteModule().onPoiList(DuiUtils.Slot.jsonObject2PoiList(jsonObject), 0);
        } else if (command.equals(DuiConstants.NAVI_COMMAND_ADDDRESS_CHANGE)) {
            // Builds the 终点名称 and 终点类型 slots from destination and type, each cut at its first "!",
            // and triggers the voice navigation skill with them.
            String destination = jsonObject.optString("destination", "");
            String type = jsonObject.optString("type", "");
            String dest_slot = "", type_slot = "";

            JSONObject slots = new JSONObject();
            try {
                if (!TextUtils.isEmpty(destination)) {
                    // Keeps only the text before the first "!": "park!x" and "park!" give "park".
                    String[] args = destination.split("!", -1);
                    if (args.length > 1) {
                        dest_slot = args[0];
                    } else {
                        dest_slot = destination;
                    }
                }
                if (!TextUtils.isEmpty(type)) {
                    // Unlike destination, no -1 limit is given, so trailing empty parts are
                    // dropped: "office!" splits to one element and type_slot keeps "office!"
                    // whole, while "office!x" gives "office".
                    String[] args = type.split("!");
                    if (args.length > 1) {
                        type_slot = args[0];
                    } else {
                        type_slot = type;
                    }
                }
                // Both keys are always written, as empty strings when the field was missing or
                // empty.
                slots.put("终点名称", dest_slot);
                slots.put("终点类型", type_slot);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                LocalRouter.getInstance(NaviApplicationLogic.getApplication())
                        .rxRoute(NaviApplicationLogic.getApplication(), RouterRequestUtil.obtain(NaviApplicationLogic.getApplication())
                                .domain("com.dorbevan.lite:voice")
                                .provider("voice")
                                .action("system")
                                .data("type", "trigger")
                                .data("skill", "车萝卜青春版导航")
                                .data("task", "导航")
                                .data("slot", slots.toString())
                                .data("intent", "导航"));
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The route countdown is stopped only when at least one slot has text and a route
            // module exists.
            if (!TextUtils.isEmpty(dest_slot) || !TextUtils.isEmpty(type_slot)) {
                if (AppModuleDelegate.hasRouteModule()) {
                    AppModuleDelegate.getRouteModule().stopCountDown();
                }
            }
            AILog.d(TAG, "com.dorbevan.navi.address.change type:" + type + ",destination:" + destination + ",dest_slot:" + dest_slot + ",type_slot:" + type_slot);
        }
        else if (command.equals(DuiConstants.NAVI_COMMAND_COMMON_RESULT)) {
            // Mode starts at 1, so an address_type other than 家 or 公司, including a missing one, is
            // sent like 家 (1); 公司 gives 2.
            int mode = 1;
            String addressType = jsonObject.optString("address_type", "");
            if (addressType.equals("家")) {
                mode = 1;
            } else if (addressType.equals("公司")) {
                mode = 2;
            }
            AppModuleDelegate.getRouteModule().onPoiList(DuiUtils.Slot.jsonObject2PoiList(jsonObject), mode);
        } else if (command.equals(DuiConstants.NAVI_COMMAND_COMMON_CURRENT)) {
            String addressType = jsonObject.optString("address_type", "");
            String content = jsonObject.optString("location", "");
            // The location text becomes a PoiInfo through DuiUtils.Slot.str2PoiInfo before either
            // save path uses it.
            PoiInfo poiInfo = DuiUtils.Slot.str2PoiInfo(content);
            // With a route module, the position is saved through it and the navigation skill is
            // triggered again. Without one, the site is written straight to preferences and no
            // trigger is sent.
            if (AppModuleDelegate.hasRouteModule()) {
                if (addressType.equals("家")) {
                    AppModuleDelegate.getRouteModule().saveHomeSiteUseNowPosition(poiInfo);
                } else if (addressType.equals("公司")) {
                    AppModuleDelegate.getRouteModule().saveCompanySiteUseNowPosition(poiInfo);
                }
                try {
                    LocalRouter.getInstance(NaviApplicationLogic.getApplication())
                            .rxRoute(NaviApplicationLogic.getApplication(), RouterRequestUtil.obtain(NaviApplicationLogic.getApplication())
                                    .domain("com.dorbevan.lite:voice")
                                    .provider("voice")
                                    .action("system")
                                    .data("type", "trigger")
                                    .data("skill", "车萝卜青春版导航")
                                    .data("task", "导航")
                                    .data("slot", "")
                                    .data("intent", "导航指令"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                if (addressType.equals("家")) {
                    PrefHelper.setNaviHomeSite(NaviApplicationLogic.getApplication(), poiInfo);
                } else if (addressType.equals("公司")) {
                    PrefHelper.setNaviCompanySite(NaviApplicationLogic.getApplication(), poiInfo);
                }
            }
        } else if (command.equals(DuiConstants.NAVI_COMMAND_COMMON_CURRENT_NOLOC)) {
            // Stops the voice dialog only when no route module is present; otherwise this command
            // does nothing.
            if (!AppModuleDelegate.hasRouteModule()) {
                AppModuleDelegate.getVoiceModule().stopDialog();
            }
        }
        else if (command.equals(DuiConstants.NAVI_COMMAND_JUMP_ROUTE)) {
            String content = jsonObject.optString("content", "");
            String addressType = jsonObject.optString("address_type", "");
            // Only non-empty fields go into the slot, so with neither field present it is sent as
            // "{}".
            JSONObject slots = new JSONObject();
            try {
                if (!TextUtils.isEmpty(content)) {
                    slots.put("content", content);
                }
                if (!TextUtils.isEmpty(addressType)) {
                    slots.put("addressType", addressType);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                // Uses the task and intent 路径规划 rather than the 导航 used by the other triggers.
                LocalRouter.getInstance(NaviApplicationLogic.getApplication())
                        .rxRoute(NaviApplicationLogic.getApplication(), RouterRequestUtil.obtain(NaviApplicationLogic.getApplication())
                                .domain("com.dorbevan.lite:voice")
                                .provider("voice")
                                .action("system")
                                .data("type", "trigger")
                                .data("skill", "车萝卜青春版导航")
                                .data("task", "路径规划")
                                .data("slot", slots.toString())
                                .data("intent", "路径规划"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (command.equals(DuiConstants.NAVI_COMMAND_ROUTE_CONFIRM)) {
            AppModuleDelegate.getRouteModule().onStartNavi();
        } else if (command.equals(DuiConstants.NAVI_COMMAND_ROUTE_SELECT)) {
            // index may be a number or the words "last" or "center", which map to the plan count
            // and half of it. With 3 plans, "last" becomes "3" and "center" becomes "1", because 3
            // / 2 rounds down.
            String routeIndex = jsonObject.optString("index");
            int size = AppModuleDelegate.getRouteModule().getRoutePlanSize();

            if (routeIndex.equals("last")) {
                routeIndex = String.valueOf(size);

            } else if (routeIndex.equals("center")) {
                routeIndex = String.valueOf(size / 2);

            }
            // Anything not plain digits is ignored, including a missing index ("") and a signed
            // value such as "-1".
            if (!TextUtils.isEmpty(routeIndex) && TextUtils.isDigitsOnly(routeIndex)) {
                AppModuleDelegate.getRouteModule().onRouteIndexSelect(Integer.parseInt(routeIndex));
            }
        }
        else if (command.equals(DuiConstants.NAVI_COMMAND_EXIT)) {
            // Exit closes at most one module, preferring the route module over the navi module.
            if (AppModuleDelegate.hasRouteModule()) {
                AppModuleDelegate.getRouteModule().close();
            } else if (AppModuleDelegate.hasNaviModule()) {
                AppModuleDelegate.getNaviModule().closeNavi();
            }
        } else if (command.equals(DuiConstants.NAVI_COMMAND_CANCLE)) {
            // Cancel closes only the route module and leaves the navi module alone.
            if (AppModuleDelegate.hasRouteModule()) {
                AppModuleDelegate.getRouteModule().close();
            }
        }

        else if (command.equals(DuiConstants.NAVI_COMMAND_MAP_FULL)) {
            AppModuleDelegate.getNaviModule().overViewMap();
        } else if (command.equals(DuiConstants.NAVI_COMMADN_SWITCH_MAIN)) {
            // Main-road and side-road commands both call roadSwitch with no argument.
            AppModuleDelegate.getNaviModule().roadSwitch();
        } else if (command.equals(DuiConstants.NAVI_COMMADN_SWITCH_SUB)) {
            AppModuleDelegate.getNaviModule().roadSwitch();
        } else if (command.equals(DuiConstants.NAVI_COMMAND_PLAYMODE_DETAIL)) {
            // With a navi module the mode is switched live; otherwise only the stored preference
            // changes. Here true means detail and false means simple, matching isDetailPlayMode
            // below.
            if (AppModuleDelegate.hasNaviModule()) {
                AppModuleDelegate.getNaviModule().playModeSwitch(true, false);
            } else {
                PrefHelper.setPlayMode(NaviApplicationLogic.getApplication(), true);
            }
        } else if (command.equals(DuiConstants.NAVI_COMMAND_PLAYMODE_SIMPLE)) {
            if (AppModuleDelegate.hasNaviModule()) {
                AppModuleDelegate.getNaviModule().playModeSwitch(false, false);
            } else {
                PrefHelper.setPlayMode(NaviApplicationLogic.getApplication(), false);
            }
        } else if (command.equals(DuiConstants.NAVI_COMMAND_PLAYMODE_SWITCH)) {
            // The toggle reads the stored mode, not the navi module's, and asks for its opposite;
            // only this command passes true as playModeSwitch's second argument.
            boolean isDetail = PrefHelper.isDetailPlayMode(NaviApplicationLogic.getApplication());
            if (AppModuleDelegate.hasNaviModule()) {
                AppModuleDelegate.getNaviModule().playModeSwitch(!isDetail, true);
            } else {
                PrefHelper.setPlayMode(NaviApplicationLogic.getApplication(), !isDetail);
            }
        } else if (command.equals(DuiConstants.NAVI_COMMAND_TRAFFIC_OPEN)) {
            AppModuleDelegate.getNaviModule().trafficEnable(true);
        } else if (command.equals(DuiConstants.NAVI_COMMAND_TRAFFIC_CLOSE)) {
            AppModuleDelegate.getNaviModule().trafficEnable(false);
        }
        else if (command.equals(DuiConstants.NAVI_COMMAND_ROUTE_RESULT)) {
            // Route result starts the route module's countdown, which the address change branch
            // can stop.
            AppModuleDelegate.getRouteModule().countDown();
        } else if (command.equals(DuiConstants.NAVI_COMMAND_PAGE_PRE)) {
            // Paging passes "-" and "+" for previous and next, while page and item numbers are
            // passed on as raw text, so all four go through onPageSelect.
            AppModuleDelegate.getRouteModule().onPageSelect("-");
        } else if (command.equals(DuiConstants.NAVI_COMMAND_PAGE_NEXT)) {
            AppModuleDelegate.getRouteModule().onPageSelect("+");
        } else if (command.equals(DuiConstants.NAVI_COMMAND_PAGE_NUMBER)) {
            String number = jsonObject.optString("number");
            AppModuleDelegate.getRouteModule().onPageSelect(number);
        } else if (command.equals(DuiConstants.NAVI_COMMAND_ITEM_NUMBER)) {
            String number = jsonObject.optString("number");
            AppModuleDelegate.getRouteModule().onPageSelect(number);
        } else if (command.equals(DuiConstants.NAVI_COMMAND_ROUTE_OPT)) {
            AppModuleDelegate.getNaviModule().optRoute(true);
        }
        else if (command.equals(DuiConstants.NAVI_COMMAND_CARPARK_RESULT)) {
            AppModuleDelegate.getNaviModule().onParkList(DuiUtils.Slot.jsonObject2PoiList(jsonObject));
        } else if (command.equals(DuiConstants.NAVI_COMMAND_CARPARK_SELECT)) {
            // A missing or non-numeric index throws NumberFormatException, which is caught, so no
            // park is selected.
            String index = jsonObject.optString("index");
            try {
                AppModuleDelegate.getNaviModule().onParkSelect(Integer.parseInt(index));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        } else if (command.equals(DuiConstants.NAVI_COMMAND_CARPARK_CANCEL)) {
            AppModuleDelegate.getNaviModule().onParkCancel();
        } else if (command.equals(DuiConstants.NAVI_COMMAND_ROUTE_CONTINUE)) {
            // With a saved unfinished trip, navigation resumes only if a route module exists.
            // Without a saved trip, the voice navigation skill is triggered, here with no slot
            // entry at all.
            PoiInfo destPoi = PrefHelper.getLatestNoFinishNaviInfo(NaviApplicationLogic.getApplication());
            if (destPoi != null) {
                if (AppModuleDelegate.hasRouteModule()) {
                    AppModuleDelegate.getRouteModule().continueNavi();
                }
            } else {
                try {
                    LocalRouter.getInstance(NaviApplicationLogic.getApplication())
                            .rxRoute(NaviApplicationLogic.getApplication(), RouterRequestUtil.obtain(NaviApplicationLogic.getApplication())
                                    .domain("com.dorbevan.lite:voice")
                                    .provider("voice")
                                    .action("system")
                                    .data("type", "trigger")
                                    .data("skill", "车萝卜青春版导航")
                                    .data("task", "导航")
                                    .data("intent", "导航指令"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (command.equals(DuiConstants.NAVI_COMMAND_DESTINATION_QUERY)) {
            // This and the next two queries act only while a navi module exists and are skipped
            // otherwise.
            if (AppModuleDelegate.hasNaviModule()) {
                AppModuleDelegate.getNaviModule().queryDest();
            }
        } else if (command.equals(DuiConstants.NAVI_COMMAND_REMAINING_DISTANCE)) {
            if (AppModuleDelegate.hasNaviModule()) {
                AppModuleDelegate.getNaviModule().queryRemainDistance();
            }
        } else if (command.equals(DuiConstants.NAVI_COMMAND_REMAINING_TIME)) {
            if (AppModuleDelegate.hasNaviModule()) {
                AppModuleDelegate.getNaviModule().queryRemainTime();
            }
        } else if (command.equals(DuiConstants.NAVI_COMMAND_ROUTE_TMC)) {
            if (AppModuleDelegate.hasNaviModule()) {
                // Stops the voice dialog only when a navi module exists and reports its navigation
                // in the foreground.
                if (AppModuleDelegate.getNaviModule().isNaviForeground()) {
                    AppModuleDelegate.getVoiceModule().stopDialog();
                }
            }
        } else if (command.equals(DuiConstants.NAVI_COMMAND_LOCATION_QUERY)) {
            // Speaks the current place. It uses a fixed message when no location is known, the
            // PoiInfo name when there is one, and otherwise the address from an AMAP
            // reverse-geocode query.
            PoiInfo poiInfo = LocationManager.getInstance().getCurrentLocationPoiInfo();
            if (poiInfo == null) {
                TTSManager.getInstance().speak("暂时无法定位当前位置", 3);
            } else {
                if (TextUtils.isEmpty(poiInfo.getName())) {
                    ReverseGeocodeQueryOption option = new ReverseGeocodeQueryOption();
                    option.location(poiInfo.getPoint());
                    GlobalService.getQueryService().reverseGeocodeQuery(option, new QueryResultListener() {
                        @Override
                        public void onSuccess(QueryOption option, QueryResult result) {
                            // The result is cast to ReverseGeocodeQueryResult, and its address
                            // fills the navigation_query_mylocation string resource.
                            ReverseGeocodeQueryResult reverseGeocodeQueryResult = (ReverseGeocodeQueryResult) result;
                            String ttsInfo = String.format(NaviApplicationLogic.getApplication().getString(R.string.navigation_query_mylocation), reverseGeocodeQueryResult.getAddress());
                            TTSManager.getInstance().speak(ttsInfo, 3);
                        }

                        @Override
                        public void onError(QueryOption option, int errCode, String errMsg) {
                            // Formatting with an empty argument makes the spoken text just
                            // "查询失败,"; errCode and errMsg are not used.
                            TTSManager.getInstance().speak(String.format("查询失败,%s", ""), 3);
                        }
                    }, QuerySource.AMAP);
                } else {
                    String ttsInfo = String.format(NaviApplicationLogic.getApplication().getString(R.string.navigation_query_mylocation), poiInfo.getName());
                    TTSManager.getInstance().speak(ttsInfo, 3);
                }
            }
        } else if (command.equals(DuiConstants.NAVI_COMMAND_HISTORY_CONTINUE)) {
            // Continuing history asks the route module to upload navigation history, without a
            // hasRouteModule check.
            AppModuleDelegate.getRouteModule().uploadNaviHistory();
        }
    }
}
