/*
 * Focus helpers where prepareFocus does nothing and isInputDevConnected always returns false.
 */
package com.dorbevan.lanrovio.focus;

import android.view.View;

public class FocusHelper {
    private static final String TAG = "FocusHelper";

    public static void prepareFocus(View view) {
    }

    public static boolean isInputDevConnected() {
        return false;
    }

}
