/*
 * Sets up the traffic module when the application starts and gives static helpers that other code
 * uses to raise TrafficActivity and to register or remove its popup message. initialize stores the
 * application in a static field, starts the task manager with a MapDirectionTask callback and
 * builds the popup listener. The static helpers read that state, so initialize must run before any
 * of them is called. bringTrafficToFront is synchronized, so two callers cannot run the
 * top-activity check and the launch at the same time.
 */
package com.dorbevan.lanrovio.traffic;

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
import com.dorbevan.lanrovio.traffic.task.MapDirectionTask;
import com.dorbevan.common.StorageConfig;
import com.dorbevan.framework.service.popmsg.callback.PopMsgListener;
import com.dorbevan.macore.MaApplication;
import com.dorbevan.macore.logic.ApplicationLogic;
import com.dorbevan.popmsg.bean.PopupMessage;
import app.ContextHolder;

import java.util.List;

@Module(name = "traffic")
public class TrafficApplicationLogic extends ApplicationLogic {

    /**
     * Created in initialize and passed with every registration made by showPopupMessage; its
     * callbacks only log.
     */
    private static PopMsgListener popupListener;
    /**
     * Non-null exactly while a message is registered with the pop-message service, so show and
     * hide can each be called repeatedly without double registration or double removal.
     */
    private static PopupMessage popupMessage;

    /**
     * Holds the application for the static helpers; it stays null until initialize runs.
     */
    private static MaApplication application;

    @Override
    public void initialize() {
        // The start time is taken before super.initialize so the logged launch time includes the
        // base class setup.
        long time = System.currentTimeMillis();
        super.initialize();
        // Must be set before ContextHolder and the task manager use it, and before any static
        // helper calls getApplication.
        application = mApplication;
        ContextHolder.setContext(application);
        // The callback is set before start so the task manager has its MapDirectionTask when it
        // begins.
        ContextHolder.getTaskManager().setCallback(new MapDirectionTask()).start();

        popupListener = new PopMsgListener() {
            @Override
            public void onShowPopMsg(PopupMessage suggestion) {
                Logger.error("TrafficApplicationLogic", "onShowPopMsg()");
            }

            @Override
            public void onBusyPopMsg(PopupMessage suggestion, String showingType, String showingTitle) {
                Logger.error("TrafficApplicationLogic", "onBusyPopMsg()");
            }

            @Override
            public void onClosePopMsg(PopupMessage suggestion, String reason) {
                Logger.error("TrafficApplicationLogic", "onClosePopMsg()");
            }
        };

        // Logs how many milliseconds initialize took, measured from the timestamp taken on entry.
        app.util.Logger.error("TrafficApplicationLogic", "LauncherTime --> " + (System.currentTimeMillis() - time));
    }

    @Override
    public void release() {
        super.release();
    }

    public static MaApplication getApplication() {
        return application;
    }

    /**
     * Always asks for the top-activity check, so the activity is not relaunched when it is already
     * in front.
     */
    public static boolean bringToFront() {
        return bringTrafficToFront(true);
    }

    /**
     * Registers a new medium-priority traffic message only when none is held; a second call is a
     * no-op.
     */
    public static void showPopupMessage() {
        if (popupMessage == null) {
            popupMessage = new PopupMessage(PopupMessage.TYPE_TRAFFIC, PopupMessage.PRIORITY_MEDIUM);
            GlobalServices.getPopMsgService().register(popupMessage, popupListener);
        }
    }

    /**
     * Unregisters the held message and clears the field, so the next show call registers a fresh
     * one.
     */
    public static void hidePopupMessage() {
        if (popupMessage != null) {
            GlobalServices.getPopMsgService().unregister(popupMessage);
            popupMessage = null;
        }
    }


    /**
     * Returns true only when check is set and TrafficActivity is already the top activity; in that
     * case it only logs, and in every other case it starts the activity and returns false.
     */
    public static synchronized boolean bringTrafficToFront(boolean check) {
        MaApplication maApplication = TrafficApplicationLogic.getApplication();
        boolean isFront = false;
        if (check) {
            ActivityManager am = (ActivityManager) maApplication.getSystemService(Context.ACTIVITY_SERVICE);
            // Asks for at most one task, the one in front, whose top activity is then compared by
            // class name.
            List<ActivityManager.RunningTaskInfo> runningTaskInfos = am.getRunningTasks(1);
            if (null != runningTaskInfos && runningTaskInfos.size() > 0) {
                ComponentName cn = runningTaskInfos.get(0).topActivity;
                String topActivityName = cn.getClassName();
                String className = TrafficActivity.class.getName();
                isFront = className.equals(topActivityName);
            }
        }
        // The check flag is tested again because isFront can only become true when check was set.
        if (isFront && check) {
            Logger.error("TrafficApplicationLogic", "trafficActivity bringToFront fail...isFront:" + isFront + ",check:" + check);
        } else {
            // In debug mode the screen is woken only when the wake-up preference is set; the
            // command observers turn that preference on after a long wait for the traffic module.
            if (StorageConfig.debugMode && BasePrefProvider.isKeyWakeupScreen(TrafficApplicationLogic.getApplication())) {
                ScreenWaker.wakeScreen(TrafficApplicationLogic.getApplication());
            }
            if (StorageConfig.debugMode && !AppLifecycleTracker.isAppResumed()) {
                QQMusicLauncher.launch(TrafficApplicationLogic.getApplication());
            }
            // NEW_TASK is added because the activity is started from the application context and
            // not from an activity.
            Intent nIntent = new Intent(maApplication, TrafficActivity.class);
            nIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            nIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            maApplication.startActivity(nIntent);
            Logger.error("TrafficApplicationLogic", "trafficActivity bringToFront sucess...");
        }
        return isFront;
    }

}
