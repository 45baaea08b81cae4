/*
 * Fixed string names under the com.dorbevan.navi prefix for the voice navigation interface. The
 * NAVI_COMMAND_* values are the command names DuiCommandObserver compares with equals, so an
 * incoming command acts only when it matches one exactly, case included. The NAVI_API_* values
 * form a separate set, each containing get in its path.
 */
package com.dorbevan.lanrovio.navigation.dui;

public class DuiConstants {
    /**
     * NAVI_API_* names carry get at different positions, for example route.get.strategy against
     * carpark.get, so each must be kept exactly as written.
     */
    public static final String NAVI_API_COMMON_CURRENT_GET = "com.dorbevan.navi.common.current.get";
    public static final String NAVI_API_ADDRESS_GET = "com.dorbevan.navi.address.get";
    public static final String NAVI_API_ADDRESS_COMMON_GET = "com.dorbevan.navi.address.common.get";
    public static final String NAVI_API_CONTINUE_NAVI_GET = "com.dorbevan.navi.continue.get";
    public static final String NAVI_API_CARPARK_GET = "com.dorbevan.navi.carpark.get";
    public static final String NAVI_API_COMMON_GET = "com.dorbevan.navi.common.get";
    public static final String NAVI_API_ROUTE_GET_STRATEGY = "com.dorbevan.navi.route.get.strategy";
    public static final String NAVI_API_ROUTE_GET_SELECT = "com.dorbevan.navi.route.get.select";
    public static final String NAVI_API_ROUTE_GET_DEFAULT = "com.dorbevan.navi.route.get.default";
    public static final String NAVI_API_PARALLEL_GET = "com.dorbevan.navi.parallel.get";
    public static final String NAVI_API_ADDRESS_TRAFFIC_GET = "com.dorbevan.navi.address.traffic.get";
    public static final String NAVI_API_ADDRESS_HISTORY_GET="com.dorbevan.navi.history.address.get";

