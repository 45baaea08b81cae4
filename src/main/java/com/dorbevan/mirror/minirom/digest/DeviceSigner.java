/*
 * Builds a query-string fragment that identifies and signs a request for this device. The device
 * ID comes from the telephony service, or from the Wi-Fi MAC address when telephony gives none,
 * and is kept in a static field after the first non-null lookup. The signature is the lowercase
 * SHA-1 hex of the device ID, the current time in milliseconds and a fixed salt, joined by
 * underscores.
 */
package com.dorbevan.mirror.minirom.digest;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.lanrovio.transport.Transport;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 请求签名工具，在原请求（Uri）后面追加签名信息
 */
public class DeviceSigner {

    /**
     * Filled lazily by buildSignedQuery; if getDeviceId returns null it stays null, so the lookup
     * is tried again on the next call.
     */
    private static String cachedDeviceId;

    /**
     * Get a signed query string that could be appended to a HTTP get request for an Uri.
     * @param context An Android context.
     * @return signed query string.
     */
    public static String buildSignedQuery(final Context context) {
        String query = null;

        if (cachedDeviceId == null) {
            cachedDeviceId = getDeviceId(context);
        }

        long currentTimeMillis = System.currentTimeMillis();

        String sign = null;
        try {
            sign = signRequest(currentTimeMillis, cachedDeviceId);
            // Starts with "&", so the result is meant to go after an existing query parameter; the
            // same ts value is used in the signature and the query.
            query = "&sn="+cachedDeviceId+"&ts="+currentTimeMillis+"&sign="+sign;
        } catch (NoSuchAlgorithmException e) {
            // Only reached when the runtime has no SHA-1 digest.
            query = null;
        }
        return query;
    }

    /**
     * 取设备号，取不到时用WiFi的MAC地址
     * @param context Context. 可以为null
     * @return 设备号
     */
    public static String getDeviceId(Context context) {
        // A null context falls back to the context held by the global Transport instance.
        if(context == null) {
            // 未传入时取全局保存的context
            context = Transport.getInstance().getContext();
        }

        String deviceId = ((TelephonyManager) context.getSystemService(
                Context.TELEPHONY_SERVICE)).getDeviceId();

        if(deviceId == null) {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifiManager.getConnectionInfo();
            deviceId = info.getMacAddress();
        }

        return deviceId;
    }
    private static String signRequest(long timestamp, String sn) throws NoSuchAlgorithmException {
        return sha1Hex(sn + "_" + timestamp + "_" + "SIGN_SALT_PLACEHOLDER");
    }

    /**
     * 算SHA-1值
     * @param str 字符串明文
     * @return 字符串SHA1值
     * @throws NoSuchAlgorithmException
     */
    public static String sha1Hex (String str) throws NoSuchAlgorithmException {
        MessageDigest sha = MessageDigest.getInstance("SHA1");
        byte[] bytes = sha.digest(str.getBytes());
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            // Adding 0x100 forces three hex digits so substring(1) keeps exactly two with a
            // leading zero, e.g. byte 0x0A gives 266, "10a", then "0a".
            sb.append(Integer.toString((bytes[i] & 0xFF) + 0x100, 16).substring(1));
        }

        return sb.toString();
    }
}
