/*
 * Task whose logStart hook initializes the TrackManager singleton, passing the application-wide
 * context from NaviApplication rather than a task-specific one.
 */
package com.dorbevan.lanrovio.navigation.task;

import com.dorbevan.aitrack.TrackManager;
import com.dorbevan.lanrovio.navigation.NaviApplication;

import app.task.Task;

public class TrackTask extends Task {

    @Override
    public void logStart() {
        //初始化数据统计
        TrackManager.getInstance().init(NaviApplication.getContext());
    }
}
