/*
 * Sets up the music module and shows a dialog when the pop-message service grants or reports a
 * busy FM popup. onCreate saves the application in a static field, builds the popup listener and
 * starts the QplayManager callback, which onDestroy unregisters. The static helpers all read that
 * saved application, so onCreate must run before registerPopup, dismissPopup or the top-activity
 * checks. registerPopup registers one FM popup at a time and dismissPopup cancels it on the main
 * thread; listener callbacks record the popup name and launch MusicDialogActivity.
 */
package com.dorbevan.lanrovio.music;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.common.QQMusicLauncher;
import com.dorbevan.aibase.phone.ScreenWaker;
import com.dorbevan.annotation.Module;
import com.dorbevan.basepref.BasePrefProvider;
import com.dorbevan.lanrovio.base.AppLifecycleTracker;
import com.dorbevan.lanrovio.common.GlobalServices;
import com.dorbevan.lanrovio.music.playlist.QplayManager;
import com.dorbevan.commons.BuildConfig;
import com.dorbevan.framework.service.popmsg.callback.PopMsgListener;
import com.dorbevan.macore.MaApplication;
import com.dorbevan.macore.module.ModuleBase;
import com.dorbevan.popmsg.bean.PopupMessage;

import java.util.List;

@Module(name = "music")
public class MusicModule extends ModuleBase {

    /**
     * Null until onCreate runs.
     */
    private static MaApplication application;

    // 内部的popMsg回调
    private static PopMsgListener popupListener;

    /**
     * Non-null while a registration is outstanding; registerPopup checks it so repeated calls
     * register once.
     */
    private static PopupMessage popupMessage;

    /**
     * Last name seen by the listener, read through getPendingPopupName; dismissPopup does not
     * clear it.
     */
    private static String popupName;

    @Override
    public void onCreate() {
        // Used to log how long onCreate took.
        long startTime = System.currentTimeMillis();
        super.onCreate();
        // mApplication comes from ModuleBase and is copied after super.onCreate so static helpers
        // can use it.
        application = mApplication;
        popupListener = new PopMsgListener() {
            @Override
            public void onShowPopMsg(PopupMessage message) {
                Logger.info("MusicApplicationLogic", "onShowPopMsg() name:" + PopupMessage.TYPE_FM);
                // The dialog is skipped when MusicActivity is already the top activity; the name
                // is always TYPE_FM here, not taken from the message.
                if (!isMusicActivityOnTop()) {
                    popupName = PopupMessage.TYPE_FM;
                    showMusicDialog();
                }
            }

            @Override
            public void onBusyPopMsg(PopupMessage message, String reason, String name) {
                Logger.info("MusicApplicationLogic", "onBusyPopMsg() reason:" + reason + ",name:" + name);
                // A busy popup always leads to the dialog check, recording the name the service
                // gave.
                popupName = name;
                showMusicDialog();
            }

            @Override
            public void onClosePopMsg(PopupMessage message, String name) {
                Logger.info("MusicApplicationLogic", "onClosePopMsg()");
            }
        };
        // init runs before registerCallback; getApplication returns the field assigned above.
        QplayManager.getInstance().init(getApplication());
        QplayManager.getInstance().registerCallback();
        app.util.Logger.error("MusicApplicationLogic", "LauncherTime --> " + (System.currentTimeMillis() - startTime));
    }

    public static MaApplication getApplication() {
        return application;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        QplayManager.getInstance().unregisterCallback();
    }

    public static void registerPopup() {
        // Early return keeps a single registration until dismissPopup clears the field.
        if (popupMessage != null) {
            return;
        }
        // Screen wake and launch happen only in debug builds.
        if (BuildConfig.DEBUG && BasePrefProvider.isKeyWakeupScreen(getApplication())) {
            ScreenWaker.wakeScreen(getApplication());
        }
        if (BuildConfig.DEBUG && !AppLifecycleTracker.isAppResumed()) {
            QQMusicLauncher.launch(getApplication());
        }
        popupMessage = new PopupMessage(PopupMessage.TYPE_FM, PopupMessage.PRIORITY_MEDIUM);
        GlobalServices.getPopMsgService().register(popupMessage, popupListener);
    }

    public static void dismissPopup() {
        // The field is cleared at once so a following registerPopup can register anew, while the
        // cancel itself runs later on the main looper; a null snapshot posts a no-op.
        final PopupMessage message = popupMessage;
        popupMessage = null;
        (new Handler(Looper.getMainLooper())).post(new Runnable() {
            @Override
            public void run() {
                if (message != null) {
                    GlobalServices.getPopMsgService().cancel(message);
                }
            }
        });
    }

    private void showMusicDialog() {
        ensureDialogShown(true);
    }

    /**
     * Looks only at the top activity of the most recent task and compares class names.
     */
    public static synchronized boolean isMusicActivityOnTop() {
        ActivityManager am =
                (ActivityManager) MusicModule.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> lst = am.getRunningTasks(1);
        if (lst != null && lst.size() > 0) {
            ComponentName topCn = lst.get(0).topActivity;
            return MusicActivity.class.getName().equals(topCn.getClassName());
        }

        return false;
    }

    // Starts the dialog activity unless checkOnly is set and it is already on top.
    private synchronized static boolean ensureDialogShown(boolean checkOnly) {
        Context context = getApplication();
        // For checkOnly false this stays false, so the activity always starts and false is
        // returned.
        boolean isShown = checkOnly;
        if (checkOnly) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> lst = am.getRunningTasks(1);

            if (lst != null && lst.size() > 0) {
                ComponentName topCn = lst.get(0).topActivity;
                isShown = MusicDialogActivity.class.getName().equals(topCn.getClassName());
            } else {
                isShown = false;
            }
        }

        // With checkOnly true this reduces to starting the activity only when the dialog is not on
        // top.
        if ((!isShown) || (isShown && !checkOnly)) {
            Intent intent = new Intent(context, MusicDialogActivity.class);
            // NEW_TASK is needed because the activity is started from the application context
            // rather than an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            context.startActivity(intent);
        }

        // True only when checkOnly was set and the dialog was already on top.
        return isShown;
    }

    public static String getPendingPopupName() {
        return popupName;
    }
}
