/*
 * Callback for a selected province, given either as an AMap province object or a name.
 */
package com.dorbevan.lanrovio.offlinemap;

import com.amap.api.maps.offlinemap.OfflineMapProvince;

public interface OfflineMapProvinceListener {
    void onProvinceSelected(OfflineMapProvince province);

    void onProvinceSelected(String provinceName);
}
