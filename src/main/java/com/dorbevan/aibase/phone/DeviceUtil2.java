/*
 * Gathers device and app identity values from Android system services: a cached device id, the
 * hardware serial, Wi-Fi and WLAN MAC addresses, IMSI, SIM serial, app version name and code, and
 * screen size. Only getDeviceId keeps state, through AiBasePrefHelper: it reads the stored id
 * first and writes back whatever it works out, so later calls reuse that value. The other methods
 * stand alone and query their system service on every call. The small helpers at the top return
 * fixed empty or zero values.
 */
package com.dorbevan.aibase.phone;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.dorbevan.aibase.AiBasePrefHelper;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.encrypt.MD5Util;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

public class DeviceUtil2 {

    /**
     * Fixed-value helpers: each returns an empty string or zero, and ignoreString drops its
     * argument and returns the empty string too.
     */
    public static String emptyValue() {
        return "";
    }

    public static String emptyString() {
        return "";
    }

    public static int zeroValue() {
        return 0;
    }

    public static String ignoreString(String result) {
        return "";
    }

    /**
     * 获取设备端的deviceId
     *
     * @param context 环境参数
     * @return 返回设备ID
     */
    @SuppressLint("all")
    public synchronized static String getDeviceId(Context context) {

        if (context == null) {
            return "";
        }
        // A non-empty cached id ends the lookup here. A null or empty cached value falls through
        // to the fallback chain below.
        String result = AiBasePrefHelper.getDeviceId(context);
        if (!TextUtils.isEmpty(result)) {
            return result;
        }
        try {
            // If this or the device id lookup throws, the exception is caught and result keeps the
            // empty cached value, so the serial fallback still runs.
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            //兼容一些特殊在Context.TELEPHONY_SERVICE服务放在了phone1下面
            if (null == tm || TextUtils.isEmpty(tm.getDeviceId())) {
                tm = (TelephonyManager) context.getSystemService("phone1");
            }
            if (tm != null) {
                result = tm.getDeviceId();
                Logger.d("DeviceUtil", "getDeviceId: tm.getDeviceId() = " + result);
            }
        } catch (Exception pe) {
            pe.printStackTrace();
        }
        // Second fallback is the hardware serial. From API 26 the getSerial call can throw without
        // permission; that case is reset to empty so the phone-hash step can still run.
        if (TextUtils.isEmpty(result)) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    result = Build.getSerial();
                    Logger.d("DeviceUtil", "getDeviceId: Build.getSerial() = " + result);
                } else {
                    result = Build.SERIAL;
                    Logger.d("DeviceUtil", "getDeviceId: Build.SERIAL() = " + result);
                }
            } catch (Exception e) {
                e.printStackTrace();
                result = "";
            }
        }
        // Last fallback, also taken when the serial reads "unknown": MD5 of the stored device
        // phone (or user phone), then brand and model with spaces removed. For example, phone
        // "123", brand "Ab Cd" and model "X 1" hash the text "123AbCdX1".
        if (TextUtils.isEmpty(result) || "unknown".equalsIgnoreCase(result)) {
            String phone = AiBasePrefHelper.getDevicePhone(context);
            if (TextUtils.isEmpty(phone)) {
                phone = AiBasePrefHelper.getUserPhone(context);
            }
            if (!TextUtils.isEmpty(phone)) {
                String brand = Build.BRAND;
                if (!TextUtils.isEmpty(brand)) {
                    brand = brand.replace(" ", "");
                }
                String model = Build.MODEL;
                if (!TextUtils.isEmpty(model)) {
                    model = model.replace(" ", "");
                }
                result = MD5Util.md5(phone + brand + model);
                Logger.d("DeviceUtil", "getDeviceId: md5 = " + result + ", phone:" + phone + ", brand:" + brand + ", model:" + model);
            } else {
                Logger.e("DeviceUtil", "getDeviceId: not md5 by no phone number");
            }
        }
        // Only reached as "unknown" when no phone number was found, so that value is never cached
        // or returned.
        if ("unknown".equalsIgnoreCase(result)) {
            result = "";
        }
        // Even an empty result is stored. Because the cache check above needs a non-empty value,
        // the next call runs the whole chain again.
        AiBasePrefHelper.setDeviceId(context, result);
        return result;
    }

    /**
     * 获取设备端的的序列号serial
     *
     * @return 设备的序列号，失败的话，返回空串
     */
    @Deprecated
    @SuppressLint("all")
    public synchronized static String getSerial() {
        // Same serial lookup as in getDeviceId, without caching or the "unknown" check; any
        // exception leaves the empty string.
        String result = "";
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                result = Build.getSerial();
            } else {
                result = Build.SERIAL;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 获取Wifi网络的mac地址
     *
     * @param context 环境上下文
     * @return 设备硬件的mac地址，context为空时返回空串，失败时返回null
     */
    public static String getWifiMacAddress(Context context) {
        String result = null;
        if (context == null) {
            return "";
        }
        try {
            // Asks the application context for the Wi-Fi service and returns the connection info's
            // MAC text unchanged when it is non-null.
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifi != null) {
                WifiInfo wi = wifi.getConnectionInfo();
                if (wi != null && wi.getMacAddress() != null) {
                    result = wi.getMacAddress();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 取手机的WLAN MAC 地址
     *
     * @return WLAN MAC 地址, 否则空串
     */
    public static String getWlanMacAddress() {
        String macAddress = "";
        try {
            // Scans every network interface and uses only the first one named wlan0, ignoring
            // case. No such interface, or any exception, leaves the empty string.
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                if (nif.getName().equalsIgnoreCase("wlan0")) {
                    byte[] macBytes = nif.getHardwareAddress();
                    if (null == macBytes) {
                        return "";
                    }

                    // Each byte becomes two uppercase hex digits and a colon, and the last colon
                    // is then dropped. For example, bytes 0x0A and 0xFF give "0A:FF:" and then
                    // "0A:FF".
                    StringBuilder res1 = new StringBuilder();
                    for (byte b : macBytes) {
                        res1.append(String.format("%02X:", b));
                    }

                    if (res1.length() > 0) {
                        res1.deleteCharAt(res1.length() - 1);
                    }
                    macAddress = res1.toString();
                    return macAddress;
                }
            }
        } catch (Exception ex) {
        }
        return macAddress;
    }

    /**
     * 返回移动用户的IMSI
     *
     * @return IMSI
     */
    //获取IMSI号
    public static String getImsi(Context context) {
        TelephonyManager mTelephonyMgr = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        // Returns null without querying the subscriber id when READ_PHONE_STATE is not granted.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        String IMSI = mTelephonyMgr.getSubscriberId();

        return IMSI;
    }

    /**
     * 返回SIM卡的SIM编号
     *
     * @return SIM编号
     */
    public static String getSimSerialNumber(Context context) {
        TelephonyManager mTelephonyMgr = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        // Same permission gate as getImsi: null when READ_PHONE_STATE is missing.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        return mTelephonyMgr.getSimSerialNumber();
    }

    /**
     * 获取应用版本名称
     *
     * @param context 环境参数
     * @return 返回应用版本名称
     */
    public static String getAppVersionName(Context context) {
        PackageManager pm = context.getPackageManager();
        PackageInfo pkg = null;
        try {
            // Reads this app's own package with no extra flags. If the package is not found, pkg
            // stays null and the method returns null.
            pkg = pm.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (pkg != null) {
            return pkg.versionName;
        }
        return null;
    }

    /**
     * 获取应用版本号
     *
     * @param context 环境参数
     * @return 返回应用版本号
     */
    public static int getAppVersionCode(Context context) {
        PackageManager pm = context.getPackageManager();
        PackageInfo pkg = null;
        try {
            // Same lookup as getAppVersionName; a missing package gives 0.
            pkg = pm.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (pkg != null) {
            return pkg.versionCode;
        }
        return 0;
    }

    /**
     * 将手机屏幕的宽、高像素点放入Point并返回
     */
    public static Point getScreenSize(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager)
                context.getSystemService(Context.WINDOW_SERVICE);
        // Width and height come from the default display's metrics as reported by the window
        // service.
        wm.getDefaultDisplay().getMetrics(dm);
        int outX = dm.widthPixels;
        int outY = dm.heightPixels;
        return new Point(outX, outY);
    }
}
