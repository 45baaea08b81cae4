/*
 * Counts activity lifecycle callbacks to tell whether the app is visible or resumed, and on the
 * switch between visible and hidden notifies the voice module, the navigation control module and
 * the Bluetooth service, and starts or stops a music keep-alive service. The counters and flags
 * are static and shared process-wide, so isAppVisible, isAppResumed and getCurrentActivity can be
 * read from anywhere, and setVoiceEnabled and setMusicWorking must be called before a transition
 * for it to act on them. A separate per-instance depth counter drives onLeaveApp and
 * onReturnToApp, and leaving destroys the AMapNavi instance unless hasActiveModule reports work
 * still in use.
 */
package com.dorbevan.lanrovio.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.amap.api.navi.AMapNavi;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.common.logger.LogLevel;
import com.dorbevan.lanrovio.common.GlobalServices;
import com.dorbevan.common.StorageConfig;
import com.dorbevan.basepref.BasePrefProvider;
import com.dorbevan.modules.ModuleRegistry;

import java.lang.ref.WeakReference;

public class AppLifecycleTracker implements Application.ActivityLifecycleCallbacks {
    private static final String LOG_TAG = "AILifeCycle";
    /**
     * When true, going to the background starts the keep-alive service and coming back stops it.
     */
    private static boolean musicWorking = false;
    private static boolean voiceEnabled = false;
    /**
     * These four counters only grow; visibility and resumed state come from comparing pairs of
     * them, not from their absolute values.
     */
    private static int startedCount = 0;
    private static int resumedCount = 0;
    private static int pausedCount = 0;
    private static int stoppedCount = 0;
    /**
     * Held weakly so the tracker does not keep a finished activity alive; set on every resume and
     * cleared when the app goes to the background.
     */
    private static WeakReference<Activity> currentActivity = null;

    /**
     * Unlike the static counters this belongs to the instance, so onLeaveApp and onReturnToApp
     * only fire for the instance actually registered for callbacks.
     */
    private int activityDepth = 0;
    /**
     * Set by onLeaveApp and cleared by onReturnToApp on the next start, so each return is reported
     * once.
     */
    private boolean appLeft = false;

    public static void setVoiceEnabled(boolean isEnabled) {
        voiceEnabled = isEnabled;
        Log.d(LOG_TAG, "voice enable = " + isEnabled);
    }

