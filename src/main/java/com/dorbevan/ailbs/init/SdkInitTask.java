package com.dorbevan.ailbs.init;

import app.task.Task;

import com.dorbevan.ailbs.AILbsApplication;
import com.dorbevan.ailbs.NaviManager;

public class SdkInitTask extends Task {
    private static SdkInitTask instance;
    public SdkInitTask() {
        super();
        // Each construction replaces the static instance, so getInstance returns the latest task,
        // or null before any is built.
        instance = this;
    }

    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    public void logStart() {
        NaviManager.getInstance().initNavi(AILbsApplication.getMaApplication());
        NaviManager.getInstance().init(AILbsApplication.getMaApplication());
    }

    /**
     * Runs the SDK set-up now, for a process that needs it before the task has run.
     */
    public void init() {
        logStart();
    }

    public static SdkInitTask getInstance() {
        return instance;
    }
}
