package com.dorbevan.aibase.http.http;

/**
 * A ResultCallback whose failure may be taken under the name onFailure: it gets the HTTP status,
 * a ParseError's return code, or 0 when no answer came.
 */
public abstract class ResponseHandler<T> extends ResultCallback<T> {

    /** Does nothing unless overridden. */
    public void onFailure(int code) {
    }

    @Override
    public void onError(int code) {
        onFailure(code);
    }
}
