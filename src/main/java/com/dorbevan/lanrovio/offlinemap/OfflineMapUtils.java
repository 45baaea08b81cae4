/*
 * Chooses the storage volume that holds the AMap offline map data, creates the map folder there
 * and passes its path to MapsInitializer.sdcardDir. initOfflineMapDir prefers a volume whose
 * offline data directory already has entries, and otherwise picks the volume with more free space.
 * It then calls setOfflineMapPath, which stores the chosen root in the static offlinePath.
 * getOfflineMapPath reads that root back, so its result depends on an earlier set call.
 * isEnoughSpaceToDownlaod measures free space at whatever MapsInitializer.sdcardDir currently
 * holds.
 */
package com.dorbevan.lanrovio.offlinemap;

import android.content.Context;
import android.text.TextUtils;

import com.amap.api.maps.MapsInitializer;
import com.dorbevan.aibase.common.AILog;
import com.dorbevan.aitelcomm.ipmsg.util.StorageUtils;
import com.dorbevan.lanrovio.StartupTaskRunner;

import java.io.File;

/**
 * Picks and records the storage root for the AMap offline map data, which lives under
 * "/lanrovio/offlineMap/amap" below that root.
 */
public class OfflineMapUtils {
    private static final String TAG = "OfflineMapUtils";
    /**
     * Root volume path last passed to setOfflineMapPath, without the map subfolder; it is shared
     * by every caller because it is static.
     */
    private static String offlinePath;

    public static void initOfflineMapDir(Context context) {
        String innerSdcardPath = StorageUtils.getVolumePath(StartupTaskRunner.getApplication(), false);
        String outerSdcardPath = StorageUtils.getVolumePath(StartupTaskRunner.getApplication(), true);
        String offlineMapDir;
        // With no external volume there is nothing to compare, so the internal volume is used
        // directly and neither the data check nor the free-space check runs.
        if (TextUtils.isEmpty(outerSdcardPath)) {
            offlineMapDir = innerSdcardPath;
        } else {
            // The external candidate is narrowed to this app's own directory under Android/data,
            // so both the data check and the space check look there rather than at the volume
            // root.
            outerSdcardPath += "/Android/data/" + context.getPackageName();

            boolean innerExistsOfflineMap = isOfflineMapDirValid(innerSdcardPath);
            boolean outerExistsOfflineMap = isOfflineMapDirValid(outerSdcardPath);
            // When both volumes already have map data, the internal one wins, the same result as
            // the internal-only branch.
            if (innerExistsOfflineMap && outerExistsOfflineMap) {
                offlineMapDir = innerSdcardPath;
            } else if (innerExistsOfflineMap) {
                offlineMapDir = innerSdcardPath;
            } else if (outerExistsOfflineMap) {
                offlineMapDir = outerSdcardPath;
            } else {
                long innerAvailableSize = StorageUtils.getAvailableSize(innerSdcardPath);
                long outerAvailableSize = StorageUtils.getAvailableSize(outerSdcardPath);
                // Ties go to the external volume: for example, with 500 bytes free on each, 500 >
                // 500 is false and outerSdcardPath is chosen.
                if (innerAvailableSize > outerAvailableSize)
                    offlineMapDir = innerSdcardPath;
                else
                    offlineMapDir = outerSdcardPath;
            }
        }

        // MapsInitializer.sdcardDir changes only when the folder exists or mkdirs succeeds; on
        // failure it keeps its earlier value, while offlinePath has already been overwritten.
        if (setOfflineMapPath(offlineMapDir, false)) {
            MapsInitializer.sdcardDir = getOfflineMapPath();
        }
        AILog.d(TAG, "OfflineMap OfflineMapDir:" + MapsInitializer.sdcardDir);
    }

    public static boolean setOfflineMapPath(String sdCardPath, boolean isNew) {
        offlinePath = sdCardPath;
        File offlineFileDirs = new File(sdCardPath + "/lanrovio/offlineMap/amap");
        // Returns true for an existing folder, otherwise the result of mkdirs, which creates any
        // missing parents as well.
        return !offlineFileDirs.exists() ? offlineFileDirs.mkdirs() : true;
    }

    public static boolean isOfflineMapDirValid(String sdCardPath) {
        try {
            // A volume counts as holding map data only if this directory exists, is readable and
            // writable, and is not empty; any exception from these checks ends in false.
            File file = new File(sdCardPath + "/carrobot/offlineMap/amap/data/VMAP2");
            if (file.exists() && file.canWrite() && file.canRead() && file.isDirectory()) {
                File[] files = file.listFiles();
                // listFiles returns null on an I/O error, which is treated the same as an empty
                // directory.
                return (files != null && files.length > 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static String getOfflineMapPath() {
        return offlinePath + "/lanrovio/offlineMap/amap";
    }

    public static boolean isEnoughSpaceToDownlaod(long itemSize) {
        long availableSize = StorageUtils.getAvailableSize(MapsInitializer.sdcardDir);
        // The comparison is strict, so an item exactly as large as the free space is reported as
        // not fitting.
        return availableSize > itemSize;
    }
}
