/*
 * Keeps a per-process list of application logic classes with their priorities. The subclass's
 * initializeLogic fills it during onCreate, and a wide-router logic at priority 1000 is added when
 * several processes are used. startInit runs from onCreate, or later from the caller when
 * allowInit returns false. It looks up the current process name, connects to the wide router from
 * other processes, then creates each registered logic highest priority first, gives it the
 * application and calls its onCreate. onTerminate is passed on to every logic that was created.
 */
package com.dorbevan.macore;

import android.app.Application;

import com.dorbevan.macore.multiprocess.BaseApplicationLogic;
import com.dorbevan.macore.router.LocalRouter;
import com.dorbevan.macore.router.WideRouter;
import com.dorbevan.macore.router.WideRouterApplicationLogic;
import com.dorbevan.macore.tools.LevelLog;
import com.dorbevan.macore.tools.ProcessUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

/**
 * 多进程Application: 子类按进程名登记应用逻辑, allowInit()允许后在当前进程按优先级(高者先)创建并启动它们
 */
public abstract class MaApplication extends Application {
    private static final String TAG = "MaApplication";
    /**
     * Set in onCreate, so it is null before that.
     */
    private static MaApplication sInstance;

    private final HashMap<String, ArrayList<LogicEntry>> mLogicMap = new HashMap<>();
    private ArrayList<BaseApplicationLogic> mLogics;

    /**
     * One registration: a class to create through its no-argument constructor, plus its order
     * weight.
     */
    private static class LogicEntry {
        final int priority;
        final Class<? extends BaseApplicationLogic> logicClass;

        LogicEntry(int priority, Class<? extends BaseApplicationLogic> logicClass) {
            this.priority = priority;
            this.logicClass = logicClass;
        }
    }

    public static MaApplication getMaApplication() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        // initializeLogic must register its logic before startInit reads the map, so it runs first
        // here.
        initializeLogic();
        if (needMultipleProcess()) {
            registerApplicationLogic(WideRouter.PROCESS_NAME, 1000, WideRouterApplicationLogic.class);
        }
        if (allowInit()) {
            startInit();
        }
    }

    /**
     * 创建并启动当前进程登记的应用逻辑, 只执行一次
     */
    public synchronized void startInit() {
        // mLogics doubles as the done flag and is set before any early return, so even a process
        // with nothing registered is never initialized twice.
        if (mLogics != null) {
            return;
        }
        mLogics = new ArrayList<>();
        String processName = ProcessUtil.getProcessName(this, ProcessUtil.getMyPid());
        LevelLog.info(TAG, "startInit in " + processName);
        if (needMultipleProcess() && !WideRouter.PROCESS_NAME.equals(processName)) {
            LocalRouter.getInstance(this).connectWideRouter();
        }
        ArrayList<LogicEntry> entries = mLogicMap.get(processName);
        if (entries == null) {
            return;
        }
        // Sorting by b minus a puts higher priorities first, so 1000 comes before 10; the sort is
        // stable, so equal priorities keep their registration order.
        Collections.sort(entries, new Comparator<LogicEntry>() {
            @Override
            public int compare(LogicEntry a, LogicEntry b) {
                return b.priority - a.priority;
            }
        });
        for (LogicEntry entry : entries) {
            try {
                BaseApplicationLogic logic = entry.logicClass.newInstance();
                logic.setApplication(this);
                mLogics.add(logic);
                logic.onCreate();
            } catch (InstantiationException | IllegalAccessException e) {
                LevelLog.error(TAG, "create " + entry.logicClass.getName() + " fail: " + e);
            }
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        if (mLogics != null) {
            for (BaseApplicationLogic logic : mLogics) {
                logic.onTerminate();
            }
        }
    }

    protected void registerApplicationLogic(String processName, int priority, Class<? extends BaseApplicationLogic> logicClass) {
        ArrayList<LogicEntry> entries = mLogicMap.get(processName);
        if (entries == null) {
            entries = new ArrayList<>();
            mLogicMap.put(processName, entries);
        }
        // Duplicates are not filtered, so a class registered twice is created twice.
        entries.add(new LogicEntry(priority, logicClass));
    }

    /**
     * 是否允许初始化, 不允许时需在允许后调用startInit()
     */
    public boolean allowInit() {
        return true;
    }

    public abstract boolean needMultipleProcess();

    /**
     * 登记各进程的路由连接服务, 由广域路由进程调用
     */
    public abstract void initializeAllProcessRouter();

    protected abstract void initializeLogic();
}
