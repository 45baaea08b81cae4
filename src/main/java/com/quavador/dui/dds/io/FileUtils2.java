/*
 * Reads a whole text file into one String line by line. Lines are rejoined with the platform line
 * separator and the final separator is dropped. Returns null for a null or missing file and for
 * any read error.
 */
package com.quavador.dui.dds.io;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

public final class FileUtils2 {

    private static final String lineSeparator = System.getProperty("line.separator");
    private static int bufferSize = 8192;

    public static String readToString(File file) {
        return readToString(file, null);
    }

    public static String readToString(File file, String charSet) {
        if (isReadableFile(file)) {
            BufferedReader br = null;
            try {
                StringBuilder sb = new StringBuilder();
                // A null, empty or whitespace-only charset falls back to the platform default. An
                // unknown charset name throws inside the try, so the result is null.
                if (isBlank(charSet)) {
                    br = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
                } else {
                    br =
                            new BufferedReader(
                                    new InputStreamReader(new FileInputStream(file), charSet));
                }
                String text;
                // readLine strips \n, \r and \r\n. On a "\n" platform, "a\r\nb\n" therefore comes
                // back as "a\nb", and the trailing newline is lost.
                while ((text = br.readLine()) != null) {
                    sb.append(text);
                    sb.append(lineSeparator);
                }
                // Removes only the separator appended after the last line. An empty file leaves sb
                // empty, and the method returns "".
                if (sb.length() > 0) {
                    sb.delete(sb.length() - lineSeparator.length(), sb.length());
                }
                return sb.toString();

            } catch (Exception e) {
                // any read failure yields null
            } finally {
                IoUtils.closeQuietly(br);
            }
        }
        return null;
    }

    private static boolean isReadableFile(File file) {
        // Checks existence only, so a directory passes here; FileInputStream then throws, and the
        // method returns null.
        return file != null && file.exists();
    }

    private static boolean isBlank(String str) {
        if (str != null && str.length() > 0) {
            int length = str.length();
            for (int i = 0; i < length; i++) {
                if (!Character.isWhitespace(str.charAt(i))) {
                    return false;
                }
            }
            return true;
        }
        return true;
    }
}
