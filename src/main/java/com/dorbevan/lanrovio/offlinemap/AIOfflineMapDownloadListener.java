package com.dorbevan.lanrovio.offlinemap;

/**
 * Offline map download notify listener
 */

public interface AIOfflineMapDownloadListener {

    // 检查某个城市是否需要更新
    public void onCheckUpdate(boolean hasNew, String adcode);

    // 远程地图版本号比对完成
    public void onVerifyComplete();

    // 地图下载状态回调
    public void onDownload(int status, int completeCode, String downName);

    // 地图删除回调
    public void onRemove(boolean success, String name, String adcode);
}
