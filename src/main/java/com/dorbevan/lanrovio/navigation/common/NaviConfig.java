/*
 * Integer codes 1 and 2 for the home and company address kinds.
 */
package com.dorbevan.lanrovio.navigation.common;


public class NaviConfig {
    public static final int ADDRESS_HOME = 1;
    public static final int ADDRESS_COMPANY = 2;
}
