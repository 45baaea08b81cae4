/*
 * Runs the app's startup sequence when the application logic starts. It keeps the application in a
 * static field, calls ContextHolder.init with it, registers a fixed chain of tasks on the
 * ContextHolder singleton, runs them, then dispatches and logs the elapsed milliseconds. The
 * static initialized flag is never touched by start and changes only through setInitialized.
 */
package com.dorbevan.lanrovio;

import com.dorbevan.lanrovio.tasks.AibaseConfigTask;
import com.dorbevan.lanrovio.tasks.AibaseInitTask;
import com.dorbevan.lanrovio.tasks.BuglyTask;
import com.dorbevan.lanrovio.tasks.LanrovioInitTask;
import com.dorbevan.lanrovio.tasks.CrashReportTask;
import com.dorbevan.lanrovio.tasks.DataInitTask;
import com.dorbevan.lanrovio.tasks.DeviceManagerTask;
import com.dorbevan.lanrovio.tasks.FrescoInitTask;
import com.dorbevan.lanrovio.tasks.LifecycleTask;
import com.dorbevan.lanrovio.tasks.LogLevelTask;
import com.dorbevan.lanrovio.tasks.Meebot2ServiceTask;
import com.dorbevan.lanrovio.tasks.MapStyleTask;
import com.dorbevan.lanrovio.tasks.NetworkMonitorTask;
import com.dorbevan.lanrovio.tasks.ObdInitTask;
import com.dorbevan.lanrovio.tasks.SkinInitTask;
import com.dorbevan.lanrovio.tasks.StartBluetoothTask;
import com.dorbevan.lanrovio.tasks.UtilsInitTask;
import com.dorbevan.lanrovio.tasks.VoiceInitTask;
import com.dorbevan.lanrovio.tasks.WeiboInitTask;
import com.dorbevan.macore.MaApplication;
import com.dorbevan.macore.logic.ApplicationLogic;

import startup.ContextHolder;
import startup.util.LogUtils;

public class StartupTaskRunner extends ApplicationLogic {

    private static MaApplication application;
    private static boolean initialized;

    @Override
    public void start() {
        super.start();
        // maApplication comes from the base class and is copied after super.start(), so
        // getApplication returns null before start has run.
        application = maApplication;
        long startTime = System.currentTimeMillis();

        ContextHolder.init(maApplication);

        ContextHolder holder = ContextHolder.getInstance();
        // addTask returns the holder, so the list is built as one chain in this order, ending in
        // runTasks.
        holder.addTask(new LifecycleTask())
                .addTask(new CrashReportTask())
                .addTask(new AibaseConfigTask())
                .addTask(new AibaseInitTask())
                .addTask(new LogLevelTask())
                .addTask(new BuglyTask())
                .addTask(new DataInitTask())
                .addTask(new DeviceManagerTask())
                .addTask(new VoiceInitTask())
                .addTask(new NetworkMonitorTask())
                .addTask(new LanrovioInitTask())
                .addTask(new SkinInitTask())
                .addTask(new FrescoInitTask())
                .addTask(new MapStyleTask())
                .addTask(new StartBluetoothTask())
                .addTask(new ObdInitTask())
                .addTask(new WeiboInitTask())
                .addTask(new Meebot2ServiceTask())
                .addTask(new UtilsInitTask())
                .runTasks();
        // Called only after runTasks has returned.
        holder.dispatch();

        // Measures from before ContextHolder.init to after dispatch. For example, a start at 1000
        // ms and an end at 1350 ms logs LauncherTime --> 350.
        LogUtils.error("MainApplicationLogic", "LauncherTime --> " + (System.currentTimeMillis() - startTime));
    }

    public static MaApplication getApplication() {
        return application;
    }

    /**
     * False until setInitialized(true) is called; start never sets it.
     */
    public static boolean isInitialized() {
        return initialized;
    }
    public static void setInitialized(boolean isInitialized) {
        initialized = isInitialized;
    }
}
