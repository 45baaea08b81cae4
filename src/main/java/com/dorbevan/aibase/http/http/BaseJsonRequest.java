/*
 * Base for Volley JSON requests: it builds its URL from subclass parameters, sends any stored
 * cookie as a header, and on response hands either the Set-Cookie header or the decoded body to
 * abstract parsers. The parsed value and the Volley cache entry are wrapped in a success response,
 * while decoding or JSON failures become a ParseError. Delivery goes through a listener that the
 * sender installs before queuing. Subclasses supply the parameters, log tag and parsers, and may
 * supply the cookie.
 */
package com.dorbevan.aibase.http.http;

import android.text.TextUtils;

import com.android.volley.Cache;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.dorbevan.aibase.common.Logger;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * 基于Volley的Json Request封装
 * 包含Cookie的处理逻辑
 */
public abstract class BaseJsonRequest<T> extends Request<T> {

    /**
     * Computed once while the object is built, from the encoding getParamsEncoding reports at that
     * time.
     */
    private final String contentType = String.format("application/json; charset=%s", getParamsEncoding());

    private Response.Listener<T> listener;

    public BaseJsonRequest(Response.Listener listener, Response.ErrorListener errorListener) {
        super(0, null, 1, errorListener);
        this.listener = listener;
        // Each request waits up to 60000 ms and is retried up to 3 times with backoff multiplier
        // 1.0.
        setRetryPolicy(new DefaultRetryPolicy(60000, 3, 1.0f));
    }

    public BaseJsonRequest() {
        this(null, null);
    }

    public void setListener(Response.Listener<T> listener) {
        this.listener = listener;
    }

    @Override
    public void setErrorListener(Response.ErrorListener errorListener) {
        super.setErrorListener(errorListener);
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            T parseData;
            Cache.Entry cacheEntry;
            // A non-empty Set-Cookie header takes precedence: the body is then not parsed at all,
            // only the cookie value.
            if (response.headers != null && !TextUtils.isEmpty(response.headers.get("Set-Cookie"))) { // 有Cookie则解析Cookie
                String cookie = response.headers.get("Set-Cookie");
                parseData = parseCookie(cookie);
                Logger.d("ObdRequestHandler", "====Response.success==parseCookie==data==" + (parseData == null));
                cacheEntry = HttpHeaderParser.parseCacheHeaders(response);
            } else {
                parseData = parseJson(new String(response.data,
                        HttpHeaderParser.parseCharset(response.headers)));
                Logger.d("ObdRequestHandler", "====Response.success==parse==data==" + (parseData == null));
                cacheEntry = HttpHeaderParser.parseCacheHeaders(response);
            }
            return Response.success(parseData, cacheEntry);
        } catch (UnsupportedEncodingException | JSONException e) {
            e.printStackTrace();
            return Response.error(new ParseError(e));
        }
    }

    @Override
    public String getBodyContentType() {
        // Method code 1 is POST in Volley's Request.Method, so only POST bodies are labelled JSON.
        if (getMethod() == 1) {
            return contentType;
        }
        return super.getBodyContentType();
    }

    @Override
    protected void deliverResponse(T response, boolean fromCache) {
        listener.onResponse(response, fromCache);
    }

    public String buildUrl() {
        return UrlFactory.create(getParams()).makeUrl();
    }

    public abstract ParamEntity getParams();

    public abstract String getLogTag();

    public abstract T parseCookie(String cookie) throws JSONException;

    public abstract T parseJson(String json) throws JSONException;

    @Override
    public void deliverError(VolleyError error) {
        super.deliverError(error);
    }

    /**
     * 当前请求缓存的Cookie
     */
    protected String getCookie() {
        return "";
    }

    @Override
    public Map<String, String> getHeaders() {
        // Rebuilt on each call; with the default empty cookie no header is added.
        Map<String, String> headers = new HashMap<>();
        if (!TextUtils.isEmpty(getCookie())) { // 缓存中的Cookie不为空 发送时添加到请求的头文件中
            headers.put("Cookie", getCookie());
        }
        return headers;
    }
}
