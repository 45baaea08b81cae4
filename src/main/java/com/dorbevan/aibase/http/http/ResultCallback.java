/*
 * Receives a send's outcome: an error code, or the response with a no-data flag.
 */
package com.dorbevan.aibase.http.http;

public abstract class ResultCallback<T> {
    public abstract void onError(int code);
    public abstract void onSuccess(T response, boolean bNoData);
}
