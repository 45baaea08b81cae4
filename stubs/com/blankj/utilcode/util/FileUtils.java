// Stand-in for AndroidUtilCode's FileUtils: path helpers and file copy.
package com.blankj.utilcode.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public final class FileUtils {
    private FileUtils() {
    }

    public static File getFileByPath(String filePath) {
        return filePath == null || filePath.trim().isEmpty() ? null : new File(filePath);
    }

    public static boolean isFileExists(String filePath) {
        File file = getFileByPath(filePath);
        return file != null && file.exists();
    }

    public static boolean createOrExistsDir(String dirPath) {
        File file = getFileByPath(dirPath);
        return file != null && (file.exists() ? file.isDirectory() : file.mkdirs());
    }

    public static boolean copy(File src, File dest, OnReplaceListener listener) {
        // Directories give false here, while the library's copy also copies a directory tree.
        if (src == null || dest == null || src.equals(dest) || !src.isFile()) return false;
        if (dest.exists()) {
            if (listener != null && !listener.onReplace(src, dest)) return true;
            if (!dest.delete()) return false;
        }
        File parent = dest.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) return false;
        try {
            Files.copy(src.toPath(), dest.toPath());
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public interface OnReplaceListener {
        boolean onReplace(File srcFile, File destFile);
    }
}
