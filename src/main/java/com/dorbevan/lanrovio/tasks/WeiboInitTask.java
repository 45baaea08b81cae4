package com.dorbevan.lanrovio.tasks;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AuthInfo;

import app.task.Task;

/**
 * Registers the app with the Weibo SDK before anything shares to Weibo.
 */
public class WeiboInitTask extends Task {
    private static final String APP_KEY = "YOUR_WEIBO_APP_KEY";
    private static final String REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";
    private static final String SCOPE = "";

    @Override
    public void logStart() {
        super.logStart();
        WbSdk.install(context, new AuthInfo(context, APP_KEY, REDIRECT_URL, SCOPE));
    }
}
