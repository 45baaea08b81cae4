package com.dorbevan.lanrovio.account.wx;

import android.content.Context;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * Holds the app's link to the WeChat SDK and the app credentials used for the code-to-token
 * exchange. The first context given is kept.
 */
public class WxApi {
    private static final String APP_ID = "YOUR_WX_APP_ID";
    private static final String APP_SECRET = "YOUR_WX_APP_SECRET";
    private static WxApi inst;
    private final IWXAPI wxApi;

    private WxApi(Context context) {
        wxApi = WXAPIFactory.createWXAPI(context.getApplicationContext(), APP_ID, true);
    }

    public static WxApi getInst(Context context) {
        if (inst == null) {
            synchronized (WxApi.class) {
                if (inst == null) {
                    inst = new WxApi(context);
                }
            }
        }
        return inst;
    }

    public IWXAPI getWxApi() {
        return wxApi;
    }

    public String getAppID() {
        return APP_ID;
    }

    public String getAppSecret() {
        return APP_SECRET;
    }
}
