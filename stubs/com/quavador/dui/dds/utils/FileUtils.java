// Stand-in for the speech SDK's file helpers (com.quavador.dui.dds.utils.FileUtils).
package com.quavador.dui.dds.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    public static String readFile(String path) throws IOException {
        InputStream in = new FileInputStream(path);
        try {
            return new String(readAll(in), "UTF-8");
        } finally {
            in.close();
        }
    }

    public static String readFileContent(String path) {
        try {
            return readFile(path);
        } catch (IOException e) {
            return null;
        }
    }

    public static void writeFile(String content, String path) throws IOException {
        File file = new File(path);
        file.getParentFile().mkdirs();
        OutputStream out = new FileOutputStream(file);
        try {
            out.write(content.getBytes("UTF-8"));
        } finally {
            out.close();
        }
    }

    public static void deletefile(String path) {
        new File(path).delete();
    }

    public static void deleteFile(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        file.delete();
    }

    public static void copyFolder(String from, String to) throws IOException {
        File src = new File(from);
        File[] children = src.listFiles();
        if (children == null) {
            throw new IOException("no folder " + from);
        }
        new File(to).mkdirs();
        for (File child : children) {
            String target = to + "/" + child.getName();
            if (child.isDirectory()) {
                copyFolder(child.getPath(), target);
            } else {
                InputStream in = new FileInputStream(child);
                OutputStream out = new FileOutputStream(target);
                try {
                    out.write(readAll(in));
                } finally {
                    in.close();
                    out.close();
                }
            }
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            bytes.write(buf, 0, n);
        }
        return bytes.toByteArray();
    }
}
