/*
 * Callback that receives a raw OkHttp response body and inherits the error hook.
 */
package com.dorbevan.media.provider.base;

import okhttp3.ResponseBody;

public abstract class BaseHttpCallback implements ErrorCallback {
    public abstract void onResponse(ResponseBody response);
}
