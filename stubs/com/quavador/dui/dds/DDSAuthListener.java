// Stand-in for the speech SDK's DDS device-auth callback.
package com.quavador.dui.dds;

public interface DDSAuthListener {
    void onAuthSuccess();

    void onAuthFailed(String errId, String error);
}
