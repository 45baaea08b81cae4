/*
 * Mutable holder for OAuth authorization inputs: client id, user id, auth code, code verifier and
 * redirect URI, with plain getters and setters. redirectUri starts at the class's default constant
 * until setRedirectUri replaces it. toString renders all five fields as a JSON object string.
 */
package com.quavador.dui.dds.auth;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthInfo {
    private String clientId;

    private String userId;

    private String authCode;

    private String codeVerifier;

    /**
     * The default is a compile-time constant, so this field is non-null on every new instance even
     * though the constant is declared below it.
     */
    private String redirectUri = DEFAULT_REDIRECTURI;

    private static final String DEFAULT_REDIRECTURI = "http://dui.callback";

    public String getClientId() {
        return clientId;
    }

    public String getAuthCode() {
        return authCode;
    }

    public String getCodeVerifier() {
        return codeVerifier;
    }

    public static String getDefaultRedirecturi() {
        return DEFAULT_REDIRECTURI;
    }

    public String getUserId() {
        return userId;
    }

    public String getRedirectUri() {
        return redirectUri;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setCodeVerifier(String codeVerifier) {
        this.codeVerifier = codeVerifier;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setRedirectUri(String redirectUri) {
        this.redirectUri = redirectUri;
    }

    @Override
    public String toString() {
        // Null fields are left out of the output, because JSONObject.put with a null value removes
        // the key. If a JSONException is caught, the keys added before it are still returned.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("clientId", clientId);
            jsonObject.put("userId", userId);
            jsonObject.put("authCode", authCode);
            jsonObject.put("codeVerifier", codeVerifier);
            jsonObject.put("redirectUri", redirectUri);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }
}
