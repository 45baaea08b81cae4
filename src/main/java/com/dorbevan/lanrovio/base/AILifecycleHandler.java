/*
 * Counts how many activities have started, stopped, resumed and paused to detect when the app as a
 * whole becomes visible or hidden; the counters are static and shared by every instance. On the
 * first start while nothing is visible, it resumes the voice dialog, loads global services and
 * stops the keep-alive music service. After the last stop, it freezes the dialog, unloads a fixed
 * set of services and starts that keep-alive service. The voice and music steps run only after
 * enableWork or enableMusic has turned their static flags on.
 */
package com.dorbevan.lanrovio.base;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.dorbevan.aibase.common.AILog;
import com.dorbevan.lanrovio.common.GlobalService;
import com.dorbevan.framework.service.HFService;
import com.dorbevan.module.AppModuleDelegate;

public class AILifecycleHandler implements Application.ActivityLifecycleCallbacks {
    private static final String TAG = "AILifeCycle";

    private static boolean work = false;
    private static boolean musicWork = false;

    public static final String KEEP_MUSIC_ALIVE_PKG = "com.dorbevan.lite";
    public static final String KEEP_MUSIC_ALIVE_CLS = "com.dorbevan.lanrovio.music.KeepMusicAliveService";


    public static void enableWork(boolean enable){
        work = enable;
        Log.d(TAG, "voice enable = " + enable);
    }

    public static void enableMusic(boolean enable){
        musicWork = enable;
    }

    public static boolean isEnableMusic(){
        return musicWork;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        Log.w(TAG, "onActivityStarted application is visible: " + isApplicationVisible()+",work:"+work+",musicWork:"+musicWork);
        // Checked before started is incremented, so this branch runs only for the first activity
        // to become visible. With started 2 and stopped 2 the app counts as hidden, so the branch
        // runs and started becomes 3.
        if (!isApplicationVisible()) {
            Log.d(TAG, "enter<===========");
            if (work) {
                AppModuleDelegate.getVoiceModule().resumeDialog();
            }
            GlobalService.loadService(activity.getApplicationContext());
            if (musicWork) {
                Intent intent = new Intent();
                intent.setClassName(KEEP_MUSIC_ALIVE_PKG, KEEP_MUSIC_ALIVE_CLS);
                activity.stopService(intent);
            }
        }
        started++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        resumed++;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        paused++;
        AILog.d(TAG, "onActivityPaused(), activity:" + activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Incremented before the check, the reverse of onActivityStarted, so the exit branch runs
        // when the last visible activity stops: with started 3, stopped becomes 3, and 3 > 3 is
        // false.
        stopped++;
        Log.w(TAG, "onActivityStopped application is visible: " + isApplicationVisible()+",work:"+work+",musicWork:"+musicWork);
        if (!isApplicationVisible()) {
            Log.d(TAG, "========>exit");

            if (work) {
                AppModuleDelegate.getVoiceModule().freezeDialog();
            }

            GlobalService.unloadServiceSpec(activity.getApplicationContext(),
                new HFService.HFServiceName[]{HFService.HFServiceName.HFMusicPlayService,
                HFService.HFServiceName.HFMusicQueryService, HFService.HFServiceName.HFBluetoothExtService,
                HFService.HFServiceName.HFFotaService, HFService.HFServiceName.HFSequentialQueueService});
            if(musicWork) {
                Intent intent = new Intent();
                // The stopped activity's package and class name go to the service as extras.
                intent.putExtra("pkg",activity.getPackageName());
                intent.putExtra("cls",activity.getClass().getName());
                intent.setClassName(KEEP_MUSIC_ALIVE_PKG, KEEP_MUSIC_ALIVE_CLS);
                activity.startService(intent);
            }
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    /**
     * Only the difference matters here, since both counters only grow and are never reset.
     */
    public static boolean isApplicationVisible() {
        return started > stopped;
    }

    public static boolean isApplicationInForeground() {
        return resumed > paused;
    }

    private static int started;
    private static int stopped;
    private static int resumed;
    private static int paused;


}
