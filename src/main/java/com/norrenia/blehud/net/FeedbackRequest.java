/*
 * Uploads the contents of one file as the body of an HTTP request and parses the reply into a
 * FeedbackResponse. The HTTP base class gets each piece through the overrides. getParams supplies
 * the upload-type parameter, whose class annotation gives the endpoint path. getHeaders adds the
 * cookie and a generated file name, and getBody reads the whole file into memory. The reply text
 * is handed to parseResponse.
 */
package com.norrenia.blehud.net;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.common.logger.LogLevel;
import com.dorbevan.aibase.http.base.HttpParams;
import com.dorbevan.aibase.http.base.HttpRequest;
import com.dorbevan.aibase.http.http.ParamEntity;
import com.dorbevan.aibase.http.http.URLBuilder;
import com.dorbevan.aibase.phone.DeviceUtil2;
import com.dorbevan.common.entity.BaseParamEntityExt;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;

public class FeedbackRequest extends HttpRequest<FeedbackResponse> {

    @URLBuilder.Path(host = "http://upload.example/service/", url = "device/v1/upload/bin")
    class FeedbackRequestParam extends BaseParamEntityExt {
        public String uptype;
    }

    private File file;

    private Context context;

    /**
     * Shared formatter for the timestamp inside the generated file name; the pattern puts
     * underscores instead of colons between the time fields.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd_HH_mm_ss", Locale.CHINA);

    public FeedbackRequest(File file, Context context) {
        super();
        this.file = file;
        this.context = context;
    }

    @Override
    public FeedbackResponse parseResponse(String response) throws JSONException {
        return parseFeedback(response);
    }

    public FeedbackResponse parseFeedback(String response) throws JSONException {
        FeedbackResponse route = new FeedbackResponse();
        route.parse(response);
        return route;
    }

    @Override
    public ParamEntity getParams() {
        FeedbackRequestParam p = new FeedbackRequestParam();
        p.uptype = "lite_log";
        return p;
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> h = new HashMap<String, String>();
        if (!TextUtils.isEmpty(getCookie())) {
            h.put("Cookie", getCookie());
        }
        // Prefers the device id from HttpParams and falls back to one read through the context
        // only when that is null.
        String did = HttpParams.getDeviceId();
        if (did == null) {
            did = DeviceUtil2.getDeviceId(context);
        }
        // The log line and the header each format the current time separately, so near a second
        // boundary the logged name can differ from the one sent.
        Log.d("FeedbackRequest", "getHeaders: " + "Meebot_Android_CONNECT" + did + "_" + dateFormat.format(System.currentTimeMillis()) + ".zip");
        h.put("FileName", "Meebot_Android_CONNECT" + did + "_" + dateFormat.format(System.currentTimeMillis()) + ".zip");
        return h;
    }

    @Override
    public byte[] getBody() {
        return readFileBytes(file);
    }

    /**
     * Returns null, not an empty array, when the file is null, missing or fails to read. Otherwise
     * the whole file is copied in 4096-byte chunks, so memory use grows with file size.
     */
    public byte[] readFileBytes(File file) {

        byte[] result = null;

        if (file != null && file.exists()) {
            try {
                FileInputStream fis = new FileInputStream(file);
                ByteArrayOutputStream outputStream = new ByteArrayOutputStream(4096); // size是指定的buf的大小
                byte[] buffer = new byte[4096];
                int len = 0;
                while ((len = fis.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, len);
                }
                fis.close();
                outputStream.close();

                result = outputStream.toByteArray();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (result != null) {
                Logger.log("upload zip ", "size = " + result.length, LogLevel.RELEASE);
            }
        }
        return result;
    }
}
