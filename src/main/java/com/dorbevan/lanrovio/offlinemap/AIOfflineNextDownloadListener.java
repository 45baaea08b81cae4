/*
 * Callback for moving on to the next offline map download, either a whole province or a city by
 * name.
 */
package com.dorbevan.lanrovio.offlinemap;

import com.amap.api.maps.offlinemap.OfflineMapProvince;

/**
 * OfflineNextDownloadListener 下载完成后自动跳转下一个执行下载任务的省
 */

public interface AIOfflineNextDownloadListener {

    // 省下载完成
    public void onOfflineNextProvinceDownload(OfflineMapProvince offlineDownloadingProvince);

    public void onOfflineNextCityDownload(String cityName);
}
