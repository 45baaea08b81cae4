/*
 * Starts the navigation RouteActivity in the named package through explicit Intents that differ
 * only in their action, and recognizes incoming Intents by those action strings, so each starter's
 * literal must match its is...Intent check.
 */
package com.dorbevan.lanrovio.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

/**
 * 导航综合Intent工具类
 */

public class NaviIntentUtils {
    /**
     * 启动导航初始化界面
     *
     * @param cxt context
     */
    public static void startInitNavi(Context cxt) {
        Intent intent = new Intent();
        intent.setClassName("com.dorbevan.lite", "com.dorbevan.lanrovio.navigation.RouteActivity");
        intent.setAction("init_navi_action");
        // setFlags replaces any existing flags; NEW_TASK is what lets a non-Activity Context start
        // the screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        cxt.startActivity(intent);

    }

    /**
     * 启动导航推荐界面
     *
     * @param cxt context
     */
    public static void startEditSuggest(Context cxt) {
        Intent intent = new Intent();
        intent.setClassName("com.dorbevan.lite", "com.dorbevan.lanrovio.navigation.RouteActivity");
        intent.setAction("edit_suggest_page");
        // An Activity caller gets the result back in its onActivityResult under request code 100;
        // other contexts cannot receive a result and open the screen in a new task.
        if (cxt instanceof Activity) {
            ((Activity) cxt).startActivityForResult(intent, 100);
        }
        else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            cxt.startActivity(intent);
        }
    }

    /**
     * 是否是启动编辑建议的Intent
     * Intent是否正常
     *
     * @param intent 意图
     * @return 结果
     */
    public static boolean isEditSuggestIntent(Intent intent) {
        if (intent == null) {
            return false;
        }

        // A null action compares unequal, so it yields false.
        return TextUtils.equals("edit_suggest_page", intent.getAction());
    }

    public static boolean isFastNaviIntent(Intent intent)

    {
        if (intent == null) {
            return false;
        }

        return TextUtils.equals("fast_navi_action", intent.getAction());
    }

    public static boolean isInitNaviIntent(Intent intent) {
        if (intent ==
                null) {
            return false;
        }

        return TextUtils.equals("init_navi_action", intent.getAction());
    }



}
