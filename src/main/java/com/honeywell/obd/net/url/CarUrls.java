/*
 * Builds car endpoint URLs from the base URL plus "/car/"; the two script URLs share the same
 * query rules.
 */
package com.honeywell.obd.net.url;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class CarUrls extends BaseUrl {
    public static String uploadMetadataUrl() {
        return carBaseUrl() +
                "upload/metadata";
    }

    /**
     * Version is left out of the query when it is null or empty; carType is URL-encoded.
     */
    public static String fuelconsUrl(String carType, String version) {
        String uri = carBaseUrl() +
                "scripts/fuelcons?";
        String param = "";
        if (!TextUtils.isEmpty(version)) {
            param += "&Version=" + version;
        }

        try {
            // Prepending keeps CarType first: carType "A B" with version "2" gives
            // "CarType=A+B&Version=2". Version itself is not encoded. If encoding fails, only the
            // Version part remains.
            param = "CarType=" + URLEncoder.encode(carType, "UTF-8") + param;
        } catch (UnsupportedEncodingException ignored) {
        }
        return uri + param;
    }

    /**
     * Same query building as fuelconsUrl; only the path, "scripts/parse", differs.
     */
    public static String parseUrl(String carType, String version) {
        String uri = carBaseUrl() +
                "scripts/parse?";
        String param = "";
        if (!TextUtils.isEmpty(version)) {
            param += "&Version=" + version;
        }

        try {
            param = "CarType=" + URLEncoder.encode(carType, "UTF-8") + param;
        } catch (UnsupportedEncodingException ignored) {
        }
        return uri + param;
    }

    private static String carBaseUrl() {
        return getBaseUrl()
                + "/car/";
    }
}
