package com.dorbevan.network;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Blocking HTTP calls; run them off the main thread.
 */
public class HttpUtil {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    /**
     * Posts body as plain text and returns the reply body, or null when it has none.
     */
    public static String post(String url, String body) throws IOException {
        Request request = new Request.Builder()
                .url(url)
                .post(RequestBody.create(MediaType.parse("text/plain; charset=utf-8"), body))
                .build();
        try (Response response = CLIENT.newCall(request).execute()) {
            return response.body() != null ? response.body().string() : null;
        }
    }
}
