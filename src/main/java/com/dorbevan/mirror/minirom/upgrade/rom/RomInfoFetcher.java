/*
 * Asks an update server for ROM upgrade information on a worker thread and hands the parsed result
 * to a RomUpgradeListener. fetch calls onStart, then adds the channel and a signed query to the
 * base URL. It POSTs an empty form body through the shared OkHttpClient and parses the reply with
 * RomUpgradeInfo.parse. Every listener call runs under this object's lock, and cancel clears the
 * listener under the same lock, so no callback fires after cancel returns.
 */
package com.dorbevan.mirror.minirom.upgrade.rom;

import android.content.Context;

import com.lanrovio.common.AppLogger;
import com.dorbevan.mirror.minirom.digest.DeviceSigner;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class RomInfoFetcher implements Runnable {

    private static final String TAG = "RomInfoFetcher";
    private final OkHttpClient client;
    private final String appId;
    private final String url;
    private final String channel;
    /**
     * Setting this to null is the only way the fetcher is cancelled.
     */
    private volatile RomUpgradeListener listener;

    public synchronized void cancel() {
        listener = null;
    }

    RomInfoFetcher(String appId, String url, String channel,
                   RomUpgradeListener listener, OkHttpClient client) {
        this.appId = appId;
        this.url = url;
        this.channel = channel;
        this.listener = listener;
        this.client = client;
    }

    @Override
    public void run() {
        fetch(channel);
    }

    private void fetch(String channel) {
        // A fetcher that is cancelled before it runs returns without making any callback.
        synchronized (this) {
            if (listener == null) {
                return;
            }
            listener.onStart();
        }
        try {
            // The channel is added with "&", so this.url must already contain a query string.
            String url = new StringBuffer(this.url)
                    .append("&lite_channel=").append(channel)
                    .append(DeviceSigner.buildSignedQuery((Context) null))
                    .toString();
            AppLogger.info(TAG, "url = " + url);

            RequestBody body = RequestBody.create(MediaType.parse(
                    "application/x-www-form-urlencoded; charset=utf-8"),
                    "");
            Request request = new Request.Builder()
                    .url(url)
                    .post(body)
                    .build();
            Response response = client.newCall(request).execute();
            // The body is read and parsed outside the lock, so cancel is not held up by the
            // network read.
            if (response.isSuccessful()) {
                RomUpgradeInfo info = RomUpgradeInfo.parse(response.body().string());
                synchronized (this) {
                    if (listener != null) {
                        listener.onCheckPassed(appId, info);
                    }
                }
            } else {
                // A non-2xx response is closed and rethrown as an IOException, so it reports the
                // same onError(5) as a network failure.
                response.close();
                throw new IOException("Unexpected code " + response.code());
            }
        } catch (IOException e) {
            AppLogger.error(TAG, e.getMessage(), e);
            synchronized (this) {
                if (listener != null) {
                    listener.onError(5);
                }
            }
        }
    }
}
