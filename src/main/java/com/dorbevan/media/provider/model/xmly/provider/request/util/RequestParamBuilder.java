/*
 * Builds the parameter maps for Ximalaya open API calls. Each map is a TreeMap, so its keys stay
 * in alphabetical order. The common parameters carry the app key, OS type 2, the device id and the
 * current token from XmlyTokenManager. The credential parameters carry a fresh UUID nonce and a
 * millisecond timestamp and then pass through signParams.
 */
package com.dorbevan.media.provider.model.xmly.provider.request.util;

import android.util.Base64;

import com.blankj.utilcode.util.Utils;
import com.dorbevan.aibase.phone.DeviceUtil2;
import com.dorbevan.media.provider.model.xmly.provider.request.token.XmlyTokenManager;

import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Builds the query parameters of the Ximalaya open API: the common ones, the client-credential ones
 * for the token, and the signature over them.
 */
public class RequestParamBuilder {
    static final String APP_KEY = "YOUR_XIMALAYA_APP_KEY";
    private static final String APP_SECRET = "YOUR_XIMALAYA_APP_SECRET";

    public static RequestParamBuilder create() {
        return new RequestParamBuilder();
    }

    public Map<String, String> buildCommonParams() {
        Map<String, String> params = new TreeMap<>();
        params.put("app_key", APP_KEY);
        params.put("client_os_type", "2");
        params.put("device_id", DeviceUtil2.getDeviceId(Utils.getApp()));
        // The token is read when the map is built, so a map built before a token refresh carries
        // the old token.
        params.put("access_token", XmlyTokenManager.getInstance().getToken());
        return params;
    }

    public Map<String, String> buildCredentialParams() {
        Map<String, String> params = new TreeMap<>();
        params.put("client_id", APP_KEY);
        params.put("grant_type", "client_credentials");
        params.put("device_id", DeviceUtil2.getDeviceId(Utils.getApp()));
        params.put("nonce", UUID.randomUUID().toString());
        params.put("timestamp", String.valueOf(System.currentTimeMillis()));
        return signParams(params);
    }

    /**
     * Adds "sig": MD5 of the HMAC-SHA1 (key = app secret) of the Base64 of the sorted k=v&amp;... string.
     */
    public Map<String, String> signParams(Map<String, String> params) {
        // Copying into a new TreeMap puts the string in key order whatever kind of map is passed
        // in, and the caller's map is left as it was.
        Map<String, String> sorted = new TreeMap<>(params);
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : sorted.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            // Values are joined as they are, without URL encoding; for example {b=2, a=1} gives
            // "a=1&b=2".
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(APP_SECRET.getBytes("UTF-8"), "HmacSHA1"));
            byte[] hmac = mac.doFinal(Base64.encode(sb.toString().getBytes("UTF-8"), Base64.NO_WRAP));
            StringBuilder sig = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(hmac)) {
                // Each of the 16 MD5 bytes becomes two lower-case hex digits, so sig is 32
                // characters long.
                sig.append(String.format("%02x", b));
            }
            sorted.put("sig", sig.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sorted;
    }
}
