/*
 * Builds the POST request that carries one log file's bytes. getBody gzips those bytes on demand
 * and declares the body encoding as gzip. The reply is parsed into a LogResponse, and the endpoint
 * comes from the annotation on the nested parameter class.
 */
package com.dorbevan.aicore.log;

import com.android.volley.AuthFailureError;
import com.dorbevan.aibase.http.base.BaseParamEntity;
import com.dorbevan.aibase.http.base.BasePostRequest;
import com.dorbevan.aibase.http.http.ParamEntity;
import com.dorbevan.aibase.http.http.URLBuilder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.zip.GZIPOutputStream;

import org.json.JSONException;

public class LogRequest extends BasePostRequest<LogResponse> {
    private byte[] logData;

    public void setBody(byte[] logData) {
        this.logData = logData;
    }


    @Override
    public LogResponse parse(String str) throws JSONException {
        LogResponse response = new LogResponse();
        response.parse(str);
        return response;
    }

    @Override
    public ParamEntity getParamEntity() {
        return new LogRequestParam();
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        // Compression runs again on every getBody call.
        return compressForGzip(logData);
    }

    @Override
    public String getBodyContentEncoding() {
        return "gzip";
    }

    /**
     * 使用gzip进行压缩
     */
    private byte[] compressForGzip(byte[] data){
        // The gzip stream must be closed before toByteArray, because close writes the remaining
        // deflated data and the trailer. If an IOException occurs, the method returns null. A null
        // input throws from write, and that exception is not caught here.
        ByteArrayOutputStream baos = null;
        GZIPOutputStream gzip;
        try {
            baos = new ByteArrayOutputStream();
            gzip = new GZIPOutputStream(baos);
            gzip.write(data);
            gzip.close();
            byte[] newDt = baos.toByteArray();
            baos.flush();
            baos.close();
            return newDt;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The nested class carries no parameters; it exists only to supply the endpoint path.
     */
    @URLBuilder.Path(host = "http://service.example/service/", url = "traffic/v1/upload/log")
    class LogRequestParam extends BaseParamEntity {
    }
}
