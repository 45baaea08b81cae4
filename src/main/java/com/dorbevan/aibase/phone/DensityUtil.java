/*
 * Forwards dp conversion and screen width to DisplayUtils, so results round and measure exactly as
 * there.
 */
package com.dorbevan.aibase.phone;

import android.content.Context;

public class DensityUtil {

    public static int dip2px(Context context, float dp) {
        return DisplayUtils.dpToPx(context, dp);
    }

    /** The screen width in pixels. */
    public static int getWidth(Context context) {
        return DisplayUtils.getScreenWidth(context);
    }
}
