// Stand-in for the speech SDK's voiceprint callback.
package com.quavador.dui.dds.agent.vprint;

public interface VprintListener {
    void onResults(String result);

    void onState(String state);

    void onError(String error);
}
