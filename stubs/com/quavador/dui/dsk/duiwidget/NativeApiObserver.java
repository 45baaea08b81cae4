// Stand-in for the speech SDK's observer of "native://" topics.
package com.quavador.dui.dsk.duiwidget;

public interface NativeApiObserver {
    void onQuery(String nativeApi, String data);
}
