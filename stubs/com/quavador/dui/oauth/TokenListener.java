// Stand-in for the DUI OAuth SDK's token callback.
package com.quavador.dui.oauth;

public interface TokenListener {
    void onSuccess(TokenResult result);

    void onError(int code, String message);
}
