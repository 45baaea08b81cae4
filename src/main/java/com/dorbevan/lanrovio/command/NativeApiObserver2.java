/*
 * Answers two native API queries from the voice dialog by registering a TextWidget2 reply on the
 * voice module under the API name. The reply depends on whether the account preferences are ready.
 */
package com.dorbevan.lanrovio.command;

import android.text.TextUtils;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.component.voice.widget.TextWidget2;
import com.dorbevan.aibase.data.mmkv.MmkvAccountPreferences;
import com.dorbevan.modules.ModuleRegistry;

public class NativeApiObserver2 {
    private static String TAG = "DuiNativeApiObserver-Main";
    /**
     * Static and shared by every call. It flips on each dialog.query answered while the account
     * preferences are ready.
     */
    private static boolean queryToggle;

    /**
     * Answers a native API request from the dialog with a text widget.
     */
    public static void handleNativeApi(String nativeapi, String data) {
        Logger.d(TAG, "nativeApi : " + nativeapi + " data  : " + data);
        if (TextUtils.equals(nativeapi, "com.dorbevan.dialog.query")) {
            String[] keys = new String[]{"text"};
            String[] strings = new String[]{"loginout"};
            // When ready, the "text" extra ends up empty and the toggle flips. When not ready, the
            // reply keeps the "loginout" text and the toggle is untouched.
            if (MmkvAccountPreferences.getInstance().isReady()) {
                if (queryToggle) {
                    strings[0] = "newMode";
                } else {
                    strings[0] = "oldMode";
                }
                //loginout的文本内容
                strings[0] = "";
                ModuleRegistry.getVoiceModule().setCallback("com.dorbevan.dialog.query",
                        new TextWidget2.Builder().putExtras(keys, strings).build());
                queryToggle = !queryToggle;
            } else {
                ModuleRegistry.getVoiceModule().setCallback("com.dorbevan.dialog.query",
                        new TextWidget2.Builder().putExtras(keys, strings).build());
            }
        } else if (TextUtils.equals(nativeapi, "com.dorbevan.voicesquare.login.check")) {
            // isLogin is "1" when the account preferences are ready, otherwise "0". Any other API
            // name gets no callback.
            ModuleRegistry.getVoiceModule().setCallback(nativeapi,
                    new TextWidget2.Builder().putExtra("isLogin", MmkvAccountPreferences.getInstance().isReady() ? "1" : "0").build());
        }
    }
}
