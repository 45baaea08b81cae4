/*
 * Carries one execConnectProc flag set at construction and read through isExecConnectProc; no
 * setter changes it afterwards, and toString prints it for logging.
 */
package com.dorbevan.lanrovio.event;

public class ConnectLastMeebotEvent {

    private boolean execConnectProc = true;

    public ConnectLastMeebotEvent(boolean execConnectProc) {
        this.execConnectProc = execConnectProc;
    }

    public boolean isExecConnectProc() {
        return execConnectProc;
    }

    @Override
    public String toString() {
        return "ConnectLastMeebotEvent{" +
                "execConnectProc=" + execConnectProc +
                '}';
    }
}
