/*
 * Gives the app a per-install identifier. On first use a random UUID string is written to the
 * INSTALLATION file in the app's files directory. Every later call in the process returns the text
 * read back from that file, cached in a static field.
 */
package com.quavador.dui.dds.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

public class InstallationId {
    private static String cachedId;

    /**
     * synchronized keeps two concurrent first calls from both creating the file. Any failure is
     * rethrown unchecked and leaves cachedId null, so the next call tries again.
     */
    public synchronized static String getInstallationId(Context context) {
        if (cachedId == null) {
            File installation = new File(context.getFilesDir(), "INSTALLATION");
            try {
                if (!installation.exists())
                    writeNewId(installation);
                cachedId = readIdFile(installation);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        return cachedId;
    }

    private static String readIdFile(File id) throws IOException {
        RandomAccessFile f = new RandomAccessFile(id, "r");
        byte[] bytes = new byte[(int) f.length()];
        f.readFully(bytes);
        f.close();
        return new String(bytes);
    }

    /**
     * If the write fails, the partial file is deleted, so a later call writes a fresh id instead
     * of reading a truncated one.
     */
    private static void writeNewId(File id) throws IOException {
        UUID uuid = UUID.randomUUID();
        FileOutputStream idout = new FileOutputStream(id);
        try {
            idout.write(uuid.toString().getBytes());
            idout.close();
        } catch (IOException e) {
            try {
                idout.close();
            } catch (IOException ignored) {
            }
            id.delete();
            throw e;
        }
    }
}
