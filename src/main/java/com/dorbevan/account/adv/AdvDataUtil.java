/*
 * Keeps the ad list and two pending report queues in three preference strings through
 * BasePrefProvider: the ad list as a JSON array of objects, failed show reports as a JSON array of
 * id arrays, and failed click ids as a flat JSON array. requestAdvInfo fetches the list and passes
 * it to mergeAdvInfo, which carries local click counts over and saves it, or to clearAdvInfo. Each
 * report method queues its ids before sending and removes one copy on a successful response.
 * Anything that fails stays queued until uploadFailedAdvs resends it.
 */
package com.dorbevan.account.adv;

import android.content.Context;
import android.text.TextUtils;

import com.dorbevan.account.account.carinfo.AccountManager;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.data.mmkv.MmkvAccountPreferences;
import com.dorbevan.aibase.http.http.HttpRequestSender;
import com.dorbevan.aibase.http.http.ResultCallback;
import com.dorbevan.basepref.BasePrefProvider;
import com.dorbevan.lanrovio.bean.AdvInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更新广告数据帮助类
 */
public class AdvDataUtil {
    /**
     * Private so that instances come only from getInstance.
     */
    private AdvDataUtil() {
    }

    private static AdvDataUtil instance;

    /**
     * Off by default. uploadFailedAdvs passes it to the request methods, which then replace the
     * user id with a fixed value.
     */
    private boolean debug = false;

    /**
     * Only uploadFailedAdvs reads this field; the request methods take their own debug flag as a
     * parameter.
     */
    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    /**
     * 获取AdvDataUtil单例
     *
     * @return AdvDataUtil
     */
    public static AdvDataUtil getInstance() {
        // Created on the first call and then kept in the static field, so every caller shares the
        // same debug flag.
        if (instance == null) {
            instance = new AdvDataUtil();
        }
        return instance;
    }


    /**
     * 保存广告信息
     *
     * @param context     Context
     * @param advInfoList List<AdvInfo>
     */
    public void saveAdvInfo(Context context, List<AdvInfo> advInfoList) {
        // The previous cache is replaced, not merged: the string written at the end holds only the
        // entries of advInfoList, which must not be null because it is iterated directly.
        Logger.d("AdvDataUtil", "saveAdvInfo() called with: advInfoList = [" + advInfoList + "]");
        JSONArray cacheArray = new JSONArray();
        for (AdvInfo advInfo : advInfoList) {
            JSONObject jsonObject = new JSONObject();
            try {
                // These key names must match the ones getAdvInfos reads back, or cached values
                // come back as empty strings or 0.
                jsonObject.put("id", advInfo.getId());
                jsonObject.put("advId", advInfo.getAdvId());
                jsonObject.put("advName", advInfo.getAdvName());
                jsonObject.put("advImg", advInfo.getAdvImg());
                jsonObject.put("type", advInfo.getType());
                jsonObject.put("uri", advInfo.getUri());
                jsonObject.put("clickNum", advInfo.getClickNum());
                jsonObject.put("showTimes", advInfo.getShowTimes());
                jsonObject.put("showedTimes", advInfo.getShowedTimes());
                cacheArray.put(jsonObject);
            } catch (JSONException e) {
                // An entry whose fields fail to serialize is dropped from the array while the
                // others are still saved.
                e.printStackTrace();
            }
        }
        BasePrefProvider.setAdvInfosCache(context, cacheArray.toString());
    }

