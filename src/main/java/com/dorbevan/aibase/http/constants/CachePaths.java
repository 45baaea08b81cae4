/*
 * Maps each cache category to a subdirectory under a caller-given root and lists the categories in
 * use.
 */
package com.dorbevan.aibase.http.constants;

import java.io.File;
import java.util.ArrayList;

/**
 * 应用CGI和图片缓存目录路径
 */
public final class CachePaths {

    public static final ArrayList<APPCacheType> cacheTypes = new ArrayList<APPCacheType>() {

        {
            add(APPCacheType.CGI);
            add(APPCacheType.IMAGES);
        }
    };

    /**
     * For example, root "/sdcard/app" with CGI gives "/sdcard/app/data" on Android; IMAGES and any
     * other type fall back to the "image" subdirectory.
     */
    public static final String getCacheDir(String sdcardCacheDir, APPCacheType cacheType) {
        String path;
        switch (cacheType) {
            case CGI:
                path = sdcardCacheDir + File.separator + "data";
                break;
            case IMAGES:
                path = sdcardCacheDir + File.separator + "image";
                break;
            default:
                path = sdcardCacheDir + File.separator + "image";
                break;
        }
        return path;
    }


}
