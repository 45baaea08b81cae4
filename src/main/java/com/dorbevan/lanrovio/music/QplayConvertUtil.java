/*
 * Fetches QPlay rank data over HTTP and uses rank JSON to rename songs. requestQplayRank sends a
 * request carrying the stored QPlay version and passes the raw response text to the callback, or a
 * failure carrying a code as its message. applyTopIds parses a JSON object with an "items" array
 * into a map from topId to entry and renames, in place, each song whose music URL equals a topId.
 */
package com.dorbevan.lanrovio.music;

import android.content.Context;
import android.text.TextUtils;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.http.http.HttpRequestSender;
import com.dorbevan.aibase.http.http.ResultCallback;
import com.dorbevan.aitelcomm.music.bean.MusicInfo;
import com.dorbevan.basepref.BasePrefProvider;
import com.dorbevan.common.DataCallback;
import com.dorbevan.media.provider.model.qq.request.QPlayRankResponse;
import com.dorbevan.media.provider.model.qq.request.QplayRankInfoRequest;

import java.util.HashMap;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QplayConvertUtil {
    public static void requestQplayRank(@NotNull Context context, final DataCallback<String> callback) {
        Logger.info("QplayConvertUtil", "requestQplayRank");
        QplayRankInfoRequest infoRequest = new QplayRankInfoRequest(BasePrefProvider.getQplayVersion(context));
        HttpRequestSender.send(infoRequest, new ResultCallback<QPlayRankResponse>() {
            @Override
            public void onSuccess(QPlayRankResponse data, boolean isCache) {
                // isCache is logged but does not change the handling.
                Logger.info("ResponseHandler", "onSuccess() called with: " + "data = [" + data + "], fromCache = [" + isCache + "]");
                String json = data.getRawResponse();
                if (!TextUtils.isEmpty(json)) {
                    Logger.info("ResponseHandler", "requestQplayRank onSuccess: json ==" + json);
                    // The raw JSON text is delivered as is, with an empty second argument.
                    callback.onSuccess(json, "");
                } else {
                    Logger.info("ResponseHandler", "requestQplayRank onSuccess :json == null");
                    if (callback != null) {
                        // An empty body is reported as a failure with message "-1".
                        callback.onFailure(new Throwable("-1"), false);
                    }
                }
            }

            @Override
            public void onError(int errorCode) {
                Logger.info("ResponseHandler", "requestQplayRank onFailure() called with: " + "errorCode = [" + errorCode + "]");
                if (callback != null) {
                    // The HTTP error code becomes the Throwable message.
                    callback.onFailure(new Throwable("" + errorCode), false);
                }
            }
        });
    }

    public static List<MusicInfo> applyTopIds(String jsonInfo, List<MusicInfo> result) {
        HashMap<String, QplayConvertUtil.QplayTopItem> qplayTopItemHashMap = new HashMap();
        qplayTopItemHashMap = parseTopItems(jsonInfo);
        // Nothing is renamed when the list is null or empty or the JSON yields no map; the same
        // list is returned either way.
        if (result != null && !result.isEmpty() && qplayTopItemHashMap != null && !qplayTopItemHashMap.isEmpty()) {
            for (MusicInfo info : result) {
                // Map keys are topId values, so a song is renamed only when its music URL equals
                // a topId.
                QplayConvertUtil.QplayTopItem item = qplayTopItemHashMap.get(info.getMusicUrl());
                if (item != null) {
                    info.setSongName(item.getTopName());
                }
            }
        }

        return result;
    }

    /**
     * Returns null, not an empty map, when "items" is missing or empty or parsing fails.
     */
    private static HashMap<String, QplayConvertUtil.QplayTopItem> parseTopItems(String jsonInfo) {
        try {
            JSONObject object = new JSONObject(jsonInfo);
            JSONArray array = object.optJSONArray("items");
            if (array != null && array.length() > 0) {
                HashMap<String, QplayConvertUtil.QplayTopItem> result = new HashMap();

                for (int i = 0; i < array.length(); ++i) {
                    // getJSONObject throws JSONException for a non-object element, which is caught
                    // below, so one bad element makes the whole result null.
                    JSONObject jsonObject = array.getJSONObject(i);
                    if (jsonObject != null) {
                        QplayConvertUtil.QplayTopItem topid = new QplayConvertUtil.QplayTopItem();
                        // optString yields an empty string for a missing key, so such entries are
                        // stored under "".
                        topid.setTopId(jsonObject.optString("topId"));
                        topid.setTopName(jsonObject.optString("topName"));
                        // Entries sharing a topId overwrite earlier ones, so the last one wins.
                        result.put(jsonObject.optString("topId"), topid);
                    }
                }

                return result;
            } else {
                return null;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Holds the id and display name from one "items" entry.
     */
    static class QplayTopItem {
        private String topId;
        private String topName;

        QplayTopItem() {
        }

        public void setTopId(String topId) {
            this.topId = topId;
        }

        public String getTopName() {
            return topName;
        }

        public void setTopName(String topName) {
            this.topName = topName;
        }
    }

}
