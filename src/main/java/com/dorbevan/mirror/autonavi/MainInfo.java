/*
 * Detects whether the full or the lite navigation package is installed, records which one in a
 * flag, and launches that package's UsbFillActivity in a new task when it is not the base of a
 * recent running task. mStop is a plain flag set by Start and Stop and read by isStop; nothing
 * here acts on it. mContext starts null, so it must be set before AutoSet runs.
 */
package com.dorbevan.mirror.autonavi;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.util.Iterator;
import java.util.List;

public class MainInfo {

    public static final String TAG = "MainInfo";
    static String pkgNameLite = "com.autonavi.amapautolite";
    static String pkgName = "com.autonavi.amapauto";
    static String actionSend = "AUTONAVI_STANDARD_BROADCAST_SEND";
    static String actionReceive = "AUTONAVI_STANDARD_BROADCAST_RECV";
    Context mContext = null;
    /**
     * true targets the full package, false the lite one; AutoSet sets it through Set4Auto or
     * Set4Lite.
     */
    boolean work4Auto = true;
    boolean mStop = false;

    public void Start() {

        mStop = false;
    }

    public void Stop() {

        mStop = true;
    }


    public boolean isStop() {

        return mStop;
    }

    public void Set4Lite() {

        work4Auto = false;
    }

    public void Set4Auto() {

        work4Auto = true;
    }

    public boolean AutoSet() {
        String packageName = null;
        boolean result = false;
        // The full package is checked first, so when both are installed the full version is chosen
        // and the lite check never runs.
        if (CheckPackage(pkgName,mContext)) {
            packageName = pkgName;
            Set4Auto();
            result = true;
        } else if (CheckPackage(pkgNameLite,mContext)) {
            packageName = pkgNameLite;
            Set4Lite();
            result = true;
        }

        if (result) {
            // A launch happens only when the chosen package is not the base activity's package of
            // any of the first 100 running tasks.
            if (!isAppRunning(mContext, packageName)) {
                Intent service = new Intent();
                ComponentName comp = new ComponentName(packageName,
                        "com.autonavi.auto.remote.fill.UsbFillActivity");
                service.setComponent(comp);
                // NEW_TASK lets the activity start from a context that is not itself an activity.
                service.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(service);
            }
        } else {
            Log.d(TAG, "AutoSet failed! auto or lite version NOT installed! ");
        }

        // true means a package was found, whether or not a launch happened.
        return result;
    }


    public static boolean CheckPackage(String packName,Context mContext) {
        boolean result = false;
        PackageInfo packageInfo = null;

        // A null or empty name returns false without querying the package manager.
        if ((packName == null) || (packName.length() == 0))
            return result;

        try {
            // A missing package throws NameNotFoundException, which is printed and leaves
            // packageInfo null, so the result stays false.
            packageInfo = mContext.getPackageManager().getPackageInfo(packName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            packageInfo = null;
            e.printStackTrace();
        }
        if (packageInfo == null) {
            //没有安装
            Log.d(TAG, "package: " + packName + " NOT installed! ");
        } else {
            //已经安装
            Log.d(TAG, "package: " + packName + " installed. " + packageInfo.toString());
            result = true;
        }

        return result;
    }


    /**
     * check if an application is running
     *
     * @param context     Context
     * @param packageName application name
     * @return boolean
     */
    public static boolean isAppRunning(Context context, String packageName) {
        boolean isAppRunning = false;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // At most 100 tasks are returned and inspected.
        List<ActivityManager.RunningTaskInfo> list = activityManager.getRunningTasks(100);
        if (list.size() > 0) {
            Iterator<ActivityManager.RunningTaskInfo> iterator = list.iterator();
            while (iterator.hasNext()) {
                ActivityManager.RunningTaskInfo info = iterator.next();
                // Only the package of each task's base activity is compared, so an app present
                // only as a non-base activity is not counted.
                if (info.baseActivity.getPackageName().equals(packageName)) {
                    isAppRunning = true;
                    break;
                }
            }
        }
        return isAppRunning;
    }



}
