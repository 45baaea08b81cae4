/*
 * Uploads one car's details, together with the user ID and token, as a JSON body to the car-info
 * endpoint, and parses the reply into an UploadCarInfoResponse. The constructor stores the
 * short-named arguments in public fields, and buildBody writes them back under the same short keys
 * on every getBody call. Changing a public field before sending therefore changes the body.
 */
package com.dorbevan.account.carinfo;

import com.dorbevan.aibase.http.base.HttpRequest;
import com.dorbevan.aibase.http.http.ParamEntity;
import com.dorbevan.aibase.http.http.URLBuilder;
import com.dorbevan.common.entity.BaseParamEntityExt;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadCarInfoRequest extends HttpRequest {


    public String vin;
    public String token;
    public String salesName;
    public String vehicleCategory;
    public String engineNumber;
    public String model;
    public String manufacturerName;
    public String userId;

    /**
     * The argument order is userId, token, cjmc, cx, engineNum, scnf, vin, xsmc. All are Strings,
     * so a swap still compiles and silently sends values under the wrong keys.
     */
    public UploadCarInfoRequest(String userId, String token,String cjmc, String cx, String engineNum, String scnf, String vin, String xsmc) {
        this.token=token;
        this.userId=userId;
        this.manufacturerName = cjmc;
        this.model = cx;
        this.engineNumber = engineNum;
        this.vehicleCategory = scnf;
        this.vin = vin;
        this.salesName = xsmc;

    }

    @Override
    public Object handleResponse(String body) throws JSONException {
        return parseResponse(body);
    }

    public UploadCarInfoResponse parseResponse(String body) throws JSONException {
        UploadCarInfoResponse result = new UploadCarInfoResponse();
        result.parse(body);
        return result;
    }

    @Override
    public ParamEntity getParamEntity() {
        // The entity has no fields; all car data travels in the body.
        return new UploadCarInfoParmas();
    }

    @Override
    public String getContentType() {
        return "application/json";
    }

    @Override
    public String getCharset() {
        return "charset=UTF-8";
    }

    @Override
    public byte[] getBody() {

        return buildBody();
    }

    /**
     * Unlike the delete and list requests, the token goes into the body, not a header. put drops
     * null values, so vin=null yields a body with no vin key.
     */
    private byte[] buildBody() {
        JSONObject jo=new JSONObject();
        try {
            jo.put("token",token);
            jo.put("userId",userId);
            jo.put("cjmc",manufacturerName);
            jo.put("cx",model);
            jo.put("engineNum",engineNumber);
            jo.put("scnf",vehicleCategory);
            jo.put("vin",vin);
            jo.put("xsmc",salesName);
        } catch (JSONException e) {
            // A failed put is only printed; the body still holds every key added before it.
            e.printStackTrace();
        }
        return jo.toString().getBytes();
    }

    @URLBuilder.Path(host = "https://account.company.example/luobo/", url = "account/car-info")
    private class UploadCarInfoParmas extends BaseParamEntityExt {

    }
}
