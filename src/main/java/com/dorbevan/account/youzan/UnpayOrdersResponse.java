/*
 * Parses one page of unpaid orders into an OrderAllInfo. The paging fields and user id come from
 * the data object, and each orderInfo element becomes one OrderInfo in array order. The numeric
 * code drives getCode and isSuccess, and any exception during parsing resets it to -1.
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
 * 待付款订单响应
 */
public class UnpayOrdersResponse extends BaseResponse {
    /**
     * Defaults to -1, so isSuccess stays false until a reply with code 0 is parsed.
     */
    int code = -1;
    private OrderAllInfo orderAllInfo;

    public void parseResponse(String json) throws JSONException {
        // The parent parse runs outside the try, so its JSONException propagates to the caller
        // instead of setting -1.
        super.parseJson(json);
        Logger.log("UnpayOrdersResponse", json);
        try {
            JSONObject jsonObject = new JSONObject(json);
            this.orderAllInfo = new OrderAllInfo();
            this.code = jsonObject.optInt("code");
            // A missing data object leaves dataObj null, so the next line throws and the catch
            // sets the code to -1.
            JSONObject dataObj = jsonObject.optJSONObject("data");
            JSONArray orerInfoArray = dataObj.optJSONArray("orderInfo");
            this.orderAllInfo.setPageNum(dataObj.optInt("pageNum"));
            this.orderAllInfo.setPageSize(dataObj.optInt("pageSize"));
            this.orderAllInfo.setTotalCount(dataObj.optInt("totalCount"));
            this.orderAllInfo.setUserId(dataObj.optString("userId"));
            if (null != orerInfoArray && orerInfoArray.length() > 0) {
                for (int i = 0; i < orerInfoArray.length(); i++) {
                    // If an element is not a JSON object, object is null and reading it throws, so
                    // the orders after it are not added.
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

    /**
     * Success means exactly code 0; a caught parse failure sets -1, so a reply that failed partway
     * reports failure even if its code was 0.
     */
    @Override
    public boolean isSuccess() {
        return code==0;
    }

    @Override
    public int getCode() {
        return this.code;
    }
}