    /**
     * Init and jump init are the two commands whose arrival resets the navi status to "null" in
     * onCall before dispatch.
     */
    public static final String NAVI_COMMAND_INI = "com.dorbevan.navi.ini";
    /**
     * Jump route is one of five commands, with init, jump init, common display and route continue,
     * that onCall holds until a route module exists.
     */
    public static final String NAVI_COMMAND_JUMP_ROUTE = "com.dorbevan.navi.jump.route";
    public static final String NAVI_COMMAND_JUMP_INI = "com.dorbevan.navi.jump.ini";
    public static final String NAVI_COMMAND_ROUTE_SELECT = "com.dorbevan.navi.route.select";
    public static final String NAVI_COMMAND_ROUTE_CONFIRM = "com.dorbevan.navi.route.confirm";
    /**
     * Address change is handled by cutting destination and type at "!" and sending them as voice
     * slots.
     */
    public static final String NAVI_COMMAND_ADDDRESS_CHANGE = "com.dorbevan.navi.address.change";
    public static final String NAVI_COMMAND_ADDRESS_RESULT = "com.dorbevan.navi.address.result";
    public static final String NAVI_COMMAND_COMMON_CURRENT = "com.dorbevan.navi.common.current";
    /**
     * Common result sends mode 1 or 2 to onPoiList, while address result sends mode 0.
     */
    public static final String NAVI_COMMAND_COMMON_RESULT = "com.dorbevan.navi.common.result";
    public static final String NAVI_COMMAND_COMMON_DISPLAY = "com.dorbevan.navi.common.display";
    /**
     * The noloc variant only stops the voice dialog, and only when no route module exists.
     */
    public static final String NAVI_COMMAND_COMMON_CURRENT_NOLOC = "com.dorbevan.navi.common.current.noloc";
    public static final String NAVI_COMMAND_ROUTE_RESULT = "com.dorbevan.navi.route.result";
    public static final String NAVI_COMMAND_ROUTE_OPT = "com.dorbevan.navi.route.opt";
    public static final String NAVI_COMMAND_PAGE_PRE = "com.dorbevan.navi.page.pre";
    public static final String NAVI_COMMAND_PAGE_NEXT = "com.dorbevan.navi.page.next";
    public static final String NAVI_COMMAND_PAGE_NUMBER = "com.dorbevan.navi.page.number";
    public static final String NAVI_COMMAND_ITEM_NUMBER = "com.dorbevan.navi.item.number";
    /**
     * The value ends in route.strategy.tmc although the field name says ROUTE_TMC; its handler
     * stops the voice dialog while navigation is in the foreground.
     */
    public static final String NAVI_COMMAND_ROUTE_TMC = "com.dorbevan.navi.route.strategy.tmc";
    public static final String NAVI_COMMAND_MAP_FULL = "com.dorbevan.navi.map.full";
    public static final String NAVI_COMMAND_EXIT = "com.dorbevan.navi.exit";
    /**
     * Cancel closes the route module only, unlike exit, which falls back to the navi module.
     */
    public static final String NAVI_COMMAND_CANCLE = "com.dorbevan.navi.cancel";
    public static final String NAVI_COMMAND_PLAYMODE_DETAIL = "com.dorbevan.navi.playmode.detail";
    public static final String NAVI_COMMAND_PLAYMODE_SIMPLE = "com.dorbevan.navi.playmode.simple";
    /**
     * Switch inverts the stored play mode, while detail and simple set it directly.
     */
    public static final String NAVI_COMMAND_PLAYMODE_SWITCH = "com.dorbevan.navi.playmode.switch";
    public static final String NAVI_COMMAND_TRAFFIC_OPEN = "com.dorbevan.navi.traffic.open";
    public static final String NAVI_COMMAND_TRAFFIC_CLOSE = "com.dorbevan.navi.traffic.close";
    public static final String NAVI_COMMAND_VOLUME_UP = "com.dorbevan.navi.volume.up";
    public static final String NAVI_COMMAND_VOLUME_DOWN = "com.dorbevan.navi.volume.down";
    public static final String NAVI_COMMAND_ELECTRONIC_DOG_OPEN = "com.dorbevan.navi.electronic.dog.open";
    public static final String NAVI_COMMAND_ELECTRONIC_DOG_CLOSE = "com.dorbevan.navi.electronic.dog.close";
    public static final String NAVI_COMMAND_CARPARK_RESULT = "com.dorbevan.navi.carpark.result";
    public static final String NAVI_COMMAND_CARPARK_SELECT = "com.dorbevan.navi.carpark.select";
    public static final String NAVI_COMMAND_CARPARK_CANCEL = "com.dorbevan.navi.carpark.cancel";
    /**
     * Route continue resumes a saved unfinished trip or, when none is saved, triggers the voice
     * navigation skill.
     */
    public static final String NAVI_COMMAND_ROUTE_CONTINUE = "com.dorbevan.navi.route.continue";
    public static final String NAVI_COMMAND_DESTINATION_QUERY = "com.dorbevan.navi.destination.query";
    public static final String NAVI_COMMAND_REMAINING_DISTANCE = "com.dorbevan.navi.remaining.distance";
    /**
     * Main and sub switch values differ but reach the same roadSwitch call.
     */
    public static final String NAVI_COMMADN_SWITCH_MAIN = "com.dorbevan.navi.switch.main";
    public static final String NAVI_COMMADN_SWITCH_SUB = "com.dorbevan.navi.switch.sub";
    public static final String NAVI_COMMAND_REMAINING_TIME = "com.dorbevan.navi.remaining.time";
    /**
     * The value path uses mylocation rather than location, so it must be matched with that
     * spelling.
     */
    public static final String NAVI_COMMAND_LOCATION_QUERY = "com.dorbevan.navi.mylocation.query";
    public static final String NAVI_COMMAND_HISTORY_CONTINUE = "com.dorbevan.navi.history.continue";
}
