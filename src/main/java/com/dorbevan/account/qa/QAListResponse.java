/*
 * Parses the QA list reply. rescode and message are read as strings. The data field is taken as
 * JSON text, and Gson maps it onto a QaListInfo.
 */
package com.dorbevan.account.qa;

import com.google.gson.Gson;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.http.base.ApiResponse;
import com.dorbevan.lanrovio.bean.QaListInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取qa的数据
 */
public class QAListResponse extends ApiResponse {

    public String resCode;
    public String message;
    public String data;
    public QaListInfo listInfo;

    @Override
    public void parse(String response) throws JSONException {
        super.parse(response);

        try {
            JSONObject jsonObject = new JSONObject(response);
            resCode = jsonObject.optString("rescode");
            message = jsonObject.optString("message");
            // If data is absent, optString returns "" and Gson returns null for empty input, so
            // listInfo stays null. Any parse error is printed, and fields set before it are kept.
            data = jsonObject.optString("data");
            listInfo = new Gson().fromJson(data, QaListInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Logger.d("QAListResponse", response);
    }


}
