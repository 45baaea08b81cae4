/*
 * Forwards dp to pixel conversion to DisplayUtils.dpToPx, with its rounding.
 */
package com.dorbevan.aibase.phone;

import android.content.Context;

public class ScreenUtils {

    public static int dpToPx(Context context, float dp) {
        return DisplayUtils.dpToPx(context, dp);
    }
}
