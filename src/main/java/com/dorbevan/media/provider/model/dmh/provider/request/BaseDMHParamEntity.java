/*
 * Supplies the common query parameters that a DMH request adds through the ParamEntity interface.
 * getCommonParam delegates to a static builder. The builder joins key=value pairs for the device
 * id taken from the app context, product and key settings, the device model, a fixed package name,
 * a signing fingerprint and the build variant.
 */
package com.dorbevan.media.provider.model.dmh.provider.request;

import android.os.Build;

import com.blankj.utilcode.util.Utils;
import com.dorbevan.aibase.http.http.ParamEntity;
import com.dorbevan.aibase.phone.DeviceUtil2;

public class BaseDMHParamEntity implements ParamEntity {

    @Override
    public String getCommonParam() {
        return getDMHCommonParam();
    }

    /**
     * 获取 DMH 公共参数
     */
    private static String getDMHCommonParam (){
        // Every pair is preceded by "&", giving "&deviceId=...&productId=...", so the result joins
        // onto a query that already has parameters.
        StringBuffer sb = new StringBuffer();
        sb.append("&").append("deviceId").append("=").append(DeviceUtil2.getDeviceId(Utils.getApp()))
                .append("&").append("productId").append("=").append("YOUR_PRODUCT_ID")
                .append("&").append("apikey").append("=").append("YOUR_API_KEY")
                .append("&").append("deviceName").append("=").append(Build.MODEL)
                .append("&").append("pkg").append("=").append("com.dorbevan.lite")
                .append("&").append("signatuerSha256").append("=").append("BA:BD:C6:13:D4:92:4D:F5:78:4E:A1:53:86:2F:7A:B7:FC:DF:0C:77:62:72:5B:A4:DB:22:52:60:F8:C3:C0:F5")
                .append("&").append("buildVariant").append("=").append("release");
        return sb.toString();
    }
}
