/*
 * Routes named navigation commands, each with a JSON text payload, to the route-plan,
 * navigation-status and voice modules, to preferences and to location and query services.
 * dispatchCommand is the entry point. For five commands it opens the route screen and then polls
 * until the route-plan module is registered before handling the command on the Android main
 * thread. All other commands are handled at once on the calling thread. handleNaviCommand parses
 * the payload once and runs exactly one branch of an if-else chain keyed on the command string;
 * unknown commands do nothing after parsing. Some branches check ModuleRegistry.has... before
 * using a module, and others call it directly.
 */
package com.dorbevan.lanrovio.navigation.command;

import android.media.AudioManager;
import android.text.TextUtils;

import com.dorbevan.account.address.AddressDataManager;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.voice.VoiceController;
import com.dorbevan.ailbs.bean.PoiInfo;
import com.dorbevan.ailbs.bean.query.QueryOption;
import com.dorbevan.ailbs.bean.query.QueryResult;
import com.dorbevan.ailbs.bean.query.QuerySource;
import com.dorbevan.ailbs.bean.query.listener.QueryResultListener;
import com.dorbevan.ailbs.bean.query.option.ReverseGeocodeQueryOption;
import com.dorbevan.ailbs.bean.query.result.ReverseGeocodeQueryResult;
import com.dorbevan.basepref.BasePrefProvider;
import com.dorbevan.lanrovio.common.GlobalServices;
import com.dorbevan.lanrovio.navigation.NaviApplication;
import com.dorbevan.lanrovio.navigation.R;
import com.dorbevan.lanrovio.navigation.manager.NaviLocationManager;
import com.dorbevan.lanrovio.navigation.preference.NaviPrefHelper;
import com.dorbevan.lanrovio.navigation.statistics.NaviStatisticsReporter;
import com.dorbevan.lanrovio.utils.PoiJsonParser;
import com.dorbevan.lanrovio.voice.TtsManager;
import com.dorbevan.lanrovio.voice.VoiceService;
import com.dorbevan.common.db.model.Address;
import com.dorbevan.modules.AppConfig;
import com.dorbevan.modules.ModuleRegistry;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no state; every member is static, and each call works only from its command and data
 * arguments plus the registry and singletons it reads.
 */
public class NaviCommandObserver {

