// Stand-in for the Weibo SDK 4.x (no fitting version is served): sharing through the Weibo client, which is not installed here.
package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class WbShareHandler {
    public WbShareHandler(Activity activity) {
    }

    /** The Weibo client is not there to register with. */
    public boolean registerApp() {
        return false;
    }

    public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
    }

    /** No share was handed to a Weibo client, so no result intent belongs to one. */
    public void doResultIntent(Intent data, WbShareCallback callback) {
    }
}
