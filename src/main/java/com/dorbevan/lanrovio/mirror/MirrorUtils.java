/*
 * Turns navigation, contact, music, album and voice data into small JSON objects, plus one Bundle
 * of navigation state. The list builders share one paging scheme of four entries a page. Each
 * reports the total page count, the requested page and that page's entries. Most single-value
 * builders nest their fields in one inner object under a fixed key such as tip, mic, voice, obd or
 * bartip. Many return null for an empty text or list, and each builder that creates an object logs
 * it through AILog before returning it.
 */
package com.dorbevan.lanrovio.mirror;

import android.os.Bundle;
import android.text.TextUtils;

import com.dorbevan.aibase.common.AILog;
import com.dorbevan.aibase.common.UnitConversionUtil;
import com.dorbevan.ailbs.bean.PoiInfo;
import com.dorbevan.ailbs.bean.navi.NaviInfo;
import com.dorbevan.ailbs.bean.route.RouteInfo;
import com.dorbevan.aitelcomm.music.bean.AlbumInfo;
import com.dorbevan.aitelcomm.music.bean.MusicInfo;
import com.dorbevan.phone.bean.IContact;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Des：Mirror Utils
 */
public class MirrorUtils {
    private static final String TAG = "MirrorUtils";

    /**
     * Returns one page of up to four POIs, each with name, address and a formatted distance, along
     * with total and current. currPage is 1-based. A null or empty list gives null.
     */
    public static JSONObject parsePoiList(List<PoiInfo> list, int currPage) {
        JSONObject poiObject = null;
        if (list == null || list.size() == 0) return poiObject;
        // This is the ceiling of size divided by four. Nine items give 2 + 1 = 3 pages, and eight
        // give exactly 2.
        int totalPage = list.size() / 4 + (list.size() % 4 > 0 ? 1 : 0);
        // Page 1 covers indexes 0 to 3 and page 3 covers 8 to 11. The loop bound clips the end to
        // the list size, so page 3 of nine items yields only index 8, and a page past the end
        // yields an empty list.
        int startIndex = (currPage - 1) * 4;
        int endIndex = currPage * 4;
        JSONObject object;
        JSONArray poiArray = new JSONArray();
        poiObject = new JSONObject();
        int i = startIndex, temp = 0;
        try {
            // temp counts the entries written. The break once it passes three caps a page at four
            // entries even if the index range were wider.
            for (; i < (endIndex > list.size() ? list.size() : endIndex); temp++, i++) {
                if (temp > 3) break;
                PoiInfo info = list.get(i);
                object = new JSONObject();
                object.put("name", info.getName());
                object.put("addr", info.getAddress());
                // The distance is sent as text already formatted by UnitConversionUtil, not as a
                // number.
                object.put("dis", UnitConversionUtil.formatMeterToCnStr(info.getDistance()));
                poiArray.put(object);

            }
            poiObject.put("total", totalPage);
            poiObject.put("current", currPage);
            poiObject.put("list", poiArray);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        AILog.d(TAG, poiObject.toString());
        return poiObject;
    }

    /**
     * Builds a flat object holding the text under info and a fixed color. Unlike parseMicInfo, it
     * has no mic wrapper and no state. Null or empty text gives null.
     */
    public static JSONObject parseMicContent(String words) {
        JSONObject object = null;
        if (TextUtils.isEmpty(words)) return null;
        object = new JSONObject();
        try {
            object.put("info", words);
            // The color is put as an int, so the JSON carries the number 16777215, whereas
            // parseTipInfo(String) passes the text "0xFFFFFF".
            object.put("color", 0xFFFFFF);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AILog.d(TAG, object.toString());
        return object;
    }

    /**
     * Nests info, color and state under mic. The state is turned into a string, so state 2 is sent
     * as "2".
     */
    public static JSONObject parseMicInfo(String words, int state) {
        JSONObject finalObject = null;
        if (TextUtils.isEmpty(words)) return null;
        finalObject = new JSONObject();
        JSONObject object = new JSONObject();
        try {
            object.put("info", words);
            object.put("color", 0xFFFFFF);
            object.put("state", String.valueOf(state));
            finalObject.put("mic", object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AILog.d(TAG, finalObject.toString());
        return finalObject;
    }

    /**
     * Works like parseTipInfo but sets no color, and marks the tip editable by putting is_edit as
     * the string "1".
     */
    public static JSONObject parseEditTipInfo(String tip) {
        JSONObject tipObj = null;
        if (TextUtils.isEmpty(tip)) return tipObj;
        tipObj = new JSONObject();
        JSONObject obj = new JSONObject();
        try {
            obj.put("info", tip);
            obj.put("is_edit", "1");
            tipObj.put("tip", obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AILog.d(TAG, tipObj.toString());
        return tipObj;
    }

    /**
     * Summarises at most the first two routes, each with a label, a formatted length and a
     * formatted time. index is 0-based and is reported 1-based as current, while time4Start is
     * passed through unchanged. Unlike the paged list builders, it returns an object even for an
     * empty list.
     */
    public static JSONObject parseRouteInfo(List<RouteInfo> list, int index, int time4Start) {
        JSONObject routeInfoObj = new JSONObject();
        JSONArray routeArray = new JSONArray();
        JSONObject object;
        try {
            for (int i = 0; i < list.size(); i++) {
                if (i > 1) break;
                RouteInfo info = list.get(i);
                object = new JSONObject();
                // The first route gets the label 推荐路线 and the second gets 常规路线. A third is never
                // reached because of the break above.
                object.put("name", (i == 0 ? "推荐路线" : "常规路线"));
                object.put("dis", UnitConversionUtil.formatMeterToCnStr(info.getAllLength()));
                object.put("time", UnitConversionUtil.formatSecondToCnStr(info.getAllTime()));
                routeArray.put(object);
            }

            // total is the route count capped at two, so five routes report 2 and one route
            // reports 1.
            routeInfoObj.put("total", (list.size() <= 2 ? list.size() : 2));
            routeInfoObj.put("list", routeArray);
            routeInfoObj.put("current", (index + 1));
            routeInfoObj.put("time4Start", time4Start);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AILog.d(TAG, routeInfoObj.toString());
        return routeInfoObj;
    }

    /**
     * Returns null only when both sr and tts are empty. If just one is empty it is still put, and
     * a null one leaves its key out because JSONObject.put drops null values. The pair is wrapped
     * as a one-element array under voice.info.
     */
    public static JSONObject parseVoiceInfo(String sr, String tts) {
        JSONObject finalObj = null;
        if (TextUtils.isEmpty(sr) && TextUtils.isEmpty(tts)) return finalObj;
        finalObj = new JSONObject();
        JSONObject obj, voiceObj = new JSONObject();
        JSONArray voiceArray = new JSONArray();
        try {
            obj = new JSONObject();
            obj.put("sr", sr);
            obj.put("tts", tts);
            voiceArray.put(obj);
            voiceObj.put("info", voiceArray);
            finalObj.put("voice", voiceObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AILog.d(TAG, finalObj.toString());
        return finalObj;
    }

    /**
     * Wraps the text and the color string, passed through unchanged, under tip. A null or empty
     * tip gives null.
     */
    public static JSONObject parseTipInfo(String tip, String color) {
        JSONObject tipObj = null;
        if (TextUtils.isEmpty(tip)) return tipObj;
        tipObj = new JSONObject();
        JSONObject obj = new JSONObject();
        try {
            obj.put("info", tip);
            obj.put("color", color);
            tipObj.put("tip", obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AILog.d(TAG, tipObj.toString());
        return tipObj;
    }

    /**
     * Defaults the color to the text "0xFFFFFF" rather than a number.
     */
    public static JSONObject parseTipInfo(String tip) {
        return parseTipInfo(tip, "0xFFFFFF");
    }

    /**
     * Always returns a non-null object, {"tip":{}}, whose inner object is empty.
     */
    public static JSONObject parseExitInfo() {
        JSONObject tipObj = null;
        tipObj = new JSONObject();
        JSONObject obj = new JSONObject();
        try {
            tipObj.put("tip", obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AILog.d(TAG, tipObj.toString());
        return tipObj;
    }

    /**
     * Puts the raw speed under obd.obd_rspeed with no formatting or range check.
     */
    public static JSONObject parseOBDSpeedInfo(int speed) {
        JSONObject tipObj = null;
        tipObj = new JSONObject();
        JSONObject obj = new JSONObject();
        try {
            obj.put("obd_rspeed", speed);
            tipObj.put("obd", obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AILog.d(TAG, tipObj.toString());
        return tipObj;
    }

    /**
     * Showing is signalled by leaving bar_hide out. true gives {"bartip":{}}, and false gives
     * {"bartip":{"bar_hide":"1"}}.
     */
    public static JSONObject parseShowTipInfo(boolean isShow) {
        JSONObject tipObj = null;
        tipObj = new JSONObject();
        JSONObject obj = new JSONObject();
        try {
            if (!isShow) obj.put("bar_hide", "1");
            tipObj.put("bartip", obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AILog.d(TAG, tipObj.toString());
        return tipObj;
    }

    /**
     * Pages contacts with the same four-per-page scheme as parsePoiList, sending name, number and
     * location. There is no entry counter here, so the page size comes only from the start and end
     * indexes.
     */
    public static JSONObject parsePhoneList(List<IContact> list, int currPage) {
        JSONObject poiObject = null;
        if (list == null || list.size() == 0) return poiObject;
        int totalPage = list.size() / 4 + (list.size() % 4 > 0 ? 1 : 0);
        int startIndex = (currPage - 1) * 4;
        int endIndex = currPage * 4;
        JSONObject object;
        JSONArray poiArray = new JSONArray();
        poiObject = new JSONObject();
        try {
            for (int i = startIndex; i < (endIndex > list.size() ? list.size() : endIndex); i++) {
                IContact info = list.get(i);
                object = new JSONObject();
                object.put("name", info.getName());
                object.put("number", info.getNumber());
                // The contact's location goes under the same addr key that the POI entries use.
                object.put("addr", info.getLocation());
                poiArray.put(object);

            }
            poiObject.put("total", totalPage);
            poiObject.put("current", currPage);
            poiObject.put("list", poiArray);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        AILog.d(TAG, poiObject.toString());
        return poiObject;
    }

    /**
     * Uses the same paging, but each entry carries only the song name. For example, page 2 of six
     * songs gives indexes 4 and 5, with total 2.
     */
    public static JSONObject parseMusicList(List<MusicInfo> list, int currPage) {
        JSONObject poiObject = null;
        if (list == null || list.size() == 0) return poiObject;
        int totalPage = list.size() / 4 + (list.size() % 4 > 0 ? 1 : 0);
        int startIndex = (currPage - 1) * 4;
        int endIndex = currPage * 4;
        JSONObject object;
        JSONArray poiArray = new JSONArray();
        poiObject = new JSONObject();
        try {
            for (int i = startIndex; i < (endIndex > list.size() ? list.size() : endIndex); i++) {
                MusicInfo info = list.get(i);
                object = new JSONObject();
                object.put("name", info.getmSongName());
                poiArray.put(object);

            }
            poiObject.put("total", totalPage);
            poiObject.put("current", currPage);
            poiObject.put("list", poiArray);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        AILog.d(TAG, poiObject.toString());
        return poiObject;
    }

    /**
     * Uses the same paging with the album name as the only field. Four albums give total 1, and
     * page 2 then yields an empty list with current 2.
     */
    public static JSONObject parseAlbumList(List<AlbumInfo> list, int currPage) {
        JSONObject poiObject = null;
        if (list == null || list.size() == 0) return poiObject;
        int totalPage = list.size() / 4 + (list.size() % 4 > 0 ? 1 : 0);
        int startIndex = (currPage - 1) * 4;
        int endIndex = currPage * 4;
        JSONObject object;
        JSONArray poiArray = new JSONArray();
        poiObject = new JSONObject();
        try {
            for (int i = startIndex; i < (endIndex > list.size() ? list.size() : endIndex); i++) {
                AlbumInfo info = list.get(i);
                object = new JSONObject();
                object.put("name", info.getAlbumName());
                poiArray.put(object);

            }
            poiObject.put("total", totalPage);
            poiObject.put("current", currPage);
            poiObject.put("list", poiArray);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        AILog.d(TAG, poiObject.toString());
        return poiObject;
    }

    /**
     * Builds a Bundle of constant-named keys rather than JSON. KEY_TYPE, ARRIVE_STATUS and
     * CUR_SPEED are always set. The route, segment, road, speed-limit, camera, direction and icon
     * values are added only when naviInfo is non-null, so readers must allow for their absence.
     */
    public static Bundle parseNaviUpdateInfo(NaviInfo naviInfo,boolean isArrive,int speed) {
        Bundle bundle = new Bundle();
        // KEY_TYPE is the same fixed value, 10001, on every update built here.
        bundle.putInt("KEY_TYPE", 10001);
        bundle.putBoolean("ARRIVE_STATUS", isArrive);
        bundle.putInt("CUR_SPEED", speed);
        if (naviInfo != null) {
            bundle.putInt("ROUTE_ALL_DIS", naviInfo.getAllLength());
            bundle.putInt("ROUTE_ALL_TIME", naviInfo.getAllTime());
            bundle.putInt("SEG_REMAIN_DIS", naviInfo.getCurStepRetainDistance());
            bundle.putInt("SEG_REMAIN_TIME", naviInfo.getCurStepRetainTime());
            bundle.putString("NEXT_ROAD_NAME",naviInfo.getNextRoadName());
            bundle.putInt("LIMITED_SPEED",naviInfo.getLimitSpeed());
            bundle.putInt("CAMERA_TYPE",naviInfo.getCameraType());
            bundle.putInt("CAMERA_DIST",naviInfo.getCameraDistance());
            bundle.putInt("CAR_DIRECTION",naviInfo.getCarDirection());
            bundle.putInt("ICON", naviInfo.getIconType());
            bundle.putInt("ROUTE_REMAIN_DIS", naviInfo.getPathRetainDistance());
            bundle.putInt("ROUTE_REMAIN_TIME", naviInfo.getPathRetainTime());
        }
        return bundle;
    }
}
