/*
 * Runs process-level setup and teardown. onCreate keeps the application in a static field,
 * initialises AiBase with a fixed channel, and chooses the logger level from the build type. It
 * then sets up AILbsManager and the location utilities, and logs the package version and process
 * id. getScreenSize reads display metrics through the stored application, and onTerminate tears
 * the manager down.
 */
package com.dorbevan.ailbs;

import android.content.Context;
import android.graphics.Point;
import android.os.Process;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.dorbevan.aibase.AiBase;
import com.dorbevan.aibase.common.AILog;
import com.dorbevan.aibase.common.logger.LogLevel;
import com.dorbevan.aibase.common.logger.Logger;
import com.dorbevan.aibase.phone.DeviceUtil;
import com.dorbevan.ailbs.base.utils.ExtraLocationUtils;
import com.dorbevan.macore.MaApplication;
import com.dorbevan.macore.multiprocess.BaseApplicationLogic;

public class AILbsApplicationLogic extends BaseApplicationLogic {
    private static final String TAG = "AILbsApplication";
    private static MaApplication maApplication;

    public static MaApplication getMaApplication() {
        return maApplication;
    }

    @Override public void onCreate() {
        super.onCreate();
        // getScreenSize depends on this static copy, which stays null until onCreate runs.
        maApplication = mApplication;
        AiBase.getInst().Init(mApplication);
        AiBase.getInst().setChannel("C0011");
        // BuildConfig.DEBUG is false in this build, so logging runs at RELEASE level.
        Logger.init().setLogLevel(BuildConfig.DEBUG ? LogLevel.FULL : LogLevel.RELEASE);

        // loadResource has an empty body here; init then sets up area codes.
        AILbsManager.getInst().loadResource(mApplication);
        AILbsManager.getInst().init(mApplication);
        ExtraLocationUtils.getInstance().init(mApplication);

        AILog.d(TAG, "\n\n============Application onCreate start>>" + DeviceUtil.getPackageVersion(maApplication) + " ,pid:" + Process.myPid() + " ," + this, LogLevel.RELEASE);

    }

    /**
     * Must be called after onCreate; before that, getMaApplication returns null and this call
     * throws.
     */
    public static Point getScreenSize() {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager manager = (WindowManager) getMaApplication().getSystemService(Context.WINDOW_SERVICE);
        manager.getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        return new Point(screenWidth, screenHeight);
    }

    @Override public void onTerminate() {
        super.onTerminate();

        // Releases the area codes, the navigation instance and the init manager, in that order.
        AILbsManager.getInst().destroyAILbsManager();
        AILog.d(TAG, "Application onTerminate", LogLevel.RELEASE);
    }
}
