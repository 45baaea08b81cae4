/*
 * Picks the storage root for offline map data and points the map library at it. initOfflineMapDir
 * compares two volume paths from StorageUtils and prefers one that already holds data, or else the
 * one with more free space. createDir then stores the chosen root in a static field and makes the
 * map directory under it. getOfflineMapDir reads that static field and hasEnoughSpace reads
 * MapsInitializer.sdcardDir, so both depend on initOfflineMapDir having run first.
 */
package com.dorbevan.lanrovio.offlinemap;

import android.content.Context;
import android.text.TextUtils;

import com.amap.api.maps.MapsInitializer;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aitelcomm.ipmsg.util.StorageUtils;
import com.dorbevan.lanrovio.StartupTaskRunner;

import java.io.File;

/**
 * 离线地图存储目录：优先使用已有离线数据的存储，都没有时使用可用空间较大的存储
 */

public class OfflineMapStorage {

    //离线地图所在的存储根目录
    private static String sdcardRoot;

    public static void initOfflineMapDir(Context context) {
        String inJarSdcardRoot = StorageUtils.getVolumePath(StartupTaskRunner.getApplication(), false);
        String inJarSdCardDir = StorageUtils.getVolumePath(StartupTaskRunner.getApplication(), true);
        String sdcardDir = inJarSdcardRoot;
        // If the second volume path is empty, the first is used as it is, with no data or space
        // check.
        if (!TextUtils.isEmpty(inJarSdCardDir)) {
            inJarSdCardDir = inJarSdCardDir + "/Android/data/" + context.getPackageName();
            boolean isInJarSdcardRootHasData = hasOfflineData(inJarSdcardRoot);
            boolean isInsSdCardDirHasData = hasOfflineData(inJarSdCardDir);

            if (isInJarSdcardRootHasData && isInsSdCardDirHasData) {
                sdcardDir = inJarSdcardRoot;
            } else if (isInJarSdcardRootHasData) {
                sdcardDir = inJarSdcardRoot;
            } else if (isInsSdCardDirHasData) {
                sdcardDir = inJarSdCardDir;
            } else {
                // When neither path holds data, the larger free space wins, and a tie goes to the
                // app directory: 8 GB against 8 GB picks the app directory.
                long inJarSdcardRootSize = StorageUtils.getAvailableSize(inJarSdcardRoot);
                long inJarSdCardDirSize = StorageUtils.getAvailableSize(inJarSdCardDir);
                if (inJarSdcardRootSize > inJarSdCardDirSize) {
                    sdcardDir = inJarSdcardRoot;
                } else {
                    sdcardDir = inJarSdCardDir;
                }
            }
        }
        // createDir stores the root even when mkdirs fails, but MapsInitializer.sdcardDir is set
        // only when the directory exists or was made.
        boolean createSuccess = createDir(sdcardDir, false);
        if (createSuccess) {
            MapsInitializer.sdcardDir = getOfflineMapDir();
        }
        Logger.i("OfflineMapUtils", "OfflineMap OfflineMapDir:" + MapsInitializer.sdcardDir);
    }

    public static boolean createDir(String sdcardRoot, boolean isInit) {
        OfflineMapStorage.sdcardRoot = sdcardRoot;
        File root = new File(sdcardRoot + "/lanrovio/offlineMap/amap");
        boolean execl = true;
        // A directory that already exists counts as success without a mkdirs call.
        if (!root.exists()) {
            execl = root.mkdirs();
        }
        return execl;
    }

    //是否已有离线地图数据
    public static boolean hasOfflineData(String sdcardPath) {
        try {
            final File file = new File(sdcardPath + "/carrobot/offlineMap/amap/data/VMAP2");
            // Data counts only if the directory is readable, writable and has at least one entry;
            // a null listing or any exception gives false.
            if (file.exists() && file.canWrite() && file.canRead() && file.isDirectory()) {
                final File[] fileChildren = file.listFiles();
                if (fileChildren != null && fileChildren.length > 0) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static String getOfflineMapDir() {
        return sdcardRoot + "/lanrovio/offlineMap/amap";
    }

    public static boolean hasEnoughSpace(long needSize) {
        long availableSize = StorageUtils.getAvailableSize(MapsInitializer.sdcardDir);
        // The check is strict, so free space equal to the needed size returns false.
        return availableSize > needSize;
    }

}
