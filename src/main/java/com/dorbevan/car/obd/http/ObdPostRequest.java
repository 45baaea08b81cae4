/*
 * Base for POST requests: sets the method to POST, returns a null request name by default, and
 * uses text/plain as the content type for every body that subclasses build.
 */
package com.dorbevan.car.obd.http;

import com.android.volley.Request;
import com.dorbevan.aibase.http.http.ObdRequestHandler;

public abstract class ObdPostRequest<T> extends ObdRequestHandler<T> {

    @Override
    public String getRequestName() {
        return null;
    }

    @Override
    public int getMethod() {
        return Request.Method.POST;
    }

    @Override
    public String getBodyContentType() {
        return "text/plain";
    }
}
