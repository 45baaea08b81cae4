/*
 * Mutable settings read by the popup. The public style, mode and windowId fields are set directly,
 * while landscape and the listeners go through accessors.
 */
package com.dorbevan.lanrovio.jshare.uitool;

import android.widget.PopupWindow;

/**
 * Options of MenuPopupWindow: where it is shown and who hears clicks and dismissal.
 */
public class MenuOptions {
    public static final int STYLE_DEFAULT = 0;
    public static final int MODE_CONTENT = 0;
    public static final int MODE_DECOR = 1;
    /**
     * Values for the mode field; MODE_DECOR is the default.
     */
    public static final int MODE_WINDOW = 2;

    public int style = STYLE_DEFAULT;
    public int mode = MODE_DECOR;
    public int windowId;

    /**
     * Read by JGActionFrame.setItems to choose an 80 dp row instead of the 120 dp portrait row.
     */
    private boolean landscape;
    private OnItemClickListener onItemClickListener;
    private PopupWindow.OnDismissListener onDismissListener;

    public void setLandscape(boolean landscape) {
        this.landscape = landscape;
    }

    public boolean isLandscape() {
        return landscape;
    }

    /**
     * Stored and handed to JGActionFrame, which calls it with the tapped item's value.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public PopupWindow.OnDismissListener getOnDismissListener() {
        return onDismissListener;
    }
}
