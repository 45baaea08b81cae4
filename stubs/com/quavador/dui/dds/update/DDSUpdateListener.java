// Stand-in for the speech SDK's resource-update callback.
package com.quavador.dui.dds.update;

public interface DDSUpdateListener {
    void onUpdateFound(String changeLogs);

    void onUpdateFinish();

    void onDownloadProgress(float percentage);

    void onError(int what, String error);

    void onUpgrade(String version);
}
