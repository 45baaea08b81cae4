/*
 * Static front end that queues requests on one shared Volley RequestQueue. Each overload sets the
 * request URL from the request itself. It installs a success listener that forwards the parsed
 * value and the cache flag to the callback, and an error listener that reduces any VolleyError to
 * a single int code. init must run with a non-null Context before sending; until then requests are
 * prepared but never queued, so their callbacks never fire.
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
 * 网络接口操作类 基于volley改造，增加自己的处理逻辑
 */
public class NetworkRequestSender {

    /**
     * Shared by both overloads; stays null until init gets a non-null Context, and a later init
     * replaces it with a new queue.
     */
    private static RequestQueue requestQueue;

    /**
     * 初始化 RequestQueue
     */
    public static void init(Context context) {
        if (context != null) {
            requestQueue = Volley.newRequestQueue(context);
        }
    }

    /**
     * A null request or callback makes this a silent no-op. Unlike the BaseJsonRequest overload,
     * this one also records responses and errors through HttpLogUtils.
     */
    public static <T> void sendRequest(final HttpRequest<T> request, final ResultCallback<T> callback) {
        if (request == null || callback == null) {
            return;
        }
        // 把url打log
        String url = request.getRequestUrl();
        // The URL must be set before queuing, since Volley uses it to send the request and, by
        // default, as the cache key.
        request.setUrl(url);
        Logger.d("AppEngine", url, LogLevel.RELEASE);

        request.setListener(new Response.Listener<T>() {
            @Override
            public void onResponse(T response, boolean isFromCache) {
                Logger.d("AppEngine", "send success", LogLevel.RELEASE);
                HttpLogUtils.logResponse(request, response);
                callback.onSuccess(response, isFromCache);
            }
        });

        request.setErrorListener(new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.e("AppEngine", ""+ error.getClass().getName() + ":" + request.getLogInfo() + ":" + error.toString(),LogLevel.RELEASE);
                // Error code choice: a ParseError gives its mReturnCode, otherwise an HTTP status
                // such as 404 when a response arrived, otherwise 0 when there was no response at
                // all.
                if (error instanceof ParseError) {
                    HttpLogUtils.recordHttpLog(request, "InternalError", String.valueOf(((ParseError) error).mReturnCode));
                    callback.onError(((ParseError) error).mReturnCode);
                } else if (error.networkResponse != null) {
                    HttpLogUtils.recordHttpLog(request, "InternalError", String.valueOf(error.networkResponse.statusCode));
                    callback.onError(error.networkResponse.statusCode);
                } else {
                    HttpLogUtils.recordHttpLog(request, "InternalError", "default error");
                    callback.onError(0);
                }

            }
        });
        Logger.d("AppEngine", "begin send data", LogLevel.RELEASE);
        if (requestQueue != null){
            requestQueue.add(request);
        }else{
            Logger.d("AppEngine","mRequestQueue == null");
        }


    }

    /**
     * Alias for the HttpRequest overload of sendRequest.
     */
    public static <T> void send(HttpRequest<T> request, ResultCallback<T> callback) {
        sendRequest(request, callback);
    }

    public static <T> void sendRequest(final BaseJsonRequest<T> request, final ResultCallback<T> callback) {
        if (request == null || callback == null) {
            return;
        }
        // 把url打log
        String url = request.buildUrl();
        request.setUrl(url);
        Logger.d("AppEngine", url, LogLevel.RELEASE);

        request.setListener(new Response.Listener<T>() {
            @Override
            public void onResponse(T response, boolean isFromCache) {
                Logger.d("AppEngine", "send success", LogLevel.RELEASE);
                callback.onSuccess(response, isFromCache);
            }
        });

        request.setErrorListener(new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.e("AppEngine", error.getClass().getName() + ":" + request.getLogTag() + ":"
                        + error.toString(), LogLevel.RELEASE);
                // Same code mapping as the other overload, but nothing goes to HttpLogUtils.
                if (error instanceof ParseError) {
                    callback.onError(((ParseError) error).mReturnCode);
                } else if (error.networkResponse != null) {
                    callback.onError(error.networkResponse.statusCode);
                } else {
                    callback.onError(0);
                }

            }
        });
        Logger.d("AppEngine", "begin send data", LogLevel.RELEASE);
        if (requestQueue != null){
            requestQueue.add(request);
        }else{
            Logger.d("AppEngine","mRequestQueue == null");
        }

    }

}
