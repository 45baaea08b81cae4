/*
 * Parsed reply of the traffic service. parse records the status and joins every non-empty overview
 * from the data field into one text, which getOverview returns. A status of 2000 counts as success
 * and carries data as an array. Any other status carries it as a single object.
 */
package com.dorbevan.lanrovio.traffic.server.response;

import android.text.TextUtils;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.http.base.BaseResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrafficResponse extends BaseResponse{

    /**
     * Grows with each parse call and is never cleared, so one instance should parse one response.
     */
    private StringBuffer overviewBuffer = new StringBuffer();

    public void parse(String response) throws JSONException {
        super.parseBase(response);

        Logger.log("TrafficQuery", response);

        JSONObject rootObject = new JSONObject(response);
        // A missing status reads as 0, which is not success.
        int status = rootObject.optInt("status");
        setStatus(status);

        if (2000 == status) {
            JSONArray array = rootObject.optJSONArray("data");
            JSONObject object;
            if (array != null) {
                for (int i = 0; i < array.length(); i ++) {
                    // getJSONObject throws if an array element is not an object, ending the parse
                    // early.
                    object = array.getJSONObject(i);
                    String overview = object.optString("overview");
                    if (!TextUtils.isEmpty(overview)) {
                        // Each overview gets a trailing full-width comma: entries A and B give
                        // A，B，.
                        overviewBuffer.append(overview).append("，");
                    }
                }
            }
        } else {
            // For other statuses, an overview inside a data object is still collected, so the
            // caller can read it alongside a failing status.
            JSONObject object = rootObject.optJSONObject("data");
            if (object != null) {
                String overview = object.optString("overview");
                if (!TextUtils.isEmpty(overview)) {
                    overviewBuffer.append(overview).append("，");
                }
            }
        }
    }

    @Override
    public boolean isSuccess() {
        return 2000 == getStatus() ? true : false;
    }

    public String getOverview() {
        return overviewBuffer.toString();
    }

}
