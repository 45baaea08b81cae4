// Stand-in for AndroidUtilCode's ImageUtils: bitmap clipping and saving.
package com.blankj.utilcode.util;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class ImageUtils {
    private ImageUtils() {
    }

    public static Bitmap clip(Bitmap src, int x, int y, int width, int height) {
        return src == null ? null : Bitmap.createBitmap(src, x, y, width, height);
    }

    public static boolean save(Bitmap src, String filePath, Bitmap.CompressFormat format) {
        File file = FileUtils.getFileByPath(filePath);
        if (src == null || file == null) return false;
        File parent = file.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) return false;
        try (OutputStream os = new FileOutputStream(file)) {
            return src.compress(format, 100, os);
        } catch (IOException e) {
            return false;
        }
    }
}
