package com.dorbevan.media.provider.base;

import okhttp3.u30070oo0u3007o;

/**
 * Results arrive through onResponse, failures through the inherited onError.
 */
public abstract class BaseHttpCallback implements ErrorCallback {
    public abstract void onResponse(u30070oo0u3007o response);
}
