/*
 * Starts the "navi" module. onCreate keeps the host application in a static field, builds a
 * pop-message listener that only logs its callbacks, and runs the track and default startup tasks
 * through TaskLauncher, logging how long that took. The static helpers all read that stored
 * application, so onCreate must run before showPopMsg, openRoute or openRouteIfNeeded is called.
 * showPopMsg and closePopMsg share the static popupMessage, which is non-null only while a message
 * is shown, so repeating either call does nothing. openRouteIfNeeded brings RouteActivity to the
 * front unless the running task already shows it.
 */
package com.dorbevan.lanrovio.navigation;

import launcher.TaskLauncher;
import launcher.log.LaunchLogger;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.common.QQMusicLauncher;
import com.dorbevan.aibase.phone.ScreenWaker;
import com.dorbevan.annotation.Module;
import com.dorbevan.basepref.BasePrefProvider;
import com.dorbevan.lanrovio.base.AppLifecycleTracker;
import com.dorbevan.lanrovio.common.GlobalServices;
import com.dorbevan.lanrovio.navigation.task.DefaultTask;
import com.dorbevan.lanrovio.navigation.task.TrackTask;
import com.dorbevan.common.StorageConfig;
import com.dorbevan.framework.service.popmsg.callback.PopMsgListener;
import com.dorbevan.macore.MaApplication;
import com.dorbevan.macore.logic.BaseApplicationLogic;
import com.dorbevan.popmsg.bean.PopupMessage;

import java.util.List;

@Module(name = "navi")
public class NaviApplication extends BaseApplicationLogic {

    private final static String TAG = "NaviApplicationLogic";

    /**
     * Set in onCreate and null until then; every static helper uses it as the Context.
     */
    private static MaApplication application;
    /**
     * Non-null exactly between showPopMsg and closePopMsg, so it also serves as the "already
     * shown" flag.
     */
    private static PopupMessage popupMessage;
    private static PopMsgListener popMsgListener;

    @Override
    public void onCreate() {
        // Start time for the startup duration logged at the end of onCreate, which covers
        // super.onCreate and the task launch.
        long start = System.currentTimeMillis();
        super.onCreate();
        application = mApplication;
        popMsgListener = new PopMsgListener() {
            @Override
            public void onBusyPopMsg(PopupMessage popMsg, String reason, String detail) {
                Logger.d(TAG, "onBusyPopMsg()");
            }

            @Override
            public void onShowPopMsg(PopupMessage popMsg) {
                Logger.d(TAG, "onShowPopMsg()");
            }

            @Override
            public void onClosePopMsg(PopupMessage popMsg, String termStatus) {
                Logger.d(TAG, "onClosePopMsg()");
            }
        };

        // TaskLauncher has to be initialised with the application before getInstance is used
        // below.
        TaskLauncher.init(application);

        TaskLauncher.getInstance()
                .addTask(new TrackTask())
                .addTask(new DefaultTask())
                .start();
        LaunchLogger.d(TAG, "LauncherTime --> " + (System.currentTimeMillis() - start));
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }


    public static MaApplication getMaApplication() {
        return application;
    }


    public static void showPopMsg() {
        if (popupMessage == null) {
            // A navigation-type, medium-priority message; the listener passed with it only logs
            // busy, show and close events.
            popupMessage = new PopupMessage(PopupMessage.TYPE_NAVIGATION, PopupMessage.PRIORITY_MEDIUM);
            GlobalServices.getPopMsgService().show(popupMessage, popMsgListener);
        }
    }

    public static void closePopMsg() {
        if (popupMessage != null) {
            GlobalServices.getPopMsgService().close(popupMessage);
            // Clearing the field lets the next showPopMsg create and show a new message.
            popupMessage = null;
        }
    }


    /**
     * Always checks the top activity first, so RouteActivity is not started again while it is
     * already in front.
     */
    public static boolean openRoute() {
        return NaviApplication.openRouteIfNeeded(true);
    }

    /**
     * Starts the route page unless it is already the top activity (when checked).
     * Returns whether the route page was found on top.
     */
    public static synchronized boolean openRouteIfNeeded(boolean checkTopActivity) {
        Context context = NaviApplication.getMaApplication();
        boolean isRouteOnTop = false;

        if (checkTopActivity) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Asking for one task returns only the most recent one, and its top activity is the
            // one compared with RouteActivity.
            List<ActivityManager.RunningTaskInfo> runningTaskInfos = am.getRunningTasks(1);
            if (runningTaskInfos != null && runningTaskInfos.size() > 0) {
                ComponentName cn = runningTaskInfos.get(0).topActivity;
                if (RouteActivity.class.getName().equals(cn.getClassName())) {
                    isRouteOnTop = true;
                }
            }
        }

        // When checkTopActivity is false, isRouteOnTop stays false, so the activity is always
        // started and the method returns false; when it is true and RouteActivity is on top,
        // nothing is started and true is returned.
        if (!isRouteOnTop || !checkTopActivity) {
            if (StorageConfig.debugMode && BasePrefProvider.isWakeScreenEnabled(NaviApplication.getMaApplication())) {
                ScreenWaker.wakeScreen(NaviApplication.getMaApplication());
            }

            if(StorageConfig.debugMode && !AppLifecycleTracker.isAppVisible()){
                QQMusicLauncher.launch(NaviApplication.getMaApplication());
            }
            Intent intent = new Intent(context, RouteActivity.class);
            // NEW_TASK is needed because the context here is the application, not an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            context.startActivity(intent);
        }
        return isRouteOnTop;

    }



}
