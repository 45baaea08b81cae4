package com.dorbevan.aibase.http.base;

/**
 * An HttpRequest sent as GET.
 */
public abstract class GetRequest<T> extends HttpRequest<T> {

    @Override
    public int getMethod() {
        return Method.GET;
    }
}
