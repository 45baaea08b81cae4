package com.dorbevan.aibase.http.http;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.dorbevan.aibase.http.base.BaseResponse;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;

/**
 * A request whose URL comes from its ParamEntity and whose answer text is parsed by parse().
 * HttpRequestSender and NetworkRequestSender set the URL and the listeners before queuing it.
 */
public abstract class HttpRequest<T> extends Request<T> {

    private Response.Listener<T> listener;

    public HttpRequest(int method) {
        super(method, null, 1, null);
    }

    public abstract ParamEntity getParams();

    public abstract T parse(String text) throws JSONException;

    public String getRequestUrl() {
        return URLBuilderFactory.build(getParams()).makeUrl();
    }

    public String describe() {
        return getRequestUrl();
    }

    /** Takes the URL that describe() gave. */
    public void setDescription(String url) {
        setUrl(url);
    }

    public String getLogInfo() {
        return getClass().getSimpleName();
    }

    public void setListener(Response.Listener<T> listener) {
        this.listener = listener;
    }

    public void setSuccessListener(Response.Listener<T> listener) {
        setListener(listener);
    }

    /** The raw text of the answer is kept on a BaseResponse result, for the HTTP log. */
    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            String text = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            T result = parse(text);
            if (result instanceof BaseResponse) {
                ((BaseResponse) result).setRawResponse(text);
            }
            return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
        } catch (JSONException | UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(T response, boolean fromCache) {
        listener.onResponse(response, fromCache);
    }
}
