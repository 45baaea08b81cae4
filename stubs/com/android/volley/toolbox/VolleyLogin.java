// Stand-in for the Volley fork's toolbox.VolleyLogin: the separate queue of the sign-in requests.
package com.android.volley.toolbox;

import android.content.Context;

import com.android.volley.RequestQueue;

public class VolleyLogin {
    public static RequestQueue newRequestQueue(Context context) {
        return new RequestQueue();
    }
}
