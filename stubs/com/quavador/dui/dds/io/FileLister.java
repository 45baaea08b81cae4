// Stand-in for the speech SDK's folder listing helper.
package com.quavador.dui.dds.io;

import java.io.File;
import java.util.Arrays;
import java.util.List;

public class FileLister {

    /** The files of the folder, or null when the path is empty or not a folder. */
    public static List<File> listFiles(String path) {
        File[] files = path == null ? null : new File(path).listFiles();
        return files == null ? null : Arrays.asList(files);
    }
}
