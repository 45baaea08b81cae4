/*
 * Sets up requests to the app's servers as POST and routes each hook of the parent request through
 * a chain of overridable methods. Each chain ends in a default: no parameters, a null parse
 * result, no body, "application/json; charset=UTF-8" and no content encoding. A subclass may
 * override any link of a chain, and overriding an earlier link skips the later ones. Headers carry
 * a Cookie only when getCookie gives a non-empty value.
 */
package com.dorbevan.aibase.http.base;

import android.text.TextUtils;

import com.dorbevan.aibase.http.http.ParamEntity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * A POST to the app's servers. Subclasses give the parameters, the body and the parsing under
 * whichever of the names below they use; each name falls through to the next one.
 */
public abstract class HttpRequest<T> extends com.dorbevan.aibase.http.http.HttpRequest<T> {

    public HttpRequest() {
        // Subclasses such as GetRequest change the method by overriding getMethod, not through
        // this constructor.
        super(Method.POST);
    }

    @Override
    public ParamEntity getParams() {
        return getParamEntity();
    }

    public ParamEntity getParamEntity() {
        return createParamEntity();
    }

    public ParamEntity createParamEntity() {
        return createParam();
    }

    public ParamEntity createParam() {
        return newParamEntity();
    }

    public ParamEntity newParamEntity() {
        return null;
    }

    @Override
    public T parse(String text) throws JSONException {
        return parseResponse(text);
    }

    public T parseResponse(String text) throws JSONException {
        return parseResult(text);
    }

    public T parseResult(String text) throws JSONException {
        return handleResponse(text);
    }

    public T handleResponse(String text) throws JSONException {
        return parseBody(text);
    }

    /**
     * A null result reaches the listener as a success, since the parent turns only JSONException
     * and UnsupportedEncodingException into errors.
     */
    public T parseBody(String text) throws JSONException {
        return null;
    }

    @Override
    public byte[] getBody() {
        return getRequestBody();
    }

    public byte[] getRequestBody() {
        return getPostData();
    }

    public byte[] getPostData() {
        return null;
    }

    /** e.g. "application/json; charset=UTF-8". */
    @Override
    public String getBodyContentType() {
        // Built from two chains, so overriding contentType alone keeps the charset, for example
        // "text/plain; charset=UTF-8".
        return getContentType() + "; " + getCharset();
    }

    public String getContentType() {
        return contentType();
    }

    public String contentType() {
        return "application/json";
    }

    public String getCharset() {
        return charset();
    }

    public String charset() {
        return getContentCharset();
    }

    public String getContentCharset() {
        return "charset=UTF-8";
    }

    @Override
    public String getBodyContentEncoding() {
        return getContentEncoding();
    }

    public String getContentEncoding() {
        return getEncoding();
    }

    public String getEncoding() {
        return null;
    }

    protected String getCookie() {
        return "";
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        // getCookie is called twice, so an override should give the same value both times.
        if (!TextUtils.isEmpty(getCookie())) {
            headers.put("Cookie", getCookie());
        }
        return headers;
    }
}
