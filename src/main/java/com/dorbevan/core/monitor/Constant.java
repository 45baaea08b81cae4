/*
 * Action and value key strings for a CPU monitor and a time check, plus CPU levels: 0 normal, 1
 * high.
 */
package com.dorbevan.core.monitor;

public class Constant {

    public static final String CPU_MONITOR_ACTION = "com.dorbevan.monitor.cpu";
    public static final String CPU_MONITOR_VALUE = "com.dorbevan.monitor.cpu.value";
    public static final int CPU_MONITOR_NORMAL = 0;
    public static final int CPU_MONITOR_HIGH = 1;

    public static final String TIME_CHECKER_ACTION = "com.dorbevan.time.check";
}
