/*
 * Drives the destination suggestion page. showPoiSuggest stores keyword, type, fromWhere and alias
 * from the bundle, then pushes the suggestion fragment, which is kept in a field and receives the
 * results. querySuggest looks up suggestion tips near the current location and hands the list, or
 * an empty list on error, to that fragment. A chosen tip with both coordinates non-zero becomes a
 * route-plan command. Any other tip becomes a common-address command when fromWhere is "navi_home"
 * or "navi_company", or otherwise a navigation or nearby-search command, and every command goes
 * through sendSkillRequest. When fromWhere is "traffic_intent", back finishes the host activity
 * and detach closes the mirror tip instead of returning to the previous page.
 */
package com.dorbevan.lanrovio.navigation.presenter;

import android.app.Activity;
import android.text.TextUtils;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.ailbs.bean.PoiInfo;
import com.dorbevan.ailbs.bean.TipInfo;
import com.dorbevan.ailbs.bean.query.QueryOption;
import com.dorbevan.ailbs.bean.query.QueryResult;
import com.dorbevan.ailbs.bean.query.QuerySource;
import com.dorbevan.ailbs.bean.query.listener.QueryResultListener;
import com.dorbevan.ailbs.bean.query.option.SuggestTipQueryOption;
import com.dorbevan.ailbs.bean.query.result.SuggestTipQueryResult;
import com.dorbevan.lanrovio.base.VoicePresenter;
import com.dorbevan.lanrovio.common.GlobalServices;
import com.dorbevan.lanrovio.mirror.MirrorManager;
import com.dorbevan.lanrovio.navigation.NaviApplication;
import com.dorbevan.lanrovio.navigation.R;
import com.dorbevan.lanrovio.navigation.manager.NaviLocationManager;
import com.dorbevan.lanrovio.navigation.ui.page.PoiSuggestFragment;
import com.dorbevan.lanrovio.stack.FragmentContainer;
import com.dorbevan.lanrovio.stack.NodeFragmentBundle;
import com.dorbevan.lanrovio.utils.VoiceAudioUtils;
import com.dorbevan.modules.ModuleRegistry;

import java.lang.ref.Reference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *@描述			目的地联想界面处理
 */
