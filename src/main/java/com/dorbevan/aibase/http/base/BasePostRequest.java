/*
 * Abstract request base that reports method code 1, marked POST, a null request name, and a raw
 * binary body type.
 */
package com.dorbevan.aibase.http.base;

import com.dorbevan.aibase.http.http.RequestHandler;

public abstract class BasePostRequest<T> extends RequestHandler<T> {
    @Override
    public String getRequestName() {
        return null;
    }

    @Override
    public int getMethod() {
        // POST
        return 1;
    }

    /**
     * Declares the body as untyped raw bytes.
     */
    @Override
    public String getBodyContentType() {
        return "application/octet-stream";
    }

}
