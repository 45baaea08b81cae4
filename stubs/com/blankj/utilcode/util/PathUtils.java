// Stand-in for AndroidUtilCode's PathUtils: storage base paths.
package com.blankj.utilcode.util;

import android.os.Environment;

import java.io.File;

public final class PathUtils {
    private PathUtils() {
    }

    public static String getExternalStoragePath() {
        // Unlike the library, no mounted-storage check precedes this.
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    public static String getExternalAppFilesPath() {
        File dir = Utils.getApp().getExternalFilesDir(null);
        return dir == null ? "" : dir.getAbsolutePath();
    }
}