    /**
     * @param context     context
     * @param advInfoList 从网络获取到的最新的数据， 更新本地的数据，如果相同则更新，否则添加，然后进行缓存
     */
    public void mergeAdvInfo(Context context, List<AdvInfo> advInfoList) {
        // Only clickNum survives from the local copy; every other field, and the set of ads
        // itself, comes from advInfoList, so local ads missing from it are dropped. For example,
        // local [x with clickNum 3, z] and server [x with clickNum 0, y] save [x with clickNum 3,
        // y].
        Logger.d("AdvDataUtil", "mergeAdvInfo: ");
        List<AdvInfo> infoList = getAdvInfos(context);
        //取出来本地缓存的广告的数据，保存广告的id的地址
        List<String> addNames = new ArrayList<>();
        // addNames is filled in the same order as infoList, so a match at index i in addNames
        // refers to infoList.get(i).
        if (infoList != null && infoList.size() > 0) {
            for (AdvInfo advInfo : infoList) {
                addNames.add(advInfo.getAdvId());
            }
        }
        if (advInfoList != null && advInfoList.size() > 0 && infoList != null && infoList.size() > 0) {
            for (AdvInfo info : advInfoList) {
                for (int i = 0; i < addNames.size(); i++) {
                    // The inner loop does not stop at a match, so if an advId is cached more than
                    // once, each match overwrites clickNum in turn and the last local copy wins.
                    if (TextUtils.equals(info.getAdvId(), addNames.get(i))) {
                        //广告id一样的情况下，满足添加的条件，则需要修改数据更新一下
                        //获取本地存在的点击次数，然后添加到最新的广告数据中
                        if (infoList.size() >= i && infoList.get(i) != null) {
                            //相同的广告，更新广告信息
                            final int clickNum = infoList.get(i).getClickNum();
                            Logger.d("AdvDataUtil", "mergeAdvInfo: update click num"
                                    + info.getAdvId() + ",click num = " + clickNum);
                            // This changes the caller's AdvInfo objects in advInfoList directly,
                            // and those changed objects are what saveAdvInfo then writes.
                            info.setClickNum(clickNum);
                        }
                    }
                }
            }
        }

        // A null or empty list wipes the ad cache and both failed report queues through
        // clearAdvInfo.
        if (advInfoList != null && advInfoList.size() > 0) {
            Logger.d("AdvDataUtil", "mergeAdvInfo: save new Add");
            saveAdvInfo(context, advInfoList);
        } else {
            Logger.d("AdvDataUtil", "mergeAdvInfo: clear advInfo");
            clearAdvInfo(context);
        }
    }


    /**
     * 清理本地的广告数据
     *
     * @param context Context
     */
    public void clearAdvInfo(Context context) {
        // Writes empty strings rather than removing keys. getAdvInfos then returns an empty list,
        // getFailedClickIds an empty list, and getFailedShowedIds null, because an empty string
        // fails to parse as an array.
        Logger.d("AdvDataUtil", "cleanAdvInfo: ");
        BasePrefProvider.setAdvInfosCache(context, "");
        BasePrefProvider.setAdvFailedShowIds(context, "");
        BasePrefProvider.setAdvFailedClickIds(context, "");
    }

    /**
     * 从服务器拉取广告列表并合并进缓存, 空列表清空缓存; 未登录时不请求
     */
    public void requestAdvInfo(final Context context) {
        String token = MmkvAccountPreferences.getInstance().getToken();
        // Without a stored token nothing is requested and the cache stays as it is.
        if (TextUtils.isEmpty(token)) {
            return;
        }
        HttpRequestSender.send(new AdvListRequest(token), new ResultCallback<AdvListResponse>() {
            @Override
            public void onSuccess(AdvListResponse response, boolean isCache) {
                // A null response or null list leaves the cache untouched, while an empty list
                // clears it together with both failed report queues.
                if (response == null || response.getAdvInfos() == null) {
                    return;
                }
                if (response.getAdvInfos().isEmpty()) {
                    clearAdvInfo(context);
                } else {
                    mergeAdvInfo(context, response.getAdvInfos());
                }
            }

            @Override
            public void onError(int code) {
                // On error the cache is left as it was, and nothing here retries the request.
                Logger.e("AdvDataUtil", "requestAdvInfo onError: " + code);
            }
        });
    }

