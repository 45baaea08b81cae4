/*
 * Abstract request base that reports method code 0, marked GET, and a null request name for
 * subclasses.
 */
package com.dorbevan.aibase.http.base;

import com.dorbevan.aibase.http.http.RequestHandler;

public abstract class BaseGetRequest<T> extends RequestHandler<T> {
    @Override
    public String getRequestName() {
        return null;
    }

    @Override
    public int getMethod() {
        // GET
        return 0;
    }

}
