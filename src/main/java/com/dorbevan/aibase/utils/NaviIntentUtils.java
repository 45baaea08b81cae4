/*
 * Starts the route screen of another package in one of three modes, each marked by its own action
 * string. Null-safe checks let the receiving side tell those modes apart from an incoming Intent.
 * openNavi, openFastNavi and editSuggestPage all target ROUTE_CLS and differ only in action and
 * launch style; editSuggestPage asks for a result when it can get one. The page-name constants at
 * the end are public identifiers for other callers.
 */
package com.dorbevan.aibase.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

public class NaviIntentUtils {
    private static final String NAVI_PKG = "com.dorbevan.lite";
    private static final String NAVI_CLS = "com.dorbevan.lanrovio.navigation.NaviActivity";
    private static final String ROUTE_CLS = "com.dorbevan.lanrovio.navigation.RouteActivity";

    private static final String ACTION_FAST_NAVI = "fast_navi_action";
    private static final String ACTION_INIT_NAVI = "init_navi_action";
    private static final String ACTION_EDIT_SUGGEST_PAGE = "edit_suggest_page";

    /**
     * Request code the calling Activity sees in onActivityResult after editSuggestPage.
     */
    public static final int ReqCode_EDIT_SUGGEST_PAGE = 100;

    public static void openNavi(Context context) throws ActivityNotFoundException {
        Intent intent = new Intent();
        intent.setClassName(NAVI_PKG, ROUTE_CLS);
        intent.setAction(ACTION_INIT_NAVI);
        // NEW_TASK lets the call work from a non-Activity Context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void openFastNavi(Context context) throws ActivityNotFoundException {
        Intent intent = new Intent();
        intent.setClassName(NAVI_PKG, ROUTE_CLS);
        intent.setAction(ACTION_FAST_NAVI);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void editSuggestPage(Context context) throws ActivityNotFoundException {
        Intent intent = new Intent();
        intent.setClassName(NAVI_PKG, ROUTE_CLS);
        intent.setAction(ACTION_EDIT_SUGGEST_PAGE);
        // Only an Activity can receive a result; any other Context gets a plain NEW_TASK launch,
        // and no result comes back.
        if(context instanceof Activity) {
            ((Activity)context).startActivityForResult(intent,ReqCode_EDIT_SUGGEST_PAGE);
        }else{
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public static boolean isEditSuggestPageAction(Intent intent){
        if(intent != null){
            String action = intent.getAction();
            // TextUtils.equals accepts a null action, so an Intent without one yields false.
            if(TextUtils.equals(ACTION_EDIT_SUGGEST_PAGE,action))
            return true;
        }
        return false;
    }

    public static boolean isFastNaviAction(Intent intent){
        if(intent != null){
            String action = intent.getAction();
            if(TextUtils.equals(ACTION_FAST_NAVI,action))
            return true;
        }
        return false;
    }

    public static boolean isInitNaviAction(Intent intent){
        if(intent != null){
            String action = intent.getAction();
            if(TextUtils.equals(ACTION_INIT_NAVI,action))
                return true;
        }
        return false;
    }

    public static final String PAGE_TRAFFIC_INTENT = "traffic_intent";
    public static final String PAGE_NAVI_INIT = "navi_init";
    public static final String PAGE_NAVI_HOME = "navi_home";
    public static final String PAGE_NAVI_COMPAY = "navi_company";
    public static final String PAGE_NAVI_POI_RESULTS = "navi_poi_result";
}
