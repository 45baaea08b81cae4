/*
 * Parses the ad list reply into AdvInfo objects for AdvDataUtil. It reads the numeric code, then
 * each element of data.advs, and lifts type and uri out of the nested action object so the objects
 * have the same flat shape that AdvDataUtil caches.
 */
package com.dorbevan.account.adv;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.http.base.BaseResponse;
import com.dorbevan.lanrovio.bean.AdvInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdvListResponse extends BaseResponse {
    /**
     * Stays -1 until parsing reads a code; a reply without a code reads as 0 through optInt.
     */
    int code= -1;
    private List<AdvInfo> advInfos = new ArrayList<>();

    public void parseResponse(String response) throws JSONException {
        super.setRawResponse(response);
        Logger.d("AdvListResponse", response);
        // Clearing first keeps a reused response from mixing ads from two replies. A reply with no
        // data or no advs leaves the list empty while keeping its code.
        advInfos.clear();
        try{
            JSONObject jsonObject = new JSONObject(response);
            code=jsonObject.optInt("code");
            JSONObject dataObject = jsonObject.optJSONObject("data");
            if(dataObject == null) {
                return;
            }
            JSONArray advArray = dataObject.optJSONArray("advs");
            if(advArray == null || advArray.length() <= 0) {
                return;
            }
            for (int i = 0; i < advArray.length(); i++) {
                final JSONObject jsonObject1 = advArray.optJSONObject(i);
                final AdvInfo info = new AdvInfo();
                info.setId(jsonObject1.optString("id"));
                info.setAdvId(jsonObject1.optString("advId"));
                info.setAdvName(jsonObject1.optString("advName"));
                info.setAdvImg(jsonObject1.optString("advImg"));

                //action
                final JSONObject jsonObjectTemp = jsonObject1.optJSONObject("action");
                // Without an action object, type and uri keep whatever AdvInfo starts with.
                if (jsonObjectTemp != null) {
                    info.setType(jsonObjectTemp.optInt("type"));
                    info.setUri(jsonObjectTemp.optString("uri"));
                }

                info.setClickNum(jsonObject1.optInt("clickNum"));
                info.setShowTimes(jsonObject1.optInt("showTimes"));
                info.setShowedTimes(jsonObject1.optInt("showedTimes"));

                advInfos.add(info);
            }
        }
        catch (Exception e){
            // Any failure, including an advs element that is not an object, resets code to -1 but
            // keeps the ads parsed before it.
            e.printStackTrace();
            code=-1;
        }
    }

    public List<AdvInfo> getAdvInfos() {
        return advInfos;
    }

    @Override
    public int getCode() {
        return code;
    }
}
