/*
 * Writes a list of files into one zip and reports the outcome as a boolean or through a callback.
 * Each entry is named by the file's name only, so folders are not kept. zip streams every file
 * through one 8 KB buffer, and any IOException is logged and ends the whole run as false.
 */
package com.dorbevan.aibase.encrypt;

import com.dorbevan.aibase.common.FileUtils2;
import com.dorbevan.aibase.common.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipHelper {

    /** Packs the files (flat, by name) into zipFile, then reports to the callback. */
    public static void zipFiles(File zipFile, List<File> files, FileUtils2.FileCallback callback) {
        if (zip(zipFile, files)) {
            callback.onSuccess();
        } else {
            callback.onError();
        }
    }

    /**
     * Package-private so ZipUploader can reuse it and report the result through its own callback.
     */
    static boolean zip(File zipFile, List<File> files) {
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFile))) {
            byte[] buffer = new byte[8192];
            for (File file : files) {
                // Two files with the same name in different folders give the same entry name,
                // which ZipOutputStream rejects with a ZipException, so the whole run fails.
                out.putNextEntry(new ZipEntry(file.getName()));
                try (InputStream in = new FileInputStream(file)) {
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                    }
                }
                out.closeEntry();
            }
            return true;
        } catch (IOException e) {
            Logger.e("ZipHelper", "zip " + zipFile, e);
            return false;
        }
    }
}
