package com.dorbevan.lanrovio.tasks;

import com.dorbevan.aibase.common.AssetsFileUtils;

import app.task.Task;

/**
 * Copies the custom map styles out of the assets to where the map views read them.
 */
public class MapStyleTask extends Task {

    @Override
    public void logStart() {
        super.logStart();
        AssetsFileUtils.copyAssets(context.getAssets(), "mapstyle", "/sdcard/Android/data/com.dorbevan.lite/files/mapstyle/");
    }
}
