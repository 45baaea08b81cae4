/*
 * Base for GET requests: fixes the method to GET and gives a null request name.
 */
package com.dorbevan.car.obd.http;

import com.android.volley.Request;
import com.dorbevan.aibase.http.http.ObdRequestHandler;

public abstract class ObdGetRequest<T> extends ObdRequestHandler<T> {

    @Override
    public String getRequestName() {
        return null;
    }

    @Override
    public int getMethod() {
        return Request.Method.GET;
    }
}
