/*
 * Wraps requests to the DMH music service as static methods with callbacks: category menus,
 * playlist lists, track lists, a track's play link and play-log upload. Each method checks its
 * arguments, builds a JSON request string with DmhRequestJson and sends it as a DMHRequest through
 * NetworkRequestSender. It then parses the DMHResponse body with org.json into DmhListInfo objects
 * or a single value. Results go to a ListCallback or DataCallback. A server rejection passes on
 * errmsg and the parsed errcode, and a transport error passes an empty message with the sender's
 * code. An empty result, or a JSONException while parsing, ends in the no-data failure with code
 * -1. No state is kept between calls except the constant SCENE_TAGS array, so the methods need no
 * particular call order.
 */
package com.dorbevan.lanrovio.music.dmh;

import android.text.TextUtils;

import com.dorbevan.account.music.dmh.DMHRequest;
import com.dorbevan.account.music.dmh.DMHResponse;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.http.http.NetworkRequestSender;
import com.dorbevan.aibase.http.http.ResultCallback;
import com.dorbevan.aitelcomm.music.bean.DMHLogBean;
import com.dorbevan.aitelcomm.music.bean.DmhListInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has only static members, and no shown code writes to SCENE_TAGS, so each call depends only on
 * its own arguments and the response it receives.
 */
public class DmhRequestManager {

    /**
     * Whitelist read only by getRadioSecondList. A radio playlist is kept only when its title
     * equals one of these strings exactly, so adding or renaming a tag here changes which
     * playlists reach the caller.
     */
    private static final String[] SCENE_TAGS = {"开车", "运动", "聚会", "打游戏", "夜店", "旅行",
            "KTV金曲", "网络歌曲", "中国风", "影视", "爵士", "民谣", "流行", "摇滚", "嘻哈", "舞曲",
            "电子", "金属", "DJ热碟", "迷幻", "美国", "欧美", "80后", "90后", "00后",
            "粤语", "华语", "日语", "英语"};

    /**
     * Receives list results. Every onSuccess call in this file passes a non-empty list and type 0.
     * Failure codes are -2 for rejected arguments, -1 for no data or unparsable JSON, the server's
     * errcode for a rejected request, or the transport layer's own error code.
     */
    public interface ListCallback<T> {
        void onSuccess(List<T> list, int type);

        void onFailure(String errorMsg, int errorCode);
    }

    /**
     * Single-value callback. getSongUrl passes a DmhListInfo, and uploadLog passes an empty
     * string on success.
     */
    public interface DataCallback<T> {
        void onSuccess(T t);

        /**
         * Failure codes follow ListCallback's, with the addition of 999, which uploadLog sends
         * when the body lacks the success marker.
         */
        void onFailure(String errorMsg, int errorCode);
    }

    /**
     * 获取一级分类列表
     */
    public static void getRadioFirstList(int type, final ListCallback callback) {
        // With no callback nothing could receive the result, so the request is not sent at all.
        if (callback == null) return;
        // type is only forwarded to the menu-list request builder; it is not stored on the
        // results.
        String param = DmhRequestJson.buildMenuListRequest(type);
        NetworkRequestSender.sendRequest(new DMHRequest(param), new ResultCallback<DMHResponse>() {
            @Override
            public void onSuccess(DMHResponse result, boolean state) {
                Logger.i("DMHRequestManager", "getRadioFirstList onSuccess: " + result.toString());
                // isSuccess decides between parsing the body and forwarding the server's errmsg,
                // with its errcode string converted by Integer.parseInt.
                if (result.isSuccess()) {
                    if (result.getBody() != null) {
                        try {
                            // optJSONArray yields null when data is absent or not an array, and
                            // the next check turns that into the no-data failure instead of an
                            // exception.
                            JSONArray jsonArray = new JSONObject(result.getBody()).optJSONArray("data");
                            if (jsonArray != null && jsonArray.length() > 0) {
                                // Only the first data entry is read. Its subMenu array holds the
                                // items, and getJSONArray throws JSONException when subMenu is
                                // absent, which ends in the no-data failure below.
                                JSONObject firstJSONObject = (JSONObject) jsonArray.get(0);
                                JSONArray firstArray = firstJSONObject.getJSONArray("subMenu");
                                List<DmhListInfo> listInfoList = new ArrayList<>();
                                int length = firstArray.length();
                                if (length > 0) {
                                    for (int i = 0; i < length; i++) {
                                        JSONObject jsonObject = (JSONObject) firstArray.get(i);
                                        DmhListInfo listInfo = new DmhListInfo();
                                        // name goes to setRequestId, count to setSource2 and id to
                                        // setQuery. A missing key throws JSONException and
                                        // discards the whole list, not only this item.
                                        listInfo.setRequestId(jsonObject.getString("name"));
                                        listInfo.setStatus(true);
                                        listInfo.setSource2(jsonObject.getInt("count"));
                                        listInfo.setQuery(jsonObject.getString("id"));
                                        listInfoList.add(listInfo);
                                    }
                                }
                                if (listInfoList.size() > 0) {
                                    // Returning here keeps the no-data failure after this block
                                    // from also being sent.
                                    callback.onSuccess(listInfoList, 0);
                                    return;
                                }

                            }
                            callback.onFailure("暂无数据", -1);
                            return;

                        } catch (JSONException e) {
                            // A parse error is only printed. Control then falls through to the
                            // no-data failure below, so the callback still gets a result.
                            e.printStackTrace();
                        }
                    }
                    callback.onFailure("暂无数据", -1);
                } else {
                    callback.onFailure(result.getErrmsg(), Integer.parseInt(result.getErrcode()));
                }
            }

            @Override
            public void onError(int errorCode) {
                // Transport failures reach the caller with an empty message and the sender's code,
                // which this class does not interpret.
                Logger.i("DMHRequestManager", "getRadioFirstList onFailure: ");
                callback.onFailure("", errorCode);
            }
        });
    }

