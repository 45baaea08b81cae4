/*
 * Parses one page of all orders into an OrderAllInfo. The page number, size, total count and user
 * id come from the data object. Each element of its orderInfo array becomes one OrderInfo,
 * appended in array order. The numeric code is kept for getCode, and any exception during parsing
 * resets it to -1.
 */
package com.dorbevan.account.youzan;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.http.base.BaseResponse;
import com.dorbevan.lanrovio.bean.OrderAllInfo;
import com.dorbevan.lanrovio.bean.OrderInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 全部订单响应
 */
public class AllOrdersResponse extends BaseResponse {
    /**
     * Starts at -1 and keeps that value until parseResponse reads the reply's code.
     */
    int code = -1;
    private OrderAllInfo orderAllInfo;

    /**
     * super.parseJson runs outside the try, so a JSONException it throws reaches the caller; only
     * later failures are caught.
     */
    public void parseResponse(String json) throws JSONException {
        super.parseJson(json);
        Logger.log("AllOrdersResponse", json);
        try {
            JSONObject jsonObject = new JSONObject(json);
            this.orderAllInfo = new OrderAllInfo();
            this.code = jsonObject.optInt("code");
            // If data is missing, dataObj is null and the next line throws; the catch then sets
            // the code to -1, replacing the code already read.
            JSONObject dataObj = jsonObject.optJSONObject("data");
            JSONArray orerInfoArray = dataObj.optJSONArray("orderInfo");
            this.orderAllInfo.setPageNum(dataObj.optInt("pageNum"));
            this.orderAllInfo.setPageSize(dataObj.optInt("pageSize"));
            this.orderAllInfo.setTotalCount(dataObj.optInt("totalCount"));
            this.orderAllInfo.setUserId(dataObj.optString("userId"));
            if (null != orerInfoArray && orerInfoArray.length() > 0) {
                for (int i = 0; i < orerInfoArray.length(); i++) {
                    // A non-object element makes optJSONObject return null, so reading from it
                    // throws and the later elements are not added.
                    JSONObject object = orerInfoArray.optJSONObject(i);
                    OrderInfo info = new OrderInfo();
                    info.setServerName(object.optString("serverName"));
                    info.setImgUrl(object.optString("imgUrl"));
                    info.setStatu(object.optString("statu"));
                    info.setProductName(object.optString("productName"));
                    info.setProductPrice(object.optDouble("productPrice"));
                    info.setBuyCount(object.optInt("buyCount"));
                    info.setPayAmout(object.optDouble("payAmout"));
                    info.setOrderDetailUrl(object.optString("orderDetailUrl"));
                    info.setShowTime(object.optString("showTime"));
                    this.orderAllInfo.add(info);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            this.code = -1;
        }
    }


    @Override
    public int getCode() {
        return this.code;
    }
}
