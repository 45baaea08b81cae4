// Stand-in for the MediaTek FOTA SDK (no registry serves it): firmware update callbacks.
package com.mediatek.ctrl.fota.common;

public interface IFotaOperatorCallback {
    void onCustomerInfoReceived(String info);

    void onFotaVersionReceived(FotaVersion version);

    void onStatusReceived(int status);

    void onConnectionStateChange(int newConnectionState);

    void onProgress(int progress);
}
