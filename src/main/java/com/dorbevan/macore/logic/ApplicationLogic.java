/*
 * Copies the base logic's application into maApplication before start runs, so initialize
 * overrides can use it. Both initialize and release are empty hooks for subclasses.
 */
package com.dorbevan.macore.logic;

import com.dorbevan.macore.MaApplication;

/**
 * onCreate依次进入start和initialize, onTerminate进入release
 */
public class ApplicationLogic extends BaseApplicationLogic {
    protected MaApplication maApplication;

    @Override
    public void onCreate() {
        super.onCreate();
        maApplication = mApplication;
        start();
    }

    public void start() {
        initialize();
    }

    public void initialize() {
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        release();
    }

    public void release() {
    }
}
