/*
 * Sends HttpRequest objects through one shared Volley queue and turns each outcome into a
 * ResultCallback call. init must first run with a non-null context; otherwise send logs the
 * request and drops it. send attaches success and error listeners. These log to the app logger
 * and, for failures, to HttpLogUtils, then call the callback.
 */
package com.dorbevan.aibase.http.http;

import android.content.Context;

import com.android.volley.ParseError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.common.logger.LogLevel;

/**
 * @description: Volley封装类
 */

public class HttpRequestSender {

    /**
     * Set only by init; null until then, and replaced by each later init.
     */
    private static RequestQueue requestQueue;

    public static void init(Context context) {
        if (context != null) {
            requestQueue = Volley.newRequestQueue(context);
        }
    }

    /**
     * A null request or null callback returns at once, and no callback is invoked.
     */
    public static <T> void send(final HttpRequest<T> request, final ResultCallback<T> callback) {
        if (null == request) {
            return;
        }

        if (null == callback) {
            return;
        }

        // Stores the request's own description back on it and logs it at release level before
        // queueing.
        String raw = request.describe();
        request.setDescription(raw);
        Logger.info("AppEngine", raw, LogLevel.RELEASE);

        request.setSuccessListener(new Response.Listener<T>() {
            @Override
            public void onResponse(T response, boolean bNoData) {
                Logger.info("AppEngine", "send success", LogLevel.RELEASE);
                // Runs before the callback, so a failed body is already queued for the log file
                // even if the callback throws.
                HttpLogUtils.logResponse(request, response);
                callback.onSuccess(response, bNoData);
            }
        });
        request.setErrorListener(new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.error("AppEngine", error.getClass().getName() + ":" + request.getTag() + ":" + error.toString(), LogLevel.RELEASE);
                // Stays 0 when nothing identifies a status. E.g. a 404 reply yields onError(404),
                // while a failure with no networkResponse yields onError(0).
                int httpcode = 0;
                if (error instanceof ParseError) {
                    ParseError parseError = (ParseError) error;
                    HttpLogUtils.recordHttpLog(request, "InternalError", String.valueOf(parseError.mReturnCode));
                    httpcode = parseError.mReturnCode;
                } else if (error.networkResponse != null) {
                    httpcode = error.networkResponse.statusCode;
                    HttpLogUtils.recordHttpLog(request, "InternalError", String.valueOf(error.networkResponse.statusCode));
                } else {
                    HttpLogUtils.recordHttpLog(request, "InternalError", "default error");
                }
                callback.onError(httpcode);
            }
        });
        Logger.info("AppEngine", "begin send data", LogLevel.RELEASE);

        // Both listeners are attached before add, so they exist when the queue delivers. Without a
        // queue neither listener fires, and the callback is never called.
        if (requestQueue != null) {
            requestQueue.add(request);
        } else {
            Logger.info("AppEngine", "mRequestQueue == null");
        }
    }

}
