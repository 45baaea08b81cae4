package com.dorbevan.lanrovio.utils;

import android.os.Environment;

import java.io.File;
import java.io.IOException;

public class FileUtils2 {

    /**
     * 检查扩展存储是否加载
     *
     * @return boolean
     */
    public static boolean isExternalStorageMounted(){
        // Only MEDIA_MOUNTED counts, so a read-only mount returns false.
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
        // Returns false when the file does not exist or the delete fails.
        File file = new File(fileName);
        if (file.exists()) {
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
        // The File is returned whether or not creation succeeded. An IOException is only printed.
        File file = new File(destDir);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return file;
    }
}
