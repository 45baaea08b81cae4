/*
 * Reads sizes from the context's display metrics and resources. Every dp conversion ends in
 * dpToPx, and both bar heights in systemDimension, which looks up the platform's own dimension by
 * name.
 */
package com.dorbevan.aibase.phone;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;

/**
 * Screen sizes and dp to pixel conversion.
 */
public class DisplayUtils {

    public static int dpToPx(Context context, float dp) {
        // applyDimension multiplies by the density and Math.round takes the nearest pixel, e.g.
        // 3dp at density 1.5 gives 4.5, rounded to 5.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }

    public static int dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dipToPx(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dip2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        return systemDimension(context, "status_bar_height");
    }

    public static int getNavigationBarHeight(Context context) {
        return systemDimension(context, "navigation_bar_height");
    }

    public static int getNavBarHeight(Context context) {
        return getNavigationBarHeight(context);
    }

    /** The screen height less the status bar. */
    public static int getContentHeight(Context context) {
        // Example: a height of 1920 and a 72px status bar give 1848; the navigation bar is not
        // taken off.
        return getScreenHeight(context) - getStatusBarHeight(context);
    }

    private static int systemDimension(Context context, String name) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier(name, "dimen", "android");
        // getIdentifier gives 0 when no such resource exists, so a missing bar counts as 0 pixels.
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
