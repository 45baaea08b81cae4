/*
 * Maps a gravity value to a slide-in or slide-out animation resource. Only bottom gravity is
 * handled; any other gravity returns -1.
 */
package com.dorbevan.lanrovio.ui.widget.pickerview.utils;

import android.view.Gravity;

import com.dorbevan.lanrovio.ui.R;

public class PickerViewAnimateUtil {
    private static final int INVALID = -1;

    /**
     * 获取pickerview载入动画
     */
    public static int getAnimationResource(int gravity, boolean isInAnimation) {
        switch (gravity) {
            case Gravity.BOTTOM:
                return isInAnimation ? R.anim.slide_in_bottom : R.anim.slide_out_bottom;
        }
        return INVALID;
    }

}
