/*
 * Supplies the stateless helpers the ROM upgrade flow calls between steps. Version strings are
 * reduced to a {major, sub} pair so two versions can be compared. The download folder is chosen on
 * external storage or in the app's files directory, and the resulting target path is written back
 * into the upgrade info. The helpers also check free external space and copy a bundled asset to
 * disk; prepareDownloadDir is the only one that mutates an argument.
 */
package com.dorbevan.mirror.minirom.upgrade.rom;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import com.lanrovio.common.AppLogger;

/**
 * rom upgrade util
 */

public class RomUpdateUtils {

    private static final String TAG = "RomUpdateUtils";

    /**
     * Splits on underscores and takes the first token starting with V as the major number (the
     * text after the V), and the token after it as the subversion, which defaults to 0. Example:
     * "ROM_V3_12" gives {3, 12} and "ROM_V3" gives {3, 0}. Any exception, such as null input, no V
     * token or a non-numeric part, is caught and yields {0, 0}.
     */
    public static int[] parseVersion(String currentVersion) {
        int[] result = new int[2];

        try {
            String[] versionStr = currentVersion.split("_");
            int versionIndex = -1;
            for (int i = 0; i < versionStr.length; i++) {
                if (versionStr[i].startsWith("V")) {
                    versionIndex = i;
                    break;
                }
            }

            if (versionIndex >= 0 && versionIndex + 1 < versionStr.length) {
                result[1] = Integer.parseInt(versionStr[versionIndex + 1]); // subversion
            } else {
                result[1] = 0;
            }

            if (!TextUtils.isEmpty(versionStr[versionIndex])) {
                String majorStr = versionStr[versionIndex];
                int start = majorStr.indexOf('V');
                int end = majorStr.length();
                result[0] = Integer.parseInt(majorStr.substring(start + 1, end)); // major version
            }
        } catch (Exception e) {
            e.printStackTrace();
            result[0] = 0; // major version
            result[1] = 0; // subversion
        }

        return result;
    }

    /**
     * The first parsed array is the remote version; it is newer on a higher major, or on an equal
     * major with a higher subversion, so local V3_12 against remote V3_13 is true and against
     * V2_99 is false.
     */
    public static boolean hasNewVersion(String currentVersion, String remoteVersion) {

        AppLogger.info(TAG, "hasNewVersion with: localVersion = " + currentVersion + ", remoteVersion = " + remoteVersion);

        int[] lc = parseVersion(remoteVersion);
        int[] localVersionParts = parseVersion(currentVersion);

        boolean hasNewVersion = (lc[0] > localVersionParts[0])
                || (lc[0] == localVersionParts[0]  && lc[1] > localVersionParts[1]);
        return hasNewVersion;
    }

    /**
     * Keeps only the text after the last slash, so "roms/lite.zip" becomes "lite.zip" and a name
     * without a slash stays whole. destPath is concatenated as is, so it needs leading and
     * trailing slashes. Returns false only when the folder is missing and cannot be created.
     */
    public static boolean prepareDownloadDir(Context ctx, RomUpgradeInfo upgradeInfo, String destPath) {
        int start = upgradeInfo.fileName.lastIndexOf("/") + 1;
        if (start < 0) {
            start = 0;
        }

        String actualFileName = upgradeInfo.fileName.substring(start);

        String downloadDir;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            downloadDir = Environment.getExternalStorageDirectory() + destPath;
        } else {
            downloadDir = ctx.getFilesDir().getAbsolutePath() + destPath;
        }

        File dir = new File(downloadDir);
        if (!dir.exists() && !dir.mkdirs()) {
            return false;
        }

        upgradeInfo.tmpFile = downloadDir + actualFileName;
        return true;
    }

    /**
     * Free bytes are available blocks times block size, e.g. 20,000 blocks of 4,096 bytes is
     * 81,920,000, enough for a 52,428,800 byte request; the test is strict and is false whenever
     * external storage is not mounted.
     */
    public static boolean hasEnoughSpace(long requireSize) {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            StatFs statfs = new StatFs(Environment.getExternalStorageDirectory() + "/");
            @SuppressWarnings("deprecation")
            long nAvailaBlock = statfs.getAvailableBlocks();
            @SuppressWarnings("deprecation")
            long nBlockSize = statfs.getBlockSize();
            long nSDFreeSize = nAvailaBlock * nBlockSize;

            if (nSDFreeSize > requireSize) {
                return true;
            }
        }

        return false;
    }

    /**
     * Copies in 1 KB chunks and replaces any existing file at dest; returns false if opening,
     * reading or writing throws, while a failure during close is only printed.
     */
    public static boolean copyAsset(Context ctx, String src, String dest) {
        InputStream inputStream = null;
        FileOutputStream outputStream = null;
        try {

            inputStream = ctx.getAssets().open(src);
            outputStream = new FileOutputStream(new File(dest));

            byte[] buffer = new byte[1024];
            int len;
            while ((len = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return true;
    }
}
