/*
 * Picks a directory path for storing files and reports free and total space for a path.
 * getStoragePath lists the storage volumes through StorageManager methods found by reflection. It
 * prefers a mounted removable volume, then a mounted non-removable one, and falls back to the
 * primary external storage only when a reflection call throws. getVolumePath returns the first
 * listed volume whose removable flag matches its argument. getAvailableSize and getTotalSize read
 * StatFs and return 0 when it fails. The class keeps no state between calls.
 */
package com.dorbevan.aitelcomm.ipmsg.util;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.text.TextUtils;

import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Locale;

public class StorageUtils {
    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static String getStoragePath(Context context) {
        // Only releases at or above HONEYCOMB_MR1 try the volume list; older ones go straight to
        // the primary external storage check at the end.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            try {
                StorageManager sm = (StorageManager) context
                        .getSystemService(Context.STORAGE_SERVICE);
                // These methods are looked up by reflection rather than called directly; if either
                // is missing, NoSuchMethodException skips to the fallback below.
                Method getVolumes = StorageManager.class.getMethod("getVolumeList");
                Method getVolumeState = StorageManager.class.getMethod(
                        "getVolumeState", String.class);
                Object[] volumes = (Object[]) getVolumes.invoke(sm);
                String removablePath = "";
                String removableState = "";
                String internalPath = "";
                String internalState = "";
                // Later volumes overwrite earlier ones, so the last non-removable volume and the
                // last mounted removable volume win. For example, with [A non-removable, B
                // removable mounted, C removable unmounted], internalPath becomes A and
                // removablePath becomes B.
                for (int i = 0; i < volumes.length; i++) {
                    Method getPath = volumes[i].getClass().getMethod("getPath");
                    Method isRemovable = volumes[i].getClass().getMethod(
                            "isRemovable");
                    final String mountPoint = (String) getPath
                            .invoke(volumes[i]);
                    final String state = (String) getVolumeState.invoke(sm,
                            getPath.invoke(volumes[i]));
                    final boolean removable = (boolean) isRemovable
                            .invoke(volumes[i]);
                    // 跳过私有卷
                    if (!TextUtils.isEmpty(mountPoint) && mountPoint.toLowerCase(Locale.US).contains("private"))
                        continue;
                    //记录不可移除设备的路径
                    if (!removable) {
                        // The state is recorded even when the volume is not mounted; the final
                        // check at the return decides whether this path is used.
                        internalPath = mountPoint;
                        internalState = state;
                        continue;
                    }
                    //取出已挂载的可移除设备的路径
                    if (!state.equals(Environment.MEDIA_MOUNTED))
                        continue;
                    removablePath = mountPoint;
                    // From KITKAT on, getExternalFilesDirs is available, and dirs[1] is the app's
                    // own directory on the second external storage. It replaces the volume root
                    // when present, and any failure here keeps the plain mount point.
                    if (mountPoint != null && state != null
                            && state.equals(Environment.MEDIA_MOUNTED)
                            && Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
                        // 优先使用第二个外部存储上的应用目录
                        try {
                            File[] dirs = context.getExternalFilesDirs(null);
                            if (null != dirs && dirs.length > 1 && null != dirs[1]) {
                                removablePath = dirs[1].getAbsolutePath();
                            }
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                    // This is set only after the mounted check above, so whenever removableState
                    // is non-empty it is MEDIA_MOUNTED.
                    removableState = state;
                }
                if (!TextUtils.isEmpty(removablePath) && removableState != null
                        && removableState.equals(Environment.MEDIA_MOUNTED))
                    return removablePath;
                if (!TextUtils.isEmpty(internalPath) && internalState != null
                        && internalState.equals(Environment.MEDIA_MOUNTED))
                    return internalPath;
                // When reflection worked but no volume qualified, null is returned without trying
                // the fallback. The fallback runs only for the three exception types caught below.
                return null;
            } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
                // 反射失败时使用默认的外部存储
            }
        }
        // Primary external storage is used only when its state is exactly MEDIA_MOUNTED; otherwise
        // the result is null.
        if (Environment.getExternalStorageState()
                .equals(Environment.MEDIA_MOUNTED)) {
            //外部存储可用
            return Environment.getExternalStorageDirectory()
                    .toString();
        }
        //外部存储不可用
        return null;
    }

    /**
     * When isShared is true, this returns the first removable volume; when it is false, it returns
     * the first non-removable one, in list order. It returns null when nothing matches or any
     * reflection step fails. Unlike getStoragePath, it has no SDK check and ignores mount state.
     */
    public static String getVolumePath(Context context, boolean isShared) {
        StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        try {
            Class<?> storageVolumeClazz = Class.forName("android.os.storage.StorageVolume");
            Method getVolumeList = storageManager.getClass().getMethod("getVolumeList");
            Method getVolumePath = storageVolumeClazz.getMethod("getPath");
            String path = null;
            Method isRemovable = storageVolumeClazz.getMethod("isRemovable");
            Object result = getVolumeList.invoke(storageManager);

            for (int i = 0; i < Array.getLength(result); i++) {
                Object storageVolumeElement = Array.get(result, i);
                path = (String) getVolumePath.invoke(storageVolumeElement);
                boolean removable = (Boolean) isRemovable.invoke(storageVolumeElement);
                if (isShared == removable) {
                    return path;
                }
            }
            return null;
        } catch (ClassNotFoundException e1) {
            e1.printStackTrace();
            return null;
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            return null;
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            return null;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 获取路径所在分区的可用大小,路径不存在时先创建
     *
     * @param strPath 路径
     * @return 可用大小
     */
    public static long getAvailableSize(String strPath) {
        File file = new File(strPath);
        if (file != null && !file.exists()) {
            // The directory is created first so StatFs gets an existing path; the mkdirs result is
            // not checked, and a StatFs failure yields 0.
            file.mkdirs();
        }
        try {
            StatFs sf = new StatFs(strPath);
            long blockSize = sf.getBlockSize();
            long availCount = sf.getAvailableBlocks();
            // Both counts are already long, so the product cannot overflow int. For example, 4096
            // bytes × 1,000,000 blocks = 4,096,000,000 bytes.
            return availCount * blockSize;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 获取路径所在分区的总大小
     *
     * @param strPath 路径
     * @return 总大小
     */
    public static long getTotalSize(String strPath) {
        try {
            // Unlike getAvailableSize, the path is not created, so a missing path makes StatFs
            // throw and the result is 0.
            StatFs sf = new StatFs(strPath);
            long blockSize = sf.getBlockSize();
            long blockCount = sf.getBlockCount();
            return blockCount * blockSize;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }
}
