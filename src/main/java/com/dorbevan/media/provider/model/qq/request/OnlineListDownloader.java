/*
 * Fetches a URL's body as text with one shared OkHttp client and reports the result to a listener
 * asynchronously. getInstance lazily builds the single instance with 30-second timeouts and the
 * SSL factory from SslUtils. download enqueues a GET and calls onSuccess with the body, or onError
 * with the failure.
 */
package com.dorbevan.media.provider.model.qq.request;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.http.http.SslUtils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OnlineListDownloader {
    private OkHttpClient httpClient;
    /**
     * volatile is required for the double-checked locking in getInstance, so that no thread sees a
     * partly built instance.
     */
    private static volatile OnlineListDownloader instance;

    private OnlineListDownloader() {
        SslUtils.SslParams params = SslUtils.createDefaultSsl();
        httpClient = new OkHttpClient()
            .newBuilder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .sslSocketFactory(params.socketFactory, params.trustManager)
            .build();
    }

    public static OnlineListDownloader getInstance() {
        if (instance == null) {
            synchronized (OnlineListDownloader.class) {
                if (instance == null) {
                    instance = new OnlineListDownloader();
                }
            }
        }
        return instance;
    }

    /**
     * Returns at once, and the listener methods run on an OkHttp worker thread rather than the
     * caller's, so UI work must be posted back. listener must be non-null.
     */
    public void download(String url, final DownloadListener listener) {
        Logger.d("OnlineListUtils", "download() called with: url = [" + url
            + "], listener = [" + listener + "]");
        Request request = new Request.Builder().url(url)
            .build();
        httpClient.newCall(request)
            .enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Logger.e("OnlineListUtils", "onFailure() called with: call = ["
                        + call + "], e = [" + e + "]");
                    listener.onError(e);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    Logger.d("OnlineListUtils", "onResponse: ");
                    if (response.isSuccessful()) {
                        // string() reads the whole body into memory and closes it.
                        String data = response.body().string();
                        listener.onSuccess(data);
                    } else {
                        // A non-2xx code, say 404, closes the response and reports IOException
                        // "Unexpected code 404".
                        response.close();
                        listener.onError(new IOException("Unexpected code " + response.code()));
                    }
                }
            });
    }

    public interface DownloadListener {
        void onSuccess(String json);

        void onError(Exception e);
    }
}
