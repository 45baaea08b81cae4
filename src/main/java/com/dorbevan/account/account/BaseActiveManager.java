/*
 * Sends server requests for activity status and banner data and turns each raw JSON reply into a
 * call on a ResponseListener. Both methods pass an anonymous HTTP callback to HttpRequestSender.
 * That callback parses the top-level rescode and data object and reports success only when rescode
 * is the string "0". queryHasActivity also writes the activity and limit flags into
 * BasePrefProvider before it decides on success, so subclasses only need to build the request and
 * delegate here.
 */
package com.dorbevan.account.account;

import android.content.Context;
import android.text.TextUtils;

import com.dorbevan.account.banner.BannerUrlRequest;
import com.dorbevan.account.banner.BannerUrlResponse;
import com.dorbevan.account.banner.HasActivityRequest;
import com.dorbevan.account.banner.HasActivityResponse;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.http.http.HttpRequestSender;
import com.dorbevan.basepref.BasePrefProvider;
import com.dorbevan.common.ResponseListener;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class BaseActiveManager {

    /**
     * Success hands the listener the whole raw reply text together with rescode, and each failure
     * path hands it a Throwable and false.
     */
    protected void queryHasActivity(final Context context, HasActivityRequest activeRequest, final ResponseListener<String> callback) {
        Logger.i("BaseActiveManager", "queryHasActivity");
        HttpRequestSender.send(activeRequest, new com.dorbevan.aibase.http.http.ResultCallback<HasActivityResponse>() {
            @Override
            public void onSuccess(HasActivityResponse activeResponse, boolean fromCache) {
                String result = activeResponse.getRawResponse();
                // An empty raw reply skips all parsing, and no listener method is invoked.
                if (!TextUtils.isEmpty(result)) {
                    Logger.i("ResponseHandler", "message ===" + result);
                    try{
                        JSONObject jsonObject = new JSONObject(result);
                        jsonObject.optString("message");
                        String rescode = jsonObject.optString("rescode");
                        //获取data数据
                        JSONObject data = jsonObject.optJSONObject("data");
                        // getString throws if a key is missing, and a missing data object leaves
                        // data null. Both cases land in the catch below and reach the listener as
                        // onFailure with the exception.
                        String hasActivity = data.getString("hasActivity");
                        String isLimit = data.getString("isLimit");
                        // hasActivity "1" stores true, any other non-empty value such as "0" or
                        // "2" stores false, and an empty value leaves the stored flag unchanged.
                        if(!TextUtils.isEmpty(hasActivity)){
                            if(hasActivity.equals("1")){
                                Logger.i("ResponseHandler", "活动开始");
                                BasePrefProvider.setHasActivity(context, true);
                            }else{
                                Logger.i("ResponseHandler", "活动结束");
                                BasePrefProvider.setHasActivity(context, false);
                            }
                        }else{
                            Logger.i("ResponseHandler", "获取活动开始字段为空");
                        }

                        // isLimit works the other way round: only "0" lifts the limit, storing
                        // true for not-limited and calling setAuthed2. Any other non-empty value
                        // stores false.
                        if(!TextUtils.isEmpty(isLimit)){
                            if(isLimit.equals("0")){
                                Logger.i("ResponseHandler", "解除限制");
                                BasePrefProvider.setIsNotLimit(context, true);
                                BasePrefProvider.setAuthed2(context);
                            }else{
                                Logger.i("ResponseHandler", "开始限制");
                                BasePrefProvider.setIsNotLimit(context, false);
                            }
                        }else{
                            Logger.i("ResponseHandler", "获取限制字段为空");
                        }

                        // The flags above are written before this check, so a reply with rescode
                        // "5" still updates preferences and then fails with a Throwable whose
                        // message is "5".
                        if(rescode!=null&&rescode.equals("0")){
                            if(callback!=null){
                                callback.onSuccess(result, rescode);
                            }
                        }else{
                            if(callback!=null){
                                callback.onFailure(new Throwable(rescode), false);
                            }
                        }

                    }
                    catch(Exception e){
                        e.printStackTrace();
                        if(callback!=null){
                            // The listener gets the exception itself.
                            callback.onFailure(e, false);
                        }
                    }
                }

            }

            @Override
            public void onError(int httpErrorCode) {
                if(callback!=null){
                    // The HTTP code becomes the failure message as text; for example, 404 gives
                    // "404".
                    callback.onFailure(new Throwable("" + httpErrorCode), false);
                }
            }
        });
    }

    protected void queryBanner(final Context context, BannerUrlRequest request, final ResponseListener<String> callback) {
        Logger.i("BaseActiveManager", "queryBanner");
        HttpRequestSender.send(request, new com.dorbevan.aibase.http.http.ResultCallback<BannerUrlResponse>() {
            @Override
            public void onSuccess(BannerUrlResponse response, boolean fromCache) {
                String result = response.getRawResponse();
                if (!TextUtils.isEmpty(result)) {
                    Logger.i("ResponseHandler", "message ===" + result);
                    try{
                        JSONObject jsonObject = new JSONObject(result);
                        jsonObject.optString("message");
                        String rescode = jsonObject.optString("rescode");
                        //获取data数据
                        JSONObject data = jsonObject.optJSONObject("data");
                        // Success needs three things: rescode "0", a positive count and a banners
                        // array. For example, {"rescode":"0","data":{"count":2,"banners":[...]}}
                        // delivers the array's JSON text with "0". A count of 0 or a missing array
                        // fails with rescode as the message, which here is "0".
                        if(rescode!=null&&rescode.equals("0")){
                            // With rescode "0" but no data object, data is null and optInt throws,
                            // which the catch reports as a failure carrying the exception.
                            int count = data.optInt("count");
                            if(count>0){
                                JSONArray banners = data.optJSONArray("banners");
                                if(banners!=null){
                                    if(callback!=null){
                                        callback.onSuccess(banners.toString(), rescode);
                                    }
                                }else{
                                    if(callback!=null){
                                        callback.onFailure(new Throwable(rescode), false);
                                    }
                                }
                            }else{
                                if(callback!=null){
                                    callback.onFailure(new Throwable(rescode), false);
                                }
                            }

                        }else{
                            if(callback!=null){
                                callback.onFailure(new Throwable(rescode), false);
                            }
                        }

                    }
                    catch(Exception e){
                        e.printStackTrace();
                        if(callback!=null){
                            callback.onFailure(e, false);
                        }
                    }
                }

            }

            @Override
            public void onError(int httpErrorCode) {
                if(callback!=null){
                    callback.onFailure(new Throwable("" + httpErrorCode), false);
                }
            }
        });
    }

}