    /**
     * 返回缓存中广告的信息，可能为大小为0的数据
     *
     * @param context Context
     * @return List<AdvInfo>
     */
    public List<AdvInfo> getAdvInfos(Context context) {
        Logger.d("AdvDataUtil", "getAdvInfos: ");
        // Returns an empty list, never null, when the cache is empty or fails to parse.
        List<AdvInfo> infos = new ArrayList<>();
        String cacheStr = BasePrefProvider.getAdvInfosCache(context);
        if (!TextUtils.isEmpty(cacheStr)) {
            try {
                JSONArray jsonArray = new JSONArray(cacheStr);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                    AdvInfo info = new AdvInfo();
                    // optString and optInt give an empty string and 0 for missing keys, so
                    // incomplete entries still load.
                    info.setId(jsonObject.optString("id"));
                    info.setAdvId(jsonObject.optString("advId"));
                    info.setAdvName(jsonObject.optString("advName"));
                    info.setAdvImg(jsonObject.optString("advImg"));

                    info.setType(jsonObject.optInt("type"));
                    info.setUri(jsonObject.optString("uri"));

                    info.setClickNum(jsonObject.optInt("clickNum"));
                    info.setShowTimes(jsonObject.optInt("showTimes"));
                    info.setShowedTimes(jsonObject.optInt("showedTimes"));
                    infos.add(info);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Logger.d("AdvDataUtil", "getAdvInfos: infos" + infos.toString());
        return infos;
    }

    /**
     * 缓存的信息的格式是  [["a","b","c"],["d","e","f"]....]
     * 也就是说是一个二维数组，用来保存一次展示的数据
     * 每次都保存着上报失败的那个展示数组的信息
     *
     * @param advIds advIds
     */
    public int setFailedShowedIds(Context context, List<String> advIds) {
        // Appends advIds as a new group even when an equal group is already queued, and returns
        // the index of the first equal group found before appending, or -1. For example, with
        // [["a","b"]] stored, passing ["a","b"] returns 0 and stores [["a","b"],["a","b"]].
        Logger.d("AdvDataUtil", "setFailedShowedIds() called with: advIds = [" + advIds + "]");
        if (null != advIds) {
            if (advIds.isEmpty()) {
                return -1;
            }

            // getFailedShowedIds returns null for an empty or unreadable cache, and that case
            // starts a fresh list.
            List<List<String>> newsIds = AdvDataUtil.getInstance().getFailedShowedIds(context);
            if (newsIds == null) {
                newsIds = new ArrayList<>();
            }
            int index = -1;
            if (!advIds.isEmpty()) {
                // indexOf compares lists element by element, so order matters: ["b","a"] does not
                // match ["a","b"].
                index = newsIds.indexOf(advIds);
                newsIds.add(advIds);
            }
            JSONArray jsonArray = new JSONArray();
            if (newsIds.isEmpty()) {
                return -1;
            }
            for (int i = 0; i < newsIds.size(); i++) {
                List<String> ids = newsIds.get(i);
                // Empty groups and empty ids are left out when the array is rewritten. A group
                // passed in with an empty id is therefore stored without it, and a later
                // removeFailedShowedIds with the original list finds no equal group.
                if (null == ids || ids.size() <= 0) {
                    continue;
                }
                JSONArray jsonArray1 = new JSONArray();
                for (int j = 0; j < ids.size(); j++) {
                    if (TextUtils.isEmpty(ids.get(j))) {
                        continue;
                    }
                    jsonArray1.put(ids.get(j));
                }
                jsonArray.put(jsonArray1);
            }
            String jsonArrayStr = jsonArray.toString();
            Logger.d("AdvDataUtil", "setFailedShowedIds: str = " + jsonArrayStr);
            BasePrefProvider.setAdvFailedShowIds(context, jsonArrayStr);
            return index;
        }
        return -1;
    }


    /**
     * 缓存的信息的格式是  [["a","b","c"],["d","e","f"]....]
     * 也就是说是一个二维数组
     *
     * @param context Context
     * @return List<List<String>>
     */
    public List<List<String>> getFailedShowedIds(Context context) {
        Logger.d("AdvDataUtil", "getFailedShowedIds: ");
        // An empty or unreadable preference string ends in the catch and gives null, and an empty
        // array also gives null, so callers must handle null as well as an empty list.
        List<List<String>> allIds = new ArrayList<>();
        String idsStr = BasePrefProvider.getAdvFailedShowIds(context);
        JSONArray jsonArray = null;
        try {
            jsonArray = new JSONArray(idsStr);
            if (null != jsonArray && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONArray jsonArrayInner = jsonArray.optJSONArray(i);
                    // Inner arrays that are empty, or are not arrays, are skipped. A group whose
                    // ids are all empty strings is still added, as an empty list.
                    if (null != jsonArrayInner && jsonArrayInner.length() > 0) {
                        List<String> innerList = new ArrayList<>();
                        if (jsonArrayInner != null && jsonArrayInner.length() > 0) {
                            for (int j = 0; j < jsonArrayInner.length(); j++) {
                                String id = jsonArrayInner.optString(j);
                                if (!TextUtils.isEmpty(id)) {
                                    innerList.add(id);
                                }
                            }
                        }
                        allIds.add(innerList);
                        Logger.d("AdvDataUtil", "getFailedShowedIds: inner list = " + innerList.toString());
                    }
                }
            } else {
                return null;
            }
        } catch (Exception e) {
            return null;
        }
        Logger.d("AdvDataUtil", "getFailedShowedIds: allIds = " + allIds.toString());
        return allIds;

    }

    /**
     * 添加一个点击的id
     *
     * @param context Context
     * @param advId   advId
     */
    public void addFailedClickId(Context context, String advId) {
        Logger.d("AdvDataUtil", "setFailedShowedIds() called with: advId = [" + advId + "]");

        if (TextUtils.isEmpty(advId)) {
            return;
        }

        // getFailedClickIds returns at most the first 10 queued ids, so rewriting from it keeps at
        // most 11. With 12 queued, adding one stores the first 10 plus the new id.
        List<String> newsIds = getFailedClickIds(context);
        if (newsIds == null) {
            newsIds = new ArrayList<>();
        }
        // The same id can be queued more than once, and each successful report removes one copy.
        newsIds.add(advId);

        JSONArray jsonArray = new JSONArray();
        for (int j = 0; j < newsIds.size(); j++) {
            jsonArray.put(newsIds.get(j));
        }
        String jsonArrayStr = jsonArray.toString();
        Logger.d("AdvDataUtil", "setFailedClickIds: jsonArrayStr" + jsonArrayStr);
        BasePrefProvider.setAdvFailedClickIds(context, jsonArrayStr);
    }

    /**
     * 返回所有的点击列表
     *
     * @param context Context
     * @return List<String>
     */
    public List<String> getFailedClickIds(Context context) {
        List<String> ids = new ArrayList<>();
        String clickIdStr = BasePrefProvider.getAdvFailedClickIds(context);
        JSONArray jsonArray = null;
        try {
            jsonArray = TextUtils.isEmpty(clickIdStr) ? null : new JSONArray(clickIdStr);
            // Reads no more than the first 10 entries. Later ones are ignored here, and any method
            // that writes the list back from this result drops them.
            int length = Math.min(jsonArray == null ? 0 : jsonArray.length(), 10);
            if (jsonArray != null && length > 0) {
                for (int i = 0; i < length; i++) {
                    if (!TextUtils.isEmpty((String) jsonArray.get(i))) {
                        ids.add((String) jsonArray.get(i));
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logger.d("AdvDataUtil", "getFailedClickIds: ids = " + ids.toString());
        return ids;
    }

    /**
     * Resends every queued show group and click id, using the stored token as the user id. Each
     * is taken off its queue, and requestShowedAdvs and requestClickAdv queue it again before
     * sending, so it stays queued once until a successful response removes it.
     */
    public void uploadFailedAdvs(Context context) {
        Logger.d("AdvDataUtil", "uploadFailedAdvs() called with: context = [" + context + "]");
        if (context == null) {
            return;
        }
        String userId = MmkvAccountPreferences.getInstance().getToken();
        // With debug set, a missing token does not stop the upload, because requestShowedAdvs and
        // requestClickAdv then swap in a fixed user id.
        if (TextUtils.isEmpty(userId) && !debug) {
            return;
        }
        // The loops walk this snapshot, so groups that requestShowedAdvs queues again during the
        // loop are not visited again in this call.
        final List<List<String>> failedShowedIds = AdvDataUtil.getInstance().getFailedShowedIds(context);
        if (null != failedShowedIds && !failedShowedIds.isEmpty()) {
            for (int i = 0; i < failedShowedIds.size(); i++) {
                removeFailedShowedIds(context, failedShowedIds.get(i));
                requestShowedAdvs(context, userId, failedShowedIds.get(i), debug);
            }
        }
        // Click ids come from the same capped read, so at most 10 are resent per call.
        final List<String> failedClickIds = AdvDataUtil.getInstance().getFailedClickIds(context);
        if (null != failedClickIds && !failedClickIds.isEmpty()) {
            for (int i = 0; i < failedClickIds.size(); i++) {
                removeFailedClickId(context, failedClickIds.get(i));
                requestClickAdv(context, userId, failedClickIds.get(i), debug);
            }
        }
    }

    /**
     * Removes only the first group equal to advIds, compared element by element, and writes
     * nothing when the cache reads as null or no group matches. Removing the last group writes an
     * empty array, which getFailedShowedIds reads back as null.
     */
    private void removeFailedShowedIds(Context context, List<String> advIds) {
        List<List<String>> ids = getFailedShowedIds(context);
        if (ids == null || !ids.remove(advIds)) {
            return;
        }
        JSONArray jsonArray = new JSONArray();
        for (List<String> group : ids) {
            jsonArray.put(new JSONArray(group));
        }
        BasePrefProvider.setAdvFailedShowIds(context, jsonArray.toString());
    }

    /**
     * 手动删除待上传的失败的点击的队列
     *
     * @param context Context
     * @param advId   advId
     */
    public void removeFailedClickId(Context context, String advId) {
        Logger.d("AdvDataUtil", "removeFailedClickIds() called with: context = [" + context + "], advId = [" + advId + "]");
        if (TextUtils.isEmpty(advId)) {
            //如果id为空，不处理
            return;
        }
        // Only the first occurrence is removed, so each duplicate queued by repeated reports needs
        // its own successful response. When the read list is empty, the preference is left
        // unwritten.
        List<String> ids = getFailedClickIds(context);
        if (ids != null && ids.size() > 0) {
            int index = -1;
            for (int i = 0; i < ids.size(); i++) {
                if (ids.get(i) != null && ids.get(i).equals(advId)) {
                    index = i;
                    break;
                }
            }
            // index stays -1 when advId is absent. The list is then written back unchanged, which
            // still trims it to the 10 entries getFailedClickIds returned.
            if (index >= 0 && index < ids.size()) {
                ids.remove(index);
                Logger.d("AdvDataUtil", "removeFailedClickIds index = " + index);
            }
        } else {
            return;
        }

        JSONArray jsonArray = new JSONArray();
        for (int j = 0; j < ids.size(); j++) {
            jsonArray.put(ids.get(j));
        }
        String jsonArrayStr = jsonArray.toString();
        Logger.d("AdvDataUtil", "removeFailedClickIds: jsonArrayStr" + jsonArrayStr);
        BasePrefProvider.setAdvFailedClickIds(context, jsonArrayStr);
    }


    /**
     * 上传所有的展示的位置
     *
     * @param context Context
     * @param userId  userId
     * @param advs    advs
     */
    public void requestShowedAdvs(final Context context, String userId, final List<String> advs, final boolean debug) {
        Logger.d("AdvDataUtil", "requestShowedAdvs() called with: context = [" + context + "], userId = [" + userId + "], advs = [" + advs + "], isDebug = [" + debug + "]");
        // The debug override happens before the empty check, so debug calls go ahead even without
        // a token.
        if (debug) {
            userId = "1000002469";
        }
        if (TextUtils.isEmpty(userId) || null == advs) {
            return;
        }
        if (advs.isEmpty()) {
            return;
        }
        // The return value of setFailedShowedIds is not used here.
        AdvDataUtil.getInstance().setFailedShowedIds(context, advs);
        // userId is reassigned above, so the anonymous classes need this final copy. Because the
        // group was queued first, any failure below leaves it in place for uploadFailedAdvs.
        final String uid = userId;
        AccountManager.getInstance().validateTokenThenDoSomething(context, new AccountManager.ValidateCallback() {

            @Override
            public void onSuccess(String token) {
                Logger.d("AdvDataUtil", "onSuccess() called with: token = [" + token + "]");
                // The validated token is not passed on; the request carries uid, and unlike
                // requestClickAdv this sends even when token is empty.
                HttpRequestSender.send(new AdvShowedRequest(context, uid, advs), new ResultCallback<AdvShowedResponse>() {
                    @Override
                    public void onSuccess(AdvShowedResponse advShowedResponse, boolean b) {
                        Logger.d("ResponseHandler", "onSuccess() called with: advShowedResponse = [" + advShowedResponse + "], b = [" + b + "]");
                        // Removes one queued copy of advs; other queued groups stay.
                        removeFailedShowedIds(context, advs);
                    }

                    @Override
                    public void onError(int i) {
                        Logger.e("ResponseHandler", "onFailure() called with: i = [" + i + "]");
                    }
                });
            }

            @Override
            public void onFailure(int code) {
                // Validation failures are only logged; the queued group is what makes the report
                // retry later.
                Logger.e("AdvDataUtil", "onError() called with: code = [" + code + "]");
            }

            @Override
            public void onError(int code) {
                Logger.e("AdvDataUtil", "doLogout() called with: code = [" + code + "]");
            }
        });
    }

    /**
     * 广告点击上传接口
     *
     * @param context  上下文
     * @param userId   用户id
     * @param advId    广告id
     * @param isDebug  调试用的开关
     */
    public void requestClickAdv(final Context context, String userId, final String advId, boolean isDebug) {
        Logger.d("AdvDataUtil", "requestClickAdv() called with: context = [" + context + "], userId = [" + userId + "], advId = [" + advId + "], isDebug = [" + isDebug + "]");
        if (isDebug) {
            userId = "1000002469";
        }
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        if (TextUtils.isEmpty(advId)) {
            return;
        }
        // Queued before validation so the click survives any failure below; uploadFailedAdvs
        // resends it.
        AdvDataUtil.getInstance().addFailedClickId(context, advId);
        final String uid = userId;
        AccountManager.getInstance().validateTokenThenDoSomething(context, new AccountManager.ValidateCallback() {
            @Override
            public void onSuccess(String token) {
                // An empty token skips the send and leaves advId queued.
                if (!TextUtils.isEmpty(token)) {
                    HttpRequestSender.send(new AdvClickRequest(context, uid, advId), new ResultCallback<AdvClickResponse>() {
                        @Override
                        public void onSuccess(AdvClickResponse advClickResponse, boolean b) {
                            Logger.d("ResponseHandler", "onSuccess() called with: advClickResponse = [" + advClickResponse + "], b = [" + b + "]");
                            // Removes one queued occurrence of advId. A retry removes its queued
                            // copy before queuing it again.
                            AdvDataUtil.getInstance().removeFailedClickId(context, advId);
                        }

                        @Override
                        public void onError(int i) {
                            Logger.d("ResponseHandler", "advClickResponse onFailure() called with: i = [" + i + "]");
                        }
                    });
                }
            }

            @Override
            public void onFailure(int code) {
                Logger.d("AdvDataUtil", "validateTokenThenDoSomeThing onError() called with: code = [" + code + "]");
            }

            @Override
            public void onError(int code) {
                Logger.e("AdvDataUtil", "validateTokenThenDoSomeThing doLogout() called with: code = [" + code + "]");
            }
        });
    }


    /**
     * 广告关闭接口
     *
     * @param context  上下文
     * @param userId   用户id
     * @param advId    广告id
     * @param isDebug  调试模式测试用
     */
    public void requestCloseAdv(final Context context, String userId, final String advId, boolean isDebug) {
        Logger.d("AdvDataUtil", "requestCloseAdv() called with: context = [" + context + "], userId = [" + userId + "], advId = [" + advId + "], isDebug = [" + isDebug + "]");
        if (isDebug) {
            userId = "1000002469";
        }
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        if (TextUtils.isEmpty(advId)) {
            return;
        }
        // A close goes into the click queue, so if it is still pending, uploadFailedAdvs resends
        // it through requestClickAdv as a click, not as a close.
        AdvDataUtil.getInstance().addFailedClickId(context, advId);
        final String uid = userId;
        AccountManager.getInstance().validateTokenThenDoSomething(context, new AccountManager.ValidateCallback() {

            @Override
            public void onSuccess(String token) {
                if (!TextUtils.isEmpty(token)) {
                    HttpRequestSender.send(new AdvCloseRequest(context, uid, advId), new ResultCallback<AdvCloseResponse>() {
                        @Override
                        public void onSuccess(AdvCloseResponse advCloseResponse, boolean b) {
                            Logger.d("ResponseHandler", "onSuccess() called with: advCloseResponse = [" + advCloseResponse + "], b = [" + b + "]");
                            // Removes one queued copy of advId from the queue that clicks also
                            // use, so a close and a click on one ad each take out one copy.
                            AdvDataUtil.getInstance().removeFailedClickId(context, advId);

                        }

                        @Override
                        public void onError(int i) {
                            Logger.d("ResponseHandler", "advCloseResponse onFailure() called with: i = [" + i + "]");
                        }
                    });
                }
            }

            @Override
            public void onFailure(int code) {
                Logger.d("AdvDataUtil", "validateTokenThenDoSomeThing onError() called with: code = [" + code + "]");
            }

            @Override
            public void onError(int code) {
                Logger.e("AdvDataUtil", "validateTokenThenDoSomeThing doLogout() called with: code = [" + code + "]");
            }
        });
    }
}
