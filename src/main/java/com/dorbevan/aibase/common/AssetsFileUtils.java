/*
 * Copies assets to the file system by recursion. A path that lists children is taken as a folder,
 * and each child is copied under the same name. A path without children is opened and streamed
 * into a file. Failures are logged, not thrown.
 */
package com.dorbevan.aibase.common;

import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AssetsFileUtils {

    /**
     * Copies an asset file to the target path, or an asset folder with all it holds into the
     * target folder.
     */
    public static void copyAssets(AssetManager assets, String assetPath, String target) {
        try {
            String[] children = assets.list(assetPath);
            // An empty asset folder lists no children, so it is handled like a file; the open then
            // fails and is logged.
            if (children != null && children.length > 0) {
                for (String child : children) {
                    // Asset paths always join with "/", while the target uses the platform
                    // separator. Each recursive call has its own catch, so a failing entry is
                    // logged and its siblings are still copied.
                    copyAssets(assets, assetPath + "/" + child, target + File.separator + child);
                }
                return;
            }
            File file = new File(target);
            // Missing parent folders are made first so that FileOutputStream can create the file.
            file.getParentFile().mkdirs();
            try (InputStream in = assets.open(assetPath); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
            }
        } catch (IOException e) {
            Logger.e("AssetsFileUtils", "copy " + assetPath + " to " + target, e);
        }
    }

    public static void copyAssetsFile(AssetManager assets, String assetPath, String target) {
        // Behaves exactly like copyAssets, including the folder case.
        copyAssets(assets, assetPath, target);
    }
}
