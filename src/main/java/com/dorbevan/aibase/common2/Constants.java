/*
 * Groups three result code strings as static fields under the nested classes Codes.ResultCodes.
 */
package com.dorbevan.aibase.common2;

public class Constants {
    public static final class Codes {
        public static final class ResultCodes {
            public static String firstCode = "100000";
            public static String secondCode = "100001";
            public static String thirdCode = "200000";
        }
    }
}
