/*
 * Abstract request base that reports method code 3, marked DELETE, and a null request name for
 * subclasses.
 */
package com.dorbevan.aibase.http.base;

import com.dorbevan.aibase.http.http.RequestHandler;

public abstract class BaseDeleteRequest<T> extends RequestHandler<T> {

    @Override
    public String getRequestName() {
        return null;
    }

    @Override
    public int getMethod() {
        // DELETE
        return 3;
    }
}
