/*
 * Builds the vehicle detection and history page addresses from a fixed base, release mode and
 * android platform, plus the given uid and vin.
 */
package com.dorbevan.obd.url;

public class UrlFactory {

    public static class VehicleUrls {
        /**
         * 车辆检测页面
         */
        public static String detectionUrl(String uid, String vin) {
            String bd_baseUrl = "https://obd.example/vehicleDetection.html?";
            // Values are concatenated as given, so a null uid or vin shows up as the text null.
            return bd_baseUrl + "mode=" + "release" + "&plantform=" + "android" + "&uid=" + uid + "&vin=" + vin;
        }
        /**
         * 历史记录
         */
        public static String historyUrl(String uid, String vin) {
            String bd_baseUrl = "https://obd.example/vehicleDetection.html?";
            // Identical query to the detection address; only the trailing #/historicalTrends
            // fragment differs.
            return bd_baseUrl + "mode=" + "release" + "&plantform=" + "android" + "&uid=" + uid + "&vin=" + vin + "#/historicalTrends";

        }
    }
}
