/*
 * Wires up the phone module: it registers dial actions with ContextHolder, then builds one
 * high-priority phone popup message and a listener for it. After registerPopup hands both to the
 * pop-message service, the listener callbacks decide whether to start the full PhoneActivity or
 * the smaller PhoneDialogActivity. All state is static: application, popupMessage and
 * popupListener are set only in onCreate, so registerPopup, unregisterPopup and the bring-to-front
 * helpers depend on onCreate having run first. busyName keeps the last conflicting popup type for
 * other code to read.
 */
package com.dorbevan.lanrovio.phone;

import core.ContextHolder;
import core.log.Logger;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dorbevan.aibase.common.AiLogger;
import com.dorbevan.aibase.common.QQMusicLauncher;
import com.dorbevan.aibase.phone.ScreenWaker;
import com.dorbevan.annotation.Module;
import com.dorbevan.basepref.BasePrefProvider;
import com.dorbevan.lanrovio.base.AppLifecycleTracker;
import com.dorbevan.lanrovio.common.GlobalServices;
import com.dorbevan.lanrovio.phone.contacts.PhoneFuncUtils;
import com.dorbevan.lanrovio.phone.task.AibaseDialAction;
import com.dorbevan.lanrovio.phone.task.DialAction;
import com.dorbevan.common.StorageConfig;
import com.dorbevan.framework.service.popmsg.callback.PopMsgListener;
import com.dorbevan.macore.MaApplication;
import com.dorbevan.macore.logic.ApplicationLogic;
import com.dorbevan.popmsg.bean.PopupMessage;

import java.util.List;

@Module(name = "phone")
public class PhoneApplicationLogic extends ApplicationLogic {

    /**
     * Set from maApplication in onCreate; every static helper takes its Context from here and
     * stays null before onCreate.
     */
    private static MaApplication application;

    /**
     * One shared instance, so unregisterPopup removes exactly the message that registerPopup
     * submitted.
     */
    private static PopupMessage popupMessage;

    /**
     * Handed to the pop-message service together with popupMessage on each registerPopup call.
     */
    private static PopMsgListener popupListener;

    /**
     * Written only when onBusyPopMsg reports reason "other". It is never reset here, so it keeps
     * the last such type.
     */
    private static String busyName;

    @Override
    public void onCreate() {
        // Start mark for the elapsed launch time logged at the end of onCreate.
        long startTime = System.currentTimeMillis();
        super.onCreate();
        // Copied to the static field before ContextHolder.init and before any static caller can
        // ask for the application.
        application = maApplication;
        // init runs before the getInstance() chain below, which registers both dial actions and
        // ends with apply().
        ContextHolder.init(maApplication);
        // 初始化拨打电话模块
        ContextHolder.getInstance().addAction(new AibaseDialAction()).addAction(new DialAction()).apply();

        popupMessage = new PopupMessage(PopupMessage.TYPE_PHONE, PopupMessage.PRIORITY_HIGH);

        popupListener = new PopMsgListener() {
            @Override
            public void onShowPopMsg(PopupMessage popupMessage) {
                AiLogger.log("PhoneApplicationLogic", "onShowPopMsg()");
                // Passing true checks the top task first, so a PhoneActivity already in front is
                // not started again.
                bringActivityToFront(true);
            }

            @Override
            public void onBusyPopMsg(PopupMessage popupMessage, String reason, String type) {
                AiLogger.log("PhoneApplicationLogic", "onBusyPopMsg(), reason:" + reason + ",name:" + type);
                // Example: reason "other" with type navigation or traffic records busyName and
                // opens the dialog activity. Reason "other" with any other type records busyName
                // and opens PhoneActivity. Any other reason opens PhoneActivity and leaves
                // busyName unchanged.
                if (TextUtils.equals(reason, "other")) {
                    busyName = type;
                    if (!type.equals(PopupMessage.TYPE_NAVIGATION) && !type.equals(PopupMessage.TYPE_TRAFFIC)) {
                        bringActivityToFront(true);
                    } else {
                        showDialogActivity();
                    }
                } else {
                    bringActivityToFront(true);
                }
            }

            @Override
            public void onClosePopMsg(PopupMessage popupMessage, String reason) {
                // Closing only logs; nothing here unregisters the popup or finishes an activity.
                AiLogger.log("PhoneApplicationLogic", "onClosePopMsg()");
            }
        };

        // Wall-clock milliseconds spent in onCreate, including the super call and ContextHolder
        // setup.
        long delay = System.currentTimeMillis() - startTime;
        Logger.error("PhoneApplicationLogic", "LauncherTime --> " + delay);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Uses the static application stored in onCreate.
        PhoneFuncUtils.getInstance().unregister(application);
    }

