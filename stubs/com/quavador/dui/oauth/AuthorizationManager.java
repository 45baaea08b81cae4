// Stand-in for the DUI OAuth SDK's token manager (sign-in service, not rebuilt): inert, it holds no token and
// every token request fails.
package com.quavador.dui.oauth;

public class AuthorizationManager {
    private static final AuthorizationManager instance = new AuthorizationManager();

    public static AuthorizationManager getInstance() {
        return instance;
    }

    public void requestToken(String clientId, String authCode, String codeVerifier, TokenListener listener) {
        listener.onError(-1, "no oauth service");
    }

    public void refreshToken(String refreshToken, TokenListener listener) {
        listener.onError(-1, "no oauth service");
    }

    public String getAccessToken() {
        return null;
    }

    public String getRefreshToken() {
        return null;
    }
}
