/*
 * Builds the shared parameters for Kaola FM HTTP calls: the device id, the open id, two MD5
 * signatures and a query-string tail. The device id is looked up once and cached in a static
 * field, while the open id is read from FmPrefHelper preferences on every call. getCommonParam
 * calls getCommonSign, so each query tail carries a signature built from the same app id, device
 * id and stored open id that it lists.
 */
package com.dorbevan.aitelcomm.music.net.kaolafm;

import android.text.TextUtils;

import com.dorbevan.aibase.AiBase;
import com.dorbevan.aibase.common.AILog;
import com.dorbevan.aibase.encrypt.MD5Util;
import com.dorbevan.aibase.phone.DeviceUtil;
import com.dorbevan.aitelcomm.music.content.FmPrefHelper;

/**
 * 考拉FM 请求参数公共
 *
 */
public class KaolaNetParam {
    public static final String KAOLA_FM_HOST = "http://open.kaolafm.com/v2";

    private static final String SECRET_KEY = "YOUR_KAOLA_SECRET_KEY";

    private static final String SIGN_TAG = "sign";
    private static final String DEVICEID_TAG = "deviceid";
    private static final String APPID_TAG = "appid";
    private static final String OPENID_TAG = "openid";
    private static final String PACKAGE_TAG = "packagename";
    private static final String OS_TAG = "os";

    public static final String APPID = "YOUR_KAOLA_APP_ID";
    public static final String PACKAGE_NAME = "com.dorbevan.aitelcomm";

    /**
     * Cached device id; it stays empty until DeviceUtil returns a non-empty value, so a failed
     * lookup is retried on the next call.
     */
    private static String devId = "";
    private static String sign = "";
    private static String openId = "";

    public static String getDevId() {
        if (TextUtils.isEmpty(devId)) {
            devId = DeviceUtil.getDeviceId(AiBase.getInst().getContext());
        }
        // Turns a null lookup into an empty string, so callers and the signature builders never
        // receive null.
        if (devId == null) {
            devId = "";
        }
        return devId;
    }

    public static String getOpenId() {
        return FmPrefHelper.getKaolaOpenId();
    }

    public static void setOpenId(String newOpenId) {
        // Empty values and "-1" are ignored, which leaves the previously stored open id in place.
        if (!TextUtils.isEmpty(newOpenId) && !newOpenId.equals("-1")) {
            FmPrefHelper.setKaolaOpenId(newOpenId);
        }
    }

    /**
     * Signature for the activation request. The secret key wraps the fields, and each field has an
     * index prefix (0 to 3) in a fixed order. Any change to the order, the prefixes or the values
     * changes the MD5. With key K, app id A and device id D, the input is
     * "K0appid=A1deviceid=D2os=android3packagename=com.dorbevan.aitelcommK".
     */
    public static String getActiveSign() {
        StringBuffer buffer = new StringBuffer();
        //appID=value&deviceID=value&os=value&packageName=value
        buffer.append(KaolaNetParam.SECRET_KEY)
                .append("0").append(APPID_TAG).append("=").append(KaolaNetParam.APPID);
        String deviceId = getDevId();
        // getDevId never returns null, so the deviceid segment is always present, with an empty
        // value when no id is known.
        if (deviceId != null)
            buffer.append("1").append(DEVICEID_TAG).append("=").append(deviceId);
        buffer.append("2").append(OS_TAG).append("=").append("android")
                .append("3").append(PACKAGE_TAG).append("=").append(KaolaNetParam.PACKAGE_NAME)
                .append(SECRET_KEY);

        String encodeSignStr = MD5Util.getStringMD5(String.valueOf(buffer));
        AILog.d("KaolaHttpAPI", "md5 sign" + encodeSignStr);
        return encodeSignStr;
    }

    /**
     * Same scheme as getActiveSign but with five indexed fields: openid is inserted at index 2, so
     * os and packagename move to 3 and 4. With open id O the input is
     * "K0appid=A1deviceid=D2openid=O3os=android4packagename=com.dorbevan.aitelcommK".
     */
    public static String getCommonSign() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(KaolaNetParam.SECRET_KEY)
                .append("0").append(APPID_TAG).append("=").append(KaolaNetParam.APPID);
        String deviceId = getDevId();
        if (deviceId != null)
            buffer.append("1").append(DEVICEID_TAG).append("=").append(deviceId);
        String openId = getOpenId();
        buffer.append("2").append(OPENID_TAG).append("=").append(openId)
                .append("3").append(OS_TAG).append("=").append("android")
                .append("4").append(PACKAGE_TAG).append("=").append(KaolaNetParam.PACKAGE_NAME)
                .append(SECRET_KEY);
        String encodeSignStr = MD5Util.getStringMD5(String.valueOf(buffer));
        AILog.d("KaolaHttpAPI", "md5 common sign : " + encodeSignStr);
        return encodeSignStr;
    }

    /**
     * Returns a tail that starts with "&", so it can follow an existing query parameter. The
     * fields come in a different order from the signed string, and their values are appended as
     * they are, without URL encoding.
     */
    public static String getCommonParam() {
        StringBuffer stringBuilder = new StringBuffer();
        stringBuilder.append("&").append(KaolaNetParam.APPID_TAG).append("=").append(KaolaNetParam.APPID)
                .append("&").append(SIGN_TAG).append("=").append(KaolaNetParam.getCommonSign())
                .append("&").append(KaolaNetParam.DEVICEID_TAG).append("=").append(KaolaNetParam.getDevId())
                .append("&").append(KaolaNetParam.OPENID_TAG).append("=").append(KaolaNetParam.getOpenId())
                .append("&").append(KaolaNetParam.PACKAGE_TAG).append("=").append(KaolaNetParam.PACKAGE_NAME)
                .append("&").append(KaolaNetParam.OS_TAG).append("=").append("android");
        return stringBuilder.toString();

    }
}
