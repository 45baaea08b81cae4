/*
 * Builds a query-string suffix that signs a request with a device serial and the current time.
 * getSign(Context) fetches the serial through getSN once and caches it. It hashes serial,
 * timestamp and SECRET_KEY with SHA-1 into "&sn=…&ts=…&sign=…". DownloadTask appends this suffix
 * to its download URL.
 */
package com.dorbevan.mirror.minirom.tools;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.lanrovio.lejaproject.LejaProjectManager;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class URLSign {

    private static final String SECRET_KEY = "YOUR_SECRET_KEY";

    /**
     * Cached per process; if getSN returned null, the lookup is retried on the next call.
     */
    private static String mSN = null;

    public static String getSign(Context context) {
        if (mSN == null) {
            mSN = getSN(context);
        }

        // Milliseconds since the epoch; the same value goes into both the hash and the ts
        // parameter.
        long tm = System.currentTimeMillis();

        String sign = null;
        try {
            // If SHA1 is unavailable the exception is swallowed and the method returns null.
            sign = getSign(tm, mSN);
            sign = "&sn=" + mSN + "&ts=" + tm + "&sign=" + sign;
        } catch (NoSuchAlgorithmException e) {

        }
        return sign;
    }

    public static String getSN(Context context) {
        // A null context falls back to the one held by LejaProjectManager.
        if (context == null) {
            context = LejaProjectManager.getInstance(null).getContext();
        }

        TelephonyManager TelephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String szImei = TelephonyMgr.getDeviceId();

        // 无IMEI时用WiFi MAC地址代替
        if (szImei == null) {
            WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            szImei = wm.getConnectionInfo().getMacAddress();
        }

        return szImei;
    }

    private static String getSign(long timestamp, String sn) throws NoSuchAlgorithmException {
        // For serial "abc" and time 1000, the hashed text is "abc_1000_" followed by SECRET_KEY.
        String sigValue = sn + "_" + timestamp + "_" + SECRET_KEY;
        String sign = sha1(sigValue);
        return sign;
    }

    public static String sha1(String input) throws NoSuchAlgorithmException{
        MessageDigest mDigest = MessageDigest.getInstance("SHA1");
        // getBytes uses the platform default charset.
        byte[] result = mDigest.digest(input.getBytes());
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < result.length; i++) {
            // Adding 0x100 forces three hex digits and substring(1) drops the leading 1, so each
            // byte yields exactly two lowercase digits: 0x0a becomes "10a", then "0a".
            sb.append(Integer.toString((result[i] & 0xff) + 0x100, 16).substring(1));
        }
        return sb.toString();
    }
}
