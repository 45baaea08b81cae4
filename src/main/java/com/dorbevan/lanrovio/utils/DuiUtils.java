/*
 * Static helpers that move point-of-interest data between PoiInfo and JSON and build small widget
 * and request objects. Slot reads and writes two POI layouts: a flat one whose coordinates and
 * distance are strings, and a list-item one with title, subTitle and an extra object. Widget
 * writes the list-item layout plus key-value text objects, so its POI output can be read back by
 * Slot's list parsers. DMSync builds page requests shaped as skillId plus an async object holding
 * intent, task and a single page-number slot. Most failures are swallowed after printing the stack
 * trace, leaving null, empty or partly filled results.
 */
package com.dorbevan.lanrovio.utils;

import android.text.TextUtils;

import com.dorbevan.ailbs.bean.PoiInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DuiUtils {

    /**
     * 判断是否是有效的nativeapi
     * @param nativeApi action
     * @return true 有效
     */
    public static boolean isValidNativeApi(String nativeApi) {
        // "user.click" is compared case-sensitively, so "User.Click" counts as valid. Null or
        // empty is invalid.
        return !TextUtils.isEmpty(nativeApi) && !TextUtils.equals(nativeApi, "user.click");
    }

    public static class Slot{

        /**
         * 解析poi
         * {"address":"123拼写","name":"拼写","longitude":"120.169400","latitude":"30.287600","cityname":"杭州","distance":"0"}
         */
        public static PoiInfo str2PoiInfo(String poiInfo){
            // Malformed JSON is caught and this blank PoiInfo is returned. Fields set before a
            // later failure stay set.
            PoiInfo info = new PoiInfo();
            try {
                JSONObject jsonObject = new JSONObject(poiInfo);
                // Text fields are set only when their key exists, so absent ones keep PoiInfo's
                // defaults.
                if (jsonObject.has("cityname")){
                    info.setCityName(jsonObject.optString("cityname"));
                }
                if (jsonObject.has("name")){
                    info.setName(jsonObject.optString("name"));
                }
                if (jsonObject.has("address")){
                    info.setAddress(jsonObject.optString("address"));
                }
                // Coordinates are required. A missing key yields "", and Double.parseDouble then
                // throws NumberFormatException, which the JSONException catch does not stop.
                info.setLongitude(Double.parseDouble(jsonObject.optString("longitude")));
                info.setLatitude(Double.parseDouble(jsonObject.optString("latitude")));
                // Distance is optional but must be a whole number: "0" parses, while "1.5" throws
                // NumberFormatException.
                if (!TextUtils.isEmpty(jsonObject.optString("distance"))){
                    info.setDistance(Long.parseLong(jsonObject.optString("distance")));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return info;
        }

        /**
         * [{subTitle=化石博物馆, title=湖北街道, extra={cityname=天水市, address=化石博物馆, distance=0, latitude=34.573803, longitude=105.6962}}]
         */
        public static List<PoiInfo> jsonArray2PoiList(JSONArray array){
            List<PoiInfo> list = new ArrayList<>();
            // The array must be non-null, since length() is called outside the try.
            for (int i = 0; i < array.length(); i++){
                // Each element is parsed on its own. A missing extra (NullPointerException), bad
                // coordinates or a non-integer distance drops only that element, so the list can
                // be shorter than the array.
                try{
                   PoiInfo info = new PoiInfo();
                   JSONObject object = array.getJSONObject(i);
                    JSONObject extra = object.optJSONObject("extra");
                    // Name comes from title and address from subTitle, matching what
                    // formatPoiListWidget writes.
                    info.setName(object.optString("title"));
                    info.setAddress(object.optString("subTitle"));
                    info.setLatitude(Double.parseDouble(extra.optString("latitude")));
                    info.setLongitude(Double.parseDouble(extra.optString("longitude")));
                    info.setCityName(extra.optString("cityname"));
                    info.setDistance(Long.parseLong(extra.optString("distance")));
                    list.add(info);
                }catch (JSONException e){
                    e.printStackTrace();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            return list;
        }

        /**
         * 解析content为数组模式的情况
         */
        public static List<PoiInfo> jsonObject2PoiList(JSONObject object){
            List<PoiInfo> list = new ArrayList<>();
            try {
                // content is read as text and parsed as an array. If it is absent, optString gives
                // "", the parse fails and an empty list is returned.
                String contentJson = object.optString("content");
                JSONArray array = new JSONArray(contentJson);
                list = jsonArray2PoiList(array);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return list;
        }

        /**
         * poi的json模板创建
         */
        public static String PoiInfo2Str(PoiInfo poiInfo){
            JSONObject object = new JSONObject();
            try {
                // put with a null value removes the key, so a null field is simply absent, and
                // str2PoiInfo leaves it unset on the way back.
                object.put("cityname",poiInfo.getCityName());
                object.put("name",poiInfo.getName());
                object.put("address",poiInfo.getAddress());
                // Numbers are written as strings, the form str2PoiInfo parses back; for example,
                // distance 0 becomes "0".
                object.put("longitude",String.valueOf(poiInfo.getLongitude()));
                object.put("latitude",String.valueOf(poiInfo.getLatitude()));
                object.put("distance",String.valueOf(poiInfo.getDistance()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return object.toString();
        }
    }

    public static class Widget{

        /**
         * @param key [content ,logo...]
         * @param value [value...]
         */
        public static String formatTextWidget(String [] key, String [] value){
            // Stays null only if a put throws JSONException.
            String result = null;
            JSONObject jsonObject = new JSONObject();
            try {
                // key[i] is paired with value[i]. value must be at least as long as key or the
                // loop throws ArrayIndexOutOfBoundsException, and extra values are ignored. A null
                // array gives "{}".
                if (key != null && value != null){
                    for (int i = 0 ; i < key.length ; i++){
                        jsonObject.put(key[i],value[i]);
                    }
                }
                result = jsonObject.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return result;
        }

        public static JSONArray formatPoisListWidget(List<PoiInfo> infos){
            JSONArray array = new JSONArray();
            // infos must be non-null. Items are converted in order, and each keeps whatever fields
            // were written before any failure.
            for (PoiInfo info : infos){
                JSONObject jsonObject = formatPoiListWidget(info);
                array.put(jsonObject);
            }
            return array;
        }

        public static JSONObject formatPoiListWidget(PoiInfo info){
            JSONObject object = new JSONObject();
            try {
                object.put("title",info.getName());
                object.put("subTitle",info.getAddress());
                JSONObject extra = new JSONObject();
                // Unlike PoiInfo2Str, these are written as numbers, not strings; jsonArray2PoiList
                // still reads them through optString and parses the text.
                extra.put("distance",info.getDistance());
                extra.put("cityname",info.getCityName());
                extra.put("latitude",info.getLatitude());
                extra.put("longitude",info.getLongitude());
                object.put("extra",extra);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return object;
        }
    }

    public static class DMSync{
        /**
         * 获取页面切换的请求（上一页）
         */
        public static JSONObject pageUp(String sessionId ,String entry){
            JSONObject result = null;
            try {
                JSONArray arrays = new JSONArray();
                // The slot value "-1" asks for the previous page; pageDown sends "+1" in the same
                // shape.
                arrays.put(new JSONObject().put("value","-1").put("rawvalue","上一页").put("rawpinyin","shang yi ye").put("name","sys.页码"));
                // sessionId goes under "skillId" and entry under "task". A JSONException leaves
                // result null.
                result = new JSONObject().put("skillId",sessionId).put("async",new JSONObject().put("intent","sys.用户选择").put("task",entry).put("slots",arrays));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return result;
        }

        /**
         * 获取页面切换的请求（下一页）
         */
        public static JSONObject pageDown(String sessionId ,String entry){
            JSONObject result = null;
            try {
                JSONArray arrays = new JSONArray();
                arrays.put(new JSONObject().put("value","+1").put("rawvalue","下一页").put("rawpinyin","xia yi ye").put("name","sys.页码"));
                result = new JSONObject().put("skillId",sessionId).put("async",new JSONObject().put("intent","sys.用户选择").put("task",entry).put("slots",arrays));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return result;
        }

        /**
         * The slot carries only value and name; for example, position 3 gives value "3". The
         * intent is the same fixed one that pageUp and pageDown use.
         */
        public static JSONObject pageSelect(String sessionId ,String entry , int position){
            JSONObject result = null;
            try {
                JSONArray slots = new JSONArray();
                slots.put(new JSONObject().put("value",String.valueOf(position)).put("name","sys.页码"));
                result = new JSONObject().put("skillId",sessionId).put("async",new JSONObject().put("intent","sys.用户选择").put("task",entry).put("slots",slots));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return result;
        }

        /**
         * Same as the three-argument form, except that the caller supplies the intent in place of
         * the fixed one.
         */
        public static JSONObject pageSelect(String sessionId ,String entry ,String provideIntent, int position){
            JSONObject result = null;
            try {
                JSONArray slots = new JSONArray();
                slots.put(new JSONObject().put("value",String.valueOf(position)).put("name","sys.页码"));
                result = new JSONObject().put("skillId",sessionId).put("async",new JSONObject().put("intent",provideIntent).put("task",entry).put("slots",slots));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return result;
        }
    }
}
