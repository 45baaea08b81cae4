/*
 * Sets up shared services when the application process starts. It initializes AiBase and the
 * network monitor, passes the app key and secret to the Ximalaya request SDK, and configures that
 * SDK's player. It also keeps the application in a static field for getApp.
 */
package com.dorbevan.aitelcomm;

import android.app.Application;

import com.dorbevan.aibase.AiBase;
import com.dorbevan.aibase.common.AILog;
import com.dorbevan.aibase.common.net.NetWorkMonitorManager;
import com.dorbevan.macore.MaApplication;
import com.dorbevan.macore.multiprocess.BaseApplicationLogic;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerConfig;

public class AITelcommApplicationLogic extends BaseApplicationLogic {
    private static final String TAG = "AiTelcomm";
    /**
     * Set in onCreate, so getApp returns null until then.
     */
    private static MaApplication maApplication;
    /**
     * 喜马拉雅
     */
    private String appKey = "YOUR_XIMALAYA_APP_KEY";

    @Override
    public void onCreate() {
        super.onCreate();
        maApplication = mApplication;
        AiBase.getInst().Init(maApplication);

        CommonRequest.getInstanse().setAppkey(appKey);
        AILog.d(TAG, "AiTelcomm application onCreate()");

        NetWorkMonitorManager.getInstance().init(mApplication);

        // All three flags are off, so the player SDK does not handle audio focus itself, including
        // for incoming calls and headset plug events.
        XmPlayerConfig.getInstance(mApplication).setSDKHandleAudioFocus(false);
        XmPlayerConfig.getInstance(mApplication).setSDKHandlePhoneComeAudioFocus(false);
        XmPlayerConfig.getInstance(mApplication).setSDKHandleHeadsetPlugAudioFocus(false);
        // The connection state is logged both before and after the CommonRequest init call.
        AILog.i(TAG, "XmlyPlayer new start,connected?" + XmPlayerManager.getInstance(mApplication).isConnected());
        CommonRequest.getInstanse().init(mApplication, "YOUR_XIMALAYA_APP_SECRET");
        AILog.i(TAG, "XmlyPlayer new start,connected?" + XmPlayerManager.getInstance(mApplication).isConnected());
    }

    public static Application getApp() {
        return maApplication;
    }
}
