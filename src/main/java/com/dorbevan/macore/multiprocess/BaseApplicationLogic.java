/*
 * Stores the application passed to setApplication in mApplication for subclasses. getContext and
 * getAppContext both return the static MaApplication singleton instead, so they work without an
 * instance or before setApplication.
 */
package com.dorbevan.macore.multiprocess;

import com.dorbevan.macore.MaApplication;

/**
 * 进程内的应用逻辑, 由MaApplication按进程名和优先级创建并随Application的生命周期回调
 */
public class BaseApplicationLogic {
    protected MaApplication mApplication;

    public static MaApplication getContext() {
        return MaApplication.getMaApplication();
    }

    public static MaApplication getAppContext() {
        return MaApplication.getMaApplication();
    }

    public void setApplication(MaApplication application) {
        mApplication = application;
    }

    public void onCreate() {
    }

    public void onTerminate() {
    }
}
