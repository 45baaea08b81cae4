/*
 * Opens the phone screen in another package and recognises intents sent that way by their action.
 */
package com.dorbevan.lanrovio.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

public class PhoneNavigator {

    public static void openPhonePage(Context context) {
        Intent intent = new Intent();
        intent.setClassName("com.dorbevan.lite", "com.dorbevan.lanrovio.phone.PhoneActivity");
        intent.setAction("ini_phone_page");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static boolean isPhonePageIntent(Intent intent) {
        // A null intent, or an intent with a null action, gives false rather than throwing.
        return intent != null && TextUtils.equals("ini_phone_page", intent.getAction());
    }
}
