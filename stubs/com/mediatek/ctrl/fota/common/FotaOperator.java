// Stand-in for the MediaTek FOTA SDK (no registry serves it): sends firmware to the watch.
package com.mediatek.ctrl.fota.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class FotaOperator {
    /** Status codes the callers know: update failed, and firmware file not found. */
    private static final int STATUS_COMMON_ERROR = -1;
    private static final int STATUS_FILE_NOT_FOUND = -100;
    private static FotaOperator instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<IFotaOperatorCallback> callbacks = new CopyOnWriteArrayList<>();

    public static synchronized FotaOperator getInstance(Context context) {
        if (instance == null) {
            instance = new FotaOperator();
        }
        return instance;
    }

    public void registerFotaCallback(IFotaOperatorCallback callback) {
        callbacks.add(callback);
    }

    public void unregisterFotaCallback(IFotaOperatorCallback callback) {
        callbacks.remove(callback);
    }

    /** No watch is linked, so the update fails; a missing file is reported as such. */
    public void sendFotaFirmwareData(int method, String filePath) {
        int status = new File(filePath).isFile() ? STATUS_COMMON_ERROR : STATUS_FILE_NOT_FOUND;
        handler.post(() -> {
            for (IFotaOperatorCallback c : callbacks) {
                c.onStatusReceived(status);
            }
        });
    }
}
