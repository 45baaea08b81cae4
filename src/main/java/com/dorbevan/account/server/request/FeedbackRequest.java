/*
 * Uploads a log archive file as the raw request body. getBody reads the whole file into memory.
 * getHeaders adds the session cookie and a FileName header built from a device id and the current
 * time. The annotated parameter class gives the upload endpoint, and uptype is set to lite_log.
 * The reply is wrapped as a RawResponse that keeps the text unchanged.
 */
package com.dorbevan.account.server.request;

import android.text.TextUtils;
import android.util.Log;

import com.dorbevan.account.server.response.RawResponse;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.common.logger.LogLevel;
import com.dorbevan.aibase.http.base.HttpParams;
import com.dorbevan.aibase.http.base.HttpRequest;
import com.dorbevan.aibase.http.http.ParamEntity;
import com.dorbevan.aibase.http.http.URLBuilder;
import com.dorbevan.aibase.phone.DeviceUtil2;
import com.dorbevan.lanrovio.StartupTaskRunner;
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

public class FeedbackRequest extends HttpRequest {

    private File logFile;

    /**
     * The pattern uses underscores in both the date part and the time part, so the stamp has no
     * colons or spaces. This one formatter is shared by all instances.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd_HH_mm_ss", Locale.CHINA);

    public FeedbackRequest(File file) {
        this.logFile = file;
    }

    @URLBuilder.Path(host = "http://device.example/service/", url = "device/v1/upload/bin")
    class FeedbackRequestParam extends BaseParamEntityExt {
        public String uptype;
    }

    @Override
    public ParamEntity getParamEntity() {
        FeedbackRequestParam param = new FeedbackRequestParam();
        param.uptype = "lite_log";
        return param;
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headerParams = new HashMap<>();
        // If the cookie is empty, the header is left out rather than sent blank.
        if (!TextUtils.isEmpty(getCookie())) {
            headerParams.put("Cookie", getCookie());
        }

        String uuid = HttpParams.getUuid();


        // The device id is the fallback only when HttpParams gives null. An empty uuid is used as
        // it is.
        if (uuid == null)
            uuid = DeviceUtil2.getDeviceId(StartupTaskRunner.getContext());
        Log.d("FeedbackRequest", "getHeaders: " + "Meebot_Android_" + uuid + "_" + dateFormat.format(System.currentTimeMillis()) + ".zip");
        // The name is a fixed prefix, the id, the timestamp and .zip. For example, id abc gives
        // …_abc_<yyyy-MM-dd_HH_mm_ss>.zip.
        headerParams.put("FileName", "Meebot_Android_" + uuid + "_" + dateFormat.format(System.currentTimeMillis()) + ".zip");
        return headerParams;

    }

    @Override
    public byte[] getBody() {
        // A missing file or a read error makes readFileBytes return null, which becomes the body.
        return readFileBytes(logFile);
    }


    @Override
    public Object handleResponse(String s) throws JSONException {
        return parseResponse(s);
    }


    public RawResponse parseResponse(String s) throws JSONException {
        RawResponse response = new RawResponse();
        response.setBody(s);
        return response;
    }


    /**
     * Copies the file in 4096-byte chunks into a growing buffer. A 10000-byte file usually takes
     * reads of 4096, 4096 and 1808 bytes before read returns -1.
     */
    public byte[] readFileBytes(File file) {
        byte[] data = null;
        if (file != null) {
            try {
                // A missing file returns null at once and no size is logged.
                if (file.exists() == false) {
                    return null;
                }
                FileInputStream fis = new FileInputStream(file);
                ByteArrayOutputStream baos = new ByteArrayOutputStream(4096);
                byte[] buf = new byte[4096];
                int len = 0;
                while ((len = fis.read(buf)) != -1) {
                    baos.write(buf, 0, len);
                }
                fis.close();
                baos.close();
                data = baos.toByteArray();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // data stays null when reading failed
            if (data != null) {
                Logger.d("upload zip ", "size = " + data.length, LogLevel.RELEASE);
            }
        }
        return data;
    }


}