public class PoiSuggestPresenterImpl extends VoicePresenter<PoiDetailContract.View2>
        implements PoiDetailContract.Presenter {
    /**
     * Holder for the fragment container; get() may return null, so callers check it.
     */
    private Reference<FragmentContainer> containerRef;
    /**
     * Set by showPoiSuggest; goBack and the query callbacks use it, so they rely on showPoiSuggest
     * having run first.
     */
    private PoiSuggestFragment fragment;

    private String keyword;
    /**
     * Destination category used when keyword is empty, both as the search text and in a
     * nearby-search command.
     */
    private String type;
    /**
     * Caller tag: "traffic_intent", "navi_home" and "navi_company" change how back, detach and tip
     * selection behave, and any other value takes the default paths.
     */
    private String fromWhere;
    private String alias;

    public PoiSuggestPresenterImpl(Reference<FragmentContainer> containerRef) {
        this.containerRef = containerRef;
    }

    @Override
    public void onViewAttached() {
        super.onViewAttached();

        Logger.info("PoiSuggestPresenterImpl", "start...");
    }

    @Override
    public void showMirrorVoiceTip(boolean isMirror) {
        super.showMirrorVoiceTip(isMirror);
        if (isMirror) {
            String tip = NaviApplication.getMaApplication().getString(R.string.edit_commonsite_mirror_tip);
            MirrorManager.getInstance().sendEditTip(tip);
        } else {
            MirrorManager.getInstance().sendCloseVoiceTip();
        }
    }


    public void goBack() {
        // From the traffic entry point the whole host activity is closed instead of popping a
        // page.
        if ("traffic_intent".equals(fromWhere)) {
            Activity activity = fragment.getHostActivity();
            if (activity != null) {
                activity.finish();
            }
        } else {
            if (containerRef != null && containerRef.get() != null) {
                containerRef.get().popFragment();
            }
            // After popping, voice is refreshed for the page now on top.
            ModuleRegistry.getVoiceModule().refresh();
        }
    }

    public void showPoiSuggest(NodeFragmentBundle bundle) {
        if (containerRef != null && containerRef.get() != null) {
            parseBundle(bundle);
            // The fragment is pushed rather than replaced, so goBack can pop back to the page
            // below.
            containerRef.get().pushFragment(PoiSuggestFragment.class, bundle, 0, 0);
            fragment = (PoiSuggestFragment) containerRef.get().getTopFragment();
            fragment.bindPresenter(this);
        }
    }

    private void parseBundle(NodeFragmentBundle bundle) {
        if (bundle == null) return;
        keyword = bundle.getString("keyword", "");
        type = bundle.getString("type", "");
        fromWhere = bundle.getString("fromWhere", "");
        alias = bundle.getString("alias", "");
    }

    public String getSearchKeyword() {
        // An empty keyword falls back to type, which may itself be "" if the bundle held neither.
        if (TextUtils.isEmpty(keyword)) {
            return type;
        } else {
            return keyword;
        }
    }

    public void querySuggest(String keyword) {
        // An empty keyword sends no query and leaves the shown suggestions unchanged.
        if (!TextUtils.isEmpty(keyword)) {
            SuggestTipQueryOption option = new SuggestTipQueryOption();
            PoiInfo location = NaviLocationManager.getInstance().getPoiInfo();
            // Without a current location nothing is queried, and no result reaches the fragment.
            if (location == null) return;

            String cityName = location.getCityName();
            // When the location carries no city name, the query service resolves one from latitude
            // and longitude.
            if (TextUtils.isEmpty(cityName)) {
                cityName = GlobalServices.getQueryService().getCityName(location.getLatitude(), location.getLongitude());
            }
            option.city(cityName).keywork(keyword);
            option.setLatitude(location.getLatitude());
            option.setLongitude(location.getLongitude());
            GlobalServices.getQueryService().query(option, new QueryResultListener() {
                @Override
                public void onSuccess(QueryOption option, QueryResult result) {
                    SuggestTipQueryResult tipResult = (SuggestTipQueryResult) result;
                    List<TipInfo> list = tipResult.getTipInfoList();
                    for (TipInfo tipInfo : list) {
                        Logger.info("PoiSuggestPresenterImpl", "suggest query tipInfo:" + tipInfo);
                    }
                    fragment.showSuggestions(list);
                }

                @Override
                public void onError(QueryOption option, int errCode, String errMsg) {
                    Logger.info("PoiSuggestPresenterImpl", "suggest query errCode:" + errCode + ",errMsg:" + errMsg);
                    // An error is shown as an empty list, so the page clears its suggestions.
                    fragment.showSuggestions(new ArrayList<>());
                }
            }, QuerySource.AMAP);
        }
    }

    /**
     * 上报导航请求相关意图
     */
    private void reportNaviIntent(String keyword) {
        try {
            JSONObject send = new JSONObject();
            // When the argument, the bundle keyword and type are all empty, a plain 导航 command
            // with no slots is sent.
            if (TextUtils.isEmpty(this.keyword) && TextUtils.isEmpty(this.type) && TextUtils.isEmpty(keyword)) {
                sendSkillRequest("车萝卜青春版导航", "导航", "", "导航指令");
                return;
            }
            String task = null;
            String intent = null;
            // The argument keyword wins, then the bundle keyword, each sent as 终点名称 under 导航; type
            // comes last as 终点类型 under 周边搜索. For example, empty keywords and type X send slots
            // {"终点类型":"X"} with task 周边搜索.
            if (!TextUtils.isEmpty(keyword)) {
                send.put("终点名称", keyword);
                task = "导航";
                intent = "导航";
            } else if (!TextUtils.isEmpty(this.keyword)) {
                send.put("终点名称", this.keyword);
                task = "导航";
                intent = "导航";
            } else if (!TextUtils.isEmpty(this.type)) {
                send.put("终点类型", this.type);
                task = "周边搜索";
                intent = "周边搜索";
            } else {
                return;
            }
            String slots = send.toString();
            sendSkillRequest("车萝卜青春版导航", intent, slots, task);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendSkillRequest(String skillId, String intent, String args, String task) {
        // The voice module is refreshed before the command is added.
        ModuleRegistry.getVoiceModule().refresh();
        // A null args becomes "", so addCommand always receives a string.
        String slots = TextUtils.isEmpty(args) ? "" : args;
        ModuleRegistry.getVoiceModule().addCommand(skillId, intent, task, slots);
    }

    public void onTipSelected(TipInfo tip) {
        if (tip == null) return;

        double latitude = tip.getLatitude();
        double longitude = tip.getLongitude();

        // Both coordinates must be non-zero. A tip with latitude 0 and longitude 116.3, for
        // example, counts as having no position and goes to handleFavoriteAddress.
        if (latitude != 0 && longitude != 0) {
            PoiInfo poi = new PoiInfo();
            poi.setLatitude(latitude);
            poi.setLongitude(longitude);
            poi.setAddress(tip.getAddress());
            poi.setName(tip.getName());

            planRouteToPoi(poi);
        } else {
            handleFavoriteAddress(tip.getName());
        }
    }

    private void handleFavoriteAddress(String name) {
        // A common-address command is sent only for the home and company entry points; other
        // callers fall through to reportNaviIntent.
        if ("navi_home".equals(fromWhere) || "navi_company".equals(fromWhere)) {
            try {
                JSONObject send = new JSONObject();
                send.put("常用地址类型", "navi_home".equals(fromWhere) ? "家" : "公司");
                String slots = "";
                String task = "";
                // An empty name sends only the address type, with task 修改地址. A name such as "X"
                // from "navi_home" sends {"常用地址类型":"家","终点名称":"X"} with task 设置常用地址.
                if (TextUtils.isEmpty(name)) {
                    slots = send.toString();
                    task = "修改地址";
                } else {
                    send.put("终点名称", name);
                    slots = send.toString();
                    task = "设置常用地址";
                }
                sendSkillRequest("车萝卜青春版导航", "常用地址", slots, task);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Logger.info("PoiSuggestPresenterImpl", "onRouteText trigger search keyword...");
        } else {
            reportNaviIntent(name);
        }
    }

    private void planRouteToPoi(PoiInfo poi) {
        JSONObject send = new JSONObject();
        try {
            // addressType is added only for the home and company entry points; other callers send
            // just the POI.
            if ("navi_home".equals(fromWhere)) {
                send.put("addressType", "家");
            } else if ("navi_company".equals(fromWhere)) {
                send.put("addressType", "公司");
            }
            // The POI goes in as a JSON string value, not as a nested object.
            send.put("poi", VoiceAudioUtils.PoiJsonParser.toJsonString(poi));
        } catch (JSONException e) {
            // If building fails partway, whatever was already put is still sent below.
            e.printStackTrace();
        }
        sendSkillRequest("车萝卜青春版导航", "路径规划",
                send.toString(), "路径规划");

        Logger.info("PoiSuggestPresenterImpl", "onRoutePoi trigger route plan...");
    }

    @Override
    public void onViewDetached() {
        super.onViewDetached();

        // The traffic entry point closes the mirror tip on detach; otherwise the fragment now on
        // top of the container receives onPrepared.
        if ("traffic_intent".equals(fromWhere)) {
            MirrorManager.getInstance().sendCloseVoiceTip();
        } else if (containerRef != null && containerRef.get() != null && containerRef.get().getTopFragment() != null) {
            containerRef.get().getTopFragment().onPrepared();
        }

    }
}
