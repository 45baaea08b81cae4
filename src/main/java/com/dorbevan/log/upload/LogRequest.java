/*
 * Builds the HTTP request that sends one log file's bytes: the body is the gzip of the payload,
 * and the response text is parsed into an UploadResponse. Headers add the account token and a
 * login flag from shared account preferences. setPayload must be called before the body is read.
 */
package com.dorbevan.log.upload;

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

public class LogRequest extends HttpRequest {

    /**
     * Raw, uncompressed file bytes; compression happens only when getBody is called.
     */
    private byte[] payload;

    private Context context;

    @Override
    public Object parseResponse(String response) throws JSONException {
        return createResponse(response);
    }

    public LogRequest(Context context) {
        this.context = context;
    }

    public void setPayload(byte[] payload) {
        this.payload = payload;
    }

    public UploadResponse createResponse(String result) throws JSONException {
        UploadResponse response = new UploadResponse();
        response.parse(result);
        return response;
    }


    /**
     * The annotation gives URLBuilder the host and path used for this request.
     */
    @URLBuilder.Path(host = "https://api.example/service/", url = "traffic/v1/upload/log")
    class LogRequestParam  extends BaseParamEntity {
    }

    @Override
    public ParamEntity createParamEntity() {
        return new LogRequestParam();
    }

    @Override
    public byte[] getBody() {
        // Returns null when no payload was set or it is empty.
        return gzip(payload);
    }

    @Override
    public String getContentEncoding() {
        // Declared gzip to match getBody; an empty payload sends no body at all.
        return "gzip";
    }

    private byte[] gzip(byte[] bytes) {
        if(bytes == null || bytes.length == 0) {
            return null;
        }
        try {
            byte[] compressed;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            GZIPOutputStream gzip = new GZIPOutputStream(out);
            gzip.write(bytes);
            // Closing the gzip stream before toByteArray writes the remaining deflate data and the
            // gzip trailer; reading earlier would give a truncated archive.
            gzip.close();
            compressed = out.toByteArray();
            out.flush();
            out.close();
            return compressed;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached only after an I/O failure, so the request then has no body.
        return null;
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = super.getHeaders();

        String token = MmkvAccountPreferences.getInstance().getToken();
        // The token is sent under the header name userId, and only when it is non-empty.
        if(!TextUtils.isEmpty(token)) {
            headers.put("userId", token);
        }
        // Always set, as "1" or "0" from the preferences' ready state.
        headers.put("isLogin", MmkvAccountPreferences.getInstance().isReady() ? "1" : "0");
        return headers;
    }
}
