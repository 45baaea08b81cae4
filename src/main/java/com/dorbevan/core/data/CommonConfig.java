/*
 * Holds one shared string key, "ai_data", named Data.
 */
package com.dorbevan.core.data;

public class CommonConfig {

    public static final String Data = "ai_data";
}
