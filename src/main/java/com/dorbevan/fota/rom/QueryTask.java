/*
 * Fetches ROM upgrade information by POSTing an empty form body to the given URL, with common
 * parameters and a fixed channel appended. The response is parsed into a RomUpgradeInfo exposed by
 * getInfo. The listener gets onQueryStart, then onQueryFinished whether or not the request worked,
 * with onError(5) before it on an I/O failure. A missing URL or client reports onError(0) and
 * makes no request.
 */
package com.dorbevan.fota.rom;

import android.text.TextUtils;

import com.dorbevan.aibase.common.AILog;
import com.dorbevan.aibase.http.base.ComNetParam;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class QueryTask implements Runnable {
    private static final String TAG = "QueryTask";
    private OkHttpClient mOkHttpClient = null;

    /**
     * Read once at the start of run and passed to getRomUpgradeInfo. A stop() during the query
     * does not silence callbacks already under way.
     */
    IRomUpgradeListener mCB;
    private RomUpgradeInfo mInfo = null;
    private boolean stop = false;
    private String mUrl;

    public QueryTask(IRomUpgradeListener cb, OkHttpClient client, String url) {
        this.mCB = cb;
        this.mUrl = url;
        this.mOkHttpClient = client;
    }

    /**
     * Null until a successful response is parsed. It is set back to null after a failed HTTP
     * status.
     */
    public RomUpgradeInfo getInfo() {
        return this.mInfo;
    }

    public synchronized void stop() {
        this.mCB = null;
        if (!this.stop) {
            this.stop = true;
        }
    }

    @Override
    public void run() {
        if (!TextUtils.isEmpty(this.mUrl) && this.mOkHttpClient != null) {
            this.getRomUpgradeInfo(mCB);
        } else {
            this.stop = true;
            AILog.e(TAG, "run(), error");
            if (this.mCB != null) {
                this.mCB.onError(0);
            }
        }
    }

    private boolean getRomUpgradeInfo(IRomUpgradeListener iCallback) {
        boolean result = true;
        if (iCallback != null) {
            iCallback.onQueryStart();
        }

        try {
            long startTime = System.currentTimeMillis();
            StringBuffer requestURL = new StringBuffer(this.mUrl);
            requestURL.append(ComNetParam.getCommonParam());
            requestURL.append("&lite_channel=").append("I0012");
            RequestBody body = RequestBody.create(
                    MediaType.parse("application/x-www-form-urlencoded; charset=utf-8"), "");
            Request request = new Request.Builder()
                    .url(requestURL.toString())
                    .post(body)
                    .build();
            AILog.d(TAG, "getRomUpgradeInfo(), request:" + request.url().toString());
            Response response = this.mOkHttpClient.newCall(request).execute();
            if (response.isSuccessful()) {
                // OkHttp's string() reads the whole body and closes it, so only the failure branch
                // closes the response explicitly.
                String responseString = response.body().string();
                this.mInfo = RomUpgradeInfo.parser(responseString);
            } else {
                this.mInfo = null;
                response.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (iCallback != null) {
                iCallback.onError(5);
            }
        } finally {
            if (iCallback != null) {
                iCallback.onQueryFinished();
            }

            // A null info, whether from a failed status, an I/O exception or the parser, marks the
            // task stopped and returns false.
            if (this.mInfo == null) {
                this.stop = true;
                result = false;
            }
            return result;
        }
    }
}
