// Stand-in for the speech SDK's device helper: the external cache folder, asked for again while it is not ready.
package com.quavador.dui.dds.utils;

import android.content.Context;
import android.os.SystemClock;

import java.io.File;

public class DeviceUtil {

    public static String getExternalCacheBlocking(Context context, int tries) {
        for (int i = 0; i < tries; i++) {
            File dir = context.getExternalCacheDir();
            if (dir != null) {
                return dir.getAbsolutePath();
            }
            SystemClock.sleep(100);
        }
        return "";
    }
}
