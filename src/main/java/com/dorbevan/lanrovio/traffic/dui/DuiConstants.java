/*
 * Holds the fixed string identifiers for traffic commands and traffic API lookups as public static
 * final constants, so callers can share the same keys.
 */
package com.dorbevan.lanrovio.traffic.dui;

public class DuiConstants {

    /**
     * Command keys for init, routing, show, common route, the edog and play open/close toggles,
     * head-up and north-up orientation, front, exit and map reset; all share one dotted prefix.
     */
    public static final String TRAFFIC_COMMAND_INI = "com.dorbevan.traffic.init";
    public static final String TRAFFIC_COMMAND_ROUTE = "com.dorbevan.traffic.route";
    public static final String TRAFFIC_COMMAND_SHOW = "com.dorbevan.traffic.show";
    public static final String TRAFFIC_COMMAND_COMMON_ROUTE = "com.dorbevan.traffic.common.route";
    public static final String TRAFFIC_COMMAND_EDOG_OPEN = "com.dorbevan.traffic.edog.open";
    public static final String TRAFFIC_COMMAND_EDOG_CLOSE = "com.dorbevan.traffic.edog.close";
    public static final String TRAFFIC_COMMAND_PLAY_OPEN = "com.dorbevan.traffic.play.open";
    public static final String TRAFFIC_COMMAND_PLAY_CLOSE = "com.dorbevan.traffic.play.close";
    public static final String TRAFFIC_COMMAND_HEAD_UP = "com.dorbevan.traffic.head.up";
    public static final String TRAFFIC_COMMAND_NORTH_UP = "com.dorbevan.traffic.north.up";
    public static final String TRAFFIC_COMMAND_FRONT = "com.dorbevan.traffic.front";
    public static final String TRAFFIC_COMMAND_EXIT = "com.dorbevan.traffic.exit";
    public static final String TRAFFIC_COMMAND_MAP_RESET = "com.dorbevan.traffic.map.reset";

    /**
     * Keys for lookups rather than commands: one gets POIs, the other gets common addresses.
     */
    public static final String TRAFFIC_API_POI_GET = "com.dorbevan.traffic.poi.get";
    public static final String TRAFFIC_API_COMMAN_ADDRESS_GET = "com.dorbevan.traffic.address.common.get";
}
