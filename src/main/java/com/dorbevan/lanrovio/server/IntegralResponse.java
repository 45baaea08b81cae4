/*
 * Parses the score reply and, when the service status is 0, writes the returned score into the
 * current user record and raises a shared-preferences flag if the score changed. parseHeader sets
 * the status, then saveIntegral parses the whole body again to read message.score.
 * getIntegralString and subZeroAndDot turn the double into display text without trailing zeros.
 */
package com.dorbevan.lanrovio.server;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.dorbevan.aibase.common.AILog;
import com.dorbevan.common.db.model.UserInfo;
import com.dorbevan.control.db.helper.UserInfoDataHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class IntegralResponse extends BaseAuthResponse {
    private static final String TAG = "IntegralResponse";

    private Context mContext;
    /**
     * Key in the default shared preferences; this class only ever writes true to it.
     */
    public static final String NEW_INTEGRAL = "new_integral";

    public IntegralResponse(Context context) {
        mContext = context;
    }

    @Override
    public void parse(String responseString) throws JSONException {
        parseHeader(responseString);
        AILog.d(TAG, responseString);
        if(getServiceStatus() == 0) {
            saveIntegral(responseString);
        }
    }

    private void saveIntegral(String responseString) {
        try {
            JSONObject root = new JSONObject(responseString);
            JSONObject jsonObject = root.optJSONObject("message");
            // optDouble returns NaN when score is missing, and NaN is not greater than 0, so the
            // stored text becomes "0".
            double integral = jsonObject.optDouble("score");
            UserInfo userInfo = UserInfoDataHelper.getInstance(mContext).getCurrentUserInfo();
            String currentIntegral = userInfo.getUserintegral();
            String newIntegral = getIntegralString(integral);
            // The flag is raised only when a previous score exists, differs as text, and the new
            // one is not "0": stored "12" with a new 15.0 (giving "15") raises it, while a new 0
            // does not.
            if (currentIntegral != null && !currentIntegral.equals(newIntegral) && !newIntegral.equals("0")) {
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
                sp.edit().putBoolean(NEW_INTEGRAL, true).apply();
                AILog.d(TAG,"UserScoreChanged====currentIntegral=====" + currentIntegral+"newIntegral====="+newIntegral);
            }
            // The score is written back even when it is unchanged or "0".
            userInfo.setUserintegral(newIntegral);
            UserInfoDataHelper.getInstance(mContext).setCurrentUserInfo(userInfo);
            AILog.d(TAG, "UserScore===" + integral);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    private String getIntegralString(double integral){
        String result =  "";
        // Zero, negative values and NaN all map to "0"; only positive values are formatted.
        if(integral>0){
            result = subZeroAndDot(String.valueOf(integral));
        }else{
            result = "0";
        }
        return result;
    }

    public static String subZeroAndDot(String s){
        // Only strings with a dot after the first character are trimmed: "15.50" becomes "15.5",
        // and "100.0" becomes "100." and then "100".
        if(s.indexOf(".") > 0){
            s = s.replaceAll("0+?$", "");//去掉多余的0
            s = s.replaceAll("[.]$", "");//如最后一位是.则去掉
        }
        return s;
    }
    public UserInfo getUserInfo() {
        return UserInfoDataHelper.getInstance(mContext).getCurrentUserInfo();
    }
}
