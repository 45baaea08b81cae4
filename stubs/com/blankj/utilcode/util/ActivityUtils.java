// Stand-in for AndroidUtilCode's ActivityUtils: starts activities from the top activity, else from the app in a new task.
package com.blankj.utilcode.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public final class ActivityUtils {
    private ActivityUtils() {
    }

    public static void startActivity(Class<? extends Activity> clz) {
        startActivity(new Intent(Utils.getApp(), clz));
    }

    public static void startActivity(Class<? extends Activity> clz, int enterAnim, int exitAnim) {
        Activity top = Utils.getTopActivity();
        startActivity(new Intent(Utils.getApp(), clz));
        if (top != null) top.overridePendingTransition(enterAnim, exitAnim);
    }

    public static void startActivity(Intent intent) {
        Context context = Utils.getTopActivity();
        if (context == null) {
            context = Utils.getApp();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
