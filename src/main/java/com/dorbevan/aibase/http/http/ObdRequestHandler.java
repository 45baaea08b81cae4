/*
 * Base for Volley requests whose URL is built from a subclass's ParamEntity and whose result the
 * subclass parses. Each instance starts as a GET with a 60-second timeout, 3 retries and a backoff
 * multiplier of 1. A non-empty Set-Cookie header goes to parseCookie; otherwise the body is
 * decoded with the header charset and goes to parse. JSON or encoding failures become a
 * ParseError, and success reaches the listener given to the constructor or setListener.
 */
package com.dorbevan.aibase.http.http;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.dorbevan.aibase.common.AILog;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * 描述：请求处理实体
 */
public abstract class ObdRequestHandler<T> extends Request<T> {
    private static final String TAG = "ObdRequestHandler";

    private static final int REQUEST_TIMEOUT_MS = 60000;
    private static final int REQUEST_MAX_RETRIES = 3;
    private static final float REQUEST_BACKOFF_MULT = 1f;

    /**
     * This nested interface shadows the inherited Request.Method inside this class, so GET and
     * POST here are 0 and 1.
     */
    public interface Method {
        int UNKOWN = -1;
        int GET = 0;
        int POST = 1;
    }

    /**
     * Built during instance initialisation by putting the result of getParamsEncoding in place of
     * %s. It is returned only when the method is POST.
     */
    private final String PROTOCOL_CONTENT_TYPE_JSON = String.format(
            "application/json; charset=%s", getParamsEncoding());

    private Response.Listener<T> mLisenter;

    public ObdRequestHandler(Response.Listener listener, Response.ErrorListener error) {
        // The URL starts as null and is set later through setUrl, as HttpTriggerLogin does with
        // makeRequestUrl.
        super(Method.GET, null, 1, error);
        this.mLisenter = listener;
        this.setRetryPolicy(new DefaultRetryPolicy(REQUEST_TIMEOUT_MS,
                REQUEST_MAX_RETRIES, REQUEST_BACKOFF_MULT));
    }

    public ObdRequestHandler() {
        this(null, null);
    }

    public void setListener(Response.Listener<T> lisenter) {
        this.mLisenter = lisenter;
    }

    @Override
    public void setErrorListener(Response.ErrorListener errorListener) {
        super.setErrorListener(errorListener);
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            if (response.headers != null) {
                // The lookup uses the exact key Set-Cookie. A non-empty value means the body is
                // never parsed.
                String cookie = response.headers.get("Set-Cookie");

                if (!TextUtils.isEmpty(cookie)) {
                    T data = parseCookie(cookie);
                    AILog.d(TAG, "====Response.success==parseCookie==data==" + (data == null));
                    return Response.success(data,
                            HttpHeaderParser.parseCacheHeaders(response));
                }
            }

            // The charset comes from the response headers. An unknown name throws
            // UnsupportedEncodingException, which the catch below turns into a ParseError.
            String json = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));

            T data = parse(json);
            AILog.d(TAG, "====Response.success==parse==data==" + (data == null));
            return Response.success(data,
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (JSONException | UnsupportedEncodingException e) {
            e.printStackTrace();
            return Response.error(new ParseError(e));
        }
    }

    @Override
    public String getBodyContentType() {
        if (getMethod() == Method.POST) {
            return PROTOCOL_CONTENT_TYPE_JSON;
        } else {
            return super.getBodyContentType();
        }
    }

    @Override
    protected void deliverResponse(T response, boolean isFromCache) {
        // After the no-argument constructor mLisenter stays null until setListener is called, and
        // delivery throws a NullPointerException before then.
        mLisenter.onResponse(response, isFromCache);
    }

    public String makeRequestUrl() {
        ParamEntity httpEntity = getParamEntity();
        URLBuilder urlBuilder = URLBuilderFactory.build(httpEntity);
        return urlBuilder.makeUrl();
    }

    public abstract T parse(String json) throws JSONException;

    public abstract T parseCookie(String json) throws JSONException;

    public abstract ParamEntity getParamEntity();

    public abstract String getRequestName();

    @Override
    public void deliverError(VolleyError error) {
        super.deliverError(error);
    }

    /**
     * A non-empty return value makes getHeaders send it as the Cookie header; the empty default
     * sends none.
     */
    protected String getCookie() {
        return "";
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // A new map is built on each call, so no headers carry over between calls.
        Map<String, String> headers = new HashMap<String, String>();
        if (!TextUtils.isEmpty(getCookie())) {
            headers.put("Cookie", getCookie());
        }
        return headers;
    }
}
