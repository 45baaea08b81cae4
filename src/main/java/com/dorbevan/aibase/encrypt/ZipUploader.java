package com.dorbevan.aibase.encrypt;

import com.dorbevan.aibase.common.FileUtils2;

import java.io.File;
import java.util.List;

/**
 * Packs files for upload; the callback's onSuccess sends the zip.
 */
public class ZipUploader {

    public static void uploadFiles(File zipFile, List<File> files, FileUtils2.ZipCallback callback) {
        if (ZipHelper.zip(zipFile, files)) {
            callback.onSuccess();
        } else {
            callback.onError();
        }
    }
}