    public static MaApplication getApplication() {
        return application;
    }

    /**
     * Starts no activity itself; the activity appears only when the service calls back
     * onShowPopMsg or onBusyPopMsg.
     */
    public static void bringToFront() {
        AiLogger.log("PhoneApplicationLogic", "bringToFront()");

        registerPopup();
    }

    public static void registerPopup() {
        // Both debug-only steps come before registration; the registration below runs whether or
        // not debugMode is set.
        if (StorageConfig.debugMode && BasePrefProvider.isKeyWakeupScreen(getApplication())) {
            ScreenWaker.wakeScreen(getApplication());
        }

        if (StorageConfig.debugMode && !AppLifecycleTracker.isAppResumed()) {
            QQMusicLauncher.launch(getApplication());
        }
        GlobalServices.getPopMsgService().registerPopMsg(popupMessage, popupListener);
    }

    public static void unregisterPopup() {
        GlobalServices.getPopMsgService().unregisterPopMsg(popupMessage);
    }

    private void showDialogActivity() {
        bringDialogToFront(true);
    }

    /**
     * Looks only at the top activity of the most recent task, via getRunningTasks(1). With check
     * true it returns true and starts nothing when PhoneActivity is already on top. With check
     * false it always starts PhoneActivity and returns false. Being synchronized on the class, it
     * cannot run at the same time as the other synchronized static helpers.
     */
    private synchronized static boolean bringActivityToFront(boolean check) {
        Context context = PhoneApplicationLogic.getApplication();
        // 判断通话Activity是否在最前面
        boolean isPhoneActivityTop = false;
        // 1. 先判断当前置顶Activity是不是通话Activity
        if (check) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
            if (list != null && list.size() > 0) {
                ActivityManager.RunningTaskInfo task = list.get(0);
                ComponentName cn = task.topActivity;
                if (PhoneActivity.class.getName().equals(cn.getClassName())) {
                    isPhoneActivityTop = true;
                }
            }
        }

        // 2. 如果不是通话Activity或不需要检查，就起到前台
        if (!isPhoneActivityTop || !check) {
            Intent intent = new Intent(context, PhoneActivity.class);
            // NEW_TASK is needed because the Context is the application, not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            context.startActivity(intent);
        }
        AiLogger.log("PhoneApplicationLogic", "bringActivityToFront(), check:" + check);
        return isPhoneActivityTop;
    }

    /**
     * Same rules as bringActivityToFront, applied to PhoneDialogActivity.
     */
    private static synchronized boolean bringDialogToFront(boolean check) {
        Context context = PhoneApplicationLogic.getApplication();
        // 判断通话弹窗Activity是否在最前面
        boolean isPhoneActivityTop = false;
        // 1. 先判断当前置顶Activity是不是通话弹窗Activity
        if (check) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
            if (list != null && list.size() > 0) {
                ActivityManager.RunningTaskInfo task = list.get(0);
                ComponentName cn = task.topActivity;
                if (PhoneDialogActivity.class.getName().equals(cn.getClassName())) {
                    isPhoneActivityTop = true;
                }
            }
        }

        // 2. 如果不是通话弹窗Activity或不需要检查，就起到前台
        if (!isPhoneActivityTop || !check) {
            Intent intent = new Intent(context, PhoneDialogActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            context.startActivity(intent);
        }
        AiLogger.log("PhoneApplicationLogic", "bringPhoneDialogActivityToFront(), check:" + check);
        return isPhoneActivityTop;
    }

    /**
     * Reports true if either PhoneActivity or PhoneDialogActivity is the top activity of the most
     * recent task. Unlike the bring-to-front helpers, it never starts anything. It returns false
     * when the task list is null or empty.
     */
    public synchronized static boolean isPhoneActivityOnTop() {
        Context context = PhoneApplicationLogic.getApplication();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // 判断通话或通话弹窗Activity是否在最前面
        boolean isPhoneActivityTop = false;
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
        if (list != null && list.size() > 0) {
            ActivityManager.RunningTaskInfo task = list.get(0);
            ComponentName cn = task.topActivity;
            if (PhoneActivity.class.getName().equals(cn.getClassName())
                    || PhoneDialogActivity.class.getName().equals(cn.getClassName())) {
                isPhoneActivityTop = true;
            }
        }
        return isPhoneActivityTop;
    }

    /**
     * Returns null until onBusyPopMsg has reported reason "other".
     */
    public static String getBusyName() {
        return busyName;
    }
}
