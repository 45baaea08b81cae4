// Stand-in for the DUI OAuth SDK's init (sign-in service, not rebuilt): inert.
package com.quavador.dui.oauth;

import android.content.Context;

public class OAuthSdk {
    public static void initialize(Context context, String clientId, String channel) {
    }
}
