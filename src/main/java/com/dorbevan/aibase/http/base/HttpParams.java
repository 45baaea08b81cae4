package com.dorbevan.aibase.http.base;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.dorbevan.aibase.AiBase;
import com.dorbevan.aibase.AiBasePrefHelper;
import com.dorbevan.aibase.phone.DeviceUtil2;

/**
 * The parameters every request to the app's servers carries: device id, app version, channel,
 * device kind, speech-device name and last position.
 */
public class HttpParams {

    /** The speech service's device name, set once it is known. */
    public static String duiDevice;

    /** "deviceId=...&vers=...&..." */
    public static String getCommonQuery() {
        Context context = AiBase.getInst().getContext();
        StringBuilder query = new StringBuilder("deviceId=").append(Uri.encode(DeviceUtil2.getDeviceId(context)));
        if (context != null) {
            query.append("&vers=").append(DeviceUtil2.getAppVersionCode(context));
        }
        if (!TextUtils.isEmpty(AiBase.getInst().getChannel())) {
            query.append("&channel=").append(Uri.encode(AiBase.getInst().getChannel()));
        }
        query.append("&platform=").append(AiBase.getInst().isPhone() ? "phone" : "car");
        if (!TextUtils.isEmpty(duiDevice)) {
            query.append("&duidevice=").append(Uri.encode(duiDevice));
        }
        if (AiBase.getInst().getLatitude() != 0 || AiBase.getInst().getLongitude() != 0) {
            query.append("&lat=").append(AiBase.getInst().getLatitude()).append("&lon=").append(AiBase.getInst().getLongitude());
        }
        return query.toString();
    }

    /** The common query with a leading "&", to follow other parameters. */
    public static String getCommonParams() {
        return "&" + getCommonQuery();
    }

    public static String toQueryString() {
        return getCommonQuery();
    }

    /** The stored device id, or null before the app is set up. */
    public static String getDeviceId() {
        Context context = AiBase.getInst().getContext();
        return context == null ? null : AiBasePrefHelper.getDeviceId(context);
    }

    public static String getUuid() {
        return getDeviceId();
    }
}
