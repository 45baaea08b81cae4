// Stand-in for the Ximalaya open SDK (no registry serves it): player settings (inert).
package com.ximalaya.ting.android.opensdk.player.service;

import android.content.Context;

public class XmPlayerConfig {
    private static XmPlayerConfig instance;

    public static synchronized XmPlayerConfig getInstance(Context context) {
        if (instance == null) {
            instance = new XmPlayerConfig();
        }
        return instance;
    }

    public void setSDKHandleAudioFocus(boolean handle) {
    }

    public void setSDKHandlePhoneComeAudioFocus(boolean handle) {
    }

    public void setSDKHandleHeadsetPlugAudioFocus(boolean handle) {
    }
}
