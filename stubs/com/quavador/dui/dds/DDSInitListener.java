// Stand-in for the speech SDK's DDS init callback.
package com.quavador.dui.dds;

public interface DDSInitListener {
    void onInitComplete(boolean isFull);

    void onError(int what, String msg);
}
