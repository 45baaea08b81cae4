// Stand-in for the DUI OAuth SDK's token answer.
package com.quavador.dui.oauth;

public class TokenResult {
    private String accessToken;

    public String getAccessToken() {
        return accessToken;
    }
}
