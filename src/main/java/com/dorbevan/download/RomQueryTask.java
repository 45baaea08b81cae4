/*
 * Runs one blocking HTTP query for ROM upgrade info on whatever thread executes it, and reports to
 * a RomUpgradeListener. run() checks the base URL and client, then query() posts an empty form
 * body to the base URL extended with common parameters and a lite channel. A successful response
 * is parsed into RomUpgradeInfo and kept as the result. The listener sees onDownloadStart first
 * and onQueryFinished last, with onError in between on failure, and reads the result through
 * getResult from onQueryFinished.
 */
package com.dorbevan.download;

import android.text.TextUtils;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.http.base.HttpParams;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class RomQueryTask implements Runnable {
    private OkHttpClient client = null;
    RomUpgradeListener callback;
    private String baseUrl;
    /**
     * Assigned by query() before onQueryFinished is called on the same thread, so the listener can
     * read it through getResult there; stays null when the request fails or the body does not
     * parse into a complete RomUpgradeInfo.
     */
    private RomUpgradeInfo result = null;
    /**
     * Set by cancel(), by the failed precondition in run(), and when the query yields no result.
     */
    private boolean finished = false;

    public RomQueryTask(RomUpgradeListener callback, OkHttpClient client,
            String queryBaseUrl) {
        this.callback = callback;
        this.baseUrl = queryBaseUrl;
        this.client = client;
    }

    public RomUpgradeInfo getResult() {
        return result;
    }

    /**
     * Clearing the callback silences the task only if it happens before run() reads the field;
     * once query() has started it holds its own reference and keeps reporting.
     */
    public synchronized void cancel() {
        this.callback = null;
        if (!this.finished) {
            this.finished = true;
        }
    }

    @Override
    public void run() {
        // Without a URL or client no request is made, and the listener gets onError(0) but no
        // onQueryFinished.
        if (TextUtils.isEmpty(this.baseUrl) || this.client == null) {
            this.finished = true;
            Logger.e("QueryTask", "run(), error");
            if (this.callback != null) {
                this.callback.onError(0);
                return;
            }
            return;
        }
        query(this.callback);
    }

    /**
     * Returns true only when a result was parsed; run() ignores the value.
     */
    private boolean query(RomUpgradeListener callback) {
        if (callback != null) {
            callback.onDownloadStart();
        }
        try {
            try {
                System.currentTimeMillis();
                StringBuffer sb = new StringBuffer(this.baseUrl)
                        .append(HttpParams.getCommonParams());
                String channel = "C0012";
                // Uses the manager singleton's lite channel when it is non-empty, otherwise the
                // fixed default.
                if (!TextUtils.isEmpty(RomUpgradeManager.getInstance()
                        .getLiteChannel())) {
                    channel = RomUpgradeManager.getInstance().getLiteChannel();
                }
                sb.append("&lite_channel=").append(channel);
                RequestBody body = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded; charset=utf-8"),
                        "");
                Request request = new Request.Builder().url(sb.toString())
                        .post(body).build();
                Logger.d("QueryTask",
                        "getRomUpgradeInfo(), request:" + request.url().toString());
                // execute() blocks the running thread until the response arrives; the manager
                // starts each task on its own new Thread.
                Response response = this.client.newCall(request).execute();
                if (response.isSuccessful()) {
                    this.result = RomUpgradeInfo.parse(response
                            .body().string());
                } else {
                    this.result = null;
                    // On success the body is consumed by string(); here the unread response is
                    // closed instead.
                    response.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                // After an I/O failure result stays null, and onQueryFinished still follows below.
                if (callback != null) {
                    callback.onError(5);
                }
            }
        } catch (Throwable th) {
            // Any other failure is swallowed; the query is still reported as finished below.
        }
        // Reached after success, HTTP failure and caught exceptions alike.
        if (callback != null) {
            callback.onQueryFinished();
        }
        if (this.result == null) {
            this.finished = true;
            return false;
        }
        return true;
    }
}
