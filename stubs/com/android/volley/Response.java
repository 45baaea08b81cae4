// Stand-in for the Response of the app's modified Volley fork (two-argument success listener).
package com.android.volley;

public class Response<T> {

    public interface Listener<T> {
        void onResponse(T response, boolean fromCache);
    }

    public interface ErrorListener {
        void onErrorResponse(VolleyError error);
    }

    public final T result;
    public final VolleyError error;

    private Response(T result, VolleyError error) {
        this.result = result;
        this.error = error;
    }

    /**
     * The cache entry is dropped here, whereas Volley keeps it in the response's cacheEntry field.
     */
    public static <T> Response<T> success(T result, Cache.Entry cacheEntry) {
        return new Response<>(result, null);
    }

    public static <T> Response<T> error(VolleyError error) {
        return new Response<>(null, error);
    }

    public boolean isSuccess() {
        return error == null;
    }
}
