/*
 * Static configuration holders: a fixed-size list of device model strings and one global, mutable
 * on/off switch.
 */
package com.dorbevan.appconfig;

import java.util.Arrays;
import java.util.List;

public class AppConfig {
    public static class Devices {
        public static final List<String> devices = Arrays.asList("C2-BT1S", "C2-BT1", "CMTHUD", "C2-BT2", "W1");
    }

    public static class Switches {
        public static boolean enabled;
    }
}
