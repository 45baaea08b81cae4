package com.dorbevan.state;

/**
 * State of the running app that is not saved.
 */
public class RuntimeState {

    /**
     * Description of the Meebot device connected last, set by MeebotAutoConnectManager.
     */
    public static String meebotDeviceName;
}
