package com.dorbevan.aitelcomm.qplay.config2;

/**
 * Settings of the QPlay connection in use, filled from PlayerConfig by Qplay.init (same defaults).
 */
public class QplayConfig {

    public static class CacheConfig {
        public static int maxConnections = 18;
        /** Lowest QQ Music version code that can be connected. */
        public static int timeout = 600;
        /** Device name announced to QQ Music. */
        public static String appName = "智能盒子";
        public static String channelName = "小蜜";
        public static int maxCacheSize = 1048576;
        public static int maxFileSize = 500 * 1024;
        public static int chunkSize = 200 * 1024;
        public static String version = "1.3";
        public static int mode = 1;
    }
}
