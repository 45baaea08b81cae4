/*
 * Wires a request and a ResponseHandler together and queues the request with Volley. Each public
 * entry point sets a success listener that forwards the parsed result and its from-cache flag to
 * handler.onSuccess. send then sets the URL the request computed, logs it, adds an error listener
 * that turns the failure into one int code, and queues the request on a single queue shared by
 * every caller.
 */
package com.dorbevan.aibase.http.http;

import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.dorbevan.aibase.AiBaseManager;
import com.dorbevan.aibase.common.AILog;
import com.dorbevan.aibase.common.logger.LogLevel;

/**
 * Sends requests on the common queue; the handler hears the answer on the main thread.
 */
public class HttpTrigger {

    /**
     * Made lazily on the first send from the AiBaseManager context; send is synchronized, so
     * concurrent first calls still build only one queue.
     */
    private static RequestQueue requestQueue;

    public static <T> void sendInNoneUIThread(RequestHandler<T> request, ResponseHandler<T> handler) {
        // The listener is set before queueing because RequestHandler.deliverResponse calls it with
        // no null check.
        request.setListener(successListener(handler));
        send(request, request.makeRequestUrl(), handler);
    }

    public static <T> void sendInNoneUIThread(HttpRequest<T> request, ResponseHandler<T> handler) {
        request.setListener(successListener(handler));
        send(request, request.getRequestUrl(), handler);
    }

    public static <T> void sendInNoneUIThreadOBD(ObdRequestHandler<T> request, ResponseHandler<T> handler) {
        request.setListener(successListener(handler));
        send(request, request.makeRequestUrl(), handler);
    }

    private static <T> Response.Listener<T> successListener(final ResponseHandler<T> handler) {
        return new Response.Listener<T>() {
            @Override
            public void onResponse(T response, boolean fromCache) {
                handler.onSuccess(response, fromCache);
            }
        };
    }

    private static synchronized <T> void send(final Request<T> request, String url, final ResponseHandler<T> handler) {
        request.setUrl(url);
        AILog.d("AppEngine", url, LogLevel.RELEASE);
        request.setErrorListener(new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AILog.e("AppEngine", error.getClass().getName() + ":" + error, LogLevel.RELEASE);
                // Code choice: a ParseError passes its mReturnCode, else the HTTP status when a
                // response arrived, else 0, e.g. a failure with no networkResponse gives
                // onError(0).
                if (error instanceof ParseError) {
                    handler.onError(((ParseError) error).mReturnCode);
                } else if (error.networkResponse != null) {
                    handler.onError(error.networkResponse.statusCode);
                } else {
                    handler.onError(0);
                }
            }
        });
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(AiBaseManager.getInstance().getContext());
        }
        requestQueue.add(request);
    }
}
