/*
 * Builds a POST request that sends a caller-supplied byte array gzip-compressed, adds account
 * headers, and parses the reply into a NavLogResponse. setBody must be called before the request
 * is sent, because getPostData compresses whatever body holds at that moment. The endpoint comes
 * from the path annotation on the inner parameter class that createParam returns; RouteLogRequest
 * replaces only that class and reuses everything else.
 */
package com.dorbevan.aitrack.upload;

import android.content.Context;
import android.text.TextUtils;

import com.dorbevan.aibase.data.mmkv.MmkvAccountPreferences;
import com.dorbevan.aibase.http.base.BaseParamEntity;
import com.dorbevan.aibase.http.base.HttpRequest;
import com.dorbevan.aibase.http.http.ParamEntity;
import com.dorbevan.aibase.http.http.URLBuilder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import org.json.JSONException;

public class NavLogRequest extends HttpRequest {

    private Context context;
    /**
     * Raw, uncompressed payload; it stays null until setBody is called, and in that case
     * getPostData yields null.
     */
    private byte[] body;

    public NavLogRequest(Context context) {
        this.context = context;
    }

    public void setBody(byte[] body) {
        this.body = body;
    }

    @Override
    public Object parseBody(String body) throws JSONException {
        return parseResponse(body);
    }

    public NavLogResponse parseResponse(String body) throws JSONException {
        NavLogResponse response = new NavLogResponse();
        response.parse(body);
        return response;
    }

    @Override
    public ParamEntity createParam() {
        return new LogRequestParam();
    }

    @URLBuilder.Path(url = "traffic/v1/meebot/navTail", host = "https://lite.service.example/meebot/")
    class LogRequestParam extends BaseParamEntity {

    }

    @Override
    public byte[] getPostData() {
        return gzip(body);
    }

    @Override
    public String getEncoding() {
        return "gzip";
    }

    /**
     * Returns null for a null or empty input, and also when writing fails with an IOException,
     * because data is assigned only after the stream has been closed.
     */
    private byte[] gzip(byte[] body){
        byte[] data = null;

        if (null != body && body.length != 0) {
            ByteArrayOutputStream bos = null;
            GZIPOutputStream gzip = null;
            try {
                bos = new ByteArrayOutputStream();
                gzip = new GZIPOutputStream(bos);
                gzip.write(body);
                // Closing the GZIP stream writes the remaining compressed data and the trailer
                // into bos; reading bos before this would give an incomplete archive.
                gzip.close();
                data = bos.toByteArray();
                bos.flush();
                bos.close();
                return data;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return data;
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = super.getHeaders();
        // The account token is sent under the header name userId, and only when it is non-empty;
        // isLogin is always set, to 1 when the account preferences report ready and 0 otherwise.
        String token = MmkvAccountPreferences.getInstance().getToken();
        if (!TextUtils.isEmpty(token)) {
            headers.put("userId", token);
        }

        headers.put("isLogin",
                MmkvAccountPreferences.getInstance().isReady() ? "1" : "0");

        return headers;
    }
}
