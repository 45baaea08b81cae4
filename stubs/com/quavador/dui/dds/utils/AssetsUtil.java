// Stand-in for the speech SDK's asset unpacker: extracts the zips that ship in assets/ and keeps their md5sum.
package com.quavador.dui.dds.utils;

import android.content.Context;
import android.os.StatFs;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class AssetsUtil {

    /** Unpacks the asset zip once into files/&lt;name without extension&gt;; null when it can't. */
    public static String extractResourceOnce(Context context, String assetName, int reserved, int flags) {
        File dir = new File(context.getFilesDir(), assetName.split("\\.")[0]);
        File done = new File(dir, ".extracted");
        if (done.exists()) {
            return dir.getAbsolutePath();
        }
        try {
            unzip(context.getAssets().open(assetName), dir);
            done.createNewFile();
            return dir.getAbsolutePath();
        } catch (IOException e) {
            return null;
        }
    }

    /** Unpacks the zip (an asset, or a file path) into targetDir and stores its md5sum in md5Dir. */
    public static String extractZipWithMd5File(Context context, String zip, String targetDir, long maxSize, String md5Dir) {
        try {
            File file = new File(zip);
            InputStream in = file.isFile() ? new FileInputStream(file) : context.getAssets().open(zip);
            unzip(in, new File(targetDir));
            String md5 = file.isFile() ? null : loadAssetTextAsString(context, zip + ".md5sum");
            if (md5 != null) {
                FileUtils.writeFile(md5, md5Dir + "/" + zip + ".md5sum");
            }
            return targetDir;
        } catch (IOException e) {
            return null;
        }
    }

    /** True when targetDir is missing or the stored md5sum differs from the asset's. */
    public static boolean needUnzip(Context context, String zip, String targetDir, String dataHome) throws IOException {
        context.getAssets().open(zip).close();
        if (!new File(targetDir).isDirectory()) {
            return true;
        }
        String stored = loadExternelTextAsString(context, dataHome + "/" + zip + ".md5sum");
        return stored == null || !TextUtils.equals(stored, loadAssetTextAsString(context, zip + ".md5sum"));
    }

    public static String loadExternelTextAsString(Context context, String path) {
        return FileUtils.readFileContent(path);
    }

    public static String loadAssetTextAsString(Context context, String name) {
        try {
            InputStream in = context.getAssets().open(name);
            try {
                return new String(FileUtils.readAll(in), "UTF-8");
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return null;
        }
    }

    public static long getAvailableInternalMemorySize() {
        StatFs stat = new StatFs(android.os.Environment.getDataDirectory().getPath());
        return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
    }

    public static void copyAssetFileToTarget(Context context, File dir, String assetName, String suffix) {
        try {
            InputStream in = context.getAssets().open(assetName);
            dir.mkdirs();
            OutputStream out = new FileOutputStream(new File(dir, new File(assetName).getName() + suffix));
            try {
                out.write(FileUtils.readAll(in));
            } finally {
                in.close();
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static void unzip(InputStream in, File dir) throws IOException {
        ZipInputStream zip = new ZipInputStream(in);
        try {
            dir.mkdirs();
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                File out = new File(dir, entry.getName());
                if (entry.isDirectory()) {
                    out.mkdirs();
                } else {
                    out.getParentFile().mkdirs();
                    OutputStream os = new FileOutputStream(out);
                    try {
                        os.write(FileUtils.readAll(zip));
                    } finally {
                        os.close();
                    }
                }
            }
        } finally {
            zip.close();
        }
    }
}
