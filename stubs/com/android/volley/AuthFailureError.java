// Stand-in for Volley's AuthFailureError (the app's Volley fork is served by no registry).
package com.android.volley;

public class AuthFailureError extends VolleyError {
    public AuthFailureError(Throwable cause) {
        super(cause);
    }
}
