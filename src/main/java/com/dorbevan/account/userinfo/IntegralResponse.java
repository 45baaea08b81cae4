/*
 * Parses the score reply and, on success, stores the score. saveIntegral reads message.score and
 * formats it with formatScore and trimZeros. It compares the result with a preferences value only
 * to choose a log line, then writes the formatted score to MmkvAccountPreferences.
 */
package com.dorbevan.account.userinfo;

import android.content.Context;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.data.mmkv.MmkvAccountPreferences;
import com.dorbevan.aibase.http.base.ApiResponse;

import org.json.JSONObject;

public class IntegralResponse extends ApiResponse {

    private Context context;

    public IntegralResponse(Context context){
        this.context = context;
    }

    @Override
    public void parseResponse(String response) {
        Logger.d("IntegralResponse", response);
        super.parseResponse(response);
        if (isSuccess()) {
            saveIntegral(response);
        }
    }

    private void saveIntegral(String response) {
        Logger.d("IntegralResponse", "saveIntegral() called with: s = [" + response + "]");
        try {
            JSONObject main = new JSONObject(response);
            // The score sits inside the "message" object; if that key is not an object, data is
            // null and the exception is caught below, so nothing is stored.
            JSONObject data = main.optJSONObject("message");
            double score = data.optDouble("score");
            String currentIntegral = MmkvAccountPreferences.getInstance().getUserName();
            String newIntegral = formatScore(score);
            // flag only selects which log line is written; the new value is stored either way.
            boolean flag = currentIntegral==null || currentIntegral.equals(newIntegral) || newIntegral.equals("0");
            Logger.d("IntegralResponse", flag?"UserScoreNotChanged====currentIntegral====="+currentIntegral+"newIntegral====="+newIntegral:"UserScoreChanged====currentIntegral====="+currentIntegral+"newIntegral====="+newIntegral);
            MmkvAccountPreferences.getInstance().setAccessToken(newIntegral);
            Logger.d("IntegralResponse", "UserScore===" + score);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private String formatScore(double score) {
        // optDouble reads a missing score as NaN, and NaN, zero and negative scores all give "0".
        if (score > 0) {
            return trimZeros(String.valueOf(Double.valueOf(score)));
        } else {
            return "0";
        }
    }

    //去除数字中多余的0
    public static String trimZeros(String num) {
        // Trimming runs only when a dot follows at least one digit, so "100" stays intact; for
        // example "12.50" becomes "12.5", and "100.0" becomes "100." and then "100".
        if (num.indexOf(".") > 0) {//判断是否有小数位
            //去掉多余的0
            num = num.replaceAll("0+?$", "");
            num = num.replaceAll("[.]$", "");//如最后一位是.则去掉
        }
        return num;
    }
}
