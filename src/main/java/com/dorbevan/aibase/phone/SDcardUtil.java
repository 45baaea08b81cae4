package com.dorbevan.aibase.phone;

import android.os.Environment;
import android.os.StatFs;

public class SDcardUtil {

    /** Free bytes on the built-in shared storage. */
    public static long getInnerSDcard() {
        return new StatFs(Environment.getExternalStorageDirectory().getPath()).getAvailableBytes();
    }
}
