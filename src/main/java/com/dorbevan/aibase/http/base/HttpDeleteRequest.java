package com.dorbevan.aibase.http.base;

/**
 * An HttpRequest sent as DELETE.
 */
public abstract class HttpDeleteRequest<T> extends HttpRequest<T> {

    @Override
    public int getMethod() {
        return Method.DELETE;
    }
}
