// Stand-in for the Request of the app's modified Volley fork (com.android.volley), which no registry serves.
package com.android.volley;

import java.util.Collections;
import java.util.Map;

public abstract class Request<T> {

    public interface Method {
        int GET = 0;
        int POST = 1;
        int PUT = 2;
        int DELETE = 3;
    }

    private final int method;
    private String url;
    private Response.ErrorListener errorListener;
    private RetryPolicy retryPolicy = new DefaultRetryPolicy(2500, 1, 1f);

    /** The fork's third argument (a request type flag) changes nothing in this stand-in. */
    public Request(int method, String url, int type, Response.ErrorListener listener) {
        this.method = method;
        this.url = url;
        this.errorListener = listener;
    }

    public int getMethod() {
        return method;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /** No caller sets a tag. */
    public Object getTag() {
        return null;
    }

    public void setErrorListener(Response.ErrorListener listener) {
        this.errorListener = listener;
    }

    public void setRetryPolicy(RetryPolicy retryPolicy) {
        this.retryPolicy = retryPolicy;
    }

    public RetryPolicy getRetryPolicy() {
        return retryPolicy;
    }

    public Map<String, String> getHeaders() throws AuthFailureError {
        return Collections.emptyMap();
    }

    protected String getParamsEncoding() {
        return "UTF-8";
    }

    public String getBodyContentType() {
        return "application/x-www-form-urlencoded; charset=" + getParamsEncoding();
    }

    public byte[] getBody() throws AuthFailureError {
        return null;
    }

    /** The fork's Content-Encoding of the body (e.g. "gzip"); null sends none. */
    public String getBodyContentEncoding() {
        return null;
    }

    protected abstract Response<T> parseNetworkResponse(NetworkResponse response);

    protected abstract void deliverResponse(T response, boolean fromCache);

    public void deliverError(VolleyError error) {
        if (errorListener != null) {
            errorListener.onErrorResponse(error);
        }
    }
}
