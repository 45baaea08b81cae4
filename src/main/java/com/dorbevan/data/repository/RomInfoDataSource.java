/*
 * Declares only a callback that delivers loaded ROM info records or reports that none exist.
 */
package com.dorbevan.data.repository;

import com.dorbevan.common.db.model.BleHudRomInfo;

import java.util.List;

public interface RomInfoDataSource {

    interface LoadCallback{

        void onLoaded(List<BleHudRomInfo> dropboxInfos);

        void onEmpty();
    }

}