    /**
     * 获取一级分类列表
     */
    public static void getSongFirstList(final ListCallback callback) {
        if (callback == null) return;
        // The category request takes no arguments and no paging.
        String param = DmhRequestJson.buildCategoryListRequest();
        NetworkRequestSender.sendRequest(new DMHRequest(param), new ResultCallback<DMHResponse>() {
            @Override
            public void onSuccess(DMHResponse result, boolean state) {
                Logger.i("DMHRequestManager", "getSongFirstList onSuccess: " + result.toString());
                if (result.isSuccess()) {
                    if (result.getBody() != null) {
                        try {
                            JSONArray jsonArray = new JSONObject(result.getBody()).optJSONArray("data");
                            if (jsonArray != null && jsonArray.length() > 0) {
                                // Unlike getRadioFirstList, every data entry is visited, and the
                                // subCate items of all entries are flattened into one list in
                                // response order. For example, entries with 3 and 2 subCate items
                                // give a 5-item list.
                                int arrayLength = jsonArray.length();
                                List<DmhListInfo> listInfoList = new ArrayList<>();
                                for (int j = 0; j < arrayLength; j++) {
                                    JSONObject firstJSONObject = (JSONObject) jsonArray.get(j);
                                    // optJSONArray with a zero length lets an entry without
                                    // subCate be skipped instead of failing the whole response.
                                    JSONArray firstArray = firstJSONObject.optJSONArray("subCate");
                                    int length = firstArray == null ? 0 : firstArray.length();
                                    if (length > 0) {
                                        for (int i = 0; i < length; i++) {
                                            JSONObject jsonObject = (JSONObject) firstArray.get(i);
                                            DmhListInfo listInfo = new DmhListInfo();
                                            listInfo.setStatus(true);
                                            listInfo.setSource2(jsonObject.getInt("count"));
                                            listInfo.setQuery(jsonObject.getString("id"));
                                            // The display name comes from categoryName here rather
                                            // than name; id and count map as in getRadioFirstList.
                                            listInfo.setRequestId(jsonObject.getString("categoryName"));
                                            listInfoList.add(listInfo);
                                        }
                                    }
                                }
                                if (listInfoList.size() > 0) {
                                    callback.onSuccess(listInfoList, 0);
                                    return;
                                }

                            }
                            callback.onFailure("暂无数据", -1);
                            return;

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    callback.onFailure("暂无数据", -1);
                } else {
                    callback.onFailure(result.getErrmsg(), Integer.parseInt(result.getErrcode()));
                }
            }

            @Override
            public void onError(int errorCode) {
                Logger.i("DMHRequestManager", "getSongFirstList onFailure: ");
                callback.onFailure("", errorCode);
            }
        });
    }

    /**
     * 获取二级分类列表
     *
     * @param categoryId 一级分类id
     */
    public static void getRadioSecondList(String categoryId, int type, int pageNum, int pageSize, final ListCallback callback) {
        if (callback == null) return;
        // Arguments are checked before any request. An empty id, or a page number or size below 1,
        // is reported as -2 without using the network.
        if (TextUtils.isEmpty(categoryId) || pageNum < 1 || pageSize < 1) {
            callback.onFailure("参数错误", -2);
            return;
        }
        // This builder receives type as well as the paging values, and the same type is also
        // stored on each result through setCount.
        String param = DmhRequestJson.buildTrackListBySubMenuRequest(categoryId, type, pageNum, pageSize);
        NetworkRequestSender.sendRequest(new DMHRequest(param), new ResultCallback<DMHResponse>() {
            @Override
            public void onSuccess(DMHResponse result, boolean state) {
                Logger.i("DMHRequestManager", "getRadioSecondList onSuccess: " + result.toString());
                if (result.isSuccess()) {
                    if (result.getBody() != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(result.getBody()).optJSONObject("data");
                            // The playlists sit in data.result. When result is absent or empty,
                            // the list stays empty and ends as the no-data failure below.
                            JSONArray jsonArray = jsonObject.optJSONArray("result");
                            List<DmhListInfo> listInfoList = new ArrayList<>();
                            if (jsonArray != null && jsonArray.length() > 0) {
                                int length = jsonArray.length();
                                if (length > 0) {
                                    for (int i = 0; i < length; i++) {
                                        JSONObject jsonObject1 = (JSONObject) jsonArray.get(i);
                                        // getInt and getString throw JSONException for a missing
                                        // trackCount or title, which drops the whole page rather
                                        // than one item.
                                        int trackCount = jsonObject1.getInt("trackCount");
                                        String title = jsonObject1.getString("title");
                                        // Keeps only playlists with more than 50 tracks whose
                                        // title exactly matches a SCENE_TAGS entry. For example,
                                        // title 摇滚 with 51 tracks is kept, the same title with 50
                                        // is dropped, and 摇滚乐 with 200 tracks is dropped.
                                        if (trackCount > 50 && Arrays.asList(SCENE_TAGS).contains(title)) {
                                            DmhListInfo listInfo = new DmhListInfo();
                                            listInfo.setSource(true);
                                            listInfo.setSource2(trackCount);   //歌单歌曲数量
                                            listInfo.setQuery(jsonObject1.getString("id"));
                                            listInfo.setRequestId(title);
                                            listInfo.setSource(jsonObject1.getString("pic"));   //缩略图
                                            // setCount stores the caller's type, not a count taken
                                            // from the response.
                                            listInfo.setCount(type);
                                            listInfoList.add(listInfo);
                                        }
                                    }
                                }
                            }
                            // A page where every item was filtered out is reported as no data, the
                            // same as an empty page.
                            if (listInfoList.size() > 0) {
                                callback.onSuccess(listInfoList, 0);
                                return;
                            } else {
                                callback.onFailure("暂无数据", -1);
                                return;
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    callback.onFailure("暂无数据", -1);
                } else {
                    callback.onFailure(result.getErrmsg(), Integer.parseInt(result.getErrcode()));
                }
            }

            @Override
            public void onError(int errorCode) {
                Logger.i("DMHRequestManager", "getRadioSecondList onFailure: ");
                callback.onFailure("", errorCode);
            }
        });
    }

    /**
     * 获取二级分类列表
     *
     * @param categoryId 一级分类id
     */
    public static void getSongSecondList(String categoryId, int type, int pageNum, int pageSize, final ListCallback callback) {
        if (callback == null) return;
        if (TextUtils.isEmpty(categoryId) || pageNum < 1 || pageSize < 1) {
            callback.onFailure("参数错误", -2);
            return;
        }
        // Unlike the radio variant, type is not passed to this builder; it reaches the results
        // only through setCount.
        String param = DmhRequestJson.buildTrackListByCategoryRequest(categoryId, pageNum, pageSize);
        NetworkRequestSender.sendRequest(new DMHRequest(param), new ResultCallback<DMHResponse>() {
            @Override
            public void onSuccess(DMHResponse result, boolean state) {
                Logger.i("DMHRequestManager", "getSongSecondList onSuccess: " + result.toString());
                if (result.isSuccess()) {
                    if (result.getBody() != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(result.getBody()).optJSONObject("data");
                            JSONArray jsonArray = jsonObject.optJSONArray("result");
                            List<DmhListInfo> listInfoList = new ArrayList<>();
                            if (jsonArray != null && jsonArray.length() > 0) {
                                int length = jsonArray.length();
                                if (length > 0) {
                                    for (int i = 0; i < length; i++) {
                                        JSONObject jsonObject1 = (JSONObject) jsonArray.get(i);
                                        int trackCount = jsonObject1.getInt("trackCount");
                                        // The only filter is a track count above 7, with no title
                                        // check. For example, a playlist with 8 tracks is kept and
                                        // one with 7 is dropped.
                                        if (trackCount > 7) {
                                            DmhListInfo listInfo = new DmhListInfo();
                                            listInfo.setSource(true);
                                            listInfo.setSource2(trackCount);   //歌单歌曲数量
                                            listInfo.setQuery(jsonObject1.getString("id"));
                                            // title is read with getString, so a missing title
                                            // throws and ends the whole page as no data.
                                            listInfo.setRequestId(jsonObject1.getString("title"));
                                            listInfo.setSource(jsonObject1.getString("pic"));   //缩略图
                                            listInfo.setCount(type);
                                            listInfoList.add(listInfo);
                                        }
                                    }
                                }
                            }
                            if (listInfoList.size() > 0) {
                                callback.onSuccess(listInfoList, 0);
                                return;
                            } else {
                                callback.onFailure("暂无数据", -1);
                                return;
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    callback.onFailure("暂无数据", -1);
                } else {
                    callback.onFailure(result.getErrmsg(), Integer.parseInt(result.getErrcode()));
                }
            }

            @Override
            public void onError(int errorCode) {
                Logger.i("DMHRequestManager", "getSongSecondList onFailure: ");
                callback.onFailure("", errorCode);
            }
        });
    }

    /**
     * 获取最后一级列表（获取歌曲列表）
     */
    public static void getFinalList(String listId, int pageNum, int pageSize, final ListCallback callback) {
        if (callback == null) return;
        // listId must also be all digits because it is converted to an int for the request
        // builder. An empty id or one such as abc is rejected with -2.
        if (TextUtils.isEmpty(listId) || !TextUtils.isDigitsOnly(listId) || pageNum < 1 || pageSize < 1) {
            callback.onFailure("参数错误", -2);
            return;
        }
        int id = Integer.parseInt(listId);
        String param = DmhRequestJson.buildTrackListByIdRequest(id, pageNum, pageSize);
        NetworkRequestSender.sendRequest(new DMHRequest(param), new ResultCallback<DMHResponse>() {
            @Override
            public void onSuccess(DMHResponse result, boolean state) {
                Logger.i("DMHRequestManager", "getFinalList onSuccess: " + result.toString());
                if (result.isSuccess()) {
                    if (result.getBody() != null) {
                        try {
                            JSONObject object = new JSONObject(result.getBody());
                            // data and trackList are read with getJSONObject and getJSONArray, so
                            // a missing one throws JSONException and ends in the no-data failure.
                            // An empty trackList also ends as no data.
                            JSONArray jsonArray = object.getJSONObject("data").getJSONArray("trackList");
                            List<DmhListInfo> listInfoList = new ArrayList<>();
                            int length = jsonArray.length();
                            if (length > 0) {
                                for (int i = 0; i < length; i++) {
                                    JSONObject jsonObject = (JSONObject) jsonArray.get(i);

                                    DmhListInfo listInfo = new DmhListInfo();
                                    // setTrack(true) marks these entries as tracks. Unlike the
                                    // playlist methods, no track count, picture or type is stored.
                                    listInfo.setTrack(true);
                                    listInfo.setQuery(jsonObject.getString("id"));
                                    listInfo.setRequestId(jsonObject.getString("title"));
                                    // Only the first artist's name is kept, through setStatus.
                                    // With no artist array, or an empty one, setStatus is not
                                    // called, and optString gives an empty string when name is
                                    // absent.
                                    JSONArray array = jsonObject.optJSONArray("artist");
                                    if (array != null && array.length() > 0) {
                                        JSONObject jsonObject1 = (JSONObject) array.get(0);
                                        String name = jsonObject1.optString("name");
                                        listInfo.setStatus(name);
                                    }
                                    listInfoList.add(listInfo);
                                }

                            }
                            if (listInfoList.size() > 0) {
                                callback.onSuccess(listInfoList, 0);
                                return;
                            } else {
                                callback.onFailure("暂无数据", -1);
                                return;
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    callback.onFailure("暂无数据", -1);
                } else {
                    callback.onFailure(result.getErrmsg(), Integer.parseInt(result.getErrcode()));
                }
            }

            @Override
            public void onError(int errorCode) {
                Logger.i("DMHRequestManager", "getFinalList onFailure: ");
                callback.onFailure("", errorCode);
            }
        });
    }

    /**
     * Requests the play link for one track and passes effect and accurate unchanged to the request
     * builder. On success the callback receives a DmhListInfo holding the track id, url and
     * duration.
     */
    public static void getSongUrl(String songId, int effect, boolean accurate, final DataCallback callback) {
        if (callback == null) return;
        // Only songId is checked. All arguments are logged before the -2 failure.
        if (TextUtils.isEmpty(songId)) {
            Logger.i("DMHRequestManager", "getSongUrl() called with: songId = [" + songId + "], rate = [" + effect + "], isHttps = [" + accurate + "], callback = [" + callback + "]");
            callback.onFailure("参数错误", -2);
            return;
        }
        String param = DmhRequestJson.buildTrackLinkRequest(songId, effect, accurate);
        NetworkRequestSender.sendRequest(new DMHRequest(param), new ResultCallback<DMHResponse>() {
            @Override
            public void onSuccess(DMHResponse result, boolean state) {
                Logger.i("DMHRequestManager", "getSongUrl onSuccess: " + result.toString());
                if (result.isSuccess()) {
                    if (result.getBody() != null) {
                        try {
                            // The fields are read with opt methods. A missing TSID or path becomes
                            // an empty string and a missing duration becomes 0, rather than a
                            // JSONException.
                            JSONObject object = new JSONObject(result.getBody()).optJSONObject("data");
                            DmhListInfo dmhListInfo = new DmhListInfo();
                            dmhListInfo.setQuery(object.optString("TSID"));
                            String songUrl = object.optString("path");
                            dmhListInfo.setUrl(songUrl);   //音乐url
                            dmhListInfo.setDuration(object.optInt("duration"));
                            // The url is the one required field: an empty path is reported as no
                            // data even though parsing succeeded.
                            if (TextUtils.isEmpty(songUrl)) {
                                callback.onFailure("暂无数据", -1);
                            } else {
                                callback.onSuccess(dmhListInfo);
                            }
                            // This return covers both outcomes above, so the no-data failure below
                            // runs only after a JSONException or a null body.
                            return;

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    callback.onFailure("暂无数据", -1);
                } else {
                    callback.onFailure(result.getErrmsg(), Integer.parseInt(result.getErrcode()));
                }
            }

            @Override
            public void onError(int errorCode) {
                Logger.i("DMHRequestManager", "getSongUrl getSongUrl onFailure: ");
                callback.onFailure("", errorCode);
            }
        });
    }

    /**
     * Uploads all play-log records in one request built from the whole list. The callback is
     * optional here, unlike in the other methods.
     */
    public static void uploadLog(List<DMHLogBean> logBeans, final DataCallback callback) {
        Logger.i("DMHRequestManager", "uploadLog: ");
        // Without a callback the upload is sent even when the list is empty
        if (logBeans == null || logBeans.isEmpty()) {
            if (callback != null) {
                callback.onFailure("暂无数据", -1);
                return;
            }
        }

        String param = DmhRequestJson.buildPlayLogUploadRequest(logBeans);
        NetworkRequestSender.sendRequest(new DMHRequest(param), new ResultCallback<DMHResponse>() {
            @Override
            public void onSuccess(DMHResponse result, boolean state) {
                Logger.i("DMHRequestManager", "uploadLog onSuccess: " + result.toString());

                // Success is judged from the body text alone; isSuccess is not consulted on this
                // path.
                if (callback != null) {
                    //服务器响应为success并不表示上传成功
                    if (result.getBody().contains("\"state\":true")) {
                        // Reached only when the body contains the exact text "state":true. This is
                        // a plain substring match, not a JSON parse, so a variant such as "state":
                        // true with a space does not match.
                        callback.onSuccess("");
                    } else {
                        // The whole raw body is passed as the message, with the fixed code 999
                        // that only this method uses.
                        callback.onFailure(result.getBody(), 999);
                    }
                }
            }

            @Override
            public void onError(int errorCode) {
                Logger.i("DMHRequestManager", "getFinalList onFailure: ");
                // Without a callback, a transport failure is only logged.
                if (callback != null) {
                    callback.onFailure("", errorCode);
                }
            }
        });
    }

}
