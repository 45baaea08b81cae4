// Stand-in for Volley's RetryPolicy (the app's Volley fork is served by no registry).
package com.android.volley;

public interface RetryPolicy {
    int getCurrentTimeout();

    int getCurrentRetryCount();

    void retry(VolleyError error) throws VolleyError;
}
