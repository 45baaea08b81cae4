// Stand-in for the speech SDK's stream helper (libbase).
package com.quavador.libbase.io;

import java.io.Closeable;

public class CloseUtils {
    public static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) closeable.close();
        } catch (Exception ignored) {
        }
    }
}
