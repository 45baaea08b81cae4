/*
 * Sets the Ximalaya open SDK's app key and turns off the SDK player's own handling of audio focus,
 * incoming calls and headset plugging, then initializes the request layer with the secret, all in
 * that order when the task starts.
 */
package com.dorbevan.aitelcomm.bridge;

import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerConfig;

import app.task.Task;

/**
 * Sets up the Ximalaya SDK; audio focus stays with the app's own player management.
 */
public class XmlyInitTask extends Task {
    private static final String APP_KEY = "YOUR_XIMALAYA_APP_KEY";
    private static final String APP_SECRET = "YOUR_XIMALAYA_APP_SECRET";

    @Override
    public void logStart() {
        super.logStart();
        CommonRequest.getInstanse().setAppkey(APP_KEY);
        // All three flags go through XmPlayerConfig.getInstance(context) and are in place before
        // CommonRequest.init runs with the secret.
        XmPlayerConfig.getInstance(context).setSDKHandleAudioFocus(false);
        XmPlayerConfig.getInstance(context).setSDKHandlePhoneComeAudioFocus(false);
        XmPlayerConfig.getInstance(context).setSDKHandleHeadsetPlugAudioFocus(false);
        CommonRequest.getInstanse().init(context, APP_SECRET);
    }
}
