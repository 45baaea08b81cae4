/*
 * Static file helpers: a mount check for external storage, delete and create by path, and image
 * shrinking. compressImage first decodes only the bounds to choose a power-of-two sample size,
 * then decodes the pixels at that size and writes a quality-80 JPEG.
 */
package com.dorbevan.lanrovio.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils2 {

    /**
     * 检查扩展存储是否加载
     *
     * @return boolean
     */
    public static boolean isExternalStorageMounted(){
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        }
        return false;
    }

    /**
     * 删除文件
     * @param fileName fileName
     * @return boolean
     */
    static public boolean deleteFile(String fileName){
        File file = new File(fileName);
        if (file.exists()) {
            // Returns false both when nothing exists at the path and when delete fails.
            return file.delete();
        }

        return false;
    }

    /**
     * 创建文件
     * @param destDir destDir
     * @param fileName fileName
     */
    static public File createFile(String destDir,String fileName){
        File file = new File(destDir);
        if (!file.exists()) {
            try {
                // Errors are only printed; the File is returned either way, so callers cannot tell
                // from the return value whether creation worked.
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return file;
    }

    /**
     * Writes the image at path to destPath as a JPEG whose longer side is at most 1280 pixels.
     */
    public static File compressImage(String path, String destPath) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // This uses integer division. Example 4000x3000: 4000/1 and 4000/2=2000 exceed 1280, while
        // 4000/4=1000 does not, so sample ends at 4.
        while (Math.max(options.outWidth, options.outHeight) / sample > 1280) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        // Null means the pixels could not be decoded; throwing here means no output file is
        // opened.
        if (bitmap == null) {
            throw new IOException("Cannot decode image: " + path);
        }
        File file = new File(destPath);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        return file;
    }
}
