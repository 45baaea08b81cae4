/*
 * Base for screen controllers that bind click listeners and receive key presses.
 */
package com.dorbevan.mirror.listener;

import android.view.KeyEvent;
import android.view.View;

public abstract class LBaseView {
    public abstract void SetOnClickListener(View oView);

    public abstract boolean onKeyDown(int keyCode, KeyEvent event);
}
