/*
 * Base for Volley requests whose answer is text: parseNetworkResponse decodes the body and hands
 * it to parse(), and deliverResponse passes the value to the listener HttpTrigger set. The URL is
 * built from getParamEntity() through URLBuilder only when HttpTrigger asks for it, and getHeaders
 * adds a Cookie when getCookie() gives one.
 */
package com.dorbevan.aibase.http.http;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * A request sent by HttpTrigger or HttpTriggerLogin: its URL comes from its ParamEntity and its
 * answer text is parsed by parse(). Subclasses give the method (BaseGetRequest, BasePostRequest,
 * BaseDeleteRequest).
 */
public abstract class RequestHandler<T> extends Request<T> {

    private Response.Listener<T> listener;

    public RequestHandler() {
        super(Method.GET, null, 1, null);
    }

    public abstract T parse(String text) throws JSONException;

    public abstract ParamEntity getParamEntity();

    public abstract String getRequestName();

    public String makeRequestUrl() {
        return URLBuilderFactory.build(getParamEntity()).makeUrl();
    }

    public void setListener(Response.Listener<T> listener) {
        this.listener = listener;
    }

    /**
     * Empty by default, so no Cookie header is sent unless a subclass overrides this.
     */
    protected String getCookie() {
        return "";
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = new HashMap<>();
        // getCookie() is called twice here, so an override should give the same value both times.
        if (!TextUtils.isEmpty(getCookie())) {
            headers.put("Cookie", getCookie());
        }
        return headers;
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset comes from the Content-Type header, UTF-8 when none is given; the cache
            // entry is taken from the response headers.
            return Response.success(parse(new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"))),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (JSONException | UnsupportedEncodingException e) {
            // A JSON failure in parse() or an unknown charset becomes a ParseError, which
            // HttpTrigger's error listener turns into onError.
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(T response, boolean fromCache) {
        // Needs setListener first; HttpTrigger does this before queueing.
        listener.onResponse(response, fromCache);
    }
}
