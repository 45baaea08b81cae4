/*
 * Builds the JSON text of each request body sent to the DMH service: every builder puts an
 * "action" path naming the endpoint, then that call's parameters, and returns the object as a
 * string. Builders that take ids, paging or a bit rate check them first; on bad input they log the
 * values at debug level and return an empty string instead of a body, so a caller must test for ""
 * before sending. A JSONException during put is printed, and the object built so far is still
 * returned. No state is kept between calls.
 */
package com.dorbevan.lanrovio.music.dmh;

import android.text.TextUtils;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aitelcomm.music.bean.DMHLogBean;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Class DmhRequestJson
 * @Desc Dmh 网络请求参数
 */

public class DmhRequestJson {

    /**
     * The type is passed through without any range check, unlike the paged builders below.
     */
    static String buildMenuListRequest(int type) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("action", "/TRACKLIST/menuList.json");
            jsonObject.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    static String buildCategoryListRequest() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("action", "/TRACKLIST/categoryList.json");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Rejects an empty menu id, or a page number or page size below 1; for example ("m1", 2, 1,
     * 20) yields a body with subMenuId "m1", type 2, pageNo 1 and pageSize 20, while a pageNo of 0
     * yields "".
     */
    static String buildTrackListBySubMenuRequest(String menuId, int type, int currentPage, int pageSize) {
        if(TextUtils.isEmpty(menuId) || currentPage<1 || pageSize<1){
            Logger.d("DMHUtils", "jsonBySubMenuId() called with: menuId = [" + menuId + "], type = [" + type + "], pageNo = [" + currentPage + "], pageSize = [" + pageSize + "]");
            return "";
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("action", "/TRACKLIST/getTrackListByMenu.json");
            jsonObject.put("subMenuId", menuId);
            jsonObject.put("type", type);
            jsonObject.put("pageNo", currentPage);
            jsonObject.put("pageSize", pageSize);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    static String buildTrackListByCategoryRequest(String subCateId, int currentPage, int pageSize)  {

        if(TextUtils.isEmpty(subCateId) || currentPage<1 || pageSize<1){
            Logger.d("DMHUtils", "jsonByCategoryId() called with: subCateId = [" + subCateId + "], pageNo = [" + currentPage + "], pageSize = [" + pageSize + "]");
            return "";
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("action", "/TRACKLIST/getTrackListByCatgory.json");
            jsonObject.put("subCateId", subCateId);
            jsonObject.put("pageNo", currentPage);
            jsonObject.put("pageSize", pageSize);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Numeric ids start at 1, so an id of 0 or below returns "" just like bad paging does.
     */
    static String buildTrackListByIdRequest(int id, int currentPage, int pageSize) {
        if(id<1 || currentPage<1 || pageSize<1){
            Logger.d("DMHUtils", "jsonById() called with: id = [" + id + "], pageNo = [" + currentPage + "], pageSize = [" + pageSize + "]");
            return "";
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("action", "/TRACKLIST/getTrackListById.json");
            jsonObject.put("id", id);
            jsonObject.put("pageNo", currentPage);
            jsonObject.put("pageSize", pageSize);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    static String buildTrackLinkRequest(String songId, int bitRate, boolean isHttps) {

        // A bit rate of 0 passes this check; only negative rates are rejected.
        if(TextUtils.isEmpty(songId) || bitRate<0){
            Logger.d("DMHUtils", "jsonBySongId() called with: songId = [" + songId + "], rate = [" + bitRate + "], isHttp = [" + isHttps +  "]");
            return "";
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("action", "/SONG/trackLink.json");
            jsonObject.put("TSID", songId);
            jsonObject.put("rate", bitRate);
            // The flag is sent as the number 1 or 0 rather than as a JSON boolean.
            jsonObject.put("https", isHttps?1:0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    static String buildPlayLogUploadRequest(List<DMHLogBean> logBeanList) {
        // A null or empty list yields "" rather than a request with an empty log.
        if(null == logBeanList || logBeanList.size()==0){
            return "";
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("action", "/APILOGPUSH/uploadTrackPlay.json");

            JSONArray jsonArray = new JSONArray();
            JSONObject object = new JSONObject();
            for (DMHLogBean logBean:logBeanList) {
                // Null entries and entries whose isEmpty() is true are skipped, so a list holding
                // only such entries still yields a request whose log is "[]".
                if(null != logBean && !logBean.isEmpty()){
                    JSONObject albumLogBean = new JSONObject();
                    albumLogBean.put("assetId", logBean.getLogId());
                    // The numeric getters are sent as strings through String.valueOf, so a status
                    // of 2 goes out as "2".
                    albumLogBean.put("rate", String.valueOf(logBean.getStatus()));
                    albumLogBean.put("playTime", String.valueOf(logBean.getCount()));
                    albumLogBean.put("playType", String.valueOf(logBean.getDuration()));
                    albumLogBean.put("deviceModel", logBean.getQuery());
                    albumLogBean.put("useTime", logBean.getRequestId());
                    albumLogBean.put("country", logBean.getSource());
                    albumLogBean.put("province", logBean.getContent());
                    albumLogBean.put("terminalType", logBean.getExtra());
                    jsonArray.put(albumLogBean);
                }
            }
            // The array is stored as its JSON text, so "log" holds a string with escaped quotes,
            // not a nested array.
            jsonObject.put("log", jsonArray.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }
}
