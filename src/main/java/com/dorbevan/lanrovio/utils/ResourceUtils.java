/*
 * Small Context-based helpers that read dimension and color resources and convert dp to pixels
 * using the display's metrics.
 */
package com.dorbevan.lanrovio.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;

public class ResourceUtils {
    private static final TypedValue typedValue = new TypedValue();

    /**
     * 获取dimens文件里定义的大小值
     *
     * @param context context
     * @param resId   resId
     */
    public static int getDimenPixelOffset(Context context, int resId) {
        // A null context gives -1 instead of throwing; getColor and dpToPx have no such guard.
        if (context == null)
            return -1;
        return context.getResources().getDimensionPixelOffset(resId);
    }

    @SuppressWarnings("deprecation")
    public static int getColor(Context context, int resId) {
        return context.getResources().getColor(resId);
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px
     *
     * @param dp dp
     * @param ctx ctx
     */
    public static float dpToPx(float dp,Context ctx){
        DisplayMetrics metrics=ctx.getResources().getDisplayMetrics();
        // This multiplies by the display density: at a density of 2.0, dpToPx(16) returns 32.0.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,dp,metrics);
    }

}
