/*
 * Callbacks through which the ROM upgrade tasks report their stages (check, copy, unzip, send),
 * with onError carrying a numeric failure code.
 */
package com.dorbevan.mirror.minirom.upgrade.rom;

public interface RomUpgradeListener {

    void onStart();

    void onError(int code);

    void onDownloadProgress(long size, long downloaded);

    void onUnzipped(String dir);

    void onCheckPassed(String url, RomUpgradeInfo info);

    void onDownloaded(String file, String md5);

    void onUnzipStart();

    void onSendProgress(long size, long sent);

    void onComplete();

    void onUnzipProgress(long size, long extracted);

    void onSendComplete();
}
