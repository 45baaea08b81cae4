/*
 * Unpacks a ZipInputStream into a folder, recreating the entries' folders, and closes the stream
 * whether or not unpacking succeeds. Before anything is written, each entry's canonical path is
 * checked to lie inside the target folder.
 */
package com.dorbevan.aibase.encrypt;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtils {

    /**
     * Unpacks the stream into dir, keeping the entries' folders, and closes the stream.
     */
    public static void unzip(ZipInputStream zip, File dir, Context context) throws IOException {
        try {
            byte[] buffer = new byte[8192];
            // Canonical, so that ".." parts and symbolic links are resolved before the paths are
            // compared.
            String base = dir.getCanonicalPath();
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                File target = new File(dir, entry.getName());
                String path = target.getCanonicalPath();
                // The added separator stops a sibling such as /data/out2 from passing as inside
                // /data/out; an entry like "../x" aborts the whole unpack, and files already
                // written stay.
                if (!path.equals(base) && !path.startsWith(base + File.separator)) {
                    throw new IOException("Zip entry is outside the target folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                // A file entry can come before any directory entry for its folder, so the parent
                // folders are created here.
                target.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(target)) {
                    // read returns -1 at the end of the current entry, not of the whole archive.
                    for (int n; (n = zip.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                    }
                }
            }
        } finally {
            zip.close();
        }
    }
}
