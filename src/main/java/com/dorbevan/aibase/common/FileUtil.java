/*
 * Reads a whole file through FileUtils2.readBytes, which returns null on a read error.
 */
package com.dorbevan.aibase.common;

import java.io.File;

public class FileUtil {

    public static byte[] readFile(File file) {
        return FileUtils2.readBytes(file);
    }
}
