/*
 * Writes through FileUtils2.writeFile on the calling thread, not the file thread.
 */
package com.dorbevan.aibase.common;

public class FileUtils {

    public static void writeFile(String path, String text, boolean append) {
        FileUtils2.writeFile(path, text, append, false);
    }
}