    /**
     * Logs the command, resets the channel for the two init commands, then either defers handling
     * until route planning is available or hands the command straight to handleNaviCommand. The
     * data string is passed through unchanged in both paths.
     */
    public static void dispatchCommand(final String command, final String data) {
        Logger.d("DuiCommandObserver-Navi", "command:" + command + ",data:"
                + data);

        if ("com.dorbevan.navi.ini".equals(command)
                || "com.dorbevan.navi.jump.ini".equals(command)) {
            // Stores the literal text "null", not a Java null. This happens before the command is
            // deferred or handled.
            AppConfig.setChannel("null");
        }

        // These five commands may need the route-plan module. openRoute is called first so the
        // module can be registered, and handling is deferred until it appears.
        if (command.equals("com.dorbevan.navi.ini")
                || command.equals("com.dorbevan.navi.jump.route")
                || command.equals("com.dorbevan.navi.jump.ini")
                || command.equals("com.dorbevan.navi.common.display")
                || command.equals("com.dorbevan.navi.route.continue")) {
            NaviApplication.openRoute();
            // No subscribeOn is applied, so subscribe runs synchronously on the thread that called
            // dispatchCommand. The polling loop below blocks that thread until the module is
            // registered.
            Observable.create(new ObservableOnSubscribe<String>() {
                @Override
                public void subscribe(ObservableEmitter<String> e) {
                    int count = 0;
                    // Polls every 50 ms with no upper bound; the loop only ends once
                    // hasRoutePlanModule returns true.
                    while (!ModuleRegistry.hasRoutePlanModule()) {
                        //未加载完成,延时启动
                        try {
                            Thread.sleep(50);
                            // The check only passes from the 41st iteration onward, after roughly
                            // two seconds of sleeping. From then on the wake-up-screen flag is set
                            // again on every further iteration while waiting continues.
                            if (++count > 40) {
                                BasePrefProvider.setKeyWakeupScreen(NaviApplication.getMaApplication(), true);
                            }
                        } catch (InterruptedException ex) {
                            // An interrupt only prints the trace; the loop keeps polling.
                            ex.printStackTrace();
                        }
                    }
                    //成功加载
                    e.onNext(data);
                }
            }).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<String>() {
                        @Override
                        public void accept(String data) {
                            // Runs on the main thread through observeOn. It uses the command
                            // captured from dispatchCommand and the emitted data, which is the
                            // same string that was passed in.
                            handleNaviCommand(command, data);
                        }
                    });
            // Returning here keeps the deferred commands from also being handled synchronously
            // below.
            return;
        }
        // Commands outside the deferred set run immediately on the caller's thread.
        handleNaviCommand(command, data);

    }

    /**
     * Parses data into a JSONObject and performs the single branch matching command. Payload
     * fields are read with optString, so a missing key yields the supplied default or an empty
     * string.
     */
    private static void handleNaviCommand(String command, String data) {
        JSONObject o = null;
        // If parsing throws JSONException, the trace is printed and o stays null.
        try {
            o = new JSONObject(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (TextUtils.equals("com.dorbevan.navi.ini", command)) {
            ModuleRegistry.getRoutePlanModule().finishRoute();
        } else if (command.equals("com.dorbevan.navi.jump.ini")) {
            // A "from" value of "traffic" stops the route. Any other source adds a voice command
            // with an empty payload, and only when a voice module exists.
            if ("traffic".equals(o.optString("from"))) {
                ModuleRegistry.getRoutePlanModule().stopRoute();
            } else if (ModuleRegistry.hasVoiceModule()) {
                VoiceController voiceApi = ModuleRegistry.getVoiceModule();
                voiceApi.addCommand("车萝卜青春版导航", "导航", "导航指令", "");
            }
        } else if (command.equals("com.dorbevan.navi.common.display")) {
            // Reads address_type and passes it as the second argument of fetchRoute; an empty
            // value skips the call.
            String address = o.optString("address_type", "");
            if (!TextUtils.isEmpty(address)) {
                ModuleRegistry.getRoutePlanModule().fetchRoute("", address);
            }
        } else if (command.equals("com.dorbevan.navi.address.result")) {
            // 家地址\公司地址
            String addressType = o.optString("address_type", "");

            // Only the exact values "家" and "公司" are reported as home and office setup. Any other
            // type still sets waypoints.
            if (TextUtils.equals(addressType, "家")) {
                NaviStatisticsReporter.reportInitHome(NaviApplication.getMaApplication());
            } else if (TextUtils.equals(addressType, "公司")) {
                NaviStatisticsReporter.reportInitOffice(NaviApplication.getMaApplication());
            }

            // Uses request type 0. The common.result branch uses 1 or 3 instead.
            ModuleRegistry.getRoutePlanModule().setWaypoints(PoiJsonParser
                    .parsePoiListFromContent(o), 0, addressType);
        } else if (command.equals("com.dorbevan.navi.address.change")) {//改变家地址\公司地址
            String destination = o.optString("destination", "");
            String type = o.optString("type", "");

            String dest_slot = "";
            String type_slot = "";
            JSONObject json = new JSONObject();
            try {
                if (!TextUtils.isEmpty(destination)) {
                    // A limit of -1 keeps trailing empty strings. "A!" splits to ["A",""], which
                    // has length 2, so dest_slot becomes "A". Text without "!" is kept whole.
                    String[] dest_arr = destination.split("!", -1);
                    if (dest_arr.length > 1) {
                        dest_slot = dest_arr[0];
                    } else {
                        dest_slot = destination;
                    }
                }

                if (!TextUtils.isEmpty(type)) {
                    // The default split drops trailing empty strings, unlike the destination
                    // split. "A!" gives ["A"] with length 1, so type_slot becomes the whole "A!".
                    // "A!B" gives "A".
                    String[] type_arr = type.split("!");
                    if (type_arr.length > 1) {
                        type_slot = type_arr[0];
                    } else {
                        type_slot = type;
                    }
                }

                // Both keys are always written, so empty slots still send a payload whose two
                // values are empty strings.
                json.put("终点名称", dest_slot);
                json.put("终点类型", type_slot);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (ModuleRegistry.hasVoiceModule()) {
                VoiceController voiceApi = ModuleRegistry.getVoiceModule();
                voiceApi.addCommand("车萝卜青春版导航", "导航", "导航", json.toString());
            }

            // A route is requested only when at least one slot is non-empty and the route-plan
            // module is registered.
            if ((!TextUtils.isEmpty(dest_slot) || !TextUtils.isEmpty(type_slot)) && ModuleRegistry.hasRoutePlanModule()) {
                ModuleRegistry.getRoutePlanModule().requestRoute();
            }

            Logger.d("DuiCommandObserver-Navi", "com.dorbevan.navi.address.change type:" + type + ",destination:" + destination + ",dest_slot:" + dest_slot + ",type_slot:" + type_slot);
        } else if (command.equals("com.dorbevan.navi.common.result")) {
            String addressType = o.optString("address_type", "");
            // The request type is 1 when the key is absent or empty, and 3 when it is non-empty.
            // For example, {"address_type":"家"} gives 3 and {"address_type":""} gives 1.
            int reqTpye = 1;
            if (o.has("address_type")) {
                if (!TextUtils.isEmpty(addressType)) {
                    reqTpye = 3;
                } else {
                    reqTpye = 1;
                }
            }
            ModuleRegistry.getRoutePlanModule().setWaypoints(PoiJsonParser
                    .parsePoiListFromContent(o), reqTpye, addressType);
        } else if (command.equals("com.dorbevan.navi.common.current")) {
            final String addressType = o.optString("address_type", "");
            String naviGeo = o.optString("location", "");
            // With no current location POI the command is dropped silently. When the POI has no
            // name, it is given the payload's location text before use.
            PoiInfo poiInfo = NaviLocationManager.getInstance().getPoiInfo();
            if (poiInfo == null) {
                return;
            }
            if (TextUtils.isEmpty(poiInfo.getName())) {
                poiInfo.setName(naviGeo);
            }

            // Without a route-plan module, the current POI is saved as a new address of the given
            // type, and the outcome is only logged. An empty type saves nothing.
            if (!ModuleRegistry.hasRoutePlanModule()) {
                if (!TextUtils.isEmpty(addressType)) {
                    AddressDataManager.getInstance().addNewAddress(NaviApplication.getMaApplication(), poiInfo, addressType, new AddressDataManager.AddressCallback() {
                        @Override
                        public void onError(int errorCode) {
                            Logger.e("DuiCommandObserver-Navi", "addNewAddress onError() called with: errorCode = [" + errorCode + "]");
                        }

                        @Override
                        public void onSuccess(Address address) {
                            Logger.d("DuiCommandObserver-Navi", "addNewAddress onSuccess: " + address);
                        }
                    });
                }
                return;
            }

            if (!TextUtils.isEmpty(addressType)) {
                // The origin is set only for a non-empty type, but the voice command below is
                // added either way.
                ModuleRegistry.getRoutePlanModule().setOriginWithName(poiInfo, addressType);
            }

            if (ModuleRegistry.hasVoiceModule()) {
                VoiceController voiceApi = ModuleRegistry.getVoiceModule();
                voiceApi.addCommand("车萝卜青春版导航", "导航", "导航指令", "");
            }
        } else if (command.equals("com.dorbevan.navi.common.current.noloc")) {
            if (!ModuleRegistry.hasRoutePlanModule()) {
                // Speech is stopped only when no route-plan module is registered; otherwise the
                // command has no effect.
                VoiceService.getInstance().stopAllSpeech();
            }
        } else if (command.equals("com.dorbevan.navi.jump.route")) {
            String content = o.optString("content", "");
            String addressType = o.optString("address_type", "");
            // Only non-empty fields are written, so a payload with neither field sends "{}".
            JSONObject json = new JSONObject();
            try {
                if (!TextUtils.isEmpty(content)) {
                    json.put("content", content);
                }
                if (!TextUtils.isEmpty(addressType)) {
                    json.put("addressType", addressType);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (ModuleRegistry.hasVoiceModule()) {
                VoiceController voiceApi = ModuleRegistry.getVoiceModule();
                voiceApi.addCommand("车萝卜青春版导航", "路径规划", "路径规划", json.toString());
            }
        } else if (command.equals("com.dorbevan.navi.route.confirm")) {
            ModuleRegistry.getRoutePlanModule().clearRoute();
        } else if (command.equals("com.dorbevan.navi.route.select")) {
            // Resolves a 1-based route index, defaulting to 1. "last" maps to the route count, and
            // "center" maps to count/2. Any other non-digit text is matched against the route ids,
            // so ids ["a","b"] with "b" give 2. Digits are parsed directly. If there are no route
            // ids, the index stays 1 whatever was asked.
            String indexStr = o.optString("index", "1");
            int index = 1;
            String[] routeTimes = ModuleRegistry.getRoutePlanModule().getRouteIds();
            if (routeTimes != null && routeTimes.length > 0) {
                if (indexStr.equals("last")) {//末尾
                    index = routeTimes.length;
                } else if (indexStr.equals("center")) {//中间
                    index = routeTimes.length / 2;
                } else {
                    if (!TextUtils.isDigitsOnly(indexStr)) {
                        for (int i = 0; i < routeTimes.length; ++i) {
                            if (TextUtils.equals(routeTimes[i], indexStr)) {
                                index = i + 1;
                                break;
                            }
                        }
                    } else {
                        try {
                            // An empty string passes isDigitsOnly, and an overlong digit string
                            // overflows int. Both throw NumberFormatException and leave the index
                            // at 1.
                            index = Integer.parseInt(indexStr);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            // Filters out 0, which "center" yields with a single route (1/2 = 0), so no strategy
            // is set in that case.
            if (index > 0) {
                ModuleRegistry.getRoutePlanModule().setPlanStrategy(index);
            }
        } else if (command.equals("com.dorbevan.navi.exit")) {
            // 退出导航
            if (!ModuleRegistry.hasRoutePlanModule()) {
                // Without a route-plan module, exit only notifies the status module, and only if
                // that module exists.
                if (ModuleRegistry.hasNaviStatusModule()) {
                    ModuleRegistry.getNaviStatusModule().notifyNaviStart();
                }
                return;
            }

            ModuleRegistry.getRoutePlanModule().stopRoute();
        } else if (command.equals("com.dorbevan.navi.cancel")) {
            // Cancelling with no route-plan module does nothing.
            if (!ModuleRegistry.hasRoutePlanModule()) {
                return;
            }
            ModuleRegistry.getRoutePlanModule().stopRoute();
        } else if (command.equals("com.dorbevan.navi.map.full")) {
            // 全览地图
            ModuleRegistry.getNaviStatusModule().setGuideVisible(false);
        } else if (command.equals("com.dorbevan.navi.switch.main")) {
            // 主辅导航
            ModuleRegistry.getNaviStatusModule().pauseNaviStatus();
        } else if (command.equals("com.dorbevan.navi.switch.sub")) {
            // 主辅导航
            ModuleRegistry.getNaviStatusModule().pauseNaviStatus();
        } else if (command.equals("com.dorbevan.navi.playmode.detail")) {
            // 播报详细
            if (ModuleRegistry.hasNaviStatusModule()) {
                // With a status module the detail flag goes to the module; without one it is only
                // persisted as a preference.
                ModuleRegistry.getNaviStatusModule().setNaviFlags(true, false);
            } else {
                NaviPrefHelper.setNaviDetailPlayMode(NaviApplication.getMaApplication(), true);
            }
        } else if (command.equals("com.dorbevan.navi.playmode.simple")) {
            // 播报简洁
            if (ModuleRegistry.hasNaviStatusModule()) {
                ModuleRegistry.getNaviStatusModule().setNaviFlags(false, false);
            } else {
                NaviPrefHelper.setNaviDetailPlayMode(NaviApplication.getMaApplication(), false);
            }
        } else if (command.equals("com.dorbevan.navi.playmode.switch")) {
            // 切换播报模式
            boolean isVoiceDetail = NaviPrefHelper.isNaviDetailPlayMode(NaviApplication.getMaApplication());

            if (ModuleRegistry.hasNaviStatusModule()) {
                // Toggles from the stored preference value rather than from module state. The
                // second flag is true only for this switch command.
                ModuleRegistry.getNaviStatusModule().setNaviFlags(!isVoiceDetail, true);
            } else {
                NaviPrefHelper.setNaviDetailPlayMode(NaviApplication.getMaApplication(), !isVoiceDetail);
            }

        } else if (command.equals("com.dorbevan.navi.traffic.open")) {
            // 打开路况
            ModuleRegistry.getNaviStatusModule().setTrafficEnabled(true);
        } else if (command.equals("com.dorbevan.navi.traffic.close")) {
            // 关闭路况
            ModuleRegistry.getNaviStatusModule().setTrafficEnabled(false);
        } else if (command.equals("com.dorbevan.navi.route.result")) {
            // 路径列表结果
            ModuleRegistry.getRoutePlanModule().resetRoute();
        } else if (command.equals("com.dorbevan.navi.page.pre")) {
            // 上一页
            ModuleRegistry.getRoutePlanModule().setDestinationAddress("-");
        } else if (command.equals("com.dorbevan.navi.page.next")) {
            // 下一页
            ModuleRegistry.getRoutePlanModule().setDestinationAddress("+");
        } else if (command.equals("com.dorbevan.navi.page.number")) {
            // 跳转页数
            String number = o.optString("number");
            // The raw "number" text, or an empty string when it is absent, is passed as is. Page
            // pre and next use "-" and "+" through the same call.
            ModuleRegistry.getRoutePlanModule().setDestinationAddress(number);
        } else if (command.equals("com.dorbevan.navi.item.number")) {
            // 跳转第几个
            String number = o.optString("number");
            // Shares the call used for page numbers, so item and page numbers go to the same
            // method.
            ModuleRegistry.getRoutePlanModule().setDestinationAddress(number);
        } else if (command.equals("com.dorbevan.navi.route.opt")) {
            ModuleRegistry.getNaviStatusModule().setSoundEnabled(true);
        } else if (command.equals("com.dorbevan.navi.carpark.result")) {
            // 停车场列表结果
            ModuleRegistry.getNaviStatusModule().setPoiList(PoiJsonParser
                    .parsePoiListFromContent(o));

        } else if (command.equals("com.dorbevan.navi.carpark.select")) {
            // 停车场选择结果
            String indexStr = o.optString("index");
            try {
                // A missing or non-numeric index makes parseInt throw; the exception is caught and
                // nothing is set.
                ModuleRegistry.getNaviStatusModule().setTurnIcon(Integer.parseInt(indexStr));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        } else if (command.equals("com.dorbevan.navi.carpark.cancel")) {
            // 停车场取消结果
            ModuleRegistry.getNaviStatusModule().showParallelRoad();
        } else if (command.equals("com.dorbevan.navi.route.continue")) {//继续导航
            // A stored unfinished navigation leads to cancelRoute when route planning exists.
            // Without one, a voice command with an empty payload is added instead.
            if (NaviPrefHelper.getLatestNoFinishNaviInfo(NaviApplication.getMaApplication()) != null) {
                if (ModuleRegistry.hasRoutePlanModule()) {
                    ModuleRegistry.getRoutePlanModule().cancelRoute();
                }
            } else {
                if (ModuleRegistry.hasVoiceModule()) {
                    VoiceController voiceApi = ModuleRegistry.getVoiceModule();
                    voiceApi.addCommand("车萝卜青春版导航", "导航", "导航指令", "");
                }
            }
        } else if (command.equals("com.dorbevan.navi.destination.query")) {
            if (ModuleRegistry.hasNaviStatusModule()) {
                ModuleRegistry.getNaviStatusModule().resumeNaviStatus();
            }
        } else if (command.equals("com.dorbevan.navi.remaining.distance")) {
            if (ModuleRegistry.hasNaviStatusModule()) {
                ModuleRegistry.getNaviStatusModule().notifyNaviEnd();
            }
        } else if (command.equals("com.dorbevan.navi.remaining.time")) {
            if (ModuleRegistry.hasNaviStatusModule()) {
                ModuleRegistry.getNaviStatusModule().refreshNaviStatus();
            }
        } else if (command.equals("com.dorbevan.navi.route.strategy.tmc")) {
            if (ModuleRegistry.hasNaviStatusModule()) {
                if (ModuleRegistry.getNaviStatusModule().isNaviRunning()) {
                    VoiceService.getInstance().stopAllSpeech();
                }
            }
        } else if (command.equals("com.dorbevan.navi.mylocation.query")) {
            PoiInfo poiInfo = NaviLocationManager.getInstance().getPoiInfo();

            // Without a location POI, a fixed message is spoken. The route is still stopped below
            // if the module exists.
            if (poiInfo == null) {
                TtsManager.getInstance().speak("暂时无法定位当前位置", AudioManager.STREAM_MUSIC);
            } else {
                if (TextUtils.isEmpty(poiInfo.getName())) {
                    //只有经纬度,需要逆编码
                    ReverseGeocodeQueryOption option = new ReverseGeocodeQueryOption();
                    // A POI without a name is reverse-geocoded from its point through the AMAP
                    // source. The spoken reply comes later in the callback, while this method goes
                    // on to stop the route without waiting for it.
                    option.location(poiInfo.getPoint());

                    GlobalServices.getQueryService().query(option, new QueryResultListener() {
                        @Override
                        public void onSuccess(QueryOption option, QueryResult result) {
                            // Assumes a reverse-geocode option always yields a
                            // ReverseGeocodeQueryResult and casts to it.
                            ReverseGeocodeQueryResult geocodeQueryResult = (ReverseGeocodeQueryResult) result;
                            String msg = String.format(NaviApplication.getMaApplication().getString(R.string.navigation_query_mylocation), geocodeQueryResult.getAddress());
                            TtsManager.getInstance().speak(msg, AudioManager.STREAM_MUSIC);
                        }

                        @Override
                        public void onError(QueryOption option, int errCode, String errMsg) {
                            // Formats with an empty string, so errCode and errMsg are not spoken.
                            String msg = String.format("查询失败,%s", "");
                            TtsManager.getInstance().speak(msg, AudioManager.STREAM_MUSIC);
                        }
                    }, QuerySource.AMAP);
                } else {
                    //有地址名称
                    String msg = String.format(NaviApplication.getMaApplication().getString(R.string.navigation_query_mylocation), poiInfo.getName());

                    // A named POI is spoken at once through the same string resource used for
                    // geocoded addresses.
                    TtsManager.getInstance().speak(msg, AudioManager.STREAM_MUSIC);
                }
            }

            // Runs after speaking or starting the geocode query, in every location case, and stops
            // the route only when the module is registered.
            if (!ModuleRegistry.hasRoutePlanModule()) {
                return;
            }

            ModuleRegistry.getRoutePlanModule().stopRoute();
        } else if (command.equals("com.dorbevan.navi.history.continue")) {
            //继续导航
            ModuleRegistry.getRoutePlanModule().cancelRoute();
        } else if (command.equals("com.dorbevan.navi.switch.abovebridge")) {
            // The above-bridge command passes status 1 to the status module, and the below-bridge
            // command passes 2.
            ModuleRegistry.getNaviStatusModule().setNaviStatus(1);
        } else if (command.equals("com.dorbevan.navi.switch.belowbridge")) {
            ModuleRegistry.getNaviStatusModule().setNaviStatus(2);
        }
    }

}
