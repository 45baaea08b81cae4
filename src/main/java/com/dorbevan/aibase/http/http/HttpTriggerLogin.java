/*
 * Sends Volley requests built from ObdRequestHandler subclasses and passes each outcome to a
 * ResponseHandler. init must run first to create the shared static queue. sendInNoneUIThread then
 * sets the request URL and attaches listeners that forward either the parsed value with its cache
 * flag or one integer error code. Last, it adds the request to the queue.
 */
package com.dorbevan.aibase.http.http;

import android.content.Context;
import android.os.Looper;

import com.android.volley.ParseError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.VolleyLogin;
import com.dorbevan.aibase.common.AILog;
import com.dorbevan.aibase.common.logger.LogLevel;

public class HttpTriggerLogin {

    /**
     * Shared by every send and null until init runs, so sending before init throws a
     * NullPointerException when the request is added.
     */
    private static RequestQueue mRequestQueue = null;

    public static void init(Context context) {
        mRequestQueue = VolleyLogin.newRequestQueue(context);
    }

    @Deprecated
    private static <T> void send(final RequestHandler<T> requestHandler, final ResponseHandler<T> responseHandler) {
        throwIfNotOnMainThread();
        sendInNoneUIThread(requestHandler, responseHandler);
    }

    public static <T> void sendInNoneUIThread(final RequestHandler<T> requestHandler, final ResponseHandler<T> responseHandler) {
        // A missing handler makes the call return silently without queueing anything.
        if (requestHandler == null || responseHandler == null) {
            return;
        }
        String requetUrl = requestHandler.makeRequestUrl();
        // The URL has to be set here because the request is built with a null URL.
        requestHandler.setUrl(requetUrl);
        AILog.d("AppEngine", requetUrl, LogLevel.RELEASE);

        requestHandler.setListener(new Response.Listener<T>() {

            @Override
            public void onResponse(T response, boolean isFromCache) {
                AILog.d("AppEngine", "send success", LogLevel.RELEASE);
                responseHandler.onSuccess(response,isFromCache);
            }
        });
        requestHandler.setErrorListener(new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                AILog.e("AppEngine", error.getClass().getName() + ":" + requestHandler.getRequestName() + ":" + error.toString(), LogLevel.RELEASE);
                // A ParseError supplies its own return code; otherwise the HTTP status is used,
                // for example 404. An error with no network response reports 0.
                if (error instanceof ParseError) {
                    responseHandler.onFailure(((ParseError) error).mReturnCode);
                } else if (error.networkResponse != null) {
                    responseHandler.onFailure(error.networkResponse.statusCode);
                } else {
                    responseHandler.onFailure(0);
                }
            }

        });
        AILog.d("AppEngine", "begin send data", LogLevel.RELEASE);
        mRequestQueue.add(requestHandler);
    }

    private static void throwIfNotOnMainThread() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("feedLoader must be invoked from the main thread.");
        }
    }
}