    public static void setMusicWorking(boolean isMusicWorking) {
        musicWorking = isMusicWorking;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        Log.w(LOG_TAG, "onActivityStarted application is visible: "+isAppVisible() + ",work:"+voiceEnabled+ ",musicWork:"+musicWorking);
        // Checked before startedCount is incremented, so this detects the first start after the
        // app was hidden: with started 3 and stopped 3 the app is not visible, and this start
        // makes it visible.
        if (!isAppVisible()) {
            Log.d(LOG_TAG, "enter<===========");
            // The voice module is told only when voice is enabled and debug mode is off.
            if (voiceEnabled && !StorageConfig.debugMode) {
                ModuleRegistry.getVoiceModule().onAppForeground();
            }
            GlobalServices.loadServices(activity.getApplicationContext());
            if (musicWorking) {
                Intent intent = new Intent();
                // An explicit component name makes stopService target exactly the keep-alive
                // service started in onActivityStopped.
                intent.setClassName("com.dorbevan.lite", "com.dorbevan.lanrovio.music.KeepMusicAliveService");
                activity.stopService(intent);
            }
            GlobalServices.getBluetoothExtService().setAppInBackground(false);

        }

        startedCount++;
        activityDepth++;
        // Runs after the depth increment, so onReturnToApp sees depth already back at 1.
        if (appLeft) {
            onReturnToApp(activity);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        resumedCount++;
        currentActivity = new WeakReference<>(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        pausedCount++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Incremented before the check, the reverse of onActivityStarted, so the check fires on
        // the stop of the last visible activity: started 4, stopped 4 after this line, not
        // visible.
        stoppedCount++;
        Log.w(LOG_TAG, "onActivityStopped application is visible: "+isAppVisible() + ",work:"+voiceEnabled+ ",musicWork:"+musicWorking+",activity"+activity);
        if (!isAppVisible()) {
            Log.d(LOG_TAG, "========>exit");
            // Cleared so getCurrentActivity returns null while the app is in the background.
            currentActivity = null;
            if (voiceEnabled && !StorageConfig.debugMode) {
                ModuleRegistry.getVoiceModule().onAppBackground();
            }
            if (ModuleRegistry.hasNaviControlModule()) {
                ModuleRegistry.getNaviControlModule().onAppBackground(!StorageConfig.debugMode);
            }
            GlobalServices.getBluetoothExtService().setAppInBackground(true);
            if (musicWorking) {
                Intent intent = new Intent();
                // The stopping activity's package and class name go to the service as the pkg and
                // cls extras.
                intent.putExtra("pkg", activity.getPackageName());
                intent.putExtra("cls", activity.getClass().getName());
                intent.setClassName("com.dorbevan.lite", "com.dorbevan.lanrovio.music.KeepMusicAliveService");
                activity.startService(intent);
            }
        }

        activityDepth--;
        // Example: A starts (depth 1), B starts (2), A stops (1), B stops (0), and only then is
        // onLeaveApp called.
        if (activityDepth == 0) {
            onLeaveApp(activity);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    public static boolean isAppVisible() {
        // Example: a start of a new activity arrives before the stop of the old one, so started 5
        // and stopped 4 keep the app visible through the switch.
        return startedCount > stoppedCount;
    }

    public static boolean isAppResumed() {
        return resumedCount > pausedCount;
    }

    public static Activity getCurrentActivity() {
        return currentActivity != null ? currentActivity.get() : null;
    }

    private void onReturnToApp(Activity activity) {
        appLeft = false;

        if (ModuleRegistry.hasNaviControlModule()) {
            ModuleRegistry.getNaviControlModule().onReturnToApp();
        }
    }

    /**
     * The context is used only to read the aimless-traffic preference; any one of the three
     * modules or that mode makes this true.
     */
    public static boolean hasActiveModule (Context context) {
        boolean hasNavModule = ModuleRegistry.hasNaviStatusModule();
        boolean hasRouteModule = ModuleRegistry.hasRoutePlanModule();
        boolean hasTrafficModule = ModuleRegistry.hasTrafficModule();
        boolean aimlessMode = BasePrefProvider.isTrafficAimless(context);
        return (hasNavModule || hasRouteModule ||hasTrafficModule || aimlessMode);
    }

    private void onLeaveApp(Activity activity) {
        appLeft = true;

        if (ModuleRegistry.hasNaviControlModule()) {
            ModuleRegistry.getNaviControlModule().onLeaveApp();
        }

        // These four values are computed only for the log line below; hasActiveModule reads them
        // again for the decision.
        boolean hasNavModule = ModuleRegistry.hasNaviStatusModule();
        boolean hasRouteModule = ModuleRegistry.hasRoutePlanModule();
        boolean hasTrafficModule = ModuleRegistry.hasTrafficModule();
        boolean aimlessMode = BasePrefProvider.isTrafficAimless(activity.getApplicationContext());
        Logger.v(LOG_TAG, "leaveApp:" + activity
                + ", hasNavModule:" + hasNavModule
                + ", hasRouteModule:" + hasRouteModule
                + ", hasTrafficModule:" + hasTrafficModule
                + ", aimlessMode:" + aimlessMode,
                LogLevel.RELEASE);

        if (hasActiveModule(activity)) {
            return;
        }

        Logger.wtf(LOG_TAG, "!!! destroy AMapNavi !!! ");
        // Reached only when no navigation, route or traffic module is registered and aimless mode
        // is off.
        AMapNavi.getInstance(activity.getApplicationContext()).destroy();
    }
}
