/*
 * Static shortcut that returns a new builder from RouterRequestBuilder.obtain.
 */
package com.dorbevan.macore.router;

import android.content.Context;

public class RouterRequestUtil {

    public static RouterRequestBuilder obtain(Context context) {
        return RouterRequestBuilder.obtain(context);
    }
}
