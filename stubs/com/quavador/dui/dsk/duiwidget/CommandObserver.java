// Stand-in for the speech SDK's observer of "command://" topics.
package com.quavador.dui.dsk.duiwidget;

public interface CommandObserver {
    void onCall(String command, String data);
}
