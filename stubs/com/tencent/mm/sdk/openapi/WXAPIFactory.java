// Stand-in for the old WeChat SDK (no fitting version is served). A sign-in service: there is no WeChat app
// on this device, so no request is ever handed over and no identity comes back.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return req -> false;
    }
}
