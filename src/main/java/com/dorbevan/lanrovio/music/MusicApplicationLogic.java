/*
 * Music module entry point: onCreate stores the application and builds a popup-message listener,
 * and static helpers queue or remove one TYPE_FM popup with the global popup service and launch
 * music activities. When the service reports the popup shown, the listener opens
 * MusicDialogActivity unless MusicActivity is the top task; when it reports busy, it always does.
 * State is static, so onCreate must run before the helpers.
 */
package com.dorbevan.lanrovio.music;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.dorbevan.aibase.common.AILog;
import com.dorbevan.annotation.Module;
import com.dorbevan.lanrovio.common.GlobalService;
import com.dorbevan.framework.service.popmsg.listener.PopMsgListener;
import com.dorbevan.macore.MaApplication;
import com.dorbevan.macore.multiprocess.BaseApplicationLogic;
import com.dorbevan.popmsg.bean.PopupMessage;

import java.util.List;

@Module(name = "music")
public class MusicApplicationLogic extends BaseApplicationLogic{

    private static final String TAG = "MusicApplicationLogic";

    /**
     * Set in onCreate; every static helper takes its context from here.
     */
    private static MaApplication _app;
    /**
     * The one queued popup; while non-null, bringToFront adds nothing more until removePopMessage
     * clears it.
     */
    private static PopupMessage mPopMsg;
    private static PopMsgListener mListener;
    /**
     * Name recorded when the listener last opened the dialog: TYPE_FM on show, the
     * service-supplied name on busy.
     */
    private static String mLastPosMsgName;
    @Override
    public void onCreate() {
        super.onCreate();
        _app = mApplication;

        mListener = new PopMsgListener() {

            @Override
            public void onShowPopMsg(PopupMessage popmsg) {
                AILog.d(TAG, "onShowPopMsg() name:" + PopupMessage.TYPE_FM);
                if (!checkActivityIsFront()) {
                    mLastPosMsgName = PopupMessage.TYPE_FM;
                    bringFloatViewToFront();
                }
            }

            @Override
            public void onBusyPopMsg(PopupMessage popmsg, String reason, String name) {
                AILog.d(TAG, "onBusyPopMsg() reason:" + reason + ",name:" + name);
                mLastPosMsgName = name;
                bringFloatViewToFront();
            }

            @Override
            public void onClosePopMsg(PopupMessage popmsg, String reason) {
                AILog.d(TAG, "onClosePopMsg()");
            }
        };
    }


    @Override
    public void onTerminate() {
        super.onTerminate();

    }

    public static MaApplication getApplication() {
        return _app;
    }

    public static void bringToFront() {

        if (mPopMsg == null) {
            mPopMsg = new PopupMessage(PopupMessage.TYPE_FM, PopupMessage.PRIORITY_MEDIUM);
            // Kept in mPopMsg so later calls skip re-adding it and removePopMessage can find it.
            GlobalService.getHFPopMsgService().addPopMsg(mPopMsg, mListener);
        }
    }

    public static void removePopMessage(){
        // Posted to the main looper so removal and the null reset run on the main thread; the
        // caller returns before either happens.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mPopMsg != null) {
                    GlobalService.getHFPopMsgService().rmPopMsg(mPopMsg);
                    mPopMsg = null;
                }
            }
        });
    }

    private void bringFloatViewToFront() {
        // Passes true so the dialog is not relaunched while MusicDialogActivity is already the top
        // activity.
        bringMusicDialogActivityToFront(true);
    }

    private static synchronized boolean bringActivityToFront(boolean checkBefore) {
        boolean needRecheck = false;
        Context context = getApplication();
        if (checkBefore) {
            needRecheck = checkActivityIsFront();
        }
        if (!needRecheck || !checkBefore) {
            Intent i = new Intent(context, MusicActivity.class);
            // FLAG_ACTIVITY_NEW_TASK is required because the context is the application, not an
            // activity.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            context.startActivity(i);
        }
        return needRecheck;
    }

    public static synchronized boolean checkActivityIsFront() {
        boolean front = false;
        Context context = getApplication();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Asks for at most one task, the most recent; a null or empty list leaves the result
        // false.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (tasks != null && tasks.size() > 0) {
            ComponentName topActivity = tasks.get(0).topActivity;
            if (MusicActivity.class.getName().equals(topActivity.getClassName())) {
                front = true;
            }
        }
        return front;
    }

    private static synchronized boolean bringMusicDialogActivityToFront(boolean checkBefore) {
        boolean needRecheck = false;
        Context context = getApplication();
        if (checkBefore) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
            if (tasks != null && tasks.size() > 0) {
                ComponentName topActivity = tasks.get(0).topActivity;
                if (MusicDialogActivity.class.getName().equals(topActivity.getClassName())) {
                    needRecheck = true;
                }
            }
        }
        // Launches unless the check found MusicDialogActivity on top; the return value is true
        // only in that skipped case.
        if (!needRecheck || !checkBefore) {
            Intent i = new Intent(context, MusicDialogActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            context.startActivity(i);
        }
        return needRecheck;
    }

    public static String getLastPosMsgName(){
        return mLastPosMsgName;
    }
}
