// Stand-in for the speech SDK's observer of bus messages, fed by Agent.subscribe.
package com.quavador.dui.dds.agent;

public interface MessageObserver {
    void onMessage(String message, String data);
}
