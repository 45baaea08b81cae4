// Stand-in for the speech SDK's base library init: keeps the application context.
package com.quavador.libbase;

import android.content.Context;

public class LibBase {
    private static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }
}
